/*
 * Follows the floating menu from login to its pages. Logging in while the server's floating flag
 * is set makes the SDK start LLService of the floating-load type, which the test runs to fetch
 * three buttons into SDKLibBridge. The test spots the fetch by the list reference changing, then
 * taps the overlay icon in the window manager and clicks each menu entry. Two llgame targets open
 * AuthActivity screens, found by a field view id, and the http target opens CommonActivity on that
 * URL.
 */
package com.quavavia.sdklib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.CommonActivity;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.open.LLService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

    @Test
    public void floatingMenuLoadsButtonsAndOpensTheirPages() throws Exception {
        SdkServer server = Game.server();
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        // The old list reference is kept because the fetch replaces the list object, which is how
        // the wait below notices it.
        List<FloatingViewResp.ButtonData> before = SDKLibBridge.get().getFloatingViewItems();
        String account = "float" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");
        server.floating = true;
        AuthActivity login;
        try {
            login = Game.login(game, events, account, "secret1");
        } finally {
            // The flag is on only for the login and reset in finally.
            server.floating = false;
        }

        // The login asks LLService (type 2) for the menu, which fetches it from the server.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LLService.SERVICE_TYPE_FLOATING_LOAD, service.getIntExtra(LLService.INTENT_SERVICE_TYPE, 0));
        Robolectric.buildService(LLService.class, service).create().startCommand(0, 1);
        Game.waitFor("floating buttons", () -> SDKLibBridge.get().getFloatingViewItems() != before);
        List<FloatingViewResp.ButtonData> items = SDKLibBridge.get().getFloatingViewItems();
        assertNotSame(before, items);
        assertEquals(3, items.size());
        // Each button carries an image URL on the test server and a target, either an llgame link
        // or a page URL.
        assertEquals(server.url("/icon/realname.png"), items.get(0).getImageUrl());
        assertEquals("llgame://realname", items.get(0).getTarget());
        assertEquals("llgame://telephone", items.get(1).getTarget());
        assertEquals(server.url("/center"), items.get(2).getTarget());

        // A tap on the overlay icon opens the menu with one button per item, then the arrow.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view added to the window manager is taken as the floating icon.
        ViewGroup icon = (ViewGroup) views.get(views.size() - 1);
        tap(icon);
        // The menu is the icon's first child and becomes visible after the tap.
        ViewGroup menu = (ViewGroup) icon.getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(4, menu.getChildCount());

        menu.getChildAt(0).performClick();
        // The real-name target opens AuthActivity showing the id-number field.
        AuthActivity realName = Game.next(login, AuthActivity.class);
        assertNotNull(Game.view(realName, "ll_id_number_et"));
        menu.getChildAt(1).performClick();
        AuthActivity phone = Game.next(login, AuthActivity.class);
        assertNotNull(Game.view(phone, "ll_phone_et"));
        menu.getChildAt(2).performClick();
        // An http target opens CommonActivity, which loads the target URL in its WebView.
        CommonActivity centre = Game.next(login, CommonActivity.class);
        assertEquals(server.url("/center"), shadowOf(Game.webView(centre)).getLastLoadedUrl());
    }

    /**
     * A tap is a down then an up at (10, 10), each a fresh MotionEvent stamped with the current
     * uptime and recycled after dispatch.
     */
    private static void tap(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
