/*
 * A shared base for the app's screens: it publishes the running activity into static fields
 * (baseAct, baseContext, thisObj) on create, start and restart so static helpers can reach a
 * context, restores the saved login on create, and keeps every started activity in activityList so
 * logout and exit can finish them together. Worker threads reach the UI through
 * sendMessageToActivity and callbackHandler. The in-app update runs updateAppVersion, then
 * updateVersion and download; a DownloadTask thread reports to fileUploadOrDownloadHandler, which
 * calls installApk and then InstallUpdatePackage, and onResume finishes an install that was
 * waiting for the unknown-sources permission. Logout resets the static session state and starts a
 * login screen, and toPageByPageType consumes the static deep-link fields.
 */
package com.welsavel.qsm.app.core.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.umeng.analytics.MobclickAgent;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.PushUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.handler.BaseActivityHandler;
import com.welsavel.qsm.app.core.security.MD5;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.BackBalanceDialog;
import com.welsavel.qsm.app.core.views.ExchangeServiceDialog;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5OtherWebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.VueCommonActivity;
import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginRegisterActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginNewActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.RegisterNewActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.common.MainWithFragmentsCommonActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.MainWithFragmentsHouseholdActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are static, so they hold process-wide session, settings and update state that every
 * subclass instance reads and writes; changing one from any screen affects all others.
 */
public class BaseActivity extends FragmentActivity
{
    /**
     * Built in onCreate on the looper of the creating thread and fed by sendMessageToActivity;
     * onPause and onDestroy call clear on it.
     */
    protected BaseActivityHandler callbackHandler;
    /**
     * The download is written to the final name plus this suffix and renamed only after its length
     * and package checks pass, so a partial file never sits under the name the installer reads.
     */
    private static final String APK_TEMP_SUFFIX = ".download";
    private static final int REQUEST_INSTALL_UNKNOWN_APP = 2001;
    public static String BalanceState = "";
    public static final String PARAM_is_ShowBalance_ErrorMessage = "isShowBalanceErrorMessage";// 是否显示运营到期表格提示对话框
    public String isShowBalanceErrorMessage = "0";

    public static final String PARAM_TO_ClassType = "classType";// 用于启动新的页面传递的参数 类型
    public static final String TO_EditPage = "EditPage";//传递跳转到编辑页面的方式
    public String subclassType;
    public BackBalanceDialog balanceError = null;
    /**
     * Set by getPhoneSize in each activity's onCreate; both values stay 0 until the first
     * BaseActivity has been created.
     */
    public static  int  PHONE_WIDTH =0;//  手机的屏幕大小 宽度 像素单位
    public static  int  PHONE_HEIGHT =0;//  手机的屏幕大小 高度  像素单位
    public String THIS_PHONE_NUM = "THIS_PHONE_NUM";
    public String THIS_PHONE_NUM_CONTACTID = "THIS_PHONE_NUM_CONTACTID";//用于标识本机号码对应的客户ContactId
    public String defaultPassword = "123456";
    private final int RequestCode = 1001;
    /**
     * Built when the activity object is constructed, so each instance keeps the contact id current
     * at that moment; a later change of login is not reflected in existing instances.
     */
    public String SignKey = "SignKey_"+ UserLoginInfo.getInstances().getContactId();
    public String CurrentMonthKey = "CurrentMonthKey_"+ UserLoginInfo.getInstances().getContactId();
    public static boolean registerIsOpenQPB = false;//注册客户账套时是否开启qpb
    public static String roleName = "管理员";
    public static MalibYpSdkApi ypsdk;
    /**
     * A copy-on-write list, so finishHisAct can iterate a snapshot while onDestroy and onKeyDown
     * remove entries from the same list without a ConcurrentModificationException. onStart adds
     * each screen once.
     */
    public static List<Activity> activityList = new CopyOnWriteArrayList<Activity>();
    public static boolean IsDialogShow =false;
    public static int state = 1;

    /**
     * These three classes are compared in onKeyDown: back on one of them asks whether to exit the
     * app instead of just finishing the screen.
     */
    public static Class<?> Main_Menu_Class = MainWithFragmentsActivity.class; // 主视图跳转基类

    public static Class<?> Main_Common_Menu_Class = MainWithFragmentsCommonActivity.class; // 主视图跳转基类

    public static Class<?> Main_Household_Menu_Class = MainWithFragmentsHouseholdActivity.class; // 主视图跳转基类

    public static Object thisObj;//静态化

    public static String fileName = "";
    public static JSONArray snJSONArrayPerMerchandise = null;// 保存每种序列商品
    public static boolean isOpenSn = false;//是否开启序列号
    public static int isOpenSaleTaxRate = 0;
    public static int isOpenPurchaseTaxRate = 0;
    public static boolean isLogin = false;//是否登陆

    public static int IsOpenIO = 0;//是否开了出入库流水,发消息用的
    public static int  MoneyDecimalDigits = 2;
    public static boolean isOpenedSharkHelp = false;//是否开启摇一摇打开帮助
    public static boolean IsOpenHelpPage = false;//帮助页已打开
    public SensorManager sensorManager = null;
    public SensorEventListener sensorEventListener = null;//摇一摇监听,在 onResume 注册
    public static boolean hasNoReadIO = false;// 是否有未读取的出入库通知
    public static int out_not_read = 0;// 出库消息数
    public static int in_not_read = 0;

    public static String last_read_out_list_time = "";// 发货最后看的时间
    public static String last_read_in_list_time = "";// 收货最后看的时间

    public static boolean hasNoReadReceivePay = false; // 是否有未读取的收发货消息

    public static boolean isJustWifi = false;
    public static boolean IsAcceptIO = true;
    public static boolean IsOrderVeliver = true;
    public static boolean IsOrderVerify = true;

    public static boolean IsNightNo = true;

    public static boolean IsAcceptPush = true;
    public static boolean isHidePicture = false;
    public static String suffix = "";
    public static boolean login_flag = false;

    /**
     * Keyed the same way as the snString of filterSn; while it is null, filterSn returns an empty
     * array.
     */
    public static Map<String, List<JSONObject>> allSnMap = null;

    public static boolean canNext = false;
    public static boolean showUpdateDialog = false;
    public static String adUrl = "";
    public static String adId = "";
    public static String adImageUrl = "";
    public static String adTitle = "";
    protected boolean IsShowMenu = true;

    public static boolean mainPageIsShowOrder = true;
    public static boolean mainPageIsShowChatGPT = true;
    public static boolean mainPageIsShowChatGPTFunction = true;
    public static boolean isLoginFromLocal = false;

    public View menuroot = null; // 用于菜单栏初始化

    public int FeedCount = 0; // 每次requestFeed的时候置0

    public SaleAndStorageBusiness saleAndstorageBusiness = null;

    public CommonBusiness commonBusiness = null;

    public boolean isRefreshing = false;
    public boolean isSearching = false;
    public String TAG = "TAG";
    public SlidingMenu slidingMenu = null;
    public boolean mustLogin = true;
    public static String curSob = "";

    public LocationManager locationManager = null;
    /**
     * Starts at -1 so the first fix after login passes the five-minute gate; it is updated inside
     * the request callback, not when the request is sent.
     */
    private long lastUpdateUserLocationTimes = -1;
    /**
     * The download thread, its progress, the dialog and its widgets are static so the thread, the
     * handler and the dialog listeners share them; clearDownload and initDownloadDialog reset them
     * for each new update.
     */
    public static DownloadTask downloadTask = null;
    public static int progress = 0;
    private static String downloadErrorMsg = "";
    /**
     * Holds the APK name while the user is sent to the unknown-sources settings screen; onResume
     * reads and empties it once installs are allowed.
     */
    private static String pendingInstallApkName = "";
    /**
     * The what codes that DownloadTask sends to fileUploadOrDownloadHandler.
     */
    private static final int MSG_DOWNLOAD_PROGRESS = 0;
    private static final int MSG_DOWNLOAD_ERROR = 1;
    private static final int MSG_DOWNLOAD_SUCCESS = 2;
    public static Dialog dialog_download = null;
    public static ProgressBar downloadProgressBar = null;
    public static Button btn_yes = null;
    public static TextView titleDown = null;
    public static String synError = "";
    public static boolean showOfflineView = true;
    /**
     * Set from AppState by updateAppVersion and read by cancleUpdate: 2 is the update the user may
     * postpone, 3 the one offered with a single button, and any other value means no update.
     */
    static int appState = 0;
    public static boolean freeIsNeedShowAd = true;
    public static int payStatus = 0;
    public static int isSetPayWay = 0;
    public static int isSetWarehouse = 0;
    public static boolean isShouldModPassword = false;
    public static long lastShowScanTime = 0;// 最后一次弹出扫码提示的时间
    public static String onlyPhoto = "0";//写死成不强制拍照
    public static boolean isShowDeadLine = false;// 是否显示了快到期提醒
    public static String Request_Permission_Key = "Request_Location_Permission_Key_";
    public static boolean permissionTipIsShowing = false;
    public static JSONArray jsonArrayForProperty = null;// 缓存设置的商品属性
    public static BaseActivity baseAct;
    public static Context baseContext;
    public static boolean isShowOrderDeadArea = true;//默认全部显示
    public static boolean isShowOrderAuditArea = true;
    public static boolean isShowOrderSetArea = true;
    /**
     * -1 marks an unknown position; the location listener overwrites both with each fix.
     */
    public static double lat = -1;
    public static double lng = -1;
    public static String kf_name = "";
    public static boolean kf_isclose = false;
    public static String kf_tel = "";
    public static String kf_gzh_link = "";
    public static String kf_photo = "";
    public static int kf_diffdays = 0;
    public static boolean kf_is_add = false;
    public  static boolean isPlaying =false; // 是否正在播放声音
    public static MediaPlayer player = null; // 播放声音用的

