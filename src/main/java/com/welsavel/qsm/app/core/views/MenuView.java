/*
 * A form row that inflates a layout holding a label, a required-field marker, an optional tip
 * icon, two alternative value texts (left and right aligned), a trailing arrow and a divider line.
 * The XML constructor reads custom attributes through StyleableUtil to set up the marker, tip,
 * divider and label, while the code-only constructor applies fixed settings instead. Callers then
 * toggle parts with the setters. setText and setTips write the same value into both text views, so
 * either one can be revealed by setTipsLeftVisible or setTipsRightVisible, while getText reads
 * only the left one.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class MenuView extends RelativeLayout {
    TextView labelView = null;
    TextView tipsView = null;
    ImageView mustInputImage = null;
    private String tipText;

    TextView tipsRightView = null;

    private LinearLayout arrowLayout = null;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes this view the parent, so the findViewById lookups
        // below resolve against the inflated children.
        LayoutInflater.from(context).inflate(R.layout.form_menu, this, true);

        labelView = (TextView) findViewById(R.id.txtLabel);
        mustInputImage = (ImageView) findViewById(R.id.mustInput);
        arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
        tipsView = (TextView) findViewById(R.id.txt_tips);
        tipsRightView = (TextView) findViewById(R.id.txt_tips_right);

        context.obtainStyledAttributes(attrs, R.styleable.Form);

        // The marker is hidden when the mustinput attribute is absent; INVISIBLE rather than GONE
        // keeps the marker's space in the layout.
        boolean mustInput = StyleableUtil.getBoolean(attrs, "mustinput", false);
        if (!mustInput) {
            mustInputImage.setVisibility(INVISIBLE);
        } else {
            mustInputImage.setVisibility(VISIBLE);
        }


        // The tip icon keeps its layout default unless a non-empty tip attribute is given; the
        // click handler reads the tipText field at click time, so a later setTip changes the alert
        // text.
        tipText = StyleableUtil.getString(attrs, "tip");
        if (StringUtil.isStringNotEmpty(tipText)) {
            findViewById(R.id.iv_tip).setVisibility(VISIBLE);
            findViewById(R.id.iv_tip).setOnClickListener(v ->
                    BaseActivity.baseAct.alert(tipText));
        }


        final LinearLayout layoutLine;
        layoutLine = (LinearLayout) findViewById(R.id.line);
        // The divider is shown when the showline attribute is absent.
        boolean isShowLine = StyleableUtil.getBoolean(attrs, "showline", true);
        if (isShowLine) {
            layoutLine.setVisibility(VISIBLE);
        } else {
            layoutLine.setVisibility(GONE);
        }


        String label = StyleableUtil.getString(attrs, "label");
        labelView.setText(label);

    }


    public MenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_menu, this, true);

        labelView = (TextView) findViewById(R.id.txtLabel);
        mustInputImage = (ImageView) findViewById(R.id.mustInput);
        arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
        tipsView = (TextView) findViewById(R.id.txt_tips);
        tipsRightView = (TextView) findViewById(R.id.txt_tips_right);
        // With no attributes on this path, the marker is hidden and the divider shown, the same as
        // the XML path's defaults.
        mustInputImage.setVisibility(INVISIBLE);

        final LinearLayout layoutLine;
        layoutLine = (LinearLayout) findViewById(R.id.line);
        layoutLine.setVisibility(VISIBLE);

        // Only this constructor adjusts the tips container's margins; setMargins takes raw pixels
        // (5 left, 12 right), and the cast requires the container's parent to be a LinearLayout.
        RelativeLayout rel_tips = (RelativeLayout) findViewById(R.id.txt_tips_rl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_tips.getLayoutParams();
        params.setMargins(5, 0, 12, 0);
        rel_tips.setLayoutParams(params);
    }

    /**
     * The marker is shown only for an enabled draft; a non-draft hides it, and a disabled draft
     * leaves it as it was.
     */
    public void setState(boolean draft, boolean enabled) {
        if (draft) {
            if (enabled)
                mustInputImage.setVisibility(VISIBLE);
        } else {
            mustInputImage.setVisibility(INVISIBLE);
        }
    }


    public void setTipsLeftVisible() {
        tipsView.setVisibility(VISIBLE);
        tipsRightView.setVisibility(View.GONE);
    }

    public void setTipsRightVisible() {
        tipsRightView.setVisibility(VISIBLE);
        tipsView.setVisibility(View.GONE);
    }

    public void isShowArrow(boolean isShow) {
        if (isShow) {
            arrowLayout.setVisibility(VISIBLE);
        } else {
            arrowLayout.setVisibility(View.GONE);
        }
    }

    public void setPadding() {
        tipsView.setPadding(0, 0, 0, 0);

    }

    public void setTipGone() {
        findViewById(R.id.iv_tip).setVisibility(GONE);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and looks the divider up again
     * on each call.
     */
    public void setLineVisiable(int visiable) {
        final LinearLayout layoutLine;
        layoutLine = (LinearLayout) findViewById(R.id.line);
        layoutLine.setVisibility(visiable);
    }


    public void setLabel(String val) {
        labelView.setText(val);
    }


    /**
     * Only changes the text the tip icon's alert shows; it does not make the icon visible, so it
     * matters only when the tip attribute attached the click listener.
     */
    public void setTip(String tip) {
        tipText = tip;
    }

    public void setText(String val) {
        tipsView.setText(val);
        tipsRightView.setText(val);
    }

    public void setTips(String val, int color) {
        tipsView.setVisibility(VISIBLE);
        tipsView.setText(val);
        tipsView.setTextColor(color);
        tipsRightView.setText(val);
        tipsRightView.setTextColor(color);


    }

    /**
     * Reads only the left text view; both hold the same text when set through setText or setTips.
     */
    public String getText() {
        return tipsView.getText().toString();
    }

    /**
     * Changes the layout weight of the label container, which requires a LinearLayout parent; the
     * weight sets its share of space against its siblings.
     */
    public void initLabel(float weight) {
        LinearLayout rel_label = (LinearLayout) findViewById(R.id.llLabel);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_label.getLayoutParams();
        params.weight = weight;
        rel_label.setLayoutParams(params);
    }

    /**
     * Recolours all three text views with the detail_line colour, taking resources from the shared
     * BaseActivity.baseAct, so that activity must already be set.
     */
    public void setGrayBackGround(){
        ((TextView)findViewById(R.id.txtLabel)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
        ((TextView)findViewById(R.id.txt_tips)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
        ((TextView)findViewById(R.id.txt_tips_right)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.detail_line));
    }

}
