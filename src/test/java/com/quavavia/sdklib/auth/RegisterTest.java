/*
 * Robolectric tests of account creation from the login page. Quick register creates the account
 * itself, saves a screenshot of the credentials and then logs in. The manual register page checks
 * both password fields locally before it sends anything. In both tests, the server-side account is
 * checked through SdkServer.hasAccount, and the new credentials are checked by a real login
 * afterwards.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.db.UserDao;
import com.quavavia.sdklib.utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Game.on;
import static testsupport.Game.type;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void quickRegisterShowsAndSavesTheAccountThenLogsIn() {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        SdkServer server = Game.server();

        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        Game.view(auth, "ll_quick_register_btn").performClick();
        String saved = "账号密码已截图保存至相册:";
        // The toast shows a fixed prefix followed by the path of the saved screenshot; the test
        // waits for it because it marks the end of registration.
        Game.waitFor("screenshot", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));

        String account = ((EditText) Game.view(auth, "ll_username_et")).getText().toString();
        String shown = ((EditText) Game.view(auth, "ll_password_et")).getText().toString();
        assertTrue(server.hasAccount(account));
        // The path is the part after the prefix, and the file must exist at that path.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(saved.length())).isFile());
        // Advances the main looper by 1.5 seconds, so work delayed after the screenshot can run
        // before the test waits for the login event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Game.waitFor("login", () -> !events.list.isEmpty());

        assertTrue(events.list.get(0), events.list.get(0).startsWith("login:"));
        assertEquals(account, LLSDK.getInstance().getAuth().getUserInfo().getUsername());
        UserInfo kept = UserDao.getInstance(auth).queryAllUsers().get(0);
        assertEquals(account, kept.getUsername());
        // The local copy stores the MD5 of the shown password with "quavavia" appended, not the
        // plain password.
        assertEquals(EncryptUtils.md5Encryption(shown + "quavavia"), kept.getPassword());

        // The shown password, typed on the login page, logs in.
        Game.login(game, events, account, shown);
    }

    @Test
    public void registerRefusesMismatchOrEmptyThenReturnsToLoginPrefilled() {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        SdkServer server = Game.server();
        String account = "reg" + System.nanoTime() % 1000000;

        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        Game.view(auth, "ll_register_btn").performClick();
        // Keeps the register page's view, so that a different current page can later be detected
        // by identity.
        View page = Game.page();

        type(auth, "ll_username_et", account);
        type(auth, "ll_password_et", "secret1");
        type(auth, "ll_password_again_et", "secret2");
        on(auth, "ll_register_btn").performClick();
        // A mismatch is caught before the empty check; both refusals are local, which the idle and
        // hasAccount check that follow confirm.
        assertEquals("两次输入的密码不同，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(auth, "ll_password_again_et", "");
        on(auth, "ll_register_btn").performClick();
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.hasAccount(account));

        type(auth, "ll_password_again_et", "secret1");
        on(auth, "ll_register_btn").performClick();
        // A successful registration replaces the page, and the new account name is prefilled on
        // the login page.
        Game.waitFor("login page", () -> Game.page() != page);
        assertTrue(server.hasAccount(account));
        assertEquals(account, ((EditText) on(auth, "ll_username_et")).getText().toString());

        // The new password, typed on the login page, logs in.
        type(auth, "ll_password_et", "secret1");
        on(auth, "ll_login_btn").performClick();
        Game.waitFor("login", () -> !events.list.isEmpty());
        assertTrue(events.list.get(0), events.list.get(0).startsWith("login:"));
        assertEquals(account, LLSDK.getInstance().getAuth().getUserInfo().getUsername());
    }
}
