/*
 * Builds the app's start screen as a RelativeLayout and wires its buttons to dialogs and to the
 * food view. A background image sits behind a column of rows: a language icon, the company name, a
 * start button, an optional block of member and staff buttons, a tips text, and a support-info
 * block with a touch area over it. The constructor builds every view and picks the background at
 * once. The company, support texts and language icon stay empty until reflash runs a background
 * task that reads them and then applies them on the UI thread. Each button handler opens a dialog
 * and, when the dialog succeeds, calls mainActivity.showFoodView.
 */
package com.bralarel.apad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill.BillMgrDlg;
import com.bralarel.apad.comDlgs.ComfirmDlg;
import com.bralarel.apad.comDlgs.SetLanDlg;
import com.bralarel.apad.comDlgs.TipsDlg;
import com.bralarel.apad.common.CurrApplication;
import com.bralarel.apad.food_adp.FoodAdp;
import com.bralarel.apad.member.MemberLoginDlg;
import com.bralarel.apad.member.MemberRegisterDlg;
import com.bralarel.apad.sys.AdmLoginDlg;
import com.bralarel.apad.sys.LoginDlg;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.image2.BitmapLoader;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.FrameLayoutEx;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.StrResMgr;
import com.bralarel.lib.util.AppData;

import java.io.File;

public class CoverView extends RelativeLayout {

	/**
	 * Cast from the constructor's Context, so this view can only be created with a MainActivity;
	 * any other context throws ClassCastException at construction.
	 */
	private MainActivity mainActivity;

	/**
	 * tvCompany, tvSoftWareCompany, tvSoftWarePhone and imgLan are created by the crt* builders
	 * and filled only by reflash's onPostExecute; imgBg is filled by setBackGround.
	 */
	private TextView tvCompany;
	private TextView tvTips;
	private ImageView imgLan;
	private TextView tvSoftWareCompany;
	private TextView tvSoftWarePhone;
	private ImageView imgBg;

	public CoverView(Context context) {
		super(context);

		mainActivity = (MainActivity) context;

		imgBg = new ImageView(getContext());

		LinearLayout layoutBg = new LinearLayout(getContext());

		FrameLayoutEx frameLayout = new FrameLayoutEx();

		frameLayout.add(imgBg);
		frameLayout.add(layoutBg);

		frameLayout.doLayout(this);

		AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();

		// Rows are added top to bottom with rising positions. When the member function is off, a
		// glue up to the same 830 takes the button block's place, so the tips and admin rows keep
		// the same positions in both cases.
		absLayout.setOrientation(LinearLayout.VERTICAL);
		absLayout.add(crtSwtLanView(), 170);
		absLayout.add(crtLogoView(), 240);
		absLayout.addGlue(400);
		absLayout.add(crtBtnView(), 500);
		// The setting is read once, here; changing it later does not add or remove the member
		// buttons until a new CoverView is built.
		if (QJCSInMemManager.getInstance().getBooleanInMem(ShopSettings.useMemberFunction, false, getContext())) {
			absLayout.add(crtLoginBtnView(), 830);
		} else {
			absLayout.addGlue(830);
		}
		absLayout.add(crtTipsView(), 1100);
		absLayout.add(crtShowAdmLoginView(), 1280);
		absLayout.doLayout(layoutBg);

		// Called from the constructor, before the view has been laid out, so the getWidth() and
		// getHeight() values that setBackGround passes to the loader are still 0 at this point.
		setBackGround();
	}

	/**
	 * Centres the single start button horizontally by placing glue on both sides of it. The result
	 * is wrapped in a LinearLayout so it can be added as one row.
	 */
	private View crtBtnView() {
		ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.cover_btn_up,
				R.drawable.cover_btn_down);

		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(FontSizeMgr.foodSuperType_size);
		btn.setTextColor(Color.BLACK);
		btn.setOnClickListener(new ShowFoodView());
		btn.setText("开始点菜");

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addGlue(550);
		layout.add(btn, 780);
		layout.addGlue(800);

		LinearLayout layoutBtns = new LinearLayout(getContext());

		layout.doLayout(layoutBtns);

