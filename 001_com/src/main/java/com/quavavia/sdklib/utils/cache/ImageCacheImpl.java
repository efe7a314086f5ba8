/*
 * Gives the image disk cache directory under the external storage root; this only builds the path
 * and does not create it.
 */
package com.quavavia.sdklib.utils.cache;

import com.quavavia.sdklib.utils.FileUtils;

import java.io.File;

/**
 * Keeps the SDK's images in &lt;sdcard&gt;/LLSDK/cache/image.
 */
public class ImageCacheImpl implements ICacheConfig {

    @Override
    public File cacheDir() {
        return new File(FileUtils.getSDCardPath() + File.separator + "LLSDK"
                + File.separator + "cache" + File.separator + "image");
    }
}
