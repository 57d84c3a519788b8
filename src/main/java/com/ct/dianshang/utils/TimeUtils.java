package com.ct.dianshang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unix times as text.
 */
public class TimeUtils {

    /**
     * Seconds since 1970 as "yyyy-MM-dd HH:mm"; empty or non-numeric input gives "".
     */
    public static String getStrTime(String seconds) {
        try {
            long time = Long.parseLong(seconds.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000L));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
