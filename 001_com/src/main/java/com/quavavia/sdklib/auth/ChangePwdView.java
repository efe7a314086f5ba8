/*
 * Shows a popup where the user types a new password twice and submits it to the account API.
 * createContentView inflates the layout. loadData then finds the fields and routes the close and
 * change-button clicks to onClick. On submit, both fields are validated and compared, and the new
 * password is hashed with a fixed suffix. It is sent with the change-password token from
 * SDKLibBridge while a progress dialog is shown. The parsed reply is reported through the
 * ResponseCallback under the tag view_change_pwd.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.parse.RespParser;
import com.quavavia.sdklib.db.UserDao;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.utils.VerifyUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.view.BasePopupView;
import com.quavavia.sdklib.view.DialogManager;
import com.quavavia.sdklib.view.ResponseCallback;

public class ChangePwdView extends BasePopupView<UserInfo> {
    private LinearLayout changePwdLayout;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    public ChangePwdView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {
        // Inflates the layout named llsdk_forget_view, which loadData retitles; every id looked up
        // in loadData must exist in this layout, or findViewById returns null and the later calls
        // fail.
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(),"llsdk_forget_view"),null);
    }

    @Override
    protected void loadData() {
        TextView titleView = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"));
        titleView.setText("修改密码");
        changePwdLayout = (LinearLayout) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_change_pwd_rl"));
        Button btnChange = (Button) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_change_btn"));

        newPwdEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_new_pwd_et"));
        confirmPwdEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_submit_new_pwd_et"));
        initLayout();
        ImageView ivClose = (ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));

        ivClose.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    /**
     * Empties both fields and puts the cursor in the first one, so the form opens blank each time
     * loadData runs.
     */
    private void initLayout(){
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");
        newPwdEdit.requestFocus();
    }

    @Override
    protected void onCloseClicked() {
        // Closing is reported as a failure with code 3, and nothing is reported when no callback
        // was given.
        if (null != callback){
            callback.onFail("view_change_pwd", 3);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; this method adds only the change button,
        // matched by resolving its id by name at click time.
        super.onClick(v);

        if (v.getId() == ResourceUtils.getIdByName(getActivity(), "ll_change_btn")) {
            submitNewPwd();
        }
    }

    private void submitNewPwd(){
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        // A failed validation returns before the comparison and before any request; both values
        // are trimmed first, so "abc " and "abc" count as the same password.
        if (!VerifyUtils.verifyInputText(getActivity(), new EditText[]{newPwdEdit, confirmPwdEdit})) {
            return;
        }else if (!newPwd.equals(confirmPwd)){
            ToastUtils.showToast(getActivity(), "两次输入的密码不同，请重新输入！");
            return;
        }
        String token = SDKLibBridge.get().getChangePwdToken();
        // The trimmed password plus the fixed suffix quavavia is MD5-hashed, so for abc123 the
        // hash of abc123quavavia is sent instead of the typed text.
        String password = EncryptUtils.md5Encryption(newPwd + "quavavia");
        // A null or empty token is sent as an empty string rather than stopping the request.
        AccountApi.getInstance().changePassword(StringUtils.isEmpty(token)?"":token, password, new StringCallback() {
            @Override
            public void onBefore(Request request) {
                DialogManager.showProgress(getActivity());
            }

            @Override
            public void onAfter() {
                // Closes the progress dialog opened in onBefore, looked up by its dialog_progress
                // tag.
                DialogManager.exitDialog(getActivity(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                if (null != callback){
                    // A network error is reported with code 99 and a generic failure message.
                    callback.onFailWithMessage("view_change_pwd", 99, "修改密码失败");
                }
            }

            @Override
            public void onResponse(String response) {
                LLLog.e(className, "changePwd()-> response:"+response);
                if (null != callback){
                    BaseResp baseResp = RespParser.parseBaseResp(response);
                    if (null != baseResp){
                        int code = baseResp.getCode();
                        // Only code 1 counts as success; any other code is passed on with the
                        // server's own message.
                        if (code == 1) {
                            // Before success is reported, the saved password for the name held in
                            // ChangePasswordView.savedUsername is overwritten with an empty
                            // string.
                            UserDao.getInstance(getActivity()).updatePwdByName(ChangePasswordView.savedUsername, "");
                            callback.onSuccess("view_change_pwd", null);
                        }else{
                            callback.onFailWithMessage("view_change_pwd", baseResp.getCode(), baseResp.getMsg());
                        }
                    }else{
                        // A reply that cannot be parsed gets the same code 99 and message as a
                        // network error.
                        callback.onFailWithMessage("view_change_pwd", 99, "修改密码失败");
                    }
                }
            }
        });
    }

}
