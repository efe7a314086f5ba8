/*
 * Robolectric tests of the account-and-password login page in AuthActivity, covering successful
 * logins, UserDao storage, input checks and the saved-account drop-down. Accounts are created on
 * the stub server through Game.account and have unique names. Requests to the server are counted,
 * so a refusal can be shown to happen locally or to come from the server. The drop-down rows are
 * inspected by building them straight from the list adapter.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void loginWithAccountAndPassword() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        String account = "user" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");

        AuthActivity auth = Game.login(game, events, account, "secret1");
        // A successful login saves the account locally in UserDao and exposes it as the current
        // user.
        assertTrue(UserDao.getInstance(auth).hasUser(account));
        assertEquals(account, LLSDK.getInstance().getAuth().getUserInfo().getUsername());
    }

    @Test
    public void emptyFieldOrWrongPasswordGivesAMessageAndNoLogin() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        SdkServer server = Game.server();
        String account = "user" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");

        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        EditText name = Game.view(auth, "ll_username_et");
        EditText password = Game.view(auth, "ll_password_et");
        name.setText("");
        password.setText("secret1");
        // The request count is taken just before the click, so an unchanged count after it proves
        // the empty name was refused without reaching the server.
        int logins = loginRequests(server);
        Game.view(auth, "ll_login_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, loginRequests(server));

        name.setText(account);
        password.setText("wrong1");
        Game.view(auth, "ll_login_btn").performClick();
        // String.valueOf turns a missing toast into "null", so the condition is false until a
        // toast ends with the refusal text.
        Game.waitFor("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("账号或密码错误"));

        assertTrue(events.list.isEmpty());
        // After a refused login nothing is saved locally, no event reaches the game, and the page
        // stays open.
        assertFalse(UserDao.getInstance(auth).hasUser(account));
        assertFalse(auth.isFinishing());
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        String first = "first" + System.nanoTime() % 1000000, second = "second" + System.nanoTime() % 1000000;
        Game.account(first, "secret1");
        Game.account(second, "secret2");
        Game.login(game, events, first, "secret1");
        // The two logins are done in this order so that "second" is the most recent one, which the
        // login page prefills and lists first.
        Game.login(game, events, second, "secret2");

        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        EditText name = Game.view(auth, "ll_username_et");
        View list = Game.view(auth, "ll_list_rl");
        ListView users = Game.view(auth, "ll_user_list");
        assertEquals(second, name.getText().toString());
        Game.view(auth, "ll_down_iv").performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(second, rowName(users, 0));
        assertEquals(first, rowName(users, 1));

        // Picking row 1 fills in that account and hides the list.
        users.performItemClick(row(users, 1), 1, 0);
        assertEquals(first, name.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        Game.view(auth, "ll_down_iv").performClick();
        ((ViewGroup) row(users, 0)).getChildAt(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion runs after the dialog's click is processed on the main looper, and the list
        // then shows only "first" at row 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserDao.getInstance(auth).hasUser(second));
        assertEquals(first, rowName(users, 0));

        // The saved password of the picked account logs in.
        Game.view(auth, "ll_login_btn").performClick();
        // Each of the two earlier logins added one event, so a third event marks this login.
        Game.waitFor("login", () -> events.list.size() == 3);
        assertEquals(first, LLSDK.getInstance().getAuth().getUserInfo().getUsername());
    }

    /**
     * Builds a new row view from the adapter with no view to recycle, so the result does not
     * depend on what the ListView laid out.
     */
    private static View row(ListView users, int position) {
        return users.getAdapter().getView(position, null, users);
    }

    /**
     * The account name sits in the row's second child, a TextView; the first child is the delete
     * control.
     */
    private static String rowName(ListView users, int position) {
        return ((TextView) ((ViewGroup) row(users, position)).getChildAt(1)).getText().toString();
    }

    /**
     * Counts "/api/login" entries in the stub's request log while holding its lock, so the read
     * does not overlap with requests the stub records meanwhile.
     */
    private static int loginRequests(SdkServer server) {
        synchronized (server) {
            return java.util.Collections.frequency(server.requests, "/api/login");
        }
    }
}
