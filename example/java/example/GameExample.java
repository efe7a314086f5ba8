/*
 * Drives both halves on Robolectric's main looper. GameActivity's onCreate registers a listener
 * that only prints and then starts init, and run() calls idleUntil after each asynchronous step.
 * The Intent that login starts is turned into a real AuthActivity so its page can be rendered, and
 * the Unity half is judged only from UnityPlayer.sentMessages.
 */
package example;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.miletra.univeralsdk.H2EngineSDK;
import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, run under Robolectric: starts the server stand-in, initialises the SDK from a
 * game Activity, opens the login page and prints what the game is told; then sends Unity's code 9
 * and code 100 messages through H2EngineSDK and prints what Unity receives.
 * Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    public static class GameActivity extends Activity {
        /**
         * Filled by the init callback with "code msg" strings; run() waits for this list to become
         * non-empty.
         */
        final List<String> initResults = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LLSDK.getInstance().setLLSDKCallback(new ILLSDKCallback() {
                public void onLoginSuccess(UserResp userResp) { System.out.println("game: login uid=" + userResp.getUid()); }
                public void onLoginFailure(int flag, String message) { System.out.println("game: login failed " + flag + " " + message); }
                public void onLogout() { System.out.println("game: logout"); }
                public void onPayResponse() { System.out.println("game: pay closed"); }
                public void onPayFailure(int flag, String message) { System.out.println("game: pay failed " + flag + " " + message); }
            });
            LLSDK.getInstance().initSDK(this, (code, msg) -> initResults.add(code + " " + msg));
        }
    }

    @Test
    public void run() throws Exception {
        // Started first, because initSDK runs as soon as the Activity is created.
        SdkServer.start();
        // The device's own id, as every device has one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d846");
        // The player accepts the permissions the SDK asks for at init.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() drives the lifecycle through onResume, so initSDK has already been called when
        // this returns.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idleUntil(() -> !game.initResults.isEmpty());
        System.out.println("game: init -> " + game.initResults);

        LLSDK.getInstance().login(game);
        // Robolectric records the Intent that login starts instead of opening the page, so
        // AuthActivity is built from that Intent here.
        Intent started = shadowOf(game).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, started).setup().get();
        System.out.println("game: page shown -> " + started.getStringExtra(AuthActivity.INTENT_START_PAGER)
                + " with " + texts(auth.getWindow().getDecorView()));

        // The same game as Unity runs it: a 2 GB device, code 9 (start) and code 100 (the "js" channel init).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MB is 2048 * 1024 * 1024 = 2147483648 bytes, which is past int range, hence the
        // long literal.
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf(game.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        UnityPlayer.currentActivity = game;
        H2EngineSDK.HandleUnityMessage("{\"code\":9,\"appID\":\"1\"}");
        H2EngineSDK.HandleUnityMessage("{\"code\":100}");
        // Replies are matched as substrings of the raw JSON: code 9 counts as done once a code 90
        // reply is seen, and code 100 once a code 100 reply is seen.
        idleUntil(() -> received("\"code\":90") && received("\"code\":100"));
        // Element 2 of each entry is the message text.
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println("unity: received " + message[2]);
        }
    }

    private static boolean received(String part) {
        return UnityPlayer.sentMessages.stream().anyMatch(message -> message[2].contains(part));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Stops after 10000 ms without failing, so a step that never finishes shows up only as
        // missing output. Each pass runs queued main-looper tasks, then sleeps 20 ms so work on
        // other threads can post more.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String texts(View view) {
        // Prints the text in brackets, or the hint when the text is empty so blank fields still
        // show their label; an empty text with a null hint adds nothing.
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            CharSequence hint = ((android.widget.TextView) view).getHint();
            return text.length() > 0 ? "[" + text + "]" : hint != null ? "[" + hint + "]" : "";
        }
        StringBuilder sb = new StringBuilder();
        // Other views add their children's texts depth first in child order; a leaf that is not a
        // TextView adds an empty string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
