/*
 * Builds and runs the account-login popup. It inflates a layout, wires the buttons, and fills the
 * username and password fields from a pending registration hand-off or from the first account
 * saved in UserDao, or else leaves them empty. The password field holds either a saved account's
 * stored value, which is reused as-is when it is 32 characters long, or an MD5 computed in login;
 * the password watcher drops the stored value once the user shortens the field below 16
 * characters. Normal login and one-click registration both report to the ResponseCallback from the
 * base class, rewrite the account's row in UserDao and mark the shared AuthAccessToken as logged
 * in. UserListAdapter shows userList in the dropdown and lets rows be deleted, after which the
 * form refills from the first remaining account.
 */
package com.quavavia.sdklib.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.sdklib.common.TextWatcherAdapter;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.api.ApiEndpoints;
import com.quavavia.sdklib.common.api.ReqCallbackAbs;
import com.quavavia.sdklib.common.parse.RespParser;
import com.quavavia.sdklib.db.UserDao;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.respinfo.QuickResp;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.FileUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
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

import java.io.File;
import java.util.List;

/**
 * 登录窗口视图
 */
public class AccountLoginView extends BasePopupView<UserInfo> implements AdapterView.OnItemClickListener {
    /**
     * Value sent as p= by login: a saved account's stored password, or the MD5 computed from the
     * typed text. Empty means nothing is stored, so login must validate the typed password and
     * hash it.
     */
    private String password = "";
    private RelativeLayout listLayout, passwordLayout, otherAccountFooter;
    private TextView forgetPwdButton;
    private ListView userListView;
    private EditText usernameEdit, passwordEdit;
    private ImageView downArrow, closeIcon;
    /**
     * Saved accounts from UserDao.queryAllUsers. UserListAdapter reads this field directly, so
     * reassigning it and then calling refreshUserAdapter updates the dropdown.
     */
    private List<UserInfo> userList;
    private UserListAdapter adapter;
    /**
     * Set only during the 1500 ms pause after a quick-register screenshot is saved; onClick
     * ignores clicks while it is true.
     */
    private boolean busy;

    public AccountLoginView(Activity activity, ResponseCallback<UserInfo> callback) {
        super(activity, callback);
    }

    @Override
    protected int getDefaultWidth() {
        // Width handed to BasePopupView for sizing the popup.
        return 300;
    }

    @Override
    protected View createContentView() {
        // The layout is resolved by name at runtime through ResourceUtils, so this layout and
        // every id looked up in loadData must exist under exactly these names.
        return View.inflate(
                this.getActivity(),
                ResourceUtils.getLayoutByName(this.getActivity(), "llsdk_login_view"),
                null
        );
    }

