/*
 * Pushes the battery percentage to Unity while monitoring is on. start registers one
 * battery-change receiver on the application context. Each broadcast is turned into a 0–100 value
 * and sent through UniversalUtil.sendMessageToUnity, and stop unregisters the receiver.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

/** 电量获取: 开启后每次电量广播都把电量百分比发给Unity {code:1, level} */
public class BatteryUtil {
 private static final BatteryUtil instance = new BatteryUtil();
 /**
  * Non-null exactly while a receiver is registered; start and stop are both synchronized on the
  * instance, so the null check and the assignment cannot interleave.
  */
 private BroadcastReceiver receiver;

 public static BatteryUtil getInstance() {
  return instance;
 }
 public synchronized void start(Activity activity) {
  // A second start is ignored, so at most one receiver is registered at a time.
  if (receiver != null) return;
  receiver = new BroadcastReceiver() {
   @Override
   public void onReceive(Context context, Intent intent) {
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    Map<String, Object> params = new HashMap<>();
    params.put("code", 1);
    // Scales the raw level to a percentage, e.g. level 45 of scale 50 gives 4500 / 50 = 90; a
    // missing level (-1) with the default scale of 100 gives -1.
    params.put("level", level * 100 / scale);
    UniversalUtil.sendMessageToUnity(params);
   }
  };
  // The battery-changed broadcast is sticky, so registering also delivers the current state at
  // once.
  activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
 }
 public synchronized void stop(Activity activity) {
  if (receiver == null) return;
  activity.getApplicationContext().unregisterReceiver(receiver);
  receiver = null;
 }
}
