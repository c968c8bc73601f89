/*
 * Carries a task id, the image JSONArray, an element index and a CountDownLatch from construction
 * to the download's success callback, where all four plus the downloaded file go straight to
 * JsImplSysClient.convert; the callback keeps no other state.
 */
package com.welsavel.qsm.wise.seller.h5;

import com.welsavel.qsm.app.core.common.ImageUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

/**
 * 图片下载后的回调
 */
public final class ImageDownloadCallback implements ImageUtil.IDownloadImageCallBack {

    @Override
    public final void onSuccess(File file) {
        JsImplSysClient.convert(taskId, imageArray, imageIndex, latch, file);
    }

    private final long taskId;

    private final JSONArray imageArray;

    private final int imageIndex;

    private final CountDownLatch latch;

    public ImageDownloadCallback(long taskId, JSONArray imageArray, int imageIndex, CountDownLatch latch) {
        this.taskId = taskId;
        this.imageArray = imageArray;
        this.imageIndex = imageIndex;
        this.latch = latch;
    }
}
