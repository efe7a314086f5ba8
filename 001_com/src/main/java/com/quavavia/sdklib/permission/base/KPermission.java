/*
 * Fluent entry to the runtime permission request: with captures a context, permission records
 * names, and execute builds a Runtime request on a ContextSource, translating its two results into
 * KPermissionActionAbs calls. hasPermissions is a separate static check that treats an empty
 * denied list as full grant.
 */
package com.quavavia.sdklib.permission.base;

import android.content.Context;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.runtime.Runtime;
import com.quavavia.sdklib.permission.source.ContextSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限检查和运行时权限请求入口
 * <pre>
 * KPermission.with(context).permission(...).execute(new KPermissionActionAbs() {...});
 * </pre>
 */
public class KPermission {

    private final Context mContext;
    /**
     * Starts as an empty array, not null, so execute without permission hands Runtime an empty
     * array.
     */
    private String[] mPermissions = new String[0];

    private KPermission(Context context) {
        mContext = context;
    }

    /**
     * 是否已授予全部权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return Runtime.getDeniedPermissions(context, permissions).isEmpty();
    }

    public static KPermission with(Context context) {
        return new KPermission(context);
    }

    public KPermission permission(String... permissions) {
        // Replaces any earlier list and keeps the caller's array itself.
        mPermissions = permissions;
        return this;
    }

    /**
     * 请求权限，结果回调到主线程
     */
    public void execute(final KPermissionActionAbs action) {
        Runtime.with(new ContextSource(mContext))
                .permission(mPermissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        action.onGranted(permissions);
                        action.onFinished(true, permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        action.onDenied(permissions);
                        // Granted is requested minus denied: requesting CAMERA and RECORD_AUDIO
                        // with CAMERA denied reports [RECORD_AUDIO]. The copy into an ArrayList
                        // matters because the list from Arrays.asList is fixed-size and removeAll
                        // on it would throw.
                        List<String> granted = new ArrayList<>(Arrays.asList(mPermissions));
                        granted.removeAll(permissions);
                        action.onFinished(false, granted);
                    }
                })
                .start();
    }
}
