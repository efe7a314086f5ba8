/*
 * Keeps a registry of APK downloads keyed by URL and acts on it. The download(Activity, ...)
 * method starts the work in LLService through an Intent, and the other download overload records
 * the DownloadInfo for a URL. The query and pause methods look entries up, startApk opens or
 * installs the app, and handleDownloadResult reacts to the broadcasts. The map is a plain HashMap,
 * so every access has to stay on the main thread.
 */
package com.quavavia.sdklib.common.parse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * apk下载管理。下载在LLService中进行，按url记录，只在主线程访问
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * One entry per URL; recording the same URL again replaces the earlier DownloadInfo.
     */
    private final Map<String, DownloadInfo> downloads = new HashMap<>();

    private static class SingletonHolder {
        /**
         * Holder idiom: class loading creates the instance once, on the first getInstance.
         */
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DownloadManager() {
    }

    /**
     * 交给LLService下载，进度和结果以广播通知
     */
    public void download(Activity activity, String url, String fileName) {
        Intent intent = new Intent(activity, LLService.class);
        intent.putExtra(LLService.INTENT_SERVICE_TYPE, LLService.SERVICE_TYPE_DOWNLOAD_APK);
        intent.putExtra(LLService.INTENT_DOWNLOAD_APK_URL, url);
        intent.putExtra(LLService.INTENT_DOWNLOAD_APK_NAME, fileName);
        // Only sends the request to the service; this method puts nothing into the map.
        activity.startService(intent);
    }

    /**
     * 记录一个即将开始的下载
     */
    public void download(String url, DownloadInfo downloadInfo) {
        downloads.put(url, downloadInfo);
    }

    public boolean isDownloading(String url) {
        DownloadInfo downloadInfo = downloads.get(url);
        // URLs that are not in the map count as not downloading.
        return downloadInfo != null && downloadInfo.getState() == DownloadInfo.STATE_DOWNLOADING;
    }

    public void pauseDownload(String url) {
        DownloadInfo downloadInfo = downloads.get(url);
        if (downloadInfo != null) {
            downloadInfo.pause();
        }
    }

    public DownloadInfo getDownloadInfo(String url) {
        return downloads.get(url);
    }

    /**
     * 已安装则打开应用，否则安装下载好的apk
     */
    public void startApk(Activity activity, String url, String apkFileName, String pkgName) {
        // An empty package name skips the launch lookup and goes straight to installing.
        Intent launchIntent = StringUtils.isEmpty(pkgName) ? null : activity.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
            return;
        }
        DownloadInfo downloadInfo = downloads.get(url);
        // A recorded download's own path wins; otherwise the path is rebuilt from apkFileName with
        // the same rule DownloadInfo uses.
        File apkFile = downloadInfo != null ? new File(downloadInfo.getSavePath()) : DownloadInfo.getSaveFile(activity, apkFileName);
        // Refuses when a recorded download is not finished or when the file is missing, e.g. a
        // paused download whose partial file is still on disk.
        if ((downloadInfo != null && downloadInfo.getState() != DownloadInfo.STATE_FINISHED) || !apkFile.exists()) {
            ToastUtils.showToast(activity, "安装包不存在，请先下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // The flag lets the installer start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * LLService收到下载广播：下载完成时提示用户
     */
    public void handleDownloadResult(Context context, Intent intent) {
        String url = intent.getStringExtra(LLService.INTENT_DOWNLOAD_APK_URL);
        DownloadInfo downloadInfo = downloads.get(url);
        if (downloadInfo == null) {
            // Broadcasts for URLs that are not in the map are ignored.
            return;
        }
        LLLog.e(TAG, "download result " + url + " state " + downloadInfo.getState() + " " + downloadInfo.getProgress() + "/" + downloadInfo.getMaxProgress());
        // Only the finished state shows a toast; downloading and paused broadcasts are just
        // logged.
        if (downloadInfo.getState() == DownloadInfo.STATE_FINISHED) {
            ToastUtils.showToast(context, "下载完成");
        }
    }
}
