/*
 * Turns the map from the Alipay SDK into three strings. The constructor is the only place they are
 * set, and toString joins them into one line.
 */
package com.lantanor.mall.entity.pay;

import java.util.Map;

/**
 * Result of an Alipay payment as the SDK hands it back (keys resultStatus, result, memo).
 */
public class PayResult {

    private String memo;
    private String result;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map, like a missing key, leaves the fields null rather than throwing, so callers
        // that compare resultStatus must allow null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
