/*
 * Posts an order request to the order URL from ApiEndpoints; BaseCommonApi adds the common
 * parameters. The singleton is created lazily with double-checked locking.
 */
package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class PayApi extends BaseCommonApi {
    private static PayApi sInstance;

    private PayApi() {
    }

    public static PayApi get() {
        if (sInstance == null) {
            synchronized (PayApi.class) {
                if (sInstance == null) {
                    sInstance = new PayApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null description, CP info or item id is sent as an empty string, while extend is put as
     * given. The amount goes as decimal text, e.g. 600 becomes "600".
     */
    public void getOrder(String uid, String order, int amount, String desc, String cpInfo, String extend, String itemId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cp_order", order);
        params.put("amount", String.valueOf(amount));
        params.put("order_desc", desc == null ? "" : desc);
        params.put("cp_info", cpInfo == null ? "" : cpInfo);
        params.put("extend", extend);
        params.put("item_id", itemId == null ? "" : itemId);
        post(ApiEndpoints.getInstance().getReqOrderUrl(), params, callback);
    }

}
