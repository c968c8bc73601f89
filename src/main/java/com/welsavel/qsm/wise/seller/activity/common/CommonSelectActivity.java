/*
 * Lists the distinct stores that own the warehouses the current user may use, and returns the one
 * tapped. onCreate sends the warehouse drop-down query. handle receives the answer, folds the
 * warehouses into parallel ids and names lists keyed by BranchId, fills a single-choice list and
 * checks the row matching the SelectedId extra. Tapping a row finishes with that row's id and
 * name. The result code depends on whether the launching intent carried ClassType.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择门店：用户有权限的仓库所属的门店(BranchId、BranchName)，已选的(SelectedId)打勾。
 * 带回 Id/SelectedId 与 Name；新增核销(带 ClassType)的结果码为 1，列表筛选的为 2。
 */
public class CommonSelectActivity extends BaseActivity {

    /**
     * ids and names are parallel: list row i maps to ids.get(i) and names.get(i), so entries must
     * only ever be added to both together.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_select);
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("选择门店");
        listView = findViewById(R.id.lv_select);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("Id", ids.get(position));
            data.putExtra("SelectedId", ids.get(position));
            data.putExtra("Name", names.get(position));
            // The code is 1 when the launching intent has ClassType and 2 otherwise; callers tell
            // the two launch paths apart by it.
            setResult(getIntent().hasExtra("ClassType") ? 1 : 2, data);
            finish();
        });
        try {
            new SaleAndStorageBusiness(this).queryWareHouseDropDownList("0", "", 1, Integer.MAX_VALUE,
                    UserLoginInfo.getInstances().getUserId(), "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            // Only the warehouse drop-down answer is handled; every other message falls through
            // untouched.
            if (object instanceof BusinessData && "ACT_WareHouse_QueryWareHouseDropDownList".equals(((BusinessData) object).getActionName())) {
                JSONObject data = ((BusinessData) object).getData();
                if (!data.getBoolean(BusinessData.RP_IsSuccess)) {
                    alert(data.getString(BusinessData.RP_Message));
                    return;
                }
                JSONArray warehouses = data.getJSONArray(BusinessData.PARAM_DATA);
                for (int i = 0; i < warehouses.length(); i++) {
                    String branchId = warehouses.getJSONObject(i).getString(CommonHasHeadSelectListAdapter.PARAM_BranchId);
                    // Several warehouses can share one store, and only the first occurrence of a
                    // BranchId adds a row. Example: warehouses with BranchId A, A, B give two
                    // rows, A and B.
                    if (!ids.contains(branchId)) {
                        ids.add(branchId);
                        names.add(warehouses.getJSONObject(i).getString(CommonHasHeadSelectListAdapter.PARAM_BranchName));
                    }
                }
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
                // Runs after the adapter is set, so the check mark applies to the freshly built
                // rows.
                listView.setItemChecked(ids.indexOf(getIntent().getStringExtra("SelectedId")), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
