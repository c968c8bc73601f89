/*
 * Binds each row map of the write-off list to either a date header or an item row. Every value is
 * read through value, so a missing key shows as empty text instead of reaching setText as null.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.bill.R;

import java.util.List;
import java.util.Map;

/**
 * 核销单列表：单号、往来单位（客户或供应商）、核销金额、日期；已作废（writeback 不为 "0"）的单据标出；按日期排序时带日期分组头
 */
public class ClearanceListDataAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Lower-case keys of the row maps. getView reads some values through these constants and
     * others through literal keys such as wono and wodatestr.
     */
    public static String PARAM_WOId = "woid";
    public static String PARAM_ContactId = "contactid";
    public static String PARAM_ClientId = "clientid";
    public static String PARAM_SOBId = "sobid";
    public static String PARAM_SupplierId = "supplierid";
    public static String PARAM_SaleAmt = "saleamt";
    public static String PARAM_WriteBack = "writeback";
    public static String PARAM_WOUserId = "wouserid";
    public static String PARAM_CreateUserId = "createuserid";
    public static String PARAM_BranchId = "branchid";
    public static String PARAM_WORemark = "woremark";
    public static String PARAM_CreateDate = "createdate";
    public static String PARAM_CreateUserName = "createusername";

    /**
     * Kept for its layout inflater, which builds both headers and item rows.
     */
    private Activity activity;

    public ClearanceListDataAdapter(Activity activity, List<Map<String, Object>> list) {
        super(activity, 0, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> item = getItem(position);
        // 按日期排序时 addData 在每个日期前插入的分组头
        if (item.containsKey(BusinessData.PARAM_ShowHead)) {
            View head = activity.getLayoutInflater().inflate(R.layout.common_header, null);
            ((TextView) head.findViewById(R.id.Head_Name)).setText(value(item, "wodatestr"));
            return head;
        }
        View view = convertView;
        // A recycled view is reused only if it is an item row. A recycled header has no wo_no
        // view, so a fresh item row is inflated instead.
        if (view == null || view.findViewById(R.id.wo_no) == null) {
            view = activity.getLayoutInflater().inflate(R.layout.clearance_list_item, null);
        }
        ((TextView) view.findViewById(R.id.wo_no)).setText(value(item, "wono"));
        String contact = value(item, "clientname");
        // The client name is shown first; when it is empty, the supplier name is shown, so
        // supplier-side write-offs still name their counterpart.
        if (StringUtil.isStringEmpty(contact)) {
            contact = value(item, "suppliername");
        }
        ((TextView) view.findViewById(R.id.contact_name)).setText(contact);
        ((TextView) view.findViewById(R.id.sale_amt)).setText(StringUtil.parseMoneyView(value(item, PARAM_SaleAmt), BaseActivity.MoneyDecimalDigits));
        ((TextView) view.findViewById(R.id.wo_date)).setText(value(item, "wodatestr"));
        String writeBack = value(item, PARAM_WriteBack);
        // An empty or "0" value hides the voided mark; any other value, such as "1", shows it.
        view.findViewById(R.id.write_back_state).setVisibility(writeBack.length() > 0 && !"0".equals(writeBack) ? View.VISIBLE : View.GONE);
        return view;
    }

    private static String value(Map<String, Object> item, String key) {
        // A missing key and a null value both become "".
        Object v = item.get(key);
        return v == null ? "" : v.toString();
    }
}
