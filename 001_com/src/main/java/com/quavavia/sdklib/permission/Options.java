/*
 * Groups two factory interfaces, each building a request bound to a given Source; the outer class
 * declares nothing else.
 */
package com.quavavia.sdklib.permission;

import com.quavavia.sdklib.permission.install.InstallRequest;
import com.quavavia.sdklib.permission.overlay.OverlayRequest;
import com.quavavia.sdklib.permission.source.Source;

/**
 * 安装未知来源应用和悬浮窗权限请求的工厂
 */
public class Options {

    public interface InstallRequestFactory {
        InstallRequest create(Source source);
    }

    public interface OverlayRequestFactory {
        OverlayRequest create(Source source);
    }
}
