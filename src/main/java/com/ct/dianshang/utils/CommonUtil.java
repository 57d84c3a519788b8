package com.ct.dianshang.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting.
 */
public class CommonUtil {

    /**
     * Two decimals, rounded half up, no grouping: 1234.5 gives "1234.50".
     */
    public static String doubleToString(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
