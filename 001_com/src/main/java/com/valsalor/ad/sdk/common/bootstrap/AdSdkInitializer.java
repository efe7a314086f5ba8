/*
 * Drives the ad SDK's handshake with the server on top of AdApi. init gathers device and app
 * details, reports the outcome to an ILLADInitCallback, and on code 1 stores the returned token in
 * the TextHolder obtained from SDKADAdapter. adLogin and adRegister later read that holder, send
 * its value, and call SDKADAdapter's loginSucc or regSucc only when the reply parses with code 1;
 * their failures are only logged. init therefore has to succeed first, or those two send whatever
 * the holder happens to contain.
 */
package com.valsalor.ad.sdk.common.bootstrap;

import android.content.Context;
import android.os.Build;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.valsalor.ad.sdk.model.TextHolder;
import com.valsalor.ad.sdk.common.GlobalConfig;
import com.valsalor.ad.sdk.common.api.AdApi;
import com.valsalor.ad.sdk.common.bean.InitResponse;
import com.valsalor.ad.sdk.openapi.ILLADInitCallback;
import com.valsalor.ad.sdk.openapi.SDKADAdapter;

public class AdSdkInitializer {
    private final String tag = this.getClass().getSimpleName();

    private AdSdkInitializer() {
    }

    public static AdSdkInitializer getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AdSdkInitializer instance = new AdSdkInitializer();
    }

    public void init(final Context context, final ILLADInitCallback callback) {
        String imei = DeviceUtils.getIMEI(context);
        String osV = Build.VERSION.RELEASE;
        StringBuffer sb = new StringBuffer();
        // The resolution is width, "x", height, so a 1080 by 2340 screen is sent as "1080x2340".
        String resolution = sb.append(GlobalConfig.getScreenWidth())
                .append("x")
                .append(GlobalConfig.getScreenHeight())
                .toString();
        String model = Build.MODEL;
        String producer = Build.MANUFACTURER;
        int network = NetworkUtils.getNetworkType(context);
        int isp = DeviceUtils.getSimOperator(context);
        String osF = Build.DISPLAY;
        String version = DeviceUtils.getVersionName(context);
        String packageName = context.getPackageName();

        // The IMEI is passed as the muid argument and Build.DISPLAY as the OS flag.
        AdApi.getInstance()
                .init(imei, resolution, osV, osF, model, producer, isp, network, version, packageName, new StringCallback() {
                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LLLog.e(tag, "[LLADSDK]-initAdSdkApi error");
                        // Codes 10 and 2 are both reported to the caller as code 10 with a fixed
                        // message; any other failure becomes 99 with an empty message and token.
                        // Nothing is reported when callback is null.
                        if (call.getCode() == 10 || call.getCode() == 2) {
                            if (callback != null) {
                                callback.onInitResponse(10, "\u8bbe\u5907\u914d\u7f6e\u4fe1\u606f\u9519\u8bef", "");
                                return;
                            }
                        }

                        if (callback != null) {
                            callback.onInitResponse(99, "", "");
                        }
                    }

                    // Not an override: onResponse casts the raw reply to String and hands it here.
                    // The caller receives the server's code and message even when the code is not
                    // 1. An empty or unparseable reply becomes 99. With a null callback the reply
                    // is not even parsed, so no token is stored.
                    public void handleResponse(String response) {
                        if (callback != null) {
                            InitResponse initResponse = JsonParser.parseInitResponse(response);
                            // the token is left out of the log
                            LLLog.e(tag, "[LLADSDK]-initAdSdkApi response->" +
                                    (initResponse == null ? "null" : "c=" + initResponse.getCode() + ", m=" + initResponse.getMsg()));
                            if (initResponse != null) {
                                String token = initResponse.getToken();
                                // Code 1 is the only success value; the token is stored as it
                                // came, which is null when the reply had no "token" key.
                                if (initResponse.getCode() == 1) {
                                    TextHolder textHolder = SDKADAdapter.get().getAdAccess();
                                    if (textHolder != null) {
                                        textHolder.setValue(token);
                                    }
                                }
                                callback.onInitResponse(initResponse.getCode(), initResponse.getMsg(), token);
                            } else {
                                callback.onInitResponse(99, "", "");
                            }
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }
                });
    }

    public void adLogin(final Context ctx) {
        // Reads the token stored by a successful init; the login counts as done only when the
        // reply parses with code 1.
        String token = SDKADAdapter.get().getAdAccess().getValue();
        AdApi.getInstance().login(token, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LLLog.e(tag, "[LLADSDK]-adlLogin onError");
            }

            public void handleResponse(String response) {
                LLLog.e(tag, "[LLADSDK]-adlLogin respinse:" + response);
                BaseResp baseResp = JsonParser.parseBaseResp(response);
                if (baseResp != null && baseResp.getCode() == 1) {
                    SDKADAdapter.get().loginSucc(ctx);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        });
    }

    public void adRegister(final Context ctx) {
        // Same flow as adLogin, but against the register endpoint and ending in regSucc.
        String token = SDKADAdapter.get().getAdAccess().getValue();
        AdApi.getInstance().register(token, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LLLog.e(tag, "[LLADSDK]-adRegister onError");
            }

            public void handleResponse(String response) {
                LLLog.e(tag, "[LLADSDK]-adRegister respinse:" + response);
                BaseResp baseResp = JsonParser.parseBaseResp(response);
                if (baseResp != null && baseResp.getCode() == 1) {
                    SDKADAdapter.get().regSucc(ctx);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        });
    }
}
