/*
 * Sends a POST through HttpConnectionManager and wraps the outcome in a WSResponse. On HTTP 200
 * the body text becomes the result; otherwise the response carries an error text.
 */
package com.bralarel.lib.net;

import android.content.Context;

import com.bralarel.lib.common.ExceptionFormatter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class URSyncHttpClient {


	public URSyncHttpClient(Context context) {
	}
	
	/**
	 * POST方式访问网络
	 * 
	 * @param path
	 *            :请求地址
	 * @param postdata
	 *            :提交数据
	 * @return
	 */
	public WSResponse post(String path, String postdata) {
		WSResponse request = null;
		try {
			// Any exception thrown inside this block is caught and returned as an error response
			// that holds the stack trace as text.
			HttpResponse pResponse = HttpConnectionManager.makeRequest(postdata, path);

			// 判断响应
			StatusLine status = pResponse.getStatusLine();
			// A status other than 200 and a missing entity both give the generic network-failure
			// error, not the server's body.
			if(status.getStatusCode() != HttpStatus.SC_OK) {
				return getErrMsg();
			}
			HttpEntity temp = pResponse.getEntity();
			if(temp == null){
				return getErrMsg();
			}
			// 获取返回字符串
			String resultString = "";
			// An HttpResponseInner already holds its body as a String, so it is read directly.
			// Other responses are buffered and then decoded by EntityUtils.
			if(pResponse instanceof HttpResponseInner){
				resultString = ((HttpResponseInner)pResponse).getContentInner();
			}else{
				HttpEntity entity = new BufferedHttpEntity(temp);
				resultString = EntityUtils.toString(entity);
			}
			// 转为业务对象
			request = new WSResponse();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				request.setResult(resultString);
			} else {
				request.setWebAPIError(resultString);
			}
				
		} catch (Exception e) {
			String errInfo =ExceptionFormatter.stackTraceToString(e);
			request = getErrMsg(errInfo);
		}
		return request;
	}
	
	private WSResponse getErrMsg() {
		return getErrMsg("网络连接失败");
	}
	
	private WSResponse getErrMsg(String serr) {
		WSResponse pResponse = new WSResponse();
		pResponse.setWebAPIError(serr);
		return pResponse;
	}
	
	/**
	 * Sends the JSON object's toString text through the String overload.
	 */
	public WSResponse post(String path,JSONObject postdata) {
		WSResponse result = post(path,postdata.toString());
		return result;
	}

}
