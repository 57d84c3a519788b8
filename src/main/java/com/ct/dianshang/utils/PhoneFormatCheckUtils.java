package com.ct.dianshang.utils;

/**
 * Mainland China mobile numbers: 11 digits starting 13..19.
 */
public class PhoneFormatCheckUtils {

    public static boolean isPhoneLegal(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
