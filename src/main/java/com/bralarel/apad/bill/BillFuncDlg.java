/*
 * Shows a grid of actions on the bill open in a BillMgrDlg and carries out the one the user taps.
 * crtContentView builds one button per action, each with its own listener class, and keeps the
 * settle button in btnJieSuan. onStart then checks the bill's status in the background and, for a
 * settled bill, changes that button to undo the settlement. Most listeners follow one path: look
 * up the bill ID from the manager's table ID and bill name, ask for confirmation, send one JSON
 * command and report the result, and on success close this dialog and refresh the manager. Others
 * close this dialog and open a follow-up dialog that is given the bill ID and the manager.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.comDlgs.ComfirmDlg;
import com.bralarel.apad.comDlgs.GetAmountDlg;
import com.bralarel.apad.dianCai.ZuoFaDlg;
import com.bralarel.apad.dlg.CaiPingGuQingDlg;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.BluetoothHandler;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillFuncDlg extends PhoneDlgBase {

	/**
	 * Source of the table ID and bill name that onStart and most handlers read, and the dialog
	 * they refresh, close or retarget; it must be set through setBillMgrDlg before the dialog
	 * starts.
	 */
	private BillMgrDlg billMgrDlg;
	/**
	 * Set only in crtBtn when the listener is a JieSuan; onStart's post-execute step changes its
	 * text and listener, so the content view must be built before that step runs.
	 */
	private ImageButtonEx btnJieSuan;

	/**
	 * The second size value, 550, is also the last value given to the vertical frame in
	 * crtContentView.
	 */
	public BillFuncDlg(Context context) {
		super(context, 468, 550);
	}

	/**
	 * Uses the standard function-button images; only the close button passes its own pair.
	 */
	private View crtBtn(View.OnClickListener listener, String caption) {
		return crtBtn(listener, caption,
				R.drawable.bill_mgr_dlg_func_up,
				R.drawable.bill_mgr_dlg_func_down);
	}

	/**
	 * Builds the button, then wraps it twice: one pass adds horizontal spacing, and a second pass
	 * on the same layout helper, switched to vertical, wraps that row in vertical spacing; the
	 * outer view is returned.
	 */
	private View crtBtn(View.OnClickListener listener, String caption,
			int iUp, int iDown) {
		ImageButtonEx btn = new ImageButtonEx(getContext(),
				iUp, iDown);
		btn.setOnClickListener(listener);
		btn.setText(caption);
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(getComFontSize());
		// This is the only place btnJieSuan is captured, so onStart can later relabel the settle
		// button without searching the grid.
		if (listener instanceof JieSuan)
			btnJieSuan = btn;

		// Horizontal values in order are 5, 89 and 94, with the button as the middle entry.
		AbsoluteLayoutEx ui = new AbsoluteLayoutEx();
		ui.setOrientation(LinearLayout.HORIZONTAL);
		ui.addGlue(5);
		ui.add(btn, 89);
		ui.addGlue(94);
		LinearLayout view = new LinearLayout(getContext());
		ui.doLayout(view);

		// Vertical values 5, 48 and 53 place the row as the middle entry.
		ui.setOrientation(LinearLayout.VERTICAL);
		ui.addGlue(5);
		ui.add(view, 48);
		ui.addGlue(53);
		view = new LinearLayout(getContext());
		ui.doLayout(view);

		return view;
	}

	/**
	 * Title text comes from getStrVal with a built-in fallback, drawn in the title color and the
	 * company cover font size.
	 */
	private View crtTitleView() {
		ConvertingTextView txtView = new ConvertingTextView(getContext());
		txtView.setText(getStrVal("BillMgrDlg.gdgn", "更多功能"));
		txtView.setGravity(Gravity.CENTER);
		txtView.setTextSize(FontSizeMgr.coverCompany);
		txtView.setTextColor(g_colorInTitle);
		return txtView;
	}

	@Override
	public View crtContentView() {

		// The 18 buttons added below exactly fill the 6 by 3 grid; adding another would exceed its
		// cells.
		GridLayoutEx ui = new GridLayoutEx(6, 3);
		ui.add(crtBtn(new ZhuanTai(), getStrVal("FoodFuncDlg.zt", "转台")));
		ui.add(crtBtn(new DaTai(), getStrVal("BillFuncDlg.dt", "搭台")));
		ui.add(crtBtn(new BingTai(), getStrVal("BillFuncDlg.bt", "并台")));
		ui.add(crtBtn(new QingTai(), getStrVal("BillFuncDlg.qt", "清台")));
		ui.add(crtBtn(new JieSuan(), getStrVal("BillFuncDlg.js", "结算")));
		ui.add(crtBtn(new CuiCai(), getStrVal("BillFuncDlg.qdcc", "全单催菜")));
		ui.add(crtBtn(new TuiCai(), getStrVal("QuanDanTuiCaiDlg.qdtc", "全单退菜")));
		ui.add(crtBtn(new JiaoQi(), getStrVal("BillFuncDlg.qdjq", "全单叫起")));
		ui.add(crtBtn(new QiCai(), getStrVal("BillFuncDlg.qdqc", "全单起菜")));
		ui.add(crtBtn(new XiuGaiDanTou(), getStrVal("XiuGaiDanTouDlg.xgdt", "修改单头")));
		ui.add(crtBtn(new TiaoZhenLinTou(), getStrVal("BillFuncDlg.xglt", "修改零头")));
		ui.add(crtBtn(new XiuGaiFuFeiLv(), getStrVal("BillFuncDlg.xgfwfl", "改服务率")));
		ui.add(crtBtn(new ChongDanZongDan(), getStrVal("BillFuncDlg.cdzd", "重打总单")));
		ui.add(crtBtn(new DaZhe(), getStrVal("Comm.dz", "打折")));
		ui.add(crtBtn(new CaiPingGuQing(), getStrVal("Comm.cpgq", "菜品沽清")));
		ui.add(crtBtn(new ZhengDanZuoFa(), getStrVal("Comm.zdzf", "整单做法")));
		ui.add(crtBtn(new XuanSongDan(), getStrVal("Comm.xs", "先送")));
		// The close button is last and uses its own image pair instead of the function-button
		// images.
		ui.add(crtBtn(new Quit(),
				getStrVal("ZuoFaDlg.close", "关闭"),
				R.drawable.bill_mgr_dlg_more_func_up,
				R.drawable.bill_mgr_dlg_more_func_down));

		LinearLayout gridView = new LinearLayout(getContext());
		ui.doLayout(gridView);

		// The title takes the first entry, glue follows up to 85, the grid ends at 524, and glue
		// closes the frame at 550.
		AbsoluteLayoutEx frame = new AbsoluteLayoutEx();
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.add(crtTitleView(), 50);
		frame.addGlue(85);
		frame.add(gridView, 524);
		frame.addGlue(550);
		LinearLayout view = new LinearLayout(getContext());
		view.setBackgroundResource(R.drawable.bill_func_dlg_bg);
		frame.doLayout(view);

		return view;
	}

	/**
	 * Each start runs one background query for the table's bills, so the settle button reflects
	 * the bill's status each time the dialog is shown.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// a settled bill turns the settle button into "undo settle"
		new AsyncTask<String, String, String>() {

			// Holds the result across threads: written in doInBackground and read in
			// onPostExecute, while the returned string is always null and unused.
			int status = 0;

			@Override
			protected String doInBackground(String... params) {
				JSONObjectEx jsonObject = getJsonObject("CXWJZD");
				jsonObject.put("TblID", billMgrDlg.getTblID());
				WSResponse response = sendMsg(jsonObject);
				// A missing or failed response leaves status at 0, so the button stays as settle.
				if (response == null || !response.isSuccess())
					return null;

				BaseResponse baseResponse = response.getBaseResponse();
				if (baseResponse.getCode() != 1)
					return null;

				JSONArray jsonBills = baseResponse.getJSONArray("Bills");
				// Stops at the first bill whose name matches the manager's bill name; with Bills
				// [{BillName A, Status 0}, {BillName B, Status 2}] and name B, status becomes 2
				// and the loop returns.
				for (int i = 0; i < jsonBills.length(); i++) {
					try {
						JSONObject eachBill = jsonBills.getJSONObject(i);
						if (eachBill.getString("BillName").equals(billMgrDlg.getBillName())) {
							status = eachBill.getInt("Status");
							return null;
						}
					}
					catch (JSONException e) {
						ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread; any nonzero status changes the settle button's caption
				// and swaps its listener to CheXiaoJieSuan, while 0 or no match leaves it
				// unchanged.
				if (status != 0) {
					btnJieSuan.setText(getStrVal("BillFuncDlg.cxjs", "撤销结算"));
					btnJieSuan.setOnClickListener(new CheXiaoJieSuan());
				}
			}

		}.execute("");
	}

	/**
	 * Must be called before show, since onStart's query and most handlers read this field.
	 */
	public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
		this.billMgrDlg = billMgrDlg;
	}

	private class Quit extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			dismiss();
		}

	}

	private class XuanSongDan extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// This dialog closes first; the follow-up dialog is given the manager's food dialog
			// and the manager itself.
			dismiss();

			XianSongBillMgrDlg dlg = new XianSongBillMgrDlg(getContext());
			dlg.setFoodDlg(billMgrDlg.getFoodDlg());
			dlg.setBillMgrDlg(billMgrDlg);
			dlg.show();
		}

	}

	private class ZhengDanZuoFa extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			dismiss();

			ZuoFaDlg dlg = new ZuoFaDlg(getContext());
			// setAllMod(true) applies the style dialog to the whole bill rather than one dish.
			dlg.setAllMod(true);
			dlg.setBillMgrDlg(billMgrDlg);
			dlg.show();
		}

	}

	private class CaiPingGuQing extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// Unlike most actions, this one leaves this dialog open and shows the new dialog over
			// it.
			new CaiPingGuQingDlg(getContext()).show();
		}

	}

	private class DaZhe extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// A null bill ID means the table has no bill under this name; only then is the message
			// shown and the discount dialog skipped.
			String billID = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billID == null)
				showMsgDlg(getStrVal("BillFuncDlg.xktzdz", "请您先开台，再进行打折，谢谢！"));
			else {
				dismiss();
				DaZheDlg dlg = new DaZheDlg(getContext());
				dlg.setBillID(billID);
				dlg.setBillMgrDlg(billMgrDlg);
				dlg.show();
			}
		}

	}

	private class ChongDanZongDan extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// Same path as the other confirm-and-send actions: not-open message, confirmation,
			// request, then a network message, the server's detail when code isn't 1, or a success
			// message followed by dismiss and refresh.
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				// showComfirmDlg returns the user's answer before the request is built, so a
				// refusal sends nothing.
				if (showComfirmDlg(getStrVal("BillFuncDlg.nqdycdzdm", "您确定要重打总单吗？"))) {
					JSONObjectEx jsonObject = getJsonObject("CHONG_DA_ZONG_DAN");
					jsonObject.put("BillID", billId);
					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							showMsgDlg(getStrVal("BillFuncDlg.cdzdcg", "重打总单成功！"));
							dismiss();
							billMgrDlg.reflash();
						}
					}
				}
			}
		}

	}

	private class XiuGaiFuFeiLv extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				// The code reads getChanged and getAmount right after show, so the entered value
				// must be set by the time show returns; the amount starts at zero.
				GetAmountDlg dlg = new GetAmountDlg(getContext());
				dlg.setTitle(getStrVal("BillFuncDlg.xgfwl", "修改服务费率"));
				dlg.setAmountTips(getStrVal("BillFuncDlg.fwfl", "服务费率：0."));
				dlg.setAmount(BigDecimal.ZERO);
				dlg.show();
				if (dlg.getChanged()) {
					JSONObjectEx jsonObject = getJsonObject("XIU_GAI_FU_WU_FEI_LV");
					jsonObject.put("BillID", billId);
					// The entered number is divided by 100 before sending, so 15 is sent as 0.15;
					// division by 100 always ends in a finite decimal, so divide without a
					// rounding mode doesn't throw.
					jsonObject.put("FuWuFeiLv", dlg.getAmount().divide(BigDecimal.valueOf(100)));
					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							showMsgDlg(getStrVal("BillFuncDlg.xgfwlcg", "修改服务费率成功！"));
							dismiss();
							billMgrDlg.reflash();
						}
					}
				}
			}
		}

	}

	private class TiaoZhenLinTou extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				GetAmountDlg dlg = new GetAmountDlg(getContext());
				dlg.setTitle(getStrVal("BillFuncDlg.tzlt", "调整零头"));
				dlg.setAmountTips(getStrVal("BillFuncDlg.lt", "零头："));
				dlg.setAmount(BigDecimal.ZERO);
				dlg.show();
				// Nothing is sent unless the amount dialog reports a change.
				if (dlg.getChanged()) {
					JSONObjectEx jsonObject = getJsonObject("XIU_GAI_LING_TOU");
					jsonObject.put("BillID", billId);
					// The entered amount is negated before sending, so entering 0.5 sends -0.5.
					jsonObject.put("LingTou", dlg.getAmount().multiply(BigDecimal.valueOf(-1)));
					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							showMsgDlg(getStrVal("BillFuncDlg.xgltcg", "修改零头成功！"));
							dismiss();
							billMgrDlg.reflash();
						}
					}
				}
			}
		}

	}

	private class XiuGaiDanTou extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// Queries the bill list directly instead of calling getBillIDByName, because the
			// header dialog also needs the head count and card number.
			JSONObjectEx json = getJsonObject("CXWJZD");
			json.put("TblID", billMgrDlg.getTblID());
			WSResponse response = sendMsg(json);
			if (response == null || !response.isSuccess())
				showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
			else {
				BaseResponse baseResponse = response.getBaseResponse();
				if (baseResponse.getCode() != 1)
					showMsgDlg(baseResponse.getDetail());
				else {
					JSONArray jsonBills = baseResponse.getJSONArray("Bills");
					String billId = null;
					Integer peopleNum = null;
					String cardId = null;

					// On a match the loop breaks; if reading RenShu or ShiPingKaHao throws after
					// BillID was read, the exception is logged, billId stays set and the loop
					// moves on.
					for (int i = 0; i < jsonBills.length(); i++) {
						try {
							JSONObject eachBill = jsonBills.getJSONObject(i);
							if (eachBill.getString("BillName").equals(billMgrDlg.getBillName())) {
								billId = eachBill.getString("BillID");
								peopleNum = eachBill.getInt("RenShu");
								cardId = eachBill.getString("ShiPingKaHao");
								break;
							}
						}
						catch (JSONException e) {
							ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
						}
					}

					if (billId == null || billId.equals(""))
						showMsgDlg(String.format(
								getStrVal("Comm.?wkt", "【%s】未开台"),
								billMgrDlg.getBillName()
						));
					else {
						// Missing values get defaults, one person and an empty card number, so the
						// header dialog always receives non-null values.
						if (peopleNum == null)
							peopleNum = 1;
						if (cardId == null)
							cardId = "";

						dismiss();
						XiuGaiDanTouDlg dlg = new XiuGaiDanTouDlg(getContext());
						dlg.setBillID(billId);
						dlg.setPeopleNum(peopleNum);
						dlg.setCardId(cardId);
						dlg.setBillMgrDlg(billMgrDlg);
						dlg.show();
					}
				}
			}
		}

	}

	/**
	 * Confirm-and-send action that posts QDQC for the whole bill.
	 */
	private class QiCai extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				if (showComfirmDlg(getStrVal("BillFuncDlg.nqdyjxqdqcm", "您确定要进行全单起菜吗？"))) {
					JSONObjectEx jsonObject = getJsonObject("QDQC");
					jsonObject.put("BillID", billId);
					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							showMsgDlg(getStrVal("BillFuncDlg.qdqccg", "全单起菜成功！"));
							dismiss();
							billMgrDlg.reflash();
						}
					}
				}
			}
		}

	}

	private class JiaoQi extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				if (showComfirmDlg(getStrVal("BillFuncDlg.nqdyjxqdjqm", "您确定要进行全单叫起吗？"))) {
					// After the first confirmation a second dialog chooses the mode; its two
					// buttons are relabeled in the show listener, so the captions are set when the
					// dialog appears.
					final ComfirmDlg dlg = new ComfirmDlg(getContext());
					dlg.setTips("请点击已送或待送叫起");
					dlg.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							dlg.getBtnYes().setText("已送");
							dlg.getBtnNo().setText("待送");
						}
					});
					// showDialog returns which button was pressed; 1 sends QDJQ to the server and
					// any other value runs a local SQL update.
					int result = dlg.showDialog();
					if (result == 1) {
						JSONObjectEx jsonObject = getJsonObject("QDJQ");
						jsonObject.put("BillID", billId);
						WSResponse response = sendMsg(jsonObject);
						if (response == null || !response.isSuccess()) {
							showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
							// A server failure returns early, so neither dismiss nor the shared
							// refresh at the end runs.
							return;
						}
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1) {
							showMsgDlg(baseResponse.getDetail());
							return;
						}
						showMsgDlg(getStrVal("BillFuncDlg.qdjqcg", "全单叫起成功！"));
						dismiss();
					}
					else {
						// The other branch changes the local table through executeUpdateSql
						// without a server request, then reports success.
						String sql =
								"UPDATE XiaoFeiCaiPing\n" +
								"SET SCZhuangTai = 'JQ'\n";
						executeUpdateSql(sql);
						showMsgDlg(getStrVal("BillFuncDlg.qdjqcg", "全单叫起成功！"));
						dismiss();
					}
					// Reached by both branches when they succeed, so the manager is refreshed
					// whichever mode was chosen.
					billMgrDlg.reflash();
				}
			}
		}

	}

	private class TuiCai extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				// With an open bill, this dialog closes and the whole-bill return dialog gets the
				// bill ID and manager.
				dismiss();
				QuanDanTuiCaiDlg dlg = new QuanDanTuiCaiDlg(getContext());
				dlg.setBillID(billId);
				dlg.setBillMgrDlg(billMgrDlg);
				dlg.show();
			}
		}

	}

	/**
	 * Confirm-and-send action that posts QDCC for the whole bill.
	 */
	private class CuiCai extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				if (showComfirmDlg(getStrVal("BillFuncDlg.nqdyjxqdccm", "您确定要进行全单催菜吗？"))) {
					JSONObjectEx jsonObject = getJsonObject("QDCC");
					jsonObject.put("BillID", billId);
					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							showMsgDlg(getStrVal("BillFuncDlg.qdcccg", "全单催菜成功！"));
							dismiss();
							billMgrDlg.reflash();
						}
					}
				}
			}
		}

	}

	/**
	 * Installed on the settle button by onStart only for a bill with nonzero status; sends CXMD
	 * with the bill ID.
	 */
	private class CheXiaoJieSuan extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				if (showComfirmDlg(getStrVal("BillFuncDlg.nqdycx?jsm", "您确定要撤销结算吗？"))) {
					JSONObjectEx jsonObject = getJsonObject("CXMD");
					jsonObject.put("BillID", billId);
					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							showMsgDlg(getStrVal("BillFuncDlg.cxjscg", "撤销结算成功！"));
							dismiss();
							billMgrDlg.reflash();
						}
					}
				}
			}
		}

	}

	private class JieSuan extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				if (showComfirmDlg(getStrVal("BillFuncDlg.nqdydyjsdm", "您确定要打印结算单吗？"))) {
					// The Bluetooth address is read before sending; isNeedPrint is added only when
					// an address exists.
					BluetoothHandler bluetoothHandler = new BluetoothHandler();
					String btAddress = bluetoothHandler.getBDAddress();

					JSONObjectEx jsonObject = getJsonObject("MD");
					jsonObject.put("BillID", billId);
					if (btAddress != null)
						jsonObject.put("isNeedPrint", true);

					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							// On success the response is passed to printZongDan with the handler
							// and the address, which can be null.
							spring.printZongDan(bluetoothHandler, btAddress, baseResponse);
							dismiss();
							billMgrDlg.reflash();
						}
					}
				}
			}
		}

	}

	private class QingTai extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				if (showComfirmDlg(String.format(
						getStrVal("BillFuncDlg.nqdycx?m", "您确定要撤销【%s】吗？"),
						billMgrDlg.getBillName()))) {
					JSONObjectEx jsonObject = getJsonObject("CT");
					jsonObject.put("BillID", billId);
					WSResponse response = sendMsg(jsonObject);
					if (response == null || !response.isSuccess())
						showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
					else {
						BaseResponse baseResponse = response.getBaseResponse();
						if (baseResponse.getCode() != 1)
							showMsgDlg(baseResponse.getDetail());
						else {
							// After the bill is cancelled this dialog and the manager both close,
							// instead of refreshing the manager.
							dismiss();
							billMgrDlg.dismiss();
						}
					}
				}
			}
		}

	}

	private class BingTai extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			// This dialog closes before the bill lookup, so the not-open message and the table
			// picker appear without it.
			dismiss();

			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				// The picker offers only tables in the Busy state and hides the entry whose name
				// equals the current bill name.
				List<TblSelDlg.TblStatus> tblAll = new Vector<TblSelDlg.TblStatus>();
				tblAll.add(TblSelDlg.TblStatus.Busy);

				Set<String> notShowTblName = new HashSet<String>();
				notShowTblName.add(billMgrDlg.getBillName());

				TblSelDlg dlg = new TblSelDlg(getContext());
				dlg.setAllStatus(tblAll);
				dlg.setNotShowTblName(notShowTblName);
				dlg.setTitle(getStrVal("BillFuncDlg.b_t", "并    台"));
				dlg.show();

				if (dlg.getHasChange()) {
					String tblID = dlg.getResTblId();
					String tblName = dlg.getResTblName();
					// The target must have an open bill too; its ID becomes ToBillID and the
					// current bill's becomes FromBillID.
					String toBillId = getBillIDByName(tblID, tblName);

					if (toBillId == null || toBillId.equals(""))
						showMsgDlg(String.format(
								getStrVal("Comm.?wkt", "【%s】未开台"),
								tblName
						));
					else {
						if (showComfirmDlg(String.format(getStrVal("BillFuncDlg.nqdyj?bd?m", "您确定要将【%s】并到【%s】吗？"),
								billMgrDlg.getBillName(), tblName))) {
							JSONObjectEx jsonObject = getJsonObject("BT");
							jsonObject.put("FromBillID", billId);
							jsonObject.put("ToBillID", toBillId);

							WSResponse response = sendMsg(jsonObject);
							if (response == null || !response.isSuccess())
								showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
							else {
								BaseResponse baseResponse = response.getBaseResponse();
								if (baseResponse.getCode() != 1)
									showMsgDlg(baseResponse.getDetail());
								else {
									// On success the manager is pointed at the chosen table and
									// name before refresh, so it shows the bill the current one
									// was merged into.
									billMgrDlg.setBillName(tblName);
									billMgrDlg.setTblID(tblID);
									billMgrDlg.reflash();
								}
							}
						}
					}
				}
			}
		}

	}

	private class DaTai extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			dismiss();

			// Opens the shared-table dialog with the table ID and manager, without checking for an
			// open bill.
			DaTaiDlg dlg = new DaTaiDlg(getContext());
			dlg.setTblID(billMgrDlg.getTblID());
			dlg.setBillMgrDlg(billMgrDlg);
			dlg.show();
		}

	}

	private class ZhuanTai extends OnClickListenerEx {

		@Override
		public void onClickEx(View v) {
			dismiss();

			String billId = getBillIDByName(
					billMgrDlg.getTblID(),
					billMgrDlg.getBillName());
			if (billId == null || billId.equals(""))
				showMsgDlg(String.format(
						getStrVal("Comm.?wkt", "【%s】未开台"),
						billMgrDlg.getBillName()
				));
			else {
				List<TblSelDlg.TblStatus> tblAll = new Vector<TblSelDlg.TblStatus>();
				// The picker offers only tables in the Empty state, so the target needs no bill
				// lookup; only the chosen table ID is sent with HT.
				tblAll.add(TblSelDlg.TblStatus.Empty);

				Set<String> notShowTblName = new HashSet<String>();
				notShowTblName.add(billMgrDlg.getBillName());

				TblSelDlg dlg = new TblSelDlg(getContext());
				dlg.setAllStatus(tblAll);
				dlg.setNotShowTblName(notShowTblName);
				dlg.setTitle(getStrVal("BillFuncDlg.z_t", "转    台"));
				dlg.show();

				if (dlg.getHasChange()) {
					String tblID = dlg.getResTblId();
					String tblName = dlg.getResTblName();

					if (showComfirmDlg(String.format(
							getStrVal("FoodFuncDlg.qdyj?zd?m", "您确定要将【%s】转到【%s】吗？"),
							billMgrDlg.getBillName(), tblName))) {
						JSONObjectEx json = getJsonObject("HT");
						json.put("BillID", billId);
						json.put("TblID", tblID);
						WSResponse response = sendMsg(json);

						if (response == null || !response.isSuccess())
							showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
						else {
							BaseResponse baseResponse = response.getBaseResponse();
							if (baseResponse.getCode() != 1)
								showMsgDlg(baseResponse.getDetail());
							else {
								// The manager takes the new bill name and table ID from the server
								// response, not from the picker.
								billMgrDlg.setBillName(baseResponse.getString("BillName"));
								billMgrDlg.setTblID(baseResponse.getString("TblID"));
								billMgrDlg.reflash();
							}
						}
					}
				}
			}
		}

	}

}
