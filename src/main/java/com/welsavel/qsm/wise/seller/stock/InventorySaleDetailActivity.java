/*
 * Shows a read-only list of one product's prices per unit, built from a JSON array passed in the
 * launching intent. onCreate inflates the layout, and init then sets the title and calls
 * setFormData. setFormData adds one disabled PriceFormEditText per array element to the list
 * container. The intent's "PriceType" chooses whether each row shows "SalePrice" or "PFPrice", and
 * "UnitName" supplies the main unit name that is appended to each non-main unit's ratio.
 */
package com.welsavel.qsm.wise.seller.stock;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.PriceFormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventorySaleDetailActivity extends BaseActivity {

    /**
     * The two business objects are created but not kept. A JSON parse failure in setFormData is
     * only printed, so the page stays with whatever rows were added before the failure.
     */
    private void init() {
        new SaleAndStorageBusiness(this);
        new SalesProfitBusiness(this);


        // 初始化标题栏
        TitleBarView titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("多单位价格");
        try {
            setFormData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_sale_detail);
        // init runs after setContentView because it looks up the title bar and the list container
        // in the inflated layout.
        this.init();
    }

    /*
     * 页面填充数据
     */
    public void setFormData() throws JSONException {
        String UnitListStr = getIntent().getStringExtra("UnitList");
        // If the "UnitList" extra is missing or empty, no rows are added and the list stays empty.
        if(StringUtil.isStringNotEmpty(UnitListStr)){
            JSONArray unitList = new JSONArray(UnitListStr);
            // An absent "PriceType" defaults to 1 and shows sale prices; any other value shows the
            // "PFPrice" field instead.
            int priceType = getIntent().getIntExtra("PriceType", 1);
            LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);

            for (int i = 0; i < unitList.length() ; i++) {
                String MainUnitName = getIntent().getStringExtra("UnitName");
                JSONObject r = unitList.getJSONObject(i);
                String UnitName = BusiUtil.getValue(r, "UnitName");
                String IsMainUnit = BusiUtil.getValue(r, "IsMainUnit");
                String UnitRatio = BusiUtil.getValue(r, "UnitRatio");
                PriceFormEditText priceForm = new PriceFormEditText(this);
                if (priceType == 1) {
                    String SalePrice = BusiUtil.getValue(r, "SalePrice");
                    priceForm.setUnitName("单位：" + UnitName);
                    priceForm.setSalePrice(SalePrice);
                } else {
                    String PFPrice = BusiUtil.getValue(r, "PFPrice");
                    priceForm.setUnitName("单位：" + UnitName);
                    priceForm.setPFPrice(PFPrice);
                }

                priceForm.setFormEnable(false);
                // Only rows whose IsMainUnit is "0" get ratio text. For example, ratio "12" with
                // main unit name "pcs" gives "12pcs".
                if ("0".equals(IsMainUnit)) {
                    priceForm.setUnitTime(UnitRatio + MainUnitName);
                }
                // Any value other than "1" shows the ratio row, including values other than "0",
                // which had no ratio text set.
                if ("1".equals(IsMainUnit)) {
                    priceForm.setUnitTimeVisiable(false);
                } else {
                    priceForm.setUnitTimeVisiable(true);
                }

                listView.addView(priceForm);
            }
        }


    }








}
