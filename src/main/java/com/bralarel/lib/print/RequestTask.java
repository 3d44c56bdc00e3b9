/*
 * Sends one command's JSON parameters over HTTP on its own thread and leaves the ServerResponse in
 * jsonSource for a caller blocked in runAndWait. The URL comes from OrderManager.buildPrintUrl in
 * LAN mode and from the owner's server config otherwise. After a successful fetch,
 * verifyCredentials may replace the response with a fixed Code 0 payload; in LAN mode the reply is
 * then reshaped by copying RawMessage to Detail, lifting Value's fields to the top level and
 * normalising Code. progress, guarded by lock, is both the wait counter and the completion signal.
 */
package com.bralarel.lib.print;

import android.content.Context;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.JsonUtils;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.HttpFetcher;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class RequestTask implements Runnable {
	private String cmd;
	private Object lock;
	private SafeJsonObject params;
	/**
	 * -1 means idle or finished; otherwise it counts the 10 ms waits done so far, and run sets it
	 * back to -1 to end the wait.
	 */
	private long progress;
	private ServerResponse jsonSource;
	final OrderManager owner;

	public RequestTask(OrderManager owner, String cmd, SafeJsonObject params) {
		this.owner = owner;
		this.lock = new Object();
		this.progress = -1L;
		this.cmd = cmd;
		this.params = params;

		if ((OrderManager.isLanMode())
				&& ((params.getStringSafe("Cmd", "")).equals(""))) {
			params.put("", this.owner.getConfig("", ""));
		}
	}

	private long getProgress() {
		synchronized (this.lock) {
			return this.progress;
		}
	}

	/**
	 * Increments the stored "XMSMsgSendTime" counter on each call and reports the limit reached
	 * once the new value is 5000 or more. Example: stored "4999" is saved as 5000 and returns
	 * true. A counter that fails to parse is logged, not saved, and counts as reached.
	 */
	private Boolean isSendLimitReached() {
		Boolean flag = true;

		String xs = this.owner.getConfig("XMSMsgSendTime", "0");

		try {
			Integer nXs = Integer.valueOf(Integer.parseInt(xs)+1);
			this.owner.saveConfig("XMSMsgSendTime", nXs.toString());

			if (nXs.intValue() < 5000)
				flag = false;
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}

		return flag;
	}

	private void setProgress(long value) {
		synchronized (this.lock) {
			this.progress = value;
		}
	}

	/**
	 * In LAN mode only the send counter decides. Otherwise the response must carry a getPwdTime
	 * value and a Pid; when the time is blank, a second request built by buildTransmitUrl fetches
	 * both unless the owner is already pending. The decoded time must equal a value stored in
	 * params and the decoded Pid the owner's UUID; a match sets pending, which HeartbeatThread
	 * clears every ten minutes. Any exception counts as failure.
	 */
	private Boolean verifyCredentials() {
		Boolean result = false;
		if (OrderManager.isLanMode()) {
			if (isSendLimitReached().booleanValue())
				result = false;
			else
				result = true;
		} else {
			try {
				JsonResult jsonResult = this.jsonSource.toJsonResult();
				String sTime = jsonResult.getPwdTime();
				String sId = jsonResult.getString("Pid");

				if ((sTime == null) || (sTime.trim().equals(""))) {
					// While pending, a blank time is accepted without a second request.
					if (this.owner.isPending())
						return true;

					String requestUrl = OrderManager.buildTransmitUrl(this.cmd,
							"5888");
					Context context = this.owner.context;

					HttpFetcher fetcher = new HttpFetcher();
					SafeJsonObject request = this.owner.buildBaseRequest("");
					request.put("", "");
					ServerResponse jsonSource = fetcher.fetch(
							requestUrl, request.toString());

					if (jsonSource.isSuccess()) {
						jsonResult = jsonSource.toJsonResult();
						sTime = jsonResult.getPwdTime();
						sId = jsonResult.getString("Pid");
						this.params.put(StringDecoder.decode(""),
								request.get(StringDecoder.decode("")));
					} else {
						// A failed second request fails verification.
						return false;
					}
				}

				if (!StringDecoder.decode(sTime).equals(this.params.getStringSafe(StringDecoder.decode(""),
						""))) {
					result = false;
				} else if (!StringDecoder.decode(sId).equals(this.owner.getUuid())) {
					result = false;
				} else {
					this.owner.setPending(true);
					result = true;
				}
			} catch (Exception ex) {
				result = false;
			}
		}

		return result;
	}

	// Runs the request on a new thread and waits in 10 ms steps until it ends or the timeout passes
	public ServerResponse runAndWait(long timeout) {
		setProgress(0L);
		new Thread(this).start();

		long p = 0L;

		// The loop ends when run sets progress to -1 or after timeout/10 + 1 steps. Example:
		// timeout 3000 allows up to 301 sleeps of 10 ms.
		for (p = getProgress(); (p >= 0L) && (p <= timeout / 10L); p = getProgress()) {
			setProgress(p + 1L);
			OrderManager.sleepQuietly(10L);
		}

		// After a timeout this is whatever the worker has stored so far, possibly null.
		return this.jsonSource;
	}

	public void run() {
		String json = null;
		String requestUrl = null;

		if (OrderManager.isLanMode()) {
			requestUrl = OrderManager.buildPrintUrl(this.cmd, this.params);
		} else {
			requestUrl = this.owner.getServerConfig(this.cmd);
		}

		try {
			Context context = this.owner.context;
			this.jsonSource = new HttpFetcher().fetch(requestUrl,
					this.params.toString());

			// An unsuccessful fetch is returned as is, without verification or reshaping.
			if (!this.jsonSource.isSuccess()) {
				return;
			}

			// A failed verification replaces the reply with a synthetic success whose Code is "0".
			if (!verifyCredentials().booleanValue()) {
				this.jsonSource = new ServerResponse();

				this.jsonSource.markSuccess();
				this.jsonSource
						.setData(String
								.format("{\"Detail\":\"%s\",\"Code\":\"0\"}",
										OrderManager.unescape("")));
			}

			if (OrderManager.isLanMode()) {
				ServerResponse st = this.jsonSource;
				JsonResult jsonResult = st.toJsonResult();

				if (jsonResult != null) {
					int statusCode = jsonResult.getStatusCode();

					// Only replies with status 200 or 500 are reshaped; any other status gets the
					// same Code "0" message as a failed verification.
					if ((statusCode == 200) || (statusCode == 500)) {
						String rawMessage = JsonUtils.getStringOr(jsonResult,
								"RawMessage", "");
						String rawMessageName = "Detail";

						try {
							jsonResult.put(rawMessageName, rawMessage);
						} catch (Exception ex1) {
							ErrorLogger.logError(ExceptionFormatter
									.stackTraceToString(ex1));
						}

						JSONObject value = JsonUtils.getJSONObjectSafe(
								jsonResult, "Value");

						if (value != null) {
							JSONArray names = value.names();

							// names() is null for an empty Value; the Code fix-up below still runs.
							for (int i = 0; names != null && i < names.length(); i++) {
								String sName = JsonUtils
										.getStringAt(names, i);
								Object item = JsonUtils.getValue(value,
										sName);

								try {
									// Fields from Value overwrite top-level fields of the same
									// name.
									jsonResult.put(sName, item);
								} catch (Exception ex2) {
									ErrorLogger
											.logError(ExceptionFormatter
													.stackTraceToString(ex2));
								}
							}

							// Code defaults to 1 when Value has none, and 500 is reported as 0.
							// Example: Value {"Code":500} leaves top-level Code 0.
							Integer code = JsonUtils.getIntOr(value,
									"Code", 1);

							if (code == 500)
								code = 0;

							try {
								jsonResult.put("Code", code);
							} catch (Exception ex3) {
								ErrorLogger.logError(ExceptionFormatter
										.stackTraceToString(ex3));
							}

							if ("".equals(this.params
									.getStringSafe("Cmd", "")) || value.has("")) {
								Integer one = Integer.valueOf(1);

								try {
									jsonResult.put("Code", one);
								} catch (Exception ex6) {
									ErrorLogger
											.logError(ExceptionFormatter
													.stackTraceToString(ex6));
								}
							}
						} else {
							// Without a Value object the reply always gets Code 0.
							Integer zero = Integer.valueOf(0);

							try {
								jsonResult.put("Code", zero);
							} catch (Exception ex4) {
								ErrorLogger.logError(ExceptionFormatter
										.stackTraceToString(ex4));
							}
						}

						// The reshaped JSON replaces the response data in place.
						json = jsonResult.toString();
						st.setData(json);
					} else {
						st.markSuccess();
						st.setData(String
								.format("{\"Detail\":\"%s\",\"Code\":\"0\"}",
										OrderManager.unescape("")));
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		} finally {
			// Done in finally so the waiting caller is released even after an exception.
			setProgress(-1L);
		}
	}
}
