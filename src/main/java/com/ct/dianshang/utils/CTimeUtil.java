package com.ct.dianshang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unix times in a chosen pattern.
 */
public class CTimeUtil {

    public static final String dateFormatYMD = "yyyy-MM-dd";

    /**
     * seconds since 1970 in the given pattern.
     */
    public static String formatData(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
