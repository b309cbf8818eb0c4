/*
 * Reads weather records by sending a one-row query built by POSSWeatherSP.packQuery and mapping
 * the first returned row into a CWeather. The String overloads do the work. Before delegating, the
 * CAddress overloads throw NullPointerException for a null or blank address code and, for the
 * dated lookup, a null day. Each lookup returns null when the result has no row elements.
 */
package poss.weather.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import poss.address.CAddress;
import poss.client.fun.BaseFun;
import poss.util.DATE;
import poss.weather.CWeather;
import poss.xml.XMLObject;
import poss.xml.adapter.ElementData;

public class DatabaseWeather
{
  /**
   * Only address_id is set as a filter and all other attributes are empty strings, with query type
   * Single, page 1 and size 1. The result element passes through BaseFun.codingTransSpecialChar
   * before its row children are read, and only the first row is used.
   */
  public static CWeather getNowWeatherFromAddressId(String address_id) throws Throwable
  {
    XMLObject req = POSSWeatherSP.packQuery(
        "127.0.0.1",
        "DatabaseWeather",
        "POSS", "POSS",
        "", "",
        "",
        address_id,
        "", "", "", "", "", "", "", "",
        "",
        "Single",
        "1", "1"
    );

    ElementData resultInfo = BaseFun.getResultDataElement(req);
    resultInfo = BaseFun.codingTransSpecialChar(resultInfo);
    List<ElementData> resultList = resultInfo.getElementDatas("row");
    if (resultList.size() == 0)
    {
      return null;
    }
    ElementData row = resultList.get(0);


    // Argument order must match the CWeather constructor, where the_wind, wind_speed, humidity and
    // weather_status come before week_date.
    return new CWeather(
        row.getAttributeValue("weather_id"),
        row.getAttributeValue("address_id"),
        row.getAttributeValue("weather_date"),
        row.getAttributeValue("weather_detail"),
        row.getAttributeValue("low_temp"),
        row.getAttributeValue("high_temp"),
        row.getAttributeValue("now_temperature"),
        row.getAttributeValue("the_wind"),
        row.getAttributeValue("wind_speed"),
        row.getAttributeValue("humidity"),
        row.getAttributeValue("weather_status"),
        row.getAttributeValue("week_date")
    );
  }

  public static CWeather getNowWeatherFromAddressId(CAddress city) throws Throwable
  {
    if (city.getCode() == null || "".equals(city.getCode().trim()))
    {
      throw new NullPointerException("City's code is null!");
    }
    return getNowWeatherFromAddressId(city.getCode());
  }

  public static CWeather getWeatherFromAddress(String address_id, Date day) throws Throwable
  {
    // Cuts the date to the hour in the default time zone. A Date at 14:37:05 formats as its day
    // plus 14, and appending :00:00 gives the 14:00:00 time string. DATE.getMillisByTimeString
    // converts that string to milliseconds, which is sent as the weather_date filter.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    String dayStr = dateFormat.format(day);
    XMLObject req = POSSWeatherSP.packQuery(
        "127.0.0.1",
        "DatabaseWeather",
        "POSS", "POSS",
        "", "",
        "",
        address_id,
        String.valueOf(DATE.getMillisByTimeString(dayStr + ":00:00")),
        "", "", "", "", "", "",
        "", "",
        "Single",
        "1", "1"
    );

    ElementData resultInfo = BaseFun.getResultDataElement(req);
    resultInfo = BaseFun.codingTransSpecialChar(resultInfo);
    List<ElementData> resultList = resultInfo.getElementDatas("row");
    if (resultList.size() == 0)
    {
      return null;
    }
    ElementData row = resultList.get(0);


    return new CWeather(
        row.getAttributeValue("weather_id"),
        row.getAttributeValue("address_id"),
        row.getAttributeValue("weather_date"),
        row.getAttributeValue("weather_detail"),
        row.getAttributeValue("low_temp"),
        row.getAttributeValue("high_temp"),
        row.getAttributeValue("now_temperature"),
        row.getAttributeValue("the_wind"),
        row.getAttributeValue("wind_speed"),
        row.getAttributeValue("humidity"),
        row.getAttributeValue("weather_status"),
        row.getAttributeValue("week_date")
    );
  }

  public static CWeather getWeatherFromAddress(CAddress city, Date day) throws Throwable
  {
    if (city.getCode() == null || "".equals(city.getCode().trim()))
    {
      throw new NullPointerException("City's code is null!");
    }
    if (day == null)
    {
      throw new NullPointerException("Day is null!");
    }
    return getWeatherFromAddress(city.getCode(), day);
  }

}