		return layoutBtns;
	}

	/**
	 * Stacks the register, member-login and staff-login buttons vertically with glue gaps between
	 * them. It then centres the stack horizontally with the same 550/780/800 split as the start
	 * button.
	 */
	private View crtLoginBtnView() {
		ImageButtonEx btnRegister = new ImageButtonEx(getContext(), R.drawable.cover_btn_up,
				R.drawable.cover_btn_down);

		btnRegister.setGravity(Gravity.CENTER);
		btnRegister.setTextSize(FontSizeMgr.foodSuperType_size);
		btnRegister.setTextColor(Color.BLACK);
		btnRegister.setOnClickListener(new MemberRegisterAction());
		btnRegister.setText("注册会员");

		ImageButtonEx btnLogin = new ImageButtonEx(getContext(), R.drawable.cover_btn_up,
				R.drawable.cover_btn_down);

		btnLogin.setGravity(Gravity.CENTER);
		btnLogin.setTextSize(FontSizeMgr.foodSuperType_size);
		btnLogin.setTextColor(Color.BLACK);
		btnLogin.setOnClickListener(new MemberLoginAction());
		btnLogin.setText("会员登录");

		ImageButtonEx btnSwt = new ImageButtonEx(getContext(), R.drawable.cover_btn_up,
				R.drawable.cover_btn_down);

		btnSwt.setGravity(Gravity.CENTER);
		btnSwt.setTextSize(FontSizeMgr.foodSuperType_size);
		btnSwt.setTextColor(Color.BLACK);
		btnSwt.setOnClickListener(new SwtMode());
		btnSwt.setText("员工登录");

		AbsoluteLayoutEx layoutBtn = new AbsoluteLayoutEx();
		layoutBtn.setOrientation(LinearLayout.VERTICAL);
		layoutBtn.addGlue(10);
		layoutBtn.add(btnRegister, 110);
		layoutBtn.addGlue(120);
		layoutBtn.add(btnLogin, 220);
		layoutBtn.addGlue(230);
		layoutBtn.add(btnSwt, 330);

		LinearLayout layoutBtns = new LinearLayout(getContext());

		layoutBtn.doLayout(layoutBtns);

		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addGlue(550);
		layout.add(layoutBtns, 780);
		layout.addGlue(800);

		LinearLayout layoutBtnHz = new LinearLayout(getContext());

		layout.doLayout(layoutBtnHz);

		return layoutBtnHz;
	}

	/**
	 * Only creates and styles the label; its text is set later by reflash.
	 */
	private View crtLogoView() {
		tvCompany = new ConvertingTextView(getContext());

		tvCompany.setGravity(Gravity.CENTER);
		tvCompany.setTextSize(FontSizeMgr.coverCompany);
		tvCompany.setTextColor(Color.rgb(0xff, 0xd7, 0x00));

		return tvCompany;
	}

	private View crtShowAdmLoginView() {
		// Invisible touch area laid over the support info; opens the admin login
		LinearLayout area = new LinearLayout(getContext());

		area.setOnClickListener(new ShowAdmLoginDlg());

		GridBagLayout layout = new GridBagLayout();

		// Only the part of layoutTaget covered by area has a click listener; the glue beside it
		// has none.
		layout.add(area, 2);
		layout.addGlue(3);

		LinearLayout layoutTaget = new LinearLayout(getContext());

		layout.doLayout(layoutTaget);

		// One LayoutParams instance is given to both children, so both fill layoutHz. Because
		// layoutTaget is added after swl, the touch area lies over the support text.
		LayoutParams mPram = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		layoutTaget.setLayoutParams(mPram);

		LinearLayout swl = crtSoftWareView();

		swl.setLayoutParams(mPram);

		RelativeLayout layoutHz = new RelativeLayout(getContext());

		layoutHz.addView(swl);
		layoutHz.addView(layoutTaget);

		return layoutHz;
	}

	private LinearLayout crtSoftWareView() {
		tvSoftWareCompany = new ConvertingTextView(getContext());
		tvSoftWarePhone = new ConvertingTextView(getContext());

		SpringEx spring = SpringEx.getInstance(getContext());

		// Both labels get the same size and colour and differ only in the last argument. Their
		// text arrives from reflash.
		spring.setAttr(tvSoftWareCompany, FontSizeMgr.comSize, Color.rgb(0xff, 0xd7, 0x00), 0x51);
		spring.setAttr(tvSoftWarePhone, FontSizeMgr.comSize, Color.rgb(0xff, 0xd7, 0x00), 0x31);

		// Two rows in one column: company above phone, then placed between the 70 and 170 marks of
		// a vertical layout.
		GridLayoutEx gridLayout = new GridLayoutEx(2, 1);
		gridLayout.add(tvSoftWareCompany);
		gridLayout.add(tvSoftWarePhone);

		LinearLayout layout = new LinearLayout(getContext());

		gridLayout.doLayout(layout);

		AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();

		absLayout.setOrientation(LinearLayout.VERTICAL);
		absLayout.addGlue(70);
		absLayout.add(layout, 150);
		absLayout.addGlue(170);

		LinearLayout layoutTaget = new LinearLayout(getContext());

		absLayout.doLayout(layoutTaget);

		return layoutTaget;
	}

	private View crtSwtLanView() {

		imgLan = new ImageView(getContext());
		imgLan.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// The same GridBagLayout is used for two passes. The first, vertical, lays the icon under
		// a small glue into layoutIMg. The second switches to horizontal and lays layoutIMg beside
		// glue into layoutTaget.
		GridBagLayout gridLayout = new GridBagLayout();

		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridLayout.addGlue(5);
		gridLayout.add(imgLan, 30);

		LinearLayout layoutIMg = new LinearLayout(getContext());
		// A click on the icon's row opens the language dialog.
		layoutIMg.setOnClickListener(new ShowSetLanDlg());

		gridLayout.doLayout(layoutIMg);

		LinearLayout area = new LinearLayout(getContext());
		area.setOnClickListener(new ShowSetLanDlg());

		gridLayout.setOrientation(LinearLayout.HORIZONTAL);
		gridLayout.add(layoutIMg, 10);
		gridLayout.addGlue(30);

		LinearLayout layoutTaget = new LinearLayout(getContext());

		gridLayout.doLayout(layoutTaget);

		return layoutTaget;
	}

	private View crtTipsView() {

		tvTips = new ConvertingTextView(getContext());

		return tvTips;
	}

	private void setBackGround() {
		// Uses the first regular file in this folder whose path ends with one of FoodAdp.imgFmts,
		// drawn centre-cropped. If there is no such file, or the folder doesn't exist, it uses the
		// bundled cover_bg stretched to fit. Which file counts as first follows listFiles order.
		String strPath = String.format("%s/autobill/advertisement/pic/", AppData.getDataPath());

		File fDir = new File(strPath);

		if (fDir.isDirectory()) {
			File[] files = fDir.listFiles();
			// listFiles returns null when the folder cannot be read; such a folder is skipped.
			if (files == null) {
				files = new File[0];
			}

			for (File f : files) {
				if (!f.isFile()) {
					continue;
				}

				boolean bLegal = false;

				// The path is lowercased before the suffix test, so the match ignores case.
				String strFile = f.getAbsolutePath().toLowerCase();
				for (String fmt : FoodAdp.imgFmts) {
					if (strFile.endsWith(fmt)) {
						bLegal = true;
						break;
					}
				}

				if (bLegal) {
					Bitmap bmp = BitmapLoader.loadScaledBitmap(strFile, getWidth(),
							getHeight());

					imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

					imgBg.setImageBitmap(bmp);

					// Returns after the first match, so at most one advertisement image is ever
					// loaded.
					return;
				}
			}
		}

		imgBg.setScaleType(ImageView.ScaleType.FIT_XY);
		imgBg.setImageResource(R.drawable.cover_bg);
	}

	/**
	 * Passes the key and default through to StrResMgr for this view's context; the dialogs and the
	 * reflash task use it for their shown texts.
	 */
	public String getStrVal(String strName, String strDefault) {
		return StrResMgr.getInstance(getContext()).getStrVal(strName, strDefault);
	}

	/**
	 * Runs its work on an AsyncTask. doInBackground returns null on every path, so its results
	 * reach onPostExecute only through the task's own fields, which start as "" and null.
	 */
	public void reflash() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			String strCompany = "";
			String strSoftWareCompany = "";
			String strSoftWarePhone = "";
			Bitmap bm;

			// Builds <root>/pic/language/<n>.<fmt>, where n is 1, 2 or 3 for Lan1 to Lan3, and
			// tries each format in FoodAdp.imgFmts order. For example, with root /sd, language
			// Lan2 and a format "png", it checks /sd/pic/language/2.png. It returns the first
			// existing regular file, or null. Any other language type leaves n empty.
			private String getImgPath() {
				String strSdPath = CurrApplication.getRootPath();
				String strFmt = "%s/pic/language";
				String strFilePath = String.format(strFmt, strSdPath);

				String strFileSec = "";
				switch (StrResMgr.getInstance(getContext()).getLanType()) {
				case Lan1:
					strFileSec = "1";
					break;
				case Lan2:
					strFileSec = "2";
					break;
				case Lan3:
					strFileSec = "3";
					break;
				default:
					break;
				}

				for (String fmt : FoodAdp.imgFmts) {

					strFmt = "%s/%s.%s";
					String strPathName = String.format(strFmt, strFilePath, strFileSec, fmt);

					File f = new File(strPathName);
					if (f.exists() && f.isFile()) {
						return strPathName;
					}
				}

				return null;
			}

			@Override
			protected String doInBackground(String... params) {
				// The three lookups below share one form: select StrVal from QuanJuCanShu by Name.
				// Each has its own try, so a failure in one leaves the others intact. An exception
				// resets that value to "", while a null cursor leaves it at its initial "".
				String strComanySql = "";

				strComanySql += "SELECT StrVal\n";
				strComanySql += "FROM QuanJuCanShu\n";
				strComanySql += "WHERE [Name] = 'CompanyName'\n";
				try {
					SpringEx.CursorEx cursorEx = SpringEx.getInstance(getContext()).executeSqlRetObj(
							strComanySql);

					if (cursorEx != null) {
						// Column 0 is the single selected column, StrVal.
						strCompany = cursorEx.getString(0);
					}
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));

					strCompany = "";
				}

				String strSoftWareCompanySql = "";

				strSoftWareCompanySql += "SELECT StrVal\n";
				strSoftWareCompanySql += "FROM QuanJuCanShu\n";
				strSoftWareCompanySql += "WHERE [Name] = 'TecSupport'\n";

				try {
					SpringEx.CursorEx cursorEx = SpringEx.getInstance(getContext()).executeSqlRetObj(
							strSoftWareCompanySql);

					if (cursorEx != null) {
						strSoftWareCompany = cursorEx.getString(0);
					}

				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));

					strSoftWareCompany = "";
				}

				String strSoftWarePhoneSql = "";
				strSoftWarePhoneSql += "SELECT StrVal\n";
				strSoftWarePhoneSql += "FROM QuanJuCanShu\n";
				// The text shown in tvSoftWarePhone comes from the Slogan row.
				strSoftWarePhoneSql += "WHERE [Name] = 'Slogan'\n";

				try {
					SpringEx.CursorEx cursorEx = SpringEx.getInstance(getContext()).executeSqlRetObj(
							strSoftWarePhoneSql);

					if (cursorEx != null) {
						strSoftWarePhone = cursorEx.getString(0);
					}

				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));

					strSoftWarePhone = "";
				}

				String strImgPathName = getImgPath();

				if (strImgPathName == null) {
					return null;
				}

				// The icon is scaled to imgLan's current size, which is read here from the
				// background thread.
				bm = BitmapLoader.loadScaledBitmap(strImgPathName,
						imgLan.getWidth(), imgLan.getHeight());

				if (bm == null) {
					return null;
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Only the company name gets a fallback: the localized CoverView.lxdjl string.
				// Empty support texts are shown as they are.
				if (strCompany == null || strCompany.equals("")) {
					strCompany = getStrVal("CoverView.lxdjl", "示例餐厅");
				}

				tvCompany.setText(strCompany);
				tvSoftWareCompany.setText(strSoftWareCompany);
				tvSoftWarePhone.setText(strSoftWarePhone);

				// If no language image was loaded, a built-in drawable is chosen by language. A
				// type other than Lan1 to Lan3 leaves imgLan unchanged.
				if (bm == null) {
					switch (StrResMgr.getInstance(getContext()).getLanType()) {
					case Lan1:
						imgLan.setImageResource(R.drawable.lan1);
						break;
					case Lan2:
						imgLan.setImageResource(R.drawable.lan2);
						break;
					case Lan3:
						imgLan.setImageResource(R.drawable.lan3);
						break;

					}
				} else {
					imgLan.setImageBitmap(bm);
				}
			}
		};

		task.execute("");
	}

	private class ShowAdmLoginDlg extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			AdmLoginDlg dlg = new AdmLoginDlg(getContext());
			dlg.show();
		}
	}

	private class ShowSetLanDlg extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			SetLanDlg dlg = new SetLanDlg(getContext());
			// The dialog is handed this CoverView.
			dlg.setCoverView(CoverView.this);
			dlg.show();
		}
	}

	private class ShowFoodView extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			mainActivity.showFoodView();
		}
	}

	/**
	 * Staff login: opens LoginDlg and reads its result right after show(). The food view opens
	 * only when isDataChanged() reports true.
	 */
	private class SwtMode extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {

			if (login()) {
				mainActivity.showFoodView();
			}
		}

		private boolean login() {
			LoginDlg dlg = new LoginDlg(getContext());
			dlg.show();
			return dlg.isDataChanged();
		}

		/**
		 * Asks for confirmation, then sends a LOGOUT message. A failed or unsuccessful send, or a
		 * response code other than 1, shows a message and returns. Only code 1 clears CUR_USER in
		 * memory.
		 */
		private void logout() {
			Boolean rtn = showComfirmDlg(getStrVal("BillMgrDlg.qdytcdlm", "您确定要退出登录吗？"));

			if (!rtn) {
				return;
			}

			JSONObjectEx json = SpringEx.getInstance(mainActivity).getJsonObject("LOGOUT");

			WSResponse wsResponse = SpringEx.getInstance(mainActivity).sendMsg(json);

			if (wsResponse == null || !wsResponse.isSuccess()) {
				showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
				return;
			}

			BaseResponse baseResponse = wsResponse.getBaseResponse();

			if (baseResponse.getCode() != 1) {

				showMsgDlg(baseResponse.getDetail());

				return;
			}

			QJCSInMemManager.getInstance().setString("CUR_USER", null);
		}
	}

	/**
	 * Its click only writes a log entry.
	 */
	private class ShowBill extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			ErrorLogger.logError("ShowSetLanDlg");
		}
	}

	/**
	 * 显示确认提示窗口
	 */
	public Boolean showComfirmDlg(String strSysDesc) {
		ComfirmDlg Dlg = new ComfirmDlg(getContext());
		Dlg.setTips(strSysDesc);
		// Returns true only when showDialog returns 1; any other result counts as a refusal.
		return Dlg.showDialog() == 1 ? true : false;
	}

	public void showMsgDlg(String strMessage) {
		// Uses 1000 as the default show time passed to TipsDlg.setShowTime.
		showMsgDlg(strMessage, 1000);
	}

	/**
	 * 显示提示窗口
	 */
	public void showMsgDlg(String strMessage, long nShowTime) {
		TipsDlg dlg = new TipsDlg(getContext());
		dlg.setShowTime(nShowTime);
		dlg.setTips(strMessage);
		dlg.show();
	}

	private class MemberLoginAction extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			MemberLoginDlg dlg = new MemberLoginDlg(getContext());
			dlg.showDialog();

			// The food view opens only when the member-login dialog ends with result 1.
			if (1 == dlg.getDialogResult()) {
				mainActivity.showFoodView();
			}
		}

	}

	/**
	 * Registers a member against the current table's bill. The steps are: the register dialog must
	 * report changed data, changeTbl must succeed, and a non-blank bill ID must be found for the
	 * table. Then a ZZDC_HYDL message is sent, and the food view opens only on response code 1.
	 */
	private class MemberRegisterAction extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			MemberRegisterDlg dlg = new MemberRegisterDlg(getContext());

			dlg.show();

			if (!dlg.isDataChanged()) {
				return;
			}

			// The bill dialog is reached through the MainActivity singleton rather than through
			// mainActivity.
			BillMgrDlg billDlg = MainActivity.getInstance().getFoodDlg().getBillDlg();

			billDlg.getTblID();

			boolean bRtn = billDlg.changeTbl();

			if (!bRtn) {
				return;
			}

			String strBillID = billDlg.getBillIDByName(billDlg.getTblID(), billDlg.getBillName());

			if (strBillID == null || strBillID.trim().equals("")) {
				// The default message is formatted with the bill name before the lookup, so only
				// the fallback text is sure to contain the table name.
				showMsgDlg(getStrVal("LoginDlg.ztwkt", String.format(
						"桌台[%s]未开台，请先开台后登记会员。谢谢！", billDlg.getBillName())));
				return;
			}

			JSONObjectEx json = billDlg.getJsonObject("ZZDC_HYDL");
			json.put("BillID", strBillID);

			// The card ID entered in the register dialog is sent as the Phone field.
			json.put("Phone", dlg.getCardId());
			json.put("Pwd", "1000");

			WSResponse wsResponse = billDlg.sendMsg(json);

			// Handles the response the same way as logout: a null or failed send shows a
			// network-failure message, and a code other than 1 shows the server's detail text.
			if (wsResponse == null || !wsResponse.isSuccess()) {
				showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
				return;
			}

			BaseResponse baseResponse = wsResponse.getBaseResponse();

			if (baseResponse.getCode() != 1) {

				showMsgDlg(baseResponse.getDetail());

				return;
			}

			mainActivity.showFoodView();
		}
	}
}
