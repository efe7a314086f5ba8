/*
 * Response bean holding the list of menu buttons, each with an icon URL, a target, and a
 * description. The setter names differ from the fields they fill: setIcon writes imageUrl and
 * setUrl writes target.
 */
package com.quavavia.sdklib.view;

import com.quavavia.sdklib.comm.bean.BaseResp;

import java.util.List;

public class FloatingViewResp extends BaseResp {
    /**
     * Stays null until set; there is no empty default.
     */
    private List<ButtonData> buttonDatas;

    public List<ButtonData> getButtonDatas() {
        return buttonDatas;
    }

    public void setButtonDatas(List<ButtonData> buttonDatas) {
        this.buttonDatas = buttonDatas;
    }

    /**
     * One menu button: its icon's URL, and the target it opens (an http(s) page or llgame://...).
     */
    public static class ButtonData {
        private String imageUrl;
        private String target;
        private String desc;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setIcon(String icon) {
            this.imageUrl = icon;
        }

        public String getTarget() {
            return target;
        }

        public void setUrl(String url) {
            this.target = url;
        }

        /**
         * desc can be read back only through toString.
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public String toString() {
            return "ButtonData{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", target='" + target + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
