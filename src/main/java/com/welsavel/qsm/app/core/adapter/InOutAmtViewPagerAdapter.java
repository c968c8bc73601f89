/*
 * The pager asks for pages by position. instantiateItem adds the stored view to the container and
 * returns it as the page key, and destroyItem removes that same view.
 */
package com.welsavel.qsm.app.core.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 把一组已建好的视图逐页显示在 ViewPager 中
 */
public class InOutAmtViewPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public InOutAmtViewPagerAdapter(List<View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the stored instance, not a copy. A view can have only one parent, so destroyItem
        // must remove it before the page is built again.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
