/*
 * Background service that runs one SDK job per start request, chosen by an int extra: crash-log
 * upload, floating-view data fetch or APK download. For as long as it exists, it keeps an
 * LLSDKReceiver registered for the payment-result and download-result broadcast actions. Returning
 * START_STICKY lets the system restart it, and a restart may come with a null intent.
 */
package com.quavavia.sdklib.open;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.quavavia.sdklib.auth.LLSDKReceiver;
import com.quavavia.sdklib.common.parse.DownloadInfo;
import com.quavavia.sdklib.common.parse.DownloadManager;
import com.quavavia.sdklib.crash.CrashUploader;
import com.quavavia.sdklib.view.FloatingViewManager;

/**
 * 后台服务service
 */
public class LLService extends Service {
    private LLSDKReceiver mLlsdkReceiver;

    /**
     * Extra key that selects the job; values 1 to 3 below match the switch cases, and a missing
     * extra reads as 0, which runs nothing.
     */
    public static final String INTENT_SERVICE_TYPE = "intent_service_type";
    public static final int SERVICE_TYPE_UPLOAD_EX = 1;// 上传日志异常信息
    public static final int SERVICE_TYPE_FLOATING_LOAD = 2;// 请求浮标资源信息
    public static final int SERVICE_TYPE_DOWNLOAD_APK = 3;
    /**
     * Only the URL and name extras are read here, for the download job; the ID key is not read in
     * this class.
     */
    public static final String INTENT_DOWNLOAD_APK_URL = "intent_download_apk_url";
    public static final String INTENT_DOWNLOAD_APK_NAME = "intent_download_apk_name";
    public static final String INTENT_DOWNLOAD_APK_ID = "intent_download_apk_id";

    public LLService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLlsdkReceiver = new LLSDKReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsalor.android.paysdk.plugin.ACTION_P_RESULT");
        intentFilter.addAction("com.valsalor.android.download.apk.ACTION_RESULT");
        // These broadcasts reach this receiver only while the service is running.
        registerReceiver(mLlsdkReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a sticky restart does nothing.
        if (intent != null) {
            int serviceType = intent.getIntExtra(INTENT_SERVICE_TYPE, 0);
            switch (serviceType) {
                case SERVICE_TYPE_UPLOAD_EX:
                    /*上传日志异常信息*/
                    new CrashUploader(this).start();
                    break;
                case SERVICE_TYPE_FLOATING_LOAD:
                    /*加载浮标信息OR请求服务器资源信息路径*/
                    FloatingViewManager.getInstance().fetchFloatingData();
                    break;
                case SERVICE_TYPE_DOWNLOAD_APK:
                    //开始下载apk
                    String url = intent.getStringExtra(INTENT_DOWNLOAD_APK_URL);
                    // A URL that is already downloading is skipped, so repeated starts do not
                    // begin a second download. The info object is handed to DownloadManager before
                    // start is called on it.
                    if (!DownloadManager.getInstance().isDownloading(url)) {
                        DownloadInfo downloadInfo = new DownloadInfo(this);
                        DownloadManager.getInstance().download(url, downloadInfo);
                        downloadInfo.start(url, intent.getStringExtra(INTENT_DOWNLOAD_APK_NAME));
                    }
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLlsdkReceiver != null) {
            unregisterReceiver(mLlsdkReceiver);
        }
    }
}
