package com.quavavia.sdklib.auth.web;

import android.app.Activity;

/**
 * A page hosted by CommonActivity, which forwards its lifecycle here.
 */
public interface CommonPresenter {
    void attach(Activity activity);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    /**
     * @return true when the page consumed the Back key
     */
    boolean onBackPressed();

    default void init() {
        onCreate();
    }

    default boolean onKeyBack() {
        return onBackPressed();
    }
}
