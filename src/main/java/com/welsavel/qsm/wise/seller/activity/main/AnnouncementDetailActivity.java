/*
 * Shows one announcement, chosen by the newsId intent extra, and marks it read. onCreate sets up
 * the title and id, asks TenementBusiness for the announcement and, unless the IsFirstNotice extra
 * is true, sends a mark request for the current user. Replies come back through handle, which
 * fills the title, publisher, date and HTML content on success or shows the server message in a
 * dialog.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.TenementBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetailActivity extends BaseActivity {
    TenementBusiness business = null;
    String newsId = "";

    /**
     * The title comes from the newsType extra. newsId must be set here before query and readmark
     * read it.
     */
    private void init() {
        this.business = new TenementBusiness(this);
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle(getIntent().getStringExtra("newsType"));
        // The back button gets a finish handler only when no user id is stored.
        if (StringUtil.isStringEmpty(UserLoginInfo.getInstances().getUserId())) {
            ((TitleBarView) findViewById(R.id.titleBar)).setBtnLeftOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AnnouncementDetailActivity.this.finish();
                }
            });
        }
        this.newsId = getIntent().getStringExtra("newsId");
    }

    public void handle(Object msg, MessageType type) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData businessData = (BusinessData) msg;
                // Successful replies for other actions, such as the mark request, are ignored.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (TenementBusiness.ACT_QueryAnnouncementById.equals(businessData.getActionName())) {
                        initForm(businessData.getData().getJSONObject("Data"));
                        return;
                    }
                    return;
                }
                // A failed reply for any action shows its server message in a dialog.
                sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initForm(JSONObject Data) throws JSONException {
        ((TextView) findViewById(R.id.title)).setText(Data.getString("Title"));
        ((TextView) findViewById(R.id.pubPerson)).setText(Data.getString("PubPerson"));
        ((TextView) findViewById(R.id.pubDate)).setText(Data.getString("PubDate"));
        WebView wv_content = (WebView) findViewById(R.id.content);
        // Content is HTML, so it goes into the WebView through loadTransparentHtml rather than
        // into a TextView.
        AndroidUtil.loadTransparentHtml(wv_content, Data.getString("Content"));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_detail);
        // init must run first because it fills newsId, which both requests send.
        init();
        query();
        readmark();
    }

    public void query() {
        try {
            // Each request builds a fresh TenementBusiness bound to this activity.
            this.business = new TenementBusiness(this);
            this.business.queryAnnouncementById(this.newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void readmark() {
        try {
            // When the screen is opened with IsFirstNotice true, no mark request is sent. A
            // missing extra counts as false.
            if (!Boolean.valueOf(getIntent().getBooleanExtra("IsFirstNotice", false)).booleanValue()) {
                this.business = new TenementBusiness(this);
                this.business.markAnnouncementById(this.newsId, UserLoginInfo.getInstances().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
