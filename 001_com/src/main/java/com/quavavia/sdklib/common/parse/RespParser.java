/*
 * Turns JSON response strings from the server into SDK response beans using org.json. Each parser
 * returns null for an empty string or for any JSONException; otherwise it builds a new bean and
 * sets code and msg when those keys exist. Where a response has a data part, its fields are copied
 * only when code is 1, except in parseOrderResp, which copies them regardless of code. A missing
 * key leaves the matching bean field untouched. URL values in the init response go through
 * StringUtils.decodeBase64Str, and channel_ext strings are decoded by decodeParams into a
 * key-value map.
 */
package com.quavavia.sdklib.common.parse;

import android.text.TextUtils;
import android.util.Base64;

import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.auth.VerifyResp;
import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.QuickResp;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.view.FloatingViewResp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and keep no state between calls.
 */
public class RespParser {
	
	/**
	 * Reads only code and msg; a string that is not a JSON object makes the constructor throw, and
	 * null is returned.
	 */
	public static BaseResp parseBaseResp(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				BaseResp baseResp = new BaseResp();
				//{"code":1,"msg":"Success"}
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("code")) {
					// getInt throws JSONException when the value cannot be read as an int, so a
					// non-numeric code makes the whole method return null.
					baseResp.setCode(jObj.getInt("code"));
				}
				if (jObj.has("msg")) {
					baseResp.setMsg(jObj.getString("msg"));
				}
				return baseResp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Any code other than 1 yields a bean holding only code and msg.
	 */
	public static SDKInitResp parseSdkInitResp(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				SDKInitResp sdkInitResp = new SDKInitResp();
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("code")) {
					sdkInitResp.setCode(jObj.getInt("code"));
				}
				if (jObj.has("msg")) {
					sdkInitResp.setMsg(jObj.getString("msg"));
				}
				if (sdkInitResp.getCode() == 1) {
					if (jObj.has("data")) {
						// getJSONObject throws JSONException when data is not an object, which
						// discards the whole response and returns null.
						JSONObject dataObj = jObj.getJSONObject("data");
						if (dataObj == null) {
							return sdkInitResp;
						}
						// Each of these keys that is present is passed through
						// StringUtils.decodeBase64Str before it is stored; absent keys leave the
						// matching field unset.
						if (dataObj.has("i101")) {
							sdkInitResp.setApiRegister(StringUtils.decodeBase64Str(dataObj.getString("i101")));
						}
						if (dataObj.has("i102")) {
							sdkInitResp.setApiLogin(StringUtils.decodeBase64Str(dataObj.getString("i102")));
						}
						if (dataObj.has("i103")) {
							sdkInitResp.setApiBindPhoneVNum(StringUtils.decodeBase64Str(dataObj.getString("i103")));
						}
						if (dataObj.has("i104")) {
							sdkInitResp.setApiBindPhoneSend(StringUtils.decodeBase64Str(dataObj.getString("i104")));
						}
						if (dataObj.has("i105")) {
							sdkInitResp.setApiHistoryAccount(StringUtils.decodeBase64Str(dataObj.getString("i105")));
						}
						if (dataObj.has("i106")) {
							sdkInitResp.setApiAuth(StringUtils.decodeBase64Str(dataObj.getString("i106")));
						}
						if (dataObj.has("i107")) {
							sdkInitResp.setApiChangePwdVNum(StringUtils.decodeBase64Str(dataObj.getString("i107")));
						}
						if (dataObj.has("i108")) {
							sdkInitResp.setApiChangePwdSend(StringUtils.decodeBase64Str(dataObj.getString("i108")));
						}
						if (dataObj.has("i109")) {
							sdkInitResp.setApiChangePwd(StringUtils.decodeBase64Str(dataObj.getString("i109")));
						}
						if (dataObj.has("i110")) {
							sdkInitResp.setApiQuickRegister(StringUtils.decodeBase64Str(dataObj.getString("i110")));
						}
						if (dataObj.has("i201")) {
							sdkInitResp.setApiReqOrder(StringUtils.decodeBase64Str(dataObj.getString("i201")));
						}
						if (dataObj.has("i202")) {
							sdkInitResp.setApiPayH5(StringUtils.decodeBase64Str(dataObj.getString("i202")));
						}
						if (dataObj.has("i301")) {
							sdkInitResp.setApiTerms(StringUtils.decodeBase64Str(dataObj.getString("i301")));
						}
						if (dataObj.has("i302")) {
							sdkInitResp.setApiReport(StringUtils.decodeBase64Str(dataObj.getString("i302")));
						}
						if (dataObj.has("i501")) {
							sdkInitResp.setApiFV(StringUtils.decodeBase64Str(dataObj.getString("i501")));
						}

						// notice, redirect and message are stored as sent, without decoding, and
						// report must be readable as an int.
						if (dataObj.has("notice")) {
							sdkInitResp.setNotice(dataObj.getString("notice"));
						}
						if (dataObj.has("report")) {
							sdkInitResp.setReport(dataObj.getInt("report"));
						}
						if (dataObj.has("redirect")) {
							sdkInitResp.setRedirect(dataObj.getString("redirect"));
						}
						if (dataObj.has("message")) {
							sdkInitResp.setMessage(dataObj.getString("message"));
						}
						// Unlike the three strings above, h5url is decoded the same way as the
						// numbered keys.
						if (dataObj.has("h5url")) {
							sdkInitResp.setH5url(StringUtils.decodeBase64Str(dataObj.getString("h5url")));
						}
					}
				}
				return sdkInitResp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * The data part is read only when code is 1.
	 */
	public static UserInfo parseUserInfo(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				UserInfo userInfo = new UserInfo();
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("code")) {
					userInfo.setCode(jObj.getInt("code"));
				}
				if (jObj.has("msg")) {
					userInfo.setMsg(jObj.getString("msg"));
				}
				if (userInfo.getCode() == 1) {
					if (jObj.has("data")) {
						JSONObject dataObj = jObj.getJSONObject("data");
						if (dataObj == null) {
							return userInfo;
						}
						if (dataObj.has("uid")) {
							userInfo.setUid(dataObj.getString("uid"));
						}
						if (dataObj.has("token")) {
							userInfo.setToken(dataObj.getString("token"));
						}
						if (dataObj.has("telephone")) {
							// telephone and IDcard are read as ints, so a value that cannot be
							// converted to an int makes getInt throw and the method return null.
							userInfo.setTelephone(dataObj.getInt("telephone"));
						}
						if (dataObj.has("IDcard")) {
							userInfo.setIdCard(dataObj.getInt("IDcard"));
						}
						if (dataObj.has("floating")) {
							userInfo.setFloating(dataObj.getInt("floating"));
						}
						if (dataObj.has("channel_ext")) {
							// The map is null when channel_ext is empty or decodes to an empty
							// string.
							Map<String, String> channelParams = decodeParams(dataObj.getString("channel_ext"));
							userInfo.setChannelExt(channelParams);
						}
					}
				}
				return userInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Base64解码后按 c1=01&c2=02 的格式解析为键值对
	 */
	public static Map<String, String> decodeParams(String extStr) {
		// Null or empty input gives null rather than an empty map.
		if (StringUtils.isEmpty(extStr)) {
			return null;
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed input, and this method
			// does not catch it.
			String decodeStr = new String(Base64.decode(extStr, Base64.DEFAULT), "UTF-8");
			if (StringUtils.isEmpty(decodeStr)) {
				return null;
			}
			Map<String, String> map = new HashMap<>();
			// Example: a decoded "a=1&b=2&a=3" gives {a=3, b=2}, because a repeated key keeps its
			// last value. A piece such as "k=" or "a=b=c" splits into one or three parts and is
			// skipped.
			String[] params = decodeStr.split("&");
			for (String param : params) {
				String[] arr = param.split("=");
				if (arr.length == 2) {
					map.put(arr[0], arr[1]);
				}
			}
			// The map is empty when no piece splits into exactly two parts.
			return map;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Takes only code and msg into a UserInfo; any data part is ignored whatever the code.
	 */
	public static UserInfo parseUserInfoBrief(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				UserInfo userInfo = new UserInfo();
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("code")) {
					userInfo.setCode(jObj.getInt("code"));
				}
				if (jObj.has("msg")) {
					userInfo.setMsg(jObj.getString("msg"));
				}
				return userInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * The data part is read only when code is 1; account, password and origin are copied as plain
	 * strings, without decoding.
	 */
	public static QuickResp parseQuickResp(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				QuickResp quickResp = new QuickResp();
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("code")) {
					quickResp.setCode(jObj.getInt("code"));
				}
				if (jObj.has("msg")) {
					quickResp.setMsg(jObj.getString("msg"));
				}
				if (quickResp.getCode() == 1) {
					if (jObj.has("data")) {
						JSONObject dataObj = jObj.getJSONObject("data");
						if (dataObj == null) {
							return quickResp;
						}
						if (dataObj.has("uid")) {
							quickResp.setUid(dataObj.getString("uid"));
						}
						if (dataObj.has("token")) {
							quickResp.setToken(dataObj.getString("token"));
						}
						if (dataObj.has("account")) {
							quickResp.setAccount(dataObj.getString("account"));
						}
						if (dataObj.has("password")) {
							quickResp.setPassword(dataObj.getString("password"));
						}
						if (dataObj.has("origin")) {
							quickResp.setOrigin(dataObj.getString("origin"));
						}
						if (dataObj.has("floating")) {
							quickResp.setFloating(dataObj.getInt("floating"));
						}
					}
				}
				return quickResp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Unlike the other parsers, this one reads data whatever the code is, so a failed response
	 * that carries a data object still fills mode, order_id and the rest.
	 */
	public static OrderResp parseOrderResp(String data) {
		
		if (TextUtils.isEmpty(data)) {
			return null;
		} else {
			try {
				OrderResp orderResp = new OrderResp();
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("code")) {
					orderResp.setCode(jObj.getInt("code"));
				}
				if (jObj.has("msg")) {
					orderResp.setMsg(jObj.getString("msg"));
				}
				if (jObj.has("data")) {
					JSONObject dataObj = jObj.getJSONObject("data");
					if (dataObj == null) {
						return orderResp;
					}
					if (dataObj.has("mode")) {
						orderResp.setMode(dataObj.getInt("mode"));
					}
					if (dataObj.has("order_id")) {
						orderResp.setOrderId(dataObj.getString("order_id"));
					}
					if (dataObj.has("condition")) {
						orderResp.setCondition(dataObj.getInt("condition"));
					}
					if (dataObj.has("force")) {
						orderResp.setForce(dataObj.getInt("force"));
					}
					if (dataObj.has("channel_ext")) {
						Map<String, String> channelParams = decodeParams(dataObj.getString("channel_ext"));
						orderResp.setChannelExt(channelParams);
					}
					// Each object in the select array becomes one PayList, in array order;
					// getJSONObject throws if an element is not an object, and the whole method
					// then returns null.
					if (dataObj.has("select")) {
						JSONArray jsonArray = dataObj.getJSONArray("select");
						if (jsonArray != null) {
							List<OrderResp.PayList> lists = new ArrayList<>();
							int size = jsonArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								if (obj != null) {
									OrderResp.PayList list = new OrderResp.PayList();
									if (obj.has("mode")) {
										list.setMode(obj.getInt("mode"));
									}
									if (obj.has("view")) {
										list.setViewDesc(obj.getString("view"));
									}
									if (obj.has("icon")) {
										list.setIconUrl(obj.getString("icon"));
									}
									if (obj.has("url")) {
										list.setUrl(obj.getString("url"));
									}
									lists.add(list);
								}
							}
							// Set even when select is empty, so the bean then gets an empty list
							// rather than keeping its previous value.
							orderResp.setLists(lists);
						}
					}
				}
				
				return orderResp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Buttons are read only when code is 1 and data holds a buttons key; otherwise only code and
	 * msg are set.
	 */
	public static FloatingViewResp parseFloatingViewResp(String data) {
		if (TextUtils.isEmpty(data)) return null;
		try {
			FloatingViewResp fvResp = new FloatingViewResp();
			JSONObject jObj = new JSONObject(data);
			if (jObj.has("code")) {
				fvResp.setCode(jObj.getInt("code"));
			}
			if (jObj.has("msg")) {
				fvResp.setMsg(jObj.getString("msg"));
			}
			if (fvResp.getCode() == 1 && jObj.has("data")) {
				JSONObject dataObj = jObj.getJSONObject("data");
				if (dataObj == null || !dataObj.has("buttons")) {
					return fvResp;
				}
				JSONArray jArr = dataObj.getJSONArray("buttons");
				// An empty buttons array leaves buttonDatas unset, whereas parseOrderResp sets an
				// empty list in the same case.
				if (jArr != null && jArr.length()>0) {
					List<FloatingViewResp.ButtonData> buttonDatas = new ArrayList<>();
					for (int i = 0, size = jArr.length(); i < size; i++) {
						JSONObject obj = jArr.getJSONObject(i);
						if (obj == null) continue;
						FloatingViewResp.ButtonData bd = new FloatingViewResp.ButtonData();
						if (obj.has("icon")) {
							bd.setIcon(obj.getString("icon"));
						}
						if (obj.has("url")) {
							bd.setUrl(obj.getString("url"));
						}
						if (obj.has("desc")) {
							bd.setDesc(obj.getString("desc"));
						}
						// A button object that lacks some keys is still added, with those fields
						// unset.
						buttonDatas.add(bd);
					}
					fvResp.setButtonDatas(buttonDatas);
				}
			}
			return fvResp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The data part is read only when code is 1, and only its token is taken.
	 */
	public static VerifyResp parseVerifyResp(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				VerifyResp verifyResp = new VerifyResp();
				//{"code":1,"msg":"验证成功","data":{"token":"..."}}
				JSONObject jObj = new JSONObject(data);
				if (jObj.has("code")) {
					verifyResp.setCode(jObj.getInt("code"));
				}
				if (jObj.has("msg")) {
					verifyResp.setMsg(jObj.getString("msg"));
				}
				if (verifyResp.getCode() == 1) {
					if (jObj.has("data")) {
						JSONObject dataObj = jObj.getJSONObject("data");
						if (dataObj == null) {
							return verifyResp;
						}
						if (dataObj.has("token")) {
							verifyResp.setToken(dataObj.getString("token"));
						}
					}
				}
				// Returned with code and msg even when the token was absent or code was not 1.
				return verifyResp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
