package com.ct.dianshang.bean;

import java.util.Map;

/**
 * Reads the map that the Alipay SDK's payV2 returns (keys resultStatus, result, memo).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
