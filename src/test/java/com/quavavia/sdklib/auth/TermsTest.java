/*
 * Robolectric test of the terms link on the register page: it loads the terms URL from the init
 * response into a WebView and closes back to the register page. Game.page() gives the current page
 * view, which is used to find the WebView.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavavia.sdk.openapi.LLSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Game.on;
import static testsupport.Game.page;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void registerPageLinkLoadsTermsFromInit() {
        Activity game = Game.start(new Game.Events());
        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        on(auth, "ll_register_btn").performClick();
        on(auth, "ll_terms_btn").performClick();

        // The terms WebView is taken as the last child of the current page view.
        WebView web = (WebView) ((ViewGroup) page()).getChildAt(((ViewGroup) page()).getChildCount() - 1);
        // The loaded URL must be the stub server's "/terms" address.
        assertEquals(Game.server().url("/terms"), shadowOf(web).getLastLoadedUrl());

        on(auth, "ll_close_iv").performClick();
        // Closing returns to the register page, which is recognised by its terms button being
        // present again.
        assertNotNull("back on the register page", on(auth, "ll_terms_btn"));
    }
}
