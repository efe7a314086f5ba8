/*
 * Builds PermissionRequest objects for a Source through a factory, and reports which of the given
 * permissions the current process lacks. The factory is picked once, when the class loads:
 * MRequestFactory on M and above, LRequestFactory below. Every with() call then uses that same
 * factory.
 */
package com.quavavia.sdklib.permission.runtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.quavavia.sdklib.permission.source.Source;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * 其中未授予的权限
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Checks each permission against this process's own pid and uid. The result keeps
            // input order and keeps duplicates, and empty input gives an empty list.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
