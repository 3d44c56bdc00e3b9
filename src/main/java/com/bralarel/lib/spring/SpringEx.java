/*
 * Exposes the old API as one process-wide instance whose calls are forwarded to OrderManager,
 * which is looked up again from the stored application context on each call. Query results come
 * back from OrderManager as ParamList rows and are wrapped in CursorEx. Outgoing JSONObjectEx
 * messages are copied key by key into SafeJsonObject, and ServerResponse replies become WSResponse
 * objects that carry the reply's JSON text. getInstance must run before any instance method, while
 * the static helpers work without it.
 */
package com.bralarel.lib.spring;

import android.content.Context;
import android.icu.text.Transliterator;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.bralarel.lib.common.BluetoothHandler;
import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The old generation's database/server/sound facade. Every member hands on to the new
 * generation's OrderManager; the old types (CursorEx, JSONObjectEx, WSResponse, BaseResponse,
 * BluetoothHandler) are converted here to and from the new ones.
 */
public final class SpringEx {

	/**
	 * One result row; it wraps the new generation's ParamList and shares its value array, so a
	 * write into vals is seen by the getters.
	 */
	public static final class CursorEx {
		/**
		 * This starts as the same array as row.values, so writing one slot changes the row
		 * directly.
		 */
		public Object[] vals;
		private final ParamList row;

		CursorEx(ParamList row) {
			this.row = row;
			this.vals = row.values;
		}

		/**
		 * This pushes vals back into the row before every read, so an array assigned to vals after
		 * construction is the one the getters read, and it replaces the row's own values.
		 */
		private ParamList current() {
			row.values = vals;
			return row;
		}

		public Integer getInt(int index) {
			return current().getInteger(index);
		}

		public String getString(int index) {
			return current().getString(index);
		}

		public BigDecimal getBigDecimal(int index) {
			return current().getDecimal(index);
		}

		public Boolean getBoolean(int index) {
			return current().getBoolean(index);
		}

		public Double getDouble(int index) {
			return current().getDouble(index);
		}
	}

	private static SpringEx instance = null;

	private final Context context;

	private SpringEx(Context context) {
		// Only the application context is kept, so the static instance never holds the Activity
		// that first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized SpringEx getInstance(Context context) {
		// OrderManager binds the printer service the first time it is given an Activity, so each
		// caller's context is passed on.
		OrderManager.getInstance(context);
		// Only the first caller's context creates the instance; later contexts still reach
		// OrderManager above but are not stored here.
		if (instance == null)
			instance = new SpringEx(context);
		return instance;
	}

	/**
	 * This asks OrderManager.getInstance on every call instead of keeping a reference in a field.
	 */
	private OrderManager manager() {
		return OrderManager.getInstance(context);
	}

	public static boolean isNull(String str) {
		return OrderManager.isBlank(str);
	}

	public static boolean isXiaoMiShu() {
		return OrderManager.isLanMode();
	}

	/**
	 * First letters of the pinyin of each Chinese character, lower case; other characters are kept.
	 */
	public static String converterToFirstSpell(String chines) {
		// The chain turns Han characters into pinyin, strips accents down to ASCII, then
		// lower-cases; it is built again on each call.
		Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		StringBuilder spell = new StringBuilder();
		for (char c : chines.toCharArray()) {
			// Characters up to 128 skip transliteration and are kept as they are. For example,
			// "中a" gives "z" from "zhong" and keeps "a", so the result is "za".
			String latin = c > 128 ? toLatin.transliterate(String.valueOf(c)).trim() : "";
			// A non-ASCII character whose result is empty or does not start with a letter is kept
			// unchanged rather than dropped.
			if (latin.length() > 0 && Character.isLetter(latin.charAt(0)))
				spell.append(latin.charAt(0));
			else
				spell.append(c);
		}
		return spell.toString();
	}

