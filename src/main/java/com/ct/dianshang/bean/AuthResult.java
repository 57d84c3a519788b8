package com.ct.dianshang.bean;

import java.util.Map;

/**
 * Reads the map that the Alipay SDK's authV2 returns (keys resultStatus, result, memo); result is
 * "key=value&key=value..." and holds result_code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "result_code".equals(pair.substring(0, eq))) {
                resultCode = pair.substring(eq + 1);
                if (removeBrackets) {
                    resultCode = stripQuotes(resultCode);
                }
            }
        }
    }

    /** Drops a pair of surrounding quotes or braces, e.g. "\"200\"" becomes "200". */
    private static String stripQuotes(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '"' && last == '"') || (first == '{' && last == '}')) {
                return value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
