package com.welsavel.qsm.app.core.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and sends them: "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss". The server writes
 * times as "yyyy-MM-ddTHH:mm:ss", which parse too.
 */
public class DateUtil {

	public static final String PATTERN_DATE = "yyyy-MM-dd";
	public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static String formatWith(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd of date */
	public static String format(Date date) {
		return formatWith(date, PATTERN_DATE);
	}

	/** yyyy-MM-dd HH:mm:ss of date */
	public static String formatDateTime(Date date) {
		return formatWith(date, PATTERN_DATE_TIME);
	}

	/** now as yyyy-MM-dd HH:mm:ss */
	public static String getNowDateStr() {
		return formatDateTime(new Date());
	}

	/** today as yyyy-MM-dd */
	public static String getNowDateYMDStr() {
		return format(new Date());
	}

	/** epoch milliseconds as yyyy-MM-dd HH:mm:ss */
	public static String parseLongToDateStr(long millis) {
		return formatDateTime(new Date(millis));
	}

	/**
	 * Reads "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss" (with 'T' or '/' as the server
	 * writes them, fractions of a second dropped); null for an empty or unreadable text.
	 */
	public static Date parseDateStrToDate(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim().replace('T', ' ').replace('/', '-');
		int dot = s.indexOf('.');
		if (dot > 0) {
			s = s.substring(0, dot);
		}
		String pattern;
		if (s.length() > 16) {
			pattern = PATTERN_DATE_TIME;
		} else if (s.length() > 10) {
			pattern = "yyyy-MM-dd HH:mm";
		} else {
			pattern = PATTERN_DATE;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		sdf.setLenient(false);
		try {
			return sdf.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** epoch milliseconds of a date-time text; null when it can't be read */
	public static Long getLongByDateTimeStr(String text) {
		Date date = parseDateStrToDate(text);
		return date == null ? null : date.getTime();
	}

	/** a date text shown in another pattern (e.g. "MM月dd日"); the text itself when unreadable */
	public static String getDateStrByStr(String text, String pattern) {
		Date date = parseDateStrToDate(text);
		return date == null ? text : formatWith(date, pattern);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	public static Date addDay(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date addSeconds(Date date, int seconds) {
		return add(date, Calendar.SECOND, seconds);
	}

	/** calendar days from start to end (negative when end is earlier) */
	public static int daysBetween(Date start, Date end) {
		return (int) Math.round((startOfDay(end) - startOfDay(start)) / (24d * 3600 * 1000));
	}

	private static long startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** -1, 0 or 1 as date a is before, on or after date b; 0 when either can't be read */
	public static int compareDate(String a, String b) {
		Date da = parseDateStrToDate(a);
		Date db = parseDateStrToDate(b);
		if (da == null || db == null) {
			return 0;
		}
		return Integer.signum(da.compareTo(db));
	}
}
