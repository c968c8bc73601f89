/*
 * Builds one breadcrumb segment per call. The class id is stored as the view's tag, so it travels
 * with the view.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

/**
 * 分类导航（面包屑）的一节。style 0 为第一节（前面无箭头），1 为中间节，2 为最后一节（当前分类，高亮）
 */
public class ProductClassListGuideView {

    public static LinearLayout create(Context context, String className, String classId, int style) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_class_list_guide_item, null);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_class_name);
        nameView.setText(className);
        // Example for All > Phones > Apple, built with styles 0, 1 and 2: only Apple gets
        // text_color_one while the others get the link color, and only All hides its arrow.
        nameView.setTextColor(context.getResources().getColor(style == 2 ? R.color.text_color_one : R.color.text_color_link));
        itemView.findViewById(R.id.iv_arrow).setVisibility(style == 0 ? View.GONE : View.VISIBLE);
        itemView.setTag(classId);
        return itemView;
    }
}