    public static int demoSelectRole = 0; // 保存跳转到DemoBillActivity绑定服务调过来时候对应的角色,用于服务调用加载后,拼接跳转到浏览器的URL
    public static int demoSelectTrade = 0;//保存跳转到那个DemoBillActivity对应的行业
    public static boolean isUseMarketSMS = false;
    public static boolean isShowAIDialog = false;
    public static boolean isEnterAddBillPage = false; // AI助手:从AI对话框点击outsell或者buy时候要传参数,用这个标识,进入时候置true,进入时候清空后置false
    public static String defaultReportStr = ""; //默认问题，用web暂时没打开的时候显示

    /**
     * -1 means no pending deep link; toPageByPageType resets it before acting, so each link is
     * handled once.
     */
    public static int deepLinkPageType = -1;// 标识需要跳转的对应页面类型:1.Main主页,2=内嵌H5页面,3=跳转到支付页面,4=跳转到内置付费H5  5=设置里面的 对应功能
    public static String deepLinkPageUrl = "";// 内嵌H5页面URL或者跳转支付页面对应URL
    public static String deepLinkId = "";//用于记录唤端对应的key
    public static boolean deepLinkIsMustLogin = true;//是否需要登录后使用
    public static JSONObject deepLinkPageParam = new JSONObject();// 带其他额外的参数,比如对应MoudleType

