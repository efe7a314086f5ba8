/*
 * Opens a URL in a full-screen dialog that hosts a new WebView with JavaScript enabled. Back first
 * walks the page history and closes the dialog only when there is no page left to go back to, and
 * closing destroys the WebView.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 全屏对话框中的WebView打开网址, 返回键先后退网页, 无可后退时关闭 */
public class WebViewUtil {
 public static void OpenWebView(final Activity activity, final String url) {
  // Views and dialogs must be built on the UI thread, so callers may invoke this from any thread.
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    final WebView webView = new WebView(activity);
    webView.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
    // another app.
    webView.setWebViewClient(new WebViewClient());
    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    dialog.setContentView(webView);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
     @Override
     public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
      // Only the key-up of Back is handled, so one press moves back one page; returning false lets
      // the dialog handle Back itself and dismiss.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
       webView.goBack();
       return true;
      }
      return false;
     }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
     @Override
     public void onDismiss(DialogInterface d) {
      // Frees the WebView once the dialog is gone; each call creates a new WebView.
      webView.destroy();
     }
    });
    webView.loadUrl(url);
    dialog.show();
   }
  });
 }
}
