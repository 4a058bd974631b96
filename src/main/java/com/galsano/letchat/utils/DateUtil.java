/*
 * Converts between Date objects, epoch milliseconds and the app's date strings, and builds display
 * labels such as "Yesterday at" or "3 hours ago". Server timestamps are read and written as
 * yyyy-MM-dd'T'HH:mm, or with seconds, in GMT; they become Date values and are formatted again in
 * the device's default zone for display. Many of the relative-label methods share one recipe. They
 * truncate the date and now by a format-and-parse round trip, subtract, and split the seconds into
 * seconds, minutes, hours, 30-day months and 360-day years, then pick a label from the largest
 * part. Each method builds its own SimpleDateFormat, so no formatter state is shared between
 * calls, and many of them swallow parse errors and return an empty string, null, the raw input or
 * 0.
 */
package com.galsano.letchat.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.galsano.letchat.UandMeApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * All members are static and the class keeps no mutable state, only pattern constants.
 */
public class DateUtil {

	/**
	 * getCallDate prints with this pattern, so its output keeps the two spaces between the year
	 * and the hour.
	 */
	private static final String CALL_DATE_PATTERN_dd_MM_yyyy_HH_mm_a = "dd MMM yyyy  hh:mm a";
	/**
	 * "aa" prints the same AM/PM marker as "a"; getNotifBonusDate uses this pattern with the
	 * default locale, not with English.
	 */
	private static final String NOTIF_DATE_PATTERN_dd_MM_yyyy_HH_mm_a = "dd MMM yyyy  hh:mm aa";
	private static final String EMAIL_DATE_PATTERN_dd_MM_yyyy_HH_mm_a = "dd/MM/yyyy, hh:mm a";
	private static final String MUTE_DATE_PATTERN_dd_MM_yyyy_HH_mm_a = "dd/MM/yyyy, hh:mm a";
	private static final String DATE_PATTERN_dd_mmmm = "dd MMM";
	private static final String DATE_PATTERN_MMMM_dd_yyyy ="MMMM dd, yyyy";
	private static final String DATE_PATTERN_dd_mmmm_yyyy = "dd MMMM, yyyy";
	public static final String DATE_PATTERN_dd_MM_yyyy ="dd/MM/yyyy";
	/**
	 * parseChatInfoDateFormat cuts this text at the ';' to drop the year and at the last ',' to
	 * keep only the time, so both separators must stay.
	 */
	private static final String DATE_PATTERN_MSG_INFO = "yyyy; MMM dd, hh:mm a";
	private static final String DATE_PATTERN_H_mm_a = "h:mm a";
	/**
	 * The parse*DateFormat methods edit this text directly: the text before the last ':' drops the
	 * seconds, and the ';' is replaced by " at " or " at,". A change to the separators changes
	 * their output.
	 */
	private static final String DATE_PATTERN_MMM_dd_yyyy = "MMM dd, yyyy; HH:mm:ss";
	private static final String DATE_PATTERN_dd_MMM_yyyy = "dd MMM, yyyy";

	private static final String GMT_PATTERN_12 = "yyyy-MM-dd'T'HH:mm";
	private static final String GMT_PATTERN_24 = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Minute-precision GMT form used by getGMTDateString, getDateFromGMTString and most other
	 * readers of server timestamps.
	 */
	public static final String GMT_PATTERN=GMT_PATTERN_12;
	private static final String GMT_PATTERN_JOINED=GMT_PATTERN_24;
	/**
	 * Appends milliseconds after a colon, giving yyyy-MM-dd'T'HH:mm:ss:SSS; in this class only
	 * currentGMTMilliSeconds uses it.
	 */
	public static final String GMT_PATTERN_EXTRA=GMT_PATTERN_24+":SSS";
	private static final String DATE_PATTERN_dd_MM_yyyy_HH_mm_a = "hh:mm a, dd/MM/yyyy";
	private static final String FILE_GMT_PATTERN = "dd MMM yyyy";
	private static final String DATE_PATTERN_dd_MMM = "dd MMM";

	/**
	 * A null date maps to 0 rather than throwing, so callers receive a numeric sentinel.
	 */
	public static long dateToMilliSeconds(Date date) {
		return date == null ? 0 : date.getTime();
	}

	public static Date milliSecondsToDate(long milliSeconds) {
		return new Date(milliSeconds);
	}

	/**
	 * The result has minute precision in GMT, so the seconds and milliseconds of the value are
	 * dropped from the text.
	 */
	public static String milliSecondsToDateString(long milliSeconds) {
		return getGMTDateString(new Date(milliSeconds));
	}

	public static String currentGMTDateString() {
		return getGMTDateString(new Date());
	}
	
	public static long currentGMTMilliSeconds() {
		// Formats now in the default zone to the millisecond and parses it back with the same
		// formatter, so the result is the current instant. System.currentTimeMillis() is used only
		// if that round trip throws.
		DateFormat df = new SimpleDateFormat(GMT_PATTERN_EXTRA, Locale.ENGLISH);
		String dateString = df.format(new Date());
		try {
			return df.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return System.currentTimeMillis();
	}

	/**
	 * Returns the time of the given date as "h:mm a"; when the device uses the
	 * 24-hour format, 12 AM is shown as "00:mm".
	 */
	public static String timeString(Date date) {
		// A null date, or any exception below (including an unavailable application instance),
		// leaves the result as "".
		String result = "";
		if (date == null) {
		} else {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_H_mm_a, Locale.ENGLISH);
				String acDate=sdf.format(date);
				MethodHelper.displayLogmsg("Actual Time===================", "Actual Time=="+acDate);
				// Stays 0 when the setting is missing, which sends control to the 12-hour branch.
				int time_format=0;
				try {
					time_format= Settings.System.getInt(UandMeApplication.mInstance.getContentResolver(), Settings.System.TIME_12_24);
				} catch (Settings.SettingNotFoundException e1) {
				}
				// Splits the formatted text at ':' and then at the space. For example, "12:05 AM"
				// gives hour 12, minute 5 and meridian "AM".
				int curH=Integer.parseInt(acDate.split(":")[0]);
				int curM=Integer.parseInt(acDate.split(":")[1].split(" ")[0]);
				String meridian=acDate.split(":")[1].split(" ")[1];

				// In 24-hour mode only the midnight hour is rewritten; every other time keeps its
				// 12-hour text, so "3:15 PM" is returned as "3:15 PM".
				if(time_format==24){
					if(curH==12 && meridian.equalsIgnoreCase("AM")){
						curH=0;
						MethodHelper.displayLogmsg("Actual Time===================", "Modified Hour=="+curH+" Modified Monute=="+curM);
						acDate=String.format(Locale.ENGLISH, "00:%02d", curM);
					}
				}
				else{
					// Formats the same date with the same pattern, so the 12-hour text equals the
					// first formatted value.
					acDate=sdf.format(date);
				}
				result = acDate;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static String getYesterdayDate() {
		// 86,400,000 ms is 24 hours. The dd/MM/yyyy result is compared by text with dateString
		// values to detect "yesterday".
		long yesterday = new Date().getTime() - 86400000;
		return dateString(new Date(yesterday));
	}

	private static String getLastSeenDate() {
		// 172,800,000 ms is 48 hours, formatted as a dd/MM/yyyy day key.
		long yesterday = new Date().getTime() - 172800000;
		return dateString(new Date(yesterday));
	}

	/**
	 * The dd/MM/yyyy text in the default zone serves as the day key for every today/yesterday
	 * check in this class; a null date gives "".
	 */
	public static String dateString(Date date) {

		String result = "";
		if (date == null) {
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy,
					Locale.ENGLISH);
			String acDate = sdf.format(date);
			result = acDate;
		}
		return result;
	}
	public static String getCurrentGMTDateString() {

		// No zone is set on the formatter, so this is the current yyyy-MM-dd in the device's
		// default zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		String dateString = df.format(new Date());
		return dateString;
	}

	/**
	 * Produces the same dd/MM/yyyy text as dateString, and "" for null.
	 */
	public static String monthDateString(Date date) {
		String result = "";
		if (date == null) {
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy, Locale.ENGLISH);
			String acDate = sdf.format(date);
			result = acDate;
		}
		return result;
	}
	public static String getLastSeenDateString(Date date) {
		// Joins the day prefix from getDateString with timeString. Examples are "today at 3:15 PM"
		// and "Yesterday at 9:05 AM", and an older date gives its dd/MM/yyyy text, a space and the
		// time.
		return date == null ? "" : getDateString(date) + timeString(date);
	}

