/*
 * Computes MD5 digests as lower-case hex, either from a string's UTF-8 bytes or from raw bytes.
 */
package com.quavavia.sdklib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters; "" for null.
     */
    public static String md5Encryption(String str) {
        if (str == null) {
            return "";
        }
        return getMD5(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMD5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0-255, so %02x prints two digits.
                // For example, byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
