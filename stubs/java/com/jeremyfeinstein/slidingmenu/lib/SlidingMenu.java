// Stand-in for the SlidingMenu library (not on Maven Central): a plain side menu. attachToActivity
// lays it over the activity's content, hidden; showMenu shows the menu panel at the chosen side,
// leaving the behind offset of the screen uncovered; a tap there, toggle or the back key closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_WINDOW = 0;

    public interface OnClosedListener {
        void onClosed();
    }

    private int mode = LEFT;
    private int behindOffset;
    private View menu;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setOnClickListener(v -> toggle());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /**
     * This stub has no fade; SlidingMenu fades the content while the menu slides open.
     */
    public void setFadeEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    /**
     * slideStyle is ignored in this stub, which always lays itself over the content; in
     * SlidingMenu it chooses whether the whole window or only the content slides.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setClickable(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.END : Gravity.START);
        if (mode == RIGHT) {
            lp.leftMargin = behindOffset;
        } else {
            lp.rightMargin = behindOffset;
        }
        addView(menu, lp);
    }

    public View getMenu() {
        return menu;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void toggle() {
        if (!isMenuShowing()) {
            showMenu();
            return;
        }
        setVisibility(GONE);
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }
}
