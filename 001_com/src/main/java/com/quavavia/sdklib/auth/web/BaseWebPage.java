/*
 * Hosts a WebView page inside an Activity as a CommonPresenter, with subclasses supplying the
 * content view and the page. attach stores the Activity, wraps createContentView's view in a
 * white, full-size vertical container and installs it as the Activity's content. initIfReady does
 * nothing until webView is set; after that it configures settings and the JavaScript bridge, then
 * loads url. Navigation to weixin and alipay schemes is handed to other apps by handleUrlScheme,
 * while other links stay in the WebView. Lifecycle hooks are empty here and meant to be
 * overridden.
 */
package com.quavavia.sdklib.auth.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.ToastUtils;

public abstract class BaseWebPage implements CommonPresenter {
    /**
     * getClass() gives the runtime subclass, so each subclass gets its own simple name here.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Package-private, so subclasses in this package can assign webView and url; each stays null
     * until attach or the subclass fills it.
     */
    Activity activity;
    String url;
    View contentView;
    LinearLayout container;
    WebView webView;
    WebSettings settings;

    /**
     * setupLayout must run before setContentView because it creates container;
     * setFinishOnTouchOutside(false) stops a touch outside a dialog-styled Activity from closing
     * it.
     */
    @Override
    public void attach(Activity activity) {
        this.activity = activity;
        setupLayout();
        this.activity.setContentView(container);
        this.activity.setFinishOnTouchOutside(false);
    }

    protected void setupLayout() {
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        container.setBackgroundColor(Color.WHITE);

        // createContentView runs inside attach, before any WebView setup, so a subclass can create
        // and assign webView there.
        contentView = createContentView();
        container.addView(contentView);
    }

    protected abstract View createContentView();

    /**
     * Needs webView to be non-null; in this class only initIfReady calls it, after that check.
     */
    @SuppressLint("JavascriptInterface")
    protected void initWebSettings() {
        settings = webView.getSettings();
        // File URLs can be loaded, but on API 16 and above pages loaded from file URLs get no
        // access to other files or to other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Overwritten by SINGLE_COLUMN further down, so the later value is the one in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //  置是否缩放屏幕
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        //  设置默认不打开新窗口
        settings.setSupportMultipleWindows(false);
        //  是否有使用网页文件加载有窗口大小自适应
        settings.setLoadWithOverviewMode(true);
        //     自适应屏幕
        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        LLLog.e("CommonActivity", "densityDpi = " + densityDpi);
        // Default zoom follows screen density: DENSITY_HIGH, DENSITY_XHIGH (320 dpi) and
        // DENSITY_TV map to FAR, DENSITY_LOW maps to CLOSE, and any density not listed, such as
        // 480, falls back to MEDIUM.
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

        //   设置网页适合布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript must be on for the bridge added below to be reachable from the page.
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        //设置混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置播放
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The object is exposed to page JavaScript under the name "android"; createJsInterface
        // returns null here, so subclasses override it to supply the bridge.
        webView.addJavascriptInterface(createJsInterface(), "android");


        // Each override only defers to the default WebChromeClient behavior.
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
    }

    /**
     * Does nothing for a null or empty url; otherwise starts the load, then installs the
     * WebViewClient that routes navigation and handles errors.
     */
    private void loadPage() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {

                // API 21+ variant. A null request or uri returns false, so the WebView handles the
                // load itself.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    LLLog.e("webview load: target version 21");
                    if (request == null) {
                        return false;
                    }
                    Uri uri = request.getUrl();
                    if (uri == null) {
                        return false;
                    }
                    String urlStr = uri.toString();
                    LLLog.e("webview load: target version 21 " + urlStr);
                    return handleUrlScheme(view, urlStr);
                }

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LLLog.e("webview load: target version 17" + url);
                    if (url == null) {
                        return false;
                    }
                    return handleUrlScheme(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling aborts the load of any page with a certificate error instead of
                    // proceeding.
                    handler.cancel();
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Load errors here and in the two handlers below are only logged; the
                    // WebView's own error display is left as is.
                    super.onReceivedError(view, request, error);
                    if (error != null) {
                        LLLog.e("webview load: target version onReceivedError " + error.getDescription() + " " + error.getErrorCode());
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LLLog.e("webview load: target version onReceivedError2 " + description + " " + errorCode + " " + failingUrl);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (errorResponse != null) {
                        LLLog.e("webview load: target version onReceivedHttpError " + errorResponse.getStatusCode() + errorResponse.getReasonPhrase() + " ");
                    }
                }
            });
        }
    }

    private boolean handleUrlScheme(WebView view, String url) {
        try {
            if (!(url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay"))) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // startActivity throws when no installed app handles the scheme. For a weixin or
            // alipay url a toast then says the client is missing, and true is still returned so
            // the WebView does not try to load the scheme itself.
            e.printStackTrace();

            if (url.startsWith("weixin://")) {
                ToastUtils.showToast(activity, "未检测到微信客户端");
            } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                ToastUtils.showToast(activity, "未检测到支付宝户端");
            }
            return true;
        }

    }

    /**
     * Default of no bridge object; override to expose methods to the page.
     */
    protected Object createJsInterface() {
        return null;
    }

    /**
     * Does nothing while webView is null. Settings and the JavaScript interface are applied before
     * loadPage, so they are in place for the first load.
     */
    void initIfReady() {
        if (webView != null) {
            initWebSettings();
            loadPage();
        }
    }

    /**
     * Delegates to the attached Activity; before attach, activity is null and this throws.
     */
    public Intent getIntent() {
        return activity.getIntent();
    }


    /**
     * The lifecycle hooks in this class default to no-ops.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Default returns false; subclasses override it to change back-press handling.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * overridePendingTransition right after finish applies to this exit: 0 means no enter
     * animation, and "llsdk_view_hide" animates the closing Activity.
     */
    protected void finishWithAnimation() {
        activity.finish();
        activity.overridePendingTransition(0, ResourceUtils.getAnimByName(activity, "llsdk_view_hide"));
    }

}
