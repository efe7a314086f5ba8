/*
 * Parsed reply to an order request, extending BaseResp for its code and msg, with the nested
 * PayList describing each offered pay channel. All fields are set through setters; orderId and
 * channelExt, and PayList's mode and viewDesc, have no getter and so surface only through the
 * toString output.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

import java.util.List;
import java.util.Map;

/**
 * Order answer: the pay mode, the verification the server asks for first, and the pay channels.
 */
public class OrderResp extends BaseResp {
    // 支付模式，见 Constants.PlyMode
    private int mode;
    private String orderId;
    // 0 无，1 实名认证，2 手机验证，3 手机验证后实名认证
    private int condition;
    // 1 必须通过验证才能支付
    private int force;
    private Map<String, String> channelExt;
    /**
     * Stays null until setLists is called; toString prints it via each PayList's own toString.
     */
    private List<PayList> lists;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the raw code; values outside 0 to 3 pass through unchanged since nothing checks the
     * range.
     */
    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    /**
     * Raw value; the field comment names only 1, so 0 (the default when unset) carries no stated
     * meaning.
     */
    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    public List<PayList> getLists() {
        return lists;
    }

    public void setLists(List<PayList> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        // Includes code and msg from BaseResp so one string shows the whole reply.
        return "OrderResp{" +
                "code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", mode=" + mode +
                ", orderId='" + orderId + '\'' +
                ", condition=" + condition +
                ", force=" + force +
                ", channelExt=" + channelExt +
                ", lists=" + lists +
                '}';
    }

    /**
     * A pay channel; url is Base64 and opened by PayWebPage.
     */
    public static class PayList {
        private int mode;
        private String viewDesc;
        private String iconUrl;
        /**
         * Stored exactly as set; this class does no decoding.
         */
        private String url;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setViewDesc(String viewDesc) {
            this.viewDesc = viewDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Prints url in its stored form, so the output shows the encoded text, not a readable
            // address.
            return "PayList{" +
                    "mode=" + mode +
                    ", viewDesc='" + viewDesc + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
