/*
 * Renders the rows of the bill-selection list used for write-off. Each map is either a date
 * header, when it contains the ShowHead key, or a bill row showing number, product names, open
 * amount and check state. The amount label follows the bill type given to the constructor. Detail
 * taps call back into the owning SelectReceivePayListActivity, so the adapter must be built with
 * that activity.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.bill.R;

import java.util.List;
import java.util.Map;

/**
 * 核销-选择收款单适配器
 *
 */
public class SelectReceivePayListDataAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Selects the amount label: "1" receivable, "2" payable, "3" pre-receipt, any other value
     * prepaid.
     */
    private String billType = "1";

    private SelectReceivePayListActivity selectActivity = null;

    public SelectReceivePayListDataAdapter(Activity activity, List<Map<String, Object>> list, String billType) {
        super(activity, 0, list);
        this.billType = billType;
        // The cast throws ClassCastException if the adapter is built with any other activity type.
        selectActivity = (SelectReceivePayListActivity) activity;
    }

    public static String PARAM_BusiId = "BusiId";

    public static String PARAM_BusiType = "BusiType";
    public static String PARAM_BusiTypeStr = "BusiTypeStr";

    public static String PARAM_BusiNo = "BusiNo";
    public static String PARAM_BusiDate = "BusiDate";
    /**
     * Uses the same map key as PARAM_BusiDate, so header text comes from the BusiDate entry.
     */
    public static String PARAM_BusiDateStr = "BusiDate";
    public static String PARAM_WOAmt = "WoAmt";
    /**
     * 已核销金额
     */
    public static String PARAM_HasWOAmt = "HasWoAmt";
    /**
     * 未核销金额
     */
    public static String PARAM_NoWOAmt = "NoWoAmt";
    /**
     * 本次核销金额
     */
    public static String PARAM_ThisWoAmt = "thiswoamt";
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_BusiUserId = "BusiUserId";
    public static String PARAM_CreateUserId = "CreateUserId";
    /**
     * The value is parsed from its string form by Boolean.parseBoolean, so only "true", in any
     * case, marks a row as checked.
     */
    public static String PARAM_IsCheck = "ischeck";
    public static String PARAM_ProductNameStr = "ProductNames";
    public static String PARAM_DetailType = "detailtype";

    public static String PARAM_Ext1 = "ext1";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        View view = null;
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> entity = (Map<String, Object>) this.getItem(position);
            // Read before the header check because header rows display it; a missing entry throws,
            // and the catch below only prints the exception.
            String dateStr = entity.get(PARAM_BusiDateStr).toString();
            // 判断是否显示头部
            if (entity.containsKey(BusinessData.PARAM_ShowHead)) {
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                TextView headName = (TextView) view.findViewById(R.id.Head_Name);
                headName.setText(dateStr);
            } else {
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.select_receive_pay_list_item, null);

                // Product names are shown only when the key is present and its text is non-empty;
                // otherwise the description area is hidden.
                if (entity.containsKey(PARAM_ProductNameStr) && StringUtil.isStringNotEmpty(entity.get(PARAM_ProductNameStr).toString())) {
                    ((TextView) view.findViewById(R.id.busiDesc))
                            .setText(StringUtil.replaceNullStr(String.valueOf(entity.get(PARAM_ProductNameStr))));
                    view.findViewById(R.id.ll_busi_desc).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_busi_desc).setVisibility(View.GONE);
                }
                if ("1".equals(this.billType)) {
                    ((TextView) view.findViewById(R.id.tv_nowoAmt_title)).setText("应收：");
                } else if ("2".equals(this.billType)) {
                    ((TextView) view.findViewById(R.id.tv_nowoAmt_title)).setText("应付：");
                } else if ("3".equals(this.billType)) {
                    ((TextView) view.findViewById(R.id.tv_nowoAmt_title)).setText("预收：");
                } else {
                    ((TextView) view.findViewById(R.id.tv_nowoAmt_title)).setText("预付：");
                }

                TextView busiNo = (TextView) view.findViewById(R.id.busiNo);
                // The bill number is shown when present; an empty one falls back to the bill type
                // text.
                if (StringUtil.isStringEmpty(String.valueOf(entity.get(PARAM_BusiNo)))) {
                    busiNo.setText(String.valueOf(entity.get(PARAM_BusiTypeStr)));
                } else {
                    busiNo.setText(String.valueOf(entity.get(PARAM_BusiNo)));
                }

                // The open (not yet written-off) amount, formatted to the app-wide money decimal
                // digits.
                String NoWoAmt = String.valueOf(entity.get(PARAM_NoWOAmt));// 未核销金额
                ((TextView) view.findViewById(R.id.tv_nowoAmt))
                        .setText(StringUtil.parseMoneySplitView(NoWoAmt, BaseActivity.MoneyDecimalDigits));

                String busiId = entity.get(PARAM_BusiId).toString();
                ImageView checkView = (ImageView) view.findViewById(R.id.check_icon);
                boolean isCheck = false;
                if (entity.containsKey(PARAM_IsCheck)) {
                    isCheck = Boolean.parseBoolean(entity.get(PARAM_IsCheck).toString());
                }

                // Only the checked icon is set here; unchecked rows keep the layout's default
                // image.
                if (isCheck) {
                    checkView.setImageResource(R.drawable.class_check);
                }
                // Passes the position, and the activity looks up the bill itself.
                view.findViewById(R.id.ll_to_detail).setOnClickListener(v -> {
                    selectActivity.goToBillDetail(position);
                });

                /** 默认核销数据源 为 0 时，没有单据明细，没有 to 单据详情 按钮 */
                if (entity.containsKey(PARAM_BusiType) && (int) entity.get(PARAM_BusiType) == 0) {
                    view.findViewById(R.id.ll_to_detail).setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
