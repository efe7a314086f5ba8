/*
 * Forwards Application creation and base-context attachment to SDKBridge, each after the
 * superclass call, so the SDK gets an Application whose base context is already attached.
 */
package com.quavavia.sdklib.open;

import android.app.Application;
import android.content.Context;

/**
 * Application基类
 */
public class LLApplication extends Application {
    public LLApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKBridge.get().appOnCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKBridge.get().appAttachBaseContext(this);
    }
}
