/*
 * Provides device and install identifiers: the Wi-Fi MAC address, the IMEI through DeviceUtils,
 * and a random UUID kept in private SharedPreferences so that it stays the same across launches.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.quavavia.sdklib.utils.DeviceUtils;

import java.util.UUID;

/** 设备标识 */
public class UniqueID {
 private static final String PREFS = "unique_id";
 private static final String KEY_ID = "id";

 /** WIFI网卡的mac地址 */
 public static String getLocalMac(Activity activity) {
  WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  return wifi.getConnectionInfo().getMacAddress();
 }
 /** IMEI, 无权限读取时为空串 */
 public static String getDeviceId(Activity activity) {
  return DeviceUtils.getIMEI(activity);
 }
 /** 本应用安装后首次生成并保存的唯一ID */
 public static synchronized String get(Activity activity) {
  // The method is synchronized, so two first calls in one process cannot both see null and store
  // different IDs.
  SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  String id = sp.getString(KEY_ID, null);
  if (id == null) {
   id = UUID.randomUUID().toString();
   // apply writes in the background; the returned id is already the value that will be stored.
   sp.edit().putString(KEY_ID, id).apply();
  }
  return id;
 }
}
