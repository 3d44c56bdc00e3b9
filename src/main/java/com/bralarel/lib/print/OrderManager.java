/*
 * Singleton that links a point-of-sale client's local SQLite data to a remote order server, sound
 * playback and receipt printers. Local reads and writes go through queryRows, queryRow and
 * executeSql under one of two locks, and each call opens and then closes its database; rows come
 * back as ParamList objects holding every column as a string. Server calls start from
 * buildBaseRequest, which stamps the device id cached by getDeviceId, and go out through
 * sendRequestToWithTimeout. checkoutWithRemark reads ordered foods, turns them into JSON through
 * toFoodJson and getFoodItems, sends them, and passes any returned PrintJob to a printer chosen by
 * createPrinter.
 */
package com.bralarel.lib.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.JsonUtils;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.storage.AppConfigDbHelper;
import com.bralarel.lib.storage.FileUtils;
import com.bralarel.lib.storage.LemontreeDbHelper;
import com.bralarel.lib.storage.LemontreePaths;
import com.lkl.cloudpos.aidl.AidlDeviceService;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final with a private constructor, so the only instance comes from getInstance and is shared by
 * every caller in the process.
 */
public final class OrderManager {

	/**
	 * Becomes true after the first bind attempt whether bindService succeeded or not, so binding
	 * is tried at most once per process.
	 */
	private static boolean serviceBound = false;
	/**
	 * Device id shared by all callers; getDeviceId fills it once under uuidLock and returns it
	 * from then on.
	 */
	private static String cachedUuid = null;
	private static Object uuidLock = new Object(); 
	private ServiceConnection conn;
    
	/**
	 * Copied into every request by buildBaseRequest.
	 */
	public static int TerminalType = 1;

	public static Boolean offlineMode = false;
	/**
	 * When true, createPrinter picks IboxPrintPlugin before any other printer, and
	 * buildBaseRequest reports isServerNotPrint as true.
	 */
	public static boolean serverNotPrint=false;
	/**
	 * Returned by checkoutWithRemark when the server result has Code 1, so callers detect success
	 * by comparing against this value.
	 */
	public static String successMessage="SUCCESS";
	public static Boolean demoMode = false;
	
	/**
	 * Port appended by getServerConfig; it is read under settingsLock.
	 */
	private String serverPort="8888";
	private Object settingsLock = new Object();
	/**
	 * queryLock serialises access to the order database from openDatabase, while writeLock
	 * serialises the AppConfig database, so config reads never wait on order queries.
	 */
	private Object queryLock = new Object();
	private Object writeLock = new Object();
	/**
	 * One player shared by all callers through getPlayer.
	 */
	static MediaPlayer soundPlayer = new MediaPlayer();
	private Boolean pendingFlag = false;
	private Object pendingLock = new Object();
	/**
	 * Stays null until the first getPhoneLanType call reads ShopSettings; later calls return the
	 * cached value.
	 */
	private Boolean phoneLanTypeCache;
	private Object langLock = new Object();
	/**
	 * isServiceBound, and so createPrinter and buildBaseRequest, treat any non-null value here as
	 * a connected terminal service.
	 */
	public AidlDeviceService printerService;
	private static OrderManager instance = null;
	
	/**
	 * The context from the first getInstance call; later calls never replace it.
	 */
	Context context;

	private static Set presetValueSet = new HashSet();
	
