/*
 * Renders a single name per row for the bottom selection sheet. The name is taken from whichever
 * of the account, warehouse or branch keys holds a non-empty value, and no row type is passed in.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 底部选择框的列表行：结算账户、仓库或门店的名称，取行里有的那一个
 */
public class SaleSelectAccountAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * The search order matters. A row holding both AccountName and BranchName shows the account
     * name.
     */
    private static final String[] NAME_KEYS = {CommonHasHeadSelectListAdapter.PARAM_AccountName,
            CommonHasHeadSelectListAdapter.PARAM_WarehouseName, CommonHasHeadSelectListAdapter.PARAM_BranchName};

    private Activity activity;

    public SaleSelectAccountAdapter(Activity activity, List<Map<String, Object>> objects) {
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.sale_select_account_item, null);
        }
        Map<String, Object> item = getItem(position);
        // Stays empty when none of the keys has a non-empty value, so such a row shows blank text.
        String name = "";
        for (String key : NAME_KEYS) {
            // An empty string is skipped like a missing key. For example, {AccountName:"",
            // WarehouseName:"Main"} shows "Main".
            if (item.get(key) != null && item.get(key).toString().length() > 0) {
                name = item.get(key).toString();
                break;
            }
        }
        ((TextView) view.findViewById(R.id.name)).setText(name);
        return view;
    }
}
