/*
 * Builds a print-settings screen with two tabs: one lists the document types whose print templates
 * the signed-in user may configure, the other holds device settings such as the default bluetooth
 * printer, quick print and cloud print. onCreate wires click listeners, hides each entry and each
 * whole section the user may not print, then asks SaleAndStorageBusiness for the saved default
 * device. That reply arrives later in handle, which fills deviceIp and deviceName. Picking a
 * printer goes through BluetoothActivity and comes back in onActivityResult, which saves the
 * choice. The selected tab is stored per user in shared preferences and restored at the end of
 * onCreate.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintSelectListViewActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar = null;
    private SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Name of the default printer, empty until handle or onActivityResult fills it; it is
     * forwarded to BluetoothActivity and LabelPrintSettingActivity so they can show the current
     * choice.
     */
    private String deviceName = "";
    /**
     * Static, so the value stays in the process after this activity instance is gone; it is reset
     * to "" only when the server reports no saved device.
     */
    public static String deviceIp = "";
    private RelativeLayout selectDeviceLayout = null;
    private BluetoothBusiness bluetoothBusiness = null;

    private LinearLayout labelPrintLayout;
    /**
     * Assigned in initQuickPrint and reused by the switchQuickPrint callback, so initQuickPrint
     * must run before any toggle.
     */
    private ImageView quickPrintImage;
    // Per-user preference key for the last selected tab
    private String tabKey = "DefaultTabKey_" + UserLoginInfo.getInstances().getUserId().toLowerCase();

    /**
     * Set only when the banner is closed on this screen; switchTab(0) checks it along with the
     * inherited kf_isclose and kf_is_add, so the banner does not come back on a tab switch.
     */
    private boolean kfDismissed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonBusiness commonBusiness = new CommonBusiness(BaseActivity.baseAct);
        // The page log is recorded before the layout is inflated, so it is sent even if later
        // setup fails.
        commonBusiness.savePageLog("MP111");
        setContentView(R.layout.print_select_list);
        // Order matters: bindViews assigns titleBar, which setupPermissionViews uses, and
        // setupPermissionViews creates saleAndStorageBusiness before it calls
        // loadDefaultPrintDevice.
        bindViews();
        setupPermissionViews();
        updateDefaultPrintType();
        View kf = findViewById(R.id.iv_close_add_wx);
        // Closing hides the banner and sets both the inherited flag and the local one, so neither
        // restoreTabState nor switchTab shows it again.
        kf.setOnClickListener(v -> {
            findViewById(R.id.ll_kf).setVisibility(View.GONE);
            kf_isclose = true;
            kfDismissed = true;
        });
        TextView kf_name = (TextView) findViewById(R.id.tv_kf_name);
        kf_name.setText(BaseActivity.kf_name);
        ImageView logo = (ImageView) findViewById(R.id.kf_logo);
        AsyncImageLoader.loadImageByPicassoForLogo(baseContext, logo, BaseActivity.kf_photo, AndroidUtil.getDefaultIcon());
        // The banner gets a click handler only when a link exists; with an empty link, tapping the
        // banner does nothing.
        if (StringUtil.isStringNotEmpty(BaseActivity.kf_gzh_link)) {
            View kfWx = findViewById(R.id.ll_kf);
            kfWx.setOnClickListener(v -> {
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            });
        }
        // Runs last because switchTab changes the same areas and banner that the steps above set
        // up.
        restoreTabState();
    }

    /**
     * For each document entry, the entry is hidden when the user lacks PERM_PRINT on its menu, and
     * many entries are also hidden for product type 3 or the basic version. A flag for each
     * section records whether any entry survived, and a section with none is hidden as a whole.
     * Example: a user with print permission only on saleMenuId loses sale_order, sale_exchange,
     * sale_online_order and sale_return, keeps sale, so hasSale is true and the sale area stays.
     */
    private void setupPermissionViews() {
        titleBar.setTitle("打印设置");
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bluetoothBusiness = new BluetoothBusiness(PrintSelectListViewActivity.this);

        // Sales documents
        boolean hasSale = false;
        if (!BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_PRINT) ||
                3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.sale_order).setVisibility(View.GONE);
        } else {
            hasSale = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.saleExchangeMenuId, BusiUtil.PERM_PRINT) ||
                3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.sale_exchange).setVisibility(View.GONE);
        } else {
            hasSale = true;
        }
        // Unlike the two checks above, the online-order entry is not hidden for the basic version.
        if (!BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_PRINT) ||
                3 == BusiUtil.getProductType()) {
            findViewById(R.id.sale_online_order).setVisibility(View.GONE);
        } else {
            hasSale = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.sale).setVisibility(View.GONE);
        } else {
            hasSale = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.sale_return).setVisibility(View.GONE);
        } else {
            hasSale = true;
        }
        if (!hasSale) {
            findViewById(R.id.ll_print_sale_area).setVisibility(View.GONE);
        }

        // After-sale documents
        if (BusiUtil.isHouseholdApp()) {
            boolean hasAfterSale = false;
            if (!BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_PRINT)) {
                findViewById(R.id.install).setVisibility(View.GONE);
            } else {
                hasAfterSale = true;
            }
            if (!BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_PRINT)) {
                findViewById(R.id.repair).setVisibility(View.GONE);
            } else {
                hasAfterSale = true;
            }
            if (hasAfterSale) {
                findViewById(R.id.ll_after_sale_area).setVisibility(View.VISIBLE);
            }
        }

        // Purchase documents
        boolean hasBuy = false;
        if (!BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_PRINT) ||
                3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.buy_order).setVisibility(View.GONE);
        } else {
            hasBuy = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.buy).setVisibility(View.GONE);
        } else {
            hasBuy = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.buy_return).setVisibility(View.GONE);
        } else {
            hasBuy = true;
        }
        if (!hasBuy) {
            findViewById(R.id.ll_print_buy_area).setVisibility(View.GONE);
        }

        // Stock documents
        boolean hasStock = false;
        if (!BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_PRINT) ||
                3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.transfer).setVisibility(View.GONE);
        } else {
            hasStock = true;
        }
        // The warehouse row also needs the IO switch read from UserLoginInfo. Inside it, the out
        // permission controls both out_warehouse and noout_warehouse. Example: with only inMenuId,
        // the row shows, the two out entries are hidden and in_warehouse stays. If neither
        // permission is held, the row keeps its layout visibility. handle repeats this logic when
        // an ACT_RealTime_IO reply arrives.
        if (3 == BusiUtil.getProductType() || !UserLoginInfo.getInstances().getIsOpenIO()) {
            findViewById(R.id.warehouse).setVisibility(View.GONE);
        } else {
            if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_PRINT) ||
                    BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_PRINT)) {
                findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                hasStock = true;
                if (!BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_PRINT)) {
                    findViewById(R.id.out_warehouse).setVisibility(View.GONE);
                    findViewById(R.id.noout_warehouse).setVisibility(View.GONE);
                }
                if (!BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_PRINT)) {
                    findViewById(R.id.in_warehouse).setVisibility(View.GONE);
                }
            }
        }
        // Borrow and its return entry share one permission and are hidden together; lend and lend
        // return below work the same way.
        if (!BusiUtil.getPermByMenuId(MenuId.borrowMenuId, BusiUtil.PERM_PRINT) ||
                3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.borrow).setVisibility(View.GONE);
            findViewById(R.id.borrow_return).setVisibility(View.GONE);
        } else {
            hasStock = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.lendMenuId, BusiUtil.PERM_PRINT) ||
                3 == BusiUtil.getProductType() || UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.lend).setVisibility(View.GONE);
            findViewById(R.id.lend_return).setVisibility(View.GONE);
        } else {
            hasStock = true;
        }
        if (!hasStock) {
            findViewById(R.id.ll_print_stock_area).setVisibility(View.GONE);
        }

        // Account documents
        boolean hasAccount = false;
        if (!BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.receive).setVisibility(View.GONE);
        } else {
            hasAccount = true;
        }
        if (!BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.pay).setVisibility(View.GONE);
        } else {
            hasAccount = true;
        }
        // bindViews may already have made writeoff visible when write-off is open; this branch
        // decides its final state, hiding it again without clearance print permission.
        if (UserLoginInfo.getInstances().getIsOpenWriteOff() &&
                BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.writeoff).setVisibility(View.VISIBLE);
            findViewById(R.id.writeoff).setOnClickListener(this);
            hasAccount = true;
        } else {
            findViewById(R.id.writeoff).setVisibility(View.GONE);
        }
        // Same as writeoff: bindViews shows clientstore on product type and version alone, and
        // this check adds the permission requirement.
        if (!UserLoginInfo.getInstances().getIsBasicVersion() &&
                3 != BusiUtil.getProductType() &&
                BusiUtil.getPermByMenuId(MenuId.clientStoredMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.clientstore).setVisibility(View.VISIBLE);
            findViewById(R.id.clientstore).setOnClickListener(this);
            hasAccount = true;
        } else {
            findViewById(R.id.clientstore).setVisibility(View.GONE);
        }
        if (!hasAccount) {
            findViewById(R.id.ll_print_account_area).setVisibility(View.GONE);
        }

        // Only the tip text of the sale-order entry changes for this product type outside the
        // household app; the entry and its print code stay the same.
        if (BusiUtil.getProductType() == 0x33 && !BusiUtil.isHouseholdApp()) {
            TextView saleOrderTipTv = (TextView) findViewById(R.id.tv_sale_order_tip);
            saleOrderTipTv.setText("\u95e8\u5e97\u9884\u8ba2");
        }

        // Label printing
        if (!BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.ll_print_label_area).setVisibility(View.GONE);
        }

        // Cloud print labels are computed here and again in onResume, so changes made on the cloud
        // print pages show when the user comes back.
        updateCloudPrintState();
        // Only sends the request; the device label is filled when
        // ACT_getDefaultPrintDeviceByUserId reaches handle.
        loadDefaultPrintDevice();
    }

    /**
     * The icon mirrors the cached quick-print flag in UserLoginInfo. The whole row is hidden only
     * when the user can print neither sales nor sale orders, because quick print applies to those
     * documents.
     */
    private void initQuickPrint() {
        quickPrintImage = (ImageView) findViewById(R.id.quick_print);
        if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
            quickPrintImage.setImageResource(R.drawable.able);
        } else {
            quickPrintImage.setImageResource(R.drawable.unable);
        }
        if (!BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_PRINT) &&
                !BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_PRINT)) {
            findViewById(R.id.ll_quick_print).setVisibility(View.GONE);
        }
    }

    private void loadDefaultPrintDevice() {
        // A JSONException while building the request is only logged, so the device label keeps its
        // layout text.
        try {
            saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends whatever deviceIp and deviceName hold at call time, so callers must assign both fields
     * first, as onActivityResult does.
     */
    private void saveDefaultPrintSetting() {
        saleAndStorageBusiness.saveDefaultPrintSetting(deviceIp, deviceName);
    }

    /**
     * Shows exactly one of three default-type markers for the stored values "1", "2" and "3". Any
     * other value, including null, which fails every equals check, hides all three.
     */
    private void updateDefaultPrintType() {
        String value = BusiUtil.getPrintType(PrintSelectListViewActivity.this);
        if ("1".equals(value)) {
            findViewById(R.id.tv_default_1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_default_2).setVisibility(View.GONE);
            findViewById(R.id.tv_default_3).setVisibility(View.GONE);
        } else if ("2".equals(value)) {
            findViewById(R.id.tv_default_1).setVisibility(View.GONE);
            findViewById(R.id.tv_default_2).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_default_3).setVisibility(View.GONE);
        } else if ("3".equals(value)) {
            findViewById(R.id.tv_default_1).setVisibility(View.GONE);
            findViewById(R.id.tv_default_2).setVisibility(View.GONE);
            findViewById(R.id.tv_default_3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_default_1).setVisibility(View.GONE);
            findViewById(R.id.tv_default_2).setVisibility(View.GONE);
            findViewById(R.id.tv_default_3).setVisibility(View.GONE);
        }
    }

    /**
     * Index 0 selects the document-type tab and 1 selects the settings tab. The index is saved
     * under tabKey before the view changes, the active title and underline take text_color_six
     * while the other takes form_label, and the two content areas swap. Any other index does
     * nothing and is not saved.
     */
    private void switchTab(int index) {
        if (0 == index) {
            BusiUtil.setSharedPreferencesValue(this, tabKey, 0);
            TextView typeTitle = (TextView) findViewById(R.id.tv_print_type_title);
            typeTitle.setTextColor(getResources().getColor(R.color.text_color_six));
            TextView setTitle = (TextView) findViewById(R.id.tv_print_set_title);
            setTitle.setTextColor(getResources().getColor(R.color.form_label));
            findViewById(R.id.line_print_type).setBackgroundResource(R.color.text_color_six);
            findViewById(R.id.line_print_set).setBackgroundResource(R.color.form_label);
            findViewById(R.id.ll_print_type_area).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_print_set_area).setVisibility(View.GONE);
            // The banner belongs only to the type tab and is reshown only if it has not been
            // closed here or elsewhere and has not already been added.
            if (!kfDismissed && !kf_isclose && !kf_is_add) {
                findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
            }
        } else if (1 == index) {
            BusiUtil.setSharedPreferencesValue(this, tabKey, 1);
            TextView typeTitle = (TextView) findViewById(R.id.tv_print_type_title);
            typeTitle.setTextColor(getResources().getColor(R.color.form_label));
            TextView setTitle = (TextView) findViewById(R.id.tv_print_set_title);
            setTitle.setTextColor(getResources().getColor(R.color.text_color_six));
            findViewById(R.id.line_print_type).setBackgroundResource(R.color.form_label);
            findViewById(R.id.line_print_set).setBackgroundResource(R.color.text_color_six);
            findViewById(R.id.ll_print_type_area).setVisibility(View.GONE);
            findViewById(R.id.ll_print_set_area).setVisibility(View.VISIBLE);
            // The banner is always hidden on the settings tab.
            findViewById(R.id.ll_kf).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the saved tab and defaults to 0. For 0, switchTab is not called, so the tabs keep
     * their layout state and only the banner may be shown. A stored 1 goes through switchTab(1),
     * which saves the same value again.
     */
    private void restoreTabState() {
        int value = BusiUtil.getSharedPreferencesValue(this, tabKey, 0);
        if (0 != value) {
            switchTab(value);
        } else {
            if (!kf_isclose && !kf_is_add) {
                findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the adapter is on, BluetoothActivity opens in select mode with the current default
     * under request code 2. Otherwise the system enable prompt is started with startActivity, so
     * no result returns here and the user has to tap again once bluetooth is on.
     */
    private void openBluetooth() {
        if (bluetoothBusiness.isOpen()) {
            Intent intent = new Intent(PrintSelectListViewActivity.this, BluetoothActivity.class);
            intent.putExtra("IsSelectDevice", true);
            intent.putExtra("DefaultDeviceIp", deviceIp);
            intent.putExtra("DefaultDeviceName", deviceName);
            startActivityForResult(intent, 2);
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(enableBtIntent);
        }
    }

    /**
     * Every BusinessData reply is checked for RP_IsSuccess first; a failure shows the server
     * message as a dialog and stops. Only two action names are handled and others are ignored. A
     * missing JSON key throws, and the exception is only logged, so changes already made to the UI
     * stay.
     */
    @Override
    public void handle(Object message, MessageType messageType) {
        try {
            if (message instanceof BusinessData) {
                BusinessData data = (BusinessData) message;
                if (!data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    return;
                }
                // IsOpenIO is stored only when ConfigCode matches, but warehouse visibility is
                // recomputed in every case from the static BaseActivity.IsOpenIO rather than from
                // UserLoginInfo. ll_print_stock_area is not touched, so that section stays as
                // setupPermissionViews left it.
                if ("ACT_RealTime_IO".equals(data.getActionName())) {
                    JSONObject dataObject = data.getData().getJSONObject("Data");
                    String configCode = dataObject.getString("ConfigCode");
                    if (configCode.equals("IsOpenIO")) {
                        BaseActivity.IsOpenIO = dataObject.getInt("ConfigValue");
                    }
                    if (3 != BusiUtil.getProductType() && BaseActivity.IsOpenIO == 1) {
                        if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_PRINT) ||
                                BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_PRINT)) {
                            findViewById(R.id.warehouse).setVisibility(View.VISIBLE);
                            if (!BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_PRINT)) {
                                findViewById(R.id.out_warehouse).setVisibility(View.GONE);
                                findViewById(R.id.noout_warehouse).setVisibility(View.GONE);
                            }
                            if (!BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_PRINT)) {
                                findViewById(R.id.in_warehouse).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        findViewById(R.id.warehouse).setVisibility(View.GONE);
                    }
                } else if ("ACT_getDefaultPrintDeviceByUserId".equals(data.getActionName())) {
                    // With HasData false, both fields are cleared and the prompt text is shown.
                    // With HasData true but an empty name, the IP is kept and the same prompt text
                    // is shown instead of a name.
                    JSONObject dataObject = data.getData().getJSONObject("Data");
                    boolean hasData = dataObject.getBoolean("HasData");
                    if (hasData) {
                        deviceIp = dataObject.getString("PrintIP");
                        deviceName = dataObject.getString("PrintName");
                        if (StringUtil.isStringEmpty(deviceName)) {
                            TextView defaultNameLabel = (TextView) findViewById(R.id.tv_blue_print_right);
                            defaultNameLabel.setText("\u53bb\u5339\u914d");
                        } else {
                            TextView defaultNameLabel = (TextView) findViewById(R.id.tv_blue_print_right);
                            defaultNameLabel.setText(deviceName);
                        }
                    } else {
                        deviceIp = "";
                        deviceName = "";
                        TextView defaultNameLabel = (TextView) findViewById(R.id.tv_blue_print_right);
                        defaultNameLabel.setText("\u53bb\u5339\u914d");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 2 comes from BluetoothActivity. Result 1 carries the chosen device in extras, which
     * are stored, shown and saved. Result 2 only restyles the screen to the settings tab; unlike
     * switchTab(1), it neither saves tabKey nor hides the banner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // RESULT_OK under request 1 goes straight to device selection with the same extras
            // openBluetooth uses.
            if (resultCode == RESULT_OK) {
                // Bluetooth was enabled, continue to device selection
                Intent intent = new Intent(PrintSelectListViewActivity.this, BluetoothActivity.class);
                intent.putExtra("IsSelectDevice", true);
                intent.putExtra("DefaultDeviceIp", deviceIp);
                intent.putExtra("DefaultDeviceName", deviceName);
                startActivityForResult(intent, 2);
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                deviceIp = data.getStringExtra("DefaultDeviceIp");
                deviceName = data.getStringExtra("DefaultDeviceName");
                TextView defaultNameLabel = (TextView) findViewById(R.id.tv_blue_print_right);
                // An empty returned name shows the same prompt text that handle uses when no
                // device is saved.
                defaultNameLabel.setText(StringUtil.isStringEmpty(deviceName) ? "\u53bb\u5339\u914d" : deviceName);
                saveDefaultPrintSetting();
            } else if (resultCode == 2) {
                TextView typeTitle = (TextView) findViewById(R.id.tv_print_type_title);
                typeTitle.setTextColor(getResources().getColor(R.color.form_label));
                TextView setTitle = (TextView) findViewById(R.id.tv_print_set_title);
                setTitle.setTextColor(getResources().getColor(R.color.text_color_six));
                findViewById(R.id.line_print_type).setBackgroundResource(R.color.form_label);
                findViewById(R.id.line_print_set).setBackgroundResource(R.color.text_color_six);
                findViewById(R.id.ll_print_type_area).setVisibility(View.GONE);
                findViewById(R.id.ll_print_set_area).setVisibility(View.VISIBLE);
            }
        }
        // super runs after local handling, so the base class sees the request only once the fields
        // and label are updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each document entry passes its own fixed code string to PageUtils.toPrintSetPage; the other
     * ids open bluetooth selection, label settings, the cloud print pages or switch tabs. Entries
     * hidden with GONE keep their listeners but cannot receive clicks.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.PrintSetting_Action);
        int vid = view.getId();
        if (vid == R.id.sale_online_order) {
            PageUtils.toPrintSetPage("13");
        } else if (vid == R.id.sale_order) {
            PageUtils.toPrintSetPage("9");
        } else if (vid == R.id.sale) {
            PageUtils.toPrintSetPage("1");
        } else if (vid == R.id.sale_return) {
            PageUtils.toPrintSetPage("2");
        } else if (vid == R.id.sale_exchange) {
            PageUtils.toPrintSetPage("14");
        } else if (vid == R.id.buy_order) {
            PageUtils.toPrintSetPage("10");
        } else if (vid == R.id.buy) {
            PageUtils.toPrintSetPage("3");
        } else if (vid == R.id.buy_return) {
            PageUtils.toPrintSetPage("4");
        } else if (vid == R.id.in_warehouse) {
            PageUtils.toPrintSetPage("5");
        } else if (vid == R.id.out_warehouse) {
            PageUtils.toPrintSetPage("6");
        } else if (vid == R.id.receive) {
            PageUtils.toPrintSetPage("7");
        } else if (vid == R.id.pay) {
            PageUtils.toPrintSetPage("8");
        } else if (vid == R.id.select_default_device) {
            openBluetooth();
        } else if (vid == R.id.writeoff) {
            PageUtils.toPrintSetPage("11");
        } else if (vid == R.id.clientstore) {
            PageUtils.toPrintSetPage("44");
        } else if (vid == R.id.transfer) {
            PageUtils.toPrintSetPage("12");
        } else if (vid == R.id.ll_LabelPrint) {
            // The current default device is handed over as DeviceIP and DeviceName, so label
            // settings start from the printer chosen here.
            Intent labelIntent = new Intent();
            labelIntent.setClass(this, LabelPrintSettingActivity.class);
            labelIntent.putExtra("DeviceIP", deviceIp);
            labelIntent.putExtra("DeviceName", deviceName);
            startActivity(labelIntent);
        } else if (vid == R.id.noout_warehouse) {
            // noout_warehouse has its own code but shares visibility with out_warehouse, which
            // depends on the out permission.
            PageUtils.toPrintSetPage("666");
        } else if (vid == R.id.mv_cloudprint_pos) {
            PageUtils.toOpenCloudPrintPos();
        } else if (vid == R.id.mv_cloudprint_temp) {
            PageUtils.toOpenCloudPrintTemp();
        } else if (vid == R.id.install) {
            PageUtils.toPrintSetPage("40");
        } else if (vid == R.id.repair) {
            PageUtils.toPrintSetPage("41");
        } else if (vid == R.id.ll_btn_print_type) {
            switchTab(0);
        } else if (vid == R.id.ll_btn_print_set) {
            switchTab(1);
        } else if (vid == R.id.borrow) {
            PageUtils.toPrintSetPage("81");
        } else if (vid == R.id.lend) {
            PageUtils.toPrintSetPage("82");
        } else if (vid == R.id.borrow_return) {
            PageUtils.toPrintSetPage("91");
        } else if (vid == R.id.lend_return) {
            PageUtils.toPrintSetPage("92");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Granted: bluetoothBusiness is asked to turn bluetooth on. Refused: a toast is shown
            // and nothing else changes.
            bluetoothBusiness.openBluetooth(PrintSelectListViewActivity.this);
        } else {
            AndroidUtil.showToast("\u62d2\u7edd\u6388\u6743");
        }

    }

    @Override
    protected void onResume() {
        // Refreshed on every resume, because the pages opened from onClick can change cloud print
        // flags and the default print type while this screen is in the background.
        super.onResume();
        updateCloudPrintState();
        updateDefaultPrintType();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * For product type 3 a fixed message is used. Otherwise a document name list is chosen in
     * order: product type 0x33 outside the household app, then the basic version, then the
     * default. That name is spliced into one shared message template and shown with alert.
     */
    public void showQuickPrintTip(View view) {
        String showStr;
        if (3 == BusiUtil.getProductType()) {
            showStr = "\u52fe\u9009\u540e,\u5728\u9500\u552e\u5355\u5f00\u5355\u6216\u8005\u8be6\u60c5\u9875\u9762\u89e6\u53d1\u6253\u5370\u65f6,\u5c06\u4e0d\u518d\u8fdb\u884c\u6253\u5370\u9884\u89c8,\u76f4\u63a5\u89e6\u53d1\u6253\u5370.";
        } else {
            String name;
            if (BusiUtil.getProductType() == 0x33 && !BusiUtil.isHouseholdApp()) {
                name = "\u95e8\u5e97\u9884\u8ba2/\u9500\u552e\u5355/\u9500\u552e\u6362\u8d27\u5355";
            } else if (UserLoginInfo.getInstances().getIsBasicVersion()) {
                name = "\u9500\u552e\u5355";
            } else {
                name = "\u9500\u552e\u9884\u8ba2/\u9500\u552e\u5355/\u9500\u552e\u6362\u8d27\u5355";
            }
            showStr = "\u52fe\u9009\u540e," + "\u5728" + name + "\u5f00\u5355\u6216\u8005\u8be6\u60c5\u9875\u9762\u89e6\u53d1\u6253\u5370\u65f6,\u5c06\u4e0d\u518d\u8fdb\u884c\u6253\u5370\u9884\u89c8,\u76f4\u63a5\u89e6\u53d1\u6253\u5370.";
        }
        alert(showStr);
    }

    public void switchQuickPrint(View view) {
        // The request asks for the opposite of the cached flag: true sends "0" and false sends
        // "1".
        String configvalue = UserLoginInfo.getInstances().getIsOpenQuickPrint() ? "0" : "1";
        JSONObject jsonobj = new JSONObject();
        // A JSONException here is only logged, and the request is still sent with whatever fields
        // were put.
        try {
            jsonobj.put("ContactId", UserLoginInfo.getInstances().getContactId());
            jsonobj.put("SOBId", UserLoginInfo.getInstances().getSobId());
            jsonobj.put("ConfigValue", configvalue);
            jsonobj.put("ConfigCode", "IsQuickPrintForMobile");
            jsonobj.put("ConfigName", "\u5feb\u901f\u6253\u5370-\u79fb\u52a8\u7aef");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil
                .getInstance(PrintSelectListViewActivity.this);
        // The callback flips the cached flag and icon based on the flag's value when the reply
        // arrives, not on configvalue. Example: the flag is true, so "0" is sent, and the callback
        // sets it to false and shows the unable icon.
        asyncRequestUtil.request(data -> {
            if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                UserLoginInfo.getInstances().setIsOpenQuickPrint(false);
                quickPrintImage.setImageResource(R.drawable.unable);
            } else {
                UserLoginInfo.getInstances().setIsOpenQuickPrint(true);
                quickPrintImage.setImageResource(R.drawable.able);
            }
        }, jsonobj, APPUrl.getTransPath("User/Sys/SaveConfig"));
    }

    /**
     * Users who may not edit data lose the whole cloud print area and the method returns early.
     * Otherwise both rows get this activity as click listener again, replacing the previous one,
     * and each label shows one of two fixed texts based on its own flag in UserLoginInfo.
     */
    private void updateCloudPrintState() {
        if (!LoginActivity.IsCanEditData) {
            findViewById(R.id.ll_cloud_print_area).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.mv_cloudprint_pos).setOnClickListener(this);
        findViewById(R.id.mv_cloudprint_temp).setOnClickListener(this);
        if (UserLoginInfo.getInstances().getIsOpenCloudPrint_POS()) {
            TextView histroyParmLabel = (TextView) findViewById(R.id.tv_cloud_pos_print_right);
            histroyParmLabel.setText("\u5df2\u542f\u7528");
        } else {
            TextView histroyParmLabel = (TextView) findViewById(R.id.tv_cloud_pos_print_right);
            histroyParmLabel.setText("\u53bb\u5f00\u542f");
        }
        if (UserLoginInfo.getInstances().getIsOpenCloudPrint_Temp()) {
            TextView histroyParmLabel = (TextView) findViewById(R.id.tv_cloud_temp_print_right);
            histroyParmLabel.setText("\u5df2\u542f\u7528");
        } else {
            TextView histroyParmLabel = (TextView) findViewById(R.id.tv_cloud_temp_print_right);
            histroyParmLabel.setText("\u53bb\u5f00\u542f");
        }
    }

    /**
     * Finds the title bar and attaches this activity as click listener to both tab buttons and
     * every document entry; visibility is left to setupPermissionViews, which runs next.
     */
    private void bindViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        findViewById(R.id.ll_btn_print_type).setOnClickListener(this);
        findViewById(R.id.ll_btn_print_set).setOnClickListener(this);

        findViewById(R.id.sale_online_order).setOnClickListener(this);
        findViewById(R.id.sale_order).setOnClickListener(this);
        findViewById(R.id.sale).setOnClickListener(this);
        findViewById(R.id.sale_return).setOnClickListener(this);
        findViewById(R.id.sale_exchange).setOnClickListener(this);

        findViewById(R.id.buy_order).setOnClickListener(this);
        findViewById(R.id.buy).setOnClickListener(this);
        findViewById(R.id.buy_return).setOnClickListener(this);
        findViewById(R.id.in_warehouse).setOnClickListener(this);
        findViewById(R.id.out_warehouse).setOnClickListener(this);
        findViewById(R.id.noout_warehouse).setOnClickListener(this);
        findViewById(R.id.receive).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
        findViewById(R.id.transfer).setOnClickListener(this);
        findViewById(R.id.install).setOnClickListener(this);
        findViewById(R.id.repair).setOnClickListener(this);
        findViewById(R.id.borrow).setOnClickListener(this);
        findViewById(R.id.lend).setOnClickListener(this);
        findViewById(R.id.borrow_return).setOnClickListener(this);
        findViewById(R.id.lend_return).setOnClickListener(this);

        // Label printing entry
        labelPrintLayout = (LinearLayout) findViewById(R.id.ll_LabelPrint);
        labelPrintLayout.setOnClickListener(this);

        // This visibility is only provisional: setupPermissionViews later hides writeoff and
        // clientstore again unless the print permission is also held.
        if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
            findViewById(R.id.writeoff).setVisibility(View.VISIBLE);
            findViewById(R.id.writeoff).setOnClickListener(this);
        }
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            findViewById(R.id.clientstore).setVisibility(View.VISIBLE);
            findViewById(R.id.clientstore).setOnClickListener(this);
        }
        // Hide business print templates for users who may not edit data
        if (!LoginActivity.IsCanEditData) {
            findViewById(R.id.all_busi_ll).setVisibility(View.GONE);
        }

        // Default bluetooth printer selection
        selectDeviceLayout = (RelativeLayout) findViewById(R.id.select_default_device);
        selectDeviceLayout.setOnClickListener(this);

        // Called last so quickPrintImage is assigned before setupPermissionViews runs or any
        // toggle is tapped.
        initQuickPrint();
    }
}
