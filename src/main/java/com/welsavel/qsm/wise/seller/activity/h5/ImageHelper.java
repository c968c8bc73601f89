/*
 * Configures a TakePhoto instance, then starts either a multi-image gallery pick or a camera
 * capture, each with optional 1:1 cropping. getImage applies the compression and picker options
 * before launching, so they govern the result. A camera capture is written to a timestamped jpg in
 * a temp folder under the product photo cache.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.net.Uri;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.FileUtil;

import java.io.File;

public class ImageHelper {
    /**
     * Upper limit on images in a gallery pick, replaced through setMaxNum.
     */
    private int mMaxNum = 20;//默认20张
    private void configCompress(TakePhoto takePhoto) {
        // The size limit is 500 × 1024 = 512000 bytes, the pixel limit is 1080, and the raw
        // original is kept alongside the compressed copy.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(500 * 1024)//设置最大压缩大小 byte
                .setMaxPixel(1080)//尺寸
                .enableReserveRaw(true)//是否保留原图
                .create();
        takePhoto.onEnableCompress(config, true);
    }
    /**
     * 是否使用自带的相册
     * @param takePhoto
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        //修正图片旋转角度
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }
    /**
     * 裁剪参数
     * @return
     */
    private CropOptions getCropOptions() {
        // Fixes a square aspect ratio and uses an external crop tool rather than the library's
        // own.
        CropOptions.Builder builder = new CropOptions.Builder();
        //1:1的正方形
        builder.setAspectX(1).setAspectY(1);
        //是否使用自带的裁剪工具
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    public static ImageHelper of() {
        return new ImageHelper();
    }
    /**
     *
     * @param isCrop 是否裁剪
     * @param chooseOne 是否多选
     * @param takePhoto
     */
    public void getImage(boolean isCrop, boolean chooseOne, TakePhoto takePhoto) {
        // The millisecond timestamp gives each capture its own file. The temp folder is created
        // first if it is missing.
        File file = new File(FileUtil.getProductPhotoCachePath() + "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        // This URI is only used by the camera branches below.
        Uri imageUri = BaseActivity.getUriForFile(file);
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // When true, up to mMaxNum gallery images are picked, each cropped if isCrop is set. When
        // false, the camera writes to imageUri.
        if (chooseOne) {
            takePhoto.onPickMultipleWithCrop(mMaxNum, (isCrop)? getCropOptions():null);
        } else {
            if (isCrop)
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            else
                takePhoto.onPickFromCapture(imageUri);
        }
    }

    /**
     * 设置最多上传张数
     * @param maxNum
     */
    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }
}
