/*
 * Read-only holder for string settings loaded by ConfigHelper and cached by SDKBridge.readConfig.
 * It has no setters, and callers of SDKBridge.check can ask for a subclass through its
 * configExClass parameter. toString prints all ten fields and is logged by SDKBridge.confCheck.
 */
package com.quavavia.sdklib.common.bean;

import java.io.Serializable;

public class BaseConfig implements Serializable {
    /**
     * A non-empty value replaces InitUrls.initUrl in SDKBridge.confCheck.
     */
    private String ll_init_u;
    /**
     * SDKBridge.isAd reports true for any non-empty value.
     */
    private String lladswitch;
    private String ll_01_adChannel;
    /**
     * llsdkcl, llsdkfg, ll_v_code and ll_v_name become Global channel, flag and version data in
     * SDKBridge.setGlobalChannelData.
     */
    private String llsdkcl;
    private String llsdkfg;
    private String ll_dbg_f_e;
    private String ll_dbg_f_e_r;
    private String ll_v_code;
    private String ll_v_name;
    private String ll_01_s_o;

    public String getLladswitch() {
        return lladswitch;
    }

    public String getLl_01_adChannel() {
        return ll_01_adChannel;
    }

    public String getLlsdkcl() {
        return llsdkcl;
    }

    public String getLlsdkfg() {
        return llsdkfg;
    }

    public String getLl_dbg_f_e() {
        return ll_dbg_f_e;
    }

    public String getLl_dbg_f_e_r() {
        return ll_dbg_f_e_r;
    }

    public String getLl_v_code() {
        return ll_v_code;
    }

    public String getLl_v_name() {
        return ll_v_name;
    }

    public String getLl_01_s_o() {
        return ll_01_s_o;
    }

    public String getLl_init_u() {
        return ll_init_u;
    }

    @Override
    public String toString() {
        return "BaseConfig{" +
                "ll_init_u='" + ll_init_u + '\'' +
                ", lladswitch='" + lladswitch + '\'' +
                ", ll_01_adChannel='" + ll_01_adChannel + '\'' +
                ", llsdkcl='" + llsdkcl + '\'' +
                ", llsdkfg='" + llsdkfg + '\'' +
                ", ll_dbg_f_e='" + ll_dbg_f_e + '\'' +
                ", ll_dbg_f_e_r='" + ll_dbg_f_e_r + '\'' +
                ", ll_v_code='" + ll_v_code + '\'' +
                ", ll_v_name='" + ll_v_name + '\'' +
                ", ll_01_s_o='" + ll_01_s_o + '\'' +
                '}';
    }
}
