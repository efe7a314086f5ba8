/*
 * Robolectric tests of the forgotten-password flow in AuthActivity: request an SMS code for an
 * account, enter it, set a new password, and go back to login. Both tests start from codeSent,
 * which registers the account with password "secret1" and stops once the stub server has issued a
 * code. Page changes are detected by waiting for a view id that belongs to the next page.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;

import com.quavavia.sdk.openapi.LLSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Game.on;
import static testsupport.Game.type;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * JUnit creates a new instance for each test method, so each test has its own event list and
     * account name.
     */
    private final Game.Events events = new Game.Events();
    private final String account = "reset" + System.nanoTime() % 1000000;

    @Test
    public void smsCodeThenNewPasswordBackToLogin() throws Exception {
        AuthActivity auth = codeSent();
        type(auth, "ll_verify_num_et", Game.server().lastSmsCode(account));
        on(auth, "ll_commit_btn").performClick();
        // A correct code moves the flow to the page with the change button.
        Game.waitFor("change page", () -> on(auth, "ll_change_btn") != null);

        type(auth, "ll_new_pwd_et", "newpass2");
        type(auth, "ll_submit_new_pwd_et", "newpass2");
        on(auth, "ll_change_btn").performClick();
        // After the change, the flow returns to the login page and shows the success toast.
        Game.waitFor("login page", () -> on(auth, "ll_login_btn") != null);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

        // the old password no longer logs in
        type(auth, "ll_username_et", account);
        type(auth, "ll_password_et", "secret1");
        on(auth, "ll_login_btn").performClick();
        Game.waitFor("login refused", () -> ShadowToast.getTextOfLatestToast().endsWith("账号或密码错误"));
        // No event after the old password was tried proves that the old password was refused.
        assertTrue(events.list.isEmpty());

        // the new one does
        type(auth, "ll_password_et", "newpass2");
        on(auth, "ll_login_btn").performClick();
        Game.waitFor("login", () -> !events.list.isEmpty());
        assertTrue(events.list.get(0), events.list.get(0).startsWith("login:"));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        AuthActivity auth = codeSent();
        // "1" is a code the stub never issued, so the server refuses it.
        type(auth, "ll_verify_num_et", "1");
        on(auth, "ll_commit_btn").performClick();
        Game.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast().endsWith("验证码错误"));
        // The get-code button is still present, which shows that the refusal leaves the flow on
        // the verify page.
        assertNotNull("still on the verify page", on(auth, "ll_get_verify_num"));
    }

    /** Login page → forgotten password → code asked for the account. */
    private AuthActivity codeSent() throws Exception {
        Activity game = Game.start(events);
        SdkServer server = Game.server();
        Game.account(account, "secret1");

        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        on(auth, "ll_forget_pwd_btn").performClick();
        type(auth, "ll_username_et", account);
        on(auth, "ll_get_verify_num").performClick();
        Game.waitFor("sms code", () -> server.lastSmsCode(account) != null);
        return auth;
    }
}
