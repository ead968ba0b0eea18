/*
 * Formatting and arithmetic helpers for times held as seconds or epoch milliseconds. Several
 * methods split a seconds count into hours, minutes and seconds with division and modulo and
 * zero-pad them, wrapping hours at 24; the epoch-millisecond formatters use Calendar in the device
 * time zone, and isCheckDay keeps the last seen weekday in AppConfig settings.
 */
package com.bravofen.guardware.sdk.utils;

import android.text.format.DateFormat;

import com.bravofen.guardware.config.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {


    /**
     * Subtracts the seconds since local midnight: a target of 36000 at 09:30:00 gives 1800, and a
     * target already passed gives a negative result.
     */
    public static Long getRemainingTimeCalculate(long remainingTime) {
        Calendar cal = Calendar.getInstance();
        long localTime = (cal.get(Calendar.HOUR_OF_DAY) * 3600) + (cal.get(Calendar.MINUTE) * 60) + (cal.get(Calendar.SECOND));
        return (remainingTime - localTime);
    }


    /**
     * 3725 seconds gives 01:02:05; whole days are dropped, so 90000 gives 01:00:00.
     */
    public static String getRemainingTime(long remainingTime) {
        long sec = remainingTime % 60;
        long min = (remainingTime / 60) % 60;
        long hour = (remainingTime / 60 / 60) % 24;

        return String.format("%02d:%02d:%02d", hour, min, sec);
    }


    /**
     * The modulo arithmetic ignores time zones, so an epoch-second value yields the UTC time of
     * day.
     */
    public static String getHourMinuteSecond(long unixSecond) {

        long sec = unixSecond % 60;
        long min = (unixSecond / 60) % 60;
        long hour = (unixSecond / 60 / 60) % 24;

        return String.format("%02d:%02d:%02d", hour, min, sec);
    }



    public static String getHourMinute(long unixSecond) {

        long sec = unixSecond % 60;
        long min = (unixSecond / 60) % 60;
        long hour = (unixSecond / 60 / 60) % 24;

        return String.format("%02d:%02d", hour, min);
    }

    /**
     * startDateMillis is subtracted from currentTimeMillis, so it must be in epoch milliseconds.
     * Hours wrap at 24.
     */
    public static String getChronometer(long startDateMillis) {
        long milliseconds = System.currentTimeMillis() - startDateMillis;

        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
        long sec = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / 60 / 60) % 24;

        return String.format("%02d:%02d:%02d", hour, minute, sec);
    }

    /**
     * Minutes wrap at 60 with no hour field: 3661000 ms elapsed shows 01:01.
     */
    public static String getChronometerMS(long startDateMillis) {
        long milliseconds = System.currentTimeMillis() - startDateMillis;

        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
        long sec = seconds % 60;
        long minute = (seconds / 60) % 60;

        return String.format("%02d:%02d", minute, sec);
    }

    /**
     * Both arguments are in seconds and the difference is truncated to whole minutes, so 0 and
     * 5430 give 01:30.
     */
    public static String getBetweenTimeHM(long startTime, long endTime) {
        long totalMinutes = (endTime - startTime) / 60;

        long min = totalMinutes % 60;
        long hour = (totalMinutes / 60) % 24;

        return String.format("%02d:%02d", hour, min);
    }

    public static String getTimeHM(long startTime) {
        long totalMinutes = (startTime) / 60;

        long min = totalMinutes % 60;
        long hour = (totalMinutes / 60) % 24;

        return String.format("%02d:%02d", hour, min);
    }

    /**
     * Returns the elapsed minutes modulo one day: 90000 seconds apart is 1500 minutes, and after
     * hours wrap at 24 the result is 60.
     */
    public static long getBetweenTimeMinute(long startTime, long endTime) {
        long totalMinutes = (endTime - startTime) / 60;

        long min = totalMinutes % 60;
        long hour = (totalMinutes / 60) % 24;


        return min + (hour * 60);
    }

    /**
     * Takes epoch milliseconds and formats them in the device's default time zone.
     */
    public static String getTimeHMS(long ms) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(ms);
        return DateFormat.format("HH.mm.ss", calendar).toString();
    }

    public static String getTimeDMY(long ms) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(ms);
        return DateFormat.format("dd.MM.yyyy", calendar).toString();
    }



    public static String setFormatTime(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d", hour)
                + ":" + String.format(Locale.getDefault(), "%02d", minute);
    }

    public static String setFormatDate(int day, int month, int year) {
        return String.format(Locale.getDefault(), "%02d", day)
                + "." + String.format(Locale.getDefault(), "%02d", month)
                + "." + year;
    }

    /**
     * Date and time are joined with no separator to fit the pattern, dd.MM.yyyy directly followed
     * by HH:mm, and parsed in the default time zone. On a parse error the current time is returned
     * instead.
     */
    public static String getDateTimeToTimestamp(String date, String time) {
        LogUtil.e("DATE:: " + date + time);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyyHH:mm");
        try {
            Date startDate = sdf.parse(date + time);
            return String.valueOf(startDate.getTime());
        } catch (ParseException e) {
            LogUtil.e("Exception: " + e.getLocalizedMessage());
            return String.valueOf(System.currentTimeMillis());
        }

    }

    /**
     * Returns true on the first call on a new weekday and stores that weekday, so later calls the
     * same day return false. Only weekday numbers are compared, not full dates.
     */
    public static boolean isCheckDay() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        if (AppConfig.getInstance().getSettings().getInt("OLD_DAY") == day) {
            return false;
        }
        AppConfig.getInstance().getSettings().putInt("OLD_DAY", day);
        return true;
    }
}
