package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One LRU cache for the whole process (an eighth of the heap), shared by every instance.
 */
public class MemoryCache {
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    public Bitmap getBitmapByCache(String url) {
        return CACHE.get(url);
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        CACHE.put(url, bitmap);
    }
}
