package com.quavavia.sdklib.utils.cache;

import java.io.File;

public interface ICacheConfig {

    /**
     * The disk cache directory; null means the default one.
     */
    File cacheDir();
}
