package poss.weather;

import java.util.Date;

import poss.address.CAddress;
import poss.weather.api.DatabaseWeather;

/**
 * POSSWeather
 */
public class POSSWeather
{


  /**
   * 通过城市取今天的天气
   *
   * @param city : 城市
   * @return : 返回一个天气信息类
   * @throws Throwable
   */
  public static CWeather getNowWeatherFromAddress(CAddress city) throws Throwable
  {
    // Returns null when no record exists for the city.
    return DatabaseWeather.getNowWeatherFromAddressId(city);
  }

  /**
   * 通过城市和日期取天气
   *
   * @param city : 城市
   * @param day  : 要获取天气的日期
   * @return : 返回一个天气信息类
   * @throws Throwable
   */
  public static CWeather getWeatherFromAddress(CAddress city, Date day) throws Throwable
  {
    return DatabaseWeather.getWeatherFromAddress(city, day);
  }

  /**
   * 通过城市取明天的天气
   *
   * @param city : 城市
   * @return : 返回一个天气信息类
   * @throws Throwable
   */
  public static CWeather getNextDayWeatherFromAddress(CAddress city) throws Throwable
  {
    // Adds 24 hours to now. The lookup truncates to the hour, so this asks for the record at the
    // start of the current hour tomorrow.
    return DatabaseWeather.getWeatherFromAddress(city, new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
  }

}
