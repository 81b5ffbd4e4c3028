/*
 * Checks whether a yyyyMMddHHmmss timestamp plus a number of minutes is still at or after the
 * current time.
 */
package com.taldera.m.viper.iso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据处理公用工具类
 */
public class HandlerUtil {

    /**
     * 比较两个时间
     *
     * @param oldDate     格式：yyyyMMddHHmmss
     * @param compareTime 当前时间减去oldDate的时间，单位分钟数
     * @return 当前时间减去oldDate的时间不超过compareTime，返回true，反之，返回false
     * @throws Exception
     */
    public static boolean compareTime(String oldDate, String compareTime) throws Exception {
        Date old = parseTime(oldDate);
        int traceTime = Integer.parseInt(compareTime);
        // Minutes past the deadline are truncated toward zero: with compareTime "5", 5 min 30 s
        // after oldDate gives 0 and true, while 6 min gives 1 and false.
        long traceMillis = old.getTime() + traceTime * 60 * 1000;
        int minutes = (int) ((System.currentTimeMillis() - traceMillis) / 60000L);
        return minutes <= 0;
    }

    public static Date parseTime(String s) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return f.parse(s);
    }
}
