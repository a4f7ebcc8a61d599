/*
 * Turns server dates, which come as yyyy-MM-dd strings or as second or millisecond timestamps,
 * into Date values and day strings in the default locale.
 */
package com.pro.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理。服务端的日期可能是"年-月-日"字符串，也可能是秒（10 位）或毫秒（13 位）时间戳。
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 时间戳格式化为"年-月-日"；不是纯数字的原样返回（已是日期字符串）
     */
    public static String getTimeStamp(String time) {
        // Only an all-digit string counts as a timestamp; null, empty and dashed strings come back
        // unchanged.
        if (time == null || !time.matches("\\d+")) return time;
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(toDate(time));
    }

    /**
     * 按 pattern 格式化当前时间
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 解析"年-月-日"或时间戳；无法解析时返回当前时间
     */
    public static Date getDate(String time) {
        if (time == null) return new Date();
        if (time.matches("\\d+")) return toDate(time);
        try {
            // parse reads from the start and ignores trailing text, so a value with a time after
            // the day still gives midnight of that day.
            return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }

    private static Date toDate(String digits) {
        // A digit string too long for a long makes parseLong throw NumberFormatException.
        long value = Long.parseLong(digits);
        // 少于 13 位按秒计
        return new Date(digits.length() < 13 ? value * 1000 : value);
    }
}
