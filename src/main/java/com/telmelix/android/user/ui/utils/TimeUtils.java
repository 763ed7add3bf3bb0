/*
 * Parses and formats dates through one shared SimpleDateFormat, applying the requested Pattern
 * before each use. The GMT variants switch the formatter's time zone for one call and then put the
 * previous zone back. When parsing fails, the methods return a caller-supplied default instead of
 * throwing. A minute count between two dates is derived from their millisecond gap.
 */
package com.telmelix.android.user.ui.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final String DEFAULT_TIME = "----/--/-- --/--/--";

    public enum Pattern {
        PATTERN_SERVER("yyyy-MM-dd HH:mm:ss"),
        DEFAULT("MMM dd, yyyy HH:mm:ss");
        private String pattern;

        Pattern(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * Shared by every method here, with its pattern and zone changed per call, so each method
     * applies the pattern it needs rather than relying on the last one used. Its zone is the
     * device default unless a GMT variant is mid-call.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat(Pattern.DEFAULT.pattern, Locale.ENGLISH);

    /**
     * Returns -1 when the string cannot be parsed.
     */
    public static final long getMillis(String dateString, Pattern patter) {
        return getMillis(dateString, patter, -1);
    }

    public static final long getMillis(String dateString, Pattern patter, long defaultMillis) {
        final Date date = getDate(dateString, patter);
        return date != null ? date.getTime() : defaultMillis;
    }

    public static final Date getDate(String dateString, Pattern patter) {
        return getDate(dateString, patter, null);
    }

    public static final Date getDate(String dateString, Pattern patter, Date defaultDate) {
        return getDate(dateString, patter, defaultDate, false);
    }

    public static Date getDateAsGmt(String dateString, Pattern patter) {
        return getDate(dateString, patter, null, true);
    }

    /**
     * The original zone is captured before the try so the finally block restores it even when
     * parsing throws. Only ParseException is caught, and it leaves result at defaultDate.
     */
    private static final Date getDate(String dateString, Pattern patter, Date defaultDate, boolean gmt) {
        SDF.applyPattern(patter.pattern);

        Date result = defaultDate;

        final TimeZone sdfTimeZone = SDF.getTimeZone();
        try {
            if (gmt) {
                SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            result = SDF.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (gmt) {
                SDF.setTimeZone(sdfTimeZone);
            }
        }

        return result;
    }

    public static String getMillisAsText(long millis, Pattern patter) {
        SDF.applyPattern(patter.pattern);

        // A Long of millis is accepted directly by format(Object) and formatted in the formatter's
        // current zone.
        return SDF.format(millis);
    }

    public static String getMillisAsGmtText(long millis, Pattern patter) {
        final TimeZone timeZone = SDF.getTimeZone();
        SDF.setTimeZone(TimeZone.getTimeZone("GMT"));

        final String millisAsText = getMillisAsText(millis, patter);

        SDF.setTimeZone(timeZone);

        return millisAsText;
    }

    public static String getDateAsText(Date date, Pattern patter) {
        if (date == null) {
            return "";
        }

        SDF.applyPattern(patter.pattern);

        return SDF.format(date);
    }

    public static String getDateAsGmtText(Date date, Pattern patter) {
        final TimeZone timeZone = SDF.getTimeZone();
        SDF.setTimeZone(TimeZone.getTimeZone("GMT"));

        final String dateAsText = getDateAsText(date, patter);

        SDF.setTimeZone(timeZone);

        return dateAsText;
    }

    public static long getDateDiffInMinutes(String date1, String date2) {

        // An unparseable string stands for the current time, so the result then measures against
        // now.
        Date d1 = getDate(date1, Pattern.DEFAULT, Calendar.getInstance().getTime());
        Date d2 = getDate(date2, Pattern.DEFAULT, Calendar.getInstance().getTime());

        return getDateDiffInMinutes(d1, d2);
    }

    /**
     * Either date null gives 0, the same as equal times. The gap is split into days, hours,
     * minutes and seconds and summed back as minutes. Because seconds stays under 60 in magnitude,
     * seconds/60 is always 0, so the result is the gap truncated toward zero to whole minutes.
     * Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, giving 1440 + 60 + 1 = 1501.
     * If d2 is before d1, the count is negative.
     */
    public static long getDateDiffInMinutes(Date d1, Date d2) {

        if (d1 == null) {
            return 0;
        }

        if (d2 == null) {
            return 0;
        }

        long diff = d2.getTime() - d1.getTime();

        long days = diff / (24 * 60 * 60 * 1000);
        diff -= days * (24 * 60 * 60 * 1000);
        long hours = diff / (60 * 60 * 1000);
        diff -= hours * (60 * 60 * 1000);
        long minutes = diff / (60 * 1000);
        diff -= minutes * (60 * 1000);
        long seconds = diff / 1000;

        long diffInMins = 0;
        diffInMins += (24 * 60 * days);
        diffInMins += (60 * hours);
        diffInMins += minutes;
        diffInMins += (seconds / 60);

        return diffInMins;
    }

    public static String getCurrentTimeAsText() {
        return getCurrentTimeAsText(Pattern.DEFAULT);
    }

    public static String getCurrentTimeAsText(Pattern patter) {
        return getMillisAsText(System.currentTimeMillis(), patter);
    }

    /**
     * Server timestamps are read as GMT and shown in the device zone with the DEFAULT pattern. An
     * unparseable value gives a null date, which getDateAsText turns into an empty string.
     */
    public static String getTimeInFormat(String createdAt) {
        if (!TextUtils.isEmpty(createdAt))
            return getDateAsText(getDateAsGmt(createdAt, Pattern.PATTERN_SERVER), Pattern.DEFAULT);
        return "";
    }

    /**
     * Current time in GMT, formatted with the server pattern.
     */
    public static String getDeviceTimeInGMT() {
        return getMillisAsGmtText(System.currentTimeMillis(), Pattern.PATTERN_SERVER);
    }
}
