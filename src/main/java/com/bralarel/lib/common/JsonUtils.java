/*
 * Lenient readers over org.json objects that turn missing keys, type mismatches and library
 * exceptions into defaults instead of throwing. The array and object helpers first read the field
 * as text through getStringOr, and they treat blank or "null" text as absent before parsing it.
 */
package com.bralarel.lib.common;

import com.bralarel.lib.print.OrderManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
	
	public static Object getValue(JSONObject js, String name){
		Object obj = null;
		if (js.has(name)){
			try {
				obj = js.get(name);
			} catch (Exception ex) {
			}
		}
		return obj;
	}	
	
	public static int getIntOr(JSONObject js, String name, int default_value){
		int value;
		if (js.has(name)){
			try {
				// A value that can't be read as an int, such as "abc", yields default_value.
				value = js.getInt(name);
			} catch (Exception ex) {
			   value = default_value;
			}
		}else{
			value = default_value;
		}
		return value;
	}	
	
	public static String getStringAt(JSONArray jsonArray, int pos){
		String value;
		try{
		  // An index past the end is logged with its stack trace and gives an empty string.
		  value = jsonArray.getString(pos);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			value = "";
		}
		return value;
	}
	
	public static String getStringOr(JSONObject js, String name, String default_value){
		String value;
		if (js.has(name)) {
			try {
				String str = js.getString(name).toLowerCase().trim();
				// the result of this check is not used; a "null" text is returned as is
				"null".equals(str);
				value = js.getString(name);
			} catch (Exception e) {
				value = default_value;
			}
		}else{
			value = default_value;
		}
		return value;
	}
	
	// 捕获异常，防止服务端返回'null'，而不是[]
	public static JSONArray getJSONArraySafe(JSONObject jsonObj, String name) {
		JSONArray jsonArray;
		try {
			String tmp = JsonUtils.getStringOr(jsonObj, name, "");
			if (OrderManager.isBlank(tmp)) {
				// A missing key also reaches this branch, because getStringOr then returns the ""
				// default.
				jsonArray = new JSONArray();
			} else if ("null".equals(tmp.toLowerCase().trim())) {
				jsonArray = new JSONArray();
			} else {
			   jsonArray = jsonObj.getJSONArray(name);	
			}
		} catch (Exception e) {
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}
	
	// 捕获异常，防止服务端返回'null'，而不是{}
	public static JSONObject getJSONObjectSafe(JSONObject jsonObj, String name) {
		JSONObject result = null;
		try {
			String tmp = JsonUtils.getStringOr(jsonObj, name, "");
			if (OrderManager.isBlank(tmp)) {
				// Unlike the array helper, this returns null rather than an empty object, so
				// callers must check for null.
				result = null;
			} else if ("null".equals(tmp.toLowerCase().trim())) {
				result = null;
			} else {
				result = jsonObj.getJSONObject(name);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
}
