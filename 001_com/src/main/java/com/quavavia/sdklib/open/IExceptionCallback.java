/*
 * Single-method hook that receives both the crashing thread and the throwable that escaped it.
 */
package com.quavavia.sdklib.open;

/**
 * 崩溃时先交给游戏处理的回调
 */
public interface IExceptionCallback {
    void uncaughtException(Thread thread, Throwable throwable);
}
