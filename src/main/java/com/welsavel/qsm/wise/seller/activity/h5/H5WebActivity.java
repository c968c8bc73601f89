/*
 * Hosts one shared YYWebView as a hybrid page and connects it to native features: file and photo
 * upload, spreadsheet picking, camera and external-device code scanning, RFID serial collection
 * and an AI overlay. A 200 ms polling task waits until the page reports it has loaded. It then
 * installs the file-chooser client, copies Intent extras into the page's session and local
 * storage, and navigates to the requested path. All later traffic to the page goes through
 * javascript: URLs, and their string arguments are escaped for single-quoted literals. Chooser
 * requests are held as pending ValueCallbacks until a picker, the camera or a document activity
 * returns; onActivityResult normalises the images and answers the callback, with null on cancel or
 * failure. The scan mode is remembered per contact, and the second web view used by the AI overlay
 * is torn down in onDestroy.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.FileUtils;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.DialogShowContextPad;
import com.welsavel.qsm.wise.seller.activity.help.HelpCenterActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.scan.EmbeddedMultiCodeScanView;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.rfid.BackResult;
import com.welsavel.qsm.wise.seller.rfid.GetRFIDThread;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.SelfWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * H5混合页面
 * <pre>
 *     承载YYWebView，处理拍照/图片上传、Excel文件上传、相机与外设扫码、RFID扫码以及AI对话窗口
 * </pre>
 */

public class H5WebActivity extends BaseActivity implements View.OnClickListener, BackResult , View.OnTouchListener {
    /**
     * Process-wide instance from YYWebView.getInstance, shared by every activity of this type.
     * Static helpers such as execJsMethod reach it without an activity reference, so init must
     * have assigned it before they run.
     */
    private static YYWebView webView;
    /**
     * Request codes route results in onActivityResult. DOCUMENT_REQUEST_CODE is handled first and
     * returns early, so spreadsheet results never reach the generic RESULT_CANCELED branch.
     */
    public static final int SCAN_REQUEST_CODE = 1;
    public static final int UPLOAD_REQUEST_CODE = 2;
    public static final int PHOTO_REQUEST_CODE = 3;
    public static final int LOCATION_REQUEST_CODE = 4;
    public static final int SELECT_CONTACT_REQUEST_CODE = 5;
    public static final int DOCUMENT_REQUEST_CODE = 6;
    private static final String TAG = "H5WebActivity";
    /**
     * One-shot flag checked in onResume. If it is set and the current URL contains one of the bill
     * list or detail paths, the page is reloaded once and the flag is cleared.
     */
    public static boolean BackIsNeedReload = false;

    //是否需要刷新
    public static boolean shouldReload;

    /**
     * Static, so login data is pushed only by the first load that sees it true; it is set back to
     * false right after setLoginData is sent.
     */
    public static boolean shouldInitLoginData = true;
    public static boolean shouldInitLoginData_OtherWebview = true;
    /**
     * When true, the back key only restores the title bar and clears this flag before running the
     * page's back handler.
     */
    public static boolean isHideTitle = false;
    /**
     * Current page address. showAIDialog and getPageType derive the AI request from it, and
     * onDestroy resets it to an empty string.
     */
    public static String nowH5Path = "";

    /**
     * Filled from the "IndexPath" extra once the page is ready. It selects the target page and
     * decides whether warehouse permissions and payment memory are preloaded.
     */
    public static String mIndexPath = "";

    //是否支持多选
    public static boolean IsAllowMultiple = true;

    private H5TitleView mH5tvTitle;
    /**
     * Drives task every 200 ms. The task cancels it once the page is ready, and a cancelled Timer
     * cannot be scheduled again, so the page setup runs at most once per activity.
     */
    private Timer timer = new Timer();
    private LinearLayout ll_main;
    /**
     * Torch state, toggled by iv_light. It is reapplied each time camera mode starts, so switching
     * modes keeps the flashlight as the user left it.
     */
    private boolean lightIsOpen = false;
    /**
     * Pending single-Uri callback from the older openFileChooser entry point. It must be answered
     * with a Uri or null before being cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri-array callback for image uploads from onShowFileChooser.
     */
    ValueCallback<Uri[]> mUploadMessages;
    /**
     * Kept apart from the image callbacks because xlsx selections complete through
     * finishDocumentUpload, not through the image branches of onActivityResult.
     */
    ValueCallback<Uri[]> mDocumentUploadMessages;
    DialogShowContextPad mDialogShowContextPad;
    /**
     * Rebuilt by each takePhoto overload that shows options, and dismissed once
     * SelectImageActivity has been started.
     */
    private DialogShowContextPad mMultiSelectDialog;       //上传图片方式选择

    private ImageView scanLine;
    private ImageView ivLight;
    private Button btnConfirm;
    private ImageView ivOutdriver;
    private EditText etInputkey;

    private RelativeLayout rlScanArea;
    /**
     * When true and camera permission is granted, onResume rebuilds the scan view and shows the
     * scan area.
     */
    private boolean isFromSetBack = false;

    /**
     * 1 selects camera scanning with the embedded view; 2 selects input from an external device
     * through the text field. setScanMode keeps this value and the visible controls in step.
     */
    public   int scanType = 1;
    
    /**
     * True while the scan area is shown. handleCameraScanResult ignores decoded codes while it is
     * false.
     */
    private boolean isShowScan = false;

    private FrameLayout scanView;
    private EmbeddedMultiCodeScanView embeddedScanView;

    /**
     * Name of the page function that receives scanned or typed codes. setShowScan replaces it only
     * with a non-empty name, so the last one given stays in effect.
     */
    private String callBackFunStr = "onContinuousScanSuccess";

    /**
     * Time of the last camera code forwarded to the page, used to drop repeats that arrive within
     * one second.
     */
    private long lastScanSuccessTime = 0;

    private RelativeLayout captureContainer;     //相机预览区
    /**
     * Titles for the two scan modes. Each also labels the title button that switches to the other
     * mode; setShowScan overrides them only with non-empty values.
     */
    private String outScanTitle = "外设扫码";
    private String phoneScanTitle = "相机扫码";


    /**
     * Separate web view for the AI overlay. It is replaced through SelfWebview.safeReplace
     * whenever the overlay closes, and destroyed in onDestroy.
     */
    public static  SelfWebview selfWebView;

    /**
     * Serial numbers collected in the current RFID run, as objects with a SerialNo field. stopRFID
     * sends them to the page.
     */
    private JSONArray _dataList = new JSONArray();

    private Dialog dialog;

    /**
     * Read count per serial number. The presence of a key is what marks a serial as already
     * collected, so each serial is added to _dataList once.
     */
    private Map<String, Integer> _realDataMap = new HashMap<>();

    private int _readState = 0;

    /**
     * Time of the last RFID beep. It starts at 0, so the first beep always plays.
     */
    private long oldTime;

    /**
     * Guards startCamera and stopCamera so that each acts only on a real state change; hideScan,
     * onStop and setScanMode update it in the same way.
     */
    private boolean scanIsStop = true;
    private boolean hwScanIsStart = false;

    /**
     * MIME type of .xlsx workbooks, used both to detect spreadsheet chooser requests and to filter
     * the document picker.
     */
    private static final String XLSX_MIME_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Root view of the AI overlay, kept so onDestroy can remove it from the WindowManager.
     */
    private View contextview;


