/*
 * Copies the files packed in the APK's assets into the app's external files directory, keeping
 * their relative paths. copyAssets walks the whole asset tree through copyDir, which recurses into
 * folders and hands each leaf to copyFile, while copy copies one named asset. Failures are logged
 * and not rethrown.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.res.AssetManager;

import com.quavavia.sdklib.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/** 把apk内assets下的文件拷贝到应用外部文件目录(Unity的persistentDataPath), 保持相对路径 */
public class FileUtil {
 private static final String TAG = "FileUtil";

 /** 拷贝全部assets */
 public static void copyAssets(Activity activity) {
  copyDir(activity.getAssets(), "", activity.getExternalFilesDir(null));
  LogUtil.i(TAG, "拷贝资源完毕");
 }
 /** 拷贝assets下的单个文件 */
 public static void copy(Activity activity, String fileName) {
  try {
   copyFile(activity.getAssets(), fileName, activity.getExternalFilesDir(null));
  } catch (IOException e) {
   LogUtil.w(TAG, "拷贝文件失败: " + fileName + " " + e);
  }
 }
 private static void copyDir(AssetManager assets, String path, File destDir) {
  // The catch is per call, so an unreadable entry is logged and its siblings are still copied by
  // the caller's loop.
  try {
   String[] names = assets.list(path);
   // 空列表即为文件
   if (names == null || names.length == 0) {
    copyFile(assets, path, destDir);
    return;
   }
   for (String name : names) {
    // The root path is empty, so top-level names are used as they are; deeper ones are joined with
    // '/', e.g. 'data' then 'data/a.txt'.
    copyDir(assets, path.isEmpty() ? name : path + "/" + name, destDir);
   }
  } catch (IOException e) {
   LogUtil.w(TAG, "拷贝资源失败: " + path + " " + e);
  }
 }
 private static void copyFile(AssetManager assets, String path, File destDir) throws IOException {
  File dest = new File(destDir, path);
  // Creates the missing folders of the relative path before the bytes are written.
  dest.getParentFile().mkdirs();
  FileUtils.writeBytesToFile(assets.open(path), dest);
 }
}
