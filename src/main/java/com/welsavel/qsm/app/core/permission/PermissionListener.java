package com.welsavel.qsm.app.core.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface PermissionListener {

    /** 全部已授予 */
    void onGranted(String[] grantedPermission);

    /** 被拒绝(下次还可再询问) */
    void onDenied(List<String> deniedPermission);

    /** 被拒绝且勾选了不再询问,只能到设置里打开 */
    void onAskAgain(List<String> neverAskAgainPermission);
}
