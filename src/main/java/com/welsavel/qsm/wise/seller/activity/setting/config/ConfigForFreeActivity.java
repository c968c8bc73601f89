/*
 * Settings screen where each row toggles one system setting. onCreate inflates the layout, then
 * calls one setup method per row, and each of those follows the same path. It reads the current
 * flag from the UserLoginInfo singleton to draw the switch. On click it builds a request with
 * ConfigUtil.getRqJson and posts it to User/SystemConfig/SaveSysConfig through AsyncRequestUtil.
 * Only inside the request callback does it write the new flag back to UserLoginInfo and swap the
 * able/unable drawable. A few rows instead open web pages through PageUtils, and onResume re-reads
 * one of those flags on every return to the screen.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONObject;

public class ConfigForFreeActivity extends BaseActivity {

    /**
     * Recreated on every tap of the lower-sale-type row. Its option callbacks dismiss it after
     * their save request returns.
     */
    private ConfigPreferencesDialog preferencesDialog;//检测到零售价低于成本价时对话窗
    /**
     * Bound in init, which onCreate calls before onResume, so refreshBillNoRepeatTip always finds
     * it set.
     */
    private TextView billNoRepeatTipView;
    /**
     * Assigned in setupCheckLowSale after that method registers the toggle listener. The
     * listener's callbacks only run after a click and a network round trip, so the field is
     * already set by then.
     */
    private TextView lowerSaleTypeView = null;
    /*
     * 设置入口
     */
    public static void launchActivity(Activity acty){
        // When editing is not permitted, shows a toast and returns without starting the screen.
        if(!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
            return;
        }
        Intent intent = new Intent(acty, ConfigForFreeActivity.class);
        acty.startActivity(intent);
    }
    
    /**
     * Must run after setContentView, because it looks up views in the inflated layout.
     */
    private void init(){
    	((TitleBarView) findViewById(R.id.titleBar)).setTitle("功能设置");
        billNoRepeatTipView = (TextView) findViewById(R.id.tv_BillNoRepeatOnlyTip);
    }
    
    /**
     * Opens the web page for the tapped row. Ids not listed fall to default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sv_mobile_pay://移动支付设置
                PageUtils.toMobilePayIndex();
                break;
            case R.id.sv_delivery://送货设置
                PageUtils.toDeliverySet();
                break;
            case R.id.sv_BillNoRepeatOnlyTip://单号重复提示设置
                PageUtils.toBillNoRepeatOnlyTip();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page visit before the layout is inflated.
        new CommonBusiness(baseAct).savePageLog("MP109");
        setContentView(R.layout.activity_config_for_free);
        init();

        /*启用编辑草稿后开单日期默认修改*/
        setupSaleDateDefault();

        /*销售开单金额低于应收金额自动完成收款*/
        setupSaleAutoComplete();
        /*销售退货开单金额高于应退金额自动完成退款*/
        setupSaleReturnAutoComplete();
        /*采购退货自动完成收款*/
        setupBuyReturnAutoComplete();
        /* 销售近两次售价提示*/
        setupSaleNearPrice();
        /* 采购近两次进价提示*/
        setupBuyNearPrice();
        /*检查零售价低于成本价*/
        setupCheckLowSale();
        /*显示允许开单的零售价*/
        setupShowLowerSalePrice();

        /*允许快速添加客户*/
        setupQuickAddClient();
        /*允许快速添加供应商*/
        setupQuickAddSupplier();
        /*允许客户录入重复的电话*/
        setupAllowClientRepeat();
        /*显示销售毛利*/
        setupShowSaleProfit();
        // Shows the delivery row only while delivery is enabled in the cached login info. This is
        // checked once at creation, not on resume.
        if(UserLoginInfo.getInstances().getIsOpenDelivery()){
            findViewById(R.id.sv_delivery).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.sv_delivery).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the bill-number-repeat flag on every resume, not just at creation, so coming
        // back from the page opened in onClick shows the current cached value.
        refreshBillNoRepeatTip();
    }

    /**
     * 启用编辑草稿后开单日期默认修改
     */
    private void setupSaleDateDefault() {
        // Only the enabled state is drawn here. When the flag is off, the layout's own background
        // is kept.
        final ImageButton ibSaleDateDefault = (ImageButton) findViewById(R.id.ib_sale_date_default);
        //启用状态
        if (UserLoginInfo.getInstances().getEditDraftDateDefaultUpdate()) {
            ibSaleDateDefault.setBackground(getResources().getDrawable(R.drawable.able));
        }
        ibSaleDateDefault.setOnClickListener(v -> {
            // nowState is the target value, the opposite of the cached flag. For example, cached
            // true gives 0, which is sent under the key EditDraftDateDefaultUpdate and stored as 0
            // in the callback, showing the unable icon.
            int nowState = UserLoginInfo.getInstances().getEditDraftDateDefaultUpdate() ? 0 : 1;
            JSONObject obj = ConfigUtil.getRqJson("EditDraftDateDefaultUpdate", nowState);
            AsyncRequestUtil.getInstance(ConfigForFreeActivity.this).request(OBJECT -> {
                // The cache and icon change only inside the request callback. If the callback is
                // not invoked, the switch and the cached flag both stay as they were.
                UserLoginInfo.getInstances().setEditDraftDateDefaultUpdate(nowState == 1 ? 1 : 0);
                Drawable drawable = getResources().getDrawable(nowState == 1 ? R.drawable.able : R.drawable.unable);
                ibSaleDateDefault.setBackground(drawable);
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 销售开单金额低于应收金额自动完成收款
     */
    private void setupSaleAutoComplete() {
        final ImageButton autoCompleteAmt = (ImageButton) findViewById(R.id.ib_sale_auto_complete_amt);
        boolean isOpenAutoCompleteSaleReceiveAmt = UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt();
        if (isOpenAutoCompleteSaleReceiveAmt) {
            autoCompleteAmt.setBackground(getResources().getDrawable(R.drawable.able));
        }
        autoCompleteAmt.setOnClickListener(v -> {
            // The target state is recomputed from the singleton on each click rather than captured
            // at setup, so repeated taps keep alternating after each completed save.
            boolean nowState = !UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt();
            // This row uses the Config enum with ConfigValue.OPEN or CLOSE, while some other rows
            // send a plain string key with an int.
            JSONObject obj = ConfigUtil.getRqJson(Config.SALE_AUTO_COMPLETE_AMT, nowState ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(ConfigForFreeActivity.this).request(object -> {
                UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReceiveAmt(nowState);
                autoCompleteAmt.setBackground(getResources().getDrawable(nowState ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 销售退货开单金额高于应退金额自动完成退款
     */
    private void setupSaleReturnAutoComplete() {
        final ImageButton autoCompleteAmt = (ImageButton) findViewById(R.id.ib_salereturn_auto_complete_amt);
        boolean isOpenAutoCompleteSaleReturnReceiveAmt = UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReturnReceiveAmt();
        if (isOpenAutoCompleteSaleReturnReceiveAmt) {
            autoCompleteAmt.setBackground(getResources().getDrawable(R.drawable.able));
        }
        autoCompleteAmt.setOnClickListener(v -> {
            boolean nowState = !UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReturnReceiveAmt();
            JSONObject obj = ConfigUtil.getRqJson(Config.SALERETURN_AUTO_COMPLETE_AMT, nowState ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(ConfigForFreeActivity.this).request(object -> {
                // This setter takes the string "1" or "0", whereas the sale auto-complete setter
                // above takes a boolean.
                UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReturnReceiveAmt(nowState ? "1" : "0");
                autoCompleteAmt.setBackground(getResources().getDrawable(nowState ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 采购退货自动完成收款
     */
    private void setupBuyReturnAutoComplete() {
        final ImageButton autoCompleteAmt = (ImageButton) findViewById(R.id.ib_buyreturn_auto_complete_amt);
        boolean isOpenAutoCompleteBuyReturnReceiveAmt = UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReturnReceiveAmt();
        if (isOpenAutoCompleteBuyReturnReceiveAmt) {
            autoCompleteAmt.setBackground(getResources().getDrawable(R.drawable.able));
        }
        autoCompleteAmt.setOnClickListener(v -> {
            // Converts the target state to 1 (turn on) or 0 (turn off), which is sent under the
            // string key AutoCompleteBuyReturnReceAmt.
            int nowState = !UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReturnReceiveAmt() ? 1 : 0;
            JSONObject obj = ConfigUtil.getRqJson("AutoCompleteBuyReturnReceAmt", nowState);
            AsyncRequestUtil.getInstance(ConfigForFreeActivity.this).request(object -> {
                UserLoginInfo.getInstances().setIsOpenAutoCompleteBuyReturnReceiveAmt(nowState == 1 ? "1" : "0");
                autoCompleteAmt.setBackground(getResources().getDrawable(nowState == 1 ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 销售近两次售价提示
     */
    private void setupSaleNearPrice() {
        final ImageButton saleNearPrice = (ImageButton) findViewById(R.id.ib_sale_near_price);
        // The flag is kept as a string, and only "1" counts as on. Null, "0" or any other value
        // shows the switch as off.
        boolean isOpenSaleNearPrice = "1".equals(UserLoginInfo.getInstances().getSaleNearPriceFlag());
        if (isOpenSaleNearPrice) {
            saleNearPrice.setBackground(getResources().getDrawable(R.drawable.able));
        }
        saleNearPrice.setOnClickListener(v -> {
            boolean nowState = !"1".equals(UserLoginInfo.getInstances().getSaleNearPriceFlag());
            JSONObject obj = ConfigUtil.getRqJson(Config.SALE_NEAR_PRICE, nowState ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(baseContext).request(object -> {
                UserLoginInfo.getInstances().setSaleNearPriceFlag(nowState ? "1" : "0");
                saleNearPrice.setBackground(getResources().getDrawable(nowState ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 采购近两次进价提示
     */
    private void setupBuyNearPrice() {
        final ImageButton buyNearPrice = (ImageButton) findViewById(R.id.ib_buy_near_price);
        // Same string-flag rule as the sale near-price row: only "1" means on.
        boolean isOpenBuyNearPrice = "1".equals(UserLoginInfo.getInstances().getBuyNearPriceFlag());
        if (isOpenBuyNearPrice) {
            buyNearPrice.setBackground(getResources().getDrawable(R.drawable.able));
        }
        buyNearPrice.setOnClickListener(v -> {
            boolean nowState = !"1".equals(UserLoginInfo.getInstances().getBuyNearPriceFlag());
            JSONObject obj = ConfigUtil.getRqJson(Config.BUY_NEAR_PRICE, nowState ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(baseContext).request(object -> {
                UserLoginInfo.getInstances().setBuyNearPriceFlag(nowState ? "1" : "0");
                buyNearPrice.setBackground(getResources().getDrawable(nowState ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 检查零售价低于成本价
     */
    private void setupCheckLowSale() {
        final ImageButton checkLowSale = (ImageButton) findViewById(R.id.ib_check_low_sale);
        // Besides the switch, this flag also controls whether the lower-sale-type sub-row is
        // visible (set further down).
        boolean isCheckSalePrice = UserLoginInfo.getInstances().getIsCheckSalePrice();
        if (isCheckSalePrice) {
            checkLowSale.setBackground(getResources().getDrawable(R.drawable.able));
        }
        checkLowSale.setOnClickListener(v -> {
            boolean nowState = !UserLoginInfo.getInstances().getIsCheckSalePrice();
            JSONObject obj = ConfigUtil.getRqJson(Config.CHECK_LOW_SALE, nowState ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(baseContext).request(object -> {
                UserLoginInfo.getInstances().setIsCheckSalePrice(nowState);
                checkLowSale.setBackground(getResources().getDrawable(nowState ? R.drawable.able : R.drawable.unable));

                // Turning the check on only reveals the sub-row and keeps the previously chosen
                // lower-sale type.
                if (nowState) {
                    findViewById(R.id.ll_lower_sale_type).setVisibility(View.VISIBLE);
                } else {
                    // Turning the check off sends a second save that forces LOWER_SALE_TYPE to
                    // ZERO. Its callback resets the label and the cached value to 0, so a later
                    // re-enable starts from "prompt only, allow billing".
                    JSONObject obj3 = ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ZERO);
                    AsyncRequestUtil.getInstance(baseContext).request(object3 -> {
                        lowerSaleTypeView.setText("仅提示，允许继续开单");
                        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(0);
                    }, obj3, "User/SystemConfig/SaveSysConfig");
                    // The sub-row is hidden right away, without waiting for the second request.
                    // The success toast below refers to the first save.
                    findViewById(R.id.ll_lower_sale_type).setVisibility(View.GONE);
                }

                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
        // Initial visibility of the sub-row, matching the toggle callback: visible only while the
        // check is enabled.
        if (UserLoginInfo.getInstances().getIsCheckSalePrice()) {
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_lower_sale_type).setVisibility(View.GONE);
        }

        // 检测到零售价低于成本价时
        lowerSaleTypeView = (TextView) findViewById(R.id.tv_lower_sale_type);
        // A cached 0 means a prompt that still allows billing. Any other value shows the blocking
        // wording.
        if (UserLoginInfo.getInstances().getIsNotAllowBillForLowerSalePrice() == 0) {
            lowerSaleTypeView.setText("仅提示，允许继续开单");
        } else {
            lowerSaleTypeView.setText("提示，不允许继续开单");
        }
        findViewById(R.id.rl_lower_sale_type)
			.setOnClickListener(v -> {
				// Builds a fresh dialog for LOWER_SALE_TYPE with two option listeners. The first
				// sends ZERO and the second sends ONE, matching the cached values 0 and 1.
				preferencesDialog = new ConfigPreferencesDialog(baseContext, Config.LOWER_SALE_TYPE,
						new View.OnClickListener[] {
								// 仅提醒,允许开单
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										JSONObject obj = ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ZERO);
										AsyncRequestUtil.getInstance(baseContext).request(object -> {
											lowerSaleTypeView.setText("仅提示，允许继续开单");
											UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(0);

											// The dialog stays open until the save returns, and is
											// dismissed only in the success path of the request.
											preferencesDialog.dismiss();
											showToastMessage("系统设置更新成功");
										}, obj, "User/SystemConfig/SaveSysConfig");
									}
								},
								// 提醒，不允许开单
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Selects the blocking option: ONE is sent, and the
										// callback stores 1 so the label logic above shows the
										// blocking text next time.
										JSONObject obj = ConfigUtil.getRqJson(Config.LOWER_SALE_TYPE, ConfigValue.ONE);
										AsyncRequestUtil.getInstance(baseContext).request(object -> {
											lowerSaleTypeView.setText("提示，不允许继续开单");
											UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(1);

											preferencesDialog.dismiss();
											showToastMessage("系统设置更新成功");
										}, obj, "User/SystemConfig/SaveSysConfig");
									}
								}
							});

				preferencesDialog.show();
			});
    }

    /**
     * 显示允许开单的零售价
     */
    private void setupShowLowerSalePrice() {
        final ImageButton showLowerSalePrice = (ImageButton) findViewById(R.id.ib_show_lower_sale_price);
        boolean isShowLowerSalePrice = UserLoginInfo.getInstances().getIsShowLowerSalePrice();
        // Unlike the other rows, this sets the drawable for both states, so it does not rely on
        // the layout's default background.
        showLowerSalePrice.setBackground(
                getResources().getDrawable(isShowLowerSalePrice ? R.drawable.able : R.drawable.unable));
        showLowerSalePrice.setOnClickListener(v -> {
            // Target state as an int. For example, a cached true gives 0, sent under the string
            // key IsShowLowerSalePrice.
            int nowState = !UserLoginInfo.getInstances().getIsShowLowerSalePrice() ? 1 : 0;
            JSONObject obj = ConfigUtil.getRqJson("IsShowLowerSalePrice", nowState);
            AsyncRequestUtil.getInstance(baseContext).request(object -> {
                UserLoginInfo.getInstances().setIsShowLowerSalePrice(nowState == 1 ? 1 : 0);
                showLowerSalePrice.setBackground(getResources().getDrawable(nowState == 1 ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    private void setupAllowClientRepeat() {
        final ImageButton ibIsAllowClientTelRepeat = (ImageButton) findViewById(R.id.ib_allow_client_repeat);
        // The info icon next to the row shows an explanatory alert, separate from the toggle
        // button.
        View.OnClickListener listener = view -> alert("开启后，允许不同客户录入相同的联系电话。若你的下游客户为同一联系人（联系方式）但需要在系统维护成多位客户，分开进行开单、对账等处理，推荐你开启此项。注意开启此项后，新增客户可能会导致实际同一客户被新增为多位客户，开启后请规范新增/编辑客户操作注意不要误操作。");
        findViewById(R.id.iv_allow_client_repeat).setOnClickListener(listener);
        //启动，则设置为可用状态
        boolean enable = UserLoginInfo.getInstances().getIsAllowClientTelRepeat();
        if (enable) {
            Drawable drawable = getResources().getDrawable(R.drawable.able);
            ibIsAllowClientTelRepeat.setBackground(drawable);
        }
        ibIsAllowClientTelRepeat.setOnClickListener(v -> {
            // The target state is the inverse of the cached flag. It is sent as the
            // IsAllowClientTelRepeat setting and stored as "1" or "0" on success.
            boolean newEnable = !UserLoginInfo.getInstances().getIsAllowClientTelRepeat();
            JSONObject obj = ConfigUtil.getRqJson(Config.IsAllowClientTelRepeat, newEnable ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(baseContext).request(OBJECT -> {
                UserLoginInfo.getInstances().setIsAllowClientTelRepeat(newEnable ? "1" : "0");
                Drawable drawable = getResources().getDrawable(newEnable ? R.drawable.able : R.drawable.unable);
                ibIsAllowClientTelRepeat.setBackground(drawable);
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * The label reads as enabled when the flag is on, and is cleared to empty text when it is off.
     */
    private void refreshBillNoRepeatTip() {
        boolean isBillNoRepeatOnlyTip = UserLoginInfo.getInstances().getIsBillNoRepeatOnlyTip();
        if (isBillNoRepeatOnlyTip) {
            billNoRepeatTipView.setText("已开启");
        }else{
            billNoRepeatTipView.setText("");
        }
    }

    /**
     * 允许快速添加客户
     */
    private void setupQuickAddClient() {
        final ImageButton quickAdd = (ImageButton) findViewById(R.id.ib_quick_add_client);
        boolean openClient = UserLoginInfo.getInstances().getIsOpenQuickAddClient();
        if (openClient) {
            quickAdd.setBackground(getResources().getDrawable(R.drawable.able));
        }
        quickAdd.setOnClickListener(v -> {
            boolean nowState = !UserLoginInfo.getInstances().getIsOpenQuickAddClient();
            // Sends the IsOpenQuickAddClient setting with OPEN or CLOSE. The cache is updated with
            // a string flag in the callback.
            JSONObject obj = ConfigUtil.getRqJson(Config.IsOpenQuickAddClient, nowState ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(baseContext).request(object -> {
                UserLoginInfo.getInstances().setIsOpenQuickAddClient(nowState ? "1" : "0");
                quickAdd.setBackground(getResources().getDrawable(nowState ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 允许快速添加供应商
     */
    private void setupQuickAddSupplier() {
        final ImageButton rb_qucksAddSupplier = (ImageButton) findViewById(R.id.ib_quick_add_supplier);
        // 启动，则设置为可用状态
        boolean ableQuickAdd = UserLoginInfo.getInstances().getIsOpenQuickAddSupplier();
        if (ableQuickAdd) {
            rb_qucksAddSupplier.setBackground(getResources().getDrawable(R.drawable.able));
        }
        rb_qucksAddSupplier.setOnClickListener(v -> {
            // There is no Config constant for this setting here, so it is sent under the string
            // key IsOpenQuickAddSupplier with 1 for on and 0 for off.
            int nowState = !UserLoginInfo.getInstances().getIsOpenQuickAddSupplier() ? 1 : 0;
            JSONObject obj = ConfigUtil.getRqJson("IsOpenQuickAddSupplier", nowState);
            AsyncRequestUtil.getInstance(baseContext).request(object -> {
                UserLoginInfo.getInstances().setIsOpenQuickAddSupplier(nowState == 1 ? "1" : "0");
                rb_qucksAddSupplier.setBackground(getResources().getDrawable(nowState == 1 ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");
            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }

    /**
     * 显示销售毛利
     */
    private void setupShowSaleProfit() {
        final ImageButton showSaleProfit = (ImageButton) findViewById(R.id.ib_show_sale_profit);
        //启动，则设置为可用状态
        boolean showSaleProfitFlag = UserLoginInfo.getInstances().getIsShowSaleProfit();
        if (showSaleProfitFlag) {
            showSaleProfit.setBackground(getResources().getDrawable(R.drawable.able));
        }

        showSaleProfit.setOnClickListener(v -> {
            // Toggles the SaleDetailIsShowProfit setting. The new value reaches the cache and icon
            // only after the save callback runs.
            boolean nowState = !UserLoginInfo.getInstances().getIsShowSaleProfit();
            JSONObject obj = ConfigUtil.getRqJson(Config.SaleDetailIsShowProfit, nowState ? ConfigValue.OPEN : ConfigValue.CLOSE);
            AsyncRequestUtil.getInstance(baseContext).request(object -> {
                UserLoginInfo.getInstances().setIsShowSaleProfit(nowState ? "1" : "0");
                showSaleProfit.setBackground(getResources().getDrawable(nowState ? R.drawable.able : R.drawable.unable));
                showToastMessage("系统设置更新成功");

            }, obj, "User/SystemConfig/SaveSysConfig");
        });
    }
}
