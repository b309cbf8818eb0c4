/*
 * Runs against the fixture portal: the TestWeather main output, POSSWeather lookups by address and
 * time, CWeather built from a portal record or from raw strings with unit and text formatting, and
 * a round trip of add, update, sync and delete through the POSSWeatherSP packers. Records added by
 * a test are deleted before it ends, so reruns start from the same totals.
 */
package poss.weather;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import poss.PortalFixture;
import poss.address.CAddress;
import poss.client.fun.BaseFun;
import poss.util.DATE;
import poss.weather.api.POSSWeatherSP;
import poss.weather.api.TestWeather;
import poss.xml.XMLElement;
import poss.xml.adapter.ElementData;
import poss.xml.adapter.NotFoundException;

public class WeatherTest {
	@BeforeAll
	static void portal() throws Exception {
		PortalFixture.start();
	}

	/**
	 * Packs a "List" query for one address id, page "1" of size "10", and returns its result data.
	 */
	private static ElementData query(String address_id) throws Throwable {
		return BaseFun.getResultDataElement(POSSWeatherSP.packQuery("", "DatabaseWeather", "", "", "", "", "", address_id,
				"", "", "", "", "", "", "", "", "", "List", "1", "10"));
	}

	private static CWeather reading(String humidity, String status, String wind) {
		// Fixed low -1, high 7, current 3, wind speed 12 and week "Sun"; only the humidity, status
		// code and wind degrees vary.
		return new CWeather("9", "CN:15:3", "0", "", "-1", "7", "3", wind, "12", humidity, status, "Sun");
	}

	@Test
	void testWeatherMainPrintsTheReadings() throws Throwable {
		String out = PortalFixture.capture(() -> TestWeather.main(new String[0]));
		assertTrue(out.contains("low:         -12°C"), out);
		assertTrue(out.contains("week day:    星期二"));
		assertTrue(out.contains("wind:        西北风"));
		assertTrue(out.contains("status:      晴朗"));
		assertTrue(out.contains("address:     address_id=CN:15:3,country_code=CN,local_name=Wuhai"));
		assertTrue(out.contains("tomorrow:    null"));
	}

