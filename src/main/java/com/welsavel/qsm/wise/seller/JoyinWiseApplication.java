/*
 * Acts as the process-wide Application. onCreate stores the instance that getContext returns,
 * picks server addresses and H5 URLs from resources and shared preferences, and starts third-party
 * SDKs in a fixed order. Analytics start only through initUmengAfterConsent once the stored
 * IsAgree flag is true; its OAID callback feeds setOaid, which starts push registration when
 * isInitPush is still false. Login, MDID, X5 and install-tracking SDKs start only after the
 * first-use flag has been cleared. On RFID devices it also prepares a beep sound and a UHF reader
 * chosen from MMKV storage, which playSound and getUhfMangerImpl then expose.
 */
package com.welsavel.qsm.wise.seller;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.fm.openinstall.OpenInstall;
import com.mob.MobSDK;
import com.module.mprinter.PrinterKit;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.uhf.base.UHFManager;
import com.uhf.base.UHFModuleType;
import com.umeng.commonsdk.UMConfigure;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.handler.PushHandler;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.utils.MdidUtil;
import com.welsavel.qsm.wise.seller.activity.login.wx.WXLoginConstants;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.push.PushSDKUtil;

import java.io.File;

public class JoyinWiseApplication extends Application {
    private IWXAPI iwxApi;
    public static String Push_RegisterId = "";// 推送注册设备ID
    /**
     * This is a preference key. Its boolean value defaults to true when absent, so a fresh install
     * counts as first use and skips the preloads and SDK setup gated on it in onCreate.
     */
    public static String AppIsFirstUse_Key = "AppIsFirstUse_Key";// 是否第一次使用该应用
    public static boolean isOneKeyLogin = false;// 是否是一键登录
    public static boolean isWXLogin = false;// 是否是微信登录
    /**
     * This id and key pair is the default that initShanYan replaces only when the product type
     * matches one of its cases.
     */
    public static String shanYan_appId = "SHANYAN_APP_ID";
    public static String shanYan_appKey = "SHANYAN_APP_KEY";
    public static boolean isInitPush = false;
    private UHFManager uhfManager;
    public Vibrator mVibrator;//震动工具

    private MMKV mmkv;// RFID设备使用
    private SoundPool soundPool;// RFID设备使用
    private int soundId;// RFID设备使用

    /**
     * onCreate assigns this field before any of its getContext calls, so getContext returns null
     * until onCreate has run.
     */
    private static JoyinWiseApplication instance;
    public static String order_url, sale_pay_url, sale_pay_url_order;
    private static boolean serverCanConnection;// 服务器是否可连接
    private static boolean hasLoalUserData = false;// 是否有本地用户数据
    private static String oaid;
    private static PushHandler pushHandler;
    /**
     * The flag is read and set inside the synchronized initUmengAfterConsent, so the analytics
     * setup is not repeated by later calls.
     */
    private static volatile boolean umengInitialized = false;
    public static String umOAId;

