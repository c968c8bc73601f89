/*
 * Shows the "other settings" screen of on/off toggles and stores each choice in the app's
 * SharedPreferences file. onCreate logs the page visit, sets the layout and calls initViews, which
 * draws every toggle icon from its current flag and registers this activity as the click listener.
 * onClick flips the matching flag, swaps the icon between the able and unable drawables and writes
 * the new value back. The Wi-Fi and hide-picture keys end with the inherited suffix and are saved
 * with commit. The main-page keys end with the lowercased user id and are saved with apply.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
    public String loginNames = "";
    /**
     * Held as fields because onClick swaps their icons; the main-page icons are looked up again on
     * each click instead.
     */
    private ImageView justWifiImage,hidePictureImage = null;
    private RelativeLayout acceptNotificationLayout;

    private void initViews() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("其他设置");
        // Only product types 1 and 51 make the store-area row visible; for other types it keeps
        // the visibility set in the layout.
        if (1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
            findViewById(R.id.ll_show_store_area).setVisibility(View.VISIBLE);
        }
        justWifiImage  = findViewById(R.id.just_wifi_state_img);
        justWifiImage.setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        // The Wi-Fi flag is re-read from preferences each time initViews runs; an absent key and
        // the getBoolean default both give false.
        if (sp.contains("IsJustWifiLoadPicture"+suffix)) {
            isJustWifi = sp.getBoolean("IsJustWifiLoadPicture"+suffix, false);
        } else {
            isJustWifi = false;
        }
        if(isJustWifi){
            justWifiImage.setImageResource(R.drawable.able);
        } else {
            justWifiImage.setImageResource(R.drawable.unable);
        }

        hidePictureImage = findViewById(R.id.hide_list_product_picture); // 是否在产品列表隐藏图片
        hidePictureImage.setOnClickListener(this);
        // Unlike the Wi-Fi flag, isHidePicture and the main-page flags are used as already held in
        // memory, not re-read here.
        if (isHidePicture) {
            hidePictureImage.setImageResource(R.drawable.able);
        } else {
            hidePictureImage.setImageResource(R.drawable.unable);
        }

        // 接受推送
        acceptNotificationLayout = (RelativeLayout) findViewById(R.id.accept_notification_ll);
        // The whole row is clickable; it opens a separate push-settings screen instead of toggling
        // anything here.
        acceptNotificationLayout.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.iv_show_order);
        imageView.setOnClickListener(this);
        imageView.setImageResource(mainPageIsShowOrder ? R.drawable.able : R.drawable.unable);

        ImageView imageViewChatGPT = (ImageView) findViewById(R.id.iv_show_chatgpt);
        imageViewChatGPT.setOnClickListener(this);
        imageViewChatGPT.setImageResource(mainPageIsShowChatGPT ? R.drawable.able : R.drawable.unable);

        ImageView imageViewChatGPTFunction = (ImageView) findViewById(R.id.iv_show_chatgpt_function);
        imageViewChatGPTFunction.setOnClickListener(this);
        imageViewChatGPTFunction.setImageResource(mainPageIsShowChatGPTFunction ? R.drawable.able : R.drawable.unable);
    }

    @Override
    public void onClick(View v) {
        // Every toggle branch follows the same order: swap the icon, flip the in-memory flag, then
        // persist, so the screen, the flag and the stored value agree.
        int viewId = v.getId();
        if (viewId == R.id.just_wifi_state_img) {
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            if (isJustWifi) {
                justWifiImage.setImageResource(R.drawable.unable);
                isJustWifi = false;
                // commit writes synchronously and returns once the file is updated, so the Wi-Fi
                // and picture choices are on disk before the click returns.
                sp.edit().putBoolean("IsJustWifiLoadPicture"+suffix, false).commit();
            } else {
                justWifiImage.setImageResource(R.drawable.able);
                isJustWifi = true;
                sp.edit().putBoolean("IsJustWifiLoadPicture"+suffix, true).commit();
            }
        } else if (viewId == R.id.hide_list_product_picture) {
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            if (isHidePicture) {
                hidePictureImage.setImageResource(R.drawable.unable);
                isHidePicture = false;
                sp.edit().putBoolean("IsHideListProductPicture"+suffix, false).commit();
            } else {
                hidePictureImage.setImageResource(R.drawable.able);
                isHidePicture = true;
                sp.edit().putBoolean("IsHideListProductPicture"+suffix, true).commit();
            }
        } else if (viewId == R.id.accept_notification_ll) {// 接收推送
            Intent intent = new Intent();
            // The system resolves this action to whichever activity's intent filter matches
            // WiseActions.AcceptPush_Action.
            intent.setAction(WiseActions.AcceptPush_Action);
            startActivity(intent);
        } else if (viewId == R.id.iv_show_order) {
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            ImageView imageView = (ImageView) findViewById(R.id.iv_show_order);
            if (mainPageIsShowOrder) {
                imageView.setImageResource(R.drawable.unable);
                mainPageIsShowOrder = false;
                // The key joins the setting name with the lowercased user id, so each user on the
                // device keeps a separate choice; apply writes asynchronously.
                sp.edit().putBoolean("MainPageIsShowOrder" + UserLoginInfo.getInstances().getUserId().toLowerCase(),
                        mainPageIsShowOrder).apply();
            } else {
                imageView.setImageResource(R.drawable.able);
                mainPageIsShowOrder = true;
                sp.edit().putBoolean("MainPageIsShowOrder" + UserLoginInfo.getInstances().getUserId().toLowerCase(),
                        mainPageIsShowOrder).apply();
            }
        } else if (viewId == R.id.iv_show_chatgpt) {
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            ImageView imageView = (ImageView) findViewById(R.id.iv_show_chatgpt);
            if (mainPageIsShowChatGPT) {
                imageView.setImageResource(R.drawable.unable);
                mainPageIsShowChatGPT = false;
                sp.edit().putBoolean("MainPageIsShowChatGPT" + UserLoginInfo.getInstances().getUserId().toLowerCase(),
                        mainPageIsShowChatGPT).apply();
            } else {
                imageView.setImageResource(R.drawable.able);
                mainPageIsShowChatGPT = true;
                sp.edit().putBoolean("MainPageIsShowChatGPT" + UserLoginInfo.getInstances().getUserId().toLowerCase(),
                        mainPageIsShowChatGPT).apply();
            }
        } else if (viewId == R.id.iv_show_chatgpt_function) {
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            ImageView imageView = (ImageView) findViewById(R.id.iv_show_chatgpt_function);
            if (mainPageIsShowChatGPTFunction) {
                imageView.setImageResource(R.drawable.unable);
                mainPageIsShowChatGPTFunction = false;
                sp.edit().putBoolean("MainPageIsShowChatGPTFunction" + UserLoginInfo.getInstances().getUserId().toLowerCase(),
                        mainPageIsShowChatGPTFunction).apply();
            } else {
                imageView.setImageResource(R.drawable.able);
                mainPageIsShowChatGPTFunction = true;
                sp.edit().putBoolean("MainPageIsShowChatGPTFunction" + UserLoginInfo.getInstances().getUserId().toLowerCase(),
                        mainPageIsShowChatGPTFunction).apply();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Records a visit under page code MP110, using the shared BaseActivity.baseAct context
        // rather than this activity.
        CommonBusiness business = new CommonBusiness(BaseActivity.baseAct);
        business.savePageLog("MP110");
        // The layout must be set before initViews; otherwise its findViewById calls return null
        // and the listener setup fails.
        setContentView(R.layout.activity_order_system_setting);
        initViews();

    }




    @Override
    protected void onResume() {
        // Flags are not refreshed on resume, so the icons show the state read when the screen was
        // created.
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
