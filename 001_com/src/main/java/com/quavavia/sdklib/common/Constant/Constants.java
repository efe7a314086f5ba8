package com.quavavia.sdklib.common.Constant;

public class Constants {
    /**
     * Order modes PayView knows: 1 shows the channel list, 2 is reported as a pay mode error.
     */
    public static final int[] PlyMode = {1, 2};
}
