/*
 * Shows a popup that verifies an account by SMS code before a password change, and reports results
 * under the key "view_verify_change" through the ResponseCallback inherited from BasePopupView.
 * loadData binds the views and makes this class their click listener. onClick then sends the code
 * button to sendVerifyCode and the commit button to submitChange. sendVerifyCode starts a
 * CodeCountDownTimer, held in a field, and asks AccountApi for a code. submitChange sends the name
 * and code; on success it stores the returned token in SDKLibBridge and the name in savedUsername.
 * Closing the popup cancels the timer and reports failure code 3.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.parse.RespParser;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.utils.VerifyUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.view.BasePopupView;
import com.quavavia.sdklib.view.DialogManager;
import com.quavavia.sdklib.view.ResponseCallback;

/**
 * Typed with UserInfo through BasePopupView, but the one success path here passes null as data.
 */
public class ChangePasswordView extends BasePopupView<UserInfo> {

    private EditText username;
    private EditText verifyCode;
    private TextView getVerifyButton;
    /**
     * Null until the first code request and replaced on each later request, so every use checks
     * for null: close or commit can come before any code is sent.
     */
    private CodeCountDownTimer countDown;



    public ChangePasswordView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {

        // The layout id is resolved from its name at runtime through ResourceUtils, so renaming
        // the "llsdk_verify_change_view" resource breaks this lookup.
        return View.inflate(
                getActivity(),
                ResourceUtils.getLayoutByName(
                        getActivity(),
                        "llsdk_verify_change_view"
                ),
                null
        );
    }

    /**
     * Every findViewById runs on contentView, so each id named below must exist in the inflated
     * layout; a missing one yields null and the later setText or setOnClickListener call on it
     * throws.
     */
    @Override
    protected void loadData() {
        ((TextView)contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_dialog_tv"
                )
        )).setText("修改密码手机验证");

        username = contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_username_et"
                )
        );
        verifyCode = contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_verify_num_et"
                )
        );
        getVerifyButton = contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_get_verify_num"
                )
        );
        Button commitButton = contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_commit_btn"
                )
        );
        ImageView closeButton = contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_close_iv"
                )
        );

        // The fields are cleared and the name field focused before any listener is attached.
        initLayout();

        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);

    }

    private void initLayout() {
        username.setText("");
        verifyCode.setText("");
        username.requestFocus();
    }

    /**
     * Runs the base close handling first, then stops a running countdown and calls
     * updateState(true) on it, and finally reports the close as failure code 3 under this view's
     * key.
     */
    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        if (countDown != null) {
            countDown.cancel();
            countDown.updateState(true);
        }
        if (callback != null) {
            callback.onFail("view_verify_change", 3);
        }
    }


    @Override
    public void onClick(View v) {
        // Both ids are resolved by name on every click and compared with the clicked view; any
        // other view, such as close, gets no action here after super.onClick.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtils.getIdByName(getActivity(), "ll_commit_btn")) {
            submitChange();
        } else if (id == ResourceUtils.getIdByName(getActivity(), "ll_get_verify_num")) {
            sendVerifyCode();
        }
    }

    private void sendVerifyCode() {

        // Read before validation but used only once verifyInputText accepts the field.
        final String uName = username.getText().toString().trim();


        // On rejection nothing is sent and no countdown starts.
        if (!VerifyUtils.verifyInputText(
                getActivity(),
                new EditText[]{username}
        )) {
            return;
        }

        // 60 * 1000 ms in total with a 1000 ms tick gives a 60-second countdown updated each
        // second; it starts before the request is even sent.
        countDown = new CodeCountDownTimer(getVerifyButton, username, 60 * 1000, 1000);
        countDown.start();


        AccountApi.getInstance().requestChangePwdCode(uName, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport failure resets the timer and reports code 99 with a network-error
                // message.
                if (countDown != null) {
                    countDown.updateState(true);
                }
                if (callback != null) {
                    callback.onFailWithMessage("view_verify_change", 99, "网络异常");
                }
            }

            @Override
            public void onResponse(String response) {
                // A null parse result is reported like a network error, with code 99.
                BaseResp baseResp = RespParser.parseBaseResp(response);
                if (baseResp != null) {
                    // Code 1 means success: a toast is shown and the early return keeps the
                    // countdown running. Any other code forwards the server's code and message,
                    // then falls through to reset the timer.
                    if (baseResp.getCode() == 1) {
                        ToastUtils.showToast(getActivity(), "短信已发送");
                        return;
                    } else {
                        if (callback != null) {
                            callback.onFailWithMessage("view_verify_change", baseResp.getCode(), baseResp.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailWithMessage("view_verify_change", 99, "网络异常");
                    }
                }
                if (countDown != null) {
                    countDown.updateState(true);
                }
            }
        });
    }

    /**
     * Both fields are validated together; the code is read before the check but sent only if it
     * passes.
     */
    private void submitChange() {
        String vCode = verifyCode.getText().toString().trim();
        final String uName = username.getText().toString().trim();


        if (!VerifyUtils.verifyInputText(
                getActivity(),
                new EditText[]{username, verifyCode}
        )) {
            return;
        }

        // onBefore and onAfter bracket the request with a progress dialog; onAfter also resets the
        // countdown, whatever the result.
        AccountApi.getInstance().changePwdWithCode(uName, vCode, new StringCallback() {
            @Override
            public void onBefore(Request request) {
                DialogManager.showProgress(getActivity());
            }

            @Override
            public void onAfter() {
                if (countDown != null) {
                    countDown.updateState(true);
                }
                DialogManager.exitDialog(getActivity(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                // Transport errors report code 99 with a verification-failed message.
                if (callback != null) {
                    callback.onFailWithMessage("view_verify_change", 99, "验证失败");
                }
            }

            @Override
            public void onResponse(String response) {
                // The response is parsed only when a callback is present; without one the result,
                // including the token, is dropped.
                if (callback != null) {
                    VerifyResp resp = RespParser.parseVerifyResp(response);
                    if (resp != null) {
                        if (resp.getCode() == 1) {
                            // On code 1 the token from VerifyResp goes to SDKLibBridge, the
                            // trimmed name is kept in the static savedUsername, and success is
                            // reported with null data.
                            SDKLibBridge.get().setChangePwdToken(resp.getToken());
                            savedUsername = username.getText().toString().trim();
                            callback.onSuccess("view_verify_change", null);
                        } else {
                            callback.onFailWithMessage("view_verify_change", resp.getCode(), resp.getMsg());
                        }
                    } else {
                        callback.onFailWithMessage("view_verify_change", 99, "验证失败");
                    }
                }
            }
        });
    }

    /**
     * Static, so it is shared by all instances and outlives this popup; in this file it is
     * assigned only after a successful verification.
     */
    public static String savedUsername;

}
