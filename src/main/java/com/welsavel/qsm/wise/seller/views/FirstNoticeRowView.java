/*
 * One row of a notice list that shows a title, a date and a "new" marker, and opens the
 * announcement detail page when tapped. Only the two-argument constructor inflates
 * first_notice_row_view. With the one-argument constructor the child views are absent, and the
 * lookups in setValue find nothing.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;

public class FirstNoticeRowView extends LinearLayout {
    Context context = null;

    public FirstNoticeRowView(Context context) {
        super(context);
        this.context= context;
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space when a notice is not new. An empty
     * newsId leaves the row without a new click listener, and a listener set by an earlier call
     * stays in place.
     */
    public void setValue(String title, String date,boolean IsNew,final String newsId) {
        TextView noticeTitle = (TextView) findViewById(R.id.txtTitle);
        TextView noticeDate = (TextView) findViewById(R.id.txtDate);
        noticeTitle.setText(title);
        noticeDate.setText(date);
        if (IsNew) {
            findViewById(R.id.btnIsNew).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnIsNew).setVisibility(View.INVISIBLE);
        }
        if(StringUtil.isStringNotEmpty(newsId)) {
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // An implicit intent resolved by action carries the news id and marks the
                    // notice as a first notice of type "通知公告".
                    Intent intent = new Intent();
                    intent.setAction(WiseActions.AnnouncementDetail_Action);
                    intent.putExtra("newsId",newsId);
                    intent.putExtra("IsFirstNotice",true);
                    intent.putExtra("newsType","通知公告");
                    context.startActivity(intent);
                }
            });
        }

    }

    public FirstNoticeRowView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        LayoutInflater.from(context).inflate(R.layout.first_notice_row_view, this, true);

    }
}
