/*
 * Bridges the game to the LLSDK channel platform. init registers one callback object and starts
 * SDK setup, and the other methods forward login, account switch, payment and role reports to
 * LLSDK. The callbacks shown turn each SDK answer into a code/status/msg map through result and
 * send it to Unity. init must run before the other calls so the callback is in place when the SDK
 * reports back.
 */
package com.miletra.univeralsdk;

import android.app.Activity;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.UserResp;

import java.util.HashMap;
import java.util.Map;

/**
 * js渠道平台(LLSDK)
 * 结果以请求的code回给Unity: 100初始化, 101登录, 102登出, 104支付; status 1为成功, 否则为SDK给的错误码
 */
public class JSPlatformUtil {
 private static final String TAG = "JSPlatformUtil";
 private static final JSPlatformUtil instance = new JSPlatformUtil();
 /** 支付中标记, 从支付界面返回时通知Unity(code 20) */
 public boolean payProcessing = false;

 public static JSPlatformUtil getInstance() {
  return instance;
 }
 public void init(Activity activity) {
  // Registered before initSDK, so answers produced during or right after setup already reach
  // Unity.
  LLSDK.getInstance().setLLSDKCallback(new ILLSDKCallback() {
   @Override
   public void onLoginSuccess(UserResp userResp) {
    // A successful login also carries the uid and token, e.g. {code:101, status:1, msg, uid,
    // token}.
    Map<String, Object> params = result(101, 1, userResp.getMsg());
    params.put("uid", userResp.getUid());
    params.put("token", userResp.getToken());
    UniversalUtil.sendMessageToUnity(params);
   }
   @Override
   public void onLoginFailure(int flag, String message) {
    UniversalUtil.sendMessageToUnity(result(101, flag, message));
   }
   @Override
   public void onLogout() {
    UniversalUtil.sendMessageToUnity(result(102, 1, ""));
   }
   @Override
   public void onPayResponse() {
    UniversalUtil.sendMessageToUnity(result(104, 1, ""));
   }
   @Override
   public void onPayFailure(int flag, String message) {
    UniversalUtil.sendMessageToUnity(result(104, flag, message));
   }
  });
  LLSDK.getInstance().initSDK(activity, new ILLSDKInitCallback() {
   @Override
   public void onInitResponse(int code, String message) {
    LogUtil.i(TAG, "初始化结果: " + code + " " + message);
    // The SDK's init code is passed to Unity as the status, unchanged.
    UniversalUtil.sendMessageToUnity(result(100, code, message));
   }
  });
 }
 public void login(Activity activity) {
  LLSDK.getInstance().login(activity);
 }
 /** 切换账号: 清除登录并重新显示登录页, 结果经onLogout回给Unity */
 public void logout(Activity activity) {
  // LLSDK.switchAccount calls onLogout before reopening the login page, so Unity receives code 102
  // and then the login page is shown again.
  LLSDK.getInstance().switchAccount();
 }
 /**
  * @param amount  金额(分)
  * @param title   商品名称
  * @param cpInfo  透传给服务端的JSON
  */
 public void pay(Activity activity, String orderId, int amount, String title, String cpInfo) {
  OrderReq req = new OrderReq();
  req.setCpOrder(orderId);
  req.setAmount(amount);
  req.setOrderDesc(title);
  req.setCpInfo(cpInfo);
  LLSDK.getInstance().pay(activity, req);
 }
 /** 进入游戏, 上报角色信息 */
 public void enterWorld(Activity activity, String roleId, String serverId, String roleName,
                        String level, String vipLevel, String money) {
  RoleInfoReq req = new RoleInfoReq();
  req.setRoleId(roleId);
  req.setZone(serverId);
  req.setRoleName(roleName);
  // Role numbers arrive as strings; toInt turns any it cannot parse into 0.
  req.setRoleLevel(toInt(level));
  req.setRoleVipLevel(toInt(vipLevel));
  req.setBalance(toInt(money));
  LLSDK.getInstance().setRoleData(req);
 }
 /**
  * Builds the common reply shape; callers may add fields before sending it.
  */
 private static Map<String, Object> result(int code, int status, String msg) {
  Map<String, Object> params = new HashMap<>();
  params.put("code", code);
  params.put("status", status);
  params.put("msg", msg);
  return params;
 }
 /** 非数字按0处理, SDK会以默认值补齐 */
 private static int toInt(String value) {
  try {
   // Whitespace is trimmed first, so ' 12 ' gives 12, while '12.5' or 'abc' fall through to 0.
   return Integer.parseInt(value.trim());
  } catch (NumberFormatException e) {
   return 0;
  }
 }
}
