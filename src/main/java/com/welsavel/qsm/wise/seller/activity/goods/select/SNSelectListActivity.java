/*
 * Multi-select list of the serial numbers for one product in one warehouse. onCreate asks for the
 * serial list. handle fills the rows from the answer and pre-checks the serials already present in
 * the SNList extra. The title-bar confirm button calls finishWithChosen, which returns the checked
 * serials as a JSON array string. Positions in sns and rows in the list view match one to one.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择序列号：列出商品(ProductId)在仓库(WarehouseId)的序列号，已选的(SNList)打勾，
 * 确定后以 SNList(每项 SerialNo)带回。
 */
public class SNSelectListActivity extends BaseActivity {

    private final List<String> sns = new ArrayList<>();
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_select_list);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("选择序列号");
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> finishWithChosen(), "确定");
        listView = findViewById(R.id.lv_sn);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        try {
            new SaleAndStorageBusiness(this).querySnList(null, "", getIntent().getStringExtra("ProductId"),
                    getIntent().getStringExtra("WarehouseId"), 1, APPConstants.PageBigSize, false, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            if (object instanceof BusinessData && SaleAndStorageBusiness.ACT_Product_QueryMerchandiseSnList.equals(((BusinessData) object).getActionName())) {
                JSONObject data = ((BusinessData) object).getData();
                if (!data.getBoolean(BusinessData.RP_IsSuccess)) {
                    alert(data.getString(BusinessData.RP_Message));
                    return;
                }
                // The serials sit under Data.List, and each entry carries an SN field.
                JSONArray list = data.getJSONObject(BusinessData.PARAM_DATA).getJSONArray("List");
                String chosen = StringUtil.replaceNullStr(getIntent().getStringExtra("SNList"));
                for (int i = 0; i < list.length(); i++) {
                    sns.add(list.getJSONObject(i).getString("SN"));
                }
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, sns));
                for (int i = 0; i < sns.size(); i++) {
                    // Matching looks for the serial wrapped in double quotes inside the raw SNList
                    // text, so it must appear there as a whole JSON string value. Example: with
                    // SNList [{"SerialNo":"A1"}], serial A1 is checked but serial A is not.
                    listView.setItemChecked(i, chosen.contains("\"" + sns.get(i) + "\""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void finishWithChosen() {
        // The output has the same shape the input is matched against, e.g. [{"SerialNo":"A1"}], so
        // it can be passed back in as SNList; with nothing checked it is [].
        JSONArray chosen = new JSONArray();
        try {
            for (int i = 0; i < sns.size(); i++) {
                if (listView.isItemChecked(i)) {
                    chosen.put(new JSONObject().put("SerialNo", sns.get(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned with RESULT_OK even when no serial is checked.
        setResult(RESULT_OK, new Intent().putExtra("SNList", chosen.toString()));
        finish();
    }
}
