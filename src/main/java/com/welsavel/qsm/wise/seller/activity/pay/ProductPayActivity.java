/*
 * Hosts a Tencent X5 WebView for purchase, upgrade and feedback pages and gives those pages a
 * JavaScript bridge named SysClientJs. onCreate reads intent extras, then init picks and builds
 * the page URL from the extras and the logged-in user, and initWebView configures the view and
 * loads it. When the page calls selectPayType, the order fields are stored on the activity and a
 * payment-type screen is opened for a result. onActivityResult hands that result code to pay,
 * which asks the server for signed order data on a worker thread and then starts Alipay through
 * performPay or WeChat Pay through gowxPay. Alipay results come back to mHandler on the main
 * thread; static flags such as isFreeUpdate, the isOpen* values and BaseActivity.payStatus link
 * intent parsing, the bridge and that handler.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.ShareBean;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPayActivity extends BaseActivity {

    /**
     * WeChat API handle, created and registered in init with wx_app_id. gowxPay sends its PayReq
     * through it, so init must have run before a WeChat payment starts.
     */
    private IWXAPI api;
    /**
     * Message.what tag set by performPay's worker thread so that mHandler recognises the Alipay
     * result. Other values fall through to the default branch.
     */
    private static final int SDK_PAY_FLAG = 1;

    private WebView webView = null;

    /**
     * Static, so every instance shares it and the most recent onCreate wins. It is read by init to
     * choose the update URL, by pay, and by mHandler to show an upgrade dialog instead of setting
     * payStatus.
     */
    public static boolean isFreeUpdate = false;//是否免费升级
    /**
     * Set by the page through setUpdateVersion. mHandler uses it to pick the download link after a
     * free-upgrade payment: 1 gives the first link and any other value gives the second.
     */
    public static int nowUpdateVersion = 1; //当前升级的版本

    /**
     * These are filled from the matching intent extras in init, and in pay during a free update,
     * where 1 means enabled. The bridge and mHandler test them in a fixed order (QuickSale,
     * Clothing, Household, Hardware) and the first one equal to 1 decides the product name.
     */
    public static int isHouseholdVersion;
    public static int isOpenClothing;
    public static int isOpenHardware;
    public static int isOpenHousehold;
    public static int isOpenQuickSale;
    /**
     * This class only ever sets these to true: in init, for UpdateProductVersion 51 and 1
     * respectively.
     */
    public static boolean isUpdateToERP;
    public static boolean isUpdateToZY;

    /**
     * Holds the server reply for the WeChat branch of pay. It is assigned on the UI thread just
     * before gowxPay reads appid, prepayid and the other fields from it.
     */
    private JSONObject json = null;

    /**
     * Sent as the CouponId query parameter in init. It stays empty when onCreate finds no coupon
     * extra.
     */
    private String CoupnId = "";

    private TitleBarView titleBar = null;

    /**
     * When non-empty it is a fixed title from the Title extra. When empty, onPageFinished sets the
     * title from each loaded page instead.
     */
    private String title = "";

    //支付相关参数
    private String endTime, orderType;
    /**
     * These are filled by selectPayType from the page's JSON and read later by pay on its worker
     * thread. cuId is sent as clientUserId, order_No as outTradeNo, proSum as totalFee, and
     * payRemark as both subject and body. userName, proYears, userNum, endTime and orderType are
     * stored but pay sends none of them.
     */
    private String proSum;
    private String userName;
    private String cuId;// 用户id
    private String proYears;// 购买年限
    private String userNum;// 购买数量
    private String order_No;// 订单号
    /**
     * 支付备注
     */
    private String payRemark;

    //Webview如果需要重新加载
    private boolean isNeedReload = true;

    public class SysClientJsImpl {
        @JavascriptInterface
        public void showAlert(String msg) {
            alert(msg);
        }

        @JavascriptInterface
        public void shareToWeChatMoments(String title, String content, String url, String imgurl) {
            // Passes the page's title, text, link and image straight to the share helper with a
            // null final argument. shareToWeChat below does the same through the friend variant.
            ShareUtil.shareToWeChartMFriend(title, content, url, imgurl, null);
        }

        @JavascriptInterface
        public void shareToWeChat(String title, String content, String url, String imgurl) {
            ShareUtil.shareToWeChartFriend(title, content, url, imgurl, null);
        }

        @JavascriptInterface
        public void shareImageToWeChartFriend(String json) {

            LogUtil.d("JsImplSysClient", "分享到微信好友参数：" + json);
            // On API 23 and later without storage permission, this only requests it (request code
            // 1) with empty listeners and returns. The share does not happen on that call, so the
            // page has to call again once permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermissions(
                            baseContext, new PermissionListener() {
                                @Override
                                public void onGranted(String[] permissions) {

                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {

                                }

                                @Override
                                public void onAskAgain(List<String> alwaysDeniedPermissions) {

                                }
                            }, 1);
                    return;
                }
            }
            // Only the image URL from the parsed ShareBean is used; the title and text passed on
            // are empty strings.
            ShareBean shareBean = ShareBean.objectFromData(json);
            ShareUtil.shareImageToWeChartFriend("", "", shareBean.getImgUrl());
        }

        @JavascriptInterface
        public void shareImageToWeComment(String json) {

            LogUtil.d("JsImplSysClient", "分享到朋友圈参数：" + json);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermissions(
                            baseContext, new PermissionListener() {
                                @Override
                                public void onGranted(String[] permissions) {

                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {

                                }

                                @Override
                                public void onAskAgain(List<String> alwaysDeniedPermissions) {

                                }
                            }, 1);
                    return;
                }
            }
            // Same permission gate and parsing as shareImageToWeChartFriend above, but it sends to
            // the moments variant.
            ShareBean shareBean = ShareBean.objectFromData(json);
            ShareUtil.shareImageToWeChartMFriend("", "", shareBean.getImgUrl());
        }

        @JavascriptInterface
        public void goLogin() {
            // Clears the saved entry keyed by the user's login name by writing null, marks that no
            // local user data exists, then calls logout(false). goBack runs the same sequence when
            // the success page is showing.
            SharedPreferences preference = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, MODE_PRIVATE);
            String flag = UserLoginInfo.getInstances().getUserLoginName();
            preference.edit().putString(flag, null).apply();
            JoyinWiseApplication.setHasLoalUserData(false);
            logout(false);
        }

        @JavascriptInterface
        public String getInOnline() {
            // Always answers "1", whatever the real connection state is.
            return "1";
        }

        /**
         * Neither of these page-index calls does anything in this screen.
         */
        @JavascriptInterface
        public void clearNowPageIndex() {

        }

        @JavascriptInterface
        public void addNowPageIndex() {

        }

        @JavascriptInterface
        public void showToast(String msg) {
            AndroidUtil.showToastMessage(baseContext, msg, Toast.LENGTH_LONG);
        }

        @JavascriptInterface
        public void closeWaitView() {
            // Both wait-view calls go through BaseActivity's message channel: closeWaitView sends
            // an empty text with CLOSE_PROGRESS_BAR, and showWaitView sends a fixed waiting text
            // with SHOW_PROGRESS_BAR.
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }

        @JavascriptInterface
        public void showWaitView() {
            baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
        }

        @JavascriptInterface
        public void sendShareSuccessMsg(String recommendUserId) {

            JSONObject json = new JSONObject();
            try {
                json.put("SendUserId", recommendUserId);
                // Fire-and-forget: both listeners are empty, so the server's answer and any
                // request error are ignored. Only an exception thrown while building the request
                // is printed.
                AsyncRequestUtil.getInstance().request(response -> {
                }, error -> {
                }, json, "User/Recommend/SendShareSuccessMsg");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public String getContactInfo() {

            // Returns the user context as a JSON string. If any put throws, the keys after it are
            // missing but the partial object is still returned. IsZhsmApp is sent as the text "1"
            // or "0".
            JSONObject json = new JSONObject();
            try {
                json.put("ContactId", UserLoginInfo.getInstances().getContactId());
                json.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
                json.put("ProductType", BusiUtil.getProductType());
                json.put("ChannelName", AndroidUtil.getChannelName(baseAct));
                json.put("ClientSystem", "android");
                json.put("IsZhsmApp", BusiUtil.isZHSMApp() ? "1" : "0");
                json.put("UserId", UserLoginInfo.getInstances().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json.toString();
        }

        @JavascriptInterface
        public String getIsZhsmApp() {
            return BusiUtil.isZHSMApp() ? "1" : "0";
        }

        @JavascriptInterface
        public void goFeedbackList() {
            // Opens a fresh ProductPayActivity on the feedback list URL and finishes this one.
            // SaleType is 2 for a paid user and 1 otherwise. No IsPay extra is set, so init loads
            // this Url exactly as given.
            Intent intent = new Intent(baseContext, ProductPayActivity.class);
            intent.putExtra("IsFeedBackAdd", true);
            intent.putExtra("Url", baseContext.getResources().getString(R.string.feedback_html) +
                    "list4mobile.htm?ContactId=" + UserLoginInfo.getInstances().getContactId() + "&UserId=" + UserLoginInfo.getInstances().getUserId()
                    + "&ProductType=" + BusiUtil.getProductType()
                    + "&AppId=" + BusiUtil.getAppId() + "&SaleType=" + (UserLoginInfo.getInstances().getIsPay() ? 2 : 1)
                    + "&UserPhone=" + UserLoginInfo.getInstances().getContactCode());
            baseAct.startActivity(intent);
            ProductPayActivity.this.finish();
        }

        @JavascriptInterface
        public int getPayStatus() {
            // mHandler sets payStatus to 1 after a successful Alipay payment that is not a free
            // update. The page polls it here and resets it with clearPayStatus. WeChat payments
            // never change it in this class.
            return BaseActivity.payStatus;
        }

        @JavascriptInterface
        public void clearPayStatus() {
            BaseActivity.payStatus = 0;
        }

        @JavascriptInterface
        public void goHome() {
            ProductPayActivity.this.finish();
        }

        @JavascriptInterface
        public void upgradeSuccess() {

            // Household-version accounts get their own dialog, whose download button calls
            // logout(true, true). Everyone else gets a product-specific dialog whose download
            // button passes a fixed download URL to logout. In both dialogs the second button
            // calls logout(true).
            if (1 == isHouseholdVersion) {
                confirm(act, "升级成功", "您的账号已成功升级为示例家电数码进销存，请下载示例家电数码进销存软件登录使用，祝您生意兴隆！", "下载安装", "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout(true, true);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout(true);
                    }
                });
            } else {

                String productName = "";
                // The first flag equal to 1 wins. For example, isOpenQuickSale=1 together with
                // isOpenClothing=1 gives the QuickSale name. When no flag is 1, productName stays
                // empty and the message names only the ERP product.
                if (1 == isOpenQuickSale) {
                    productName = "快消版";
                } else if (1 == isOpenClothing) {
                    productName = "服装版";
                } else if (1 == isOpenHousehold) {
                    productName = "家电数码版";
                } else if (1 == isOpenHardware) {
                    productName = "五金建材版";

                }

                confirm(act, "升级成功", "您的账号已成功升级为示例·ERP" + productName + "，请下载示例ERP软件登录使用，祝您生意兴隆！（小贴士：如果您手机端和电脑客户端都在使用，记得去下载ERP登录使用哦！）", "下载安装", "以后再说",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String downUrl = "https://download2.example/android/erp_latest.apk";
                                logout(true, downUrl);
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout(true);
                            }
                        });
            }
        }

        @JavascriptInterface
        public void callPhone(String phone) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later a missing CALL_PHONE permission triggers a request (code 4),
                // but execution still falls through to the dialer intent. ACTION_DIAL only opens
                // the dialer with the number filled in; the user still has to place the call.
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.requestPermissions(
                            baseContext, new PermissionListener() {
                                @Override
                                public void onGranted(String[] permissions) {

                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {

                                }

                                @Override
                                public void onAskAgain(List<String> alwaysDeniedPermissions) {

                                }
                            }, 4);
                }
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void savePageLog(String json) {
            // Hands the page's log JSON to CommonBusiness.savePageLog unchanged.
            CommonBusiness business = new CommonBusiness(baseAct);
            business.savePageLog(json);
        }

        @JavascriptInterface
        public void toOnlineAsk() {
            PageUtils.toOnlineAsk();
        }

        @JavascriptInterface
        public void toOnlineAskHasUrl(String json) {
            PageUtils.toOnlineAsk(json);
        }

        @JavascriptInterface
        public void toProductPay() {
            // Both toProductPay and toPayPage open a new ProductPayActivity with no extras. Its
            // init then takes the default branch, which is mobile.htm with a timer, or the
            // orderPlus page when the product type is 51.
            Intent intent = new Intent();
            intent.setClass(baseContext, ProductPayActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toPayPage() {
            Intent intent = new Intent();
            intent.setClass(baseContext, ProductPayActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public String getRegisterDate() {
            return UserLoginInfo.getInstances().getRegisterTime();
        }

        @JavascriptInterface
        public void toUpdateFree() {

            // IsFreeUpdate makes the new instance set the static isFreeUpdate in onCreate. Its
            // init then builds the product_update_url page with SOBId, unless the product type is
            // 51. IsShow is not read anywhere in this class.
            Intent intent = new Intent();
            intent.setClass(baseContext, ProductPayActivity.class);
            intent.putExtra("IsFreeUpdate", true);
            intent.putExtra("IsShow", true);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setUpdateVersion(int updateVersion) {
            // Stored in a static field so that mHandler can read it later, when it picks the
            // download link after payment.
            nowUpdateVersion = updateVersion;
        }

        @JavascriptInterface
        public void selectPayType(String json) {
            try {

                // When login_flag is set, the page gets an alert and nothing is stored or opened.
                if (login_flag) {
                    alert("当前是演示账号，无法购买！");
                    return;
                }

                // onPause sets this back to true; nothing else in this class reads it.
                isNeedReload = false;

                LogUtil.d("ProductPayActivity", "请求参数：" + json);

                JSONObject payInfo = new JSONObject(json);

                // getString throws JSONException when any of these five keys is missing. The catch
                // below then prints it and the selection screen never opens, but fields already
                // read by then keep their new values.
                userName = payInfo.getString("userName");
                proYears = payInfo.getString("proYears");
                proSum = payInfo.getString("proSum");
                userNum = payInfo.getString("userNum");
                order_No = payInfo.getString("order_No");


                // Optional keys: when one is absent, its field keeps whatever an earlier call
                // stored.
                if (payInfo.has("endtime")) {
                    endTime = payInfo.getString("endtime");
                }

                //备注
                if (payInfo.has("payRemark")) {
                    payRemark = payInfo.getString("payRemark");
                }

                if (payInfo.has("orderType")) {
                    orderType = payInfo.getString("orderType");
                }
                cuId = UserLoginInfo.getInstances().getUserId();

                Intent intent = new Intent();
                intent.setClass(baseContext, PayTypeSelectActivity.class);
                // Request code 0 is the only one onActivityResult handles. The selection screen's
                // result code becomes pay's type: 1 starts Alipay, 2 starts WeChat, and anything
                // else does nothing.
                startActivityForResult(intent, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void launchMiniProgram(String userName, String path, int miniprogramType) {
            String APP_ID = baseContext.getResources().getString(R.string.wx_app_id);
            // Creates a separate WeChat API handle for the same app id instead of reusing the api
            // field, then forwards the page's mini-program id, path and type as given.
            IWXAPI api = WXAPIFactory.createWXAPI(baseContext, APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }

    }

    ;
    /**
     * Set to this in onCreate; the upgradeSuccess dialogs use it as their owner.
     */
    private Activity act;

    /**
     * Created during construction on the main thread, so this Handler is bound to the main looper.
     * It is how performPay's worker thread brings the Alipay result back to where dialogs can be
     * shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Unchecked cast: only performPay sends messages here, and it always puts the
                // payV2 result map in obj.
                Map<String, String> result = (Map<String, String>) msg.obj;
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        String resultStatus = "";
                        String memo = "";
                        try {
                            // If the map lacks resultStatus or memo, get returns null and toString
                            // throws. The inner catch then shows the failure alert, with an empty
                            // memo when resultStatus was the missing key.
                            resultStatus = result.get("resultStatus").toString();
                            memo = result.get("memo").toString();
                            LogUtil.d("ProductPay", "DD:" + result.toString());
                            // Only the status text "9000" counts as success; any other status
                            // shows the failure alert followed by memo.
                            if (resultStatus.equals("9000")) {

                                // After a free-upgrade payment the user is shown the upgrade
                                // dialog. For a normal purchase only the shared payStatus flag is
                                // set, for the page to poll.
                                if (isFreeUpdate) {

                                    // Here the default name is "专业版" when no flag is 1, unlike
                                    // upgradeSuccess, whose default is empty.
                                    String productName = "专业版";
                                    if (1 == isOpenQuickSale) {
                                        productName = "进销存快消版";
                                    } else if (1 == isOpenClothing) {
                                        productName = "进销存服装版";
                                    } else if (1 == isOpenHousehold) {
                                        productName = "进销存家电数码版";
                                    } else if (1 == isOpenHardware) {
                                        productName = "进销存五金建材版";
                                    }

                                    confirm("您的账号已成功升级为" + productName + "，请下载" + productName + "软件登录使用。（温馨提示：如果您电脑客户端也在使用，同样要下载" + productName + "才能登录使用哦！）", "下载安装", "知道了",
                                            (dialog, which) -> {

                                                Uri uri = null;
                                                if (1 == nowUpdateVersion) {
                                                    uri = Uri.parse("https://download.example/a");
                                                } else {
                                                    uri = Uri.parse("https://download.example/als");
                                                }

                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intent);

                                                // Both buttons end with BaseActivity.exitSystem();
                                                // the download button first opens the chosen link
                                                // with ACTION_VIEW.
                                                BaseActivity.exitSystem();

                                            }, (dialog, which) -> {

                                                BaseActivity.exitSystem();

                                            });
                                } else {
                                    BaseActivity.payStatus = 1;
                                }
                            } else {
                                alert("支付失败。" + memo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alert("支付失败。" + memo);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Runs for every message, inside the outer try, so an exception here is only
                // printed.
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so any check BaseActivity.onCreate makes on it already sees
        // false.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        act = this;
        LogUtil.d("ProductPayActivity", "进入推送Web页面");
        setContentView(R.layout.product_pay);
        // Must be read before init, because init's default branch picks the update URL from it.
        isFreeUpdate = getIntent().getBooleanExtra("IsFreeUpdate", false);

        if (getIntent().hasExtra(" CouponId"))//获取卡券Id
            CoupnId = getIntent().getStringExtra(" CouponId");

        if (getIntent().hasExtra("Title"))
            title = getIntent().getStringExtra("Title");

        // Runs after Title and the coupon id are read, because init uses both when setting the
        // title bar and building the URL.
        init();
        // API 19 and later: enables remote debugging of the WebView's content.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Keeps a second pay request from starting while one is in flight. It is set before the worker
     * starts and cleared on the worker once the reply parses, or when an IOException or
     * JSONException occurs.
     */
    private boolean isSubmiting = false;


    /**
     * type is the selection screen's result code. For example, backing out gives RESULT_CANCELED
     * (0), which matches neither branch, so nothing is sent.
     */
    private void pay(int type) {
        getResources().getString(R.string.produceName);
        if (isFreeUpdate) {

            // In a free update, when the intent carries UpdateProductVersion, the static isOpen*
            // flags are reloaded from it. The product name mHandler builds later then matches this
            // intent.
            if (getIntent().hasExtra("UpdateProductVersion")) {
                getIntent().getIntExtra("UpdateProductVersion", 1);
                isOpenQuickSale = getIntent().getIntExtra("IsOpenQuickSale", 0);
                isOpenClothing = getIntent().getIntExtra("IsOpenClothing", 0);
                isOpenHousehold = getIntent().getIntExtra("IsOpenHousehold", 0);
                isOpenHardware = getIntent().getIntExtra("IsOpenHardware", 0);
            }
        } else if (3 != BusiUtil.getProductType()) {
            BusiUtil.getProductType();
        }
        if (1 == type) {
            //点击第一个按钮
            if (!isSubmiting) {
                isSubmiting = true;

                // A final local copy of payRemark for the lambda; it becomes both subject and
                // body.
                final String tempProdStr = payRemark;


                // post blocks on the network, so it must run off the main thread; Android rejects
                // network calls on the main thread.
                new Thread((Runnable) () -> {

                    try {

                        JSONObject json = new JSONObject();
                        json.put("clientUserId", cuId);
                        json.put("outTradeNo", order_No);
                        json.put("subject", tempProdStr);
                        json.put("body", tempProdStr);
                        json.put("totalFee", proSum);
                        // TransId tells the server which operation to run. The reply is expected
                        // to carry STATUS, and on success also signData and sign.
                        json.put("TransId", "aliPaySignLogic");

                        String jsonStr = post(this.getString(R.string.buy_product_html) + "svt/ProductInteraction.shtml", json.toString());

                        JSONObject returnResult = new JSONObject(jsonStr);

                        // Cleared on the worker before the UI step, so another request may start
                        // while the payment app is opening.
                        isSubmiting = false;
                        runOnUiThread(() -> {

                            try {
                                //判断是否有成功标识
                                if (returnResult.has("STATUS")) {

                                    // STATUS "1" hands signData and sign to performPay; any other
                                    // status, or a missing STATUS, alerts MSG. If MSG is missing
                                    // as well, getString throws, the exception is only printed,
                                    // and the user sees nothing.
                                    if ("1".equals(returnResult.getString("STATUS"))) {
                                        String sign = returnResult.getString("sign");
                                        performPay(returnResult.getString("signData"), sign);
                                    } else {
                                        alert(returnResult.getString("MSG"));
                                    }
                                } else {
                                    alert(returnResult.getString("MSG"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });

                    } catch (IOException e) {
                        isSubmiting = false;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        isSubmiting = false;
                        e.printStackTrace();
                    }
                }).start();

            }
        } else if (2 == type) {
            //点击第二按钮

            if (!isSubmiting) {
                isSubmiting = true;

                final String tempProdStr = payRemark;

                new Thread((Runnable) () -> {

                    try {

                        JSONObject json = new JSONObject();
                        json.put("clientUserId", cuId);
                        json.put("outTradeNo", order_No);
                        json.put("subject", tempProdStr);
                        json.put("body", tempProdStr);
                        json.put("totalFee", proSum);
                        json.put("TransId", "wxPaySignLogic");
                        // The WeChat request adds IsZhsmApp as a number and the app_type string
                        // resource to the fields the Alipay branch sends.
                        json.put("IsZhsmApp", BusiUtil.isZHSMApp() ? 1 : 0);
                        json.put("appType", this.getString(R.string.app_type));
                        String jsonStr = post(this.getString(R.string.buy_product_html) + "svt/ProductInteraction.shtml", json.toString());
                        JSONObject returnResult = new JSONObject(jsonStr);

                        isSubmiting = false;
                        runOnUiThread(() -> {

                            try {
                                //判断是否有成功标识
                                if (returnResult.has("STATUS")) {

                                    if ("1".equals(returnResult.getString("STATUS"))) {
                                        // The reply is stored in the json field because gowxPay
                                        // reads its appid, partnerid and other keys from there. A
                                        // missing key makes gowxPay throw JSONException into the
                                        // catch below.
                                        this.json = returnResult;
                                        gowxPay();
                                    } else {
                                        alert(returnResult.getString("MSG"));
                                    }
                                } else {
                                    alert(returnResult.getString("MSG"));
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        });

                    } catch (IOException e) {
                        isSubmiting = false;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        isSubmiting = false;
                        e.printStackTrace();
                    }
                }).start();
            }
        }
    }

    /**
     * URL priority: IsBuyCloudServer first, then Url, then UpdateProductVersion, then the default
     * purchase page. IsManyStoreVersion is appended whichever branch was chosen. initWebView loads
     * the result.
     */
    public void init() {

        titleBar = findViewById(R.id.titleBar);
        if (StringUtil.isStringNotEmpty(title)) {
            titleBar.setTitle(title);
        }

        // Feedback-list pages get a right title button that opens the add4mobile feedback page in
        // a new instance, with the same user query parameters that goFeedbackList uses.
        if (getIntent().getBooleanExtra("IsFeedBackList", false)) {
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, view -> {
                Intent intent = new Intent(baseContext, ProductPayActivity.class);
                intent.putExtra("IsFeedBackAdd", true);
                intent.putExtra("Url", getResources().getString(R.string.feedback_html) + "add4mobile.htm?ContactId=" + UserLoginInfo.getInstances().getContactId() + "&UserId=" + UserLoginInfo.getInstances().getUserId()
                        + "&ProductType=" + BusiUtil.getProductType()
                        + "&AppId=" + BusiUtil.getAppId() + "&SaleType=" + (UserLoginInfo.getInstances().getIsPay() ? 2 : 1)
                        + "&UserPhone=" + UserLoginInfo.getInstances().getContactCode());
                startActivity(intent);
            }, "新增意见反馈");
        }

        // The title's left button and the hardware back key both go through goBack, so both follow
        // the same close-or-navigate rules.
        titleBar.setBtnLeftOnClickListener(view -> goBack());


        // Registered before any page can call selectPayType, because gowxPay depends on this
        // handle.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.registerApp(getString(R.string.wx_app_id));

        webView = findViewById(R.id.webView);


        String url = null;

        if (getIntent().hasExtra("IsBuyCloudServer")) {
            //是否购买云服务
            url = getString(R.string.buy_product_html) + "pay/mobile4cloudService.htm";
            // timer is the current time in milliseconds, so the cloud-service URL differs on every
            // open.
            url += "?UserId=" + UserLoginInfo.getInstances().getUserId() + "&ClientSystem=Android&timer=" + System.currentTimeMillis()
                    + "&ContactId=" + UserLoginInfo.getInstances().getContactId() + "&AppId=" + BusiUtil.getAppId()
                    + "&IsZhsmApp=" + (BusiUtil.isZHSMApp() ? 1 : 0) + "&ProductVersion=" + BusiUtil.getProductType();
        } else if (getIntent().hasExtra("Url")) {
            url = getIntent().getStringExtra("Url");
            // With IsPay true, Url is a path relative to buy_product_html, and the user parameters
            // are joined with "&". The Url extra must therefore already contain a "?". Without
            // IsPay, Url is loaded exactly as given.
            if (getIntent().hasExtra("IsPay") && getIntent().getBooleanExtra("IsPay", false)) {
                url = getString(R.string.buy_product_html) + url;
                url += "&UserId=" + UserLoginInfo.getInstances().getUserId() + "&ClientSystem=Android&CouponId="
                        + CoupnId + "&ContactId=" + UserLoginInfo.getInstances().getContactId()
                        + "&BranchId=" + UserLoginInfo.getInstances().getBranchId()
                        + "&GetSource=3"
                        + "&AppId=" + BusiUtil.getAppId() + "&IsZhsmApp=" + (BusiUtil.isZHSMApp() ? 1 : 0) + "&ProductVersion=" + BusiUtil.getProductType();
            }
        } else {
            if (getIntent().hasExtra("UpdateProductVersion")) {

                int updateProductVersion = getIntent().getIntExtra("UpdateProductVersion", 1);
                isOpenQuickSale = getIntent().getIntExtra("IsOpenQuickSale", 0);
                isOpenClothing = getIntent().getIntExtra("IsOpenClothing", 0);
                isOpenHousehold = getIntent().getIntExtra("IsOpenHousehold", 0);
                isOpenHardware = getIntent().getIntExtra("IsOpenHardware", 0);

                isHouseholdVersion = getIntent().getIntExtra("IsHouseholdVersion", 0);
                // For example, 51 sets isUpdateToERP and loads mobile4orderPlus.htm, and 1 sets
                // isUpdateToZY and loads mobile.htm. A value such as 2 loads mobile.htm without
                // setting either flag.
                if (1 == updateProductVersion) {
                    ProductPayActivity.isUpdateToZY = true;
                } else if (51 == updateProductVersion) {
                    ProductPayActivity.isUpdateToERP = true;
                }

                if (updateProductVersion == 51) {
                    url = getString(R.string.buy_product_html) + "/pay/mobile4orderPlus.htm?AppId=" + BusiUtil.getAppId();
                } else {
                    url = getString(R.string.buy_product_html) + "/pay/mobile.htm?AppId=" + BusiUtil.getAppId();
                }

                url += "&ProductVersion=" + updateProductVersion;

                // Only the first matching flag adds a ConfigName; isHouseholdVersion is checked
                // after isOpenHousehold and before isOpenHardware. When none is 1, a basic-version
                // user gets IsProfessionalVersion and everyone else gets no ConfigName.
                if (1 == isOpenQuickSale) {
                    //标识为快消特有
                    url += "&ConfigName=IsOpenQuickSale";
                } else if (1 == isOpenClothing) {
                    //标识为服装特有
                    url += "&ConfigName=IsOpenClothing";
                } else if (1 == isOpenHousehold) {
                    //标识为家电数码特有
                    url += "&ConfigName=IsOpenHousehold";
                } else if (1 == isHouseholdVersion) {
                    url += "&ConfigName=IsHouseholdVersion";
                } else if (1 == isOpenHardware) {
                    url += "&ConfigName=IsOpenHardware";
                } else {
                    if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                        url += "&ConfigName=IsProfessionalVersion";
                    } else {
                        //传为空
                    }
                }
            } else {
                String temURL = getString(R.string.buy_product_html) + "pay/mobile.htm";
                // Product type 51 loads the orderPlus page. Otherwise a free update loads
                // product_update_url with the SOBId, plus IsDemo=1 when login_flag is set, and the
                // remaining cases load mobile.htm with a timer. Every variant already has a "?",
                // so the "&" parameters below attach correctly.
                if (BusiUtil.getProductType() == 51) {
                    temURL = getString(R.string.buy_product_html) + "/pay/mobile4orderPlus.htm?AppId=" + BusiUtil.getAppId();
                } else if (isFreeUpdate) {
                    temURL = getString(R.string.product_update_url) + "?SOBId=" + UserLoginInfo.getInstances()
                            .getSobId() + "&timer=" + System.currentTimeMillis() +
                            (login_flag ? "&IsDemo=1" : "");
                } else {
                    temURL += "?timer=" + System.currentTimeMillis();
                }
                url = temURL;
                // UpdateToProductVersion is read as a String extra. An int extra under that key
                // reads as null and appends "null".
                if (getIntent().hasExtra("UpdateToProductVersion")) {
                    url += "&ProductVersion=" + getIntent().getStringExtra("UpdateToProductVersion");
                } else {
                    url += "&ProductVersion=" + BusiUtil.getProductType();
                }

                // An IsBasicVersion extra of 1 asks for IsProfessionalVersion. Without it, a user
                // currently on the basic version gets IsBasicVersion.
                if (getIntent().hasExtra("IsBasicVersion") && 1 == getIntent().getIntExtra("IsBasicVersion", 0)) {
                    url += "&ConfigName=IsProfessionalVersion";
                } else {
                    if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                        url += "&ConfigName=IsBasicVersion";
                    } else {
                        //传为空
                    }
                }

            }

            // User, contact, branch and app parameters shared by the update branch and the default
            // branch.
            url += "&UserId=" + UserLoginInfo.getInstances().getUserId() + "&ClientSystem=Android&CouponId="
                    + CoupnId + "&ContactId=" + UserLoginInfo.getInstances().getContactId()
                    + "&BranchId=" + UserLoginInfo.getInstances().getBranchId()
                    + "&GetSource=3"
                    + "&AppId=" + BusiUtil.getAppId() + "&IsZhsmApp=" + (BusiUtil.isZHSMApp() ? 1 : 0);
        }

        if (getIntent().hasExtra("IsManyStoreVersion")) {
            int IsManyStoreVersion = getIntent().getIntExtra("IsManyStoreVersion", 0);

            // The comparison is appended as text: an extra of 1 gives "&IsManyStoreVersion=true",
            // and any other value gives "false".
            url += "&IsManyStoreVersion=" + (1 == IsManyStoreVersion);
        }
        LogUtil.d("请求Url", url);
        initWebView(url);
    }

    private void initWebView(String url) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.getSettings().setJavaScriptEnabled(true); // 如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript
        // Form data and passwords are not stored, zoom is off, and DOM storage and file access are
        // on.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        //关闭webview中缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        //注入JS接口类
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

        try {
            // Every open starts with all WebView cookies removed. A failure here is only printed
            // and loading goes ahead.
            CookieSyncManager.createInstance(baseAct.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();//先清除缓存
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebChromeClient wcc = new WebChromeClient();
        webView.setWebChromeClient(wcc);

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Titles are set automatically only when no Title extra was given. For example,
                // ".../pay/mobile.htm" shows "购买确认", while a URL containing couponList shows the
                // page's own title.
                if (StringUtil.isStringEmpty(title)) {
                    if (url.indexOf("pay") > -1 && url.indexOf("couponList") == -1) {
                        titleBar.setTitle("购买确认");
                    } else {
                        titleBar.setTitle(view.getTitle());
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.d("立即购买Url", url);

                // Links that do not start with http are swallowed and never opened. Below API 26
                // an http link is loaded into this view by hand; from API 26 on, returning false
                // lets the view load it itself, so either way navigation stays in this screen.
                if (!url.startsWith("http"))
                    return true;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }

                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // The selection screen's result code is passed straight to pay as the payment
                // type.
                pay(resultCode);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to goBack, so it never reaches BaseActivity's
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        isNeedReload = true;
        super.onPause();
    }

    /**
     * With ClickBackClosePage, back always destroys the view and closes. Otherwise the success
     * page logs out, other pages step back through history, and the first page closes. When getUrl
     * is null, back does nothing.
     */
    private void goBack() {
        LogUtil.d(BusiUtil.Log_Tag, "Url=" + webView.getUrl());
        //点击返回直接关闭页面
        if (getIntent().getBooleanExtra("ClickBackClosePage", false)) {

            if (webView != null) {
                webView.destroy();
            }

            closeActivity();


        } else {
            if (webView != null && webView.getUrl() != null) {
                if (webView.getUrl().indexOf("success4mobile") > -1) {
                    SharedPreferences preference = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, MODE_PRIVATE);
                    String flag = UserLoginInfo.getInstances().getUserLoginName();
                    preference.edit().putString(flag, null).apply();
                    JoyinWiseApplication.setHasLoalUserData(false);
                    logout(false);
                } else if (webView.canGoBack()) {//如果未返回成功页面
                    webView.goBack();
                } else {

                    if (webView != null) {
                        webView.destroy();
                    }

                    closeActivity();


                }
            }
        }
    }

    private void closeActivity() {
        // When this is the last tracked activity, finishing would leave no screen. Instead it
        // starts the Splash activity of the package chosen by isZHSMApp, product type 3 or 51, and
        // isHouseholdApp.
        if (activityList.size() == 1) {
            //重启

            ComponentName comp = BusiUtil.isZHSMApp() ?
                    (3 == BusiUtil.getProductType() ?
                            new ComponentName("com.joyintech.wise.seller.free", "com.welsavel.qsm.wise.seller.activity.Splash")
                            : new ComponentName("com.joyintech.wise.seller", "com.welsavel.qsm.wise.seller.activity.Splash"))

                    : (3 == BusiUtil.getProductType() ?
                    new ComponentName("com.welsavel.qsm.wise.seller.free", "com.welsavel.qsm.wise.seller.activity.Splash") :
                    (51 == BusiUtil.getProductType() ? (BusiUtil.isHouseholdApp() ? new ComponentName("com.welsavel.qsm.wise.seller.household", "com.welsavel.qsm.wise.seller.activity.Splash")
                            : new ComponentName("com.welsavel.qsm.wise.seller.order", "com.welsavel.qsm.wise.seller.activity.Splash"))
                            : new ComponentName("com.welsavel.qsm.wise.seller", "com.welsavel.qsm.wise.seller.activity.Splash")));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(comp);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Synchronous OkHttp POST of a JSON body with a new client per call, so it must run off the
     * main thread. Any response body is returned, whatever its HTTP status; IOException is passed
     * to the caller.
     */
    String post(String url, String json) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(APPConstants.JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On return to this screen, only the feedback list page reloads, so it can show an entry
        // added in the screen its add button opened.
        if (webView.getUrl() != null && webView.getUrl().indexOf("feedback/list4mobile") > -1) {
            webView.reload();
        }

    }

    /**
     * Copies the server's lower-case keys into the WeChat PayReq fields. A missing key throws
     * JSONException to pay's UI step. This class does not receive the WeChat payment result.
     */
    private void gowxPay() throws JSONException {
        PayReq request = new PayReq();
        request.appId = json.getString("appid");
        request.partnerId = json.getString("partnerid");
        request.prepayId = json.getString("prepayid");
        request.nonceStr = json.getString("noncestr");
        request.timeStamp = json.getString("timestamp");
        request.packageValue = json.getString("package");
        request.sign = json.getString("sign");
        request.extData = "app data"; // optional
        api.sendReq(request);

    }

    private void performPay(String orderInfo, String sign) {

        try {

            // Builds orderInfo&sign="<url-encoded sign>"&sign_type="RSA". For example, a sign of
            // "a+b" is sent as "a%2Bb". A failure while building or starting the payment shows the
            // remote_call_failed toast.
            final String payInfo = orderInfo + "&sign=\""
                    + URLEncoder.encode(sign, "UTF-8") + "\"&"
                    + getSignType();

            // payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts the
            // result map to mHandler under SDK_PAY_FLAG.
            Runnable payRunnable = () -> {

                PayTask alipay = new PayTask(baseAct);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * The sign_type suffix that performPay appends after the encoded sign.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
