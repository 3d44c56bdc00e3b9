/*
 * Hosts the pad's cover screen and the periodic server polling behind it. onCreate scales
 * dimensions and unpacks the bundled data archive when the database file is missing. It then shows
 * a CoverView2 whose swipes reach checkUpdate through GestureHelper and GestureRefresher, and
 * starts a NotificationPoller only if no MainActivity has registered itself yet. checkUpdate sends
 * the local base-data version to the server and, unless the reply code is 0, downloads the version
 * the server names before showing the FoodOrderDialog. The back key hands off to QuitTask, and the
 * registered instance and the item-quantity map are static and reached from other threads under
 * locks.
 */
package com.bralarel.apad.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.google.code.microlog4android.config.PropertyConfigurator;
import com.bralarel.apad.R;
import com.bralarel.apad.common.CurrApplication;
import com.bralarel.apad.dialog.ProcessDlg2;
import com.bralarel.apad.food2.CoverView2;
import com.bralarel.apad.food2.FoodOrderDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.apad.settings.GestureHelper;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.print.StrResourceType;
import com.bralarel.lib.storage.FileUtils;
import com.bralarel.lib.storage.LemontreePaths;
import com.bralarel.lib.storage.ZipUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends ActivityBase {
	
	/**
	 * Polling thread: every five seconds it looks for a server message to announce with sound or
	 * vibration and, while idMapEnabled is true, reloads the shared quantity map. An Exception is
	 * logged and the loop simply continues.
	 */
	private class MsgShower extends Thread {

		private final SpringEx spring = SpringEx.getInstance(MainActivity.this);

		private void runInner() {
			
			Boolean debugMode = null;
			
			// The debug flag is cached in QJCSInMemManager; only when that cache holds null is it
			// read from app config and stored, so later passes skip the config lookup.
			if(( debugMode= QJCSInMemManager.getInstance().getBoolean("SQL_KEY_DEBUG", null)) == null){
				// Boolean.valueOf is true only for the text true, in any letter case. With the
				// default "true" polling stays off, while a configured "false" or any other text
				// such as "0" turns it on.
				debugMode = Boolean.valueOf(spring.getAppCfgPara("SQL_KEY_DEBUG", "true"));
				
				QJCSInMemManager.getInstance().setBoolean("SQL_KEY_DEBUG", debugMode);
			}
			
			if(debugMode==false){
				JSONObjectEx jNotify = spring
						.getJsonObject("WC_GET_AM_MSG");
				WSResponse result = spring.sendMsg(jNotify);
	
				if (result != null && (result.isSuccess())) {
					BaseResponse res = result.getBaseResponse();
	
					// Code 1 is success; any other code has its detail logged and nothing is
					// announced.
					if (res.getCode() != 1) {
						ErrorLogger.logError(res.getDetail());
					} else {
						// Only a reply that carries a Msg field triggers the alert. Sound and
						// vibration are each switched by their own phone setting, and both
						// settings default to false.
						if (res.has("Msg")) {
							Boolean closeSound = QJCSInMemManager.getInstance()
									.getBooleanInMem(ShopSettings.phoneCloseSoundWx,
											false, MainActivity.this);
	
							if (closeSound == false) {
								Boolean closeLoop = QJCSInMemManager.getInstance()
										.getBooleanInMem(ShopSettings.phoneSoundLoop,
												false, MainActivity.this);
	
								// Without the loop setting the clip is played with the argument 3.
								// With it, a new looping playback starts only when the player is
								// neither playing nor looping; otherwise the existing player is
								// started again.
								if (closeLoop == false) {
									spring.playMic(R.raw.qq, "qq.mp3", 3);
								} else {
	
									if ((!spring.getMp().isPlaying() && (!spring.getMp()
											.isLooping()))) {
										spring.playMic(R.raw.qq, "qq.mp3",
												Boolean.valueOf(true));
									} else {
										spring.getMp().start();
									}
	
								}
							}
	
							Boolean openVibrator = QJCSInMemManager.getInstance()
									.getBooleanInMem(ShopSettings.phoneOpenVibratorWx,
											false, MainActivity.this);
	
							if (openVibrator == true) {
								Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								// Values alternate wait and vibrate times in milliseconds,
								// starting with a wait: 200 off then 1000 on, three times over;
								// repeat index -1 plays the pattern once.
								long pattern[] = { 200, 1000, 200, 1000, 200, 1000 };
	
								vibrator.vibrate(pattern, -1);
							}
						}
					}
				}
			}
		}

		@Override
		public void run() {
			while (true) {
				try {
					// Sleeping first means the first poll comes five seconds after the thread
					// starts.
					Thread.sleep(1000 * 5);
					runInner();
					// Once loadIdMap has cleared idMapEnabled, later passes stop sending the map
					// request.
					if (MainActivity.this.idMapEnabled) {
						loadIdMap(MainActivity.this);
					}
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				}
			}
		}

	}

	
	
		/**
		 * Set false by loadIdMap when a successful reply has no idMapShuLiang; within this class
		 * only its initializer makes it true.
		 */
		boolean idMapEnabled = true;

		/**
		 * Replaced as a whole by setIdMap. It starts as an empty object, so getIdMap returns an
		 * empty map before the first successful load.
		 */
		private static JSONObject idQuantityMap = new JSONObject();

		
		/**
		 * This setter and getIdMap are both static synchronized, so they share the class lock and
		 * a reader gets either the old map or the new one.
		 */
		private static synchronized void setIdMap (JSONObject map)
		 {
			 idQuantityMap = map;
		}

		// Fetches the per-item quantity map from the server; disables it when the server sends none
		static void loadIdMap(MainActivity activity) {
			// The request is built and sent through the activity's OrderManager; sendRequest
			// returns the reply directly, so the calling thread waits for it.
			SafeJsonObject req = activity.helper.buildBaseRequest("CXGQ");
			ServerResponse response = activity.helper.sendRequest(req);
			if (response != null && response.isSuccess()) {
				JsonResult result = response.toJsonResult();
				// A null reply, a failed send, or a code other than 1 leaves both the map and
				// idMapEnabled unchanged.
				if (result.getCode() == 1) {
					if (!result.has("idMapShuLiang")) {
						activity.idMapEnabled = false;
					} else {
						setIdMap(result.getJSONObject("idMapShuLiang"));
					}
				}
			}
		}

		/**
		 * instanceLock guards instance, which onCreate sets to the newest activity and which
		 * nothing in this class clears. onCreate reads it first, so only the first activity
		 * created in the process starts the poller.
		 */
		private static  Object instanceLock = new Object();
		private static  MainActivity instance=null;
		public static MainActivity getInstance(){
			synchronized(instanceLock) {
				return instance;
			}
		}
		public static synchronized JSONObject getIdMap() {
			return idQuantityMap;
		}
		 
		
		
		private CoverView2 mainView;
		

		/**
		 * Reads DateVal from the QuanJuCanShu row named BaseDataVer; no row, or any query error,
		 * gives an empty string, which checkUpdate then sends as CurVer.
		 */
		private String queryBaseDataVersion() {

			String sql = "";

			sql += "SELECT DateVal\n";
			sql += "FROM QuanJuCanShu\n";
			sql += "WHERE Name = 'BaseDataVer'\n";

			try {
				ParamList result = helper.queryOneRow(sql);
				return (result == null) ? ("") : (result.getString(0));
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				return "";
			}
		}

		/**
		 * Looks the key up in the current LanguageManager strings and passes value along as the
		 * default text.
		 */
		public final String localize(String key, String value) {
			return LanguageManager.getInstance(this).getString(key, value);
		}

		private FoodOrderDialog dataHelper;
		/**
		 * Reached from a swipe, so it runs on the UI thread and the server request below waits
		 * there for its reply. The null check covers a call made before onCreate assigns
		 * dataHelper.
		 */
		public void checkUpdate() {
			if(dataHelper==null){
				dataHelper=new FoodOrderDialog(this);
			}
			
			// The server check happens only when padJinRuXiaDai is true; either way the dialog is
			// shown at the end.
			if (ShopSettings.getInstance(this).getBool(ShopSettings.padJinRuXiaDai, Boolean.valueOf(false))==true) {
				try {
					String ip = dataHelper.getConfig("SQL_KEY_SERVERIP", "192.168.1.10");
					SafeJsonObject req = dataHelper.createRequest("CXJCSJZXBB");
					req.put("CurVer", queryBaseDataVersion());
					
					ServerResponse response = dataHelper.queryByName(ip, req);
					if (response != null)  response.isSuccess();
					JsonResult result=response.toJsonResult();
					
					// Code 0 means no download, and a non-blank detail is shown briefly in a
					// ProcessDlg2. Any other code downloads the version given in Ver.
					if (result.getCode() == 0) {					
						if ((result.getDetail() != null) && (result.getDetail().trim().equals("") == false)) {
							String mesg = result.getDetail();	
							ProcessDlg2 ntf = new ProcessDlg2(this);
							ntf.setDuration(1000);
							ntf.setMessage(mesg);
							ntf.show();
						}						
					} else {
						// Missing fields get defaults: a reply with Ver but no Port or UpgAll
						// downloads on port 8888 with upgAll 1.
						int port = result.has("Port") ? result.getInt("Port") : 8888;
						
						int upgAll = result.has("UpgAll") ? result.getInt("UpgAll") : 1;
						
						dataHelper.downloadData(result.getString("Ver"), upgAll, port);
					}
				} catch (Exception e) {
					// Any exception is logged by its message only, and the dialog below is still
					// shown.
					ErrorLogger.logError(e.getMessage());					
				}
			}			
			
			dataHelper.show();
			
		}
		public final FoodOrderDialog getDataHelper()
		 {
		    return dataHelper;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Dimensions are scaled before any view in this activity is built.
			Dimens.scaleForScreen(this);
			LanguageManager.getInstance(this).setResourceType(
					StrResourceType.DZCP_ANDROID);

			AppCache.getInstance().putBoolean("PAD_DATA_CHANGE", Boolean.valueOf(true));

			PropertyConfigurator.getConfigurator(this).configure();
			// When the database file is missing, the bundled asset zip is copied and unpacked
			// before the cover reads the shop settings from it,
			// keeping the device uuid file and the database path.
			if (FileUtils.fileExists(LemontreePaths
					.getDbPath()) == false) {
				FileUtils.deleteFile(CurrApplication
						.getDownloadPath() + "/lemontree_data.zip");
				FileUtils.copyAssetToFile(this, "lemontree.zip", CurrApplication
						.getDownloadPath() + "/",
						"lemontree_data.zip");
				try {
					List<String> keepFiles = new LinkedList<String>();
					keepFiles.add(CurrApplication
							.getRootPath()
							+ "/"
							+ OrderManager.getInstance(this).getUuid());
					keepFiles.add(LemontreePaths
							.getDbPath());

					ZipUtils2.unzip(CurrApplication
							.getDownloadPath() + "/lemontree_data.zip",
							LemontreePaths.getRootDir(), keepFiles);
					// The temporary copy is removed only after a successful unzip; the delete
					// before copying clears any copy left behind by a failed run.
					FileUtils.deleteFile(CurrApplication
							.getDownloadPath() + "/lemontree_data.zip");
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter
							.stackTraceToString(e));
				}
			}

			 mainView = new CoverView2(this);			
			 
			 // Swipes on the cover go through the GestureHelper detector to GestureRefresher,
			 // where code 2 runs checkUpdate.
			 GestureDetector detector = (new GestureHelper(this, new GestureRefresher(this))).createDetector();
		   
		   	mainView.setOnTouchListener(new DetectorTouchListener(this,detector) );
			 setContentView(mainView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));

			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(this));
			// This null check must come before instance is set below. After that it is never null
			// again, so a later activity does not start a second poller.
			if (getInstance() == null) {
				new NotificationPoller(this).start();
			}
			synchronized (instanceLock) {
				instance = this;
			}
			// dataHelper is created eagerly here; checkUpdate keeps its own null check.
			dataHelper=new FoodOrderDialog(this);			
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is always consumed and turned into QuitTask's quit flow; other keys keep the
			// default handling.
			boolean ret = true;

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				(new QuitTask(this)).execute(new String[]{""});
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
			}
			return ret;
		}

		@Override
		protected void onResume() {
			super.onResume();

			// Each resume reloads the language strings first and then the cover data.
			LanguageManager.getInstance(this).loadStrings();

			mainView.loadCoverData();

		}
		

	/**
	 * The menu dialog of the old generation, made on first use. Its bill dialog is where the old
	 * cover and member dialogs choose the table, so showFoodView shows this same dialog.
	 */
	private com.bralarel.apad.view.FoodDlg foodDlg;

	public com.bralarel.apad.view.FoodDlg getFoodDlg() {
		if (foodDlg == null) {
			foodDlg = new com.bralarel.apad.view.FoodDlg(this);
		}
		return foodDlg;
	}

	public void showFoodView() {
		getFoodDlg().show();
	}
}
