/*
 * Implements Options.OverlayRequestFactory by building a fresh LRequest around the Source passed
 * to each create call.
 */
package com.quavavia.sdklib.permission.overlay;

import com.quavavia.sdklib.permission.Options;
import com.quavavia.sdklib.permission.source.Source;

public class LRequestFactory implements Options.OverlayRequestFactory {
    @Override
    public OverlayRequest create(Source source) {
        return new LRequest(source);
    }
}
