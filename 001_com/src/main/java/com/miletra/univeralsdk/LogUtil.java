/*
 * Thin wrappers that forward info and warning messages to android.util.Log with the given tag.
 */
package com.miletra.univeralsdk;

import android.util.Log;

/** 日志输出 */
public class LogUtil {
 public static void i(String tag, String msg) {
  Log.i(tag, msg);
 }
 public static void w(String tag, String msg) {
  Log.w(tag, msg);
 }
}
