/*
 * Keeps one process-wide map of settings values behind a lazily created singleton, with get and
 * put synchronized on the instance. Typed getters read through get and cast, returning the
 * caller's default when the key is absent or maps to null; getBooleanOrLoad fills misses from
 * ShopSettings and stores the result so later reads skip the database.
 */
package com.bralarel.lib.common;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class AppCache {
	
	 public static synchronized AppCache getInstance() {
		 
	     if (AppCache.instance == null)
	     {
	    	 AppCache.instance = new AppCache();
	     }
	     return AppCache.instance;
	 }
	 
	 private AppCache() {
		 
	        cache = new HashMap();
	 }
	 
	 public	Boolean getBoolean(String key, Boolean default_value) {
	        final Object obj = get(key);
	        if (obj != null)
	        {
	            // Throws ClassCastException if something other than a Boolean, such as a String,
	            // was put under this key.
	            return Boolean.valueOf(((Boolean)obj).booleanValue());
	        } else
	        {
	            return default_value;
	        }
	 }
	    
	 public	Boolean getBooleanOrLoad(String key, Boolean default_value, Context context) {
		    // The null default makes a miss detectable. If the setting loads as the caller's
		    // default, say true, then true is cached, and a later call passing false still gets
		    // true; a null result is stored as null and is reloaded next time.
		    Boolean value = getBoolean(key, (Boolean)null);
	        if (value == null)
	        {
	            value = ShopSettings.getInstance(context).getBool(key, default_value);
	            put(key, value);
	        } 
	        return value;
	 }
	 
	 public	Object get(String key) {
	    	synchronized(this){
	           return cache.get(key);
	    	}
	    }
	 
	 public	String getString(String key, String default_value) {
	    	final Object obj = get(key);
	        if (obj != null) {
	            return (String)obj;
	        } else {
	            return default_value;
	        }
	    }
	 
	 public	BigDecimal getDecimal(String key, BigDecimal default_value) {
		    final Object obj = get(key);
	        if (obj != null) {
	            return (BigDecimal)obj;
	        } else {
	            return default_value;
	        }
	}
	 
	 public	void put(String key, Object value) {
		    synchronized(this)
	        {
	            cache.put(key, value);
	        }
	 }
	 
	 public	void putBoolean(String key, Boolean value) {
	        put(key, value);
	 }
	 
	 public	void putString(String key, String value) {
	        put(key, value);
	 }
	 	
	 private static AppCache instance;
	 
	 private Map cache;
	
}
