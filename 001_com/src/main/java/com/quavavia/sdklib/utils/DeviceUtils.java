/*
 * Reads device and app data from system services and the package manager: ANDROID_ID, IMEI, SIM
 * operator code, version name and code, manifest meta-data, and SDK-level checks. Several lookups
 * return a fallback such as "" or 0 instead of throwing.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * ANDROID_ID as the device gives it.
     */
    public static String getUniqueDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "" when the IMEI may not be read (no READ_PHONE_STATE, or Android 10 and up).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SecurityException is turned into ""; whatever getDeviceId returns otherwise,
            // null included, is passed back unchanged.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The SIM operator's MCC+MNC as a number (e.g. 46000), 0 when there is no SIM.
     */
    public static int getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        try {
            // A null or empty operator gives 0, and a non-numeric one also gives 0 through the
            // catch. Leading zeros are lost, so "00101" becomes 101.
            return StringUtils.isEmpty(operator) ? 0 : Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for basic package info, which already holds both version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The manifest meta-data value under key (numbers come back as Integer), "" when it is missing.
     */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key and a key with a null value both fall through to "". Callers must
            // check the type of the returned Object.
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                return appInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup also falls through to the "" default.
            e.printStackTrace();
        }
        return "";
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
