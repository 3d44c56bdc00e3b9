/*
 * Base for the app's dialogs: it holds an OrderManager taken in the constructor and exposes its
 * database, request, formatting and config calls as thin wrappers, so subclasses rarely touch it
 * directly. onCreate builds the content from the subclass's createView, then turns the width and
 * height given in 800x1280 design units into pixels for the real display and makes the dialog
 * non-cancellable. It also offers shared UI helpers: timed messages, a blocking confirm, a
 * permission check against the server, text styling, and bill and language-column helpers for SQL.
 */
package com.bralarel.apad.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog.ConfirmDialog;
import com.bralarel.apad.dialog.ProcessDlg2;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.LanguageType;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

public abstract class BaseDialog extends Dialog {
	public static String SUCCESS_TEXT="SUCCESS";
	public static String FAIL_TEXT="FAIL";
	public final ServerResponse query(SafeJsonObject request) {
		return database.sendRequest(request);
	}
	public final ServerResponse queryByName(String name,SafeJsonObject request) {
		return database.sendRequestTo(name, request);
	}
	/**
	 * AppCache is checked first; on a miss the value is read from ShopSettings and stored in
	 * AppCache, so later calls for the same key skip the settings lookup.
	 */
	public final Boolean getCachedBoolean(String key,Boolean defaultValue){
		Boolean result=AppCache.getInstance().getBoolean(key, null);
		if (result==null){
			result=ShopSettings.getInstance(this.getContext()).getBool(key, defaultValue);
			AppCache.getInstance().putBoolean(key, result);
		}
		return result;
	}
	public final String formatMoney(Double value) {
		return database.formatMoney(value);
	}
	public String checkout(String tableId,String billName) {
		// The bill-name column argument is always the literal "CUR_BILL_NAME".
		return database.checkout(tableId, billName, "CUR_BILL_NAME");
	}
	public final void playSound(int soundId, String fileName) {
		database.playSound(soundId, fileName);
	}

	public final void updateFoodDescription(Integer pid, Boolean flag) {
		database.updateFoodDescription(pid, flag);
	}

	public final void showTimedMessage(String message, long displayMs) {
		ProcessDlg2 dialog = new ProcessDlg2(getContext());
		dialog.setDuration(displayMs);
		dialog.setMessage(message);
		dialog.show();
	}

	public final void downloadData(String fileUrl, Integer mode, int port) {
		// The task's background step ignores the "" argument; port, URL path and mode travel in
		// its constructor.
		new DataDownloadTask(this, port, fileUrl, mode).execute("");
	}

	public final ServerResponse querySlow(SafeJsonObject request) {
		// Passes a fixed timeout of 1000, while querySlowByName passes 2000.
		return database.sendRequestWithTimeout(request, 1000L);
	}

    public final ServerResponse querySlowByName(String name,SafeJsonObject request) {
        return database.sendRequestToWithTimeout(name, request, 2000L);
    }
	public final String formatQuantity(Double value) {
		return database.formatPlain(value);
	}

	public String getPreference(String key,String defaultValue) {
		return LanguageManager.getInstance(this.getContext()).getString(key,defaultValue);
	}

	public final void deleteByPid(Integer pid) {
        database.deleteByPid(pid);
	}

	public final void updateGuQing(Set ids) {
		database.updateGuQing(ids);
	}

	public final void sleepQuietly(long time) {
		database.sleepQuietly(time);
	}

	public final String getConfig(String key, String defaultValue) {
		return database.getConfig(key, defaultValue);
	}

	public final void updateSelfAmount(Integer pid) {
		database.updateSelfAmount(pid);
	}
    public void deleteFoodsByBill(String billName) {
        database.deleteFoodsByBill(billName);
    }
	public final void updateMiaoShu(Integer pid) {
		database.updateMiaoShu(pid);
	}

	public final void saveConfig(String key, String value) {
		database.saveConfig(key, value);
	}

	public final String findBillId(String tableId, String billName) {
        return database.findBillId(tableId, billName);
	}

	public final void updateFoodDescription(Integer pid) {
		database.updateFoodDescription(pid, true);
	}

	public final void updateServiceFee(Integer billId) {
		database.updateServiceFee(billId);
	}

	public final Boolean confirm(String message) {
		ConfirmDialog dialog = new ConfirmDialog(getContext());
		dialog.setMessage(message);
		// True only when the confirm dialog's result is 1; any other result counts as refusal.
		return dialog.showForResult() == 1;
	}

	public final void showDefaultMessage(String message) {
		showTimedMessage(message, 1000L);
	}

	public final Boolean executeUpdate(String sql) {
		return database.executeUpdate(sql);
	}

    public final List<ParamList> queryList(String query) {
        return database.queryList(query);
    }
	public final ParamList queryCursor(String query) {
		return database.queryOneRow(query);
	}

	public final SafeJsonObject createRequest(String command) {
		return database.buildBaseRequest(command);
	}

