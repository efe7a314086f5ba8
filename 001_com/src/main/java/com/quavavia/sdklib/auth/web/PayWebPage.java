/*
 * Shows a payment page in a WebView below a grey title bar whose back icon closes it. The page URL
 * arrives Base64-encoded in the "intent_url" extra and is decoded to UTF-8 text before loading.
 * Both the close icon and the page's close() call go through closePage, which reports to the SDK
 * callback and clears the shared order. reorder() instead reopens AuthActivity on its pay view
 * with that same order.
 */
package com.quavavia.sdklib.auth.web;

import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class PayWebPage extends BaseWebPage {

    @Override
    protected View createContentView() {
        // Builds a vertical container. It holds a 48dp title bar with a 36dp back icon (8dp left
        // margin, 6dp top and bottom margins), then the WebView filling the remaining height.
        LinearLayout containerLayout = new LinearLayout(activity);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerFlp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(containerFlp);
        containerLayout.setBackgroundColor(Color.WHITE);
        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setBackgroundColor(Color.parseColor("#ffe8e8e8"));
        LinearLayout.LayoutParams titleLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 48));
        titleLayout.setLayoutParams(titleLlp);
        ImageView closeButton = new ImageView(activity);
        LinearLayout.LayoutParams closeLlp = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 36), DensityUtils.dp2px(activity, 36));
        closeButton.setImageResource(ResourceUtils.getDrawableByName(activity, "llsdk_ic_back2"));
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeLlp.leftMargin = DensityUtils.dp2px(activity, 8);
        closeLlp.topMargin = DensityUtils.dp2px(activity, 6);
        closeLlp.bottomMargin = DensityUtils.dp2px(activity, 6);
        closeButton.setLayoutParams(closeLlp);
        titleLayout.addView(closeButton);
        containerLayout.addView(titleLayout);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(flp);
        containerLayout.addView(webView);
        return containerLayout;
    }

    @Override
    public void onCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("intent_url");
        }
        LLLog.e(tag, "[LLSDK]-common p url:" + url);
        // With no URL the method returns before initIfReady, so nothing is loaded.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            // The decoded text replaces url, so initIfReady works with the plain address rather
            // than the Base64 form.
            url = new String(Base64.decode(url, Base64.DEFAULT), "UTF-8");
            LLLog.e(tag, "[LLSDK]-common p url:" + url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 is reported as unsupported, the callback is told the payment failed with
            // code 201 and the page finishes.
            if (SDKBridge.get().getLlsdkCallback() != null) {
                SDKBridge.get().getLlsdkCallback().onPayFailure(201, "支付失败");
            }
            finishWithAnimation();
        }
        initIfReady();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public boolean onBackPressed() {
        // Back presses are swallowed with no action, so only the close icon or the page itself can
        // leave.
        return true;
    }

    @Override
    protected Object createJsInterface() {
        return new PayJsBridge();
    }

    public class PayJsBridge {

        @JavascriptInterface
        public void close() {
            // Called by the WebView off the UI thread, so closing is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closePage();
                }
            });
        }

        @JavascriptInterface
        public void reorder() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads AuthActivity.mOrderReq before finishing. This path does not clear it,
                    // so the new pay view receives the same order.
                    activity.startActivity(new Intent(activity, AuthActivity.class).putExtra("intent_start_pager", "view_pay").putExtra("intent_pay_order", AuthActivity.mOrderReq));
                    finishWithAnimation();
                }
            });
        }
    }

    /**
     * Shared exit path. onPayResponse is reported with no result code, and mOrderReq is cleared so
     * a later reorder has no order to reuse.
     */
    private void closePage() {
        LLLog.e(tag, "pay callback response close()");
        if (SDKBridge.get().getLlsdkCallback() != null) {
            SDKBridge.get().getLlsdkCallback().onPayResponse();
        }
        AuthActivity.mOrderReq = null;
        finishWithAnimation();
    }

}
