/*
 * Turns the ad server's JSON replies into BaseResp or InitResponse objects, copying only the keys
 * that are present. Both methods return null for a null or empty string, and also for malformed
 * JSON or a value of the wrong type, after printing the stack trace.
 */
package com.valsalor.ad.sdk.common.bootstrap;

import android.text.TextUtils;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.valsalor.ad.sdk.common.bean.InitResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static BaseResp parseBaseResp(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                BaseResp baseResp = new BaseResp();
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.has("code")) {
                    baseResp.setCode(jsonObj.getInt("code"));
                }
                if (jsonObj.has("msg")) {
                    baseResp.setMsg(jsonObj.getString("msg"));
                }

                return baseResp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static InitResponse parseInitResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                InitResponse initResp = new InitResponse();
                JSONObject jsonObj = new JSONObject(response);
                // Keys are optional: {"code":1,"msg":"ok"} gives code 1, message "ok" and a null
                // token, while a reply without "code" keeps 0, which the initializer does not
                // treat as success.
                if (jsonObj.has("code")) {
                    initResp.setCode(jsonObj.getInt("code"));
                }
                if (jsonObj.has("msg")) {
                    initResp.setMsg(jsonObj.getString("msg"));
                }
                if (jsonObj.has("token")) {
                    initResp.setToken(jsonObj.getString("token"));
                }

                return initResp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
