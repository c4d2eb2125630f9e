// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served. Billing
// stand-in with no Alipay behind it: payV2 answers "not paid" (resultStatus 6001, cancelled) unless a
// test has called answerForTest("9000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String answerForTest = null;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: every later payV2 of a non-empty order answers this resultStatus ("9000" for
     * paid); null restores the "not paid" answer.
     */
    public static void answerForTest(String resultStatus) {
        answerForTest = resultStatus;
    }

    /** Answers at once with keys resultStatus, result and memo; showLoading shows nothing here. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        String forTest = answerForTest;
        if (TextUtils.isEmpty(orderInfo)) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "订单信息为空");
        } else if (forTest != null) {
            answer.put("resultStatus", forTest);
            answer.put("result", "9000".equals(forTest) ? orderInfo : "");
            answer.put("memo", "9000".equals(forTest) ? "支付成功" : "");
        } else {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户取消");
        }
        return answer;
    }
}
