/*
 * Receives SDK broadcasts and dispatches on the action: download results go to DownloadManager,
 * and plugin payment results become calls on the host's SDK callback. Intents with no action, or
 * with an unlisted action, are ignored.
 */
package com.quavavia.sdklib.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavavia.sdklib.common.parse.DownloadManager;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

public class LLSDKReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action)) {
                LLLog.e("LLSDKReceiver-onReceiver action:" + action);
                switch (action) {
                    case "com.valsalor.android.download.apk.ACTION_RESULT":
                        DownloadManager.getInstance().handleDownloadResult(context, intent);
                        break;
                    case "com.valsalor.android.paysdk.plugin.ACTION_P_RESULT":
                        // A missing status reads as 0 and is therefore reported as a failure,
                        // together with whatever message came along, which may be null.
                        int status = intent.getIntExtra("llplugin_p_status",0);
                        String msg = intent.getStringExtra("llplugin_p_msg");
                        LLLog.e("plugin call:"+status+" "+msg);
                        // Nothing is reported when no host callback is registered.
                        if(SDKBridge.get().getLlsdkCallback() != null){
                            if(status == 1){//支付结果 1成功，其余失败
                                SDKBridge.get().getLlsdkCallback().onPayResponse();
                            }else{
                                SDKBridge.get().getLlsdkCallback().onPayFailure(99,msg);
                            }
                        }
                        break;
                }
            }
        }
    }
}