    /**
     * Runs on the timer thread and hops to the UI thread, because WebView calls must happen there.
     * It does nothing until the shared page reports pageIsLoadFinish, so every javascript: call
     * below targets a page that is ready.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            H5WebActivity.this.runOnUiThread( ()-> {
                    if (YYWebView.getInstance(baseContext).pageIsLoadFinish) {
                        // Cancelling first stops later ticks from repeating this setup while the
                        // work below is still running.
                        timer.cancel();

                        mIndexPath = getIntent().getStringExtra("IndexPath");

                        // The chooser client is installed only after loading. Both entry points
                        // store their callback before starting any picker, so cancels and results
                        // can find it.
                        webView.setWebChromeClient(new WebChromeClient() {
                            //For Android  > 4.1
                            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                                mUploadMessage = uploadMsg;
                                // A non-null capture hint opens the camera directly. Otherwise an
                                // image accept type goes to the gallery, xlsx goes to the document
                                // picker, and any other or missing type also falls back to the
                                // image gallery.
                                if (capture != null) {
                                    takePhoto();
                                }else {
                                    if (acceptType != null) {
                                        if (acceptType.contains("image")) {
                                            updateFile();
                                        } else if (isExcelUpload(new String[]{acceptType})) {
                                            openExcelDocument();
                                        } else {
                                            updateFile();
                                        }
                                    } else {
                                        updateFile();
                                    }
                                }

                            }
                            //For Android > 5.0
                            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                                // Spreadsheet requests are checked first and use their own
                                // callback field, so an xlsx chooser never shows the photo
                                // options. A null params object counts as not-spreadsheet.
                                if (isExcelUpload(fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null)) {
                                    mDocumentUploadMessages = filePathCallback;
                                    openExcelDocument();
                                    return true;
                                }
                                // Storing the callback before branching means a later cancel,
                                // permission denial or activity result can answer it.
                                mUploadMessages = filePathCallback;
                                // With IsAllowMultiple (reset to true in onCreate) the image
                                // selection screen opens straight in pick mode with cropping on,
                                // and the chooser mode value is passed as the canUploadNum extra.
                                // Otherwise MODE_OPEN goes to the gallery and any other mode to
                                // the camera.
                                if (IsAllowMultiple){
                                    takePhoto(true, true,fileChooserParams.getMode());
                                }else {
                                    if (fileChooserParams.getMode()== FileChooserParams.MODE_OPEN){
                                        updateFile();
                                    }else {
                                        takePhoto();
                                    }
                                }
                                // Returning true tells the web view the app now owns
                                // filePathCallback, so every path above must eventually call it,
                                // even with null.
                                return true;
                            }
                        });
                        // Remote debugging of page contents is switched on only when
                        // LogUtil.isReal() is false and the platform is KitKat or newer.
                        if (!LogUtil.isReal()&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(true);
                        }
                        // mDialogShowContextPad is built here. takePhoto() and updateFile() call
                        // isShowing on it, so they must not run before this point.
                        initPhotoDialog();
                        initForH5WebView();     //初始化webView
                        // When the launcher set the needSend extra, the page is flagged in session
                        // storage before navigation.
                        if (getIntent().getBooleanExtra("needSend",false)){
                            webView.loadUrl("javascript:setSessionData('NeedSendGoods','1')");
                        }

                        // BusiType selects which Intent extras are copied into the page's session
                        // storage before navigation; an unknown or missing type (default 0) copies
                        // nothing. Every extra value passes through jsArg, so a missing extra
                        // arrives in the page as the text "null".
                        switch (getIntent().getIntExtra("BusiType",0)){
                            case 1:       //收款
                                webView.loadUrl("javascript:setSessionData('recevieandpay_clientid','"+jsArg(getIntent().getStringExtra("CSId"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_clientname','"+jsArg(getIntent().getStringExtra("ContactName"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_clientisshared','"+jsArg(getIntent().getStringExtra("IsShared"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_branchid','"+jsArg(getIntent().getStringExtra("BranchId"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_branchname','"+jsArg(getIntent().getStringExtra("BranchName"))+"')");
                                // The last call for this case sends an unquoted true, so the page
                                // receives a JavaScript boolean rather than a string.
                                webView.loadUrl("javascript:setSessionData('recevieandpay_disabledcanchangeclient',true)");
                                break;
                            case 2:         //付款
                                webView.loadUrl("javascript:setSessionData('recevieandpay_supplierid','"+jsArg(getIntent().getStringExtra("CSId"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_suppliername','"+jsArg(getIntent().getStringExtra("ContactName"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_clientisshared','"+jsArg(getIntent().getStringExtra("IsShared"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_branchid','"+jsArg(getIntent().getStringExtra("BranchId"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_branchname','"+jsArg(getIntent().getStringExtra("BranchName"))+"')");
                                webView.loadUrl("javascript:setSessionData('recevieandpay_disabledcanchangesupplier',true)");
                                break;
                            case 3:       //客户
                                // Optional ids are written only when the extra exists. Without it,
                                // any session value already in the page is left untouched.
                                if (getIntent().hasExtra("ClientId")){
                                    webView.loadUrl("javascript:setSessionData('Client_ClientId','"+jsArg(getIntent().getStringExtra("ClientId"))+"')");
                                }
                                break;
                            case 4:       //供应商
                                if (getIntent().hasExtra("SupplierId")){
                                    webView.loadUrl("javascript:setSessionData('Supplier_SupplierId','"+jsArg(getIntent().getStringExtra("SupplierId"))+"')");
                                }
                                break;
                            case 5:        //设置客户信息
                                webView.loadUrl("javascript:setSessionData('Sale_Dont_getDefClient','1')");
                                // The client fields are packed into one JSON object and passed to
                                // setClientInfo. jsArg doubles the backslashes inside the JSON, so
                                // the page's string literal decodes back to the same JSON text.
                                JSONObject clientInfo = new JSONObject();
                                clientInfo.put("ClientId",getIntent().getStringExtra("CustomId"));
                                clientInfo.put("ClientName",getIntent().getStringExtra("CustomName"));
                                clientInfo.put("ClientRank",getIntent().getStringExtra("ClientRank"));
                                clientInfo.put("BusiUserId",getIntent().getStringExtra("BusiUserId"));
                                webView.loadUrl("javascript:setClientInfo('"+ jsArg(clientInfo.toJSONString()) +"')");
                                break;
                            case 6:       //账户
                                if (getIntent().hasExtra("account_id")){
                                    webView.loadUrl("javascript:setSessionData('Account_AccountId','"+jsArg(getIntent().getStringExtra("account_id"))+"')");
                                }
                            break;
                            case 7:         //销售单
                                webView.loadUrl("javascript:setSessionData('saleId','"+jsArg(getIntent().getStringExtra("SaleId"))+"')");
                                break;
                            case 8:         //网店订单
                                webView.loadUrl("javascript:setSessionData('onlineorder_saleid','"+jsArg(getIntent().getStringExtra("SaleId"))+"')");
                                break;
                            case 9:         //采购单
                                webView.loadUrl("javascript:setSessionData('buyId','"+jsArg(getIntent().getStringExtra("BuyId"))+"')");
                                break;
                            case 10:      //退货单
                                webView.loadUrl("javascript:setSessionData('returnId','"+jsArg(getIntent().getStringExtra("ReturnId"))+"')");
                                break;
                            case 11:         //采购订单
                                webView.loadUrl("javascript:setSessionData('buyorder_buyid','"+jsArg(getIntent().getStringExtra("BuyId"))+"')");
                                break;
                            case 12:         //出库单
                                webView.loadUrl("javascript:setSessionData('outstorage_ioid','"+jsArg(getIntent().getStringExtra("IOId"))+"')");
                                break;
                            case 13:         //已入库
                                webView.loadUrl("javascript:setSessionData('AlreadyIn_IOId','"+jsArg(getIntent().getStringExtra("IOId"))+"')");
                                break;
                            case 14:         //收支
                                webView.loadUrl("javascript:setSessionData('IncomeAndPay_Id','"+jsArg(getIntent().getStringExtra("CapitalId"))+"')");
                                webView.loadUrl("javascript:setSessionData('IncomeAndPay_Type','"+jsArg(getIntent().getStringExtra("IncomeAndPayType"))+"')");
                                break;
                            case 15:         //收款单详情
                                webView.loadUrl("javascript:setSessionData('recevieandpay_clientreceivebillid','"+jsArg(getIntent().getStringExtra("Id"))+"')");
                                break;
                            case 16:         //付款单详情
                                webView.loadUrl("javascript:setSessionData('recevieandpay_supplierrepaybillid','"+jsArg(getIntent().getStringExtra("Id"))+"')");
                                break;
                            case 17:         //销售订单
                                webView.loadUrl("javascript:setSessionData('saleorder_saleid','"+jsArg(getIntent().getStringExtra("SaleId"))+"')");
                                break;
                            case 18 :       //客户详情
                                webView.loadUrl("javascript:setSessionData('recevieandpay_id','"+jsArg(getIntent().getStringExtra("ClientId"))+"')");
                                break;
                            case 19:        //供应商详情
                                webView.loadUrl("javascript:setSessionData('recevieandpay_id','"+jsArg(getIntent().getStringExtra("SupplierId"))+"')");
                                break;
                            case 20:         //采购供应商
                                webView.loadUrl("javascript:setSessionData('Buy_Supplier_SupplierId','"+jsArg(getIntent().getStringExtra("CustomId"))+"')");
                                webView.loadUrl("javascript:setSessionData('Buy_Supplier_SupplierName','"+jsArg(getIntent().getStringExtra("CustomName"))+"')");
                                break;
                            case 21:
                                if (getIntent().hasExtra("State")) {
                                    webView.loadUrl("javascript:setSessionData('QPB_List_QueryState','"+jsArg(getIntent().getStringExtra("State"))+"')");
                                }
                                webView.loadUrl("javascript:setSessionData('QPB_List_QueryBranchId','"+jsArg(getIntent().getStringExtra("BranchId"))+"')");
                                webView.loadUrl("javascript:setSessionData('QPB_List_QueryBranchName','"+jsArg(getIntent().getStringExtra("BranchName"))+"')");
                                webView.loadUrl("javascript:setSessionData('QPB_List_QueryWarehouseId','"+jsArg(getIntent().getStringExtra("WarehouseId"))+"')");
                                webView.loadUrl("javascript:setSessionData('QPB_List_QueryWarehouseName','"+jsArg(getIntent().getStringExtra("WarehouseName"))+"')");
                                break;
                            case 22:         //盘点表详情
                                webView.loadUrl("javascript:setSessionData('TakBillId','"+jsArg(getIntent().getStringExtra("TakBillId"))+"')");
                                break;
                            case 23:         //编辑盘点表
                                // Edit mode is flagged only together with a non-empty TakBillId;
                                // without it neither key is written.
                                if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("TakBillId"))){
                                    webView.loadUrl("javascript:setSessionData('TakBillId','"+jsArg(getIntent().getStringExtra("TakBillId"))+"')");
                                    webView.loadUrl("javascript:setSessionData('IsEditInvtak','1')");
                                }
                                break;
                            case 24:
                                webView.loadUrl("javascript:setSessionData('ProcessState','0')");
                                break;
                           case 25:
                                webView.loadUrl("javascript:setSessionData('ClientReceive_List_QueryAccountPeriodState','1')");
                                break;
                            case 26:
                                webView.loadUrl("javascript:setSessionData('Out_TabIndex','1')");
                                break;
                            case 27:
                                webView.loadUrl("javascript:setSessionData('In_TabIndex','1')");
                                break;
                            case 28:
                                webView.loadUrl("javascript:setSessionData('Pay_TabIndex','1')");
                                break;
                            case 29:
                                webView.loadUrl("javascript:setSessionData('OUT_IOId','"+jsArg(getIntent().getStringExtra("IOId"))+"')");
                                break;
                            case 30:
                                webView.loadUrl("javascript:setSessionData('IN_IOId','"+jsArg(getIntent().getStringExtra("IOId"))+"')");
                                break;
                            case 31:
                                // All product fields go into one JSON string under
                                // stockProductJson. The Duration extra is stored under the key
                                // timecycle.
                                JSONObject productObj = new JSONObject();
                                productObj.put("productid",getIntent().getStringExtra("ProductId"));
                                productObj.put("productname",getIntent().getStringExtra("ProductName"));
                                productObj.put("productform",getIntent().getStringExtra("ProductForm"));
                                productObj.put("property_mobile",getIntent().getStringExtra("PropertyList"));
                                productObj.put("productimg",getIntent().getStringExtra("ProductImg"));
                                productObj.put("snmanage",getIntent().getStringExtra("SNManage"));
                                productObj.put("mainunitname",getIntent().getStringExtra("MainUnitName"));
                                productObj.put("availablestock",getIntent().getStringExtra("AvailableStock"));
                                productObj.put("currentstockcount",getIntent().getStringExtra("CurrentStockCount"));
                                productObj.put("initstockcount",getIntent().getStringExtra("InitStockCount"));
                                productObj.put("outstockcount",getIntent().getStringExtra("OutStockCount"));
                                productObj.put("instockcount",getIntent().getStringExtra("InStockCount"));
                                productObj.put("woutstockcount", getIntent().getStringExtra("WOutStockCount"));
                                productObj.put("winstockcount",getIntent().getStringExtra("WInStockCount"));
                                productObj.put("orderstock",getIntent().getStringExtra("OrderStock"));
                                productObj.put("onstock",getIntent().getStringExtra("OnStock"));
                                productObj.put("productcost",getIntent().getStringExtra("ProductCost"));
                                productObj.put("productamt",getIntent().getStringExtra("ProductAmt"));
                                productObj.put("salepriceamt",getIntent().getStringExtra("SalePriceAmt"));
                                productObj.put("startdate",getIntent().getStringExtra("StartDate"));
                                productObj.put("enddate",getIntent().getStringExtra("EndDate"));
                                productObj.put("previousperiodstockcount",getIntent().getStringExtra("PreviousPeriodStockCount"));
                                productObj.put("currentperiodstockcount",getIntent().getStringExtra("CurrentPeriodStockCount"));
                                productObj.put("timecycle",getIntent().getStringExtra("Duration"));
                                productObj.put("branchname",getIntent().getStringExtra("BranchName"));
                                productObj.put("branchid",getIntent().getStringExtra("BranchId"));
                                productObj.put("warehousename",getIntent().getStringExtra("WarehouseName"));
                                productObj.put("warehouseid",getIntent().getStringExtra("WarehouseId"));
                                webView.loadUrl("javascript:setSessionData('stockProductJson','"+jsArg(productObj.toJSONString())+"')");
                                break;
                            case 32:
                                webView.loadUrl("javascript:setSessionData('StockQuery_WarehouseId','"+jsArg(getIntent().getStringExtra("WarehouseId"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_WarehouseName','"+jsArg(getIntent().getStringExtra("WarehouseName"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_ClassId','"+jsArg(getIntent().getStringExtra("ClassId"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_ClassName','"+jsArg(getIntent().getStringExtra("ClassName"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_BranchId','"+jsArg(getIntent().getStringExtra("BranchId"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_BranchName','"+jsArg(getIntent().getStringExtra("BranchName"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_StartDate','"+jsArg(getIntent().getStringExtra("StartDate"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_EndDate','"+jsArg(getIntent().getStringExtra("EndDate"))+"')");
                                webView.loadUrl("javascript:setSessionData('StockQuery_ShowStop','1')");
                                break;
                            case 33:
                                webView.loadUrl("javascript:setSessionData('Inv_WarehouseId','"+jsArg(getIntent().getStringExtra("WarehouseId"))+"')");
                                webView.loadUrl("javascript:setSessionData('Inv_WarehouseName','"+jsArg(getIntent().getStringExtra("WarehouseName"))+"')");
                                webView.loadUrl("javascript:setSessionData('Inv_ClassId','"+jsArg(getIntent().getStringExtra("ClassId"))+"')");
                                webView.loadUrl("javascript:setSessionData('Inv_ClassName','"+jsArg(getIntent().getStringExtra("ClassName"))+"')");
                                webView.loadUrl("javascript:setSessionData('Inv_ShowZeroCount','"+jsArg(getIntent().getStringExtra("ShowZeroCount"))+"')");
                                break;
                            case 34:
                                webView.loadUrl("javascript:setSessionData('RFM_BranchId','"+jsArg(getIntent().getStringExtra("BranchId"))+"')");
                                webView.loadUrl("javascript:setSessionData('RFM_BranchName','"+jsArg(getIntent().getStringExtra("BranchName"))+"')");
                                webView.loadUrl("javascript:setSessionData('RFM_BusiUserId','"+jsArg(getIntent().getStringExtra("BusiUserId"))+"')");
                                webView.loadUrl("javascript:setSessionData('RFM_BusiUserName','"+jsArg(getIntent().getStringExtra("BusiUserName"))+"')");
                                webView.loadUrl("javascript:setSessionData('RFM_Type','"+jsArg(getIntent().getStringExtra("RFMType"))+"')");
                                break;
                            case 35:
                                webView.loadUrl("javascript:setSessionData('TranId','"+jsArg(getIntent().getStringExtra("TranId"))+"')");
                                break;
                            case 36:
                                webView.loadUrl("javascript:setSessionData('ClientReceive_IsShowDebt','0')");
                                if (getIntent().hasExtra("StartDate")) {
                                    webView.loadUrl("javascript:setSessionData('ClientReceive_StartDate','"+jsArg(getIntent().getStringExtra("StartDate"))+"')");
                                }
                                if (getIntent().hasExtra("EndDate")) {
                                    webView.loadUrl("javascript:setSessionData('ClientReceive_EndDate','"+jsArg(getIntent().getStringExtra("EndDate"))+"')");
                                }
                                webView.loadUrl("javascript:setSessionData('ClientReceive_PeriodState','"+jsArg(getIntent().getStringExtra("PeriodState"))+"')");
                                break;
                            case 37:
                                webView.loadUrl("javascript:setSessionData('Intent_SearchKey','"+jsArg(getIntent().getStringExtra("SearchKey"))+"')");
                                break;
                            case  39:
                                // Same pattern with camel-case keys for stockFlowJson. Here the
                                // TimeCycle extra feeds timecycle.
                                JSONObject stockFlowObj = new JSONObject();
                                stockFlowObj.put("productId",getIntent().getStringExtra("ProductId"));
                                stockFlowObj.put("productName",getIntent().getStringExtra("ProductName"));
                                stockFlowObj.put("productForm",getIntent().getStringExtra("ProductForm"));
                                stockFlowObj.put("propertyMobile",getIntent().getStringExtra("PropertyList"));
                                stockFlowObj.put("productImg",getIntent().getStringExtra("ProductImg"));
                                stockFlowObj.put("snManage",getIntent().getStringExtra("SNManage"));
                                stockFlowObj.put("timecycle",getIntent().getStringExtra("TimeCycle"));
                                stockFlowObj.put("warehouseName",getIntent().getStringExtra("WarehouseName"));
                                stockFlowObj.put("branchName",getIntent().getStringExtra("BranchName"));
                                stockFlowObj.put("branchId",getIntent().getStringExtra("BranchId"));
                                stockFlowObj.put("queryStartDate",getIntent().getStringExtra("StartDate"));
                                stockFlowObj.put("queryEndDate",getIntent().getStringExtra("EndDate"));
                                stockFlowObj.put("warehouseId",getIntent().getStringExtra("WarehouseId"));
                                stockFlowObj.put("mainUnitName",getIntent().getStringExtra("MainUnitName"));
                                webView.loadUrl("javascript:setSessionData('stockFlowJson','"+jsArg(stockFlowObj.toJSONString())+"')");
                                break;
                            case 40:
                                webView.loadUrl("javascript:setSessionData('QPB_List_QueryState','2')");
                                break;
                            case 41:
                                webView.loadUrl("javascript:setSessionData('ShowType','1')");
                                break;
                            case 42:         //资金流水
                                webView.loadUrl("javascript:setSessionData('FundFlow_StartDate','"+jsArg(getIntent().getStringExtra("StartDate"))+"')");
                                webView.loadUrl("javascript:setSessionData('FundFlow_EndDate','"+jsArg(getIntent().getStringExtra("EndDate"))+"')");
                                if (getIntent().hasExtra("FlowType")){
                                    webView.loadUrl("javascript:setSessionData('FundFlow_FlowType','"+jsArg(getIntent().getStringExtra("FlowType"))+"')");
                                }
                                break;
                            case 43:
                                webView.loadUrl("javascript:setSessionData('ShowType','1')");
                                break;
                            case 44:
                                webView.loadUrl("javascript:setSessionData('OpenEcommerce','1')");
                                break;
                            case 45:
                                webView.loadUrl("javascript:setSessionData('ShareProductDetail_ProductId','"+jsArg(getIntent().getStringExtra("ProductId"))+"')");
                                break;
                            case 46:
                                webView.loadUrl("javascript:setSessionData('MoudleType','"+jsArg(getIntent().getStringExtra("MoudleType"))+"')");
                                break;
                            case 47:
                                webView.loadUrl("javascript:setSessionData('OpenScan','1')");
                                break;
                            case 48:
                                // These cases write only a fixed setting_settingtype value. The
                                // BusiType number and the stored value differ, so each mapping has
                                // to be maintained here explicitly when cases are added.
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','7')");
                                break;
                            case 49:
                                webView.loadUrl("javascript:setSessionData('ClientReceive_IsShowDebt','0')");
                                break;
                            case 51:           //组装单详情
                                webView.loadUrl("javascript:setSessionData('AssemblyId','"+jsArg(getIntent().getStringExtra("AssemblyId"))+"')");
                                break;
                            case 52:
                                // Unlike case 49, the 0 here is unquoted, so the page receives a
                                // number rather than a string.
                                webView.loadUrl("javascript:setSessionData('ClientReceive_IsShowDebt',0)");
                                webView.loadUrl("javascript:setSessionData('ClientReceive_List_QueryAccountPeriodState','1')");
                                break;
                            case 53:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','9')");
                                break;
                            case 54:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','10')");
                                break;
                            case 55:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','11')");
                                break;
                            case 56:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','12')");
                                break;
                            case 57:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','13')");
                                break;
                            case 58:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','14')");
                                break;
                            case 59:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','15')");
                                break;
                            case 60:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','16')");
                                break;
                            case 61:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','17')");
                                break;
                            case 62:
                                webView.loadUrl("javascript:setSessionData('CSId','"+jsArg(getIntent().getStringExtra("Id"))+"')");
                                break;
                            case 63:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','5')");
                                break;
                            case 64:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','19')");
                                break;
                            case 65:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','20')");
                                break;
                            case 66:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','21')");
                                break;
                            case 67:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','22')");
                                break;
                            case 68:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','3')");
                                break;
                            case 69:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','4')");
                                break;
                            case 70:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','23')");
                                break;
                            case 71 :
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','24')");
                                break;
                            case 72 :
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','1')");
                                break;
                            case 73 :
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','106')");
                                break;
                            case 74:
                               webView.loadUrl("javascript:setSessionData('setting_settingtype','100')");
                               break;
                            case 75:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','104')");
                                break;
                            case 76:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','109')");
                                break;
                            case 77:
                                webView.loadUrl("javascript:setSessionData('outstorage_ioid','"+jsArg(getIntent().getStringExtra("IOId"))+"')");
                                break;
                            case 78:
                                webView.loadUrl("javascript:setSessionData('recevieandpay_clientreceivebillid','"+jsArg(getIntent().getStringExtra("ReceiveId"))+"')");
                                break;
                            case 79:
                                webView.loadUrl("javascript:setSessionData('packageactivity_activityid','"+jsArg(getIntent().getStringExtra("ActivityId"))+"')");
                                break;
                            case 80:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','107')");
                                break;
                            case 81:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','108')");
                                break;
                            case 82:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','110')");
                                break;
                            case 111:
                                webView.loadUrl("javascript:setSessionData('setting_settingtype','111')");
                                break;
                        }

                        // These local values are written on every launch whatever the BusiType,
                        // after the session data and before navigation.
                        webView.loadUrl("javascript:setLocalData('IsCompatibilityMode','1')");

                        // isHidePicture is inherited. The page gets 0 to hide product pictures and
                        // 1 to show them; the same 0/1 encoding is used for the two flags below.
                        webView.loadUrl("javascript:setLocalData('ShowProPic','"+(isHidePicture?0:1)+"')");

                        webView.loadUrl("javascript:setLocalData('IsCanEditData','" + (LoginActivity.IsCanEditData ? 1 : 0) + "')");
                        webView.loadUrl("javascript:setLocalData('ShowProPicOnlyWifi','" + (AndroidUtil.isCanLoadWebPicture() ? 1 : 0) + "')");

                        if (StringUtil.isStringNotEmpty(mIndexPath)){
                            // Only for these six add-bill pages, the user's warehouse permissions
                            // are queried and the remembered payment choice is handed to the page.
                            if (mIndexPath.equals("/bill/buy/add")//采购入库
                                    ||mIndexPath.equals("/bill/buyorder/add") //采购订单
                                    ||mIndexPath.equals("/bill/buyreturn/add") //采购退货
                                    ||mIndexPath.equals("/bill/sale/add")   //销售开单
                                    ||mIndexPath.equals("/bill/saleorder/add")//销售订单
                                    ||mIndexPath.equals("/bill/salereturn/add"))//销售退货
                            {
                                UserLoginInfo.getInstances().queryUserWarehousePerm();
                                // HasPayRecore and PayRecordType come from shared preferences. The
                                // type is forwarded only when it is 1 or 2, so any other stored
                                // value leaves the page's default.
                                if (BusiUtil.getSharedPreferencesValue(baseContext, "HasPayRecore", false)){   //有记录
                                    webView.loadUrl("javascript:setLocalData('IsMobilePayRemberPayTypeStorage',true)");
                                    if (BusiUtil.sharedPreferencesContainsKey(baseContext, "PayRecordType")){
                                        if (1 == BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType",0)||2 == BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0) ){
                                            webView.loadUrl("javascript:setLocalData('IsMobilePayTypeQrcodeOrBarcode','" +BusiUtil.getSharedPreferencesValue(baseContext, "PayRecordType", 0) + "')");
                                        }
                                    }


                                }
                            }
                        }
                        // Login data is sent before navigation so the target page starts with it
                        // already in place; the static flag makes this happen once until something
                        // sets it true again.
                        if (shouldInitLoginData) {
                            webView.loadUrl(String.format("javascript:setLoginData('%s')", jsArg(UserLoginInfo.getInstances().getLoginData().toString())));
                            shouldInitLoginData = false;
                        }

                        LogUtil.d(BusiUtil.Log_Tag,"跳转界面Url："+mIndexPath);
                        // Navigation uses routerName first, then routerPath, then a plain path.
                        // Each appends a random Version query value, so the same path yields a
                        // different URL every time, for example "/bill/sale/add?Version=-1183245".
                        if (getIntent().hasExtra("routerName")){
                            webView.loadUrl(String.format(Locale.CHINA,"javascript:toPageParam('%s?Version=%d','%s','%s')",jsArg(mIndexPath),new Random().nextInt(),jsArg(getIntent().getStringExtra("routerName")),jsArg(getIntent().getStringExtra("routerPara"))));
                        }else if (getIntent().hasExtra("routerPath")){
                            webView.loadUrl(String.format(Locale.CHINA,"javascript:toPageParamByPath('%s?Version=%d','%s','%s')",jsArg(mIndexPath),new Random().nextInt(),jsArg(getIntent().getStringExtra("routerPath")),jsArg(getIntent().getStringExtra("routerPara"))));
                        } else {
                            webView.loadUrl("javascript:toPage('" + jsArg(mIndexPath) + "?Version=" + new Random().nextInt() +"')");
                        }
                    }
            });
        }
    };

    /**
     * AI overlay helper. initDialogView creates it on first use and reuses it afterwards.
     */
    private ContentPad contentPad       =   null;

