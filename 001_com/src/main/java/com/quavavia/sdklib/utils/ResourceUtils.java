package com.quavavia.sdklib.utils;

import android.content.Context;

/**
 * The SDK has no R class of its own: every resource is looked up by name in the host package.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdByName(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutByName(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableByName(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Used for the exit animation given to overridePendingTransition, so it resolves an anim resource.
     */
    public static int getAnimByName(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
