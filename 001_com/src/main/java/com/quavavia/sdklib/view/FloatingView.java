/*
 * Shows a draggable floating icon in a system overlay window, with a menu strip that opens when
 * the icon is tapped. The window is built only through recreate, which calls createFloatingView;
 * that method adds the view to the WindowManager and then calls setup to attach the touch
 * handling. Touch events, the delayed handler message and the slide animation share the docked,
 * collapsed, posX/posY and layoutParams fields. The handler runs slide(false) two seconds after
 * the last interaction, which pushes the icon partly off the left edge and dims it. The next touch
 * or tap slides it back in. hide and remove take the view out of the window and null mRootLayout;
 * most methods check it for null before they run.
 */
package com.quavavia.sdklib.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.auth.CommonActivity;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.permission.base.KPermission;
import com.quavavia.sdklib.permission.base.KPermissionActionAbs;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;

import java.util.List;

public class FloatingView {
    private final String TAG = "FloatingView";
    private Context context;
    private LinearLayout mExpandLayout;//展开菜单项
    private int posX;
    private int posY;
    private RelativeLayout mRootLayout;//悬浮窗View
    private int touchSlop = 10; // 最小滑动距离
    /**
     * Raw screen coordinates from the latest down and up events; setup compares them with
     * touchSlop to tell a tap from a drag.
     */
    private int downRawX, downRawY, upRawX, upRawY;
    private WindowManager.LayoutParams layoutParams; // 浮窗的参数
    /**
     * Resting position (left edge, one third of the real screen height down), which onScreenChange
     * restores.
     */
    private int homeX = 0;
    private int homeY = 0;
    private ImageView mIconView;
    private WindowManager windowManager;
    private boolean fullScreen = true;//是否全屏
    /**
     * Subtracted from the drag Y only when the host window is not full screen, because the
     * overlay's origin then sits below the status bar.
     */
    private int statusHeight;

    public FloatingView(Context context) {
        this.context = context;
        init();
    }

    private void init() {
    }

    //初始化View
    private void createFloatingView() {
        // Only an Activity exposes its window flags; any other Context keeps the default
        // fullScreen = true.
        if (context instanceof Activity){
            //判断宿主窗口是否全屏
            Window window = ((Activity)context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // A bit test on the flags, so other flags set at the same time do not affect the
            // result.
            fullScreen = (lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        layoutParams = new WindowManager.LayoutParams();
        //获取WindowManager服务
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required for overlay windows from Android O onward; older
        // releases use TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置flag
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mRootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRootLayout.setLayoutParams(rootParams);


        mExpandLayout = new LinearLayout(context);
        mExpandLayout.setBackgroundResource(ResourceUtils.getDrawableByName(context, "llsdk_bg_floating_view"));
        mExpandLayout.setVisibility(View.GONE);
        mIconView = new ImageView(context);
        mIconView.setImageResource(ResourceUtils.getDrawableByName(context, "llsdk_ic_floating_icon"));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 48f), DensityUtils.dp2px(context, 48f));

        mRootLayout.addView(mExpandLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 48f)));
        mRootLayout.addView(mIconView, iconParams);

        // Starts the loading service only while the menu items are still null, so repeated
        // recreates do not reload them.
        startServiceIfNeeded();

        // For example, a real screen height of 1920 puts the icon at y = 640 and x = 0.
        posY = homeY = DensityUtils.getRealScreenH(context) / 3;
        posX = homeX = 0;
        layoutParams.x = posX;
        layoutParams.y = posY;

