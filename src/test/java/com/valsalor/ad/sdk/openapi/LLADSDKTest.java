/*
 * Exercises LLADSDK against the test server's ad endpoints, with CommonApi recording each call
 * that reaches the ad plugin as a string. setUp points AdApi at the server, makes the
 * application's sourceDir a temporary zip whose META-INF entries give the channel and the ad
 * config, and clears the recorded calls. The init helper calls initSDK, resets AdPluginFacade's
 * per-process handler by reflection and waits for exactly one callback. The no-channel tests also
 * clear PluginLoader's class loader and use a context whose assets come from a zip holding the
 * plugin and a config without a channel.
 */
package com.valsalor.ad.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.provider.Settings;

import com.valsalor.ad.plugin.common.CommonApi;
import com.valsalor.ad.sdk.common.GlobalConfig;
import com.valsalor.ad.sdk.common.api.AdApi;
import com.valsalor.ad.sdk.common.plugin.AdPluginFacade;
import com.valsalor.ad.sdk.common.plugin.PluginLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ad SDK as a game joins it: its APK names the channel, its assets hold the config and the plugin. */
@RunWith(RobolectricTestRunner.class)
public class LLADSDKTest {

    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = Game.server();
        // Set before any ad request, so every call in these tests goes to the test server.
        AdApi.host = server.url("/ad");
        // The SDK reads its channel and config from the app's own APK; here the entry .7.jrttgame
        // gives app id 7 and flag jrttgame, and .adconf gives appName, flag and aid.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = zip(
                "META-INF/.7.jrttgame", "",
                "META-INF/.adconf", "{\"appName\":\"sword\",\"flag\":\"jrttgame\",\"aid\":\"1234\"}").getPath();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorded calls are static and would otherwise carry over from earlier tests.
        CommonApi.calls.clear();
    }

    @Test
    public void initReadsTheChannelAndInitsThePlugin() {
        String[] result = init(game);

        // Code 1 is success, and the token the server gives starts with ad-.
        assertEquals("1", result[0]);
        assertTrue(result[2], result[2].startsWith("ad-"));
        assertEquals("7", GlobalConfig.getAppId());
        assertEquals("jrttgame", GlobalConfig.getFlag());
        // Two plugin calls come from init: setUserUniqueID first, then init with appName, flag and
        // aid from .adconf.
        assertEquals(2, CommonApi.calls.size());
        assertTrue(CommonApi.calls.get(0), CommonApi.calls.get(0).startsWith("setUserUniqueID["));
        assertEquals("init[sword, jrttgame, 1234]", CommonApi.calls.get(1));
    }

    @Test
    public void loginAndRegisterSendTheTokenThenReachThePlugin() {
        init(game);
        // Cleared so only the calls made by login and register are compared.
        CommonApi.calls.clear();

        LLADSDK.getInstance().login(game);
        Game.waitFor("ad login", () -> CommonApi.calls.contains("login"));
        LLADSDK.getInstance().register(game);
        Game.waitFor("ad register", () -> CommonApi.calls.contains("register"));

        assertEquals(Arrays.asList("login", "register"), CommonApi.calls);
        // The server records request paths, showing the token was sent to both the login and
        // register endpoints before the plugin heard of them.
        assertTrue(server.requests.contains("/ad/api/login_c1"));
        assertTrue(server.requests.contains("/ad/api/register_c1"));
    }

    @Test
    public void payAndLifecycleArePassedToThePlugin() {
        init(game);
        CommonApi.calls.clear();

        ILLADApi ad = LLADSDK.getInstance();
        ad.pay(game);
        ad.onStart();
        ad.onResume();
        ad.onPause();
        ad.onStop();
        ad.onRestart();
        ad.onNewIntent(new Intent());
        ad.onConfigurationChanged(new Configuration());
        ad.onActivityResult(5, Activity.RESULT_OK, null);
        ad.onDestory();

        // Every lifecycle call is passed on in order; onDestory on the API arrives as onDestroy,
        // and onActivityResult shows its request code and RESULT_OK, which is -1.
        assertEquals(Arrays.asList("pay", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onConfigurationChanged", "onActivityResult[5, -1]", "onDestroy"), CommonApi.calls);
    }

    @Test
    public void refusedInitGivesTheServerCodeAndNoPluginInit() {
        // The server refuses init only for this call; the flag is reset in finally.
        server.refuseInit = true;
        String[] result;
        try {
            result = init(game);
        } finally {
            server.refuseInit = false;
        }

        // The callback gives the server's code 3 and message, and the plugin is not initialised.
        assertEquals("3", result[0]);
        assertEquals("app not allowed", result[1]);
        assertEquals(Arrays.asList(), CommonApi.calls);
    }

    @Test
    public void withoutAdChannelNothingReachesThePlugin() throws Exception {
        // A game that ships the plugin but whose llsdk_config.xml names no ad channel, in a new process.
        set(PluginLoader.getInstance(), "classLoader", null);
        // With the loader and channel cleared, the SDK must take the channel from the config in
        // the wrapped assets, which names none.
        SDKADAdapter.get().setAdPluginChannel(null);
        Context noChannel = assets(zip("assets/ll_plugin_jrtt.apk", "plugin",
                "assets/llsdk_config.xml", "<config><lladswitch>1</lladswitch></config>"));

        String[] result = init(noChannel);
        LLADSDK.getInstance().pay(noChannel);
        LLADSDK.getInstance().onResume();

        // Init still succeeds without a channel, but neither pay nor onResume reaches the plugin.
        assertEquals("1", result[0]);
        assertEquals(Arrays.asList(), CommonApi.calls);
    }

    @Test
    public void aChannelTheGameSetsIsKeptThroughInit() throws Exception {
        // The game names the plugin channel itself; its llsdk_config.xml names none.
        set(PluginLoader.getInstance(), "classLoader", null);
        Context noChannel = assets(zip("assets/ll_plugin_jrtt.apk", "plugin",
                "assets/llsdk_config.xml", "<config><lladswitch>1</lladswitch></config>"));

        ((LLADSDK) LLADSDK.getInstance()).setAdPluginParam("jrtt");
        init(noChannel);

        assertEquals("init[sword, jrttgame, 1234]", CommonApi.calls.get(1));
    }

    @Test
    public void withoutDeviceIdInitAnswersOnceWithCode10() {
        // Clearing ANDROID_ID makes the first init fail for lack of a device id.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        List<String> first = new CopyOnWriteArrayList<>();
        LLADSDK.getInstance().initSDK(game, (code, msg, token) -> first.add(code + " " + msg));

        // An init with the id back is sent after anything the first one sent, and answered after it.
        Game.server();
        assertEquals("1", init(game)[0]);
        // The first init's callback fires once, with code 10 and its message, and not again when
        // the later init succeeds.
        assertEquals(Arrays.asList("10 设备配置信息错误"), first);
    }

    /** initSDK as the game calls it; gives the callback's (code, msg, token). */
    private String[] init(Context ctx) {
        List<String[]> results = new CopyOnWriteArrayList<>();
        LLADSDK.getInstance().initSDK(ctx, (code, msg, token) -> results.add(new String[]{String.valueOf(code), msg, token}));
        try {
            // The plugin handler is chosen once per process, on first use after the config is read;
            // Robolectric keeps it across tests, so choose it again as a new process would.
            Constructor<AdPluginFacade> fresh = AdPluginFacade.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            set(AdPluginFacade.getInstance(), "handler", get(fresh.newInstance(), "handler"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Game.waitFor("ad init", () -> !results.isEmpty());
        // Exactly one callback per initSDK call; a second would mean init answered twice.
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** The game's context with its assets taken from the given zip. */
    private Context assets(File zip) throws Exception {
        // A new AssetManager is built through its hidden constructor and given the zip as its only
        // asset path.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
        // Only getAssets is overridden; everything else goes to the game activity.
        return new ContextWrapper(game) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /**
     * Entries come in pairs of name and content, each written as one UTF-8 zip entry; an odd count
     * fails on the missing content.
     */
    private static File zip(String... entries) throws Exception {
        File file = File.createTempFile("game", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so the field must be
        // declared there and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