	public final Integer getMaxPid(String table) {
		return database.getMaxPid(table);
	}
	/**
	 * Returns SUCCESS_TEXT when the server's QXCX reply has code 1, otherwise the server's detail
	 * text; with no CUR_USER in AppCache it returns a localized login prompt, and with a null or
	 * failed response a localized network-failure text, so callers must compare the result with
	 * SUCCESS_TEXT.
	 */
	public final String checkPermission(String power){
		String result=null;
		String user=AppCache.getInstance().getString("CUR_USER", null);
		if (user==null){
			return getPreference("Comm.qnxdl", "请您先登录，谢谢！");

		}
		SafeJsonObject request= database.buildBaseRequest("QXCX");
		request.put("UsrID", user);
		request.put("QuanXianFlag", power);
		ServerResponse object= database.sendRequest(request);
		if (object!=null&&object.isSuccess()){
			JsonResult resultJ=object.toJsonResult();
			if (resultJ.getCode()==1){
				result= SUCCESS_TEXT;
			}else{
				result= resultJ.getDetail();
			}
		}else {
			result=getPreference("Comm.wlljsb", "网络连接失败！");
		}
        return result;
	}
	/**
	 * Full-screen theme; the size starts as the whole design resolution and is scaled to the
	 * display in onCreate.
	 */
	public BaseDialog(Context context) {
		super(context, R.style.FullTheme);
		this.width = DESIGN_WIDTH;
		this.height = DESIGN_HEIGHT;
        this.database = OrderManager.getInstance(getContext());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	/**
	 * Popup theme; width and height are in design units, not pixels, and are converted in
	 * onCreate.
	 */
	public BaseDialog(Context context, int width, int height) {
		super(context, R.style.PopDlgTheme);
		this.width = width;
		this.height = height;
        this.database= OrderManager.getInstance(getContext());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * Design resolution that all width and height scaling is based on; these are non-final
	 * statics, so changing them affects every dialog.
	 */
	public static int DEFAULT_GAP = 15;
	public static int DESIGN_WIDTH = 800;
	public static int DESIGN_HEIGHT = 1280;
	protected SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public LanguageManager preferences = LanguageManager.getInstance(getContext());

    public final int getHeightUnit() {
        // One unit is 20 design pixels of height scaled to the display, e.g. a 1920-pixel-high
        // display gives 1920 * 20 / 1280 = 30.
        return getWindow().getWindowManager().getDefaultDisplay().getHeight() * 20 / DESIGN_HEIGHT;
    }

	/**
	 * Whitespace-only text counts as blank, as does null.
	 */
	public Boolean isBlankText(String text) {
		return ( text == null ) || ("".equals(text.trim()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before the window size is changed, so createView sees no scaled
		// size.
		setContentView(createView());
		// scale the size given for the design resolution to the actual screen
		Display disp = getWindow().getWindowManager().getDefaultDisplay();
		// Multiplying before dividing keeps precision in integer math, e.g. a width of 400 on a
		// 1200-pixel-wide display gives 400 * 1200 / 800 = 600.
		width = width * disp.getWidth() / DESIGN_WIDTH;
		height = height * disp.getHeight() / DESIGN_HEIGHT;
		if (width != DESIGN_HEIGHT || height != DESIGN_HEIGHT)
			getWindow().setLayout(width, height);
		// The dialog closes neither on the back key nor on outside touches; subclasses must
		// dismiss it themselves.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private int width;

	private int height;

	public OrderManager database;
	
	/**
	 * Called once from onCreate to supply the dialog's content.
	 */
	public abstract View createView();

	protected static void applyTextStyle(BackgroundTextButton button) {
		button.setTextColor(Color.BLACK);
		button.setTextSize(getTextSize());
		button.setGravity(Gravity.CENTER);
	}

	public static void applyTextStyle(TextView textView) {
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(getTextSize());
		textView.setGravity(Gravity.CENTER);
	}

	public static int getTextSize() {
		return Dimens.textSize04;
	}

	public static boolean isEmpty(EditText editText) {
		return editText.getText().toString().trim().equals("");
	}
	
	 public static int BROWN_COLOR=Color.rgb(104, 76, 36) ;

    /**
     * The query has no filter, so the PID of whatever row queryOneRow returns first is used; only
     * when the table gives no row is a new bill inserted with the largest PID plus one, e.g. a
     * maximum of 7 creates bill 8.
     */
    public final Integer getOrCreateBillId() {
        String selectQuery = "";
        selectQuery = selectQuery + "SELECT PID\n";
        selectQuery = selectQuery + "FROM XiaoFeiDan\n";
        ParamList cursor = database.queryOneRow(selectQuery);
        Integer billId;
        if (cursor != null) {
            billId = cursor.getInteger(0);
        } else {
            Integer nextId = database.getMaxPid("XiaoFeiDan") + 1;
            String insertSQL = "INSERT INTO XiaoFeiDan(PID,kaiTaiShiJian,XiaoFeiDanName) \n";
            insertSQL += String.format("            VALUES (%d,CURRENT_TIMESTAMP,'%s')", nextId,"CUR_BILL_NAME");
            database.executeUpdate(insertSQL);
            billId = nextId;
        }
        return billId;
	}


	public final Set fetchFoodIds() {
        return database.fetchFoodIds();
	}

    public final String getDatabaseName() {
        return database.getUuid();
    }

	// use the column of the configured language, falling back to the default column
	public final String localizeField(String name) {
		// valueOf throws if the stored LanType is not a LanguageType constant name; Lan1 or any
		// unlisted constant leaves the name unchanged.
		LanguageType type = LanguageType.valueOf(database.getConfig("LanType", "Lan1"));
		switch(type) {
		case Lan2:
			// For example, "Name" with Lan2 becomes "IFNULL(Name2, Name)".
			name=String.format("IFNULL(%s2, %s)", name, name);
			break;
		case Lan3:
			name=String.format("IFNULL(%s3, %s)", name, name);
			break;
		}
		return name;
	}
}
