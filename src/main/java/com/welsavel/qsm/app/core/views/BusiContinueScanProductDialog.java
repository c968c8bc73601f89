/*
 * Shows a centered dialog that cannot be cancelled with the back key, for one scanned product: its
 * image, name, spec, properties, barcode, stock and unit, plus editable price, count and total
 * fields. The caller first uses createDialog, then initAllViews to bind views and choose a layout,
 * then one of setAllText, setAllTextForBuy or isScanSN to fill the fields from a product JSON
 * object, and then optional setters. The static currentDialog and staticContext are shared across
 * instances, and most view lookups go through them. In non-sale layouts, watchers keep price ×
 * count = total in step, guarded by the shared isExecuting flag. A price picker panel can load
 * candidate prices from the server and slide in over the dialog.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the close button, and also for the minus and plus buttons when
 * bindInputListeners has wired them. The price picker rows and the warehouse row use their own
 * anonymous listeners.
 */
public class BusiContinueScanProductDialog extends Dialog implements View.OnClickListener {

	/* 可继续扫码更新产品UI,弹出框样式 */
	private static BusiContinueScanProductDialog currentDialog;
	/**
	 * Both static fields are overwritten by each new dialog, so with two dialogs alive, instance
	 * methods look up views in the newest one and raise alerts on the newest context.
	 * staticContext is cast to Activity and BaseActivity, so it must be one.
	 */
	private static Context staticContext;

	public LinearLayout close_btn = null;
	/**
	 * unitName is the unit now shown next to the count. mainUnitName is the product's main unit.
	 * setStockCount compares the two to choose between plain and split stock text.
	 */
	public String unitName = null;
	public String mainUnitName = null;

	/**
	 * Set after every price text change and cleared by checkLowerPrice. A focus loss only triggers
	 * the lowest-price check if the price changed since the last check.
	 */
	boolean priceEdited = false;

	private TextView productNameView = null;
	private TextView barcodeView = null;
	private TextView productFormView = null;
	private TextView propertyView = null;
	private TextView countUnitView = null;
	private FormEditText priceEdit = null;
	private EditText countEdit = null;
	private Button shortButton = null;
	private Button plusButton = null;
	private Button snButton = null;
	private FormEditText totalAmtEdit = null;
	private ImageView productImage = null;
	private ImageView snIcon = null;
	private ImageView barcodeIcon = null;
	private TextView unitNameView = null;
	private ImageView selectUnitButton = null;
	/**
	 * Shared re-entrancy guard for the price, count and total watchers. Each watcher writes into
	 * another field, which would fire that field's watcher and loop; while this is true, the other
	 * watchers return at once.
	 */
	private boolean isExecuting = false;

	/**
	 * Last accepted unit price as text. Starts at "0", which stays when no price source in
	 * setAllText applies. The count watcher refreshes it from priceEdit before computing a total.
	 */
	private String currentPrice = "0";
	private String countText = "";
	/**
	 * Only mode 1 turns on the lowest-price warning in checkLowerPrice.
	 */
	private int mode = 0;
	/**
	 * Lowest allowed price from the product's "LowerPrice" key, compared in checkLowerPrice.
	 */
	private String lowerPrice = "";
	/**
	 * When true and the user lacks the purchase-price permission, the price watcher lets invalid
	 * text through instead of reverting it. Set by setAllTextForBuy and isScanSN.
	 */
	private boolean buyFlow = false;
	/**
	 * Price source code, read by callers through getPriceType. In addPriceOptions, codes 1, 2, 3,
	 * 4, 5, 7 and 99 each mark one option as selected, and clicking an option stores its code
	 * here.
	 */
	private String priceType = "";
	/**
	 * When true, setAllText treats the product as not serial-managed: counts stay editable and the
	 * serial button is hidden.
	 */
	private boolean orderMode = false;
	/**
	 * Keeps the minus and plus buttons from stacking alerts. alertOkListener clears it when the
	 * alert's confirm button is pressed.
	 */
	private boolean alertShowing = false;

	/**
	 * Panel inflated fresh by each showPriceListLayout call and removed by hidePriceListLayout.
	 */
	private LinearLayout priceListLayout;
	/**
	 * Container that hosts the price panel. It is looked up in setAllText, so showPriceListLayout
	 * depends on setAllText having run.
	 */
	private FrameLayout baseLayout;
	private String csName; // 客户名称
	/**
	 * Alternative units from the product's "UnitList". Starts empty, so getUnitList never returns
	 * null before a product is set.
	 */
	private JSONArray unitList = new JSONArray();
	private String unitId;// 选中商品的unitID
	/**
	 * Only "1" allows a decimal point in the count. Any other value makes the count watcher reject
	 * a ".", and "0" makes the fill methods convert the initial count through StringToInt and
	 * intToString.
	 */
	private String decimalFlag = "0"; // 商品扫码带出的 单位 是否小数点的标识
	private boolean orderUnitFlag = false;
	private boolean saleFlag = false;
	/**
	 * Stock expressed in the main unit, formatted to the account's count digits. setSelectUnit and
	 * setStockCount re-split it for a secondary unit.
	 */
	private String storeCount;
	/**
	 * Warehouse picked through setWarehouseName. It is sent as "SelectedId" when the picker opens.
	 */
	private String warehouseId = "";
	private TextView warehouseNameView;
	/**
	 * How many main units make one of the current unit. Used by updateUnitStockText to split
	 * stock.
	 */
	private String unitRatio = "";
	/**
	 * Shown by setbarcode in place of an empty barcode.
	 */
	private String productCode = "";
	private String productId;
	/**
	 * Debounce flag for loadNearPriceList. While true, taps on the price selector send no new
	 * request.
	 */
	private boolean priceQueryRunning = false;

	/**
	 * Name of the host screen set by setClassName. The isSale, isSaleReturn, isPurReturn and
	 * isTransfer checks compare it by exact string.
	 */
	private String className = "";
	/**
	 * Name of the launching screen passed to the constructor. It chooses labels, hidden rows and
	 * the price source order. Must not be null, since it is compared with sourceActivity.equals.
	 */
	private String sourceActivity = "";

	/**
	 * Must run before any other method, because the instance methods read views through the static
	 * currentDialog it assigns. The layout is inflated with BaseActivity.baseAct's inflater, not
	 * with the context argument.
	 */
	public static BusiContinueScanProductDialog createDialog(Context context, String sourceActivity) {
		LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
		View view = inflater.inflate(R.layout.scan_product_dialog_layout, null);// 得到加载view
		currentDialog = new BusiContinueScanProductDialog(context, R.style.CustomProgressDialog, sourceActivity);
		currentDialog.setCancelable(false);// 不可以用“返回键”取消
		currentDialog.setContentView(view);
		currentDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Integer division happens first: a 1080-pixel-wide screen gives 1080 / 10 × 9 = 972
		// pixels.
		currentDialog.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 9;

		// Clears focus from the et_focus view so the dialog opens without a focused field.
		View et_focus = view.findViewById(R.id.et_focus);
		et_focus.clearFocus();

		return currentDialog;
	}

	/**
	 * Only stores the context and source name. Views are bound later by initAllViews, and getters
	 * that read views fail before that.
	 */
	public BusiContinueScanProductDialog(Context context, int theme, String sourceActivity) {
		super(context, theme);
		staticContext = context;
		// The cast throws ClassCastException unless the context is an Activity.
		Activity activity = (Activity) context;
		this.sourceActivity = sourceActivity;
	}

	public String getCount() {
		return countEdit.getText().toString();
	}

	/**
	 * Returns the raw price text, which may be "-" when a fill method hid the price for lack of
	 * the purchase-price permission.
	 */
	public String getPrice() {
		return priceEdit.getText();
	}

