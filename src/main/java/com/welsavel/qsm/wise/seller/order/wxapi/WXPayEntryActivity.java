/*
 * Receives WeChat Pay results: onCreate creates the SDK API with the wx_app_id string and hands it
 * the launching intent, and the SDK calls back onReq or onResp on this object. When the activity
 * is reused, onNewIntent stores the new intent with setIntent so getIntent returns it, then hands
 * it to the SDK the same way.
 */
package com.welsavel.qsm.wise.seller.order.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private IWXAPI wxApi;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests are only logged; nothing else happens.
		LogUtil.e("111","执行了");
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		
		// Code 0 sets the inherited payStatus to 1 and closes at once; -1 and -2 show an alert and
		// close when its button is pressed. Any other code is only logged and the activity stays
		// open.
		switch (resp.errCode)
		{
			case 0:
				payStatus = 1;
				finish();
				break;
			case -1:
				alert("支付出现错误,请联系客服.", (dialog,which)->{finish();});
				break;
			case -2:
				alert("支付失败,操作已经取消.", (dialog,which)->{finish();});
				break;
		}
	}
}
