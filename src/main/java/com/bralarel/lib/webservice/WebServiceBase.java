/*
 * Holds the connection settings for a web service (server host, language id, pad id, project) and
 * builds the pieces of a request: the endpoint URL, a small JSON header and a device identifier.
 * Callers set the settings through setContext before calling getJsonObject; otherwise padId
 * becomes "" and lanId stays null in the header. getUID falls back from the telephony device ID to
 * the Wi-Fi MAC read from sysfs, and then to ANDROID_ID.
 */
package com.bralarel.lib.webservice;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.net.WSResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONObject;

public class WebServiceBase {

	public String serverIp = "203.0.113.10";
	
	protected Context mContext;
	protected String lanId;
	protected String padId;
	protected String project;
	
	public WebServiceBase(Context pContext){
		mContext = pContext;
	}

	/**
	 * Replaces the context and all settings at once.
	 */
	public void setContext(Context pContext ,String pServerIp,String pLangID,String pProject,String pPadId) {
		mContext = pContext;
		// Only an empty language id is mapped to "1"; a null one is stored as null.
		if ("".equals(pLangID)) {
			lanId = "1";
		} else {
			lanId = pLangID;
		}
		
		serverIp = pServerIp;
		project = pProject;
		padId = pPadId;
	}
	
	public WebServiceBase(){
		
	}
	
	public String getURL() {
		return "http://"+ serverIp + "/com.bralarel.server/WirelessAdapter/JSONMsgTransmitor" ;
	}
	
	/**
	 * Any exception while building is logged and an empty JSONObject is returned, so callers
	 * always get a non-null object. A failing getUID is logged separately and does not stop the
	 * header from being built.
	 */
	public JSONObject getJsonObject(String pCode) {
		JSONObject jBody;
		try {
			@SuppressWarnings("unused")
			String uid = null;
			try {
				uid = getUID();
			} catch (Exception ex) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
			}
			jBody = new JSONObject();
			jBody.put("Cmd", pCode);
			jBody.put("Lid", pCode);
			// A missing pad id is sent as an empty string, never as null.
			if (padId == null) {
				jBody.put("Pid", "");
			} else {
				jBody.put("Pid", padId);
			}
	
			jBody.put("Lan", lanId);
		} catch (Exception ex) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
			jBody = new JSONObject();			
		}

		return jBody;
	}
	
	public String getUID() {
		String uname = "";
		TelephonyManager tm = (TelephonyManager) mContext
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		// getDeviceId can throw SecurityException when the phone-state permission is missing;
		// getJsonObject catches and logs it.
		uname = tm.getDeviceId() == null ? "" : tm.getDeviceId();
		if (uname.equals("")) {
			uname = getMAC();
		}
		if (uname == null || uname.equals("")) {
			uname = Settings.Secure.getString(mContext
					.getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		
		return uname;
	}
	
	public String getMAC() {
		String str = "";
		String macSerial = null;

		try {
			// Runs cat as a child process and keeps only the first line, trimmed; with no output
			// or an IOException the result is null, which getUID treats as empty.
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}

	/**
	 * Wraps a description in a WSResponse marked as a web API error.
	 */
	public WSResponse createErrRequest(String des) {
		WSResponse request = new WSResponse();
		request.setWebAPIError(des);
		return request;
	}
}