    /**
     * True while the AI overlay counts as open. The back key and onDestroy close the overlay only
     * when it is set.
     */
    private boolean pad_isShow = false;                     //AI窗口是否在显示

    /**
     * Counter label inside the RFID dialog. It is bound by showDialog, and postResult writes to
     * it.
     */
    private TextView tvSNCount = null;

    /**
     * 加载页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化页面
        setContentView(R.layout.activity_h5_web);
        // Static, so a false left behind by another screen would otherwise persist into this page.
        H5WebActivity.IsAllowMultiple = true;
        scanView = findViewById(R.id.rim);
        // The embedded camera view is created up front only if camera permission already exists,
        // so opening the page never prompts. Otherwise it is created later, when scanning is
        // requested.
        if (checkSelfPermission(Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            initHWScan();
        }
        //初始化页面
        init();
    }

    /**
     * Delays focus requests for the scan field. onDestroy removes its pending callbacks so none
     * run after teardown.
     */
    Handler timeHandler = new Handler();

    /**
     * Must run after setContentView. The shared web view is attached before the timer starts,
     * because the timer task configures that view.
     */
    private void init() {
        scanLine = findViewById(R.id.capture_scan_line);
        ivLight = findViewById(R.id.iv_light);
        btnConfirm = findViewById(R.id.btn_confirm);
        etInputkey = findViewById(R.id.et_input_key);
        ivOutdriver = findViewById(R.id.iv_outdriver);
        rlScanArea = findViewById(R.id.rl_scan_area);
        captureContainer = findViewById(R.id.capture_container);


        ivLight.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivOutdriver.setOnClickListener(this);

        // The search key and IME_NULL both submit; IME_NULL is what an Enter key press reports, so
        // typed or externally entered codes ending in Enter are sent without a tap.
        etInputkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String scancode = etInputkey.getText().toString().trim();
                    if (StringUtil.isStringNotEmpty(scancode)){
                        // Backslashes are doubled before quotes are escaped, so a'b becomes a\'b
                        // and the page literal stays intact. The second argument tags the source
                        // as outDriver.
                        scancode  = scancode.replace("\\","\\\\").replace("'", "\\'");
                        webView.loadUrl("javascript:" + callBackFunStr + "('" + scancode + "','outDriver')");
                        etInputkey.setText("");
                    }

                }
                // Returning false leaves the event to the default handling as well.
                return false;
            }
        });

        LogUtil.d(TAG, "进入推送Web页面: path=" + getIntent().getStringExtra("IndexPath"));
        mH5tvTitle = findViewById(R.id.h5tv_title);
        ll_main = findViewById(R.id.ll_main);

       mH5tvTitle.setOnClickBackListener(() -> {
           goBack();
       });


        // The same web view object serves every activity of this type. Its old parent is emptied
        // before the view is added here, because adding a view that still has a parent throws.
        webView = YYWebView.getInstance(baseContext);

        webView.init(mH5tvTitle,this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the web view fill the space left in ll_main.
        layoutParams.weight = 1;
        webView.setLayoutParams(layoutParams);
        //切换时候报错 解决办法
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        ll_main.addView(webView);

        // Polls immediately and then every 200 ms; each tick is a no-op until loading finishes.
        timer.schedule(task, 0, 200);
        // 如支持RFID模块 设置RFID结果回调
        if (UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice()) {
            GetRFIDThread.getInstance().setBackResult(this);
        }

        // Location updates are requested only while BaseActivity.lng still holds -1.
        if (-1 == BaseActivity.lng) {
            getLocation();
        }

        // Closing the customer-service card sets the inherited kf_isclose before hiding it.
        findViewById(R.id.iv_close_add_wx).setOnClickListener((v) -> {
            kf_isclose = true;
            closeAddWX();
        });
        ((TextView)findViewById(R.id.tv_kf_name)).setText(kf_name);
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, (ImageView)findViewById(R.id.kf_logo), kf_photo, AndroidUtil.getDefaultIcon());

        // The card opens the mini program link only when one is configured; otherwise it has no
        // click action.
        if (StringUtil.isStringNotEmpty(kf_gzh_link)){
            findViewById(R.id.ll_kf).setOnClickListener((v)-> {
                   PageUtils.openMiniProgram(kf_gzh_link);
            });
        }

        // With mainPageIsShowChatGPTFunction set, the AI entry is shown with a breathing
        // animation, and this activity listens to web view touches to hide and show the entry
        // while scrolling.
        if (mainPageIsShowChatGPTFunction){
            ImageView chatgptImage = findViewById(R.id.isshow_chatgpt);
            (new com.welsavel.qsm.app.core.common.BreathingLight(chatgptImage)).start();
            findViewById(R.id.isshow_chatgpt_text).setOnClickListener(this);
            findViewById(R.id.iv_ai_slide).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_ai_slide).setOnClickListener(this);
            webView.setOnTouchListener(this);
            findViewById(R.id.ll_all_ai_area).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_all_ai_area).setVisibility(View.GONE);
        }
        // Prepares the AI web view in advance, so the overlay can load its page as soon as it
        // opens.
        selfWebView = SelfWebview.safeReplace(getApplication(),selfWebView);
    }

    /**
     * Returns early if the view already exists, so the several permission paths can all call it
     * without adding a second preview.
     */
    private void initHWScan() {
        if (embeddedScanView != null) {
            return;
        }
        embeddedScanView = new EmbeddedMultiCodeScanView(this);
        // Camera errors and messages become toasts, decoded codes go to handleCameraScanResult,
        // and selection changes lock or unlock the manual controls.
        embeddedScanView.setScanListener(new EmbeddedMultiCodeScanView.ScanListener() {
            @Override
            public void onCameraError() {
                AndroidUtil.showToast("相机启动失败，请退出后重试");
            }

            @Override
            public void onCodeScanned(String code) {
                handleCameraScanResult(code);
            }

            @Override
            public void onScanMessage(String message) {
                AndroidUtil.showToast(message);
            }

            @Override
            public void onSelectionStateChanged(boolean selected) {
                updateEmbeddedSelectionState(selected);
            }
        });
        FrameLayout.LayoutParams scanLayoutParams = getScanPreviewLayoutParams();
        scanView.addView(embeddedScanView, scanLayoutParams);
    }

    private FrameLayout.LayoutParams getScanPreviewLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Forwards a camera code to the page only while the scan area is shown, and at most once per
     * second. Codes at 0 ms and 1200 ms are sent, while one at 600 ms is dropped. The script call
     * is posted to the UI thread through baseAct.
     */
    private void handleCameraScanResult(String scan_result) {
        if (isShowScan && !TextUtils.isEmpty(scan_result)) {
            LogUtil.d(TAG, "SCAN_RESULT=" + scan_result);
            if ((System.currentTimeMillis() - lastScanSuccessTime) > 1000) {
                lastScanSuccessTime = System.currentTimeMillis();
                final String barcode = scan_result.replace("\\", "\\\\").replace("'", "\\'");
                BaseActivity.baseAct.runOnUiThread(() -> webView.loadUrl("javascript:" + callBackFunStr + "('" + barcode + "')"));
            }
        }
    }

    /**
     * Builds the AI overlay: the layout is set into contentPad, then on the UI thread it becomes a
     * bottom-anchored panel window that holds selfWebView.
     */
    private void initDialogView(String toUrl) {
        if (contentPad == null) {
            contentPad = new ContentPad(this);
        }
        //设置AI窗口布局
        contextview = contentPad.setupForLayout(R.layout.main_ai_dialog_layout);
        if (contextview != null) {
            runOnUiThread(() -> {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                // TYPE_APPLICATION_PANEL places the window above this activity's window. Full-size
                // params with bottom gravity and the popwin style make it slide in from the
                // bottom.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.RGBA_8888);
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.windowAnimations = R.style.popwin_bottom_anim_style;

                // Closing hides the pad, resets the AI flags and the bar style, and swaps in a
                // fresh SelfWebview through safeReplace for the next opening.
                contextview.findViewById(R.id.iv_close_tip).setOnClickListener((v)->{
                    contentPad.hidden();
                    isShowAIDialog = false;
                    setSystemBarStyle();
                    pad_isShow = false;
                    H5WebActivity.selfWebView = SelfWebview.safeReplace(BaseActivity.baseAct,H5WebActivity.selfWebView);
                });

                LinearLayout linearLayout = contextview.findViewById(R.id.ll_main);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                selfWebView.setLayoutParams(layoutParams);
                //切换时候报错 解决办法
                ViewGroup parent = (ViewGroup) selfWebView.getParent();
                // selfWebView may still sit in the layout of a previous overlay, so that parent is
                // emptied before the view is added here.
                if (parent != null) {
                    parent.removeAllViews();
                }
                linearLayout.addView(selfWebView);

                // toUrl is loaded only if the AI page has already finished loading. Otherwise this
                // opening shows the view without navigating.
                if (selfWebView.pageIsLoadFinish) {

                    // Per-instance flag, so a replaced SelfWebview receives login data again the
                    // first time it is shown.
                    if (selfWebView.shouldInitLoginData) {
                        selfWebView.loadUrl(String.format("javascript:setLoginData('%s')", jsArg(UserLoginInfo.getInstances().getLoginData().toString())));
                        H5WebActivity.selfWebView.shouldInitLoginData = false;
                    }
                    H5WebActivity.selfWebView.loadUrl(toUrl);
                }

                windowManager.addView(contextview, lp);
            });

            // These flags are set right away, while the window is added later on the UI thread.
            // pad_isShow is therefore true before the view is actually attached.
            pad_isShow = true;
            isShowAIDialog = true;
            setSystemBarStyle();
            contentPad.setOutsideTouchEnable(true);           //设置外面可以点击
        }
    }

    /**
     * 初始化H5上传图片的选择框
     */
    private void initPhotoDialog() {
        // Labels and listeners are matched by index: the first entry takes a photo and the second
        // opens the gallery.
        List<String> praiseNames = new ArrayList<>();
        praiseNames.add("拍照");
        praiseNames.add("从手机相册获取");
        //拍照
        View.OnClickListener photoListener = (v)-> {
                takePhoto();
        };
        //从相册选择图片
        View.OnClickListener updateFileListener =(v)->{
                updateFile();
        };

        View.OnClickListener[] OnClickListeners = new View.OnClickListener[]{photoListener,updateFileListener};

        mDialogShowContextPad = new DialogShowContextPad(this,"请选择上传方式", praiseNames, OnClickListeners);
        // Cancelling answers both image callbacks with null and clears them, so the page can start
        // another upload. The document callback is not touched here.
        mDialogShowContextPad.setCancelClickListener((v)->{
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;

            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
            mUploadMessages = null;
        });
    }

    /**
     * 执行页面的JS方法
     */
    public static void execJsMethod(String methodName, String param) {
        // param goes between single quotes unescaped. Callers must escape backslashes and quotes
        // themselves, in the same way jsArg does for calls inside this class.
        webView.loadUrl("javascript:" + methodName + "('" + param + "')");
    }

    /**
     * 回到页面时按需刷新单据列表/详情
     */
    @Override
    protected void onResume() {
        super.onResume();
        // shouldReload is a one-shot request to call reloadSaleDetail on the page when it comes
        // back to the front.
        if (H5WebActivity.shouldReload) {
            LogUtil.d(H5WebActivity.TAG, "执行了js重新加载方法");
            H5WebActivity.webView.loadUrl("javascript:reloadSaleDetail()");
            H5WebActivity.shouldReload = false;
        }
        LogUtil.d(H5WebActivity.TAG, "调用了Onresume方法");

        // Matching is by substring of the current URL, so query strings and hosts do not affect
        // it.
        if (null != H5WebActivity.webView&&webView.getUrl()!=null) {
            if (H5WebActivity.BackIsNeedReload
                    &&   //需要刷新 单据列表/详情
                    (webView.getUrl().indexOf("/bill/salereturn/list")>-1
                            || webView.getUrl().indexOf("/bill/sale/list")>-1
                            || webView.getUrl().indexOf("/bill/saleorder/list")>-1
                            || webView.getUrl().indexOf("/bill/buy/list")>-1
                            || webView.getUrl().indexOf("/bill/buyorder/list")>-1
                            || webView.getUrl().indexOf("/bill/buyreturn/list")>-1
                            || webView.getUrl().indexOf("/bill/instorage/list")>-1
                            || webView.getUrl().indexOf("/bill/outstorage/list")>-1
                            || webView.getUrl().indexOf("/bill/sale/detail")>-1
                            || webView.getUrl().indexOf("/bill/saleorder/detail")>-1
                            || webView.getUrl().indexOf("/bill/salereturn/detail")>-1
                            || webView.getUrl().indexOf("/bill/buy/detail")>-1
                            || webView.getUrl().indexOf("/bill/buyreturn/detail")>-1
                            || webView.getUrl().indexOf("/bill/buyorder/detail")>-1
                    )) {
                BackIsNeedReload = false;
                webView.reload();
            }
        }
        // Sent on every resume and unquoted, so the page receives whatever getIsOpenWriteOff
        // returns as a JavaScript value.
        webView.loadUrl("javascript:setLocalData('IsOpenWriteOff',"+ UserLoginInfo.getInstances().getIsOpenWriteOff()+")");

        if (isFromSetBack && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            initHWScan();
            showScan();
        }
        // The camera resumes only in camera mode while the scan area is visible. In external mode
        // it is explicitly kept stopped.
        if (isShowScan && 1 == scanType) {
            if (embeddedScanView != null) {
                scanIsStop = false;
                hwScanIsStart = true;
                embeddedScanView.start();
            }
        }
        if (isShowScan && 2 == scanType) {
            scanIsStop = true;
            hwScanIsStart = false;
            if (embeddedScanView != null) {
                embeddedScanView.stop();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 调用页面的JS返回方法
     */
    private void goBack() {
        // "title" tells the page the back action came from the title bar; the system back key
        // passes "system".
        goBack("title");
    }

    private void goBack(String backSource) {
        LogUtil.d(H5WebActivity.TAG, "执行了js返回方法：" + webView.getBackListenerName());

        // getCurrentFocus can be null. The exception that follows is swallowed, so the back action
        // still goes ahead.
        try {//关闭输入法
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        String backListenerName = webView.getBackListenerName();
        // The source and the back handler go in one javascript: URL, so the page records the
        // source before its handler runs.
        webView.loadUrl(String.format(Locale.CHINA,"javascript:setQsmNativeBackSource('%s');%s",backSource,buildBackListenerScript(backListenerName))); //JS方法返回
    }

    //作为JS单引号字符串参数拼接时转义特殊字符
    private static String jsArg(String value) {
        // Backslashes are doubled first, so the ones added for quotes are not doubled again: a'b\
        // becomes a\'b\\. String.valueOf turns null into the text "null", and line breaks become
        // \n and \r escapes so the literal stays on one line.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    //返回监听为空时使用goback()，缺少括号时补全调用
    private String buildBackListenerScript(String backListenerName) {
        // Examples: null or blank gives "goback()", "onBack" gives "onBack()", and "onBack(1)" is
        // returned unchanged.
        if (backListenerName == null) {
            return "goback()";
        }
        String script = backListenerName.trim();
        if (StringUtil.isStringEmpty(script)) {
            return "goback()";
        }
        if (script.endsWith(")")) {
            return script;
        }
        return script + "()";
    }

    //选择图片  默认裁剪
    public void takePhoto(int canUploadPhotoNum) {
        // Always shows a new two-option dialog with cropping on. The options differ only in
        // whether SelectImageActivity opens in pick mode.
        List<String> praiseNames = new ArrayList<>();
        praiseNames.add("拍照");
        praiseNames.add("从手机相册获取");
        //拍照
        View.OnClickListener photoListener = (v)-> {
                takePhoto(true,false,canUploadPhotoNum);
        };
        //从相册选择
        View.OnClickListener updateFileListener =(v)->{
                takePhoto(true,true,canUploadPhotoNum);
        };

        View.OnClickListener[] OnClickListeners = new View.OnClickListener[]{photoListener,updateFileListener};

        mMultiSelectDialog  = new DialogShowContextPad(this,"请选择上传方式", praiseNames, OnClickListeners);
        mMultiSelectDialog.show();
    }

    //多张图片 是否裁剪
    public void takePhoto(int canUploadPhotoNum,boolean isClip,String mode) {
        // Without camera permission it requests it (request code 7). Whatever the outcome, all
        // pending chooser callbacks are answered with null, so the user has to start the upload
        // again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //创建一个权限监听器
            PermissionUtils.requestPermissions(BaseActivity.baseContext, new PermissionListener() {
                @Override      //同意权限
                public void onGranted(String[] permissions) {
                    resetUploadMessage();
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    resetUploadMessage();
                }

                @Override
                public void onAskAgain(List<String> deniedList) {
                    resetUploadMessage();
                }
            }, 7);
        } else {

            // Same dialog as the int-only overload, but isClip is passed through instead of always
            // cropping.
            List<String> praiseNames = new ArrayList<>();
            praiseNames.add("拍照");
            praiseNames.add("从手机相册获取");
            //拍照
            View.OnClickListener photoListener = (v)-> {
                takePhoto(isClip, false,canUploadPhotoNum);
            };
            //从相册选择
            View.OnClickListener updateFileListener =(v)->{
                takePhoto(isClip,true,canUploadPhotoNum);
            };

            View.OnClickListener[] OnClickListeners = new View.OnClickListener[]{photoListener,updateFileListener};

            mMultiSelectDialog = new DialogShowContextPad(this,"请选择上传方式", praiseNames, OnClickListeners);
            mMultiSelectDialog.show();
        }
    }


    /**
     * 打开选择图片页面
     * @param isClip 是否裁剪
     * @param isShowPicture 是否从相册选择
     * @param canUploadPhotoNum 可上传的图片数量
     */
    public void takePhoto(boolean isClip, boolean isShowPicture,int canUploadPhotoNum) {
        // Same permission handling as above: every outcome answers pending callbacks with null and
        // opens nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //创建一个权限监听器
            PermissionUtils.requestPermissions(BaseActivity.baseContext, new PermissionListener() {
                @Override      //同意权限
                public void onGranted(String[] permissions) {
                    resetUploadMessage();
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    resetUploadMessage();
                }

                @Override
                public void onAskAgain(List<String> deniedList) {
                    resetUploadMessage();
                }
            }, 7);
        } else {
            // SelectImageActivity is started with startActivity, not for a result, so its
            // selection never comes back through onActivityResult here.
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("isPick", isShowPicture);
            intent.putExtra("isCrop",isClip);
            intent.putExtra("canUploadNum",canUploadPhotoNum);
            startActivity(intent);
            // The field may hold a dialog from an earlier call, or be null when this overload is
            // reached directly from the chooser.
            if (mMultiSelectDialog != null) {
                mMultiSelectDialog.dismiss();
            }
        }
    }

    /**
     * 拍照
     */
    final void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //创建一个权限监听器
            PermissionUtils.requestPermissions(BaseActivity.baseContext, new PermissionListener() {
                @Override      //同意权限
                public void onGranted(String[] permissions) {
                    resetUploadMessage();
                    // The bottom sheet is dismissed in every outcome, so it does not stay up
                    // behind the permission prompt.
                    if (mDialogShowContextPad.isShowing()) {          //底部菜单
                        mDialogShowContextPad.normalDismiss();
                    }
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    resetUploadMessage();
                    if (mDialogShowContextPad.isShowing()) {          //底部菜单
                        mDialogShowContextPad.normalDismiss();
                    }
                }

                @Override
                public void onAskAgain(List<String> deniedList) {
                    resetUploadMessage();
                    if (mDialogShowContextPad.isShowing()) {          //底部菜单
                        mDialogShowContextPad.normalDismiss();
                    }
                }
            }, 7);
        } else {
            if (mDialogShowContextPad.isShowing()) {          //底部菜单
                mDialogShowContextPad.normalDismiss();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The temp.jpg location depends on API level: the app's external files directory from
            // API 29 on, and the shared storage root before. The PHOTO_REQUEST_CODE branch
            // rebuilds the same path, so the two must change together.
            File picture = null;
            if (Build.VERSION.SDK_INT >= 29) {

                picture = new File(getExternalFilesDir(null), "/temp.jpg");
            } else {
                picture = new File(Environment.getExternalStorageDirectory(), "/temp.jpg");
            }

            Uri imageUri = null;
            // The camera writes into this Uri; the read and write grants let the camera app access
            // it.
            imageUri = BaseActivity.getUriForFile(picture);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // EXTRA_SCREEN_ORIENTATION asks the camera for portrait. The result's EXIF orientation
            // is still checked when the photo comes back.
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startActivityForResult(intent, PHOTO_REQUEST_CODE);
        }
    }

    /**
     * 从相册选择图片上传
     */
    private void updateFile() {
        // Needs write-storage permission from Android M on. It is requested with code 1, and every
        // outcome answers pending callbacks with null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //创建一个权限监听器
            PermissionUtils.requestPermissions(BaseActivity.baseContext, new PermissionListener() {
                @Override      //同意权限
                public void onGranted(String[] permissions) {
                    resetUploadMessage();
                    if (mDialogShowContextPad.isShowing()) {          //底部菜单
                        mDialogShowContextPad.normalDismiss();
                    }
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    resetUploadMessage();
                    if (mDialogShowContextPad.isShowing()) {          //底部菜单
                        mDialogShowContextPad.normalDismiss();
                    }
                }

                @Override
                public void onAskAgain(List<String> deniedList) {
                    resetUploadMessage();
                    if (mDialogShowContextPad.isShowing()) {          //底部菜单
                        mDialogShowContextPad.normalDismiss();
                    }
                }
            }, 1);
        } else {
            if (mDialogShowContextPad.isShowing()) {          //底部菜单
                mDialogShowContextPad.normalDismiss();
            }
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, IsAllowMultiple);
            startActivityForResult(i, UPLOAD_REQUEST_CODE);
        }
    }

    final boolean isExcelUpload(String[] acceptTypes) {
        if (acceptTypes == null) {
            return false;
        }
        for (String acceptType : acceptTypes) {
            if (TextUtils.isEmpty(acceptType)) {
                continue;
            }
            String[] types = acceptType.split(",");
            for (String type : types) {
                String normalizedType = type.trim();
                if (".xlsx".equalsIgnoreCase(normalizedType)
                        || XLSX_MIME_TYPE.equalsIgnoreCase(normalizedType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Single-selection open-document picker limited to the xlsx MIME type, with read permission on
     * the returned Uri.
     */
    final void openExcelDocument() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(XLSX_MIME_TYPE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no activity can handle the intent, the pending document callback is answered with
        // null instead of being left waiting.
        try {
            startActivityForResult(intent, DOCUMENT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            finishDocumentUpload(null);
        }
    }

    private void finishDocumentUpload(Uri uri) {
        // The field is cleared before the callback runs, so a nested or repeated call cannot
        // answer the same request twice. The page gets a one-element array, or null when there is
        // no Uri.
        ValueCallback<Uri[]> currentUploadMessages = mDocumentUploadMessages;
        mDocumentUploadMessages = null;
        if (currentUploadMessages != null) {
            try {
                currentUploadMessages.onReceiveValue(uri != null ? new Uri[]{uri} : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开扫码区域
     *
     * @param hint 输入框提示文字
     * @param callback 扫码结果回调函数
     * @param title1 外设扫码的标题
     * @param title2 相机扫码的标题
     * @param isInv 为"1"且设备支持RFID时使用RFID扫码
     */
    public void beforeShowScan(final String hint, final String callback, final String title1, final String title2, final String isInv) {     //打开扫码页面
        // RFID is used only when the page passes isInv "1" and both the account and the device
        // support it; otherwise camera or external scanning is set up.
        if ("1".equals(isInv) && UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice()) {
            H5WebActivity.this.runOnUiThread(() -> {
                mH5tvTitle.setTitle("RFID扫码");
                findViewById(R.id.rl_rfid_area).setVisibility(View.VISIBLE);
                // Start clears the previous results, starts the reader thread and the inventory,
                // and shows the blocking progress dialog.
                findViewById(R.id.btn_start_scan).setOnClickListener((v1)->{
                    _realDataMap.clear();
                    _dataList = new JSONArray();
                    GetRFIDThread.getInstance().setFlag(true);
                    GetRFIDThread.getInstance().startThread();
                    GetRFIDThread.getInstance().setIfPostMsg(true);
                    JoyinWiseApplication.getInstance().getUhfMangerImpl().startInventoryTag();
                    showDialog();
                });
                // Refresh power-cycles the reader with a 200 ms pause. SystemClock.sleep runs on
                // the UI thread here, so the screen is blocked for that time.
                findViewById(R.id.btn_refresh).setOnClickListener((v1)->{
                    JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOff();
                    SystemClock.sleep(200);
                    if ((JoyinWiseApplication.getInstance().getUhfMangerImpl().powerOn())) {
                        AndroidUtil.showToast("设备上电成功");
                    }else{
                        AndroidUtil.showToast("设备上电失败，请重试。");
                    }
                });
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //创建一个权限监听器
                PermissionUtils.requestPermissions(BaseActivity.baseContext, new PermissionListener() {
                    @Override      //同意权限
                    public void onGranted(String[] permissions) {
                        // Any pending upload callbacks are answered with null here as well, before
                        // the scan view is prepared.
                        resetUploadMessage();

                        initHWScan();
                        // After a fresh grant the scan view is created. 300 ms later the camera is
                        // stopped, and setShowScan then restarts it according to the saved mode.
                        new Handler(BaseActivity.baseAct.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (embeddedScanView != null) {
                                    embeddedScanView.stop();
                                }

                                setShowScan(hint, callback, title1, title2, isInv);
                            }
                        }, 300);
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        resetUploadMessage();
                    }

                    @Override
                    public void onAskAgain(List<String> deniedList) {
                        resetUploadMessage();
                    }
                }, 7);

            } else {
                setShowScan(hint, callback, title1, title2, isInv);
            }
        }
    }

    /**
     * The fields are copied and nulled first, then each callback gets null in its own try. A
     * failure in one still lets the others finish, and no callback is answered twice through this
     * method.
     */
    public void resetUploadMessage() {
        ValueCallback<Uri> currentUploadMessage = mUploadMessage;
        ValueCallback<Uri[]> currentUploadMessages = mUploadMessages;
        ValueCallback<Uri[]> currentDocumentUploadMessages = mDocumentUploadMessages;
        mUploadMessage = null;
        mUploadMessages = null;
        mDocumentUploadMessages = null;
        if (currentUploadMessage != null) {
            try {
                currentUploadMessage.onReceiveValue(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentUploadMessages != null) {
            try {
                currentUploadMessages.onReceiveValue(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentDocumentUploadMessages != null) {
            try {
                currentDocumentUploadMessages.onReceiveValue(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The RFID area is hidden only on
     * devices where it could have been shown, and the camera is stopped only in mode 1.
     */
    public void hideScan(){
        runOnUiThread(()-> {
            isShowScan = false;
            stopScanLineAnimation();
            if (UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice()) {
                findViewById(R.id.rl_rfid_area).setVisibility(View.GONE);
            }
            rlScanArea.setVisibility(View.GONE);
            if (1 == scanType) {
                scanIsStop = true;
                hwScanIsStart = false;
                if (embeddedScanView != null) embeddedScanView.stop();
            }
        });
    }

    /**
     * Starts UI animations and schedules focus, so it is expected to run on the UI thread, as it
     * does from setShowScan and onResume.
     */
    public void showScan() {
        isShowScan = true;
        startScanLineAnimation();
        setScanInputFocus();
    }

    /**
     * Ensures the scan view exists (from Android M on only with camera permission), then saves the
     * mode under "<contact id in lower case>_LastScanType". Values other than 1 or 2 are stored
     * without changing any controls.
     */
    public void setScanMode(int scantype) {
        if (embeddedScanView == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    initHWScan();
                }
            } else {
                initHWScan();
            }
        }
        BusiUtil.setSharedPreferencesValue(this, UserLoginInfo.getInstances().getContactId().toLowerCase()+"_LastScanType", scantype);//保存上次扫码方式
        this.scanType = scantype;
        if (1 == scanType) {//相机扫码
            ivLight.setVisibility(View.VISIBLE);
            scanView.setVisibility(View.VISIBLE);
            ivOutdriver.setVisibility(View.GONE);
            captureContainer.setVisibility(View.VISIBLE);
            mH5tvTitle.setTitle(phoneScanTitle);
            mH5tvTitle.removeAllButton();
            // The title button switches to the other mode. 29 and 30 are passed to MenuBean as
            // given.
            MenuBean menuBean = new MenuBean(outScanTitle,29,(V)-> setScanMode(2));
            mH5tvTitle.showButton(menuBean);
            scanIsStop = false;
            hwScanIsStart = true;
            if (embeddedScanView != null) {
                // The torch state is applied before start, so a reopened camera keeps the last
                // setting.
                embeddedScanView.setTorch(lightIsOpen);
                embeddedScanView.start();
            }
        } else if (2 == scanType) {//外设扫码
            ivLight.setVisibility(View.GONE);
            scanView.setVisibility(View.GONE);
            ivOutdriver.setVisibility(View.VISIBLE);
            captureContainer.setVisibility(View.GONE);
            mH5tvTitle.setTitle(outScanTitle);
            mH5tvTitle.removeAllButton();
            MenuBean menuBean = new MenuBean(phoneScanTitle,30,(V)-> setScanMode(1));
            mH5tvTitle.showButton(menuBean);
            hwScanIsStart = false;
            if (embeddedScanView != null) embeddedScanView.stop();
            scanIsStop = true;
            // Focus goes to the text field, so external input is entered there.
            etInputkey.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                goBack();
                break;
            case R.id.iv_light:
                if (lightIsOpen) {
                    lightIsOpen = false;
                    ivLight.setImageResource(R.drawable.icon_light_close);
                } else {
                    lightIsOpen = true;
                    ivLight.setImageResource(R.drawable.icon_light_open);
                }
                if (embeddedScanView != null) embeddedScanView.setTorch(lightIsOpen);
                break;
            // Uses the same escaping and callback as the editor action, but sends only one
            // argument, without the outDriver source tag.
            case R.id.btn_confirm:
                if (StringUtil.isStringEmpty(etInputkey.getText().toString().trim())) {
                    AndroidUtil.showToast("输入信息不能为空");
                    return;
                } else {
                    //转义输入内容中的特殊字符后传给页面
                    String toWebPostTitles  =     etInputkey.getText().toString().trim();
                    toWebPostTitles         =     toWebPostTitles.replace("\\","\\\\").replace("'", "\\'");

                    webView.loadUrl("javascript:" + callBackFunStr + "('" + toWebPostTitles + "')");
                    etInputkey.setText("");
                }
                break;
            // Opens the help center on a fixed page passed as the HelpUrl extra.
            case R.id.iv_outdriver:
                Intent intent = new Intent();
                intent.setClass(H5WebActivity.this.baseContext, HelpCenterActivity.class);
                intent.putExtra("HelpUrl","https://www.yuque.com/docs/share/3d08ef9e-a1ec-4180-a491-28d69558c915");
                startActivity(intent);
                break;
            // While BaseActivity.login_flag is set, the AI is refused with a real-name
            // registration notice; otherwise the usage check in beforeOpenAIDialog runs.
            case R.id.isshow_chatgpt_text:
                if (BaseActivity.login_flag) {
                    AndroidUtil.showToast("应政策要求，AI功能需实名注册才可使用，请注册后进行体验");
                } else {
                    beforeOpenAIDialog();
                }
                break;
            case R.id.iv_ai_slide:
                openAIView();
                break;

        }
    }

    /**
     * While a code is being selected in the scan view, manual input and the torch are disabled and
     * the scan line stops. The line resumes only if the camera is still running in camera mode.
     */
    private void updateEmbeddedSelectionState(boolean selecting) {
        ivLight.setEnabled(!selecting);
        btnConfirm.setEnabled(!selecting);
        etInputkey.setEnabled(!selecting);
        if (selecting) {
            stopScanLineAnimation();
        } else if (isShowScan && scanType == 1 && !scanIsStop) {
            startScanLineAnimation();
        }
    }

    /**
     * 滑动页面时处理AI入口，抬起时重新显示
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false below, so the web view still receives the touch and scrolling works.
        // Moving calls closeAI and lifting calls showAI, both only when the AI feature is enabled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (BaseActivity.mainPageIsShowChatGPTFunction) {
                    closeAI();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (BaseActivity.mainPageIsShowChatGPTFunction){
                    showAI();
                }
                break;
        }
        return false;
    }

    public void closeAI() {
        findViewById(R.id.ll_all_ai_area).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Pending chooser callbacks are answered before teardown, so the page is not left waiting
        // on a picker that can no longer return.
        resetUploadMessage();
        //回收
        super.onDestroy();
        //清空当前Path
        nowH5Path = "";
        // The task may already have cancelled the timer; a second cancel has no further effect.
        try {
            //停止时钟
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //取消Handler的执行
            timeHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the embedded camera view and drops the reference to it.
        if (embeddedScanView != null) {
            embeddedScanView.destroy();
            embeddedScanView = null;
        }
        // On RFID devices, posting and inventory are stopped and the reader thread is cleared.
        // Errors are ignored so that teardown continues.
        if (UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice()) {
            try{
                GetRFIDThread.getInstance().setIfPostMsg(false);
                GetRFIDThread.getInstance().setFlag(false);
                JoyinWiseApplication.getInstance().getUhfMangerImpl().stopInventory();
                GetRFIDThread.getInstance().clearThread();
                _readState = -1;
            }catch (Exception e){
            }
        }

        // The overlay window is removed only if it is still attached, because removeView on a view
        // that is not attached throws.
        if ( pad_isShow && contentPad != null){
            try {
                contentPad.hidden();
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                if (contextview != null){
                    if (contextview.isAttachedToWindow()){
                        windowManager.removeView(contextview);
                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

            pad_isShow = false;
        }

        // The AI web view is detached, emptied and destroyed, and the static reference is set to
        // null.
        if (H5WebActivity.selfWebView != null){
            try {
                ViewGroup parent = (ViewGroup) H5WebActivity.selfWebView.getParent();
                if (parent != null) {
                    parent.removeView(H5WebActivity.selfWebView);
                }
                H5WebActivity.selfWebView.removeAllViews();
                H5WebActivity.selfWebView.destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
            H5WebActivity.selfWebView = null;
        }
    }

    /**
     * 监听返回按钮
     * 是否处于隐藏title的状态，若是，则显示title
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当点击安卓系统返回时候走这里
        if (KeyEvent.KEYCODE_BACK == keyCode) {  //按返回键
            // With the title hidden, the first back press shows it again and then still runs the
            // page's back handler.
            if (H5WebActivity.isHideTitle) {
                H5WebActivity.isHideTitle = false;
                this.mH5tvTitle.setVisibility(View.VISIBLE);
            } else {
                // With the AI overlay open, back only closes it and swaps in a fresh SelfWebview,
                // without notifying the page.
                if (pad_isShow) {           //AI窗口显示时关闭窗口
                    contentPad.hidden();
                    H5WebActivity.selfWebView =SelfWebview.safeReplace(BaseActivity.baseAct,H5WebActivity.selfWebView);
                    pad_isShow = false;
                    return true;
                }
            }
            // The back key is always consumed here; leaving the activity is up to the page's
            // handler.
            goBack("system");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Document results are handled first and return. They use getData, or else the first
        // ClipData item; a cancel or missing data answers null.
        if (DOCUMENT_REQUEST_CODE == requestCode) {
            Uri resultUri = null;
            if (RESULT_OK == resultCode && data != null) {
                resultUri = data.getData();
                if (resultUri == null) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        resultUri = clipData.getItemAt(0).getUri();
                    }
                }
            }
            finishDocumentUpload(resultUri);
            return;
        }
        // Result code 222 is accepted alongside RESULT_OK. The code is escaped and passed to the
        // function name the web view reports.
        if (SCAN_REQUEST_CODE == requestCode && (RESULT_OK == resultCode || 222 == resultCode)) {
            String result = data.getStringExtra("SCAN_RESULT");
            result = result.replace("\\","\\\\").replace("'", "\\'");
            LogUtil.d(TAG, "scan code = " + result);
            LogUtil.d(TAG, "excute js =" + String.format("javascript:%s('%s')", webView.getJsFunctionName(), result));
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), result));
        }
        else if (UPLOAD_REQUEST_CODE == requestCode) {

            // The single callback gets a FileProvider Uri when the file path can be resolved, and
            // null when selection failed.
            if (mUploadMessage != null) {
                Uri uri = null;
                if (resultCode == RESULT_OK && data != null) {
                    uri = data.getData();
                }
                uri = normalizeUploadImageUri(uri, true);

                mUploadMessage.onReceiveValue(uri);
            }
            if (mUploadMessages != null) {
                Uri[] uris = null;
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ClipData clipData = data.getClipData();
                        // ClipData items keep their content Uri (no FileProvider swap), and
                        // getData is used only when there is no ClipData. Canceled results or
                        // missing data answer null.
                        boolean multiple = (clipData != null);
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = normalizeUploadImageUri(item.getUri(), false);
                            }
                        }
                        Uri singleUri = data.getData();
                        if (singleUri != null && uris == null) {
                            uris = new Uri[1];
                            uris[0] = normalizeUploadImageUri(singleUri, !multiple);
                        }
                    }
                }
                mUploadMessages.onReceiveValue(uris);
            }
            // Both fields are cleared whichever one was pending, and the upload dialog is closed.
            mUploadMessages = null;
            mUploadMessage = null;
            if (mDialogShowContextPad != null) {
                mDialogShowContextPad.normalDismiss();
            }
        } else if (PHOTO_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            String cameraPath = "";
            // Rebuilds the same temp.jpg path that takePhoto() handed to the camera.
            if (Build.VERSION.SDK_INT >= 29) {
                File tmp = getExternalFilesDir(null);
                cameraPath = tmp.toString() + "/temp.jpg";
            } else {
                File tmp = Environment.getExternalStorageDirectory();
                cameraPath = tmp.toString() + "/temp.jpg";
            }
            File picture = new File(cameraPath);

            Uri uri = BaseActivity.getUriForFile(picture);
            try {
                ExifInterface exifInterface = new ExifInterface(cameraPath);
                // Only ROTATE_90 produces a rotated copy. Any other orientation, or a failed
                // rotation, keeps the original Uri.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    Uri rotatedUri = rotateAndCompressImage(picture, 90);
                    if (rotatedUri != null) {
                        uri = rotatedUri;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Both callback kinds receive the same photo: as a single Uri, or as a one-element
            // array.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(uri);
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(new Uri[]{uri});
            }
            mUploadMessages = null;
            mUploadMessage = null;
            if (mDialogShowContextPad != null) {
                mDialogShowContextPad.normalDismiss();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
            }
            mUploadMessages = null;
            mUploadMessage = null;
        } else if (SELECT_CONTACT_REQUEST_CODE == requestCode) {
            // A contact is sent only when getContact returns a non-empty object. Any exception is
            // reported to the page through handlerNoPermError.
            if (data == null) {
                return;
            }
            try {
                final Uri contactData = data.getData();
                if (contactData != null) {
                    JsonElement element = AndroidUtil.getContact(this, contactData);
                    if (!"{}".equals(element.toString())) {
                        webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), element.toString().replace("\\", "\\\\").replace("'", "\\'")));
                    }
                }
            } catch (Exception e) {
                webView.loadUrl("javascript:handlerNoPermError()");
            }
        }else if(requestCode == LOCATION_REQUEST_CODE){
            // Result code 1 carries the chosen map data in the "result" extra, escaped with jsArg.
            if(resultCode == 1){
                String mapinfo = data.getStringExtra("result");
                LogUtil.d("地图信息", mapinfo);
                webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), jsArg(mapinfo)));
            }
        }
    }

    /**
     * Returns null when the Uri is missing or no file path can be resolved, which makes the later
     * steps skip file-based work.
     */
    private File fileFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = FileUtils.getPath(this, uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    /**
     * Steps in order: resolve a file path; optionally swap in a FileProvider Uri; rotate JPEGs
     * that have an EXIF rotation; transcode HEIC/HEIF and other image types to JPEG; copy JPEG or
     * PNG with an unusable MIME type into a file named with its extension. Each step falls back to
     * the previous Uri on null, and any Throwable returns the input Uri unchanged.
     */
    private Uri normalizeUploadImageUri(Uri uri, boolean shouldUseFileProvider) {
        if (uri == null) {
            return null;
        }
        try {
            File file = fileFromUri(uri);
            Uri resultUri = uri;
            if (shouldUseFileProvider && file != null) {
                resultUri = BaseActivity.getUriForFile(file);
            }
            String imageType = getUploadImageType(uri, file);
            if ("jpeg".equals(imageType) && file != null) {
                int degree = ImageUtil.readPictureDegree(file.getPath());
                // Example: a JPEG whose EXIF reports 90 degrees comes back as a new upright copy,
                // while at 0 degrees the original is kept.
                if (degree > 0) {
                    LogUtil.d(TAG, "图片旋转角度：" + degree);
                    Uri rotatedUri = rotateAndCompressImage(file, degree);
                    return rotatedUri != null ? rotatedUri : resultUri;
                }
            }
            if ("heic".equals(imageType) || "heif".equals(imageType)
                    || shouldTranscodeUploadImage(uri, imageType)) {
                Uri transcodeUri = transcodeUploadImageToJpeg(uri);
                return transcodeUri != null ? transcodeUri : resultUri;
            }
            // Reached only for JPEG or PNG whose provider reports no MIME type or octet-stream.
            // The copy gets a .png or .jpg name, so the type can be read from the file name.
            if (isUploadMimeInvalid(uri) && ("jpeg".equals(imageType) || "png".equals(imageType))) {
                Uri copiedUri = copyUploadImageWithType(uri, imageType);
                if (copiedUri != null) {
                    return copiedUri;
                }
            }
            return resultUri;
        } catch (Throwable t) {
            t.printStackTrace();
            return uri;
        }
    }

    /**
     * Copies in 128 KB chunks. An empty target file counts as failure and returns null, so the
     * caller keeps the source Uri.
     */
    private Uri copyUploadImageWithType(Uri sourceUri, String imageType) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            ContentResolver resolver = getContentResolver();
            File targetFile = createUploadCacheFile("png".equals(imageType) ? ".png" : ".jpg");
            inputStream = resolver.openInputStream(sourceUri);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[128 * 1024];
            int length;
            while (inputStream != null && (length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            if (targetFile.length() <= 0) {
                return null;
            }
            return BaseActivity.getUriForFile(targetFile);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            closeUploadStream(inputStream);
            closeUploadStream(outputStream);
        }
    }

    /**
     * Decodes the source, writes it as JPEG at quality 95 into the cache directory, and returns
     * null if compression fails or the file is empty. The bitmap is recycled in every case.
     */
    private Uri transcodeUploadImageToJpeg(Uri sourceUri) {
        Bitmap bitmap = null;
        OutputStream outputStream = null;
        try {
            bitmap = decodeUploadImageBitmap(sourceUri);
            if (bitmap == null) {
                return null;
            }
            File targetFile = createUploadCacheFile(".jpg");
            outputStream = new FileOutputStream(targetFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            outputStream.flush();
            if (!compressed || targetFile.length() <= 0) {
                return null;
            }
            return BaseActivity.getUriForFile(targetFile);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            closeUploadStream(outputStream);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private Bitmap decodeUploadImageBitmap(Uri sourceUri) throws IOException {
        // From API 28 on, ImageDecoder decodes with the sample size from getUploadImageSampleSize
        // and a software allocator. Older versions decode at full size with BitmapFactory.
        if (Build.VERSION.SDK_INT >= 28) {
            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), sourceUri);
            return ImageDecoder.decodeBitmap(source, (decoder, info, decodeSource) -> {
                Size size = info.getSize();
                decoder.setTargetSampleSize(getUploadImageSampleSize(size.getWidth(), size.getHeight()));
                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
            });
        }
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(sourceUri);
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            closeUploadStream(inputStream);
        }
    }

    /**
     * Files are named "<millis>_<random>" plus the extension, inside the product photo cache
     * directory, which is created on demand.
     */
    private File createUploadCacheFile(String extension) {
        File dir = new File(FileUtil.getProductPhotoCachePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + "_" + Math.abs(new Random().nextInt()) + extension);
    }

    /**
     * Accepts either stream type or null. Close errors are only logged.
     */
    private void closeUploadStream(Object stream) {
        try {
            if (stream instanceof InputStream) {
                ((InputStream) stream).close();
            } else if (stream instanceof OutputStream) {
                ((OutputStream) stream).close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles the sample size until both sides fit within 3000 px. 7000x4000 gives 2 (3500 is
     * still too wide) and then 4 (1750x1000).
     */
    private int getUploadImageSampleSize(int width, int height) {
        int sampleSize = 1;
        while (width / sampleSize > 3000 || height / sampleSize > 3000) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private boolean shouldTranscodeUploadImage(Uri sourceUri, String imageType) {
        String mimeType = getUploadImageMimeType(sourceUri);
        if (TextUtils.isEmpty(mimeType) || "application/octet-stream".equalsIgnoreCase(mimeType)) {
            return TextUtils.isEmpty(imageType);
        }
        String lowerCaseMimeType = mimeType.toLowerCase(Locale.CHINA);
        return lowerCaseMimeType.startsWith("image/")
                && !"jpeg".equals(imageType)
                && !"png".equals(imageType);
    }

    private boolean isUploadMimeInvalid(Uri sourceUri) {
        String mimeType = getUploadImageMimeType(sourceUri);
        return TextUtils.isEmpty(mimeType) || "application/octet-stream".equalsIgnoreCase(mimeType);
    }

    /**
     * The type is taken from the MIME type first, then from the file or Uri path name, then from
     * the first bytes of the content.
     */
    private String getUploadImageType(Uri sourceUri, File file) {
        String imageType = getUploadImageTypeByText(getUploadImageMimeType(sourceUri));
        if (!TextUtils.isEmpty(imageType)) {
            return imageType;
        }
        imageType = getUploadImageTypeByText(file != null ? file.getName() : sourceUri.getPath());
        if (!TextUtils.isEmpty(imageType)) {
            return imageType;
        }
        return getUploadImageTypeByHeader(sourceUri);
    }

    /**
     * Any error from getType becomes an empty string, which the later checks treat as an unknown
     * type.
     */
    private String getUploadImageMimeType(Uri sourceUri) {
        try {
            return getContentResolver().getType(sourceUri);
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Matches by substring in this order, so "image/jpeg" and "IMG_1.JPG" both give "jpeg". Text
     * containing none of the listed words gives "".
     */
    private String getUploadImageTypeByText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String lowerCaseValue = value.toLowerCase(Locale.CHINA);
        if (lowerCaseValue.contains("jpeg") || lowerCaseValue.contains("jpg")) {
            return "jpeg";
        }
        if (lowerCaseValue.contains("png")) {
            return "png";
        }
        if (lowerCaseValue.contains("heic")) {
            return "heic";
        }
        if (lowerCaseValue.contains("heif")) {
            return "heif";
        }
        return "";
    }

    /**
     * Reads up to 32 bytes. It compares fixed leading bytes for "jpeg" and "png"; otherwise, when
     * bytes 4 to 7 spell "ftyp", the brand from byte 8 decides between "heic" and "heif". Any
     * failure or no match gives "".
     */
    private String getUploadImageTypeByHeader(Uri sourceUri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(sourceUri);
            byte[] bytes = new byte[32];
            int length = inputStream.read(bytes);
            if (length >= 3
                    && (bytes[0] & 0xFF) == 0xFF
                    && (bytes[1] & 0xFF) == 0xD8
                    && (bytes[2] & 0xFF) == 0xFF) {
                return "jpeg";
            }
            if (length >= 8
                    && (bytes[0] & 0xFF) == 0x89
                    && bytes[1] == 0x50
                    && bytes[2] == 0x4E
                    && bytes[3] == 0x47) {
                return "png";
            }
            if (length >= 12
                    && bytes[4] == 'f'
                    && bytes[5] == 't'
                    && bytes[6] == 'y'
                    && bytes[7] == 'p') {
                // Up to 8 brand bytes are read, fewer if the stream returned less.
                String brand = new String(bytes, 8, Math.min(8, length - 8)).toLowerCase(Locale.CHINA);
                if (brand.contains("heic")) {
                    return "heic";
                }
                if (brand.contains("heif") || brand.contains("mif1") || brand.contains("msf1")) {
                    return "heif";
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeUploadStream(inputStream);
        }
        return "";
    }

    /**
     * 需要记录经纬度时请求定位
     */
    public void getLocation() {
        // Location is requested only when quick sale, the household app or delivery is on, and
        // only if both location permissions are already granted; nothing here asks for them.
        if (UserLoginInfo.getInstances().getIsOpenQuickSale() || BusiUtil.isHouseholdApp() || UserLoginInfo.getInstances().getIsOpenDelivery()) {
            if (null == locationManager) locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE); //获取位置管理服务
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                try {
                    // Updates from both GPS and network every 120000 ms (60 * 1000 * 2) or every
                    // 10 m, delivered to the inherited locationListener. Failures are ignored.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000*2, 10, locationListener);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000*2, 10, locationListener);
                }catch (Exception e){

                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops the camera while the activity is not visible; onResume restarts it when camera
        // mode is showing.
        if (embeddedScanView != null) {
            scanIsStop = true;
            hwScanIsStart = false;
            embeddedScanView.stop();
        }
    }


    //图片角度矫正，内存不足时加大采样率重试
    private Uri rotateAndCompressImage(File file, int degree) {
        // Tries sample sizes 1, 2, 4, 8 and 16. Only OutOfMemoryError moves on to the next size;
        // other errors end the loop, and a failed decode returns null at once.
        Bitmap bitmap   =    null;
        Bitmap rotateBitmap = null;
        OutputStream out = null;
        for(int blockSize = 1;blockSize<=16;blockSize*=2){
            try{
                BitmapFactory.Options options   =    new BitmapFactory.Options();
                options.inSampleSize = blockSize;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap  =   BitmapFactory.decodeFile(file.getPath(),options);
                if (bitmap == null) {
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // createBitmap with the rotation matrix produces the rotated copy, and filtering
                // smooths it.
                rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
                String path = System.currentTimeMillis()+"._jpg";
                File picture = new File(FileUtil.getProductPhotoCachePath(),path);
                out  =   new FileOutputStream(picture);
                // Written at quality 100 into the product photo cache directory. The result counts
                // only if compression succeeded and the file is not empty.
                boolean success = rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                if (success && picture.length() > 0) {
                    return BaseActivity.getUriForFile(picture);
                }else{
                    return null;
                }
            }catch (OutOfMemoryError oomError){
                oomError.printStackTrace();
            }catch (Throwable t){
                t.printStackTrace();
                break;
            }finally {
                try{
                    if (out != null){
                        out.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //回收旋转后的bitmap
                if(rotateBitmap != null && rotateBitmap != bitmap){
                    // createBitmap can return its source bitmap unchanged, so the rotated bitmap
                    // is recycled here only when it is a different object.
                    rotateBitmap.recycle();;
                }
                //回收加载的bitmap
                if(bitmap != null){
                    bitmap.recycle();
                }
            }
        }
        return null;

    }


    /**
     * Whether the expanded AI area is showing. openAIView and closeAIView maintain it.
     */
    private boolean isShowMainAI = false ;

    /**
     * Restores the collapsed AI entry after a touch ends.
     */
    public void showAI(){
        findViewById(R.id.iv_ai_slide).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_ai_area).setVisibility(View.GONE);
        findViewById(R.id.ll_all_ai_area).setVisibility(View.VISIBLE);
    }


    public void closeAddWX() {
        findViewById(R.id.ll_kf).setVisibility(View.GONE);
    }

    public void showAddWX() {
        findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
    }

    /**
     * Expands the AI area and hides the slide handle. Like closeAIView, it does something only
     * when mainPageIsShowChatGPTFunction is set.
     */
    public void openAIView(){
        if(BaseActivity.mainPageIsShowChatGPTFunction){
            findViewById(R.id.rl_ai_area).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_ai_slide).setVisibility(View.GONE);
            isShowMainAI = true ;
        }
    }

    public void closeAIView(){
        if(BaseActivity.mainPageIsShowChatGPTFunction){
            findViewById(R.id.rl_ai_area).setVisibility(View.GONE);
            findViewById(R.id.iv_ai_slide).setVisibility(View.VISIBLE);
            isShowMainAI = false  ;
        }
    }

    /**
     * If AI chat is enabled and not expired, the dialog opens. When it is expired, product type 3
     * offers customer service and other types open the app market page. Without AI chat, the
     * remaining AIBillCount is fetched and a positive value opens the dialog; errors and missing
     * data do nothing.
     */
    private void beforeOpenAIDialog() {
        if (UserLoginInfo.getInstances().getIsOpenAIChat()) {
            if (UserLoginInfo.getInstances().getIsOpenAIChatExpire()) {
                if (3 == BusiUtil.getProductType()) {
                    confirm("友情提醒", "使用次数已用完，请联系客服", "联系客服", "取消",
                            (DialogInterface.OnClickListener) (dialog, which) -> {
                                PageUtils.toOnlineAsk();
                            }, (DialogInterface.OnClickListener) (dialog, which) -> {
                            });
                } else {
                    webView.loadUrl(String.format(Locale.CHINA, "javascript:toPushPage('%s','%s')", H5Path.Appmarket_AppDetail, "{\"TemplateType\": \"23\"}"));
                }
            } else {
                showAIDialog();
            }
        } else {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                jsonObject.put("ConfigCode", "AIBillCount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response handler applies the same exhausted-count handling as the expired case
            // above.
            AsyncRequestUtil.getInstance().request( response -> {
                        if (response.has("Data") && StringUtil.isStringNotEmpty(response.getString("Data"))) {
                            org.json.JSONObject responseObj = response.getJSONObject("Data");
                            if (responseObj.has("ConfigValue") && StringUtil.isStringNotEmpty(responseObj.getString("ConfigValue"))) {
                                if (StringUtil.strToInteger(responseObj.getString("ConfigValue")) > 0) {
                                    showAIDialog();
                                } else {
                                    if (3 == BusiUtil.getProductType()) {
                                        confirm("友情提醒", "使用次数已用完，请联系客服", "联系客服", "取消",
                                                (DialogInterface.OnClickListener) (dialog, which) -> {
                                                    PageUtils.toOnlineAsk();
                                                }, (DialogInterface.OnClickListener) (dialog, which) -> {
                                                });
                                    } else {
                                        webView.loadUrl(String.format(Locale.CHINA, "javascript:toPushPage('%s','%s')", H5Path.Appmarket_AppDetail, "{\"TemplateType\": \"23\"}"));
                                    }
                                }
                            }
                        }
                    },
                    (error) -> {

                    }, jsonObject, "User/SystemConfig/QueryRecordByonfigCode");
        }
    }

    private void showAIDialog() {
        int pageType = getPageType();
        JSONObject requestParamJo = new JSONObject();
        requestParamJo.put("TabIndex", 2);
        if (pageType != 0) {
            requestParamJo.put("PageType", pageType);
        }
        // 去除url中的http和https
        String path = nowH5Path.replaceAll("http://", "").replaceAll("https://", "");
        // 去除url中?之后的参数
        path = path.indexOf("?") > 0 ? path.substring(0, path.indexOf("?")) : path;
        requestParamJo.put("PagePath", path);
        initDialogView(String.format(Locale.CHINA, "javascript:toPageParamByPath('%s?Version=%d','%s','%s')", H5Path.ChatGPT_Index, new Random().nextInt(), H5Path.ChatGPT_Index, requestParamJo.toString()));
    }

    /**
     * Substring tests on nowH5Path; the first match wins, and 0 means no PageType is sent.
     */
    private int getPageType() {
        int pageType = 0;
        if (nowH5Path.indexOf("/basic/product/add") > -1 || nowH5Path.indexOf("/basic/product/list") > -1) {
            pageType = 2;  //商品
        } else if (nowH5Path.indexOf("/bill/saleorder/add") > -1 || nowH5Path.indexOf("/bill/saleorder/list") > -1) {
            pageType = 4;  //销售订单
        } else if (nowH5Path.indexOf("/bill/sale/add") > -1 || nowH5Path.indexOf("/bill/sale/list") > -1) {
            pageType = 5;  //销售开单
        } else if (nowH5Path.indexOf("/bill/buy/list") > -1) {
            pageType = 6;  //采购入库
        } else if (nowH5Path.indexOf("/bill/buyorder/list") > -1) {
            pageType = 7;  //采购订单
        }
        return pageType;
    }

    /**
     * The dialog cannot be closed by back or outside taps; only btn_stop closes it, through
     * stopRFID. tvSNCount is bound here for postResult.
     */
    public void showDialog() {
        View view = this.getLayoutInflater().inflate(R.layout.rfid_scan, null);
        dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);  //不可点击外部或者点击后退按钮关闭对话框
        tvSNCount = view.findViewById(R.id.tv_sncount);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_round);
        loadAnimation.setInterpolator(new LinearInterpolator());//线性旋转
        view.findViewById(R.id.iv_scaning).startAnimation(loadAnimation);
        Button btnStop = view.findViewById(R.id.btn_stop);
        btnStop.setOnClickListener((v) -> {
            stopRFID();
        });
        dialog.show();
    }

    /**
     * text[1] is taken as the serial number, and the map and list are changed on the UI thread
     * only. A new serial beeps, is added to _dataList and updates the count; a repeat only
     * increments its count.
     */
    @Override
    public void postResult(String[] text) {
        if (text != null) {
            final String sn = text[1];
            H5WebActivity.this.runOnUiThread(() -> {
                Integer count = _realDataMap.get(sn);
                if (count  == null) {
                    _realDataMap.put(sn, 1);
                    playSound();
                    try {
                        _dataList.put(new org.json.JSONObject().put("SerialNo", sn));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tvSNCount.setText("已识别到" + _realDataMap.size() + "个序列号");
                } else {
                    count = count + 1;
                    _realDataMap.put(sn, count);
                }
            });
        }
    }

    /**
     * Beeps at most once per 500 ms, so a burst of new tags produces a single sound.
     */
    private void playSound() {
        long txtime = System.currentTimeMillis();
        if ((txtime - oldTime) > 500) {
            JoyinWiseApplication.getInstance().playSound();
            oldTime = txtime;
        }
    }

    /**
     * Stops posting and inventory, closes the dialog, and sends the collected list as JSON only
     * when it is non-empty. The list is kept until the next start clears it.
     */
    public void stopRFID() {
        GetRFIDThread.getInstance().setIfPostMsg(false);
        JoyinWiseApplication.getInstance().getUhfMangerImpl().stopInventory();
        _readState = -1;
        if (null != dialog) {
            dialog.dismiss();
        }
        if (_dataList.length() > 0) {
            webView.loadUrl("javascript:onContinuousScanSuccessForRFIDAddInvTak('" + _dataList.toString() + "')");
        }
    }

    public void showTitle() {
        mH5tvTitle.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        mH5tvTitle.setVisibility(View.GONE);
    }

    /**
     * Both check scanIsStop, so repeated calls from the page do not start or stop the view twice.
     */
    public void startCamera() {
        if (scanIsStop) {
            scanIsStop = false;
            hwScanIsStart = true;
            if(embeddedScanView != null) {
                embeddedScanView.start();
            }
        }
    }

    public void stopCamera() {
        if (!scanIsStop) {
            scanIsStop = true;
            hwScanIsStart = false;
            if(embeddedScanView != null) {
                embeddedScanView.stop();
            }
        }
    }

    /**
     * The line moves from 11% to 89% of the parent's height over 4.5 s and back again, repeating
     * until it is cleared.
     */
    private void startScanLineAnimation() {
        scanLine.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.11f,
                Animation.RELATIVE_TO_PARENT, 0.89f);
        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        scanLine.setVisibility(View.VISIBLE);
        scanLine.startAnimation(animation);
    }

    private void stopScanLineAnimation() {
        scanLine.clearAnimation();
        scanLine.setVisibility(View.GONE);
    }

    /**
     * Titles and the callback name are replaced only by non-empty values, so earlier ones persist
     * between calls. The parameters shadow the fields, which is why the assignments use this.
     */
    private void setShowScan(final String hint, final String callBackFunStr, final String outScanTitle, final String phoneScanTitle, final String isInv) {
        if (StringUtil.isStringNotEmpty(outScanTitle)){
            this.outScanTitle = outScanTitle;
        }
        if (StringUtil.isStringNotEmpty(phoneScanTitle)){
            this.phoneScanTitle = phoneScanTitle;
        }

        runOnUiThread(()-> {
            String hintInfo = hint;
            // The default hint mentions serial numbers only when SN is on and IO is off.
            if (StringUtil.isStringEmpty(hintInfo)) {
                if (UserLoginInfo.getInstances().getIsOpenSN() && !UserLoginInfo.getInstances().getIsOpenIO()) {
                    hintInfo = "扫描或输入条码/编号/序列号";
                } else {
                    hintInfo = "扫描或输入条码/编号";
                }
            }
            etInputkey.setHint(hintInfo);
            if (StringUtil.isStringNotEmpty(callBackFunStr)) {
                this.callBackFunStr = callBackFunStr;
            }
            rlScanArea.setVisibility(View.VISIBLE);
            // Restores the last mode for this contact, defaulting to 1 (camera), and then shows
            // the scan area.
            setScanMode(BusiUtil.getSharedPreferencesValue(H5WebActivity.this, UserLoginInfo.getInstances().getContactId().toLowerCase() + "_LastScanType", 1));
            showScan();
        });

    }

    /**
     * Below Android M the focus is set after 2500 ms, otherwise after 500 ms. The soft keyboard is
     * then hidden, so the field takes input without covering the page; hiding fails silently when
     * nothing has focus.
     */
    public void setScanInputFocus() {
        LogUtil.d(TAG, "执行：setScanInputFocus");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timeHandler.postDelayed(() ->
                    runOnUiThread(
                            () -> {
                                etInputkey.requestFocus();         //扫码输入框获取焦点
                                try {
                                    //关闭输入法
                                    InputMethodManager inputMethodManager = (InputMethodManager) H5WebActivity.this
                                            .getSystemService(INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                } catch (Exception e) {
                                }
                            }

                    ), 2500);
        } else {
            timeHandler.postDelayed(() -> runOnUiThread(() -> {
                etInputkey.requestFocus();         //扫码输入框获取焦点
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) H5WebActivity.this
                            .getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
            }), 500);
        }

    }



}
