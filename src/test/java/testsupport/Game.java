package testsupport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The game's part for the tests: the server stand-in, an initialised SDK, waiting on the SDK's threads. */
public final class Game {

    /** What the SDK tells the game, in order: "login:<uid>", "loginFail:<code>", "logout", "pay", "payFail:<code>:<msg>". */
    public static class Events implements ILLSDKCallback {
        public final List<String> list = new CopyOnWriteArrayList<>();

        public void onLoginSuccess(UserResp userResp) { list.add("login:" + userResp.getUid()); }
        public void onLoginFailure(int flag, String message) { list.add("loginFail:" + flag); }
        public void onLogout() { list.add("logout"); }
        public void onPayResponse() { list.add("pay"); }
        public void onPayFailure(int flag, String message) { list.add("payFail:" + flag + ":" + message); }
    }

    private Game() {
    }

    /** The server stand-in; the device the game runs on has its ANDROID_ID, as every device does. */
    public static SdkServer server() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d846");
        try {
            return SdkServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds, as the app would while HTTP runs on other threads. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game Activity with the SDK initialised against the server stand-in (permissions granted). */
    public static Activity start(Events events) {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LLSDK.getInstance().setLLSDKCallback(events);
        List<Integer> codes = new CopyOnWriteArrayList<>();
        LLSDK.getInstance().initSDK(game, (code, msg) -> codes.add(code));
        waitFor("init", () -> !codes.isEmpty());
        assertEquals(Integer.valueOf(1), codes.get(0));
        return game;
    }

    /** Builds the Activity that from last started, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        return (T) activity.findViewById(ResourceUtils.getIdByName(activity, idName));
    }

    /** An account made on the server stand-in as the register page would, with the login page's hash. */
    public static void account(String account, String password) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().url("/api/register")).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("account=" + account + "&password=" + EncryptUtils.md5Encryption(password + "quavavia")).getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs account in on the SDK's login page and checks the game is told "login:"; returns that page. */
    public static AuthActivity login(Activity game, Events events, String account, String password) {
        int before = events.list.size();
        LLSDK.getInstance().login(game);
        AuthActivity auth = next(game, AuthActivity.class);
        ((EditText) view(auth, "ll_username_et")).setText(account);
        ((EditText) view(auth, "ll_password_et")).setText(password);
        view(auth, "ll_login_btn").performClick();
        waitFor("login", () -> events.list.size() > before);
        assertTrue(events.list.get(before), events.list.get(before).startsWith("login:"));
        return auth;
    }

    /** The AuthActivity page now shown (the pages share view ids). */
    public static View page() {
        for (int i = 0; i < AuthActivity.mRootView.getChildCount(); i++) {
            if (AuthActivity.mRootView.getChildAt(i).getVisibility() == View.VISIBLE) return AuthActivity.mRootView.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** The view with that id on the AuthActivity page now shown. */
    public static View on(Activity auth, String id) {
        return page().findViewById(ResourceUtils.getIdByName(auth, id));
    }

    /** Types text into the field with that id on the AuthActivity page now shown. */
    public static void type(Activity auth, String id, String text) {
        ((TextView) on(auth, id)).setText(text);
    }

    /** The first WebView in the activity's window, or null. */
    public static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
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
}
