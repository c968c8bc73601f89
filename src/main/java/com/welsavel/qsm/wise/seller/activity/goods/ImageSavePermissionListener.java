/*
 * Saves the previewed image once the storage permission is granted. It downloads the activity's
 * imageUrl on a new background thread and posts a toast to the activity's UI thread when the file
 * arrives. The denial callbacks do nothing.
 */
package com.welsavel.qsm.wise.seller.activity.goods;

import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;

import java.util.List;

class ImageSavePermissionListener implements PermissionListener {

    final PreviewImageActivity activity;

    ImageSavePermissionListener(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(String[] allPermissions) {
        // Only the download runs off the main thread; the toast is posted back through
        // runOnUiThread.
        new Thread(() -> {
            ImageUtil.downloadImageForShare(activity.imageUrl, file -> activity.runOnUiThread(() -> Toast.makeText(BaseActivity.baseContext, "已将图片保存至相册", Toast.LENGTH_LONG).show()), true);
        }).start();

    }

    @Override
    public void onDenied(List<String> deniedPermissions) {

    }

    @Override
    public void onAskAgain(List<String> nerverAskAgainPermissions) {

    }
}
