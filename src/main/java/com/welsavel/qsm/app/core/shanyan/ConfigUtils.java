/*
 * Builds the UI configuration for the one-key phone-number login screen. It picks a terms-of-use
 * page from the app variant and BusiUtil.getProductType(), creates a hidden "other login method"
 * text view, chooses a button background, and then sets the navigation bar, logo, number field,
 * login button, privacy text and slogan on a ShanYanUIConfig.Builder. The context serves only for
 * views, resources and dp conversion, and each call yields a fresh config.
 */
package com.welsavel.qsm.app.core.shanyan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

public class ConfigUtils {
    public static ShanYanUIConfig getUiConfig(Context mContext) {
//        手机号一键登录

        String webName = "";
        // The ZHSM variant has its own two pages, chosen only by whether product type is 3.
        boolean isZHSM = BusiUtil.isZHSMApp();
        if (isZHSM) {
            webName = 3 == BusiUtil.getProductType() ? "https://m.app-vendor.example/zhsm_protocolFree.html" : "https://m.app-vendor.example/zhsm_protocol.html";
        } else {
            // Outside ZHSM, types 3, 1 and 51 each map to a page, with 51 further split on the
            // household app; any other type leaves webName empty.
            webName = 3 == BusiUtil.getProductType() ? "https://m.app-vendor.example/protocolFree.html" : (1 == BusiUtil.getProductType() ?
                    "https://m.app-vendor.example/protocol.html" : (51 == BusiUtil.getProductType() ?
                    (BusiUtil.isHouseholdApp() ? "https://m.app-vendor.example/protocol_household.html" :
                            "https://m.app-vendor.example/protocol_ERP.html") : ""));
        }
        TextView otherMobileTV = new TextView(mContext);
        otherMobileTV.setText("其他方式登录");
        // ARGB value with full alpha in the top byte.
        int otherMobileTVColor = 0xff3a404c;
        otherMobileTV.setTextColor(otherMobileTVColor);
        otherMobileTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // lp1 refers to the same object as params, so the margin and centering rule land on the
        // layout params the view receives.
        RelativeLayout.LayoutParams lp1 = params;
        // 270 dp is turned into pixels for the device density through dip2px.
        lp1.setMargins(0, AndroidUtil.dip2px(mContext, 270f), 0, 0);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherMobileTV.setLayoutParams(lp1);
        // GONE keeps the view out of layout and drawing, although it is still handed to the
        // builder below.
        otherMobileTV.setVisibility(View.GONE);
        Drawable buttonDrawable = mContext.getResources().getDrawable(R.drawable.onekeybackground);
        // The household app swaps in its own button background for the default one.
        if (BusiUtil.isHouseholdApp()) {
            buttonDrawable = mContext.getResources().getDrawable(R.drawable.bg_ellipse_purple_new);
        }
        // The numeric settings are offsets and sizes fixed for this screen, the chosen page
        // becomes the target of the single terms link, and the custom view gets an empty click
        // listener, so tapping it does nothing.
        return new ShanYanUIConfig.Builder()
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("本机号码一键登录/注册")
                .setNavTextColor(0xff080808)
                .setLogoImgPath(mContext.getResources().getDrawable(isZHSM ? R.drawable.one_key_login_zhsm_logo : R.drawable.one_key_login_logo))
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoOffsetY(50)
                .setLogoHidden(false)
                .setNumberColor(0xff333333)
                .setNumFieldOffsetY(140)
                .setNumberSize(18)
                .setLogBtnText("本机号码一键登录/注册")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnImgPath(buttonDrawable)
                .setLogBtnOffsetY(220)
                .setLogBtnTextSize(15)
                .setLogBtnHeight(40)
                .setAppPrivacyOne("使用条款", webName)
                .setAppPrivacyColor(0xff666666, 0xff0085d0)
                .setPrivacyOffsetBottomY(30)
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(195)
                .setPrivacyState(false)
                .addCustomView(otherMobileTV, true, false, (context, view) -> {
                })
                .build();
    }
}
