/*
 * Loads SDK settings from files opened through CommConfManager. An XML file is parsed with DOM and
 * each element's text is copied by reflection into a new instance of a BaseConfig subclass. A
 * debug record switches LLLog flags and the request URL, and a splash image file is decoded into
 * an ImageHolder. The static flags LLLog.DBG_F and LLLog.DBG_F_REQ are shared state: parsing the
 * XML resets both to false before applying its debug tags, while applyDebugConfig sets them from
 * the debug record, so whichever runs last decides their values.
 */
package com.quavavia.sdklib.common.parse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quavavia.sdklib.comm.CommConfManager;
import com.quavavia.sdklib.comm.bean.DebugInfo;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.InitUrls;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.common.bean.ImageHolder;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * SDK的一些配置从这里读取
 * 1-读SDK配置
 * 2-读调试配置
 * 3-读闪屏配置
 */
public class ConfigHelper {
	
	/**
	 * Log tag; it holds the runtime simple name of the class, so a subclass would log under its
	 * own name.
	 */
	private final String tag = getClass().getSimpleName();
	
	/**
	 * Private so that the field in Holder is the only instance.
	 */
	private ConfigHelper() {}
	
	/**
	 * Holder is initialized on the first getInstance call, so the instance is created lazily, and
	 * class-initialization rules create it once even with concurrent callers.
	 */
	private static class Holder {
		private static final ConfigHelper instance = new ConfigHelper();
	}
	
	public static ConfigHelper getInstance() {
		return Holder.instance;
	}
	
