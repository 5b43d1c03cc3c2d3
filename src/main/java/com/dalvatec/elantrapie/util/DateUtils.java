/*
 * Produces compact yyyyMMdd strings for today and yesterday, and reformats strings that start with
 * yyyyMMdd for display. All methods share one lazily created Calendar, one SimpleDateFormat and
 * one StringBuilder. Each formatter clears the builder before appending and returns a new String.
 * getWeekdayName moves the shared calendar to the parsed date, and formatMonthDayWeek relies on
 * it.
 */
package com.dalvatec.elantrapie.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static Calendar calendar;
    private static StringBuilder builder;
    /**
     * Four-digit year, two-digit month and two-digit day with no separators, which is the layout
     * the formatters below expect as input.
     */
    private static SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");

    public static String getTodayString() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTime(new Date(System.currentTimeMillis()));
        // 取得当前是当月第几天
        int days = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, days);

        // The calendar holds the current local time, so this yields today's date as eight digits.
        return myFormat.format(new Date(calendar.getTimeInMillis()));
    }

    public static String getWeekdayName(String time) {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Parses the year from characters 0–3 and the month from 4–5, minus one because Calendar
        // months start at 0. The day runs from 6 to the end, so a string longer than eight
        // characters fails in parseInt. The time fields keep their earlier values, which does not
        // change the weekday.
        calendar.set(Integer.parseInt(time.substring(0, 4)),
                Integer.parseInt(time.substring(4, 6)) - 1,
                Integer.parseInt(time.substring(6)));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The empty slot 0 in the array lets
        // that value index it directly; for example, 2 gives 周一.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        final String[] WEEKDAY = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return WEEKDAY[weekDay];
    }

    public static String getYesterdayString() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Calendar is lenient by default, so day 1 minus one becomes day 0, which rolls over to
        // the last day of the previous month, and of the previous year in January.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        return myFormat.format(new Date(calendar.getTimeInMillis()));
    }

    public static String formatMonthDayWeek(String date) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        builder.delete(0, builder.length());
        // Only the first eight characters are parsed, so a trailing time is allowed. The output
        // keeps leading zeros, in the form MM月dd日 followed by the weekday in full-width brackets.
        builder.append(date.substring(4, 6)).append("月").append(date.substring(6, 8)).append("日").append("（").append(getWeekdayName(date.substring(0, 8))).append("）");
        return builder.toString();
    }

    public static String formatDateTime(String date) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        builder.delete(0, builder.length());
        // Expects yyyyMMdd followed by a suffix, for example yyyyMMddHH:mm becomes yyyy-MM-dd
        // HH:mm. Input shorter than eight characters throws StringIndexOutOfBoundsException.
        builder.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8)).append(" ").append(date.substring(8));
        return builder.toString();
    }

    public static String formatMonthDayTime(String date) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        builder.delete(0, builder.length());
        // Like formatDateTime but without the year; the suffix from index 8 follows after a space.
        builder.append(date.substring(4, 6)).append("-").append(date.substring(6, 8)).append(" ").append(date.substring(8));
        return builder.toString();
    }

    public static String formatDateDots(String date) {
        // This is the only formatter that guards short input: fewer than eight characters gives an
        // empty string instead of throwing. A null string still throws.
        if (date.length() < 8) {
            return "";
        }

        if (builder == null) {
            builder = new StringBuilder();
        }
        builder.delete(0, builder.length());
        // Everything from index 6 onward follows the second dot, so any trailing time stays
        // attached to the day.
        builder.append(date.substring(0, 4)).append(".").append(date.substring(4, 6)).append(".").append(date.substring(6));
        return builder.toString();
    }

    /**
     * 格式化时间为yyyy-MM-dd，后面直接接上第8位之后的内容
     *
     * @param date yyyyMMdd开头的时间字符串
     * @return 格式化后的字符串
     */
    public static String formatDateTimeCompact(String date) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        builder.delete(0, builder.length());
        // Same as formatDateTime, but with no space, so the suffix continues directly after the
        // day.
        builder.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8)).append(date.substring(8));
        return builder.toString();
    }
}
