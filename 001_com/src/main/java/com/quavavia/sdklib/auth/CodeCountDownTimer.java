/*
 * Counts down the wait before a verification code can be requested again. It shows the remaining
 * seconds on the tip view and locks the code field until time runs out. onTick and onFinish both
 * call updateState to switch the tip view and code field, and tell the optional TimerListener
 * about each event.
 */
package com.quavavia.sdklib.auth;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {
    private TextView tipView;
    private EditText codeEdit;
    private TimerListener listener;

    CodeCountDownTimer(TextView tipView, EditText codeEdit, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tipView = tipView;
        this.codeEdit = codeEdit;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,500 ms left shows as 59s.
        tipView.setText(new StringBuffer().append(millisUntilFinished / 1000L).append("s").append("后可重新获取").toString());
        if (null != listener){
            listener.onTick();
        }
        updateState(false);
    }

    @Override
    public void onFinish() {
        if (null != listener){
            listener.onFinish();
        }
        updateState(true);
    }

    /**
     * true cancels the timer, restores the request text, enables the tip view and refocuses the
     * code field; false disables the tip and makes the field unfocusable.
     */
    public void updateState(boolean finish){
        if (finish){
            this.cancel();
        }
        if (finish){
            tipView.setText("获取验证码");
        }
        tipView.setEnabled(finish);
        tipView.setTextColor(Color.parseColor(finish?"#ff2b9581":"#ff555555"));
        if (finish){
            codeEdit.setFocusable(true);
            codeEdit.setFocusableInTouchMode(true);
            codeEdit.requestFocus();
            codeEdit.findFocus();
        }else{
            codeEdit.setFocusable(false);
        }
    }



    public interface TimerListener{
        void onTick();
        void onFinish();
    }
}
