/*
 * Builds the floating toolbar row and fetches its button list. fetchFloatingData sends the current
 * login token to the account API and stores any non-empty parsed button list through SDKLibBridge.
 * bindButtons fills a LinearLayout with an arrow and one remotely loaded icon per entry, and
 * forwards taps to a FloatingViewListener. One shared instance comes from getInstance.
 */
package com.quavavia.sdklib.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.parse.RespParser;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.cache.ImageCacheImpl;
import com.quavavia.sdklib.utils.cache.ImageLoader;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;

import java.util.List;

public class FloatingViewManager {

    private static FloatingViewManager instance;

    /**
     * Sizes in dp, converted with DensityUtils each time a view is built: the icon side, the gap
     * between icons, and the arrow height (its width is fixed at 24 dp).
     */
    private int itemSize = 36,
            itemSpacing = 12,
            arrowSize = 28;

    public static synchronized FloatingViewManager getInstance(){
        if(instance == null){
            instance = new FloatingViewManager();
        }
        return instance;
    }

    /**
     * When isL is true, the arrow comes first and 48 dp of padding goes on the right; otherwise
     * the arrow comes last and the 48 dp goes on the left. The other side keeps its padding.
     * Earlier children are removed, so each call rebuilds the row. A null list leaves content
     * untouched, and an empty list yields only the arrow.
     */
    public void bindButtons(final List<FloatingViewResp.ButtonData> dataList, LinearLayout content, boolean isL,
                            final FloatingViewListener listener){
        if(dataList == null) return;
        content.setPadding(isL ? content.getPaddingLeft() : DensityUtils.dp2px(content.getContext(), 48),
                content.getPaddingTop(),
                isL ? DensityUtils.dp2px(content.getContext(), 48) : content.getPaddingRight(),
                content.getPaddingBottom());

        content.removeAllViews();
        content.setGravity(Gravity.CENTER_VERTICAL);

        ImageView arrow = new ImageView(content.getContext());
        LinearLayout.LayoutParams arrowLP = new LinearLayout.LayoutParams(DensityUtils.dp2px(content.getContext(), 24),
                DensityUtils.dp2px(content.getContext(), arrowSize));
        arrowLP.leftMargin = DensityUtils.dp2px(content.getContext(), 8);
        arrowLP.rightMargin = DensityUtils.dp2px(content.getContext(), 8);
        if(isL){
            arrow.setLayoutParams(arrowLP);
            arrow.setImageResource(ResourceUtils.getDrawableByName(content.getContext(),"llsdk_ic_floating_arrow_r"));
            content.addView(arrow);
        }
        int size = dataList.size();
        for(int i = 0; i < size; i++){
            final int index = i;
            ImageView imageView = new ImageView(content.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(content.getContext(), itemSize),
                    DensityUtils.dp2px(content.getContext(), itemSize));
            // With isL and three icons, the left margins are 0, 12 and 12 dp, because the arrow's
            // 8 dp right margin already spaces the first icon, and the last icon also gets a 12 dp
            // right margin. Without isL, every icon gets a 12 dp left margin.
            if(!isL || i > 0) lp.leftMargin = DensityUtils.dp2px(content.getContext(), itemSpacing);
            if(isL && i == size - 1){
                lp.rightMargin = DensityUtils.dp2px(content.getContext(), itemSpacing);
            }
            imageView.setLayoutParams(lp);
            ImageLoader.get().load(dataList.get(i).getImageUrl())
                    .cacheConfig(new ImageCacheImpl())
                    .into(imageView);
            content.addView(imageView);

            // The item is read from dataList at click time, so later changes to that list change
            // what is delivered.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) listener.onItemClick(index, dataList.get(index));
                }
            });
        }

        if(!isL){
            arrow.setLayoutParams(arrowLP);
            arrow.setImageResource(ResourceUtils.getDrawableByName(content.getContext(),"llsdk_ic_floating_arrow_l"));
            content.addView(arrow);
        }

        // This listener covers the arrow in both layouts; a null listener makes taps do nothing.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onArrowClick();
            }
        });
    }

    /**
     * interface call back
     */
    interface FloatingViewListener{
        void onItemClick(int index, FloatingViewResp.ButtonData data);

        void onArrowClick();
    }

    /**
     * Without an access token no request is made. Errors are only logged. Empty responses, a null
     * parse result or an empty button list leave the stored items unchanged.
     */
    public void fetchFloatingData(){
        AuthAccessToken accessToken = SDKBridge.get().getAccess();
        if(accessToken != null){
            AccountApi.getInstance().checkFv(accessToken.getLoginToken(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    LLLog.e("", "floating view load data error");
                }

                public void handleResponse(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        FloatingViewResp floatingViewResp = RespParser.parseFloatingViewResp(response);
                        if(floatingViewResp != null && floatingViewResp.getButtonDatas() != null && floatingViewResp.getButtonDatas().size() > 0){
                             List<FloatingViewResp.ButtonData> items = floatingViewResp.getButtonDatas();
                             SDKLibBridge.get().setFloatingViewItems(items);
                             LLLog.e("LLService","loadFloatingViewData " + (items != null ? items.toString() : ""));
                        }
                    }
                }

                @Override
                public void onResponse(Object o) {
                    // The result arrives as Object and is cast to String here.
                    handleResponse((String) o);
                }
            });
        }

    }

}
