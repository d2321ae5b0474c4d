/*
 * Holds shared date formats and turns dates into localized relative-time strings. The string and
 * millisecond entry points turn their input into a Date and call formatTimeAgo. formatTimeAgo
 * checks units from years down to seconds and returns the first one that reaches its threshold,
 * using string resources.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;

import talravex.jan.nauc.sa.html5.R;

public class DateUtils {

    private static final String tag = DateUtils.class.getSimpleName();

    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances must not be used from
     * several threads at once.
     */
    public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    public static final SimpleDateFormat isoDateTimeFormatFallback = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

    public static final SimpleDateFormat sqlDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    public static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd.MM", Locale.US);
    public static final SimpleDateFormat shortDayMonthFormat = new SimpleDateFormat("d.M", Locale.US);
    public static final SimpleDateFormat timeDateFormat = new SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.US);

    static {
        // Only the two ISO formats are set to UTC; the rest use the device's default time zone.
        isoDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoDateTimeFormatFallback.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String formatTimeAgoMillis(Context context, long timeMillis) {
        return formatTimeAgo(context, new Date(timeMillis));
    }

    public static String formatTimeAgoString(Context context, String timeString) {
        if (TextUtils.isEmpty(timeString)) {
            return null;
        }
        Date date;

        // Tries the ISO format, then the SQL format; if both fail, the current time is used, which
        // later formats as "now".
        try {
            date = isoDateTimeFormat.parse(timeString);
        } catch (Throwable t) {
            try {

                date = sqlDateTimeFormat.parse(timeString);
            } catch (Exception e) {
                date = new Date();
                e.printStackTrace();

            }
        }

        return formatTimeAgo(context, date);
    }

    public static String formatDayMonth(long timeMillis) {
        try {
            Date date = new Date(timeMillis);
            return dayMonthFormat.format(date);
        } catch (Throwable t) {
            try {
                Date date = new Date(timeMillis);
                return dayMonthFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, t.getMessage());
                return null;
            }
        }
    }

    public static String formatTimeAgo(Context context, Date date) {
        DateTime now = new DateTime();
        // A future date is clamped to the present so that every difference below is zero or more.
        DateTime then = new DateTime(date.after(new Date()) ? new Date() : date);
        int years = Years.yearsBetween(then, now).getYears();

        // Larger units win: 45 days gives 0 years and 1 month, so the singular month string is
        // returned.
        if (years >= 2) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.date_timeago_years), years);
        } else if (years >= 1) {
            return context.getResources().getString(R.string.date_timeago_year);
        }

        int months = Months.monthsBetween(then, now).getMonths();

        if (months >= 2) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.date_timeago_months), months);
        } else if (months >= 1) {
            return context.getResources().getString(R.string.date_timeago_month);
        }

        int weeks = Weeks.weeksBetween(then, now).getWeeks();

        if (weeks >= 2) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.date_timeago_weeks), weeks);
        } else if (weeks >= 1) {
            return context.getResources().getString(R.string.date_timeago_week);
        }

        int days = Days.daysBetween(then, now).getDays();

        // Unlike weeks, months and years, the day, hour and minute singulars need exactly 1; 0
        // falls through to the next smaller unit.
        if (days >= 2) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.date_timeago_days), days);
        } else if (days == 1) {
            return context.getResources().getString(R.string.date_timeago_day);
        }

        int hours = Hours.hoursBetween(then, now).getHours();

        if (hours >= 2) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.date_timeago_hours), hours);
        } else if (hours == 1) {
            return context.getResources().getString(R.string.date_timeago_hour);
        }

        int minutes = Minutes.minutesBetween(then, now).getMinutes();

        if (minutes >= 2) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.date_timeago_minutes), minutes);
        } else if (minutes == 1) {
            return context.getResources().getString(R.string.date_timeago_minute);
        }

        int seconds = Seconds.secondsBetween(then, now).getSeconds();

        // Differences under three seconds give the "now" string.
        if (seconds >= 3) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.date_timeago_seconds), seconds);
        } else {
            return context.getResources().getString(R.string.date_timeago_now);
        }
    }
}
