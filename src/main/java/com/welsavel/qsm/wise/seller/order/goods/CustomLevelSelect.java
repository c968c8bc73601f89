/*
 * Lets the user pick one customer level and returns it to the calling screen as an activity
 * result. onCreate sets the layout and then calls init, which reads the caller's current "Id",
 * shows the check mark on the matching row and routes all five rows to onClick. onClick puts the
 * chosen row's "Id" ("" for all, or "0" to "3") and its display "Name" into the result, sets code
 * 814 and closes the screen.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * @Description: (选择客户等级)
 */
public class CustomLevelSelect extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar = null;
    /**
     * Id passed in by the caller. It is null when the extra is absent, and then none of the
     * comparisons in init match.
     */
    private String selectedId = null;

    private void init() {
        selectedId = getIntent().getStringExtra("Id");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("选择客户等级");
        findViewById(R.id.none_audit).setOnClickListener(this);
        findViewById(R.id.already_audit).setOnClickListener(this);
        findViewById(R.id.all_audit).setOnClickListener(this);
        findViewById(R.id.ll_partToSale).setOnClickListener(this);
        findViewById(R.id.ll_allToSale).setOnClickListener(this);
        // With the "add" extra the "all" row is hidden and a tip is shown, so in that mode the
        // empty Id cannot be chosen.
        if (getIntent().hasExtra("add")) {
            findViewById(R.id.all_audit).setVisibility(View.GONE);
            findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
        }
        // Only the current choice gets a check mark. "" maps to the all row, so a missing extra or
        // an Id outside ""–"3" leaves every mark hidden.
        if ("".equals(selectedId))
            findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
        else if ("0".equals(selectedId))
            findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
        else if ("1".equals(selectedId))
            findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
        else if ("2".equals(selectedId))
            findViewById(R.id.iv_check_partToSale).setVisibility(View.VISIBLE);
        else if ("3".equals(selectedId))
            findViewById(R.id.iv_check_allToSale).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is built on each click. A view id that matches no case still returns code
        // 814, but with no extras.
        Intent data = new Intent();
        switch (v.getId()) {
            case R.id.all_audit:
                data.putExtra("Id", "");
                data.putExtra("Name", "全部");
                break;
            case R.id.none_audit:
                data.putExtra("Id", "0");
                data.putExtra("Name", "普通客户");
                break;
            case R.id.already_audit:
                data.putExtra("Id", "1");
                data.putExtra("Name", "一级客户");
                break;
            case R.id.ll_partToSale:
                data.putExtra("Id", "2");
                data.putExtra("Name", "二级客户");
                break;
            case R.id.ll_allToSale:
                data.putExtra("Id", "3");
                data.putExtra("Name", "三级客户");
                break;
        }

        // The same code 814 is used for every row, so the caller tells the rows apart only by the
        // "Id" extra.
        setResult(814, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views in it.
        setContentView(R.layout.custom_level_select);
        init();
    }
}
