package com.valsalor.ad.sdk.common.appconfig;

/**
 * describe:配置基类
 */
public class ConfigBase {
}
