/*
 * Hosts the SDK's login and payment screens in one activity, stacking each screen's view in a
 * single FrameLayout and showing one at a time. openPage hides every page, builds the requested
 * one on first use, and shows it. Each page reports back through pageCallback, or through its own
 * callback for the pay page, using its page key as the tag, and those callbacks pick the next
 * page. authMode, userInfo, orderResp and needPhoneVerify carry state across pages, so the shared
 * phone and real-name steps lead either to finishLogin or to startPay.
 */
package com.quavavia.sdklib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.parse.AppManager;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.SpUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.view.BasePopupView;
import com.quavavia.sdklib.view.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class AuthActivity extends BaseActivity {

    private final String tag = "AuthActivity";

    /**
     * Intent extra holding the key of the first page; onCreate reads it and passes it to showPage.
     */
    public static final String INTENT_START_PAGER = "intent_start_pager";
    public static final String INTENT_PAY_ORDER = "intent_pay_order";

    //登录界面
    public static final String VIEW_LOGIN = "view_login";
    //一键登录界面
    public static final String VIEW_QUICK_LOGIN = "view_quick_login";
    //闪屏界面
    public static final String VIEW_SCERRN = "view_screen";
    //注册界面
    public static final String VIEW_REGISTER = "view_register";
    //修改密码界面
    public static final String VIEW_CHANGE_PWD = "view_change_pwd";
    //手机验证界面
    public static final String VIEW_VERIFY_PHONE = "view_verify_phone";
    //手机号验证界面
    public static final String VIEW_VERIFY_CHANGE = "view_verify_change";
    //实名认证界面
    public static final String VIEW_AUTH = "view_auth";
    //服务协议界面
    public static final String VIEW_TERMS = "view_terms";
    //支付界面
    public static final String VIEW_PAY = "view_pay";

    /**
     * Static; each onCreate replaces it with a fresh full-screen root that addPage attaches every
     * page view to.
     */
    public static FrameLayout mRootView;
    /**
     * Page views keyed by their VIEW_ constant, built lazily by openPage and reused on later
     * visits.
     */
    private Map<String, BasePopupView> pages = new HashMap<>();
    private String currentPage = VIEW_LOGIN;

    /**
     * Set to 2 by the pay callback when the order needs verification first, and to 1 by a login
     * success, so the shared verify and real-name pages know which flow to continue.
     */
    private int authMode = 1;//1 登录流程，2 支付流程
    private String startPager = VIEW_LOGIN;
    /**
     * Static and read when the pay page is first built, so it must be assigned before this
     * activity opens VIEW_PAY.
     */
    public static OrderReq mOrderReq;
    private UserInfo userInfo;
    /**
     * Last order response from the pay page; its condition and force values steer checkNextStep
     * and startPay.
     */
    private OrderResp orderResp;
    /**
     * Only ever set to true here, so once a step is skipped the flag stays set for this activity
     * and startPay can refuse.
     */
    private boolean needPhoneVerify;//手机验证或实名认证被跳过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        setContentView(mRootView);
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        if (intent != null) {
            // Overwrites the VIEW_LOGIN default, so whenever an intent is present the extra alone
            // decides the first page.
            startPager = intent.getStringExtra(INTENT_START_PAGER);
            LLLog.e(tag, "orderReq == null?" + (mOrderReq == null) + ", mStartPager:" + startPager);
        }
        showPage(startPager);
    }

    /**
     * Registers the page and attaches its view to the root; openPage calls it only for keys that
     * isPageCreated rejects.
     */
    private void addPage(String key, BasePopupView page) {
        if (pages.containsKey(key)) {
            pages.remove(key);
        }
        pages.put(key, page);
        mRootView.addView(page.getContentView());
    }

    /**
     * True only when a page is stored under the key and still has a content view, so a page
     * without a view gets built again.
     */
    private boolean isPageCreated(String key) {
        if (pages.containsKey(key)) {
            BasePopupView popupView = pages.get(key);
            if (popupView != null && popupView.getContentView() != null) {
                return true;
            }
        }
        return false;
    }

    private void showPage(String key) {
        openPage(key, true);
    }

    /**
     * Hides every stored page first, so only the requested page is left visible, then builds it if
     * needed and shows it with the given refresh flag.
     */
    private void openPage(String key, boolean isRefresh) {
        for (Map.Entry<String, BasePopupView> entry : pages.entrySet()) {
            if (entry != null) {
                BasePopupView popupView = entry.getValue();
                if (popupView != null) {
                    popupView.setVisible(false);
                }
            }
        }

        // Each new page gets this activity and the shared callback; the pay page gets its own
        // callback because it reports an OrderResp rather than a UserInfo.
        if (!isPageCreated(key)) {
            switch (key) {
                case VIEW_LOGIN:
                    addPage(key, new AccountLoginView(this, pageCallback));
                    break;
                case VIEW_REGISTER:
                    addPage(key, new RegisterView(this, pageCallback));
                    break;
                case VIEW_TERMS:
                    addPage(key, new TermsView(this, pageCallback));
                    break;
                case VIEW_VERIFY_PHONE:
                    addPage(key, new PhoneBindView(this, pageCallback));
                    break;
                case VIEW_VERIFY_CHANGE:
                    addPage(key, new ChangePasswordView(this, pageCallback));
                    break;
                case VIEW_CHANGE_PWD:
                    addPage(key, new ChangePwdView(this, pageCallback));
                    break;
                case VIEW_AUTH:
                    addPage(key, new RealNameAuthView(this, pageCallback));
                    break;
                case VIEW_PAY:
                    addPage(key, new PayView(this, mOrderReq, new ResponseCallback<OrderResp>() {

                        @Override
                        public void onFail(String tag, int errorType) {
                            // Only error type 3 is acted on: the host gets a pay response and the
                            // activity closes; other types leave the pay page open.
                            if (errorType == 3) {
                                if (SDKBridge.get().getLlsdkCallback() != null) {
                                    SDKBridge.get().getLlsdkCallback().onPayResponse();
                                }
                                finish();
                                overridePendingTransition(0, ResourceUtils.getAnimByName(AuthActivity.this, "llsdk_view_hide"));
                            }
                        }

                        @Override
                        public void onFailWithMessage(String tag, int errorType, String message) {
                            // The activity closes only when a host callback is registered; with
                            // none, the pay page stays open.
                            if (SDKBridge.get().getLlsdkCallback() != null) {
                                SDKBridge.get().getLlsdkCallback().onPayFailure(errorType, message);
                                finish();
                                overridePendingTransition(0, ResourceUtils.getAnimByName(AuthActivity.this, "llsdk_view_hide"));
                            }
                        }

                        @Override
                        public void onSuccess(String tag, OrderResp data) {
                            orderResp = data;
                            if (orderResp != null) {
                                int condition = orderResp.getCondition();
                                if (condition == 2) {
                                    authMode = 2;
                                    showPage(VIEW_VERIFY_PHONE);
                                    return;
                                } else if (condition == 1) {
                                    authMode = 2;
                                    showPage(VIEW_AUTH);
                                    return;
                                } else if (condition == 3) {
                                    authMode = 2;
                                    showPage(VIEW_VERIFY_PHONE);
                                    return;
                                }
                            }
                            showPage(VIEW_PAY);
                        }
                    }));
                    break;
            }
        }
        showPageView(key, isRefresh);
        currentPage = key;
    }

    private void showPageView(String key, boolean isRefresh) {
        if (pages.containsKey(key)) {
            BasePopupView popupView = pages.get(key);
            if (popupView != null && popupView.getContentView() != null) {
                popupView.setVisibleAndLoad(true, isRefresh);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;// 禁用返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared callback for every page except pay; tag is the key of the page that fired, and the
     * errorType values are page-specific signals used here to switch pages.
     */
    private ResponseCallback<UserInfo> pageCallback = new ResponseCallback<UserInfo>() {
        @Override
        public void onFail(String tag, int errorType) {
            if (VIEW_LOGIN.equals(tag)) {
                switch (errorType) {
                    case 1:
                        showPage(VIEW_REGISTER);
                        break;
                    case 6:
                        showPage(VIEW_VERIFY_CHANGE);
                        break;
                }
            } else if (VIEW_REGISTER.equals(tag)) {
                if (errorType == 3) {
                    showPage(VIEW_LOGIN);
                }else if(errorType == 4){
                    showPage(VIEW_TERMS);
                }
            } else if (VIEW_VERIFY_PHONE.equals(tag)) {
                if (errorType == 3) {
                    // With the bridge already logged in, the activity just closes; otherwise the
                    // skip is recorded and the flow moves on through checkNextStep.
                    if (!SDKLibBridge.get().isLoggedIn()) {
                        needPhoneVerify = true;
                        checkNextStep();
                    } else {
                        closeActivity();
                    }
                }
            } else if (VIEW_VERIFY_CHANGE.equals(tag)) {
                if (errorType == 3) {
                    showPage(VIEW_LOGIN);
                }
            } else if (VIEW_CHANGE_PWD.equals(tag)) {
                if (errorType == 3) {
                    showPage(VIEW_LOGIN);
                }
            }else if(VIEW_TERMS.equals(tag)) {
                if (errorType == 3) {
                    // Returns with refresh off, unlike the other returns, which go through
                    // showPage.
                    openPage(VIEW_REGISTER,false);
                }
            } else if (VIEW_AUTH.equals(tag)) {
                if (errorType == 3) {
                    if (!SDKLibBridge.get().isLoggedIn()) {
                        needPhoneVerify = true;
                        // A skipped real-name step still finishes login in the login flow; in the
                        // pay flow it goes to startPay, which may refuse when the order forces
                        // verification.
                        if (authMode == 1) {
                            finishLogin(tag);
                        } else {
                            startPay();
                        }
                    } else {
                        closeActivity();
                    }
                }
            }
        }

        @Override
        public void onFailWithMessage(String tag, int errorType, String message) {
            // Shows the server message, prefixed with the error code when either debug log flag is
            // on.
            ToastUtils.showToast(AuthActivity.this,
                    (LLLog.DEBUG_LOG || LLLog.DBG_F ? "debug mode->errorCode:" + errorType + " " : "") + message);
        }

        @Override
        public void onSuccess(String tag, UserInfo data) {
            // Phone is checked before real-name, so a user lacking both sees the phone page first
            // and reaches real-name through checkNextStep; a null user falls through to
            // finishLogin, which reports failure.
            if (VIEW_LOGIN.equals(tag) || VIEW_QUICK_LOGIN.equals(tag)) {
                userInfo = data;
                if (userInfo != null) {
                    if (userInfo.getTelephone() == 1) {// 手机号未验证
                        authMode = 1;
                        showPage(VIEW_VERIFY_PHONE);
                        return;
                    } else if (userInfo.getIdCard() == 1) {// 实名未认证
                        authMode = 1;
                        showPage(VIEW_AUTH);
                        return;
                    }
                }
                finishLogin(tag);
            } else if (VIEW_REGISTER.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "注册成功");
                // Reports the registration and stores the new user on the bridge, then returns to
                // the login page instead of logging in directly.
                SDKBridge.get().callRegSuc(true);//注册成功回调
                SDKLibBridge.get().setIsRegisterLogin(true);
                SDKLibBridge.get().setTempRegisterUser(data);
                showPage(VIEW_LOGIN);
            } else if (VIEW_CHANGE_PWD.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "密码修改成功！");
                // Clears the registration state and sets the first-login flag before returning to
                // the login page.
                SDKLibBridge.get().setIsFirstLogin(true);
                SDKLibBridge.get().setIsRegisterLogin(false);
                SDKLibBridge.get().setTempRegisterUser(null);
                showPage(VIEW_LOGIN);
            } else if (VIEW_VERIFY_PHONE.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "绑定手机成功");
                // With the bridge already logged in, the activity closes instead of continuing the
                // login or pay flow.
                if (!SDKLibBridge.get().isLoggedIn()) {
                    checkNextStep();
                } else {
                    closeActivity();
                }
            } else if (VIEW_VERIFY_CHANGE.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "验证成功");
                showPage(VIEW_CHANGE_PWD);
            } else if (VIEW_AUTH.equals(tag)) {
                ToastUtils.showToast(AuthActivity.this, "实名认证成功");
                if (!SDKLibBridge.get().isLoggedIn()) {
                    if (authMode == 1) {
                        finishLogin(tag);
                    } else {
                        startPay();
                    }
                } else {
                    closeActivity();
                }
            }
        }
    };

    /**
     * Ends the login flow. A null userInfo is reported as failure code 99 and nothing else
     * happens. Otherwise it handles the floating window, sends the user's code, message, uid and
     * token to the host callback, fires the login notice (and for quick login the registration
     * notice), and closes.
     */
    private void finishLogin(String tag) {
        if (userInfo == null) {
            if (SDKBridge.get().getLlsdkCallback() != null) {
                SDKBridge.get().getLlsdkCallback().onLoginFailure(99, "登录失败");
            }
            return;
        }
        if (SDKBridge.get().isFloatingShow()) {
            // The stored time marks when the overlay notice was last handled; empty or unparsable
            // text counts as 0, which makes the next check pass.
            String time = SpUtils.getString(this, "sp_llsdk_floatingview_time", "");
            long lastTime = 0;
            try {
                lastTime = StringUtils.isEmpty(time) ? 0 : Long.parseLong(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            boolean overlayPermitted = AppManager.getInstance().isOverlayPermitted(this);
            Global.setFloatingPOpen(overlayPermitted);
            // Throttles the notice: the toast is shown and the time renewed only when more than
            // 2,880,000 ms (48 minutes) have passed. Example: stored 1,000 and now 3,000,000 gives
            // 2,999,000, so the toast shows if overlays are denied.
            if (System.currentTimeMillis() - lastTime > 2880000L) {
                if (!overlayPermitted) {
                    ToastUtils.showToast(this, "当前游戏需要显示悬浮窗，请前往应用权限设置开启悬浮窗功能", Toast.LENGTH_LONG);
                }
                SpUtils.setString(this, "sp_llsdk_floatingview_time", String.valueOf(System.currentTimeMillis()));
            }
            // The floating service starts whether or not overlays are permitted.
            startService(new Intent(this, LLService.class).putExtra("intent_service_type", LLService.SERVICE_TYPE_FLOATING_LOAD));
        }
        // Runs even when isFloatingShow is false.
        SDKBridge.get().showFloatingView(this);

        if (SDKBridge.get().getLlsdkCallback() != null) {
            final UserResp userResp = new UserResp(userInfo.getCode(), userInfo.getMsg(), userInfo.getUid(), userInfo.getToken());
            SDKBridge.get().getLlsdkCallback().onLoginSuccess(userResp);
        }

        if (VIEW_QUICK_LOGIN.equals(tag)) {//一键登录成功回调注册成功
            SDKBridge.get().callRegSuc(true);
        }
        SDKBridge.get().callLoginSuc(true);
        closeActivity();
    }

    /**
     * Finishes with the hide animation and no enter animation.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(0, ResourceUtils.getAnimByName(AuthActivity.this, "llsdk_view_hide"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared logged-in flag whenever this activity is destroyed, so the flag is
        // false after it goes.
        SDKLibBridge.get().setLoggedIn(false);
    }

    /**
     * Starts payment unless the order has force 1 and a verification step was skipped; in that
     * case it reports failure code 99 and closes.
     */
    private void startPay() {
        //支付强制认证，验证未通过终止支付
        if (orderResp != null && orderResp.getForce() == 1 && needPhoneVerify) {
            if (SDKBridge.get().getLlsdkCallback() != null)
                SDKBridge.get().getLlsdkCallback().onPayFailure(99, "必须手机验证和实名后才能支付");
            finish();
            overridePendingTransition(0, ResourceUtils.getAnimByName(this, "llsdk_view_hide"));
            return;
        }
        showPage(VIEW_PAY);
    }

    /**
     * Picks the step after phone verification. In the login flow, a user still lacking real-name
     * goes to VIEW_AUTH; otherwise login finishes under the phone page's tag, so no registration
     * notice fires. In the pay flow, only condition 3 adds the real-name step, and everything else
     * goes to startPay.
     */
    private void checkNextStep() {
        if (authMode == 1) {
            if (userInfo != null && userInfo.getIdCard() == 1) {
                showPage(VIEW_AUTH);
            } else {
                finishLogin(VIEW_VERIFY_PHONE);
            }
        } else {
            if (orderResp != null && orderResp.getCondition() == 3) {
                showPage(VIEW_AUTH);
            } else {
                startPay();
            }
        }
    }
}
