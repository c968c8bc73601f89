/*
 * Builds a labelled on/off row from the view_switch layout: tapping the switch image flips a
 * stored boolean, swaps the image between the able and unable drawables and updates the value
 * caption. Before each flip, the built-in click handler calls the listener registered for the
 * state being left, as set through the two-argument setOnSwitchToggleListener. In read-only view
 * state the image is hidden and the caption shows the current state instead. The constructor
 * inflates the layout, then looks up the child views, then applies the attributes, which both sets
 * the initial state and installs the click handler.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

public class SwitchView extends RelativeLayout {

    private TextView labelView;
    private TextView valueView;
    private TextView secondLabelView;
    private TextView mustInputLabelView;
    private ImageView switchImage;
    private View topLineView;
    private View bottomLineView;
    private boolean switchOn;
    private boolean viewState;
    private OnClickListener offToggleListener;
    private OnClickListener onToggleListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_switch, this);

        initViews();
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initViews() {
        labelView = (TextView) findViewById(R.id.tv_label);
        valueView = (TextView) findViewById(R.id.tv_value);
        secondLabelView = (TextView) findViewById(R.id.tv_second_label);
        mustInputLabelView = (TextView) findViewById(R.id.tv_must_input_label);
        switchImage = (ImageView) findViewById(R.id.iv_switch);
        topLineView = findViewById(R.id.view_top_line);
        bottomLineView = findViewById(R.id.view_bottom_line);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SwitchView,
                defStyleAttr,
                0);

        String inputLabel = a.getString(R.styleable.SelectView_inputLabel);
        String secondLabel = a.getString(R.styleable.SelectView_inputSecondLabel);
        initLabels(inputLabel, secondLabel);

        mustInputLabelView.setVisibility(a.getBoolean(R.styleable.SwitchView_isMustInput, false)
                ? View.VISIBLE : View.GONE);
        setBottomLineVisibility(a.getBoolean(R.styleable.SwitchView_showBottomLine, false) ? View.VISIBLE : View.GONE);
        setTopLineVisibility(a.getBoolean(R.styleable.SwitchView_showTopLine, false) ? View.VISIBLE : View.GONE);

        // Only the value 1 turns the switch on; 0, the default, or any other value leaves it off.
        setSwitchState(a.getInt(R.styleable.SwitchView_switchState, 0) == 1);
        // The listener for the current state runs before the flip: with switchOn true,
        // onToggleListener fires and the state then becomes false.
        switchImage.setOnClickListener(v -> {
            if (switchOn) {
                if (onToggleListener != null) {
                    onToggleListener.onClick(v);
                }
            } else {
                if (offToggleListener != null) {
                    offToggleListener.onClick(v);
                }
            }
            setSwitchState(!switchOn);
        });
        // The mapping is inverted: a viewState attribute of 0, the default, shows the interactive
        // switch, and any other value shows only the caption.
        setViewState(a.getInt(R.styleable.SwitchView_viewState, 0) == 0);
    }

    private void initLabels(String label, String secondLabel) {

        setLabel(label);
        setSecondLabel(secondLabel);
    }

    public boolean getSwitchState() {
        return switchOn;
    }

    public boolean getViewState() {
        return viewState;
    }

    /**
     * Routes a click on the whole row to the switch image, so it toggles like a tap on the image,
     * and returns whatever the image's performClick returns.
     */
    @Override
    public boolean performClick() {
        return switchImage.performClick();
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLineView.setVisibility(visibility);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setOnSwitchToggleListener(@Nullable OnClickListener offToggleListener, @Nullable OnClickListener onToggleListener) {
        this.offToggleListener = offToggleListener;
        this.onToggleListener = onToggleListener;
    }

    /**
     * Replaces the built-in click handler on the image, so taps no longer flip switchOn or call
     * the two toggle listeners unless the given listener does so itself.
     */
    public void setOnSwitchToggleListener(@Nullable OnClickListener listener) {
        switchImage.setOnClickListener(listener);
    }

    public void setSecondLabel(String secondLabel) {
        if (!TextUtils.isEmpty(secondLabel)) {
            secondLabelView.setVisibility(View.VISIBLE);
            secondLabelView.setText(secondLabel);
        } else {
            secondLabelView.setVisibility(View.GONE);
        }
    }

    public void setSwitchState(boolean switchOn) {
        this.switchOn = switchOn;
        if (switchOn) {
            switchImage.setImageResource(R.drawable.able);
            valueView.setText("开启");
        } else {
            switchImage.setImageResource(R.drawable.unable);
            valueView.setText("关闭");
        }
    }
    /**
     * Stores the state as setSwitchState does but with enable/disable captions; a later tap goes
     * through setSwitchState and shows the on/off captions.
     */
    public void setSwitchStateForSN(boolean switchOn) {
        this.switchOn = switchOn;
        if (switchOn) {
            switchImage.setImageResource(R.drawable.able);
            valueView.setText("启用");
        } else {
            switchImage.setImageResource(R.drawable.unable);
            valueView.setText("停用");
        }
    }

    public void setTopLineVisibility(int visibility) {
        topLineView.setVisibility(visibility);
    }

    /**
     * True shows the switch image and hides the caption; false does the opposite, so the row shows
     * its state without offering a tap target.
     */
    public void setViewState(boolean viewState) {
        this.viewState = viewState;
        if (viewState) {
            switchImage.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        } else {
            switchImage.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);
        }
    }
}
