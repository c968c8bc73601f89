/*
 * Behaves like CallPermissionCallback, but only a HomeFragment can be passed in.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import com.welsavel.qsm.wise.seller.activity.main.common.CallPermissionCallback;

/**
 * 首页拨打客服电话的权限申请结果，同 CallPermissionCallback：授予后拨打 BaseActivity.kf_tel
 */
class CallPhonePermissionCallback extends CallPermissionCallback {

    CallPhonePermissionCallback(HomeFragment fragment) {
        super(fragment);
    }
}
