// Stand-in for Universal Image Loader's DisplayImageOptions (com.nostra13.universalimageloader:universal-image-loader,
// not in the offline repository): the display options the factory screens pass along; images load through Glide.
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {
    private final int imageOnLoading;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
    }

    /** The drawable shown while the image loads (0: none). */
    public int getImageResOnLoading() {
        return imageOnLoading;
    }

    public static class Builder {
        private int imageOnLoading;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
