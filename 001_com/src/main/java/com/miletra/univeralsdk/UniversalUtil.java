package com.miletra.univeralsdk;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class UniversalUtil {
 private static final String TAG = "UniversalUtil";
 /** Unity中接收消息的对象及方法 */
 private static final String UNITY_OBJECT = "H2EngineSDK";
 private static final String UNITY_METHOD = "HandleAndroidMessage";

 /** 以JSON发送消息给Unity */
 public static void sendMessageToUnity(Map<String, Object> params) {
  String msg = new JSONObject(params).toString();
  LogUtil.i(TAG, "发送给Unity的信息: " + msg);
  UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, msg);
 }
 /** 设备总内存(KB), 读取失败返回0 */
 public static long getMemTotal() {
  try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
   String line;
   while ((line = reader.readLine()) != null) {
    // MemTotal:        3809036 kB
    if (line.startsWith("MemTotal:")) {
     return Long.parseLong(line.replaceAll("\\D+", ""));
    }
   }
  } catch (IOException e) {
   e.printStackTrace();
  }
  return 0;
 }
}
