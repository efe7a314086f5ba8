/*
 * Installs itself as the process-wide handler for uncaught exceptions, keeping the previous
 * handler, and turns each crash into a logged report. A crash is first passed to SDKBridge. Then
 * device details are gathered into extraInfo, a toast is shown on a helper thread, and a log file
 * is written before the process is killed after two seconds. reportSdkException reuses the
 * gathering and saving steps without stopping the process. saveCrashLog writes to disk only when
 * the trace mentions the SDK's own packages, and that file is what CrashUploader later reads.
 */
package com.quavavia.sdklib.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.permission.base.KPermission;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String logTag = getClass().getSimpleName();

    private Context context;

    /**
     * The handler installed before this one. It is called only when handleCrash declines the
     * exception.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Insertion-ordered, so the report lists version data before Build fields. Repeated
     * collections overwrite the same keys instead of adding entries.
     */
    private Map<String, String> extraInfo = new LinkedHashMap<>();

    public CrashHandler(Context context) {
        this.context = context;
        // Installing from the constructor means creating an instance is enough to take over
        // uncaught exceptions.
        install();
    }

    private void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LLLog.e(logTag, "SDK-uncaughtException()");
        SDKBridge.get().handleException(thread, ex);
        // If no previous handler was captured, it rereads the current default and installs this
        // handler again.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // handleCrash returns false only for a null exception, so the previous handler runs only
        // in that case. Every non-null crash ends in the sleep and the process kill.
        if (!handleCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Leaves two seconds for the toast thread to show before killProcess ends
                // everything.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                LLLog.e(logTag, "uncaughtException()->error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public void reportSdkException(Thread thread, Throwable throwable) {
        collectDeviceInfo(context);
        LLLog.e(logTag, "quavavia_sdk异常", throwable);
        saveCrashLog(throwable);
    }

    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(context);
        // Toast needs a Looper on the calling thread, so this helper thread prepares one and
        // loops. It runs until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "程序异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        LLLog.e(logTag, "quavavia_sdk异常", ex);
        saveCrashLog(ex);

        return true;
    }

    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                extraInfo.put("VersionName", versionName);
                extraInfo.put("VersionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LLLog.e(logTag, "an error occured when collect package info", e);
        }
        // Reads every declared Build field by reflection. A field that cannot be read, or whose
        // value is null, throws inside the loop and is skipped after logging.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            if (field != null) {
                try {
                    field.setAccessible(true);
                    String name = field.getName();
                    String value = field.get(null).toString();
                    // A field named time, in any letter case, is stored as the current time in
                    // yyyy-MM-dd HH:mm:ss instead of its build value.
                    if (!TextUtils.isEmpty(name) && "time".equals(name.toLowerCase())) {
                        value = TimeUtils.format2Time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                    }
                    extraInfo.put(field.getName(), value);
                    LLLog.e(logTag, field.getName() + " : " + name);

                } catch (Exception e) {
                    e.printStackTrace();
                    LLLog.e(logTag, "an error occured when collect crash info", e);
                }
            }
        }
    }

    private String saveCrashLog(Throwable ex) {
        // Report layout is one "key = value" line per extraInfo entry, then an exc-cause line and
        // the full trace.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + " = " + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Appends the trace of each nested cause in turn, so a chain of three exceptions prints
        // three traces.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        LLLog.e(logTag, "sdk exception：" + result);
        // Only crashes whose trace touches the SDK are written to storage
        if (!TextUtils.isEmpty(result) && (result.contains("com.quavavia.sdklib.")
                || result.contains("com.quavavia.sdk."))) {
            // Records only the class name of the direct cause, or an empty value when there is
            // none. CrashUploader parses this line.
            sb.append("exc-cause = " + (ex.getCause() == null ? "" : ex.getCause().getClass().getName()) + "\n" );
            sb.append(result);
            try {
                // Without storage permission, nothing is written and null is returned.
                if (!KPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    return null;
                }
                long timestamp = System.currentTimeMillis();
                // Files are named by the current millisecond, such as crash-1234567.log, under
                // LLSDK/crash on external storage.
                String fileName = "crash-" + timestamp + ".log";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append("LLSDK").append(File.separator).append("crash").toString();
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(new File(path, fileName));
                    try {
                        fos.write(sb.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                }
                // The file name is returned once the permission check passes and no exception
                // occurs. Every other path returns null.
                return fileName;
            } catch (Exception e) {
                Log.e(logTag, "an error occured while writing file...", e);
            }
        }
        return null;
    }
}
