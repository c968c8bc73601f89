/*
 * An EditText limited by a length filter to pinLength characters, which is 4 unless the pinLength
 * attribute sets it. On each change, added text clears the error colour. The listener is told
 * whenever the length reaches pinLength.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welsavel.qsm.wise.seller.R;

/**
 * 验证码输入：最多 pinLength 位（默认 4），输满时回调 OnPinEnteredListener
 */
public class PinEntryEditText extends EditText {
    private int pinLength = 4;
    private OnPinEnteredListener onPinEnteredListener;

    public PinEntryEditText(Context context) {
        super(context);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinEntryEditText);
        // This is read before setFilters, so the filter gets the attribute value rather than the
        // initial 4.
        pinLength = a.getInt(R.styleable.PinEntryEditText_pinLength, 4);
        a.recycle();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only insertions reset the colour; deleting leaves a red error showing.
        if (lengthAfter > 0) {
            setError(false);
        }
        // Fires on every change that leaves the length at pinLength. For example, replacing a
        // character in a full 4-digit code fires again.
        if (onPinEnteredListener != null && text.length() == pinLength) {
            onPinEnteredListener.onPinEntered(text);
        }
    }

    /** 验证失败时标红，重新输入后恢复 */
    public void setError(boolean error) {
        setTextColor(getResources().getColor(error ? R.color.pin_error : R.color.text_color_one));
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.onPinEnteredListener = listener;
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
