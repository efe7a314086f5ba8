/*
 * Pulls an ad configuration out of a packaged entry whose name starts with "META-INF/.ad", copies
 * it to a file on external storage, reads it back and flattens the top-level JSON object into a
 * string map. The single instance comes from getInstance; loadConfig drives the whole path and
 * hands the text to parseConfig. Each failure along the way ends in a null result instead of an
 * exception.
 */
package com.valsalor.ad.sdk.common.plugin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quavavia.sdklib.comm.CommConfManager;
import com.quavavia.sdklib.comm.IContentFilter;
import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.utils.FileUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigLoader {
    private final String logTag = getClass().getSimpleName();

    /**
     * The instance is built when getInstance first touches this holder class, and class
     * initialisation guarantees it is built once.
     */
    private static class ConfigHolder {
        private static final AdConfigLoader instance = new AdConfigLoader();
    }

    private AdConfigLoader() {
    }

    public static AdConfigLoader getInstance() {
        return ConfigHolder.instance;
    }

    public Map<String, String> loadConfig(Context context) {
        // The filter casts each candidate to String, so candidates are expected to be entry names;
        // empty names are rejected before the prefix test.
        ApkEntryInfo apkEntryInfo = CommConfManager.get().getNeedApkEntry(context, new IContentFilter() {

            @Override
            public boolean filter(Object t) {
                return isAdConfigEntry((String) t);
            }

            public boolean isAdConfigEntry(String entry) {
                return !StringUtils.isEmpty(entry) && entry.startsWith("META-INF/.ad");
            }
        });

        if (apkEntryInfo != null) {
            InputStream is = apkEntryInfo.getEntryIs();
            if (is != null) {
                StringBuffer adSdkBuf = new StringBuffer();
                // The target is <external storage>/LLSDK/cache/adconf/ad_conf_f, and the directory
                // is created when missing before the stream is written.
                adSdkBuf.append(Environment.getExternalStorageDirectory()).append(File.separator)
                        .append("LLSDK").append(File.separator)
                        .append("cache").append(File.separator)
                        .append("adconf");
                String adSdkDir = adSdkBuf.toString();
                File adDirFile = new File(adSdkDir);
                if (!adDirFile.exists()) {
                    adDirFile.mkdirs();
                }
                File adConfigFile = new File(adDirFile, "ad_conf_f");
                FileUtils.writeBytesToFile(is, adConfigFile);

                // The copy is read back from disk rather than from the stream, so the parsed text
                // is whatever the file holds after writing.
                StringBuilder contentBuilder = FileUtils.readFileContent(adConfigFile);
                if (contentBuilder != null) {
                    String jsonConent = contentBuilder.toString();
                    LLLog.e(logTag, "[LLSDK]-ad config json:" + jsonConent);
                    return parseConfig(jsonConent);
                }
            }
        }
        // Reached when no entry matches, the entry has no stream, or reading the file returns
        // null.
        return null;
    }

    private Map<String, String> parseConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                Map<String, String> values = new HashMap<String, String>();
                JSONObject jsonObj = new JSONObject(json);
                Iterator<String> keysIterator = jsonObj.keys();
                if (keysIterator != null) {
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        if (!StringUtils.isEmpty(key) && jsonObj.has(key)) {
                            // getString coerces non-string values, so {"aid":123} stores "aid" ->
                            // "123"; an exception on any key discards the whole map and returns
                            // null, while "{}" yields an empty map.
                            values.put(key, jsonObj.getString(key));
                        }
                    }
                }
                return values;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
