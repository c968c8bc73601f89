/*
 * Shows one product's details, including name, code, units, bar codes, stock counts and prices,
 * and links stock and price rows to detail screens. Loading is a chain of requests whose replies
 * all arrive in handle. onCreate runs init and then queryRealTime. The ACT_RealTime_IO reply
 * stores IsOpenIO and calls queryIsOpenSn. An ACT_Config_Sn reply stores isOpenSn and calls query,
 * and the product reply goes to setFormData. onClick only forwards useful values after setFormData
 * has filled the count, unit and unitList fields.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchProductDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Dispatches every business reply for this screen on its action name, and ignores replies that
     * are not BusinessData. A missing RP_IsSuccess, or any missing JSON key here or in
     * setFormData, raises JSONException. The exception is only printed, so the chain stops and the
     * screen keeps whatever it had.
     */
    @Override
    public void handle(Object data, MessageType action) {
        try {
            if (data instanceof BusinessData) {
                BusinessData bData = (BusinessData) data;
                if (bData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_OverallsearchProductDetail
                            .equals(bData.getActionName())) {
                        setFormData(bData);
                    } else if ("ACT_RealTime_IO".equals(bData.getActionName())) {
                        JSONObject jsonDate = bData.getData().getJSONObject("Data");
                        // Only a ConfigCode of IsOpenIO updates the flag. Any other code keeps the
                        // earlier IsOpenIO value, but the serial-number query is still sent, so
                        // the product query is reached either way.
                        if (jsonDate.getString("ConfigCode").equals("IsOpenIO")) {
                            //是否开启进销存
                            IsOpenIO = jsonDate.getInt("ConfigValue");
                        }
                        queryIsOpenSn();
                    } else if ("ACT_Config_Sn".equals(bData.getActionName())) {
                        JSONObject jsonDate = bData.getData().getJSONObject("Data");
                        int ConfigValue = jsonDate.getInt("ConfigValue");
                        // Values other than 0 and 1 leave isOpenSn unchanged. setFormData reads
                        // the flag as BaseActivity.isOpenSn to show the serial-number icon, so
                        // query is sent only after the flag is stored.
                        if (ConfigValue == 0) {
                            isOpenSn = false;
                        } else if (ConfigValue == 1) {
                            isOpenSn = true;
                        }
                        query();
                    }
                } else {
                    // A failed reply shows the server message as a dialog, and no further request
                    // of the chain is sent.
                    sendMessageToActivity(
                            bData.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    CommonBusiness commonBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    AsyncImageLoader imageLoader = null;
    /**
     * These formatted counts are filled by setFormData and forwarded as AllCount by onClick; they
     * stay empty strings until the product reply arrives.
     */
    String curStockCount = "";
    String availableStockCount = "";
    String awaitingInStockCount = "";
    String awaitingOutStockCount = "";
    /**
     * Name of the main unit (IsMainUnit 1) from the product reply. It is appended to every count
     * shown and passed to each detail screen.
     */
    String unitName = "";
    String orderStockCount = "";
    /**
     * The raw UnitList array from the product reply, null until setFormData runs. The price rows
     * that read it in onClick get their click listener only in setFormData, after it is assigned.
     */
    JSONArray unitList = null;
    String warehouseId = "";
    /**
     * Stays empty for a system-branch user; for other users query sets it to the user's branch
     * before each product request. It is sent with the query and forwarded to every stock detail
     * screen.
     */
    String branchId = "";
    /**
     * The menu whose view permission gates the whole screen in init.
     */
    private String menuId = "100305";

    /**
     * Starts as the ProductId extra and may be replaced by MainProductId in setFormData. The edit
     * button reads this field when clicked, so after the reply it edits that id. query and onClick
     * read the intent extra instead.
     */
    private String productId = "";

    /**
     * Checks view permission, creates the business helpers and sets up the title bar. The helpers
     * must exist before queryRealTime and query run, which onCreate ensures by calling init first.
     */
    private void init() {
        // 判断是否有权限
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(
                    OverallSearchProductDetailActivity.this,
                    getResources().getString(R.string.no_perm),
                    Toast.LENGTH_LONG);
            OverallSearchProductDetailActivity.this.finish();
        }
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        commonBusiness = new CommonBusiness(this);
        imageLoader = new AsyncImageLoader(this, BaseActivity.isHidePicture);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        // A missing ProductType counts as "1". Only "2" selects the parts title and, below, the
        // parts menu permission and edit label; every other value uses the product ones.
        String ProductType = getIntent().hasExtra("ProductType") ? getIntent()
                .getStringExtra("ProductType") : "1";
        if ("2".equals(ProductType)) {
            titleBar.setTitle("搜索配件详细");
        } else {
            titleBar.setTitle("搜索商品详细");
        }
        productId = getIntent().getStringExtra("ProductId");
        //根据不同的商品类型显示编辑配件或者编辑商品
        if ("2".equals(ProductType)) {
            // 判断配件权限
            if (BusiUtil.getPermByMenuId(MenuId.pjMenuId, BusiUtil.PERM_ADD_EDIT) && LoginActivity.IsCanEditData) {
                titleBar.setBtnRightFirst(R.drawable.title_edit_btn, v -> {
                    Intent intent = new Intent(WiseActions.H5WebActivity_Action);
                    intent.putExtra("IndexPath", "/basic/product/add");
                    intent.putExtra("routerName", "basic_product_add");
                    intent.putExtra("routerPara", "{\"productId\": \"" + productId + "\",\"pageType\": \"edit\",\"ProductType\": \"" + ProductType + "\"}");
                    startActivity(intent);
                }, "编辑配件");
            }
        } else {
            // 判断商品权限
            if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT) && LoginActivity.IsCanEditData) {
                titleBar.setBtnRightFirst(R.drawable.title_edit_btn, v -> {
                    Intent intent = new Intent(WiseActions.H5WebActivity_Action);
                    intent.putExtra("IndexPath", "/basic/product/add");
                    intent.putExtra("routerName", "basic_product_add");
                    intent.putExtra("routerPara", "{\"productId\": \"" + productId + "\",\"pageType\": \"edit\"}");
                    startActivity(intent);
                }, "编辑商品");
            }
        }

    }

    /**
     * Opens a detail screen for the tapped row, passing the product, main unit name, branch,
     * warehouse and the count shown on the row. StockType tells the stock screen which quantity to
     * break down: 1 available, 2 current, 3 awaiting in, 4 awaiting out and 5 locked. The price
     * screen gets PriceType 1 for retail or 2 for wholesale.
     */
    @Override
    public void onClick(View view) {
        String ProductId = getIntent().getStringExtra("ProductId");
        switch (view.getId()) {
            // 可用库存
            case R.id.available_stock:
                Intent intent = new Intent();
                intent.setAction(WiseActions.InventoryStockDetail_Action);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("StockType", 1);
                intent.putExtra("AllCount", availableStockCount);
                intent.putExtra("UnitName", unitName);
                intent.putExtra("AllCountLabel", "可用库存");
                intent.putExtra("BranchId", branchId);
                intent.putExtra("WarehouseId", warehouseId);
                startActivity(intent);
                break;
            // 当前存货
            case R.id.cur_stock:
                Intent intent1 = new Intent();
                intent1.setAction(WiseActions.InventoryStockDetail_Action);
                intent1.putExtra("StockType", 2);
                intent1.putExtra("AllCount", curStockCount);
                intent1.putExtra("UnitName", unitName);
                intent1.putExtra("ProductId", ProductId);
                intent1.putExtra("AllCountLabel", "当前存货");
                intent1.putExtra("BranchId", branchId);
                intent1.putExtra("WarehouseId", warehouseId);
                startActivity(intent1);
                break;
            // 待入库库存
            case R.id.awaiting_in_stock:
                Intent intent2 = new Intent();
                intent2.setAction(WiseActions.InventoryStockDetail_Action);
                intent2.putExtra("StockType", 3);
                intent2.putExtra("AllCount", awaitingInStockCount);
                intent2.putExtra("UnitName", unitName);
                intent2.putExtra("ProductId", ProductId);
                intent2.putExtra("AllCountLabel", "待入库库存");
                intent2.putExtra("BranchId", branchId);
                intent2.putExtra("WarehouseId", warehouseId);
                startActivity(intent2);
                break;
            //待出库库存
            case R.id.awaiting_out_stock:
                Intent intent3 = new Intent();
                intent3.setAction(WiseActions.InventoryStockDetail_Action);
                intent3.putExtra("StockType", 4);
                intent3.putExtra("AllCount", awaitingOutStockCount);
                intent3.putExtra("UnitName", unitName);
                intent3.putExtra("AllCountLabel", "待出库库存");
                intent3.putExtra("ProductId", ProductId);
                intent3.putExtra("BranchId", branchId);
                intent3.putExtra("WarehouseId", warehouseId);
                startActivity(intent3);
                break;
            // 库存数量（未开启进销存时显示）
            case R.id.stock_count_close_io:
                // This row reuses StockType 1 and forwards the available count.
                Intent intent4 = new Intent();
                intent4.setAction(WiseActions.InventoryStockDetail_Action);
                intent4.putExtra("StockType", 1);
                intent4.putExtra("AllCount", availableStockCount);
                intent4.putExtra("UnitName", unitName);
                intent4.putExtra("AllCountLabel", "库存数量");
                intent4.putExtra("ProductId", ProductId);
                intent4.putExtra("BranchId", branchId);
                intent4.putExtra("WarehouseId", warehouseId);
                startActivity(intent4);
                break;
            // 锁库量
            case R.id.order_stock_count_close_io:
                Intent orderStockIntent = new Intent();
                orderStockIntent.setAction(WiseActions.InventoryStockDetail_Action);
                orderStockIntent.putExtra("StockType", 5);
                orderStockIntent.putExtra("AllCount", orderStockCount);
                orderStockIntent.putExtra("UnitName", unitName);
                orderStockIntent.putExtra("ProductId", ProductId);
                orderStockIntent.putExtra("AllCountLabel", "锁库量");
                orderStockIntent.putExtra("BranchId", branchId);
                orderStockIntent.putExtra("WarehouseId", warehouseId);
                startActivity(orderStockIntent);
                break;
            // 零售价明细
            case R.id.sale_price:
                Intent saleIntent = new Intent();
                saleIntent.setAction(WiseActions.InventorySaleDetail_Action);
                // unitList is sent as a JSON string so the price screen can list every unit's
                // prices.
                saleIntent.putExtra("UnitList", unitList.toString());
                saleIntent.putExtra("PriceType", 1);
                saleIntent.putExtra("UnitName", unitName);
                startActivity(saleIntent);
                break;
            // 批发价明细
            case R.id.pf_price:
                Intent pfIntent = new Intent();
                pfIntent.setAction(WiseActions.InventorySaleDetail_Action);
                pfIntent.putExtra("UnitList", unitList.toString());
                pfIntent.putExtra("PriceType", 2);
                pfIntent.putExtra("UnitName", unitName);
                startActivity(pfIntent);
                break;
        }
    }

    /**
     * The layout must be set before init, which looks up the title bar. The first request of the
     * loading chain is sent only after init has created the business helpers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.overall_search_product_detail);
        init();
        queryRealTime();
    }

    /**
     * Sends the product detail request, whose reply returns through handle as
     * ACT_OverallsearchProductDetail. A system-branch user keeps branchId as it was (empty at
     * first), while any other user is limited to their own branch.
     */
    public void query() {
        try {
            String ProductId = getIntent().getStringExtra("ProductId");
            if (!(UserLoginInfo.getInstances().getIsSysBranch())) {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            commonBusiness.searchProductDetail(branchId, warehouseId,
                    ProductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the product reply, stores the values that onClick forwards, and fills, shows or hides
     * rows. The rows depend on IsOpenIO, multi-warehouse, multi-property and price permissions. A
     * missing UnitList, UnitName, IsMainUnit or BarCode key throws, leaving the screen partly
     * filled.
     */
    public void setFormData(BusinessData data) throws JSONException {
        JSONObject jsonDate_data = data.getData().getJSONObject(
                BusinessData.PARAM_DATA);
        // With multi-property on, a non-empty MainProductId replaces the id taken from the intent,
        // so the edit button opens the main product.
        if(StringUtil.isStringNotEmpty(BusiUtil.getValue(jsonDate_data, "MainProductId")) && UserLoginInfo.getInstances().getIsOpenMultiProperty()){
            productId = BusiUtil.getValue(jsonDate_data, "MainProductId");
        }
        String ProductName = BusiUtil.getValue(jsonDate_data, "ProductName");
        String ProductCode = BusiUtil.getValue(jsonDate_data, "ProductCode");
        unitList = jsonDate_data.getJSONArray("UnitList");
        // Each count is formatted to the user's count decimal digits before it is shown or
        // forwarded.
        curStockCount = StringUtil.formatCount(
                BusiUtil.getValue(jsonDate_data, "StockCount"),
                UserLoginInfo.getInstances().getCountDecimalDigits());
        orderStockCount = StringUtil.formatCount(
                BusiUtil.getValue(jsonDate_data, "OrderStockCount"),
                UserLoginInfo.getInstances().getCountDecimalDigits());
        //可用库存
        availableStockCount = StringUtil.formatCount(
                BusiUtil.getValue(jsonDate_data, "AvailableStockCount"),
                UserLoginInfo.getInstances().getCountDecimalDigits());
        awaitingInStockCount = StringUtil.formatCount(
                BusiUtil.getValue(jsonDate_data, "WInStockCount"),
                UserLoginInfo.getInstances().getCountDecimalDigits());
        awaitingOutStockCount = StringUtil.formatCount(
                BusiUtil.getValue(jsonDate_data, "WOutStockCount"),
                UserLoginInfo.getInstances().getCountDecimalDigits());
        String snManage = BusiUtil.getValue(jsonDate_data, "SNManage");
        String ProductImg = BusiUtil.getValue(jsonDate_data, "ProductImg");
        // This value decides, near the end, whether the stock rows can be tapped for a
        // per-warehouse breakdown.
        int warehouseCount = StringUtil.StringToInt(BusiUtil.getValue(jsonDate_data, "WarehouseCount"));
        String ProductRemark = BusiUtil.getValue(jsonDate_data, "ProductRemark");
        String ProductForm = BusiUtil.getValue(jsonDate_data, "ProductForm");

        String propertyList = BusiUtil.formatPropertyList(BusiUtil.getValue(jsonDate_data, "PropertyList"));
        TextView product_name = findViewById(R.id.product_name);
        TextView product_no = findViewById(R.id.product_no);
        TextView product_unit = findViewById(R.id.product_unit);
        TextView bar_code_1 = findViewById(R.id.bar_code_1);
        TextView bar_code_2 = findViewById(R.id.bar_code_2);
        TextView bar_code_3 = findViewById(R.id.bar_code_3);
        TextView bar_code_4 = findViewById(R.id.bar_code_4);
        List<TextView> barCodeViewList = new ArrayList<>();
        barCodeViewList.add(bar_code_1);
        barCodeViewList.add(bar_code_2);
        barCodeViewList.add(bar_code_3);
        barCodeViewList.add(bar_code_4);
        MenuView available_stock = findViewById(R.id.available_stock);
        MenuView order_stock_count_close_io = findViewById(R.id.order_stock_count_close_io);
        MenuView cur_stock = findViewById(R.id.cur_stock);
        MenuView awaiting_in_stock = findViewById(R.id.awaiting_in_stock);
        MenuView awaiting_out_stock = findViewById(R.id.awaiting_out_stock);
        MenuView sale_price = findViewById(R.id.sale_price);
        MenuView pf_price = findViewById(R.id.pf_price);
        MenuView stock_count_close_io = findViewById(R.id.stock_count_close_io);
        LinearLayout stock_count_close_io_ll = findViewById(R.id.stock_count_close_io_ll);
        LinearLayout is_open_io_ll = findViewById(R.id.is_open_io_ll);
        ImageView sn_icon = findViewById(R.id.sn_icon);
        ImageView upload_image = findViewById(R.id.upload_image);
        EditText remark = findViewById(R.id.remark);
        if (StringUtil.isStringNotEmpty(ProductImg)) {
            imageLoader = new AsyncImageLoader(this,
                    BaseActivity.isHidePicture);
            imageLoader.loadDrawableByPicasso(upload_image, ProductImg,
                    R.drawable.no_photo);
        } else {
            upload_image.setImageResource(R.drawable.no_photo);
        }
        String SalePrice = "", PFPrice = "";
        // For product type 2, the property list is left out of the displayed name.
        if (BusiUtil.getProductType() == 2) {
            propertyList = "";
        }
        if (BusiUtil.getProductType() == 2) {
            propertyList = "";
        }
        // Name, form and property list are joined with slashes, and empty parts are skipped: name
        // Cup, form 500ml and no properties gives Cup/500ml.
        product_name.setText(ProductName
                + (StringUtil.isStringEmpty(ProductForm) ? "" : "/"
                + ProductForm)
                + (StringUtil.isStringEmpty(propertyList) ? "" : "/"
                + propertyList));
        product_no.setText(ProductCode);
        remark.setText(StringUtil.replaceNullStr(ProductRemark));
        // One pass over the units builds the comma list of names, picks the main unit's name and
        // prices, and collects bar codes. The local unitName shadows the field, so the main unit
        // is stored through this.unitName. If several units have IsMainUnit 1 the last one wins;
        // if none does, the field keeps its earlier value and both prices stay empty.
        StringBuffer buf = new StringBuffer();
        List<String> barCodeList = new ArrayList<>();
        for (int i = 0; i < unitList.length(); i++) {
            String unitName = unitList.getJSONObject(i).getString("UnitName");
            if (1 == unitList.getJSONObject(i).getInt("IsMainUnit")) {
                this.unitName = unitName;
                SalePrice = BusiUtil.getValue(
                        unitList.getJSONObject(i), "SalePrice");
                PFPrice = BusiUtil.getValue(
                        unitList.getJSONObject(i), "PFPrice");
            }
            // A comma follows every name but the last: units box and piece give "box,piece".
            if (i != unitList.length() - 1) {
                buf.append(unitName + ",");
            } else {
                buf.append(unitName);
            }
            // Units with an empty BarCode are skipped; the others are listed as code(unit).
            if (StringUtil.isStringNotEmpty(
                    unitList.getJSONObject(i).getString("BarCode"))) {
                barCodeList.add(unitList.getJSONObject(i).getString("BarCode") + "(" + unitName + ")");
            }
        }
        if (barCodeList.size() != 0) {
            // At most four bar codes are shown, one per view, and the last one shown gets no
            // comma. With six codes, codes one to four are shown and the fourth has no comma; with
            // none, the first view shows 无.
            int shownCount = Math.min(barCodeList.size(), barCodeViewList.size());
            for (int i = 0; i < shownCount; i++) {
                barCodeViewList.get(i).setVisibility(View.VISIBLE);
                if (i != shownCount - 1) {
                    barCodeViewList.get(i).setText(barCodeList.get(i) + ",");
                } else {
                    barCodeViewList.get(i).setText(barCodeList.get(i));
                }
            }
        } else {
            bar_code_1.setText("无");
        }
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            // 初始化时，判断是否有打开仓库，有的情况下显示锁库量
            order_stock_count_close_io.setVisibility(View.VISIBLE);
            order_stock_count_close_io.setTips(orderStockCount + unitName,
                    getResources().getColor(R.color.text_color_three));
        }

        // The line_first divider is hidden only when multi-warehouse is off and inventory tracking
        // is on.
        if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                && IsOpenIO == 1) {
            findViewById(R.id.line_first).setVisibility(View.GONE);
        }
        // 是否开启进销存 1开启 0 不开启
        if (IsOpenIO == 1) {
            // With tracking on, the four-count block is shown and the single stock row is hidden;
            // the else branch does the reverse.
            is_open_io_ll.setVisibility(View.VISIBLE);
            stock_count_close_io.setVisibility(View.GONE);
            stock_count_close_io_ll.setVisibility(View.GONE);

            available_stock.setTips(availableStockCount + unitName,
                    getResources().getColor(R.color.text_color_three));
            cur_stock.setTips(curStockCount + unitName, getResources()
                    .getColor(R.color.text_color_three));
            awaiting_in_stock.setTips(awaitingInStockCount + unitName,
                    getResources().getColor(R.color.text_color_three));
            awaiting_out_stock.setTips(awaitingOutStockCount + unitName,
                    getResources().getColor(R.color.text_color_three));
        } else {
            // 未开启进销存 但是开启仓库，则库存数量改为可用库存
            // 判断是否开启仓库，开启：可用库存 关闭：库存数量
            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                stock_count_close_io.setTips(availableStockCount + unitName,
                        getResources().getColor(R.color.text_color_three));
                stock_count_close_io.setLabel("可用库存");
            } else {
                stock_count_close_io.setTips(curStockCount + unitName,
                        getResources().getColor(R.color.text_color_three));
            }
            stock_count_close_io_ll.setVisibility(View.VISIBLE);
            is_open_io_ll.setVisibility(View.GONE);
            stock_count_close_io.setVisibility(View.VISIBLE);
        }

        // With any unit count other than one, the price rows show the main unit's price, get
        // arrows and get click listeners, since the price screen lists each unit. Zero units also
        // takes this branch, with empty prices. With exactly one unit, prices come straight from
        // that unit, no arrow is shown and no listener is set.
        if (unitList == null || unitList.length() != 1) {
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                // 是否显示零售价
                sale_price.isShowArrow(true);
                sale_price.setTips(StringUtil.parseMoneySplitView(SalePrice, BaseActivity.MoneyDecimalDigits),
                        getResources().getColor(R.color.text_color_three));
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    // 是否显示批发价
                    pf_price.setVisibility(View.VISIBLE);
                    pf_price.setTips(StringUtil.parseMoneySplitView(PFPrice, BaseActivity.MoneyDecimalDigits),
                            getResources().getColor(R.color.text_color_three));
                    pf_price.isShowArrow(true);
                } else {
                    pf_price.setVisibility(View.GONE);
                }
            } else {
                sale_price.setVisibility(View.GONE);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    // 是否显示批发价
                    pf_price.setTips(StringUtil.parseMoneySplitView(PFPrice, BaseActivity.MoneyDecimalDigits),
                            getResources().getColor(R.color.text_color_three));
                    pf_price.setVisibility(View.VISIBLE);
                    pf_price.isShowArrow(true);
                    pf_price.setLineVisiable(View.GONE);
                } else {
                    pf_price.setVisibility(View.GONE);
                    if (IsOpenIO == 1) {
                        // With neither price row shown and inventory tracking on, the line_three
                        // divider is hidden as well.
                        findViewById(R.id.line_three).setVisibility(View.GONE);
                    }
                }
            }
            sale_price.setOnClickListener(this);
            pf_price.setOnClickListener(this);
        } else {
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                // 是否显示零售价
                sale_price.setTips(StringUtil.parseMoneySplitView(
                        BusiUtil.getValue(unitList.getJSONObject(0),
                                "SalePrice"), BaseActivity.MoneyDecimalDigits),
                        getResources().getColor(R.color.text_color_three));
                sale_price.isShowArrow(false);
                sale_price.setVisibility(View.VISIBLE);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    // 是否显示批发价
                    pf_price.setTips(StringUtil.parseMoneySplitView(
                            BusiUtil.getValue(unitList.getJSONObject(0),
                                    "PFPrice"), BaseActivity.MoneyDecimalDigits),
                            getResources().getColor(R.color.text_color_three));
                    pf_price.isShowArrow(false);
                } else {
                    pf_price.setVisibility(View.GONE);
                }
            } else {
                sale_price.setVisibility(View.GONE);
                if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    // 是否显示批发价
                    pf_price.setTips(StringUtil.parseMoneySplitView(
                            BusiUtil.getValue(unitList.getJSONObject(0),
                                    "PFPrice"), BaseActivity.MoneyDecimalDigits),
                            getResources().getColor(R.color.text_color_three));
                    pf_price.isShowArrow(false);
                    pf_price.setLineVisiable(View.GONE);
                } else {
                    pf_price.setVisibility(View.GONE);
                    if (IsOpenIO == 1) {
                        // This repeats the single-unit case of the divider rule above.
                        findViewById(R.id.line_three).setVisibility(View.GONE);
                    }
                }
            }
        }
        product_unit.setText(buf.toString());

        // With more than one warehouse, the stock rows show arrows and become clickable to open
        // the per-warehouse detail. With one warehouse or none, they show plain counts and get no
        // listener here.
        if (warehouseCount > 1) {
            available_stock.isShowArrow(true);
            available_stock.setOnClickListener(this);
            cur_stock.isShowArrow(true);
            cur_stock.setOnClickListener(this);
            awaiting_in_stock.isShowArrow(true);
            awaiting_in_stock.setOnClickListener(this);
            awaiting_out_stock.isShowArrow(true);
            awaiting_out_stock.setOnClickListener(this);
            stock_count_close_io.isShowArrow(true);
            stock_count_close_io.setOnClickListener(this);
            stock_count_close_io.isShowArrow(true);
            order_stock_count_close_io.setOnClickListener(this);
        } else {
            available_stock.isShowArrow(false);
            cur_stock.isShowArrow(false);
            awaiting_in_stock.isShowArrow(false);
            awaiting_out_stock.isShowArrow(false);
            stock_count_close_io.isShowArrow(false);
        }
        // The serial-number icon needs both the setting stored from the ACT_Config_Sn reply and
        // SNManage "1" on the product.
        if (BaseActivity.isOpenSn && "1".equals(snManage)) {
            sn_icon.setVisibility(View.VISIBLE);
        } else {
            sn_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the first request of the loading chain; handle receives its ACT_RealTime_IO reply. A
     * JSONException while sending is only printed, so nothing further loads.
     */
    private void queryRealTime() {
        try {
            saleAndStorageBusiness.queryRealTimeIO();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
