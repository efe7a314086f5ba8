package com.quavavia.sdklib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one showing dialog per key, so any page can close it by key.
 */
public class DialogManager {
    private static final Map<String, Dialog> dialogs = new HashMap<>();

    /**
     * ProgressView shows itself and registers itself under "dialog_progress".
     */
    public static void showProgress(Activity activity) {
        new ProgressView(activity);
    }

    /**
     * Stores the dialog under key, dismissing the one stored there before.
     */
    public static void checkDialog(Dialog dialog, String key) {
        Dialog old = dialogs.put(key, dialog);
        if (old != null && old != dialog && old.isShowing()) {
            old.dismiss();
        }
    }

    /**
     * Dismisses and forgets the dialog stored under key. The context is not the dialog's own, it
     * may be the application context.
     */
    public static void exitDialog(Context context, String key) {
        Dialog dialog = dialogs.remove(key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
