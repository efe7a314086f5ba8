/*
 * Robolectric test of the extra steps that the stub server can put after a correct password. The
 * server flags ask for a phone binding first and then a real-name check. The test drives
 * AuthActivity through its page ids, using Game.on to find views and Game.type to fill in fields.
 * Game.waitFor detects each page switch by the appearance of that page's field.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;

import com.quavavia.sdk.openapi.LLSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertTrue;
import static testsupport.Game.on;
import static testsupport.Game.type;

@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest {

    @Test
    public void loginAsksPhoneBindingThenRealName() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        SdkServer server = Game.server();
        String account = "check" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");
        // Both flags are reset in finally, so other tests that share the stub server get plain
        // logins.
        server.requirePhone = true;
        server.requireRealName = true;
        try {
            LLSDK.getInstance().login(game);
            AuthActivity auth = Game.next(game, AuthActivity.class);
            type(auth, "ll_username_et", account);
            type(auth, "ll_password_et", "secret1");
            on(auth, "ll_login_btn").performClick();
            Game.waitFor("phone page", () -> on(auth, "ll_phone_et") != null);

            type(auth, "ll_phone_et", "13800138000");
            on(auth, "ll_get_verify_num").performClick();
            // The test has no SMS inbox, so it waits until the stub server records a code for this
            // number and then reads the code back from it.
            Game.waitFor("sms code", () -> server.lastSmsCode("13800138000") != null);
            type(auth, "ll_verify_num_et", server.lastSmsCode("13800138000"));
            on(auth, "ll_commit_btn").performClick();
            Game.waitFor("real-name page", () -> on(auth, "ll_id_number_et") != null);
            // No login event after phone binding proves that the real-name step still blocks the
            // login callback.
            assertTrue(events.list.isEmpty());

            type(auth, "ll_name_et", "张三");
            type(auth, "ll_id_number_et", "110101199003070011");
            on(auth, "ll_submit_btn").performClick();
            Game.waitFor("login", () -> !events.list.isEmpty());
            // The event text is passed as the assertion message, so a failure shows what arrived
            // instead of a login.
            assertTrue(events.list.get(0), events.list.get(0).startsWith("login:"));
            // A completed login also closes AuthActivity.
            assertTrue(auth.isFinishing());
        } finally {
            server.requirePhone = false;
            server.requireRealName = false;
        }
    }
}
