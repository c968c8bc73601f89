/*
 * Shows the three write-off types as rows with check marks and returns the row the user taps.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 选择核销类型：预收冲应收、预付冲应付、应收冲应付，以结果码 30 带回 Id、Name。
 * 新增核销(AddBill 1)按 0、1、2 编号，保存时再换成服务器的 1、2、3；列表筛选直接把 Id 当作
 * BusinessType 查询，用 1、2、3。已选的类型(Id 或筛选的 SelectedId)打勾。
 */
public class ClearanceBusiTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] NAMES = {"预收冲应收", "预付冲应付", "应收冲应付"};
    private static final int[] ROWS = {R.id.ll_type_0, R.id.ll_type_1, R.id.ll_type_2};
    private static final int[] MARKS = {R.id.iv_type_0, R.id.iv_type_1, R.id.iv_type_2};
    private int firstId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearance_busi_type_select);
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("核销类型");
        // AddBill 1 numbers the rows from 0, and any other value numbers them from 1. So the
        // second row is "1" when adding a bill and "2" when filtering.
        firstId = getIntent().getIntExtra("AddBill", 0) == 1 ? 0 : 1;
        // An Id extra wins even when SelectedId is also present. With neither extra, selected is
        // null and no mark shows.
        String selected = getIntent().hasExtra("Id") ? getIntent().getStringExtra("Id") : getIntent().getStringExtra("SelectedId");
        for (int i = 0; i < ROWS.length; i++) {
            findViewById(ROWS[i]).setOnClickListener(this);
            // Unmarked rows use INVISIBLE, so the mark's space stays reserved and the rows keep
            // their layout.
            findViewById(MARKS[i]).setVisibility(String.valueOf(firstId + i).equals(selected) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ROWS.length; i++) {
            if (v.getId() == ROWS[i]) {
                Intent data = new Intent();
                // The returned Id uses the same numbering as the marks, so passing it back in as
                // Id selects the same row again.
                data.putExtra("Id", String.valueOf(firstId + i));
                data.putExtra("Name", NAMES[i]);
                // The caller checks for result code 30. The activity finishes at once, so one
                // opening returns only one type.
                setResult(30, data);
                finish();
            }
        }
    }
}
