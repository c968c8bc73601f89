/*
 * A numeric stepper made of an EditText between plus and minus buttons, bounded by lowerLimit and
 * upperLimit (by default 1 to 999999). The three-argument constructor inflates the layout, then
 * finds the views, reads the XML attributes and binds the listeners, in that order, because
 * reading attributes writes to countEdit. Every edit, whether typed or made by a button, passes
 * through one TextWatcher. That watcher rejects malformed or out-of-range text by restoring the
 * previous text; for an accepted value it refreshes the button states and notifies the
 * data-changed listener. Button clicks only compute a new value and write it into the field,
 * leaving the range checks to the watcher.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.math.BigDecimal;

public class NumberAddMinusInputView extends RelativeLayout implements
        View.OnClickListener {

    private LinearLayout addLayout;
    private LinearLayout minusLayout;
    private ImageView addImage;
    private ImageView minusImage;
    private EditText countEdit;

    /**
     * Bounds are inclusive: the watcher rejects only values strictly above upperLimit or strictly
     * below lowerLimit.
     */
    private BigDecimal upperLimit = new BigDecimal(999999);
    private BigDecimal lowerLimit = new BigDecimal(1);

    private OnDataOutRangeListener dataOutRangeListener;

    public void setOnDataOutRangeListener(OnDataOutRangeListener dataOutRangeListener) {
        this.dataOutRangeListener = dataOutRangeListener;
    }

    public interface OnDataOutRangeListener {
        void onDataOutRange();
    }

    public NumberAddMinusInputView(Context context) {
        this(context, null);

    }

    /**
     * 设置上限
     *
     * @param number 上限
     */
    public void setMaxNumber(int number) {
        this.upperLimit = new BigDecimal(number);
    }

    /**
     * Unlike setLower and setUpper, setMinNumber and setMaxNumber assign without comparing against
     * the other bound.
     */
    public void setMinNumber(int number) {
        this.lowerLimit = new BigDecimal(number);
    }

    /**
     * 是否允许输入小数
     */
    private boolean decimalAllowed = false;

    public NumberAddMinusInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OnTextChangedListener textChangedListener;

    public void setOnTextChangedListener(OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface OnDataChangedInterface {
        void onDataChanged();
    }

    private OnDataChangedInterface dataChangedListener;

    public void setOnDataChangedInterface(OnDataChangedInterface dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public NumberAddMinusInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.number_add_minus_input_view, this);

        findViews();
        readAttributes(context, attrs, defStyle);
        bindListeners();

    }

    private void findViews() {
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        minusLayout = (LinearLayout) findViewById(R.id.ll_minus);
        addImage = (ImageView) findViewById(R.id.iv_add);
        minusImage = (ImageView) findViewById(R.id.iv_minus);
        countEdit = (EditText) findViewById(R.id.et_count);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Only attributes present in the XML are visited; lower and upper are parsed from strings,
        // so text that is not a decimal number throws NumberFormatException out of the
        // constructor.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberAddMinusInputView, defStyle, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.NumberAddMinusInputView_isDecimal) {
                this.decimalAllowed = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.NumberAddMinusInputView_lower) {
                this.lowerLimit = new BigDecimal(typedArray.getString(attr));
            } else if (attr == R.styleable.NumberAddMinusInputView_upper) {
                this.upperLimit = new BigDecimal(typedArray.getString(attr));
            }
        }

        // This runs before bindListeners, so the setText here triggers no watcher; an empty field
        // starts at 1 whatever lowerLimit is.
        if (TextUtils.isEmpty(countEdit.getText().toString())) {
            countEdit.setText("1");

        } else {
            countEdit.setText(countEdit.getText().toString());
        }
    }

    private void bindListeners() {
        addLayout.setOnClickListener(this);
        minusLayout.setOnClickListener(this);
        countEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text from before each change so that a rejected edit can be restored.
            String previousText = "1";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, count, after);
                }
                if (!decimalAllowed && s.toString().contains(".")) {
                    // Restoring calls setText from inside the watcher, which re-enters this
                    // watcher with the restored text.
                    countEdit.setText(previousText);
                    return;
                }
                // Rejects a minus sign when lowerLimit is positive, any plus sign, and a leading
                // zero unless the whole text is 0; for example, "05" restores the previous text,
                // while "0" goes on to the range check.
                if ((lowerLimit.compareTo(BigDecimal.ZERO) == 1 && s.toString().contains("-")) || s.toString().contains("+") || s.toString().indexOf("0") == 0 && !s.toString().equals("0")) {
                    countEdit.setText(previousText);
                    return;
                }
                // Empty text or a lone "-" or "." counts as an unfinished entry and is kept with
                // no parsing, range check or callbacks.
                if (!StringUtil.isStringEmpty(s.toString()) && !s.toString().equals("-") && !s.toString().equals(".")) {
                    BigDecimal newOne;
                    try {
                        newOne = new BigDecimal(s.toString());
                    } catch (NumberFormatException e) {
                        countEdit.setText(previousText);
                        return;
                    }
                    // A value below the lower limit with fewer digits than the limit, such as 1 on
                    // the way to 12 under a limit of 10, is kept without callbacks.
                    if (newOne.compareTo(lowerLimit) == -1 && s.length() < lowerLimit.toBigInteger().toString().length()) {
                        return;
                    }
                    // Example with limits 1 to 999999: typing 1000000 restores the previous text
                    // and fires onDataOutRange, while 0 restores the previous text silently, since
                    // only the upper bound notifies.
                    if (newOne.compareTo(upperLimit) == 1 || newOne.compareTo(lowerLimit) == -1) {
                        countEdit.setText(previousText);
                        if (dataOutRangeListener != null && newOne.compareTo(upperLimit) == 1) {
                            dataOutRangeListener.onDataOutRange();
                        }
                    } else {
                        // Only an accepted in-range value refreshes the buttons and notifies;
                        // textChangedListener above has already fired for every change, rejected
                        // ones included.
                        updateButtons();
                        if (dataChangedListener != null) {
                            dataChangedListener.onDataChanged();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_add:
                stepCount(true);
                break;
            case R.id.ll_minus:
                stepCount(false);
                break;
            default:
                break;
        }
    }

    /**
     * @param isAdd true点击的是+，false点击的是-；
     */
    private void stepCount(boolean isAdd) {
        BigDecimal oldCount;
        String strOldCount = countEdit.getText().toString();
        // For unfinished text the start value lies one step outside the range, so plus lands on
        // lowerLimit and minus on upperLimit; for example, with limits 1 to 999999 and an empty
        // field, plus gives 0 + 1 = 1 and minus gives 1000000 - 1 = 999999.
        if (TextUtils.isEmpty(strOldCount) || strOldCount.equals("-") || strOldCount.equals(".")) {
            if (isAdd) {
                oldCount = lowerLimit.subtract(new BigDecimal(1));
            } else {
                oldCount = upperLimit.add(new BigDecimal(1));
            }

        } else {
            oldCount = new BigDecimal(strOldCount);
        }

        BigDecimal newCount;
        if (isAdd) {
            // Stepping up from -1 or down from 1 skips zero: -1 plus gives 1, and 1 minus gives
            // -1, which the watcher then rejects when lowerLimit is positive.
            if (oldCount.compareTo(new BigDecimal(-1)) == 0) {
                //如果是-1往上加，直接加2
                newCount = oldCount.add(new BigDecimal(2));
            } else {
                newCount = oldCount.add(new BigDecimal(1));
            }
        } else {
            if (oldCount.compareTo(new BigDecimal(1)) == 0) {
                //如果是1往下减，直接减2
                newCount = oldCount.subtract(new BigDecimal(2));
            } else {
                newCount = oldCount.subtract(new BigDecimal(1));
            }
        }

        // The new text goes through the watcher, which applies the range check and may restore the
        // old value.
        countEdit.setText(StringUtil.parseCountView(newCount.toString()));
    }

    private void updateButtons() {
        BigDecimal count = null;
        String number = countEdit.getText().toString();
        // This is called only after the watcher has parsed the same text successfully, so the
        // parse succeeds on that path.
        count = new BigDecimal(number);


        // At or below lowerLimit only plus is enabled, and at or above upperLimit only minus is
        // enabled; because the lower bound is checked first, equal limits leave plus enabled and
        // minus disabled.
        if (count.compareTo(lowerLimit) != 1) {
            setAddBtnEnabled(true);
            setMinusBtnEnabled(false);
        } else if (count.compareTo(upperLimit) != -1) {
            setAddBtnEnabled(false);
            setMinusBtnEnabled(true);
        } else {
            setAddBtnEnabled(true);
            setMinusBtnEnabled(true);
        }
    }

    public String getCount() {
        return countEdit.getText().toString();
    }

    /**
     * Text that is not an integer, including decimals such as 2.5, is logged and replaced by 0;
     * the setText that follows passes through the watcher like any other edit.
     */
    public void setCount(String number) {
        int count = 0;
        try {
            count = Integer.parseInt(number);
        } catch (Exception e) {
            LogUtil.e("NumberAddMinusInputView", e.toString());
        }
        countEdit.setText(count + "");

    }

    public void setCount(int count) {
        countEdit.setText(count + "");
    }

    /**
     * 设置+是否可用，不可用时灰色
     */
    private void setAddBtnEnabled(boolean isEnabled) {
        // A disabled layout passes no clicks to onClick, and the image switches to the disabled
        // drawable.
        addLayout.setEnabled(isEnabled);
        addImage.setImageResource(isEnabled ? R.drawable.count_add_btn : R.drawable.plus_btn_false);
    }

    public void setMinusBtnEnabled(boolean isEnabled) {

        minusLayout.setEnabled(isEnabled);

        minusImage.setImageResource(isEnabled ? R.drawable.count_short_btn : R.drawable.short_btn_false);
    }

    /**
     * The new lower bound is taken only if it is strictly below upperLimit; otherwise the call has
     * no effect.
     */
    public void setLower(BigDecimal lower) {
        if (upperLimit.compareTo(lower) == 1) {
            this.lowerLimit = lower;
        }
    }

    public void setUpper(BigDecimal upper) {
        // The new upper bound is taken only if it is strictly above lowerLimit; otherwise the call
        // has no effect.
        if (upper.compareTo(lowerLimit) == 1) {
            this.upperLimit = upper;
        }
    }

    public void setDecimal(boolean b) {
        this.decimalAllowed = b;
    }

    public void setCountEmpty() {
        // The watcher keeps empty text with no callbacks or button updates, and the next plus or
        // minus starts again from the edge of the range.
        countEdit.setText("");
    }


}
