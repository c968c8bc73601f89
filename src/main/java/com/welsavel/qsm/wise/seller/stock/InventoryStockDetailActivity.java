/*
 * Shows how one product's stock is spread over branches and warehouses. onCreate calls init, which
 * sets the title and calls query to send a request with the product, branch and warehouse ids
 * taken from the intent. The reply arrives in handle. A successful reply whose action is
 * ACT_QueryMerchandiseStockDetail goes to setFormData, and a failed reply shows the server message
 * in a dialog. setFormData groups the rows by branch name and builds one card per branch, with one
 * row per warehouse. The count in each row is chosen by the intent's "StockType" and formatted in
 * multiple units, while the header label and total are copied directly from the intent.
 */
package com.welsavel.qsm.wise.seller.stock;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.StockWarehouseFormTextView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryStockDetailActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {

    /**
     * Created in init, and query uses it to send the request, so query must not run before init.
     */
    SalesProfitBusiness salesProfitBusiness = null;

    private void init() {
        new SaleAndStorageBusiness(this);
        salesProfitBusiness = new SalesProfitBusiness(this);


        // 初始化标题栏
        TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("库存分布");
        query();
    }

    /**
     * Data that is not BusinessData is ignored, and successful replies for other actions are
     * dropped. A JSON error, such as a missing RP_IsSuccess or RP_Message, or one thrown from
     * setFormData, is only printed.
     */
    @Override
    public void handle(Object data, MessageType messginType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (SalesProfitBusiness.ACT_QueryMerchandiseStockDetail.equals(businessData.getActionName())) {
                        setFormData(businessData);
                    }
                } else {
                    this.sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
        if (imageDrawable != null) {
            imageView.setImageDrawable(null);
            imageView.setImageDrawable(imageDrawable);
        } else {
            // A null drawable, meaning the load produced no image, shows the no_photo placeholder.
            imageView.setImageResource(R.drawable.no_photo);
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_stock_detail);

        // init must follow setContentView because it looks up the title bar from the inflated
        // layout.
        this.init();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void query() {
        try {
            String productId = getIntent().getStringExtra("ProductId");
            String branchId = getIntent().getStringExtra("BranchId");
            String warehouseId = getIntent().getStringExtra("WarehouseId");
            // Any of the three ids is null if its extra is absent, and it is passed on unchanged.
            salesProfitBusiness.queryProductStockSpreadList(productId, branchId, warehouseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows keep their array order within each branch. A row that cannot be read, or that has no
     * BranchName, is skipped after printing the error. A null array gives an empty map. For
     * example, rows (A,W1), (B,W2), (A,W3) give A→[W1,W3] and B→[W2]. The map is a HashMap, so
     * branch order does not follow the array.
     */
    public Map<String, List<JSONObject>> groupByBranchName(JSONArray detailArray) {
        Map<String, List<JSONObject>> map = new HashMap<>();
        if (detailArray != null) {
            for (int i = 0; i < detailArray.length(); i++) {
                JSONObject r = null;
                try {
                    r = detailArray.getJSONObject(i);
                    String branchName = r.getString("BranchName");
                    if (map.containsKey(branchName)) {
                        map.get(branchName).add(r);
                    } else {
                        List<JSONObject> list = new ArrayList<JSONObject>();
                        list.add(r);
                        map.put(branchName, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;

    }


    /*
     * 页面填充数据
     */
    public void setFormData(BusinessData data) throws JSONException {

        // getJSONArray throws if PARAM_DATA is missing. That exception reaches handle's catch
        // before any view is touched, so nothing is drawn.
        JSONArray detailArray = data.getData().getJSONArray(BusinessData.PARAM_DATA);
        String AllCountLabel = getIntent().getStringExtra("AllCountLabel");
        int stockType = getIntent().getIntExtra("StockType", 1);
        String allCount = getIntent().getStringExtra("AllCount");

        String mainUnitFromIntent = getIntent().getStringExtra("MainUnitName");
        String unitRatioFromIntent = BusiUtil.getValueFromIntent(getIntent(), "UnitRatio");
        //信息为空设置为1
        unitRatioFromIntent = StringUtil.isStringEmpty(unitRatioFromIntent) ? "1" : unitRatioFromIntent;

        String unitNameFromIntent = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
        //信息不存在赋值为默认值
        String unitName = unitNameFromIntent;
        // If either unit name is empty, both collapse to whichever one is present. For example,
        // UnitName "box" with an empty MainUnitName makes both "box", and an empty UnitName with
        // MainUnitName "pcs" makes both "pcs".
        if (StringUtil.isStringEmpty(unitNameFromIntent) || StringUtil.isStringEmpty(mainUnitFromIntent)) {
            mainUnitFromIntent = StringUtil.isStringNotEmpty(unitNameFromIntent) ? unitNameFromIntent : mainUnitFromIntent;
            unitName = mainUnitFromIntent;
        }
        String IsDecimalFromIntent = BusiUtil.getValueFromIntent(getIntent(), "IsDecimal");

        Map<String, List<JSONObject>> rowsByBranch = groupByBranchName(detailArray);

        TextView allCountLable = (TextView) findViewById(R.id.all_count_label);
        TextView allCount1 = (TextView) findViewById(R.id.all_count);
        LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);
        allCountLable.setText(AllCountLabel);
        allCount1.setText(allCount);

        // One card is built per branch, in HashMap iteration order, so branch order on screen is
        // not fixed.
        for (Map.Entry<String, List<JSONObject>> entry : rowsByBranch.entrySet()) {
            StockWarehouseFormTextView warehouseForm = new StockWarehouseFormTextView(this);
            List<JSONObject> jsonArray = entry.getValue();
            LinearLayout warehouseView = warehouseForm.getWareouseStockView();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject r = jsonArray.get(i);
                String WarehouseName = r.getString("WarehouseName");
                String isStop = r.getString("IsStop");
                MenuView menuView = new MenuView(this);
                String stockCountColumnName = "StockCount";
                String stockCount = "0";
                // StockType defaults to 1 (AvailableStockCount), and values 1 to 5 pick a column.
                // Any other value leaves the count at "0". getString throws if the chosen column
                // is missing, which ends the whole fill.
                switch (stockType) {
                    case 1:
                        stockCountColumnName = "AvailableStockCount";
                        stockCount = r.getString(stockCountColumnName);
                        break;
                    case 2:
                        stockCountColumnName = "StockCount";
                        stockCount = r.getString(stockCountColumnName);
                        break;
                    case 3:
                        stockCountColumnName = "WInStockCount";
                        stockCount = r.getString(stockCountColumnName);
                        break;
                    case 4:
                        stockCountColumnName = "WOutStockCount";
                        stockCount = r.getString(stockCountColumnName);
                        break;
                    case 5:
                        stockCountColumnName = "OrderStockCount";
                        stockCount = r.getString(stockCountColumnName);
                        break;
                }

                // The first warehouse row in each branch hides its divider line, so a line appears
                // only between rows.
                if (i == 0) {
                    menuView.setLineVisiable(MenuView.GONE);
                }

                menuView.setLabel(WarehouseName);
                // The count is rendered with the unit ratio and unit names resolved above, plus
                // the logged-in user's count decimal digits.
                String multiStockCountDetailText = StringUtil.getMultiUnitCount(
                        unitRatioFromIntent,
                        mainUnitFromIntent,
                        unitName,
                        stockCount,
                        IsDecimalFromIntent,
                        UserLoginInfo.getInstances().getCountDecimalDigits());
                menuView.setTips(multiStockCountDetailText, getResources()
                        .getColor(R.color.text_color_two));
                menuView.isShowArrow(false);
                // A stopped warehouse (IsStop "1") gets a grey row, which matches the header text
                // set below.
                if ("1".equals(isStop)) {
                    menuView.setGrayBackGround();
                }
                menuView.setTipsRightVisible();
                warehouseView.addView(menuView);

                StringUtil.strToDouble(stockCount).doubleValue();
            }
            // Every branch card gets the same header text, and the other two texts are set empty.
            warehouseForm.setBranchAllText("仓库列表(停用的仓库已置灰)", "", "");
            listView.addView(warehouseForm);
        }


    }


}
