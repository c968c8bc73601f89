/*
 * Builds a form row from the view_select layout, with a label, an optional second label, a value
 * text with a hint, an arrow and a required-field marker, set up from SelectView XML attributes
 * and later through setters. The label and the value each exist twice, as an ordered copy and a
 * no-order copy, and every text, hint and color setter writes both copies, so either one can be
 * shown without losing content. The constructor inflates the layout first, then looks up the child
 * views, then applies the attributes; that order matters because the attribute handling writes
 * into the views it looked up. setViewState later changes clickability, the arrow and the marker,
 * using the required flag stored while the attributes were applied.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

public class SelectView extends RelativeLayout {

    private TextView labelView;
    private TextView labelNoOrderView;
    private TextView valueView;
    private TextView valueNoOrderView;
    private TextView secondLabelView;
    private TextView mustInputLabelView;
    private ImageView arrowView;
    /**
     * Set once from the isMustInput attribute; setViewState reads it to decide whether the marker
     * image comes back when the row is enabled.
     */
    private boolean mustInput;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_select, this);

        initViews();
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initViews() {
        valueView = (TextView) findViewById(R.id.tv_value);
        valueNoOrderView = (TextView) findViewById(R.id.tv_value_no_order);
        labelView = (TextView) findViewById(R.id.tv_label);
        labelNoOrderView = (TextView) findViewById(R.id.tv_label_no_order);
        secondLabelView = (TextView) findViewById(R.id.tv_second_label);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        mustInputLabelView = (TextView) findViewById(R.id.tv_must_input_label);
    }

    /**
     * Reads the SelectView styleable, falling back to the theme and defStyleAttr. When attributes
     * are missing the defaults are a label weight of 1.5, no required marker, a holo red light
     * marker color, no top or bottom divider, a null hint and the ordered value view.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SelectView,
                defStyleAttr,
                0);

        String inputLabel = a.getString(R.styleable.SelectView_inputLabel);
        String secondLabel = a.getString(R.styleable.SelectView_inputSecondLabel);
        float labelWeight = a.getFloat(R.styleable.SelectView_labelWeight, 1.5f);
        initLabels(inputLabel, secondLabel, labelWeight);

        int defaultColor = ContextCompat.getColor(context, android.R.color.holo_red_light);
        applyMustInput(a.getBoolean(R.styleable.SelectView_isMustInput, false),
                a.getColor(R.styleable.SelectView_mustInputLabelColor, defaultColor));

        int showBottomLine = a.getBoolean(R.styleable.SelectView_showBottomLine, false) ? View.VISIBLE : View.GONE;
        findViewById(R.id.view_bottom_line).setVisibility(showBottomLine);

        int topLineVisibility = a.getBoolean(R.styleable.SelectView_showTopLine, false) ? View.VISIBLE : View.GONE;
        findViewById(R.id.view_top_line).setVisibility(topLineVisibility);

        //提示语
        String inputHint = a.getString(R.styleable.SelectView_inputHint);
        setHint(inputHint);

        // Only the value switches to its no-order copy here; the labels stay ordered, unlike
        // setNoOrder, which switches both.
        if (a.getBoolean(R.styleable.SelectView_valueLeft, false)) {
            valueView.setVisibility(View.GONE);
            valueNoOrderView.setVisibility(VISIBLE);
        }
    }

    /**
     * The text marker is always hidden here and only receives the color; the required state is
     * shown through the iv_must_input_label image instead.
     */
    private void applyMustInput(boolean mustInput, int color) {
        this.mustInput = mustInput;
        mustInputLabelView.setVisibility(View.GONE);
        mustInputLabelView.setTextColor(color);

        int mustInputLabelVisibility = this.mustInput ? View.VISIBLE : View.GONE;
        findViewById(R.id.iv_must_input_label).setVisibility(mustInputLabelVisibility);
    }

    private void initLabels(String label, String secondLabel, float mLabelWeight) {

        setLabel(label);
        setSecondLabel(secondLabel);

        // The cast needs ll_label to sit inside a LinearLayout; a larger weight gives the label
        // block a larger share of the free row width, measured against the weights of its
        // siblings.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_label);
        LinearLayout.LayoutParams mLabelParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
        mLabelParams.weight = mLabelWeight;
        ll.setLayoutParams(mLabelParams);
    }

    /**
     * Reads only the ordered value view; setText keeps the no-order copy equal, so the result
     * matches whichever copy is on screen.
     */
    public String getText() {
        return valueView.getText().toString();
    }

    public void setArrowVisible(int visibility) {
        arrowView.setVisibility(visibility);
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
        valueNoOrderView.setHint(hint);
    }

    public void setLabel(String label) {
        labelView.setText(label);
        labelNoOrderView.setText(label);
    }

    public void setLabelTextColor(@ColorInt int labelColor) {
        labelView.setTextColor(labelColor);
        labelNoOrderView.setTextColor(labelColor);
    }

    public void setNoOrder() {
        labelView.setVisibility(GONE);
        labelNoOrderView.setVisibility(VISIBLE);
        valueView.setVisibility(GONE);
        valueNoOrderView.setVisibility(VISIBLE);
    }

    /**
     * Null or empty text hides the second label entirely instead of leaving an empty gap.
     */
    public void setSecondLabel(String secondLabel) {
        if (!TextUtils.isEmpty(secondLabel)) {
            secondLabelView.setVisibility(View.VISIBLE);
            secondLabelView.setText(secondLabel);
        } else {
            secondLabelView.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        valueView.setText(text);
        valueNoOrderView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        valueView.setTextColor(color);
        valueNoOrderView.setTextColor(color);
    }

    public void setValueLeft() {
        valueView.setVisibility(View.GONE);
        valueNoOrderView.setVisibility(VISIBLE);
    }

    /**
     * When enabled, the row is clickable, the arrow is shown and the marker image appears only if
     * mustInput is true. When disabled, the arrow becomes INVISIBLE, so it keeps its space and the
     * value does not shift, and both markers are hidden whatever mustInput says.
     */
    public void setViewState(boolean isEnable) {
        setClickable(isEnable);
        if (isEnable) {
            setArrowVisible(VISIBLE);
            findViewById(R.id.iv_must_input_label).setVisibility(View.GONE);
            if (mustInput) {
                mustInputLabelView.setVisibility(View.GONE);
                findViewById(R.id.iv_must_input_label).setVisibility(View.VISIBLE);
            }
        } else {
            setArrowVisible(INVISIBLE);
            mustInputLabelView.setVisibility(View.GONE);
            findViewById(R.id.iv_must_input_label).setVisibility(View.GONE);
        }
    }

    /**
     * Performs the same weight update as initLabels but can be called after construction.
     */
    public void setWeight(float weight) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_label);
        LinearLayout.LayoutParams mLabelParams = (LinearLayout.LayoutParams) ll.getLayoutParams();

        mLabelParams.weight = weight;
        ll.setLayoutParams(mLabelParams);
    }
}
