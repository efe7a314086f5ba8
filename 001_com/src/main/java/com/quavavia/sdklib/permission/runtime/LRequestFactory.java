/*
 * Runtime.PermissionRequestFactory that returns a new LRequest bound to the given Source.
 */
package com.quavavia.sdklib.permission.runtime;

import com.quavavia.sdklib.permission.source.Source;

public class LRequestFactory implements Runtime.PermissionRequestFactory {
    @Override
    public PermissionRequest create(Source source) {
        return new LRequest(source);
    }
}
