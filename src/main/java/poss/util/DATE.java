package poss.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts in the form "yyyy-MM-dd HH:mm:ss", in the local time zone.
 */
public class DATE {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The current time, e.g. "2026-12-17 20:05:00".
	 */
	public static String getLocaleString() {
		return getDateStringByMillis(System.currentTimeMillis());
	}

	public static String getDateStringByMillis(long millis) {
		return new SimpleDateFormat(FORMAT).format(new Date(millis));
	}

	/**
	 * Text not in the form "yyyy-MM-dd HH:mm:ss" throws ParseException.
	 */
	public static long getMillisByTimeString(String time) throws ParseException {
		return new SimpleDateFormat(FORMAT).parse(time).getTime();
	}
}
