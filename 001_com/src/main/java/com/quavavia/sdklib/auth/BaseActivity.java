package com.quavavia.sdklib.auth;

import android.app.Activity;

/**
 * Common base of the SDK's own activities.
 */
public class BaseActivity extends Activity {
}
