/*
 * Reads the status and result strings out of the Alipay result map. A null map leaves both null,
 * and a missing key also gives null, so callers must handle null.
 */
package com.ixrenia.notebook.model;

import java.util.Map;

/*
    支付宝支付结果
 */
public class PayResult {

    /**
     * The map from Alipay PayTask.payV2: "resultStatus" ("9000" = paid), "result" and "memo".
     */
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
