/*
 * Keeps the page indicator dots and the pager height in step with the selected page, updating the
 * fragment's indicator views, current index and pager layout.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.welsavel.qsm.wise.seller.R;

class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {

    final ERPMainFragment fragment;

    IndicatorPageChangeListener(final ERPMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Out-of-range pages and the page already current are ignored: with 3 pages, index 3
        // returns at once, and so does selecting the current index again.
        if (index < 0 || index > fragment.pageViews.size() - 1 || fragment.currentPageIndex == index) {
            return;
        }
        fragment.indicatorViews[index].setImageResource(R.drawable.report_page_indicator_focused);
        // The old dot is cleared by reading currentPageIndex before it moves to the new page, so
        // these two lines must stay above the assignment.
        fragment.indicatorViews[fragment.currentPageIndex].setImageResource(R.drawable.report_page_indicator);
        fragment.currentPageIndex = index;
        //动态调整viewpager的高度
        int newHeight = fragment.reportViewPager.getChildAt(index).getMeasuredHeight();
        // The pager takes the selected child's measured height; the cast requires the pager's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.reportViewPager.getLayoutParams();
        layoutParams.height = newHeight;
        fragment.reportViewPager.setLayoutParams(layoutParams);
    }

}
