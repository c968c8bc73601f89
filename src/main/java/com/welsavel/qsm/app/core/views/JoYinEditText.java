/*
 * An EditText whose right compound drawable acts as a clear button. setClearIconVisible swaps that
 * drawable in or out and keeps the other three. Releasing a touch over it empties the text.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.welsavel.qsm.wise.seller.R;

/**
 * 带清除图标的输入框：图标显示时点击右侧图标清空内容
 */
public class JoYinEditText extends EditText {
    public JoYinEditText(Context context) {
        super(context);
    }

    public JoYinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1],
                visible ? getResources().getDrawable(R.drawable.edit_clear_icon) : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