	public static String getLastCloudDateString(Date date) {
		// Builds the same text as getLastSeenDateString, and "" for a null date.
		return date == null ? "" : getDateString(date) + timeString(date);
	}

	public static String getDateStringCloud(Date date) {
		// A null date returns "".
		String result = "";
		if (date == null) {
		}
		else {
			Date cur = new Date();
			String dateStr = dateString(date);
			String ystStr = getYesterdayDate();
			String currStr = dateString(cur);

			if (currStr.equals(dateStr)) {
				result = dateStr + " ";
			} else if (ystStr.equals(dateStr)) {
				result = dateStr + " ";
			} else {
				result = dateStr + " ";
			}
		}
		return result;
	}

	/**
	 * Only the calendar day in the default zone matters, because the dd/MM/yyyy texts of the date,
	 * now and now minus 24 hours are compared. A message at 11:59 PM yesterday therefore gets
	 * "Yesterday at ". Each result ends in a space so that the caller can append a time.
	 */
	public static String getDateString(Date date) {
		String result = "";
		if (date == null) {
		}
		else {
			Date cur = new Date();
			String dateStr = dateString(date);
			String ystStr = getYesterdayDate();
			String currStr = dateString(cur);

			if (currStr.equals(dateStr)) {
				result = "today at ";

			} else if (ystStr.equals(dateStr)) {
				result = "Yesterday at ";


			} else {
				result = dateStr + " ";

			}

		}
		return result;
	}

	/**
	 * Unlike getDateString, an older date already includes its time, as in "dd/MM/yyyy at 3:15
	 * PM", while today and yesterday return only the prefix.
	 */
	public static String getDateString_lastseen(Date date) {
		String result = "";
		if (date == null) {
		}
		else {
			Date cur = new Date();
			String dateStr = dateString(date);
			String ystStr = getYesterdayDate();
			String currStr = dateString(cur);

			if (currStr.equals(dateStr)) {
				result = "today at ";

			} else if (ystStr.equals(dateStr)) {
				result = "Yesterday at ";


			} else {
				result = dateStr + " at "+timeString(date);

			}
		}
		return result;
	}

	public static String getChatScreenTimeString(String gmtDateString) {
		// A null or unparseable GMT string yields a null Date, which timeString turns into "".
		Date date=DateUtil.getDateFromGMTString(gmtDateString);
		return DateUtil.timeString(date);
	}

	public static String getChatScreenHeaderDate(String gmtDateString) {
		Date date = DateUtil.getDateFromGMTString(gmtDateString);
		// The pattern is "dd MMMM, yyyy" in the default zone, with a full English month name; an
		// unparseable input gives "".
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_dd_mmmm_yyyy, Locale.ENGLISH);
		return date != null ? sdf.format(date) : "";
	}

	public static String getActiveSessionDate(String gmtDateString) {
		Date date = DateUtil.getDateFromGMTString(gmtDateString);
		// Day and short month only, in the default zone.
		DateFormat sdf = new SimpleDateFormat(DATE_PATTERN_dd_MMM, Locale.ENGLISH);
		return date != null ? sdf.format(date): "";
	}
	
	public static String getbcScreenDate(String gmtDateString) {
		Date date = DateUtil.getDateFromGMTString(gmtDateString);
		// Puts the time before the date, as in "hh:mm a, dd/MM/yyyy".
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy_HH_mm_a, Locale.ENGLISH);
		return date != null ? sdf.format(date): "";
	}

	/**
	 * Today gives the time only, yesterday gives "Yesterday" and older dates give dd/MM/yyyy; null
	 * gives "".
	 */
	public static String getChatListDateString(Date date) {
		String result = "";
		if (date == null) {
		}
		else {
			Date cur = new Date();
			String dateStr = dateString(date);
			String ystStr = getYesterdayDate();
			String currStr = dateString(cur);
			if (currStr.equals(dateStr)) {
				result = timeString(date);
			}
			else if (ystStr.equals(dateStr)) {
				result = "Yesterday";
			}
			else {
				result = monthDateString(date);
			}
		}
		return result;
	}

