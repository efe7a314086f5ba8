/*
 * Shows an account registration form and reports the result to the caller under the tag
 * "view_register". loadData finds the three input fields, clears them and wires the close, submit
 * and terms buttons. On submit the input is validated, the password is hashed, and the username
 * and hash are sent through AccountApi. A progress dialog stays up for the length of the request.
 * A code-1 reply is returned to the caller as a UserInfo holding the username and the hashed
 * password.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.parse.RespParser;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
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

import java.io.UnsupportedEncodingException;

public class RegisterView extends BasePopupView<UserInfo> {
    /**
     * Username, password and the repeated password; all three are cleared when the form is set up
     * and read again on each submit.
     */
    private EditText usernameEdit, passwordEdit, passwordAgainEdit;

    public RegisterView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(), "llsdk_register_view"), null);
    }

    @Override
    protected void loadData() {
        ((TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"))).setText("账号注册");
        Button submitBtn = (Button) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_register_btn"));
        TextView termsBtn = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_terms_btn"));
        // Nougat and later use the flag-taking Html.fromHtml; older systems use the one-argument
        // form.
        if (DeviceUtils.hasNougat())
            termsBtn.setText(Html.fromHtml("<u>阅读服务条款</u>", Html.FROM_HTML_MODE_COMPACT));
        else termsBtn.setText(Html.fromHtml("<u>阅读服务条款</u>"));
        usernameEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_username_et"));
        passwordEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_password_et"));
        passwordAgainEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_password_again_et"));
        // Runs only after the three edit fields are found, since it clears them and focuses the
        // username field.
        initLayout();
        ((ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"))).setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        termsBtn.setOnClickListener(this);
    }

    // 初始化界面
    private void initLayout() {
        usernameEdit.setText("");
        passwordEdit.setText("");
        passwordAgainEdit.setText("");
        usernameEdit.requestFocus();
    }

    @Override
    protected void onCloseClicked() {
        // Closing reports failure code 3.
        if (callback != null)
            callback.onFail("view_register", 3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtils.getIdByName(getActivity(), "ll_register_btn")) {
            submitRegister();
        } else if (id == ResourceUtils.getIdByName(getActivity(), "ll_terms_btn")) {
            // The terms link opens nothing here; it reports code 4 through onFail and leaves the
            // next step to the callback's owner.
            if (callback != null)
                callback.onFail("view_register", 4);
        }
    }

    // 提交注册
    private void submitRegister() {
        // Input is trimmed, so leading or trailing spaces are not part of the username or
        // password.
        final String username = usernameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();

        // Stops quietly when validation fails; VerifyUtils is given all three fields, so any
        // feedback comes from there.
        if (!VerifyUtils.verifyInputText(getActivity(),
                new EditText[]{usernameEdit, passwordEdit, passwordAgainEdit})) return;

        // The passwords are compared after trimming, so "abc " and "abc" count as a match.
        if (!password.equals(passwordAgain)) {
            ToastUtils.showToast(getActivity(), "两次输入的密码不同，请重新输入！");
            return;
        }

        // MD5 of the password with a fixed suffix appended. This hash, not the plain password, is
        // sent to the server and stored in the returned UserInfo.
        String hashedPassword = EncryptUtils.md5Encryption(password + "quavavia");
        String data = "";
        try {
            // URL-safe Base64 with no line breaks or padding. UTF-8 is always available in Java,
            // so the catch should not be reached in practice.
            data = Base64.encodeToString(("a=" + username + "&p=" + hashedPassword).getBytes("utf-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the encoding produced nothing, the user sees a network-error toast and no request is
        // made.
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showToast(getActivity(), "网络异常！");
            return;
        }
        AccountApi.getInstance().register(username, hashedPassword, new StringCallback() {
            @Override
            public void onBefore(Request request) {
                // A progress dialog is shown before the request, and onAfter closes it by its
                // "dialog_progress" tag.
                DialogManager.showProgress(getActivity());
            }

            @Override
            public void onAfter() {
                DialogManager.exitDialog(getActivity(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                // A transport failure reports code 99.
                if (callback != null)
                    callback.onFailWithMessage("view_register", 99, "注册失败");
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    UserInfo info = RespParser.parseUserInfoBrief(response);
                    LLLog.e(className, "register response->" + response);
                    if (info != null) {
                        // Only code 1 is success; the reply's UserInfo is filled in with the
                        // username and the hashed password before it is passed on. Other codes
                        // pass through the server's code and message, and an unparseable reply
                        // gives code 99.
                        if (info.getCode() == 1) {
                            info.setUsername(username);
                            info.setPassword(hashedPassword);
                            callback.onSuccess("view_register", info);
                        } else
                            callback.onFailWithMessage("view_register", info.getCode(), info.getMsg());
                    } else
                        callback.onFailWithMessage("view_register", 99, "注册失败");
                }
            }
        });
    }
}
