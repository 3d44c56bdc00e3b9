/*
 * Static map from message keys to user-facing texts, filled once when the class loads.
 */
package com.bralarel.lib.common;

import java.util.HashMap;
import java.util.Map;

public final class MessageTable {
	
	 public final static Map messages = new HashMap();
	 
	 static {
		 
  	   messages.put("netError", "网络信号不好，请到信号强的位置操作");
	 }
}
