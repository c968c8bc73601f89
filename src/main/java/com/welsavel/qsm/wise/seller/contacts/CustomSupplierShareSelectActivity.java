/*
 * Lets the user pick a share-status filter (all, shared, not shared) and hands the choice back to
 * the caller. The current choice arrives as the "Id" extra: empty marks the all row, "0" marks the
 * not-shared row, and any other value marks the shared row. A tap on one of the three rows returns
 * that row's Id and display name with result code 6 and closes the screen. The returned Ids "",
 * "1" and "0" are the same values init reads, so passing a result back in reopens the screen with
 * the same row marked.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;

public class CustomSupplierShareSelectActivity extends BaseActivity  implements View.OnClickListener{
    private String shareId = "";
    private TitleBarView titleBar = null;
    /**
     * This must run after setContentView, since every view lookup here searches the inflated
     * layout.
     */
    private void init(){
        Intent intent = getIntent();
        shareId = intent.getStringExtra("Id");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("共享状态");
        // Exactly one of the three marker views ends up visible. The others are INVISIBLE rather
        // than GONE, so the rows keep their layout.
        if(StringUtil.isStringEmpty(shareId)){
            findViewById(R.id.all_select).setVisibility(View.VISIBLE);
            findViewById(R.id.not_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }else{
            if("0".equals(shareId)){
                findViewById(R.id.not_share).setVisibility(View.VISIBLE);
                findViewById(R.id.all_select).setVisibility(View.INVISIBLE);
                findViewById(R.id.share).setVisibility(View.INVISIBLE);
            }else{
                findViewById(R.id.not_share).setVisibility(View.INVISIBLE);
                findViewById(R.id.all_select).setVisibility(View.INVISIBLE);
                findViewById(R.id.share).setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.ll_all).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_not_share).setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_supplier_share_select);
        init();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.ll_all) {
            intent.putExtra("Id","");
            intent.putExtra("Name","全部");
        } else if (id == R.id.ll_share) {
            intent.putExtra("Id","1");
            intent.putExtra("Name", "共享");
        } else if (id == R.id.ll_not_share) {
            intent.putExtra("Id","0");
            intent.putExtra("Name", "未共享");
        }
        // Result code 6 is the code the caller has to match. Only the three rows registered in
        // init reach this method.
        setResult(6,intent);
        finish();
    }


}