	/**
	 * PID for a server ID: the number itself for a numeric ID, else a fixed positive number
	 * derived from the text, so the same ID always gives the same PID.
	 */
	public static int converIdToPid(String id) {
		try {
			// Spaces are trimmed first, so " 42 " gives 42, and "-5" parses to -5.
			return Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			// Masking clears the sign bit, so the result is never negative. For example, "A12"
			// hashes to 64034, which stays 64034, while a negative hash loses only its top bit.
			return id.hashCode() & Integer.MAX_VALUE;
		}
	}

	/**
	 * A null row stays null, so executeSqlRetObj and executeSqlRetObjApp return null whenever the
	 * query call gives null.
	 */
	private static CursorEx toCursor(ParamList row) {
		return row == null ? null : new CursorEx(row);
	}

	private static List<CursorEx> toCursors(List<ParamList> rows) {
		// Each row gets its own CursorEx in query order, and an empty result gives an empty
		// Vector.
		List<CursorEx> list = new Vector<CursorEx>();
		for (ParamList row : rows)
			list.add(new CursorEx(row));
		return list;
	}

	public List<CursorEx> executeSqlRetList(String sql) {
		return toCursors(manager().queryList(sql));
	}

	public CursorEx executeSqlRetObj(String sql) {
		return toCursor(manager().queryOneRow(sql));
	}

	public Boolean executeUpdateSql(String sql) {
		return manager().executeUpdate(sql);
	}

	public Integer getMaxPid(String table) {
		return manager().getMaxPid(table);
	}

	// The app-config database (AppConfig, filedownlog).
	public List<CursorEx> executeSqlRetListApp(String sql) {
		return toCursors(manager().queryListWrite(sql));
	}

	public CursorEx executeSqlRetObjApp(String sql) {
		return toCursor(manager().queryOneWrite(sql));
	}

	public Boolean executeUpdateSqlApp(String sql) {
		return manager().executeWrite(sql);
	}

	public String getAppCfgPara(String key, String def) {
		return manager().getConfig(key, def);
	}

	public void setAppCfgPara(String key, String value) {
		manager().saveConfig(key, value);
	}

	public void rmvDCTimestamp(String billName) {
		manager().deleteConfig(billName);
	}

	public Boolean getBooleanInMem(String key, Boolean defVal) {
		return manager().getBooleanConfig(key, defVal);
	}

	public boolean getIsTra() {
		return manager().getPhoneLanType();
	}

	public void setAttr(TextView view, float size, int color, int gravity) {
		OrderManager.styleText(view, size, color, gravity);
	}

	public String cvtDouble(Double d) {
		return OrderManager.formatMoney(d);
	}

	public String cvtDoubleWithPoint(Double d) {
		return OrderManager.formatPlain(d);
	}

