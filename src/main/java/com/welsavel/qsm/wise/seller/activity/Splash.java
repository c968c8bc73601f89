/*
 * Runs the launch screen: it shows a splash image and fires the startup requests, then chooses
 * between the login screen and the main screen. onCreate picks a time-of-day image, asks
 * CheckVersionBusiness for the side-menu data, the splash ad and the app version, and upgrades the
 * local menu tables. It then starts a 500 ms timer. Replies arrive in handle, which stores menu
 * data, loads the ad and sets the static canNext flag. Once canNext is set and the ad time has
 * passed, the timer calls skipSplash, which stops itself and runs autoLogin. A successful login
 * goes through checkBillLimit and startMainActivity, then either to the due-date login page or to
 * goMainPage, which chains three server queries before opening the main screen.
 */
package com.welsavel.qsm.wise.seller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.app.core.security.DesSecurity;
import com.welsavel.qsm.wise.R;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.h5.H5HotFixUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.AdActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.business.CheckVersionBusiness;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.push.PushStartForVivoActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends BaseActivity {

    /**
     * Holds the time-of-day splash drawable, and later the ad image and its click handler from the
     * GetActivitySplash reply.
     */
    private ImageView splashImage;
    /**
     * Earliest moment the timer may leave the splash, minus the 3000 ms it must wait. It starts at
     * 0, so the wait is already over until an ad is shown. The ad handler sets it to "now" so the
     * ad stays up for more than 3 s, or to "now - 3000" to remove the wait.
     */
    long launchStartTime = 0;
    long currentTime = 0;
    /**
     * Scheduled in onCreate at a fixed 500 ms period. skipSplash and the ad-page click cancel it,
     * and a cancelled java.util.Timer cannot be scheduled again.
     */
    Timer splashTimer = new Timer();
    TimerTask splashTimerTask = new TimerTask() {
        @Override
        public void run() {

            // Timer ticks run on a background thread, so the check is moved to the UI thread,
            // where the dialogs and activity starts it leads to must run.
            runOnUiThread(() -> {
                // UI thread
                currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: an ad loaded at t=10000 sets launchStartTime=10000. A tick at 12500
                // gives 2500 and waits, and the tick at 13500 gives 3500 and moves on. canNext is
                // static and is set from handle, the ad click and onCreate.
                if (canNext && (currentTime - launchStartTime) > 3000) {
                    // showUpdateDialog is set when the version check returns an AppState other
                    // than 1. The first eligible tick clears it and runs the H5 file check. If
                    // canNext is still set on a later tick, skipSplash runs.
                    if (showUpdateDialog) {
                        showUpdateDialog = false;
                        H5HotFixUtil util = new H5HotFixUtil();
                        util.checkH5File(baseContext, true, false);
                    } else {
                        skipSplash();
                    }
                }
            });
        }
    };

    /**
     * Credentials for the current auto-login attempt, filled by autoLogin and reused by
     * startMainActivity to save the last-login row.
     */
    private String loginName;
    private String password;
    /**
     * Copied from DeadLineDateStr in the login reply and saved twice in startMainActivity around
     * the database write.
     */
    private String deadLineDate;
    /**
     * Ad target URL from the splash reply, with a ContactId parameter added; the splash image
     * click handler reads it.
     */
    private String adUrl = "";

    /**
     * 将字符串中的单引号转义，用于拼接SQL字符串常量
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil. A null is returned as null, which string concatenation then writes as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Applies the bill-count limits after a login succeeds. For any other case it goes straight to
     * startMainActivity.
     */
    private void checkBillLimit()
    {
        // Limits apply only when the product type is 3 and login_flag is false.
        if(3 == BusiUtil.getProductType() && !login_flag)
        {
            // Checked in this order: total count at or over MaxBillCount, then monthly count at or
            // over MaxMonthBillCount. Either one opens DeadLineActivity, with IsMonth set for the
            // monthly case, and does not continue to the main screen.
            if(UserLoginInfo.getInstances().getNowBillCount()>=APPConstants.MaxBillCount)
            {
                Intent deadLineIntent = new Intent(baseContext, DeadLineActivity.class);
                baseAct.startActivity(deadLineIntent);
            }else if(UserLoginInfo.getInstances().getNowMonthBillCount()>=APPConstants.MaxMonthBillCount)
            {
                Intent deadLineIntent = new Intent(baseContext, DeadLineActivity.class);
                deadLineIntent.putExtra("IsMonth",true);
                baseAct.startActivity(deadLineIntent);
            }
            else if(UserLoginInfo.getInstances().getNowBillCount()>=APPConstants.MinBillCount
                    && UserLoginInfo.getInstances().getNowBillCount()<APPConstants.MiddleBillCount
                    && !BusiUtil.getSharedPreferencesValue(baseContext,APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(),false) )
            {
                // The flag is written before the dialog is shown, so the first warning (count from
                // MinBillCount up to but not including MiddleBillCount) appears once per user. The
                // key uses the lower-cased user id.
                BusiUtil.setSharedPreferencesValue(baseContext,APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(),true);
                // The upgrade button opens the H5 intro page without calling startMainActivity.
                // Only the later button goes on to the main screen.
                baseAct.confirm("免费版上限"+APPConstants.MaxBillCount+"张单据，您即将达到上限，请尽快升级，以免影响你的使用。"
                        ,"专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。","单据量即将达到上限","立即升级","稍后",(dialog, which) -> {
                    Intent introIntent = new Intent(baseContext, H5WebActivity.class);
                    introIntent.putExtra("IndexPath", "/other/introducepage/index");
                    startActivity(introIntent);
                }, (dialog, which) -> startMainActivity());
            }else if(UserLoginInfo.getInstances().getNowBillCount()>=APPConstants.MiddleBillCount
                    && UserLoginInfo.getInstances().getNowBillCount()<APPConstants.MaxBillCount
                    && !BusiUtil.getSharedPreferencesValue(baseContext,APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(),false))
            {
                // Second one-time warning for counts from MiddleBillCount up to but not including
                // MaxBillCount. It has its own flag key, so a user who skipped the first range
                // still sees it once.
                BusiUtil.setSharedPreferencesValue(baseContext,APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(),true);
                baseAct.confirm("免费版上限"+APPConstants.MaxBillCount+"张单据，您即将达到上限，请尽快升级，以免影响你的使用。"
                        ,"专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。","单据量即将达到上限","立即升级","稍后",(dialog, which) -> {
                    Intent introIntent = new Intent(baseContext, H5WebActivity.class);
                    introIntent.putExtra("IndexPath", "/other/introducepage/index");
                    startActivity(introIntent);
                }, (dialog, which) ->  startMainActivity());
            }else
            {
                // Reached when no limit is hit or the matching warning has already been shown.
                startMainActivity();
            }
        }
        else
        {
            startMainActivity();
        }
    }

    private void sendLoginRequest(String wxUnionId) {

        // Three outcomes: a stored union id logs in with it even when the password is empty;
        // otherwise an empty password goes to the login page; otherwise it logs in with the
        // password. Login replies come back through handle as LoginBusiness.ACT_PhoneLogin.
        try {
            String deviceId = AndroidUtil.getDeviceId(this);
            if (StringUtil.isStringNotEmpty(wxUnionId)) {// 如果UnionId不为空
                new LoginBusiness(Splash.this).phoneLogin(loginName, password, 1, deviceId, wxUnionId);
            } else {
                if (StringUtil.isStringEmpty(password)) {
                    goLoginPage();
                } else {
                    new LoginBusiness(Splash.this).phoneLogin(loginName, password, 1, deviceId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 进入到登录界面
     *
     * @param intent : 传入的意图
     */
    private void startLoginActivity(Intent intent) {

        JSONObject jo = null;
        try {
            // Loads the row flagged as the last login so the login screen can be prefilled. A
            // JSONException is only printed and leaves jo null.
            jo = LoginUserDBHelper.queryJSONObject(
                    "select * from sys_local_user where is_last_login = 1", null);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jo != null) {
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(jo);
        }
        // Push launch extras are copied onto the login intent so the push target can be opened
        // once the user signs in.
        if (getIntent().hasExtra("IsPush")) {
            LogUtil.e("isPush", "isPush");
            intent.putExtra("IsPush", true);
        }
        // Any PushType extra copies the full set of report and bill fields. SaleType is fixed at 2
        // and ReportType at 0.
        if (getIntent().hasExtra("PushType")) {
            intent.putExtra("SaleType", 2);
            intent.putExtra("StartDate",
                    getIntent().getStringExtra("StartDate"));
            intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
            intent.putExtra("BranchName",
                    getIntent().getStringExtra("BranchName"));
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
            intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
            intent.putExtra("ReportType", 0);
            intent.putExtra("ContactLogo",
                    getIntent().getStringExtra("ContactLogo"));
            intent.putExtra("PushType",
                    getIntent().getIntExtra("PushType", 0));
            intent.putExtra("IsMarketingPush", getIntent().getBooleanExtra("IsMarketingPush", false));
            intent.putExtra("Path", getIntent().getStringExtra("Path"));
            intent.putExtra("BillId", getIntent().getStringExtra("BillId"));
            intent.putExtra("BillType", getIntent().getStringExtra("BillType"));
            intent.putExtra("Productversion",
                    getIntent().getStringExtra("Productversion"));

        }
        //区分启动的登录页面
        if (BusiUtil.isHouseholdApp()) {
            // Household builds use their own login-or-register chooser; all others use
            // LoginSelectActivity.
            intent.setClass(baseContext, LoginOrRegisterSelectActivity.class);
        } else {
            intent.setClass(baseContext, LoginSelectActivity.class);
        }
        // The splash finishes after handing over, so Back from the login screen does not return to
        // it.
        startActivity(intent);
        this.finish();
    }

    /**
     * Saves the current account as the last login, adds missing tip columns, then chooses between
     * the due-date page and the main screen.
     */
    private void startMainActivity() {
        // 更新最后一次登录的用户
        UserLoginInfo.getInstances().setLoginFlag(login_flag);
        // The lookup uses the escaped loginName and is run twice: before the write to pick insert
        // or update, and after it to reload the stored row.
        String lastLoginsql = "select * from sys_local_user where login_name = '"
                + escapeSql(loginName) + "'";
        // 设置数据为最后一次登录的数据
        LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
        // These setters fill LocalUserInfo's login JSON, which SqlBuilder turns into the insert or
        // update below. PwdType is set to 1 as well.
        LocalUserInfo.getInstances(baseAct).setLoginName(loginName);
        LocalUserInfo.getInstances(baseAct).setLoginPassword(password, null);
        LocalUserInfo.getInstances(baseAct).setDeadLine(deadLineDate);
        // Clears the last-login mark on every row first, so only the row written next carries
        // is_last_login=1.
        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
        try {
            JSONObject jo = LoginUserDBHelper.queryJSONObject(lastLoginsql, null);
            LocalUserInfo.getInstances(baseAct).setPwdType(1);
            String sql = "";
            // If no row matches, a new UUID id is set and a row is inserted; otherwise the row is
            // updated, keyed by id.
            if (jo == null) {
                LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());
                sql = SqlBuilder.buildInsertJSON(LocalUserInfo
                        .getInstances(baseAct).getLocalLoginInfo(), "sys_local_user");
            } else {
                sql = SqlBuilder.buildUpdateJSON(LocalUserInfo
                        .getInstances(baseAct).getLocalLoginInfo(), "sys_local_user",
                        "id");
            }

            LoginUserDBHelper.exeSQL(sql);
            // Reloading replaces the in-memory login info with the stored row, so the dead line is
            // set again afterwards.
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(lastLoginsql, null));
            LocalUserInfo.getInstances(baseAct).setDeadLine(deadLineDate);

            List<String> sqlList = new LinkedList<>();
            // Looks up the logged-in user's row to see whether the table already has the IsShowTip
            // and IsShowTabTip columns; a missing key in the row means the column does not exist
            // yet.
            JSONObject LoginUserInfo = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = '"
                    + escapeSql(UserLoginInfo.getInstances().getUserLoginName()) + "'", null);
            // Each missing column is added with ALTER TABLE and set to 1 for this user only. Both
            // steps run as one batch in exeSQLList.
            if (LoginUserInfo != null && !LoginUserInfo.has("IsShowTip")) {
                sqlList.add("alter table sys_local_user add IsShowTip int ");
                sqlList.add("update sys_local_user set IsShowTip=1 where login_name = '"
                        + escapeSql(UserLoginInfo.getInstances().getUserLoginName()) + "'");
            }
            if (LoginUserInfo != null && !LoginUserInfo.has("IsShowTabTip")) {
                sqlList.add("alter table sys_local_user add IsShowTabTip int ");
                sqlList.add("update sys_local_user set IsShowTabTip=1 where login_name = '"
                        + escapeSql(UserLoginInfo.getInstances().getUserLoginName()) + "'");
            }
            LoginUserDBHelper.exeSQLList(sqlList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two branches differ only in getIsPay, so either way the due page is shown when the
        // account is not a basic version, not yet expired, its product type is not 3, and its
        // deadline is no later than today plus COUNTDOWN_DAY days. For example, a deadline 5 days
        // away qualifies whenever COUNTDOWN_DAY is 5 or more.
        if ((UserLoginInfo.getInstances().getIsPay()
                && !UserLoginInfo.getInstances().getIsDeadLine()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && (DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate()))
                .compareTo(DateUtil.addDay(new Date(),
                        APPConstants.COUNTDOWN_DAY)) <= 0
                && !UserLoginInfo.getInstances().getIsBasicVersion() && BusiUtil
                .getProductType() != 3)
                || (!UserLoginInfo.getInstances().getIsPay()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && !UserLoginInfo.getInstances().getIsDeadLine() && DateUtil
                .parseDateStrToDate(
                        UserLoginInfo.getInstances().getDeadLineDate())
                .compareTo(DateUtil.addDay(new Date(),
                        APPConstants.COUNTDOWN_DAY)) <= 0 && BusiUtil
                .getProductType() != 3)) {
            showDueLogin();
        } else {
            goMainPage();
        }
    }

    public void goMainPage() {
        // 查询功能权限
        JSONObject getResOrAuthorizeParam = new JSONObject();
        // A failure to build the parameter is only printed, and the request still goes out with
        // whatever was put.
        try {
            getResOrAuthorizeParam.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Three requests run in a chain, each from the previous success callback: resources or
        // permissions, then dashboard settings, then all system config. Only the middle request
        // has an error callback (a toast), so a failure stops the chain at that point.
        AsyncRequestUtil.getInstance().request(response -> {
            try {
                UserLoginInfo.getInstances().setPermData(response
                        .getJSONObject("Data"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            JSONObject params = new JSONObject();
            params.put("Type", "1");
            // Type is sent as "1". The SettingStrFromRedis value from the reply is kept on
            // UserLoginInfo.
            AsyncRequestUtil.getInstance().request(data -> {

                String settingRedis = BusiUtil.getValue(
                        data.getJSONObject("Data"),
                        "SettingStrFromRedis");
                UserLoginInfo.getInstances().setSettingStrFromRedis(
                        settingRedis);

                JSONObject getConfigParam = new JSONObject();
                // The config array is stored before the screen switch, so the main screen can read
                // it.
                AsyncRequestUtil.getInstance().request(result -> {
                    JSONArray arraydata = result.getJSONArray("Data");
                    UserLoginInfo.getInstances().setConfigData(arraydata);

                    // Maps the stored LastLoginType to the display value LastLoginTypeForView:
                    // OneKeyAccount becomes OneKeyLogin, SCRMOpen becomes SCRMLogin, and anything
                    // else, including unset, becomes AccountLogin.
                    if ("OneKeyAccount".equals(BusiUtil.getSharedPreferencesValue(baseContext,
                            "LastLoginType"))) {
                        BusiUtil.setSharedPreferencesValue(baseContext,
                                "LastLoginTypeForView", "OneKeyLogin");
                    } else if ("SCRMOpen".equals(BusiUtil.getSharedPreferencesValue(baseContext,
                            "LastLoginType"))) {
                        BusiUtil.setSharedPreferencesValue(baseContext,
                                "LastLoginTypeForView", "SCRMLogin");
                    } else {
                        BusiUtil.setSharedPreferencesValue(baseContext,
                                "LastLoginTypeForView", "AccountLogin");
                    }

                    Intent intent = new Intent();
                    // LoginUtil.startMainActivity receives the intent before the push extras are
                    // added; the intent itself is started only near the end of this callback.
                    LoginUtil.startMainActivity(this, intent);
                    // Non-marketing pushes carry report and bill fields. PushType 41 also copies
                    // BillId and BillType, 43 copies only BillId, and other types copy BillId only
                    // when it is present.
                    if (getIntent().hasExtra("PushType")) {
                        if (!getIntent().getBooleanExtra("IsMarketingPush", false)) {
                            intent.putExtra("SaleType", 2);
                            intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
                            intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
                            intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
                            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
                            intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
                            intent.putExtra("ReportType", 0);
                            intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
                            intent.putExtra("PushType", getIntent().getIntExtra("PushType", 0));
                            if (41 == (getIntent().getIntExtra("PushType", -1))) {
                                intent.putExtra("BillId", getIntent().getStringExtra("BillId"));
                                intent.putExtra("BillType", getIntent().getStringExtra("BillType"));
                            } else if (43 == (getIntent().getIntExtra("PushType", -1))) {
                                intent.putExtra("BillId", getIntent().getStringExtra("BillId"));
                            } else {
                                if (getIntent().hasExtra("BillId")) {
                                    intent.putExtra("BillId", getIntent().getStringExtra("BillId"));
                                }
                            }
                        } else {
                            LogUtil.d("Splash","进入Splash分支，path=" + getIntent().getStringExtra("Path") + "messageid=" + getIntent().getStringExtra("MessageId"));
                            // Marketing pushes forward PushType and set IsMarketingPush. Types 1
                            // to 3 carry Path (2 and 3 also MessageId), 4 and 5 carry MessageId
                            // and MoudleType, and other values carry only the type.
                            int type = getIntent().getIntExtra("PushType", 0);
                            intent.putExtra("PushType", type);
                            intent.putExtra("IsMarketingPush", true);
                            if (1 == type) {
                                intent.putExtra("Path", getIntent().getStringExtra("Path"));
                            } else if (2 == type) {
                                intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                                intent.putExtra("Path", getIntent().getStringExtra("Path"));
                            } else if (3 == type) {
                                intent.putExtra("Path", getIntent().getStringExtra("Path"));
                                intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                            } else if (4 == type) {
                                intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                                intent.putExtra("MoudleType", getIntent().getStringExtra("MoudleType"));
                            } else if (5 == type) {
                                intent.putExtra("MessageId", getIntent().getStringExtra("MessageId"));
                                intent.putExtra("MoudleType", getIntent().getStringExtra("MoudleType"));
                            }
                        }
                    }
                    // isLogin is cleared in onStart and set only here, right before the switch to
                    // the main screen.
                    isLogin = true;

                    AndroidUtil.setIsLogout(this, false);

                    //存在本地H5文件时，清空并重新初始化WebView
                    if (BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.HAS_LOCAL_VUE_FILE, false)) {
                        // When local H5 files are present, both shared WebViews are cleared and
                        // created again so they load those files.
                        YYWebView.clear();
                        YYWebView.getInstance(baseContext);
                        YYOtherWebView.clear();
                        YYOtherWebView.getInstance(baseContext);
                    }


                    // The splash finishes after the start, so it is left off the back stack.
                    startActivity(intent);
                    this.finish();
                }, getConfigParam, "User/SystemConfig/QueryAllSysConfig");
            }, error -> AndroidUtil.showToast(error.getString("Message")), params,
                    "User/Databorad/DataboradSettingRedis");
        }, getResOrAuthorizeParam, "User/User/QueryResource");
    }

    /**
     * Single callback for every business reply. It dispatches on the action name, and anything
     * that is not BusinessData is ignored.
     */
    @Override
    public void handle(Object businessData, MessageType msgType) {
        if (!(businessData instanceof BusinessData)) {
            return;
        }
        BusinessData bd = (BusinessData) businessData;
        JSONObject jo = bd.getData();
        try {
            // The success branches below handle the version, menu, splash-ad and login replies. On
            // failure only the login and version replies are acted on.
            if (jo.getBoolean(BusinessData.RP_IsSuccess)) {
                // AppState 1, or the extra device condition, means the version is current and only
                // the H5 files are checked. Any other state raises the update prompt.
                if ("CheckVersionBusiness.GetMobileVersion".equals(bd.getActionName())) {
                    JSONObject data = jo.getJSONObject("Data");
                    if (1 == data.getInt("AppState")
                            || (AndroidUtil.isRFIDDevice() && "864383050119903".equalsIgnoreCase(AndroidUtil.getDeviceId(this)))) {
                        // The first-use flag defaults to true, so on a first launch the third
                        // argument is false. After the app has been used it becomes true.
                        if (!BusiUtil.getSharedPreferencesValue(baseContext, JoyinWiseApplication.AppIsFirstUse_Key, true)) {
                            new H5HotFixUtil().checkH5File(this, true, true);
                        } else {
                            new H5HotFixUtil().checkH5File(this, true, false);//更新H5文件
                        }
                    } else {
                        // Marks that the timer must run the H5 check once canNext is set, instead
                        // of leaving the splash.
                        showUpdateDialog = true;
                        baseAct.updateAppVersion(data, true);
                    }
                } else if ("CheckVersionBusiness.GetMenuActivity".equals(bd.getActionName())) {
                    // The side menu is shown only when the reply has data and it could be saved.
                    // If the save of the menu data returns false, the show flag is set back to
                    // false.
                    if (bd.getData().has(BusinessData.PARAM_DATA)) {
                        JSONObject activityData = null;
                        try {
                            if (jo.has("Data")) {
                                activityData = jo.getJSONObject("Data");
                            }
                        } catch (Exception e) {
                            LogUtil.d("Splash", "未取到活动数据");
                        }
                        if (activityData != null) {
                            BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", true);
                            if (!BusiUtil.setSharedPreferencesValue(this, "ActivitySlideMenuData", activityData.toString())) {
                                BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                            }
                        } else {
                            BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                        }
                    } else {
                        BusiUtil.setSharedPreferencesValue(this, "IsShowActivitySlideMenu", false);
                    }
                } else if ("CheckVersionBusiness.GetActivitySplash".equals(bd.getActionName())) {
                    try {
                        // Any missing piece (no data, null data or no ActivityBigImage) sets
                        // launchStartTime to now minus 3000, so the timer does not wait for an ad.
                        if (bd.getData().has(BusinessData.PARAM_DATA) && null != bd.getData().get(BusinessData.PARAM_DATA) && bd.getData().getJSONObject(BusinessData.PARAM_DATA).has("ActivityBigImage")) {
                            JSONObject result = bd.getData().getJSONObject(BusinessData.PARAM_DATA);
                            final String activityBigImage = BusiUtil.getValue(result, "ActivityBigImage");
                            new AsyncImageLoader(this, isHidePicture);
                            // ContactId is added unless the product type is 51, using & when the
                            // URL already has a query and ? otherwise. For example, a?b=1 becomes
                            // a?b=1&ContactId=<LastContactId>.
                            adUrl = BusiUtil.getValue(result, "ActivityUrl");
                            if (BusiUtil.getProductType() != 51) {
                                if (adUrl.contains("?")) {
                                    adUrl = adUrl
                                            + "&ContactId="
                                            + BusiUtil.getSharedPreferencesValue(this, "LastContactId");
                                } else {
                                    adUrl = adUrl
                                            + "?ContactId="
                                            + BusiUtil.getSharedPreferencesValue(this, "LastContactId");
                                }
                            }
                            if (StringUtil.isStringNotEmpty(activityBigImage)) {
                                try {
                                    // Glide loads the ad image into the splash view
                                    // asynchronously, so the image appears later while the 3 s
                                    // wait starts now.
                                    Glide.with(this).load(activityBigImage).into(splashImage);
                                    // The click handler reads adUrl at click time, so it uses the
                                    // URL with ContactId already added.
                                    splashImage.setOnClickListener(view -> {
                                        Intent intent = new Intent();
                                        new CommonBusiness(baseAct).savePageLog("MB00001");
                                        // The first three checks hand the URL to a service or
                                        // browser helper and set canNext, so the splash still
                                        // moves on through the timer afterwards.
                                        if (adUrl.indexOf("专属客服") > -1) {
                                            //调用在线客服
                                            PageUtils.toOnlineAsk();
                                            Splash.canNext = true;
                                        } else if (adUrl.indexOf("work.weixin.qq.com") > -1 && adUrl.indexOf("kfid") > -1) {
                                            //调用微信客服
                                            PageUtils.toOnlineAsk(adUrl);
                                            Splash.canNext = true;
                                        } else if (adUrl.indexOf("wpa1.qq.com") > -1 && adUrl.indexOf("qidian=true") > -1) {
                                            //调用手机QQ客服
                                            PageUtils.toOpenBrowser(adUrl);
                                            Splash.canNext = true;
                                        } else {
                                            // Any other URL opens AdActivity and ends the splash
                                            // here. canNext is cleared and the timer cancelled so
                                            // no login flow starts behind the ad page.
                                            intent.setClass(Splash.this, AdActivity.class);
                                            intent.putExtra("AdUrl", adUrl);
                                            intent.putExtra("IsFromSplash", true);
                                            intent.putExtra("type", "splash");
                                            startActivity(intent);
                                            Splash.canNext = false;
                                            splashTimer.cancel();
                                            Splash.this.finish();
                                        }
                                    });
                                    // A shown ad keeps the splash up for more than 3000 ms after
                                    // this point.
                                    launchStartTime = Calendar.getInstance().getTimeInMillis();
                                } catch (Exception e) {
                                    // If setting up the ad throws, the wait is removed just as
                                    // when there is no image.
                                    launchStartTime = Calendar.getInstance().getTimeInMillis() - 3000;
                                    e.printStackTrace();
                                }
                            } else {
                                launchStartTime = Calendar.getInstance().getTimeInMillis() - 3000;
                            }
                        } else {
                            launchStartTime = Calendar.getInstance().getTimeInMillis() - 3000;
                        }
                    } catch (JSONException e) {
                        launchStartTime = Calendar.getInstance().getTimeInMillis() - 3000;
                        e.printStackTrace();
                    }
                } else if (LoginBusiness.ACT_PhoneLogin.equals(bd.getActionName())) {// 登录成功保存用户信息

                    // For product type 51, State 5 opens the ERP activation dialog with the IsRoot
                    // value (default 0) and stops the login here.
                    if (51 == BusiUtil.getProductType()) {
                        if (bd.getData().getJSONObject("Data").has("State")) {
                            int balState = bd.getData().getJSONObject("Data").getInt("State");
                            int isRoot = 0;
                            if (bd.getData().getJSONObject("Data").has("IsRoot")) {
                                isRoot = bd.getData().getJSONObject("Data").getInt("IsRoot");
                            }
                            if (5 == balState) {
                                showERPActiveDialog(isRoot, loginName, true);
                                return;
                            }
                        }
                    }

                    // Balance state is reset for each login. A BalState of "2" shows an alert
                    // whose button logs out, and the login stops there.
                    BalanceState = "";
                    LoginActivity.IsCanEditData = true;
                    LoginActivity.cursobid = bd.getData().getJSONObject("Data")
                            .getString("SOBId");
                    LoginActivity.curbranchid = bd.getData().getJSONObject("Data")
                            .getString("BranchId");
                    if (bd.getData().getJSONObject("Data")
                            .has("LastBalanceTime")) {
                        LoginActivity.LastBalanceDate = bd.getData().getJSONObject("Data")
                                .getString("LastBalanceTime");// 最后一次结存的时间
                        BalanceState = bd.getData().getJSONObject("Data")
                                .getString("BalState");
                        if (BalanceState.equals("2")) {//结存中
                            this.alert(
                                    "管理员正在进行结存，请稍后登录系统。",
                                    (dialog, which) -> {
                                        logout(false);
                                        dialog.dismiss();
                                    });
                            return;
                        }
                    }

                    //保存更新后的账套版本
                    int productVersion = 1;
                    // ProductVersion defaults to 1 when absent and is saved as a string under
                    // ProductType_Key, before the product-type checks that follow.
                    if (bd.getData().getJSONObject("Data").has("ProductVersion")) {
                        productVersion = bd.getData().getJSONObject("Data")
                                .getInt("ProductVersion");
                    }
                    BusiUtil.setSharedPreferencesValue(baseContext,
                            BusiUtil.ProductType_Key,
                            productVersion + "");
                    // OnceBalanceTime is always reassigned, to an empty string when the reply
                    // lacks it, so a value from an earlier login does not remain.
                    if (bd.getData().getJSONObject("Data").has("LastBalSuccessTime")) {
                        LoginActivity.OnceBalanceTime = bd.getData().getJSONObject("Data").getString("LastBalSuccessTime");
                    } else {
                        LoginActivity.OnceBalanceTime = "";
                    }
                    LoginActivity.registerdate = BusiUtil.getValue(bd.getData().getJSONObject("Data"), "RegisterTime");
                    // Both receive/pay read flags for this user id are reset to false at each
                    // login.
                    BusiUtil.setSharedPreferencesValue(baseContext,
                            BusiUtil.getValue(bd.getData().getJSONObject("Data"), "UserId").toLowerCase() + APPConstants.IsReadReceivePayMenu, false);
                    BusiUtil.setSharedPreferencesValue(baseContext,
                            BusiUtil.getValue(bd.getData().getJSONObject("Data"), "UserId").toLowerCase() + APPConstants.IsReadReceivePayBottom, false);

                    // For product type 3 the reply's IsDeadLine is forced to false before it is
                    // stored, so the expiry checks in startMainActivity see an account that has
                    // not expired.
                    if(3 == BusiUtil.getProductType())
                    {
                        JSONObject dataJson = bd.getData().getJSONObject("Data");
                        dataJson.put("IsDeadLine",false);
                    }
                    // 登录之后存储用户相关信息
                    UserLoginInfo.getInstances().setLoginInfo(bd.getData().getJSONObject("Data"));
                    // 最后用户登录信息的持久化
                    LocalUserInfo.getInstances(baseAct).setLoginName(loginName);
                    deadLineDate = bd.getData().getJSONObject("Data").getString("DeadLineDateStr");
                    // 账号到期时间的持久化
                    LocalUserInfo.getInstances(baseAct).setDeadLine(deadLineDate);
                    // With UserLoginName set, the tip-column lookups in startMainActivity find
                    // this user's row.
                    UserLoginInfo.getInstances().setUserLoginName(loginName);
                    //单据量限制
                    checkBillLimit();

                }
            } else {
                // A failed login goes to the login screen with the server message.
                if (LoginBusiness.ACT_PhoneLogin.equals(bd.getActionName())) {
                    // 弹出登陆异常,或账套连不上
                    showLoginError(jo.getString(BusinessData.RP_Message));
                } else if ("CheckVersionBusiness.GetMobileVersion".equals(bd.getActionName())) {//接口返回失败，则放行
                    // A failed version check still lets the splash go on.
                    Splash.canNext = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mustLogin is cleared before super.onCreate runs.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it sits here.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.splash);
        splashImage = (ImageView) findViewById(R.id.activity_splash);
        //获取本地时间
        if (!BusiUtil.isHouseholdApp()) {
            // Picks the splash image by local time in half-hour bands. For example, 07:45 matches
            // hour == 7 with minute >= 30 and shows splash_7_11, while 12:10 falls in the 11:30 to
            // 12:30 band.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY); // 当前小时数（24小时）
            int minute = calendar.get(Calendar.MINUTE); // 当前分钟数
            int second = calendar.get(Calendar.SECOND); // 当前秒钟数
            //判断展示的闪屏
            if (hour >= 0 && hour < 5) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_0_5);
            } else if ((hour >= 5 && hour < 7) || (hour == 7 && minute < 30)) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_5_7);
            } else if ((hour >= 8 && hour < 11) || (hour == 7 && minute >= 30) || (hour == 11 && minute < 30)) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_7_11);
            } else if ((hour == 11 && minute >= 30) || (hour == 12 && minute < 30)) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_11_12);
            } else if ((hour > 12 && hour < 17) || (hour == 12 && minute >= 30) || (hour == 17 && minute < 30)) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_12_17);
            } else if ((hour == 17 && minute >= 30) || (hour == 18 && minute < 30)) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_17_18);
            } else if ((hour > 18 && hour < 22) || (hour == 18 && minute >= 30)) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_18_22);
            } else if (hour >= 22 && hour < 24) {
                splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_22_24);
            }
        } else {
            // Household builds always show the single no-ad image.
            splashImage.setImageResource(com.welsavel.qsm.wise.seller.R.drawable.splash_no_ad_household);
        }
        CommonBusiness cb = new CommonBusiness(baseAct);
        cb.savePageLog("MP000");
        // Clears any login info held over from an earlier session before the new attempt.
        UserLoginInfo.getInstances().clean();
        CheckVersionBusiness vb = new CheckVersionBusiness(Splash.this);
        //1、获取是否可显示menu
        String phoneNum = "";
        String wxUnionId = "";
        String curVersion = AndroidUtil.getAppVersionName(this);
        try {
            vb.GetMenuActivity(curVersion);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        //2、获取闪屏及闪屏跳转地址
        if ("OneKeyAccount".equals(BusiUtil.getSharedPreferencesValue(baseContext,
                "LastLoginType"))
                && StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,
                THIS_PHONE_NUM))) {
            // A one-key login sends the phone number DES-encrypted. If encryption throws, phoneNum
            // stays empty and no union id is sent.
            try {
                DesSecurity des = new DesSecurity(getResources().getString(R.string.des_key),
                        APPConstants.initVec);
                phoneNum = des.encrypt(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM));
            } catch (Exception e) {
            }
        } else {
            // For other login types the plain stored phone and its matching union id are sent.
            phoneNum = BusiUtil.getSharedPreferencesValue(baseContext, "Phone");
            wxUnionId = BusiUtil.getSharedPreferencesValue(baseContext, phoneNum
                    + "WXUnionId");
        }
        try {
            // The splash ad reply sets launchStartTime, which controls how long the timer waits.
            vb.ActivityGetSplash(curVersion, phoneNum, wxUnionId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The first tick runs at once and then every 500 ms. Nothing moves on until canNext is
        // set.
        splashTimer.schedule(splashTimerTask, 0, 500);
        // The login database is opened before the migration and the queries in the login flow use
        // it.
        LoginUserDBHelper.initDb(this);
        //检查本地字典是否需要更新，若需更新，则覆盖
        try {

            List<String> sqlList = new LinkedList<>();
            // Reads the local menu schema version and appends every step from there upward, so
            // several steps run in one exeSQLList batch. For example, version 12 runs steps 12, 13
            // and 14 and ends at 15.
            JSONObject json = LoginUserDBHelper.queryJSONObject("select vertion from databasevertion where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'", null);
            int version = json.getInt("vertion");
            // Each step writes its new version number as part of the same batch and bumps the
            // local variable, so the next if block runs next.
            if (1 == version) {
                sqlList.add("delete from local_user_quickmenu where menuid like '130%'");
                sqlList.add("update databasevertion set vertion = 2 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(93,'120201','收款','2031','','',0,1202,'list','','',0,0);");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(94,'120202','付款','2041','','',0,1202,'list','','',0,0);");
                version = 2;
            }
            if (2 == version) {
                sqlList.add("update databasevertion set vertion = 3 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(96,'100103','销售换货','100103','','',0,1001,'list','add','',1,0);");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(97,'100701','客户拜访','100701','','',0,1201,'list','add','',1,0);");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(98,'170101','线路管理','170101','','',0,1201,'list','','',0,0);");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(99,'130701','钱货日清','130701','','',0,1102,'list','','',0,0);");
                version = 3;
            }
            if (3 == version) {
                sqlList.add("update databasevertion set vertion = 4 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("update local_menu set menuname = '销售预订' where id = 54;");
                sqlList.add("update local_menu set menuname = '进货预订' where id = 55;");
                version = 4;
            }
            if (4 == version) {
                sqlList.add("update databasevertion set vertion = 5 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("update local_menu set menuname = '网店预订' where id = 61;");
                version = 5;
            }
            if (5 == version) {
                sqlList.add("update databasevertion set vertion = 6 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(100,'180101','安装','180101','','',0,1801,'list','','',0,0);");
                sqlList.add("update local_menu set menuId = '1801011' where id = 58;");
                version = 6;
            }
            if (6 == version) {
                sqlList.add("update databasevertion set vertion = 7 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(101,'180201','维修','180201','','',0,1802,'list','','',0,0);");
                version = 7;
            }
            if (7 == version) {
                sqlList.add("update databasevertion set vertion = 8 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(102,'110401','配件','110401','','',0,1104,'list','','',0,0);");
                version = 8;
            }
            if (8 == version) {
                sqlList.add("update databasevertion set vertion = 9 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(103,'120501','进货开票','120501','','',0,1201,'list','add','',0,0);");
                version = 9;
            }
            if (9 == version) {
                sqlList.add("update databasevertion set vertion = 10 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(104,'190131','配送','190131','','',0,1901,'list','add','',0,0);");
                version = 10;
            }
            if (10 == version) {
                sqlList.add("update databasevertion set vertion = 11 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("update local_menu set menuname = '特价活动' where id = 66;");
                sqlList.add("update local_menu set menuname = '套餐活动' where id = 64;");
                version = 11;
            }
            if (11 == version) {
                sqlList.add("update databasevertion set vertion = 12 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(105,'110601','成本调整','110601','','',0,1106,'list','add','',0,0);");
                version = 12;
            }
            if (12 == version) {
                sqlList.add("update databasevertion set vertion = 13 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("update local_menu set menuname = '借入' ,menuIcon=100303,ListAct='list',NewAct='add' where id = 15;");
                sqlList.add("update local_menu set menuname = '借出' ,menuIcon=100304,ListAct='list',NewAct='add' where id = 16;");
                version = 13;
            }
            if (13 == version) {
                sqlList.add("update databasevertion set vertion = 14 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(106,'160302','满赠活动','160302','','',0,1603,'list','add','',0,0);");
                version = 14;
            }
            if (14 == version) {
                // The last step writes version 15 and does not bump the local variable, since no
                // further step follows.
                sqlList.add("update databasevertion set vertion = 15 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                sqlList.add("insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                        "values \n" +
                        "(107,'100309','组装拆卸','117','','',0,1003,'list','add','',0,0);");
            }
            LoginUserDBHelper.exeSQLList(sqlList);
            // The version check is inside the same try, so an exception from the version query or
            // the batch skips it and nothing from the version reply reaches handle.
            vb.GetMobileVersion(BusiUtil.getAppId(), AndroidUtil.getAppVersionName(this));
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without a network, canNext is set so the timer can move on right away, since
        // launchStartTime is still 0. The file cleanup below is skipped.
        if (!checkNetworkState()) {
            Splash.canNext = true;
            return;
        }

        // 删除files目录下除数据库和本地历史以外的文件
        try {
            // Deletes plain files in the app's files folder except names containing ALL_DB,
            // TEMP_DB, qsm_login_user or localHistory. Subfolders are not touched.
            String fileDir = "data/data/" + AndroidUtil.getPakeageName() + "/files/";//获取包名
            File file = new File(fileDir);
            String[] filelist = null;
            boolean isPath = file.exists() && file.isDirectory();
            if (isPath) {
                filelist = file.list();
                for (int j = 0; j < filelist.length; j++) {
                    File delfile = null;
                    String name = filelist[j];
                    if (!name.contains("ALL_DB") && !name.contains("TEMP_DB") && !name.contains("qsm_login_user") && !name.contains("localHistory")) {
                        if (fileDir.endsWith(File.separator)) {
                            delfile = new File(fileDir + name);
                        } else {
                            delfile = new File(fileDir + File.separator + name);
                        }
                        if (delfile.isFile()) {
                            delfile.delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if ("vivo".equals(Build.MANUFACTURER.toLowerCase())) {
            Intent vivoIntent = new Intent(this, PushStartForVivoActivity.class);
            vivoIntent.setData(Uri.parse("pushscheme://com.welsavel.qsm.wise.seller/detail?"));

            vivoIntent.putExtra("PushParam", "xxx");

            LogUtil.d("Splash", "生成的推送URl：" + vivoIntent.toUri(Intent.URI_INTENT_SCHEME));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        // cancleUpdate runs before super.onRestart whenever the activity comes back from being
        // stopped.
        cancleUpdate(baseAct);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Reset on each start; goMainPage sets it to true just before leaving.
        isLogin = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void goLoginPage() {
        // Opens the login screen with only the push extras that startLoginActivity copies.
        Intent intent = new Intent();
        startLoginActivity(intent);
    }

    private void skipSplash() {
        // Stopping the timer and clearing canNext first makes sure autoLogin runs only once, even
        // if another tick is already queued.
        splashTimer.cancel();
        canNext = false;
        autoLogin();
    }

    /**
     * 账号到期的提示
     */
    private void showDueLogin() {
        // IsBecomingDue tells the login screen that the account is close to its deadline.
        Intent intent = new Intent();
        intent.putExtra("IsBecomingDue", true);
        startLoginActivity(intent);
    }

    /**
     * 提示登录异常
     */
    private void showLoginError(String errorMsg) {
        // Carries the server's failure message to the login screen.
        Intent intent = new Intent();
        intent.putExtra("ErrorMsg", errorMsg);
        startLoginActivity(intent);
    }

    /**
     * Chooses the auto-login path. Each path sets loginName, and each reply comes back through
     * handle.
     */
    private void autoLogin() {
        LogUtil.d(TAG, "LastLoginType=" + BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType") +
                "    THIS_PHONE_NUM=" + BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM)
        );
        String lastLoginType = BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType");
        // A login name in the launch intent takes priority. It and the intent's ContactId are
        // saved as the last SCRM phone and contact, then used to log in.
        if (getIntent().hasExtra("UserLoginName")
                && StringUtil.isStringNotEmpty(getIntent().getStringExtra("UserLoginName"))) {
            String deviceId = AndroidUtil.getDeviceId(this);
            loginName = getIntent().getStringExtra("UserLoginName");
            String callCenterContactId = getIntent().getStringExtra("ContactId");
            //保存上一次开通SCRM客服时的登录手机号和contactId
            BusiUtil.setSharedPreferencesValue(baseContext, THIS_PHONE_NUM, loginName);
            BusiUtil.setSharedPreferencesValue(baseContext, THIS_PHONE_NUM_CONTACTID, callCenterContactId);
            try {
                new LoginBusiness(Splash.this).phoneLoginForSCRM(loginName, callCenterContactId, deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (StringUtil.isStringNotEmpty(lastLoginType)) {
            // If the last type is SCRMOpen or OneKeyAccount but no phone is stored, control falls
            // to the remembered-credentials branch.
            String deviceId = AndroidUtil.getDeviceId(this);
            if ("SCRMOpen".equals(lastLoginType) &&
                    StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM))) {
                //如果上一次是登录的SCRM开通页
                try {
                    loginName = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);
                    String callCenterContactId = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM_CONTACTID);
                    try {
                        new LoginBusiness(Splash.this).phoneLoginForSCRM(loginName, callCenterContactId, deviceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                }
            } else if ("OneKeyAccount".equals(lastLoginType) &&
                    StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM))) {
                // One-key login sends the encrypted phone number with an empty password. If
                // encryption throws, no request is sent and the splash stays up.
                try {
                    DesSecurity des = new DesSecurity(getResources().getString(R.string.des_key),
                            APPConstants.initVec);
                    loginName = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);
                    new LoginBusiness(Splash.this).phoneLogin(des.encrypt(loginName), "", 1,
                            deviceId);
                } catch (Exception e) {
                }
            } else {// 如果选择自动登录
                // Phone, password, union id and the remember flag are all read from keys built
                // from the stored phone number.
                loginName = BusiUtil.getSharedPreferencesValue(baseContext, "Phone");
                password = BusiUtil.getSharedPreferencesValue(baseContext, loginName + "PhonePassword");
                String wxUnionId = BusiUtil.getSharedPreferencesValue(baseContext, loginName
                        + "WXUnionId");
                boolean isRemember = BusiUtil.getSharedPreferencesValue(baseContext,
                        loginName + "isRememberPhone", false);
                // Goes to the login page when remember is off, or when both phone and union id are
                // empty. Otherwise sendLoginRequest decides between a union-id login and a
                // password login.
                if (!isRemember || (StringUtil.isStringEmpty(loginName) && StringUtil.isStringEmpty(wxUnionId))) {
                    // 如果不选择自动登录，则直接进入登录页面
                    goLoginPage();
                } else {
                    sendLoginRequest(wxUnionId);
                }
            }
        } else {
            goLoginPage();
        }
    }

}
