/*
 * Lets the user pick a payment method, reports it to the caller through the activity result code,
 * then closes. A WeChat choice is reported only when the WeChat app is installed and its API level
 * passes the check. Otherwise a toast is shown and the screen closes without setting a result.
 * handle forwards the message of a reply whose success flag is false as a dialog, then closes the
 * screen.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeSelectActivity extends com.welsavel.qsm.app.core.activity.BaseActivity implements
        View.OnClickListener {
    /**
     * Created in init with the wx_app_id string. onClick uses it to query the installed WeChat
     * app.
     */
    private IWXAPI wxApi;

    private void init() {
        findViewById(R.id.ali_pay_btn).setOnClickListener(this);
        findViewById(R.id.weixin_pay_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
    }

    @Override
    public void handle(Object result, MessageType type) {
        try {
            if (result instanceof BusinessData) {
                BusinessData resultObject = (BusinessData) result;
                JSONObject data = resultObject.getData();
                // getBoolean throws when RP_IsSuccess is missing. The catch below only prints the
                // trace, so in that case the screen stays open.
                if(!data.getBoolean(BusinessData.RP_IsSuccess)) {
                    sendMessageToActivity(data.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // 结果码 1：支付宝，2：微信
        if (viewId == R.id.ali_pay_btn) {
            setResult(1);
            finish();
        } else if (viewId == R.id.weixin_pay_btn) {
            // 判断 目前微信App版本是否支持支付
            boolean wxSdkVersionSupported = (wxApi.getWXAppSupportAPI() >= 0x22000001);
            // In this branch finish runs without setResult, so the caller gets the default
            // canceled result unless a result was set earlier.
            if (!wxApi.isWXAppInstalled() || !wxSdkVersionSupported) {
                AndroidUtil.showToastMessage(this, getString(R.string.wechat_client_inavailable), Toast.LENGTH_LONG);
            } else {
                setResult(2);
            }
            finish();
        } else if (viewId == R.id.close_btn) {
            // Closing through this button sets no result code.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_type_select);
        init();
    }
}
