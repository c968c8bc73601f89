/*
 * Keeps the home ad dots and HomeFragment.currentPageIndex in step with the selected ad page.
 * Scroll events are ignored.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.support.v4.view.ViewPager;

import com.welsavel.qsm.wise.seller.R;

/**
 * 首页广告滑动时更新小圆点和当前页码
 */
class AdPageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeFragment fragment;

    AdPageChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // An index outside the dot array, such as 3 when there are three dots, is ignored, so the
        // dots and the index stay as they were.
        if (index < 0 || index >= fragment.dotImages.length) {
            return;
        }
        for (int i = 0; i < fragment.dotImages.length; i++) {
            fragment.dotImages[i].setImageResource(i == index ? R.drawable.report_page_indicator_focused : R.drawable.report_page_indicator);
        }
        fragment.currentPageIndex = index;
    }
}
