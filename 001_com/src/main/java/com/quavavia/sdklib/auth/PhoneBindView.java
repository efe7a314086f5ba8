/*
 * Shows a popup that binds a phone number to the logged-in account by SMS code, and reports
 * results under the key "view_verify_phone" through the inherited ResponseCallback. loadData binds
 * the views by resource name, sets the close icon and wires clicks. onClick then sends the code
 * button to sendVerifyCode and the commit button to submitBind. Both requests take the login uid
 * from SDKBridge's access token and fall back to an empty string when there is none. A
 * CodeCountDownTimer, held in a field, runs from a code request until it expires or until a
 * failure, a finished commit or a close calls updateState(true) on it.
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
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.LLLog;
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
 * Typed with UserInfo through BasePopupView, but the success path here passes null as data.
 */
public class PhoneBindView extends BasePopupView<UserInfo> {

    private EditText phone;
    private EditText verifyCode;
    private TextView getVerifyButton;
    /**
     * Null until the first code request and recreated on each later one; every use checks for null
     * because close or commit can happen first.
     */
    private CodeCountDownTimer countDown;



    public PhoneBindView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {

        // Resolved by name at runtime; this popup uses the "llsdk_verify_view" layout rather than
        // the password-change one.
        return View.inflate(
                getActivity(),
                ResourceUtils.getLayoutByName(
                        getActivity(),
                        "llsdk_verify_view"
                ),
                null
        );
    }

    /**
     * Each id named below must exist in the inflated layout, or the later setText,
     * setImageResource or setOnClickListener call on the null result throws.
     */
    @Override
    protected void loadData() {
        ((TextView)contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_dialog_tv"
                )
        )).setText("手机绑定");

        phone = contentView.findViewById(
                ResourceUtils.getIdByName(
                        getActivity(),
                        "ll_phone_et"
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
        // The close icon is set in code from the drawable named "llsdk_ic_close".
        closeButton.setImageResource(ResourceUtils.getDrawableByName(
                getActivity(), "llsdk_ic_close"
        ));

        // Fields are cleared and the phone field focused before listeners are attached.
        initLayout();

        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);

    }

    private void initLayout() {
        phone.setText("");
        verifyCode.setText("");
        phone.requestFocus();
    }

    /**
     * Base close handling first, then the running countdown is stopped and reset, then failure
     * code 3 is reported under "view_verify_phone".
     */
    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        if (countDown != null) {
            countDown.cancel();
            countDown.updateState(true);
        }
        if (callback != null) {
            callback.onFail("view_verify_phone", 3);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is compared with ids looked up by name on each click; other views
        // get no action here after super.onClick.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtils.getIdByName(getActivity(), "ll_commit_btn")) {
            submitBind();
        } else if (id == ResourceUtils.getIdByName(getActivity(), "ll_get_verify_num")) {
            sendVerifyCode();
        }
    }

    private void sendVerifyCode() {

        // Read before validation; sent only after verifyInputText accepts the field.
        final String phoneNumber = phone.getText().toString().trim();


        if (!VerifyUtils.verifyInputText(
                getActivity(),
                new EditText[]{phone}
        )) {
            return;
        }

        // A 60-second countdown with a 1-second tick, started before the request goes out; each
        // request replaces the previous timer in the field.
        countDown = new CodeCountDownTimer(getVerifyButton, phone, 60 * 1000, 1000);
        countDown.start();


        // With no access token the request still goes out, with an empty uid.
        AuthAccessToken access = SDKBridge.get().getAccess();
        String uid = access == null ? "" : access.getLoginUid();
        AccountApi.getInstance().sendBindPhoneCode(uid, phoneNumber, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport failure resets the timer and reports code 99 with a network-error
                // message.
                if (countDown != null) {
                    countDown.updateState(true);
                }
                if (callback != null) {
                    callback.onFailWithMessage("view_verify_phone", 99, "网络异常");
                }
            }

            @Override
            public void onResponse(String response) {
                // A null parse result is reported like a network error, code 99.
                BaseResp baseResp = RespParser.parseBaseResp(response);
                if (baseResp != null) {
                    // Code 1 shows a toast and returns early, so the countdown keeps running.
                    // Other codes forward the server's code and message, then fall through to
                    // reset the timer.
                    if (baseResp.getCode() == 1) {
                        ToastUtils.showToast(getActivity(), "短信已发送");
                        return;
                    } else {
                        if (callback != null) {
                            callback.onFailWithMessage("view_verify_phone", baseResp.getCode(), baseResp.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailWithMessage("view_verify_phone", 99, "网络异常");
                    }
                }
                if (countDown != null) {
                    countDown.updateState(true);
                }
            }
        });
    }


    /**
     * Phone and code are validated together, but bindPhone receives only the uid and the code;
     * this method reads the phone field only for validation.
     */
    private void submitBind() {
        String vCode = verifyCode.getText().toString().trim();


        if (!VerifyUtils.verifyInputText(
                getActivity(),
                new EditText[]{phone, verifyCode}
        )) {
            return;
        }

        AuthAccessToken access = SDKBridge.get().getAccess();
        String uid = access == null ? "" : access.getLoginUid();

        // onBefore shows a progress dialog; onAfter resets the countdown and dismisses
        // "dialog_progress" whatever the result.
        AccountApi.getInstance().bindPhone(uid, vCode, new StringCallback() {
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
                    callback.onFailWithMessage("view_verify_phone", 99, "验证失败");
                }
            }

            @Override
            public void onResponse(String response) {
                // The raw response is logged at error level under the inherited className.
                LLLog.e(className, "verifyPhone()-> response:" + response);
                if (callback != null) {
                    // Parsed only when a callback exists. Code 1 reports success with null data,
                    // another code forwards the server's code and message, and a null parse gives
                    // code 99.
                    BaseResp baseResp = RespParser.parseBaseResp(response);
                    if (baseResp != null) {
                        if (baseResp.getCode() == 1) {
                            callback.onSuccess("view_verify_phone", null);
                        } else {
                            callback.onFailWithMessage("view_verify_phone", baseResp.getCode(), baseResp.getMsg());
                        }
                    } else {
                        callback.onFailWithMessage("view_verify_phone", 99, "验证失败");
                    }
                }
            }
        });
    }


}
