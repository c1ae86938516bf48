package com.melvetix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Today's year, such as "2024".
	 */
	public static String getCurrentYear() {
		return format(new Date(), "yyyy");
	}

	/**
	 * Today's month as two digits, such as "05".
	 */
	public static String getCurrentMonth() {
		return format(new Date(), "MM");
	}

	/**
	 * Today's day of the month as two digits, such as "07".
	 */
	public static String getCurrentDay() {
		return format(new Date(), "dd");
	}

	/**
	 * "2024-05-07 10:00:00" (or "2024-05-07") becomes "2024.05.07"; text in any other form is
	 * returned as it is.
	 */
	public static String dateFormat(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time);
			return format(date, "yyyy.MM.dd");
		} catch (ParseException | NullPointerException e) {
			return time;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
