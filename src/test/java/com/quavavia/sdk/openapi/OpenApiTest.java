/*
 * Exercises the LLSDK open API against a started game: role and extended data kept on the login
 * token, version values, debug logging, and how lifecycle calls affect the floating icon and the
 * login. Game.start and Game.login supply an Activity and a logged-in account. The floating icon
 * is found as the last view held by Robolectric's window manager, and touches reach it as
 * dispatched MotionEvents.
 */
package com.quavavia.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.List;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenApiTest {

    @Test
    public void roleAndExtendedDataAreKeptOnTheLoginToken() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        String account = "api" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");
        Game.login(game, events, account, "secret1");

        RoleInfoReq role = new RoleInfoReq();
        role.setRoleName("knight");
        role.setRoleLevel(30);
        LLSDK.getInstance().setRoleData(role);
        HashMap<String, String> extended = new HashMap<>();
        extended.put("server", "s1");
        LLSDK.getInstance().setExtendedData(extended);

        AuthAccessToken token = LLSDK.getInstance().getAuth();
        assertTrue(token.isLogged());
        assertEquals(account, token.getUserInfo().getUsername());
        // assertSame shows the token holds the caller's own RoleInfoReq rather than a copy.
        assertSame(role, token.getRoleInfoReq());
        assertEquals("knight", role.getRoleName());
        assertEquals(30, role.getRoleLevel());
        assertEquals("roleId", role.getRoleId());
        assertEquals("zone", role.getZone());
        assertEquals(15, role.getRoleVipLevel());
        assertEquals(15, role.getBalance());
        assertEquals("s1", token.getExtendData().get("server"));
    }

    @Test
    public void versionsFromTheSdkAndTheConfigAndDebugLogging() {
        Activity game = Game.start(new Game.Events());
        assertEquals("3.0.1", LLSDK.getInstance().getSDKVersion());
        assertEquals(3, LLSDK.getInstance().getApkVersionCode(game));
        assertEquals("1.0.3", LLSDK.getInstance().getApkVersionName(game));
        // The overloads without a Context must return the same version code and name as the ones
        // given the game Activity.
        assertEquals(3, LLSDK.getInstance().getApkVersionCode());
        assertEquals("1.0.3", LLSDK.getInstance().getApkVersionName());

        LLSDK.getInstance().setDebugMode(false);
        // The log is cleared so that only the login below is counted; with debug off, login writes
        // nothing under the LLSDK tag.
        ShadowLog.clear();
        LLSDK.getInstance().login(game);
        assertTrue(ShadowLog.getLogsForTag("LLSDK").isEmpty());
        LLSDK.getInstance().setDebugMode(true);
        try {
            LLSDK.getInstance().login(game);
            // With debug on, the first LLSDK log line is the trace of the login call.
            assertEquals("LLSDK->call-login()", ShadowLog.getLogsForTag("LLSDK").get(0).msg);
        } finally {
            // Reset in finally because the LLSDK instance is shared, and it would otherwise leave
            // logging on for later tests.
            LLSDK.getInstance().setDebugMode(false);
        }
    }

    @Test
    public void lifecycleRepositionsTheFloatingViewAndDestroyClearsTheLogin() throws Exception {
        SdkServer server = Game.server();
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        String account = "api" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");
        // Turned on only for this login so the icon is shown; finally turns it off for later tests
        // that share the server.
        server.floating = true;
        try {
            Game.login(game, events, account, "secret1");
        } finally {
            server.floating = false;
        }
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The icon is taken as the most recently added window view.
        View icon = views.get(views.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        // homeY is the icon's starting row; dragging from (5, homeY + 5) to (200, homeY + 150)
        // must move it away from that row.
        int homeY = params.y;
        touch(icon, MotionEvent.ACTION_DOWN, 5, homeY + 5);
        touch(icon, MotionEvent.ACTION_MOVE, 200, homeY + 150);
        touch(icon, MotionEvent.ACTION_UP, 200, homeY + 150);
        assertNotEquals(homeY, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);

        LLSDK.getInstance().onStart();
        LLSDK.getInstance().onResume();
        LLSDK.getInstance().onNewIntent(new Intent());
        LLSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, null);
        LLSDK.getInstance().onKeyBack();
        LLSDK.getInstance().onConfigurationChanged(new Configuration());
        // After these calls the icon is back at homeY with x at 0, so at least one of them resets
        // its position.
        assertEquals(homeY, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);
        assertEquals(0, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);

        LLSDK.getInstance().onPause();
        LLSDK.getInstance().onStop();
        LLSDK.getInstance().onRestart();
        // Pause, stop and restart keep the login; onDestory is the call that clears it.
        assertTrue(LLSDK.getInstance().getAuth().isLogged());
        LLSDK.getInstance().onDestory();
        assertNull(LLSDK.getInstance().getAuth());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A new event with metaState 0 is made for each call and recycled after dispatch,
        // returning it to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
