/*
 * Turns epoch-millisecond timestamps and the current clock into display strings. It has fixed
 * SimpleDateFormat patterns, hand-built date strings with optional zero padding, relative labels
 * for chat and call lists, and mm:ss or h:mm:ss durations. Each SimpleDateFormat and Calendar is
 * created per call with the device's default time zone, so no formatter state is shared between
 * threads.
 */
package com.org.wohome.library.tools;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 时间格式 MM月dd日
     */
    public static final String Date_Format_1 = "MM月dd日";

    public static final String Date_Format_2 = "yyyy年MM月dd日";

    public static final String Date_Format_3 = "yyyy年MM月dd日  HH:mm";

    /**
     * 转换日期格式
     * 
     * @param time
     * @param format
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestampToDate(String time, String format) {
        // time must be a decimal millisecond count; Long.parseLong throws NumberFormatException on
        // empty or non-numeric input.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String sd = sdf.format(new Date(Long.parseLong(time)));
        return sd;

    }

    /**
     * 获取当前时间戳
     * 
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() {
        // Always 14 digits: a four-digit year, then zero-padded month, day, 24-hour hour, minute
        // and second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long time = System.currentTimeMillis();
        String date = sdf.format(new Date(time));
        return date;
    }

    /**
     * 获取当前日期 格式Date
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateTime() {
        String time = "";
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 获取年份
        // Calendar.MONTH is zero-based, hence the +1 below. The fields are not padded, so the
        // third month and fifth day give "-3-5".
        int month = ca.get(Calendar.MONTH);// 获取月份
        int day = ca.get(Calendar.DATE);// 获取日
        time = year + "-" + (month + 1) + "-" + day;
        return time;
    }

    /**
     * @param type
     *            0 String型yyyyMdHms格式（不补"0"） 1 String型yyyy-MM-dd HH:mm:ss格式（不足两位的自动补"0"） 2 String型yyyy-M-d格式
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateTime(int type) {
        // Any type other than 0, 1 or 2 falls through the switch and returns "".
        String time = "";
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DATE);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);

        switch (type) {
            case 0:
                // No padding, so the length varies. After the year, month 1 day 11 and month 11
                // day 1 both give "111".
                time = year + "" + month + "" + day + "" + hour + ""
                        + minute + "" + second + "";
                break;
            case 1:
                String Tmonth;
                String Tday;
                String Thour;
                String Tminute;
                String Tsecond;
                // Pads each field below 10 with a leading "0", so every part has two digits.
                if (month < 10)
                    Tmonth = "0" + month;
                else
                    Tmonth = "" + month;
                if (day < 10)
                    Tday = "0" + day;
                else
                    Tday = "" + day;
                if (hour < 10)
                    Thour = "0" + hour;
                else
                    Thour = "" + hour;
                if (minute < 10)
                    Tminute = "0" + minute;
                else
                    Tminute = "" + minute;
                if (second < 10)
                    Tsecond = "0" + second;
                else
                    Tsecond = "" + second;
                time = year + "-" + Tmonth + "-" + Tday + " " + Thour + ":"
                        + Tminute + ":" + Tsecond;
                break;
            case 2:
                time = year + "-" + month + "-" + day;
        }
        return time;
    }

    /**
     * 设置时间转换格式
     *
     * @param CallTime
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String setDateTime(long CallTime) {
        String time = "";
        if (CallTime < 0) {
            time = "";
        } else {

            long currentTime = System.currentTimeMillis();
            long ss = 1000;
            long mi = ss * 60;
            long hh = mi * 60;
            long dd = hh * 24;

            long betweenMillis = currentTime - CallTime;
            // The test is <= 1, so exactly one hour (3,600,000 ms) still shows as "60分钟前".
            float betweenHours = betweenMillis / (float) hh;
            // Adding .5 moves each cut-off down half a day: betweenDays <= 1 means at most 0.5
            // real days, and <= 2 means at most 1.5.
            float betweenDays = (betweenMillis / (float) dd + .5f);
            SimpleDateFormat dfs;
            if (betweenMillis < 0) {
                dfs = new SimpleDateFormat(Date_Format_1);
                time = dfs.format(new Date(CallTime));
            } else if (betweenHours <= 1) {
                int betweenMinutes = (int) (betweenMillis / (float) mi);
                time = betweenMinutes + "分钟前";
            } else {
                if (betweenDays <= 1) {
                    dfs = new SimpleDateFormat("HH:mm");
                    time = dfs.format(new Date(CallTime));
                } else if (betweenDays <= 2) {
                    dfs = new SimpleDateFormat("HH:mm");
                    time = "昨天" + dfs.format(new Date(CallTime));
                } else {
                    dfs = new SimpleDateFormat(Date_Format_1);
                    time = dfs.format(new Date(CallTime));
                }
            }
        }
        return time;
    }

    /**
     * 设置时间转换格式
     * 
     * @param call_time
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String setDateTime(String call_time) {
        // Same classification as the long overload. A null or empty string gives "", while a
        // non-numeric string makes Long.parseLong throw.
        String time = "";
        if (TextUtils.isEmpty(call_time)) {
            time = "";
        } else {
            long CallTime = Long.parseLong(call_time);
            long currentTime = System.currentTimeMillis();
            long ss = 1000;
            long mi = ss * 60;
            long hh = mi * 60;
            long dd = hh * 24;

            long betweenMillis = currentTime - CallTime;
            float betweenHours = betweenMillis / (float) hh;
            float betweenDays = (betweenMillis / (float) dd + .5f);
            SimpleDateFormat dfs;
            if (betweenMillis < 0) {
                dfs = new SimpleDateFormat(Date_Format_1);
                time = dfs.format(new Date(CallTime));
            } else if (betweenHours <= 1) {
                int betweenMinutes = (int) (betweenMillis / (float) mi);
                time = betweenMinutes + "分钟前";
            } else {
                if (betweenDays <= 1) {
                    dfs = new SimpleDateFormat("HH:mm");
                    time = dfs.format(new Date(CallTime));
                } else if (betweenDays <= 2) {
                    dfs = new SimpleDateFormat("HH:mm");
                    time = "昨天" + dfs.format(new Date(CallTime));
                } else {
                    dfs = new SimpleDateFormat(Date_Format_1);
                    time = dfs.format(new Date(CallTime));
                }
            }
        }
        return time;
    }
    
    /**
     * 设置录音时长转换格式
     * @param duration
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String setDurationTime(long duration) {
        // duration is in seconds, and negative values give "00:00". Worked cases: 9 gives "00:09",
        // 75 gives "01:15", 754 gives "12:34", and 3725 gives 62 minutes, which becomes "1:02:05".
        String time = "00:00";
        if (duration < 0) {
            time = "00:00";
        } else {
	            long mi = 60;
	
	            // Whole minutes; the leftover seconds come from duration % 60 in each branch.
	            long betweenmm = duration / mi;
	            if (betweenmm < 1) {
	                if (duration < 10) {
	                    time = "00:0" + duration;
	                } else {
	                    time = "00:" + duration;
	                }
	            } else if (betweenmm > 60) {
	                time = (betweenmm / 60) + ":" + (betweenmm % 60 < 10 ? "0" : "") + (betweenmm % 60) + ":" + (duration % 60 < 10 ? "0" : "") + (duration % 60);
	
	            }else {
	                if (betweenmm < 10) {
	                    if (duration % 60 < 10) {
	                        time = "0" + (betweenmm) + ":0" + (duration % 60);
	                    }else{
	                        time = "0" + (betweenmm) + ":" + (duration % 60);
	                    }
	                }else {
	                    if (duration % 60 < 10) {
	                        time = (betweenmm) + ":"+ "0" + ( duration % 60);
	                    }else {
	                        // The second + is a unary plus on the number and has no effect;
	                        // seconds of 10 or more need no padding.
	                        time = (betweenmm) + ":"+ +(duration % 60);
	                    }
	                }
	            }
        }
        return time;
    }
   
}
