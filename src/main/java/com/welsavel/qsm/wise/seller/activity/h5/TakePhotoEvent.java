/*
 * Event carrying the list of TImage picked in the image selector; the list is stored and returned
 * as given, not copied.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import com.jph.takephoto.model.TImage;

import java.util.ArrayList;

/**
 * 选择图片(SelectImageActivity)完成后发出的事件,带所选的图片
 */
public class TakePhotoEvent {
    private final ArrayList<TImage> images;

    public TakePhotoEvent(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
