/*
 * Guards and shuts down the running app. checkSignature hashes each signing certificate through
 * EncryptUtils; on the first one whose result differs from a fixed value, it shows a toast and
 * schedules exitProcess 1100 ms later. exitProcess either finishes the activity and kills every
 * process named exactly like the package, or kills the current process. The service and process
 * helpers read ActivityManager snapshots, and the two getters return null instead of an empty
 * iterator, so each caller checks for null before looping.
 */
package com.quavavia.sdklib.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Process;

import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommAppManager {

    private final String TAG = getClass().getSimpleName();

    private CommAppManager(){}

    /**
     * Holder idiom: the instance is built when get() first touches this class, and JVM class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class InnerSingleton {
        private static final CommAppManager instance = new CommAppManager();
    }

    public static CommAppManager get() {
        return InnerSingleton.instance;
    }

    // 检查签名合法性，任一签名不符则提示并退出
    public void checkSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        // The loop stops at the first mismatching signature; an empty md5Sign gives no verdict,
        // and the next signature is checked.
        for (Signature signature : packageInfo.signatures) {
            if (signature == null) {
                continue;
            }
            LLLog.e(TAG, "[LLSDK]-cS" + signature.toCharsString());
            String md5Sign = EncryptUtils.getMD5(signature.toByteArray());
            // The getMD5 result is hashed a second time with md5Encryption before the comparison,
            // so the constant must match that second hash, not a hash of the certificate bytes.
            if (!StringUtils.isEmpty(md5Sign) && !"2796d3f443999ef130cad69a3b46cb9e".equals(EncryptUtils.md5Encryption(md5Sign))) {
                LLLog.e(TAG, "[LLSDK]-cS-no");
                ToastUtils.showToast(context, "非法程序");
                // new Handler() binds to the calling thread's Looper, so checkSignature must run
                // on a thread that has one; the toast is shown first and the exit follows 1100 ms
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitProcess(context);
                    }
                }, 1100);
                return;
            }
        }

    }

    public void exitProcess(Context context) {
        // An Activity gets the multi-process shutdown that also finishes it; any other Context
        // only ends the current process.
        if (context instanceof Activity) {
            exitGameProcess((Activity) context);
        }else{
            killProcess();
        }
    }

    /**
     * Ends the current process; the System.exit(0) that follows is reached only if the process is
     * still alive after the kill.
     */
    public void killProcess() {
        //结束进程的方法：
        //杀死该应用进程
        Process.killProcess(Process.myPid());
        //退出程序
        System.exit(0);
    }

    // 在后台线程中停止指定的service（若其正在运行）
    public void recycleServer(final Context context,
                              final Class<?> clazz) {
        // The lookup and stopService run on a new thread, so recycleServer returns at once and the
        // caller cannot tell whether the service was found.
        new Thread(new Runnable() {
            public void run() {
                if (isServiceRunning(context, clazz.getName())) {
                    context.stopService(new Intent(context, clazz));
                }
            }
        }).start();
    }

    /**
     * 检查指定服务是否在运行中
     *
     * @param context 上下文
     * @param className 完整类名
     * @return 若服务运行中则为true，否则为false
     */
    public boolean isServiceRunning(final Context context, final String className) {
        boolean result = false;
        final Iterator<RunningServiceInfo> it = this.getRunningService(context);
        if (null == it) {
            return result;
        }
        while (it.hasNext()) {
            RunningServiceInfo service = it.next();
            if(service == null) {
                continue;
            }
            ComponentName cn = service.service;
            if(cn == null) {
                continue;
            }
            String serviceClsName = cn.getClassName();
            LLLog.e(TAG, "LLSDK running service:" + serviceClsName);
            // Only the component's class name is compared, not its package, so an exactly equal
            // fully qualified name in any listed service counts as running; the loop breaks at the
            // first match.
            if(!StringUtils.isEmpty(serviceClsName) && serviceClsName.equals(className)) {
                LLLog.e(TAG, "LLSDK running service for specific class name:" + serviceClsName);
                result = true;
                break;
            }
        }
        return result;
    }

   // 结束本应用包名下的所有进程
    public void exitGameProcess(Activity act) {
        Iterator<RunningAppProcessInfo> it = getRunningApp(act);
        List<Integer> lstIntPids = new ArrayList<Integer>();  // 进程pid列表
        if (null != it) {
            String myPkgName = act.getPackageName();
            while (it.hasNext()) {
                RunningAppProcessInfo appProcess = it.next();
                if(appProcess == null) {
                    continue;
                }
                // The process name must equal the package name exactly, so a process named with a
                // suffix such as "pkg:remote" is not collected.
                if (myPkgName.equals(appProcess.processName)) {
                    LLLog.e(TAG, "LLSDK running process name:" + appProcess.processName + ", pid:" + appProcess.pid);
                    lstIntPids.add(appProcess.pid);
                }
            }
        }

        // The activity is finished after the pids are collected and before any kill is sent.
        if (!act.isFinishing()) {
            act.finish();
        }

        int len = lstIntPids.size();
        for (int i = 0; i < len; i++) {
            Integer intPid = lstIntPids.get(i);
            // The Integer is unboxed for the comparison, and pid 0 is skipped, never passed to
            // killProcess.
            if (intPid == 0) {
                continue;
            }

            Process.killProcess(intPid);
        }
    }

    /**
     * 获取当前正在运行中的APP
     * @return 正在运行的APP的迭代器
     */
    public Iterator<RunningAppProcessInfo> getRunningApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<RunningAppProcessInfo> it = null;
        if (am != null) {
            List<RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
            if (null != runningAppList && !runningAppList.isEmpty()) {
                it = runningAppList.iterator();
            }
        }
        return it;
    }

    public Iterator<RunningServiceInfo> getRunningService(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<RunningServiceInfo> it = null;
        if (null != activityManager) {
            List<RunningServiceInfo> serviceList =
                    activityManager.getRunningServices(Integer.MAX_VALUE);
            if (null != serviceList && !serviceList.isEmpty()) {
                it = serviceList.iterator();
            }
        }
        return it;
    }
}