public static String getChatListDateStringLastseen(Date date) {
		// Every non-null date returns timeString(date), whichever day it falls on; null gives "".
		String result = "";
		if (date == null) {
		}
		else {
			Date cur = new Date();
			String dateStr = dateString(date);
			String ystStr = getYesterdayDate();
			String currStr = dateString(cur);
			if (currStr.equals(dateStr)) {
				result = timeString(date);
			}
			else if (ystStr.equals(dateStr)) {
				result = timeString(date);
			}
			else {
				result = timeString(date);
			}
		}
		return result;
	}

	/******************* GMT related ***********************/

	public static String getCurrentGMTDateTimeString() {

		// No locale is passed, so the default locale applies. The GMT zone makes the output
		// readable by getDateFromGMTString.
		DateFormat df = new SimpleDateFormat(GMT_PATTERN);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(new Date());
	}

	/**
	 * Formats the date in GMT as yyyy-MM-dd'T'HH:mm.
	 */
	public static String getGMTDateString(Date localDate) {
		// A null date gives null, not "".
		String result = null;
		if (localDate == null) {
		} else {
			DateFormat df = new SimpleDateFormat(GMT_PATTERN);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			result = df.format(localDate);
		}
		return result;
	}

	/**
	 * Tries GMT_PATTERN in GMT first. DateFormat.parse(String) needs only a leading match, so an
	 * input with seconds such as yyyy-MM-dd'T'HH:mm:ss also parses, and its seconds are ignored.
	 */
	public static Date getDateFromGMTString(String gmtDateString) {
		Date date = null;
		try {
			// A null input skips both attempts and returns null.
			if (gmtDateString != null) {
				DateFormat df = new SimpleDateFormat(GMT_PATTERN);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				date = df.parse(gmtDateString);
				// Returning here keeps a successful GMT parse from being overwritten by the
				// fallback.
				return date;
			} else {
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Fallback for dates stored in local registration format
		try {
			if (gmtDateString != null) {
				// Reads the text written by registrationDateString, in the default zone and locale
				// rather than in GMT.
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
				date = df.parse(gmtDateString);
			} else {
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Uses the same two-step approach as getDateFromGMTString, but the fallback expects a full
	 * month name, as in "dd MMMM, yyyy hh:mm:ss a", in the default zone.
	 */
	public static Date getChannelDateFromGMTString(String gmtDateString) {
		Date date = null;
		try {
			if (gmtDateString != null) {
				DateFormat df = new SimpleDateFormat(GMT_PATTERN);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				date = df.parse(gmtDateString);
				return date;
			} else {
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (gmtDateString != null) {
				DateFormat df = new SimpleDateFormat("dd MMMM, yyyy hh:mm:ss a");
				date = df.parse(gmtDateString);
			} else {
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String registrationDateString() {

		// Local time in the default locale; getDateFromGMTString can read it back through its
		// fallback.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
		return df.format(new Date());
	}

	// Converts a yyyy-MM-dd'T'HH:mm:ss GMT date into a relative display string
	public static String parseDateFormat(String dateString) {

		// A null input returns "". On a parse failure the raw input comes back, because the result
		// is set to it before the try.
		String result = "";
		if (dateString == null) {
		} else {
			// Reads the seconds-precision GMT form first. If that yields null, the string itself
			// is parsed as "MMM dd, yyyy; HH:mm:ss" in the default zone.
			Date date = getMyWallDateFromGMTString(dateString);
			result = dateString;
			DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_MMM_dd_yyyy,
					Locale.ENGLISH);
			try {
				if (date == null)
					date = dateFormat.parse(dateString);
				// The format-and-parse round trip truncates both the date and now to whole seconds
				// in the same zone, so the difference is a whole number of seconds.
				dateString = dateFormat.format(date);
				date = dateFormat.parse(dateString);
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);

				// Positive for past dates. A future date makes it negative, and since Java's %
				// keeps the sign every part is zero or negative: 90 s ahead ends as "-1 minutes
				// ago".
				long diffInMillisec = dateFormat.parse(when).getTime()
						- date.getTime();

				long diffInSec = TimeUnit.MILLISECONDS
						.toSeconds(diffInMillisec);

				// For example, 40 days is 3,456,000 s, which gives hours 0, a day count of 40 that
				// becomes days 10, and months 1. A "year" here is 360 days.
				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;

				result = String.valueOf(seconds);

				// Dropping the text after the last ':' removes the seconds, and ';' becomes " at
				// ", giving "MMM dd, yyyy at HH:mm".
				if (year > 0) {
					int length = dateString.lastIndexOf(":");
					dateString = dateString.substring(0, length);
					dateString = dateString.replace(";", " at ");
					result = dateString;
				}
				else if (months > 0) {
					int length = dateString.lastIndexOf(":");
					dateString = dateString.substring(0, length);
					dateString = dateString.replace(";", " at,");
					result = dateString;
				}
				else if (days > 1) {
					int length = dateString.lastIndexOf(":");
					dateString = dateString.substring(0, length);
					dateString = dateString.replace(";", " at,");
					result = dateString;
				}
				else if (days == 1) {
					int start = dateString.lastIndexOf(";");
					int end = dateString.lastIndexOf(":");
					result = "Yesterday at, "
							+ dateString.substring(start + 1, end);
				}
				else if (days > 0) {
					result = String.valueOf(days) + " days ago";
				}
				else if (hours > 0) {
					result = String.valueOf(hours) + " hours ago";
				} else {
					result = String.valueOf(minutes) + " minutes ago";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	// this method convert to display the comment date time format 
	
	public static String parseDateFormatWall(String dateString) {

		// Computes exactly as parseDateFormat does; only the text for months and for days above
		// one differs.
		String result = "";
		if (dateString == null) {
		} else {
			Date date = getMyWallDateFromGMTString(dateString);
			result = dateString;
			DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_MMM_dd_yyyy,
					Locale.ENGLISH);
			try {
				if (date == null)
					date = dateFormat.parse(dateString);
				dateString = dateFormat.format(date);
				date = dateFormat.parse(dateString);
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);

				long diffInMillisec = dateFormat.parse(when).getTime()
						- date.getTime();

				long diffInSec = TimeUnit.MILLISECONDS
						.toSeconds(diffInMillisec);

				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;

				result = String.valueOf(seconds);

				if (year > 0) {
					int length = dateString.lastIndexOf(":");
					dateString = dateString.substring(0, length);
					dateString = dateString.replace(";", " at ");
					result = dateString;
				}
				else if (months > 0) {
					int length = dateString.lastIndexOf(":");
					dateString = dateString.substring(0, length);
					// After the seconds are cut, splitting at whitespace gives [MMM, dd,, yyyy;,
					// HH:mm]. Joining items 0, 1 and 3 drops the year, giving "MMM dd, at HH:mm".
					String dates[] = dateString.split("\\s+");
					dateString =  dates[0]+" "+dates[1]+" at "+dates[3];
					result = dateString;
				}
				else if (days > 1) {
					int length = dateString.lastIndexOf(":");
					dateString = dateString.substring(0, length);
					String dates[] = dateString.split("\\s+");
					dateString =  dates[0]+" "+dates[1]+" at "+dates[3];
					result = dateString;
				}
				else if (days == 1) {
					int start = dateString.lastIndexOf(";");
					int end = dateString.lastIndexOf(":");
					result = "Yesterday at, "
							+ dateString.substring(start + 1, end);
				} 
				else if (days > 0) {
					result = String.valueOf(days) + " days ago";
				}
				else if (hours > 0) {
					result = String.valueOf(hours) + " hours ago";
				} else {
					result = String.valueOf(minutes) + " minutes ago";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/******************* mGMT related ***********************/

	public static String currentmGMTDateString() {
		// Current instant in the seconds-precision GMT form.
		return getmGMTDateString(new Date());
	}
	/**
	 * Formats the date in GMT as yyyy-MM-dd'T'HH:mm:ss.
	 */
	public static String getmGMTDateString(Date localDate) {
		String result = null;
		if (localDate == null) {
		} else {
			DateFormat df = new SimpleDateFormat(GMT_PATTERN_JOINED);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			result = df.format(localDate);
		}
		return result;
	}
	
	/**
	 * Reads the seconds-precision GMT form; any failure is caught and yields null.
	 */
	public static Date getMyWallDateFromGMTString(String gmtDateString) {
		Date date = null;
		try {
			DateFormat df = new SimpleDateFormat(GMT_PATTERN_JOINED);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = df.parse(gmtDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * Counts full years in the default calendar: the year difference, minus one when last's month
	 * and day come before first's. If first is month 6 day 15, a last value 30 years later on
	 * month 6 day 14 gives 29, and on day 15 gives 30.
	 */
	public static int getDiffYears(Date first, Date last) {
	    Calendar a = getCalendar(first);
	    Calendar b = getCalendar(last);
	    int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
	    if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) || 
	        (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
	        diff--;
	    }
	    return diff;
	}

	public static Calendar getCalendar(Date date) {
	    // Uses the default zone and locale, so fields such as the month follow local time.
	    Calendar cal = Calendar.getInstance(Locale.getDefault());
	    cal.setTime(date);
	    return cal;
	}
	
// Returns true when the given yyyy-MM-dd'T'HH:mm GMT date lies within the last five minutes
public static boolean parseChatDateFormat(String dateString) {

	// A null or empty input returns false.
	boolean result = false;
	if (dateString == null || TextUtils.isEmpty(dateString)) {
	} else {
		// Reads the minute-precision GMT form; a failure falls back to the "MMM dd, yyyy;
		// HH:mm:ss" pattern.
		Date date = getChatDateFromGMTString(dateString);
		DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_MMM_dd_yyyy,Locale.ENGLISH);
		try {
			if (date == null)
				date = dateFormat.parse(dateString);
			dateString = dateFormat.format(date);
			date = dateFormat.parse(dateString);
			Date currentdate = new Date();
			String when = dateFormat.format(currentdate);

			long diffInMillisec = dateFormat.parse(when).getTime()- date.getTime();

			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

			long seconds = diffInSec % 60;
			diffInSec /= 60;
			long minutes = diffInSec % 60;
			diffInSec /= 60;
			long hours = diffInSec % 24;
			diffInSec /= 24;
			long days = diffInSec % 30;
			diffInSec /= 30;
			long months = diffInSec % 12;
			diffInSec /= 12;
			long year = diffInSec;

			// Minutes may be 0 to 5 while every larger part is zero, so the limit is 5 min 59 s:
			// 359 s is true and 360 s is false. A date less than a minute ahead also leaves
			// minutes at 0 and returns true.
			if(year==0 && months==0 && days==0 && hours==0 && (minutes>=0 && minutes<=5)){
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return result;
}

	/**
	 * Reads the minute-precision GMT form; a failure returns null.
	 */
	public static Date getChatDateFromGMTString(String gmtDateString) {
		Date date = null;
		try {
			DateFormat df = new SimpleDateFormat(GMT_PATTERN);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = df.parse(gmtDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	public static boolean isCurrentDateisAfterEndDate(String date) {
		boolean result = false;
		try {
			// Both sides use dd/MM/yyyyHH:mm:ss with a zone offset. Spaces become '+', so an
			// offset written as " 0530" reads as "+0530". Now is formatted and parsed again, which
			// truncates it to whole seconds.
			SimpleDateFormat df3 = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
			Date date1 = df3.parse(df3.format(new Date()).replace(" ","+") );
			// A null argument is not handled and propagates as a NullPointerException, since only
			// ParseException is caught.
			Date date2 = df3.parse(date.replace(" ","+"));
			// The two checks together reduce to date1 < date2: true only when the current time is
			// strictly before the given date, and equal times give false.
			if(date1.compareTo(date2)<=0 && date1.compareTo(date2)<0)
			{
				result = true;
			}
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Today as dd/MM/yyyy in the default zone and locale; an exception gives "".
	 */
	public static String getCurrentDate() {
		String currentDate = "";
		try {
			SimpleDateFormat df3 = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy);
			currentDate = df3.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentDate;
	}
	
// Converts a yyyy-MM-dd'T'HH:mm:ss GMT date into an "... Ago" string
public static String parsejoinedDateFormat(String dateString) {

	// A null input returns ""; a parse failure returns the raw input.
	String result = "";
	if (dateString == null) {
	} else {
		// Reads the seconds-precision GMT form; a failure falls back to the "MMM dd, yyyy;
		// HH:mm:ss" pattern.
		Date date = getJoinedDateFromGMTString(dateString);
		result = dateString;
		DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_MMM_dd_yyyy,
				Locale.ENGLISH);

		try {
			if (date == null)
				date = dateFormat.parse(dateString);
			dateString = dateFormat.format(date);
			date = dateFormat.parse(dateString);
			Date currentdate = new Date();
			String when = dateFormat.format(currentdate);

			long diffInMillisec = dateFormat.parse(when).getTime()
					- date.getTime();

			long diffInSec = TimeUnit.MILLISECONDS
					.toSeconds(diffInMillisec);

			long seconds = diffInSec % 60;
			diffInSec /= 60;
			long minutes = diffInSec % 60;
			diffInSec /= 60;
			long hours = diffInSec % 24;
			diffInSec /= 24;
			long days = diffInSec % 30;
			// Weeks come from the 30-day remainder. 20 days gives weeks 2 and "2 weeks Ago", 6
			// days gives weeks 0 and "6 days Ago", and 35 days is caught earlier by months 1.
			long weeks = days/7;
			diffInSec /= 30;
			long months = diffInSec % 12;
			diffInSec /= 12;
			long year = diffInSec;

			result = String.valueOf(seconds);

			// The largest non-zero unit wins, singular for 1: 3,600 s gives "1 hour Ago" and 7,200
			// s gives "2 hours Ago".
			if (year > 0) {
				result = (year == 1)?String.valueOf(year) + " year Ago":String.valueOf(year) + " years Ago";
			}
			else if (months > 0) {
				result = (months == 1)?String.valueOf(months) + " month Ago":String.valueOf(months) + " months Ago";
			}
			else if (weeks > 0) {
				result = (weeks == 1)?String.valueOf(weeks) + " week Ago":String.valueOf(weeks) + " weeks Ago";
			}
			else if (days > 0) {
				result = (days == 1)?String.valueOf(days) + " day Ago":String.valueOf(days) + " days Ago";
			}
			else if (hours > 0) {
				result = (hours == 1)?String.valueOf(hours) + " hour Ago":String.valueOf(hours) + " hours Ago";
			}
			else if (minutes > 0) {
				result = (minutes == 1)?String.valueOf(minutes) + " minute Ago":String.valueOf(minutes) + " minutes Ago";
			}else if (seconds > 0) {
				result = (seconds == 1)?String.valueOf(seconds) + " second Ago":String.valueOf(seconds) + " seconds Ago";
			}
			else {
				// Zero elapsed, and a future date whose parts are all zero or negative, give "
				// now" with a leading space.
				result = " now";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return result;
}

/**
 * Reads the seconds-precision GMT form; a failure returns null.
 */
public static Date getJoinedDateFromGMTString(String gmtDateString) {
	Date date = null;
	try {
		DateFormat df = new SimpleDateFormat(GMT_PATTERN_JOINED);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = df.parse(gmtDateString);
	} catch (ParseException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return date;
}

public static String parseBirDateFormat(String dateString) {
	// Turns yyyy-MM-dd into "EEE dd MMM" in the default locale; null or unparseable input is
	// returned unchanged.
	if(dateString!=null){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date testDate = format.parse(dateString);
			SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM");
			return (formatter.format(testDate));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	return dateString;
}

public static Date getBirthdayDate(String gmtDateString) {
	Date date = null;
	// A null or empty input returns null.
	if (gmtDateString == null || TextUtils.isEmpty(gmtDateString)) {
	}
	else {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Falls back to the current date when parsing fails
			date = new Date();
			date = dateFormat.parse(gmtDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return date;
}
/**
 * Gives the full month name of a yyyy-MM-dd date in the default locale; a failure returns the
 * input.
 */
public static String getMnthBirDateFormat(String dateString) {
	if(dateString!=null){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date testDate = format.parse(dateString);
			SimpleDateFormat formatter = new SimpleDateFormat("MMMM");
			return (formatter.format(testDate));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	return dateString;
}

public static String convertMilliSecondsToDateString(long milliSeconds) {
	// The day is taken in GMT, so near local midnight it can differ from the local date.
	return getFileGMTDateString(new Date(milliSeconds));
}

/**
 * A null date returns null; a formatter exception returns "".
 */
public static String getFileGMTDateString(Date localDate) {
	String result = null;
	if (localDate == null) {
	} else {
		try {
			DateFormat df = new SimpleDateFormat(FILE_GMT_PATTERN);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			result = df.format(localDate);
		} catch (Exception e) {
			e.printStackTrace();
			result="";
		}
	}
	return result;
}

public static String getEmailDate(String gmtDateString) {
	String result = "";
	try {
		// Goes through getDateFromGMTString, fallback included, then formats as "dd/MM/yyyy, hh:mm
		// a" in local time; an unparseable input gives "".
		Date date=getDateFromGMTString(gmtDateString);
		SimpleDateFormat sdf = new SimpleDateFormat(EMAIL_DATE_PATTERN_dd_MM_yyyy_HH_mm_a,Locale.ENGLISH);
		result = date != null ? sdf.format(date) : "";
	} catch (Exception e) {
		e.printStackTrace();
		result="";
	}
	return result;
}

public static String getBackupChatDate(String gmtDateString) {
	String result = "";
	try {
		// Same reading as getEmailDate, but only the dd/MM/yyyy date is kept.
		Date date=getDateFromGMTString(gmtDateString);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy,Locale.ENGLISH);
		result = date != null ? sdf.format(date) : "";
	} catch (Exception e) {
		e.printStackTrace();
		result="";
	}
	return result;
}

public static String getCurrentChatDate() {
	String result = "";
	try {
		// Today as dd/MM/yyyy in the default zone and locale; an exception gives "".
		Date currentDate = Calendar.getInstance().getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy);
		result = simpleDateFormat.format(currentDate);
		if (result == null) {
			result = "";
		}
	} catch (Exception e) {
		e.printStackTrace();
		result = "";
	}
	return result;
}

// Converts a yyyy-MM-dd'T'HH:mm GMT last-seen date into a relative display string
public static String parseDateFormat_lastseen(String dateString) {

	// A null input returns ""; a parse failure returns the raw input.
	String result = "";
	if (dateString == null) {
	} else {
		// Reads the minute-precision GMT form; a failure falls back to the "MMM dd, yyyy;
		// HH:mm:ss" pattern.
		Date date = getContactLastseenDateFromGMTString(dateString);
		result = dateString;
		DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_MMM_dd_yyyy,
				Locale.ENGLISH);
		try {
			if (date == null)
				date = dateFormat.parse(dateString);
			dateString = dateFormat.format(date);
			date = dateFormat.parse(dateString);
			Date currentdate = new Date();
			String when = dateFormat.format(currentdate);

			long diffInMillisec = dateFormat.parse(when).getTime()
					- date.getTime();

			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

			long seconds = diffInSec % 60;
			diffInSec /= 60;
			long minutes = diffInSec % 60;
			diffInSec /= 60;
			long hours = diffInSec % 24;
			diffInSec /= 24;
			long days = diffInSec % 30;
			diffInSec /= 30;
			long months = diffInSec % 12;
			diffInSec /= 12;
			long year = diffInSec;

			result = String.valueOf(seconds);

			if (year > 0) {
				int length = dateString.lastIndexOf(":");
				dateString = dateString.substring(0, length);
				dateString = dateString.replace(";", " at ");
				result = dateString;
			}
			else if (months > 0) {
				int length = dateString.lastIndexOf(":");
				dateString = dateString.substring(0, length);
				dateString = dateString.replace(";", " at,");
				result = dateString;
			}
			else if (days > 1) {
				int length = dateString.lastIndexOf(":");
				dateString = dateString.substring(0, length);
				dateString = dateString.replace(";", " at,");
				result = dateString;
			}
			else if (days == 1) {
				int start = dateString.lastIndexOf(";");
				int end = dateString.lastIndexOf(":");
				result = "Yesterday at, "
						+ dateString.substring(start + 1, end);
			}
			else if (days > 0) {
				result = String.valueOf(days) + " days ago";
			}
			else if (hours > 0) {
				result = String.valueOf(hours) + " hours ago";
			} else {
				// Under one minute the text is "Just Now" instead of "0 minutes ago"; all other
				// labels match parseDateFormat.
				if(minutes==0){
					result = "Just Now";
				}else{
					result = String.valueOf(minutes) + " minutes ago";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return result;
}

/**
 * Reads the minute-precision GMT form; a failure returns null.
 */
public static Date getContactLastseenDateFromGMTString(String gmtDateString) {
	Date date = null;
	try {
		DateFormat df = new SimpleDateFormat(GMT_PATTERN);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		date = df.parse(gmtDateString);
	} catch (ParseException e) {
		e.printStackTrace();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return date;
}

public static String getChatMediaDate(String gmtDateString) {
	// Formats as "dd MMM yyyy" in local time; an unparseable input gives "".
	Date date=DateUtil.getDateFromGMTString(gmtDateString);
	SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
	return date != null ? sdf.format(date): "";
}

public static String parseEventDateFormat(String dateString) {
	if(dateString!=null){
		// The input has no separator between year and hour and is read as GMT. The "dd MMM" output
		// uses the default zone, so the day can shift near midnight. A failure returns the input.
		DateFormat sdf=new SimpleDateFormat("dd/MM/yyyyHH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date testDate = sdf.parse(dateString);
			SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
			return (formatter.format(testDate));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	return dateString;
}

	public static String parseEventYearFormat(String dateString) {
		if(dateString!=null){
			// Reads the same input form as parseEventDateFormat and outputs the year with a
			// 12-hour time in the default zone.
			DateFormat sdf=new SimpleDateFormat("dd/MM/yyyyHH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				Date testDate = sdf.parse(dateString);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy hh:mm a");
				return (formatter.format(testDate));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return dateString;
	}

	public static String parseEventTime(String timeString) {
		// The argument is returned unchanged for every input, null included.
		if(timeString!=null){
			DateFormat timefmt = new SimpleDateFormat("hh:mm aa",Locale.getDefault());
			timefmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		return timeString;
	}

	public static String parseEventDatetimeFormat(String startdate, String enddate) {
		String eventdate="";
		// A null or empty start date returns "".
		if(startdate!=null&&startdate.length()>0){

			SimpleDateFormat monthfmt = new SimpleDateFormat("MMM",Locale.getDefault());
			SimpleDateFormat datefmt = new SimpleDateFormat("dd",Locale.getDefault());
			SimpleDateFormat start_end_datefmt = new SimpleDateFormat("dd MMM, yyyy",Locale.getDefault());
			SimpleDateFormat start_datefmt = new SimpleDateFormat("dd MMM",Locale.getDefault());
			SimpleDateFormat timefmt = new SimpleDateFormat("hh:mm aa",Locale.getDefault());
			SimpleDateFormat yearfmt = new SimpleDateFormat("yyyy",Locale.getDefault());
			// Start and end both carry a zone offset; every parse first turns spaces into '+'.
			DateFormat df3 = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
			try {
				monthfmt.format(df3.parse(startdate.replace(" ","+")));
				// The start day of month is stored first. If a later step fails, for example a
				// null or unparseable end date, that "dd" text is what gets returned.
				String date = datefmt.format(df3.parse(startdate.replace(" ","+")));
				eventdate =   date;
				timefmt.format(df3.parse(startdate.replace(" ","+")));
				String sYear = yearfmt.format(df3.parse(startdate.replace(" ","+")));
				String sDate="";
				String eDate="";
				// Years are compared in the default zone. In the same year the result is "dd
				// MMM-dd MMM, yyyy"; across years both sides carry their year.
				if((yearfmt.format(df3.parse((enddate.replace(" ","+")))).equalsIgnoreCase(sYear)))
				{
					startdate.replace(" ","+");
					sDate=start_datefmt.format(df3.parse((startdate.replace(" ","+"))));
				}else
				{
					sDate=start_end_datefmt.format(df3.parse((startdate.replace(" ","+"))));
				}
				eDate=start_end_datefmt.format(df3.parse((enddate.replace(" ","+"))));
				eventdate =   sDate+"-"+eDate;

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return eventdate;
	}

	public static boolean compareChatDates(String dateString,String lastChatDate) {
		boolean result=false;
		// A null or empty value on either side returns false.
		if (dateString == null || TextUtils.isEmpty(dateString)) {
		}else if (lastChatDate == null|| TextUtils.isEmpty(lastChatDate)) {
		}else{
			try {
				// Both values are parsed in the default zone. Reformatting to "dd MMM yyyy" and
				// parsing back truncates each to local midnight, so equality means the same
				// calendar day: 09:00 and 11:30 PM of one day give true. If that truncation
				// throws, the full timestamps are compared instead.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
				SimpleDateFormat formatter1 = new SimpleDateFormat("dd MMM yyyy");
				Date date1 = formatter.parse(dateString);
				Date date2 = formatter.parse(lastChatDate);
				try {
					dateString = formatter1.format(date1);
					lastChatDate = formatter1.format(date2);
					date1 = formatter1.parse(dateString);
					date2 = formatter1.parse(lastChatDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(date2.equals(date1))
					result = true;
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static long getMilliSeconds(String dateString) {
		try{
			// Requires a non-empty string containing 'T'; anything else returns 0. No zone is set,
			// so the text is read as local time and the result differs from getUTCTimeInMilliSec
			// by the zone offset.
			if(dateString!=null && !TextUtils.isEmpty(dateString)&& dateString.contains("T")){
				SimpleDateFormat sdf = new SimpleDateFormat(GMT_PATTERN);
				Date date=sdf.parse(dateString);
				return date.getTime();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String parseMuteTime(String dateString) {
		String 	mDate = "";
		// A null input returns "". Non-numeric text returns null, because the result is set to
		// null before parsing.
		if(dateString==null){
		}else{
			mDate = null;
			try{
				DateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy,Locale.ENGLISH);
				DateFormat dateFormat2 = new SimpleDateFormat("MMM dd, hh:mm a",Locale.ENGLISH);
				DateFormat dateFormat3 = new SimpleDateFormat(MUTE_DATE_PATTERN_dd_MM_yyyy_HH_mm_a,Locale.ENGLISH);
				// The input is epoch milliseconds written as decimal text.
				long millisecond=Long.parseLong(dateString);
				Calendar calendar = Calendar.getInstance(); 
				calendar.setTimeInMillis(millisecond);
				Date mFinalDate=calendar.getTime();
				// The target and today are both truncated to local midnight through dd/MM/yyyy, so
				// the difference counts whole days ahead: 3 days is 259,200 s, giving days 3.
				String finaldate=dateFormat.format(mFinalDate);
				mFinalDate=dateFormat.parse(finaldate);
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);
				currentdate = dateFormat.parse(when);

				// Target minus now, so a future target is positive, which is the opposite order to
				// the "ago" methods.
				long diffInMillisec = mFinalDate.getTime()- currentdate.getTime();
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;

				mDate=String.valueOf(seconds);
				Calendar calendar2 = Calendar.getInstance(); 
				calendar2.setTimeInMillis(millisecond);
				mFinalDate=calendar2.getTime();
				// finaldate holds "dd/MM/yyyy, hh:mm a" for the target, and the branches cut it at
				// the last ','.
				finaldate=dateFormat3.format(mFinalDate);

				// A year or more ahead gives the date alone. Months give "dd/MM/yyyy at, hh:mm a",
				// days above one give "MMM dd, hh:mm a", one day gives the next-day label with the
				// time, and zero gives "Today,  hh:mm a".
				if (year > 0) {
					int start = finaldate.lastIndexOf(",");
					finaldate = finaldate.substring(0, start);
					mDate=finaldate;
				}else if (months > 0) {
					finaldate=finaldate.replace(",", " at,");
					mDate=finaldate;
				}else if (days > 1) {
					mDate=dateFormat2.format(mFinalDate);
				}else if (days == 1) {
					int end = finaldate.lastIndexOf(",");
					int length = finaldate.length();
					mDate="Tomarrow at, "+finaldate.substring(end + 1, length);
				}else if (days == 0) {
					int end = finaldate.lastIndexOf(",");
					int length = finaldate.length();
					mDate="Today, "+finaldate.substring(end + 1, length);
				}

				// Any non-empty label gets the "Until " prefix, as in "Until Today,  10:30 PM".
				if(mDate!=null && !TextUtils.isEmpty(mDate)){
					mDate="Until "+mDate;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDate;
	}

	public static String getLastSeenLikedDateString(Date date) {
		// Today's prefix is empty, so only the time shows. Yesterday gives "Yesterday 3:15 PM" and
		// older dates give "dd/MM/yyyy 3:15 PM".
		return date == null ? "" : getLikedDateString(date) + timeString(date);
	}
	public static String getLikedDateString(Date date) {
		String result = "";
		if (date == null) {
		}
		else {
			Date cur = new Date();
			String dateStr = dateString(date);
			String ystStr = getYesterdayDate();
			String currStr = dateString(cur);
			if (currStr.equals(dateStr)) {
				result = "";
			} else if (ystStr.equals(dateStr)) {
				result = "Yesterday ";
			} else {
				result = dateStr + " ";
			}
		}
		return result;
	}
	
	public static Date getTaskDateFromGMTString(String gmtDateString) {
		Date date = null;
		try {
			// Reads the minute-precision GMT form; a failure returns null.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = df.parse(gmtDateString);

			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			if (date != null) {
				// The yyyy-MM-dd round trip runs in the default zone, so the result is local
				// midnight of the local date. In zones ahead of GMT, a late GMT hour can land on
				// the next local day.
				date = dateFormat.parse(dateFormat.format(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static Date getTodayDate() {
		Date date;
		// Local midnight of today, through a yyyy-MM-dd round trip; if parsing fails, the
		// untruncated current time is used.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = df.format(c.getTime());
		// formattedDate have current date/time
		try {
			date = df.parse(formattedDate);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	public static String parseTodayDate(String dateString,Date date,String mDateFormat) {
		String result = "";
		// A null input returns ""; on failure the raw input comes back. A given date is used
		// directly, otherwise the string is parsed as "yyyy; MMM dd, hh:mm a".
		if (dateString == null) {
		} else {
			result = dateString;
			DateFormat dateFormat = new SimpleDateFormat("yyyy; MMM dd, hh:mm a",Locale.ENGLISH);
			try {
				if (date == null)
					date = dateFormat.parse(dateString);
				// The round trip truncates the date, and now, to whole minutes.
				dateString = dateFormat.format(date);
				date = dateFormat.parse(dateString);
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);
				
				long diffInMillisec = dateFormat.parse(when).getTime()- date.getTime();
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);
				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;
				
				result = String.valueOf(seconds);
				// Hours here are the remainder after whole days, so the "Today" text assumes a
				// same-day date, which the two callers in this class pass. Results are "Today,
				// hh:mm a", "25 minutes ago,  hh:mm a", or "Just now,  hh:mm a" under a minute.
				if (hours > 0) {
					int end = dateString.lastIndexOf(",");
					int length = dateString.length();
					result = "Today, "+dateString.substring(end + 1, length);
				} else if (minutes > 0) {
					int end = dateString.lastIndexOf(",");
					int length = dateString.length();
					result =  String.valueOf(minutes) + " minutes ago, "+dateString.substring(end + 1, length);
				} else {
					int end = dateString.lastIndexOf(",");
					int length = dateString.length();
					result = "Just now, "+dateString.substring(end + 1, length);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	public static String parseChatInfoDateFormat(String dateString,boolean isSent) {

		// A null input returns ""; a parse failure returns the raw input.
		String result = "";
		if (dateString == null) {
		} else {
			// toDate keeps the full minute-precision instant for display while date is truncated
			// to the day.
			Date date = getChatDateFromGMTString(dateString),toDate=date;
			result = dateString;
			DateFormat dateFormat1 = new SimpleDateFormat(DATE_PATTERN_MSG_INFO,Locale.ENGLISH);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				if (date == null)
					date = dateFormat.parse(dateString);
				// The yyyy-MM-dd round trip truncates both values to local midnight, so days
				// counts calendar days. A message at 11:50 PM with now at 12:10 AM gives days 1
				// and "Yesterday,  11:50 PM".
				String mdateString = dateFormat.format(date);
				date = dateFormat.parse(mdateString);
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);

				long diffInMillisec = dateFormat.parse(when).getTime()- date.getTime();
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;

				result = String.valueOf(seconds);

				// The display text switches to "yyyy; MMM dd, hh:mm a" for the branches below.
				if(toDate!=null){
					mdateString = dateFormat1.format(toDate);
				}
				
				// A year or more keeps the full text. Months, or days above one, keep the part
				// after the ';', " MMM dd, hh:mm a".
				if (year > 0) {
					result = mdateString;
				}
				else if (months > 0) {
					int start = mdateString.indexOf(";");
					int end = mdateString.length();
					mdateString = mdateString.substring(start+1, end);
					result = mdateString;
				}
				else if (days > 1) {
					int start = mdateString.indexOf(";");
					int end = mdateString.length();
					mdateString = mdateString.substring(start+1, end);
					result = mdateString;
				}
				else if (days == 1) {
					int end = mdateString.lastIndexOf(",");
					int length = mdateString.length();
					result = "Yesterday, "+mdateString.substring(end + 1, length);
				}
				else {
					// On the same day, a sent message gives "Today,  hh:mm a" and a received one
					// gets the relative text from parseTodayDate.
					if(isSent){
						int end = mdateString.lastIndexOf(",");
						int length = mdateString.length();
						result = "Today, "+mdateString.substring(end + 1, length);
					}else{
						result = DateUtil.parseTodayDate(dateString,toDate,DATE_PATTERN_MSG_INFO);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	// utcDate is expected as yyyy-MM-dd'T'HH:mm
	public static long getUTCTimeInMilliSec(String utcDate){
		// Reads the input in GMT; a ParseException gives 0, and other exceptions propagate to the
		// caller.
		long time=0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(GMT_PATTERN_12);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date mDate=sdf.parse(utcDate);
			time= mDate.getTime();
		}catch(ParseException e){
			e.printStackTrace();
		}
		return time;
	}

	public static long getCurrentUTCTimeInMilliSec(){
		long time=0;
		try{
			// Now is written at minute precision in GMT and parsed back, so the result is the
			// current instant rounded down to the minute: 37.5 s past the minute are dropped.
			String utcDate=DateUtil.getCurrentGMTDateTimeString();
			SimpleDateFormat sdf = new SimpleDateFormat(GMT_PATTERN_12);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date mDate=sdf.parse(utcDate);
			time= mDate.getTime();
		}catch(ParseException e){
			e.printStackTrace();
		}
		return time;
	}

	public static String getmTodayDate() {
		// Today as yyyy-MM-dd in the default zone; null only if an exception occurs.
		String formattedDate = null;
		try{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			formattedDate = df.format(c.getTime());
		}catch(Exception e){
			e.printStackTrace();
		}
		return formattedDate;
	}

	public static String parseWallDateFormat(String dateString) {

		// Uses the same calendar-day approach as parseChatInfoDateFormat, but the display text
		// uses "MMM dd, yyyy; HH:mm:ss" with the seconds cut off.
		String result = "";
		if (dateString == null) {
		} else {
			Date date = getMyWallDateFromGMTString(dateString),toDate=date;
			result = dateString;
			DateFormat dateFormat1 = new SimpleDateFormat(DATE_PATTERN_MMM_dd_yyyy,Locale.ENGLISH);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				if (date == null)
					date = dateFormat.parse(dateString);
				String mdateString = dateFormat.format(date);
				date = dateFormat.parse(mdateString);
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);

				long diffInMillisec = dateFormat.parse(when).getTime()- date.getTime();
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;

				result = String.valueOf(seconds);
				if(toDate!=null){
					mdateString=dateFormat1.format(toDate);
				}
				// A year or more gives "MMM dd, yyyy at HH:mm". Months, or days above one, use "
				// at,". One day gives "Yesterday at,  HH:mm", and the same day goes to
				// parseTodayDate.
				if (year > 0) {
					int length = mdateString.lastIndexOf(":");
					mdateString = mdateString.substring(0, length);
					mdateString = mdateString.replace(";", " at ");
					result = mdateString;
				}
				else if (months > 0) {
					int length = mdateString.lastIndexOf(":");
					mdateString = mdateString.substring(0, length);
					mdateString = mdateString.replace(";", " at,");
					result = mdateString;
				}
				else if (days > 1) {
					int length = mdateString.lastIndexOf(":");
					mdateString = mdateString.substring(0, length);
					mdateString = mdateString.replace(";", " at,");
					result = mdateString;
				}
				else if (days == 1) {
					int start = mdateString.lastIndexOf(";");
					int end = mdateString.lastIndexOf(":");
					result = "Yesterday at, "
							+ mdateString.substring(start + 1, end);
				}
				else {
					result = DateUtil.parseTodayDate(dateString,toDate,DATE_PATTERN_MMM_dd_yyyy);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String parseChatResetDateFormat(long milliSec) {

		// The millisecond value is formatted as "dd/MM/yyyy, hh:mm a" in local time. Days come
		// from the minute-truncated elapsed time, not from the calendar: 30 hours gives days 1 and
		// "Yesterday,  hh:mm a", while 50 hours gives days 2 and the full string.
		String mdateString = null;
		try {
			Date date=new Date();
			date.setTime(milliSec);
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, hh:mm a");
			mdateString = dateFormat.format(date);
			date = dateFormat.parse(mdateString);
			Date currentdate = new Date();
			String when = dateFormat.format(currentdate);

			long diffInMillisec = dateFormat.parse(when).getTime()- date.getTime();
			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

			long seconds1 = diffInSec % 60;
			diffInSec /= 60;
			long minutes = diffInSec % 60;
			diffInSec /= 60;
			long hours = diffInSec % 24;
			diffInSec /= 24;
			long days = diffInSec % 30;
			diffInSec /= 30;
			long months = diffInSec % 12;
			diffInSec /= 12;
			long year = diffInSec;

			if(date!=null){
				mdateString = dateFormat.format(date);
			}

			// Older dates keep the full date string
			if (year <= 0 && (months <= 0 && days <= 1)) {
				// Under 24 hours, and future times whose parts are zero or negative, give "Today,
				// hh:mm a".
				if (days == 1) {
					int end = mdateString.lastIndexOf(",");
					int length = mdateString.length();
					mdateString = "Yesterday, "+mdateString.substring(end + 1, length);
				}else{
					int end = mdateString.lastIndexOf(",");
					int length = mdateString.length();
					mdateString = "Today, "+mdateString.substring(end + 1, length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null.
			mdateString = null;
		}
		return mdateString;
	}

	public static String getBonusDate(String dateString) {
		String result = "";
		// A null input returns "", and an unparseable one is returned unchanged. The yyyy-MM-dd
		// input is read as local midnight and today is truncated the same way, so days counts
		// whole days.
		if (dateString == null) {
		} else {
			result = dateString;
			DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN_dd_MM_yyyy);
			try {
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);
				currentdate = dateFormat.parse(when);

				String dateString1 = dateString;
				Date date = dateFormat1.parse(dateString1);
				long diffInMillisec = currentdate.getTime()- date.getTime();
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;

				result = String.valueOf(seconds);

				if(date!=null){
					dateString = dateFormat.format(date);
				}
				// Two or more days, or any months or years, give the date as dd/MM/yyyy. One day
				// gives "Yesterday".
				if (year > 0) {
					result = dateString;
				}
				else if (months > 0) {
					result = dateString;
				}
				else if (days > 1) {
					result = dateString;
				}
				else if (days == 1) {
					result = "Yesterday";
				} 
				else {
					// Zero days, and future dates whose parts are zero or negative, give "Today".
					result = "Today";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String getCallDate(String gmtDateString) {
		String result = "";
		try {
			// Goes through getDateFromGMTString, fallback included; an unparseable input gives "".
			Date date=getDateFromGMTString(gmtDateString);
			SimpleDateFormat sdf = new SimpleDateFormat(CALL_DATE_PATTERN_dd_MM_yyyy_HH_mm_a,Locale.ENGLISH);
			result = date != null ? sdf.format(date) : "";
		} catch (Exception e) {
			e.printStackTrace();
			result="";
		}
		return result;
	}
	public static Date getCurrentcallDate() throws ParseException {
		String currentDate = "";
		SimpleDateFormat df3 = null;
		try {
			// Local midnight of today; a parse failure is thrown to the caller, as the signature
			// declares.
			df3 = new SimpleDateFormat("dd/MM/yyyy");
			currentDate = df3.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return df3.parse(currentDate);
	}
	
	public static String getlongtoago(String createdAt){

		new SimpleDateFormat(
				"E MMM dd HH:mm:ss Z yyyy");
		DateFormat dateFormatNeeded = new SimpleDateFormat("MM/dd/yyyy HH:MM:SS");

		// The legacy Date(String) parser reads createdAt, for example the text produced by
		// Date.toString(). Both times are then truncated to whole seconds.
		Date date = new Date(createdAt);
		dateFormatNeeded.format(date);

		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String crdate1=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(date);
		Calendar cal = Calendar.getInstance(); // creates calendar

		String currenttime=dateFormat.format(cal.getTime());
		Date CreatedAt = null;
		Date current = null;
		try {

			CreatedAt = dateFormat.parse(crdate1);
			current= dateFormat.parse(currenttime);

		}

		catch (ParseException e) {

			e.printStackTrace();
		}


		long diff = current.getTime() - CreatedAt.getTime();// result in millis

		// diffSeconds and diffDays are totals, while minutes and hours are remainders. 90 minutes
		// gives diffHours 1 and "1hr ago"; 2 days 3 h gives "2days ago " with no inner space and a
		// trailing space.
		long diffSeconds = diff / 1000;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		String time = null;

		if (diffDays > 0) {

			if (diffDays == 1) {

				time = diffDays + "day ago ";
			} else {

				time = diffDays + "days ago ";
			}
		} else {

			if (diffHours > 0) {

				if (diffHours == 1) {

					time = diffHours + "hr ago";
				} else {

					time = diffHours + "hrs ago";
				}
			} else {

				if (diffMinutes > 0) {

					if (diffMinutes == 1) {

						time = diffMinutes + "min ago";
					} else {

						time = diffMinutes + "mins ago";
					}
				} else {

					// A zero or negative difference leaves the result null.
					if (diffSeconds > 0) {

						time = diffSeconds + "secs ago";
					}

				}

			}

		}
		return time;

	}

	public static String getNotifBonusDate(String dateString) {
		String result = "";
		if (dateString == null) {
		} else {
			// A null input returns ""; on failure the input comes back. The input uses GMT_PATTERN
			// in GMT, while now is truncated to the minute through the notification pattern in the
			// default zone and locale.
			result = dateString;
			DateFormat dateFormat1 = new SimpleDateFormat(GMT_PATTERN, Locale.ENGLISH);
			SimpleDateFormat dateFormat = new SimpleDateFormat(NOTIF_DATE_PATTERN_dd_MM_yyyy_HH_mm_a);
			try {
				Date currentdate = new Date();
				String when = dateFormat.format(currentdate);
				currentdate = dateFormat.parse(when);

				String mdateString = dateString;
				dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date date = dateFormat1.parse(dateString);
				long diffInMillisec = currentdate.getTime()- date.getTime();
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

				long seconds = diffInSec % 60;
				diffInSec /= 60;
				long minutes = diffInSec % 60;
				diffInSec /= 60;
				long hours = diffInSec % 24;
				diffInSec /= 24;
				long days = diffInSec % 30;
				diffInSec /= 30;
				long months = diffInSec % 12;
				diffInSec /= 12;
				long year = diffInSec;

				// Total hours, not the remainder, drive the hour label.
				long diffHours = diffInMillisec / (60 * 60 * 1000);
				result = String.valueOf(seconds);
				
				// yes is the start of the current GMT day, previousDate is one day earlier, and
				// cDate is the start of the date's GMT day; equal values mean "GMT yesterday".
				SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd"); 
				yyyyMMdd.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date yes = new Date();
				String c1=yyyyMMdd.format(yes);
				yes = yyyyMMdd.parse(c1);
				Calendar cal1 = Calendar.getInstance();  
				cal1.setTime(yes); 
				cal1.add(Calendar.DAY_OF_YEAR, -1);  
				Date previousDate=cal1.getTime(); 
				
				Date cDate=yyyyMMdd.parse(yyyyMMdd.format(date));

				if(date!=null){
					mdateString = dateFormat.format(date);
				}
				// Two or more days, or any months or years, give the local "dd MMM yyyy  hh:mm a"
				// text. Otherwise, GMT yesterday gives "Yesterday at" with the local time. If now
				// is 01:00 GMT, a date 30 hours back lies two GMT days earlier and gets "30 hours
				// ago", while 45 minutes gives "45 minutes ago".
				if (year > 0) {
					result = mdateString;
				}
				else if (months > 0) {
					result = mdateString;
				}
				else if (days > 1) {
					result = mdateString;
				}
				else if (previousDate.equals(cDate)) {
					result = "Yesterday "+"at "+getChatScreenTimeString(dateString);
				}
				
				else if (diffHours > 0) {
					if(diffHours==1){
						result = diffHours+" hour ago";
					}else{
						result = diffHours+" hours ago";	
					}
				}
				else if (minutes > 0) {
					result = minutes+" minutes ago";
				}
				else if (seconds > 0) {
					result = seconds+" seconds ago";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String getMediaDateString(Date date) {
		// Joins the day prefix with the time, as in "Today at 3:15 PM", "Yesterday, 3:15 PM" or
		// "dd/MM/yyyy, 3:15 PM"; null gives "".
		return date == null ? "" : getMediaString(date) + timeString(date);
	}
	public static String getMediaString(Date date) {
		String result = "";
		if (date == null) {
		}
		else {
			Date cur = new Date();
			String dateStr = dateString(date);
			String ystStr = getYesterdayDate();
			String currStr = dateString(cur);
			if (currStr.equals(dateStr)) {
				result = "Today at ";
			}
			else if (ystStr.equals(dateStr)) {
				result = "Yesterday, ";
			}
			else {
				result = dateStr + ", ";
			}
		}
		return result;
	}
	
	public static boolean comparemChatDates(String dateString,String lastChatDate) {
		boolean result=false;
		// A null or empty value on either side returns false.
		if (dateString == null || TextUtils.isEmpty(dateString)) {
		}else if (lastChatDate == null|| TextUtils.isEmpty(lastChatDate)) {
		}else{
			try {
				// Compares the text before 'T', ignoring case, with no parsing or zone: the same
				// yyyy-MM-dd prefix gives true. A string without 'T' makes substring throw, and
				// that is caught as false.
				String s1=dateString.substring(0,dateString.indexOf("T"));
				String s2=lastChatDate.substring(0, lastChatDate.indexOf("T"));
				if(s1.equalsIgnoreCase(s2))
					result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean compareDates(String str1,String str2) {
		try {
			// Both values are parsed as local time. The result is true only when str1 is strictly
			// before str2; a null or empty str2, or any parse failure, gives false.
			if (str2 != null&&!TextUtils.isEmpty(str2)) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm");
				Date date1 = formatter.parse(str1);
				Date date2 = formatter.parse(str2);
				if (date1.compareTo(date2) < 0) {
					/*
					 * date1 is occurring before date2
					 */
					return true;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}
}
