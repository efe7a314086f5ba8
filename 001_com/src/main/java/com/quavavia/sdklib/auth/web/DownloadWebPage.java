/*
 * Hosts a full-screen WebView page that drives APK downloads from JavaScript and sends their
 * progress back into it. The page calls the DownloadJsBridge methods to start, pause or launch a
 * download, and each call moves to the UI thread before it reaches the DownloadManager singleton.
 * Download updates arrive as a broadcast. They are looked up in DownloadManager by APK URL and
 * pushed to the page through download.progress(...). The receiver is registered in onCreate and
 * released in onDestroy, so the two must stay paired for the activity's lifetime.
 */
package com.quavavia.sdklib.auth.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavavia.sdklib.common.parse.DownloadInfo;
import com.quavavia.sdklib.common.parse.DownloadManager;
import com.quavavia.sdklib.utils.DialogUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
import com.quavavia.sdklib.utils.StringUtils;

public class DownloadWebPage extends BaseWebPage {
    /**
     * Set in onCreate and checked in onDestroy. It stays null if onCreate never ran, which is why
     * the unregister call is guarded.
     */
    private DownloadResultReceiver downloadReceiver;

    @Override
    protected View createContentView() {
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(flp);
        return webView;
    }

    @Override
    public void onCreate() {
        // Registered on the activity for a single action. onDestroy must unregister this same
        // instance.
        downloadReceiver = new DownloadResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsalor.android.download.apk.ACTION_RESULT");
        activity.registerReceiver(downloadReceiver, intentFilter);
        Intent intent = getIntent();
        if (intent != null) {
            // The page address comes only from the "intent_url" extra. With no intent, url keeps
            // whatever value it already held.
            url = intent.getStringExtra("intent_url");
        }
        initIfReady();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are forwarded to the page's own download.goBack() handler instead of being
        // handled natively. Returning true reports the press as consumed.
        webView.loadUrl("javascript:download.goBack()");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            activity.unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Ignores null intents and empty actions. Only the download result action is acted on, and any
     * other action falls through the switch.
     */
    class DownloadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (StringUtils.isEmpty(action)) {
                return;
            }
            LLLog.e("download-onReceiver action:" + action);
            switch (action) {
                case "com.valsalor.android.download.apk.ACTION_RESULT":
                    onDownloadResult(context, intent);
                    break;
            }
        }
    }

    /**
     * Resolves the broadcast to a download by its "intent_download_apk_url" extra. If
     * DownloadManager has no record for that URL, nothing is sent.
     */
    private void onDownloadResult(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String apkUrl = intent.getStringExtra("intent_download_apk_url");

        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(apkUrl);
        if (downloadInfo == null)
            return;
        // Only TYPE_PAGE downloads are reported, so downloads of other types never reach this
        // page.
        if (downloadInfo.getType() != DownloadInfo.TYPE_PAGE) {
            return;
        }
        // Map the download state to the status code expected by the page
        switch (downloadInfo.getState()) {
            // A state other than these three sends nothing to the page.
            case DownloadInfo.STATE_DOWNLOADING:
                sendProgressToPage(apkUrl, downloadInfo, 2);
                break;
            case DownloadInfo.STATE_PAUSED:
                sendProgressToPage(apkUrl, downloadInfo, 3);
                break;
            case DownloadInfo.STATE_FINISHED:
                sendProgressToPage(apkUrl, downloadInfo, 1);
                break;
        }
    }

    /**
     * Builds a JavaScript call with all five values passed as quoted strings. For example, URL u,
     * path p and progress 40 of 100 while downloading gives
     * download.progress("u","p","40","100","2").
     */
    private void sendProgressToPage(String apkUrl, DownloadInfo downloadInfo, int status) {
        // Skipped when there is no WebView to notify.
        if (webView == null) {
            return;
        }
        // Defaults of 0, 0 and an empty path are sent if downloadInfo is null. The only caller
        // here already returns on null.
        int progress = 0;
        int maxProgress = 0;
        String savePath = "";
        if (downloadInfo != null) {
            progress = downloadInfo.getProgress();
            maxProgress = downloadInfo.getMaxProgress();
            savePath = downloadInfo.getSavePath();
        }
        LLLog.e(tag, "download progress " + progress + " " + maxProgress + " " + savePath + " " + apkUrl + " " + status);
        webView.loadUrl("javascript:download.progress(\"" + apkUrl + "\",\"" + savePath + "\",\"" + progress + "\",\"" + maxProgress + "\",\"" + status + "\")");
    }

    @Override
    protected Object createJsInterface() {
        return new DownloadJsBridge();
    }

    public class DownloadJsBridge {
        @JavascriptInterface
        public void downloadPause(final String url) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().pauseDownload(url);
                }
            });
        }

        @JavascriptInterface
        public void download(final String url, final String name) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On mobile data the user is asked first through a dialog. On any other
                    // network the download starts at once.
                    if (NetworkUtils.isMobile(activity)) {
                        DialogUtils.showSimple(activity, "继续下载", "取消下载", "当前处于移动数据网络，下载需要消耗流量", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Only a click delivered with which equal to 2 starts the
                                    // download. Any other value does nothing here.
                                    case 2:
                                        // The page supplies a bare name and ".apk" is appended to
                                        // form the file name, so "game" becomes "game.apk".
                                        DownloadManager.getInstance().download(activity, url, name + ".apk");
                                        break;
                                }
                            }
                        });
                    } else {
                        DownloadManager.getInstance().download(activity, url, name + ".apk");
                    }
                }
            });
        }

        @JavascriptInterface
        public void startApk(final String url, final String appName, final String pkgName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same name-plus-".apk" file name as download, so the two calls agree
                    // for the same name. pkgName is passed through unchanged.
                    DownloadManager.getInstance().startApk(activity, url, appName + ".apk", pkgName);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishWithAnimation();
                }
            });
        }

        @JavascriptInterface
        public void keyback() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks for confirmation before leaving. As in download, only which equal to 2
                    // finishes the page.
                    DialogUtils.showSimple(activity, "确认", "取消", "退出个人中心？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 2:
                                    finishWithAnimation();
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

}