    @Override
    protected void loadData() {
        // shown is inherited from BasePopupView and is set as soon as content is bound.
        shown = true;

        TextView textView = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_dialog_tv"));
        textView.setText("账号登录");

        Button loginButton = (Button) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_login_btn"));
        Button registerButton = (Button) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_register_btn"));
        Button quickRegisterButton = (Button) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_quick_register_btn"));
        listLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_list_rl"));
        forgetPwdButton = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_forget_pwd_btn"));

        TextView noticeTextView = (TextView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_notice_tv"));
        // The notice label shows the configured URL text, or stays blank when none is set.
        String url = ApiEndpoints.getInstance().getNoticeUrl();
        noticeTextView.setText(StringUtils.isEmpty(url) ? "" : url);

        userListView = (ListView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_user_list"));
        // Needs userListView to have been looked up already, because the footer is attached to it.
        addOtherAccountFooter();

        passwordLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_password_et_rl"));
        downArrow = (ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_down_iv"));
        closeIcon = (ImageView) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_close_iv"));
        usernameEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_username_et"));
        passwordEdit = (EditText) contentView.findViewById(ResourceUtils.getIdByName(getActivity(), "ll_password_et"));

        // clearInputs and setDropdownState use both edit fields, downArrow and closeIcon, so they
        // must run after all the lookups above. initLayout then replaces this blank input-mode
        // state whenever it has something to prefill.
        clearInputs();
        setDropdownState(false);
        initLayout();

        // All these controls share this view's onClick, which tells them apart by resource id.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        quickRegisterButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        downArrow.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        userListView.setOnItemClickListener(this);

        //将用户名输入框的光标，移动到最后一个字符后面
        usernameEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the length of the trimmed text. For example, text "abc "
                // puts the selection at 3, before the trailing space.
                if (usernameEdit != null && usernameEdit.getText().toString().length() > 0) {
                    usernameEdit.setSelection(usernameEdit.getText().toString().trim().length());
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trace: a saved 32-character value is shown and the user deletes down to 5
                // characters. password first takes those 5 characters, and the next check clears
                // it, so login validates and hashes the typed text. Shortening only to 16–31
                // characters keeps the saved value.
                if (!StringUtils.isEmpty(password) && password.length() == 32 && null != s && s.length() < 16) {
                    password = s.toString();
                }

                // Discards any held value of 16 characters or fewer, so only longer values survive
                // as a stored password.
                if (!StringUtils.isEmpty(password) && password.length() <= 16) {
                    password = "";
                }
            }
        });
    }

    /**
     * 设置用户名密码输入框的状态
     */
    private void setDropdownState(boolean show) {
        // show=true is dropdown mode, with the arrow visible and the close icon hidden. show=false
        // is input mode, with the close icon visible and focus in the username field.
        downArrow.setVisibility(show ? View.VISIBLE : View.GONE);
        closeIcon.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show)
            usernameEdit.requestFocus();
    }

    /**
     * In input mode the close icon doubles as a way back to saved accounts: it reloads them and,
     * if any exist, switches to dropdown mode prefilled with the first one. With no saved accounts
     * nothing changes.
     */
    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();