	/**
	 * 读取SDK配置（解析llsdk_config.xml文件）
	 * @param ctx		上下文
	 * @param clz		配置类
	 * @param <T> 		返回值是BaseConfig的子类
	 * @return	解析出的配置对象，失败时为null
	 */
	public <T extends BaseConfig> T getConfig(Context ctx, final Class<T> clz) {
		Log.e(tag, "[LLSDK]-getConfig-from");
		//未传入配置类时使用BaseConfig
		Class<T> clzz = clz == null ? (Class<T>) BaseConfig.class : clz;
		// A null stream means the file could not be opened, and the method returns null without
		// parsing anything.
		InputStream is = CommConfManager.get().openFile(ctx, "llsdk_config.xml");
		if (is != null) {
			Log.e(tag, "[LLSDK]-getConfig-is not null");
			try {
				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = db.parse(is);
				if (doc == null) {
					return null;
				}
				Log.e(tag, "[LLSDK]-getConfig-document not null");
				// Field values may come from any descendant of the root element, not only its
				// direct children; see fillFields.
				return parseConfig(doc.getDocumentElement(), clzz);
			} catch (IOException | ParserConfigurationException | SAXException e) {
				e.printStackTrace();
				Log.e(tag, "[LLSDK]-getConfig-exception:"+e.getMessage());
			} finally {
				try {
					// Runs on both the success and the exception paths, so the stream is closed
					// even when parsing throws.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when the file is missing or an IO, parser-configuration or SAX exception was
		// caught.
		return null;
	}
	
	/**
	 * 注意xml的配置格式，标签名与配置类的字段名一致，例如：
	 * <root>
	 *     <字段名>值</字段名>
	 * </root>
	 */
	private <T extends BaseConfig> T parseConfig(Element el, Class<T> clz) {
		if (el == null) {
			return null;
		}
		// The next two lines reset both debug flags, so a flag ends up on only if its tag appears
		// in this file; flags set earlier by applyDebugConfig are undone here.
		Log.e(tag, "[LLSDK]-parseConfig-element not null");
		//进行调试配置的默认初始化
		LLLog.DBG_F = false;
		LLLog.DBG_F_REQ = false;
		
		T t = null;
		try {
			if (clz == null) {
				return null;
			} else {
				Log.e(tag, "[LLSDK]-parseConfig-t not null");
			}
			
			//通过配置类实例化一个对象
			t = clz.newInstance();
			// newInstance above needs an accessible no-argument constructor; otherwise the
			// exceptions caught below leave t null, and null is returned.
			if (t == null) {
				return null;
			} else {
				Log.e(tag, "[LLSDK]-parseConfig-object not null");
			}
			
			Class<?> clazz = t.getClass();
			if (clazz == null) {
				return null;
			} else {
				Log.e(tag, "[LLSDK]-parseConfig-obj not null");
			}

			// Only the direct superclass's declared fields are filled, and they are filled before
			// the class's own fields; fields declared further up the hierarchy are never looked
			// at.
			Class<?> superClazz = clazz.getSuperclass();
			if (superClazz != null) {
				Log.e(tag, "[LLSDK]-parseConfig-superclass not null");
				Field[] superclassFields = superClazz.getDeclaredFields();
				if (superclassFields != null && superclassFields.length > 0) {
					Log.e(tag, "[LLSDK]-parseConfig-superclassFields not null");
					//设置申明字段的值
					fillFields(t, el, superclassFields);
				}
			}
			
			Field[] allFields = clazz.getDeclaredFields();
			if (allFields == null || allFields.length == 0) {
				// If the class itself declares no fields, the instance is returned with only the
				// superclass fields filled.
				return t;
			}
			Log.e(tag, "[LLSDK]-parseConfig-allFields not null");
			//设置申明字段的值
			fillFields(t, el, allFields);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e(tag, "[LLSDK]-parseConfig-exception:"+e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(tag, "[LLSDK]-parseConfig-exception:"+e.getMessage());
		}
		// Exceptions other than the two caught here, such as one thrown while assigning a field,
		// pass up to the caller of getConfig.
		return t;
	}
	/**
	 * 根据解析到的内容设置对象的申明字段的值
	 */
	private void fillFields(Object obj, Element el, Field[] fields) {
		// Every declared field, private or static, is matched by name against element tags.
		for (Field field : fields) {
			if (field == null) {
				continue;
			} else {
				Log.e(tag, "[LLSDK]-setValueToObj-field not null");
			}
			String fieldName = field.getName();
			if (StringUtils.isEmpty(fieldName)) {
				continue;
			} else {
				Log.e(tag, "[LLSDK]-setValueToObj-fieldName not null");
			}
			//通过属性名称搜索对应的标签
			NodeList nodeList = el.getElementsByTagName(fieldName);
			if (nodeList == null || nodeList.getLength() <= 0) {
				continue;
			}
			LLLog.e(tag, "[LLSDK]-setValueToObj-parse xml length:"+nodeList.getLength());
			String value = null;
			// When several elements share the name, each is applied in document order, so the
			// field keeps the last one's text.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
					value = node.getTextContent();
					LLLog.e(tag, "[LLSDK]-setValueToObj-config xml node:-"+node.getNodeName()+"=="+value);
					/**
					 * 出现ll_dbg_f_e或ll_dbg_f_e_r标签时，
					 * 则在LLLog中打开对应的调试标志
					 */
					switch (fieldName) {
						// For these two names the element's text is ignored and no field is
						// assigned: <ll_dbg_f_e>0</ll_dbg_f_e> still sets DBG_F to true.
						case "ll_dbg_f_e":
							LLLog.DBG_F = true;
							break;
						case "ll_dbg_f_e_r":
							LLLog.DBG_F_REQ = true;
							break;
						default:
							//允许访问私有字段
							field.setAccessible(true);
							// The value is always a String, so only String-typed fields can take
							// it; any other field type makes Field.set throw
							// IllegalArgumentException, which is not caught here.
							try {
								//将标签的文本内容赋给obj的对应字段
								field.set(obj, value);
							} catch (IllegalAccessException e) {
								e.printStackTrace();
								Log.e(tag, "[LLSDK]-setValueToObj-exception:"+e.getMessage());
							}
							LLLog.e(tag, "[LLSDK]-setValueToObj-set field name :"+fieldName);
							break;
					}
				}
			}
		}
	}
	
	
	/**
	 * 如果能从CommConfManager获取到调试配置，则SDK启用该方式
	 */
	public void applyDebugConfig(Context ctx) {
		//读取调试配置
		DebugInfo config = CommConfManager.get().getDebugConfig(ctx);
		// Without a debug record nothing changes, and the flags keep the values set during XML
		// parsing.
		if (config != null) {
			Log.e("a", "[LLSDK]-getDebugConfig-"+config.toString());
			// An empty appid leaves the current Global app id unchanged.
			if (!StringUtils.isEmpty(config.getAppid())) {
				Global.setAppId(config.getAppid());
			}
			// Overwritten on every call: any logDebug value other than 1 turns the flag off.
			LLLog.DBG_F = (config.getLogDebug() == 1);
			//如果启动了请求调试，则需要配置调试地址，且置DBG_F_REQ为true
			if (config.getReqDebug() == 1 && !StringUtils.isEmpty(config.getReqDebugUrl())) {
				// Reached only when reqDebug is 1 and the URL is non-empty; in any other case
				// DBG_F_REQ and InitUrls.testInitUrl keep their previous values and are never
				// reset here.
				LLLog.DBG_F_REQ = true;
				InitUrls.testInitUrl = config.getReqDebugUrl();
			}
		}
	}
	
	
	/**
	 * 读取闪屏配置
	 */
	public ImageHolder getSplashConfig(Context ctx) {
		// A null listing means there is no splash configuration.
		String[] files = CommConfManager.get().listFile(ctx, "");
		if (files == null) {
			return null;
		}
		Log.e(tag, "[LLSDK]-LLConfigHelper-getSplashConfig()-assets root file size:"+(files.length));
		for (String file : files) {
			// The match uses contains, not startsWith, and the first matching name wins; later
			// matches are ignored.
			if (!StringUtils.isEmpty(file) && file.contains("ll_splash_image.")) {
				ImageHolder holder = new ImageHolder();
				// The delay is the text between the first and the last dot: for
				// ll_splash_image.3000.png that is "3000". For ll_splash_image.png the start index
				// passes the end index, so substring throws StringIndexOutOfBoundsException; a
				// non-numeric middle part makes parseInt throw NumberFormatException.
				holder.setDelay(Integer.parseInt(file.substring(file.indexOf(".") + 1, file.lastIndexOf("."))));
				Log.e(tag, "[LLSDK]-LLConfigHelper-getSplashConfig()-exists:"+file);
				InputStream is = CommConfManager.get().openFile(ctx, file);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes the image at half its width and half its height, a
				// quarter of the pixels.
				options.inSampleSize = 2;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// decodeStream returns null if the data cannot be decoded, so the holder may carry
				// a null image.
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				try {
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				holder.setImage(bitmap);
				
				return holder;
			}
		}
		// No file name contained the splash marker.
		return null;
		
		
	}

}
