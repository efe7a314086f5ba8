/*
 * Runtime.PermissionRequestFactory that returns a new MRequest bound to the given Source.
 */
package com.quavavia.sdklib.permission.runtime;

import com.quavavia.sdklib.permission.source.Source;

public class MRequestFactory implements Runtime.PermissionRequestFactory {
    @Override
    public PermissionRequest create(Source source) {
        return new MRequest(source);
    }
}
