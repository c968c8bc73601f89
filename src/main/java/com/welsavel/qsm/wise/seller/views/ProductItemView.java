/*
 * Builds one product-order row by inflating product_order_item, filling its name, info, start-date
 * and end-date fields, and returning that layout for the caller to place in its own hierarchy. The
 * price goes to one of two places. With isDetailable, the plain money field is hidden and the
 * price is shown in the detail block together with the separator line. Otherwise the money field
 * holds the price and the detail block and separator are hidden. The ProductItemView itself only
 * supplies the context and keeps the last row built.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.wise.seller.R;

/**
 * 产品购买条目自定义控件
 */
public class ProductItemView extends View {

    private Context context;
    /**
     * Replaced on every initView call, so it refers only to the most recently built row.
     */
    private View rootView;

    public ProductItemView(Context context) {
        super(context);
        this.context = context;
    }

    public View initView(String productName, String productInfo, String beginDate, String endDate,
            String price, boolean isDetailable) {
        // A null parent leaves the row unattached and ignores its root layout params until the
        // caller adds it somewhere.
        rootView = LayoutInflater.from(context).inflate(R.layout.product_order_item, null);

        FormEditText productNameTxt = (FormEditText) rootView.findViewById(R.id.product_name);
        productNameTxt.setText(productName);

        FormEditText productInfoTxt = (FormEditText) rootView.findViewById(R.id.product_info);
        productInfoTxt.setText(productInfo);

        FormEditText beginDateTxt = (FormEditText) rootView.findViewById(R.id.start_time);
        beginDateTxt.setText(beginDate);

        FormEditText endDateTxt = (FormEditText) rootView.findViewById(R.id.end_time);
        endDateTxt.setText(endDate);

        if(isDetailable) {
            rootView.findViewById(R.id.money).setVisibility(View.GONE);
            rootView.findViewById(R.id.price_detail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sep_line).setVisibility(View.VISIBLE);
            TextView priceTxt = (TextView) rootView.findViewById(R.id.money_detail);
            priceTxt.setText(price);
        } else {
            rootView.findViewById(R.id.money).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.price_detail).setVisibility(View.GONE);
            FormEditText priceTxt = (FormEditText) rootView.findViewById(R.id.money);
            priceTxt.setText(price);
            rootView.findViewById(R.id.sep_line).setVisibility(View.GONE);
        }

        return rootView;
    }
}
