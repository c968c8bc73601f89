/*
 * Handles the result of the permission request for calling support. When permission is granted,
 * the fragment starts a direct call to BaseActivity.kf_tel; when it is denied or asked again,
 * nothing happens.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.content.Intent;
import android.net.Uri;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.wise.seller.activity.main.MainBaseFragment;

import java.util.List;

/**
 * 拨打客服电话的权限申请结果：授予后拨打 BaseActivity.kf_tel
 */
public class CallPermissionCallback implements PermissionListener {
    final MainBaseFragment fragment;

    public CallPermissionCallback(MainBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted(String[] grantedPersions) {
        // ACTION_CALL dials without asking the user and needs the call permission, so it is
        // started only in onGranted.
        fragment.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + BaseActivity.kf_tel)));
    }

    @Override
    public void onDenied(List<String> deniedPersions) {
    }

    @Override
    public void onAskAgain(List<String> deniedPersions) {
    }
}
