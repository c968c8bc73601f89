/*
 * Scans a payment barcode on top of the base capture screen and either returns the code to the
 * caller or sends it to a sale payment service. When the launching intent carries MobilePayData,
 * the scanned code and a converted amount are posted to the pay URL. The reply decides between a
 * success event and the shared failure exit. Back, the switch link, dialog confirmations and
 * request errors all end through this class's `showCameraErrorDialog`. That method sets result 99
 * and posts a failure `MobilePayEvent` tagged with `isSwitched`. The share link queries the sale,
 * and `handle` opens the bill-sharing screen from the reply.
 */
package com.welsavel.qsm.wise.seller.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.share.SendBillActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.event.MobilePayEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动支付扫描条码界面
 */
public class MobilePayScanActivity extends CaptureActivity implements View.OnClickListener {

    /**
     * Set only by the switch link, so a failure exit reports CodeType 1 for a switch and 0
     * otherwise.
     */
    private boolean isSwitched = false;
    private SaleAndStorageBusiness saleBusiness = null;
    private String saleId = "";
    /**
     * This field is separate from the base class's private player of the same name, so each class
     * creates, starts and releases its own.
     */
    private MediaPlayer scanSuccessPlayer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saleBusiness = new SaleAndStorageBusiness(this);
        // `saleId` is used both in the failure event and in the share query.
        saleId = getIntent().getStringExtra("SaleId");
        findViewById(R.id.tv_switch).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        if ("1".equals(getIntent().getStringExtra("AccountType"))) {
            ((TextView) findViewById(R.id.tv_title)).setText("条码支付(支付宝)");
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText("条码支付(微信)");
        }

        scanSuccessPlayer = MediaPlayer.create(this, R.raw.scan_success);
    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        // The base call fills the bundle and plays its own sound and beep before this class's
        // player also starts.
        super.handleDecode(rawResult, bundle);
        String resultText = rawResult.getText().replace("\\", "\\\\");
        scanSuccessPlayer.start();
        if (getIntent().hasExtra("MobilePayData")) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("MobilePayData"));
                jsonObject.put("DynamicId", resultText);
                // The Amount string is replaced in place by the form
                // `StringUtil.parsePayAmountToIntStr` returns, before the request is sent.
                jsonObject.put("Amount", StringUtil.parsePayAmountToIntStr(jsonObject.getString("Amount")));
                AsyncRequestUtil.getInstance().request(response -> onPayQueryResult(jsonObject, response),
                        error -> onPayRequestFailed(error), jsonObject, JoyinWiseApplication.sale_pay_url);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Without payment data the activity acts as a plain scanner and returns the text under
            // result code 999.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("SCAN_RESULT", resultText);
            setResult(999, resultIntent);
            finish();
        }
    }

    private void onPayQueryResult(JSONObject data, JSONObject jsonObject) throws JSONException {
        JSONObject obj = jsonObject.getJSONObject("Data");
        // The trade counts as successful only when TradeStatus is present and is neither 2 nor -1.
        // For example, status 1 posts a success event, while status 2 or a missing status takes
        // the failure exit.
        if (obj.has("TradeStatus") && 2 != obj.getInt("TradeStatus") && -1 != obj.getInt("TradeStatus")) {
            // The event carries the trade number and time from the reply, and the BusinessId from
            // the request that was sent.
            EventBus.getDefault().post(new MobilePayEvent(true, 0, obj.getString("TradeNo"), obj.getString("TradeTime"), data.getString("BusinessId"),2));
            finish();
        } else {
            showCameraErrorDialog();
        }
    }

    private void onPayRequestFailed(JSONObject error) throws JSONException {
        showCameraErrorDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and treated as an unpaid exit instead of a plain close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCameraErrorDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanSuccessPlayer.release();
    }

    /**
     * Because it is private, this method does not replace CaptureActivity's method of the same
     * name. Camera failures in `initCamera` therefore still show the base dialog, while every path
     * in this class exits at once with result 99 and no dialog.
     */
    private void showCameraErrorDialog() {
        Intent data = new Intent();
        data.putExtra("IsPaySuccess", false);
        data.putExtra("CodeType", isSwitched ? 1 : 0);
        setResult(99, data);
        EventBus.getDefault().post(new MobilePayEvent(false, isSwitched ? 1 : 0, saleId, 2));
        finish();
    }

    private void onSaleQueried(BusinessData businessData) throws JSONException {
        // The sale fields ClientName, ClientId and SaleNo are read from the reply's data object
        // and passed to the share screen.
        JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        Intent intent = new Intent(baseAct, SendBillActivity.class);//单据分享
        intent.putExtra("BusiId", saleId);
        intent.putExtra("ClientName", data.getString("ClientName"));
        intent.putExtra("ClientId", data.getString("ClientId"));
        intent.putExtra("SaleNo", data.getString("SaleNo"));
        intent.putExtra("classType",
                "SaleDetailActivity");
        startActivity(intent);
    }

    @Override
    public void handle(Object obj, MessageType type) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData businessData = (BusinessData) obj;
                LogUtil.e("MobilePayActivity", businessData.getData().toString());
                businessData.getData();
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Only a successful reply to the sale-by-id query opens the share screen;
                    // other successful actions are ignored.
                    if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(businessData.getActionName())) {
                        onSaleQueried(businessData);
                    }
                } else {
                    // A failed reply shows its message, and confirming the dialog takes the
                    // failure exit.
                    alert(businessData.getData().getString(BusinessData.RP_Message),
                            (dialog, which) -> onErrorDialogConfirm(dialog, which));
                }
            }
        } catch (Exception e) {
            // Any JSON or other exception while reading the reply is only printed, leaving the
            // scanner open.
            e.printStackTrace();
        }
    }

    private void onErrorDialogConfirm(DialogInterface dialog, int which) {
        showCameraErrorDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                showCameraErrorDialog();
                break;
            case R.id.tv_switch:
                // The flag is set before the exit so the failure result and event report CodeType
                // 1.
                isSwitched = true;
                showCameraErrorDialog();
                break;
            case R.id.ll_share:
                // When `login_flag` is true only a notice is shown and no query is made; otherwise
                // the sale is queried and `handle` acts on the reply.
                if (LoginActivity.login_flag) {
                    AndroidUtil.showToastMessage(this, "当前为演示帐号，不能分享单据", Toast.LENGTH_LONG);
                } else {
                    try {
                        saleBusiness.querySaleById(saleId, "", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
