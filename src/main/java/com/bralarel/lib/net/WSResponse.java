/*
 * Holds the outcome of one web-service call. On success, setResult stores the raw response text
 * and setResultByEntity stores an object serialized to JSON; either one sets success.
 * setWebAPIError clears success and stores a parsed or synthesized error object. Readers turn the
 * stored text into a BaseResponse or into a Gson-typed entity, and a BaseResponse that fails to
 * parse is replaced by a built-in connection-error response.
 */
package com.bralarel.lib.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.util.JsonUtil;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class WSResponse
{
	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	private boolean success = false;

	public JSONObject getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		try
		{
			this.resultString = result;
			// Success is set only after the text is stored, so an exception in the try is logged
			// and leaves success unchanged.
			this.setSuccess(true);
		} catch (Exception e)
		{
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		this.result = null;
	}

	public void setResultByEntity(Object obj)
	{
		try
		{
			// If JsonUtil.toJson throws, resultString keeps its earlier value and success is not
			// set.
			this.resultString = JsonUtil.toJson(obj);
			this.setSuccess(true);
		} catch (Exception e)
		{
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		this.result = null;
	}

	public WebAPIError getWebAPIError()
	{
		return webAPIError;
	}

	public BaseResponse getBaseResponse()
	{
		BaseResponse resp = null;
		try
		{
			resp = new BaseResponse(resultString);
		} catch (JSONException e)
		{
			/*
			 * JSONObject转BaseResponse失败，原因一般为非法JSON格式，直接创建内部异常BaseResponse，
			 * 传递connection error
			 */
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			resp = crtInnerMsg();
		}
		return resp;
	}

	private BaseResponse crtInnerMsg()
	{
		BaseResponse resp = null;
		try
		{
			// The message is put into a fixed JSON template with Code "0" through %s; if that text
			// failed to parse, the exception would be logged and null returned.
			resp = new BaseResponse(String.format("{\"Detail\":\"%s\",\"Code\":\"0\"}",
					"与服务器连接中断，请检查网络连接"));
		} catch (JSONException e1)
		{
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e1));
		}
		return resp;
	}

	/**
	 * 将结果字符串转换成指定类型的实体
	 * 
	 * @param typeOfT
	 *            :反序列化的类型
	 */
	public <T> T getEntity(Type typeOfT)
	{
		// A new Gson is built on each call, so no state is shared between calls; a null
		// resultString gives a null entity.
		Gson gson = new Gson();
		return gson.fromJson(resultString, typeOfT);
	}

	public void setWebAPIError(String result)
	{
		try
		{
			// Success is cleared before parsing, so the response counts as failed even if parsing
			// throws.
			this.setSuccess(false);
			webAPIError = JsonUtil.simpleFromJson(result, WebAPIError.class);
		} catch (Exception e)
		{
		}
		// Fallback when the text gives no error object: the raw text becomes the description, so
		// callers still see what the server sent; e.g. "Timeout" gives getDescription() "Timeout"
		// and getMessage() the default text.
		if (webAPIError == null)
		{
			webAPIError = new WebAPIError();
			webAPIError.setDescription(result);
		}
	}

	private JSONObject result;

	private String resultString;

	private WebAPIError webAPIError;

	/**
	 * Field names match the JSON keys that JsonUtil reads; every getter except getCode returns
	 * defalutErr when its field is null or empty.
	 */
	public class WebAPIError
	{
		String Code;
		String Message;
		String Description;
		String ErrorType;
		String ErrorSource;

		String defalutErr = "未知错误";

		public String getCode()
		{
			return Code;
		}

		public void setCode(String code)
		{
			Code = code;
		}

		public String getMessage()
		{
			return TextUtils.isEmpty(Message)? defalutErr: Message;
		}

		public void setMessage(String message)
		{
			Message = message;
		}

		public String getDescription()
		{
			return TextUtils.isEmpty(Description)? defalutErr: Description;
		}

		public void setDescription(String description)
		{
			Description = description;
		}

		public String getErrorType()
		{
			return TextUtils.isEmpty(ErrorType)? defalutErr: ErrorType;
		}

		public void setErrorType(String errorType)
		{
			ErrorType = errorType;
		}

		public String getErrorSource()
		{
			return TextUtils.isEmpty(ErrorSource)? defalutErr: ErrorSource;
		}

		public void setErrorSource(String errorSource)
		{
			ErrorSource = errorSource;
		}

		@Override
		public String toString()
		{
			// Prints the raw fields, so an unset field shows as "null" rather than the default
			// text.
			return "Code:" + Code + ";Message:" + Message + ";Description:"
					+ Description + ";ErrorType:" + ErrorType + ";ErrorSource:"
					+ ErrorSource;
		}
	}
}
