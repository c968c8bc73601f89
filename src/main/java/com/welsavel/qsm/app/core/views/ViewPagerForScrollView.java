/*
 * ViewPager whose height follows the current page so it can sit inside a scroll view: that page is
 * measured with unbounded height and its height is passed on as exact.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 支持和scrollview嵌套，高度取当前页的测量高度
 */
public class ViewPagerForScrollView extends ViewPager {
	public ViewPagerForScrollView(Context paramContext) {
		super(paramContext);
	}

	public ViewPagerForScrollView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		View localView = getChildAt(getCurrentItem());
		int nWidth = paramInt1;
		int nHeight = paramInt2;
		if (localView != null) {
			// Mode 0 is UNSPECIFIED, so the page reports its natural height; this assumes child
			// index equals page index.
			localView.measure(nWidth, MeasureSpec.makeMeasureSpec(0, 0));
			nHeight = MeasureSpec.makeMeasureSpec(
					localView.getMeasuredHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(nWidth, nHeight);
	}
}
