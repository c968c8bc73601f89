/*
 * Inflates a row layout into itself. It sets the label, the price and the selection mark, looking
 * the child views up on each call.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 价格选择列表的一行：价格名、价格，当前使用的价格打勾
 */
public class PriceSelectTextView extends LinearLayout {
    public PriceSelectTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.price_select_text_view, this, true);
    }

    public void setLabel(String label) {
        ((TextView) findViewById(R.id.tv_label)).setText(label);
    }

    public void setText(String price) {
        ((TextView) findViewById(R.id.tv_value)).setText(price);
    }

    public void setPriceSelected(boolean selected) {
        // INVISIBLE keeps the mark's space, so rows stay aligned whether or not the mark shows.
        findViewById(R.id.iv_selected).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
