// Stand-in for the TakePhoto library's CropOptions: the aspect ratio a picked photo is cropped to.
// The stand-in always crops in-process (centred), whatever setWithOwnCrop says.
package com.jph.takephoto.model;

public class CropOptions {
    public int aspectX;
    public int aspectY;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
