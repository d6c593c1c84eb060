/*
 * Date and time helpers reached through one lazily created shared instance. Most methods build a
 * new Calendar or SimpleDateFormat per call in the default time zone and locale. A few share the
 * instance formatters for yyyy-MM-dd and MM/dd/yyyy text. getOffectDay counts calendar days,
 * getOffectHour and getOffectMinutes build on it, and compartDate and formatDateStr2Desc use that
 * chain. Failures are mostly caught and come back as null, -1, "错误" or the unchanged input.
 */
package com.ralbetec.android.analysis.sharjah.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期相关工具类
 */

public class DateUtil {
    /**
     * Set once by getInstance and reused by every caller.
     */
    private static DateUtil dateUtil = null;
    /**
     * Shared by getCurrentMonday, getPreviousSunday, getDateFromString and the month and year
     * bound methods.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Used by the defer methods and forthWeekTime, so they return month/day/year text.
     */
    public SimpleDateFormat dateSolidusFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * 时间格式：年-月-日 时:分:秒
     */
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss" ;
    /**
     * 时间格式：年-月-日 时:分
     */
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm" ;

    /**
     * 时间格式：年-月-日
     */
    public static final String dateFormatYMD = "yyyy-MM-dd" ;

    /**
     * 时间格式：月/日
     */
    public static final String dateFormatMD = "MM/dd" ;

    /**
     *时间格式: 月/日/年
     */
    public static final String dateFormatMDY = "MM/dd/yyyy" ;

    /**
     * 时间格式：年-月
     */
    public static final String dateFormatYM = "yyyy-MM" ;

    /**
     * 时间格式：时:分:秒
     */
    public static final String dateFormatHMS = "HH:mm:ss" ;

    /**
     * 时间格式：时:分
     */
    public static final String dateFormatHM = "HH:mm" ;

    /**
     * AM:上午
     */
    public static final String AM = "AM";

    /**
     * PM:下午
     */
    public static final String PM = "PM";

    /**
     * Each thread gets its own formatter, because a SimpleDateFormat keeps mutable state while it
     * parses or formats; initialValue runs on a thread's first get.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * The per-thread yyyy-MM-dd parser that toDate reads.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat( "yyyy-MM-dd");
        }
    };

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        // The instance is created lazily; the second null check under the class lock keeps two
        // racing threads from each making one.
        if (dateUtil == null) {
            synchronized (DateUtil.class) {
                if (dateUtil == null) {
                    dateUtil = new DateUtil();
                }
            }
        }
        return dateUtil;
    }

    /**
     * 比较日期，判断时间是否超前
     */
    public boolean compartDate(String date1, String date2) {
        // Both strings are parsed as yyyy-MM-dd, and day is date1 minus date2 in calendar days.
        // The result is true when date1 is on or before date2, and false when it is later or
        // either string fails to parse. Day 10 against day 8 of one month gives day = 2, so false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        boolean falg = true;
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(date2));
            c2.setTime(df.parse(date1));
            int day = getOffectDay(c2.getTimeInMillis(), c1.getTimeInMillis());

