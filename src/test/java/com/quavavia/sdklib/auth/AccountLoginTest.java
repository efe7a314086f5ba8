package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.widget.EditText;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.db.UserDao;
import com.quavavia.sdklib.utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void loginWithAccountAndPassword() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        SdkServer server = Game.server();
        String account = "user" + System.nanoTime() % 1000000;
        register(server, account, "secret1");

        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        ((EditText) Game.view(auth, "ll_username_et")).setText(account);
        ((EditText) Game.view(auth, "ll_password_et")).setText("secret1");
        Game.view(auth, "ll_login_btn").performClick();
        Game.waitFor("login", () -> !events.list.isEmpty());

        assertTrue(events.list.get(0), events.list.get(0).startsWith("login:"));
        assertTrue(UserDao.getInstance(auth).hasUser(account));
        assertEquals(account, LLSDK.getInstance().getAuth().getUserInfo().getUsername());
    }

    /** An account made on the server as the register page would, with the login page's hash. */
    private static void register(SdkServer server, String account, String password) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url("/api/register")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + account + "&password=" + EncryptUtils.md5Encryption(password + "quavavia")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }
}
