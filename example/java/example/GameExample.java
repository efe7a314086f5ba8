package example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.respinfo.UserResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, run under Robolectric: starts the server stand-in, initialises the SDK from a
 * game Activity, opens the login page and prints what the game is told.
 * Run: mvn -B test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    public static class GameActivity extends Activity {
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
        SdkServer.start();
        // The player accepts the permissions the SDK asks for at init.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 10000; game.initResults.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("game: init -> " + game.initResults);

        LLSDK.getInstance().login(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, started).setup().get();
        System.out.println("game: page shown -> " + started.getStringExtra(AuthActivity.INTENT_START_PAGER)
                + " with " + texts(auth.getWindow().getDecorView()));
    }

    private static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            CharSequence hint = ((android.widget.TextView) view).getHint();
            return text.length() > 0 ? "[" + text + "]" : hint != null ? "[" + hint + "]" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
