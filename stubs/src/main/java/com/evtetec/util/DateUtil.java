/*
 * Stand-in for the platform's class com.evtetec.util.DateUtil: date helpers; the module stores dates as strings
 * "yyyy-MM-dd HH:mm:ss".
 */
package com.evtetec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class DateUtil {

	private static final Logger logger = Logger.getLogger(DateUtil.class);

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** the current time as "yyyy-MM-dd HH:mm:ss" */
	public static String getNow() {
		return new SimpleDateFormat(DATE_TIME).format(new Date());
	}

	/** d formatted with pattern; null date gives "" */
	public static String formatDateTime(Date d, String pattern) {
		if (d == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(d);
	}

	/**
	 * s parsed with pattern (text after the pattern is ignored, so "2024-01-02 10:00:00" parses with
	 * "yyyy-MM-dd"); null when s is empty or does not parse
	 */
	public static Date getDate(String s, String pattern) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(s.trim());
		} catch (ParseException e) {
			logger.error("cannot parse date '" + s + "' with pattern " + pattern, e);
			return null;
		}
	}

	/** d plus the given number of days (negative goes back); null stays null */
	public static Date addDateDay(Date d, int days) {
		if (d == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
