/*
 * Drives CommonActivity under Robolectric in its two web-page modes, each built by the controller
 * helper from an intent type and a URL. The pay test starts a real pay call, opens the page on the
 * Base64 channel URL, then checks the WebViewClient's scheme handling, the back key, and the
 * JavaScript bridge's reorder and close calls against the game's event list. The download tests go
 * through confirmDownload, which returns the LLService intent that the test then runs itself. They
 * read download status from the last javascript URL the WebView loaded, polled through
 * Game.waitFor.
 */
package com.quavavia.sdklib.auth.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavia.sdk.openapi.LLSDK;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.CommonActivity;
import com.quavavia.sdklib.common.parse.DownloadInfo;
import com.quavavia.sdklib.common.parse.DownloadManager;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.reqinfo.OrderReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.SdkServer;
import testsupport.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Game.webView;

/** CommonActivity's web pages: the pay page (intent_type 1) and the user centre (intent_type 2). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void payPageLoadsHandsSchemesOnReordersAndCloses() throws Exception {
        Game.Events events = new Game.Events();
        Activity game = Game.start(events);
        OrderReq order = new OrderReq();
        // nanoTime keeps the CP order id distinct on every run, so the later getCpOrder check
        // cannot match a leftover order.
        order.setCpOrder("cp" + System.nanoTime());
        order.setAmount(600);
        order.setOrderDesc("60 gems");
        LLSDK.getInstance().pay(game, order);
        // Reading the started activity pops it from Robolectric's started-activity queue, so the
        // page's own starts are the next ones seen below.
        assertEquals(AuthActivity.VIEW_PAY, shadowOf(game).getNextStartedActivity().getStringExtra(AuthActivity.INTENT_START_PAGER));
        // The channel page as PayView opens it: intent_type 1 and the order's Base64 channel URL.
        String url = Game.server().url("/pay/LL9?ch=wx");
        // Base64.DEFAULT ends the text with a newline; the page must still decode it to exactly
        // url, as the last-loaded check shows.
        String encoded = Base64.encodeToString(url.getBytes("UTF-8"), Base64.DEFAULT);

        CommonActivity page = open(1, encoded);
        WebView web = webView(page);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result means the client handled the URL itself, here by starting an ACTION_VIEW
        // intent on the same URI rather than loading it.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        Intent wx = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", wx.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(page).getNextStartedActivity().getDataString());
        // A plain http step on the server's pay page returns false, so the WebView loads it
        // normally.
        assertFalse(client.shouldOverrideUrlLoading(web, Game.server().url("/pay/LL9/step2")));
        // The back key is consumed but does not finish the pay page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());

        ((PayWebPage.PayJsBridge) shadowOf(web).getJavascriptInterface("android")).reorder();
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(AuthActivity.VIEW_PAY, again.getStringExtra(AuthActivity.INTENT_START_PAGER));
        assertEquals(order.getCpOrder(), ((OrderReq) again.getSerializableExtra(AuthActivity.INTENT_PAY_ORDER)).getCpOrder());
        assertSame(order, AuthActivity.mOrderReq);
        assertTrue(page.isFinishing());
        // Reordering reports nothing to the game; only close does.
        assertTrue(events.list.isEmpty());

        // A second page on the same URL tests the close path with the order still held.
        CommonActivity second = open(1, encoded);
        ((PayWebPage.PayJsBridge) shadowOf(webView(second)).getJavascriptInterface("android")).close();
        // close reports one pay event to the game, clears the static order and finishes the page.
        assertEquals("[pay]", events.list.toString());
        assertNull(AuthActivity.mOrderReq);
        assertTrue(second.isFinishing());
    }

    @Test
    public void userCentreDownloadsPausesInstallsAndCloses() throws Exception {
        Game.start(new Game.Events());
        SdkServer server = Game.server();
        String center = server.url("/center");
        String apk = server.url("/files/game.apk");
        // The controller is kept, not only the activity, so the end of the test can run pause,
        // stop and destroy and watch the receiver go away.
        ActivityController<CommonActivity> controller = controller(2, center);
        CommonActivity page = controller.get();
        WebView web = webView(page);
        assertEquals(center, shadowOf(web).getLastLoadedUrl());
        DownloadWebPage.DownloadJsBridge android = (DownloadWebPage.DownloadJsBridge) shadowOf(web).getJavascriptInterface("android");

        // The first download is paused while it runs (before the main looper hears of its end): the page hears status 3.
        Intent first = confirmDownload(page, android, apk);
        // onStartCommand is called on the service itself rather than through the controller's
        // startCommand, so the start is followed by no other controller step before the pause
        // below.
        Robolectric.buildService(LLService.class, first).create().get().onStartCommand(first, 0, 1);
        android.downloadPause(apk);
        // The status is the last quoted argument of the download.progress call; 3 is what the page
        // hears for a paused or stopped download.
        Game.waitFor("paused", () -> shadowOf(web).getLastLoadedUrl().endsWith(",\"3\")"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:download.progress(\"" + apk + "\""));

        // Downloaded again, it runs to the end: status 1 with the whole file.
        Robolectric.buildService(LLService.class, confirmDownload(page, android, apk)).create().startCommand(0, 1);
        Game.waitFor("download", () -> shadowOf(web).getLastLoadedUrl().endsWith(",\"1\")"));
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(apk);
        // The file served for this URL is 64 KiB, so both the maximum progress and the saved file
        // length are 65536.
        assertEquals(64 * 1024, info.getMaxProgress());
        assertEquals(64 * 1024, new File(info.getSavePath()).length());
        // Argument order of the progress call: URL, save path, current bytes, maximum bytes,
        // status, here 65536 of 65536 with status 1.
        assertEquals("javascript:download.progress(\"" + apk + "\",\"" + info.getSavePath() + "\",\"65536\",\"65536\",\"1\")",
                shadowOf(web).getLastLoadedUrl());

        // The package name is not installed, so startApk installs the downloaded file: ACTION_VIEW
        // with the package-archive MIME type on the saved path.
        android.startApk(apk, "game", "com.example.notinstalled");
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(info.getSavePath(), install.getData().getPath());

        // On the user centre the back key is handed to the page as a goBack script instead of
        // finishing the activity.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:download.goBack()", shadowOf(web).getLastLoadedUrl());
        android.close();
        // close finishes the page but leaves its DownloadResultReceiver registered; only destroy
        // unregisters it, taking the count from 1 to 0.
        assertTrue(page.isFinishing());
        assertEquals(1, pageReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, pageReceivers());
    }

    @Test
    public void failedDownloadIsReportedAndKeybackAsksBeforeClosing() throws Exception {
        Game.start(new Game.Events());
        String missing = Game.server().url("/files/missing.apk");
        CommonActivity page = open(2, Game.server().url("/center"));
        WebView web = webView(page);
        DownloadWebPage.DownloadJsBridge android = (DownloadWebPage.DownloadJsBridge) shadowOf(web).getJavascriptInterface("android");

        // Nothing is served at this URL, so the download fails and the page hears status 3, the
        // same as a pause.
        Robolectric.buildService(LLService.class, confirmDownload(page, android, missing)).create().startCommand(0, 1);
        Game.waitFor("failure", () -> shadowOf(web).getLastLoadedUrl().endsWith(",\"3\")"));
        // A failed download is stored in the paused state, not a separate failed one.
        assertEquals(DownloadInfo.STATE_PAUSED, DownloadManager.getInstance().getDownloadInfo(missing).getState());
        // With no downloaded file, startApk starts nothing and only shows a toast.
        android.startApk(missing, "missing", "");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("安装包不存在，请先下载", ShadowToast.getTextOfLatestToast());

        // keyback from the page asks first: it shows a confirmation dialog whose neutral button
        // confirms the exit.
        android.keyback();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出个人中心？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /**
     * For tests that need no lifecycle steps after setup, the controller is dropped and only the
     * activity kept.
     */
    private static CommonActivity open(int type, String url) {
        return controller(type, url).get();
    }

    /** CommonActivity started as the pay page or the floating menu starts it. */
    private static ActivityController<CommonActivity> controller(int type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(CommonActivity.INTENT_TYPE, type).putExtra(CommonActivity.INTENT_URL, url);
        // setup() runs the create, start, resume and visible steps, so the WebView has loaded the
        // URL on return.
        return Robolectric.buildActivity(CommonActivity.class, intent).setup();
    }

    /**
     * Counts the application's registered DownloadResultReceiver instances: one while a
     * user-centre page is alive, none after it is destroyed.
     */
    private static int pageReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof DownloadWebPage.DownloadResultReceiver) n++;
        }
        return n;
    }

    /** The page's download button as the player uses it on mobile data: confirmed, it starts LLService. */
    private static Intent confirmDownload(Activity page, DownloadWebPage.DownloadJsBridge android, String url) {
        // download shows the mobile-data confirmation dialog instead of starting the service at
        // once.
        android.download(url, "game");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the intent is returned for
        // the caller to run LLService.
        Intent service = shadowOf(page).getNextStartedService();
        assertEquals(LLService.SERVICE_TYPE_DOWNLOAD_APK, service.getIntExtra(LLService.INTENT_SERVICE_TYPE, 0));
        assertEquals(url, service.getStringExtra(LLService.INTENT_DOWNLOAD_APK_URL));
        // For this URL and the name game, the service is asked to save the file as game.apk.
        assertEquals("game.apk", service.getStringExtra(LLService.INTENT_DOWNLOAD_APK_NAME));
        return service;
    }
}
