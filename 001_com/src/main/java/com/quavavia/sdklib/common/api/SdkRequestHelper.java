/*
 * Wraps the account and payment API calls for SDK callers: it checks input, encodes login data,
 * and converts the network library's StringCallback events into the simpler IReqCallback. Each
 * request method forwards onBefore, onAfter and onResponse unchanged and reports library errors as
 * onError(true). Requests stopped by local checks report onError(false) with no network call. A
 * null IReqCallback is accepted everywhere and simply drops the events. The class also validates
 * order parameters and fills default role fields.
 */
package com.quavavia.sdklib.common.api;

import android.content.Context;
import android.util.Base64;

import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;

import java.io.UnsupportedEncodingException;

public class SdkRequestHelper {

    private SdkRequestHelper() {
    }

    public static SdkRequestHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Encodes the text as UTF-8, then as URL-safe Base64 with no padding or line breaks, e.g. "ab"
     * becomes "YWI".
     */
    public void submitLoginData(final Context context, StringBuilder dataBuilder, final IReqCallback callback) {
        // A null builder returns silently with no callback event, unlike the empty-data case
        // below.
        if (dataBuilder == null) {
            return;
        }
        String base64data = "";
        try {
            base64data = Base64.encodeToString(dataBuilder.toString().getBytes("utf-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty builder, or an encoding failure that leaves base64data empty, ends here with
        // onError(false) and no request.
        if (StringUtils.isEmpty(base64data)) {
            LLLog.e("", "login()->data null");
            if (callback != null) {
                callback.onError(false);
            }
            return;
        }
        AccountApi.getInstance().submitData(base64data, new StringCallback() {
            @Override
            public void onBefore(Request request) {
                if (callback != null) callback.onBefore();
            }

            @Override
            public void onAfter() {
                if (callback != null) callback.onAfter();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) callback.onError(true);
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) callback.onResponse(response);
            }
        });
    }

    /**
     * Only uid and orderReq are checked here; amount and description are covered separately by
     * checkOrderParam.
     */
    public void requestOrder(final Context context, String uid, String extend, OrderReq orderReq, final IReqCallback callback) {
        if (StringUtils.isEmpty(uid) || orderReq == null) {
            LLLog.e("ll get order uid or orderReq null " + uid + " " + orderReq);
            if (callback != null) {
                callback.onError(false);
            }
            return;
        }
        // The order's fields are unpacked into PayApi.getOrder, which turns a null description, CP
        // info or item id into an empty string.
        PayApi.get().getOrder(uid, orderReq.getCpOrder(), orderReq.getAmount(), orderReq.getOrderDesc(),
                orderReq.getCpInfo(), extend, orderReq.getItemId(), new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        if (callback != null) callback.onBefore();
                    }

                    @Override
                    public void onAfter() {
                        if (callback != null) callback.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (callback != null) callback.onError(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (callback != null) callback.onResponse(response);
                    }
                });
    }

    /**
     * No input to check, so the request always goes out; the history URL stays empty until init
     * has completed.
     */
    public void requestHistoryAccounts(final Context context, final IReqCallback callback) {
        AccountApi.getInstance().loadHistoryAccounts(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                if (callback != null) callback.onBefore();
            }

            @Override
            public void onAfter() {
                if (callback != null) callback.onAfter();
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) callback.onError(true);
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) callback.onResponse(response);
            }
        });
    }

    /**
     * Returns true only for a non-null order with a nonempty description and a positive amount,
     * e.g. amount 0 logs and gives false.
     */
    public boolean checkOrderParam(OrderReq orderReq) {
        if (orderReq == null) {
            LLLog.e("LLSDKCommonReqImpl", "[LLSDK]-checkOrderParam orderReq null");
            return false;
        }
        if (StringUtils.isEmpty(orderReq.getOrderDesc()) || orderReq.getAmount() <= 0) {
            LLLog.e("LLSDKCommonReqImpl", "[LLSDK]-checkOrderParam orderDesc null or amount <= 0");
            return false;
        }
        return true;
    }

    // fills missing role fields from the defaults, or from fixed placeholders
    public void fillRoleInfo(RoleInfoReq roleInfoReq, RoleDefault roleDefault) {
        if (roleInfoReq == null) {
            roleInfoReq = new RoleInfoReq();
        }
        // Fields are changed in place and only when missing. A string field is missing when empty,
        // and its default is used only when nonempty, otherwise fixed text such as "roleId" is
        // set.
        if (StringUtils.isEmpty(roleInfoReq.getRoleId())) {
            roleInfoReq.setRoleId(roleDefault != null && !StringUtils.isEmpty(roleDefault.getRoleId())
                    ? roleDefault.getRoleId() : "roleId");
        }
        // Numeric fields count as missing when zero or negative, and a default of zero or less is
        // ignored too, so level -1 with no usable default becomes 15.
        if (roleInfoReq.getRoleLevel() <= 0) {
            roleInfoReq.setRoleLevel(roleDefault != null && roleDefault.getRoleLevel() > 0
                    ? roleDefault.getRoleLevel() : 15);
        }
        if (roleInfoReq.getRoleVipLevel() <= 0) {
            roleInfoReq.setRoleVipLevel(roleDefault != null && roleDefault.getRoleVipLevel() > 0
                    ? roleDefault.getRoleVipLevel() : 15);
        }
        if (StringUtils.isEmpty(roleInfoReq.getRoleName())) {
            roleInfoReq.setRoleName(roleDefault != null && !StringUtils.isEmpty(roleDefault.getRoleName())
                    ? roleDefault.getRoleName() : "roleName");
        }
        if (StringUtils.isEmpty(roleInfoReq.getZone())) {
            roleInfoReq.setZone(roleDefault != null && !StringUtils.isEmpty(roleDefault.getZone())
                    ? roleDefault.getZone() : "zone");
        }
        // Balance follows the same rule, e.g. balance 0 with a default balance of 200 becomes 200.
        if (roleInfoReq.getBalance() <= 0) {
            roleInfoReq.setBalance(roleDefault != null && roleDefault.getBalance() > 0
                    ? roleDefault.getBalance() : 15);
        }
    }

    /**
     * Holder idiom: the instance is created once, on the first getInstance call.
     */
    private static class Holder {
        private static final SdkRequestHelper INSTANCE = new SdkRequestHelper();
    }
}
