/*
 * Checks each device-side code by calling HandleUnityMessage as Unity would, then inspecting
 * either UnityPlayer.sentMessages or what Robolectric recorded on the Activity, dialogs,
 * clipboard, files or process. setUp gives every test a fresh plain Activity, set as Unity's
 * current Activity with 2048 MB of memory. Tests that need push features restart with PushGame.
 * Replies are looked up by their code field through toUnity, and replies that arrive later are
 * awaited with Game.waitFor first.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavavia.sdklib.auth.SplashActivity;
import com.unity3d.player.UnityPlayer;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device-side message codes Unity sends to H2EngineSDK.HandleUnityMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    /** The game whose package turns JPush on. */
    public static class PushGame extends Activity {
        @Override
        public String getPackageName() {
            return "com.valsalor.shaonianqixiachuan";
        }
    }

    private Activity game;

    @Before
    public void setUp() {
        // sentMessages is static and outlives each test, so it is cleared first; otherwise replies
        // from an earlier test would satisfy toUnity lookups.
        UnityPlayer.sentMessages.clear();
        start(Activity.class);
    }

    @Test
    public void code9SendsDeviceInfoOrWarnsUnderOneGigabyte() throws Exception {
        start(PushGame.class);
        H2EngineSDK.HandleUnityMessage("{\"code\":9,\"appID\":\"app1\"}");
        // Only code 90 is awaited; the test treats it as the last of the batch and reads codes 5,
        // 3 and 4 afterwards without waiting.
        Game.waitFor("init messages", () -> toUnity(90) != null);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), toUnity(5).getString("path"));
        // memoryTotal is reported in megabytes: the 2048 MB set in start() comes back as 2048, not
        // as the byte count.
        assertEquals(2048, toUnity(3).getInt("memoryTotal"));
        assertEquals(UniqueID.get(game), toUnity(3).getString("unique_id"));
        assertEquals(JPushInterface.getRegistrationID(game), toUnity(4).getString("clientID"));
        // Rejects the string "0", which the previous assertion alone would accept if both sides
        // returned it.
        assertNotEquals("0", toUnity(4).getString("clientID"));
        assertEquals("js", toUnity(90).getString("channelPlatform"));

        UnityPlayer.sentMessages.clear();
        // 512 MB is under the one-gigabyte floor named in the test, so code 9 now shows a warning
        // instead of replying.
        memory(512);
        H2EngineSDK.HandleUnityMessage("{\"code\":9,\"appID\":\"app1\"}");
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("您的手机内存不足,无法正常运行游戏", shadowOf(warning).getMessage().toString());
        // The warning is read right after the call with no wait. Pressing its positive button is
        // expected to kill the app's own process, and no reply ever reaches Unity.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.waitFor("kill", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void codes0And12CopyAssetsOut() throws Exception {
        // Code 12 is expected to copy the named asset byte for byte into the external files
        // directory under the same name. The file is then deleted so that code 0, which names no
        // file, can be shown to recreate it.
        File out = new File(game.getExternalFilesDir(null), "llsdk_config.xml");
        byte[] asset = game.getAssets().open("llsdk_config.xml").readAllBytes();
        H2EngineSDK.HandleUnityMessage("{\"code\":12,\"fileName\":\"llsdk_config.xml\"}");
        assertEquals(new String(asset, "UTF-8"), new String(Files.readAllBytes(out.toPath()), "UTF-8"));
        assertTrue(out.delete());
        // Code 0 carries no file name, yet llsdk_config.xml reappears.
        H2EngineSDK.HandleUnityMessage("{\"code\":0}");
        assertTrue(out.exists());
    }

    @Test
    public void codes1And2StartAndStopBatteryReports() throws Exception {
        H2EngineSDK.HandleUnityMessage("{\"code\":1}");
        // The broadcast is sent only after code 1 has registered for battery changes; level 40 on
        // a scale of 100 must come back as 40.
        game.sendBroadcast(battery(40));
        Game.waitFor("battery level", () -> toUnity(1) != null);
        assertEquals(40, toUnity(1).getInt("level"));

        UnityPlayer.sentMessages.clear();
        // After code 2, a level-30 broadcast must produce no reply, showing the receiver is gone.
        H2EngineSDK.HandleUnityMessage("{\"code\":2}");
        game.sendBroadcast(battery(30));
        Game.waitFor("idle", () -> true);
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void code6RestartsTheApp() {
        H2EngineSDK.HandleUnityMessage("{\"code\":6}");
        Game.waitFor("restart", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(game.isFinishing());
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void code7CopiesToTheClipboard() {
        H2EngineSDK.HandleUnityMessage("{\"code\":7,\"content\":\"player-42\"}");
        ClipboardManager clip = game.getSystemService(ClipboardManager.class);
        assertEquals("player-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void code8OpensTheUrlInAWebView() {
        H2EngineSDK.HandleUnityMessage("{\"code\":8,\"url\":\"https://game.example/notice\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is taken as the first child of the dialog's content frame, so this lookup
        // depends on the dialog keeping it there.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void code10InstallsAnExistingApk() throws Exception {
        File apk = new File(game.getCacheDir(), "update.apk");
        // The file does not exist yet, so no install screen may be started.
        H2EngineSDK.HandleUnityMessage(new JSONObject().put("code", 10).put("path", apk.getPath()).toString());
        assertNull(shadowOf(game).getNextStartedActivity());

        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Two bytes are enough to make the file exist, which is what decides whether code 10
            // starts the install.
            out.write(new byte[]{'P', 'K'});
        }
        H2EngineSDK.HandleUnityMessage(new JSONObject().put("code", 10).put("path", apk.getPath()).toString());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void code11SendsTheStoragePath() throws Exception {
        H2EngineSDK.HandleUnityMessage("{\"code\":11}");
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), toUnity(5).getString("path"));
    }

    @Test
    public void codes200And201AddAndRemoveALocalNotification() throws Exception {
        start(PushGame.class);
        // Code 9 is sent from PushGame first, so push is set up before a local notification is
        // scheduled.
        H2EngineSDK.HandleUnityMessage("{\"code\":9,\"appID\":\"app1\"}");
        Game.waitFor("init messages", () -> toUnity(90) != null);
        H2EngineSDK.HandleUnityMessage("{\"code\":200,\"id\":7,\"title\":\"Energy\",\"content\":\"Full\",\"fireTime\":1700000000000}");
        // The notification is stored under id 7 as a long key, and its text form must show the
        // title, the content and fireTime as broadcastTime.
        assertTrue(String.valueOf(JPushInterface.localNotifications.get(7L)).contains("title=Energy, content=Full, broadcastTime=1700000000000"));
        H2EngineSDK.HandleUnityMessage("{\"code\":201,\"id\":7}");
        assertFalse(JPushInterface.localNotifications.containsKey(7L));
    }

    @Test
    public void malformedJsonAndUnknownCodeDoNothing() {
        // A message that is not JSON and code 3, which nothing handles, must each be ignored: no
        // reply, no started Activity and no dialog.
        H2EngineSDK.HandleUnityMessage("{code:");
        H2EngineSDK.HandleUnityMessage("{\"code\":3}");
        Game.waitFor("idle", () -> true);
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void start(Class<? extends Activity> type) {
        game = Robolectric.buildActivity(type).setup().get();
        UnityPlayer.currentActivity = game;
        memory(2048);
    }

    private void memory(int megabytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1024L makes the product a long: 2048 MB is 2147483648 bytes, one more than the largest
        // int.
        info.totalMem = megabytes * 1024L * 1024L;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /** The first message sent to Unity with this code, or null. */
    static JSONObject toUnity(int code) {
        // Scans in send order and returns the first matching code. A message that is not JSON, or
        // that has no code field, fails the test through AssertionError instead of being skipped.
        try {
            for (String[] message : UnityPlayer.sentMessages) {
                JSONObject json = new JSONObject(message[2]);
                if (json.getInt("code") == code) return json;
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
