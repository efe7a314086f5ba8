/*
 * Shows the service terms page in a WebView inside a popup, and reports closing under the tag
 * "view_terms". createContentView inflates the layout and adds a WebView built in code. loadData
 * then sets up the WebView and loads the terms URL from ApiEndpoints. Link clicks inside the page
 * are swallowed, so the view stays on the terms page. An SSL error cancels the load.
 */
package com.quavavia.sdklib.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavia.sdklib.common.api.ApiEndpoints;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.view.BasePopupView;
import com.quavavia.sdklib.view.ResponseCallback;

public class TermsView extends BasePopupView<UserInfo> {
    private LinearLayout rootView;
    private WebView webView;

    public TermsView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {
        // The WebView fills the inflated layout, with 15dp margins on the left, right and bottom
        // and none on top.
        rootView = (LinearLayout) View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_terms_view"), null);
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DensityUtils.dp2px(getActivity(), 15), 0,
                DensityUtils.dp2px(getActivity(), 15), DensityUtils.dp2px(getActivity(), 15));
        webView.setLayoutParams(layoutParams);
        rootView.addView(webView);
        return rootView;
    }

    @Override
    protected void loadData() {
        ((ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"))).setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);

        // This layout algorithm is replaced by SINGLE_COLUMN further down, so SINGLE_COLUMN is the
        // one in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);

        // Picks the zoom from screen density: high, extra-high and TV get FAR, medium gets MEDIUM
        // and low gets CLOSE. Any other density, for example 480 (xxhigh), falls back to MEDIUM.
        int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
        LLLog.e("TermsView", "densityDpi = " + densityDpi);
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);

        // Each override only calls super, so this client behaves like the default WebChromeClient.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        initLayout();
    }

    private void initLayout() {
        // With an empty terms URL nothing is loaded and no WebViewClient is set, so the view stays
        // blank.
        String termsUrl = ApiEndpoints.getInstance().getTermsUrl();
        if (!TextUtils.isEmpty(termsUrl)) {
            webView.loadUrl(termsUrl);
            webView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning true from both overloads, one for newer and one for older systems,
                    // stops links in the page from navigating, so the terms page stays shown.
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling on any certificate error means the page fails to load instead of
                    // loading anyway.
                    handler.cancel();
                }
            });
        }
    }

    @Override
    protected void onCloseClicked() {
        // Closing reports failure code 3.
        if (callback != null)
            callback.onFail("view_terms", 3);
    }
}
