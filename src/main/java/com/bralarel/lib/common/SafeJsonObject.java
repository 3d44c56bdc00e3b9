/*
 * JSONObject subclass whose getters and put methods catch any exception, log its stack trace
 * through ErrorLogger, and hand back a fallback instead of throwing. getJSONArray falls back to an
 * empty array, getJSONObject to null, and each put to this object with the entry unchanged;
 * getStringSafe returns the given default without logging.
 */
package com.bralarel.lib.common;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SafeJsonObject extends JSONObject {
	
	 public SafeJsonObject() {
		 
		 super();
	 }
	 
	 public final String getStringSafe(String name, String default_value){
		 try{
			 return super.getString(name);
		 }catch(Exception e){
			return default_value;
		 }
	 }	 

	@Override
	public final JSONArray getJSONArray(String name) {
		JSONArray jsonArray ;
		try {
			jsonArray = super.getJSONArray(name);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			// The empty array is new on each failure and is not stored, so adding to it does not
			// change this object.
			return new JSONArray();
		}
		return jsonArray;
	}

	@Override
	public final JSONObject getJSONObject(String name) {
		JSONObject jsonObject = null;
		try{
		   jsonObject = super.getJSONObject(name);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			return null;
		}
		 return jsonObject;
	}
 
	@Override
	public final JSONObject put(String name, double value) {
		JSONObject jsonObject = this;
		try{
		   // org.json rejects NaN and infinite doubles, so put("x", Double.NaN) logs and returns
		   // this without an "x" entry.
		   jsonObject = super.put(name, value);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return jsonObject;
	}

	@Override
	public final JSONObject put(String name, int value) {
		JSONObject jsonObject = this;
		try{
		   jsonObject = super.put(name, value);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return jsonObject;
	}

	@Override
	public final JSONObject put(String name, long value) {
		JSONObject jsonObject = this;
		try{
		   jsonObject = super.put(name, value);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return jsonObject;
	}

	@Override
	public final JSONObject put(String name, Object value) {
		JSONObject jsonObject = this;
		try{
		   // Any failure in the parent put leaves the mapping as it was and returns this, so call
		   // chains keep going.
		   jsonObject = super.put(name, value);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return jsonObject;
	}

	@Override
	public final JSONObject put(String name, boolean value) {
		JSONObject jsonObject = this;
		try{
		   jsonObject = super.put(name, value);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return jsonObject;
	}

	@Override
	public final JSONObject putOpt(String name, Object value) {
		JSONObject jsonObject = this;
		try{
		   jsonObject = super.put(name, value);
		}catch(Exception e){
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return jsonObject;
	}		 
}
