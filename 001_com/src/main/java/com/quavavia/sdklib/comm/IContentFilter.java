package com.quavavia.sdklib.comm;

public interface IContentFilter<T> {
    /**
     * @return true to accept the input
     */
    boolean filter(T input);
}
