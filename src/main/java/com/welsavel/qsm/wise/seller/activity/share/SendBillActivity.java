/*
 * Builds one plain-text share Intent from the SaleNo and ClientName extras. It hands that Intent
 * to the chooser and finishes at once, so the activity never shows its own screen.
 */
package com.welsavel.qsm.wise.seller.activity.share;

import android.content.Intent;
import android.os.Bundle;

import com.welsavel.qsm.app.core.activity.BaseActivity;

/**
 * Shares a bill (BusiId, SaleNo, ClientName) as text through the system share sheet, then closes.
 */
public class SendBillActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // A missing extra is concatenated as the text "null".
        send.putExtra(Intent.EXTRA_TEXT, "单据 " + getIntent().getStringExtra("SaleNo") + " "
                + getIntent().getStringExtra("ClientName"));
        startActivity(Intent.createChooser(send, "分享单据"));
        // Finishing right after startActivity leaves only the chooser on screen.
        finish();
    }
}
