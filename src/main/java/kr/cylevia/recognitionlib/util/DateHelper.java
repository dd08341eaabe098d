package kr.cylevia.recognitionlib.util;

import java.util.Calendar;

public class DateHelper {
	/**
	 * The local date of the instant as one int: (year - 1900) * 10000 + zero-based month * 100 +
	 * day of month. 2026-12-16 gives 1261116. Documents of one date form one group.
	 */
	public static int getValue(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return (calendar.get(Calendar.YEAR) - 1900) * 10000
				+ calendar.get(Calendar.MONTH) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}
}
