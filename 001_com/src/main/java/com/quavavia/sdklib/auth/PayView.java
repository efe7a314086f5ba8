/*
 * Shows a payment popup for one order and forwards the order outcome to the caller's
 * ResponseCallback under the tag "view_pay". The constructor sends the order request at once, and
 * loadData later finds the views, fills the product, account and amount lines and wires the click
 * listeners. When the server answers with code 1, the returned pay channels go into payList and
 * appear as icons in a horizontal list. Tapping an icon opens that channel's URL in CommonActivity
 * and finishes the host activity. The arrow buttons scroll the list one 67dp item at a time.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavia.sdklib.common.Constant.Constants;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ReqCallbackAbs;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.permission.base.KPermission;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.cache.ImageCacheImpl;
import com.quavavia.sdklib.utils.cache.ImageLoader;
import com.quavavia.sdklib.utils.cache.ImageLoaderBuilder;
import com.quavavia.sdklib.view.BasePopupView;
import com.quavavia.sdklib.view.HorizontalListView;
import com.quavavia.sdklib.view.ResponseCallback;

import java.util.List;
import java.util.Locale;

/**
 * Every outcome goes to the inherited callback: onSuccess with the OrderResp, or
 * onFail/onFailWithMessage with a numeric code such as 3 for close, 11 for no network, 15 for a
 * bad pay mode and 201 for a failed request.
 */
public class PayView extends BasePopupView<OrderResp> {
    /**
     * Order data given by the caller; it is both sent in the order request and used for the labels
     * in initLayout.
     */
    private OrderReq orderReq;
    /**
     * Parsed server reply, set only inside onResponse and only when a callback is present.
     */
    private OrderResp orderResp;
    private TextView nameView, accountView, moneyView;
    private HorizontalListView payListView;
    private PayListAdapter payListAdapter;
    /**
     * Pay channels from the last successful reply; the item click handler, the arrow handlers and
     * the adapter all read this same list.
     */
    private List<OrderResp.PayList> payList;
    /**
     * Index of the item at the left edge, worked out again on each left-arrow click from the
     * current scroll offset.
     */
    private int leftIndex;

    public PayView(Activity activity, OrderReq orderReq, ResponseCallback<OrderResp> callback) {
        super(activity, callback);
        this.orderReq = orderReq;
        // The request goes out before loadData has run, so the reply handler depends on
        // payListView having been found by the time a code-1 answer arrives.
        requestOrder();
    }

    @Override
    protected int getDefaultWidth() {
        return 300;
    }

    @Override
    protected int getDefaultHeight() {
        return 310;
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_pay_view"), null);
    }

