/*
 * Lets the user pick between two share options and returns the choice to the caller. onClick
 * reports result 1 or 2 and finishes. Close finishes without setting a result. handle shows a
 * failure message from a business response and closes.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private void init() {
        findViewById(R.id.share_btn_1).setOnClickListener(this);
        findViewById(R.id.share_btn_2).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void handle(Object obj, MessageType msgType) {
        // A response whose success flag is false is shown as a dialog and closes the screen. A
        // JSON error is only printed.
        try {
            if (obj instanceof BusinessData) {
                BusinessData businessData = (BusinessData) obj;
                JSONObject rspData = businessData.getData();
                if (!rspData.getBoolean(BusinessData.RP_IsSuccess)) {
                    this.sendMessageToActivity(rspData.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn_1) {
            // The caller reads 1 or 2 as the result code in onActivityResult.
            setResult(1);
            finish();
        } else if (v.getId() == R.id.share_btn_2) {
            setResult(2);
            finish();
        } else if (v.getId() == R.id.close_btn) {
            // No setResult here, so the caller receives the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_type_select);
        this.init();

    }
}
