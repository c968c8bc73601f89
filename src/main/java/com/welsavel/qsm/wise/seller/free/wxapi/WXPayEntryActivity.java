/*
 * Receives the WeChat SDK's payment result and turns it into dialogs, logout or exit. onCreate and
 * onNewIntent both hand the launching intent to the IWXAPI, which calls back onResp. On success,
 * onResp reads static flags on ProductPayActivity to choose one of three paths: offer an app
 * download and then exit, simply finish, or clear the saved login URL and log the user out.
 */
package com.welsavel.qsm.wise.seller.free.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // The API is created before handleIntent and kept in a field because onNewIntent reuses it
        // for later results delivered to this same instance.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest result before that result is
        // dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        int errCode = resp.errCode;
        // Only codes 0, -1 and -2 are handled; any other error code shows nothing and leaves this
        // activity open.
        if (0 == errCode) {
            payStatus = 1;
            // 支付成功
            if(ProductPayActivity.isFreeUpdate || ProductPayActivity.isUpdateToZY){
                String successText = "专业版";
                // An isOpenQuickSale value of 1 swaps the product name that is inserted three
                // times into the message.
                if(1 == ProductPayActivity.isOpenQuickSale){
                    successText = "进销存快消版";
                }
                confirm("您的账号已成功升级为" + successText + "，请下载" + successText + "软件登录使用。（温馨提示：如果您电脑客户端也在使用，同样要下载" + successText + "才能登录使用哦！）", "下载安装", "知道了",
                        (dialog, which) -> {
                            // The download address depends on whether nowUpdateVersion is 1; both
                            // buttons end in exitSystem, so the app closes whether or not the user
                            // downloads.
                            Uri uri = Uri.parse(ProductPayActivity.nowUpdateVersion == 1 ? "https://download.example/a" : "https://download.example/aerp");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            exitSystem();
                        },
                        (dialog, which) -> exitSystem());

            } else if(ProductPayActivity.isUpdateToERP){
                finish();
            } else {
                // 支付成功
                alert("支付缴费成功，请重新登录", (dialog, which) ->{
                    SharedPreferences spUrl = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE);
                    String userLoginName = UserLoginInfo.getInstances().getUserLoginName();
                    // Writing null for the user's key removes the stored login URL, so the next
                    // login does not reuse it.
                    spUrl.edit().putString(userLoginName, null).apply();

                    JoyinWiseApplication.setHasLoalUserData(false);
                    logout(false);
                });
            }
        } else if (-1 == errCode) {
            // 支付错误
            alert("支付出现错误,请联系客服.", (dialog, which) ->{
                finish();
            });
        } else if (-2 == errCode) {
            // 支付取消
            alert("支付失败,操作已经取消.", (dialog, which) ->{
                finish();
            });
        }
    }
}
