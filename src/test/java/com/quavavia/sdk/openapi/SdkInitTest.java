/*
 * Robolectric tests of SDK start-up through LLSDK.initSDK, reading the outcome through the
 * callback, which receives a numeric code and a message and appends them as "code message" to a
 * list. The first test answers the runtime permission request that init starts and then checks
 * what init stores globally. The second test pre-grants the permissions and checks two failures:
 * the stub server refusing the app, and a missing device id.
 */
package com.quavavia.sdk.openapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.InitUrls;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initAsksPermissionsThenStoresTheEndpoints() {
        SdkServer server = Game.server();
        // Kept so the final assertNotSame can show that init installs a new response object
        // instead of keeping the old one.
        SDKInitResp earlier = SDKLibBridge.get().getInitResp();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A thread-safe list, so appends from whichever thread runs the callback are visible to
        // the polling in Game.waitFor.
        List<String> results = new CopyOnWriteArrayList<>();
        LLSDK.getInstance().initSDK(game, (code, msg) -> results.add(code + " " + msg));
        // Running the queued main-looper work lets init start the permission request activity that
        // is read next.
        shadowOf(Looper.getMainLooper()).idle();

        // The system permission box is up and init waits for the player's answer.
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Checks both the permissions asked for and their order, phone state first and storage
        // second.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // No callback yet proves that init stops until the permission answer arrives.
        assertTrue(results.isEmpty());
        // Grants the permissions in the shadow application first, so any permission check made
        // after the result sees them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Delivers the dialog answer the way the platform would, with the names and a matching
        // GRANTED entry for each one, which resumes init.
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        Game.waitFor("init", () -> !results.isEmpty());

        assertEquals("1 ok", results.get(0));
        // The server's answer for a successful init is checked through three outputs: the global
        // app id, the stored init URL and the login URL in the new response.
        assertEquals("1001", Global.getAppId());
        assertEquals(server.url("/api/init"), InitUrls.initUrl);
        assertNotSame(earlier, SDKLibBridge.get().getInitResp());
        assertEquals(server.url("/api/login"), SDKLibBridge.get().getInitResp().getApiLogin());
    }

    @Test
    public void initRefusedByTheServerOrWithoutDeviceIdGivesItsCode() {
        SdkServer server = Game.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new CopyOnWriteArrayList<>();
        // The flag is cleared in finally, so a timeout in the wait cannot leave the shared stub
        // refusing init for the rest of the run.
        server.refuseInit = true;
        try {
            LLSDK.getInstance().initSDK(game, (code, msg) -> results.add(code + " " + msg));
            Game.waitFor("init", () -> !results.isEmpty());
        } finally {
            server.refuseInit = false;
        }
        // Code 3 with the server's reason is the first and only entry at this point.
        assertEquals("3 app not allowed", results.get(0));

        // Without a device id no request is sent.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // The list still holds the refusal, so the new result is expected as a second entry, and
        // the wait is on size above one.
        LLSDK.getInstance().initSDK(game, (code, msg) -> results.add(code + " " + msg));
        Game.waitFor("init", () -> results.size() > 1);
        // Code 10 comes back with its own message, even though no init request is sent.
        assertEquals("10 设备配置信息错误", results.get(1));
    }
}
