/*
 * Holds one weather record for an address as raw strings and renders it for display. A record
 * comes either from the field-by-field constructor, which DatabaseWeather calls when it maps a
 * result row, or from the address constructor, which asks DatabaseWeather for the current record
 * and copies its fields. When Lan reports the short language CN, the getters translate week-day
 * abbreviations, wind degrees and status codes into Chinese through the static DAYS map and the
 * WEATHER_DICT table; some getters append units. The linked CAddress is loaded lazily by
 * getAddress.
 */
package poss.weather;

import java.util.HashMap;
import java.util.Map;

import poss.address.CAddress;
import poss.util.DATE;
import poss.util.Lan;
import poss.weather.api.DatabaseWeather;
import poss.xml.adapter.NotFoundException;

public class CWeather
{
  private String weather_id; // 天气信息编号
  private String address_id; // 目标城市编号
  /**
   * Stored as a count of milliseconds in string form; getWeather_date parses it with Long.valueOf,
   * so it must be numeric.
   */
  private String weather_date; // 记录时间（单位毫秒）
  private String weather_detail; // 天气描述
  private String low_temp; // 最低气温
  private String high_temp; // 最高气温
  private String now_temperature; // 当前气温
  private String week_date; // 星期几
  private String the_wind; // 风向 - 角度(Number)
  private String wind_speed; // 风速
  private String humidity; // 相对湿度
  private String weather_status; // 天气状态
  /**
   * Neither constructor sets this; getAddress fills it from address_id on first use.
   */
  private CAddress address;

  /**
   * Indexed directly by status codes 0 to 47, so the order must follow the codes. fromCodeToText
   * hard-codes 47 as the last index, while getWeather_status uses the array length, so adding
   * entries means changing both.
   */
  private static final String[] WEATHER_DICT = new String[]{
      "龙卷风"/*0*/, "热带风暴"/*1*/, "飓风"/*2*/, "雷暴雨"/*3*/, "雷雨"/*4*/, "雨夹雪"/*5*/, "雨夹冰雹"/*6*/,
      "雪夹冰雹"/*7*/, "冻毛毛雨"/*8*/, "毛毛雨"/*9*/, "冻雨"/*10*/, "阵雨"/*11*/, "阵雪"/*12*/,
      "小雪"/*13*/, "小雪骤雨"/*14*/, "风雪"/*15*/, "雪"/*16*/, "冰雹"/*17*/, "雨夹雪"/*18*/,
      "尘"/*19*/, "雾"/*20*/, "霾"/*21*/, "烟雾"/*22*/, "大风"/*23*/, "有风"/*24*/, "寒冷"/*25*/,
      "多云"/*26*/, "夜间大部多云"/*27*/, "日间大部多云"/*28*/, "夜间部分多云"/*29*/,
      "日间部分多云"/*30*/, "夜间清亮"/*31*/, "晴朗"/*32*/, "转晴"/*33*/, "转晴"/*34*/,
      "雨夹冰雹"/*35*/, "热"/*36*/, "局部雷阵雨"/*37*/, "零星雷阵雨"/*38*/, "零星雷阵雨"/*39*/,
      "雷阵雨"/*40*/, "大雪"/*41*/, "阵雪"/*42*/, "大雪"/*43*/, "多云"/*44*/, "雷阵雨"/*45*/,
      "阵雪"/*46*/, "局部地区雷阵雨"/*47*/
  }; // 天气状态

  /**
   * Keys are case-sensitive three-letter English day abbreviations; in CN mode getWeek_date
   * returns null for any other stored value.
   */
  private static Map<String, String> DAYS = new HashMap<String, String>();

  static
  {
    DAYS.put("Sun", "星期日");
    DAYS.put("Mon", "星期一");
    DAYS.put("Tue", "星期二");
    DAYS.put("Wed", "星期三");
    DAYS.put("Thu", "星期四");
    DAYS.put("Fri", "星期五");
    DAYS.put("Sat", "星期六");
  }

  /**
   * Maps a degree to one of eight 45-degree compass sectors, with north split across both ends of
   * the circle: 338 to 360 and 0 to 22 give north. For example, 90 falls in 68 to 112 and gives
   * east, and 337 gives northwest. Negative values and values above 360 fall through to the
   * invalid-direction text.
   */
  public static String fromDegreeToDirectionStr(int degree)
  {
    if (degree > 337 && degree <= 360)
    {
      return "北风";
    }
    else if (degree >= 0 && degree <= 22)
    {
      return "北风";
    }
    else if (degree > 22 && degree <= 67)
    {
      return "东北风";
    }
    else if (degree > 67 && degree <= 112)
    {
      return "东风";
    }
    else if (degree > 112 && degree <= 157)
    {
      return "东南风";
    }
    else if (degree > 157 && degree <= 202)
    {
      return "南风";
    }
    else if (degree > 202 && degree <= 247)
    {
      return "西南风";
    }
    else if (degree > 247 && degree <= 292)
    {
      return "西风";
    }
    else if (degree > 292 && degree <= 337)
    {
      return "西北风";
    }
    return "错误的方向值";
  }

