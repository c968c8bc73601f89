package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.net.Uri;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.permission.PermissionListener;

import java.util.List;

/**
 * 拨打客服电话的权限申请结果：授予后拨打 BaseActivity.kf_tel
 */
class CallPhonePermissionCallback implements PermissionListener {
    final HomeFragment fragment;

    CallPhonePermissionCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted(String[] grantedPersions) {
        fragment.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + BaseActivity.kf_tel)));
    }

    @Override
    public void onDenied(List<String> deniedPersions) {
    }

    @Override
    public void onAskAgain(List<String> deniedPersions) {
    }
}