        // createFloatingView must add the view before setup runs, because setup returns early
        // while mRootLayout or layoutParams is null.
        windowManager.addView(mRootLayout, layoutParams);
        setup();
    }

    private void startServiceIfNeeded() {
        if (SDKLibBridge.get().getFloatingViewItems() == null) {
            Intent intent = new Intent(context, LLService.class).putExtra("intent_service_type", LLService.SERVICE_TYPE_FLOATING_LOAD);
            context.startService(intent);
        }
    }

    /**
     * Calls setup again to re-read the screen metrics, moves the icon back to its home point,
     * closes the menu and restarts the two-second auto-hide timer.
     */
    public void onScreenChange() {
        setup();
        if (layoutParams != null) {
            posX = homeX;
            posY = homeY;
            updateLayoutPosition();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
            LLLog.e("dev-:: screenChange false");
            setItemsVisible(false); //方向调整，隐藏
        }
    }

    private boolean docked = true;//是否展开显示
    private boolean collapsed; // 是否收缩

    /**
     * Does nothing unless the floating view is enabled both globally and for the app, and the user
     * is logged in or no access object exists.
     */
    public void setup() {
        if (SDKBridge.get().isFloatingShow() && SDKBridge.get().isAppFloatingShow() && (SDKBridge.get().getAccess() == null || SDKBridge.get().getAccess().isLogged())) {
            if (mIconView == null || layoutParams == null || mRootLayout == null)
                return;
            int mScreenWidth = DensityUtils.getScreenWidth(context);
            int mScreenHeight = DensityUtils.getScreenHeight(context);
            statusHeight = DensityUtils.getStatusHeight(context);
            LLLog.e(TAG,"mScreenWidth:"+mScreenWidth);
            LLLog.e(TAG,"mScreenHeight:"+mScreenHeight);
            LLLog.e(TAG,"mStatusHeight:"+statusHeight);

            mRootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handler.removeMessages(1);//重置计时器
                            // Any touch on a slid-away icon first animates it back into full view.
                            if (!docked) {
                                slide(true);
                            }

                            downRawX = (int) event.getRawX();
                            downRawY = (int) event.getRawY();

                            break;
                        case MotionEvent.ACTION_UP://建议使用upRawX来获取停止在屏幕上的横坐标值
                            upRawX = (int) event.getRawX();
                            upRawY = (int) event.getRawY();

                            // Down at (100,200) and up at (105,208) moves less than 10 px on each
                            // axis, so the gesture counts as a tap; a larger move counts as a drag
                            // and docks the icon at x = 0.
                            if (Math.abs(upRawX - downRawX) < touchSlop && Math.abs(upRawY - downRawY) < touchSlop) {
                                //点击事件
                                toggleItems();
                            } else {
                                snapToLeft();
                            }
                            LLLog.e("dev-:: touch handler");
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 2000);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int rawX = (int) event.getRawX();
                            int rawY = (int) event.getRawY();

                            // Moves inside the slop are ignored, so a tap does not shift the icon
                            // or close the menu.
                            if (Math.abs(rawX - downRawX) < touchSlop && Math.abs(rawY - downRawY) < touchSlop) {
                                break;
                            }

                            if (mExpandLayout.getVisibility() == View.VISIBLE)
                                setItemsVisible(false);
                            if (mRootLayout != null) {
                                // Keeps the finger at the view's centre: with rawX 300 and a width
                                // of 96, x becomes 252.
                                posX = rawX - mRootLayout.getMeasuredWidth() / 2;
                                layoutParams.x = posX;
                                LLLog.e(TAG,"floating leftMargin" +(rawX - mRootLayout.getMeasuredWidth() / 2));
                                LLLog.e(TAG,"floating view move RawX"+rawX);
                                LLLog.e(TAG,"floating view move X"+event.getX());
                                //非全屏时减去状态栏高度
                                posY = rawY - mRootLayout.getMeasuredHeight() / 2 - (fullScreen ? 0 : statusHeight);
                                layoutParams.y = posY;
                                windowManager.updateViewLayout(mRootLayout, layoutParams);
                            }
                            break;
                    }
                    // Returning true consumes every event, so the DOWN event is followed by MOVE
                    // and UP events for this view.
                    return true;
                }

            });

            //展开状态下延时收起
            if (docked) {
                LLLog.e("dev-:: refresh handler");
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    /**
     * Changes only x; the y from the drag is kept.
     */
    private void snapToLeft() {
        if (mRootLayout != null) {
            posX = 0;
            layoutParams.x = posX;
            windowManager.updateViewLayout(mRootLayout, layoutParams);
        }
    }

    private void toggleItems() {
        // While collapsed, taps do not open the menu. The ACTION_DOWN slide-in only clears
        // collapsed when its 200 ms animation ends, so a quick tap right after it is ignored.
        if (collapsed)
            return;
        if (mExpandLayout == null)
            return;
        if (mExpandLayout.getVisibility() == View.GONE) {
            setItemsVisible(true);
        } else {
            setItemsVisible(false);
        }
    }

    private void updateLayoutPosition() {
        layoutParams.x = posX;
        layoutParams.y = posY;
        if (mRootLayout != null) {
            windowManager.updateViewLayout(mRootLayout, layoutParams);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    slide(false);
                    break;
            }
        }
    };
    /**
     * Stores the new state at once and closes the menu before hiding; collapsed is updated only in
     * the end callback.
     */
    private void slide(final boolean docked) {
        //平移展开/收起动画
        this.docked = docked;
        if (!this.docked)
            setItemsVisible(false);
        if (mRootLayout == null) return;
        int slideX = DensityUtils.sp2px(context, 24);
        // Docking animates translationX from -slideX to 0, and hiding animates from 0 to -slideX,
        // leaving about 24 sp of the view off the left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootLayout, "translationX", this.docked ? -slideX : 0, this.docked ? 0 : -slideX);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                collapsed = !FloatingView.this.docked;
                fadeIcon(FloatingView.this.docked);
            }
        });
        animator.start();
    }

    private void fadeIcon(boolean docked) {
        if (mRootLayout == null || mIconView == null)
            return;
        // Hiding fades from 1 to 0.5 and docking from 0.5 to 1; fillAfter keeps the final alpha
        // after the animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(docked ? 0.5f : 1f, docked ? 1f : 0.5f);
        alphaAnimation.setDuration(260);
        alphaAnimation.setFillAfter(true);
        mIconView.startAnimation(alphaAnimation);
    }

    /**
     * Menu button callbacks: every click stops the timer and hides the icon at once, before the
     * target is handled.
     */
    private FloatingViewManager.FloatingViewListener loadCallback = new FloatingViewManager.FloatingViewListener() {
        @Override
        public void onItemClick(int position, FloatingViewResp.ButtonData buttonData) {
            handler.removeMessages(1);
            slide(false);
            if (buttonData != null) {
                String target = buttonData.getTarget();
                if (StringUtils.isEmpty(target)) return;
                if (target.startsWith("llgame://")) {
                    String page = target.substring(9);
                    if (!StringUtils.isEmpty(page)) {
                        if ("realname".equals(page)) {
                            SDKLibBridge.get().setLoggedIn(true);
                            context.startActivity(new Intent(context, AuthActivity.class).putExtra("intent_start_pager", "view_auth"));
                        } else if ("telephone".equals(page)) {
                            SDKLibBridge.get().setLoggedIn(true);
                            context.startActivity(new Intent(context, AuthActivity.class).putExtra("intent_start_pager", "view_verify_phone"));
                        } else
                            ToastUtils.showToast(context, "当前版本不支持");
                    }
                } else if (target.startsWith("http://") || target.startsWith("https://")) {
                    // Web targets open in CommonActivity with the URL; any other scheme is
                    // ignored.
                    context.startActivity(new Intent(context, CommonActivity.class).putExtra("intent_type", CommonActivity.TYPE_CENTER).putExtra("intent_url", target));
                }
            }
        }

        @Override
        public void onArrowClick() {
            handler.removeMessages(1);
            slide(false);
        }
    };

    /**
     * Always hides the strip first, then shows it again only when visible is true; buttons are
     * bound from the loaded items only after the storage permission is granted.
     */
    private void setItemsVisible(boolean visible) {
        LLLog.e("floating view-:: showItem " + visible);
        if (mExpandLayout == null)
            return;
        mExpandLayout.setVisibility(View.GONE);
        if (visible) {
            mExpandLayout.setVisibility(View.VISIBLE);
            KPermission.with(context).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).execute(new KPermissionActionAbs() {
                @Override
                public void onGranted(List<String> permissions) {
                    FloatingViewManager.getInstance().bindButtons(SDKLibBridge.get().getFloatingViewItems(), mExpandLayout, false, loadCallback);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    ToastUtils.showToast(context, "拒绝了存储权限将无法加载图片");
                }
            });

        }
    }

    /**
     * Removes any existing overlay before building a new one, so repeated calls do not stack
     * windows; the same login and enablement check as setup applies.
     */
    public void recreate() {
        if (SDKBridge.get().isFloatingShow() && SDKBridge.get().isAppFloatingShow() && (SDKBridge.get().getAccess() == null || SDKBridge.get().getAccess().isLogged())) {
            if ((windowManager != null) && (mRootLayout != null))
                windowManager.removeView(mRootLayout);
            createFloatingView();
        }
    }

    /**
     * Also cancels the auto-hide timer, unlike remove, and does nothing when the floating view is
     * disabled.
     */
    public void hide() {
        if (SDKBridge.get().isFloatingShow() && SDKBridge.get().isAppFloatingShow()) {
            if ((windowManager != null) && (mRootLayout != null))
                windowManager.removeView(mRootLayout);
            if (handler != null){
                handler.removeMessages(1);
            }
            mRootLayout = null;
        }
    }

    /**
     * Removes the view without any enablement check; afterwards setup and slide return early until
     * recreate builds it again.
     */
    public void remove() {
        if (mRootLayout != null && windowManager != null)
            windowManager.removeView(mRootLayout);
        mRootLayout = null;
    }
}
