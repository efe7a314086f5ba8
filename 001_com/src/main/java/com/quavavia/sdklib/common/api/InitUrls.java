/*
 * Fixed init endpoints: AccountApi uses the test URL when LLLog.DBG_F_REQ is set and the other
 * otherwise.
 */
package com.quavavia.sdklib.common.api;

public class InitUrls {

    public static String testInitUrl = "https://test.sdk-host.example/api/init";
    public static String initUrl = "https://sdk.sdk-host.example/api/init";

}
