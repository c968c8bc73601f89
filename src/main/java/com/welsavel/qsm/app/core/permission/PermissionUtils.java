/*
 * Picks a fixed permission set by type and checks which of those permissions are still missing. If
 * any are missing, it asks for just those through a headless Fragment added to the activity, then
 * reports one outcome to the PermissionListener. When everything is already granted, onGranted
 * runs synchronously on the caller's thread. The fragment carries the listener and the missing
 * list, sends its request once it starts, and removes itself when the result arrives. If
 * permissions are both denied and set to never ask again, never-ask-again is reported instead of
 * plain denial.
 */
package com.welsavel.qsm.app.core.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请:type 1 存储,4 拨打电话,7 相机。
 * 未授予时由界面上一个无视图的 Fragment 申请,结果交给 PermissionListener
 */
public class PermissionUtils {

    /**
     * Any type other than 4 or 7, unknown values included, falls to the storage pair. When
     * something is missing, context must be an Activity, because it is cast to get its
     * FragmentManager.
     */
    public static void requestPermissions(Context context, PermissionListener listener, int type) {
        String[] permissions;
        switch (type) {
            case 4:
                permissions = new String[]{Manifest.permission.CALL_PHONE};
                break;
            case 7:
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            default:
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.permissions = missing.toArray(new String[0]);
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "PermissionUtils").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            // permissions is cleared after the request, so a later onStart of the same fragment
            // does not ask a second time.
            if (permissions != null) {
                requestPermissions(permissions, 1);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            List<String> neverAsk = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    (shouldShowRequestPermissionRationale(permissions[i]) ? denied : neverAsk).add(permissions[i]);
                }
            }
            // The fragment removes itself before calling back; with a null listener the result is
            // simply dropped.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) {
                return;
            }
            if (!neverAsk.isEmpty()) {
                listener.onAskAgain(neverAsk);
            } else if (!denied.isEmpty()) {
                listener.onDenied(denied);
            } else {
                // onGranted here receives the array the system passed back, which holds only the
                // permissions that were missing, not the full set chosen by type.
                listener.onGranted(permissions);
            }
        }
    }
}
