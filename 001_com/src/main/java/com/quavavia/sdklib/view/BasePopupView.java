/*
 * Base for SDK popups that build a content view, size it to a default in dp capped to the screen,
 * and fetch its data. The constructor stores the activity and callback, then initLayout calls
 * createContentView, sets the computed size, and calls loadData once. Showing the view later
 * through setVisible or setVisibleAndLoad reloads through refresh. Clicks routed to this listener
 * from the view whose id is looked up as ll_close_iv go to onCloseClicked.
 */
package com.quavavia.sdklib.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.ResourceUtils;

public abstract class BasePopupView<T extends BaseResp> implements View.OnClickListener {

        protected final String className = getClass().getSimpleName();

        protected View contentView;
        private Activity activity;
        protected ResponseCallback<T> callback;

        protected boolean shown = false;
        protected boolean firstLayout = true;


        /**
         * 创建View
         */
        protected abstract View createContentView();
        protected abstract void loadData();
        public Activity getActivity() {
            return activity;
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * createContentView and loadData run inside this constructor, so subclass overrides
         * execute before the subclass's own field initializers and constructor body.
         */
        public BasePopupView(Activity activity, ResponseCallback<T> callback) {
            this.activity = activity;
            this.callback = callback;
            initLayout();
        }

        private void initLayout() {
            contentView = createContentView();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            int screenHeight = DensityUtils.getScreenHeight(getActivity());
            int screenWidth = DensityUtils.getScreenWidth(getActivity());

            int _defaultWidth = DensityUtils.dp2px(getActivity(), getDefaultWidth());
            int _defaultHeight = DensityUtils.dp2px(getActivity(), getDefaultHeight());

            // 高度超出屏幕24+24
            if (screenHeight - DensityUtils.dp2px(getActivity(), 24 * 2) < _defaultHeight) {
                _defaultHeight = screenHeight - DensityUtils.dp2px(getActivity(), 24 * 2);
            }

            // 宽度超出屏幕24+24
            if (screenWidth - DensityUtils.dp2px(getActivity(), 24 * 2) < _defaultWidth) {
                _defaultWidth = screenWidth - DensityUtils.dp2px(getActivity(), 24 * 2);
            }

            lp.width = _defaultWidth;
            lp.height = _defaultHeight;

            contentView.setLayoutParams(lp);

            // firstLayout is still true during this call, so loadData sees true only when called
            // from the constructor.
            loadData();
            firstLayout = false;
        }



        protected int getDefaultWidth() {
            return 265;
        }

        protected int getDefaultHeight() {
            return 275;
        }

        public void setVisible(boolean show) {
            setVisibleAndLoad(show, true);
        }

        /**
         * Does nothing before contentView exists. Hiding never loads, and showing reloads only
         * when load is true.
         */
        public void setVisibleAndLoad(boolean show, boolean load) {
            if (contentView != null) {

                getContentView().setVisibility(show ? View.VISIBLE : View.GONE);
                if (show && load) {
                    refresh();
                }
            }
        }

        protected void refresh() {
            loadData();
        }

        @Override
        public void onClick(View view) {
            // The close id is resolved by resource name on every click.
            if (view.getId() == ResourceUtils.getIdByName(getActivity(),"ll_close_iv")) {
                onCloseClicked();
            }
        }

        /**
         * 关闭按钮被点击
         */
        protected void onCloseClicked() {}

}
