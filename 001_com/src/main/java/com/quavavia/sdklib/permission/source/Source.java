/*
 * Abstract origin of a permission request: gives a Context, starts activities with or without a
 * request code, and says whether to show a rationale.
 */
package com.quavavia.sdklib.permission.source;

import android.content.Context;
import android.content.Intent;

/**
 * 权限请求的发起方
 */
public abstract class Source {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract boolean isShowRationalePermission(String permission);
}
