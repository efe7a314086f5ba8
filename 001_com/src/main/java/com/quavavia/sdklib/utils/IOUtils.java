/*
 * Closes a cursor only when it is non-null and still open, so repeated calls do no harm.
 */
package com.quavavia.sdklib.utils;

import android.database.Cursor;

public class IOUtils {

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
