/*
 * Receives OpenInstall wake-up links and routes the app accordingly. The adapter parses the link's
 * JSON payload, records the link and passes the fields to handleDeepLink. handleDeepLink stores
 * them in BaseActivity's static deep-link fields, starts the right screen and finishes this one.
 * Any parse failure falls back to the app's normal launch intent. Wake-ups arrive both at creation
 * and through onNewIntent.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.common.MainWithFragmentsCommonActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.MainWithFragmentsHouseholdActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

import org.json.JSONException;

public class OpenInstallActivity extends BaseActivity {
    /**
     * The payload must contain a QSMWiseKey object. A missing key, or a missing PageParam, throws
     * inside the try and takes the fallback path.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {

        @Override
        public void onWakeUp(AppData appData) {
            int deepLinkPageType;
            int isDeepLinkMustLogin;
            String deepLinkPageUrl,recordId;
            JSONObject pageParam;
            try {
                //解析参数
                appData.getChannel();
                String bindData = appData.getData();
                // Unwraps an object embedded as an escaped string. For example,
                // {"QSMWiseKey":"{\"PageType\":2}"} first becomes {"QSMWiseKey":"{'PageType':2}"}
                // and then {"QSMWiseKey":{'PageType':2}}.
                bindData = bindData.replace("\\\"", "'").replace("\"{", "{").replace("}\"", "}").replace("\\\\", "").replace("\\/", "/");
                LogUtil.d("OpenInstall", "getWakeUp : bindData = " + bindData);
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(bindData);
                JSONObject mFastJsonObj = jsonObject.getJSONObject("QSMWiseKey");

                deepLinkPageType  = mFastJsonObj.getIntValue("PageType");
                isDeepLinkMustLogin  = mFastJsonObj.getIntValue("IsMustLogin");
                deepLinkPageUrl = mFastJsonObj.containsKey("PageUrl") ? mFastJsonObj.getString("PageUrl") : "";
                recordId = mFastJsonObj.getString("RecordId");
                // PageParam 应该为一个json
                pageParam = mFastJsonObj.getJSONObject("PageParam");
                // The link is recorded with type 2 before routing, so it is logged even if
                // handleDeepLink then fails.
                new CommonBusiness(BaseActivity.baseAct).insertDeepLinkRecord(recordId, "","", 2);
                // IsMustLogin counts as true only when it equals 1. A missing value reads as 0 and
                // so means no login is needed.
                handleDeepLink(deepLinkPageType,isDeepLinkMustLogin == 1,deepLinkPageUrl,recordId,pageParam.toJSONString());

            } catch (Exception e) {
                // Any failure while parsing or routing opens the app's default launch screen and
                // closes this activity.
                LogUtil.d("OpenInstall", "执行了拉起操作出现异常");
                Intent intent = getPackageManager().getLaunchIntentForPackage(AndroidUtil.getPakeageName());
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the flag is already false while the base class
        // initialises.
        mustLogin=false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_install_exec);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.showBackText();
        titleBar.setTitleCenter("拉起界面");
        // app完全退到后台之後，后台重拉
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wakeUpAdapter = null;
    }

    /**
     * Handles a wake-up delivered to an existing instance, using the new intent rather than the
     * original one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // app在后台没完全退到后台，前台重拉
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }
    /**
     * Every branch ends by finishing this activity. Only the direct-launch and pay-page branches
     * reset the static fields. The login and fallback branches leave them set for the screen they
     * start.
     */
    private  void handleDeepLink(int deepLinkPageType ,boolean deepLinkIsMustLogin,String deepLinkPageUrl,String deepLinkId,String pageParam){
        BaseActivity.deepLinkPageType = deepLinkPageType;
        BaseActivity.deepLinkPageUrl = deepLinkPageUrl;
        BaseActivity.deepLinkId = deepLinkId;
        BaseActivity.deepLinkIsMustLogin = deepLinkIsMustLogin;
        // If pageParam fails to parse, deepLinkPageParam keeps whatever value it held before.
        try {
            BaseActivity.deepLinkPageParam  = new org.json.JSONObject(pageParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 如果是 PageType 等于 1 那么不需要任何界面跳转，拉去到app上就行了
        if(1 == deepLinkPageType){
            // PageType 1 only opens the app, so the stored type, URL and id are reset before
            // launching.
            LogUtil.d("OpenInstall", "进入直接启动App分支");
            BaseActivity.deepLinkPageType = -1;
            BaseActivity.deepLinkPageUrl = "";
            BaseActivity.deepLinkId = "";
            Intent intent = getPackageManager().getLaunchIntentForPackage(AndroidUtil.getPakeageName());
            startActivity(intent);
        }else if(!deepLinkIsMustLogin && 3 == deepLinkPageType ) {
            LogUtil.d("OpenInstall", "进入无需登录的情况分支");
            // 说明是不用登录的，而且是h5的，这种情况，需要特殊处理，直接跳转,并且不把参数透传到mainwithfragment界面
            // 需要重置参数，并且跳转到支付界面
            Intent intent = new Intent(baseContext,ProductPayActivity.class);
            // PageType 3 without a login requirement goes straight to the pay page with PageUrl.
            // The shared fields are reset, with deepLinkIsMustLogin set back to true.
            intent.putExtra("Url",deepLinkPageUrl);
            BaseActivity.deepLinkPageType = -1;
            BaseActivity.deepLinkPageUrl = "";
            BaseActivity.deepLinkId = "";
            BaseActivity.deepLinkIsMustLogin = true;
            startActivity(intent);

        } else if(isLogin){
            LogUtil.d("OpenInstall", "进入已登录分支");
            //如果是已登录状态，那么按规则进行跳转
            Intent intent = null;
            // A logged-in user gets a main screen picked by flavor first, then by the
            // new-main-page setting.
            if (BusiUtil.isHouseholdApp()) {
                intent = new Intent(baseContext, MainWithFragmentsHouseholdActivity.class);
            } else if (BaseActivity.getIsUseNewMainPage()) {
                intent = new Intent(baseContext, MainWithFragmentsCommonActivity.class);
            } else {
                intent = new Intent(baseContext, MainWithFragmentsActivity.class);
            }
            startActivity(intent);
        } else {
            // With no login and no direct route, the normal launch intent is used and the stored
            // link fields are kept.
            Intent intent = getPackageManager().getLaunchIntentForPackage(AndroidUtil.getPakeageName());
            startActivity(intent);
        }
        finish();
    }
}
