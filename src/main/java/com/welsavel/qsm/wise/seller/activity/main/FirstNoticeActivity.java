/*
 * Lists up to five top announcements in fixed rows. init creates the TenementBusiness and maps the
 * five row views and their divider lines, and onCreate then calls queryTopNews. handle receives
 * the reply, fills rows from Data in order, hides unused rows and switches between the data and
 * no-data panels. A failed reply shows its server message in a dialog.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.TenementBusiness;
import com.welsavel.qsm.wise.seller.views.FirstNoticeRowView;

import org.json.JSONArray;
import org.json.JSONException;

public class FirstNoticeActivity extends BaseActivity {
    TenementBusiness business = null;
    /**
     * Rows and lines share indexes, so lineViews[i] is hidden together with rowViews[i].
     */
    private FirstNoticeRowView[] rowViews = new FirstNoticeRowView[5];
    private View[] lineViews = new View[5];
    public String isFromReadDetailPage = "0";

    /**
     * Must run before query, which uses the business created here.
     */
    private void init() {
        this.business = new TenementBusiness(this);
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("通知公告");
        this.rowViews[0] = (FirstNoticeRowView) findViewById(R.id.fnRow1);
        this.rowViews[1] = (FirstNoticeRowView) findViewById(R.id.fnRow2);
        this.rowViews[2] = (FirstNoticeRowView) findViewById(R.id.fnRow3);
        this.rowViews[3] = (FirstNoticeRowView) findViewById(R.id.fnRow4);
        this.rowViews[4] = (FirstNoticeRowView) findViewById(R.id.fnRow5);
        this.lineViews[0] = findViewById(R.id.line1);
        this.lineViews[1] = findViewById(R.id.line2);
        this.lineViews[2] = findViewById(R.id.line3);
        this.lineViews[3] = findViewById(R.id.line4);
        this.lineViews[4] = findViewById(R.id.line5);
    }

    public void handle(Object msg, MessageType type) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData businessData = (BusinessData) msg;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (TenementBusiness.ACT_QueryTopNews.equals(businessData.getActionName())) {
                        JSONArray data = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        int i = 0;
                        // Fills at most five rows, one per item in server order. For example, 7
                        // items fill all five rows and drop the last two, while 3 items fill rows
                        // 0 to 2 and leave i at 3.
                        while (i < data.length() && i < 5) {
                            // Each item must have Title, StrPubDate, IsNew and NewsId. A missing
                            // key throws, which leaves the earlier rows filled and skips the
                            // hiding and panel switch below.
                            this.rowViews[i].setValue(data.getJSONObject(i).getString("Title"), data.getJSONObject(i).getString("StrPubDate"), data.getJSONObject(i).getBoolean("IsNew"), data.getJSONObject(i).getString("NewsId"));
                            i++;
                        }
                        // i carries on from the first loop, so only the unused rows and their
                        // lines are hidden.
                        while (i < 5) {
                            this.rowViews[i].setVisibility(View.GONE);
                            this.lineViews[i].setVisibility(View.GONE);
                            i++;
                        }
                        // With zero items, the second loop hides all five rows and the no-data
                        // panel is shown instead.
                        if (data.length() > 0) {
                            findViewById(R.id.llData).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoData).setVisibility(View.GONE);
                            return;
                        }
                        findViewById(R.id.llData).setVisibility(View.GONE);
                        findViewById(R.id.llNoData).setVisibility(View.VISIBLE);
                        return;
                    }
                    // Successful replies for other actions are ignored.
                    return;
                }
                // Failed replies show the server message in a dialog.
                sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_notice);
        init();
        // query relies on the business that init has just created.
        query();
    }

    public void query() {
        try {
            this.business.queryTopNews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
