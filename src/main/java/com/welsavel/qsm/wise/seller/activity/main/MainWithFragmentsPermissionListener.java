/*
 * Receives permission results for the main activity; every callback body is empty, so granted,
 * denied and ask-again results change nothing.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import com.welsavel.qsm.app.core.permission.PermissionListener;

import java.util.List;

class MainWithFragmentsPermissionListener implements PermissionListener {
    MainWithFragmentsPermissionListener(MainWithFragmentsActivity activity) {
    }

    @Override
    public void onGranted(String[] grantedPersions) {
    }

    @Override
    public void onDenied(List<String> deniedPersions) {
    }

    @Override
    public void onAskAgain(List<String> deniedPersions) {
    }
}
