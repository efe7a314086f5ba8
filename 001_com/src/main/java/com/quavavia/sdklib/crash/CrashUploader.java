/*
 * Uploads the newest crash log that CrashHandler wrote under LLSDK/crash on external storage, then
 * clears that directory once the server answers. start checks storage permission and runs the work
 * on an AsyncTask. uploadNewestCrash picks the newest file, readCrashFile fills the exceptionCause
 * and logContent fields, and uploadCrashLog sends them through AccountApi. Those two fields carry
 * data from the read to the upload, so the read must finish first.
 */
package com.quavavia.sdklib.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.permission.base.KPermission;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CrashUploader {

    private Context context;

    public CrashUploader(Context ctx) {
        this.context = ctx;
    }

    /**
     * A snapshot of path and modification time, so sorting does not query the file system again.
     */
    private class CrashFileEntry {
        private String path;
        private long lastModified;

        public CrashFileEntry(String path, long lastModified) {
            this.path = path;
            this.lastModified = lastModified;
        }

        public String getPath() {
            return path;
        }

        public Long getLastModified() {
            return lastModified;
        }
    }

    private void uploadNewestCrash() {
        StringBuffer pathSb = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath()).
                append(File.separator)
                .append("LLSDK")
                .append(File.separator)
                .append("crash");
        File directory = new File(pathSb.toString());
        // No directory means no crash log has been saved, so there is nothing to do.
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        try {
            File[] files = directory.listFiles();
            List<CrashFileEntry> crashFileEntries = new ArrayList<>();
            // A null listing, or any failure while reading, lands in the catch below and skips the
            // upload.
            for (File file : files) {
                if (file != null) {
                    crashFileEntries.add(new CrashFileEntry(file.getAbsolutePath(), file.lastModified()));
                }
            }
            if (!crashFileEntries.isEmpty()) {
                // Newest file first
                Collections.sort(crashFileEntries, new Comparator<CrashFileEntry>() {
                    public int compareEntries(CrashFileEntry entryLeft, CrashFileEntry entryRight) {
                        // Negating the comparison sorts by descending modification time, so index
                        // 0 is the newest. Ties keep their listing order because the sort is
                        // stable.
                        return -(entryLeft.getLastModified().compareTo(entryRight.getLastModified()));
                    }

                    @Override
                    public int compare(CrashFileEntry entryLeft, CrashFileEntry entryRight) {
                        return compareEntries(entryLeft, entryRight);
                    }
                });
                // Only one file is read and sent per run, even when several are present.
                CrashFileEntry entry = crashFileEntries.get(0);
                String path = entry.getPath();
                readCrashFile(path);
                uploadCrashLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by readCrashFile and read by uploadCrashLog. They keep their values between runs, so a
     * file without a usable exc-cause line reuses the previous cause.
     */
    private String exceptionCause;
    private String logContent;

    private void uploadCrashLog() {
        AccountApi.getInstance().submitReport(exceptionCause, logContent, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LLLog.e("ExceptionUploadTask", "upload()->onError:" + call.getHttpCode() + " " + call.getCode());
            }

            @Override
            public void onResponse(String response) {
                LLLog.e("ExceptionUploadTask", "upload()->onResponse:" + response);
                StringBuffer pathSb = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath()).
                        append(File.separator)
                        .append("LLSDK")
                        .append(File.separator)
                        .append("crash");
                File directory = new File(pathSb.toString());
                if (!directory.exists() || !directory.isDirectory()) {
                    return;
                }
                try {
                    File[] files = directory.listFiles();
                    // Deletes every file in the directory, not only the one that was sent, so
                    // older logs are removed without being uploaded.
                    for (File file : files) {
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void readCrashFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        FileInputStream fis = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            fis = new FileInputStream(path);
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String s = null;
            while ((s = br.readLine()) != null) {
                sb.append(s).append("\n");
                // For "exc-cause = java.io.IOException" the split gives "exc-cause " and "
                // java.io.IOException", and trimming yields "java.io.IOException". With an empty
                // cause the trailing empty piece is dropped, leaving one element, so the field is
                // unchanged.
                if (s.contains("exc-cause") && s.contains("=")) {
                    String[] array = s.split("=");
                    if (array.length > 1 && array[1] != null) {
                        exceptionCause = array[1].trim();
                        LLLog.e("ExceptionUploadTask", "readExceptionContent()->exc-cause:" + exceptionCause);
                    }
                }
            }
            logContent = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // 读取失败不上传，也不删除崩溃文件
            throw new IllegalStateException(e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void start() {
        // Without storage permission the crash directory is not read at all.
        if (!KPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
        }
        // File reading and the upload request run off the main thread. onPostExecute only logs.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                uploadNewestCrash();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                LLLog.e("ExceptionUploadTask", "start()->async result");
            }
        }.execute();
    }


}
