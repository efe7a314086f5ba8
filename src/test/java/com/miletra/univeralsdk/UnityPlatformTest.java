/*
 * Sends messages through HandleUnityMessage and reads the replies with UnityBridgeTest's toUnity.
 * setUp starts the shared local server, clears the static reply list, grants the two permissions
 * init asks for and makes a plain Activity Unity's current one. init() replays code 9 and then
 * code 100 and waits until both replies are in. Login and pay are followed through the Intent the
 * SDK starts.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.widget.EditText;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Game;

import static com.miletra.univeralsdk.UnityBridgeTest.toUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "js" channel codes Unity sends and the lifecycle statics the game's Activity calls. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlatformTest {

    private Activity game;

    @Before
    public void setUp() {
        Game.server();
        UnityPlayer.sentMessages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
    }

    @Test
    public void codes100To102InitLoginAndLogoutReportToUnity() throws Exception {
        // The nanoTime suffix, below 1000000, gives each run a different account name, such as
        // unity482913.
        String account = "unity" + System.nanoTime() % 1000000;
        Game.account(account, "secret1");
        init();

        H2EngineSDK.HandleUnityMessage("{\"code\":101}");
        // Code 101 is expected to start AuthActivity, which the test then fills in and submits.
        AuthActivity auth = Game.next(game, AuthActivity.class);
        ((EditText) Game.view(auth, "ll_username_et")).setText(account);
        ((EditText) Game.view(auth, "ll_password_et")).setText("secret1");
        Game.view(auth, "ll_login_btn").performClick();
        Game.waitFor("login", () -> toUnity(101) != null);
        // The code 101 reply must carry status 1 and the same uid the SDK keeps for the login.
        assertEquals(1, toUnity(101).getInt("status"));
        assertEquals(LLSDK.getInstance().getAuth().getLoginUid(), toUnity(101).getString("uid"));

        H2EngineSDK.HandleUnityMessage("{\"code\":102}");
        assertEquals(1, toUnity(102).getInt("status"));
        // Code 102 is expected to reset the stored uid to an empty string and reopen the login
        // page.
        assertEquals("", LLSDK.getInstance().getAuth().getLoginUid());
        assertEquals(AuthActivity.VIEW_LOGIN, shadowOf(game).getNextStartedActivity().getStringExtra(AuthActivity.INTENT_START_PAGER));
    }

    @Test
    public void codes104And105PayTheOrderAndCode20OnReturn() throws Exception {
        init();
        H2EngineSDK.HandleUnityMessage("{\"code\":104,\"orderId\":\"o-1\",\"mount\":6,\"title\":\"60 gems\",\"cpInfo\":\"srv2\"}");
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(AuthActivity.VIEW_PAY, pay.getStringExtra(AuthActivity.INTENT_START_PAGER));
        OrderReq order = AuthActivity.mOrderReq;
        assertEquals("o-1", order.getCpOrder());
        // mount 6 becomes an amount of 600, a factor of 100 between Unity's figure and the
        // order's.
        assertEquals(600, order.getAmount());
        assertEquals("60 gems", order.getOrderDesc());
        // cpInfo is rebuilt as JSON holding the app id sent with code 9, the caller's cpInfo and
        // the order id.
        JSONObject cpInfo = new JSONObject(order.getCpInfo());
        assertEquals("app1", cpInfo.getString("appid"));
        assertEquals("srv2", cpInfo.getString("cpinfo"));
        assertEquals("o-1", cpInfo.getString("cporderid"));
        // Returning to the Activity while a payment is open is expected to send code 20.
        H2EngineSDK.onResume(game);
        assertTrue(toUnity(20) != null);

        UnityPlayer.sentMessages.clear();
        H2EngineSDK.HandleUnityMessage("{\"code\":104,\"orderId\":\"o-2\",\"mount\":0,\"title\":\"none\",\"cpInfo\":\"\"}");
        // An order with mount 0 gets a code 104 reply with status 99.
        assertEquals(99, toUnity(104).getInt("status"));
        // After code 105, a resume must send no code 20, so code 105 ends the open payment.
        H2EngineSDK.HandleUnityMessage("{\"code\":105}");
        H2EngineSDK.onResume(game);
        assertNull(toUnity(20));
    }

    @Test
    public void code107EntersTheWorldWithTheRole() {
        // Role fields arrive as strings: roleName must lose all its spaces, so " Li Lei " becomes
        // LiLei, and level, vipLevel and money must become ints.
        H2EngineSDK.HandleUnityMessage("{\"code\":107,\"roleID\":\"r1\",\"sid\":\"s2\",\"roleName\":\" Li Lei \","
                + "\"level\":\"12\",\"vipLevel\":\"3\",\"money\":\"500\"}");
        RoleInfoReq role = LLSDK.getInstance().getAuth().getRoleInfoReq();
        assertEquals("r1", role.getRoleId());
        assertEquals("s2", role.getZone());
        assertEquals("LiLei", role.getRoleName());
        assertEquals(12, role.getRoleLevel());
        assertEquals(3, role.getRoleVipLevel());
        assertEquals(500, role.getBalance());
    }

    @Test
    public void lifecycleStaticsForwardToLLSDK() {
        // onCreate with a null Bundle must start init, as the code 100 reply confirms; the calls
        // that follow are only required not to throw.
        H2EngineSDK.onCreate(game, null);
        Game.waitFor("init", () -> toUnity(100) != null);
        H2EngineSDK.onStart(game);
        H2EngineSDK.onResume(game);
        H2EngineSDK.onPause(game);
        H2EngineSDK.onStop(game);
        H2EngineSDK.onRestart(game);
        H2EngineSDK.onNewIntent(game, new Intent());
        H2EngineSDK.onActivityResult(1, Activity.RESULT_OK, null, game);
        H2EngineSDK.onConfigurationChanged(game.getResources().getConfiguration());

        // Setting payProcessing marks a payment as open: losing focus sends nothing, while
        // regaining focus sends code 20 and clears the flag.
        JSPlatformUtil.getInstance().payProcessing = true;
        H2EngineSDK.onWindowFocusChanged(false);
        assertNull(toUnity(20));
        H2EngineSDK.onWindowFocusChanged(true);
        assertTrue(toUnity(20) != null);
        assertFalse(JSPlatformUtil.getInstance().payProcessing);

        LLSDK.getInstance().setRoleData(new RoleInfoReq());
        // onDestroy must drop the login token, so getAuth returns null afterwards.
        H2EngineSDK.onDestroy(game);
        assertNull(LLSDK.getInstance().getAuth());
    }

    /** The game's start as Unity sends it: code 9 with its app id, then code 100 (the "js" channel init). */
    private void init() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MB, so code 9 is not stopped by the low-memory warning.
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        H2EngineSDK.HandleUnityMessage("{\"code\":9,\"appID\":\"app1\"}");
        H2EngineSDK.HandleUnityMessage("{\"code\":100}");
        // Both the code 100 and the code 90 replies must be in before status is checked.
        Game.waitFor("init", () -> toUnity(100) != null && toUnity(90) != null);
        assertEquals(1, toUnity(100).getInt("status"));
    }
}
