/*
 * Holds one title-bar or overflow-menu entry: its title, an icon number that H5TitleView maps to a
 * drawable, and the click listener attached to the view built from it.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.view.View;

/**
 * h5右键menu，固定文本类型
 */
public class MenuBean{
    private String mMenuTitle;
    private int mMenuIcon;
    private View.OnClickListener mMenuClickListener;
    public MenuBean(String menuTitle, int menuIcon, View.OnClickListener menuClickListener) {
        mMenuTitle = menuTitle;
        mMenuIcon = menuIcon;
        mMenuClickListener = menuClickListener;
    }
    /**
     * Leaves the icon number at 0, which H5TitleView maps to no drawable, so the entry is shown as
     * text.
     */
    public MenuBean(String menuTitle,View.OnClickListener menuClickListener) {
        mMenuTitle = menuTitle;
        mMenuClickListener = menuClickListener;
    }

    public View.OnClickListener getMenuClickListener() {
        return mMenuClickListener;
    }

    public int getMenuIcon() {
        return mMenuIcon;
    }

    public String getMenuTitle() {
        return mMenuTitle;
    }
}
