package com.quavavia.sdklib.permission.runtime;

import android.os.Build;

import com.quavavia.sdklib.permission.source.Source;

/**
 * 运行时权限请求，M以下按清单授予，M及以上运行时申请
 */
public class Runtime {

    private static final PermissionRequestFactory FACTORY =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new MRequestFactory() : new LRequestFactory();

    public interface PermissionRequestFactory {
        PermissionRequest create(Source source);
    }

    public static PermissionRequest with(Source source) {
        return FACTORY.create(source);
    }
}
