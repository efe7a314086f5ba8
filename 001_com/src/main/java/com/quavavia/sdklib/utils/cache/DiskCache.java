package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.FileUtils;

import java.io.File;

/**
 * Each image is a PNG file named by the MD5 of its url.
 */
public class DiskCache {

    public Bitmap get(String url, File dir) {
        if (dir == null) {
            return null;
        }
        File file = new File(dir, EncryptUtils.md5Encryption(url));
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Nothing is saved when dir is null.
     */
    public void save(String url, Bitmap bitmap, File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileUtils.saveBitmap(bitmap, new File(dir, EncryptUtils.md5Encryption(url)));
    }
}
