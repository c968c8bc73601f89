/*
 * An image view that adds nothing to RoundImageView. Both constructors are forwarded so it can be
 * created in code or from a layout.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welsavel.qsm.app.core.views.RoundImageView;

/**
 * 圆角图片（广告图），圆角裁剪同 RoundImageView
 */
public class RoundAngleImageView extends RoundImageView {
    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
