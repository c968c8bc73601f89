/*
 * Runs a barcode scan screen that takes a code either from camera preview frames or from a
 * hardware PDA scanner that types into a text field, then looks the code up and acts on the
 * answer. In camera mode, CameraPreview frames go through onPreviewFrame into MultiCodeAnalyzer,
 * whose callbacks reach onFrameResult and handleCandidates. A single readable code is confirmed
 * through ScanDuplicateFilter and handed to handleDecode, which posts it to ScanActivityHandler;
 * several codes open a pick-one overlay instead. In PDA mode, the text watcher sends the code to
 * searchBarcode or queryScanResult, and the response returns through handle to handleProductResult
 * or handleSearchResult. scanCounter numbers scan sessions so late analyzer results from an older
 * session are dropped, and a per-account preference remembers whether PDA mode was last used.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.ml.scan.HmsScan;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.security.MD5;
import com.welsavel.qsm.app.core.views.BusiContinueScanProductDialog;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ScanEvent;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends BaseActivity {

    /**
     * Log tag; handleDecode logs each confirmed camera value under it.
     */
    private static final String TAG = ScanActivity.class.getSimpleName();

    /**
     * Prefix of the preference key; the account's sob id is appended, and a stored "1" makes init
     * open in PDA mode while "0" reopens the camera.
     */
    public static String Is_Open_PDA_Scan = "IsOpenPdaScan";

    /**
     * Static, so the value is shared by every instance of this screen; init resets it to false and
     * sets it to true only for the IsMainActicity launch, where PDA input goes to queryScanResult
     * instead of searchBarcode.
     */
    public static boolean isOverallSearch = false;
    /**
     * Index into the ProductList array used by handleProductResult when the product answer carries
     * IsSn true; 0 picks the first entry.
     */
    public static int CurPosition = 0;
    /**
     * Holds the raw PDA text of the query in flight. A non-empty value sends handleProductResult
     * down the PDA branches and stops handle from writing "0" to the PDA preference; handleDecode
     * and several result paths clear it.
     */
    public static String pdaBarcode = "";
    public String className = "";
    public String scanResult = "";
    public String barCode = "";
    /**
     * Null until a decode, a PDA-mode restore or a rejected product creates one; those rejection
     * paths replace it with a new instance, and onDestroy drops it.
     */
    protected ScanActivityHandler scanHandler;
    /**
     * Created on the main thread, so the delayed focus requests in setScanInputFocus run on the UI
     * looper.
     */
    Handler uiHandler = new Handler();
    SaleAndStorageBusiness saleBusiness = null;
    Button lightButton = null;
    private MultiCodeAnalyzer frameDecoder;
    private CameraPreview cameraManager;
    private LinearLayout pictureLayout;
    private LinearLayout pdaLayout;
    private TextView pdaTabText;
    private TextView pictureTabText;
    private EditText pdaInput = null;
    private BusiContinueScanProductDialog continueScanDialog = null;
    
    
    /**
     * Chosen in onResume from the launching intent's action, and read by the back-key handling.
     */
    private ScanMode scanMode;
    /**
     * Session number for camera scanning. resetScanSession, stopScanning and a camera restart
     * increment it, and onFrameResult drops any result whose frame was offered under an older
     * number.
     */
    private long scanCounter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Computed once in initHWScan and passed to ViewfinderView so the drawn frame matches the
     * layout margins.
     */
    private Rect framingRect;
    private TextView tipPdaText;
    
    /**
     * Toggled by the light button; applyTorchState pushes it to the camera when one exists.
     */
    boolean torchOn = false;
    private String scanInputMode = "0"; // 0：图片;1:pda
    private TextView statusText;
    private JSONObject productInfo;;// 查询条码返回的结果
    private ViewfinderView viewfinderView;
    private String notFoundMessage = "";
    private MultiCodeSelectView candidateView;
    private TextView backText;
    /**
     * True while the multi-code overlay is up. compareAndSet in handleCandidates lets only one
     * caller open the overlay, and decode, frame requests and processScanResults all stand down
     * while it is set.
     */
    private final AtomicBoolean candidatesShowing = new AtomicBoolean(false);
    /**
     * Tracks which preview bitmap owns the current multi-code round; processScanResults registers
     * it with setOwner and handleCandidates checks isOwner before building candidates.
     */
    private final ResultHolder candidateTracker = new ResultHolder();
    /**
     * Gives scheduleDecode its delay per value and, through takeConfirmed, hands
     * decodeCurrentFrame a value only once it is confirmed; reset clears it whenever a scheduled
     * decode is cancelled.
     */
    private final ScanDuplicateFilter delayPolicy = new ScanDuplicateFilter();
    /**
     * Limits the beep in processScanResults; shouldAccept receives the count of valid codes and
     * the elapsed-realtime clock.
     */
    private final EventThrottle soundThrottle = new EventThrottle();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so removeCallbacks in scheduleDecode and cancelScheduledDecode
     * can find and drop the pending decode.
     */
    private final Runnable scheduledDecodeTask = this::decodeCurrentFrame;
    /**
     * Wall-clock time of the last accepted decode or overlay close; decodeCurrentFrame and
     * processScanResults ignore values within 1000 ms of it.
     */
    private long lastDecodeTime;
    /**
     * Session number captured when a frame was accepted by the analyzer; -1 means no frame has
     * been offered yet.
     */
    private long lastDecodedScanId = -1;
    protected void applyTorchState() {
        if (cameraManager != null) {
            cameraManager.setTorch(torchOn);
        }
    }

    /**
     * When offerFrame returns true the frame is tagged with the current session and no new frame
     * is asked for until its result arrives; otherwise the next frame is requested at once so the
     * preview keeps feeding the analyzer.
     */
    private void onPreviewFrame(byte[] nv21, int width, int height, int rotation) {
        if (frameDecoder != null && frameDecoder.offerFrame(nv21, width, height, rotation)) {
            lastDecodedScanId = scanCounter;
            return;
        }
        if (cameraManager != null) {
            cameraManager.requestFrame();
        }
    }

    /**
     * Example: a frame offered while scanCounter was 5 records 5; if the user cancels the overlay
     * first, scanCounter becomes 6, so the result is discarded and a fresh frame is requested
     * instead of acting on a stale image.
     */
    private void onFrameResult(HmsScan[] results, Bitmap preview, int rotation, boolean isSupplementScan) {
        if (lastDecodedScanId != scanCounter) {
            if (cameraManager != null) {
                cameraManager.requestFrame();
            }
            return;
        }
        // A supplement result belongs to a multi-code round, so any single-code decode already
        // waiting is dropped before the results are handled.
        if (isSupplementScan) {
            cancelScheduledDecode();
        }
        processScanResults(results, preview, rotation, isSupplementScan);
        // Runs the decode check right after a normal frame so a value that ScanDuplicateFilter has
        // just confirmed is used without waiting for the posted task.
        if (!isSupplementScan) {
            decodeCurrentFrame();
        }
        // The next frame is requested only while no overlay is shown and the tracker has no round
        // pending; otherwise the camera stays idle until the overlay closes.
        if (cameraManager != null && !candidatesShowing.get() && !candidateTracker.isPending()) {
            cameraManager.requestFrame();
        }
    }

    /**
     * Removing the old callback first keeps at most one decode task queued, so each new frame
     * carrying a value restarts the wait with the delay that checkDelay returns for it.
     */
    private void scheduleDecode(String decodeValue) {
        long delay = delayPolicy.checkDelay(decodeValue, SystemClock.elapsedRealtime());
        mainHandler.removeCallbacks(scheduledDecodeTask);
        mainHandler.postDelayed(scheduledDecodeTask, delay);
    }

    /**
     * Runs either from the posted task or straight after a frame. It gives up and clears the
     * schedule when the screen is closing, the mode is PDA, the overlay is up or the camera is not
     * ready; it only waits when the analyzer is busy.
     */
    private void decodeCurrentFrame() {
        if (isFinishing() || isDestroyed() || !"0".equals(scanInputMode) || candidatesShowing.get()) {
            cancelScheduledDecode();
            return;
        }
        if (cameraManager == null || !cameraManager.isReady()) {
            cancelScheduledDecode();
            return;
        }
        if (frameDecoder != null && frameDecoder.isBusy()) {
            return;
        }
        // A null return means the filter has not yet confirmed any value, so nothing is decoded
        // this time.
        String decodeValue = delayPolicy.takeConfirmed(SystemClock.elapsedRealtime());
        if (decodeValue == null) {
            return;
        }
        // Example: with lastDecodeTime at 10000 ms, a value at 10800 ms is ignored (800 ≤ 1000)
        // while one at 11001 ms goes through.
        long now = System.currentTimeMillis();
        if (now - lastDecodeTime <= 1000L) {
            return;
        }
        lastDecodeTime = now;
        // Starting a new session before handing the value on means results still coming from older
        // frames are dropped in onFrameResult.
        resetScanSession();
        LogUtil.d(TAG, "SCAN_RESULT=" + decodeValue);
        handleDecode(decodeValue);
    }

    /**
     * Clearing both the queued task and the filter state ensures an earlier value cannot be
     * confirmed later.
     */
    private void cancelScheduledDecode() {
        mainHandler.removeCallbacks(scheduledDecodeTask);
        delayPolicy.reset();
    }

    /**
     * Builds the viewfinder rectangle from fixed dp margins and falls back to a centred 240 dp
     * square when the margins leave too little room. Example at density 2 on a 1280×720 screen:
     * the margin box is 296 px tall, below 480, so the square becomes 400,120 to 880,600.
     */
    private Rect computeFramingRect() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int frameSize = (int) (240 * density);
        int sideMargin = (int) (24 * density);
        int topMargin = (int) (72 * density);
        int bottomReserved = (int) (140 * density);
        // Example at density 3 on 1080×2340: margins of 72, 216 and 420 px give 72,216 to
        // 1008,1920, which is large enough and is kept.
        Rect rect = new Rect(sideMargin, topMargin, screenWidth - sideMargin, screenHeight - bottomReserved);
        if (rect.width() < frameSize || rect.height() < frameSize) {
            rect.left = screenWidth / 2 - frameSize / 2;
            rect.right = screenWidth / 2 + frameSize / 2;
            rect.top = screenHeight / 2 - frameSize / 2;
            rect.bottom = screenHeight / 2 + frameSize / 2;
        }
        return rect;
    }

    /**
     * Tears down in order: pending decode and candidate round first, then the analyzer, then the
     * camera, and nulls both so the mode and frame callbacks that check for null do nothing
     * afterwards.
     */
    private void releaseScanner() {
        cancelScheduledDecode();
        candidateTracker.clear();
        if (frameDecoder != null) {
            frameDecoder.destroy();
            frameDecoder = null;
        }
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
        }
    }

    /**
     * Adds DefaultUnitId and DefaultUnitName to productInfo, which must already hold the product
     * answer; a JSONException from a malformed field goes to the caller.
     */
    private void fillDefaultUnit() throws JSONException {
        JSONArray UnitList = null;
        String defaultUnitId = null;
        String defaultUnitName = null;
        // An absent or blank UnitList is treated the same as an empty one.
        if (productInfo.has("UnitList") && StringUtil.isStringNotEmpty(productInfo.getString("UnitList"))) {
            UnitList = productInfo.getJSONArray("UnitList");
        }
        // With no unit list, a one-entry list is built from the product JSON itself through
        // UnitBean, so the loop below always has at least one unit.
        if (UnitList == null || UnitList.length() == 0) {
            UnitList = new JSONArray();
            UnitBean unitBean = UnitBean.objectFromData(productInfo.toString());
            UnitList.put(new JSONObject(unitBean.toJson()));
        }
        // When IsBarCode is missing or false, the product's own UnitId wins; only when it is empty
        // is the unit list consulted.
        if (!productInfo.has("IsBarCode") || !productInfo.getBoolean("IsBarCode")) {
            defaultUnitId = BusiUtil.getValue(productInfo, "UnitId");
            if (!StringUtil.isStringNotEmpty(defaultUnitId)) {
                // The loop overwrites both values on every pass, so the entry that remains is the
                // last one in the list.
                for (int i = 0; i < UnitList.length(); i++) {
                    JSONObject unitObj = UnitList.getJSONObject(i);
                    defaultUnitId = BusiUtil.getValue(unitObj, "UnitId");
                    defaultUnitName = BusiUtil.getValue(unitObj, "UnitName");
                }
            } else {
                defaultUnitName = BusiUtil.getValue(productInfo, "UnitName");
            }
        } else {
            // A barcode hit carries the unit the barcode belongs to under the cur-prefixed keys,
            // and those become the default.
            defaultUnitId = BusiUtil.getValue(productInfo, "curUnitId");
            defaultUnitName = BusiUtil.getValue(productInfo, "curUnitName");
        }
        productInfo.put("DefaultUnitId", defaultUnitId);
        productInfo.put("DefaultUnitName", defaultUnitName);
    }

    /**
     * Views hidden while the multi-code overlay is shown; every id must exist in activity_scan,
     * because hideManagedViews and restoreSavedVisibilities call methods on each looked-up view.
     */
    private static final int[] managedViewIds = {
            R.id.viewfinder_view, R.id.status_view, R.id.change_btn,
            R.id.btn_light, R.id.manual_input, R.id.overall_search_tips_icon
    };
    /**
     * Maps view id to its visibility from just before the overlay opened, so closing the overlay
     * puts back each view's earlier state, including ones that were already hidden.
     */
    private final SparseIntArray savedVisibilities = new SparseIntArray();

    /**
     * Clearing first means only the latest snapshot is kept, so a second call cannot mix states
     * from two openings.
     */
    private void hideManagedViews() {
        savedVisibilities.clear();
        for (int id : managedViewIds) {
            View v = findViewById(id);
            savedVisibilities.put(id, v.getVisibility());
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new session: bumps scanCounter so outstanding frames go stale, and clears the
     * scheduled decode, the candidate round and the analyzer state.
     */
    private void resetScanSession() {
        scanCounter++;
        cancelScheduledDecode();
        candidateTracker.clear();
        if (frameDecoder != null) {
            frameDecoder.reset();
        }
    }

    /**
     * Returns early when statusText is null, which is the case when onCreate returned before init,
     * yet onResume still calls this.
     */
    private void restoreHintText() {
        if (statusText == null) {
            return;
        }
        if (getIntent().hasExtra("ScanHint")) {
            statusText.setText(getIntent().getStringExtra("ScanHint"));
        } else if (IsOpenIO == 1 || BusiUtil.getProductType() == 3) {
            statusText.setText("请扫描商品 条形码/商品编号");
        } else {
            statusText.setText("请扫描商品 条形码/商品编号/序列号");
        }
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * A pick from the overlay whose text cleans to null is treated as a cancel. Otherwise the
     * overlay closes, views come back, the cooldown clock is set, scanning restarts and the chosen
     * value goes to handleDecode.
     */
    private void onCandidateSelected(final String decode) {
        if (BarcodeText.cleanText(decode) == null) {
            cancelCandidateSelection();
            return;
        }
        candidateView.clearSelection();
        candidateView.setVisibility(View.GONE);
        restoreSavedVisibilities();
        backText.setText("返回");
        // Setting lastDecodeTime here starts the 1000 ms cooldown, so the same code still in view
        // is not decoded again straight after the pick.
        lastDecodeTime = System.currentTimeMillis();
        candidatesShowing.set(false);
        restartScanning();
        handleDecode(decode);
    }

    /**
     * Same close-down as a pick without decoding: hides the overlay, restores the saved views and
     * label, starts the cooldown and resumes the camera.
     */
    private void cancelCandidateSelection() {
        candidateView.clearSelection();
        candidateView.setVisibility(View.GONE);
        restoreSavedVisibilities();
        backText.setText("返回");
        lastDecodeTime = System.currentTimeMillis();
        candidatesShowing.set(false);
        restartScanning();
    }

    /**
     * Applies the snapshot taken by hideManagedViews and then clears it, so a repeated restore
     * does nothing.
     */
    private void restoreSavedVisibilities() {
        for (int i = 0; i < savedVisibilities.size(); i++) {
            findViewById(savedVisibilities.keyAt(i)).setVisibility(savedVisibilities.valueAt(i));
        }
        savedVisibilities.clear();
    }

    /**
     * The camera is resumed only in camera mode; in PDA mode the session is still reset but the
     * preview stays stopped.
     */
    private void restartScanning() {
        resetScanSession();
        if (cameraManager != null && "0".equals(scanInputMode)) {
            cameraManager.resume();
        }
    }

    /**
     * Like resetScanSession but also ends the overlay's supplement round and stops the camera;
     * called from onPause, onStop and whenever PDA mode is entered.
     */
    protected void stopScanning() {
        scanCounter++;
        cancelScheduledDecode();
        candidateTracker.clear();
        if (frameDecoder != null) {
            frameDecoder.reset();
        }
        if (candidateView != null) {
            candidateView.finishSupplement();
        }
        if (cameraManager != null) {
            cameraManager.stop();
        }
    }

    /**
     * Exposes scanHandler, which may be null before any decode or after onDestroy.
     */
    public Handler getHandler() {
        return scanHandler;
    }

    /**
     * Receives lookup responses. It clears isSearching so the next query can start, and when no
     * PDA code is in flight marks the account as camera mode. A successful searchList answer goes
     * to handleSearchResult, a successful ACT_QueryMerchandiseByBarCode answer to
     * handleProductResult, and a failure shows its RP_Message in a dialog; a JSON error is only
     * logged.
     */
    @Override
    public void handle(Object object, MessageType action) {
        try {
            if (object instanceof BusinessData) {
                BusinessData businessData = (BusinessData) object;
                isSearching = false;
                if (StringUtil.isStringEmpty(pdaBarcode)) {
                    SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
                }
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_searchList.equals(businessData.getActionName())) {
                        handleSearchResult(businessData);
                    } else if ("ACT_QueryMerchandiseByBarCode".equals(businessData.getActionName())) {
                        handleProductResult(businessData);
                    }
                } else {
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records camera mode in the per-account preference, ends any earlier PDA query's mark and
     * posts the result to scanHandler. Sending through a handler makes it the message target, so a
     * message obtained while scanHandler was null still reaches the handler created here.
     */
    public void handleDecode(String resultString) {
        pdaBarcode = "";
        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
        this.scanResult = resultString;
        // The reply intent copies the launching intent's action and carries the code under
        // SCAN_RESULT, the same key the PDA return path uses.
        Intent intent = new Intent(getIntent().getAction());
        intent.putExtra("SCAN_RESULT", resultString);
        Message message = Message.obtain(scanHandler, R.id.return_scan_result);
        message.obj = intent;
        if (scanHandler == null) {
            scanHandler = new ScanActivityHandler(ScanActivity.this);
        }
        scanHandler.sendMessageDelayed(message, 0L);
    }

    /**
     * Runs from both onStart and onResume, and from showCameraMode; it does nothing in PDA mode,
     * while finishing, or when onCreate returned before the camera was built.
     */
    protected void startCameraScanning() {
        if (cameraManager != null && "0".equals(scanInputMode) && !isFinishing()) {
            // A camera that is not ready is being restarted, so the session number moves on and
            // results from before the stop are dropped.
            if (!cameraManager.isReady()) {
                scanCounter++;
            }
            cameraManager.start();
            // If the overlay was open when the screen left the foreground, the preview stays
            // paused behind it instead of scanning again.
            if (candidatesShowing.get()) {
                cameraManager.pause();
            } else {
                cameraManager.resume();
            }
        }
    }

    /**
     * Dispatches results by request and result code. The first matching branch wins, so request 29
     * with a nounit extra only reshows the dialog, and any result code 221 is passed back to this
     * screen's caller before the request codes 23, 29 and 24 are checked.
     */
    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent intent
    ) {
        if (requestCode == 29 && resultCode == 1 && intent.hasExtra("nounit")) {// 单位
            continueScanDialog.show();
        } else if (requestCode == 12 && resultCode == 21) {
            scanInputMode = "1";
        }
        else if (resultCode == 221) {
            setResult(221, intent);
            finish();
        }
        //序列号增加，Id = 23
        else if (requestCode == 23) {
            if (intent != null && intent.hasExtra("SNList")) {
                String snListString = intent.getStringExtra("SNList");
                JSONArray SNListJSONArray = null;
                if (StringUtil.isStringNotEmpty(snListString)) {
                    try {
                        SNListJSONArray = new JSONArray(snListString);
                        productInfo.put("SNList", SNListJSONArray);//前面被置空了
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Example: a returned list of three serials sets the dialog count to "3"; an empty
                // or unreadable list leaves the count unchanged.
                if (SNListJSONArray != null && SNListJSONArray.length() != 0) {
                    continueScanDialog.setCount(SNListJSONArray.length() + "");
                }

            }
        }


        //多个包装单位，点计量单位选明细
        else if (requestCode == 29 && resultCode == 1) {
            String UnitId = "";
            String UnitName = "";
            String IsDecimal = "";
            String BuyPrice = "";
            String IsMainUnit = "";
            String UnitRatio = "";
            String mainUnitName = "";
            String NearPrice = "";
            if (intent.hasExtra("UnitId")) {
                UnitId = intent.getStringExtra("UnitId");
            }
            if (intent.hasExtra("UnitName")) {
                UnitName = intent.getStringExtra("UnitName");
            }
            if (intent.hasExtra("IsDecimal")) {
                IsDecimal = intent.getStringExtra("IsDecimal");
            }
            if (intent.hasExtra("BuyPrice")) {
                BuyPrice = intent.getStringExtra("BuyPrice");
            }
            if (intent.hasExtra("IsMainUnit")) {
                IsMainUnit = intent.getStringExtra("IsMainUnit");
            }
            if (intent.hasExtra("mainUnitName")) {
                mainUnitName = intent.getStringExtra("mainUnitName");
            }
            // NearPrice falls back to BuyPrice when the page returned no NearPrice, and that value
            // becomes the dialog price.
            NearPrice = BuyPrice;
            if (intent.hasExtra("NearPrice")) {
                NearPrice = intent.getStringExtra("NearPrice");
            }
            // A main unit always has ratio "1"; for any other unit the ratio is read from the
            // result.
            if (!"1".equals(IsMainUnit)) {
                UnitRatio = intent.getStringExtra("UnitRatio");
            } else {
                UnitRatio = "1";
            }
            continueScanDialog.show();
            continueScanDialog.setSelectUnit(UnitId, IsMainUnit, IsDecimal, UnitRatio,
                    UnitName, mainUnitName);


            continueScanDialog.setPrice(NearPrice);

            try {
                // A packaging unit is stored under the cur-prefixed keys while the base UnitName
                // and UnitRatio stay as they were; choosing the main unit overwrites the base
                // fields instead. Both branches update UnitId, ProductUnit, IsDecimal and IsMain.
                if (!"1".equals(IsMainUnit)) {// 修改 包装单位信息
                    this.productInfo.put("curUnitName", UnitName);
                    this.productInfo.put("curUnitId", UnitId);
                    this.productInfo.put("ProductUnit", UnitId);

                    this.productInfo.put("IsDecimal", IsDecimal);
                    this.productInfo.put("curUnitRatio", UnitRatio);
                    this.productInfo.put("IsMain", IsMainUnit);

                    this.productInfo.put("UnitId", UnitId);
                } else {
                    this.productInfo.put("UnitName", UnitName);
                    this.productInfo.put("UnitId", UnitId);
                    this.productInfo.put("ProductUnit", UnitId);

                    this.productInfo.put("IsDecimal", IsDecimal);
                    this.productInfo.put("UnitRatio", UnitRatio);
                    this.productInfo.put("IsMain", IsMainUnit);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //序列号选择（编辑删除），Id = 24
        else if (requestCode == 24) {
            if (intent != null && intent.hasExtra("SNList")) {
                String snListString = intent.getStringExtra("SNList");
                JSONArray SNListJSONArray = new JSONArray();
                if (StringUtil.isStringNotEmpty(snListString)) {
                    try {
                        JSONArray gotSNListJSONArray = new JSONArray(snListString);
                        // The SN button empties SNList before opening the page, so this merge
                        // normally starts from an empty list.
                        if (this.productInfo.has("SNList")) {
                            SNListJSONArray = (JSONArray) this.productInfo.get("SNList");
                        }
                        // k counts how far the inner scan got; it reaches the list length only
                        // when no SerialNo matched. Example: existing A, B and returned B, C: B
                        // breaks at k 1, C reaches k 2 and is appended, giving A, B, C and a count
                        // of "3".
                        for (int h = 0; h < gotSNListJSONArray.length(); h++) {
                            int k = 0;
                            for (int g = 0; g < SNListJSONArray.length(); g++) {
                                if (gotSNListJSONArray.getJSONObject(h).getString("SerialNo")
                                        .equals(SNListJSONArray.getJSONObject(g).getString("SerialNo"))) {
                                    break;
                                }
                                k++;
                            }
                            if (k == SNListJSONArray.length()) {
                                SNListJSONArray.put(gotSNListJSONArray.get(h));
                            }
                        }
                        productInfo.put("SNList", SNListJSONArray);//前面被置空了
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (SNListJSONArray != null && SNListJSONArray.length() != 0) {
                    continueScanDialog.setCount(SNListJSONArray.length() + "");
                }
            }
        }
    }

    /**
     * Keeps the screen on during scanning. Without camera permission on API 23+ it asks for it and
     * returns, so initHWScan and init never run in this launch and the camera, analyzer and click
     * listeners stay unset.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        candidateView = findViewById(R.id.multi_code_select_view);
        backText = findViewById(R.id.back_text);
        if (Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
                    @Override
                    public void onGranted(String[] permission) {
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                    }

                    @Override
                    public void onAskAgain(List<String> grantedPermission) {
                    }
                }, 7);
                // The flag is what onKeyDown reads; the listener callbacks above are empty, so
                // granting permission does not rebuild the camera in this instance.
                cameraPermissionDenied = true;
                return;
            }
        }
        initHWScan();
        try {
            // On PDA hardware the main thread waits 500 ms before init runs; an interrupt during
            // the wait is rethrown unchecked.
            if (AndroidUtil.isPda()) {
                Thread.sleep(500);//延时500毫秒；
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        /**
         * 初始化操作
         */
        init();
    }

    /**
     * Builds the viewfinder frame, then the analyzer with its two result callbacks, then the
     * camera, whose frames feed onPreviewFrame and whose start failure shows a toast asking the
     * user to exit and retry.
     */
    private void initHWScan() {
        framingRect = computeFramingRect();
        viewfinderView.setFramingRect(framingRect);
        frameDecoder = new MultiCodeAnalyzer(this,
                this::onFrameResult,
                this::handleCandidates);
        TextureView textureView = findViewById(R.id.scan_camera_preview);
        cameraManager = new CameraPreview(this, textureView, new CameraPreview.PreviewCallback() {
            @Override
            public void onFrame(byte[] nv21, int width, int height, int rotation) {
                onPreviewFrame(nv21, width, height, rotation);
            }

            @Override
            public void onCameraError() {
                AndroidUtil.showToastMessage(ScanActivity.this, "相机启动失败，请退出后重试", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Drops the handler so no further decode messages are posted from it, clears any overlay pick
     * state, and releases the analyzer and camera.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanHandler != null) {
            scanHandler = null;
        }
        if (candidateView != null) {
            candidateView.clearSelection();
        }
        candidatesShowing.set(false);
        releaseScanner();
    }

    /**
     * Back first closes the overlay if open. Otherwise PDA mode finishes, an intent launch returns
     * RESULT_CANCELED, and the other modes restore the hint and ask the handler to restart the
     * preview while consuming the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dismissCandidatesIfShowing()) {
                return true;
            }
            // finish() does not return from this method, so the scanMode checks below still run
            // for a PDA-mode back press.
            if (scanInputMode.equals("1") && !cameraPermissionDenied) {
                setCameraVisible(View.VISIBLE);
                viewfinderView.setVisibility(View.VISIBLE);
                finish();
            }
            if (scanMode == ScanMode.NATIVE_APP_INTENT) {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
            if (scanMode == ScanMode.NONE || scanMode == ScanMode.ZXING_LINK) {
                restoreHintText();
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(R.id.restart_preview);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // Handle these events so they don't launch the Camera app
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The on-screen back control closes the overlay first and only finishes when no overlay was
     * open.
     */
    private void onBackClick() {
        if (dismissCandidatesIfShowing()) {
            return;
        }
        finish();
    }

    // 打开浏览器时暂停一次不关闭页面
    private boolean openingBrowser = false;

    /**
     * Scanning stops on every pause. The screen then finishes unless the PDA help link set
     * openingBrowser, which excuses only that one pause: true becomes false, and the next pause
     * finishes.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
        if (openingBrowser) {
            openingBrowser = !openingBrowser;
        } else {
            finish();
        }
    }

    /**
     * Re-reads the launching action on each resume: the three scan actions mean the caller waits
     * for a result, so back returns RESULT_CANCELED; anything else, or no action, is NONE.
     */
    @Override
    protected void onResume() {
        super.onResume();
        restoreHintText();

        if (scanInputMode.equals("1")) {
            viewfinderView.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        String action = intent == null ? null : intent.getAction();
        if (intent == null || action == null) {
            scanMode = ScanMode.NONE;
        } else
            if (action.equals(WiseActions.Scan_Action) || action.equals(WiseActions.PurchasedAddScanSerialNumber_Action)
                    || action.equals(WiseActions.SaleAddandIOoutScanSNCapture_Action)) {
                scanMode = ScanMode.NATIVE_APP_INTENT;
            } else {
                scanMode = ScanMode.NONE;
            }
        // Restarts the camera after onPause stopped it; in PDA mode startCameraScanning does
        // nothing.
        startCameraScanning();
    }

    @Override
    public void onStart() {
        super.onStart();
        startCameraScanning();
    }

    /**
     * Stopping here as well as in onPause keeps the session number moving, so frames decoded
     * before the screen went away are ignored on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopScanning();
    }

    private enum ScanMode {
        NATIVE_APP_INTENT,
        PRODUCT_SEARCH_LINK,
        ZXING_LINK,
        NONE,
    }

    private boolean addPtMode = false;
    private boolean isBargainPrice = false;
    private boolean cameraPermissionDenied = false;
    private boolean showPdaEntry = true;
    private boolean pdaScanActive = false;
    private CommonBusiness commonBusiness = null;

    /**
     * Reads the launch extras, wires all controls and picks the starting input mode. The order
     * matters: views and flags are set before the PDA preference is read, and the early return for
     * a denied camera skips every listener after it.
     */
    private void init() {
        // Allows ScanActivityHandler focusing by default; the overall-search tips switch it off
        // while they cover the screen.
        ScanActivityHandler.isCanFocuse = true;
        saleBusiness = new SaleAndStorageBusiness(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        statusText = (TextView) findViewById(R.id.status_view);
        tipPdaText = (TextView) findViewById(R.id.tip_pda);

        // 提示语
        if (getIntent().hasExtra("class")) {
            className = getIntent().getStringExtra("class");
        }
        if (getIntent().hasExtra("IsShowPDA")) {
            showPdaEntry = getIntent().getBooleanExtra("IsShowPDA", true);
        }
        if (getIntent().hasExtra("ScanHint")) {
            statusText.setText(getIntent().getStringExtra("ScanHint"));
        } else {
            if (IsOpenIO == 1 || BusiUtil.getProductType() == 3) {
                statusText.setText("请扫描商品 条形码/商品编号");
            } else {
                statusText.setText("请扫描商品 条形码/商品编号/序列号");
            }

        }
        if (getIntent().hasExtra("isAddPTActivity")) {
            addPtMode = getIntent().getBooleanExtra("isAddPTActivity", false);
        }
        if (getIntent().hasExtra("IsBarginPrice")) {
            isBargainPrice = getIntent().getBooleanExtra("IsBarginPrice", false);
        }
        pdaInput = (EditText) findViewById(R.id.edit_for_pda);
        pictureLayout = (LinearLayout) findViewById(R.id.picture);
        pdaLayout = (LinearLayout) findViewById(R.id.pda);
        pdaTabText = (TextView) findViewById(R.id.t_pda);
        pictureTabText = (TextView) findViewById(R.id.t_picture);
        // Starts with no handler, so the first camera decode creates one in handleDecode and a
        // PDA-mode restore creates one below.
        scanHandler = null;
        isOverallSearch = false;
        // Marks the pause caused by opening the PDA help page so onPause keeps this screen alive.
        tipPdaText.setOnClickListener(view -> {
            openingBrowser = true;
            PageUtils.toOpenBrowser("https://docs.example/#/pages/main/init?ShortKey=J7OJPpQ");
        });
        // 灯光打开
        lightButton = (Button) findViewById(R.id.btn_light);
        // The button image and torchOn flip together, and applyTorchState applies the new value
        // only when a camera exists.
        lightButton.setOnClickListener(view -> {
            if (torchOn) {
                lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
                torchOn = false;
                applyTorchState();
            } else {
                lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
                torchOn = true;
                applyTorchState();
            }
        });

        // 检查是否启动PDA
        final SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        // 是中间页面调进来的，要关闭PDA扫码
        if (getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
            // A launch with IsMultiWarehouse removes every PDA control and makes the input
            // unfocusable, so this screen stays in camera mode.
            findViewById(R.id.pda_line).setVisibility(View.GONE);
            findViewById(R.id.pda).setVisibility(View.GONE);
            findViewById(R.id.pda_img).setVisibility(View.GONE);
            findViewById(R.id.pda_txt).setVisibility(View.GONE);
            tipPdaText.setVisibility(View.GONE);
            pdaInput.setFocusable(false);
            findViewById(R.id.change_btn).setVisibility(View.GONE);
        } else {
            if (!showPdaEntry) {
                findViewById(R.id.change_btn).setVisibility(View.GONE);
            }
            // The stored mode is applied only when the account already has the key; a first visit
            // keeps the defaults from the layout and scanInputMode "0".
            if (sharedPreferences.contains(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId())) {
                // Restoring PDA mode stops the camera, hides the preview and light, styles the PDA
                // tab as active and focuses the hidden input after a delay.
                if (sharedPreferences.getString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").equals("1")) {
                    findViewById(R.id.pda_img).setVisibility(View.VISIBLE);
                    findViewById(R.id.pda_txt).setVisibility(View.VISIBLE);
                    scanHandler = new ScanActivityHandler(ScanActivity.this);
                    tipPdaText.setVisibility(View.VISIBLE);
                    viewfinderView.setVisibility(View.GONE);
                    stopScanning();
                    pdaScanActive = true;
                    setCameraVisible(View.GONE);
                    setScanInputFocus();
                    lightButton.setVisibility(View.GONE);
                    ((FrameLayout.LayoutParams) statusText.getLayoutParams()).setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
                    statusText.setTextColor(getResources().getColor(R.color.black));
                    pdaTabText.setTextColor(getResources().getColor(R.color.lightblue));
                    pictureTabText.setTextColor(getResources().getColor(R.color.white));
                    scanInputMode = "1";
                } else {
                    scanInputMode = "0";
                    if (cameraPermissionDenied) {
                        findViewById(R.id.pda_img).setVisibility(View.GONE);
                        pictureTabText.setTextColor(getResources().getColor(R.color.lightblue));
                        pdaTabText.setTextColor(getResources().getColor(R.color.white));
                        findViewById(R.id.tv_no_perm).setVisibility(View.VISIBLE);
                        findViewById(R.id.pda_txt).setVisibility(View.GONE);
                        tipPdaText.setVisibility(View.GONE);
                        viewfinderView.setVisibility(View.GONE);
                        findViewById(R.id.pda_txt).setVisibility(View.GONE);
                        setCameraVisible(View.GONE);
                        statusText.setVisibility(View.GONE);
                        return;
                    }
                    findViewById(R.id.pda_img).setVisibility(View.GONE);
                    findViewById(R.id.pda_txt).setVisibility(View.GONE);
                    setCameraVisible(View.VISIBLE);
                    lightButton.setVisibility(View.VISIBLE);
                    tipPdaText.setVisibility(View.GONE);
                    viewfinderView.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) statusText.getLayoutParams()).setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
                    statusText.setTextColor(getResources().getColor(R.color.white));
                    pictureTabText.setTextColor(getResources().getColor(R.color.lightblue));
                    pdaTabText.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
        // PDA
        pdaLayout.setOnClickListener(view -> {
            // Entering PDA mode stops camera scanning before hiding the preview, then shows the
            // PDA hint, moves focus to the input and marks the PDA tab; a tap while already in PDA
            // mode does nothing.
            if (scanInputMode.equals("1")) {
                return;
            }
            pdaScanActive = true;
            stopScanning();
            findViewById(R.id.pda_img).setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.GONE);
            setCameraVisible(View.GONE);
            findViewById(R.id.pda_txt).setVisibility(View.VISIBLE);
            setScanInputFocus();
            lightButton.setVisibility(View.GONE);
            tipPdaText.setVisibility(View.VISIBLE);
            pdaTabText.setTextColor(getResources().getColor(R.color.lightblue));
            pictureTabText.setTextColor(getResources().getColor(R.color.white));
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.black));
            ((FrameLayout.LayoutParams) statusText.getLayoutParams()).setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
            scanInputMode = "1";
            findViewById(R.id.tv_no_perm).setVisibility(View.GONE);
            if (getIntent().hasExtra("IsAddInventory")) {
                ((Button) findViewById(R.id.manual_input)).setVisibility(View.GONE);
            }
        });

        // picture
        pictureLayout.setOnClickListener(view -> {
            // Tapping the camera tab only acts when leaving PDA mode.
            if (scanInputMode.equals("0")) {
                return;
            } else {
                showCameraMode();
            }
        });

        // The two serial-number scan screens get no text watcher, so typed PDA input does nothing
        // there.
        if (this instanceof SaleAddandIOoutSNScanActivity
                || this instanceof PurchasedAddSnScanActivity) {
        } else {
            // A PDA scanner delivers its code as text in pdaInput, so every change of that field
            // is a possible scan.
            pdaInput.addTextChangedListener(new TextWatcher() {

                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any text change marks this account as using PDA mode, so the next launch
                    // opens in PDA mode unless a later camera decode resets it to "0".
                    sharedPreferences.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "1").commit();
                    // Launches for addProduct, or Searchkey launches in PDA mode, return the text
                    // with newlines removed as result 222 under both Barcode and SCAN_RESULT and
                    // close without a lookup.
                    if (getIntent().getBooleanExtra("addProduct", false) || (getIntent().hasExtra("Searchkey") && findViewById(R.id.pda_img).getVisibility() == View.VISIBLE)) {
                        Intent data = new Intent();
                        data.putExtra("Barcode", pdaInput.getText().toString().replace("\n", ""));
                        data.putExtra("SCAN_RESULT", pdaInput.getText().toString().replace("\n", ""));
                        setResult(222, data);
                        finish();
                    } else {
                        // The lookup uses the field's full current text and runs only while the
                        // PDA view is visible; overall-search launches go to queryScanResult and
                        // the rest to searchBarcode.
                        if (StringUtil.isStringNotEmpty(s.toString()) && findViewById(R.id.pda_img).getVisibility() == View.VISIBLE) {
                            pdaBarcode = pdaInput.getText().toString();
                            barCode = pdaInput.getText().toString();
                            if (isOverallSearch) {
                                queryScanResult(barCode);
                            } else {
                                searchBarcode(barCode);
                            }
                            // Clearing the field triggers this watcher again with empty text,
                            // which only rewrites the preference, so the next scan starts from an
                            // empty field.
                            pdaInput.setText("");
                        }
                    }
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });
        }
        //工作台扫一扫
        if (getIntent().hasExtra("IsBusiContinuousScan")) {
            // Workbench continuous-scan launches get a fresh SaleAndStorageBusiness, replacing the
            // one built at the start of init.
            saleBusiness = new SaleAndStorageBusiness(this);
        }

        LinearLayout backLinearLayout = findViewById(R.id.back_ll);
        backLinearLayout.setOnClickListener(v -> onBackClick());
        // IsMainActicity marks the overall-search launch, which uses searchList for lookups and
        // shows a one-time tips panel.
        if (getIntent().hasExtra("IsMainActicity")) {
            commonBusiness = new CommonBusiness(ScanActivity.this);
            isOverallSearch = true;
            String key = "";
            try {
                // The first-use flag is keyed by an MD5 of user id plus sob id, so each user and
                // account pair sees the tips once; a hashing failure leaves the key empty.
                key = MD5.md5(UserLoginInfo.getInstances().getUserId() + UserLoginInfo.getInstances().getSobId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final SharedPreferences sharedPreferences1 = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            boolean firstTime = true;
            if (sharedPreferences1.contains("overallfirstscan" + key)) {
                firstTime = sharedPreferences1.getBoolean("overallfirstscan" + key, true);
            }
            // The flag is written false before the panel is shown, so the tips appear on the first
            // launch only, even if this one is left early.
            if (firstTime) {
                sharedPreferences1.edit().putBoolean("overallfirstscan" + key, false).commit();
            }
            if (firstTime) {
                findViewById(R.id.gray_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.overall_search_tips_info).setVisibility(View.VISIBLE);
                findViewById(R.id.status_view).setVisibility(View.GONE);
                findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
                // Focusing stays off while the tips cover the screen, until the see button turns
                // it back on.
                ScanActivityHandler.isCanFocuse = false;
                if (!UserLoginInfo.getInstances().getIsAdmin()) {
                    JSONArray billPerms = BusiUtil.getOverallSearchBillPermission();
                    TextView overallSearchTipsText = findViewById(R.id.overall_search_tips_text);
                    if (BusiUtil.getPermByMenuId("100305", BusiUtil.PERM_VIEW)) {//有商品查询权限
                        findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
                        findViewById(R.id.product_barcode_ll).setVisibility(View.VISIBLE);
                        if (billPerms.length() > 1) {   //有商品及单据---显示全部
                            findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
                        } else {    //只有商品
                            findViewById(R.id.bill_barcode_ll).setVisibility(View.GONE);
                            overallSearchTipsText.setText("扫描后可以快速找到商品");
                        }

                    } else {
                        findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                        findViewById(R.id.product_barcode_ll).setVisibility(View.GONE);
                        if (billPerms.length() > 0) {
                            findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
                            overallSearchTipsText.setText("扫描后可以快速找到单据");
                        }
                    }
                }

            } else {
                findViewById(R.id.overall_search_tips_info).setVisibility(View.GONE);
            }

            // The tips icon stays available so the panel can be reopened after the first launch.
            findViewById(R.id.overall_search_tips_icon).setVisibility(View.VISIBLE);
            // Closing the tips recreates the handler, turns focusing back on and restores the
            // hint; the viewfinder returns only in camera mode because the user may have switched
            // to PDA meanwhile.
            findViewById(R.id.see).setOnClickListener(v -> {
                //开启扫描
                ScanActivityHandler.isCanFocuse = true;
                ScanActivity.this.scanHandler = null;
                ScanActivity.this.scanHandler = new ScanActivityHandler(
                        ScanActivity.this);
                findViewById(R.id.gray_bg).setVisibility(View.GONE);
                findViewById(R.id.overall_search_tips_info).setVisibility(View.GONE);
                findViewById(R.id.status_view).setVisibility(View.VISIBLE);
                if (scanInputMode.equals("0")) //可能切到PDA模式，需要判断一下
                    findViewById(R.id.viewfinder_view).setVisibility(View.VISIBLE);
            });
            // Picks the not-found toast from the user's permissions. Example: product query
            // permission with at most one bill permission gives "product not found"; no product
            // permission but at least one bill permission gives "bill not found"; admins and other
            // cases keep it empty, so the generic message is used.
            if (!UserLoginInfo.getInstances().getIsAdmin()) {

                JSONArray billPerms = BusiUtil.getOverallSearchBillPermission();
                if (BusiUtil.getPermByMenuId("100305", BusiUtil.PERM_VIEW)) {   //有商品查询权限
                    if (billPerms.length() <= 1) {  //只有商品
                        notFoundMessage = "未找到该商品";
                    }
                } else {
                    if (billPerms.length() > 0) {
                        notFoundMessage = "未找到该单据";
                    }
                }
            }
            // Reopens the same tips panel as on first launch, switching focusing off and hiding
            // the hint and viewfinder again.
            findViewById(R.id.overall_search_tips_icon).setOnClickListener(v -> {
                ScanActivityHandler.isCanFocuse = false;
                findViewById(R.id.gray_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.overall_search_tips_info).setVisibility(View.VISIBLE);
                findViewById(R.id.status_view).setVisibility(View.GONE);
                findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
                if (!UserLoginInfo.getInstances().getIsAdmin()) {
                    JSONArray billPerms = BusiUtil.getOverallSearchBillPermission();
                    TextView overallSearchTipsText = findViewById(R.id.overall_search_tips_text);
                    if (BusiUtil.getPermByMenuId("100305", BusiUtil.PERM_VIEW)) {   //有商品查询权限
                        findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
                        findViewById(R.id.product_barcode_ll).setVisibility(View.VISIBLE);
                        if (billPerms.length() > 1) {//有商品及单据---显示全部
                            findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
                        } else {//只有商品
                            findViewById(R.id.bill_barcode_ll).setVisibility(View.GONE);
                            overallSearchTipsText.setText("扫描后可以快速找到商品");
                        }

                    } else {
                        findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                        findViewById(R.id.product_barcode_ll).setVisibility(View.GONE);
                        if (billPerms.length() > 0) {
                            findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
                            overallSearchTipsText.setText("扫描后可以快速找到单据");
                        }

                    }
                }
            });
        }

    }

    /**
     * Overall-search lookup by barcode through searchList; isSearching blocks a second query until
     * handle clears the flag on the response.
     */
    public void queryScanResult(String barcode) {
        try {
            if (!isSearching) {
                isSearching = true;
                commonBusiness.searchList("1", "", "", barcode, 1, APPConstants.PageMiddleSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the hidden input focusable and requests focus after 2500 ms below API 23 or 1000 ms
     * otherwise, on the main looper.
     */
    public void setScanInputFocus() {
        pdaInput.setFocusable(true);
        if (android.os.Build.VERSION.SDK_INT < 23) {
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            pdaInput.requestFocus();
                        }
                    });
                }
            }, 2500);
        } else {
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            pdaInput.requestFocus();

                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Returns true, after closing the overlay and restarting scanning, only when the overlay was
     * showing; callers use that to swallow the back action.
     */
    protected boolean dismissCandidatesIfShowing() {
        if (!candidatesShowing.get()) {
            return false;
        }
        cancelCandidateSelection();
        return true;
    }

    /**
     * Builds the overlay's candidates from one analyzer result. It acts only in camera mode with a
     * ready camera and only for the preview bitmap registered with setOwner; a null results array
     * does nothing.
     */
    private void handleCandidates(Bitmap preview, HmsScan[] results, boolean isSupplementScan) {
        if (isFinishing() || isDestroyed() || !"0".equals(scanInputMode)) {
            return;
        }
        if (cameraManager == null || !cameraManager.isReady() || !candidateTracker.isOwner(preview)) {
            return;
        }
        if (results == null) {
            return;
        }

        // Candidates must overlap the preview image; a code whose box lies wholly outside the
        // bitmap, or whose text cleans to null, is left out.
        RectF previewBounds = new RectF(0, 0, preview.getWidth(), preview.getHeight());
        List<MultiCodeSelectView.Candidate> candidates = new ArrayList<>();
        for (HmsScan result : results) {
            if (result == null) {
                continue;
            }
            RectF bounds = getScanRect(result);
            String value = BarcodeText.cleanText(result.getOriginalValue());
            if (bounds != null && value != null && RectF.intersects(previewBounds, bounds)) {
                candidates.add(new MultiCodeSelectView.Candidate(value, bounds));
            }
        }

        // The tracker decides from the candidate count and the supplement flag whether to open the
        // overlay, add to it, or ask for another frame.
        ResultHolder.ScanResult update = candidateTracker.onResult(
                preview, candidates.size(), isSupplementScan);
        // compareAndSet lets only the first SHOW open the overlay; a later SHOW while it is open
        // just updates the candidates.
        if (update == ResultHolder.ScanResult.SHOW && candidatesShowing.compareAndSet(false, true)) {
            showCandidateSelection(preview, candidates, candidateTracker.getRotation());
        }
        if (update == ResultHolder.ScanResult.SHOW || update == ResultHolder.ScanResult.APPEND) {
            candidateView.updateCandidates(preview, candidates, isSupplementScan);
        } else if (update == ResultHolder.ScanResult.RETRY) {
            // A RETRY result asks for another frame, since onFrameResult does not request one
            // while the tracker is pending.
            cameraManager.requestFrame();
        }
    }

    /**
     * Filters one analyzer result for the single-code path. Zero valid codes may zoom the camera,
     * several codes or a supplement scan go to the overlay round, and exactly one code is
     * scheduled for decoding once the 1000 ms cooldown has passed.
     */
    private void processScanResults(
            HmsScan[] results,
            Bitmap preview,
            int rotation,
            boolean isSupplementScan
    ) {
        if (isFinishing() || isDestroyed() || !"0".equals(scanInputMode)) {
            return;
        }
        if (cameraManager == null || !cameraManager.isReady() || candidatesShowing.get()) {
            return;
        }
        // An empty result returns before the beep, so only frames with readable codes make a
        // sound.
        if (results == null || results.length == 0) {
            return;
        }

        // Null entries stay null in values so indices from validIndices still match the results
        // array.
        String[] values = new String[results.length];
        for (int i = 0; i < results.length; i++) {
            values[i] = results[i] == null ? null : results[i].getOriginalValue();
        }
        java.util.List<Integer> valid = BarcodeText.validIndices(values);
        if (valid.isEmpty()) {
            // When nothing readable was found, the analyzer's zoom hint is applied so a small or
            // distant code can be read on a later frame.
            applyZoomFromScan(results);
            return;
        }

        if (soundThrottle.shouldAccept(valid.size(), SystemClock.elapsedRealtime())) {
            ScanSoundPlayer.play(this);
        }

        // More than one valid code, or a supplement pass, hands the round to the overlay: any
        // single-code decode is cancelled and this preview bitmap is registered for
        // handleCandidates.
        if (isSupplementScan || valid.size() > 1) {
            cancelScheduledDecode();
            candidateTracker.setOwner(preview, rotation);
            return;
        }

        // Example: with lastDecodeTime at 5000 ms, a single code seen at 5900 ms is dropped and
        // not even scheduled; one seen at 6100 ms is scheduled.
        if (System.currentTimeMillis() - lastDecodeTime <= 1000L) {
            return;
        }
        if (valid.size() == 1) {
            String decodeValue = BarcodeText.cleanText(values[valid.get(0)]);
            scheduleDecode(decodeValue);
        }
    }

    /**
     * Uses the first result whose zoom value is above 1. Example: zoom values 1.0, 2.5 and 3.0
     * give zoomTo(2.5); if none exceeds 1 the zoom is left as it is.
     */
    private void applyZoomFromScan(HmsScan[] results) {
        if (cameraManager == null || results == null) {
            return;
        }
        for (HmsScan result : results) {
            if (result == null || result.getZoomValue() <= 1) {
                continue;
            }
            cameraManager.zoomTo(result.getZoomValue());
            return;
        }
    }

    /**
     * Returns the code's box in preview coordinates, preferring the border rectangle and falling
     * back to the bounding box of the corner points; returns null when neither gives a positive
     * area.
     */
    private RectF getScanRect(HmsScan result) {
        Rect border = result.getBorderRect();
        if (border != null && border.width() > 0 && border.height() > 0) {
            return new RectF(border);
        }
        Point[] corners = result.getCornerPoints();
        if (corners == null || corners.length == 0) {
            return null;
        }
        // Starting at the float extremes lets the first non-null corner set all four sides. If
        // every corner is null, right stays below left, the width is negative and null is
        // returned.
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (Point corner : corners) {
            if (corner == null) {
                continue;
            }
            left = Math.min(left, corner.x);
            top = Math.min(top, corner.y);
            right = Math.max(right, corner.x);
            bottom = Math.max(bottom, corner.y);
        }
        // Example: corners 10,20 and 50,18 and 52,60 and 12,62 give the box 10,18 to 52,62.
        RectF rect = new RectF(left, top, right, bottom);
        return rect.width() > 0 && rect.height() > 0 ? rect : null;
    }

    /**
     * Pauses the preview so the shown bitmap stays still under the candidate boxes, hides the scan
     * controls, renames back to "rescan", and passes onCandidateSelected as the pick callback.
     */
    private void showCandidateSelection(
            Bitmap preview,
            List<MultiCodeSelectView.Candidate> candidates,
            int rotation
    ) {
        cameraManager.pause();
        hideManagedViews();
        backText.setText("重新扫码");
        candidateView.showCandidates(preview, candidates, rotation, this::onCandidateSelected);
        candidateView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before the camera is built or after it is released.
     */
    private void setCameraVisible(int visibility) {
        if (cameraManager != null) {
            cameraManager.setPreviewVisibility(visibility);
        }
    }

    /**
     * Switches to camera mode. With camera permission denied it only shows the no-permission note
     * and hides the PDA and hint views; otherwise it shows the preview and light, restarts
     * scanning and makes the PDA input unfocusable so scanner text stops arriving.
     */
    private void showCameraMode() {
        scanInputMode = "0";
        if (cameraPermissionDenied) {
            findViewById(R.id.pda_img).setVisibility(View.GONE);
            pictureTabText.setTextColor(getResources().getColor(R.color.lightblue));
            pdaTabText.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.tv_no_perm).setVisibility(View.VISIBLE);
            findViewById(R.id.pda_txt).setVisibility(View.GONE);
            tipPdaText.setVisibility(View.GONE);
            findViewById(R.id.pda_txt).setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.pda_img).setVisibility(View.GONE);
        lightButton.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        setCameraVisible(View.VISIBLE);
        if (pdaScanActive) {
            pdaScanActive = false;
        }
        startCameraScanning();
        tipPdaText.setVisibility(View.GONE);
        pdaInput.setFocusable(false);
        findViewById(R.id.pda_txt).setVisibility(View.GONE);
        pictureTabText.setTextColor(getResources().getColor(R.color.lightblue));
        pdaTabText.setTextColor(getResources().getColor(R.color.white));
        statusText.setTextColor(getResources().getColor(R.color.white));
        ((FrameLayout.LayoutParams) statusText.getLayoutParams()).setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
        viewfinderView.setVisibility(View.VISIBLE);
    }

    /**
     * Acts on a product lookup answer in the order: build the dialog, read productInfo, check
     * HasData, fill default units, pick the product entry, apply the rejection checks, then take
     * one of three exits. A JSONException anywhere, including a missing HasData, is logged and
     * leaves the screen as it is.
     */
    protected void handleProductResult(BusinessData businessData) {
        try {
            // A new dialog is created for every answer; onActivityResult later updates whichever
            // one was created last.
            continueScanDialog = BusiContinueScanProductDialog.createDialog(ScanActivity.this, "ScanActivity");
            continueScanDialog.setClassName(className);
            productInfo = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
            JSONArray snIfo = new JSONArray();
            // The off-shelf toast only warns for product type 51 in package or bargain-price mode;
            // the flow continues afterwards.
            if (this.productInfo.has("IsShelf") && (addPtMode || isBargainPrice) && BusiUtil.getProductType() == 51
                    && this.productInfo.getString("IsShelf").equals("0")) {
                AndroidUtil.showToastMessage(ScanActivity.this, "该商品已下架", Toast.LENGTH_SHORT);
            }
            int i = 0;
            if (CurPosition != 0) {
                i = CurPosition;
            }

            // Package and bargain-price launches drop any PDA code, so they never take the PDA
            // branches below and always end through the result-20 exit.
            if (addPtMode || isBargainPrice) {
                pdaBarcode = "";
            }
            Boolean isSns = false;
            String isSn = "0";
            // getBoolean throws when HasData is absent, which ends this method through the catch
            // below.
            boolean hasData = this.productInfo.getBoolean("HasData");

            Intent intent = new Intent();
            if (hasData) {
                fillDefaultUnit();
                // With IsSn true the answer holds several products in ProductList and entry
                // CurPosition is used, with its own SNManage; otherwise SNManage is read from the
                // top-level object.
                if (productInfo.has("IsSn")) {
                    isSns = this.productInfo.getBoolean("IsSn");
                    if (this.productInfo.getBoolean("IsSn")) {
                        snIfo = this.productInfo.getJSONArray("ProductList");
                        isSn = snIfo.getJSONObject(i).getString("SNManage");
                    }
                } else {
                    isSn = this.productInfo.getString("SNManage");
                }
                // Rejections show a toast and recreate scanHandler, which keeps this screen open
                // for another scan instead of returning a product.
                if (isSn.equals("1") && addPtMode) {
                    AndroidUtil.showToastMessage(ScanActivity.this, "序列号商品不支持添加到商品套餐中", Toast.LENGTH_SHORT);
                    scanHandler = null;
                    scanHandler = new ScanActivityHandler(ScanActivity.this);
                    return;
                }
                // Example: with IsSn true and CurPosition 2, ProInfo becomes the third ProductList
                // entry rather than the whole answer.
                if (isSns) {
                    intent.putExtra("ProInfo", snIfo.get(i).toString());
                } else {
                    intent.putExtra("ProInfo", this.productInfo.toString());
                }
                intent.putExtra("BarCode", barCode);
                String classType = "";
                if (getIntent().hasExtra("class")) {
                    classType = getIntent().getStringExtra("class");
                }
                //销售才需要判断，采购入库，采购退货存在库存为0，并且允许负库存的情况
                if (!isSns && isSn.equals("1") && !UserLoginInfo.getInstances().getIsAllowNegativeInventory()
                        && ("SaleOrderAddForMultiWarehouseActivity".equals(classType)
                        || "SaleAddForMultiWarehouseActivity".equals(classType)
                        || "SaleAddActivity".equals(classType))                     //销售开单
                        && StringUtil.strToDouble(this.productInfo.getString("CurStoreCount").toString()) <= 0) {
                    // Blocks a serial-managed product with zero or less stock on the three sale
                    // screens unless negative stock is allowed.
                    AndroidUtil.showToastMessage(ScanActivity.this, "库存不足，无法销售", Toast.LENGTH_SHORT);
                    scanHandler = null;
                    scanHandler = new ScanActivityHandler(ScanActivity.this);
                    return;
                }
                // The quantity dialog path: a serial-managed single product from a PDA scan, with
                // IsOpenIO 0, outside the two order screens and without IsHidePda.
                if ((!isSns && isSn.equals("1") && StringUtil.isStringNotEmpty(pdaBarcode)) && IsOpenIO == 0 && (!"PurchasedOrderAdd".equals(classType)) && !"SaleOrderAdd".equals(classType)
                        && !getIntent().getBooleanExtra("IsHidePda", false)) {
                    if ("TransferAddActivity".equals(classType)) {
                        continueScanDialog.findViewById(R.id.price).setVisibility(View.GONE);
                        continueScanDialog.findViewById(R.id.totalAmt).setVisibility(View.GONE);
                    }

                    // Passes 1 to initAllViews when the account checks sale prices and 0
                    // otherwise.
                    continueScanDialog.initAllViews(UserLoginInfo.getInstances().getIsCheckSalePrice() ? 1 : 0, false, false);
                    continueScanDialog.setContinueScanTextForPda();
                    continueScanDialog.setSureScanTextForPda();
                    String contactName = "";
                    if (getIntent().hasExtra("ContactName")) {
                        contactName = getIntent().getStringExtra("ContactName");
                    }
                    if ("PurchasedAddActivity".equals(classType) || "PurchasedOrderAdd".equals(classType) || "SaleReturnAddActivity".equals(classType)) {
                        continueScanDialog.setAllTextForBuy(productInfo, barCode, "", "", getIntent().getIntExtra("SaleType", -1) == 0);
                    } else {
                        continueScanDialog.setAllText(productInfo, getIntent().getIntExtra("SaleType", -1) == 0, barCode, "0", "", contactName);
                    }
                    if ("PurchasedAddActivity".equals(classType) || "SaleReturnAddActivity".equals(classType)) {
                        continueScanDialog.setSnText();
                    }
                    continueScanDialog.show();
                    // The PDA code is cleared once the dialog is up, so the Barcode extra sent by
                    // the done button is empty.
                    pdaBarcode = "";
                    Button continueScanBtn = (Button) continueScanDialog
                            .findViewById(R.id.btn_continue_scan);
                    Button sureScanBtn = (Button) continueScanDialog
                            .findViewById(R.id.btn_done);
                    continueScanBtn.setOnClickListener(v -> {
                        continueScanDialog.dismiss();
                    });
                    // Done requires a non-zero quantity, copies quantity and price into
                    // productInfo, adds the caller's context extras and opens the PDA scan action
                    // with request code 2.
                    sureScanBtn.setOnClickListener(v -> {
                        if (StringUtil.strToDouble(continueScanDialog.getCount()) == 0) {
                            alert("数量必须大于0");
                            return;
                        }
                        try {
                            productInfo.put("BuyCount", continueScanDialog.getCount());
                            productInfo.put("BuyPrice", continueScanDialog.getPrice());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("ProInfo", productInfo.toString());
                        intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
                        intent.putExtra("BillType", getIntent().getIntExtra("BillType", -1));
                        if (getIntent().hasExtra("IsMultiWarehouse")) {
                            intent.putExtra("IsMultiWarehouse", getIntent().getBooleanExtra("IsMultiWarehouse", false));
                        }
                        intent.putExtra("SaleType", getIntent().getIntExtra("SaleType", -1));
                        if (getIntent().hasExtra("class")) {
                            intent.putExtra("class", getIntent().getStringExtra("class"));
                        }
                        if (getIntent().hasExtra("ContactName")) {
                            intent.putExtra("ContactName", getIntent().getStringExtra("ContactName"));
                        }
                        if (getIntent().hasExtra("BranchId")) {
                            intent.putExtra("", getIntent().getStringExtra("BranchId"));
                        }
                        intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
                        String warehouseName = getIntent().getStringExtra("WarehouseName");
                        intent.putExtra("WarehouseName", warehouseName);
                        String branchName = getIntent().getStringExtra("BranchName");
                        intent.putExtra("BranchName", branchName);
                        intent.putExtra("Barcode", pdaBarcode);
                        intent.putExtra("IsHasDialog", true);
                        intent.setAction(WiseActions.PdaScan_Action);
                        continueScanDialog.dismiss();
                        startActivityForResult(intent, 2);
                    });
                    // The SN button opens the add-SN page for purchase and sale-return screens and
                    // the select-SN page otherwise, passing stock, product id, unit and the screen
                    // type so the page knows the bill context.
                    Button sn_btn = (Button) continueScanDialog
                            .findViewById(R.id.sn_btn);
                    String finalClassType = classType;
                    sn_btn.setOnClickListener(v -> {
                        Intent snIntent = new Intent();
                        if ("PurchasedAddActivity".equals(finalClassType) || "SaleReturnAddActivity".equals(finalClassType)) {
                            snIntent.putExtra("ClassType", "addPurchaseMerchandise");
                            snIntent.setAction(WiseActions.AddSn_Action);
                        } else {
                            snIntent.setAction(WiseActions.SelectSn_Action);
                        }

                        //可用库存
                        String curStoreCount = BusiUtil.getValue(productInfo, "CurStoreCount");
                        String productId = BusiUtil.getValue(productInfo, "ProductId");
                        snIntent.putExtra("CurStoreCount", curStoreCount);
                        snIntent.putExtra("ProductId", productId);
                        snIntent.putExtra("UnitName", BusiUtil.getValue(productInfo, SaleModifyDataAdapter.PARAM_UnitName));
                        if ("SaleAddActivity".equals(finalClassType) || "SaleAddForMultiWarehouseActivity".equals(finalClassType)) {//销售开单&多仓库销售
                            snIntent.putExtra("classType", "addSaleScanProduct");
                        } else if ("PurchasedReturnAddActivity".equals(finalClassType)) {
                            snIntent.putExtra("classType", "addBuyReturn");
                        } else if ("SaleReturnAddActivity".equals(finalClassType)) {//销售退货
                            snIntent.putExtra("classType", "addSaleReturn");
                        } else if ("TransferAddActivity".equals(finalClassType)) {//调拨单
                            snIntent.putExtra("classType", "addSale");
                        }
                        snIntent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
                        snIntent.putExtra("WarehouseName", getIntent().getStringExtra("WarehouseName"));
                        snIntent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
                        // Serials from filterSn, when not null, go out as OtherSelectedSn.
                        JSONArray otherSelectedSn = filterSn(productId, null);
                        if (otherSelectedSn != null) {
                            snIntent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
                        }
                        // The current SNList goes to the page and is then emptied;
                        // onActivityResult stores the page's returned list back into productInfo.
                        if (this.productInfo.has("SNList")) {
                            try {
                                JSONArray productSn = this.productInfo.getJSONArray("SNList");
                                if (productSn != null) {
                                    snIntent.putExtra("SNList", productSn.toString());
                                }
                                this.productInfo.put("SNList", new JSONArray());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Request 24 returns to the merge branch in onActivityResult and request
                        // 23 to the replace branch.
                        if ("PurchasedAddActivity".equals(finalClassType) || "SaleReturnAddActivity".equals(finalClassType)) {
                            startActivityForResult(snIntent, 24);
                        } else {
                            startActivityForResult(snIntent, 23);
                        }
                    });
                } else {
                    // Any other PDA-scanned product is forwarded with the caller's context to the
                    // PDA scan action under request code 2, and the PDA code is cleared
                    // afterwards.
                    if (StringUtil.isStringNotEmpty(pdaBarcode) && !getIntent().getBooleanExtra("IsHidePda", false)) {
                        intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
                        intent.putExtra("BillType", getIntent().getIntExtra("BillType", -1));
                        if (getIntent().hasExtra("IsMultiWarehouse")) {
                            intent.putExtra("IsMultiWarehouse", getIntent().getBooleanExtra("IsMultiWarehouse", false));
                        }
                        intent.putExtra("SaleType", getIntent().getIntExtra("SaleType", -1));
                        if (getIntent().hasExtra("class")) {
                            intent.putExtra("class", getIntent().getStringExtra("class"));
                        }
                        if (getIntent().hasExtra("ContactName")) {
                            intent.putExtra("ContactName", getIntent().getStringExtra("ContactName"));
                        }
                        if (getIntent().hasExtra("BranchId")) {
                            intent.putExtra("", getIntent().getStringExtra("BranchId"));
                        }
                        if (getIntent().hasExtra("ClientRank")) {
                            intent.putExtra("ClientRank", getIntent().getStringExtra("ClientRank"));
                        }
                        intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
                        intent.putExtra("WarehouseName", getIntent().getStringExtra("WarehouseName"));
                        intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));


                        intent.putExtra("IsSn", isSns);
                        intent.putExtra("Barcode", pdaBarcode);
                        intent.setAction(WiseActions.PdaScan_Action);
                        startActivityForResult(intent, 2);
                        pdaBarcode = "";
                    } else {
                        // Without a PDA code, package and bargain-price launches return the
                        // product as result 20.
                        if (addPtMode || isBargainPrice) {
                            intent.setAction(WiseActions.SaleAdd_Action);
                            setResult(20, intent);
                        } else {
                            // Transfer bills (BillType 7) also return result 20 but reset the PDA
                            // preference and finish here, skipping the shared ending below.
                            if (getIntent().getIntExtra("BillType", 0) == 7) {//调拨单跳转
                                intent.setAction(WiseActions.SaleAdd_Action);
                                setResult(20, intent);
                                SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
                                sharedPreferences.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").apply();
                                finish();
                                return;

                            } else {//工作台扫码
                                // Every other launch broadcasts the product to EventBus
                                // subscribers instead of setting a result.
                                postScanEvent(productInfo);
                            }

                        }

                        // The preference goes back to camera mode only when no PDA code remains.
                        if (StringUtil.isStringEmpty(pdaBarcode)) {
                            SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
                            sharedPreferences.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
                        }
                        finish();
                    }
                }
            } else {
                // A lookup that found nothing shows a toast and recreates scanHandler so scanning
                // can go on.
                AndroidUtil.showToastMessage(ScanActivity.this, "未扫描到商品", Toast.LENGTH_LONG);
                scanHandler = null;
                scanHandler = new ScanActivityHandler(ScanActivity.this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the product JSON in a ScanEvent carrying its IsBarCode value, posts it on the default
     * EventBus and finishes this screen.
     */
    private void postScanEvent(JSONObject prodctJson) {
        ScanEvent it = new ScanEvent(prodctJson.toString());
        it.setBarcode(BusiUtil.getValue(prodctJson, "IsBarCode", true));
        EventBus.getDefault().post(it);
        finish();
    }

    /**
     * Product lookup for PDA input; handle routes the answer with action name
     * ACT_QueryMerchandiseByBarCode to handleProductResult.
     */
    void searchBarcode(String barcode) {

        // isSearching is set before the empty check and is cleared again in handle.
        if (!isSearching) {
            isSearching = true;
            String barcodeString = barcode;
            if (StringUtil.isStringNotEmpty(barcodeString)) {
                String warehouseId = getIntent().getStringExtra("WarehouseId");
                int busiType = getIntent().getIntExtra("BillType", -1);
                int saleType = getIntent().getIntExtra("SaleType", -1);
                String contactName = "";
                if (getIntent().hasExtra("ContactName")) {
                    contactName = getIntent().getStringExtra("ContactName");
                }
                String branchId = "";
                if (getIntent().hasExtra("BranchId")) {
                    branchId = getIntent().getStringExtra("BranchId");
                }
                try {
                    // Warehouse, bill type, sale type, contact and branch come from the launching
                    // intent; missing numbers default to -1 and missing contact or branch to an
                    // empty string.
                    saleBusiness.queryMerchandiseByBarCode(barcodeString, warehouseId, "1", "1", "1", "1",
                            busiType, saleType, contactName, branchId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按全局搜索结果的单据类型(BusiType)打开单据详情，没有详情页面的类型返回 false
     */
    public static boolean toBillDetail(String busiType, String busiId) {
        // Type "5" has no entry because handleSearchResult deals with stocktaking bills before
        // calling this.
        if ("1".equals(busiType)) {//销售
            PageUtils.toSaleDetail(busiId);
        } else if ("2".equals(busiType)) {
            PageUtils.toSaleReturnDetail(busiId);
        } else if ("3".equals(busiType)) {
            PageUtils.toBuyDetail(busiId);
        } else if ("4".equals(busiType)) {
            PageUtils.toBuyReturnDetail(busiId);
        } else if ("7".equals(busiType)) {
            PageUtils.toTransferDetail(busiId);
        } else if ("11".equals(busiType)) {
            PageUtils.toSaleOrderDetail(busiId);
        } else if ("12".equals(busiType)) {
            PageUtils.toIOInDetail(busiId);
        } else if ("13".equals(busiType)) {
            PageUtils.toIOOutDetail(busiId);
        } else if ("14".equals(busiType)) {
            PageUtils.toIncomeAndPayDetail(busiId, "1");
        } else if ("16".equals(busiType)) {
            PageUtils.toPayDetail(busiId);
        } else if ("18".equals(busiType)) {
            PageUtils.toReceiveDetail(busiId);
        } else if ("33".equals(busiType)) {
            PageUtils.toBuyOrderDetail(busiId);
        } else if ("17".equals(busiType)) {
            PageUtils.toWriteOffDetail(busiId);
        } else if ("44".equals(busiType)) {
            PageUtils.toOnlineSaleOrderDetail(busiId);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Routes an overall-search answer by ListCount: exactly one hit opens its product or bill
     * page, more than one opens the search list for barCode, and none shows a not-found toast and
     * restarts scanning.
     */
    private void handleSearchResult(BusinessData businessData) {
        JSONObject data = businessData.getData();
        try {
            JSONObject paramData = data.getJSONObject(BusinessData.PARAM_DATA);
            // ListCount is read as a string and converted to a number, so "1" and "1.0" both count
            // as one hit.
            if (StringUtil.strToDouble(paramData.getString("ListCount")) == 1) {
                JSONArray result = paramData.getJSONArray("List");
                JSONObject item = result.getJSONObject(0);
                String busiType = item.getString("BusiType");
                String busiId = item.getString("BusiId");
                Intent intent = new Intent();
                // Business type "0" is a product and opens its detail page by id.
                if ("0".equals(busiType)) {//商品
                    intent.setAction(WiseActions.OverallSearchProductDetail_Action);
                    intent.putExtra("ProductId", busiId);
                    startActivity(intent);
                    finish();
                } else {
                    String writeBack = BusiUtil.getValue(item, "WriteBack");

                    // A stocktaking bill opens directly only when it was written back or its
                    // status does not allow continuing. Example: status "2" opens the details;
                    // status "1" with state other than 3 and WriteBack "0" leads to the lock
                    // prompt instead.
                    if ("5".equals(busiType)) {//盘点单
                        String takingStatus = item.getString("TakingStatus");
                        //盘点状态是未启用或进行中，且 state 不为 3
                        boolean obtainType = ("1".equals(takingStatus) || "0".equals((takingStatus))) && 3 != state ? true : false;
                        //如果被回写了，或者盘点状态不符合，就到盘点详情页
                        if (!"0".equals(writeBack) || !obtainType) {
                            // Status "1" reopens the stocktaking edit page; any other status opens
                            // the detail page.
                            if ("1".equals(takingStatus)) {
                                PageUtils.toAddInvTak(busiId, takingStatus);
                            } else {// 去盘点详情
                                PageUtils.toInvDetail(busiId);
                            }
                            finish();
                        } else if (BusiUtil.getInventoryPerm()) {
                            // Users with inventory permission may jump to the stocktaking list to
                            // lock the account; cancelling recreates scanHandler so scanning
                            // resumes.
                            confirm("当前账套未锁定，请先锁定账套",
                                    "去锁定", "取消", (dialog, which) -> {// 确定
                                        PageUtils.toInvList();
                                        finish();
                                    }, (dialog, which) -> {// 取消

                                        scanHandler = null;
                                        scanHandler = new ScanActivityHandler(ScanActivity.this);
                                    });
                        } else {
                            // Without inventory permission only the lock notice is shown and the
                            // screen stays as it is.
                            alert(ScanActivity.this.getString(R.string.sob_lock_tip), (dialog, which) -> {// 确定

                            });
                        }
                    } else if (toBillDetail(busiType, busiId)) {
                        finish();
                    } else {
                        PageUtils.toOverallSearch(barCode);
                        finish();
                    }
                }
            } else if (StringUtil.strToDouble(paramData.getString("ListCount")) > 1){
                //进搜索列表页面
                PageUtils.toOverallSearch(barCode);
                // Several hits hand the barcode to the overall-search list page and close this
                // screen.
                finish();
            } else {
                // The permission-based message from init takes precedence; when it is empty the
                // generic product-or-bill message is shown.
                if (StringUtil.isStringNotEmpty(notFoundMessage)){
                    AndroidUtil.showToastMessage(ScanActivity.this, notFoundMessage, Toast.LENGTH_LONG);
                }else{
                    AndroidUtil.showToastMessage(ScanActivity.this, "未找到该商品/单据", Toast.LENGTH_LONG);
                }
                // In camera mode, clicking the PDA tab and then the camera tab stops and restarts
                // scanning with a new session, so the next code can be read on this screen.
                if (scanInputMode.equals("0")) {
                    pdaLayout.performClick();
                    pictureLayout.performClick();
                } else {
                    // In PDA mode a new overall-search scan screen replaces this one; pdaBarcode
                    // was not cleared, so handle left the preference at "1" and the new screen
                    // opens in PDA mode.
                    Intent intent = new Intent(WiseActions.Scan_Action);
                    intent.putExtra("IsMainActicity", true);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
