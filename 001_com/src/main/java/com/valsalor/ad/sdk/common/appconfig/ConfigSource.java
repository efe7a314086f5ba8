/*
 * Contract for loading configuration from a string map and returning it as a ConfigBase.
 */
package com.valsalor.ad.sdk.common.appconfig;

import java.util.Map;

/**
 * describe:配置来源
 */
public interface ConfigSource {
    void load(Map<String, String> confMap);
    ConfigBase getConfig();
}
