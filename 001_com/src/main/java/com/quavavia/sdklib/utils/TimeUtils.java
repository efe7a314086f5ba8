/*
 * Formats epoch milliseconds with a pattern in the default locale and time zone.
 */
package com.quavavia.sdklib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String format2Time(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
