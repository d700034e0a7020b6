/*
 * Converts between Date and text in one pattern, to the second, with a numeric zone offset such as
 * +0100, using the default time zone and a new formatter on each call.
 */
package com.ralnevan.sdk.c;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
	
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		String sendDate = sdf.format(date);
	
		return sendDate;
	}
	
	/**
	 * Throws ParseException if the text does not match the pattern, for example if it has no
	 * offset.
	 */
	public static Calendar parseDate(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Date myDate = sdf.parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(myDate);
		return cal;
	}
	
}
