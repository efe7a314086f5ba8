package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @Test
    public void loginOpensAuthActivityOnTheLoginPage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LLSDK.getInstance().login(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AuthActivity.VIEW_LOGIN, intent.getStringExtra(AuthActivity.INTENT_START_PAGER));

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        assertTrue(auth.findViewById(ResourceUtils.getIdByName(auth, "ll_username_et")) instanceof EditText);
        assertTrue(auth.findViewById(ResourceUtils.getIdByName(auth, "ll_password_et")) instanceof EditText);
        assertTrue(auth.findViewById(ResourceUtils.getIdByName(auth, "ll_login_btn")) instanceof Button);
    }
}
