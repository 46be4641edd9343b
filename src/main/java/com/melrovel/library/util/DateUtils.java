/*
 * Converts between the app's date strings, epoch milliseconds and countdown text. Parsing and
 * formatting build a fresh SimpleDateFormat on every call and fall back to 0 or to the input when
 * parsing fails. The two countdown formatters split a millisecond duration into fields and
 * zero-pad them into a static buffer, which each positive-duration call replaces before appending.
 * The methods after the alias section forward to the core ones, and isAfterOrSame swaps the
 * arguments of isGreater and negates its result.
 */
package com.melrovel.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Shared by both countdown formatters; each call with a positive duration assigns a new
     * StringBuilder here before appending, so no text carries over from an earlier call.
     */
    private static StringBuilder buffer;

    /**
     * yyyy-MM-dd HH:mm:ss 格式的字符串转毫秒时间
     */
    public static long parseTime(String time) {
        long timeStamp = 0;
        // Parses in the device's default time zone, so the same text gives different millis on
        // devices set to different zones.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            timeStamp = format.parse(time).getTime();
        } catch (ParseException e) {
            // Text that doesn't match the pattern, such as one without seconds, is logged and 0 is
            // returned, so callers can't tell a failure from the epoch itself.
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String nowString() {
        return String.valueOf(now());
    }

    /**
     * 格式化 ISO 日期字符串格式
     */
    public static String formatIsoDate(String isoDate) {
        if (StringUtils.isBlank(isoDate)) {
            return "";
        }
        // Needs the milliseconds and a zone offset for the Z letter; input lacking either fails
        // parsing and comes back unchanged, and blank input gives "". The result is printed in the
        // device's default zone.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            Date date = isoDateFormat.parse(isoDate);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (ParseException e) {
            return isoDate;
        }
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 时间转换成00天00:00:00的格式
     */
    public static String formatDaysHms(long durationMillis) {
        if (durationMillis <= 0) {
            return "0天\t00:00:00";
        }
        buffer = new StringBuilder();
        // Each field subtracts the larger units already taken. For example, 90061000 ms gives 1
        // day, 1 hour, 1 minute and 1 second, printed as "1天\t01:01:01". The day count is never
        // padded.
        long day = durationMillis / (24 * 60 * 60 * 1000);
        long hour = (durationMillis - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long minute = (durationMillis - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (durationMillis - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        buffer.append(day).append("天\t");
        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(hour).append(":");
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute).append(":");
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);
        return buffer.toString();
    }

    /**
     * 时间转换成00分00秒的格式
     */
    public static String formatMinutesSeconds(long durationMillis) {
        if (durationMillis <= 0) {
            return "00分00秒";
        }
        buffer = new StringBuilder();
        // Minutes are not capped at 59: 3725000 ms gives 62 minutes and 5 seconds, "62分05秒". A
        // positive duration under one second prints "00分00秒".
        long minute = durationMillis / (60 * 1000);
        long second = durationMillis % (60 * 1000) / 1000;
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
        buffer.append("分");
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);
        buffer.append("秒");
        return buffer.toString();
    }

    /**
     * 日期时间大小判断
     */
    public static boolean isGreater(long current, long other) {
        return current > other;
    }

    // Names the app's callers use for the methods above.

    public static long parseToMillis(String time) {
        return parseTime(time);
    }

    public static String formatDate(String isoDate) {
        return formatIsoDate(isoDate);
    }

    public static String formatDateTime(String isoDate) {
        return formatIsoDate(isoDate);
    }

    public static String getCurrentDate() {
        return nowString();
    }

    /**
     * Rush-sale countdowns: days and hours, minutes, seconds.
     */
    public static String formatCountdown(long durationMillis) {
        return formatDaysHms(durationMillis);
    }

    /**
     * Payment countdowns: minutes and seconds.
     */
    public static String formatCountDown(long durationMillis) {
        return formatMinutesSeconds(durationMillis);
    }

    public static boolean isAfterOrSame(long current, long other) {
        // True when current >= other, because it negates other > current.
        return !isGreater(other, current);
    }
}
