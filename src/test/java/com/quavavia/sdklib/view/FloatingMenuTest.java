package com.quavavia.sdklib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.CommonActivity;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.utils.EncryptUtils;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {

    @Test
    public void floatingMenuLoadsButtonsAndOpensTheirPages() throws Exception {
        SdkServer server = Game.server();
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        List<FloatingViewResp.ButtonData> before = SDKLibBridge.get().getFloatingViewItems();
        server.floating = true;
        AuthActivity login;
        try {
            login = login(game, events);
        } finally {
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
        assertEquals(server.url("/icon/realname.png"), items.get(0).getImageUrl());
        assertEquals("llgame://realname", items.get(0).getTarget());
        assertEquals("llgame://telephone", items.get(1).getTarget());
        assertEquals(server.url("/center"), items.get(2).getTarget());

        // A tap on the overlay icon opens the menu with one button per item, then the arrow.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
        ViewGroup icon = (ViewGroup) views.get(views.size() - 1);
        tap(icon);
        ViewGroup menu = (ViewGroup) icon.getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(4, menu.getChildCount());

        menu.getChildAt(0).performClick();
        AuthActivity realName = Game.next(login, AuthActivity.class);
        assertNotNull(Game.view(realName, "ll_id_number_et"));
        menu.getChildAt(1).performClick();
        AuthActivity phone = Game.next(login, AuthActivity.class);
        assertNotNull(Game.view(phone, "ll_phone_et"));
        menu.getChildAt(2).performClick();
        CommonActivity centre = Game.next(login, CommonActivity.class);
        assertEquals(server.url("/center"), shadowOf(webView(centre)).getLastLoadedUrl());
    }

    private static AuthActivity login(Activity game, Game.Events events) throws Exception {
        String account = "float" + System.nanoTime() % 1000000;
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
        return auth;
    }

    private static void tap(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }
}
