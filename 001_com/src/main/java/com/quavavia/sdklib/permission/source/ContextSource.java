/*
 * Adapts a plain Context to the Source API, so permission code can launch screens and ask whether
 * a rationale should be shown. Each method branches on whether the wrapped Context is an Activity
 * and uses a fallback when it is not.
 */
package com.quavavia.sdklib.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 上下文源
 *
 */
public class ContextSource extends Source{

    private Context mContext;

    public ContextSource(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void startActivity(Intent intent) {
        if (mContext instanceof Activity){
            mContext.startActivity(intent);
        }else {
            // A Context that is not an Activity has no task to start into, and Android requires
            // FLAG_ACTIVITY_NEW_TASK there or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mContext instanceof Activity){
            ((Activity)mContext).startActivityForResult(intent,requestCode);
        }else {
            // Outside an Activity no result can be delivered back, so the screen is started
            // plainly with NEW_TASK and requestCode is dropped.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Runtime permissions begin at API 23 (M), and below that no rationale applies, so the
        // answer is false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (mContext instanceof Activity){
            return ((Activity)mContext).shouldShowRequestPermissionRationale(permission);
        }else {
            // Without an Activity, looks up a public shouldShowRequestPermissionRationale(String)
            // on the concrete PackageManager class by reflection. Any failure, including a missing
            // method or a null result, lands in the catch and yields false.
            PackageManager packageManager = mContext.getPackageManager();
            Class<? extends PackageManager> aClass = packageManager.getClass();
            try {
                Method method = aClass.getMethod("shouldShowRequestPermissionRationale",String.class);
                if (!method.isAccessible()){
                    method.setAccessible(true);
                }
                return  (Boolean)method.invoke(packageManager,permission);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
