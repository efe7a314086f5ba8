/*
 * Builds and shows an AlertDialog with two buttons and reports every outcome through one
 * OnClickListener. The platform's button ids are replaced by the DIALOG_RIGHT, DIALOG_LEFT and
 * DIALOG_DISMISS codes defined here.
 */
package com.quavavia.sdklib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogUtils {
    /**
     * Codes passed as the which argument to the caller's listener in place of
     * DialogInterface.BUTTON_* values.
     */
    public static final int DIALOG_RIGHT = 1;
    public static final int DIALOG_LEFT = 2;
    public static final int DIALOG_DISMISS = 3;

    /**
     * 只有左边正边按钮的dialog
     * @param context
     * @param left
     * @param right
     * @param message
     */
    public static void showSimple(final Context context, String left, String right, String message, final DialogInterface.OnClickListener listener){
       // Defaults to a dialog that can be cancelled and also closes on the back key.
       showSimple(context,left,right,message,true,true,listener);
    }

    /**
     * 只有左边正边按钮的dialog
     * @param context
     * @param left
     * @param right
     * @param message
     * @param cancelable
     * @param keyBack
     */
    public static void showSimple(final Context context, String left, String right, String message, boolean cancelable,
                                  final boolean keyBack, final DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(StringUtils.isEmpty(message) ? "" : message);
        builder.setCancelable(cancelable);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the key, so back is blocked only when keyBack is false;
                // every other key passes through.
                return (!keyBack && keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        // The right text goes on the positive button and is reported as DIALOG_RIGHT.
        builder.setPositiveButton(right, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onClick(dialog, DIALOG_RIGHT);
                }
            }
        });
        // The left text goes on the neutral button, not the negative one, and is reported as
        // DIALOG_LEFT.
        builder.setNeutralButton(left, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onClick(dialog, DIALOG_LEFT);
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        // Fires on every close, including after a button click, because AlertDialog buttons
        // dismiss the dialog. Tapping right therefore reports DIALOG_RIGHT and then
        // DIALOG_DISMISS, while back or an outside touch reports only DIALOG_DISMISS. Listeners
        // must tolerate the second call.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                LLLog.e("[LLComm]-dialog dismiss");
                if (listener != null) {
                    listener.onClick(dialogInterface , DIALOG_DISMISS);
                }
            }
        });
        alertDialog.show();
    }
}
