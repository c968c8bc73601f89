/*
 * Settings screen. onCreate records a page-visit log, then init() shows or hides rows based on
 * print permission, admin status, product type, the household-app check and whether the new main
 * page is in use. The public methods taking a View each open a destination: another activity, an
 * H5 page through PageUtils or H5WebActivity, or a browser intent. The update check sends a
 * version request, and the response's Data object goes to checkAndUpdateVersion. On some app
 * states and API levels, that method first obtains storage permission and re-enters itself before
 * calling updateAppVersion.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.FirstNoticeActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.common.MainWithFragmentsCommonActivity;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigForFreeActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigMainActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:设置中心
 */
public class SettingActivity extends BaseActivity {

    /**
     * Function:Activity创建时执行的方法
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保存页面访问日志
        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MP108");

        setContentView(R.layout.activity_order_setting);
        init();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The print row is set both ways. The other rows are only ever shown here, apart from the
     * menu-switch rows which are only hidden, so their default state comes from the layout.
     */
    private void init() {
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("设置");
        LinearLayout print = (LinearLayout)findViewById(R.id.print);
        if (!BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
           print.setVisibility(View.GONE);
        } else {
            print.setVisibility(View.VISIBLE);
        }

        // The online-store row needs all three: product type 51, an admin user and a non-household
        // app.
        if (51 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsAdmin()
            && !BusiUtil.isHouseholdApp()) {
            findViewById(R.id.ll_set_online_store).setVisibility(View.VISIBLE);
        }
        //判断是否有平台配置权限
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            findViewById(R.id.ll_config_setting).setVisibility(View.VISIBLE);
        }
        //只有超级用户才能看到账套重置菜单
        if (UserLoginInfo.getInstances().getIsAdmin() && LoginActivity.IsCanEditData) {
            findViewById(R.id.balance).setVisibility(View.VISIBLE);
        }

        // Only the label text changes here. The address actually opened is chosen separately in
        // onClickVisitWeb.
        if(BusiUtil.getProductType()!= 51 ){
            TextView tv_web = findViewById(R.id.tv_web_visit);
            tv_web.setText("访问网页版      web.example");
        }
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            findViewById(R.id.rl_sys_reset).setVisibility(View.VISIBLE);
        }

        //切换菜单显示
        if (51==BusiUtil.getProductType()||3==BusiUtil.getProductType()
                ||UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.line_change_menu).setVisibility(View.GONE);
            findViewById(R.id.ll_change_menu).setVisibility(View.GONE);
        }else{
            if (BaseActivity.getIsUseNewMainPage()) {
                //显示切换老版菜单
                TextView tv_change_menu = findViewById(R.id.tv_change_menu);
                tv_change_menu.setText("切换老版菜单");
            }else{
                //显示切换新版菜单
                TextView tv_change_menu = findViewById(R.id.tv_change_menu);
                tv_change_menu.setText("切换新版菜单");
            }
        }
    }

    //检查更新
    private void checkAndUpdateVersion(JSONObject appInfo) throws JSONException {
        int appstate = appInfo.getInt("AppState");
        if (2 == appstate || 3 == appstate) {
            //安卓系统版本23到28时,检查有没有权限,没有权限则申请
            int version = Build.VERSION.SDK_INT;
            // The upper bound is exclusive: API 28 is checked, while API 29 and later go straight
            // to the update.
            if (version >= 23 && version < 29) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
                        @Override
                        public void onGranted(String[] grantedPermission) {
                            try {
                                checkAndUpdateVersion(appInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                        }

                        @Override
                        public void onAskAgain(List<String> deniedPermission) {
                        }
                    }, 1);
                    return;
                }
            }
        }
        baseAct.updateAppVersion(appInfo, false);
    }

    // 访问网页版
    public void onClickVisitWeb(View view) {
        new CommonBusiness(baseAct).savePageLog("MB10801");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://portal.example");
        // Product type 51 opens its own address; every other type uses the portal address parsed
        // on the previous line.
        intent.setData(BusiUtil.getProductType() == 51 ? Uri.parse("https://store.example/web") : uri);
        startActivity(intent);
    }

    public void onClickSysReset(View view) {

        PageUtils.toSysReset();
    }

    // 检查更新
    public void onClickUpdateVersion(View view) {
        new CommonBusiness(baseAct).savePageLog("MB10802");
        // A JSONException while building the parameters is only printed, and the request is still
        // sent with whatever keys were already put.
        JSONObject params = new JSONObject();
        try {
            params.put("AppId", BusiUtil.getAppId());
            params.put("AppVers", AndroidUtil.getAppVersionName(this));
            params.put("IsAutoCheck", false);
            params.put("ChannelId", AndroidUtil.getDeviceId(baseAct));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Data object of the response is handed to checkAndUpdateVersion, which decides
        // whether a permission request must come before the update.
        AsyncRequestUtil.getInstance(this).request(response -> {
            checkAndUpdateVersion(response.getJSONObject("Data"));

        }, params, "User/Mobile/GetMobileVersion");
    }

    // 公告
    public void onClickNotice(View view) {
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, FirstNoticeActivity.class);
        startActivity(intent);
    }

    /**
     * Blocked with a toast when LoginActivity.IsCanEditData is false. Product type 1 without an
     * open public shop goes to the public-shop detail page; every other case goes to the
     * set-online page with argument 0.
     */
    public void onClickWD(View view) {

        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
            return;
        }
        //公众号为空时
        if (1 ==BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            PageUtils.toPublicShopDetail();
        } else {
            PageUtils.toSetOnline(0);
        }
    }

    //账套重置
    public void onClickBalance(View view){
        // Opens the in-app H5 container at the balance reset path given in IndexPath.
        Intent intent = new Intent();
        intent.setClass(this,H5WebActivity.class);
        intent.putExtra("IndexPath","/basic/sysreset/balance");
        startActivity(intent);
    }

    /**
     * The three tip handlers differ only in the PageType passed to PrivacyActivity: 2, 3 and 4.
     */
    public void onClickTip1(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("PageType", 2);
        startActivity(intent);
    }

    public void onClickTip2(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("PageType", 3);
        startActivity(intent);
    }

    public void onClickTip3(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("PageType", 4);
        startActivity(intent);
    }

    //其他设置——系统设置
    public void onClickOtherSetting(View view){
        Intent intent = new Intent(this, SystemSettingActivity.class);
        startActivity(intent);
    }

    //平台配置
    public void onClickConfigSetting(View view){
        // Product type 3 gets the free configuration screen; every other type gets the main
        // configuration screen.
        if (BusiUtil.getProductType() == 3) {
            ConfigForFreeActivity.launchActivity(this);
        } else {
            ConfigMainActivity.launchActivity(this);
        }
    }

    public void onClickPrintSetting(View view) {
        //跳转到打印设置
        Intent printIntent = new Intent();
        printIntent.setAction(WiseActions.PrintSelectListView_Action);
        startActivity(printIntent);
    }

    // 切换菜单
    public void onClickChangeMenu(View view){
        Intent intent = new Intent();
        // Each branch saves its own page-log code and then opens a different main activity:
        // MainWithFragmentsActivity when the new main page is in use, otherwise
        // MainWithFragmentsCommonActivity.
        if (getIsUseNewMainPage()){
            //点击新版主界面切换菜单保存操作日志
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB16050101");
            intent.setClass(baseContext, MainWithFragmentsActivity.class);
        }
        else{
            //点击老版主界面切换菜单保存操作日志
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB16050102");
            intent.setClass(baseContext, MainWithFragmentsCommonActivity.class);
        }
        startActivity(intent);
    }
}
