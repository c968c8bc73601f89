// Stand-in for the Alipay payment SDK's PayTask (not on Maven Central). There is no Alipay app and no
// payment service here, so every payment answers unpaid: resultStatus "4000" (payment not done), never
// the "9000" that ProductPayActivity reads as paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Never contacts Alipay and ignores both arguments.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "未支付");
        result.put("result", "");
        return result;
    }
}
