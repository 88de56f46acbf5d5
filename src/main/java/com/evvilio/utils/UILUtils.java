/*
 * Shows remote images in ImageViews with one of two shared option sets; both cache in memory and
 * on disk, and the circle set also draws through CircleBitmapDisplayer so the image appears round.
 */
package com.evvilio.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Universal Image Loader 显示网络图片(ImageLoader 在 BaseApp 中初始化)
 */
public class UILUtils {

    /**
     * Built once when the class loads and reused by every call, so all plain displays share the
     * same caching behaviour.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    // 圆形图片
    private static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayCircleImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, circleOptions);
    }
}
