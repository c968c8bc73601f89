// Stand-in for the TakePhoto library's TakePhotoOptions. correctImage turns a photo upright by its
// EXIF orientation; the stand-in always picks through the system's picker, whatever
// setWithOwnGallery says.
package com.jph.takephoto.model;

public class TakePhotoOptions {
    public boolean correctImage;

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
