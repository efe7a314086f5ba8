/*
 * Reads two deployment settings from the app package through CommConfManager: an app id and flag
 * encoded in the name of a META-INF entry, and an ad channel taken from an XML file. Both methods
 * are stateless lookups on a lazily created singleton. Each returns null when the entry, the file
 * or the expected shape is missing.
 */
package com.valsalor.ad.sdk.common.bootstrap;

import android.content.Context;
import android.util.Log;

import com.quavavia.sdklib.comm.CommConfManager;
import com.quavavia.sdklib.comm.IContentFilter;
import com.quavavia.sdklib.comm.bean.ApkEntryInfo;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.valsalor.ad.sdk.common.bean.AdConfig;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AdChannelReader {
    private final String tag = this.getClass().getSimpleName();

    private AdChannelReader() {
    }

    /**
     * The nested holder class is initialized on first access, so the instance is created once,
     * lazily, under the thread safety of class initialization.
     */
    public static AdChannelReader getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final AdChannelReader instance = new AdChannelReader();
    }

    /**
     * Returns null when no entry matches, when its name is empty, or when the chosen name piece
     * does not split into exactly three dot-separated parts.
     */
    public AdConfig getAdConfig(Context context) {
        ApkEntryInfo apkEntryInfo = CommConfManager.get().getNeedApkEntry(context, new IContentFilter() {
            public boolean isAdEntry(String content) {
                // Only entries whose name starts with "META-INF/." pass the filter; which match
                // comes back when several exist is decided by getNeedApkEntry.
                return !StringUtils.isEmpty(content) && content.startsWith("META-INF/.");
            }

            @Override
            public boolean filter(Object input) {
                return isAdEntry((String) input);
            }
        });
        if (apkEntryInfo != null) {
            String apkEntryName = apkEntryInfo.getEntryName();
            if (!StringUtils.isEmpty(apkEntryName)) {
                String channelAar = null;

                final String splitCh = "\\/";
                // Takes the first path segment that begins with a dot, so "META-INF/.abc.xyz"
                // yields ".abc.xyz"; when no segment qualifies, the whole entry name is used
                // below.
                if (apkEntryName.contains("/")) {
                    String[] splits = apkEntryName.split(splitCh);
                    for (String name : splits) {
                        LLLog.e(tag, "[LLADSDK]-getADConfig split name:" + name);
                        if (name != null && name.startsWith(".")) {
                            channelAar = name;
                            break;
                        }
                    }
                }

                if (StringUtils.isEmpty(channelAar)) {
                    channelAar = apkEntryName;
                }

                // The leading dot makes the first piece empty, so ".abc.xyz" splits into "", "abc"
                // and "xyz", giving app id "abc" and flag "xyz". Other piece counts return null:
                // ".abc" gives two pieces and ".a.b.c" gives four. Trailing empty pieces are
                // dropped by split, so ".abc.xyz." still gives three.
                String[] arr = channelAar.split("\\.");
                for (String name : arr) {
                    LLLog.e(tag, "[LLADSDK]-getADConfig channelAar name:" + name);
                }

                if (arr.length == 3) {
                    return new AdConfig(arr[1], arr[2]);
                }
            }
        }

        return null;
    }

    /**
     * 从 llsdk_config.xml 中读取投放渠道
     *
     * @param context ctx
     * @return 投放渠道
     */
    public String getAdPluginChannel(Context context) {
        // Once the stream is non-null, the finally block closes it on every path, including the
        // early returns inside try.
        InputStream is = CommConfManager.get().openFile(context, "llsdk_config.xml");
        if (is != null) {
            Log.e(tag, "[LLADSDK]-getAdPluginChannel-is not null");

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(is);
                if (document == null) {
                    return null;
                }
                Log.e(tag, "[LLADSDK]-getAdPluginChannel-document not null");

                Element root = document.getDocumentElement();
                if (root != null) {
                    // getElementsByTagName matches descendants at any depth in document order, and
                    // the loop returns getTextContent of the first match, which joins the text of
                    // all its nested children.
                    NodeList nodeList = root.getElementsByTagName("ll_01_adChannel");
                    if (nodeList != null && nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node node = nodeList.item(i);
                            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                                String channel = node.getTextContent();
                                Log.e(tag, "[LLADSDK]-getAdPluginChannel-ll_01_adChannel:" + channel);
                                return channel;
                            }
                        }
                    }
                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
                e.printStackTrace();
                Log.e(tag, "[LLADSDK]-getAdPluginChannel-exception:" + e.getMessage());
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
