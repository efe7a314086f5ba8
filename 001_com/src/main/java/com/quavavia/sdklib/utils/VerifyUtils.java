package com.quavavia.sdklib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

public class VerifyUtils {

    /**
     * False when any field is empty after trimming: that field gets the focus and its hint is shown
     * as a toast.
     */
    public static boolean verifyInputText(Context context, EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText.getText().toString().trim().length() == 0) {
                editText.requestFocus();
                CharSequence hint = editText.getHint();
                ToastUtils.showToast(context, TextUtils.isEmpty(hint) ? "输入内容不能为空" : hint.toString());
                return false;
            }
        }
        return true;
    }
}
