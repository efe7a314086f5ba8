/*
 * A loading dialog that shows itself as soon as it is constructed. Touches outside do not dismiss
 * it, and the back key is consumed while it is showing. It is then passed to
 * DialogManager.checkDialog under the name dialog_progress.
 */
package com.quavavia.sdklib.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressView extends ProgressDialog {

    public ProgressView(Activity context) {
        super(context);
        init();
    }

    public ProgressView(Context context) {
        super(context);
        init();
    }

    private void init(){
        setMessage("加载中...");
        show();
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                    return true;
                }
                return false;
            }
        });

        DialogManager.checkDialog(this, "dialog_progress");
    }
}
