/*
 * Single shared entry point that starts an ImageLoaderBuilder for a url; each load call returns a
 * new builder.
 */
package com.quavavia.sdklib.utils.cache;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    public ImageLoaderBuilder load(String url) {
        return new ImageLoaderBuilder().url(url);
    }
}
