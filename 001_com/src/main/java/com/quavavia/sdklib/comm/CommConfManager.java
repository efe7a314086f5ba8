/*
 * Reads configuration from outside the code. getDebugConfig queries a content provider for rows
 * matching this package and copies the debug fields into a DebugInfo. getNeedApkEntry scans the
 * installed APK as a zip for the first entry a caller-supplied filter accepts and returns its
 * bytes from memory. listFile and openFile wrap the AssetManager. On failure each method returns
 * null after printing or logging the exception, without passing an IOException to the caller.
 */
package com.quavavia.sdklib.comm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.comm.bean.DebugInfo;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommConfManager {

    private final String TAG = getClass().getSimpleName();

    private CommConfManager(){}

    private static class InnerSingleton {
        private static final CommConfManager instance = new CommConfManager();
    }

    public static CommConfManager get() {
        return InnerSingleton.instance;
    }

    public DebugInfo getDebugConfig(Context context) {
        // cursor is declared outside the try so the finally block can close it on every exit,
        // including the early return for an empty result.
        Cursor cursor = null;
        try{
            String pkg = context.getPackageName();
            ContentResolver contentResolver = context.getContentResolver();
            if(contentResolver == null || StringUtils.isEmpty(pkg)){
                return null;
            }
            LLLog.e(TAG, "[LLComm]-getDebugConfig-provider not null pkg:" + pkg);
            Uri uri = Uri.parse("content://com.valsalor.android.llhelper.module.LLContentProvider:llhelper");
            cursor = contentResolver.query(uri, null,
                    "pkg=?", new String[]{pkg}, pkg);
            if(cursor == null || cursor.getCount() <= 0){
                LLLog.e(TAG, "[LLComm]-getDebugConfig-cursor null or count 0 ");
                return null;
            }
            DebugInfo debugInfo = new DebugInfo();
            // Each row overwrites all four fields, so with several matching rows the last one read
            // wins.
            while(cursor.moveToNext()){
                int logDebug = cursor.getInt(cursor.getColumnIndex("log_debug"));
                int reqDebug = cursor.getInt(cursor.getColumnIndex("req_debug"));
                String reqDebugUrl = cursor.getString(cursor.getColumnIndex("req_debug_url"));
                String appid = cursor.getString(cursor.getColumnIndex("appid"));
                debugInfo.setLogDebug(logDebug);
                debugInfo.setReqDebug(reqDebug);
                debugInfo.setReqDebugUrl(reqDebugUrl);
                debugInfo.setAppid(appid);
            }
            return debugInfo;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                LLLog.e(TAG, "[LLComm]-getDebugConfig-cursor closed");
                cursor.close();
            }
        }
        return null;
    }

    public ApkEntryInfo getNeedApkEntry(Context context, IContentFilter<String> iContentFilter) {
        // sourceDir is the path of the installed base APK, which ZipFile opens directly as an
        // archive.
        String apkPath = context.getApplicationInfo().sourceDir;
        if(StringUtils.isEmpty(apkPath)){
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<?> entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String fileName = entry.getName();
                // Entries are tested in zip order and only the first accepted one is returned;
                // with a null filter nothing matches and the method returns null.
                if(iContentFilter != null && iContentFilter.filter(fileName)){
                    LLLog.e(TAG, "[LLSDK]-getNeedApkFileName need file name:"+fileName );
                    // The entry is copied fully into memory because streams from a ZipFile stop
                    // working once it is closed in finally; the copy keeps the returned stream
                    // readable afterwards.
                    InputStream inputStream = zipFile.getInputStream(entry);
                    ByteArrayInputStream byteArrayInputStream = null;
                    if(inputStream != null){
                        ByteArrayOutputStream outputStrem = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // For example, a 2500-byte entry is copied in reads of 1024, 1024 and 452
                        // bytes before read returns -1.
                        while((len = inputStream.read(buffer))>-1){   //在内存中拷贝
                            outputStrem.write(buffer, 0, len);
                        }
                        outputStrem.flush();
                        byteArrayInputStream= new ByteArrayInputStream(outputStrem.toByteArray());
                    }
                    // If getInputStream returned null, the ApkEntryInfo carries the name with a
                    // null stream.
                    return new ApkEntryInfo(fileName, byteArrayInputStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(zipFile != null){
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Produces a list of files inside a specified path.
     *
     * @param context
     *            application context
     * @param path
     *            The path of the asset to list.
     * @return The asset paths inside the assets folder. Returns a <i>null</i>
     *         value if the list can not be obtained.
     */
    public String[] listFile(final Context context, final String path) {
        final AssetManager asMgr = getAssets(context);
        String tmpPath = path;
        if (null != asMgr) {
            try {
                // A null path is listed as "/"; an IOException or a null AssetManager gives null
                // rather than an empty array.
                if (null == path) {
                    tmpPath = "/";
                }
                return asMgr.list(tmpPath);
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e(TAG, "[LLSDK]-listFile-exception:" + ex.getMessage());
            }
        }
        return null;
    }

    /**
     * Opens an InputStream on file inside assets.
     *
     * @param context
     *            application context
     * @param inAsstPath
     *            the relative path of asset file
     * @return the InputStream. Returns a <i>null</i> value if file can not be
     *         opened.
     */
    public InputStream openFile(final Context context, final String inAsstPath) {
        InputStream is = null;
        final AssetManager asMgr = getAssets(context);
        // The path is relative to the assets folder, and the stream returned on success is left
        // open for the caller to close.
        if (null != asMgr) {
            try {
                is = asMgr.open(inAsstPath);
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.e(TAG, "[LLSDK]-openFile-exception:" + ex.getMessage());
            }
        }
        return is;
    }
    /**
     * Obtains application's assets.
     *
     * @param context
     *            application context
     * @return The AssetManger.
     */
    private AssetManager getAssets(final Context context) {
        // Both asset methods obtain their AssetManager through this one method.
        return context.getAssets();
    }
}
