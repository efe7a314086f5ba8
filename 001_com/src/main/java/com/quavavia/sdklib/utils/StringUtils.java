/*
 * Empty-string check, and Base64 decoding to UTF-8 text.
 */
package com.quavavia.sdklib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String decodeBase64Str(String str) {
        // Base64.decode throws IllegalArgumentException on malformed input.
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
