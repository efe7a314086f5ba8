/*
 * Sends JSON messages from the Java side to one fixed Unity object and method, and reads the
 * device's total memory through the current Unity activity.
 */
package com.miletra.univeralsdk;

import android.app.ActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public class UniversalUtil {
 private static final String TAG = "UniversalUtil";
 /** Unity中接收消息的对象及方法 */
 private static final String UNITY_OBJECT = "H2EngineSDK";
 private static final String UNITY_METHOD = "HandleAndroidMessage";

 /** 以JSON发送消息给Unity */
 public static void sendMessageToUnity(Map<String, Object> params) {
  // Each map becomes one JSON object string, because UnitySendMessage carries a single string
  // argument.
  String msg = new JSONObject(params).toString();
  LogUtil.i(TAG, "发送给Unity的信息: " + msg);
  UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, msg);
 }
 /** 设备总内存(KB) */
 public static long getMemTotal() {
  ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
  ((ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
  // totalMem is in bytes, so 4,294,967,296 becomes 4,194,304 KB. UnityPlayer.currentActivity must
  // already be set when this runs.
  return info.totalMem / 1024;
 }
}
