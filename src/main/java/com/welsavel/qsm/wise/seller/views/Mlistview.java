/*
 * Makes a ListView report the combined height of all its rows instead of a scrolling window, by
 * replacing the height spec it is measured with.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class Mlistview extends ListView {
    public Mlistview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Mlistview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mlistview(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge limit lets ListView add up every row's height. MAX_VALUE >>
        // 2 is 536870911, which fits the 30-bit size field a MeasureSpec keeps below its two mode
        // bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }
}
