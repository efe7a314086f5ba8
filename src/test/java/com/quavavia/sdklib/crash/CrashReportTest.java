/*
 * Checks the SDK's crash path with the SDK started and external storage mounted before each test.
 * The default uncaught-exception handler, a CrashHandler by the time setUp returns, writes a log
 * under LLSDK/crash, tells the host's exception callback and ends the process. A later start with
 * the server's report flag set makes the SDK ask LLService to upload the logs, which the test runs
 * and waits on until the directory is empty. A second test checks that exceptions the game hands
 * to the SDK are logged only when their stack touches SDK code.
 */
package com.quavavia.sdklib.crash;

import android.content.Intent;
import android.os.Environment;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.open.LLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private File crashDir;

    @Before
    public void setUp() {
        // The crash log goes to external storage, so it must read as mounted before the game
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        crashDir = new File(Environment.getExternalStorageDirectory(), "LLSDK/crash");
        Game.start(new Game.Events());
    }

    @Test
    public void uncaughtExceptionIsWrittenTheHostToldAndTheReportUploaded() throws Exception {
        List<Throwable> told = new ArrayList<>();
        LLSDK.getInstance().setExceptionCallback((thread, e) -> told.add(e));
        RuntimeException crash = new RuntimeException("boom in the sdk", new IllegalStateException("inner"));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);

        // The handler ends the process once the log is written: keep this JVM alive.
        SecurityManager saved = System.getSecurityManager();
        // Every permission is allowed except exit, which becomes a SecurityException naming the
        // status, so the handler's exit(1) shows up as "exit 1".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), crash);
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Restored in finally so later tests do not keep the exit trap.
            System.setSecurityManager(saved);
        }
        assertEquals(1, told.size());
        assertEquals(crash, told.get(0));
        // The only file in the crash directory is this crash's log; it must name the cause's class
        // and hold the message.
        String log = new String(Files.readAllBytes(crashDir.listFiles()[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("exc-cause = java.lang.IllegalStateException") && log.contains("boom in the sdk"));

        // On the game's next start the init answer asks for the upload, and the SDK starts it.
        SdkServer server = Game.server();
        int before = reports(server).size();
        server.report = true;
        try {
            // The report flag is on only for this start and reset in finally.
            Game.start(new Game.Events());
        } finally {
            server.report = false;
        }
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LLService.SERVICE_TYPE_UPLOAD_EX, upload.getIntExtra(LLService.INTENT_SERVICE_TYPE, 0));
        Robolectric.buildService(LLService.class, upload).create().startCommand(0, 1);
        // Done once the server holds a new report and the upload has removed every log.
        Game.waitFor("report upload", () -> reports(server).size() > before && crashDir.listFiles().length == 0);
        // Index before is the first report added during this run.
        Map<String, String> report = reports(server).get(before);
        assertEquals("java.lang.IllegalStateException", report.get("cause"));
        assertTrue(report.get("body").contains("boom in the sdk"));
    }

    @Test
    public void handedExceptionIsWrittenOnlyWhenItTouchesTheSdk() throws Exception {
        RuntimeException outside = new RuntimeException("game bug");
        // A stack made only of game frames does not touch the SDK, so nothing is written.
        outside.setStackTrace(new StackTraceElement[]{new StackTraceElement("game.Main", "run", "Main.java", 7)});
        LLSDK.getInstance().handleToSDKException(Thread.currentThread(), outside);
        assertTrue(!crashDir.exists() || crashDir.listFiles().length == 0);

        LLSDK.getInstance().handleToSDKException(Thread.currentThread(), new RuntimeException("sdk bug"));
        String log = new String(Files.readAllBytes(crashDir.listFiles()[0].toPath()), "UTF-8");
        // With no cause the log still has the exc-cause line, ending right after the equals sign
        // and space.
        assertTrue(log, log.contains("sdk bug") && log.contains("exc-cause = \n"));
    }

    /**
     * Copies the list while holding the server's monitor, giving callers that poll it a snapshot
     * they can index.
     */
    private static List<Map<String, String>> reports(SdkServer server) {
        synchronized (server) {
            return new ArrayList<>(server.reports);
        }
    }
}