	public String getPriceType() {
		return priceType;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isPurReturn() {
		return "PurchasedReturnAddActivity".equals(className);
	}

	/**
	 * True for four sale screen names, matched as exact strings. Any other className, including
	 * the empty default, gives false.
	 */
	public boolean isSale() {
		return "SaleAddActivity".equals(className)
				|| "SaleOrderAdd".equals(className)
				|| "SaleAddForMultiWarehouseActivity".equals(className)
				|| "SaleOrderAddForMultiWarehouseActivity".equals(className);
	}

	public boolean isSaleReturn() {
		return "SaleReturnAddActivity".equals(className)
				|| "SaleReturnAddForMultiWarehouseActivity".equals(className);
	}

	public boolean isTransfer(){
		return "TransferAddActivity".equals(className);
	}

	public String getSelectedWarehouseId() {
		return warehouseId;
	}

	public String getSelectedWarehouseName() {
		// warehouseNameView is bound only inside setWarehouseName, so that must be called before
		// this getter.
		return warehouseNameView.getText().toString();
	}

	public String getTotalAmt() {
		return totalAmtEdit.getText();
	}

	/**
	 * 获取到选择的单位ID
	 */
	public String getUnitId() {
		return unitId;
	}

	public JSONArray getUnitList() {
		return unitList;
	}

	/**
	 * Reads whichever unit view initAllViews bound: order_unit in the sale and order-unit layouts,
	 * unit otherwise.
	 */
	public String getunitname() {
		return unitNameView.getText().toString();
	}

	// 隐藏显示两个按钮的布局
	public void hideBtnContinueScan() {
		View btncontinueScan = currentDialog.findViewById(R.id.btn_continue_scan);
		View btncontinueScanLine = currentDialog.findViewById(R.id.btn_continue_scan_line);
		btncontinueScan.setVisibility(View.GONE);
		btncontinueScanLine.setVisibility(View.GONE);
	}

	public void hidePricelable() {
		View priceLL = currentDialog.findViewById(R.id.price_ll);
		priceLL.setVisibility(View.GONE);
	}

	// 隐藏库存
	public void hideStockView() {
		// countUnitView is bound in initAllViews, so this must run after it.
		countUnitView.setVisibility(View.GONE);
		TextView lable = currentDialog.findViewById(R.id.stock_count_label);
		lable.setVisibility(View.GONE);
	}

	// 生成视图
	public void initAllViews(int mode, boolean saleFlag, boolean orderUnitFlag) {
		close_btn = (LinearLayout) currentDialog.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(this);
		this.mode = mode;
		productImage = (ImageView) currentDialog.findViewById(R.id.product_image);
		snIcon = (ImageView) currentDialog.findViewById(R.id.sn_icon);
		barcodeIcon = (ImageView) currentDialog.findViewById(R.id.barcode_icon_iv);
		productNameView = (TextView) currentDialog.findViewById(R.id.product_name);
		barcodeView = (TextView) currentDialog.findViewById(R.id.barcode_text);
		productFormView = (TextView) currentDialog.findViewById(R.id.product_form);
		propertyView = (TextView) currentDialog.findViewById(R.id.product_property);
		countUnitView = (TextView) currentDialog.findViewById(R.id.count_and_unit_name);
		priceEdit = (FormEditText) currentDialog.findViewById(R.id.price);
		priceEdit.setLabelColor(staticContext.getResources().getColor(R.color.text_color_one));
		countEdit = (EditText) currentDialog.findViewById(R.id.count);
		shortButton = (Button) currentDialog.findViewById(R.id.short_btn);
		plusButton = (Button) currentDialog.findViewById(R.id.plus_btn);
		snButton = (Button) currentDialog.findViewById(R.id.sn_btn);
		totalAmtEdit = (FormEditText) currentDialog.findViewById(R.id.totalAmt);
		totalAmtEdit.setLabelColor(staticContext.getResources().getColor(R.color.text_color_one));
		// The sale layout never calls bindInputListeners, so price, count and total get no
		// watchers there and the minus and plus buttons get no click listener.
		if (saleFlag) {
			LinearLayout llOrderUnit = findViewById(R.id.order_unit_ll);
			llOrderUnit.setVisibility(View.VISIBLE);

			LinearLayout llCount = findViewById(R.id.count_LL);
			llCount.setVisibility(View.GONE);

			FormEditText priceEt = findViewById(R.id.price);
			priceEt.setLabel("原价");

			FormEditText totalAmtEt = findViewById(R.id.totalAmt);
			totalAmtEt.setLabel("特价");

			selectUnitButton = (ImageView) findViewById(R.id.order_btn_select_unit);

			LinearLayout llSelectPrice = findViewById(R.id.ll_select_price);
			llSelectPrice.setVisibility(View.VISIBLE);

			unitNameView = (TextView) findViewById(R.id.order_unit);
		}else{
			// In order-unit mode the unit selector is hidden here, and setAllText keeps it hidden
			// even for products with several units.
			if (orderUnitFlag){
				LinearLayout llOrderUnit = findViewById(R.id.order_unit_ll);
				llOrderUnit.setVisibility(View.VISIBLE);

				selectUnitButton = (ImageView) findViewById(R.id.order_btn_select_unit);

				LinearLayout llSelectPrice = findViewById(R.id.ll_select_price);
				llSelectPrice.setVisibility(View.VISIBLE);

				totalAmtEdit.setVisibility(View.GONE);

				unitNameView = (TextView) findViewById(R.id.order_unit);
				selectUnitButton.setVisibility(View.GONE);
			}else{
				unitNameView = (TextView) findViewById(R.id.unit);
				selectUnitButton = (ImageView) findViewById(R.id.btn_select_unit);
			}

			// Wires the linked-field watchers and the minus and plus buttons, only for non-sale
			// layouts.
			bindInputListeners();
		}

		// When the account setting getIsOpenSaleDetailDiscount is on, the price label switches to
		// the discounted-unit-price text. This applies to the sale screens directly, or to the two
		// scan screens when className is a sale or sale return.
		if (sourceActivity.equals("SaleAddActivity")||sourceActivity.equals("SaleOrderAdd")||
				sourceActivity.equals("SaleReturnAddActivity")){
			if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
				priceEdit.setLabel("折后单价");
			}
		}else if (sourceActivity.equals("PdaScanActivity")&&isSale()||
				sourceActivity.equals("PdaScanActivity")&&isSaleReturn()){
			if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
				priceEdit.setLabel("折后单价");
			}
		}else if (sourceActivity.equals("ScanActivity")&&isSale()||
				sourceActivity.equals("ScanActivity")&&isSaleReturn()){
			if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
				priceEdit.setLabel("折后单价");
			}
		}else if (sourceActivity.equals("SaleAddandIOoutSNScanActivity")){
			View view = findViewById(R.id.ll_select_price);
			view.setVisibility(View.GONE);
		}

		// Transfers hide the price and total fields, since no money is entered there.
		if (sourceActivity.equals("TransferAddActivity")){
			View priceLl = findViewById(R.id.price);
			priceLl.setVisibility(View.GONE);

			View amtLl = findViewById(R.id.totalAmt);
			amtLl.setVisibility(View.GONE);
		}

		// Saved after the layout work; setAllText reads this.orderUnitFlag and this.saleFlag, so
		// initAllViews must have run first.
		this.orderUnitFlag = orderUnitFlag;
		this.saleFlag = saleFlag;

	}

	@Override
	public void onClick(View v) {
		// Minus button. Empty text becomes "0". A count above 1 drops by one and is formatted to
		// the count digits, for example "3" gives "2". A count of 1 or less is left as it is and
		// an alert says the count must be above 0.
		if (v == shortButton) {
			String countStr = countEdit.getText().toString();
			try {
				if (StringUtil.isStringEmpty(countStr)) {
					countEdit.setText("0");
				} else if (StringUtil.strToDouble(countStr) > 1) {
					countEdit.setText(StringUtil.getCountByUnit(StringUtil.doubleToStringForCount(
							(StringUtil.strToDouble(countStr) - 1), UserLoginInfo.getInstances().getCountDecimalDigits()), decimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
				} else {
					if (!alertShowing) {
						alertShowing = true;
						((BaseActivity) staticContext).alert("数量必须大于0", "确认", alertOkListener);
					}
				}
			} catch (Exception e) {
				countEdit.setText("0");
			}
			updateCountButtonBackground();
		} else if (v == plusButton) {
			String countStrP = countEdit.getText().toString();
			try {
				if (StringUtil.isStringEmpty(countStrP)) {
					countEdit.setText("1");
				} else if (StringUtil.strToDouble(countStrP) < 999999999) {
					countEdit.setText(StringUtil.getCountByUnit(StringUtil.doubleToStringForCount(
							(StringUtil.strToDouble(countStrP) + 1), UserLoginInfo.getInstances().getCountDecimalDigits()),
							decimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()));
				} else {
					if (!alertShowing) {
						alertShowing = true;
						((BaseActivity) staticContext).alert("数量需小于10亿", "确认", alertOkListener);
					}
				}
			} catch (Exception e) {
				countEdit.setText("1");
			}
			updateCountButtonBackground();
		} else if (v == close_btn) {
			// 　调用dismiss()方法后，dialog就会消失.
			dismiss();
		}

	}

	/**
	 * Confirm listener shared by both count alerts. It re-enables alerts once the user confirms.
	 */
	private DialogInterface.OnClickListener alertOkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			alertShowing = false;
		}
	};

	/**
	 * 给扫得的商品赋值
	 */
	public void setAllText(JSONObject spreader, boolean saleFlag, String barcode, String guidePrice, String clientRank, String csName) {
		// Fills the dialog from a product JSON in this order: product fields, unit list and
		// selector, image, serial handling and the initial count, unit and stock text, barcode,
		// price source, and price type fallback. Ends with the price-picker wiring. Unlike its
		// name, guidePrice supplies the initial count. csName is stored last for later price
		// queries.
		productId = BusiUtil.getValue(spreader, "ProductId");
		String productName = BusiUtil.getValue(spreader, "ProductName");
		String productForm = BusiUtil.getValue(spreader, "ProductForm");
		String propertys = BusiUtil.getValue(spreader, "PropertyList");
		decimalFlag = BusiUtil.getValue(spreader, "IsDecimal");
		productCode = BusiUtil.getValue(spreader, "ProductCode");
		// storeCount keeps the raw stock formatted in the main unit. The local stockCount is first
		// passed through getCountByUnit with decimalFlag and is the one shown for main units.
		storeCount = StringUtil.formatCount(BusiUtil.getValue(spreader, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
		String stockCount = StringUtil.formatCount(StringUtil.getCountByUnit(BusiUtil.getValue(spreader, "CurStoreCount"), decimalFlag, UserLoginInfo.getInstances().getCountDecimalDigits()), UserLoginInfo.getInstances().getCountDecimalDigits());
		String productImg = BusiUtil.getValue(spreader, "ProductImg");
		String snManage = BusiUtil.getValue(spreader, "SNManage");

		// 如果是整数,则考虑是否有小数的可能,有则隐藏,无则摆放
		if (decimalFlag.equals("0")) {
			guidePrice = StringUtil.intToString(StringUtil.StringToInt(guidePrice));
		}

		String isSpecial = BusiUtil.getValue(spreader, "IsSpecial");
		// Prefers "IsMain" when the key exists and falls back to "IsMainUnit". It decides later
		// whether stock shows in the main unit or is split.
		String isMain = "0";
		if (spreader.has("IsMain")) {
			isMain = BusiUtil.getValue(spreader, "IsMain");
		} else {
			isMain = BusiUtil.getValue(spreader, "IsMainUnit");
		}
		if (StringUtil.isStringNotEmpty(BusiUtil.getValue(spreader, "UnitList"))) {
			try {
				unitList = spreader.getJSONArray("UnitList");
				// The unit selector appears only with more than one unit and outside order-unit
				// mode. A JSON failure leaves the selector as it was but still shows the unit
				// name.
				if (unitList.length() > 1 && !orderUnitFlag) {
					selectUnitButton.setVisibility(View.VISIBLE);
				} else {
					selectUnitButton.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unitNameView.setVisibility(View.VISIBLE);
		} else {
			selectUnitButton.setVisibility(View.GONE);
		}
		// Looks up the product's current unit in the list. The result is not assigned, so isMain
		// keeps the value read above.
		findMainUnitFlag(unitList, BusiUtil.getValue(spreader, "curUnitId"), isMain);
		// 修改最低价
		lowerPrice = BusiUtil.getValue(spreader, "LowerPrice");
		// Price type from the JSON. The price-source chain below may replace it, and the fallback
		// after the chain fills it only if it is still empty.
		priceType = BusiUtil.getValue(spreader, "PriceType");

		// BaseActivity.isHidePicture hides the whole image row. Otherwise Picasso loads the
		// product image, or the no-photo drawable is shown when there is no image address.
		if (BaseActivity.isHidePicture) {
			currentDialog.findViewById(R.id.img_ll).setVisibility(View.GONE);
		} else {
			currentDialog.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);
			if (StringUtil.isStringNotEmpty(productImg)) {
				// 产品图片
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
						staticContext, BaseActivity.isHidePicture);
				asyncImageLoader.loadImageByPicasso(productImage,
						productImg, BaseActivity.baseContext);
			} else {
				productImage.setImageResource(R.drawable.no_photo);
			}
		}

		// The product's unit id. For a secondary unit it is replaced by "curUnitId" further down.
		unitId = BusiUtil.getValue(spreader, "UnitId");
		productNameView.setText(productName);
		setProductTipVisible(isSpecial);
		this.productFormView.setText(StringUtil.replaceNullStr(productForm));
		propertyView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertys)));
		// Signed decimal input. Whether a fraction is allowed is enforced by the count watcher
		// through decimalFlag, not by the keyboard.
		countEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		TextView countLable = currentDialog.findViewById(R.id.stock_count_label);
		// With multiple warehouses or IsOpenIO on, the stock label reads as available stock;
		// otherwise as stock quantity.
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || BaseActivity.IsOpenIO != 0) {
			countLable.setText("可用库存：");
		} else {
			countLable.setText("库存数量：");
		}
		// A product counts as not serial-managed when SNManage is "0", serial numbers are off
		// globally, or orderMode is set. Its count is editable and defaults to 1.
		if ("0".equals(snManage) || !BaseActivity.isOpenSn || orderMode) {// 非序列号商品
			snIcon.setVisibility(View.GONE);
			shortButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
			snButton.setVisibility(View.GONE);
			countEdit.setEnabled(true);
			countText = (StringUtil.isStringNotEmpty(guidePrice) ? guidePrice : "1");
			// If bindInputListeners ran, setting the count fires the count watcher. That watcher
			// recomputes the total from whatever price priceEdit holds; the lines near the end of
			// the method then overwrite both price and total.
			countEdit.setText(countText); // 启用
		} else {
			// Transfers of serial products start from a count of 0.
			if (sourceActivity.equals("TransferAddActivity")){
				guidePrice = "0";
			}
			snIcon.setVisibility(View.VISIBLE);
			// With IsOpenIO at 0, a serial product's count comes from picked serial numbers: the
			// count is locked, the serial button replaces minus and plus, and the count defaults
			// to 0. A zero count prompts the user to pick serials unless saleFlag is set.
			if (BaseActivity.IsOpenIO == 0) {// 序列号出库

				if (StringUtil.strToDouble(guidePrice).doubleValue() == 0 && !this.saleFlag) {
					AndroidUtil.showToastMessage(staticContext, "请选择商品序列号", Toast.LENGTH_LONG);
				}

				shortButton.setVisibility(View.GONE);
				plusButton.setVisibility(View.GONE);
				snButton.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);
				countText = (StringUtil.isStringNotEmpty(guidePrice) ? guidePrice : "0");
				countEdit.setText(countText);
			} else {// 序列号入库
				shortButton.setVisibility(View.VISIBLE);
				plusButton.setVisibility(View.VISIBLE);
				snButton.setVisibility(View.GONE);
				countEdit.setEnabled(true);
				countText = (StringUtil.isStringNotEmpty(guidePrice) ? guidePrice : "1");
				countEdit.setText(countText); // 启用
			}

		}

		//设置当前选中主单位的名称
		if (unitList != null){
			for (int i = 0 ; i < unitList.length(); i ++){
				try {
					JSONObject unit = unitList.getJSONObject(i);
					if (unit.has("IsMainUnit") && unit.getString("IsMainUnit").equals("1")){
						mainUnitName = unitList.getJSONObject(i).getString("UnitName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Main unit: stock shows as one number plus ProductUnitName, and that name also becomes
		// mainUnitName.
		if ("1".equals(isMain)) {// 是主单位
			BusiUtil.getValue(spreader, "BarCode");
			unitName = BusiUtil.getValue(spreader, "ProductUnitName");
			mainUnitName = unitName;
			countUnitView.setText(stockCount + unitName); // 返回的unitName是单位名称
		} else {
			// Secondary unit: takes its ratio, name and id from the "cur" keys and splits the
			// stock through updateUnitStockText. mainUnitName keeps the value found in the unit
			// list loop.
			BusiUtil.getValue(spreader, "curBarCode");
			unitRatio = BusiUtil.getValue(spreader, "curUnitRatio");
			unitName = BusiUtil.getValue(spreader, "curUnitName");
			unitId = BusiUtil.getValue(spreader, "curUnitId");
			updateUnitStockText(unitRatio, unitName, stockCount, mainUnitName);
		}
		unitNameView.setText(unitName);

		// An empty barcode hides the barcode row.
		if (StringUtil.isStringEmpty(barcode)) {
			currentDialog.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
		} else {
			currentDialog.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeView.setText(barcode);
		}

		String nearPrice = BusiUtil.getValue(spreader, "NearPrice");
		String specialPrice = BusiUtil.getValue(spreader, "SpecialPrice");
		String clientRankPrice = BusiUtil.getValue(spreader, "ClientPrice");
		// Sale sources take the first price present in this order: special (type 7), recent (type
		// 3), client rank (type 99). Then retail if saleFlag and the retail permission hold,
		// otherwise wholesale if its permission holds. With none of these, currentPrice keeps its
		// earlier value.
		if (sourceActivity.equals("SaleOrderAdd") || sourceActivity.equals("SaleAddActivity")) {
			if (StringUtil.isStringNotEmpty(specialPrice)) {
				currentPrice = specialPrice;
				priceType = "7";
			} else if (StringUtil.isStringNotEmpty(nearPrice)) {
				currentPrice = nearPrice;
				priceType = "3";
			} else if (StringUtil.isStringNotEmpty(clientRankPrice)) {
				currentPrice = clientRankPrice;
				priceType = "99";
			} else if (saleFlag) {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					currentPrice = BusiUtil.getValue(spreader, "SalePrice");
				}
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					currentPrice = BusiUtil.getValue(spreader, "PFPrice");
				}
			}
		} else if (sourceActivity.equals("ScanActivity") && isPurReturn() || sourceActivity.equals("PdaScanActivity") && isPurReturn()){
			if (StringUtil.isStringNotEmpty(nearPrice)) {
				currentPrice = nearPrice;
			} else{
				currentPrice = BusiUtil.getValue(spreader, "BuyPrice");
			}
			totalAmtEdit.setText(StringUtil.parseMoneyEdit(currentPrice, BaseActivity.MoneyDecimalDigits));
			if (!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
				priceEdit.setText("-");
				priceEdit.setState(false, false);
			} else {
				priceEdit.setText(StringUtil.parseMoneyEdit(currentPrice, BaseActivity.MoneyDecimalDigits));
			}
		} else {
			if (StringUtil.isStringNotEmpty(specialPrice)) {
				currentPrice = specialPrice;
				priceType = "7";
			} else if (StringUtil.isStringNotEmpty(nearPrice)) {
				currentPrice = nearPrice;
				priceType = "3";
			}else if (StringUtil.isStringNotEmpty(clientRankPrice)) {
				currentPrice = clientRankPrice;
				priceType = "99";
			} else if (saleFlag) {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					currentPrice = BusiUtil.getValue(spreader, "SalePrice");
				}
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					currentPrice = BusiUtil.getValue(spreader, "PFPrice");
				}
			}
		}
		// If no type was set, it defaults to 2, or 1 when saleFlag is true. A non-empty client
		// rank other than "0", with client rank prices on and permitted, turns it into 99.
		if (StringUtil.isStringEmpty(priceType)){
			priceType = "2";
			if (saleFlag){
				priceType = "1";
			}

			if (StringUtil.isStringNotEmpty(clientRank) && !clientRank.equals("0") && UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
				priceType = "99";
			}
		}
		// Both fields are written for every branch using the price decimal digits, so this final
		// write is what the user sees.
		totalAmtEdit.setText(StringUtil.parseMoneyEdit(currentPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));
		priceEdit.setText(StringUtil.parseMoneyEdit(currentPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));
		// Looked up here because showPriceListLayout adds the picker panel into this frame.
		baseLayout = findViewById(R.id.fl_base);

		// Transfers hide the price row entirely.
		if (isTransfer()){
			hidePricelable();
		}

		// The picker is wired only when getProductType returns 51. On ScanActivity it is hidden
		// for transfer and purchase-return hosts. For example, ScanActivity with a purchase-return
		// class makes the third clause false, so the selector is hidden.
		if (BusiUtil.getProductType() == 51 &&
				(!sourceActivity.equals("ScanActivity") || !isTransfer())
				&& (!sourceActivity.equals("ScanActivity") || !isPurReturn()
				&& (!sourceActivity.equals("ScanActivity") || !isPurReturn()))){
			findViewById(R.id.select_price).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadNearPriceList(spreader);
				}
			});
		}else{
			findViewById(R.id.select_price).setVisibility(View.GONE);
		}

		// Stored for loadNearPriceList, which sends it as "CSName".
		this.csName = csName;
	}

	/**
	 * Returns the IsMainUnit flag of the unit whose UnitId matches curUnitId, ignoring case, or
	 * the given isMain when none matches. Units that fail to parse are skipped.
	 */
	private String findMainUnitFlag(JSONArray unitList, String curUnitId, String isMain) {

		for (int i = 0; i < unitList.length(); i++) {

			try {
				JSONObject unit = unitList.getJSONObject(i);
				// 找到主单位id, 比较主单位id
				if (BusiUtil.getValue(unit, "UnitId").toLowerCase().equals(curUnitId.toLowerCase())) {
					return BusiUtil.getValue(unit, "IsMainUnit");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return isMain;
	}

	/**
	 * Only the exact string "1" shows the special-price tip. Any other value, including empty,
	 * hides it.
	 */
	private void setProductTipVisible(String isSpecial) {
		if (isSpecial.equals("1")) {
			findViewById(R.id.tv_product_tip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_product_tip).setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the candidate prices for the current product, unit, customer and branch, then opens
	 * the picker. Taps are ignored while a request is in flight.
	 */
	private void loadNearPriceList(JSONObject spreader){
		if (!priceQueryRunning) {
			priceQueryRunning = true;
			final JSONObject json = new JSONObject();
			try {
				// Uses the unitId and productId set by the fill methods and the csName saved at
				// the end of setAllText.
				json.put("Type", 1);
				json.put("ProductUnit", unitId);
				json.put("ProductId", productId);
				json.put("CSName", csName);
				json.put("BranchId", UserLoginInfo.getInstances().getBranchId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// On success the panel is shown before the options are added, so the rows appear in an
			// already attached list. A JSONException from parsing leaves the panel open with the
			// rows added so far, and priceQueryRunning stays set.
			AsyncRequestUtil.getInstance(staticContext).request(new ResultCallBack() {

				@Override
				public void onSuccess(JSONObject data) throws JSONException {
					showPriceListLayout(R.layout.include_select_price_list);
					JSONArray priceList = data.getJSONArray("Data");
					int clientRank = getClientRank(priceList);
					addPriceOptions(priceList, clientRank);
					// Keeps the flag set for one more second after success, so a quick second tap
					// cannot open a duplicate panel.
					priceListLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							priceQueryRunning = false;
						}
					}, 1000);
				}

				@Override
				public void onError(JSONObject data) {
					// On error the flag is cleared at once, so the user can retry immediately.
					priceQueryRunning = false;
				}
			}, json, "User/Product/QueryProductNearPrice");
		}
	}

	/**
	 * Returns the first non-empty ClientRank in the list, or 0 if none is found. getInt throws
	 * JSONException when the value is not numeric, and the exception propagates to onSuccess.
	 */
	private int getClientRank(JSONArray jArray) throws JSONException {
		JSONObject item;
		for (int i = 0; i < jArray.length(); i++) {
			item = jArray.getJSONObject(i);
			if (item.has("ClientRank") && StringUtil.isStringNotEmpty(item.get("ClientRank").toString())) {
				int clientRank = item.getInt("ClientRank");
				return clientRank;
			}
		}
		return 0;
	}

	// 将指定类型的价格项移到列表末尾
	private JSONArray moveTypeToEnd(JSONArray jArray, String type) {
		// Builds a new array with every item whose Type differs, in order, and then the matched
		// item. When several items share the type, only the last of them ends up in the result.
		// Items that fail to parse are left out, and a null or empty input gives an empty array.
		JSONArray result = new JSONArray();
		if (jArray != null && jArray.length() > 0) {
			int len = jArray.length();
			JSONObject matched = null;
			for (int i = 0; i < len; i++) {
				try {
					JSONObject item = jArray.getJSONObject(i);
					if (type.equals(item.getString("Type"))) {
						matched = item;
					} else {
						result.put(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (matched != null) {
				result.put(matched);
			}
		}
		return result;
	}

	/**
	 * Adds one selectable row per priced item, each gated by its permission. Clicking a row stores
	 * its type code in priceType, writes the price, and closes the panel. A row is drawn as
	 * selected when priceType matches its code and the current price equals its price as a double.
	 */
	private void addPriceOptions(JSONArray jArray, int clientRank) throws JSONException {
		JSONObject item;
		// The current price is read once, so the selected state reflects the price at the moment
		// the panel opened.
		double price = StringUtil.strToDouble(priceEdit.getText());
		PriceSelectTextView priceTv;
		LinearLayout listLayout = priceListLayout.findViewById(R.id.list_view);

		// Type 4 is moved to the end, so the second rank price appears last.
		jArray = moveTypeToEnd(jArray, "4"); //将等级价2放到列表末尾
		if (jArray != null && jArray.length() > 0) {
			int len = jArray.length();

			for (int i = 0; i < len; i++) {
				item = jArray.getJSONObject(i);

				final String price2 = BusiUtil.getValue(item, "Price");

				// Items without a price produce no row.
				if (StringUtil.isStringEmpty(price2)) {
					continue;
				}
				final String type = item.getString("Type");
				// Integer.parseInt throws NumberFormatException on a non-numeric Type. Codes
				// without a case are skipped silently.
				switch (Integer.parseInt(type)) {
					// Type 1 needs the retail-price permission.
					case 1:
						if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
							priceTv = new PriceSelectTextView(staticContext);
							priceTv.setLabel("零售价");
							priceTv.setText(price2);

							if (priceType.equals("1") && price == StringUtil.strToDouble(price2)){
								priceTv.setPriceSelected(true);
							}

							priceTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									priceType = "1";
									priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
									hidePriceListLayout();
								}
							});
							listLayout.addView(priceTv);
						}
						break;
					// Type 2 needs the wholesale-price permission.
					case 2:
						if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
							priceTv = new PriceSelectTextView(staticContext);
							priceTv.setLabel("批发价");
							priceTv.setText(price2);

							if (priceType.equals("2") && price == StringUtil.strToDouble(price2)){
								priceTv.setPriceSelected(true);
							}

							priceTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									priceType = "2";
									priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
									hidePriceListLayout();
								}
							});
							listLayout.addView(priceTv);
						}
						break;
					// Types 3 to 5 are the three rank prices. Each needs the client-rank
					// permission, the account setting, and either the sale or the order-unit
					// layout.
					case 3:
						if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)&& UserLoginInfo.getInstances().isOpenClientRankPrice()) {
							if (saleFlag || orderUnitFlag) {
								priceTv = new PriceSelectTextView(staticContext);
								priceTv.setLabel("等级价一");
								priceTv.setText(StringUtil.isStringEmpty(price2) ? "0" : price2);

								if (priceType.equals("3") && price == StringUtil.strToDouble(price2)){
									priceTv.setPriceSelected(true);
								}

								priceTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										priceType = "3";
										priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
										hidePriceListLayout();
									}
								});
								listLayout.addView(priceTv);
							}
						}
						break;
					case 4:
						if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)&& UserLoginInfo.getInstances().isOpenClientRankPrice()) {
							if (saleFlag || orderUnitFlag) {
								priceTv = new PriceSelectTextView(staticContext);
								priceTv.setLabel("等级价二");
								priceTv.setText(StringUtil.isStringEmpty(price2) ? "0" : price2);

								if (priceType.equals("4") && price == StringUtil.strToDouble(price2)){
									priceTv.setPriceSelected(true);
								}

								priceTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										priceType = "4";
										priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
										hidePriceListLayout();
									}
								});
								listLayout.addView(priceTv);
							}
						}
						break;
					case 5:
						if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
							if (saleFlag || orderUnitFlag) {
								priceTv = new PriceSelectTextView(staticContext);
								priceTv.setLabel("等级价三");
								priceTv.setText(StringUtil.isStringEmpty(price2) ? "0" : price2);

								if (priceType.equals("5") && price == StringUtil.strToDouble(price2)){
									priceTv.setPriceSelected(true);
								}

								priceTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										priceType = "5";
										priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
										hidePriceListLayout();
									}
								});
								listLayout.addView(priceTv);
							}
						}
						break;
					// Recent price is shown if any of the three price permissions holds. It shares
					// code 3 with the recent price set in setAllText, so that choice is
					// highlighted here.
					case 6:
						if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) || BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
							priceTv = new PriceSelectTextView(staticContext);
							priceTv.setLabel("最近售价");
							priceTv.setText(price2);

							if (priceType.equals("3") && price == StringUtil.strToDouble(price2)){
								priceTv.setPriceSelected(true);
							}

							priceTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (StringUtil.isStringEmpty(price2)) {
										AndroidUtil.showToastMessage(staticContext, "您最近没有销售过该商品", Toast.LENGTH_LONG);
									} else {
										priceType = "3";
										priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
										hidePriceListLayout();
									}
								}
							});
							listLayout.addView(priceTv);
						}
						break;
					// Special price needs no permission.
					case 7:
						if (StringUtil.isStringNotEmpty(price2)) {
							priceTv = new PriceSelectTextView(staticContext);
							priceTv.setLabel("特价");
							priceTv.setText(price2);

							if (priceType.equals("7") && price == StringUtil.strToDouble(price2)){
								priceTv.setPriceSelected(true);
							}

							priceTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									priceType = "7";
									priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
									hidePriceListLayout();
								}
							});
							listLayout.addView(priceTv);
						}
						break;
					// Customer rank price is shown only when getClientRank found a rank. Ranks 1,
					// 2 and 3 get the matching label, and any other rank leaves the label unset.
					case 99:
						if (BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) && UserLoginInfo.getInstances().isOpenClientRankPrice() && clientRank != 0) {
							priceTv = new PriceSelectTextView(staticContext);
							if (clientRank == 1) {
								priceTv.setLabel("等级价一");
							} else if (clientRank == 2) {
								priceTv.setLabel("等级价二");
							} else if (clientRank == 3) {
								priceTv.setLabel("等级价三");
							}
							priceTv.setText(StringUtil.isStringEmpty(price2) ? "0" : price2);

							if (priceType.equals("99") && price == StringUtil.strToDouble(price2)){
								priceTv.setPriceSelected(true);
							}

							priceTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									priceType = "99";
									priceEdit.setText(StringUtil.parseMoneyEdit(price2, UserLoginInfo.getInstances().getPriceDecimalDigits()));
									hidePriceListLayout();
								}
							});
							listLayout.addView(priceTv);
						}
						break;
				}

			}
		}
	}

	//显示价格列表布局
	private void showPriceListLayout(int layoutResId) {
		// A fresh panel is inflated each time, and its back row closes it.
		priceListLayout = (LinearLayout) getLayoutInflater().inflate(layoutResId, null);
		priceListLayout.findViewById(R.id.ll_select_price_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hidePriceListLayout();
			}
		});

		AnimationSet animationSet = new AnimationSet(true);
		// Slides in from one panel width to the right to its place over 200 ms. The fill flags
		// keep the end position.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(200);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		animationSet.setFillBefore(true);

		baseLayout.addView(priceListLayout);

		// Being clickable, the panel consumes taps so they do not reach the dialog fields beneath
		// it.
		priceListLayout.setClickable(true);

		priceListLayout.startAnimation(animationSet);
	}

	/**
	 * Starts a 200 ms slide back to the right, then removes the panel from baseLayout in the same
	 * call.
	 */
	private void hidePriceListLayout() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(200);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);
		animationSet.setFillBefore(true);

		priceListLayout.startAnimation(animationSet);
		baseLayout.removeView(priceListLayout);
	}

	/**
	 * Reuses the continue-scan button as a red remove-product button.
	 */
	public void setContinueScanTextForPda() {
		Button btnContinueScan = currentDialog
				.findViewById(R.id.btn_continue_scan);
		btnContinueScan.setText("移除商品");
		btnContinueScan.setTextColor(getContext().getResources().getColor(R.color.red));
	}

	/**
	 * If bindInputListeners ran, the count watcher fires and recomputes the total.
	 */
	public void setCount(String count) {
		countEdit.setText(count);
	}

	public void setOldPrice(String numvalueold) {
			priceEdit.setText(StringUtil.parseMoneyEdit(numvalueold,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
	}

	public void setOrder(boolean orderFlag) {
		orderMode = orderFlag;
	}

	/**
	 * An empty price becomes "0". The total is price × current count, for example 3 × 2 gives 6,
	 * formatted to the price digits.
	 */
	public void setPrice(String price) {
		if (StringUtil.isStringEmpty(price)) {
			price = "0";
		}
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		totalAmtEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(
				StringUtil.strToDouble(price)
						* StringUtil.strToDouble(countEdit.getText().toString()),
				UserLoginInfo.getInstances().getPriceDecimalDigits()), UserLoginInfo.getInstances().getPriceDecimalDigits()));
	}

	/**
	 * Code 7 shows the special-price tip and any other code hides it. This uses the same tip view
	 * as the IsSpecial flag.
	 */
	public void setPriceType(String priceType) {
		setProductTipVisible(priceType.equals("7") ? "1" : "0");
		this.priceType = priceType;
	}

	/**
	 * Applies a unit chosen elsewhere. A main unit shows the raw storeCount plus its name. Any
	 * other unit is split by its ratio, and its ratio and the main unit name are kept for later
	 * setStockCount calls.
	 */
	public void setSelectUnit(String SelectedUnitID, String selectedIsMain,
			String isDecimal, String selectedUnitRatio,
			String selectedUnitName, String selectMainUnitName) {
		if ("1".equals(selectedIsMain)) {// 是主单位
			unitName = selectMainUnitName;
			countUnitView.setText(storeCount + unitName);
		} else {
			unitName = selectedUnitName;
			updateUnitStockText(selectedUnitRatio, selectedUnitName, storeCount, selectMainUnitName);
			unitRatio = selectedUnitRatio;
			mainUnitName = selectMainUnitName;
		}
		unitId = SelectedUnitID;
		unitNameView.setText(unitName);
	}

	public void setSnText() {
		snButton.setText("新增序列号");
	}

	public void setSpecialPrice(String specialPrice) {
		totalAmtEdit.setText(StringUtil.parseMoneyEdit(specialPrice,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
	}

	/**
	 * Needs unitName to be set by a fill method first. Equal names mean the main unit, so the
	 * count is shown as is; otherwise it is split by unitRatio. The new value is stored for later
	 * unit changes.
	 */
	public void setStockCount(String count) {
		if (unitName.equals(mainUnitName)){
			countUnitView.setText(count + unitName);
		}else{
			updateUnitStockText(unitRatio, unitName, count, mainUnitName);
		}
		storeCount = count;
	}

	public void setStockCountLabel(String lable) {
		TextView tvLabel = currentDialog.findViewById(R.id.stock_count_label);
		tvLabel.setText(lable);
	}

	public void setSureScanTextForPda() {
		Button btnContinueScan = currentDialog.findViewById(R.id.btn_done);
		btnContinueScan.setText("确认");
	}

	/**
	 * The first call binds the warehouse view, adds a click listener that opens the shared
	 * selector, and shows the row. Later calls only update the name and id. The selector's result
	 * returns to the host Activity under request code 80.
	 */
	public void setWarehouseName(String name, String id, boolean isOpenMultiWarehouse) {
		if (warehouseNameView == null) {
			warehouseNameView = (TextView) findViewById(R.id.tv_warehouse_name);
			LinearLayout warehouse = findViewById(R.id.ll_warehouse);
			warehouse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(WiseActions.CommonHasHeadSelect_Action);
					intent.putExtra("ActionType", "1");
					intent.putExtra("SelectedId", warehouseId);
					intent.putExtra("IsMultiWarehouse", isOpenMultiWarehouse);
					((Activity) staticContext).startActivityForResult(intent, 80);
				}
			});
			warehouse.setVisibility(View.VISIBLE);
		}
		warehouseNameView.setText(name);

		warehouseId = id;
	}

	public void setSelectId(String selectId) {

	}

	/**
	 * Empty barcodes fall back to productCode. The row's visibility is left as it was in that
	 * case.
	 */
	public void setbarcode(String barcode) {
		if (StringUtil.isStringEmpty(barcode)) { // 编辑商品非常用商品,有可能没有barcode
			barcodeView.setText(productCode);
		} else {
			currentDialog.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeView.setText(barcode);
		}
	}

	/**
	 * Without the purchase-price permission the price shows "-", which the price watcher ignores.
	 */
	public void setbuyPrice(String buyPrice) {

		if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {

			priceEdit.setText(StringUtil.parseMoneyEdit(buyPrice,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));

		} else {
			priceEdit.setText("-");
		}

	}

	/**
	 * Only shows the serial icon; counts and buttons are unchanged.
	 */
	public void showProductSNImage() {
		snIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Three linked watchers: price recomputes total, count recomputes total, and total recomputes
	 * price. Each sets isExecuting so its own writes do not fire the other two.
	 */
	private void bindInputListeners() {
		// 输入单价
		priceEdit.setOnTextChangedListener(new TextWatcher() {
			// Last valid price, restored when an entry fails validation.
			String lastText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				LogUtil.e("isExecute", "isExecute===" + isExecuting);
				if (isExecuting) {
					return;
				}
				isExecuting = true;
				// "-" marks a hidden price, so no total is derived from it.
				if (priceEdit.getText().equals("-")) {
					isExecuting = false;
					return;
				}

				if (StringUtil.isStringEmpty(priceEdit.getText())) {
					isExecuting = false;
					return;
				}

				// An invalid price is reverted with a toast, except in a buy flow without the
				// purchase-price permission. There the text stays and the total below still uses
				// the previous currentPrice.
				if (!StringUtil.isInputNumberAllowNegative(priceEdit.getText().toString())) {
					if (!buyFlow || BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
						AndroidUtil.showToastMessage(staticContext, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						// isExecuting is cleared before restoring the text, so the restore passes
						// through this watcher again and is validated. An empty lastText exits at
						// the empty check.
						isExecuting = false;
						priceEdit.setText(lastText);
						return;
					}
				} else {
					lastText = priceEdit.getText();
					currentPrice = lastText;
				}

				// Total = count × price, for example 4 × 2.5 gives 10. An empty count gives 0.00.
				countText = countEdit.getText().toString();
				if (StringUtil.isStringNotEmpty(countText)) {
					double totalPrice = StringUtil.strToDouble(countText) * StringUtil.strToDouble(currentPrice); // 计算合计的金额
					totalAmtEdit.setText(StringUtil.parseMoneyEdit(
							"" + totalPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));

				} else {
					totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",
							UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}
				isExecuting = false;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change marks the price as edited, including programmatic writes.
				priceEdited = true;
			}
		});

		// 修改单价,失去焦点时判断最低价
		priceEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The lowest-price check runs only when focus leaves the price field after
						// an edit.
						if (priceEdited && !hasFocus) {
							checkLowerPrice();
						}
					}
				});

		// 输入数量
		countEdit.addTextChangedListener(new TextWatcher() {
			// Last accepted count, restored on invalid input.
			String lastText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (isExecuting) {
					return;
				}

				isExecuting = true;
				if (StringUtil.isStringEmpty(countEdit.getText().toString())) {
					isExecuting = false;
					return;
				}
				// A "." in a whole-number unit is undone and the cursor moved to the end. Because
				// isExecuting is still true, the restoring setText does not re-enter this watcher.
				if (s.toString().contains(".")) {
					if (!decimalFlag.equals("1")) {
						AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 "+unitName+" 时，商品数量不能为小数", Toast.LENGTH_SHORT);
						countEdit.setText(lastText);
						Selection.setSelection(countEdit.getText(), lastText.length());
						isExecuting = false;
						return;
					}

					// Too many fraction digits raise an alert and the text is cut to the
					// configured count digits, again without re-entering the watcher.
					if (StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())) {
						((BaseActivity) staticContext).alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
						countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(countEdit.getText().toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
						Selection.setSelection(countEdit.getText(), countEdit.getText().toString().length());
					}
				}
				// Counts must pass isInputNumberAllowZeroTwoDecimal, or the text reverts to
				// lastText with a toast.
				if (!StringUtil.isInputNumberAllowZeroTwoDecimal(countEdit.getText().toString())) {
					AndroidUtil.showToastMessage(staticContext, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
					countEdit.setText(lastText);
					isExecuting = false;
					return;
				}
				countText = countEdit.getText().toString();
				lastText = countText;
				// The price is re-read here, so the total always uses the field's current text.
				currentPrice = priceEdit.getText();
				if (StringUtil.isStringNotEmpty(currentPrice)) {
					double totalPrice = StringUtil.strToDouble(countText) * StringUtil.strToDouble(currentPrice); // 计算合计的金额

					totalAmtEdit.setText(StringUtil.parseMoneyEdit(
							"" + totalPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));
				} else {
					totalAmtEdit.setText(StringUtil.parseMoneyEdit("0.00",
							UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}
				isExecuting = false;
				// Runs after every accepted count so the button images match the new value.
				updateCountButtonBackground();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 输入合计金额,单价要变化
		totalAmtEdit.setOnTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Total → price: price = total ÷ count, for example 10 ÷ 4 gives 2.5. A count that
				// is empty or 0 gives a price of 0.00, avoiding division by zero.
				if (isExecuting) {
					return;
				}
				isExecuting = true;
				if (StringUtil.isStringEmpty(totalAmtEdit.getText().toString())) {
					isExecuting = false;
					return;
				}

				String totalPrice = totalAmtEdit.getText().toString();
				countText = countEdit.getText().toString();
				if (StringUtil.isStringNotEmpty(countText)
						&& (StringUtil.strToDouble(countText) != 0)) {
					// isExecuting is still true, so the price watcher skips this write and
					// currentPrice is not refreshed here.
					priceEdit.setText(StringUtil.parseMoneyEdit(StringUtil
									.doubleToStr(
											StringUtil.strToDouble(totalPrice)
													/ StringUtil.strToDouble(countText),
											UserLoginInfo.getInstances().getPriceDecimalDigits()),
							UserLoginInfo.getInstances().getPriceDecimalDigits()));
				} else {
					priceEdit.setText(StringUtil.parseMoneyEdit("0.00",
							UserLoginInfo.getInstances().getPriceDecimalDigits()));
				}
				isExecuting = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The count buttons are wired only here, so in the sale layout they do nothing when
		// tapped.
		shortButton.setOnClickListener(this);

		plusButton.setOnClickListener(this);
	}

	/**
	 * Only in mode 1 with a non-empty price: clears priceEdited and warns with a toast when the
	 * price is below lowerPrice. The price is never changed here.
	 */
	private void checkLowerPrice() {
		if (mode == 1 && StringUtil.isStringNotEmpty(priceEdit.getText())) {
			priceEdited = false;
			double lprice = StringUtil.strToDouble(lowerPrice);
			if (StringUtil.strToDouble(priceEdit.getText()) < lprice) {
				AndroidUtil.showToastMessage(staticContext, "当前商品单价低于最低销售价", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Only swaps drawables and leaves the buttons enabled. A count of 999999999 or more shows the
	 * disabled plus image, and a count of 1 or less shows the disabled minus image.
	 */
	private void updateCountButtonBackground() {
		double count = StringUtil.strToDouble(countEdit.getText().toString());
		if (count >= 999999999) {
			plusButton.setBackgroundResource(R.drawable.plus_btn_false);
		} else {
			plusButton.setBackgroundResource(R.drawable.plus_btn_true);
		}

		if (count <= 1) {
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
		} else {
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}
	}

	/**
	 * Purchase-side counterpart of setAllText: count and price come from the arguments, with
	 * recent buy price and BuyPrice as fallbacks. Returns use the sale price order. buyFlow is set
	 * at the end, which changes how the price watcher treats invalid input.
	 */
	public void setAllTextForBuy(JSONObject spreader, String barcode, String count, String price, boolean isRetail) {
		String productName = BusiUtil.getValue(spreader, "ProductName");
		String productForm = BusiUtil.getValue(spreader, "ProductForm");
		String propertyList = BusiUtil.getValue(spreader, "PropertyList");
		storeCount = StringUtil.formatCount(BusiUtil.getValue(spreader, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
		String productImg = BusiUtil.getValue(spreader, "ProductImg");
		decimalFlag = BusiUtil.getValue(spreader, "IsDecimal");
		String snManage = BusiUtil.getValue(spreader, "SNManage");
		String isMainStr = BusiUtil.getValue(spreader, "IsMain");
		BusiUtil.getValue(spreader, "NearBuyUnitid");
		productCode = BusiUtil.getValue(spreader, "ProductCode");

		unitId = BusiUtil.getValue(spreader, "UnitId");
		BusiUtil.getValue(spreader, "NearBuyunitName");
		// For whole-number units the passed count goes through StringToInt and back.
		if (decimalFlag.equals("0")) { // 如果是整数,则考虑是否有小数的可能,有则隐藏,无则摆放
			count = StringUtil.intToString(StringUtil.StringToInt(count));
		}

		// The recent buy price is used only when the user may view the purchase menu; otherwise it
		// is treated as empty.
		String nearBuyPrice = BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW) ? BusiUtil.getValue(spreader, "NearBuyPrice") : "";

		if (StringUtil.isStringNotEmpty(BusiUtil.getValue(spreader, "UnitList"))) {
			try {
				unitList = spreader.getJSONArray("UnitList");

				// Reads the saleFlag and orderUnitFlag fields set by initAllViews. Without a unit
				// list, both the selector and the unit name are hidden.
				if (unitList.length() > 1 && !saleFlag && !orderUnitFlag) {
					selectUnitButton.setVisibility(View.VISIBLE);
				} else {
					selectUnitButton.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			unitNameView.setVisibility(View.VISIBLE);
		} else {
			selectUnitButton.setVisibility(View.GONE);
			unitNameView.setVisibility(View.GONE);
		}

		lowerPrice = BusiUtil.getValue(spreader, "LowerPrice"); // 修改最低价

		if (BaseActivity.isHidePicture) {
			currentDialog.findViewById(R.id.img_ll).setVisibility(View.GONE);
		} else {
			currentDialog.findViewById(R.id.img_ll).setVisibility(View.VISIBLE);

			if (StringUtil.isStringNotEmpty(productImg)) {
				// 产品图片
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
						staticContext, BaseActivity.isHidePicture);
				asyncImageLoader.loadDrawableByPicasso(productImage,
						productImg, R.drawable.no_photo);
			} else {
				productImage.setImageResource(R.drawable.no_photo);
			}
		}

		productNameView.setText(productName);
		this.productFormView.setText(StringUtil.replaceNullStr(productForm));
		propertyView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));

		countEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		TextView countLable = currentDialog
				.findViewById(R.id.stock_count_label);
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || BaseActivity.IsOpenIO != 0) {
			countLable.setText("可用库存：");
		} else {
			countLable.setText("库存数量：");
		}
		// Not serial-managed when SNManage is "0", serial numbers are off, or the host is a
		// purchase order. The count is editable and defaults to 1.
		if ("0".equals(snManage) || !BaseActivity.isOpenSn || className.equals("PurchasedOrderAdd")) {// 非序列号商品
			snIcon.setVisibility(View.GONE);
			shortButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
			snButton.setVisibility(View.GONE);
			countEdit.setEnabled(true);
			countText = (StringUtil.isStringNotEmpty(count) ? count : "1");
			countEdit.setText(countText); // 启用
		} else {
			snIcon.setVisibility(View.VISIBLE);
			// Serial product with IsOpenIO on or a purchase-order source: manual counting, default
			// 1, formatted to the count digits.
			if (BaseActivity.IsOpenIO != 0 || sourceActivity.equals("PurchasedOrderAdd")) {
				shortButton.setVisibility(View.VISIBLE);
				plusButton.setVisibility(View.VISIBLE);
				snButton.setVisibility(View.GONE);
				countEdit.setEnabled(true);
				countText = (StringUtil.isStringNotEmpty(count) ? count : "1");
				countEdit.setText(StringUtil.formatCount(countText, UserLoginInfo.getInstances().getCountDecimalDigits())); // 启用

			} else {
				// Otherwise the count is locked to the serial count, default 0. Purchase and
				// sale-return screens prompt to add serials, and other non-sale screens prompt to
				// pick them.
				if (sourceActivity.equals("SaleReturnAddForMultiWarehouseActivity") ||
						sourceActivity.equals("PurchasedAddActivity") ||
						sourceActivity.equals("SaleReturnAddActivity") ||
						className.equals("PurchasedAddActivity") ||
						className.equals("SaleReturnAddActivity")) {
					AndroidUtil.showToastMessage(staticContext, "请新增商品序列号", Toast.LENGTH_LONG);
				} else if(!saleFlag) {
					AndroidUtil.showToastMessage(staticContext, "请选择商品序列号", Toast.LENGTH_LONG);
				}

				shortButton.setVisibility(View.GONE);
				plusButton.setVisibility(View.GONE);
				snButton.setVisibility(View.VISIBLE);
				countEdit.setEnabled(false);
				countText = (StringUtil.isStringNotEmpty(count) ? count : "0");
				countEdit.setText(countText);

			}

		}

		// Main unit shows storeCount plus its name. A secondary unit is split by curUnitRatio
		// against ProductUnitName, and its curUnitId replaces the unit id.
		if ("1".equals(isMainStr)) {// 是主单位
			unitName = BusiUtil.getValue(spreader, "ProductUnitName");
			mainUnitName = unitName;
			countUnitView.setText(storeCount + unitName);
		} else {
			String numberUnitRatio = BusiUtil.getValue(spreader, "curUnitRatio");
			unitRatio = numberUnitRatio;
			unitName = BusiUtil.getValue(spreader, "curUnitName");
			mainUnitName = BusiUtil.getValue(spreader, "ProductUnitName");
			updateUnitStockText(numberUnitRatio, unitName, storeCount, mainUnitName);
			unitId = BusiUtil.getValue(spreader, "curUnitId");
		}
		unitNameView.setText(unitName);

		// The price picker row shows only for product type 51 on a PDA sale return.
		if (BusiUtil.getProductType() == 51 && sourceActivity.equals("PdaScanActivity") && isSaleReturn()){
			findViewById(R.id.select_price).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.select_price).setVisibility(View.GONE);
		}

		// Returns try near buy price first, then special, client-rank, and retail or wholesale.
		// Other buy flows use the passed price, then near buy price, then BuyPrice.
		if (sourceActivity.equals("SaleReturnAddActivity") ||
				(sourceActivity.equals("ScanActivity") && isPurReturn()) ||
				(sourceActivity.equals("PdaScanActivity") && isPurReturn())) {
			String specialPrice = BusiUtil.getValue(spreader, "SpecialPrice");
			String clientRankProice = BusiUtil.getValue(spreader, "ClientPrice");

			if (StringUtil.isStringNotEmpty(nearBuyPrice)) {
				currentPrice = nearBuyPrice;
				priceType = "3";
			} else if (StringUtil.isStringNotEmpty(specialPrice)) {
				currentPrice = specialPrice;
				priceType = "7";
			} else if (StringUtil.isStringNotEmpty(clientRankProice)) {
				currentPrice = clientRankProice;
				priceType = "99";
			} else if (isRetail) {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					currentPrice = BusiUtil.getValue(spreader, "SalePrice");
				}
			} else {
				if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
					currentPrice = BusiUtil.getValue(spreader, "PFPrice");
				}
			}
			totalAmtEdit.setText(StringUtil.parseMoneyEdit(currentPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));
			priceEdit.setText(StringUtil.parseMoneyEdit(currentPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));

		} else {
			if (StringUtil.isStringNotEmpty(price)) {
				currentPrice = price;
			} else if (StringUtil.isStringNotEmpty(nearBuyPrice)) {
				currentPrice = nearBuyPrice;
				priceType = "3";
			} else {
				currentPrice = BusiUtil.getValue(spreader, "BuyPrice");
				priceType = "1";
			}

			totalAmtEdit.setText(StringUtil.parseMoneyEdit(currentPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));
			// Without the purchase-price permission and with no recent buy price, the price shows
			// 0, while the total keeps the chosen currentPrice.
			if (!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice) && StringUtil.isStringEmpty(nearBuyPrice)) {
				priceEdit.setText(StringUtil.parseMoneyEdit("0", UserLoginInfo.getInstances().getPriceDecimalDigits()));
			} else {
				priceEdit.setText(StringUtil.parseMoneyEdit(currentPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));
			}
		}

		if (StringUtil.isStringEmpty(barcode)) {// 编辑商品非常用商品,有可能没有barcode
			currentDialog.findViewById(R.id.barcode_ll).setVisibility(View.GONE);
		} else {
			currentDialog.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
			barcodeView.setText(barcode);
		}
		// Set after the fields are filled. From now on, invalid price text is kept when the
		// purchase-price permission is missing.
		buyFlow = true;

		// Purchase orders hide the stock row and its label.
		if (sourceActivity.equals("PurchasedOrderAdd")){
			countUnitView.setVisibility(View.GONE);
			countLable.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches to single-serial display: the scanned code is shown with the serial icon, and the
	 * count and total rows are hidden. Only the price is written, with setState(false, false) on
	 * the price field.
	 */
	public void isScanSN(String barcode, String price) {
		currentDialog.barcodeView.setText(barcode);
		currentDialog.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
		currentDialog.totalAmtEdit.setVisibility(View.GONE);
		currentDialog.findViewById(R.id.count_LL).setVisibility(View.GONE);
		currentDialog.findViewById(R.id.count_line).setVisibility(View.GONE);
		currentDialog.barcodeIcon.setImageResource(R.drawable.sn_icon_oblique);
		priceEdit.setText(StringUtil.parseMoneyEdit(price,
				UserLoginInfo.getInstances().getPriceDecimalDigits()));
		priceEdit.setState(false, false);
	}

	/**
	 * Fills the single-serial display from a product JSON. The price is the cost price, or "-" in
	 * a buy flow without the purchase-price permission. UnitName is also taken as the main unit,
	 * so a later setStockCount shows the count plainly.
	 */
	public void isScanSN(String barcode, JSONObject spreader, boolean isBuyFlow) {
		buyFlow = isBuyFlow;
		String productImg = BusiUtil.getValue(spreader, "ProductImg");
		String productName = BusiUtil.getValue(spreader, "ProductName");
		String productForm = BusiUtil.getValue(spreader, "ProductForm");
		String propertyList = BusiUtil.getValue(spreader, "PropertyList");

		String stockCount = StringUtil.formatCount(BusiUtil.getValue(spreader, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits());
		String cost = BusiUtil.getValue(spreader, "ProductCostPrice"); // 成本价
		unitName = BusiUtil.getValue(spreader, "UnitName");
		mainUnitName = unitName;
		currentDialog.barcodeView.setText(barcode);
		currentDialog.findViewById(R.id.barcode_ll).setVisibility(View.VISIBLE);
		currentDialog.totalAmtEdit.setVisibility(View.GONE);
		currentDialog.findViewById(R.id.count_LL).setVisibility(View.GONE);
		currentDialog.findViewById(R.id.count_line).setVisibility(View.GONE);
		currentDialog.barcodeIcon.setImageResource(R.drawable.sn_icon_oblique);
		if (isBuyFlow && !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			priceEdit.setText("-");
		} else {
			priceEdit.setText(StringUtil.parseMoneyEdit(cost,
					UserLoginInfo.getInstances().getPriceDecimalDigits()));
		}
		priceEdit.setState(false, false);

		if (BaseActivity.isHidePicture) {
			currentDialog.findViewById(R.id.img_ll).setVisibility(View.GONE);
		} else {
			if (StringUtil.isStringNotEmpty(productImg)) {
				// 产品图片
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
						staticContext, BaseActivity.isHidePicture);
				asyncImageLoader.loadDrawableByPicasso(productImage,
						productImg, R.drawable.no_photo);
			} else {
				productImage.setImageResource(R.drawable.no_photo);
			}
		}

		productNameView.setText(productName);
		productFormView.setText(StringUtil.replaceNullStr(productForm));
		propertyView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));
		TextView countLable = currentDialog.findViewById(R.id.stock_count_label);
		// Serial mode always shows stock as one number in the product's unit.
		countLable.setText("库存：");
		countUnitView.setText(stockCount + unitName);
	}

	/**
	 * Splits main-unit stock into whole units of the chosen unit plus a remainder in the main
	 * unit. For example, stock 43 with ratio 10 gives 4 of the unit and 3 of the main unit. An
	 * exact multiple, such as 40 with ratio 10, shows only 4 of the unit.
	 */
	private void updateUnitStockText(String numberUnitRatio, String unitName, String storeCount, String mainUnitName) {
		double stockCountInMainUnit = StringUtil.strToDouble(storeCount);
		double unitRatio = StringUtil.strToDouble(numberUnitRatio);
		double remain = StringUtil.strToDouble(storeCount);

		// The quotient is truncated toward zero by the int cast. A ratio of 0 instead truncates
		// the stock itself, and then the whole stock is left as the remainder: 4.5 gives 4 of the
		// unit and 4.5 of the main unit.
		double stockCount = unitRatio != 0 ? (int) (stockCountInMainUnit / unitRatio) : (int) (stockCountInMainUnit);
		remain -= (stockCount * unitRatio);

		//系统显示规则，如果不能整除，本单位不为0，主单位不为0：显示如4.30 Y5Z；如果能整除：只显示本单位，4.30 Y。
		if (0 != remain) {
			countUnitView.setText(StringUtil.roundReturnString(stockCount, 2) + unitName + StringUtil.roundReturnString(remain, 2) + mainUnitName);
		} else {
			countUnitView.setText(StringUtil.roundReturnString(stockCount, 2) + unitName);
		}
	}
}
