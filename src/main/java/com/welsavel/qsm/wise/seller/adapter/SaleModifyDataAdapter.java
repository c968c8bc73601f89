/*
 * Shows sale detail rows as expandable cards: each row shows product name, amount, price and
 * count, and clicking the row's main area toggles a hidden panel with price and quantity fields
 * and +/- buttons. Each getView call inflates a fresh row and attaches new listeners. Rows share
 * one piece of state, click_view, which records the row that is currently open. Opening a row
 * first closes the one recorded there, so at most one panel stays open at a time.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 商品列表适配器
 */
public class SaleModifyDataAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Map keys for the row maps passed in. getView reads only ProductName, SaleAmt, SalePrice,
     * SaleCount and ProductUnitName. The constant names do not always match the key text, e.g.
     * PARAM_DeductAmt is "DeductDeposit" and PARAM_OtherAmt is "OtherFee".
     */
    public static String PARAM_AccountId = "AccountId";
    public static String PARAM_AccountName = "AccountName";
    public static String PARAM_AccountType = "AccountType";
    public static String PARAM_BillState = "BillState";
    public static String PARAM_BillType = "BillType";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_ClientCode = "ClientCode";
    public static String PARAM_ClientId = "ClientId";
    public static String PARAM_ClientName = "ClientName";
    public static String PARAM_ContactId = "ContactId";
    public static String PARAM_CreateDate = "CreateDate";
    public static String PARAM_CreateUserName = "CreateUserName";
    public static String PARAM_DeductAmt = "DeductDeposit";
    public static String PARAM_Deposit = "Deposit";
    public static String PARAM_DisAmt = "DisAmt";
    public static String PARAM_DisCountAmt = "DisCountAmt";
    public static String PARAM_DiscountAmt = "DiscountAmt";
    public static String PARAM_DiscountPrice = "DiscountPrice";
    public static String PARAM_DiscountRate = "DiscountRate";
    public static String PARAM_DiscountType = "DiscountType";
    public static String PARAM_FAReceAmt = "FAReceAmt";
    public static String PARAM_OtherAmt = "OtherFee";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductUnitName = "ProductUnitName";
    public static String PARAM_ReceAmt = "ReceAmt";
    public static String PARAM_SaleAmt = "SaleAmt";
    public static String PARAM_SaleCount = "SaleCount";
    public static String PARAM_SaleDate = "SaleDate";
    public static String PARAM_SaleDetails = "SaleDetails";
    public static String PARAM_SaleId = "SaleId";
    public static String PARAM_SaleNo = "SaleNo";
    public static String PARAM_SalePrice = "SalePrice";
    public static String PARAM_SaleRemark = "SaleRemark";
    public static String PARAM_SaleUserName = "SaleUserName";
    public static String PARAM_TaxAmt = "TaxAmt";
    public static String PARAM_TotalReceiveAmt = "TotalReceiveAmt";
    public static String PARAM_UnitName = "UnitName";
    public static String PARAM_UserId = "UserId";
    public static String PARAM_UserName = "UserName";
    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";
    public static String PARAM_WriteBack = "WriteBack";

    /**
     * The row view whose more_info panel is currently open, or null when none is. It is shared by
     * every row's click listener, which is how opening one row can close another.
     */
    public View click_view = null;
    /**
     * Like amount, these two are overwritten by every getView call and end up pointing at the most
     * recently built row's views.
     */
    public ImageView arrow_icon = null;
    public LinearLayout ll_more_info = null;

    /**
     * Overwritten on every getView call. The +/- and row click listeners keep the value it held
     * when they were created.
     */
    public EditText amount = null;

    public SaleModifyDataAdapter(Activity context, List<Map<String, Object>> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new row with its own listeners rather than
        // rebinding a recycled one.
        final View view =
                ((Activity) getContext()).getLayoutInflater().inflate(
                        R.layout.sale_save_merchandise_list_item, null);

        try {
            // The unit name is cast to String, so a non-String value throws. The catch at the end
            // then returns the row with only the steps before the failure applied.
            final Map<String, Object> current = getItem(position);

            ((TextView) view.findViewById(R.id.productName)).setText(String.valueOf(current
                    .get(PARAM_ProductName)));
            ((TextView) view.findViewById(R.id.buyAmtItem)).setText(StringUtil.parseMoneyStrToDecimal(StringUtil
                    .objectToDoubleString(current.get(PARAM_SaleAmt)))
                    + "元");
            ((TextView) view.findViewById(R.id.buyPriceItem)).setText(StringUtil
                    .parseMoneyStrToDecimal(StringUtil.objectToDoubleString(current.get(PARAM_SalePrice)))
                    + "元");
            ((TextView) view.findViewById(R.id.buyCountItem)).setText(StringUtil.replaceNullStr(StringUtil
                    .objectToDoubleString(current.get(PARAM_SaleCount)))
                    + StringUtil.replaceNullStr((String) current.get(PARAM_ProductUnitName)));

            final EditText price = (EditText) view.findViewById(R.id.price);
            price.setText(StringUtil.objectToDoubleString(current.get(PARAM_SalePrice)));

            amount = (EditText) view.findViewById(R.id.amount);
            amount.setText(StringUtil.objectToDoubleString(current.get(PARAM_SaleCount)));
            // The lambdas must capture this row's own EditText. The amount field will point at
            // some other row after the next getView call.
            final EditText row_amount = amount;

            LinearLayout ll_list_main = (LinearLayout) view.findViewById(R.id.list_main);
            arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
            ll_more_info = (LinearLayout) view.findViewById(R.id.more_info);
            // Final per-row copies for the same reason as row_amount.
            final ImageView row_arrow_icon = arrow_icon;
            final LinearLayout row_ll_more_info = ll_more_info;

            // Trace: with no row open, click_view is null, so the else branch does nothing and the
            // panel opens. This row is recorded and its quantity field is focused. Clicking a
            // different row hides the old row's panel, then opens this one. Clicking the open row
            // again hides its panel, sets the down arrow, clears click_view and returns early.
            ll_list_main.setOnClickListener(view1 -> {
                if (click_view != null && !click_view.equals(view)) {
                    View pre_view = click_view;
                    ImageView pre_arrow_icon = (ImageView) pre_view.findViewById(R.id.arrow_icon);
                    LinearLayout pre_ll_more_info = (LinearLayout) pre_view.findViewById(R.id.more_info);
                    pre_ll_more_info.setVisibility(View.GONE);
                    pre_arrow_icon.setImageResource(R.drawable.list_item_arrow_black_up);
                } else {
                    if (click_view != null && click_view.equals(view)) {
                        row_ll_more_info.setVisibility(View.GONE);
                        row_arrow_icon.setImageResource(R.drawable.list_item_arrow_black_down);
                        click_view = null;
                        return;
                    }
                }
                if (row_ll_more_info.getVisibility() == View.GONE) {
                    row_ll_more_info.setVisibility(View.VISIBLE);
                    row_arrow_icon.setImageResource(R.drawable.list_item_arrow_black_up);
                    click_view = view;

                    row_amount.requestFocus();
                }

            });

            Button short_btn = (Button) view.findViewById(R.id.short_btn);
            Button plus_btn = (Button) view.findViewById(R.id.plus_btn);


            // Decrements only while the value is above 1, so "2.5" becomes "1.5" but "1" and "0.5"
            // stay as they are. Empty text becomes "0", and so does text that does not parse,
            // through the catch.
            short_btn.setOnClickListener(view1 -> {
                String temp = row_amount.getText().toString();
                try {
                    if (StringUtil.isStringEmpty(temp)) {
                        row_amount.setText("0");
                    } else {
                        if (Double.parseDouble(temp) > 1) {
                            row_amount.setText(Double.parseDouble(temp) - 1 + "");
                        }
                    }
                } catch (Exception e) {
                    row_amount.setText("0");
                }
            });

            // Adds 1 through double arithmetic and string concatenation, so "2" becomes "3.0".
            // Empty or unparsable text is reset to "0".
            plus_btn.setOnClickListener(view12 -> {
                String temp = row_amount.getText().toString();
                try {
                    if (StringUtil.isStringEmpty(temp)) {
                        row_amount.setText("0");
                    } else {
                        row_amount.setText(Double.parseDouble(temp) + 1 + "");
                    }
                } catch (Exception e) {
                    row_amount.setText("0");
                }
            });

            Button sub_amount = (Button) view.findViewById(R.id.submit);
            sub_amount.setOnClickListener(view13 -> {

            });

            // This local shadows the arrow_icon field. It makes the expand arrow visible on every
            // built row.
            ImageView arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
            arrow_icon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
