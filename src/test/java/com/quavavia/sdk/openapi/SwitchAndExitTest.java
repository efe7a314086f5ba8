/*
 * Robolectric tests of two LLSDK entry points that a logged-in game uses. switchAccount drops the
 * current login, reports "logout" to the game's events and reopens the login page. onExit shows a
 * confirmation dialog whose buttons map to the cancel and exit callbacks. The account is
 * registered on the stub server and logged in through Game helpers before the switch.
 */
package com.quavavia.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.open.ILLSDKExitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwitchAndExitTest {

    @Test
    public void switchAccountClearsTheLoginAndShowsLoginAgain() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        // The six-digit suffix from System.nanoTime() makes each run's account name distinct on
        // the stub server; for example, 123456789 % 1000000 gives "switch456789".
        String account = "switch" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");
        Game.login(game, events, account, "secret1");
        AuthAccessToken old = LLSDK.getInstance().getAuth();
        assertTrue(old.isLogged());

        LLSDK.getInstance().switchAccount();

        // Only the most recent event is checked, because the earlier login has already added
        // entries.
        assertEquals("logout", events.list.get(events.list.size() - 1));
        // A new, empty token object replaces the old one, while the old one keeps its own state.
        assertNotSame(old, LLSDK.getInstance().getAuth());
        assertFalse(LLSDK.getInstance().getAuth().isLogged());
        assertNull(LLSDK.getInstance().getAuth().getUserInfo());
        AuthActivity again = Game.next(game, AuthActivity.class);
        // AuthActivity is reopened on its login page, and the login button must be present.
        assertEquals(AuthActivity.VIEW_LOGIN, again.getIntent().getStringExtra(AuthActivity.INTENT_START_PAGER));
        assertNotNull(Game.view(again, "ll_login_btn"));
    }

    @Test
    public void exitDialogCancelsOrExits() {
        Game.start(new Game.Events());
        List<String> calls = new ArrayList<>();
        ILLSDKExitCallback callback = new ILLSDKExitCallback() {
            public void onExit() { calls.add("exit"); }
            public void onCancel() { calls.add("cancel"); }
        };

        LLSDK.getInstance().onExit(callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        // In this dialog the positive button maps to onCancel, not onExit.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the callback work posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", calls.toString());

        // The same callback object is reused, so its list collects both outcomes in order.
        LLSDK.getInstance().onExit(callback);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the one that calls onExit, and it also dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel, exit]", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
