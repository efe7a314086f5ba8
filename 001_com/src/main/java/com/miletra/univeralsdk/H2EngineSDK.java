/*
 * Bridges a Unity game to Android services. Unity sends JSON commands into HandleUnityMessage,
 * which dispatches on the integer "code" to clipboard, install, restart, file, battery,
 * push-notification and JSPlatformUtil helpers. Replies go back through
 * UniversalUtil.sendMessageToUnity as maps that carry their own codes. init is reached through
 * code 9 after APP_ID is stored; it checks memory, then posts device info, the push client ID and
 * the channel platform from a background thread. APP_ID feeds later pay requests, PushEnable gates
 * the notification methods, and the payProcessing flag set after a pay is cleared by onResume or
 * onWindowFocusChanged, each of which sends code 20; the other lifecycle methods forward to LLSDK.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.quavavia.sdk.openapi.LLSDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H2EngineSDK {
 private static final String TAG = "H2EngineSDK";
 /**
  * Empty until code 9 stores the appID sent by Unity, so a code 104 pay sent before that carries
  * an empty appid.
  */
 private static String APP_ID = "";
 /**
  * Starts true and is recomputed only by init after its memory check, so notification calls made
  * before init, or after init returned early on low memory, still reach JPush.
  */
 private static boolean PushEnable = true;
 private static boolean m_IsFocus = true;

/********
 * 消息接口
 * *******/
 /** 处理从Unity接收过来的消息 */
 public static void HandleUnityMessage(String jsParams) {
  LogUtil.i(TAG, "收到Unity发来的信息: " + jsParams);
  final Activity activity = UnityPlayer.currentActivity;
  try {
   JSONObject jsonObject = new JSONObject(jsParams);
   // A missing or non-integer "code" throws JSONException, which is caught below; codes with no
   // case here, such as 3, 4 or 5, fall through the switch and are ignored.
   switch (jsonObject.getInt("code")) {
    case 0:// 拷贝资源
     FileUtil.copyAssets(activity);
     break;
    case 1:// 开启电量获取
     BatteryUtil.getInstance().start(activity);
     break;
    case 2:// 停止电量获取
     BatteryUtil.getInstance().stop(activity);
     break;
    case 6:// 重启应用程序
     RestartApp(activity);
     break;
    case 7:// 拷贝内容到粘贴板
     String copyContent = jsonObject.getString("content");
     CopyContent(activity, copyContent);
     break;
    case 8:// 打开指定网址
     WebViewUtil.OpenWebView(activity, jsonObject.getString("url"));
     break;
    case 9:
     // The appID is stored before init runs, so later pay requests can read it.
     APP_ID = jsonObject.getString("appID");
     init(activity);
     break;
    case 10:// 安装指定apk
     InstallApp(activity, jsonObject.getString("path"));
     break;
    case 11: // 获取SD卡根路径
     GetExternalStorage();
     break;
    case 12: // 拷贝文件
     FileUtil.copy(activity, jsonObject.getString("fileName"));
     break;
    case 100:// js初始化
     JSPlatformUtil.getInstance().init(activity);
     break;
    case 101:// js登录
     JSPlatformUtil.getInstance().login(activity);
     break;
    case 102:// js登出
     JSPlatformUtil.getInstance().logout(activity);
     break;
    case 104:// js支付
     // payInfo combines the stored APP_ID with the message's cpInfo and orderId, and goes to pay
     // as a JSON string in the last argument.
     JSONObject payInfo = new JSONObject();
     payInfo.put("appid", APP_ID);
     payInfo.put("cpinfo", jsonObject.getString("cpInfo"));
     payInfo.put("cporderid", jsonObject.getString("orderId"));
     // mount is read as an int and multiplied by 100, so mount 6 is passed as 600. If any key is
     // missing, an exception is thrown before pay runs, and payProcessing stays as it was.
     JSPlatformUtil.getInstance().pay(activity,
                                      jsonObject.getString("orderId"),
                                      jsonObject.getInt("mount") * 100,
                                      jsonObject.getString("title"),
                                      payInfo.toString());
     // Set only after pay returns; a later onResume, or onWindowFocusChanged with focus gained,
     // sends code 20 and clears it.
     JSPlatformUtil.getInstance().payProcessing = true;
     break;
    case 105:// 清除支付中标记
     JSPlatformUtil.getInstance().payProcessing = false;
     break;
    case 107:// js进入游戏
     // roleName is trimmed and every space is removed, so " Hero One " is passed as "HeroOne".
     JSPlatformUtil.getInstance().enterWorld(activity,
                                             jsonObject.getString("roleID"),
                                             jsonObject.getString("sid"),
                                             jsonObject.getString("roleName").trim().replace(" ", ""),
                                             jsonObject.getString("level"),
                                             jsonObject.getString("vipLevel"),
                                             jsonObject.getString("money"));
     break;
    case 200:// 添加本地推送
     addLocalNotification(activity,
                          jsonObject.getInt("id"),
                          jsonObject.getString("title"),
                          jsonObject.getString("content"),
                          jsonObject.getLong("fireTime"));
     break;
    case 201:
     removeNotification(activity, jsonObject.getInt("id"));
     break;
   }
  } catch (JSONException e) {
   // Only JSON errors are caught here; any other exception thrown by a helper goes back to the
   // caller.
   e.printStackTrace();
  }
 }
