/*
 * Shows a real-name verification popup where the user enters a name and an ID number and submits
 * them to the account API. createContentView inflates the layout. loadData finds the fields, sets
 * the close icon and routes the close and submit clicks to onClick. Submitting validates the
 * inputs and takes the login uid from the access token held by SDKBridge. It then sends the
 * request, showing a progress dialog until the request ends. Results reach the ResponseCallback
 * under the tag view_auth.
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
import com.quavavia.sdklib.utils.VerifyUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.view.BasePopupView;
import com.quavavia.sdklib.view.DialogManager;
import com.quavavia.sdklib.view.ResponseCallback;

public class RealNameAuthView extends BasePopupView<UserInfo> {
    private EditText nameEdit;
    private EditText idNumberEdit;

    public RealNameAuthView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), ResourceUtils.getLayoutByName(getActivity(),"llsdk_auth_view"),null);
    }

    @Override
    protected void loadData() {
        TextView titleView = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"));
        titleView.setText("实名认证");
        Button btnSubmit = (Button) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_submit_btn"));
        nameEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_name_et"));
        idNumberEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_id_number_et"));
        initLayout();
        ImageView ivClose = (ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));
        // The close icon is set in code from the drawable named llsdk_ic_close instead of being
        // left to the layout.
        ivClose.setImageResource(ResourceUtils.getDrawableByName(getActivity(), "llsdk_ic_close"));

        ivClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }
    /**
     * Empties both fields and focuses the name field, so each loadData starts from a blank form.
     */
    private void initLayout(){
        nameEdit.setText("");
        idNumberEdit.setText("");
        nameEdit.requestFocus();
    }

    @Override
    protected void onCloseClicked() {
        // Runs the base close handling first, then reports failure with code 3 if a callback
        // exists.
        super.onCloseClicked();
        if (null != callback){
            callback.onFail("view_auth", 3);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the submit button is handled here; its id is resolved by name on every click.
        if (v.getId() == ResourceUtils.getIdByName(getActivity(), "ll_submit_btn")) {
            String realName = nameEdit.getText().toString().trim();
            String idNumber = idNumberEdit.getText().toString().trim();
            // A failed validation returns without sending anything; the name and ID number were
            // trimmed above.
            if (!VerifyUtils.verifyInputText(getActivity(), new EditText[]{nameEdit, idNumberEdit})) {
                return;
            }
            AuthAccessToken access = SDKBridge.get().getAccess();
            // Without an access token the request still goes out, with an empty uid.
            String loginUid = access==null?"":access.getLoginUid();
            AccountApi.getInstance().authRealName(loginUid, realName, idNumber, 1, new StringCallback() {
                @Override
                public void onBefore(Request request) {
                    DialogManager.showProgress(getActivity());
                }

                @Override
                public void onAfter() {
                    DialogManager.exitDialog(getActivity(), "dialog_progress");
                }

                @Override
                public void onError(Call call, Exception e) {
                    if (null != callback){
                        // A network error is reported with code 99 and a generic failure message.
                        callback.onFailWithMessage("view_auth", 99, "认证失败");
                    }
                }

                @Override
                public void onResponse(String response) {
                    LLLog.e(className, "auth()-> response:"+response);
                    if (null != callback){
                        BaseResp baseResp = RespParser.parseBaseResp(response);
                        if (null != baseResp){
                            int code = baseResp.getCode();
                            // Only code 1 counts as success; other codes are passed on with the
                            // server's message.
                            if (code == 1) {
                                callback.onSuccess("view_auth", null);
                            }else{
                                callback.onFailWithMessage("view_auth", baseResp.getCode(), baseResp.getMsg());
                            }
                        }else{
                            // An unparseable reply is reported the same way as a network error.
                            callback.onFailWithMessage("view_auth", 99, "认证失败");
                        }
                    }
                }
            });
        }
    }
}