    /**
     * Any message sent here clears isRefreshing; because it is created as a field during
     * construction, it uses the looper of the thread that creates the activity.
     */
    Handler refreshingHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            isRefreshing = false;
            super.handleMessage(msg);
        }
    };

    /**
     * Writes each fix into the static lat and lng, so other screens read the latest position, and
     * uploads it while logged in.
     */
    public LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            lat = location.getLatitude();
            lng = location.getLongitude();
            LogUtil.d(TAG, "经度:" + lng + " 纬度:" + lat);
            // A fix whose latitude is exactly -1 matches the unknown sentinel and is not uploaded.
            if (lat == -1)
            {
                return;
            }
            // The upload gate needs both isLogin and more than 300000 ms (five minutes) since the
            // last confirmed upload; with the last upload at second 0, a fix at second 200 is
            // skipped and one at second 301 is sent.
            long currentTimeMillis = System.currentTimeMillis();
            // 登录状态下最多每5分钟上报一次位置
            if (currentTimeMillis - lastUpdateUserLocationTimes > 300000L && isLogin)
            {
                new JSONObject();
                JSONObject params = new JSONObject();
                try
                {
                    params.put("Longitude", lng);
                    params.put("Latitude", lat);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // The timestamp moves only when the callback runs, capturing the time the request
                // was started.
                AsyncRequestUtil.getInstance().request(result -> lastUpdateUserLocationTimes = currentTimeMillis,
                    params, "User/User/UpdateUserLocation");
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    };


    /**
     * Returns false only when validation fails or when the user is sent to grant install
     * permission; a missing file and the caught exceptions still return true. The path is
     * getCachePath plus the given name, so baseAct must be set before this runs.
     */
    public static boolean InstallUpdatePackage(String apkFileName)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        try
        {
            File file = new File(getCachePath() + apkFileName);
            if (file.exists())
            {
                if (!validateDownloadedApk(file))
                {
                    // The stored done-flag is keyed by the static fileName, so clearing it makes
                    // later checks treat the update as not downloaded.
                    BusiUtil.setSharedPreferencesValue(baseAct, fileName, false);
                    file.delete();
                    AndroidUtil.showToastMessage(baseContext, "安装包校验失败,请重新更新", Toast.LENGTH_LONG);
                    return false;
                }

                // From Android 8.0 the app needs the user's approval to install packages; without
                // it the name is parked in pendingInstallApkName and the install resumes from
                // onResume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !baseContext.getPackageManager().canRequestPackageInstalls())
                {
                    // Starting from baseContext, which may not be an activity, needs
                    // FLAG_ACTIVITY_NEW_TASK on the settings intent.
                    pendingInstallApkName = apkFileName;
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    settingsIntent.setData(Uri.parse("package:" + AndroidUtil.getPakeageName()));
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseContext.startActivity(settingsIntent);
                    AndroidUtil.showToastMessage(baseContext, "请允许本应用安装未知来源应用后再更新", Toast.LENGTH_LONG);
                    return false;
                }

                // Cleared before launching the installer so onResume does not start a second
                // install of the same file.
                pendingInstallApkName = "";
                if (Build.VERSION.SDK_INT >= 24)
                {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 赋予临时权限
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(FileProvider.getUriForFile(baseContext, AndroidUtil.getPakeageName(), file),
                        "application/vnd.android.package-archive");
                }
                else
                {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                baseContext.startActivity(intent);
            }
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            AndroidUtil.showToastMessage(baseContext, "未找到安装程序,请联系客服", Toast.LENGTH_LONG);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AndroidUtil.showToastMessage(baseContext, "安装包打开失败,请重新更新", Toast.LENGTH_LONG);
        }
        return true;
    }

    /**
     * 暂不更新版本
     *
     * @param act
     */
    protected static void cancleUpdate(Activity act)
    {
        // Runs when the user cancels the download dialog. With appState 2 and nobody logged in,
        // the last-login row (is_last_login = 1) is loaded into LocalUserInfo when present and the
        // login screen replaces act; with appState 2 while logged in nothing happens, and with 3
        // the whole process exits.
        switch (appState)
        {
            case 2:
                Intent intent = new Intent();
                if (!isLogin)
                {
                    try
                    {
                        JSONObject row = LoginUserDBHelper
                            .queryJSONObject("select * from sys_local_user where is_last_login = 1", null);
                        if (row == null)
                        {
                            intent.setAction(WiseActions.Login_Action);
                        }
                        else
                        {
                            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(row);
                            intent.setAction(WiseActions.Login_Action);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    act.startActivity(intent);
                    act.finish();
                }

                break;
            case 3:
                exitSystem();
                break;
        }
    }

    /**
     * Each listener captures its own url, so the dialog button starts updateVersion for the
     * address it was built with.
     */
    private DialogInterface.OnClickListener createUpdateVersionListener(final String url)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                updateVersion(url);
            }
        };
    }

    /**
     * 删除指定目录下的所有文件（不含子目录）
     *
     * @param filepath
     * @return
     */
    public static boolean delAllFile(String filepath)
    {
        // Deletes only the plain files directly inside the directory and leaves subdirectories and
        // their contents; the path is joined with a separator only when it lacks one, so both
        // ".../5" and ".../5/" work. The result is false on each path.
        File file = new File(filepath);
        if (!file.exists())
        {
            return false;
        }
        if (!file.isDirectory())
        {
            return false;
        }
        String[] tempList = file.list();

        for (String strName : tempList)
        {
            File temp = null;
            if (filepath.endsWith(File.separator))
            {
                temp = new File(filepath + strName);

            }
            else
            {
                temp = new File(filepath + File.separator + strName);
            }
            if (temp.isFile())
            {
                temp.delete();
            }
        }
        return false;
    }

    private void exitConfirm()
    {
        // The question text includes the product name from R.string.produceName; only the OK
        // button leads to exitSystem.
        confirm("确定离开" + getResources().getString(R.string.produceName) + "客户端？", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                exitSystem();
            }
        });
    }


    /**
     * Writes the exit log, clears the session, finishes the tracked screens and ends the process;
     * an exception anywhere before System.exit is caught and logged, and the process keeps
     * running.
     */
    public static void exitSystem()
    {
        try
        {
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.insertLog("1", "退出账号", "", "", ""); // 退出日志

            UserLoginInfo.getInstances().clean();

            finishHisAct();
            System.exit(0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 从云端获取过来的序列号信息,过滤掉这次已经出库的序列号信息
     *
     * @param snString       商品Id_颜色ID_尺码ID
     * @param outJSONArray   本次单据已选的序列号信息
     * @return
     */
    public static JSONArray filterSn(String snString, JSONArray outJSONArray)
    {
        // Worked example: allSnMap holds serials A, B and C under "p1_c1_s1" and outJSONArray
        // already contains B, so the result is [A, C]. Each candidate is compared with every
        // selected row; a missing SerialId on either side throws inside the loop and drops only
        // the current candidate.
        JSONArray tempArr = new JSONArray();
        if (allSnMap != null && allSnMap.containsKey(snString))
        {
            //过滤调已经在本单据中添加的,防止重复添加出库
            List<JSONObject> allProJsonList = allSnMap.get(snString);
            for (int a = 0; a < allProJsonList.size(); a++)
            {
                JSONObject tempObj = allProJsonList.get(a);
                try
                {
                    String serialId = tempObj.getString("SerialId");
                    boolean isExist = false;
                    if (outJSONArray != null)
                    {
                        for (int x = 0; x < outJSONArray.length(); x++)
                        {
                            String snThis = outJSONArray.getJSONObject(x).getString("SerialId");
                            if (snThis.equals(serialId))
                            {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (!isExist)
                    {
                        tempArr.put(tempObj);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return tempArr;
    }

    public static void finishHisAct()
    {
        // The loop walks the copy-on-write snapshot, so screens that remove themselves while
        // finishing do not disturb it; clear then drops any entries left behind.
        for (Activity act : activityList)
        {
            act.finish();
        }
        activityList.clear();
    }

    /**
     * Uses the static baseAct, so it needs an activity created first. From Android 10 this is the
     * app-specific external directory, earlier the shared storage root; the trailing slash lets
     * callers append a file name directly.
     */
    public static String getCachePath(){
        //外部存储空间路径获取四位版本以上需要调用Api重新获取
        File file = Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.Q ? baseAct.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        return  file.toString() + "/QSM_FILE_CACHE/";
    }

    private List<String> getHomes()
    {
        // Collects the package names of every app that answers the home intent, i.e. the installed
        // launchers, for isHome.
        List<String> names = new ArrayList<>();
        // 桌面应用对应的Activity的action为Intent.ACTION_MAIN,category为Intent.CATEGORY_HOME
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY
        );
        for (ResolveInfo ri : resolveInfo)
        {
            // 得到应用的包名
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public static boolean getIsUseNewMainPage()
    {
        // True only when the product type is neither 3 nor 51, the account is not the basic
        // version and MobileArchType is "2". Examples: type 5 with arch "2" gives true; arch "1",
        // an empty arch or product type 3 give false.
        if (3 != BusiUtil.getProductType()
            && !UserLoginInfo.getInstances().getIsBasicVersion()
            && 51 !=BusiUtil.getProductType() // 如果是家居SCM 使用原来主页面
            && StringUtil.isStringNotEmpty(
                UserLoginInfo.getInstances().getMobileArchType()) && !"0".equals(UserLoginInfo.getInstances().getMobileArchType()))
        {// 1-第一代、2-第二代
            if ("2".equals(UserLoginInfo.getInstances().getMobileArchType()))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * 获取屏幕的长宽
     */
    private  void getPhoneSize()
    {
        // Reads the default display of this activity's window; the size is stored in the static
        // fields for use by other code.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        PHONE_WIDTH = dm.widthPixels;
        PHONE_HEIGHT = dm.heightPixels;
    }

    public static Uri getUriForFile(File file)
    {
        // Uses a FileProvider URI from API 23 with the application package name as authority, and
        // a plain file URI below that.
        if (Build.VERSION.SDK_INT >= 23)
        {
            return FileProvider.getUriForFile(baseContext, baseAct.getApplication().getPackageName(), file);
        }
        else
        {
            return Uri.fromFile(file);
        }
    }

    public static Dialog initDownloadDialog(Activity act, String title, String tip1, String tip2, View.OnClickListener l1,
        View.OnClickListener l2)
    {
        // Stores the dialog, title, progress bar and yes button in static fields so the download
        // handler and listeners can reach them. The bar's range 0 to 100 matches the progress that
        // DownloadTask computes.
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(R.layout.download_dialog, null);

        dialog_download = new Dialog(act);
        dialog_download.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_download.setContentView(layout);
        titleDown = (TextView) layout.findViewById(R.id.alert_title);
        if (title != null)
            titleDown.setText(title);

        downloadProgressBar = (ProgressBar) layout.findViewById(R.id.downloadProgressBar);
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(0);

        Button noButton = (Button) layout.findViewById(R.id.alert_btn_no);
        // The second button gets its text and listener only when tip2 is non-empty; otherwise it
        // keeps the layout's defaults.
        if (StringUtil.isStringNotEmpty(tip2))
        {
            noButton.setText(tip2);
            noButton.setOnClickListener(l2);
        }

        // Not cancelable, so the back key cannot dismiss the dialog while the download runs.
        if (dialog_download != null)
            dialog_download.setCancelable(false);

        btn_yes = (Button) layout.findViewById(R.id.alert_btn_yes);
        // With an empty tip1 the yes button is hidden; updateVersion passes "", so during an
        // update only the cancel button shows.
        if (StringUtil.isStringNotEmpty(tip1))
        {
            btn_yes.setOnClickListener(l1);
            btn_yes.setText(tip1);
        }
        else
            btn_yes.setVisibility(View.GONE);
        return dialog_download;
    }

    private static void installApk(String path, boolean clearDownloadFile)
    {
        // Checks the file at path, then opens it by the static fileName, which
        // InstallUpdatePackage joins again to getCachePath; the two point to the same file only
        // while path is getCachePath plus fileName.
        File apkFile = new File(path);
        if (apkFile.exists())
        {
            if (!validateDownloadedApk(apkFile))
            {
                BusiUtil.setSharedPreferencesValue(baseAct, fileName, false);
                apkFile.delete();
                AndroidUtil.showToastMessage(baseContext, "安装包校验失败,请重新更新", Toast.LENGTH_LONG);
                return;
            }

            try
            {
                // chmod 644 gives other processes read access to the APK and 755 lets them enter
                // its directory; a failure to run the commands is only logged and the install
                // still goes ahead.
                String command1 = "chmod 644 " + apkFile.getAbsolutePath();
                String command2 = "chmod 755 " + apkFile.getParentFile().getAbsolutePath();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command1);
                runtime.exec(command2);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            InstallUpdatePackage(fileName);
        }
    }

    /**
     * 停止所有下载进程
     */
    public static void stopAllThreed()
    {
        // Sets the flag the read loop checks between chunks and interrupts the thread; a running
        // download stops after its current read returns.
        if (downloadTask != null)
        {
            downloadTask.cancelled = true;
            downloadTask.interrupt();
        }
    }

    private static boolean validateDownloadedApk(File apkFile)
    {
        // Accepts the archive only if it is non-empty, parses as a package, has this app's package
        // name and, when it carries signatures, has exactly the same set of signatures as the
        // installed app; the set comparison ignores order. An archive whose parsed info has no
        // signatures passes the check.
        if (apkFile == null || !apkFile.exists() || apkFile.length() <= 0)
        {
            return false;
        }

        PackageManager packageManager = baseContext.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),
            PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES
        );
        if (packageInfo == null || packageInfo.applicationInfo == null)
        {
            return false;
        }
        String ownPackageName = baseContext.getPackageName();
        if (!ownPackageName.equals(packageInfo.packageName))
        {
            return false;
        }
        if (packageInfo.signatures != null && packageInfo.signatures.length > 0)
        {
            try
            {
                PackageInfo installedInfo = packageManager.getPackageInfo(ownPackageName, PackageManager.GET_SIGNATURES);
                Signature[] installedSignatures = installedInfo.signatures;
                if (installedSignatures == null || installedSignatures.length == 0)
                {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(installedSignatures))
                    .equals(new HashSet<Signature>(Arrays.asList(packageInfo.signatures)));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters: the handler, suffix and the static baseAct and baseContext are set before
        // the session restore and business objects below, which use them.
        getPhoneSize();
        callbackHandler = new BaseActivityHandler(Looper.myLooper(), this);
        // suffix keys per-user settings such as IsHideListProductPicture; it is derived from the
        // session as it stands here, before the restore below. If MD5 throws, the raw userId plus
        // sobId text is kept.
        suffix = UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId();
        try
        {
            suffix = MD5.md5(suffix);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        baseContext = this;
        baseAct = this;
        // 商品列表隐藏图片: saved per user and set of books by SystemSettingActivity
        isHidePicture = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).getBoolean("IsHideListProductPicture" + suffix, false);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // thisObj, like baseAct, points at the most recently created or started screen.
        thisObj = this;//保存当前对象
        // Started on each create and runs asynchronously; nothing here waits for its result.
        CheckNetTask task = new CheckNetTask();
        task.execute("");

        // 当前activity需要前置登录时候,需要先重置本地用户信息,防止一些静态变量的直接影响
        if (mustLogin)
        {
            if(UserLoginInfo.getInstances().isEmpty()) {//只有 用户实例为空才做初始化
                try
                {
                    SharedPreferences sp = baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
                    String lastLoginInfo = sp.getString("LastLoginInfo", "");// 存 上次使用客户的登陆信息根据不同的手机号码
                    String lastLocalLoginInfo = sp.getString("LastLocalLoginInfo", "");
                    if (StringUtil.isStringNotEmpty(lastLoginInfo))// 登录帐号不为空时
                    {
                        UserLoginInfo.getInstances().setLoginInfo(new JSONObject(lastLoginInfo));
                    }
                    if (StringUtil.isStringNotEmpty(lastLocalLoginInfo))// 登录帐号不为空时
                    {
                        LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(new JSONObject(lastLocalLoginInfo));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        saleAndstorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);

        // TAG becomes the runtime class name here, so log calls made later by this instance use
        // it.
        LogUtil.e("This activity is", TAG = this.getClass().getName());

        // A value the user saved for this lower-cased user id wins; without one, the server's
        // setting from the login data is used.
        if(getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE).contains("MainPageIsShowOrder"+UserLoginInfo.getInstances().getUserId().toLowerCase())){
            mainPageIsShowOrder = getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE).getBoolean("MainPageIsShowOrder"+UserLoginInfo.getInstances().getUserId().toLowerCase(),true);
        }else{
            mainPageIsShowOrder = UserLoginInfo.getInstances().getIsShowOrderMenu();
        }
        LoginUtil.doOnCreateMainActivity(this);

        // The property list is fetched once per process while logged in; the reply lands in
        // handle, which fills jsonArrayForProperty, and logout empties it again.
        if(isLogin && null == jsonArrayForProperty) {
            try {
                new SaleAndStorageBusiness(baseAct).queryPropertyList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The two ids, Menu.FIRST plus 1 and plus 2, are the ones onOptionsItemSelected handles;
        // with IsShowMenu false the menu stays empty but true is still returned.
        if (IsShowMenu)
        {
            super.onCreateOptionsMenu(menu);
            menu.add(Menu.NONE, Menu.FIRST + 1, 0, "注销").setIcon(R.drawable.sys_loginout);
            menu.add(Menu.NONE, Menu.FIRST + 2, 0, "退出").setIcon(R.drawable.sys_exit);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Removing the screen from activityList here keeps finishHisAct from finishing a destroyed
        // activity.
        super.onDestroy();
        try
        {
            callbackHandler.clear();
            activityList.remove(BaseActivity.this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt)
    {
        // Back on one of the main screens asks to exit the app; on any other screen it drops the
        // screen from the tracked list and finishes it. Returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (getClass() == Main_Menu_Class || getClass() == Main_Common_Menu_Class || getClass() == Main_Household_Menu_Class)
            {
                exitConfirm();
            }
            else
            {
                activityList.remove(BaseActivity.this);
                this.finish();
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, evt);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Item ids match those added in onCreateOptionsMenu; any other item goes to the framework.
        switch (item.getItemId())
        {// 针对菜单中的选项
            case Menu.FIRST + 1:// 注销
                logout(false);
                break;

            case Menu.FIRST + 2:// 退出系统
                exitConfirm();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause()
    {
        // Pairs with onResume for the two analytics agents; each screen reports its own pause and
        // resume.
        super.onPause();
        try
        {
            callbackHandler.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        MobclickAgent.onPause(this);
        AppLog.onPause(this);
    }

    @Override
    protected void onRestart()
    {
        // Puts this screen back into the static references when it returns from the background.
        super.onRestart();
        baseContext = this;
        baseAct = this;
        thisObj = this;
    }

    @Override
    protected void onResume()
    {
        // If an install was waiting for the unknown-sources permission and the user has now
        // granted it, the install restarts here; the name is emptied first, so a refused
        // permission stores it again inside InstallUpdatePackage.
        super.onResume();
        MobclickAgent.onResume(this);
        AppLog.onResume(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (StringUtil.isStringNotEmpty(pendingInstallApkName) && getPackageManager().canRequestPackageInstalls())
            {
                String apkFileName = pendingInstallApkName;
                pendingInstallApkName = "";
                InstallUpdatePackage(apkFileName);
            }
        }

    }

    /**
     * Added on start only when not already present, so an activity stopped and started again
     * appears once. finishHisAct calls finish on each entry, and repeated
     * calls on a finishing activity have no further effect.
     */
    @Override
    public void onStart()
    {
        // InviteCustomOpenInternetShopDialog is never tracked, so finishHisAct leaves it open; the
        // static references move to whichever screen starts last.
        super.onStart();
        if (!(this instanceof InviteCustomOpenInternetShopDialog) && !activityList.contains(BaseActivity.this))
        {
            activityList.add(BaseActivity.this);
        }
        baseContext = this;
        baseAct = this;
        // Reapplied on each start because isShowAIDialog is static and may have changed while the
        // screen was hidden.
        setSystemBarStyle();

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    public void queryBuyTaxRateIsOpenAndValue()
    {
        try
        {
            // The query result arrives asynchronously through the business object, not as a return
            // value; JSON errors while building the request are only logged.
            saleAndstorageBusiness.queryBuyTaxRateIsOpenAndValue();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void queryDecimalNum()
    {

        try
        {
            saleAndstorageBusiness.queryDecimalNum();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    public void queryIOState()
    {
        try
        {
            // Queries the in/out stock notice state for the current user and branch; results come
            // back asynchronously through commonBusiness.
            String branchId = UserLoginInfo.getInstances().getBranchId();
            commonBusiness.queryIOState(UserLoginInfo.getInstances().getUserId(), branchId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void queryIsOpenSn()
    {
        try
        {
            saleAndstorageBusiness.querySnIsOpen();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void querySaleTaxRateIsOpenAndValue()
    {
        try
        {
            saleAndstorageBusiness.querySaleTaxRateIsOpenAndValue();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发送多线程消息到当前activity界面
     *
     * @param obj
     */
    public void sendMessageToActivity(Object obj, MessageType type)
    {
        // With no handler yet, before onCreate, the message is dropped. Otherwise the MessageType
        // description becomes msg.what and the object travels as msg.obj, so this can be called
        // from worker threads.
        if (callbackHandler == null)
        {
            return;
        }

        Message msg = callbackHandler.obtainMessage();
        msg.what = type.getDesc();
        msg.obj = obj;
        callbackHandler.sendMessage(msg);
        if (obj instanceof BusinessData)
        {
            try
            {
                BusinessData bd = (BusinessData) obj;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setBackgroundAlpha(float bgAlpha)
    {
        // Changing the window's alpha dims this whole screen; values run from 0 (invisible) to 1
        // (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    protected void setCompareIcon()
    {
        // Needs a view with id logo in the current layout; the image comes from the contact logo
        // with the app icon as fallback.
        ImageView logo = (ImageView) findViewById(R.id.logo);
        AsyncImageLoader.loadImageByPicassoForLogo(this, logo, UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && AndroidUtil.isTranslucentOrFloating(this))
        {
            // Android8.0（API level 26）对请求方向做了一项限制，当一个透明Activity请求改变显示方向时会crash，所以我们需要在setRequestedOrientation方法中做处理
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void setSystemBarStyle()
    {
        // On Android 5.0 and above the bar is drawn by the window: the AI dialog colour while
        // isShowAIDialog is set, white otherwise. The light-status-bar flag, which turns icons
        // dark, takes effect only from Android 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            if(isShowAIDialog){
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.ai_dialog_top_bg));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = window.getDecorView();
                    // Setting 0 first wipes any other visibility flags, so only the
                    // light-status-bar flag remains.
                    decorView.setSystemUiVisibility(0);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    decorView.invalidate();
                }
                window.setAttributes(window.getAttributes());
            }else{
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.white));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public void setTopView()
    {

    }

    public void showERPActiveDialog(int type, final String phone, final boolean isBack){

        // Type 1 lets the user activate the demo account at once through InputPasswordActivity;
        // any other type only tells them to ask an administrator. With isBack true the first path
        // finishes baseAct and the second opens LoginSelectActivity.
        if(1==type){
            confirm("此账号已注册示例SCRM，可直接激活示例ERP。激活后，使用SCRM的账号密码即可登录ERP，并获得14天试用期！",
                "","激活示例ERP",
                "立即激活",
                "取消",
                new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        InputPasswordActivity.launchActivityForERPActive(BaseActivity.this, phone, isBack);
                        if(isBack){
                            baseAct.finish();
                        }
                    }
                },
                new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
        }else{
            alert("此账号已注册示例SCRM，可直接激活示例ERP，请联系管理员进行激活。",
                "",
                "激活示例ERP",
                "知道了", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(isBack) {
                            Intent intent = new Intent();
                            intent.setClass(baseContext, LoginSelectActivity.class);
                            baseAct.startActivity(intent);
                        }
                    }
                }, 0);
        }
    }

    /**
     * @param url 图片地址
     */
    public void showProductImage(String url)
    {
        // The cached copy named md5(url)+".jpg_" is preferred, falling back to md5(url)+".jpg" in
        // the product photo cache; the file is handed to an external viewer whether or not it
        // exists.
        Intent intent = new Intent();
        if (StringUtil.isStringNotEmpty(url))
        {
            intent.setAction("android.intent.action.VIEW");
            File sourceFile = null;
            try
            {
                sourceFile = new File(getProductPhotoCachePath() + MD5.md5(url) + ".jpg_");
                if (!sourceFile.exists())
                {
                    sourceFile = new File(getProductPhotoCachePath() + MD5.md5(url) + ".jpg");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= 24)// android 7.0+
            {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 赋予临时权限
                intent.setDataAndType(FileProvider.getUriForFile(baseContext,
                    AndroidUtil.getPakeageName(), sourceFile
                ), "image/*");
            }
            else
            {
                intent.setDataAndType(Uri.fromFile(sourceFile), "image/*");// 文件类型
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.startActivity(intent);
        }
    }

    public void showTimeoutDialog()
    {
        // Both buttons finish baseAct: the first after opening the payment screen, the second
        // alone, so the expired session cannot keep using the screen.
        confirm("当前账户已到期，请缴费后重新登录使用!", "去缴费", "确定", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setClass(baseAct, ProductPayActivity.class);
                BaseActivity.this.startActivity(intent);
                baseAct.finish();

            }
        }, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                baseAct.finish();
            }
        });

    }

    public void showToastMessage(String message)
    {
        AndroidUtil.showToastMessage(BaseActivity.this, message, Toast.LENGTH_LONG);
    }

    /**
     * 根据唤端传入的页面类型跳转到对应页面
     */
    public void toPageByPageType()
    {
        // The type is read and reset first so a second call does nothing; -1 returns at once.
        int pageType = deepLinkPageType;
        deepLinkPageType = -1;
        LogUtil.d("BaseActivity", "deepLinkPageType=" + pageType + " - deepLinkPageUrl=" + deepLinkPageUrl + " - deepLinkId=" + deepLinkId);
        if (-1 == pageType)
        {
            return;
        }
        Intent intent = null;
        String moudleType;
        try
        {
            // MoudleType, read from the extra deep-link parameters, is needed only by types 4 and
            // 5; a missing key or bad JSON leaves it null.
            if (deepLinkPageParam != null && deepLinkPageParam.has("MoudleType"))
            {
                moudleType = deepLinkPageParam.getString("MoudleType");
            }
            else
            {
                moudleType = null;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            moudleType = null;
        }
        // Example: type 5 with MoudleType "SerialNumber" opens H5WebActivity on the common
        // settings path with BusiType 67. Type 4 and type 5 return early when MoudleType is empty
        // (type 4 also unless product type is 3), leaving deepLinkPageUrl and deepLinkId as they
        // were.
        switch (pageType)
        {
            case 1:
                if (BusiUtil.isHouseholdApp())
                {
                    intent = new Intent(baseContext, MainWithFragmentsHouseholdActivity.class);
                }
                else if (getIsUseNewMainPage())
                {
                    intent = new Intent(baseContext, MainWithFragmentsCommonActivity.class);
                }
                else
                {
                    intent = new Intent(baseContext, MainWithFragmentsActivity.class);
                }
                break;
            case 2:
                intent = new Intent();
                intent.setAction(WiseActions.H5WebActivity_Action);
                intent.putExtra("IndexPath", deepLinkPageUrl);
                break;
            case 3:
                intent = new Intent(baseContext, ProductPayActivity.class);
                intent.putExtra("Url", deepLinkPageUrl);
                break;
            case 4:
                if (StringUtil.isStringEmpty(moudleType) || 3 != BusiUtil.getProductType())
                {
                    return;
                }
                intent = new Intent();
                intent.putExtra("IndexPath", "/other/introducepage/detail");
                intent.putExtra("MoudleType", moudleType);
                intent.putExtra("BusiType", 46);
                intent.setClass(this, H5WebActivity.class);
                break;
            case 5:
                if (StringUtil.isStringEmpty(moudleType))
                {
                    return;
                }
                if ("MultipleWarehouse".equals(moudleType) && 3 != BusiUtil.getProductType())
                {
                    intent = new Intent();
                    intent.setClass(this, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Setting_Common);
                    intent.putExtra("BusiType", 69);
                }
                else if ("SerialNumber".equals(moudleType))
                {
                    intent = new Intent();
                    intent.setClass(this, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Setting_Common);
                    intent.putExtra("BusiType", 67);
                }
                else if ("WriteOff".equals(moudleType))
                {
                    intent = new Intent();
                    intent.setClass(this, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Setting_Common);
                    intent.putExtra("BusiType", 75);
                }
                else if ("AccountPeriod".equals(moudleType))
                {
                    intent = new Intent();
                    intent.setClass(this, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Setting_Common);
                    intent.putExtra("BusiType", 76);
                }
                else if ("ProductPay".equals(moudleType) && 3 != BusiUtil.getProductType())
                {
                    intent = new Intent(this, ProductPayActivity.class);
                }
                else if ("Recommend".equals(moudleType))
                {
                    intent = new Intent();
                    String invitationUrl = getResources().getString(R.string.invitation_friend_url);
                    // The fixed address is used when LogUtil.isReal() is true and the
                    // R.string.invitation_friend_url resource otherwise.
                    intent.putExtra("MainUrl", LogUtil.isReal() ? "https://appvendor.example/activity-h5/" : invitationUrl);
                    intent.setClass(baseContext, VueCommonActivity.class);
                }
                break;
        }
        // An unmatched MoudleType leaves intent null: the fields are still cleared, but nothing is
        // recorded or started.
        String linkId = deepLinkId;
        deepLinkPageType = -1;
        deepLinkPageUrl = "";
        deepLinkId = "";
        deepLinkIsMustLogin = true;
        if (intent != null)
        {
            try
            {
                // The link is recorded with code 3 for the current contact and user before the
                // page opens; a JSON error is logged and the page still opens.
                new CommonBusiness(baseAct).insertDeepLinkRecord(linkId, UserLoginInfo.getInstances().getContactId(),
                    UserLoginInfo.getInstances().getUserId(), 3);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            startActivity(intent);
        }
    }

    public Dialog initAlertDialog(String title, String msg, DialogInterface.OnClickListener l)
    {
        return AndroidUtil.initDialog(baseAct, msg, null, title, null, null, l, null, true,1);
    }

    public String getProductPhotoCachePath()
    {
        // Same directory as getCachePath, but built from this activity rather than baseAct, so it
        // works before the static reference is set.
        File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? this.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        String storageFilePath = file.toString() + "/QSM_FILE_CACHE/";
        return storageFilePath;
    }

    public void handle(Object obj, MessageType type)
    {
        try
        {
            // Subclasses that override handle need to call this version to keep filling
            // jsonArrayForProperty. Only a successful reply whose action name equals the given
            // text, trailing space included, is cached.
            if (obj instanceof BusinessData)
            {
                BusinessData bd = (BusinessData) obj;
                if (bd.getData().getBoolean(BusinessData.RP_IsSuccess) && "ACT_Product_QueryPropertyNameList ".equals(bd.getActionName()))
                {
                    LogUtil.d(TAG, "设置商品属性缓存：" + bd.getData().toString());
                    JSONObject res = bd.getData().getJSONObject(BusinessData.PARAM_DATA);
                    jsonArrayForProperty = res.getJSONArray("List");
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void handle_error(Object obj, MessageType type)
    {

    }

    public boolean checkNetworkState()
    {
        boolean flag = false;
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        // The CheckNetTask runs asynchronously and does not affect the result, which comes only
        // from the active network being connected; having a network does not prove the server
        // answers.
        CheckNetTask task = new CheckNetTask();
        task.execute("");

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
        {
            flag = true;
            LogUtil.d("NetStatus", "服务器可链接");
        }
        else
        {
            LogUtil.d("NetStatus", "无法链接服务器!");
        }
        return flag;
    }

    public void download(final String downloadUrl, final String filePath)

    {
        // fileName must already be set by updateAppVersion, since both the final and the temporary
        // file names are built from it.
        File filepath = new File(filePath);
        try
        {
            if (!filepath.exists())
            {
                filepath.mkdirs();
            }

            File destFile = new File(filePath + fileName);
            File downloadFile = new File(filePath + fileName + APK_TEMP_SUFFIX);
            // Old final and temporary files are deleted and the done-flag reset before the thread
            // starts, so an earlier file cannot be mistaken for this download.
            if (destFile.exists())
                destFile.delete();
            if (downloadFile.exists())
                downloadFile.delete();

            BusiUtil.setSharedPreferencesValue(baseAct, fileName, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (downloadProgressBar != null && downloadProgressBar.isShown())
        {
            downloadProgressBar.setProgress(0);
        }

        // downloadTask is replaced without stopping a task that may still run; stopAllThreed acts
        // only on the newest one.
        downloadTask = new DownloadTask(downloadUrl, filePath + fileName);
        downloadTask.start();
    }

    /**
     * An inner class so it can post through the enclosing activity's fileUploadOrDownloadHandler,
     * whose looper delivers results on the UI thread.
     */
    public class DownloadTask extends Thread
    {
        String filePath, url;
        /**
         * volatile so a cancel set on the UI thread is seen by the download thread on its next
         * loop check.
         */
        volatile boolean cancelled = false;

        public DownloadTask(String url, String filePath)
        {
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void run()
        {
            HttpURLConnection conn = null;

            InputStream in = null;
            OutputStream out = null;
            File destFile = new File(filePath);
            File downloadFile = new File(filePath + APK_TEMP_SUFFIX);
            try
            {
                URL serverUrl = new URL(url);
                URLConnection urlConnection = serverUrl.openConnection();
                // 20 s to connect and 60 s between reads; a timeout ends up in the general catch
                // as a download failure.
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(60000);

                if (urlConnection instanceof HttpURLConnection)
                {
                    conn = (HttpURLConnection) urlConnection;
                    int responseCode = conn.getResponseCode();
                    // Any HTTP status outside 200 to 299 is treated as a failure before the body
                    // is read.
                    if (responseCode < 200 || responseCode >= 300)
                    {
                        throw new IOException("安装包下载链接返回异常:" + responseCode);
                    }
                }
                // getContentLength returns -1 when the server sends no length; then progress is
                // not updated and the completeness check below is skipped.
                long totalLength = urlConnection.getContentLength();

                if (downloadFile.exists())
                {
                    downloadFile.delete();
                }
                if (!downloadFile.exists())// 如果文件不存在
                {
                    downloadFile.createNewFile();// 创建文件
                }

                in = urlConnection.getInputStream();
                out = new FileOutputStream(downloadFile);
                byte[] buffer = new byte[1024 * 10];
                int length = -1;
                long writeLength = 0;

                while ((length = in.read(buffer)) != -1 && !cancelled)
                {
                    writeLength += length;
                    out.write(buffer, 0, length);
                    if (totalLength > 0)
                    {
                        // Progress is capped at 99 until the rename succeeds. Example: 2,500,000
                        // of 5,000,000 bytes gives 50; the last chunk gives 100 but shows 99 until
                        // the step below sets 100.
                        progress = Math.min(99,
                            Double.valueOf(((writeLength * 1.0) / totalLength) * 100).intValue()
                        );
                    }
                    // One message per chunk of up to 10 KB, and the handler moves the bar to the
                    // current progress each time.
                    fileUploadOrDownloadHandler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                }
                out.flush();
                out.close();
                in.close();

                if (!cancelled)
                {
                    // A short body raises an error; after that, the package check rejects a file
                    // with the wrong package or signature.
                    if (totalLength > 0 && writeLength != totalLength)
                    {
                        throw new IOException("安装包下载不完整");
                    }
                    if (!validateDownloadedApk(downloadFile))
                    {
                        throw new IOException("安装包解析失败");
                    }

                    if (destFile.exists())
                    {
                        destFile.delete();
                    }
                    // The rename within the same directory moves the checked file to the name the
                    // installer reads; only then is the done-flag set under fileName.
                    if (!downloadFile.renameTo(destFile))
                    {
                        throw new IOException("安装包保存失败");
                    }

                    progress = 100;
                    BusiUtil.setSharedPreferencesValue(baseAct, fileName, true);
                    fileUploadOrDownloadHandler.sendEmptyMessage(MSG_DOWNLOAD_PROGRESS);
                    fileUploadOrDownloadHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                }
                else
                {
                    // A cancelled download removes its partial file quietly without sending a
                    // message; the cancel listener deals with the dialog itself.
                    downloadFile.delete();
                    BusiUtil.setSharedPreferencesValue(baseAct, fileName, false);
                }

            }
            catch (FileNotFoundException e)
            {
                // This failure is reported even when the download was cancelled, unlike the
                // general catch below.
                e.printStackTrace();
                downloadErrorMsg = "文件下载链接有问题,请联系客服!";
                downloadFile.delete();
                BusiUtil.setSharedPreferencesValue(baseAct, fileName, false);
                fileUploadOrDownloadHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
            }
            catch (Exception e)
            {
                // Errors after a cancel stay silent, because the interrupt or closed stream was
                // caused by the cancel itself.
                e.printStackTrace();
                if (!cancelled)
                {
                    downloadErrorMsg = "安装包下载失败,请重新更新!";
                    downloadFile.delete();
                    BusiUtil.setSharedPreferencesValue(baseAct, fileName, false);
                    fileUploadOrDownloadHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                }
            }
            finally
            {
                // Both streams are closed again here, which also covers the paths that threw
                // before the closes inside the try; conn is non-null only for HTTP connections.
                try
                {
                    if (out != null)
                    {
                        out.close();
                    }
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Created as a field on the UI thread, so each case runs there: an error closes the dialog and
     * shows downloadErrorMsg or a default text, success closes it and starts the install, and
     * progress moves the bar.
     */
    public Handler fileUploadOrDownloadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                if (msg.what == MSG_DOWNLOAD_ERROR)
                {
                    if (dialog_download != null)
                        dialog_download.dismiss();

                    String errorMsg = StringUtil.isStringNotEmpty(downloadErrorMsg) ? downloadErrorMsg : "安装包下载失败,请重新更新!";
                    alert(errorMsg);
                }
                else if (msg.what == MSG_DOWNLOAD_SUCCESS)
                {
                    if (dialog_download != null)
                        dialog_download.dismiss();
                    installApk(getCachePath() + fileName, false);
                }
                else if (msg.what == MSG_DOWNLOAD_PROGRESS)
                {
                    downloadProgressBar.setProgress(progress);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public void alert(String message)
    {
        // Only posts a SHOW_DIALOG message, so it can be called from a background thread;
        // callbackHandler shows the dialog.
        sendMessageToActivity(message, MessageType.SHOW_DIALOG);
    }

    /**
     * 同一账套下只提示一次的提示信息
     *
     * @param message
     */
    public void alertForCountDecimalDigits(String message)
    {
        // The flag is stored per suffix, one user and set of books, and set as soon as the message
        // is posted, so the message appears once even if the dialog is never read.
        boolean isShowed = BusiUtil.getSharedPreferencesValue(baseContext, suffix + "HasShowAlertForCountDecimalDigits", false);
        if (!isShowed)
        {
            sendMessageToActivity(message, MessageType.SHOW_DIALOG);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + "HasShowAlertForCountDecimalDigits", true);
        }
    }

    public void alert(String message, String okText, DialogInterface.OnClickListener listener)
    {
        try
        {
            // Any exception while building or showing the dialog is logged and the dialog is
            // skipped.
            AndroidUtil.initDialog(baseAct, message, null, okText, null, listener, null, true).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 有标题的提示信息
     *
     * @param title
     * @param message
     * @param okText
     * @param listener
     */
    public void alert(String title, String message, String okText, DialogInterface.OnClickListener listener, boolean clickClose)
    {
        AndroidUtil.initDialog(baseAct, title, message, okText, null, listener, null, clickClose).show();
    }

    public void alert(String info, DialogInterface.OnClickListener listener)
    {
        // Delegates to the title, message and sub-message overload with the info as title, OK as
        // the button text and gravity 1.
        alert(info, null, null, "确定", listener, 1);
    }

    public void alert(String title, String message, String subMgs, String okText, DialogInterface.OnClickListener listener,
        int gravity)
    {
        AndroidUtil.initDialog(baseAct, title, message, subMgs, okText, null, listener, null, true, gravity).show();
    }

    public void alert(String title, String message, String subMgs, String okText, DialogInterface.OnClickListener listener, int gravity, boolean clickClose)
    {
        AndroidUtil.initDialog(baseAct, title, message, subMgs, okText, null, listener, null, true, gravity,clickClose).show();
    }

    public void alertForUpdate(String message, String okText, DialogInterface.OnClickListener listener)
    {
        try
        {
            // Uses the alert_update layout with a single button, which is how updateAppVersion
            // shows the update for AppState 3.
            AndroidUtil.initDialogWithLayout(R.layout.alert_update, baseAct, message, null, null,
                okText, null, listener, null, true, 1,false).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initForH5WebView()
    {
        LogUtil.d("初始化h5的用户信息", UserLoginInfo.getInstances().getLoginData().toString());
        // JSONObject.quote wraps the login JSON text as a JavaScript string literal for
        // setLoginData; clearing the two shouldInitLoginData flags tells the H5 screens the data
        // is already there.
        YYWebView.getInstance(baseContext).loadUrl(String.format("javascript:setLoginData(%s)",
            JSONObject.quote(UserLoginInfo.getInstances().getLoginData().toString())
        ));
        H5WebActivity.shouldInitLoginData = false;
        YYOtherWebView.getInstance(baseContext).loadUrl(String.format("javascript:setLoginData(%s)",
            JSONObject.quote(UserLoginInfo.getInstances().getLoginData().toString())
        ));
        H5OtherWebActivity.shouldInitLoginData = false;
    }

    @SuppressWarnings("deprecation")
    protected Dialog initDialogLocation(String title, String content, String tipStr, String cancel, String sure, boolean isChecked, View.OnClickListener leftListener, View.OnClickListener rigthListener, View.OnClickListener checkListener)
    {
        // The dialog takes 40% of the display height and 90% of its width; the checkbox state
        // lives in the icon's tag as a Boolean.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_alert_with_checkbox);
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) (display.getHeight() * 0.4);
        lp.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(lp);

        final ImageView icon = (ImageView) dialog.findViewById(R.id.iv_checkbox);
        if (isChecked)
        {
            icon.setImageResource(R.drawable.class_check);
            icon.setTag(true);
        }
        else
        {
            icon.setImageResource(R.drawable.class_uncheck);
            icon.setTag(false);
        }

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);
        TextView tvcheck = (TextView) dialog.findViewById(R.id.tv_checkbox_content);
        tvcheck.setText(tipStr);
        dialog.findViewById(R.id.ll_checkbox).setOnClickListener(v -> {

            // The tag flips before checkListener runs, so the listener reads the new state from
            // the icon's tag.
            if ((boolean) icon.getTag())
            {// 点击之前是选中的
                icon.setImageResource(R.drawable.class_uncheck);
                icon.setTag(false);
            }
            else
            {
                icon.setImageResource(R.drawable.class_check);
                icon.setTag(true);
            }
            if (checkListener != null)
            {
                checkListener.onClick(v);
            }
        });

        TextView cencelText = dialog.findViewById(R.id.tv_left);
        cencelText.setText(cancel);
        cencelText.setOnClickListener(leftListener);
        TextView sureTv = dialog.findViewById(R.id.tv_right);
        sureTv.setText(sure);
        sureTv.setOnClickListener(rigthListener);

        return dialog;
    }

    public boolean isHome()
    {
        // Compares the package of the top running task with the list of launchers; get(0) expects
        // at least one running task.
        List<String> homes = getHomes();
        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo topTask = am.getRunningTasks(1).get(0);
        String currentPackageName = topTask.topActivity.getPackageName();

        return homes.contains(currentPackageName);
    }

    public SlidingMenu initSlidingMenu(int resMenuId)
    {
        // The menu slides in from the right, can be dragged only from the screen edge, and hides
        // the soft keyboard when it closes.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(resMenuId);
        slidingMenu.setBackgroundColor(getResources().getColor(android.R.color.background_dark));

        slidingMenu.setOnClosedListener(() -> {
            AndroidUtil.hideSoftInputFromWindow(this);
        });
        return slidingMenu;
    }

    public void confirm(String message, DialogInterface.OnClickListener ok)
    {
        // Uses the fixed OK and Cancel texts with no cancel listener.
        confirm(message, "确定", "取消", ok, null);
    }
    public void confirm(String message, String okText, String cancelText, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel)
    {
        // Shown on baseAct, the latest started screen, not necessarily the instance this is called
        // on.
        AndroidUtil.initDialog(baseAct, message, null, okText, cancelText, ok, cancel, false).show();
    }
    public void confirmForUpdate(String message, String okText, String cancelText, DialogInterface.OnClickListener ok,
        DialogInterface.OnClickListener cancel)
    {
        AndroidUtil.initDialogWithLayout(R.layout.alert_update, baseAct, message, null, null, okText,
            cancelText, ok, cancel, false, 1,false).show();
    }

    public void logout(boolean isClearDB)
    {
        logout(isClearDB, false, false, "", false);
    }

    public void logout(boolean isClearDB, boolean openDownloadPage)
    {
        logout(isClearDB, false, false, "", openDownloadPage);
    }

    public void logout(boolean isClearDB, String url)
    {
        logout(isClearDB, false, false, url, false);
    }

    public void logout(boolean isClearDB, boolean registerIsSelected, boolean backToLoginSelect, String url, boolean openDownloadPage)
    {

        // These static resets run on the calling thread before anything else, so screens that read
        // them see the logged-out values at once; demoSelectTrade goes back to 1, not 0.
        jsonArrayForProperty = null;
        isShouldModPassword = false;
        freeIsNeedShowAd = true;
        isShowOrderDeadArea = true;
        isShowOrderAuditArea = true;
        isShowOrderSetArea = true;
        isEnterAddBillPage = false;
        isSetWarehouse = 0;
        isSetPayWay = 0;
        curSob = "";
        isShowDeadLine = false;
        kf_isclose = false;
        kf_name = "";
        kf_tel = "";
        kf_gzh_link = "";
        kf_photo = "";
        kf_is_add = false;
        demoSelectRole = 0;
        demoSelectTrade = 1;
        mainPageIsShowChatGPT = true;
        mainPageIsShowChatGPTFunction = true;
        isUseMarketSMS = false;
        baseAct.sendMessageToActivity("请求注销", MessageType.SHOW_PROGRESS_BAR);
        // 注销时候需要清空保存的H5中的当前门店仓库id和name数据
        runOnUiThread(() -> {
            // Queued for the UI thread; the user id is read when the runnable runs, while the
            // thread below is clearing the session.
            YYWebView.getInstance(baseAct).loadUrl(String.format("javascript:window.localStorage.removeItem('%s')", "ChooseWarehouseId"+UserLoginInfo.getInstances().getUserId().toLowerCase()));
            YYWebView.getInstance(baseAct).loadUrl(String.format("javascript:window.localStorage.removeItem('%s')", "ChooseWarehouseName"+UserLoginInfo.getInstances().getUserId().toLowerCase()));
        });
        // The rest runs on a new thread: write the exit log, wipe the saved credentials and
        // sessions, set up the login database again, reset static flags, choose the login screen,
        // start it, then finish every tracked screen.
        new Thread(() -> {
            payStatus =0 ;
            isLogin = false;
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.insertLog("1", "退出账号", "", "", ""); // 记录退出日志

            AndroidUtil.setIsLogout(BaseActivity.this, true);// 标识本次是退出登录
            BusiUtil.setSharedPreferencesValue(baseContext, "IsAgree", false);
            BusiUtil.setSharedPreferencesValue(baseContext, "IsSelect", false);
            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginInfo", "");
            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "");
            BusiUtil.setSharedPreferencesValue(baseContext, LocalUserInfo.getInstances(baseAct).getLoginName() + "PhonePassword", "");
            BusiUtil.setSharedPreferencesValue(baseContext, LocalUserInfo.getInstances(baseAct).getLoginName() + "WXUnionId","");
            LocalUserInfo.getInstances(baseAct).clean();
            UserLoginInfo.getInstances().clean();
            LoginUserDBHelper.initDb(BaseActivity.this);
            isLoginFromLocal = false;
            login_flag = false;
            LoginActivity.IsCanEditData = true;
            LoginActivity.OnceBalanceTime = "";
            LoginActivity.LastBalanceDate = "";
            // 还需要清空 运营续费 时候需要传的sobId 和branchId
            UserLoginInfo.balansobId = "";
            UserLoginInfo.balanceBranchId = "";
            curSob = "";
            curSob ="";
            mainPageIsShowOrder = true; // 退出登录时候置为true
            LoginActivity.IsShowBalanceMessage = false;// 是否弹出运营到期提醒对话框
            ExchangeServiceDialog.iconState = "0";//每次退出清空运营兑换标识
            MoneyDecimalDigits = 2;
            PushUtil.PushType = 0;
            PushUtil.IsMarketingPush = false;
            PushUtil.Path = "";
            PushUtil.MoudleType = "";
            PushUtil.yesterday = "";
            // 退出登录时候清空保存记录的产品类型
            BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.ProductType_Key, "");
            // With backToLoginSelect the register or login-register screen opens with a flag;
            // otherwise the household app picks the select or new-login screen and other apps use
            // Login_Action.
            Intent intent = new Intent();

                try
                {
                    // 查询出最后登录的手机并将其设置为本地数据库的实例
                    JSONObject lastLogin = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where is_last_login = 1", null);
                    // The last-login row, when present, is loaded into LocalUserInfo so the login
                    // screen can offer that phone again.
                    if (lastLogin != null)
                    {
                        LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(lastLogin);

                    }
                    if(backToLoginSelect)
                    {
                        if (BusiUtil.isHouseholdApp()) {
                            intent.setClass(this, RegisterNewActivity.class);
                        } else {
                            intent.setClass(this, LoginRegisterActivity.class);
                        }
                        intent.putExtra("backToLoginSelect",true);
                    }else{
                        if ((BusiUtil.isHouseholdApp())) {
                            if (registerIsSelected) {
                                intent.setClass(this, LoginOrRegisterSelectActivity.class);
                            } else {
                                intent.setClass(this, LoginNewActivity.class);
                            }
                        } else {
                            intent.setAction(WiseActions.Login_Action);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            if (isClearDB)
            {
                intent.putExtra("IsClearDB", true);
            }
            BusiUtil.setSharedPreferencesValue(this, "LastContactId", "");

            sendMessageToActivity("注销成功", MessageType.CLOSE_PROGRESS_BAR);
            startActivity(intent);
            JoyinWiseApplication.setServer_can_connection(false);
            YYWebView.clear();
            YYOtherWebView.clear();
            // Finishes every tracked screen, this one included; the delayed step is posted to the
            // main looper and runs one second later whatever the screens' state.
            finishHisAct();
            runOnUiThread(() -> {
                new Handler().postDelayed(() -> {
                    // A non-empty url starts the update download; otherwise openDownloadPage opens
                    // the download site in a browser.
                    if(StringUtil.isStringNotEmpty(url)) updateVersion(url);
                    else {
                        if (openDownloadPage) {
                            Intent intent2 = new Intent();
                            intent2.setAction("android.intent.action.VIEW");
                            intent2.setData(Uri.parse("https://xz.appvendor.example"));
                            startActivity(intent2);
                        }
                    }
                }, 1000);
            });
        }).start();
    }

    public void updateAppVersion(JSONObject appJS, boolean isAllowNext) throws JSONException
    {
        // Example: AppVers "3.2.1" with product type 5 gives the file name "qsm_321_5.apk"; this
        // static name is then used by download, install and the done-flag.
        appState = appJS.getInt("AppState");
        String msg = BusiUtil.getValue(appJS, "AppDes");
        fileName = "qsm_" + BusiUtil.getValue(appJS, "AppVers").replace(".", "") + "_" + BusiUtil.getProductType() + ".apk";
        switch (appState)
        {
            case 2:
                // AppState 2 offers Update or Later; with isAllowNext, choosing Later sets canNext
                // so the caller may continue, otherwise the dialog just closes.
                confirmForUpdate(msg, "更新", "以后再说", createUpdateVersionListener(appJS.getString(
                    "AppUrl"
                )), (dialog, which) -> {
                    if (isAllowNext)
                    {
                        canNext = true;
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                });
                break;
            case 3:
                // AppState 3 offers only Update.
                alertForUpdate(msg, "更新", createUpdateVersionListener(appJS.getString(
                    "AppUrl"
                )));
                break;
            default:
                // With no update, the files directly inside the cache subdirectory named after the
                // product type are deleted, e.g. QSM_FILE_CACHE/5.
                delAllFile(getCachePath() + BusiUtil.getProductType());
                if (isAllowNext)
                {
                    canNext = true;
                }
                else
                {
                    AndroidUtil.showToastMessage(baseContext, "当前是最新版本", Toast.LENGTH_LONG);
                }

                break;
        }
    }

    /**
     * 弹出层方式
     *
     * @param url
     */
    public void updateVersion(String url)
    {
        // Resets the shared download state, then builds the dialog with the yes button hidden
        // (tip1 is empty) and a cancel button that stops the thread, deletes the final and
        // temporary files, clears the done-flag and calls cancleUpdate.
        clearDownload();
        dialog_download = initDownloadDialog(baseAct, "下载进度", "", "取消", new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dialog_download.dismiss();
                stopAllThreed();
                installApk(getCachePath() + fileName, false);
            }
        }, new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dialog_download.dismiss();
                stopAllThreed();
                File file = new File(getCachePath() + fileName);
                if (file.exists())
                {
                    file.delete();
                }
                File tempFile = new File(
                    getCachePath() + fileName + APK_TEMP_SUFFIX);
                if (tempFile.exists())
                {
                    tempFile.delete();
                }
                BusiUtil.setSharedPreferencesValue(baseAct, fileName, false);
                cancleUpdate(baseAct);
            }
        });
        dialog_download.show();

        // The download starts right after the dialog is shown, into getCachePath under the static
        // fileName.
        download(url, getCachePath());
    }

    public void clearDownload()
    {
        // Nulling the static widgets and progress makes a new update start from zero;
        // initDownloadDialog assigns fresh widgets right after.
        downloadProgressBar = null;
        btn_yes = null;
        downloadTask = null;
        progress = 0;
        downloadErrorMsg = "";
    }
    public void clearLoginSharedPreferences_URLInfo(String curLoginName)
    {
        SharedPreferences SharedPreferences_URL = getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
        // commit writes synchronously, so the entries are gone before the method returns.
        SharedPreferences_URL.edit().remove("LastLocalLoginInfo").commit();
        SharedPreferences_URL.edit().remove(curLoginName + "isRememberPhone").commit();
        SharedPreferences_URL.edit().remove(curLoginName + "_Circle_ContactLogo").commit();

    }

    /**
     * String.valueOf turns a null name into the text null before quotes are doubled, and the saved
     * login under that name in the user-login preferences is then removed.
     */
    public void clearLoginUserInfo(String curLoginName)
    {
        // 转义单引号，防止拼接SQL被注入
        LoginUserDBHelper.exeSQL("delete from sys_local_user where login_name = '" + String.valueOf(curLoginName).replace("'", "''") + "'");

        SharedPreferences SP_UserLogin_URL = getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Activity.MODE_PRIVATE);
        SP_UserLogin_URL.edit().remove(curLoginName).commit();
    }

    public void clearLoginUsersInfo(String curLoginNames)
    {
        // Takes a comma-separated list such as "a,b" and removes both users; names are not
        // trimmed, so "a, b" looks for " b".
        String[] loginNames = curLoginNames.split(",");
        for (String curLoginName : loginNames)
        {
            // 转义单引号，防止拼接SQL被注入
            LoginUserDBHelper.exeSQL("delete from sys_local_user where login_name = '" + curLoginName.replace("'", "''") + "'");

            SharedPreferences SP_UserLogin_URL = getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
                Activity.MODE_PRIVATE
            );
            SP_UserLogin_URL.edit().remove(curLoginName).commit();
        }
    }

    public void confirm(String message, String okText, String cancelText, DialogInterface.OnClickListener ok,
        DialogInterface.OnClickListener cancel, int gravity)
    {
        // Same as the five-argument confirm, plus a gravity value passed to the dialog.
        AndroidUtil.initDialog(baseAct, message, null, okText, cancelText, ok, cancel, false, gravity).show();
    }
    public void confirm(String title, String message, String okText, String cancelText, DialogInterface.OnClickListener ok,
        DialogInterface.OnClickListener cancel, boolean clickClose)
    {
        // Message comes before title in this call to initDialog, the same order as the other title
        // overloads without a sub-message.
        AndroidUtil.initDialog(baseAct, message, title, okText, cancelText, ok, cancel, false, 1, clickClose).show();
    }

    /**
     *
     * @param act
     * @param title
     * @param message
     * @param okText
     * @param cancelText
     * @param ok
     * @param cancel
     */
    public void confirm(Activity act, String title, String message, String okText, String cancelText, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel)
    {
        AndroidUtil.initDialog(act, message, title, okText, cancelText, ok, cancel, false).show();
    }
    /**
     *
     * @param title
     * @param message
     * @param okText
     * @param cancelText
     * @param ok
     * @param cancel
     */
    public void confirm(String title, String message, String okText, String cancelText, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel)
    {
        AndroidUtil.initDialog(baseAct, message, title, okText, cancelText, ok, cancel, false).show();
    }

    /**
     * 有标题的confirm
     *
     * @param title
     * @param message
     * @param okText
     * @param cancelText
     * @param ok
     * @param cancel
     */
    public void confirm(String title, String message, String subMgs, String okText, String cancelText, DialogInterface.OnClickListener ok,
        DialogInterface.OnClickListener cancel, int gravity)
    {
        // The overloads with a sub-message pass title first, then message and sub-message, to a
        // different initDialog signature.
        AndroidUtil.initDialog(baseAct, title, message, subMgs, okText, cancelText, ok, cancel, false, gravity).show();
    }
    public void confirm(String title, String message, String subMgs, String okText, String cancelText, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel)
    {
        // Same as the overload above with gravity fixed at 1.
        AndroidUtil.initDialog(baseAct, title, message, subMgs, okText, cancelText, ok, cancel, false, 1).show();
    }

}
