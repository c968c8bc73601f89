/*
 * Forwards straight to H5WebActivity and closes itself, so it never shows a screen of its own.
 */
package com.welsavel.qsm.wise.seller.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;

/**
 * 新增客户/供应商(选择往来单位页的“新增”)：客户、供应商资料在此版本是 H5 页面，
 * 按 is_custom 打开客户或供应商的新增页，BranchId 照传。
 */
public class CustomSupplierDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // is_custom defaults to true, so an intent without it opens the client page.
        boolean isCustom = getIntent().getBooleanExtra("is_custom", true);
        Intent intent = new Intent(this, H5WebActivity.class);
        // Element 1 of the array returned by H5Path.isShowH5 is used as the page path.
        intent.putExtra("IndexPath", (String) H5Path.isShowH5(isCustom ? MenuId.clientMenuId : MenuId.supplierMenuId, true)[1]);
        if (getIntent().hasExtra("BranchId")) {
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
        }
        startActivity(intent);
        // finish keeps this empty activity off the back stack.
        finish();
    }
}
