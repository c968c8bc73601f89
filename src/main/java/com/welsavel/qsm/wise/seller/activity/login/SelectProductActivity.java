/*
 * Lets a user pick a product edition before entering the main screen. setupViews reads the
 * TradeCode extra into tradeCode, hides the base entry, and shows and fills the trade entry for
 * four trade codes. onClick uses the same tradeCode to choose what to save. The professional entry
 * starts the main activity directly. The base and trade entries first post a config request and
 * start the main activity from its success callback, passing on the account, password and deadline
 * extras from the launching intent. Each path that reaches the main activity finishes this screen.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择版本
 */
public class SelectProductActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in setupViews and reused by onClick, so it must be set before any click arrives. A
     * missing extra leaves it at 0.
     */
    private int tradeCode = 0;

    private void setupViews() {
        TitleBarView mTitleBarView = (TitleBarView) findViewById(R.id.titleBar);
        mTitleBarView.setTitle("选择产品版本");
        findViewById(R.id.rl_zy).setOnClickListener(this);
        findViewById(R.id.rl_base).setOnClickListener(this);
        findViewById(R.id.rl_ask).setOnClickListener(this);
        // With the default 0, none of the four codes below match, so the trade entry gets no
        // listener, visibility change or text here.
        tradeCode = getIntent().getIntExtra("TradeCode", 0);

        //隐藏基础版，快消 服装 家电 五金 显示行业版
        findViewById(R.id.rl_base).setVisibility(View.GONE);
        // Only these four codes make the trade entry visible and clickable, so the rl_trade branch
        // in onClick can only be reached after one of them was read.
        if (3 == tradeCode || 4 == tradeCode || 8 == tradeCode ||  18 == tradeCode) {
            findViewById(R.id.rl_trade).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_trade).setOnClickListener(this);

            // The trade views are looked up only inside this branch; the per-code texts below fill
            // the same six views, so a new trade code needs a branch here and a matching
            // SelectType branch in onClick.
            TextView tv_trade_title = (TextView) findViewById(R.id.tv_trade_title);
            TextView tv_trade_content = (TextView) findViewById(R.id.tv_trade_content);
            TextView tv_trade_tip1 = (TextView) findViewById(R.id.tv_trade_tip1);
            TextView tv_trade_tip2 = (TextView) findViewById(R.id.tv_trade_tip2);
            TextView tv_trade_tip3 = (TextView) findViewById(R.id.tv_trade_tip3);
            TextView tv_trade_tip4 = (TextView) findViewById(R.id.tv_trade_tip4);
            if (3 == tradeCode) { //3-快销
                tv_trade_title.setText("快消版");
                tv_trade_content.setText("为快消行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");
                tv_trade_tip1.setText("√  包含专业版所有功能");
                tv_trade_tip2.setText("√  全面贴合快消场景，快消品行业必备");
                tv_trade_tip3.setText("√  拜访管理、销售换货、客户定位、线路管理、钱货日清");
                tv_trade_tip4.setText("√  “人、货、车” 多方位助力商户线上线下一体化");
            } else if (4 == tradeCode) { //4-服装
                tv_trade_title.setText("服装版");
                tv_trade_content.setText("为服装箱包行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");
                tv_trade_tip1.setText("√  包含专业版所有功能");
                tv_trade_tip2.setText("√  深入解决服装行业开单慢、库存管理难、上新效率低等难题");
                tv_trade_tip3.setText("√  分多属性对商品统一管理，不惧商品颜色、尺码种类繁多");
                tv_trade_tip4.setText("√  自定义字段，兼备自主&灵活，按需自主维护面料、材质等商品相关信息");
            } else if(8 == tradeCode){ //8-家电数码
                tv_trade_title.setText("家电数码版");
                tv_trade_content.setText("为家电数码行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");
                tv_trade_tip1.setText("√  包含专业版所有功能");
                tv_trade_tip2.setText("√  针对家电数码行业产品特点，助力家电数码行业实现精细化管理");
                tv_trade_tip3.setText("√  实现序列号商品维护、商品多属性细分、快捷改价");
                tv_trade_tip4.setText("√  自定义字段，兼备自主&灵活，按需自主维护商品品牌等相关信息");
            }else if(18 == tradeCode){ //18-五金建材
                tv_trade_title.setText("五金建材版");
                tv_trade_content.setText("为五金建材行业量身定制的进销存，功能紧贴行业实际情况，专业性更强");
                tv_trade_tip1.setText("√  包含专业版所有功能");
                tv_trade_tip2.setText("√  门窗家装多属性管理无需担心尺寸多/颜色多/规格多难管理");
                tv_trade_tip3.setText("√  针对产品定制、销售、出库等环节的全流程管理");
                tv_trade_tip4.setText("√  自定义字段，兼备自主&灵活，按需自主维护产品材质、装饰风格等相关信息");
            }
        }
    }

    @Override
    public void handle(Object msg, MessageType messageType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData data = (BusinessData) msg;
                boolean isSuccess = data.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (!isSuccess) {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            // A response lacking the success flag or the message key ends up here and is only
            // logged, so no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The professional edition makes no server call and goes straight to the main activity
        // with the credentials passed in by the launcher.
        if (R.id.rl_zy == view.getId()) {
            //专业版
            LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
            // Finishing removes this screen from the back stack once the main activity has been
            // started.
            finish();
        } else if (R.id.rl_base == view.getId()) {
            //基础版
            JSONObject data = new JSONObject();
            try {
                // Sets the basic-version config to "1" and asks for the end date to be updated; a
                // JSONException is only logged, so the request is still sent with whatever fields
                // were put.
                data.put("ConfigValue", "1");
                data.put("ConfigCode", "IsBasicVersion");
                data.put("ConfigName", "是否是基础版");
                data.put("IsNeedUpdateEndDate", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The success callback marks the local login as basic and stores a deadline six days
            // ahead before starting the main activity; no failure callback is passed in this call.
            AsyncRequestUtil.getInstance(this).request(response -> {
                UserLoginInfo.getInstances().setIsBasicVersion(true);
                Date date = new Date();
                // For example, a click on day D stores D plus 6 days, formatted by
                // DateUtil.format.
                date = DateUtil.addDay(date, 6);
                UserLoginInfo.getInstances().setDeadLineDate(DateUtil.format(date));
                // The deadline passed here is still the original intent extra, not the date just
                // stored on the login info.
                LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
                finish();
            }, data, "User/Sys/SaveConfig");
        } else if (R.id.rl_trade == view.getId()) {
            //行业版
            Integer selectType = null;

            // Maps codes 3, 4, 8 and 18 to SelectType 1 to 4. Codes 4, 8 and 18 also store the
            // trade id on the login info, while code 3 leaves the stored trade id unchanged.
            if (3 == tradeCode) { //3-快销
                selectType = 1;
            } else if (4 == tradeCode) { //4-服装
                selectType = 2;
                UserLoginInfo.getInstances().setTradeId(tradeCode);//穿透为服装行业
            } else if (8 == tradeCode) {//8-家电数码
                selectType = 3;
                UserLoginInfo.getInstances().setTradeId(tradeCode);//穿透为家电数码行业
            } else if (18 == tradeCode) {//18-五金建材
                selectType = 4;
                UserLoginInfo.getInstances().setTradeId(tradeCode);//穿透为五金建材行业
            }

            JSONObject data = new JSONObject();
            try {
                data.put("SelectType", selectType);
                data.put("ContactId", UserLoginInfo.getInstances().getContactId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success the custom-field flag is set to "1" before starting the main activity. On
            // failure the server Message is toasted and this screen stays open so another edition
            // can be chosen.
            AsyncRequestUtil.getInstance().request(response -> {
                UserLoginInfo.getInstances().setIsSupportCustomField("1");
                LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"));
                finish();
            }, response -> AndroidUtil.showToast(response.getString("Message")),
                    data, "User/SystemConfig/SaveSysConfigForRegister");
        }else if(R.id.rl_ask == view.getId()){
            //在线咨询
            PageUtils.toOnlineAsk();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which looks up every view by id.
        setContentView(R.layout.activity_select_product);
        setupViews();
    }
}
