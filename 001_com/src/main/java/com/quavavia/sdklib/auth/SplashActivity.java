/*
 * Shows a full-screen splash image taken from the splash config, then opens the app's main entry
 * activity and finishes itself. onCreate calls splashBefore, which calls splash, and the delayed
 * task calls splashAfter. Subclasses can override these hooks to add steps around the image. The
 * wait comes from the config when an image exists and is zero otherwise.
 */
package com.quavavia.sdklib.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavavia.sdklib.common.bean.ImageHolder;
import com.quavavia.sdklib.common.parse.ConfigHelper;

public class SplashActivity extends BaseActivity {

    //默认显示时间(这里默认用了2s)，有启动图配置时会被配置覆盖，没有启动图时为 0
    private int delayed = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashBefore();
    }

    protected void splashBefore() {
        splash();
    }

    protected void splash(){
        FrameLayout globalLayout = new FrameLayout(this);
        ImageView ivSplash = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ivSplash.setLayoutParams(layoutParams);
        // FIT_XY stretches the bitmap to fill the screen, ignoring its aspect ratio.
        ivSplash.setScaleType(ImageView.ScaleType.FIT_XY);
        globalLayout.addView(ivSplash);
        setContentView(globalLayout);   //加载启动界面

        Log.e("SplashActivity", "SplashActivity-onCreate()");
        ImageHolder imageHolder = ConfigHelper.getInstance().getSplashConfig(this);
        Bitmap splashBitmap = null;
        try {
            if (null != imageHolder){
                delayed = imageHolder.getDelay();
                splashBitmap = imageHolder.getImage();
                if(null != splashBitmap){
                    Log.e("SplashActivity", "SplashActivity->splashBitmap not null");
                    ivSplash.setImageBitmap(splashBitmap);
                }
            }
            // With no bitmap, whether the config is missing or its image is null, the wait drops
            // to 0 and splashAfter is posted without delay.
            if(null == splashBitmap){
                delayed = 0;
            }
            // The Handler is created on the thread running onCreate, so splashAfter runs on that
            // same main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashAfter();
                }
            }, delayed);

        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    protected void splashAfter() {
        String packageName = getPackageName();
        Log.e("SplashActivity", "SplashActivity->packageName:"+packageName);
        // Starts whichever activity declares the action made of the package name plus .MAIN in the
        // default category; for package a.b that is a.b.MAIN. finish then removes the splash from
        // the back stack.
        startActivity(new Intent(packageName + ".MAIN").addCategory(Intent.CATEGORY_DEFAULT));
        finish();
    }
    
}
