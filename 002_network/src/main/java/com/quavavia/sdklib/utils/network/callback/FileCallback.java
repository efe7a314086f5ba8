/*
 * Turns a successful download Response into a file on disk by copying its byte stream into a fixed
 * target file. It runs in RequestCall's worker thread as the parse step. Progress updates are
 * posted to HttpUtils' main-thread handler so that inProgress runs on the main thread.
 * IOExceptions escape unchecked, and RequestCall catches them and reports the call as failed
 * through onError.
 */
package com.quavavia.sdklib.utils.network.callback;

import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.network.HttpUtils;
import com.quavavia.sdklib.utils.network.request.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback extends Callback<File> {

    /**
     * 保存的文件
     */
    private File mSaveFile;

    /**
     * If either the directory or the name is empty, mSaveFile stays null. saveFile then returns
     * null, and onResponse receives null instead of a file.
     */
    public FileCallback(String destDir, String destFileName) {
        // 路径和文件名都不为空时才创建保存文件
        if (!StringUtils.isEmpty(destDir) && !StringUtils.isEmpty(destFileName)) {
            mSaveFile = new File(destDir, destFileName);
        }
    }

    public FileCallback(File file) {
        this.mSaveFile = file;
    }

    @Override
    public File parseNetworkResponse(Response response) {
        // A null response gives a null result without touching the disk.
        if (response == null) {
            return null;
        }
        return saveFile(response);
    }

    /**
     * 下载进度回调，在主线程中执行
     */
    @Override
    public abstract void inProgress(float progress);

    /**
     * 在子线程中，执行
     */
    private File saveFile(Response response) {

        InputStream inputStream = null;
        FileOutputStream out = null;

        try {
            int len = 0;
            // The copy uses a 2 KB buffer, so the file is streamed in chunks and never held whole
            // in memory.
            byte[] buf = new byte[2 * 1024];
            inputStream = response.getByteStream();
            // The length comes from the connection's declared Content-Length, which
            // RequestCall.getFile stores before handing over the stream.
            final long contentLength = response.getContentLength();
            LLLog.e("filecallback length: " + contentLength);
            long myContentLength = 0L;

            if (mSaveFile == null) {
                return null;
            }
            File parentFile = mSaveFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            out = new FileOutputStream(mSaveFile);
            while ((len = inputStream.read(buf)) != -1) {
                myContentLength += len;
                out.write(buf, 0, len);
                // The running total is copied into a final local because the posted Runnable needs
                // an effectively final value, and the counter itself keeps changing.
                final long finalMyContentLength = myContentLength;
                //更新进度
                HttpUtils.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The fraction is bytes written divided by the declared length, for
                        // example 2048 of 8192 bytes gives 0.25.
                        inProgress(finalMyContentLength * 1.0f / contentLength);
                    }
                });
            }
            out.flush();
            return mSaveFile;
        } catch (IOException e) {
            // IO异常原样抛给调用方
            throw sneakyThrow(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler demands no throws
     * clause. The RuntimeException return type only lets callers write "throw", because the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
