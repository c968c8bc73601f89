/*
 * Shows a three-row picker that serves two lists. By default the rows are labelled from the
 * layout; with the "IsSaleRange" extra they are relabelled as all / online shop / store. init sets
 * the labels, marks the current Id and routes the rows to onClick. onClick maps the tapped row to
 * an Id that depends on the same flag and returns it, with that row's label, under result code
 * 815.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class InternetShopSelect extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar = null;
    private String selectedId = null;
    /**
     * The row labels. onClick returns their current text as "Name", so the label shown is exactly
     * what the caller receives.
     */
    private TextView firstOption, secondOption, thirdOption;

    private void init() {
        selectedId = getIntent().getStringExtra("Id");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("网店账号");
        firstOption = (TextView) findViewById(R.id.one);
        secondOption = (TextView) findViewById(R.id.two);
        thirdOption = (TextView) findViewById(R.id.three);
        // In sales-range mode the rows map to Ids "", "1" and "2" rather than "", "0" and "1".
        if (getIntent().hasExtra("IsSaleRange")) {
            titleBar.setTitle("销售范围");
            firstOption.setText("全部");
            secondOption.setText("网店");
            thirdOption.setText("门店");
        }

        findViewById(R.id.none_audit).setOnClickListener(this);
        findViewById(R.id.already_audit).setOnClickListener(this);
        findViewById(R.id.all_audit).setOnClickListener(this);
        // The final else catches every Id not matched above, including null. For example, default
        // mode with Id "1" marks the third row, and so does sales-range mode with Id "0" or no Id
        // at all.
        if ("".equals(selectedId))
            findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
        else if (!getIntent().hasExtra("IsSaleRange") && "0".equals(selectedId))
            findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
        else if (getIntent().hasExtra("IsSaleRange") && "1".equals(selectedId))
            findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
        else if (getIntent().hasExtra("IsSaleRange") && "2".equals(selectedId))
            findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        switch (v.getId()) {
            case R.id.all_audit:
                data.putExtra("Id", "");//全部
                data.putExtra("Name", firstOption.getText().toString());
                break;
            case R.id.none_audit:
                // This follows the same flag as init, so the middle row returns "1" in sales-range
                // mode and "0" otherwise.
                data.putExtra("Id", getIntent().hasExtra("IsSaleRange") ? "1" : "0");
                data.putExtra("Name", secondOption.getText().toString());
                break;
            case R.id.already_audit:
                data.putExtra("Id", getIntent().hasExtra("IsSaleRange") ? "2" : "1");
                data.putExtra("Name", thirdOption.getText().toString());
                break;
        }

        // Every row returns code 815. A click on an unmatched view id returns an intent with no
        // extras.
        setResult(815, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_shop_select);
        init();
    }
}
