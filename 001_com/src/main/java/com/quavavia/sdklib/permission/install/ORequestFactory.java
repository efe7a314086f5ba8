/*
 * Implements Options.InstallRequestFactory by wrapping the Source given to each create call in a
 * new ORequest.
 */
package com.quavavia.sdklib.permission.install;

import com.quavavia.sdklib.permission.Options;
import com.quavavia.sdklib.permission.source.Source;

public class ORequestFactory implements Options.InstallRequestFactory {
    @Override
    public InstallRequest create(Source source) {
        return new ORequest(source);
    }
}
