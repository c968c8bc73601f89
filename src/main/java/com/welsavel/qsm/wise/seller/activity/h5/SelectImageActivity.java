/*
 * Short-lived picker screen. On creation it copies intent extras into an ImageHelper and launches
 * the pick at once, and it closes after success, cancel or failure. The chosen images reach the
 * caller only as a TakePhotoEvent posted on the default EventBus.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.os.Bundle;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择图片
 */
public class SelectImageActivity extends TakePhotoActivity {
    ImageHelper mImageHelper = ImageHelper.of();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "canUploadNum" extra gives 0, which replaces the helper's default limit of 20.
        mImageHelper.setMaxNum(getIntent().getIntExtra("canUploadNum", 0));
        // "isPick" set to true selects the gallery multi-pick path, and false opens the camera.
        mImageHelper.getImage(getIntent().getBooleanExtra("isCorp", false),
                getIntent().getBooleanExtra("isPick", false),
                getTakePhoto());
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The event is posted before finish, so subscribers receive the images while this screen
        // is still closing.
        EventBus.getDefault().post(new TakePhotoEvent(result.getImages()));
        finish();
    }

}