            if (day > 0) {
                falg = false;
            }

        } catch (Exception e) {
            falg = false;
        }

        return falg;
    }

    /**
     * 向后延指定月数
     */
    public String deferMonthTime(int num) {
        Calendar c = Calendar.getInstance();
        // Adding months carries past December into the next year, e.g. month 11 plus 3 gives
        // month 2 of the following year, and keeps the day within the target month.
        c.add(Calendar.MONTH, num);
        Date date = c.getTime();
        String dateString = dateSolidusFormat.format(date);
        return dateString;
    }

    /**
     * 向后延一周
     */
    public String deferWeekTime() {
        Calendar c = Calendar.getInstance();
        // The calendar is lenient, so the overflow carries into the next month: day 28 of a 31-day
        // month becomes 35, which is day 4 of the following month.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 7);
        Date date = c.getTime();
        String dateString = dateSolidusFormat.format(date);
        return dateString;
    }

    /**
     * 向后延一年
     */
    public String deferYearTime() {
        Calendar c = Calendar.getInstance();
        // Setting the year keeps month and day, so the 29th of February normalizes to the 1st of
        // March in a non-leap year.
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
        Date date = c.getTime();
        String dateString = dateSolidusFormat.format(date);
        return dateString;
    }

    public String formatDateStr2Desc(String time, String format) {
        // Starts as the input, so unparseable text comes back unchanged from the empty catch.
        String result = time;
        DateFormat df = new SimpleDateFormat(format);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c2.setTime(df.parse(time));
            c1.setTime(new Date());
            // day is today minus the target in calendar days, so a positive value is the past and
            // a negative one the future.
            int day = getOffectDay(c1.getTimeInMillis(), c2.getTimeInMillis());
            // Worked values: 1 gives 昨天, 2 gives 前天 and 5 gives "5天前"; -1 gives 明天, -2 gives 后天
            // and -4 gives "4天后".
            if (day > 0) {
                if (day == 2) {
                    result = "前天";
                } else if (day > 2) {
                    result = day + "天前";
                } else {
                    result = "昨天";
                }

            } else if (day < 0) {
                if (day == -1) {
                    result = "明天";
                } else if (day == -2) {
                    result = "后天";
                } else {
                    result = Math.abs(day) + "天后";
                }
            } else {
                // The day term is zero here, so this is the difference of hour-of-day fields. Now
                // 15:10 against 13:50 gives 2 and "2小时前", although only 80 minutes passed.
                int hour = getOffectHour(c1.getTimeInMillis(), c2.getTimeInMillis());
                if (hour > 0) {
                    result = hour + "小时前";
                } else if (hour < 0) {
                    result = Math.abs(hour) + "小时后";
                } else {
                    // Reached only within the same clock hour; an equal minute gives 刚刚.
                    int mi = getOffectMinutes(c1.getTimeInMillis(), c2.getTimeInMillis());
                    if (mi > 0) {
                        result = mi + "分钟前";
                    } else if (mi < 0) {
                        result = Math.abs(mi) + "分钟后";
                    } else {
                        result = "刚刚";
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public String forthWeekTime() {
        Calendar c = Calendar.getInstance();
        // A negative day rolls back into the previous month. Day 3 minus 7 is -4: day 0 is the
        // last day of the prior month, so after a 30-day month this is the 26th.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 7);
        Date date = c.getTime();
        String dateString = dateSolidusFormat.format(date);
        return dateString;
    }

    @SuppressLint("SimpleDateFormat")
    public int getCurrentData() {
        // The yyyyMMdd text parses as year * 10000 + month * 100 + day, so these integers order
        // like the dates they stand for.
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        int data = Integer.parseInt(formatDay.format(date));
        return data;
    }

    public String getCurrentDate(String format) {

        String result = null;
        try {
            // An invalid pattern throws here; the exception is printed and null is returned.
            SimpleDateFormat sdf = new SimpleDateFormat(format);// 小写的mm表示的是分钟
            Calendar c = new GregorianCalendar();
            result = sdf.format(c.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据当前日期获得指定日期的字符串
     *
     * @param format          日期格式
     * @param calendarDefine  定义修改日期类型
     * @param calendarCommand 修改日期
     * @return 字符类型日期
     */
    public String getCurrentDateByOffset(String format, int calendarDefine, int calendarCommand) {
        String result = null;
        try {
            DateFormat sdf = new SimpleDateFormat(format);
            Calendar c = new GregorianCalendar();
            // calendarDefine is a Calendar field constant and calendarCommand the amount. For
            // example, Calendar.DATE with -1 gives yesterday, and add carries into larger fields.
            c.add(calendarDefine, calendarCommand);
            result = sdf.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getCurrentMonday() {
        // getMondayPlus is zero or negative, so this moves back to the Monday that starts the
        // current Monday-to-Sunday week; a Sunday goes back 6 days.
        int mondayPlus = this.getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(Calendar.DATE, mondayPlus);
        Date monday = currentDate.getTime();
        String preMonday = dateFormat.format(monday);
        return preMonday;
    }

    public int getCurrentMonthDay() {
        Calendar a = Calendar.getInstance();
        return a.get(Calendar.DATE);
    }

    public String getCurrentTime(String format) {
        Date date = new Date();
        // Uses the default locale, so text fields such as month names follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 按指定格式解析日期字符串
     *
     * @return 解析失败时返回 null
     */

    public Date getDateByFormat(String date, String format) {
        // Returns null on a ParseException. getFirstTimeOfDay, getLastTimeOfDay, getTimeQuantum
        // and getWeekDayFromDate all call methods on what comes back.
        DateFormat tDateFormat = new SimpleDateFormat(format);
        Date tDate = null;
        try {
            tDate = tDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tDate;

    }

    /**
     * 根据指定日期获得偏移日期
     *
     * @param date            当前日期
     * @param calendarDefine  定义修改日期类型
     * @param calendarCommand 修改日期
     */
    public Date getDateByOffset(Date date, int calendarDefine, int calendarCommand) {
        // Starts at the current time. Any exception is printed, and the calendar's value at that
        // point is returned.
        Calendar mCalendar = new GregorianCalendar();
        try {
            mCalendar.setTime(date);
            mCalendar.add(calendarDefine, calendarCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCalendar.getTime();
    }

    @SuppressLint("SimpleDateFormat")
    public Date getDateFromString(int year, int month) {
        // Zero-pads the month, so 3 becomes "03" while 12 stays as it is. The day is fixed to the
        // 1st, and the result is null if parsing fails.
        String date = year + "-" + (month > 9 ? month : "0" + month) + "-" + "01";
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * 当前月的第一天，即月初
     */
    public String getFirstDayOfMonth(String format) {
        String str = null;
        try {
            Calendar lastDate = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            lastDate.set(Calendar.DATE, 1);// 设为当前月的1号

            // Only the day changes, so the time of day in the output is the current one.
            str = sdf.format(lastDate.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public String getFirstDayOfWeek(String format) {
        // The Monday that starts the current week.
        return getDayOfWeek(format, Calendar.MONDAY);
    }

    /**
     * 一天的开始时间
     */
    public long getFirstTimeOfDay() {
        try {
            // Today's date is formatted, joined with midnight and parsed again. A null from
            // getDateByFormat raises a NullPointerException here, which the catch turns into -1.
            Date date = getDateByFormat(getCurrentDate(dateFormatYMD) + " 00:00:00", dateFormatYMDHMS);
            return date.getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取当前的小时值
     */
    public int getHour() {
        Calendar a = Calendar.getInstance();
        return a.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 当前月的最后一天，即月末
     */
    public String getLastDayOfMonth(String format) {
        // roll, unlike add, never changes the month, so rolling back from the 1st lands on the
        // month's last day: 30 in a 30-day month.
        String str = null;
        try {
            Calendar lastDate = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            lastDate.set(Calendar.DATE, 1);// 设为当前月的1号
            lastDate.roll(Calendar.DATE, -1);// 在当月内回滚到最后一天

            str = sdf.format(lastDate.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public String getLastDayOfWeek(String format) {
        // The Sunday that ends the current Monday-based week.
        return getDayOfWeek(format, Calendar.SUNDAY);
    }

    /**
     * 一天的结束时间
     */
    public long getLastTimeOfDay() {
        try {
            // Lenient parsing reads hour 24 as 00:00 of the next day, so the value is the first
            // millisecond of tomorrow; on failure the result is -1.
            Date date = getDateByFormat(getCurrentDate(dateFormatYMD) + " 24:00:00", dateFormatYMDHMS);
            return date.getTime();
        } catch (Exception e) {
            return -1;
        }

    }

    public String getMaxMonthDate(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            // Input must be yyyy-MM-dd text. The day is moved to that month's actual maximum, so a
            // leap-year February gives the 29th; the result is null if parsing fails.
            date = dateFormat.parse(dateStr);
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String day_month = dateFormat.format(calendar.getTime());
            return day_month;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getMaxYearDate() {
        Calendar calendar = Calendar.getInstance();
        // Numeric fields accept any number of digits, so "-12-1" parses. getMaxMonthDate turns it
        // into December 31, and the round trip below reformats that with padding.
        String dateStr1 = calendar.get(Calendar.YEAR) + "-12-1";
        String maxDate = getMaxMonthDate(dateStr1);
        try {
            Date date = dateFormat.parse(maxDate);
            maxDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            maxDate = null;
        }
        return maxDate;
    }

    public String getMinMonthDate(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = dateFormat.parse(dateStr);
            calendar.setTime(date);
            // The actual minimum day of a Gregorian month is 1, so this is the first of the month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            String day_month = dateFormat.format(calendar.getTime());
            return day_month;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getMinYearDate() {
        Calendar calendar = Calendar.getInstance();
        // "-1-1" parses leniently, and formatting it again gives the padded "-01-01" form.
        String dateStr1 = calendar.get(Calendar.YEAR) + "-1-1";
        Date date = null;
        try {
            date = dateFormat.parse(dateStr1);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return dateFormat.format(date);
    }

    /**
     * 获取当前分钟值
     */
    public int getMinute() {
        Calendar a = Calendar.getInstance();
        return a.get(Calendar.MINUTE);
    }

    public int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        // Sunday counts as the end of the week, so it goes back 6 days. Any other day gives 2 -
        // dayOfWeek, so Wednesday (4) gives -2.
        if (dayOfWeek == 1) {
            return -6;
        } else {
            return 2 - dayOfWeek;
        }
    }

    /**
     * 获取当前月
     */
    public int getMonth() {
        // Calendar.MONTH starts at 0, so this returns 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // With the day at 1, the day-of-month carried over from today cannot push a short month
        // into the next one, for example today being the 31st with month 2 requested.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month - 1);

        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Counts calendar days from end to start, not elapsed time: 23:59 and 00:01 of the next day
     * differ by 1. Day-of-year numbers are compared, with a year-length correction when the years
     * differ.
     */
    public int getOffectDay(long start, long end) {
        Calendar cal1;
        Calendar cal2;
        int days = 0;

        cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(start);

        cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(end);

        int Y1 = cal1.get(Calendar.YEAR);
        int Y2 = cal2.get(Calendar.YEAR);

        int D1 = cal1.get(Calendar.DAY_OF_YEAR);
        int D2 = cal2.get(Calendar.DAY_OF_YEAR);
        int offectYear = Y1 - Y2;
        if (offectYear > 0) {

            // Start in the later year: start on day 2 and end on day 365 of a 365-day year give (2
            // - 365) + 365 = 2.
            days = (D1 - D2) + cal2.getActualMaximum(Calendar.DAY_OF_YEAR);
        } else if (offectYear < 0) {
            days = (D1 - D2) - cal1.getActualMaximum(Calendar.DAY_OF_YEAR);
        } else {
            days = D1 - D2;
        }
        return days;
    }

    public int getOffectHour(long start, long end) {
        Calendar cal1;
        Calendar cal2;
        int hous = 0;
        cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(start);
        cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(end);
        int H1 = cal1.get(Calendar.HOUR_OF_DAY);
        int H2 = cal2.get(Calendar.HOUR_OF_DAY);
        int offectDay = getOffectDay(start, end);
        // Start at 10:00 one calendar day after an end at 22:00 gives (10 - 22) + 1 * 24 = 12.
        hous = (H1 - H2) + offectDay * 24;
        return hous;
    }

    public int getOffectMinutes(long start, long end) {
        Calendar cal1;
        Calendar cal2;
        int minutes = 0;
        cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(start);
        cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(end);
        int M1 = cal1.get(Calendar.MINUTE);
        int M2 = cal2.get(Calendar.MINUTE);
        int offectHour = getOffectHour(start, end);
        // Built the same way from whole hours: 10:05 against 09:50 of the same day gives (5 - 50)
        // + 1 * 60 = 15.
        minutes = (M1 - M2) + offectHour * 60;
        return minutes;
    }

    @SuppressLint("SimpleDateFormat")
    public int getPreviousSevenDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        // Seven days before now, carried across month and year ends, as a yyyyMMdd integer.
        c.add(Calendar.DATE, -7);
        int date = Integer.parseInt(format.format(c.getTime()));
        return date;
    }

    /**
     * 获取本周星期日的日期
     */
    public String getPreviousSunday() {
        int mondayPlus = this.getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        // Six days after this week's Monday is the Sunday that closes the same week.
        currentDate.add(Calendar.DATE, mondayPlus + 6);
        Date monday = currentDate.getTime();
        String preMonday = dateFormat.format(monday);
        return preMonday;
    }

    /**
     * 将英文格式（MMM dd,yyyy kk:mm:ss aa）的日期字符串转换为指定格式
     *
     * @param date   日期字符串
     * @param format 目标格式
     */
    public String getStringByDateFormat(String date, String format) {
        String result = null;
        try {
            Calendar mCalendar = new GregorianCalendar();
            // Parses English text only: MMM is the short month name, kk the hour from 1 to 24 and
            // aa the AM/PM marker.
            DateFormat tDateFormat = new SimpleDateFormat("MMM dd,yyyy kk:mm:ss aa", Locale.ENGLISH);
            Date tDate = tDateFormat.parse(date);
            mCalendar.setTime(tDate);
            DateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(mCalendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getStringByFormat(Date date, String format) {

        String result = null;
        try {
            DateFormat sdf = new SimpleDateFormat(format);
            // Returns null if the pattern is invalid or formatting fails.
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据指定日期获得偏移日期
     *
     * @param date            当前日期
     * @param dateFormat      日期格式
     * @param calendarDefine  定义修改日期类型
     * @param calendarCommand 修改日期
     */
    public String getStringByOffset(String date, String dateFormat, int calendarDefine, int calendarCommand) {
        String result = null;
        try {
            Calendar mCalendar = new GregorianCalendar();
            DateFormat tDateFormat = new SimpleDateFormat(dateFormat);
            // Parses and formats with the same pattern, so the output keeps the input's shape. It
            // returns null if parsing fails.
            Date tDate = tDateFormat.parse(date);
            mCalendar.setTime(tDate);
            mCalendar.add(calendarDefine, calendarCommand);
            result = tDateFormat.format(mCalendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getTimeDescription(long duration) {
        long sccend;
        long minute;
        String accessTime;

        // 125000 ms gives 125 s and 2 minutes, so "2分5秒". 90000 ms gives minute 1, which is not
        // above 1, so "90秒". Exactly 1000 stays "1000毫秒".
        if (duration > 1000) {
            sccend = duration / 1000;
            minute = sccend / 60;
            if (minute > 1) {
                accessTime = "" + minute + "分" + sccend % 60 + "秒";
            } else {
                accessTime = "" + sccend + "秒";
            }
        } else {
            accessTime = duration + "毫秒";
        }
        return accessTime;
    }

    public String getTimeQuantum(String time, String dateFormat) {
        Date date = getDateByFormat(time, dateFormat);
        String result = "";
        // The local hour from 0 to 23; 12 and above count as PM.
        int hours = date.getHours();
        if (hours >= 12) {
            result = "PM";
        } else {
            result = "AM";
        }

        return result;
    }

    /**
     * 获取当前时间的一个星期时间值
     */
    @SuppressLint("SimpleDateFormat")
    public int[] getWeekDate() {
        int[] date = new int[7];
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        // Steps back to the most recent Monday, which is today if it is a Monday. The loop then
        // fills seven yyyyMMdd integers from Monday through Sunday.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        for (int i = 0; i < 7; i++) {
            date[i] = Integer.parseInt(formatDay.format(calendar.getTime()));
            calendar.add(Calendar.DATE, +1);
        }
        return date;
    }

    /**
     * 获取今天是一周的第几天
     */
    public int getWeekDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public int getWeekDayFromDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDateFromString(year, month));
        // DAY_OF_WEEK runs from Sunday = 1, so the first of the month maps from Sunday = 0 to
        // Saturday = 6.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDay < 0 ? 0 : weekDay;
    }

    public String getWeekNumber(String strDate, String format) {
        int week = 0;
        Calendar calendar = new GregorianCalendar();
        SimpleDateFormat df = new SimpleDateFormat(format);
        Date tDate;
        try {
            tDate = df.parse(strDate);
            calendar.setTime(tDate);
        } catch (Exception e) {
            return "错误";
        }

        // Same Sunday-first numbering: 0 is 星期日 and 6 is 星期六. Unparseable text returns 错误.
        week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        switch (week) {
            case 0:
                return "星期日";
            case 1:
                return "星期一";
            case 2:
                return "星期二";
            case 3:
                return "星期三";
            case 4:
                return "星期四";
            case 5:
                return "星期五";
            case 6:
                return "星期六";
            default:
                return "星期日";
        }
    }

    /**
     * 获取当前年
     */
    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public boolean isCurrentMonth(int year, int month) {
        // month must be 1 to 12 to match getMonth.
        if (year == getYear() && month == getMonth()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLeapYear(int year) {
        // Gregorian rule: 1900 is not a leap year, but 2000 and 2024 are.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是不是当天
     *
     * @return true | false
     */
    public boolean isToday(long time) {
        Calendar calendar = Calendar.getInstance();
        // Compares year and day of year in the default zone, so a time one minute before local
        // midnight is not today after midnight.
        calendar.setTime(new Date(System.currentTimeMillis()));
        int year1 = calendar.get(Calendar.YEAR);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(time));
        int year2 = calendar.get(Calendar.YEAR);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        boolean result = false;
        if (year1 == year2 && day1 == day2) {
            result = true;
        }
        return result;
    }

    /**
     * 长整型转换为时间字符串
     */
    public String longToDate(long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formats in the device's default zone as yyyy-MM-dd.
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    public void main(String[] args) {
        // Prints formatDateStr2Desc for a sample string and pattern.
        String time = "2012-3-2 12:2:20";

        System.out.println(formatDateStr2Desc(time, "MM月dd日  HH:mm"));
    }

    /**
     * 时间戳转换为 yyyyMMdd 格式的整数日期
     *
     * @param timeStamp 时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public int timeToDate(long timeStamp) {
        SimpleDateFormat formatDay = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(timeStamp);
        // Same yyyyMMdd integer as getCurrentData, but for the given epoch milliseconds in the
        // default zone.
        int data = Integer.parseInt(formatDay.format(date));
        return data;
    }

    public Date toDate(String sdate) {
        try {
            // Reads this thread's own yyyy-MM-dd parser; the result is null if the text does not
            // parse.
            return dateFormater2.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 长整型转换为时间字符串
     */
    public String utcToLocal(long dateTime, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Epoch milliseconds carry no zone, so the only conversion is formatting in the default
        // zone.
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    public String getCurrentTime() {
        // Current time as month/day/year.
        return getCurrentTime(DateUtil.dateFormatMDY);
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的日期字符串转换为指定格式
     *
     * @param date   日期字符串
     * @param format 目标格式
     */
    public String getStringByFormat(String date, String format) {
        String result = null;
        try {
            Calendar mCalendar = new GregorianCalendar();
            // Input must match yyyy-MM-dd HH:mm:ss; the result is null otherwise or if the target
            // pattern is invalid.
            DateFormat tDateFormat = new SimpleDateFormat(DateUtil.dateFormatYMDHMS);
            Date tDate = tDateFormat.parse(date);
            mCalendar.setTime(tDate);
            DateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(mCalendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 长整型转换为时间字符串
     */
    public String longToDate(long dateTime, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    public String utcToLocal(String time, String formatUtc, String format) {
        SimpleDateFormat formatUTC = new SimpleDateFormat(formatUtc);
        // The input is read as UTC and printed in the default zone, so 12:00 read as UTC prints as
        // 20:00 when the device zone is UTC+8.
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = formatUTC.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        SimpleDateFormat formatLocal = new SimpleDateFormat(format);
        formatLocal.setTimeZone(TimeZone.getDefault());
        return formatLocal.format(date.getTime());
    }

    /**
     * 获取月份最大天数
     */
    public int getLastDayOfMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // month is 1 to 12. The day is set to 1 so the result is the length of the requested
        // month, for example 29 for February of a leap year.
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        return a.getActualMaximum(Calendar.DATE);
    }

    /**
     * 根据指定日期获得偏移日期
     *
     * @param dateTime        当前日期
     * @param dateFormat      日期格式
     * @param calendarDefine  定义修改日期类型
     * @param calendarCommand 修改日期
     */
    public String getStringByOffset(Date dateTime, String dateFormat, int calendarDefine, int calendarCommand) {
        String result = null;
        try {
            Calendar mCalendar = new GregorianCalendar();
            DateFormat tDateFormat = new SimpleDateFormat(dateFormat);
            mCalendar.setTime(dateTime);
            // Same offset rule as getCurrentDateByOffset, applied to the given date instead of
            // now.
            mCalendar.add(calendarDefine, calendarCommand);
            result = tDateFormat.format(mCalendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 长整型转换为时间字符串
     */
    public String getStringByFormat(long dateTime, String dateFormat) {
        try {
            DateFormat tDateFormat = new SimpleDateFormat(dateFormat);
            // DateFormat.format(Object) takes a Number as epoch milliseconds, so the long is
            // formatted directly.
            return tDateFormat.format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据情况返回周几
     */
    private String getDayOfWeek(String format, int getWay) {
        String result = null;
        try {
            Calendar calendar = new GregorianCalendar();
            DateFormat tDateFormat = new SimpleDateFormat(format);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            // If today is already the requested weekday it is returned unchanged.
            if (week == getWay) {
                result = tDateFormat.format(calendar.getTime());

            } else {
                // For Monday the offset is 2 - week, except on a Sunday, which goes back 6 days to
                // the Monday of the same week.
                int offest = getWay - week;
                if (getWay == Calendar.MONDAY && week == Calendar.SUNDAY) {
                    offest = -6;
                }
                // For Sunday the offset becomes 7 - |1 - week|. Wednesday (4) gives 7 - 3 = 4 days
                // ahead, and Monday (2) gives 6, which is always the Sunday closing the week.
                if (getWay == Calendar.SUNDAY) {
                    offest = Calendar.SATURDAY - Math.abs(offest);
                }

                calendar.add(Calendar.DATE, offest);
                result = tDateFormat.format(calendar.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
