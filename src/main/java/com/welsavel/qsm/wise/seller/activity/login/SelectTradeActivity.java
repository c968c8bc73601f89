/*
 * Lets the user choose one of nine trades. Each tappable row's index maps through indexToTradeCode
 * to a numeric trade code, and tradeCodeToStrMap gives the label for each code. The "LaunchType"
 * extra picks what a tap does. Type 1 hands the index and code to SelectRoleActivity. Type 2
 * stores the code and sends it through SettingBusiness, and handle() then acts on a successful
 * ACT_UPDATE_TRADE reply. That reply leads either into the login flow (main screen or product
 * selection) when the "FromLogin" extra is present, or back to the caller with result 1.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SelectTradeActivity extends BaseActivity implements OnClickListener {

    /**
     * Keyed by trade code rather than row index; its nine keys are exactly the values stored in
     * indexToTradeCode.
     */
    public static Map<Integer, String> tradeCodeToStrMap = new HashMap<>();
    /**
     * Row index 0 to 8, matching ll_select_trade_0 to ll_select_trade_8, to trade code; for
     * example, tapping row 1 yields code 8.
     */
    private static Map<Integer, Integer> indexToTradeCode = new HashMap<>();

    static {
        tradeCodeToStrMap.put(3, "烟酒食品");
        tradeCodeToStrMap.put(8, "家电数码");
        tradeCodeToStrMap.put(4, "服装箱包");
        tradeCodeToStrMap.put(18, "五金建材");
        tradeCodeToStrMap.put(11, "母婴玩具");
        tradeCodeToStrMap.put(6, "日化用品");
        tradeCodeToStrMap.put(7, "文体图书");
        tradeCodeToStrMap.put(16, "汽修汽配");
        tradeCodeToStrMap.put(15, "其他行业"); // 其他行业

        indexToTradeCode.put(0, 3);
        indexToTradeCode.put(1, 8);
        indexToTradeCode.put(2, 4);
        indexToTradeCode.put(3, 18);
        indexToTradeCode.put(4, 11);
        indexToTradeCode.put(5, 6);
        indexToTradeCode.put(6, 7);
        indexToTradeCode.put(7, 16);
        indexToTradeCode.put(8, 15);
    }

    /**
     * Overwritten in onCreate from the "LaunchType" extra, which falls back to 1 when the extra is
     * absent.
     */
    private int launchType = 1; // 1：体验账号时跳转；2：正常更新商户行业
    /**
     * Assigned only on the type 2 path of onClickSelectTrade, so it holds the last tapped code
     * when handle() reads it; it stays 0 in type 1.
     */
    private int tradeCode = 0;
    private boolean needSelectProduct = false;

    private void readLaunchType() {
        launchType = getIntent().getIntExtra("LaunchType", 1);
    }

    private void initViews() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if (launchType == 2) {
            titleBar.setTitle("请选择您的行业");
        } else {
            titleBar.setTitle("选择行业");
        }

        // The "FromLogin" extra drives several branches here: page logging, the title bar state,
        // the routing in handle() and the blocked back key in onKeyDown.
        if (getIntent().hasExtra("FromLogin")) {//需要记录日志
            CommonBusiness commonBusiness = new CommonBusiness(SelectTradeActivity.baseAct);
            commonBusiness.savePageLog("MP005");
            titleBar.setTitleArrowVisible();
            titleBar.setBtnLeftOnClickListener(null);
        }

        needSelectProduct = getIntent().getBooleanExtra("NeedSelectProduct", false);

        findViewById(R.id.ll_select_trade_0).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_1).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_2).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_3).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_4).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_5).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_6).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_7).setOnClickListener(this);
        findViewById(R.id.ll_select_trade_8).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trade);
        // Must come before initViews, which picks the title from launchType.
        readLaunchType();

        initViews();
    }

    /**
     * Starts type 1 without asking for a result and without "FromLogin", so the back key closes
     * the screen normally.
     */
    public static void launchActivityForDemoAccount(Activity caller) {
        Intent intent = new Intent(caller, SelectTradeActivity.class);
        intent.putExtra("LaunchType", 1);
        caller.startActivity(intent);
    }

    /**
     * Type 2 is started for a result; a successful update outside the login flow returns result
     * code 1 to the caller.
     */
    public static void launchActivityForUpdateTrade(Activity caller, int requestCode) {
        Intent intent = new Intent(caller, SelectTradeActivity.class);
        intent.putExtra("LaunchType", 2);
        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    public void handle(Object object, MessageType type) {
        try {
            if (object instanceof BusinessData) {
                BusinessData data = (BusinessData) object;
                // A failed reply shows RP_Message in a dialog; a successful reply is acted on only
                // for the ACT_UPDATE_TRADE action.
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_UPDATE_TRADE".equals(data.getActionName())) {
                        if (getIntent().hasExtra("FromLogin")) {
                            // Example: if the product type is 2 and the tapped code is 8, serial
                            // number management is flagged as open.
                            if (3 != BusiUtil.getProductType() && 8 == tradeCode) { // 产品类型不为3且选择家电数码行业时 设置账号开通了串码管理
                                UserLoginInfo.getInstances().setIsOpenSN(true);
                            }
                            // With needSelectProduct set, only codes 3, 4, 8 and 18 go on to
                            // product selection. Code 11, for example, opens the main screen
                            // directly, as does any code when needSelectProduct is false.
                            if (needSelectProduct && 3 != tradeCode && 4 != tradeCode && 8 != tradeCode && 18 != tradeCode) {
                                // 3、4、8、18 以外的行业直接跳转主页面
                                LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
                            } else if (needSelectProduct) {
                                // Forwards the credentials and deadline received from the login
                                // step, plus the chosen trade code.
                                Intent selectProductIntent = new Intent(SelectTradeActivity.this, SelectProductActivity.class);
                                selectProductIntent.putExtra("account", getIntent().getStringExtra("account"));
                                selectProductIntent.putExtra("password", getIntent().getStringExtra("password"));
                                selectProductIntent.putExtra("deadline", getIntent().getStringExtra("deadline"));
                                selectProductIntent.putExtra("TradeCode", tradeCode);
                                startActivity(selectProductIntent);
                            } else {
                                // 跳转主页面
                                LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
                            }
                        } else {
                            // Outside the login flow, the trade id is stored again, result 1 is
                            // returned, and the screen closes.
                            AndroidUtil.showToastMessage(this, "更新商户行业成功", Toast.LENGTH_LONG);
                            UserLoginInfo.getInstances().setTradeId(tradeCode);
                            setResult(1);
                            finish();
                        }
                    }
                } else {
                    String msg = data.getData().getString(BusinessData.RP_Message);
                    sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the screen stays open with no feedback.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each row first logs its own code, MB00501 to MB00509 in row order, and then selects its
        // index.
        CommonBusiness commonBusiness = new CommonBusiness(SelectTradeActivity.baseAct);

        int viewId = view.getId();
        if (viewId == R.id.ll_select_trade_0) {
            commonBusiness.savePageLog("MB00501");
            onClickSelectTrade(0);
        } else if (viewId == R.id.ll_select_trade_1) {
            commonBusiness.savePageLog("MB00502");
            onClickSelectTrade(1);
        } else if (viewId == R.id.ll_select_trade_2) {
            commonBusiness.savePageLog("MB00503");
            onClickSelectTrade(2);
        } else if (viewId == R.id.ll_select_trade_3) {
            commonBusiness.savePageLog("MB00504");
            onClickSelectTrade(3);
        } else if (viewId == R.id.ll_select_trade_4) {
            commonBusiness.savePageLog("MB00505");
            onClickSelectTrade(4);
        } else if (viewId == R.id.ll_select_trade_5) {
            commonBusiness.savePageLog("MB00506");
            onClickSelectTrade(5);
        } else if (viewId == R.id.ll_select_trade_6) {
            commonBusiness.savePageLog("MB00507");
            onClickSelectTrade(6);
        } else if (viewId == R.id.ll_select_trade_7) {
            commonBusiness.savePageLog("MB00508");
            onClickSelectTrade(7);
        } else if (viewId == R.id.ll_select_trade_8) {
            commonBusiness.savePageLog("MB00509");
            onClickSelectTrade(8);
        }
    }

    /**
     * The index must be 0 to 8; any other value makes indexToTradeCode return null, and unboxing
     * that throws.
     */
    public void onClickSelectTrade(int index) {
        if (launchType == 1) {
            // Type 1 sends no update here; the index, the trade code and the value 1 go to the
            // role screen.
            SelectRoleActivity.launchActivityForSelectRole(this, index, indexToTradeCode.get(index), 1);
        } else if (launchType == 2) {
            // Kept in a field because handle() runs later, once the update reply arrives, and
            // needs the chosen code.
            tradeCode = indexToTradeCode.get(index);
            SettingBusiness business = new SettingBusiness(this);
            String isFromLogin = "0";
            if (getIntent().hasExtra("FromLogin")) {
                isFromLogin = "1";
            }
            // The "1"/"0" flag tells the update whether the request comes from the login flow.
            business.updateTrade(tradeCode, isFromLogin);
            // The local trade id is set right after sending, before the reply is known.
            UserLoginInfo.getInstances().setTradeId(tradeCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key by returning true keeps the user on this screen during login;
        // otherwise the screen is finished and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().hasExtra("FromLogin")) {
            // 从登录页进入时屏蔽返回键
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
