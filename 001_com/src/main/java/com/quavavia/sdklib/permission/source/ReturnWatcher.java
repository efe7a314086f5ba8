/*
 * Runs a callback once, when the app returns to the foreground after one of its activities was
 * paused. watch() registers a listener on the Application. A pause sets a flag, and the first
 * resume after it unregisters the listener and runs the callback.
 */
package com.quavavia.sdklib.permission.source;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 等待用户从系统设置页返回：本应用的Activity先被暂停，再回到前台时运行一次onReturn
 */
public class ReturnWatcher implements Application.ActivityLifecycleCallbacks {

    private final Application mApplication;
    private final Runnable mOnReturn;
    /**
     * Set when any of the app's activities pauses, not only the one that opened another page.
     */
    private boolean mPaused;

    private ReturnWatcher(Application application, Runnable onReturn) {
        mApplication = application;
        mOnReturn = onReturn;
    }

    public static void watch(Context context, Runnable onReturn) {
        // The application context must be an Application, or this cast throws ClassCastException.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new ReturnWatcher(application, onReturn));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resume with no pause before it is ignored. Unregistering before run() means the
        // callback fires at most once per watch() call.
        if (mPaused) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
            mOnReturn.run();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