    // 友盟预初始化
    private void preInitUmeng() {
        ApplicationInfo appMetaDataInfo = null;
        try {
            appMetaDataInfo = getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The analytics key is read from this package's manifest meta-data; preInit also receives
        // the channel name from AndroidUtil.
        String umengAppKey = appMetaDataInfo.metaData.getString("UMENG_APPKEY");
        UMConfigure.preInit(getContext(), umengAppKey, AndroidUtil.getChannelName(getContext()));
    }

    private void initUmeng() {
        ApplicationInfo appMetaDataInfo = null;
        try {
            appMetaDataInfo = getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String umengAppKey = appMetaDataInfo.metaData.getString("UMENG_APPKEY");
        String umengMessageSecret = appMetaDataInfo.metaData.getString("UMENG_MESSAGE_SECRET");
        // Full init adds the message secret from meta-data and the phone device type.
        // initUmengAfterConsent calls it only after preInit and the policy grant.
        UMConfigure.init(this, umengAppKey, AndroidUtil.getChannelName(getContext()), UMConfigure.DEVICE_TYPE_PHONE, umengMessageSecret);
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isHasLoalUserData() {
        return hasLoalUserData;
    }

    public static void setHasLoalUserData(boolean hasLoalUserData) {
        JoyinWiseApplication.hasLoalUserData = hasLoalUserData;
    }

    public static boolean isServer_can_connection() {
        return serverCanConnection;
    }

    public static void setServer_can_connection(boolean server_can_connection) {
        serverCanConnection = server_can_connection;
    }

    /**
     * Returns the instance that onCreate stored; the lazy branch only creates an object when this
     * is called before onCreate has run.
     */
    public static synchronized JoyinWiseApplication getInstance() {
        if (instance == null) {
            instance = new JoyinWiseApplication();
        }
        return instance;
    }

    public static PushHandler getPushHandler() {
        return pushHandler;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String oaid) {
        LogUtil.d("JoyinWiseApplication", "获取oaid的值为：" + oaid);
        // Values that StringUtil reports as empty are ignored, leaving the stored OAID and the
        // push state unchanged.
        if (StringUtil.isStringNotEmpty(oaid)) {
            JoyinWiseApplication.oaid = oaid;
            // Push setup runs only for the first non-empty OAID; later values just replace the
            // stored OAID.
            if(!isInitPush) {
                isInitPush =true;
                PushSDKUtil sdkUtil = new PushSDKUtil(getContext());
                sdkUtil.initPush();
            }
        }
    }

    // 获取进程名
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The current pid is matched against the running app processes; null is returned when no
        // entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public void init() {
        // 创建图片缓存目录
        File file = new File(FileUtil.getProductPhotoCachePath());
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public IWXAPI getIWXApi() {
        return iwxApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /* 启动时检查网络  */
        CheckNetTask task = new CheckNetTask();
        task.execute("");
        // instance must be set before the getContext calls below, because getContext returns this
        // field.
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            // From Android P a WebView data directory cannot be shared across processes, so each
            // non-default process gets a suffix named after itself.
            if (!AndroidUtil.getPakeageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
        try {
            // Catching Error lets startup continue when the native library cannot be loaded; only
            // the stack trace is printed.
            System.loadLibrary("msaoaidsec");
        } catch (Error e) {
            e.printStackTrace();
        }
        // The stored product type is reset to an empty string on every launch.
        BusiUtil.setSharedPreferencesValue(getContext(), BusiUtil.ProductType_Key, "");
        // 如果不是第一次进入该应用，就预先加载H5
        if (!BusiUtil.getSharedPreferencesValue(getContext(), JoyinWiseApplication.AppIsFirstUse_Key, true)) {
            YYWebView.getInstance(getContext());
            YYOtherWebView.getInstance(getContext());
        }
        // 注册ARouter
        initARouter();
        // 根据所选服务器类型初始化服务地址
        if ("1".equals(BusiUtil.getSharedPreferencesValue(getContext(), APPConstants.SelectServerType)) ) {
            APPConstants.init(getContext().getResources().getString(R.string.server_protocol),
                    getContext().getResources().getString(R.string.http_server_ip));
        } else  if ("2".equals(BusiUtil.getSharedPreferencesValue(getContext(), APPConstants.SelectServerType)) ) {
            APPConstants.initToBeijingService(getContext().getResources().getString(R.string.server_protocol),
                    getContext().getResources().getString(R.string.http_beijing_server_ip));
        }else{
            APPConstants.init(getContext().getResources().getString(R.string.server_protocol),
                    getContext().getResources().getString(R.string.http_server_ip));
        }
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // 加载H5的url
        order_url = getString(R.string.buy_product_html) + "svt/ProductInteraction.shtml";
        sale_pay_url = getString(R.string.sale_pay_url);
        sale_pay_url_order = getString(R.string.sale_pay_url_order);
        // 微信appid
        iwxApi = WXAPIFactory.createWXAPI(this, WXLoginConstants.getAppId(), false);
        // 初始化打印机
        PrinterKit.init(getContext());
        LogUtil.d(BusiUtil.Log_Tag, "设备型号为：" + AndroidUtil.getPhoneMode());
        // This call returns early while the IsAgree preference is false or unset.
        initUmengAfterConsent();
        // 如果是第一次进入app就不初始化第三方
        if (!BusiUtil.getSharedPreferencesValue(getContext(), AppIsFirstUse_Key, true)) {
            // 初始化MDID
            MdidUtil.initMdid(getContext(), () -> {
            });
            // X5内核初始化的回调，包含初始化结果
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                    // 初始化结果: true表示加载内核成功，false表示加载内核失败
                    String msg = " onViewInitFinished is " + arg0;
                    msg = msg + " getIsSysWebViewForcedByOuter is " + QbSdk.getIsSysWebViewForcedByOuter();
                    msg = msg + " getTbsSdkVersion is " + QbSdk.getTbsSdkVersion();
                    msg = msg + " canLoadX5 is " + QbSdk.canLoadX5(getContext());
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            // 强制使用系统WebView，不使用X5内核
            QbSdk.forceSysWebView();
            // x5内核初始化接口，使用预加载回调接口
            QbSdk.initX5Environment(getContext(), cb);
            // 初始化闪验SDK
            initShanYan();
            // The privacy grant is reported to MobSDK as accepted before OpenInstall starts.
            MobSDK.submitPolicyGrantResult(true);
            OpenInstall.init(getContext());
        }
        // RFID
        if (AndroidUtil.isRFIDDevice()) {
            // 初始化声音
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundId = soundPool.load(this, R.raw.beep, 1);
            MMKV.initialize(this);
            mmkv = MMKV.defaultMMKV();
            // The reader module name is stored in MMKV under "uhfModule" and defaults to
            // UM_MODULE. valueOf throws IllegalArgumentException if the stored name is not a
            // UHFModuleType constant.
            String uhfModuleName = mmkv.decodeString("uhfModule", UHFModuleType.UM_MODULE.name());
            setUhfMangerImpl(UHFManager.getUHFImplSigleInstance(UHFModuleType.valueOf(uhfModuleName)));
        }
    }

    // RFID相关
    public void playSound() {
        // This relies on onCreate having created soundPool, which happens only on RFID devices; it
        // plays soundId at full left and right volume and at normal rate.
        soundPool.play(soundId, 1, 1, 0, 1, 1);
    }

    public UHFManager getUhfMangerImpl() {
        return uhfManager;
    }

    public void setUhfMangerImpl(UHFManager uhfManagerImpl) {
        this.uhfManager = uhfManagerImpl;
    }

    private void initARouter() {
        // Routing logs and debug mode are turned on only when LogUtil.isReal is false; init runs
        // in both cases.
        if (!LogUtil.isReal()) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }
        ARouter.init(this);
    }

    public static int powerSize = 5;

    public static volatile boolean isInitShanYan = false;

    /**
     * Chooses the one-key-login id and key from the app variant and product type. ZHSM apps map
     * types 3, 1 and 51; other apps map 3 and 51, and split 51 further by the household check. Any
     * other type keeps the current values; for example, a non-ZHSM household app with type 51 uses
     * the _51_HOUSEHOLD pair.
     */
    private void initShanYan() {
        if (BusiUtil.isZHSMApp()) {
            if (3 == BusiUtil.getProductType()) {
                shanYan_appId = "SHANYAN_APP_ID_ZHSM_3";
                shanYan_appKey = "SHANYAN_APP_KEY_ZHSM_3";
            } else if (1 == BusiUtil.getProductType()) {
                shanYan_appId = "SHANYAN_APP_ID_ZHSM_1";
                shanYan_appKey = "SHANYAN_APP_KEY_ZHSM_1";
            } else if (51 == BusiUtil.getProductType()) {
                shanYan_appId = "SHANYAN_APP_ID_ZHSM_51";
                shanYan_appKey = "SHANYAN_APP_KEY_ZHSM_51";
            }
        } else {
            if (3 == BusiUtil.getProductType()) {
                shanYan_appId = "SHANYAN_APP_ID_3";
                shanYan_appKey = "SHANYAN_APP_KEY_3";
            } else if (51 == BusiUtil.getProductType()) {
                if (BusiUtil.isHouseholdApp()) {
                    shanYan_appId = "SHANYAN_APP_ID_51_HOUSEHOLD";
                    shanYan_appKey = "SHANYAN_APP_KEY_51_HOUSEHOLD";
                } else {
                    shanYan_appId = "SHANYAN_APP_ID_51";
                    shanYan_appKey = "SHANYAN_APP_KEY_51";
                }
            }
        }
        // The flag is set before the SDK init call, so it records that init was started, not that
        // it finished.
        isInitShanYan = true;
        OneKeyLoginManager.getInstance().getSiEnable(false);
        // Only shanYan_appId is passed to the SDK here; the callback logs the returned code and
        // result.
        OneKeyLoginManager.getInstance().init(getContext(), shanYan_appId, (code, result) -> {
            LogUtil.e("JoyinWiseApplication", "初始化code=" + code + "result==" + result);
            // On code 1022 the phone info is fetched ahead of login, and the fetch result is
            // discarded.
            if (code == 1022) {
                // 预取号
                OneKeyLoginManager.getInstance().getPhoneInfo((phoneCode, phoneResult) -> {
                });
            }
        });
    }

    /**
     * 友盟统计延迟初始化
     * 用户同意隐私协议之后再初始化自己的埋点逻辑
     */
    public synchronized void initUmengAfterConsent() {
        // Returns without consent or after an earlier run; being synchronized means two callers
        // cannot both pass this check.
        if (!BusiUtil.getSharedPreferencesValue(this, "IsAgree", false) || umengInitialized) {
            return;
        }
        // The steps run in order: preInit, then the policy grant, then full init, and only then is
        // the flag set.
        preInitUmeng();
        // 提交隐私授权结果
        UMConfigure.submitPolicyGrantResult(getContext(), true);
        initUmeng();
        umengInitialized = true;
        // The OAID arrives through a callback; it is kept in umOAId and passed to setOaid, which
        // can start push setup.
        UMConfigure.getOaid(getContext(), s -> {
            umOAId = s;
            setOaid(s);
        });
    }
}
