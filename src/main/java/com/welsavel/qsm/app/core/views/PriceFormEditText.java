/*
 * Builds one price row from an inflated layout and guards its EditText with a filter. The filter
 * tests the text as it would read after each edit. The allowed number of decimals is read from
 * UserLoginInfo on every edit, so a change to that setting applies at once.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

/**
 * 单位价格行：单位名、价格名（零售价/批发价）、价格输入和换算说明。
 * 价格只能输入小于 10 亿的非负数，小数位不超过用户的价格小数位数。
 */
public class PriceFormEditText extends LinearLayout {
    private TextView unitNameView, priceLabelView, unitTimeView;
    private EditText priceEdit;

    public PriceFormEditText(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.price_form_edittext, this, true);
        unitNameView = (TextView) findViewById(R.id.tv_unit_name);
        priceLabelView = (TextView) findViewById(R.id.tv_price_label);
        unitTimeView = (TextView) findViewById(R.id.tv_unit_time);
        priceEdit = (EditText) findViewById(R.id.et_price);
        priceEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text the edit would produce: the kept prefix, the inserted part,
                // then the kept suffix.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int digits = UserLoginInfo.getInstances().getPriceDecimalDigits();
                // With 2 digits the pattern is \d{0,9}(\.\d{0,2})?. "123.4" passes; "123.456" and
                // a tenth integer digit fail. "" passes, so the field can be cleared. With 0
                // digits a dot is never allowed.
                String pattern = digits > 0 ? "\\d{0,9}(\\.\\d{0," + digits + "})?" : "\\d{0,9}";
                // 返回 "" 拒绝这次输入，null 保留
                return result.matches(pattern) ? null : "";
            }
        }});
    }

    public void setUnitName(String unitName) {
        unitNameView.setText(unitName);
    }

    public void setSalePrice(String price) {
        priceLabelView.setText("零售价");
        setPrice(price);
    }

    public void setPFPrice(String price) {
        priceLabelView.setText("批发价");
        setPrice(price);
    }

    /** 按价格小数位格式化后显示，否则小数位多的价格会被输入规则挡掉 */
    private void setPrice(String price) {
        // setText also goes through the filter, so a value that still fails the pattern leaves the
        // field empty.
        priceEdit.setText(StringUtil.parseMoneyEdit(price, UserLoginInfo.getInstances().getPriceDecimalDigits()));
    }

    public void setFormEnable(boolean enable) {
        priceEdit.setEnabled(enable);
    }

    public void setUnitTime(String unitTime) {
        unitTimeView.setText(unitTime);
    }

    public void setUnitTimeVisiable(boolean visible) {
        unitTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