        // downArrow being GONE means input mode, as set by setDropdownState(false).
        if (downArrow.getVisibility() == View.GONE) {
            userList = UserDao.getInstance(this.getActivity()).queryAllUsers();
            if (null == userList || userList.size() == 0)
                return;

            setDropdownState(true);

            //默认填充本地保存的第一个用户
            UserInfo userInfo = userList.get(0);
            if (userInfo != null) {
                usernameEdit.setText(userInfo.getUsername());
                password = userInfo.getPassword();
                passwordEdit.setText(userInfo.getPassword());
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initLayout() {
        // Reset first so a value from an earlier state never carries into the new prefill.
        password = "";
        // Order of priority: a pending registration hand-off wins over first login, which wins
        // over saved accounts.
        if (SDKLibBridge.get().isRegisterLogin()) {
            setDropdownState(false); //来自注册登录，输入模式

            //设置成注册的账号和密码
            UserInfo userInfo = SDKLibBridge.get().getTempRegisterUser();
            if (userInfo != null) {
                usernameEdit.setText(userInfo.getUsername());
                password = userInfo.getPassword();
                passwordEdit.setText(userInfo.getPassword());
            }
        } else if (SDKLibBridge.get().isFirstLogin()) {
            // On first launch the form is an empty input form.
            setDropdownState(false); //首次进入，输入模式
            clearInputs();
        } else {
            // Only the first saved account is used. A null first entry falls through to the empty
            // input form, the same as an empty list.
            userList = UserDao.getInstance(this.getActivity()).queryAllUsers();
            if (userList != null && userList.size() > 0) {
                //默认填充本地保存的第一个用户
                UserInfo userInfo = userList.get(0);
                if (userInfo != null) {
                    usernameEdit.setText(userInfo.getUsername());
                    String pwd = userInfo.getPassword();
                    password = StringUtils.isEmpty(pwd) ? "" : pwd;
                    passwordEdit.setText(StringUtils.isEmpty(pwd) ? "" : pwd);
                    // This return skips the input-mode fallback below.
                    setDropdownState(true);
                    return;
                }
            }

            setDropdownState(false);
            clearInputs();
        }
    }

    /**
     * 刷新用户面板视图
     */
    private void refreshUserAdapter() {
        // The first call creates the adapter. Later calls only notify it, which is enough because
        // it reads userList directly, and then scroll back to the top row.
        if (null == adapter) {
            adapter = new UserListAdapter(getActivity());
            userListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            int count = adapter.getCount();
            if (count > 0)
                userListView.setSelection(0);
        }
    }

    /**
     * Builds the 46dp "login other account" footer; the null check keeps repeated calls from
     * building or adding it again.
     */
    private void addOtherAccountFooter() {
        if (null == otherAccountFooter) {
            otherAccountFooter = new RelativeLayout(getActivity());
            otherAccountFooter.setLayoutParams(
                    new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(getActivity(), 46)
                    )
            );

            TextView tv = new TextView(getActivity());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(Color.argb(0xFF, 0xEB, 0x95, 0));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);

            tv.setText("登录其他账号+");
            otherAccountFooter.addView(tv);
            // Removes before adding so the list never holds this footer twice.
            if (userListView.getFooterViewsCount() > 0)
                userListView.removeFooterView(otherAccountFooter);
            userListView.addFooterView(otherAccountFooter);
            otherAccountFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A footer click resets to an empty input form with the list hidden, ready for
                    // typing a different account.
                    password = "";
                    clearInputs();//清空用户名密码输入框
                    listLayout.setVisibility(View.GONE);
                    setDropdownState(false);
                }
            });
        }
    }

    /**
     * Clearing passwordEdit runs the password watcher with length 0, which is below 16, so a
     * stored 32-character password is cleared as well.
     */
    private void clearInputs() {
        passwordEdit.setText("");
        usernameEdit.setText("");
    }

    @Override
    public void onClick(View view) {
        // Blocks every click, including the close and list controls, while the delayed quick login
        // is pending.
        if (busy)
            return;

        super.onClick(view);

        int vid = view.getId();
        // Ids are resolved by name on each click and compared with the clicked view's id.
        if (vid == ResourceUtils.getIdByName(getActivity(), "ll_login_btn")) {
            login();

        } else if (vid == ResourceUtils.getIdByName(getActivity(), "ll_register_btn")) {
            // Register and forgot-password only report onFail tagged view_login, with codes 1 and
            // 6; this view does nothing else for them.
            if (callback != null)
                callback.onFail("view_login", 1);

        } else if (vid == ResourceUtils.getIdByName(getActivity(), "ll_quick_register_btn")) {
            quickRegister();

        } else if (vid == ResourceUtils.getIdByName(getActivity(), "ll_forget_pwd_btn")) {
            if (callback != null)
                callback.onFail("view_login", 6);

        } else if (vid == ResourceUtils.getIdByName(getActivity(), "ll_down_iv")) {
            // The down arrow toggles the saved-account list. Opening it refreshes the adapter so
            // deletions and new logins appear.
            if (listLayout.getVisibility() == View.GONE) {
                listLayout.setVisibility(View.VISIBLE);
                //刷新用户列表
                refreshUserAdapter();
            } else
                listLayout.setVisibility(View.GONE);

        } else if (vid == ResourceUtils.getIdByName(getActivity(), "ll_list_rl")) {
            // A click on the list container itself hides the list.
            if (listLayout.getVisibility() == View.VISIBLE)
                listLayout.setVisibility(View.GONE);
        }
    }

    //登录
    private void login() {
        final String username = usernameEdit.getText().toString().trim();
        // A 32-character password is treated as an already prepared saved value, so only the
        // username is checked. Anything else requires both fields to pass VerifyUtils and is then
        // hashed.
        if (!StringUtils.isEmpty(password) && password.length() == 32) {
            if (!VerifyUtils.verifyInputText(this.getActivity(), usernameEdit))
                return;
        } else {
            //校验用户名密码
            if (!VerifyUtils.verifyInputText(getActivity(), usernameEdit, passwordEdit))
                return;
            // The typed password is trimmed and a fixed suffix appended; the MD5 of that becomes
            // the value sent and later saved.
            password = EncryptUtils.md5Encryption(passwordEdit.getText().toString().trim() + "quavavia");
        }

        // Request body in the form a=<username>&p=<password>, built without URL encoding.
        StringBuilder sb = new StringBuilder();
        sb.append("a=").append(username);
        sb.append("&p=").append(password);

        SDKBridge.get().commLogin(getActivity(), sb, new ReqCallbackAbs(getActivity()) {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // The response is parsed by SDKBridge; a null result is reported as code 99.
                    UserInfo userInfo = SDKBridge.get().parseLogin(response);
                    LLLog.e(className, "login response code->" + (userInfo == null ? "null" : String.valueOf(userInfo.getCode())));

                    if (userInfo != null) {
                        // Code 1 is success; any other code is forwarded to the callback with the
                        // server's message.
                        if (userInfo.getCode() == 1) {
                            //登录成功
                            //保存用户账号,username
                            userInfo.setUsername(username);
                            userInfo.setPassword(password);

                            //处理数据库账号
                            if (UserDao.getInstance(getActivity()).hasUser(userInfo.getUsername()))
                                UserDao.getInstance(getActivity()).deleteUser(userInfo.getUsername());
                            // Any existing row for this username is deleted before the insert, so
                            // only one row per username remains.
                            UserDao.getInstance(getActivity()).insertUser(userInfo);

                            // Login state is updated only when an access token object exists; the
                            // success callback fires either way.
                            AuthAccessToken at = SDKBridge.get().getAccess();
                            //设置是否显示浮动窗
                            SDKBridge.get().setFloatingShow(userInfo.getFloating() == 1);
                            // 更改登录状态
                            if (at != null) {
                                at.setLogged(true);
                                SDKLibBridge.get().setIsFirstLogin(false);
                                SDKLibBridge.get().setIsRegisterLogin(false);
                                SDKLibBridge.get().setTempRegisterUser(null);
                                // Blanked after insertUser has already been called with the
                                // password set. The current user stored in the token therefore
                                // carries an empty password.
                                userInfo.setPassword("");
                                //保存登录用户为当前用户
                                at.setUserInfo(userInfo);
                            }

                            callback.onSuccess("view_login", userInfo);
                        } else {
                            callback.onFailWithMessage("view_login", userInfo.getCode(), userInfo.getMsg());
                        }
                    } else
                        callback.onFailWithMessage("view_login", 99, "登录失败");
                }
            }

            // A network error and a timeout are both reported as code 99.
            @Override
            public void onError(boolean timeout) {
                if (callback != null)
                    callback.onFailWithMessage("view_login", 99, "登录失败");
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selecting a row clears the form, hides the list and fills the form from that account.
        // position indexes userList, in the same order the adapter renders it; with no saved
        // accounts nothing happens.
        if (null != userList && userList.size() > 0) {
            //清空用户名密码输入框
            clearInputs();
            listLayout.setVisibility(View.GONE);
            //选择某个用户信息
            UserInfo userInfo = userList.get(position);
            if (userInfo != null) {
                usernameEdit.setText(userInfo.getUsername());
                String pwd = userInfo.getPassword();
                password = StringUtils.isEmpty(pwd) ? "" : pwd;
                passwordEdit.setText(StringUtils.isEmpty(pwd) ? "" : pwd);
            }
        }
    }

    //一键注册
    private void quickRegister() {
        // Checked before any request, so no progress dialog appears when offline.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), "网络异常！");
            return;
        }
        // onBefore shows a progress dialog and onAfter removes it by the tag dialog_progress, so
        // the dialog brackets the request.
        AccountApi.getInstance().quickRegister(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                DialogManager.showProgress(getActivity());
            }

            @Override
            public void onAfter() {
                //关闭loading
                DialogManager.exitDialog(getActivity(), "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null)
                    callback.onFailWithMessage("view_login", 99, "一键注册失败");
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // Code 1 continues into handleQuickRegister. Other codes go to the callback
                    // with the server message, and an unparseable body goes as code 99.
                    QuickResp resp = RespParser.parseQuickResp(response);
                    LLLog.e(className, "quick register response code->" + (resp == null ? "null" : String.valueOf(resp.getCode())));
                    if (resp != null) {
                        if (resp.getCode() == 1) {
                            //一键注册成功
                            handleQuickRegister(resp);
                        } else {
                            //注册失败
                            callback.onFailWithMessage("view_login", resp.getCode(), resp.getMsg());
                        }
                    } else
                        callback.onFailWithMessage("view_login", 99, "一键登录失败");
                }
            }
        });
    }


    /**
     * 处理一键注册
     * 1.保存本地到截图或相册
     * 2.自动登录
     */
    private void handleQuickRegister(final QuickResp resp) {
        // Shows the new account and the getOrigin value before the screenshot, so the saved image
        // contains both.
        usernameEdit.setText(resp.getAccount());

        // TYPE_CLASS_TEXT without a password variation makes the password characters visible.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordEdit.setText(resp.getOrigin());

        Bitmap bitmap = FileUtils.screenshotsView(contentView);
        if (null != bitmap) {
            StringBuffer imagePath = new StringBuffer();
            // Uses the DCIM/Camera folder under the SD card path if it exists. Otherwise it uses
            // LLSDK/image/screenshots, creating it if needed, and sets dir to null, skipping the
            // save, when mkdirs fails.
            imagePath.append(FileUtils.getSDCardPath()).append(File.separator).append("DCIM").append(File.separator).append("Camera");
            File dir = new File(imagePath.toString());
            if (!dir.exists()) {
                imagePath = new StringBuffer();
                imagePath.append(FileUtils.getSDCardPath()).append(File.separator).append("LLSDK").append(File.separator).append("image").append(File.separator).append("screenshots");
                dir = new File(imagePath.toString());
                if (!dir.exists()) {
                    boolean mkdir = dir.mkdirs();
                    if (!mkdir)
                        dir = null; //无法保存图片
                }
            }

            if (null != dir) {
                // The file name embeds the account; for example, account u123 gives LL_u123.png.
                File image = new File(dir.getAbsolutePath(), "LL_" + resp.getAccount() + ".png");
                FileUtils.saveBitmap(bitmap, image);
                // The file's existence is taken as proof that saveBitmap succeeded.
                if (image.exists()) {
                    //保存成功，通知相册更新
                    try {
                        // Asks the media scanner to index the file so it shows in the gallery. A
                        // failure here is only logged and does not stop the login.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));
                    } catch (Exception e) {
                        LLLog.e(className, "[LLSDK]-Uri.fromFile(image) exception");
                        e.printStackTrace();
                    }

                    //保存成功
                    ToastUtils.showToast(getActivity(), "账号密码已截图保存至相册:" + image.getAbsolutePath(), Toast.LENGTH_LONG);
                    // Delays the login by 1500 ms while the toast with the saved path is shown;
                    // busy blocks clicks until the delayed run clears it.
                    busy = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            busy = false;
                            finishQuickLogin(resp);
                        }
                    }, 1500);
                    // Returns to avoid the immediate finishQuickLogin below. Every path that saves
                    // no image falls through to that call.
                    return;
                }
            }
        }

        finishQuickLogin(resp);
    }

    /**
     * 完成一键登录
     *
     * @param resp 一键登录信息
     */
    private void finishQuickLogin(QuickResp resp) {
        // The stored password comes from getPassword, not from the getOrigin value shown in the
        // field.
        UserInfo userInfo = new UserInfo(
                resp.getAccount(),
                resp.getPassword(),
                resp.getUid(),
                resp.getToken()
        );

        //处理数据库账号
        if (UserDao.getInstance(getActivity()).hasUser(userInfo.getUsername()))
            UserDao.getInstance(getActivity()).deleteUser(userInfo.getUsername());
        // Same delete-then-insert as in login, keeping one row per username.
        UserDao.getInstance(getActivity()).insertUser(userInfo);

        AuthAccessToken at = SDKBridge.get().getAccess();
        //设置是否显示浮动窗
        SDKBridge.get().setFloatingShow(resp.getFloating() == 1);
        // 更改登录状态
        if (at != null) {
            at.setLogged(true);
            SDKLibBridge.get().setIsFirstLogin(false);
            SDKLibBridge.get().setIsRegisterLogin(false);
            SDKLibBridge.get().setTempRegisterUser(null);
            // Same order as in login: the row was inserted with the password before it is blanked
            // for the in-memory current user.
            userInfo.setPassword("");
            //保存登录用户为当前用户
            at.setUserInfo(userInfo);
        }


        // The tag view_quick_login lets the callback tell this apart from a normal login.
        callback.onSuccess("view_quick_login", userInfo);
    }

    /**
     * Adapter over the outer userList field. getItem and getItemId return fixed placeholders, so
     * callers index userList by position instead.
     */
    private class UserListAdapter extends BaseAdapter {
        private Context context;

        UserListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return userList == null ? 0 : userList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Builds a 46dp row only when there is no view to recycle: a 24dp delete icon on the
            // right and name text filling the row, both kept in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                RelativeLayout rl = new RelativeLayout(context);
                rl.setLayoutParams(
                        new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                DensityUtils.dp2px(context, 46)
                        )
                );

                rl.setPadding(DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 15), 0);

                holder.deleteIcon = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(context, 24),
                        DensityUtils.dp2px(context, 24)
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.deleteIcon.setImageResource(ResourceUtils.getDrawableByName(context, "llsdk_ic_delete"));
                holder.deleteIcon.setLayoutParams(params);

                holder.nameText = new TextView(context);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                holder.nameText.setTextColor(Color.argb(0xFF, 20, 20, 20));

                RelativeLayout.LayoutParams nameTextParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(context, 46)
                );
                nameTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.nameText.setGravity(Gravity.CENTER_VERTICAL);
                holder.nameText.setLayoutParams(nameTextParams);
                rl.addView(holder.deleteIcon);
                rl.addView(holder.nameText);
                // The row has no parent yet, so getRootView returns the row itself.
                convertView = rl.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The name is set on every bind because recycled rows still show the previous account.
            UserInfo userInfo = userList.get(position);
            if (userInfo != null)
                holder.nameText.setText(userInfo.getUsername());

            // The listener is replaced on every bind so it captures this row's current position.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("是否删除？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                            }

                            // Deletes by the username at the captured position, then reloads
                            // userList and refreshes the adapter, so the list matches the store.
                            UserDao.getInstance(getActivity()).deleteUser(userList.get(position).getUsername());
                            userList = UserDao.getInstance(getActivity()).queryAllUsers();
                            refreshUserAdapter();

                            // Refills the form from the new first account. When none remain, it
                            // returns to an empty input form with the list hidden and password
                            // cleared.
                            if (null != userList && userList.size() > 0) {
                                UserInfo userInfo = userList.get(0);
                                if (userInfo != null) {
                                    usernameEdit.setText(userInfo.getUsername());
                                    String pwd = userInfo.getPassword();
                                    password = StringUtils.isEmpty(pwd) ? "" : pwd;
                                    passwordEdit.setText(StringUtils.isEmpty(pwd) ? "" : pwd);
                                }
                            } else {
                                listLayout.setVisibility(View.GONE);
                                setDropdownState(false);
                                clearInputs();//清空用户名密码输入框
                                password = "";
                            }
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });

                    AlertDialog ad = builder.create();
                    ad.show();
                }
            });

            return convertView;
        }

        /**
         * Holds a row's views so recycled rows skip rebuilding them.
         */
        private class ViewHolder {
            TextView nameText;
            ImageView deleteIcon;
        }
    }
}