	/**
	 * Copies each top-level key of from into to and returns the very object it was given, so
	 * callers can cast the result back to the type they passed in. A key that fails to copy is
	 * logged, and the remaining keys are still copied.
	 */
	private static JSONObject copyInto(JSONObject from, JSONObject to) {
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// opt returns JSONObject.NULL for a stored JSON null, and putOpt skips only a Java
				// null, so explicit nulls carry over.
				to.putOpt(key, from.opt(key));
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}
		return to;
	}

	private static SafeJsonObject toSafeJson(JSONObjectEx msg) {
		return (SafeJsonObject) copyInto(msg, new SafeJsonObject());
	}

	private static WSResponse toWSResponse(ServerResponse response) {
		// A missing server response gives null, not an empty WSResponse.
		if (response == null)
			return null;
		WSResponse result = new WSResponse();
		// On failure the WSResponse is returned with no result set. On success a null JsonResult
		// sets the result to null; otherwise the result is the body's JSON text.
		if (response.isSuccess()) {
			JsonResult body = response.toJsonResult();
			result.setResult(body == null ? null : body.toString());
		}
		return result;
	}

	public WSResponse sendMsg(JSONObjectEx msg) {
		return toWSResponse(manager().sendRequest(toSafeJson(msg)));
	}

	public WSResponse sendMsg(JSONObjectEx msg, long timeOut) {
		return toWSResponse(manager().sendRequestWithTimeout(toSafeJson(msg), timeOut));
	}

	public WSResponse sendMsg(String serverIP, JSONObjectEx msg) {
		return toWSResponse(manager().sendRequestTo(serverIP, toSafeJson(msg)));
	}

	public WSResponse sendMsg(String serverIP, JSONObjectEx msg, long timeOut) {
		return toWSResponse(manager().sendRequestToWithTimeout(serverIP, toSafeJson(msg), timeOut));
	}

	public JSONObjectEx getJsonObject(String cmd) {
		// Builds the new-style base request for cmd and copies its keys into a fresh JSONObjectEx,
		// the type that the sendMsg overloads accept.
		return (JSONObjectEx) copyInto(manager().buildBaseRequest(cmd), new JSONObjectEx());
	}

	public String getUlr(String ipAddress) {
		return manager().getServerConfig(ipAddress);
	}

	public String getUUID() {
		return manager().getUuid();
	}

	public String getBillIDByName(String tableID, String billName) {
		return manager().findBillId(tableID, billName);
	}

	public void sleepEx(long millis) {
		OrderManager.sleepQuietly(millis);
	}

	public MediaPlayer getMp() {
		return OrderManager.getPlayer();
	}

	public void playMic(int sound, String fileName) {
		manager().playSound(sound, fileName);
	}

	public void playMic(int sound, String fileName, int times) {
		// Plays the sound the given number of times without looping.
		manager().executeAsync(sound, fileName, times, false);
	}

	public void playMic(int sound, String fileName, Boolean loop) {
		// Plays once, looping only when loop is true.
		manager().executeAsync(sound, fileName, 1, loop);
	}

	public void upgXiaoFeiDan(Integer billPid) {
		manager().updateServiceFee(billPid);
	}

	public void upgXiaoFeiCaiPing(Integer foodPid) {
		manager().printItems(foodPid);
	}

	public void upgXiaoFeiCaiPing(Integer foodPid, Boolean notify) {
		manager().updateFoodDescription(foodPid, notify);
	}

	public void clearAllFoods(String billId) {
		manager().deleteFoodsByBill(billId);
	}

	@SuppressWarnings("unchecked")
	public Set<String> getGuQingFoodInServer() {
		return manager().fetchFoodIds();
	}

	public void upgGuQingFlagInLocal(Set<String> foodIds) {
		manager().updateGuQing(foodIds);
	}

	public void upgFoodGuQing(String foodIds) {
		manager().markGuQing(foodIds);
	}

	public void upgZuoFaInShiFa(Integer foodPid) {
		manager().updateSelfAmount(foodPid);
	}

	public void upgCaiShiFa(Integer foodPid) {
		manager().updateMiaoShu(foodPid);
	}

	public void delFoods(Integer pid) {
		manager().deleteByPid(pid);
	}

	public void delFoods(Set<Integer> pids) {
		manager().deleteItems(pids);
	}

	public String SongDan(String tablePID, String tableID, String timeName) {
		return manager().checkout(tablePID, tableID, timeName);
	}

	public String SongDan(String tablePID, String tableID, String timeName, String cuiDianIds) {
		return manager().checkoutWithRemark(tablePID, tableID, timeName, cuiDianIds);
	}

	public JSONArray getCaiShiFa(Integer foodPid) {
		return manager().getFoodItems(foodPid);
	}

	/**
	 * Prints the bill's print job on the Bluetooth printer at btAddress, in the background.
	 */
	public void printZongDan(BluetoothHandler handler, String btAddress, BaseResponse response) {
		JsonResult body;
		// The old response is turned into a JsonResult by reparsing its text. If that throws,
		// including for a null response whose toString fails, the error is logged and nothing is
		// printed.
		try {
			body = new JsonResult(response.toString());
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			return;
		}
		// A new BluetoothPrinter on the application context is made for each print job.
		manager().printAsync(new BluetoothPrinter(context), btAddress, body);
	}
}
