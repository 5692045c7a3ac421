/*
 * Both methods turn server seconds into milliseconds for Date and format them in the device's
 * default locale and time zone.
 */
package com.ixvetec.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Writes the server's dates (seconds since 1970) for the screens.
 */
public class DateFormatter {

	public static String format(long seconds) {
		// The product is a long, so 1700000000 seconds gives 1700000000000 ms with no overflow.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(seconds * 1000));
	}

	public static String formatLong(long seconds) {
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(seconds * 1000));
	}
}
