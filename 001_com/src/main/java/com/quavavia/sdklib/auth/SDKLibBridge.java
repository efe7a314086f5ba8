/*
 * Process-wide holder for login and SDK state shared between screens: registration and
 * password-change flags, a temporary registered user, a password-change token, the logged-in flag,
 * the init response and the floating-menu buttons. It is a lazy singleton reached through get().
 * Its fields are plain values with no logic, except that setInitResp ignores null.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.view.FloatingViewResp;

import java.util.List;

public class SDKLibBridge {
    private boolean registerLogin;//注册后登录
    private boolean firstLogin;//修改密码后登录
    private UserInfo tempRegisterUser;
    private String changePwdToken;
    /**
     * AuthActivity clears it in onDestroy; while it is true, its verify and real-name steps close
     * the activity instead of continuing.
     */
    private boolean loggedIn;
    private SDKInitResp initResp;
    private List<FloatingViewResp.ButtonData> floatingViewItems;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isRegisterLogin() {
        return registerLogin;
    }

    public void setIsRegisterLogin(boolean registerLogin) {
        this.registerLogin = registerLogin;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setIsFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public UserInfo getTempRegisterUser() {
        return tempRegisterUser;
    }

    public void setTempRegisterUser(UserInfo tempRegisterUser) {
        this.tempRegisterUser = tempRegisterUser;
    }

    public String getChangePwdToken() {
        return changePwdToken;
    }

    public void setChangePwdToken(String changePwdToken) {
        this.changePwdToken = changePwdToken;
    }

    public List<FloatingViewResp.ButtonData> getFloatingViewItems() {
        return floatingViewItems;
    }

    public void setFloatingViewItems(List<FloatingViewResp.ButtonData> floatingViewItems) {
        this.floatingViewItems = floatingViewItems;
    }

    /**
     * A null argument is ignored, so the last non-null response stays.
     */
    public void setInitResp(SDKInitResp initResp) {
        if(initResp != null){
            this.initResp = initResp;
        }
    }

    public SDKInitResp getInitResp() {
        return initResp;
    }

    public static SDKLibBridge get() {
        return SDKLibBridge.Holder.instance;
    }

    /**
     * The JVM initialises Holder on the first get() call, which creates the instance once without
     * explicit locking.
     */
    private static class Holder {
        private static final SDKLibBridge instance = new SDKLibBridge();
    }
}
