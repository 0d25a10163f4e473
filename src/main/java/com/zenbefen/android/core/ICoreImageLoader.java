/*
 * Declares the contract for an image-loading backend. Its overloads take a URL, Bitmap, File,
 * resource id or local path and either put the image into an ImageView or hand it to a
 * LoadingImageListener. The generic T parameters for error, loading and placeholder resources let
 * callers pass whatever type the implementation accepts. Separate methods clear the disk and
 * memory caches and report the cache directory.
 */
package com.zenbefen.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public interface ICoreImageLoader {
    <T> void loadingDetailImg(Context context, String url, ImageView imageView, T errorRes, T loadingRes, LoadingImageListener loadingImageListener, boolean withThumb, int width, int height, int num);

    <T> void loadingImgWithCommon(Context context, String url, ImageView imageView, T errorRes, LoadingImageListener loadingImageListener, boolean withThumb, int width, int height, int num);

    <T> void loadingImgWithCommon(Context context, String url, ImageView imageView, T errorRes, T overrideSize, LoadingImageListener loadingImageListener, boolean withThumb, int width, int height, int num);

    /**
     * This variant has no ImageView, so the image can only reach the caller through the listener.
     * Width and height are passed on for the implementation to use.
     */
    void loadingImg(Context context, String url, LoadingImageListener loadingImageListener, int width, int height);

    <T> void loadingImg(Context context, String url, T errorRes, LoadingImageListener loadingImageListener, int width, int height);

    <T> void loadingImg(Context context, String url, T errorRes, LoadingImageListener loadingImageListener);

    /**
     * This variant also delivers only through the listener, but without size, error or placeholder
     * arguments.
     */
    void loadingImg(Context context, String url, LoadingImageListener loadingImageListener);

    /**
     * This is the only variant that loads a URL into a view with no placeholder, listener or size
     * arguments.
     */
    void loadingImgSimple(Context context, String url, ImageView imageView);

    <T> void loadingImg(Context context, Bitmap bitmap, ImageView imageView, T id);

    <T> void loadingImg(Context context, File file, ImageView imageView, T id);

    <T> void loadingImg(Context context, int id, ImageView imageView, T loading);

    <T> void loadingImg(Context context, int id, T loading, LoadingImageListener loadingImageListener, int width, int height);

    <T> void loadingImg(Context context, int id, ImageView imageView, T loading, LoadingImageListener loadingImageListener, int width, int height);

    <T> void loadingCircleImage(Context context, String url, ImageView imageView, int loadingBg, T error, LoadingImageListener loadingImageListener);

    <T> void loadingGifImg(Context context, int id, ImageView imageView, T loadingRes);

    <T> void loadingGifImg(Context context, int id, ImageView imageView, T errorRes, T loadingRes, LoadingImageListener loadingImageListener);

    <T> void loadingGifImg(Context context, String url, ImageView imageView, int width, int height, T errorRes, T loadingRes, LoadingImageListener loadingImageListener);

    /**
     * This GIF variant loads a resource id with no placeholder, error resource or listener.
     */
    void loadingGifImg(Context context, int id, ImageView imageView);

    <T> void loadingLocalImg(Context context, String path, ImageView imageView, T id, LoadingImageListener loadingImageListener);

    <T> void loadingImgOutofWifi(Context context, String url, ImageView imageView, T id, int loadingBg);

    <T> void loadingCircleImageOutofWifi(Context context, String url, ImageView imageView, int loadingBg, T error, int type);

    /**
     * Clears the on-disk cache. Like clearMemory, it needs only a Context.
     */
    public void clearDiskCache(Context context);

    public void clearMemory(Context context);

    /**
     * Returns the cache location as a String path. Which directory that is depends on the
     * implementation.
     */
    public String getCacheDir();

    /**
     * Callback for the listener-based loads. Because onResourceReady is generic per call, the
     * listener gets whatever type the implementation produces and must cast it itself.
     */
    public interface LoadingImageListener {
        <T> void onResourceReady(T bitmap);

        /**
         * Reports failure without any reason or exception argument.
         */
        void onLoadFailed();
    }
}
