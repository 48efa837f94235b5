/*
 * Formats, parses and adjusts dates for display and for a compact 14-digit device string. The
 * shared formatters use an English locale and the default time zone; the UTC methods clone a
 * formatter and change only the clone's zone. Calendar-based helpers work in the default zone to
 * truncate to midnight or roll a time forward to its next occurrence. Failed device parses yield
 * null, or -1 in the seconds variant.
 */
package com.lornerel.rest.util;

import android.os.Build;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/** Utility methods for date operations. */
public class DateUtils {

  public static final String DATE_FORMAT = "yyyy-MM-dd";
  public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  private static final SimpleDateFormat sNightlightDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
  private static final SimpleDateFormat sRDF = new SimpleDateFormat("EEE, LLL dd yy", Locale.ENGLISH);
  private static final SimpleDateFormat sTime = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
  private static final SimpleDateFormat sDTF = new SimpleDateFormat(DATETIME_FORMAT, Locale.ENGLISH);
  public static final SimpleDateFormat sDF = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

  private DateUtils() {}


  public static String readableDateFormat(final Date d) {
    return sRDF.format(d);
  }

  public static Date now() {
    return new Date(System.currentTimeMillis());
  }

  public static long nowInMillis() {
    return System.currentTimeMillis();
  }

  public static String dayFormat(final Date d) {
    return sDF.format(d);
  }

  public static String formatToNightlight(final Date d) {
    return sNightlightDate.format(d);
  }

  public static String formatToNightlightDST(final Date d) {
    final StringBuffer nightlightStr = new StringBuffer(formatToNightlight(d));
    final TimeZone timeZone = TimeZone.getDefault();
    // The suffix depends on the zone id prefix and on whether the zone has any DST savings at all,
    // not on whether DST is in effect now; any zone matching neither case gets N.
    if (timeZone.getID().startsWith("America/") && timeZone.getDSTSavings() > 0) {
      nightlightStr.append("U");
    } else if (timeZone.getID().startsWith("Europe/") && timeZone.getDSTSavings() > 0) {
      nightlightStr.append("E");
    } else {
      nightlightStr.append("N");
    }
    return nightlightStr.toString();
  }

  public static Date parseFromNightlight(final String dateStr) {
    try {
      return sNightlightDate.parse(dateStr);
    } catch (final ParseException e) {
      Timber.e(e, "Error parsing date from NightlightDevice");
    }
    return null;
  }

  public static Long parseSecondsFromEpochFromNightlight(final String dateStr) {
    final Date d = parseFromNightlight(dateStr);
    // Integer division drops the milliseconds, and -1 stands for a failed parse.
    return (d != null) ? d.getTime() / 1000 : -1L;
  }

  public static String formatTime(final Date d) {
    if (d == null) {
      // A null date gives an empty string here, while formatTimeFromUTC has no such check.
      return "";
    }
    return sTime.format(d);
  }

  public static String formatTimeFromUTC(final Date d) {
    //clone Date format and set tempTimeZone to UTC to get UTC timezone
    SimpleDateFormat tempDate = (SimpleDateFormat) sTime.clone();
    tempDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    return tempDate.format(d);
  }

  public static String toUTC(final Date d) {
    SimpleDateFormat tempDate = ((SimpleDateFormat)sNightlightDate.clone());
    tempDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    return tempDate.format(d);
  }

  public static String toLocalTime(final Date d) {
    // FULL style follows the default locale, unlike the fixed English patterns above.
    DateFormat tempDateFormat = DateFormat.getDateTimeInstance(
        DateFormat.FULL,
        DateFormat.FULL
    );
    tempDateFormat.setTimeZone(TimeZone.getDefault());
    return tempDateFormat.format(d);
  }

  public static Date getDate(final int year, final int month, final int day) {
    final Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    // Calendar months are zero-based (0 is January); the hour, minute and second stay those of the
    // current time.
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    return calendar.getTime();
  }

  public static int countDays(final Date d1, final Date d2) {
    long diff = d2.getTime() - d1.getTime();
    // toDays truncates toward zero: a 36-hour gap gives 1, and d1 after d2 gives a negative count.
    return (int) TimeUnit.MILLISECONDS.toDays(diff);
  }

  public static Date getDay(final Date d) {
    Calendar c = Calendar.getInstance();
    c.setTime(d);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.MILLISECOND, 0);
    // Truncates to local midnight of the same day.
    c.set(Calendar.HOUR_OF_DAY, 0);
    return c.getTime();
  }

  public static String formatSeconds(final long seconds) {
    long hours = TimeUnit.SECONDS.toHours(seconds);
    long remainMinutes = seconds - TimeUnit.HOURS.toSeconds(hours);
    long minutes = TimeUnit.SECONDS.toMinutes(remainMinutes);
    long remainingSeconds = remainMinutes - TimeUnit.MINUTES.toSeconds(minutes);
    // Example: 3725 gives hours 1, remaining 125, minutes 2, seconds 5, so "01:02:05"; hours are
    // not capped, so 90000 gives "25:00:00".
    return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
  }

  /**
   * Today at 7:00 local time, or tomorrow at 7:00 if that time has already passed.
   */
  public static Date getNearestSevenAM() {
    final Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 7);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    return getNearestDate(calendar.getTime());
  }

  public static Date getNearestDate(final Date d) {
    Date resultDate = d;
    Date currentDate = now();

    // Only one day is added, and the time of day is kept apart from seconds and milliseconds,
    // which are zeroed.
    if (currentDate.after(d)) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(d);
      calendar.add(Calendar.DAY_OF_YEAR, 1);
      calendar.set(Calendar.MILLISECOND, 0);
      calendar.set(Calendar.SECOND, 0);
      resultDate = calendar.getTime();
    }
    return resultDate;
  }

  public static long getMillisSinceEpoch(final Date date, @Nullable final String timeZoneId) {
    // API 26 and above use java.time; older versions fall back to Calendar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final ZoneId zoneId;

      if (timeZoneId == null) {
        zoneId = ZoneId.systemDefault();
      } else {
        // ZoneId.of throws for an unknown id, while TimeZone.getTimeZone on the older path falls
        // back to GMT.
        zoneId = ZoneId.of(timeZoneId);
      }

      return OffsetDateTime.ofInstant(date.toInstant(), zoneId).toInstant().toEpochMilli();
    }

    final TimeZone timeZone;

    if (timeZoneId != null) {
      timeZone = TimeZone.getTimeZone(timeZoneId);
    } else {
      timeZone = TimeZone.getDefault();
    }

    Calendar calendar = Calendar.getInstance(timeZone);
    calendar.setTime(date);
    return calendar.getTimeInMillis();
  }
}
