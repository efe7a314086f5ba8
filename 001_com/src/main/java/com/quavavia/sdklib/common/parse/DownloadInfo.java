/*
 * Tracks one APK download and reports it by broadcast. start sets the save file and state, then
 * streams the URL to disk through RequestCall with a FileCallback whose hooks update progress,
 * state and the total size. State moves from downloading to finished on success, or to paused on a
 * pause, an error or a null result. Pausing wraps the response stream so that the next read fails,
 * which ends the request through onError. The broadcast carries only the URL, so receivers read
 * the current values back through the getters.
 */
package com.quavavia.sdklib.common.parse;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.callback.FileCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.HttpRequest;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.utils.network.request.RequestCall;
import com.quavavia.sdklib.utils.network.request.Response;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * 一个apk的下载。状态每次变化（以及下载进度每变化1%）都会发送
 * com.valsalor.android.download.apk.ACTION_RESULT广播，附带intent_download_apk_url
 */
public class DownloadInfo {
    private static final String TAG = "DownloadInfo";
    private static final String ACTION_RESULT = "com.valsalor.android.download.apk.ACTION_RESULT";

    /**
     * 进度展示在个人中心页面的下载
     */
    public static final int TYPE_PAGE = 1;

    public static final int STATE_DOWNLOADING = 1;
    /**
     * 暂停或失败，可以重新下载
     */
    public static final int STATE_PAUSED = 4;
    public static final int STATE_FINISHED = 6;

    private final Context context;
    /**
     * 0 before start, then one of the STATE_ constants.
     */
    private int state;
    private String url;
    private String savePath = "";
    /**
     * 已下载字节数和总字节数，总字节数未知时为-1
     */
    private int progress;
    private int maxProgress;
    /**
     * Last progress step that was broadcast; -1 makes the first progress call always send.
     */
    private long lastStep = -1;
    /**
     * Volatile so that a pause is seen by the reading code on whatever thread it runs.
     */
    private volatile boolean paused;

    public DownloadInfo(Context context) {
        this.context = context;
    }

    /**
     * apk保存位置
     */
    static File getSaveFile(Context context, String fileName) {
        // Files go to the app's external Downloads folder, e.g. 'game.apk' becomes <external
        // files>/Download/game.apk.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    /**
     * 开始下载，必须在主线程调用
     */
    public void start(String url, String fileName) {
        this.url = url;
        File saveFile = getSaveFile(context, fileName);
        savePath = saveFile.getAbsolutePath();
        state = STATE_DOWNLOADING;
        // Broadcasts the downloading state before any byte is read.
        sendResult();

        HttpRequest httpRequest = new HttpRequest(url, null, null, null);
        Request request = new Request(httpRequest, Request.GET);
        request.setRequestType(Request.TYPE_GET_FILE);
        new RequestCall(httpRequest, request).execute(new FileCallback(saveFile) {
            @Override
            public File parseNetworkResponse(Response response) {
                // The content length, or -1 when the server sends none.
                maxProgress = (int) response.getContentLength();
                // 暂停后下一次读取抛出IOException，下载中止，onError收到
                response.setByteStream(new FilterInputStream(response.getByteStream()) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Checked before each read, so the stream stops at the next chunk after a
                        // pause.
                        if (paused) {
                            throw new IOException("download paused");
                        }
                        return super.read(b, off, len);
                    }
                });
                return super.parseNetworkResponse(response);
            }

            @Override
            public void inProgress(float fraction) {
                // fraction为已下载/总长度，乘回总长度即已下载字节数（总长度为-1时同样成立）
                progress = Math.round(fraction * maxProgress);
                // 每变化1%（总长度未知时每1MB）通知一次
                long step = maxProgress > 0 ? progress * 100L / maxProgress : progress >> 20;
                // Skipped once paused, so no progress broadcast follows the paused one. Example:
                // 512,000 of 1,024,000 bytes gives step 50, and 3,145,728 bytes of unknown size
                // gives step 3.
                if (step != lastStep && !paused) {
                    lastStep = step;
                    sendResult();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LLLog.e(TAG, "download fail " + DownloadInfo.this.url + " " + call.getHttpCode() + " " + e);
                // After a pause, stop finds the state already paused and returns, so the pause is
                // broadcast only once.
                stop();
            }

            @Override
            public void onResponse(Object response) {
                // A null result is treated like a failure.
                if (response == null) {
                    stop();
                    return;
                }
                if (paused) {
                    // A pause that lands after the last read leaves the state paused, not
                    // finished.
                    return;
                }
                if (maxProgress <= 0) {
                    // With an unknown length, the bytes received become the total, so getProgress
                    // equals getMaxProgress at the end.
                    maxProgress = progress;
                }
                progress = maxProgress;
                state = STATE_FINISHED;
                sendResult();
            }
        });
    }

    /**
     * 暂停下载，之后可重新下载
     */
    void pause() {
        // Only a running download can be paused; other states are left alone.
        if (state != STATE_DOWNLOADING) {
            return;
        }
        paused = true;
        stop();
    }

    private void stop() {
        // Keeps a second paused broadcast from being sent.
        if (state == STATE_PAUSED) {
            return;
        }
        state = STATE_PAUSED;
        sendResult();
    }

    private void sendResult() {
        Intent intent = new Intent(ACTION_RESULT);
        // Only the URL is attached; receivers look the download up by that URL.
        intent.putExtra(LLService.INTENT_DOWNLOAD_APK_URL, url);
        context.sendBroadcast(intent);
    }

    public int getType() {
        return TYPE_PAGE;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public String getSavePath() {
        return savePath;
    }
}