/********
 * 推送消息
 * *******/
 /** 添加本地推送消息 */
 public static void addLocalNotification(Activity context,
                                         int id,
                                         String title,
                                         String content,
                                         long broadcastTime) {
  if (!PushEnable) return;
  try {
   final JPushLocalNotification ln = new JPushLocalNotification();
   // The builder id is fixed at 0; the id given becomes the notification id, which
   // removeNotification later uses to cancel it.
   ln.setBuilderId(0);
   ln.setNotificationId(id);
   ln.setTitle(title);
   ln.setContent(content);
   ln.setBroadcastTime(broadcastTime);
   JPushInterface.addLocalNotification(context, ln);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }
 /** 移除本地推送消息 */
 public static void removeNotification(Activity context, int id) {
  if (!PushEnable) return;
  JPushInterface.removeLocalNotification(context, id);
 }
/********
 * SD卡相关
 * *******/
 /** 获取SD卡的路径地址(根目录) */
 public static void GetExternalStorage() {
  // Replies with code 5 and the absolute external storage root, on whichever thread calls it,
  // including init's background thread.
  Map<String, Object> params = new HashMap<>();
  params.put("code", 5);
  params.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
  UniversalUtil.sendMessageToUnity(params);
 }
 /********
  * 安装
  * *******/
 /** 安装apk */
 public static void InstallApp(Activity activity, String path) {
  File file = new File(path);
  if (!file.exists()) {
   LogUtil.i(TAG, "找不到给定地址的apk: " + path);
   return;
  }
  try {
   final Intent intent = new Intent(Intent.ACTION_VIEW);
   intent.setDataAndType(Uri.fromFile(file),
                         "application/vnd.android.package-archive");
   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   activity.startActivity(intent);
  } catch (Exception e) {
   e.printStackTrace();
   // If the activity cannot be started, for example because no app handles the package-archive
   // type, a short toast is shown instead.
   Toast.makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT)
        .show();
  }
 }
/********
 * 复制粘贴
 * *******/
 /**
  * 拷贝文字到剪贴板
  *
  * @param content 文本内容
  */
 public static void CopyContent(final Activity activity, final String content) {
  // The clipboard write is posted to the activity's UI thread, so this method returns before the
  // copy happens.
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clipData = ClipData.newPlainText("playerId", content);
    clip.setPrimaryClip(clipData);
   }
  });
 }
 /************
  * 重启应用
  * **********/
 public static void RestartApp(final Activity activity) {
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The relaunch and the process kill run on a new thread, while the UI thread goes on to finish
    // the activity.
    new Thread() {
     public void run() {
      String packageName = activity.getPackageName();
      Intent intent = activity.getPackageManager()
                              .getLaunchIntentForPackage(packageName);
      // The package's own launch intent is started with CLEAR_TOP, and the process is killed right
      // after startActivity returns.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent);
      android.os.Process.killProcess(android.os.Process.myPid());
     }
    }.start();
    activity.finish();
   }
  });
 }
