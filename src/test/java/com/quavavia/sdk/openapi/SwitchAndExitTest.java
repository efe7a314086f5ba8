package com.quavavia.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.utils.EncryptUtils;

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
        login(game, events);
        AuthAccessToken old = LLSDK.getInstance().getAuth();
        assertTrue(old.isLogged());

        LLSDK.getInstance().switchAccount();

        assertEquals("logout", events.list.get(events.list.size() - 1));
        assertNotSame(old, LLSDK.getInstance().getAuth());
        assertFalse(LLSDK.getInstance().getAuth().isLogged());
        assertNull(LLSDK.getInstance().getAuth().getUserInfo());
        AuthActivity again = Game.next(game, AuthActivity.class);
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
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", calls.toString());

        LLSDK.getInstance().onExit(callback);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel, exit]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    private static void login(Activity game, Game.Events events) throws Exception {
        String account = "switch" + System.nanoTime() % 1000000;
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Game.server().url("/api/register")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + account + "&password=" + EncryptUtils.md5Encryption("secret1" + "quavavia")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        ((EditText) Game.view(auth, "ll_username_et")).setText(account);
        ((EditText) Game.view(auth, "ll_password_et")).setText("secret1");
        Game.view(auth, "ll_login_btn").performClick();
        Game.waitFor("login", () -> !events.list.isEmpty());
        assertTrue(events.list.get(0), events.list.get(0).startsWith("login:"));
    }
}
