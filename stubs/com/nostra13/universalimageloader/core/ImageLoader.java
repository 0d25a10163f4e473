// Stand-in for Universal Image Loader's ImageLoader (com.nostra13.universalimageloader:universal-image-loader,
// not in the offline repository): the one loader the factory lists hold; images load through Glide.
package com.nostra13.universalimageloader.core;

public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }
}
