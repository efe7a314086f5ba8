/*
 * load builds an AppConfig from a string map, reading the appName, flag and aid keys, and
 * getConfig returns it. A null map leaves any earlier config in place, and getConfig returns null
 * until a non-null map has been loaded.
 */
package com.valsalor.ad.sdk.common.appconfig;

import java.util.Map;

/**
 * describe:配置内容
 */
public class AppConfigStore implements ConfigSource {

    private AppConfig config;

    @Override
    public void load(Map<String, String> confMap) {
        if (confMap != null) {
            // A key missing from the map becomes a null field.
            config = new AppConfig(confMap.get("appName"), confMap.get("flag"), confMap.get("aid"));
        }
    }

    @Override
    public ConfigBase getConfig() {
        return config;
    }

    public static class AppConfig extends ConfigBase {
        private String appName;
        private String flag;
        private String aid;

        public AppConfig() {
        }

        public AppConfig(String appName, String flag, String aid) {
            this.appName = appName;
            this.flag = flag;
            this.aid = aid;
        }

        public String getFlag() {
            return flag;
        }

        public String getAid() {
            return aid;
        }

        public String getAppName() {
            return appName;
        }
    }
}
