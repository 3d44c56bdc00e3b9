/*
 * Abstract base for the app's dialogs: subclasses build their view in crtContentView, which
 * onCreate installs before scaling the window from an 800x1280 design size to the real display and
 * making the dialog non-cancelable. Most data, SQL and network methods forward to the SpringEx
 * instance fetched in the constructor. Inner helpers provide image-and-label buttons and on-screen
 * key listeners that edit whichever EditText has focus. upgData runs a download-then-unzip job off
 * the UI thread, reports progress through a ProcessDlg handler, and then sets the in-memory
 * PAD_DATA_CHANGE flag whatever the outcome.
 */
package com.bralarel.apad.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.comDlgs.ComfirmDlg;
import com.bralarel.apad.comDlgs.ProcessDlg;
import com.bralarel.apad.comDlgs.TipsDlg;
import com.bralarel.apad.common.CurrApplication;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.HttpDownloader;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.StrResMgr;
import com.bralarel.lib.util.AppData;
import com.bralarel.lib.util.ResourcesFileHelper;
import com.bralarel.lib.storage.ZipUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class DlgBase extends Dialog {
	/**
	 * Design-space reference values: cvtToSrcWidth, cvtToSrcHeight and onCreate divide by
	 * standerWinWidth and standerWinHeight to map design pixels onto the actual display.
	 */
	public static int comFontSize = 15;
	public static int standerWinWidth = 800;
	public static int standerWinHeight = 1280;	
	
	/**
	 * checkQuanXian returns SUCCESS when permission is granted, so callers compare its result
	 * against this constant.
	 */
	public static String SUCCESS = "SUCCESS";
	public static String FAIL = "FAIL";		
	
	public static int g_colorInTitle = Color.rgb(104, 76, 36);
	
	protected SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Field initializers run after the Dialog constructor, so getContext() is already usable here.
	 */
	public StrResMgr $msg = StrResMgr.getInstance(getContext());

	/**
	 * Hold the requested size in design pixels until onCreate overwrites them with display pixels.
	 */
	private int width;
	private int height;
	
	protected SpringEx spring;
	
	/**
	 * Centres the view between two gaps of size gap on each axis, giving a cell of gap + size,
	 * e.g. gap 10 and size 100 give 110. It first lays out along the layout's initial orientation
	 * into temp, then switches to vertical and wraps temp in the returned layout.
	 */
	protected View addBorder(View view, Integer gap, Integer size) {
		AbsoluteLayoutEx layoutEx = new AbsoluteLayoutEx();
		int theSize = gap + size;
		layoutEx.addGlue(gap);
		layoutEx.add(view, theSize);
		layoutEx.addGlue(gap);
		LinearLayout temp = new LinearLayout(getContext());
		layoutEx.doLayout(temp);
		
		layoutEx.setOrientation(LinearLayout.VERTICAL);
		layoutEx.addGlue(gap);
		layoutEx.add(temp, theSize);
		layoutEx.addGlue(gap);
		LinearLayout res = new LinearLayout(getContext());
		layoutEx.doLayout(res);
		return res;
	}
	
	/**
	 * Clickable column with an icon above a white label; it swaps to the pressed icon while
	 * touched and can show a highlighted background to mark a selected state.
	 */
	protected class BtnWithStatus extends LinearLayout {
		private ImageView img;
		private TextView tv;
		
		private int upImg;
		private int downImg;
		
		public BtnWithStatus(View.OnClickListener listener, String text, int up, int down) {
			super(DlgBase.this.getContext());
			
			this.setOnClickListener(listener);
			this.upImg = up;
			this.downImg = down;
			// The touch listener only swaps images, so the click listener set above still fires.
			this.setOnTouchListener(new OnTouch());
			
			img = new ImageView(DlgBase.this.getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setImageResource(up);
			
			tv = new ConvertingTextView(DlgBase.this.getContext());
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(DlgBase.this.getComFontSize());
			tv.setTextColor(Color.WHITE);
			
			BorderLayout b = new BorderLayout();
			b.add(img, BorderLayout.POSTION.CENTER);
			b.add(tv, BorderLayout.POSTION.SOUTH);
			b.doLayout(this);
			
		}
		
		public void setText(String text) {
			tv.setText(text);
		}
		
		/**
		 * true applies the selected background; false removes any background.
		 */
		public void upgStatus(boolean status) {
			if (status) {
				this.setBackgroundResource(R.drawable.tbl_mgr_selected);
			} else {
				this.setBackgroundDrawable(null); 
			}
		}
		
		private class OnTouch implements View.OnTouchListener {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					img.setImageResource(downImg);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					img.setImageResource(upImg);
				}
				// Returning false leaves the event unconsumed, so normal click handling still
				// runs.
				return false;
			}
		}
	}
	
	/**
	 * Soft-keyboard key: replaces the focused EditText's selection with key and puts the caret
	 * after it, e.g. "abc" with 1..2 selected and key "9" becomes "a9c" with the caret at 2. Focus
	 * on anything that is not an EditText is ignored.
	 */
	public class KeyBorad implements View.OnClickListener {
		private String key;
		
		public KeyBorad(String key) {
			this.key = key;
		}
		
		@Override
		public void onClick(View v) {
			View viewTemp = DlgBase.this.getCurrentFocus();
			if (viewTemp instanceof EditText) {
				EditText txtViewTemp = (EditText)viewTemp;
				// The selection anchor can come after the caret, so min/max order the bounds
				// before delete(start, end).
				int start = Math.min(txtViewTemp.getSelectionStart(), txtViewTemp.getSelectionEnd());
				int end = Math.max(txtViewTemp.getSelectionStart(), txtViewTemp.getSelectionEnd());
				Editable editable = txtViewTemp.getText();
				editable.delete(start, end);
				editable.insert(start, key);
				if (!txtViewTemp.getText().equals("")) {
					txtViewTemp.setSelection(start + key.length());
				}
			}			
		}		
	}
	
	/**
	 * Backspace key: removes the selection, or the character before the caret when nothing is
	 * selected.
	 */
	public class BackKey implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			View viewTemp = getCurrentFocus();
			if (viewTemp instanceof EditText) {
				EditText txtViewTemp = (EditText)viewTemp;
				int start = Math.min(txtViewTemp.getSelectionStart(), txtViewTemp.getSelectionEnd());
				int end = Math.max(txtViewTemp.getSelectionStart(), txtViewTemp.getSelectionEnd());
				// With no selection, step back one character, e.g. caret 3 deletes 2..3. A caret
				// at 0 gives -1, and the check below then deletes nothing.
				if(start == end){
					start = start -1;
				}
				if (start != -1) {
					txtViewTemp.getText().delete(start, end);
					txtViewTemp.setSelection(start);
				}
			}			
		}		
	}	
	
	public boolean isEmpty(EditText control) {
		return control.getText().toString().trim().equals("");
	}
	
	/**
	 * true only when ComfirmDlg.showDialog returns 1.
	 */
	public Boolean showComfirmDlg(String tips) {
	    ComfirmDlg dlg = new ComfirmDlg(getContext());
	    dlg.setTips(tips);
	    return dlg.showDialog() == 1;
	}
	
	public abstract View crtContentView();
	
	/**
	 * Scales a design-space height to the display, e.g. a 1920-pixel display and input 640 give
	 * 1920*640/1280 = 960. Integer division truncates any remainder.
	 */
	public int cvtToSrcHeight(int inHeightVal) {
		return getWindow().getWindowManager().getDefaultDisplay().getHeight() * inHeightVal / standerWinHeight;
	}
	
	public int cvtToSrcWidth(int inWidthVal) {
		return getWindow().getWindowManager().getDefaultDisplay().getWidth() * inWidthVal / standerWinWidth;
	}
		
	protected String getCurStaffID() {
		return QJCSInMemManager.getInstance().getString("CUR_USER", null);
	}
	
	public int getComFontSize() {
		return FontSizeMgr.comSize;
	}	
	
	/**
	 * Full-screen variant: keeps the 800x1280 design size, so onCreate scales it to the whole
	 * display. Both constructors keep the soft keyboard hidden and pan the window instead of
	 * resizing it.
	 */
	public DlgBase(Context context) {
		super(context,R.style.FullTheme);
		this.width = standerWinWidth;
		this.height = standerWinHeight;
		spring = SpringEx.getInstance(getContext());
		
        getWindow().setSoftInputMode(   
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	} 
	
	/**
	 * Popup variant: width and height are design-space pixels that onCreate converts to display
	 * pixels.
	 */
	public DlgBase(Context context, int width, int height) {
		super(context,R.style.PopDlgTheme);
		
		this.width = width;
		this.height = height;
		
		spring = SpringEx.getInstance(getContext());
		
        getWindow().setSoftInputMode(   
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);		
	}	

	public void sleepEx(long millis) {
		spring.sleepEx(millis);
	}
	
	public WSResponse sendMsg(String funKey, JSONObjectEx msg, long timeOut) {
		return spring.sendMsg(funKey, msg, timeOut);
	}
	
	public WSResponse sendMsg(String funKey, JSONObjectEx msg) {
		return spring.sendMsg(funKey, msg);
	}
	
	public WSResponse sendMsg(JSONObjectEx msg, long timeOut) {
		return spring.sendMsg(msg, timeOut);
	}
	
	public WSResponse sendMsg(JSONObjectEx msg) {
		return spring.sendMsg(msg);
	}
	
	/**
	 * Downloads url from the configured server IP on port into the download folder, unzips it into
	 * the app root and reports the outcome through a TipsDlg. allPath selects the cleanup:
	 * non-zero calls unDeleteSelectFiles, zero removes duplicate base names in the foods folder.
	 */
	public void upgData(String url, Integer allPath, int port) {
		new AsyncTask<String, String, String>() {
			// Assigned in onPreExecute, which runs on the UI thread before doInBackground, so
			// downLoad and unZip always find it set.
			Handler handler;
			private String downLoad() {
				try {
					String downloadUrl = String.format("http://%s:%d/%s", getAppCfgPara("SQL_KEY_SERVERIP", "192.168.1.10"), port, url);
					HttpDownloader.downfile(getContext(), downloadUrl, "lemontree_data.zip", handler);
					File file = new File(String.format("%s/lemontree_data.zip", CurrApplication.getDownloadPath()));
					// The download result is judged only by whether the zip now exists, and any
					// exception gives the same failure text.
					if (!file.exists()) {
						return getStrVal("DlgBase.xzwjsb", "下载文件失败！");
					}
				} catch (Exception e) {
                    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					return getStrVal("DlgBase.xzwjsb", "下载文件失败！");
				}				
				return null;				
			}
			
			private String unZip() {
				try {
					Message message = new Message();
					// Message code 97 carries progress text for the ProcessDlg, and onPostExecute
					// sends 100 with the final result.
					message.what = 97;
					message.obj = getStrVal("DlgBase.zzjywj", "正在解压文件，请您稍候！");
					handler.sendMessage(message);					
					
		            List<String> filterDirNameList = new LinkedList<String>();
		            // Paths passed to ZipUtils2.unzip and then to the cleanup: the UUID-named
		            // folder under the root and the database file.
		            filterDirNameList.add(CurrApplication.getRootPath() + "/" + getUUID());
		            filterDirNameList.add(AppData.getDataBaseFilePath());
					
					ZipUtils2.unzip(CurrApplication.getDownloadPath() + "/lemontree_data.zip", CurrApplication.getRootPath(), filterDirNameList);
					ResourcesFileHelper.deleteFile(getContext(), CurrApplication.getDownloadPath() + "/lemontree_data.zip");
					
					// A null allPath throws on unboxing here, and the catch below turns that into
					// the unzip-failure message. The same happens if the foods folder is missing,
					// because listFiles then returns null.
					if (allPath != 0) {
						ResourcesFileHelper.unDeleteSelectFiles(CurrApplication.getRootPath(), filterDirNameList);
					} else {
			            String filePath = String.format("%s/foods", CurrApplication.getRootPath());
			            File inFile = new File(filePath);
			            File[] files = inFile.listFiles();
			            Map<String, List<String>> fileName2List = new HashMap<String, List<String>>();
			            for (File singleFile: files) {
			                if (singleFile.isFile()) {
			                    String name = singleFile.getName();
			                    // Files without an extension are never grouped, so they are never
			                    // deleted. For example, a.jpg and a.png share key "a" and both go,
			                    // unless listed in filterDirNameList, while a lone b.jpg stays.
			                    int pos = name.lastIndexOf(".");
			                    if (pos != -1) {
			                        String keyName = name.substring(0, pos);
			                        List<String> fileList = fileName2List.get(keyName);
			                        if (fileList == null) {
			                            fileList = new Vector<String>();
			                            fileName2List.put(keyName, fileList);
			                        }
			                        fileList.add(singleFile.getAbsolutePath());
			                    }
			                } 
			            }
			            // delete files sharing a base name with others, except the filtered paths
			            for (String theFileName: fileName2List.keySet()) {
			                List<String> fileList = fileName2List.get(theFileName);
			                if (fileList.size() > 1) {
			                    for (String tempFile: fileList) {
			                        if (!filterDirNameList.contains(tempFile)) {
			                            new File(tempFile).delete();
			                        }
			                    }
			                }
			            }						
					}
					
					// Reloads string resources so text from the unpacked data is used from now on.
					StrResMgr.getInstance(getContext()).reload();
				} catch (Exception e) {
                    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					return getStrVal("DlgBase.yswjsb", "解压文件失败！");
				}
				return null;
			}
			
			@Override
			protected String doInBackground(String... params) {
				// Unzip runs only after a successful download, and the first non-null error
				// message becomes the result. When both succeed, the result is the success text.
				String res = downLoad();
				if (res == null) {
					res = unZip();
					if (res == null) {
						res = getStrVal("DlgBase.xzcg", "下载成功！");
					}
				}
				return res;
			}
			
			@Override
	         protected void onPostExecute(String result) {
				Message message = new Message();
				message.obj = result;
				message.what = 100;
				handler.sendMessage(message);  
				showMsgDlg(result);
				// Set after every run, success or not, so other screens know the local data may
				// have changed.
				QJCSInMemManager.getInstance().setBoolean("PAD_DATA_CHANGE", true);
	         }
			
			@Override
			protected void onPreExecute() {
				ProcessDlg processDlg = new ProcessDlg(getContext());
				handler = processDlg.getHandler();
				processDlg.show();
			}			
		}.execute("");
	}
	
	public void setAppCfgPara(String key, String value) {
		spring.setAppCfgPara(key, value);
	}	

	public String getUlr(String fun) {
		return spring.getUlr(fun);
	}	
	
	protected String cvtDouble(Double d) {
		return spring.cvtDouble(d);
	}
	
	protected String cvtDoubleWithPoint(Double d) {
		return spring.cvtDoubleWithPoint(d);
	}
	
	protected void setDefAttr(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setTextSize(FontSizeMgr.comSize);
		view.setGravity(Gravity.CENTER);
	}

	protected void setDefAttr(ImageButtonEx view) {
		view.setTextColor(Color.BLACK);
		view.setTextSize(FontSizeMgr.comSize);
		view.setGravity(Gravity.CENTER);
	}		
	
	public void upgXiaoFeiDan(Integer id) {
		spring.upgXiaoFeiDan(id);
	}
	
	public void upgXiaoFeiCaiPing(Integer id) {
		spring.upgXiaoFeiCaiPing(id, true);
	}
	
	public void upgXiaoFeiCaiPing(Integer id, Boolean add) {
		spring.upgXiaoFeiCaiPing(id, add);
	}

	public void clearAllFoods(String billId) {
		spring.clearAllFoods(billId);
	}
	
	protected Set<String> getGuQingFoodInServer() {
		return spring.getGuQingFoodInServer();
	}
	
	protected void upgGuQingFlagInLocal(Set<String> guQingFoodSet) {
		spring.upgGuQingFlagInLocal(guQingFoodSet);
	}
	
	public void upgZuoFaInShiFa(Integer aIntPID) {
		spring.upgZuoFaInShiFa(aIntPID);
	}
	
	protected void upgFoodGuQing(String aStrFoodID) {
		spring.upgFoodGuQing(aStrFoodID);		
	}			
	
	public void delFoods(Integer pid) {
		spring.delFoods(pid);
	}
	
	public void upgCaiShiFa(Integer openFileCount) {
		spring.upgCaiShiFa(openFileCount);
	}

	public List<SpringEx.CursorEx> executeSqlRetList(String sql) {
		return spring.executeSqlRetList(sql);
	}
	
	public List<SpringEx.CursorEx> executeSqlRetListApp(String sql) {
		return spring.executeSqlRetListApp(sql);
	}
	
	public Boolean executeUpdateSql(String sql) {
		return spring.executeUpdateSql(sql);
	}
	
	public String SongDan(String initTemp, String caiPingName) {
		return spring.SongDan(initTemp, caiPingName, "CUR_BILL_NAME");
	}	
	
	/**
	 * Uses the first XiaoFeiDan row's PID. If the table is empty, it inserts a row named
	 * CUR_BILL_NAME with PID max + 1, e.g. 8 when the current maximum is 7.
	 */
	public Integer getBillPid() {
		Integer billPid = null;
		
		String sql = "";
		sql += "SELECT PID\n";
		sql += "FROM XiaoFeiDan\n";
		
		SpringEx.CursorEx cur = executeSqlRetObj(sql);
		if (cur != null) {
			billPid = cur.getInt(0);
		} else {
			billPid = getMaxPid("XiaoFeiDan") + 1;
			sql = "INSERT INTO XiaoFeiDan(PID,kaiTaiShiJian,XiaoFeiDanName) \n"
				+ String.format("            VALUES (%d,CURRENT_TIMESTAMP,'%s')", billPid, "CUR_BILL_NAME");
			executeUpdateSql(sql);
		}	
		
		return billPid;
	}	
	
	protected Integer getMaxPid(String table) {
		return spring.getMaxPid(table);
	}
	
	public String getAppCfgPara(String key, String def) {
		return spring.getAppCfgPara(key, def);
	}	
	
	/**
	 * Reads through an in-memory cache: the first call for a key loads it from ShopSettings with
	 * defVal and stores it, and later calls return the cached value.
	 */
	public Boolean getBooleanInMem(String key, Boolean defVal) {
		Boolean tmp = QJCSInMemManager.getInstance().getBoolean(key, null);
		if (tmp == null) {
			ShopSettings qjcsManager = ShopSettings.getInstance(getContext());
			tmp = qjcsManager.getBool(key, defVal);
			QJCSInMemManager.getInstance().setBoolean(key,tmp);
		}
		return tmp;			
	}
	
	/**
	 * Returns an SQL expression that prefers the language-specific column. For Lan2, "Name"
	 * becomes "IFNULL(Name2, Name)", and Lan1 or any other type returns the name unchanged. A
	 * LanType setting that matches no enum constant makes valueOf throw.
	 */
	public String getFiledByLan(String defaultFiled) {
		StrResMgr.LanType curLanType = StrResMgr.LanType.valueOf(spring.getAppCfgPara("LanType", "Lan1"));
		String res = defaultFiled;
		switch (curLanType) {
		case Lan2:
			res = String.format("IFNULL(%s2, %s)", res, res);
			break;
		case Lan3:
			res = String.format("IFNULL(%s3, %s)", res, res);
			break;
		default:
			break;
		}
		return res;
	}

	public void playMic(int sound, String curLang) {
		spring.playMic(sound, curLang);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the subclass's crtContentView, so that method runs during onCreate, before the
		// window is sized.
		setContentView(crtContentView());
		
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Converts the design-space size to display pixels, e.g. 400 on a 1080-wide display gives
		// 1080*400/800 = 540.
		width = display.getWidth() * width / standerWinWidth;
		height = display.getHeight() * height / standerWinHeight;

		if (width != standerWinHeight || height != standerWinHeight) {
			getWindow().setLayout(width, height);
		}

		// Neither the back key nor a touch outside closes the dialog, so subclasses must dismiss
		// it themselves.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	public Boolean isNullStr(String str) {
		return str == null || "".equals(str.trim());
	}
	
	public void showMsgDlg(String text) {
		showMsgDlg(text, 1000);	
	}
	
	public void showMsgDlg(String text, long time) {
		TipsDlg dlg = new TipsDlg(getContext());
		dlg.setShowTime(time);
		dlg.setTips(text);
		dlg.show();
	}
	
	/**
	 * Returns SUCCESS or a message to show. No logged-in user, a missing or failed response, or a
	 * server code other than 1 each return their own message, the last being the server's detail
	 * text.
	 */
	public String checkQuanXian(String quanXianFlag) {
		String usrId = QJCSInMemManager.getInstance().getString("CUR_USER", null);
		if (usrId == null) {
			return getStrVal("Comm.qnxdl", "请您先登录，谢谢！");
		} else {
			JSONObjectEx reqObj = getJsonObject("QXCX");
			reqObj.put("UsrID", usrId);
			reqObj.put("QuanXianFlag", quanXianFlag);
			WSResponse response = sendMsg(reqObj);
			if (response == null || !response.isSuccess()) {
				return getStrVal("Comm.wlljsb", "网络连接失败！");
			} else {
				BaseResponse res = response.getBaseResponse();
				if (res.getCode() != 1) {
					return res.getDetail();
				} else {
					return SUCCESS;
				}
			}
		}
	}
	
	public JSONObjectEx getJsonObject(String fun) {
		return spring.getJsonObject(fun);
	}
	
	public String getStrVal(String key, String defVal) {
		return StrResMgr.getInstance(getContext()).getStrVal(key, defVal);
	}
	
	public String getUUID() {
		return spring.getUUID();
	}
	
	public String getBillIDByName(String cName, String tableName) {
		return spring.getBillIDByName(cName, tableName);
	}

	public SpringEx.CursorEx executeSqlRetObj(String sql) {
		return spring.executeSqlRetObj(sql);
	}	
	
	public SpringEx.CursorEx executeSqlRetObjApp(String sql) {
		return spring.executeSqlRetObjApp(sql);
	}	
	
	public Boolean executeUpdateSqlApp(String sql) {
		return spring.executeUpdateSqlApp(sql);
	}
}
