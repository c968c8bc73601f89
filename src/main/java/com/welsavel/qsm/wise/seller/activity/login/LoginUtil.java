/*
 * Turns a server login response into session state and then opens the main screen. executeLogin,
 * or executePhoneLogin in front of it, fills the UserLoginInfo and LocalUserInfo singletons and
 * several static flags, then either opens a trade or manage selection screen or calls
 * startMainActivity(account, password, deadline). That overload stores its three arguments in
 * static fields, which persistLoginAndNavigate later reads, so it must run before
 * persistLoginAndNavigate. persistLoginAndNavigate saves credentials to SharedPreferences and the
 * sys_local_user table, may prompt about an upcoming expiry, and then calls goMainPage. goMainPage
 * chains permission, dashboard-setting, system-config and (for non-admins) warehouse requests
 * before afterQueryResouse starts the main activity. Other helpers cover WeChat login and binding,
 * the local account list, and back navigation.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.common.MainWithFragmentsCommonActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.MainWithFragmentsHouseholdActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.SelectManageActivity;
import com.welsavel.qsm.wise.seller.activity.main.newfunction.INewFunction;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    /**
     * These three fields carry the login from startMainActivity(String, String, String) to
     * persistLoginAndNavigate, which may run later from a dialog button. They stay empty until
     * that overload is first called.
     */
    private static String loginAccount = "";
    private static String loginPassword = "";
    private static String deadLineDate = "";

    /**
     * String.valueOf turns null into the text "null" before quoting, so a null name is matched as
     * the literal string rather than SQL NULL. sqlEscapeString wraps the value in single quotes
     * and doubles any embedded quote, so O'Neil becomes 'O''Neil'. Every login name pasted into
     * SQL in this class goes through here.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads loginAccount, loginPassword and deadLineDate, so startMainActivity(String, String,
     * String) must have set them first.
     */
    private static void persistLoginAndNavigate() {
        // Each value is written through its own edit()/apply() pair. The password and remember
        // flags are keyed by account prefix, so account 13800000000 is stored under
        // "13800000000PhonePassword".
        SharedPreferences sharedPreferences = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("Phone", loginAccount).apply();
        sharedPreferences.edit().putString(loginAccount + "PhonePassword", loginPassword).apply();
        sharedPreferences.edit().putBoolean(loginAccount + "isRememberPhone", true).apply();

        // The cached logo URL is keyed by the server login name, not by the typed account.
        String oldLogo = sharedPreferences.getString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo", "");
        String newLogo = UserLoginInfo.getInstances().getContactLogo();
        // The logo is refreshed only when no URL was cached or the URL changed; an unchanged logo
        // skips both the write and the download.
        if (StringUtil.isStringEmpty(oldLogo) || !oldLogo.equals(newLogo)) {
            sharedPreferences.edit().putString(UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo", newLogo).apply();
            AsyncImageLoader asyncImageLoader = new AsyncImageLoader(BaseActivity.baseAct, BaseActivity.isHidePicture);
            // The download runs on a new thread, so the network fetch stays off the calling
            // thread; the image is stored under the login name plus "_Circle_LOGO".
            Thread thread = new Thread(() -> asyncImageLoader.loadImageByUrlForLogo(newLogo, UserLoginInfo.getInstances().getUserLoginName() + "_Circle_LOGO", "0"));
            thread.start();
        }

        // WeChat nickname and avatar are saved only when the session carries a union id, keyed by
        // account prefix like the password.
        String wxUnionId = UserLoginInfo.getInstances().getWXUnionId();
        if (StringUtil.isStringNotEmpty(wxUnionId)) {
            String wxNickName = UserLoginInfo.getInstances().getWXNickName();
            String wxHeadImgUrl = UserLoginInfo.getInstances().getWXHeadImgUrl();
            sharedPreferences.edit().putString(loginAccount + "WXUnionId", wxUnionId).apply();
            sharedPreferences.edit().putString(loginAccount + "WXNickName", wxNickName).apply();
            sharedPreferences.edit().putString(loginAccount + "WXHeadImgUrl", wxHeadImgUrl).apply();
        }

        UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);
        // The same query is used twice: once to decide between insert and update, and once to
        // reload the row after writing.
        String sql = "select * from sys_local_user where login_name = " + sqlLiteral(loginAccount);
        LocalUserInfo.getInstances(BaseActivity.baseAct).setIsLastLogin(1);
        LocalUserInfo.getInstances(BaseActivity.baseAct).setLoginName(loginAccount);
        LocalUserInfo.getInstances(BaseActivity.baseAct).setLoginPassword(loginPassword, null);
        // Clears is_last_login on every stored row. It runs before the insert or update below,
        // which writes the singleton's data for this account, so that write is what remains
        // afterwards.
        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
        try {
            JSONObject jsonObject = LoginUserDBHelper.queryJSONObject(sql, null);
            LocalUserInfo.getInstances(BaseActivity.baseAct).setPwdType(1);
            String sql_str = "";
            // A null result means this account has no row yet, so it gets a fresh UUID and an
            // insert. Otherwise the row is updated, matched on "id".
            if (null == jsonObject) {
                LocalUserInfo.getInstances(BaseActivity.baseAct).setId(UUID.randomUUID().toString());
                sql_str = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(BaseActivity.baseAct).getLocalLoginInfo(), "sys_local_user");
            } else {
                sql_str = SqlBuilder.buildUpdateJSON(LocalUserInfo.getInstances(BaseActivity.baseAct).getLocalLoginInfo(), "sys_local_user", "id");
            }

            LoginUserDBHelper.exeSQL(sql_str);
            // Reloads the stored row into the singleton, so in-memory state matches the table.
            LocalUserInfo.getInstances(BaseActivity.baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(sql, null));

            // Set after the reload, so whatever setLocalLoginInfo loaded, the singleton ends with
            // this login's deadline.
            LocalUserInfo.getInstances(BaseActivity.baseAct).setDeadLine(deadLineDate);

            List<String> dbSql = new LinkedList<String>();
            // Looked up by the server login name, which may differ from the typed account. Column
            // presence is tested on the returned object, so a missing row skips both migrations
            // below.
            JSONObject queryJSONObject = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = " + sqlLiteral(UserLoginInfo.getInstances().getUserLoginName()), null);
            if (queryJSONObject != null && !queryJSONObject.has("IsShowTip")) {
                // ALTER TABLE adds the column for every row, but only this user's row is set to 1;
                // other accounts keep NULL until they log in.
                dbSql.add("alter table sys_local_user add IsShowTip int ");
                dbSql.add("update sys_local_user set IsShowTip=1 where login_name = " + sqlLiteral(UserLoginInfo.getInstances().getUserLoginName()));
            }

            if (queryJSONObject != null && !queryJSONObject.has("IsShowTabTip")) {
                dbSql.add("alter table sys_local_user add IsShowTabTip int ");
                dbSql.add("update sys_local_user set IsShowTabTip=1 where login_name = " + sqlLiteral(UserLoginInfo.getInstances().getUserLoginName()));
            }

            // The pattern has two spaces between date and time. The timestamp is quoted by hand,
            // since it holds only digits, dashes, colons and spaces.
            dbSql.add("update sys_local_user set updateDate='" + new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date(System.currentTimeMillis())) + "' where login_name=" + sqlLiteral(UserLoginInfo.getInstances().getUserLoginName()));

            // Runs the queued statements together. Any failure in this block is only printed, so
            // the expiry check and navigation below still run.
            LoginUserDBHelper.exeSQLList(dbSql);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 账户即将到期时提示去缴费
        if (!UserLoginInfo.getInstances().getIsDZChannelClient() && !UserLoginInfo.getInstances().getIsYYMJJointVersion() && (
                (UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsDeadLine() && !UserLoginInfo.getInstances().getIsBasicVersion()
                        && DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate()).compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0 && BusiUtil.getProductType() != 3) ||
                        (!UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsDeadLine() && !UserLoginInfo.getInstances().getIsBasicVersion()
                                && DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate()).compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0 && BusiUtil.getProductType() != 3))) {
            // Reached when the account is neither a DZ channel client nor the joint version, is
            // not yet expired, is not basic, has a product type other than 3, and its deadline
            // falls within APPConstants.COUNTDOWN_DAY days from now. This holds whatever IsPay is.
            // For example, with a seven-day window, a deadline three days away compares at or
            // below today plus seven, so the prompt appears.
            String dateString = UserLoginInfo.getInstances().getDeadLineDate();
            BaseActivity.baseAct.confirm("当前账户将于\"" + dateString + "\" 到期，是否现在前去缴费?",
                    "去缴费", "继续进入", (di, i) -> {
                        // The pay button opens the payment screen only; it does not continue to
                        // goMainPage.
                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.baseAct, ProductPayActivity.class);
                        BaseActivity.baseAct.startActivity(intent);
                    }, (di, i) -> {
                        goMainPage(BaseActivity.baseAct);
                    });
        } else {
            // Without an expiry prompt, the flow goes straight to loading permissions and config.
            goMainPage(BaseActivity.baseAct);
        }
    }

    /**
     * 自动登录的账号即将到期（Splash.showDueLogin）时，登录页提示去缴费，或继续进入主界面
     */
    public static void showDueNotice(BaseActivity activity) {
        // The extra defaults to false when absent. It is removed before the dialog, so a later
        // check of the same intent does not show the notice again.
        if (activity.getIntent().getBooleanExtra("IsBecomingDue", false)) {
            activity.getIntent().removeExtra("IsBecomingDue");
            activity.confirm("当前账户将于\"" + UserLoginInfo.getInstances().getDeadLineDate() + "\" 到期，是否现在前去缴费?", "去缴费", "继续进入",
                    (dialog, which) -> goToPay(activity), (dialog, which) -> goMainPage(activity));
        }
    }

    /**
     * 查询权限完成之后调用的回调函数
     *
     * @param activity
     */
    public static void afterQueryResouse(BaseActivity activity) {
        // startMainActivity only sets the target class. Extras are added afterwards and the intent
        // is started below.
        Intent intent = new Intent();
        startMainActivity(activity, intent);
        // Extras are copied only when the launching intent came from a push (it has PushType), so
        // the main screen receives that push's report or bill parameters. SaleType 2 and
        // ReportType 0 are fixed values for this path.
        if (activity.getIntent().hasExtra("PushType")) {
            intent.putExtra("SaleType", 2);
            intent.putExtra("StartDate", activity.getIntent().getStringExtra("StartDate"));
            intent.putExtra("SOBId", activity.getIntent().getStringExtra("SOBId"));
            intent.putExtra("BranchName", activity.getIntent().getStringExtra("BranchName"));
            intent.putExtra("BranchId", activity.getIntent().getStringExtra("BranchId"));
            intent.putExtra("EndDate", activity.getIntent().getStringExtra("EndDate"));
            intent.putExtra("ReportType", 0);
            intent.putExtra("ContactLogo", activity.getIntent().getStringExtra("ContactLogo"));
            intent.putExtra("PushType", activity.getIntent().getIntExtra("PushType", 0));
            intent.putExtra("IsMarketingPush", activity.getIntent().getBooleanExtra("IsMarketingPush", false));
            intent.putExtra("Path", activity.getIntent().getStringExtra("Path"));
            intent.putExtra("BillId", activity.getIntent().getStringExtra("BillId"));
            intent.putExtra("BillType", activity.getIntent().getStringExtra("BillType"));
        }

        // The session is marked logged in before the main activity starts.
        BaseActivity.isLogin = true;

        activity.startActivity(intent);
        // Finishing removes the login screen, so back from the main screen does not return to it.
        activity.finish();

        // Clears the logout flag, then clears both web view singletons and obtains them again
        // through getInstance with the shared baseContext.
        AndroidUtil.setIsLogout(activity, false);
        YYWebView.clear();
        YYWebView.getInstance(BaseActivity.baseContext);

        YYOtherWebView.clear();
        YYOtherWebView.getInstance(BaseActivity.baseContext);
    }

    /**
     * 在MainActivity的create中，通过此方法显示站内信通知
     */
    public static void doOnCreateMainActivity(BaseActivity activity) {
        // Only the three main-activity classes are handled. In each, the notification is shown
        // when the activity implements INewFunction, and login_flag does not change the outcome.
        if (activity instanceof MainWithFragmentsCommonActivity || activity instanceof MainWithFragmentsActivity || activity instanceof MainWithFragmentsHouseholdActivity) {
            if (BaseActivity.login_flag) {
                // 显示站内信通知或者角标数字
                if (activity instanceof INewFunction) {
                    ((INewFunction) activity).showNotification();
                }
            } else {
                // 显示站内信通知或者角标数字
                if (activity instanceof INewFunction) {
                    ((INewFunction) activity).showNotification();
                }
            }
        }
    }

    /**
     * Demo login takes the response directly, with no status or settlement checks. A missing
     * "Data" object throws JSONException to the caller before any state is set. The steps then run
     * as nested callbacks: QueryResource, then DataboradSettingRedis, then QueryAllSysConfig, and
     * only the last one opens the main screen.
     */
    public static void executeDemoLogin(BaseActivity activity, JSONObject loginResult, String loginName, String loginPwd, int demoRole, int demoTrade, int tradeId) throws JSONException {
        // 重置收付款底部导航栏和菜单栏已读的标志位
        BusiUtil.setSharedPreferencesValue(activity, BusiUtil.getValue(loginResult.getJSONObject("Data"), "UserId").toLowerCase() + APPConstants.IsReadReceivePayMenu, false);
        BusiUtil.setSharedPreferencesValue(activity, BusiUtil.getValue(loginResult.getJSONObject("Data"), "UserId").toLowerCase() + APPConstants.IsReadReceivePayBottom, false);

        // The session must be filled before the permission request, because that request reads
        // getUserId.
        UserLoginInfo.getInstances().setLoginInfo(loginResult.getJSONObject("Data"));
        LocalUserInfo.getInstances(activity).setLoginName(loginName);

        UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);
        JSONObject perm = new JSONObject();
        try {
            // If put fails, the request still goes out with an empty body.
            perm.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request((JSONObject queryResourceResp) -> {
                    try {
                        // If the response lacks "Data", the permissions stay as they were and the
                        // chain continues.
                        UserLoginInfo.getInstances().setPermData(queryResourceResp.getJSONObject("Data"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // -1 means no trade chosen, so the trade from setLoginInfo is kept.
                    if (-1 != tradeId) {
                        UserLoginInfo.getInstances().setTradeId(tradeId);
                    }

                    JSONObject redisQuery = new JSONObject();
                    // The dashboard setting request always asks for Type "1".
                    redisQuery.put("Type", "1");

                    AsyncRequestUtil.getInstance().request((JSONObject sysConfigResp) -> {
                                // Failure handlers exist only for the first two requests and show
                                // the server's Message. The config request passes none.
                                String settingData = BusiUtil.getValue(sysConfigResp.getJSONObject("Data"), "SettingStrFromRedis");
                                UserLoginInfo.getInstances().setSettingStrFromRedis(settingData);

                                JSONObject configQuery = new JSONObject();
                                AsyncRequestUtil.getInstance().request((JSONObject sysConfigDataResp) -> {
                                    JSONArray sysConfig = sysConfigDataResp.getJSONArray("Data");
                                    UserLoginInfo.getInstances().setConfigData(sysConfig);
                                    Intent intent = new Intent();
                                    // Picks the main activity class first; the Is_show extra is
                                    // added to the same intent afterwards.
                                    startMainActivity(activity, intent);
                                    intent.putExtra("Is_show", BaseActivity.login_flag);

                                    BaseActivity.isLogin = true;

                                    // The demo role and trade are kept in statics for the main
                                    // screens to read after this activity finishes.
                                    BaseActivity.demoSelectRole = demoRole;
                                    BaseActivity.demoSelectTrade = demoTrade;
                                    activity.startActivity(intent);
                                    activity.finish();
                                    AndroidUtil.setIsLogout(activity, false);
                                }, configQuery, "User/SystemConfig/QueryAllSysConfig");

                            }, (JSONObject resp) -> AndroidUtil.showToast(resp.getString("Message")),
                            redisQuery,
                            "User/Databorad/DataboradSettingRedis");
                }, (JSONObject resp) -> AndroidUtil.showToast(resp.getString("Message")),
                perm,
                "User/User/QueryResource");
    }

    /**
     * Handles a normal login response. A non-zero UserStatus only shows an alert and sets no
     * session state. Otherwise the response fills session statics, user info and local storage,
     * and the route to the next screen depends on needSelect, the household app flag and
     * TradeCode. JSON errors are only printed.
     */
    public static void executeLogin(BaseActivity activity, JSONObject resp, String account, String password, boolean needSelect) {
        try {
            // 登陆成功，弹框警告
            if (resp.getJSONObject("Data").has("UserStatus") && resp.getJSONObject("Data").getInt("UserStatus") != 0) {
                String productName = "进销存";
                // The ProductVersion write below happens after this check, so the label here uses
                // the product type stored by an earlier login.
                if (51 == BusiUtil.getProductType()) {
                    productName = "ERP";
                }
                // IsRoot 1 gets a message to open the product itself. Any other value shows the
                // ContactCode from the response as the administrator to contact.
                if (1 == resp.getJSONObject("Data").getInt("IsRoot")) {
                    BaseActivity.baseAct.alert("您的账号尚未开通七色米" + productName + "，请前往七色米SCRM网页端进行开通。", "开通七色米" + productName + "后，系统将赠送你14天免费试用期。", "开通七色米" + productName, "知道了",
                            (dialog1, id) -> {
                            }, 1);
                } else {
                    String phone = resp.getJSONObject("Data").getString("ContactCode");
                    BaseActivity.baseAct.alert("您的账号尚未激活七色米" + productName + "，请联系企业管理员（" + phone + "）进行激活。", "", "激活七色米" + productName, "知道了",
                            (dialog1, id) -> {
                            }, 1);
                }
            } else {
                // Sets the current account set and branch for this session; editing is re-enabled
                // on every successful login.
                LoginActivity.cursobid = resp.getJSONObject("Data").getString("SOBId");
                // 当前帐套是否可编辑，默认可编辑
                LoginActivity.IsCanEditData = true;
                LoginActivity.curbranchid = resp.getJSONObject("Data").getString("BranchId");
                BaseActivity.showOfflineView = true;
                // BalState is read only when LastBalanceTime is present. Otherwise
                // BaseActivity.BalanceState keeps its earlier value, and that value still decides
                // the settlement check below.
                if (resp.getJSONObject("Data").has("LastBalanceTime")) {
                    LoginActivity.LastBalanceDate = resp.getJSONObject("Data").getString("LastBalanceTime");
                    BaseActivity.BalanceState = resp.getJSONObject("Data").getString("BalState");
                }
                if (resp.getJSONObject("Data").has("LastBalSuccessTime")) {
                    // 最近一次结存成功的时间
                    LoginActivity.OnceBalanceTime = resp.getJSONObject("Data").getString("LastBalSuccessTime");
                } else {
                    LoginActivity.OnceBalanceTime = "";
                }

                // 记录当前产品线
                int ProductType = BusiUtil.getValue(resp.getJSONObject("Data"), "ProductVersion", 1);
                BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(), BusiUtil.ProductType_Key, ProductType + "");
                if (resp.getJSONObject("Data").has("RegisterTime")) {
                    LoginActivity.registerdate = resp.getJSONObject("Data").getString("RegisterTime");
                }
                // 重置收付款底部导航栏和菜单栏已读的标志位
                BusiUtil.setSharedPreferencesValue(activity, BusiUtil.getValue(resp.getJSONObject("Data"), "UserId").toLowerCase() + APPConstants.IsReadReceivePayMenu, false);
                BusiUtil.setSharedPreferencesValue(activity, BusiUtil.getValue(resp.getJSONObject("Data"), "UserId").toLowerCase() + APPConstants.IsReadReceivePayBottom, false);

                // 当前正在进行结存操作,不允许用户登录系统
                if (BaseActivity.BalanceState.equals("2")) {
                    activity.alert("管理员正在进行结存，请稍后登录系统。", (dialog1, id) -> {
                        dialog1.dismiss();
                    });
                } else {
                    // For product type 3 the response itself is changed, so both the session and
                    // the copy saved in preferences treat the account as not expired.
                    if (3 == BusiUtil.getProductType()) {
                        resp.getJSONObject("Data").put("IsDeadLine", false);
                    }

                    UserLoginInfo.getInstances().setLoginInfo(resp.getJSONObject("Data"));
                    LocalUserInfo.getInstances(activity).setLoginName(UserLoginInfo.getInstances().getUserLoginName());
                    UserLoginInfo.getInstances().setHomeADImageURL(BusiUtil.getValue(resp.getJSONObject("Data"), "HomeADImageURL"));
                    UserLoginInfo.getInstances().setHomeADURL(BusiUtil.getValue(resp.getJSONObject("Data"), "HomeADURL"));
                    String deadLine = BusiUtil.getValue(resp.getJSONObject("Data"), "DeadLineDateStr");
                    LocalUserInfo.getInstances(activity).setDeadLine(deadLine);

                    // 将当前的登陆用户信息存至本地
                    SharedPreferences sharedPreferences1 = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE);

                    // Stays -1 when TradeCode is absent or empty. getInt also accepts a numeric
                    // string such as "5".
                    int tradeCode = -1;
                    if (resp.getJSONObject("Data").has("TradeCode")
                            && StringUtil.isStringNotEmpty(resp.getJSONObject("Data").getString("TradeCode"))) {
                        tradeCode = resp.getJSONObject("Data").getInt("TradeCode");
                    }

                    // 存储用户信息
                    sharedPreferences1.edit().putString(account, resp.toString()).apply();

                    // Routing: a non-household app with needSelect and no trade goes to
                    // SelectTradeForRegisterActivity. A household app with needSelect goes to
                    // SelectManageActivity whatever the trade. Everything else logs in directly.
                    // For example, a non-household app with TradeCode 5 and needSelect true goes
                    // straight to startMainActivity.
                    if (!BusiUtil.isHouseholdApp() && needSelect && -1 == tradeCode) {
                        Intent intent = new Intent();
                        intent.putExtra("account", account);
                        intent.putExtra("password", password);
                        intent.putExtra("deadline", deadLine);
                        intent.putExtra("FromLogin", true);
                        intent.putExtra("LaunchType", 1);

                        intent.setClass(activity, SelectTradeForRegisterActivity.class);
                        activity.startActivity(intent);
                    } else if (BusiUtil.isHouseholdApp() && needSelect) {
                        Intent intent = new Intent();
                        intent.putExtra("account", account);
                        intent.putExtra("password", password);
                        intent.putExtra("deadline", deadLine);

                        intent.setClass(activity, SelectManageActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // 登陆成功进行页面跳转
                        startMainActivity(account, password, deadLine);
                    }
                    // 记录之前的contactId
                    BusiUtil.setSharedPreferencesValue(activity, "LastContactId", UserLoginInfo.getInstances().getContactId());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads everything the main screen needs as nested callbacks: QueryResource,
     * DataboradSettingRedis with Type "1", QueryAllSysConfig, then for non-admins
     * QueryHasPermWarehouseListByUserId, before afterQueryResouse. Only the first two requests
     * pass a failure handler, which shows the server Message; the later steps pass none.
     */
    public static void goMainPage(BaseActivity activity) {
        JSONObject perm = new JSONObject();
        try {
            perm.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request((JSONObject queryResourceResp) -> {
                    try {
                        UserLoginInfo.getInstances().setPermData(queryResourceResp.getJSONObject("Data"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    JSONObject redisQuery = new JSONObject();
                    redisQuery.put("Type", "1");

                    AsyncRequestUtil.getInstance().request((JSONObject sysConfigResp) -> {
                                String settingData = BusiUtil.getValue(sysConfigResp.getJSONObject("Data"), "SettingStrFromRedis");
                                UserLoginInfo.getInstances().setSettingStrFromRedis(settingData);
                                JSONObject configQuery = new JSONObject();
                                AsyncRequestUtil.getInstance().request((JSONObject sysConfigDataResp) -> {
                                    JSONArray sysConfig = sysConfigDataResp.getJSONArray("Data");
                                    UserLoginInfo.getInstances().setConfigData(sysConfig);
                                    // Admins skip the warehouse permission request.
                                    if (!UserLoginInfo.getInstances().getIsAdmin()) {
                                        AsyncRequestUtil.getInstance().request((JSONObject hasPermWareHouseResp) -> {
                                                    UserLoginInfo.getInstances().setUserWarehousePerm(hasPermWareHouseResp.getJSONArray("Data"));
                                                    afterQueryResouse(activity);
                                                },
                                                new JSONObject(),
                                                "User/Warehouse/QueryHasPermWarehouseListByUserId");
                                    } else {
                                        afterQueryResouse(activity);
                                    }
                                }, configQuery, "User/SystemConfig/QueryAllSysConfig");

                            }, (JSONObject resp) -> AndroidUtil.showToast(resp.getString("Message")),
                            redisQuery,
                            "User/Databorad/DataboradSettingRedis");
                }, (JSONObject resp) -> AndroidUtil.showToast(resp.getString("Message")),
                perm,
                "User/User/QueryResource");
    }

    /**
     * Opens the payment screen without finishing the current activity.
     */
    public static void goToPay(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Calls the config endpoint with an empty body and hands the raw response to callBack; nothing
     * is stored.
     */
    public static void queryAllSysConfig(SuccessCallBack callBack) {
        AsyncRequestUtil.getInstance().request(callBack, new JSONObject(), "User/SystemConfig/QueryAllSysConfig");
    }

    /**
     * Runs the same chain as goMainPage but ends with callBack.onSuccess(null) instead of
     * navigating. Callers get no response object and must read the loaded data from UserLoginInfo.
     */
    public static void queryLoginData(SuccessCallBack callBack) {
        JSONObject perm = new JSONObject();
        try {
            perm.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request((JSONObject queryResourceResp) -> {
                    try {
                        UserLoginInfo.getInstances().setPermData(queryResourceResp.getJSONObject("Data"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    JSONObject redisQuery = new JSONObject();
                    redisQuery.put("Type", "1");

                    AsyncRequestUtil.getInstance().request((JSONObject sysConfigResp) -> {
                                String settingData = BusiUtil.getValue(sysConfigResp.getJSONObject("Data"), "SettingStrFromRedis");
                                UserLoginInfo.getInstances().setSettingStrFromRedis(settingData);

                                JSONObject configQuery = new JSONObject();
                                AsyncRequestUtil.getInstance().request((JSONObject sysConfigDataResp) -> {
                                    JSONArray sysConfig = sysConfigDataResp.getJSONArray("Data");
                                    UserLoginInfo.getInstances().setConfigData(sysConfig);
                                    if (!UserLoginInfo.getInstances().getIsAdmin()) {
                                        AsyncRequestUtil.getInstance().request((JSONObject hasPermWareHouseResp) -> {
                                                    UserLoginInfo.getInstances().setUserWarehousePerm(hasPermWareHouseResp.getJSONArray("Data"));
                                                    callBack.onSuccess(null);
                                                },
                                                new JSONObject(),
                                                "User/Warehouse/QueryHasPermWarehouseListByUserId");
                                    } else {
                                        callBack.onSuccess(null);
                                    }
                                }, configQuery, "User/SystemConfig/QueryAllSysConfig");

                            }, (JSONObject resp) -> AndroidUtil.showToast(resp.getString("Message")),
                            redisQuery,
                            "User/Databorad/DataboradSettingRedis");
                }, (JSONObject resp) -> AndroidUtil.showToast(resp.getString("Message")),
                perm,
                "User/User/QueryResource");
    }

    /**
     * The arguments are stored first, because persistLoginAndNavigate may run later from a dialog
     * callback and reads only the statics. Free-bill limits apply only for product type 3 without
     * login_flag, tested in order: total at or above MaxBillCount, monthly at or above
     * MaxMonthBillCount, total in [MinBillCount, MiddleBillCount), total in [MiddleBillCount,
     * MaxBillCount).
     */
    public static void startMainActivity(String account, String password, String deadLine) {
        LoginUtil.loginAccount = account;
        LoginUtil.loginPassword = password;
        LoginUtil.deadLineDate = deadLine;
        if (3 == BusiUtil.getProductType() && !BaseActivity.login_flag) {
            // Both limit cases open DeadLineActivity and return without saving the login. The
            // monthly case adds IsMonth.
            if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MaxBillCount) {
                Intent intent = new Intent(BaseActivity.baseContext, DeadLineActivity.class);
                BaseActivity.baseAct.startActivity(intent);
                return;
            } else if (UserLoginInfo.getInstances().getNowMonthBillCount() >= APPConstants.MaxMonthBillCount) {
                Intent intent = new Intent(BaseActivity.baseContext, DeadLineActivity.class);
                intent.putExtra("IsMonth", true);
                BaseActivity.baseAct.startActivity(intent);
                return;
            } else if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MinBillCount
                    && UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MiddleBillCount
                    && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                BaseActivity.baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，您即将达到上限，请尽快升级，以免影响你的使用。",
                        "专业版可无限开单，且拥有多员工协作、多仓库管理等40+"
                                + "实用功能。",
                        "单据量即将达到上限", "立即升级", "稍后",
                        (di, i) -> {
                            // "Upgrade" opens the H5 introduction page and does not continue the
                            // login. Only "later" calls persistLoginAndNavigate.
                            Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                            intent.putExtra("IndexPath", "/other/introducepage/index");
                            BaseActivity.baseAct.startActivity(intent);
                        },
                        (di, i) -> {
                            persistLoginAndNavigate();
                        });
                return;
            } else if (UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MiddleBillCount
                    && UserLoginInfo.getInstances().getNowBillCount() < APPConstants.MaxBillCount
                    && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), false)) {
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().getUserId().toLowerCase(), true);
                BaseActivity.baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，您即将达到上限，请尽快升级，以免影响你的使用。",
                        "专业版可无限开单，且拥有多员工协作、多仓库管理等40+"
                                + "实用功能。",
                        "单据量即将达到上限", "立即升级", "稍后",
                        (di, i) -> {
                            Intent intent = new Intent(BaseActivity.baseContext, H5WebActivity.class);
                            intent.putExtra("IndexPath", "/other/introducepage/index");
                            BaseActivity.baseAct.startActivity(intent);
                        },
                        (di, i) -> {
                            persistLoginAndNavigate();
                        });
                return;
            } else {
                // No limit or warning applies, so the login continues at once.
                persistLoginAndNavigate();
            }
        } else {
            persistLoginAndNavigate();
        }
    }

    /**
     * Chooses the main activity class only; the caller adds extras and starts the intent. The
     * household app always uses its own screen, and otherwise getIsUseNewMainPage picks between
     * the two layouts.
     */
    public static void startMainActivity(Activity activity, Intent intent) {
        if (BusiUtil.isHouseholdApp()) {
            intent.setClass(activity, MainWithFragmentsHouseholdActivity.class);
        } else {
            if (BaseActivity.getIsUseNewMainPage()) {
                intent.setClass(activity, MainWithFragmentsCommonActivity.class);
            } else {
                intent.setClass(activity, MainWithFragmentsActivity.class);
            }
        }
    }

    /**
     * 手机号登录（LoginBusiness.phoneLogin）成功后记下登录方式再登录；微信登录（JoyinWiseApplication.isWXLogin）时
     * 账号取应答中的 UserLoginName，不用密码
     */
    public static void executePhoneLogin(BaseActivity activity, JSONObject resp, String account, String password, String unionId, boolean needSelect) throws JSONException {
        // The WeChat flag is cleared at once, so a later login is not taken as WeChat. The account
        // becomes the server's UserLoginName and the password is empty, which is what
        // persistLoginAndNavigate will later save.
        if (JoyinWiseApplication.isWXLogin) {
            JoyinWiseApplication.isWXLogin = false;
            account = resp.getJSONObject("Data").getString("UserLoginName");
            password = "";
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginType", "WXLogin");
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginWXUnionId", unionId);
        } else {
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginType", "Account");
        }
        // Recorded for every phone login, whichever branch above ran.
        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginTypeForView", "AccountLogin");
        executeLogin(activity, resp, account, password, needSelect);
    }

    /**
     * 微信授权登录，授权结果交给 listener（它以 unionid 登录）
     */
    public static void wxLogin(PlatformActionListener listener) {
        // Clears the flag before authorization starts. Passing null to showUser asks ShareSDK for
        // the authorizing user's own profile, and the result goes to listener.
        JoyinWiseApplication.isWXLogin = false;
        Platform wechat = ShareSDK.getPlatform("Wechat");
        wechat.setPlatformActionListener(listener);
        wechat.showUser(null);
    }

    /**
     * 登录页收到的应答失败时提示，微信登录（JoyinWiseApplication.isWXLogin）的账号尚未绑定时去绑定；返回应答是否成功
     */
    public static boolean checkLoginAnswer(BaseActivity activity, BusinessData bData, String nickname, String icon, String unionId) throws JSONException {
        // Returns true at once on success, with no toast.
        JSONObject resp = bData.getData();
        if (resp.getBoolean(BusinessData.RP_IsSuccess)) {
            return true;
        }
        AndroidUtil.showToastMessage(activity, resp.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
        // Only a failed phone-login action made during a WeChat login goes to binding. Other
        // failures just show the message.
        if (LoginBusiness.ACT_PhoneLogin.equals(bData.getActionName()) && JoyinWiseApplication.isWXLogin) {
            toWXBindAccount(activity, nickname, icon, unionId);
        }
        return false;
    }

    /**
     * 微信尚未绑定账号：去绑定
     */
    public static void toWXBindAccount(Activity activity, String nickname, String icon, String unionId) {
        // Clears the flag, so logins started from the binding screen are not taken as WeChat
        // logins.
        JoyinWiseApplication.isWXLogin = false;
        Intent intent = new Intent(activity, WXBindAccountActivity.class);
        intent.putExtra("WXNickName", nickname);
        intent.putExtra("WXHeadImgUrl", icon);
        intent.putExtra("WXUnionId", unionId);
        activity.startActivity(intent);
    }

    /**
     * 登录页的账号下拉列表：本机登录过的账号（id、login_name），最后一项为 lastName
     */
    public static void loadLocalUsers(List<Map<String, Object>> users, String lastName) {
        // The list is emptied first. Rows missing id or login_name get "" from optString. A failed
        // or null query still leaves the lastName entry.
        users.clear();
        try {
            JSONArray array = LoginUserDBHelper.queryJSONArray("select * from sys_local_user", null);
            for (int i = 0; array != null && i < array.length(); i++) {
                Map<String, Object> user = new HashMap<>();
                user.put("id", array.getJSONObject(i).optString("id"));
                user.put("login_name", array.getJSONObject(i).optString("login_name"));
                users.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The final entry always has an empty id, which marks it apart from stored accounts.
        Map<String, Object> last = new HashMap<>();
        last.put("id", "");
        last.put("login_name", lastName);
        users.add(last);
    }

    /**
     * 删除下拉列表中本机保存的账号（第 position 项的 id 相符时）；返回删掉的账号，没删时为 null
     */
    public static String deleteLocalUser(BaseActivity activity, List<Map<String, Object>> users, String id, int position, BaseAdapter adapter) {
        // The id check guards against a position that no longer matches the row shown. It returns
        // null and changes nothing when they differ, and get throws when position is out of range.
        Map<String, Object> user = users.get(position);
        if (!id.equals(user.get("id").toString())) {
            return null;
        }
        String name = user.get("login_name").toString();
        // Stored login data is removed before the row leaves the list, and the adapter is
        // refreshed so the dropdown shows the removal.
        activity.clearLoginUserInfo(name);
        users.remove(position);
        adapter.notifyDataSetChanged();
        return name;
    }

    /**
     * 返回：从选择页来的（backToLoginSelect）先回到选择页
     */
    public static void back(Activity activity, Class<? extends Activity> selectActivity) {
        // The extra defaults to false. When it is true the selection screen is opened first, and
        // the current activity is finished in both cases.
        if (activity.getIntent().getBooleanExtra("backToLoginSelect", false)) {
            activity.startActivity(new Intent(activity, selectActivity));
        }
        activity.finish();
    }
}
