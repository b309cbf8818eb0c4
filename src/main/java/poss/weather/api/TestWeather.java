package poss.weather.api;

import poss.address.CAddress;
import poss.weather.CWeather;
import poss.weather.POSSWeather;

public class TestWeather
{
	public static void main(String[] args)
	{
		try
		{
			// A city id as the first argument; by default Wuhai, which the portal holds weather for.
			CAddress city = new CAddress(args.length > 0 ? args[0] : "CN:15:3");
			
			CWeather weather = POSSWeather.getNowWeatherFromAddress(city);
			
			if (weather == null)
			{
				System.out.println("No weather for " + city.getCode());
				return;
			}
			
			System.out.println("date:        " + weather.getWeather_date());
			System.out.println("low:         " + weather.getLow_temp());
			System.out.println("high:        " + weather.getHigh_temp());
			System.out.println("now:         " + weather.getNow_temperature());
			System.out.println("week day:    " + weather.getWeek_date());
			System.out.println("wind:        " + weather.getThe_wind());
			System.out.println("wind speed:  " + weather.getWind_speed());
			System.out.println("humidity:    " + weather.getHumidity());
			System.out.println("status:      " + weather.getWeather_status());
			System.out.println("address:     " + weather.getAddress());
			
			// null where the portal holds no record for this hour tomorrow.
			System.out.println("tomorrow:    " + POSSWeather.getNextDayWeatherFromAddress(city));
			
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