	@Test
	void nowOnADayAndTomorrow() throws Throwable {
		CAddress wuhai = new CAddress("CN:15:3");
		// Wuhai has a current reading, while CN:13:2 has none and gives null.
		assertEquals("1", POSSWeather.getNowWeatherFromAddress(wuhai).getWeather_id());
		// Thirty minutes after the stored time still finds record 2, but sixty minutes after finds
		// nothing.
		CWeather day = POSSWeather.getWeatherFromAddress(wuhai, new Date(1796198400000L + 30 * 60 * 1000));
		assertEquals("2", day.getWeather_id());
		assertNull(POSSWeather.getWeatherFromAddress(wuhai, new Date(1796198400000L + 60 * 60 * 1000)));
		assertNull(POSSWeather.getNowWeatherFromAddress(new CAddress("CN:13:2")));

		// The weather_date is tomorrow's time cut to the whole hour, turned back into milliseconds
		// and stored as a string.
		String hour = String.valueOf(DATE.getMillisByTimeString(
				new SimpleDateFormat("yyyy-MM-dd HH").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)) + ":00:00"));
		// The finally block deletes this record even if the checks fail.
		BaseFun.getResultDataElement(POSSWeatherSP.packAddSingle("", "DatabaseWeather", "", "", "", "", "CN:15:3", hour, "Snow",
				"-20", "-8", "-9", "0", "30", "80", "16", "Fri"));
		try {
			CWeather tomorrow = POSSWeather.getNextDayWeatherFromAddress(wuhai);
			assertEquals("Snow", tomorrow.getWeather_detail());
			assertEquals(DATE.getDateStringByMillis(Long.parseLong(hour)), tomorrow.getWeather_date());
		} finally {
			BaseFun.getResultDataElement(POSSWeatherSP.packDelSingle("", "DatabaseWeather", "", "", "", "", "", "CN:15:3", hour));
		}
		// A blank address id and a null date both throw NullPointerException.
		assertThrows(NullPointerException.class, () -> POSSWeather.getNowWeatherFromAddress(new CAddress(" ", "", "", "", "", 2, "", "", "")));
		assertThrows(NullPointerException.class, () -> POSSWeather.getWeatherFromAddress(wuhai, null));
	}

	@Test
	void constructorCopiesTheRecordOrThrows() throws Throwable {
		// The constructor copies the portal record for the address, formatting status, wind and
		// humidity, and throws NotFoundException when there is none.
		CWeather weather = new CWeather(new CAddress("CN:13:1"));
		assertEquals("3", weather.getWeather_id());
		assertEquals("霾", weather.getWeather_status());
		assertEquals("南风", weather.getThe_wind());
		assertEquals("60%", weather.getHumidity());
		assertTrue(weather.getAddress().toString().contains("cn_name=石家庄"));
		assertThrows(NotFoundException.class, () -> new CWeather(new CAddress("CN:13:2")));
	}

	@Test
	void readings() {
		// Humidity "0" reads "Not Get", temperatures gain "°C" and speed "km/h", and "Sun" becomes
		// Sunday in Chinese.
		CWeather weather = reading("0", "47", "22");
		assertEquals("-1°C", weather.getLow_temp());
		assertEquals("7°C", weather.getHigh_temp());
		assertEquals("3°C", weather.getNow_temperature());
		assertEquals("12km/h", weather.getWind_speed());
		assertEquals("Not Get", weather.getHumidity());
		assertEquals("星期日", weather.getWeek_date());
		assertEquals("局部地区雷阵雨", weather.getWeather_status());
		assertEquals("不可用", reading("5", "3200", "0").getWeather_status());
		assertEquals("北风", weather.getThe_wind());
		assertEquals("龙卷风", CWeather.fromCodeToText(0));
		assertEquals("局部地区雷阵雨", CWeather.fromCodeToText(47));
		assertEquals("不可用", CWeather.fromCodeToText(3200));
		// Codes 0 to 47 and 3200 have texts; 48 and -1 fall through to the no-code text.
		assertEquals("没有此代码", CWeather.fromCodeToText(48));
		assertEquals("没有此代码", CWeather.fromCodeToText(-1));
		// Up to 22 degrees reads north, from 23 northeast, 337 northwest, and 338 to 360 north
		// again; values outside 0 to 360 give the error text.
		assertEquals("北风", CWeather.fromDegreeToDirectionStr(22));
		assertEquals("东北风", CWeather.fromDegreeToDirectionStr(23));
		assertEquals("西北风", CWeather.fromDegreeToDirectionStr(337));
		assertEquals("北风", CWeather.fromDegreeToDirectionStr(338));
		assertEquals("北风", CWeather.fromDegreeToDirectionStr(360));
		assertEquals("错误的方向值", CWeather.fromDegreeToDirectionStr(361));
		assertEquals("错误的方向值", CWeather.fromDegreeToDirectionStr(-1));
	}

	@Test
	void weatherPackersReachThePortal() throws Throwable {
		// One single add plus a list of two gives a total of 3 for DE:BE:1.
		BaseFun.getResultDataElement(POSSWeatherSP.packAddSingle("", "DatabaseWeather", "", "", "", "", "DE:BE:1", "100", "Rain",
				"1", "5", "3", "270", "20", "90", "11", "Mon"));
		ArrayList<XMLElement> list = new ArrayList<XMLElement>();
		for (String date : new String[] { "200", "300" }) {
			XMLElement info = new XMLElement("information");
			info.addAttribute("address_id", "DE:BE:1");
			info.addAttribute("weather_date", date);
			list.add(info);
		}
		BaseFun.getResultDataElement(POSSWeatherSP.packAddList("", "DatabaseWeather", "", "", "", "", list));
		assertEquals("3", query("DE:BE:1").getAttributeValue("total"));

		// Empty arguments leave fields alone, so only the detail and status change, and sync
		// returns the updated row.
		BaseFun.getResultDataElement(POSSWeatherSP.packUpdate("", "DatabaseWeather", "", "", "", "", "", "DE:BE:1", "100", "",
				"Storm", "", "", "", "", "", "", "4", ""));
		ElementData synced = BaseFun.getResultDataElement(POSSWeatherSP.packSyncWeather("", "DatabaseWeather", "", "", "", "", "DE:BE:1"));
		assertEquals("Storm", synced.getElementDatas("row").get(0).getAttributeValue("weather_detail"));
		assertEquals("4", synced.getElementDatas("row").get(0).getAttributeValue("weather_status"));

		// Deleting one record, then the list of two, brings the total to 2 and then 0.
		BaseFun.getResultDataElement(POSSWeatherSP.packDelSingle("", "DatabaseWeather", "", "", "", "", "", "DE:BE:1", "100"));
		assertEquals("2", query("DE:BE:1").getAttributeValue("total"));
		BaseFun.getResultDataElement(POSSWeatherSP.packDelList("", "DatabaseWeather", "", "", "", "", list));
		assertEquals("0", query("DE:BE:1").getAttributeValue("total"));
	}
}