  /**
   * Codes 0 to 47 index WEATHER_DICT and 3200 gives the unavailable text; any other code, such as
   * 48 or a negative value, gives the no-such-code text.
   */
  public static String fromCodeToText(int code)
  {
    if (code >= 0 && code <= 47)
    {
      return WEATHER_DICT[code];
    }
    else if (3200 == code)
    {
      return "不可用";
    }
    return "没有此代码";
  }

  /**
   * DatabaseWeather throws NullPointerException for a null or blank address code; this constructor
   * throws NotFoundException when no row comes back. Only the record fields are copied and the
   * passed address is not kept, so getAddress later rebuilds it from address_id.
   */
  public CWeather(CAddress address) throws Throwable
  {
    CWeather result = DatabaseWeather.getNowWeatherFromAddressId(address);
    if (result == null)
    {
      throw new NotFoundException("Not Found Weather address_id=" + address.getCode());
    }
    this.weather_id = result.weather_id;
    this.address_id = result.address_id;
    this.weather_date = result.weather_date;
    this.weather_detail = result.weather_detail;
    this.low_temp = result.low_temp;
    this.high_temp = result.high_temp;
    this.now_temperature = result.now_temperature;
    this.the_wind = result.the_wind;
    this.wind_speed = result.wind_speed;
    this.humidity = result.humidity;
    this.weather_status = result.weather_status;
    this.week_date = result.week_date;
  }

  public CWeather(String weather_id,
                  String address_id,
                  String weather_date,
                  String weather_detail,
                  String low_temp,
                  String high_temp,
                  String now_temperature,
                  String the_wind,
                  String wind_speed,
                  String humidity,
                  String weather_status,
                  String week_date)
  {
    this.weather_id = weather_id;
    this.address_id = address_id;
    this.weather_date = weather_date;
    this.weather_detail = weather_detail;
    this.low_temp = low_temp;
    this.high_temp = high_temp;
    this.now_temperature = now_temperature;
    this.the_wind = the_wind;
    this.wind_speed = wind_speed;
    this.humidity = humidity;
    this.weather_status = weather_status;
    this.week_date = week_date;
  }

  /**
   * If construction fails, the exception is printed and null is returned; since address stays
   * null, the next call tries again.
   */
  public CAddress getAddress()
  {
    if (address == null)
    {
      try
      {
        address = new CAddress(this.address_id);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
    return address;
  }

  public String getWeather_id()
  {
    return weather_id;
  }

  public String getAddress_id()
  {
    return address_id;
  }

  /**
   * A non-numeric weather_date makes Long.valueOf throw NumberFormatException before DATE formats
   * the value.
   */
  public String getWeather_date()
  {
    return DATE.getDateStringByMillis(Long.valueOf(this.weather_date));
  }

  public String getWeather_detail()
  {
    return weather_detail;
  }

  public String getLow_temp()
  {
    return low_temp + "°C";
  }

  public String getHigh_temp()
  {
    return high_temp + "°C";
  }

  public String getNow_temperature()
  {
    return now_temperature + "°C";
  }

  public String getWeek_date()
  {
    if (Lan.getInstance().getLanShort().equalsIgnoreCase("CN"))
    {
      return DAYS.get(week_date);
    }
    return week_date;
  }


  /**
   * In CN mode the stored value must parse as an int, or Integer.valueOf throws
   * NumberFormatException; other languages get the raw degree string.
   */
  public String getThe_wind()
  {
    if (Lan.getInstance().getLanShort().equalsIgnoreCase("CN"))
    {
      return fromDegreeToDirectionStr(Integer.valueOf(the_wind));
    }
    return the_wind;
  }

  public String getWind_speed()
  {
    return wind_speed + "km/h";
  }

  /**
   * The literal value 0 counts as missing and is reported as Not Get instead of 0%.
   */
  public String getHumidity()
  {
    if (humidity.equals("0"))
    {
      return "Not Get";
    }
    return humidity + "%";
  }

  /**
   * Unlike fromCodeToText, any code of 48 or above, 3200 included, yields the unavailable text
   * here; outside CN the raw code is returned.
   */
  public String getWeather_status()
  {
    if (Lan.getInstance().getLanShort().equalsIgnoreCase("CN"))
    {
      int status = Integer.valueOf(weather_status);
      if (WEATHER_DICT.length > status)
      {
        return WEATHER_DICT[status];
      }
      return "不可用";
    }
    return weather_status;
  }

  /**
   * Prints the raw stored values, not the translated or unit-suffixed getter output.
   */
  @Override
  public String toString()
  {
    return "weather_id=" + weather_id
        + ",address_id=" + address_id
        + ",weather_date=" + weather_date
        + ",weather_detail=" + weather_detail
        + ",low_temp=" + low_temp
        + ",high_temp=" + high_temp
        + ",now_temperature=" + now_temperature
        + ",week_date=" + week_date
        + ",the_wind=" + the_wind
        + ",wind_speed=" + wind_speed
        + ",humidity=" + humidity
        + ",weather_status=" + weather_status;
  }
}