/********
 * 初始化相关
 * *******/
 /**
  * 初始化
  */
 public static void init(final Activity activity) {
  // getMemTotal() is divided by 1024 and the result is compared with 1024: 2,097,152 gives 2048
  // and passes, while 1,000,000 gives 976 and shows the warning.
  final int _memoryTotal = (int) (UniversalUtil.getMemTotal() / 1024);
  if (_memoryTotal < 1024) {
   LogUtil.i(TAG, "检测设备内存不满足运行程序标准");
   AlertDialog.Builder build = new AlertDialog.Builder(activity);
   // The dialog's only button kills the process, and init returns without sending anything to
   // Unity.
   build.setIcon(R.drawable.app_icon);
   build.setTitle("警告");
   build.setMessage("您的手机内存不足,无法正常运行游戏");
   build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
     android.os.Process.killProcess(android.os.Process.myPid());
    }
   });
   build.show();
   return;
  }
  // Push is enabled only when the running package name equals this literal. This check runs after
  // the memory check, so a low-memory return leaves PushEnable unchanged.
  PushEnable = activity.getPackageName()
                       .equals("com.valsalor.shaonianqixiachuan");
  // Replies leave this thread in a fixed order: code 5 path, code 3 device info, code 4 client ID,
  // then code 90 channel platform.
  new Thread(new Runnable() {
   @Override
   public void run() {
    LogUtil.i(TAG, "开始执行初始化");
    // 获取SD卡根路径
    GetExternalStorage();
    // 获取主机信息
    Map<String, Object> params = new HashMap<>();
    params.put("code", 3);
    params.put("userAgent", System.getProperty("http.agent"));
    params.put("mac", UniqueID.getLocalMac(activity));
    params.put("imei", UniqueID.getDeviceId(activity));
    params.put("android_id", Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID));
    params.put("unique_id", UniqueID.get(activity));
    params.put("memoryTotal", _memoryTotal);
    UniversalUtil.sendMessageToUnity(params);

    //Push平台
    String JPushClientID = "0";
    if (PushEnable) {
     JPushInterface.setDebugMode(true);
     JPushInterface.init(activity);
     // With push disabled, this polling block is skipped entirely and the client ID sent stays
     // "0".
     long startTime = System.currentTimeMillis();
     // 最多等待3秒获取registrationID, 超时则保留默认值"0"
     while (true) {
      if (!JPushInterface.getRegistrationID(activity).equals("")) {
       JPushClientID = JPushInterface.getRegistrationID(activity);
       break;
      }
      if (System.currentTimeMillis() - startTime > 3000) {
       LogUtil.w(TAG, "等待获取极光推送registrationID超时: 3秒");
       break;
      }
     }
    }
    // The one map is reused for each message and cleared first, so every message carries only its
    // own keys.
    params.clear();
    params.put("code", 4);
    params.put("clientID", JPushClientID);
    UniversalUtil.sendMessageToUnity(params);

//SDK选择器
    params.clear();
    params.put("code", 90);
    params.put("channelPlatform", "js");
    UniversalUtil.sendMessageToUnity(params);
    LogUtil.i(TAG, "初始化执行完毕");
   }
  }).start();
 }
 /**
  * 生命周期管理
  */
 public static void onCreate(Activity activity,Bundle savedInstanceState) {
  JSPlatformUtil.getInstance().init(activity);
 }
 public static void onWindowFocusChanged(boolean hasFocus) {
  // Gaining focus while a pay is pending sends code 20 and clears the flag, so a following
  // onResume does not send it again.
  if (JSPlatformUtil.getInstance().payProcessing && hasFocus) {
   Map<String, Object> map = new HashMap<String, Object>();
   map.put("code", 20);
   UniversalUtil.sendMessageToUnity(map);
   JSPlatformUtil.getInstance().payProcessing = false;
  }
 }
 /**
  * The remaining methods only forward to LLSDK; none of them reads its Activity argument.
  */
 public static void onNewIntent(Activity activity, Intent intent) {
  LLSDK.getInstance().onNewIntent(intent);
 }
 public static void onActivityResult(int requestCode, int resultCode, Intent dataIntent, Activity activity) {
  LLSDK.getInstance().onActivityResult(requestCode, resultCode, dataIntent);
 }
 public static void onConfigurationChanged(Configuration newConfig) {
  LLSDK.getInstance().onConfigurationChanged(newConfig);
 }
 public static void onRestart(Activity activity) {
  LLSDK.getInstance().onRestart();
 }
 public static void onStart(Activity activity) {
  LLSDK.getInstance().onStart();
 }
 public static void onPause(Activity activity) {
  LLSDK.getInstance().onPause();
 }
 public static void onResume(Activity activity) {
  LLSDK.getInstance().onResume();

  // Same pending-pay check as onWindowFocusChanged, done after LLSDK.onResume; whichever runs
  // first sends code 20.
  if (JSPlatformUtil.getInstance().payProcessing) {
   Map<String, Object> map = new HashMap<String, Object>();
   map.put("code", 20);
   UniversalUtil.sendMessageToUnity(map);
   JSPlatformUtil.getInstance().payProcessing = false;
  }
 }
 public static void onStop(Activity activity) {
  LLSDK.getInstance().onStop();
 }
 public static void onDestroy(Activity activity) {
  LLSDK.getInstance().onDestory();
 }
}
