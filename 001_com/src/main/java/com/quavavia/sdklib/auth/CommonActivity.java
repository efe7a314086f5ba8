/*
 * Hosts a web screen whose behaviour lives in a presenter chosen from the intent: type 1 gets
 * PayWebPage, and type 2 or a missing type gets DownloadWebPage. The presenter is attached and
 * initialised in onCreate, and every later lifecycle callback is forwarded to it after the
 * framework's own call.
 */
package com.quavavia.sdklib.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavavia.sdklib.auth.web.CommonPresenter;
import com.quavavia.sdklib.auth.web.DownloadWebPage;
import com.quavavia.sdklib.auth.web.PayWebPage;

public class CommonActivity extends BaseActivity {

    private final String tag = "CommonActivity";
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TYPE = "intent_type";
    public static final int TYPE_P = 1;//支付网页
    public static final int TYPE_CENTER = 2;//用户中心

    /**
     * TYPE_CENTER unless the intent carries another type.
     */
    private int pageType = TYPE_CENTER;
    private CommonPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            pageType = intent.getIntExtra(INTENT_TYPE,TYPE_CENTER);
        }
        if(pageType == TYPE_P){
            presenter = new PayWebPage();
        }else if(pageType == TYPE_CENTER){
            presenter = new DownloadWebPage();
        }
        presenter.attach(this);
        presenter.init();
    }


    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The presenter's return value decides whether the back key is consumed; other keys go
            // to the default handling.
            return presenter.onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }


}
