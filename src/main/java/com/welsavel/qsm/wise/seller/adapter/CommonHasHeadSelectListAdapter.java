/*
 * Renders rows of a selection list whose meaning is set by CommonSelectHasHeadActivity's static
 * actionType. For each row, getView picks which map keys hold the name and id. It ticks the row
 * whose id matches the static selectedId. Both statics are read on every getView, so they must be
 * set before the list is shown.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSelectHasHeadActivity;

import java.util.List;
import java.util.Map;

/**
 * 选择仓库 / 结算账户 / 经手人列表。按 CommonSelectHasHeadActivity.actionType 取行的名称和 id，
 * id 等于 selectedId 的行打勾。
 */
public class CommonHasHeadSelectListAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * The map keys the list rows are read with. SaleSelectAccountAdapter reuses the name keys.
     */
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";
    public static String PARAM_DefaultOption = "DefaultOption";
    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserName = "UserName";
    public static String PARAM_AccountId = "AccountId";
    public static String PARAM_AccountName = "AccountName";

    private Activity activity;

    public CommonHasHeadSelectListAdapter(Activity activity, List<Map<String, Object>> objects) {
        // A resource id of 0 is passed because getView inflates its own row layout and never uses
        // the ArrayAdapter default.
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused and fully rebound, including the check icon's visibility.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.common_select_list_item, null);
        }
        Map<String, Object> item = getItem(position);
        String idKey, nameKey;
        // "1" reads warehouse keys and "2" reads account keys. Any other value, including null,
        // reads user keys.
        if ("1".equals(CommonSelectHasHeadActivity.actionType)) {
            idKey = PARAM_WarehouseId;
            nameKey = PARAM_WarehouseName;
        } else if ("2".equals(CommonSelectHasHeadActivity.actionType)) {
            idKey = PARAM_AccountId;
            nameKey = PARAM_AccountName;
        } else {
            idKey = PARAM_UserId;
            nameKey = PARAM_UserName;
        }
        ((TextView) view.findViewById(R.id.name)).setText(String.valueOf(item.get(nameKey)));
        // A missing id becomes "null" through String.valueOf. The comparison ignores case, so
        // "ab12" matches a selectedId of "AB12".
        boolean selected = String.valueOf(item.get(idKey)).equalsIgnoreCase(CommonSelectHasHeadActivity.selectedId);
        view.findViewById(R.id.select_check_icon).setVisibility(selected ? View.VISIBLE : View.GONE);
        return view;
    }
}