    @Override
    protected void loadData() {
        shown = true;
        ImageView closeView = (ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));
        ImageView leftView = (ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_pay_left"));
        ImageView rightView = (ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_pay_right"));

        nameView = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_pay_name"));
        accountView = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_pay_account"));
        moneyView = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_pay_money"));
        payListView = (HorizontalListView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_pay_lv"));
        // Each position maps straight to payList, so a tap opens the URL of the matching channel.
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (payList != null) {
                    OrderResp.PayList pay = payList.get(position);
                    if (pay != null) {
                        String url = pay.getUrl();
                        openPayUrl(url);
                    }
                }
            }
        });
        closeView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        initLayout();
    }

    // 初始化界面
    private void initLayout() {
        // With no order, the name, account and amount views keep whatever the layout gives them.
        if (orderReq == null) return;

        if (!TextUtils.isEmpty(orderReq.getOrderDesc()))
            nameView.setText("商品名称: " + orderReq.getOrderDesc());

        // The account line stays hidden unless a signed-in token carries a non-empty username.
        accountView.setVisibility(View.GONE);
        AuthAccessToken token = SDKBridge.get().getAccess();
        if (token != null) {
            UserInfo userInfo = token.getUserInfo();
            if (userInfo != null) {
                String uid = userInfo.getUsername();
                if (!TextUtils.isEmpty(uid)) {
                    accountView.setVisibility(View.VISIBLE);
                    accountView.setText("支付账号: " + uid);
                }
            }
        }

        // The amount is in hundredths of a yuan; for example 1999 formats as "19.99", and the
        // CHINA locale keeps a dot as the decimal mark.
        int price = orderReq.getAmount();
        String money = String.format(Locale.CHINA, "%.2f", price / 100.0);
        moneyView.setText("支付金额: " + money + "元");
    }

    @Override
    protected void onCloseClicked() {
        // Closing the popup counts as a failure with code 3.
        if (callback != null)
            callback.onFail("view_pay", 3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtils.getIdByName(getActivity(), "ll_pay_left")) {
            int currentX = payListView.getCurrentX();
            int nextX = payListView.getNextX();
            // Each item is built 67dp wide in getView, so dividing the scroll offset by that width
            // gives the item at the left edge; for example an offset of 2.5 items gives index 2.
            leftIndex = currentX / DensityUtils.dp2px(getActivity(), 67);

            LLLog.e(className, "pay list left->currentX:" + currentX + " nexX:" + nextX
                    + " leftViewIndex:" + leftIndex + " itemWidth:" + DensityUtils.dp2px(getActivity(), 202) / 3);

            if (payList == null || payList.size() == 0 || leftIndex < 0) return;

            // Moves back one item, for example from index 2 to index 1, and stays on index 0 when
            // already at the start.
            if (leftIndex == 0) {
                payListView.scrollToIndex(0, true);
            } else {
                payListView.scrollToIndex(leftIndex - 1, true);
            }
        } else if (id == ResourceUtils.getIdByName(getActivity(), "ll_pay_right")) {
            int currentX = payListView.getCurrentX();
            int nextX = payListView.getNextX();
            int leftViewIndex = currentX / DensityUtils.dp2px(getActivity(), 67);

            // With three or fewer channels everything is treated as visible, so the right arrow
            // does nothing.
            if (payList == null || payList.size() <= 3) return;

            // The view is treated as showing three items, so the right-most visible index is two
            // past the left one.
            int rightViewIndex = leftViewIndex + 2;
            LLLog.e(className, "pay list left->currentX:" + currentX + " nexX:" + nextX
                    + " leftViewIndex:" + leftViewIndex + " rightViewIndex:" + rightViewIndex
                    + " itemWidth:" + DensityUtils.dp2px(getActivity(), 202) / 3);

            if (payList == null || payList.size() == 0 ||
                    rightViewIndex > payList.size() - 1) return;

            // For example, with 5 channels and left index 2, the right index 4 is the last one, so
            // the list stays at 2; with left index 1 it moves on to 2.
            if (payList != null && payList.size() > 0 &&
                    rightViewIndex == payList.size() - 1) {
                payListView.scrollToIndex(leftViewIndex, true);
            } else {
                payListView.scrollToIndex(leftViewIndex + 1, true);
            }
        }
    }

    // 请求订单
    private void requestOrder() {
        // With no network the request is never sent and the caller gets code 11 at once.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (callback != null)
                callback.onFailWithMessage("view_pay", 11, "网络异常");
            return;
        }
        LLLog.e(className, "orderReq==null? " + (orderReq == null));
        AuthAccessToken token = SDKBridge.get().getAccess();
        // With no token the request goes out with an empty login uid.
        String loginUid = token == null ? "" : token.getLoginUid();

        SDKBridge.get().commGetOrder(getActivity(), loginUid, Global.getPackageName(), orderReq, new ReqCallbackAbs(getActivity()) {
            @Override
            public void onError(boolean isTimeOut) {
                if (callback != null)
                    callback.onFailWithMessage("view_pay", 201, "支付订单请求失败");
            }

            @Override
            public void onResponse(String response) {
                // Without a callback the reply is not parsed, so orderResp and the pay list stay
                // unset.
                if (callback != null) {
                    orderResp = SDKBridge.get().parseOrder(response);
                    LLLog.e(className, "get order->" + response +
                            " OrderResp:" + (orderResp == null ? "" : orderResp.toString()));
                    if (orderResp != null) {
                        // Only code 1 counts as success; any other code is passed on with the
                        // server's own code and message.
                        if (orderResp.getCode() == 1) {
                            setPayList(orderResp.getLists());
                            boolean inPlyMode = false;
                            // The mode must appear in Constants.PlyMode, or the caller gets code
                            // 15 and nothing else runs.
                            for (int mode : Constants.PlyMode) {
                                if (mode == orderResp.getMode()) {
                                    inPlyMode = true;
                                }
                            }
                            if (!inPlyMode) {
                                callback.onFailWithMessage("view_pay", 15, "支付模式错误");
                                return;
                            }
                            int payMode = orderResp.getMode();
                            LLLog.e(className, "pay mode:" + payMode);

                            // Mode 1 reports success only when condition is non-zero, and mode 2
                            // is rejected with code 15. Any other mode that is allowed leaves only
                            // the icon list shown, with no callback.
                            if (payMode == 1) {
                                if (orderResp.getCondition() != 0) {
                                    callback.onSuccess("view_pay", orderResp);
                                }
                            } else if (payMode == 2) {
                                callback.onFailWithMessage("view_pay", 15, "支付模式错误");
                            }
                        } else callback.onFailWithMessage("view_pay",
                                orderResp.getCode(), orderResp.getMsg());
                    } else callback.onFailWithMessage("view_pay", 201, "订单请求失败");
                }
            }
        });
    }

    // 充值列表
    private void setPayList(List<OrderResp.PayList> pay) {
        // A null list keeps the previous channels.
        if (pay != null)
            payList = pay;
        // The first call creates the adapter and attaches it. Later calls refresh it and jump back
        // to the first item if any items exist.
        if (payListAdapter == null) {
            payListAdapter = new PayListAdapter();
            payListView.setAdapter(payListAdapter);
        } else {
            payListAdapter.notifyDataSetChanged();
            int count = payListAdapter.getCount();
            if (count > 0) payListView.setSelection(0);
        }
    }

    // 打开支付链接
    private void openPayUrl(String url) {
        // Starts CommonActivity in its TYPE_P mode with the channel URL. The host activity is then
        // finished, and its exit uses the SDK's hide animation with no enter animation.
        getActivity().startActivity(new Intent(getActivity(), CommonActivity.class)
                .putExtra("intent_type", CommonActivity.TYPE_P)
                .putExtra("intent_url", url));
        getActivity().finish();
        getActivity().overridePendingTransition(0, ResourceUtils.getAnimByName(getActivity(), "llsdk_view_hide"));
    }

    /**
     * Builds one icon view per channel directly in code, with sizes that match the 67dp width the
     * arrow handlers divide by.
     */
    private class PayListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return payList == null ? 0 : payList.size();
        }

        @Override
        public Object getItem(int i) {
            // The click listener reads payList itself, so getItem and getItemId are not relied on.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // Each item is 67dp wide and fills the list height. Inside it, a 67x50dp box
                // centres a 47x47dp icon.
                LinearLayout rootLayout = new LinearLayout(getActivity());
                AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(
                        DensityUtils.dp2px(getActivity(), 67), AbsListView.LayoutParams.FILL_PARENT);
                rootLayout.setLayoutParams(rootParams);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(getActivity(), 67), DensityUtils.dp2px(getActivity(), 50));
                RelativeLayout itemLayout = new RelativeLayout(getActivity());
                itemLayout.setLayoutParams(layoutParams);

                holder.iconView = new ImageView(getActivity());
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(getActivity(), 47), DensityUtils.dp2px(getActivity(), 47));
                iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.iconView.setLayoutParams(iconParams);
                itemLayout.addView(holder.iconView);
                rootLayout.addView(itemLayout);

                // rootLayout has no parent yet, so getRootView returns rootLayout itself.
                convertView = rootLayout.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderResp.PayList pay = payList.get(position);
            if (pay != null) {
                ImageLoaderBuilder builder = ImageLoader.get().load(pay.getIconUrl());
                // The image gets the disk-backed ImageCacheImpl only when external storage write
                // permission is granted. Otherwise the loader's default caching is used.
                if (KPermission.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE"))
                    builder.cacheConfig(new ImageCacheImpl());
                builder.into(holder.iconView);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView iconView;
        }
    }
}
