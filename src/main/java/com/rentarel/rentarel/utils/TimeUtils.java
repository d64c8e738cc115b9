/*
 * Turns a Unix timestamp in seconds into a Chinese relative label such as "3天前", using the largest
 * unit that the elapsed time exceeds.
 */
package com.rentarel.rentarel.utils;

/**
 * 将时间戳转换成需要的内容
 */
public class TimeUtils {
    private final static long minute = 60 * 1000;
    private final static long hour = 60 * minute;
    private final static long day = 24 * hour;
    /**
     * A month counts as 31 days and a year as 12 such months (372 days), so 365 days elapsed reads
     * "11个月前".
     */
    private final static long month = 31 * day;
    private final static long year = 12 * month;

    /**
     * 返回文字描述的日期
     *
     * @param date 以秒为单位的时间戳
     * @return
     */
    public static String getShowTime(Long date) {


        // Seconds are scaled to milliseconds; a future timestamp gives a negative diff and falls
        // through to "刚刚", and a null date throws on unboxing.
        long diff = System.currentTimeMillis() - (date * 1000);
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            return r + "年" + "前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月" + "前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天" + "前";
        }
        if (diff > hour) {
            // Integer division truncates: 90 minutes gives 1, so "1个小时前".
            r = (diff / hour);
            return r + "个小时" + "前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟" + "前";
        }
        return "刚刚";
    }
}