	static
	{
		presetValueSet.add("");
		presetValueSet.add("");
		presetValueSet.add("");
		presetValueSet.add("");
		presetValueSet.add("");
		presetValueSet.add("");
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls create a single instance and a single
	 * heartbeat thread. Binding uses the stored instance context, not the argument, and is tried
	 * only when the argument is an Activity. Any error while binding is logged and the instance is
	 * still returned.
	 */
	public static synchronized OrderManager getInstance(Context context) {
		if (instance == null)
			instance = new OrderManager(context);
		try {	
			if (!serviceBound && context instanceof Activity) {
				instance.conn = new AidlServiceConnection(instance);
				Intent intent = new Intent();
				intent.setAction("lkl_cloudpos_mid_service");
				if (instance.context.bindService(intent, instance.conn, Context.BIND_AUTO_CREATE)) {
					ErrorLogger.logError("服务绑定成功");
				} else {
					ErrorLogger.logError("");
				}
				// Set after the attempt even when bindService returned false, which stops later
				// calls from retrying.
				serviceBound = true;
			}				
		} catch (Throwable e) {
			ErrorLogger.logError(e.getMessage());
		}
		return instance;
	}

	/**
	 * Reads every column with getString, so numbers arrive as text and typed access is left to
	 * ParamList's getters.
	 */
	private static ParamList rowFromCursor(Cursor cursor) {
		ParamList row = new ParamList();
		row.values = new Object[cursor.getColumnCount()];
		for (int i = 0; i < row.values.length; i++) {
			row.values[i] = cursor.getString(i);
		}
		return row;
	}

	/**
	 * Only reachable through getInstance, so exactly one HeartbeatThread is started for the
	 * process.
	 */
	private OrderManager(Context context) {
		this.context=context;
		HeartbeatThread heartbeatThread = new HeartbeatThread(this);
		heartbeatThread.start();
	}
	
	

	/**
	 * Uses the stored server IP and a 5000 ms timeout.
	 */
	public final ServerResponse sendRequest(SafeJsonObject json) {
		return sendRequestWithTimeout(json, 5000);
	}
	
	public final ServerResponse sendRequestWithTimeout(SafeJsonObject json, long timeout) {
		String serverIP = getConfig("SQL_KEY_SERVERIP", "");
		return sendRequestToWithTimeout(serverIP, json,timeout);
	}

	public final ServerResponse sendRequestTo(String serverIP, SafeJsonObject json) {
		return sendRequestToWithTimeout(serverIP, json, 5000);
	}
	
	/**
	 * The debug flag is cached in AppCache after its first read. With no SQL_KEY_DEBUG row in
	 * AppConfig it defaults to "true", so requests are answered by MockResponses instead of the
	 * network; any stored value other than "true" in any letter case turns real requests on.
	 */
	public final ServerResponse sendRequestToWithTimeout(String serverIP, SafeJsonObject json, long timeout) {
		Boolean testMode = AppCache.getInstance().getBoolean("SQL_KEY_DEBUG", null);
		if(testMode == null){
			testMode = Boolean.valueOf(getConfig("SQL_KEY_DEBUG", "true"));
			AppCache.getInstance().putBoolean("SQL_KEY_DEBUG", testMode);
		}
		if(testMode)
			return MockResponses.findResponse(json);
		else {
			RequestTask requestTask = new RequestTask(this, serverIP, json);
			// runAndWait blocks the calling thread for up to the given timeout.
			return requestTask.runAndWait(timeout);
		}
	}

	/**
	 * Runs on the order database under queryLock. The result is false when the SQL throws, which
	 * also covers a missing database file, because openDatabase then returns null and the call
	 * fails inside executeSql's try block.
	 */
	public final Boolean executeUpdate(String sql){	
		Boolean result = false;
		synchronized (queryLock) {
			result = executeSql(sql, openDatabase());
		}	
		return result;
	}


	/**
	 * Closes the database in finally even on success, so every helper call opens a fresh
	 * connection and no caller may keep using the one it passed in.
	 */
	private static Boolean executeSql(String sql, SQLiteDatabase database) {
		try {
			database.execSQL(sql);
			return true;
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			return false;
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * Returns null when the database file is absent instead of letting the helper create an empty
	 * database.
	 */
	private SQLiteDatabase openDatabase() {
    	String dbPath = LemontreePaths.getDbPath();
    	if (!FileUtils.fileExists(dbPath))
    		return null;
		return LemontreeDbHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * Rounding mode 4 is ROUND_HALF_UP. For example, 12.345 becomes "12.35", 12.5 becomes "12.50",
	 * and 12.0 becomes "12.00" and then "12" once ".00" is removed.
	 */
	public static String formatMoney(Double money){
		return BigDecimal.valueOf(money).setScale(2, 4).toString().replace(".00", "");
	}


	/**
	 * After the first read from ShopSettings the value is kept in AppCache, and later calls return
	 * it without reading ShopSettings again.
	 */
	public final Boolean getBooleanConfig(String key, Boolean defaultValue){
		Boolean value = AppCache.getInstance().getBoolean(key, null);
		if(value == null){
			value = ShopSettings.getInstance(context).getBool(key, defaultValue);
			AppCache.getInstance().putBoolean(key, value);
		}
		return value;
	}
	
	/**
	 * Collects the Name column of each returned row into a JSON array, in the order the query
	 * returns them.
	 */
	private JSONArray getFoodNames(Integer foodPID, String tableName){
		String sql = "SELECT Name" + "\n"
				+ String.format("FROM %s" + "\n", tableName);
		sql += String.format("", foodPID);
		List list = queryList(sql);		
		JSONArray a = new JSONArray();
		for (Object r : list) {
			ParamList row = (ParamList)r;
			String name = row.getString(0);
			a.put(name);
		}		
		return a;		
	}
	
	/**
	 * Every play method starts a new MediaTask; playSound passes a repeat count of 1 and the flag
	 * false.
	 */
	public final void playSound(int soundId, String fileName){
		executeAsync(soundId, fileName, 1, false);
	};
	
	/**
	 * Plays R.raw.qq with a repeat count of 3.
	 */
	public final void playQQ(String fileName){
		executeAsync(R.raw.qq, fileName, 3, false);
	};
	
	/**
	 * Plays R.raw.qq with a repeat count of 1 and the flag set to true.
	 */
	public final void playQQLooped(String fileName){
		executeAsync(R.raw.qq, fileName, 1, true);
	};


	/**
	 * Checks in a fixed order: serverNotPrint gives IboxPrintPlugin, a bound terminal service
	 * gives LklPrintPlugin, and otherwise a plain BluetoothPrinter. It never returns null and
	 * builds a new printer object on each call.
	 */
	private BluetoothPrinter createPrinter() {
		BluetoothPrinter printer = null;
		if (serverNotPrint) {
			printer = new IboxPrintPlugin(context);
		} else if (isServiceBound()) {
			printer = new LklPrintPlugin(context);
		} else if(Boolean.valueOf(false)){
			printer = new ZbpayPrinter(context);
		} else {
			printer = new BluetoothPrinter();
		}
		return printer;
	}	

	/**
	 * For each returned row it runs getSelfAmountItems and several getFoodNames queries, so one
	 * call makes one query plus four more per row, each opening and closing the database.
	 */
	public final JSONArray getFoodItems(Integer foodPID){
		String sql = "SELECT  csf.PID" + "\n"
				+ ""
				+ ""
				+ ""
				+ ""
				+ ""
				+ "";
		sql += String.format("", foodPID);
		
		List list = queryList(sql);
		
		JSONArray a = new JSONArray();
		for (Object r : list) {
			ParamList row = (ParamList)r;

			SafeJsonObject json = new SafeJsonObject();			
			json.put("PID", row.getInteger(0));
			json.put("", row.getInteger(1));
			json.put("", row.getString(2));
			json.put("", row.getString(3));
			json.put("", row.getString(4));
			json.put("MiaoShuTmp", row.getString(5));
			
			int fPID = row.getInteger(0);
			json.put("", getSelfAmountItems(fPID));
			json.put("", getFoodNames(fPID, ""));
			json.put("", getFoodNames(fPID, ""));
			
			JSONArray subArray = getFoodNames(fPID, "");
			json.put("", subArray);
			
			// When sub names exist they are joined with joinIds and that joined text is removed
			// from the description columns 4 and 5, so the names are not shown twice.
			if(subArray.length() > 0){
				List subList = new ArrayList();
				for(int i=0;i<subArray.length();i++)
					subList.add(JsonUtils.getStringAt(subArray, i));
				String subItems = joinIds(subList);
				
				json.put("", row.getString(4).replace(subItems, ""));
				json.put("MiaoShuTmp", row.getString(5).replace(subItems, ""));
			}
			
			a.put(json);
		}		
		return a;		
	}
	
	/**
	 * Column indexes 0 to 15 follow the select list built in checkoutWithRemark, so adding or
	 * moving a column there means shifting the indexes here. The object is added to the array
	 * before it is filled, which works because the array keeps a reference to it.
	 */
	private JSONArray toFoodJson(List list){
		JSONArray a = new JSONArray();
		
		for (Object r : list) {
			ParamList row = (ParamList)r;
			SafeJsonObject json = new SafeJsonObject();
			a.put(json);
			String foodID = row.getString(0);
			BigDecimal amount = row.getDecimal(1);
			Boolean modPrice = row.getBoolean(2);
			BigDecimal dwPrice = row.getDecimal(3);
			Boolean modName = row.getBoolean(4);
			String dwName = row.getString(5);
			String unit = row.getString(6);
			Integer foodPID = row.getInteger(7);
			String waitSign = row.getString(8);
			Boolean zengSong = row.getBoolean(9);
			Integer parentFoodPID = row.getInteger(10);
			Integer parentID =  row.getInteger(11);
			Integer combo = row.getInteger(12);
			BigDecimal noBillingAmount = row.getDecimal(13);
			String noBillingUnit =  row.getString(14);
			Boolean needCook = row.getBoolean(15);
			
			json.put("FoodID", foodID);
			json.put("FoodPID", foodPID);
			json.put("", parentFoodPID);
			json.put("", parentID);
			json.put("Amount", amount);
			json.put("Unit", unit);
			json.put("ComboID", "");
			json.put("", "");
			json.put("ReplaceSign", "");
			json.put("ReplaceFoodSign", "");
			
			if("".equals(waitSign)){
				if(Boolean.valueOf(false)){
					json.put("WaitSign", 1);
				}else{
					json.put("WaitSign", "01");
					}
				
			}
			else
			{	
				if(Boolean.valueOf(false)){
					json.put("WaitSign", 0);
				
				}else{
					json.put("WaitSign", "");
					}								
			}
			
			json.put("ZengSong", zengSong);
			json.put("ModPrice", modPrice);
			json.put("Price", dwPrice);
			
			// The stored name is sent only when the row's rename flag is set.
			if (modName)
				json.put("ModName", dwName);
			else
				json.put("ModName", "");
			
			// Runs more queries for every food row through getFoodItems.
			JSONArray fi = getFoodItems(foodPID);
			json.put("", fi);   
			
			json.put("", combo);
			json.put("", noBillingAmount);
			json.put("", noBillingUnit);
			json.put("", needCook);
		}
		
		return a;
	}
	
	/**
	 * Uses the same half-up rounding as formatMoney but keeps both decimals: 12.0 becomes "12.00".
	 */
	public static String formatPlain(Double money){
		return BigDecimal.valueOf(money).setScale(2, 4).toString();
	}

	/**
	 * Code 0 marks failure: checkoutWithRemark returns the Detail text for any Code other than 1.
	 */
	private static JSONObject buildResult(String detail){
		JSONObject json = new JSONObject();
		try {
			json.put("Code", 0);
			json.put("Detail", detail);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return json;
	}


	/**
	 * Runs on the AppConfig database under writeLock and returns false if the SQL throws.
	 */
	public final Boolean executeWrite(String sql) {
		Boolean result = false;
		synchronized (writeLock) {
			result = executeSql(sql, AppConfigDbHelper.getInstance(context).getWritableDatabase());
		}	
		return result;
	}
	
	/**
	 * Reads the first row from the AppConfig database under writeLock, or null when there is none.
	 */
	public final ParamList queryOneWrite(String sql) {
		synchronized (writeLock) {
			return queryRow(sql, AppConfigDbHelper.getInstance(context).getWritableDatabase());
		}	
	}

	/**
	 * Reads all rows from the AppConfig database under writeLock.
	 */
	public final List<ParamList> queryListWrite(String sql) {
		synchronized (writeLock) {
			return queryRows(sql, AppConfigDbHelper.getInstance(context).getWritableDatabase());
		}	
	}

	/**
	 * Reads the first row from the order database under queryLock, or null when there is none.
	 */
	public final ParamList queryOneRow(String sql) {
		synchronized (queryLock) {
			return queryRow(sql, openDatabase());
		}	
	}

	/**
	 * Reads all rows from the order database under queryLock; the list is empty when the query
	 * fails.
	 */
	public final List<ParamList> queryList(String sql) {
		synchronized (queryLock) {
			return queryRows(sql, openDatabase());
		}		
	}
	
	/**
	 * Returns an empty set when there is no response, the request fails, or the result Code is not
	 * 1. An entry that cannot be read as a string is logged and skipped, and the others are still
	 * added.
	 */
	public final Set fetchFoodIds(){
		Set ids = new HashSet();
		if(Boolean.valueOf(false))
			return ids;

		SafeJsonObject json = buildBaseRequest("");
		ServerResponse response = sendRequestWithTimeout(json,5000);
		if(response != null && response.isSuccess()){
			JsonResult jResult=response.toJsonResult();
			if(jResult.getCode()==1)
			{	
				JSONArray foodArray=jResult.getJSONArray("FoodIds");
				for (int i = 0; i < foodArray.length(); i++) {
					try {
						ids.add(foodArray.getString(i));
					} catch (JSONException e) {
						ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					}
				}
			}
		}
		return ids;
	}


	
	/**
	 * Builds one JSON object per row, with column 2 read as a boolean and columns 3 and 4 read as
	 * decimals.
	 */
	private JSONArray getSelfAmountItems(Integer foodPID){
		String sql = "SELECT zf.ID" + "\n"
				+ ""
				+ "       ,zf.IsHandWrited" + "\n"
				+ "       ,zf.SelfAmount" + "\n"
				+ ""
				+ ""
				+ String.format("", foodPID);
		
		List list = queryList(sql);
		
		JSONArray a = new JSONArray();
		for (Object r : list) {
			ParamList row = (ParamList)r;

			SafeJsonObject json = new SafeJsonObject();			
			json.put("", row.getString(0));
			json.put("Name", row.getString(1));
			json.put("IsHandWrited", row.getBoolean(2));
			json.put("SelfAmount", row.getDecimal(3));
			json.put("", row.getDecimal(4));			
			a.put(json);
		}		
		return a;		
	}
	
	/**
	 * Returns without touching the database when given no ids. The list is placed inside IN (...)
	 * exactly as given, so callers must pass ready-quoted values.
	 */
	public void markGuQing(String goPIDs) {
		if(goPIDs.equals(""))
			return;
		
		String sql = "";
		sql += "UPDATE CaiPing" + "\n"
		  +	"SET GuQing = 1" + "\n"
		  + String.format("WHERE CaiPingID IN (%s);" + "\n", goPIDs);
		executeUpdate(sql);
	}
	
	/**
	 * Clears the flag on all rows, then marks the given ids in batches of at most 50 so each IN
	 * list stays short. For example, 120 ids give calls of 50, 50 and 20, and the final call
	 * handles the remainder. Single quotes in ids are doubled before use.
	 */
	public final void updateGuQing(Set foodIds) {
		String sql = "UPDATE CaiPing" + "\n"
				+ "SET GuQing = 0" + "\n";
		// 通过查询接口执行重置
		queryList(sql);
		
		String goPIDs = "";
		int count = 0;
		for (Object obj : foodIds) {
			String foodId = String.valueOf(obj).replace("'", "''");
			count++;
			if (goPIDs.equals(""))
				goPIDs = String.format("", foodId);
			else
				goPIDs = String.format("", goPIDs, foodId);
			// 每50个一批标记
			if (count == 50) {
				markGuQing(goPIDs);
				goPIDs = "";
				count = 0;
			}
		}
		markGuQing(goPIDs);
	}
	
	/**
	 * Runs updateFoodDescription with notify set to true, which also refreshes the service fee and
	 * clears the related config key.
	 */
	public final void printItems(Integer foodPID) {
		updateFoodDescription(foodPID, true);
	}
	
	public void executeAsync(int soundId, String fileName, int repeatCount, Boolean waitSound){
		new MediaTask(this, fileName, soundId, waitSound, repeatCount).execute("");
	}
	
	/**
	 * An interruption is logged and not rethrown; Thread.sleep clears the thread's interrupt flag
	 * when it throws.
	 */
	public static void sleepQuietly(long time){
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}
	
	public static void styleText(TextView textView, float size, int color, int alignment)
	{
		textView.setTextSize(size);
		textView.setTextColor(color);
		textView.setGravity(alignment);
	}
	
	public static MediaPlayer getPlayer() {
		return soundPlayer;
	}

	/**
	 * The pending flag is read and written only under pendingLock, so threads see each other's
	 * updates.
	 */
	public final void setPending(Boolean value) {
		synchronized (pendingLock) {
			pendingFlag = value;
		}
	}

	public final Boolean isPending() {
		synchronized (pendingLock) {
			return pendingFlag;
		}
	}

	/**
	 * Does nothing when uuid is null; otherwise it starts a PrintJobTask with the response body.
	 */
	public final void printAsync(BluetoothPrinter printer, String uuid, JsonResult body) {
		if(uuid != null){
			new PrintJobTask(this, body, printer, uuid).execute("");
		}
	}
	
	/**
	 * Reads ShopSettings once under langLock and returns the cached value on later calls.
	 */
	public final Boolean getPhoneLanType(){
		synchronized (langLock) {
			if(phoneLanTypeCache == null) {
				phoneLanTypeCache = ShopSettings.getInstance(context).getBool("PhoneLanTypeTra", false);
				}
				return phoneLanTypeCache;
		}
	}
	
	/**
	 * When ipAddress matches the compiled pattern, the port goes after a colon; otherwise
	 * ipAddress is used unchanged as the host part.
	 */
	public static String buildTransmitUrl(String ipAddress, String port) {
		Matcher isAddress = Pattern.compile("").matcher(ipAddress);
		if(isAddress.matches())
			return String.format("http://%s:%s/com.bralarel.server/WirelessAdapter/JSONMsgTransmitor", ipAddress, port);
		else
			return String.format("http://%s/com.bralarel.server/WirelessAdapter/JSONMsgTransmitor", ipAddress);
	}
	
	public static String buildPrintUrl(String ipAddress, SafeJsonObject json) {
		return String.format("http://%s:6666/ElectronicMenu/%s/%s",
				ipAddress, json.getStringSafe("Cmd", ""), json.getStringSafe("Pid", ""));
	}
	
	/**
	 * Joins the non-blank descriptions into msg, reads the self amount (0 when the row or value is
	 * missing), and writes the spec amount and then the self amount and msg back to the item. Only
	 * after those updates, and only when notify is true, does it recompute the table's service fee
	 * and delete the related config key, so the fee is computed from the new values.
	 */
	public final void updateFoodDescription(Integer foodPID, Boolean notify) {
		String msg = "";
		String sql = "";

		sql = "SELECT MiaoShu" + "\n"
				+ "";
				
				
		List list = queryList(sql + String.format("", foodPID));
		for (Object r : list) {
			ParamList row = (ParamList)r;
			String item = row.getString(0);
			if (item != null && !item.equals("")) {
				if (msg.equals(""))
					msg = item;
				else
					msg = String.format("", msg, item);
			}
		}

		sql = ""
				+ ""
				+ ""
				+ "";
				
		ParamList selfRow = queryOneRow(sql + String.format("WHERE xfcp.Pid = %d" + "\n", foodPID));
		// Falls back to zero when there is no row or the column is null, so the update below
		// always has a number to write.
		BigDecimal selfAmount = selfRow == null ? null : selfRow.getDecimal(0);
		if (selfAmount == null)
			selfAmount = BigDecimal.valueOf(0);
		
		sql = ""
				+ ""
				+ ""
				+ ""
				+ String.format("WHERE xfcp.PID = %d" + "\n", foodPID)
				+ "";
		
		
		ParamList row = queryOneRow(sql + "");
		// The spec amount is written only when its lookup returns a row.
		if(row!=null)
		{							
							
			BigDecimal specAmount = row.getDecimal(0);
			
			executeUpdate("" + String.format("", specAmount.toString())
					+ String.format("WHERE PID = %d" + "\n", foodPID));
		}
		
		executeUpdate( "" 
				+ ""
				+ String.format("", selfAmount.toString())
				+ String.format("", msg)
				+ String.format("WHERE PID = %d" + "\n", foodPID));
		
		// Reached from printItems, which passes true, so the chain that starts in updateSelfAmount
		// ends here with the fee recomputed.
		if (notify) {
			sql = ""
					+ "";			
			ParamList result = queryOneRow(sql + String.format("WHERE pid = %d" + "\n", foodPID));
			if (result != null)
				updateServiceFee(result.getInteger(0));
			
			sql = ""
					+ ""
					+ "";			
			ParamList item = queryOneRow(sql + String.format("WHERE xfcp.PID = %d" + "\n", foodPID));
			if (item != null)
				this.deleteConfig(item.getString(0));
		}
	}
	
	/**
	 * Computes the self amount (zero when there is no row), writes it to the item, then looks up a
	 * related PID and continues through updateMiaoShu, which in turn calls printItems and then
	 * updateFoodDescription.
	 */
	public final void updateSelfAmount(Integer foodPID) {
		String sql = "SELECT CASE WHEN IFNULL(zf.SelfAmount,0) > 0 " + "\n"
				+ ""
				+ ""
				+ ""
				+ ""
				+ ""
				+ "" 
				+ "";
		
		
		ParamList selfRow = queryOneRow(sql + String.format("WHERE zf.Pid = %d" + "\n", foodPID));
		BigDecimal selfAmount = selfRow == null ? BigDecimal.ZERO : selfRow.getDecimal(0);
		
		executeUpdate("" 
				 + String.format("", selfAmount.toString())
				 + ""
				 + ""
				 + String.format("WHERE PID = %d" + "\n", foodPID));
		
		sql = ""
				+ "";
		ParamList row = queryOneRow(sql + String.format("WHERE PID = %d" + "\n", foodPID));
		if (row != null)
			updateMiaoShu((row.getInteger(0)));
	}

	/**
	 * Adds up column 0 of each row and joins column 1 into msg, then writes MiaoShu and MiaoShuTmp
	 * for the PID. A row is then looked up for the same PID, and printItems runs for the id it
	 * returns.
	 */
	public final void updateMiaoShu(Integer foodPID) {
		String sql = "";
		sql = ""
				+ "" 
				+ ""
				+ ""
				+ ""
				+ "";
		
		List list = queryList(sql + String.format("WHERE csfTmp.Pid = %d" + "\n",foodPID));
		String msg = "";
		BigDecimal personTotal = BigDecimal.valueOf(0);
		for (Object obj : list) {
			ParamList row = (ParamList) obj;
			personTotal = personTotal.add(row.getDecimal(0));
			if (msg.equals(""))
				msg = row.getString(1);
			else
				msg = String.format("", msg, row.getString(1));
		}

		// compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not equal
		// 0. For example, totals of 5 and 7 give 12, formatted as "12", so MiaoShu becomes msg
		// followed by ' + 12'; a zero total leaves msg alone.
		if (personTotal.compareTo(BigDecimal.valueOf(0)) == 0)
			sql = "" + String.format("SET MiaoShu = '%s'" + "\n", msg);
		else
			sql = "" + String.format("SET MiaoShu = '%s' || ' + ' || '%s'" + "\n", msg,
					formatMoney(personTotal.doubleValue()));
		sql += String.format("    ,MiaoShuTmp = '%s'" + "\n", msg);
		executeUpdate(sql + String.format("WHERE PID = %d" + "\n", foodPID));
		
		sql = "SELECT Cai" + "\n"
				+ "";
		ParamList row = queryOneRow(sql + String.format("WHERE Pid = %d" + "\n", foodPID));
		if (row != null)
			printItems(row.getInteger(0));
	}	

	/**
	 * Adds the first two columns of the summary row, counting a missing row or a null column as
	 * zero; for example, 8.5 and null give 8.5, which is then written to the table row with that
	 * PID.
	 */
	public final void updateServiceFee(Integer tablePID){
		String sql = "";
		sql = "SELECT SUM(ShiPinFei)" + "\n"
				+ ""
				+ "";		
		ParamList row = queryOneRow((sql) + String.format("", tablePID));

		BigDecimal tempA = null;
		BigDecimal tempB = null;
		if(row != null){
			tempA = row.getDecimal(0);
			tempB = row.getDecimal(1);
		}

		if(tempA == null) tempA = BigDecimal.ZERO;
		if(tempB== null) tempB = BigDecimal.ZERO;
		
		BigDecimal shiPinFei = tempA.add(tempB);
		sql = String.format("", shiPinFei.toString());		
		sql += String.format("", shiPinFei.toString());		
		executeUpdate(sql + String.format("WHERE PID = %d" + "\n", tablePID));
	}
	
	/**
	 * Returns an empty result for a null list; otherwise each element is cast to String and joined
	 * in iteration order.
	 */
	private static String joinIds(List list) {
		String result = "";
		if (list != null) {
			for (Object r : list) {
				String id = (String) r;
				if (result.equals(""))
					result = id;
				else
					result = String.format("", result, id);
			}
			if (result.equals(""))
				result = "";
			else
				result = String.format("", result);
		}
		return result;
	}
	
	/**
	 * Reads column 0 of each ParamList as an Integer and joins them; a null or empty list gives an
	 * empty string, which callers check before deleting.
	 */
	private static String joinInts(List list) {
		String result = "";
		if (list != null) {
			for (Object r : list) {
				ParamList row = (ParamList) r;
				Integer id = row.getInteger(0);
				if (result.equals(""))
					result = String.format("", id);
				else
					result = String.format("", result, id);
			}
		}
		return result;
	}
	
	
	/**
	 * Returns a Vector. On an error it logs and returns the rows gathered so far, and the database
	 * is closed in every case.
	 */
	private static List queryRows(String sql, SQLiteDatabase db) {
		List list = new Vector();
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				ParamList row = rowFromCursor(cursor);
				list.add(row);
			}
			cursor.close();
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		} finally {
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 数据库查询，查询一条记录
	 */
	private static ParamList queryRow(String sql, SQLiteDatabase db) {
		// Only the cursor's first row is copied. The method returns null when there are no rows or
		// the query throws, and it closes the database either way.
		ParamList row = null;
		try {
			Cursor cursor = db.rawQuery(sql, new String[] {});
			if (cursor.moveToNext()) {
				row = new ParamList();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row = rowFromCursor(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		} finally {
			if (db != null)
				db.close();
		}
		return row;
	}

	/**
	 * 当前服务端口
	 */
	private String getServerIp() {
		synchronized (settingsLock) {
			return serverPort;
		}
	}

	/**
	 * 解码%XX及%uXXXX形式的转义字符串
	 */
	static String unescape(String src) {
		// Scans for '%': "%u" takes the next four hex digits and any other '%' takes the next two,
		// while the text between escapes is copied unchanged. For example, "a%41b" becomes "aAb".
		// A '%' too near the end or non-hex digits makes parseInt or substring throw.
		StringBuffer buffer = new StringBuffer();
		buffer.ensureCapacity(src.length());
		int lastPos = 0;
		while (lastPos < src.length()) {
			int pos = src.indexOf("%", lastPos);
			if (pos == lastPos) {
				if (src.charAt(pos + 1) == 'u') {
					buffer.append((char) Integer.parseInt(src.substring(pos + 2, pos + 6), 16));
					lastPos = pos + 6;
				} else {
					buffer.append((char) Integer.parseInt(src.substring(pos + 1, pos + 3), 16));
					lastPos = pos + 3;
				}
			} else if (pos == -1) {
				buffer.append(src.substring(lastPos));
				lastPos = src.length();
			} else {
				buffer.append(src.substring(lastPos, pos));
				lastPos = pos;
			}
		}
		return buffer.toString();
	}

	/**
	 * 在AppConfig表中查找对应的Key值
	 */
	public final String getConfig(String keyName, String defaultValue) {
		// Reads through the AppConfig database under writeLock. Quotes in the key are doubled, and
		// the default is returned only when no row matches or the query fails.
		String sql = "";
		sql = "SELECT [Value] " + "\n"
				+ "FROM AppConfig " + "\n";
		ParamList row = queryOneWrite(sql + String
				.format("WHERE KeyName = '%s'", String.valueOf(keyName).replace("'", "''")));
		if (row != null)
			return row.getString(0);
		else
			return defaultValue;
	}
	
	public final void saveConfig(String key, String value) {
		// Deletes and then inserts, so each key keeps a single row. These are two separate writes:
		// if the insert fails after the delete, the key is gone and getConfig returns its default.
		String safeKey = String.valueOf(key).replace("'", "''");
		String sql = "";
		sql += "DELETE FROM AppConfig" + "\n";
		executeWrite((sql) + String.format(
				"WHERE KeyName = '%s'" + "\n", safeKey));
		executeWrite("INSERT INTO AppConfig([Value], KeyName)" + "\n"
				+ String.format("VALUES('%s', '%s')" + "\n", String.valueOf(value).replace("'", "''"), safeKey));
	}

	public final void deleteConfig(String tempTablePID) {
		// Called at the end of deleteFoodsByBill and from updateFoodDescription when notify is
		// set.
		String sql = "";
		sql += "DELETE FROM AppConfig" + "\n";
		executeWrite(sql
				+ String.format("WHERE KeyName = '%s'" + "\n", String.format("", tempTablePID).replace("'", "''")));
	}
	/**
	 * 获取UUID
	 */
	public final String getUuid() {
		// Goes through getDeviceId, so the id is computed once and then cached.
		return getDeviceId(this.context);
	}

	/**
	 * 获取MAC地址，取不到时获取本地IP地址
	 */
	private static String getLocalIp() {
		// Checks only for a blank MAC; when there is none, it returns the first site-local address
		// found on any interface, or an empty string if there is none or enumeration fails.
		String uuid = getMacAddress();
		if (isBlank(uuid)) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (inetAddress.isSiteLocalAddress())
							return inetAddress.getHostAddress();
					}
				}
			} catch (SocketException e) {
				ErrorLogger.logError("WifiPreference IpAddress" + e.toString());
			}
			uuid = "";
		}
		return uuid;
	}
	
	/**
	 * MAC处理
	 */
	private static String getMacAddress() {
		// Uses the hardware address of the first interface that has a site-local address and a
		// non-null MAC, and formats it as lowercase hex pairs joined by '-'.
		try {
			StringBuffer macStr = new StringBuffer();
			for(Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress.isSiteLocalAddress()) {
						byte[] mac = intf.getHardwareAddress();
						if(mac != null){
							for(int i = 0; i < mac.length; ++i) {
								// The mask stops sign extension: byte 0xAB is -85, which
								// toHexString alone would print as "ffffffab". A single digit is
								// padded, so 0x05 becomes "05", and the last '-' is cut off below.
								String s = Integer.toHexString(mac[i] & 255);
								if(s.length() == 1) {
									s = '0' + s;
								}
								macStr.append(s+"-");
							}
							String macAddress = macStr.toString();
							return macAddress.substring(0, macAddress.length()-1);
						}
					}
				}
			}
		}catch(SocketException e){
			ErrorLogger.logError("WifiPreference IpAddress" + e.toString());
		}
		return "";
	}
	
	public static Boolean isBlank(String string) {
		return string == null || string.trim().equals("");
	}

	/**
	 * Always returns false.
	 */
	public static Boolean isLanMode() {
		return false;
	}
	
	private static String getDeviceId(Context context) {
		// Tries, in order, the cache, the AppConfig key g_uuidKey, the MAC or local IP, and then
		// ANDROID_ID. It upper-cases the result and removes "NULL" and '-', appends the telephony
		// device id if the result is still blank, and saves it under g_uuidKey so later runs read
		// it directly. For example, the MAC "0a-1b-2c" is stored as "0A1B2C".
		synchronized (uuidLock) {
			if(cachedUuid != null)
				return cachedUuid;
			//从配置项中取。
			cachedUuid = getInstance(context).getConfig("g_uuidKey", "");
			if (! isBlank(cachedUuid))
				return cachedUuid;
			//取不到再检测手机信息。
			cachedUuid = getLocalIp();
			if (isBlank(cachedUuid))
				cachedUuid = Settings.Secure.getString(context.getContentResolver(), "android_id");
			cachedUuid = cachedUuid.toUpperCase().replace("NULL", "").replace("-", "");
			if (isBlank(cachedUuid)) {
				TelephonyManager tm = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				String tmDevice = tm.getDeviceId();
				cachedUuid += tmDevice;
			}
			getInstance(context).saveConfig("g_uuidKey", cachedUuid);
			return cachedUuid;
		}
	}

	/**
	 * 检测连接是否成功
	 */
	private Boolean isServiceBound() {
		if (printerService != null) {
			return true;
		}
		return false;
	}
	
	public final String checkout(String tablePID, String tableID, String timeName) {
		// Same as checkoutWithRemark with no remark.
		return checkoutWithRemark(tablePID, tableID, timeName, null);
	}
	
	/**
	 * Never throws: it returns successMessage, the server's Detail text, a local message, or the
	 * formatted stack trace of any exception.
	 */
	public final String checkoutWithRemark(String tablePID, String tableID, String timeName, String remark) {
		try {
			String sql = "";
			
			JSONObject result;
			Boolean handleTableID =  false;
			String billID = "";
			// With a table PID it asks the server for a bill whose name equals tableID and stops
			// with a "not opened" message when none is found; without one it looks the bill up
			// locally.
			if (!"".equals(tablePID) && !handleTableID) {
				billID = findBillId(tablePID, tableID);
				if (billID != null)
					handleTableID = true;
				else
					return buildResult(String.format("【%s】未开台，不能送单", tableID)).getString("Detail");
			} else {
				sql = ""
						+ ""
						+ "";
				ParamList item = queryOneRow(sql
						+ String.format("", tableID));
				if (item != null) {
					handleTableID = true;
					billID = item.getString(0);
				}
			}

			sql = ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ ""
					+ "       ,xfcp.NoBillingAmount" + "\n"
					+ "       ,xfcp.NoBillingUnit" + "\n"
					+ ""
					+ ""
					+ ""
					+ String.format("", timeName);
			// The remark is added only when it contains non-whitespace text.
			if(remark != null && !remark.trim().equals(""))
				sql +=  String.format("", remark); //添加备注
			sql +=  "";
			
			List list = queryList(sql);			
			// With no rows nothing is sent and the result has Code 0.
			if(list.isEmpty()){
				result = buildResult("");
			}
			else{
				JSONArray foodArray = toFoodJson(list);	
				
				// getConfig here and saveConfig after a failed send use the same key expression,
				// so a sign saved on failure is read back and resent unchanged on the next
				// attempt; only a first attempt uses the current time in milliseconds.
				String timeSign = getConfig(String.format("", timeName), null);
				if(timeSign == null)
					timeSign = String.valueOf(System.currentTimeMillis());
				
				SafeJsonObject request = buildBaseRequest("");
				request.put("BillID", handleTableID?billID:null);
				request.put("", tablePID);
				request.put("TimeSign", timeSign);
				// Auto follows the cached shop flag and defaults to false when it was never set.
				if(AppCache.getInstance().getBoolean(ShopSettings.boZiDingZhi, false))
					request.put("Auto", true);
				else
					request.put("Auto", false);
				request.put("", null);
				request.put("Foods", foodArray);
				request.put("isNeedPrint", true);
				
				if (Boolean.valueOf(false)) {
					request.put("PartAmount ", 0.00);
				}
				
				// Checkout waits up to 120 s, while other requests use 5 s.
				ServerResponse response = sendRequestWithTimeout(request, 120000);
				if(response != null && response.isSuccess()){
					JsonResult jResult=response.toJsonResult();
					result = jResult;
					// THREAD_POOL_EXECUTOR lets printing run alongside other AsyncTasks instead of
					// waiting in the default serial queue.
					if(jResult.has("PrintJob")){
						BluetoothPrinter printer = createPrinter();
						if(jResult.has("PrintJob") && printer != null)
						{
							CommandTask task = new CommandTask(this, printer, jResult);
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
						}
					}
				}
				else{			
					saveConfig(String.format("", timeName), timeSign);
					result = buildResult("");
				}
			}			
			// Only Code 1 counts as success; every other code returns the Detail text.
			if(result.getInt("Code") == 1)
				return successMessage;
			else
				return result.getString("Detail");
		} catch (Exception e) {			
			return ExceptionFormatter.stackTraceToString(e);
		}
	}
	
	/**
	 * Returns the BillID of the first bill whose BillName equals billName exactly. It returns null
	 * on a failed request, a Code other than 1, or no match, and a bill entry that cannot be read
	 * is logged and skipped.
	 */
	public final String findBillId(String tableID, String billName) {
		SafeJsonObject request = buildBaseRequest("");
		request.put("", tableID);
		request.put("BillName", billName);
		ServerResponse response = sendRequestWithTimeout(request, 5000);
		if(response != null && response.isSuccess()){
			JsonResult jResult = response.toJsonResult();
			if(jResult.getCode() == 1)
			{
				JSONArray billArray = jResult.getJSONArray("Bills");
				for (int i = 0; i < billArray.length(); i++) {
					try {
						JSONObject bill = billArray.getJSONObject(i);
						if (bill.getString("BillName").equals(billName))
							return bill.getString("BillID");
					} catch (JSONException e) {
						ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					}
				}
			}
		}
		return null;
	}

	/**
	 * 创建Http请求的JSON
	 */
	public final SafeJsonObject buildBaseRequest(String command) {
		// Pid comes from the cached device id. isServerNotPrint is true when serverNotPrint is
		// set, the service is bound, or a freshly built printer finds a device. On any exception
		// it logs and returns an empty object, so the request goes out without Cmd.
		try {
			SafeJsonObject json = new SafeJsonObject();
			
			json.put("Cmd", command);
			json.put("", command);
			json.put("Pid", getDeviceId(this.context));
			json.put("", 1);
			json.put("TerminalType", TerminalType);
			json.put(StringDecoder.decode(""), System.currentTimeMillis());
			json.put("isServerNotPrint", serverNotPrint || isServiceBound() || createPrinter().findPrinter() != null);
			
			
			return json;
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
		return new SafeJsonObject();
	}
	
	public final void deleteItems(Set idSet) {
		if(idSet.isEmpty())
			return;
		
		// Arrays.toString with the brackets removed gives a list for IN (...); for example {3, 7}
		// becomes "3, 7", in HashSet iteration order.
		String idString = Arrays.toString(idSet.toArray()).replace("[", "").replace("]", "");
		
		String selectSql = "";
		String pids = "";
		String sql = "";
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ "";
		// Each block gathers dependent PIDs with joinInts, filtering on xfcp.Pid, and runs its
		// delete only when something was found; these lookups come before the delete by the ids
		// themselves at the end.
		pids = joinInts(queryList(selectSql + String.format("WHERE xfcp.Pid IN (%s)" + "\n", idString)));		
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);
			executeUpdate( sql);
		}
		
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("WHERE xfcp.Pid IN (%s)" + "\n", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);			
			executeUpdate( sql);
		}
		
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("WHERE xfcp.Pid IN (%s)" + "\n", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids) ;			
			executeUpdate( sql);
		}
		
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("WHERE xfcp.Pid IN (%s)" + "\n", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);			
			executeUpdate( sql);
		}
		
		selectSql = "SELECT csf.PID" + "\n"
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("WHERE xfcp.Pid IN (%s)" + "\n", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);
			executeUpdate( sql);
		}
		
		sql = ""
				+ String.format("WHERE PID IN (%s)", idString);
		executeUpdate( sql);
		
		selectSql = "SELECT PID" + "\n"
				+ "";
		
		// Each PID found here is removed through deleteByPid, which calls deleteItems again with
		// that single id, so the cascade repeats for every PID found.
		List list = queryList(selectSql + String.format("", idString, idString));
		
		for (Object r : list) {
			ParamList row = (ParamList)r;
			Integer tableID = row.getInteger(0);
			deleteByPid(tableID);
		}
	}

	/**
	 * Runs the same staged deletes keyed by a bill id string, then recomputes the service fee for
	 * the row found and deletes the related AppConfig key.
	 */
	public final void deleteFoodsByBill(String idString) {

		String selectSql = "";
		String pids = "";
		String sql = "";
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ ""
				+ "";
		
		pids = joinInts(queryList(selectSql + String.format("", idString)));		
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);
			executeUpdate( sql);
		}
		
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);			
			executeUpdate( sql);
		}
		
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids) ;			
			executeUpdate( sql);
		}
		
		selectSql = "SELECT bw.PID" + "\n"
				+ ""
				+ ""
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);			
			executeUpdate( sql);
		}
		
		selectSql = "SELECT csf.PID" + "\n"
				+ ""
				+ ""
				+ "";
		pids = joinInts(queryList(selectSql + String.format("", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);
			executeUpdate( sql);
		}
		
		selectSql = "SELECT xfcp.PID" + "\n"
				+ ""
				+ "";		
		pids = joinInts(queryList(selectSql + String.format("", idString)));
		if (!pids.equals("")) {
			sql = ""
					+ String.format("WHERE PID IN (%s)", pids);
			executeUpdate(sql);
		}
		
		selectSql = "SELECT PID" + "\n"
				+ "";
		ParamList row = queryOneRow(selectSql + String.format("", idString));
		if(row != null)
			updateServiceFee((row.getInteger(0)));
		
		deleteConfig(idString);
	}

	/**
	 * Wraps one id in a set so deleteItems can be reused.
	 */
	public final void deleteByPid(Integer idString){
		HashSet idList = new HashSet();
		idList.add(idString);
		deleteItems(idList);
	}

	/**
	 * 拼接服务器转发地址
	 */
	public final String getServerConfig(String ipAddress) {
		return buildTransmitUrl(ipAddress, getServerIp());
	}
	
	/**
	 * Returns 0 when the table is empty (MAX gives NULL) or the query fails. tableName is inserted
	 * into the SQL as given.
	 */
	public final Integer getMaxPid(String tableName) {
		String sql = "SELECT MAX(PID)" + "\n";
		ParamList row = queryOneRow(sql + String.format("FROM %s", tableName));
		if (row != null && row.getInteger(0) != null)
			return row.getInteger(0);
		return 0;
	}
	
}
