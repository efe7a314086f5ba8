/*
 * Fetches an image by HTTP GET with the same timeout for connect and read, and decodes it with
 * BitmapFactory. load() starts a new thread for each call, and download() runs on that thread. The
 * result, null on a non-200 code or an I/O error, is posted to the main looper.
 */
package com.quavavia.sdklib.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.quavavia.sdklib.utils.LLLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image on a background thread and hands it to the callback on the main thread.
 */
public class NetworkCache {
    private static final String TAG = "NetworkCache";
    /**
     * 12 000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 12 * 1000;

    public interface INetReqCallback {
        /**
         * bitmap is null when the download failed; url is the one given to load().
         */
        void response(Bitmap bitmap, String url);
    }

    /**
     * Nothing is pooled or shared: each call makes its own thread and handler, and two calls for
     * the same url download it twice.
     */
    public void load(ImageView imageView, final String url, final INetReqCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.response(bitmap, url);
                    }
                });
            }
        }).start();
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any code other than 200, even another 2xx, yields null.
                LLLog.e(TAG, "image load fail, http code:" + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                // decodeStream can return null for data that is not an image; the callback then
                // gets null as for a failed download.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            LLLog.e(TAG, "image load exception:" + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // disconnect runs on every path, after the inner finally has closed the stream.
                conn.disconnect();
            }
        }
    }
}
