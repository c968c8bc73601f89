/*
 * A ListView that, once a listener is set, offers each touch event to that listener before normal
 * scrolling. Down, move and up go to the listener first. A move is also reported as a pull-down at
 * the top or a pull-up at the bottom. When any listener call returns true, the event is consumed
 * and the list does not scroll.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 能报告“到顶继续下拉”和“到底继续上拉”的列表，PullDownView 据此拉出头部或加载更多
 */
public class ScrollOverListView extends ListView {
    private int lastY;
    private int bottomPosition;
    private OnScrollOverListener onScrollOverListener;

    public ScrollOverListView(Context context) {
        super(context);
    }

    /** 列表至少有这么多行时，到底上拉才报告 */
    public void setBottomPosition(int index) {
        bottomPosition = index;
    }

    public void setOnScrollOverListener(OnScrollOverListener listener) {
        onScrollOverListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollOverListener == null) {
            return super.onTouchEvent(ev);
        }
        // Raw screen Y keeps the deltas consistent even while the list itself moves.
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                if (onScrollOverListener.onMotionDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down since the last event: 300 then 320
                // gives +20.
                int delta = y - lastY;
                lastY = y;
                if (onScrollOverListener.onMotionMove(ev, delta)) {
                    return true;
                }
                int count = getCount();
                View first = getChildAt(0);
                // The list is at the top when item 0 is visible and its top is not above the
                // padding. An empty list counts as at the top.
                boolean atTop = getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getListPaddingTop());
                if (delta > 0 && atTop && onScrollOverListener.onListViewTopAndPullDown(delta)) {
                    return true;
                }
                View last = getChildAt(getChildCount() - 1);
                // At the bottom means a non-empty list whose last item is visible, with that
                // item's bottom inside the padding. With the default bottomPosition of 0, any such
                // list can report.
                boolean atBottom = count > 0 && getLastVisiblePosition() == count - 1
                        && (last == null || last.getBottom() <= getHeight() - getListPaddingBottom());
                if (delta < 0 && atBottom && count >= bottomPosition
                        && onScrollOverListener.onListViewBottomAndPullUp(delta)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onScrollOverListener.onMotionUp(ev)) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollOverListener {
        boolean onListViewTopAndPullDown(int delta);

        boolean onListViewBottomAndPullUp(int delta);

        boolean onMotionDown(MotionEvent ev);

        boolean onMotionMove(MotionEvent ev, int delta);

        boolean onMotionUp(MotionEvent ev);
    }
}
