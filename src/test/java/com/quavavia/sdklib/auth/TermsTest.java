package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void registerPageLinkLoadsTermsFromInit() {
        Activity game = Game.start(new Game.Events());
        LLSDK.getInstance().login(game);
        AuthActivity auth = Game.next(game, AuthActivity.class);
        on(auth, "ll_register_btn").performClick();
        on(auth, "ll_terms_btn").performClick();

        WebView web = (WebView) ((ViewGroup) page()).getChildAt(((ViewGroup) page()).getChildCount() - 1);
        assertEquals(Game.server().url("/terms"), shadowOf(web).getLastLoadedUrl());

        on(auth, "ll_close_iv").performClick();
        assertNotNull("back on the register page", on(auth, "ll_terms_btn"));
    }

    /** The AuthActivity page now shown (the pages share view ids). */
    private static View page() {
        for (int i = 0; i < AuthActivity.mRootView.getChildCount(); i++) {
            if (AuthActivity.mRootView.getChildAt(i).getVisibility() == View.VISIBLE) return AuthActivity.mRootView.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private static View on(Activity auth, String id) {
        return page().findViewById(ResourceUtils.getIdByName(auth, id));
    }
}
