/*
 * A ScrollView that takes over a touch gesture only when the movement is more vertical than
 * horizontal, leaving horizontal drags to its children. Both touch methods record the down point
 * in the shared fields, so the later comparison measures from wherever the gesture started.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.welsavel.qsm.app.core.common.LogUtil;

public class JoyinWiseScrollView extends ScrollView{
    float downX = 0;
    float downY = 0;
    // 上下滑动幅度大于左右时拦截事件
    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            downY = ev.getY();
            downX = ev.getX();
        }
        // The check runs only when ScrollView itself would intercept. For example, a move of 10
        // right and 30 down is intercepted, while 30 right and 10 down is not. Equal movement is
        // not intercepted either.
        if(super.onInterceptTouchEvent(ev)){
            float moveX = ev.getX() - downX;
            float moveY = ev.getY() - downY;
            if(Math.abs( moveY)>Math.abs(moveX)) {
                LogUtil.d("JoyinWiseScrollView", "上下滑动了");
                return true;
            }
        }
        // Returning false leaves the event with the child.
        return  false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down point is also recorded here when this view receives the down event itself.
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            downY = ev.getY();
            downX = ev.getX();
        }
        return super.onTouchEvent(ev);
    }

    public JoyinWiseScrollView(Context context) {
        super(context);
    }

    public JoyinWiseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoyinWiseScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
