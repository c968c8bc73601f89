/*
 * Wraps a label and a remark EditText, inflated into this vertical layout. The label and the hint
 * come from the layout attributes, and all text access goes to the inner field.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 多行备注输入：标签、输入框和上下分隔线；布局中用 label、hint 属性
 */
public class FormRemarkEditText extends LinearLayout {
    private EditText valueEdit;

    public FormRemarkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.form_remark_edittext, this, true);
        valueEdit = (EditText) findViewById(R.id.et_remark);
        ((TextView) findViewById(R.id.txtLabel)).setText(StyleableUtil.getString(attrs, "label"));
        valueEdit.setHint(StyleableUtil.getString(attrs, "hint"));
    }

    public String getText() {
        return valueEdit.getText().toString();
    }

    public void setText(String text) {
        valueEdit.setText(text);
        // Moves the cursor to the end after setText, so typing continues after the existing text.
        valueEdit.setSelection(valueEdit.getText().length());
    }

    public void setTextHint(String hint) {
        valueEdit.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        // Replaces the whole filter array with a single length cap, so any filter set on the field
        // earlier is dropped.
        valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void hideTopLine() {
        findViewById(R.id.view_top_line).setVisibility(View.GONE);
    }

    public void hideBottomLine() {
        findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus requests on the wrapper are handed to the inner EditText, and its result is
        // returned.
        return valueEdit.requestFocus(direction, previouslyFocusedRect);
    }
}
