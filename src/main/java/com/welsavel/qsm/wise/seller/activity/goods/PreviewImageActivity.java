/*
 * Full-screen image viewer opened with an "ImageUrl" extra. onCreate stores the URL, then loads a
 * bitmap sized to the screen width on a worker thread and sets it on the UI thread. When
 * "CanDownload" is true, a download button saves the image. On API 23+ without write-storage
 * permission, it first requests that permission and hands the save to ImageSavePermissionListener,
 * which reads imageUrl back from this activity. Tapping the root layout closes the screen.
 */
package com.welsavel.qsm.wise.seller.activity.goods;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.views.DragOrDoomImageView;
import com.welsavel.qsm.wise.seller.R;

public class PreviewImageActivity extends BaseActivity{

    /** 显示图片的View */
    private DragOrDoomImageView imageView;
    /**
     * Package-visible so ImageSavePermissionListener can read it; it is set in onCreate before any
     * load or download starts.
     */
    String imageUrl;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(PreviewImageActivity.this,isHidePicture);
    private void loadImage(){
        // Screen width bounds the decoded bitmap; only setImage runs on the UI thread.
        new Thread(()->{
            int winW = AndroidUtil.getScreenWidth(PreviewImageActivity.this);
            Bitmap bitmap = AsyncImageLoader.getBitmap(imageUrl, winW );
            runOnUiThread(()-> imageView.setImage(bitmap));
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priview_image);

        imageView = (DragOrDoomImageView) findViewById(R.id.iv_image);
        imageUrl = getIntent().getStringExtra("ImageUrl");
        loadImage();

        // 是否可下载
        if (getIntent().getBooleanExtra("CanDownload", false)) {
            findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_download).setOnClickListener((view) -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!(PackageManager.PERMISSION_GRANTED ==
                            baseAct.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {

                        // Without the permission the click stops here, and the listener performs
                        // the same save only if the grant arrives.
                        PermissionUtils.requestPermissions(baseContext, new ImageSavePermissionListener(PreviewImageActivity.this), 1);

                        return;
                    }
                }

                new Thread(() -> {
                    ImageUtil.downloadImageForShare(imageUrl, file -> runOnUiThread(() -> Toast.makeText(baseContext, "已将图片保存至相册", Toast.LENGTH_LONG).show()), true);
                }).start();

            });
        }

        findViewById(R.id.rl_main).setOnClickListener((v) -> {
            finish();
        });
    }
}
