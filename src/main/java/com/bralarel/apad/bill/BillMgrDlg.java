/*
 * Runs the bill screen for the selected table as a dialog. Each start, and each action that
 * changes the bill, launches ReflashTask. That task merges the locally staged dishes with the
 * table's bill fetched from the server, rebuilds one FoodRowInBillMgrDlg per dish into xfcpView,
 * and recomputes the totals panel. The dialog, its rows and the task share the current table
 * (tblID, billName), the rows list and the server subtotal and total baselines. The rows use those
 * baselines to recompute totals when a single row is refreshed, so a full refresh must run before
 * any row refresh.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.sys.LoginDlg;
import com.bralarel.apad.tbl.KaiTaiDlg;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.apad.view.FoodDlg;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.StrResMgr;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the selected table and the parent FoodDlg. The content view is built once through
 * crtContentView, and the view fields below are filled there before any ReflashTask can write to
 * them.
 */
public class BillMgrDlg extends DlgBase {

	private TextView tvTableName, tvWaitName;
	/**
	 * Rebuilt from scratch on each refresh by upgFoodInfo. Rows read it again to find their sub
	 * rows and to clear the selection highlight of the others.
	 */
	protected List<FoodRowInBillMgrDlg> rows = new Vector<BillMgrDlg.FoodRowInBillMgrDlg>();
	protected ImageButtonEx btnMoreFunc, btnWxBill, btnClear, btnXiaDan;
	private LinearLayout xfcpView, funcView;
	/**
	 * Server-side subtotal and total, set by upgBillInfo before the local amount is added.
	 * upgZongJinE adds the current local sum to these, so server items are not counted twice.
	 */
	private BigDecimal allShiPingFeiFromServer = BigDecimal.ZERO;
	private BigDecimal allJinEFromServer = BigDecimal.ZERO;
	
	/**
	 * The table name picked in changeTbl, or null when no table is chosen. A null name shows the
	 * choose-table prompt and skips the server fetch.
	 */
	private String billName;
	private String tblID;
	private ImageButtonEx btnJxdc;
	private ImageButtonEx btnWcdc;
	/**
	 * Set by the caller and may be absent. dismiss checks it for null before refreshing the
	 * parent's sum.
	 */
	private FoodDlg foodDlg;

	private TextView tvXiaoJiLab;
	private TextView tvXiaoJi;
	private TextView tvFuWuFeiLab;
	private TextView tvFuWuFei;
	private TextView tvZheKouLab;
	private TextView tvZheKou;
	private TextView tvHeJiLab;
	private TextView tvHeJi;

	private TextView tvSn;
	private TextView tvFoodName;
	private TextView tvPrice;
	private TextView tvAmount;
	private TextView tvJinE;
	
	public String getBillName() {
		return billName;
	}

	public FoodDlg getFoodDlg() {
		return foodDlg;
	}

	public String getTblID() {
		return tblID;
	}

	public void login() {
		new LoginDlg(getContext()).show();
	}
	
	/**
	 * Refreshes on every start, so reopening the dialog always shows the current local and server
	 * state.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		reflash();
	}
	
	/**
	 * Each call starts a new background task. The argument is ignored by doInBackground.
	 */
	public void reflash() {
		new ReflashTask().execute("");
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}
	
	public void setFoodDlg(FoodDlg foodDlg) {
		this.foodDlg = foodDlg;
	}
	
	public void setTblID(String tblID) {
		this.tblID = tblID;
	}
	
	/**
	 * Builds the column header row. Its TextViews are kept in fields so reflashLan can change
	 * their text when the language changes.
	 */
	private View crtXfcpTitleView() {
		tvSn = new ConvertingTextView(getContext());
		spring.setAttr(tvSn, getComFontSize(), Color.BLACK, Gravity.CENTER);
		tvSn.setText(getStrVal("BillMgrDlg.xh", "序号"));
		
		tvFoodName = new ConvertingTextView(getContext());
		spring.setAttr(tvFoodName, getComFontSize(), Color.BLACK, Gravity.CENTER);
		tvFoodName.setText(getStrVal("BillMgrDlg.cm", "菜名"));

		tvPrice = new ConvertingTextView(getContext());
		spring.setAttr(tvPrice, getComFontSize(), Color.BLACK, Gravity.CENTER);
		tvPrice.setText(getStrVal("BillMgrDlg.dj", "单价"));

		tvAmount = new ConvertingTextView(getContext());
		spring.setAttr(tvAmount, getComFontSize(), Color.BLACK, Gravity.CENTER);
		tvAmount.setText(getStrVal("Comm.sl", "数量"));

		tvJinE = new ConvertingTextView(getContext());
		spring.setAttr(tvJinE, getComFontSize(), Color.BLACK, Gravity.CENTER);
		tvJinE.setText(getStrVal("BillMgrDlg.xj", "小计"));
		
		// Header cells are added left to right with rising offsets (110 up to 776).
		// FoodRowInBillMgrDlg uses the same offsets from 400 onward, so the food columns line up
		// under these headers.
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.add(crtTblHeader(tvSn), 110);
		layout.add(crtTblHeader(tvFoodName), 400);
		layout.add(crtTblHeader(tvPrice), 530);
		layout.add(crtTblHeader(tvAmount), 650);
		layout.add(crtTblHeader(tvJinE), 776);
		LinearLayout view = new LinearLayout(getContext());
		layout.doLayout(view);
		return view;
	}
	
	/**
	 * Wraps one header label with a vertical separator on its east side. The parameter name is
	 * shared with the field but refers to whichever label is passed in.
	 */
	private View crtTblHeader(TextView tvSn) {
		LinearLayout view = new LinearLayout(getContext());
		view.setBackgroundResource(R.drawable.bill_mgr_vline);
		
		BorderLayout layout = new BorderLayout();
		layout.add(tvSn, BorderLayout.POSTION.CENTER);
		layout.add(view, BorderLayout.POSTION.EAST);
		
		LinearLayout r = new LinearLayout(getContext());
		layout.doLayout(r);
		return r;
	}

	/**
	 * Only an empty container here. upgFoodInfo lays the food grid into it on every refresh.
	 */
	private View crtXfcpView() {
		xfcpView = new LinearLayout(getContext());
		return xfcpView;
	}
	
	/**
	 * Returns true only when the user picked a table in TblSelDlg. The new table then becomes
	 * current, and a KaiTaiDlg is opened first if that table has no bill ID yet. Returns false
	 * when nobody is logged in or nothing changed.
	 */
	public Boolean changeTbl() {
		if (getCurStaffID() == null)
			login();
		
		// Checked again after login() because the login dialog may close without a user being set.
		if (getCurStaffID() == null) {
			showMsgDlg(getStrVal("Comm.qnxdl", "请您先登录，谢谢！"));
			return false;
		}

		// Offers all three status filters and hides no table names, so every table can be chosen.
		List<TblSelDlg.TblStatus> all = new Vector<TblSelDlg.TblStatus>();
		all.add(TblSelDlg.TblStatus.All);
		all.add(TblSelDlg.TblStatus.Busy);
		all.add(TblSelDlg.TblStatus.Empty);
		TblSelDlg dlg = new TblSelDlg(getContext());
		dlg.setAllStatus(all);
		dlg.setNotShowTblName(new HashSet<String>());
		dlg.setTitle(getStrVal("BillMgrDlg.ctgl", "餐台管理"));
		dlg.show();
		
		// The result is read straight after show(), so this flow depends on the selection being
		// complete by then.
		if(!dlg.getHasChange())
			return false;
		
		String resTblId = dlg.getResTblId();
		String resTblName = dlg.getResTblName();
		
		// A null or empty bill ID for the chosen table leads to KaiTaiDlg for that table ID and
		// name.
		String id = getBillIDByName(resTblId, resTblName);
		if ((id == null) || id.equals("")) {//没开台
			if (getCurStaffID() == null) {
				showMsgDlg(getStrVal("Comm.qnxdl", "请您先登录，谢谢！"));
				return false;
			} else {
				KaiTaiDlg kaiTaiDlg = new KaiTaiDlg(getContext());
				kaiTaiDlg.setTblID(resTblId);
				kaiTaiDlg.setTblName(resTblName);
				kaiTaiDlg.show();
			}
		}
		// The table becomes current even when the KaiTaiDlg branch ran. The next refresh then
		// queries this table's bill.
		setTblID(resTblId);
		setBillName(resTblName);
		
		return true;
	}
	
	/**
	 * Stacks the title bar, column headers, food list, totals panel and function buttons
	 * vertically with rising offsets from 80 to 1250. Glue slots leave gaps around the buttons.
	 */
	@Override
	public View crtContentView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.add(crtTitleView(), 80);
		layout.add(crtXfcpTitleView(), 140);
		layout.add(crtXfcpView(), 1000);
		layout.add(crtBillInfoView(), 1156);
		layout.addGlue(1188);
		layout.add(crtFuncView(), 1236);
		layout.addGlue(1250);
		LinearLayout view = new LinearLayout(getContext());
		view.setBackgroundResource(R.drawable.bill_mgr_bg);		
		layout.doLayout(view);
		return view;
	}

	/**
	 * Builds the top bar: two vertically padded button columns with the table label and the staff
	 * label between them. One AbsoluteLayoutEx instance is reused, with each group of adds
	 * followed by its own doLayout into a new container.
	 */
	protected View crtTitleView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.VERTICAL);
		btnJxdc = new ImageButtonEx(getContext(), R.drawable.bill_mgr_jixi_diancai_up,R.drawable.bill_mgr_jixi_diancai_down);
		spring.setAttr(btnJxdc, FontSizeMgr.comSize, Color.WHITE, Gravity.CENTER);
		btnJxdc.setText(getStrVal("BillMgrDlg.jcdc", "继续点菜"));
		btnJxdc.setOnClickListener(new JiXuDianCai());
		layout.addGlue(15);
		layout.add(btnJxdc, 65);
		layout.addGlue(80);
		LinearLayout vLayout1 = new LinearLayout(getContext());
		layout.doLayout(vLayout1);

		tvTableName = new ConvertingTextView(getContext());
		spring.setAttr(tvTableName, FontSizeMgr.comSize, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Tapping the table name opens table selection through SelTbl.
		tvTableName.setOnClickListener(new SelTbl());
		
		tvWaitName = new ConvertingTextView(getContext());
		spring.setAttr(tvWaitName, FontSizeMgr.comSize, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Tapping the staff label logs in or out, depending on the current state, through SwtMode.
		tvWaitName.setOnClickListener(new SwtMode());
		
		btnWcdc = new ImageButtonEx(getContext(), R.drawable.bill_mgr_wcdc_up, R.drawable.bill_mgr_wcdc_down);
		spring.setAttr(btnWcdc, FontSizeMgr.comSize, Color.WHITE, Gravity.CENTER);
		btnWcdc.setText(getStrVal("Comm.fh", "返回"));
		btnWcdc.setOnClickListener(new WanChengDianCai());
		layout.addGlue(15);
		layout.add(btnWcdc, 65);
		layout.addGlue(80);
		LinearLayout vLayout2 = new LinearLayout(getContext());
		layout.doLayout(vLayout2);
		
		// The same layout instance is switched to horizontal for the final row that holds both
		// button columns and the two labels.
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addGlue(15);
		layout.add(vLayout1, 135);
		layout.addGlue(230);
		layout.add(tvTableName, 450);
		layout.addGlue(520);
		layout.add(tvWaitName, 640);
		layout.add(vLayout2, 760);
		layout.addGlue(776);
		LinearLayout view = new LinearLayout(getContext());
		layout.doLayout(view);
		return view;
	}

	/**
	 * Closes this dialog and then the parent FoodDlg, which ends the ordering session.
	 */
	protected class WanChengDianCai extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			BillMgrDlg.this.dismiss();
			foodDlg.dismiss();
		}
	}

	/**
	 * Closes only this dialog, so the parent FoodDlg stays open for adding dishes. dismiss() still
	 * refreshes its sum.
	 */
	protected class JiXuDianCai extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			BillMgrDlg.this.dismiss();
		}
	}
	
	/**
	 * Login or logout toggle for the staff label, chosen by whether a current staff ID exists.
	 */
	private class SwtMode extends OnClickListenerEx {

		/**
		 * After confirmation, sends a LOGOUT request. A response code of 1 counts as success; any
		 * other code shows the server detail, and a null or failed response shows the network
		 * message.
		 */
		private void logout() {
			if (showComfirmDlg(getStrVal("BillMgrDlg.qdytcdlm", "您确定要退出登录吗？"))) {
				JSONObjectEx jsonObject = getJsonObject("LOGOUT");
				WSResponse res = sendMsg(jsonObject);
				if (res == null || !res.isSuccess()) {
					showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
				} else {
					BaseResponse bs = res.getBaseResponse();
					if (bs.getCode() != 1) {
						showMsgDlg(bs.getDetail());
					} else {
						// Clearing CUR_USER in memory is what makes getCurStaffID report no user
						// on the next refresh.
						QJCSInMemManager.getInstance().setString("CUR_USER",null);
					}
				}
			}
		}
		/**
		 * Always refreshes afterwards, whatever the outcome, so the staff label and the More
		 * Functions button follow the current login state.
		 */
		@Override
		public void onClickEx(View v) {
			if (getCurStaffID() == null) {
				login();
			} else {
				logout();
			}
			// Even a cancelled login or logout triggers a refresh; it then just redraws the same
			// state.
			reflash();
		}
	}
	
	/**
	 * Refreshes only when changeTbl returns true, that is, when a table was actually chosen.
	 */
	private class SelTbl extends OnClickListenerEx {
		@Override
		public void onClickEx(View arg0) {
			if(changeTbl()) {
				reflash();
			}
		}
	}
	
	/**
	 * Builds the bottom button bar: More Functions on the left, then the WeChat order, clear and
	 * place-order buttons.
	 */
	private View crtFuncView() {
		btnMoreFunc = new ImageButtonEx(getContext(), R.drawable.bill_mgr_dlg_more_func_up,
				R.drawable.bill_mgr_dlg_more_func_down);
		btnMoreFunc.setText(getStrVal("BillMgrDlg.gdgn", "更多功能"));
		// -1 is the int value of opaque white, the same color the title buttons set with
		// Color.WHITE.
		spring.setAttr(btnMoreFunc, getComFontSize(), -1, Gravity.CENTER);
		btnMoreFunc.setOnClickListener(new MoreFun());
		BorderLayout border = new BorderLayout();
		border.add(btnMoreFunc, BorderLayout.POSTION.CENTER);
		LinearLayout vLayout1 = new LinearLayout(getContext());
		border.doLayout(vLayout1);

		btnWxBill = new ImageButtonEx(getContext(),R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		btnWxBill.setText(getStrVal("BillMgrDlg.wxdd", "微信订单"));
		btnWxBill.setOnClickListener(new WXBill());
		spring.setAttr(btnWxBill, getComFontSize(), -1, Gravity.CENTER);
		btnClear = new ImageButtonEx(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
		btnClear.setText(getStrVal("BillMgrDlg.qk", "清空"));
		btnClear.setOnClickListener(new Clear());
		spring.setAttr(btnClear, getComFontSize(), -1, Gravity.CENTER);
		btnXiaDan = new ImageButtonEx(getContext(), R.drawable.bill_mgr_dlg_func_up,R.drawable.bill_mgr_dlg_func_down);
		btnXiaDan.setText(getStrVal("BillMgrDlg.xd", "下单"));
		btnXiaDan.setOnClickListener(new SendOrder());
		spring.setAttr(btnXiaDan, getComFontSize(), -1, Gravity.CENTER);
		
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addGlue(20);
		layout.add(vLayout1, 140);
		layout.addGlue(436);
		layout.add(btnWxBill, 536);
		layout.addGlue(546);
		layout.add(btnClear, 646);
		layout.addGlue(656);
		layout.add(btnXiaDan, 756);
		layout.addGlue(776);
		funcView = new LinearLayout(getContext());
		layout.doLayout(funcView);
		return funcView;
	}
	
	/**
	 * Opens BillFuncDlg for the current table. A logged-in user and a selected table are both
	 * required, in that order.
	 */
	private class MoreFun extends OnClickListenerEx {
		@Override
		public void onClickEx(View arg0) {
			if (getCurStaffID() == null) {
				showMsgDlg(getStrVal("Comm.qnxdl", "请您先登录，谢谢！"));
				return;
			}
			// A null bill name means no table has been chosen yet.
			if (getBillName() == null)// 没选餐台
			{
				showMsgDlg(getStrVal("BillMgrDlg.xztxx", "请您先选择餐台，谢谢！"));
			} else {
				BillFuncDlg dlg = new BillFuncDlg(getContext());
				dlg.setBillMgrDlg(BillMgrDlg.this);
				dlg.show();
			}
		}
	}
	
	/**
	 * After confirmation, clears every staged dish of the bill named CUR_BILL_NAME, updates the
	 * bill through upgXiaoFeiDan and redraws the screen.
	 */
	private class Clear extends OnClickListenerEx {
		@Override
		public void onClickEx(View arg0) {
			if(showComfirmDlg(getStrVal("BillMgrDlg.qdyxssycpm", "您确定要清除所点菜品吗？"))) {
				// 删除所有菜
				clearAllFoods("CUR_BILL_NAME");
				// Runs after the delete so the bill totals reflect the removed dishes before
				// reflash reads them.
				upgXiaoFeiDan(getBillPid());
				// 重新加载
				reflash();
			}
		}
	}
	/**
	 * Creates its dialog once on the first click and shows the same instance on later clicks.
	 */
	private class WXBill extends OnClickListenerEx {
		WXBillMgr dlg;
		@Override
		public void onClickEx(View v) {
			// Lazy creation; the instance is linked to this dialog once and then reused.
			if(dlg == null){
				dlg = new WXBillMgr(getContext());
				dlg.setBillMgrDlg(BillMgrDlg.this);
			}
			dlg.show();
		}
	}

	/**
	 * Sends the staged dishes as an order for the current table. With no staff ID it hands over to
	 * SendOrderDlg instead.
	 */
	protected class SendOrder extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			// The no-staff case opens SendOrderDlg linked to this dialog and skips the rest.
			if (getCurStaffID() == null) {
				SendOrderDlg dlg = new SendOrderDlg(getContext());
				dlg.setBillMgrDlg(BillMgrDlg.this);
				dlg.show();
			} else {
				if (getCurStaffID() == null) {
					showMsgDlg(getStrVal("Comm.qnxdl", "请您先登录，谢谢！"));
					return;
				}
				// If no table is chosen yet, offers the table picker once; if still none, it
				// reports that and stops.
				if (getBillName() == null)
					changeTbl();
					
				if (getBillName() == null){
					showMsgDlg(getStrVal("BillMgrDlg.xztxx", "请您先选择餐台，谢谢！"));
					return;
				}

				// SongDan is given the current table ID and name. Its return value is compared
				// against DlgBase.SUCCESS, and anything else is shown as the error message.
				if (showComfirmDlg(getStrVal("BillMgrDlg.qdyxdm","您确要下单吗？"))) {
					String errMsg = SongDan(getTblID(), getBillName());
					if (errMsg != DlgBase.SUCCESS){
						showMsgDlg(errMsg);
					} else {
						// On success the local staged dishes are cleared, so they are not shown
						// next to the same items returned by the server.
						clearAllFoods("CUR_BILL_NAME");
						
						// Optional in-memory flags; both default to false when unset. One logs the
						// user out after sending, the other clears the current table.
						if(getBooleanInMem("WLLogoutAfterSend", false)) {
							QJCSInMemManager.getInstance().setString("CUR_USER", null);
						}
						
						if(getBooleanInMem("WLCleanTblAfterSend", false)) {
							setTblID(null);
							setBillName(null);
						}
						
						reflash();
						showMsgDlg("下单成功！", 1000L);
					}
				}
			}
		}
	}
	
	/**
	 * Closes the dialog, then refreshes the parent FoodDlg sum so it reflects changes made here.
	 * The null check covers a dialog opened without setFoodDlg.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(foodDlg != null)
			foodDlg.reflashSum();
	}

	/**
	 * Lets the user close the dialog with back or by touching outside it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public BillMgrDlg(Context context) {
		super(context);
	}
	
	/**
	 * Runs the database and network reads in doInBackground, off the UI thread. All view updates
	 * happen in onPostExecute, on the UI thread. The fields carry results between the two, and
	 * their zero defaults are what the totals show when no server bill is read.
	 */
	protected class ReflashTask extends AsyncTask<String, String, String> {
		
		BaseResponse bill;
		/**
		 * Each entry is an Object[18] in a fixed order: index, name, status, cooking way, amount,
		 * unit, line sum, PID, food ID, price, main PID, confirmed number, name2, name3, unit2,
		 * unit3, extra unit, extra amount. upgFoodInfo casts by these positions.
		 */
		List<Object[]> foods = new Vector<Object[]>();
		Integer renShu = 0;
		Double shiPinFei = 0.0d;
		Double fuWuFeiLv = 0.0d;
		Double fuWuFei = 0.0d;
		Double zheKou = 0.0d;
		Double yinShouJinE = 0.0d;
		//本地账单的菜品总额
		BigDecimal jinEInLocal = BigDecimal.ZERO;
		/**
		 * Stays false when no server bill was read, so the flag image is then hidden.
		 */
		Boolean jieSuaned = false;
		String curStaff = null;
		
		/**
		 * Local rows are read first, so staged dishes come before server dishes in the list.
		 */
		@Override
		protected String doInBackground(String... params) {
			// Updates the local bill before reading it, so the amounts read below are current.
			upgXiaoFeiDan(getBillPid());
			getBillInfoFromLocalDb();
			getCurUser();
			
			// The server is asked only once a table is chosen.
			if(getBillName() != null)
				getBillFromServer();
			
			return null;
		}
		
		/**
		 * Needs a bill ID for the current table; with none, all server values keep their zero
		 * defaults. A response code other than 1 is only logged, and the screen then shows local
		 * data alone.
		 */
		private void getBillFromServer() {
			String billId = getBillIDByName(getTblID(), getBillName());
			if(billId != null) {
				JSONObjectEx jsonObject = getJsonObject("ZDCX");
				jsonObject.put("BillID", billId);
				WSResponse res = sendMsg(jsonObject);
				if(res != null && res.isSuccess()) {
					BaseResponse bs = res.getBaseResponse();
					if(bs.getCode() != 1) {
						ErrorLogger.logError(bs.getDetail());
					} else {
						bill = bs;
						renShu = bill.getInt("People");
						shiPinFei = bill.getDouble("ShiPingFei");
						fuWuFeiLv = bill.getDouble("FuWuFeiLv");
						fuWuFei = bill.getDouble("FuWuFei");
						zheKou = bill.getDouble("ZheKouE");
						yinShouJinE = bill.getDouble("SumOfComsume");
						
						// Any status other than DMD, including a missing one, counts as settled
						// and shows the flag image.
						jieSuaned = !"DMD".equals(bill.getString("Status"));
						
						JSONObject b;
						JSONArray arr = bill.getJSONArray("Foods");
						// A JSONException on one dish logs it and skips only that dish; the rest
						// of the array is still read.
						for (int i = 0; i < arr.length(); i++) {
							try {
								b = arr.getJSONObject(i);
								Integer foodPid = b.getInt("FoodPID");
								String foodName = b.getString("FoodName");
								String cookWay = b.getString("CookWayText");
								Integer status = b.getInt("Status");
								String unit = b.getString("Unit");
								Double amount = b.getDouble("Amount");
								Double sum = b.getDouble("Sum");
								String foodId = b.getString("FoodID");
								
								Double price = b.getDouble("Price");
								
								// A missing MainCai leaves null, which marks the dish as a main
								// dish. Main dishes get a running number in upgFoodInfo.
								Integer mainCai = null;
								try {
									mainCai = b.getInt("MainCai");
								} catch (Exception e) {
								}
								
								// A missing ConfirmedNum defaults to 1, which counts as confirmed
								// and keeps the normal text color.
								Integer confirmedNum;
								try {
									confirmedNum = b.getInt("ConfirmedNum");
								} catch (Exception e) {
									confirmedNum = 1;
								}
								
								// If any of the four extra name or unit fields is missing, all of
								// them become empty. Rows then fall back to the primary name and
								// unit.
								String name2, name3, dw2 = "", dw3 = "";
								
								try {
									name2 = b.getString("FoodName2");
									name3 = b.getString("FoodName3");
									dw2 = b.getString("Unit2");
									dw3 = b.getString("Unit3");
								} catch (Exception e) {
									name2 = name3 = dw2 = "";
								}
								
								String unitShao = null;
								BigDecimal amountShao = null;
								
								// The extra unit and amount are read only when UnitJiShu is
								// present; otherwise both stay null and the row shows no extra
								// quantity.
								if(b.has("UnitJiShu")) {
									unitShao = b.getString("UnitJiShu");
									amountShao = BigDecimal.valueOf(b.getDouble("AmountJiShu"));
								}

								// Doubles are converted with BigDecimal.valueOf so they match the
								// BigDecimal slots that the local rows fill.
								Object[] ob = new Object[] { i + 1, foodName, status, cookWay, BigDecimal.valueOf(amount), unit, BigDecimal.valueOf(sum), foodPid, foodId, 
										BigDecimal.valueOf(price), mainCai, confirmedNum, name2, name3, dw2, dw3, unitShao, amountShao};
								foods.add(ob);
							} catch (JSONException e) {
								// The failed dish is dropped, but its position still consumes an
								// index i.
								ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
							}
						}
					}
				}
			}
		}
		
		/**
		 * Reads every staged dish in XiaoFeiCaiPing and the bill's receivable amount from
		 * XiaoFeiDan. Both queries have no WHERE clause.
		 */
		private void getBillInfoFromLocalDb() {
			String sql = "";
			
			sql += "SELECT xfcp.XiaFeiCaiPingName\n";
			sql += "       ,xfcp.ZuoFa\n";
			sql += "       ,xfcp.DianCaiShuLiang\n";
			sql += "       ,xfcp.DanWei\n";
			sql += "       ,(xfcp.ShiPinFei + xfcp.JiaGongFei) jinE\n";
			sql += "       ,xfcp.PID\n";
			sql += "       ,xfcp.XiaFeiCaiPingID\n";
			sql += "       ,xfcp.JiaGe\n";
			sql += "       ,xfcp.MainCai\n";
			sql += "       ,IFNULL(xfcp.SCZhuangTai,'') jq\n";
			sql += "       ,IFNULL(xfcp.ZengSong,0) zs\n";
			sql += "       ,xfcp.XiaFeiCaiPingName2 name2\n";
			sql += "       ,xfcp.XiaFeiCaiPingName3 name3\n";
			sql += "       ,xfcp.DanWei dw2\n";
			sql += "       ,xfcp.DanWei dw3\n";
			sql += "       ,xfcp.NoBillingUnit\n";
			sql += "       ,xfcp.NoBillingAmount\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			
			// Results are read by column position, so the SELECT order above must match the
			// indexes 0 to 16 used below.
			List<SpringEx.CursorEx> rs = executeSqlRetList(sql);
			for(int i = 0; i < rs.size(); i++) {
				String foodName = null;
				String zuoFa = null;
				BigDecimal amount = null;
				String unit = null;
				BigDecimal jinE = null;
				Integer pid = null;
				String foodID = null;
				BigDecimal price = null;
				Integer mainCai = null;
				Boolean isGift = null;
				Boolean isJiQi = null;
				String name2;
				String name3;
				String dw2, dw3;
				
				// The line amount at index 4 is ShiPinFei plus JiaGongFei. For example, 20 plus 5
				// gives 25.
				SpringEx.CursorEx row = rs.get(i);
				foodName = row.getString(0);
				zuoFa = row.getString(1);
				amount = row.getBigDecimal(2);
				unit = row.getString(3);
				jinE = row.getBigDecimal(4);
				pid = row.getInt(5);
				foodID = row.getString(6);
				price = row.getBigDecimal(7);
				mainCai = row.getInt(8);
				
				// The IFNULL defaults in the query turn missing gift and JQ values into 0 and an
				// empty string, so both flags are false for those rows.
				isGift = row.getBoolean(10);
				
				isJiQi = "JQ".equals(row.getString(9));
				
				// The gift marker is appended before the JQ marker when both apply.
				if(isGift)
					foodName = foodName + getStrVal("BillMgrDlg.z", "(赠)");
				
				if(isJiQi)
					foodName = foodName + getStrVal("BillMgrDlg.jq", "(叫起)");
				
				name2 = row.getString(11);
				name3 = row.getString(12);
				dw2 = row.getString(13);
				dw3 = row.getString(14);
				
				String noBillingUnit = row.getString(15);
				BigDecimal noBillingAmount = row.getBigDecimal(16);
				
				// Local dishes always get status 0 and a confirmed number of 1. Clicking them
				// therefore opens DianCaiFuncDlg, and they are never drawn in red.
				Object[] ob = new Object[] { i + 1, foodName, 0, zuoFa,
					amount, unit, jinE, pid, foodID, price, mainCai, 1, name2, name3, dw2, dw3, noBillingUnit, noBillingAmount};
				
				foods.add(ob);
			}
			
			//本地账单的应收金额
			sql = "SELECT YingShouJinE\n";
			sql += "FROM XiaoFeiDan\n";
			// The first value of the result becomes jinEInLocal, which upgBillInfo adds to the
			// server totals.
			SpringEx.CursorEx obj = executeSqlRetObj(sql);
			if(obj != null) {
				jinEInLocal = obj.getBigDecimal(0);
			}
		}

		/**
		 * Looks up the display name for the current staff ID. curStaff stays null when nobody is
		 * logged in or no row matches.
		 */
		private void getCurUser() {
			String staffId = getCurStaffID();
			if(staffId != null) {
				String sql = "";
				sql += "SELECT StaffName\n";
				sql += "FROM XiTongYongHu\n";
				// Single quotes in the ID are doubled, the standard SQL escape, so the value
				// cannot end the string literal early.
				sql += String.format("WHERE StaffID = '%s'\n", staffId.replace("'", "''"));
				SpringEx.CursorEx c = executeSqlRetObj(sql);
				if(c != null) {
					curStaff = c.getString(0);
				}
			}
		}

		/**
		 * Updates the totals first. upgBillInfo sets the server baselines that later row refreshes
		 * depend on.
		 */
		@Override
		protected void onPostExecute(String result) {
			//刷新账单信息
			upgBillInfo();
			//刷新订单信息
			upgFoodInfo();
			//刷新多语言
			reflashLan();
			
			// curStaff starts as null and is set only when a logged-in user's name is found, so
			// the login prompt appears whenever no user name is available.
			if(curStaff == null) {
				tvWaitName.setText(getStrVal("BillMgrDlg.dl", "请您登录"));
				btnMoreFunc.setVisibility(View.GONE);
			} else {
				tvWaitName.setText(curStaff);
				btnMoreFunc.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Re-applies every fixed label with getStrVal, so a language change takes effect on the
		 * next refresh.
		 */
		private void reflashLan() {
			btnJxdc.setText(getStrVal("BillMgrDlg.jcdc", "继续点菜"));
			btnWcdc.setText(getStrVal("Comm.fh", "返回"));
			
			tvSn.setText(getStrVal("BillMgrDlg.xh", "序号"));
			tvFoodName.setText(getStrVal("BillMgrDlg.cm", "菜名"));
			tvPrice.setText(getStrVal("BillMgrDlg.dj", "单价"));
			tvAmount.setText(getStrVal("Comm.sl", "数量"));
			tvJinE.setText(getStrVal("BillMgrDlg.xj", "小计"));
			
			tvXiaoJiLab.setText(getStrVal("BillMgrDlg.xj", "小计") + "：");
			tvZheKouLab.setText(getStrVal("BillMgrDlg.zk", "折扣："));
			tvHeJiLab.setText(getStrVal("BillMgrDlg.hj", "合计："));
			
			btnMoreFunc.setText(getStrVal("BillMgrDlg.gdgn", "更多功能"));
			btnClear.setText(getStrVal("BillMgrDlg.qk", "清空"));
			btnWxBill.setText(getStrVal("BillMgrDlg.wxdd", "微订单"));
			btnXiaDan.setText(getStrVal("BillMgrDlg.xd", "下单"));
		}

		/**
		 * Fills the table label and totals from the server values plus the local amount. For
		 * example, a server food total of 100 and local staged dishes of 30 show a subtotal of
		 * 130.
		 */
		private void upgBillInfo() {
			
			// The baselines are saved before the local amount is added, so upgZongJinE can add a
			// fresh local sum to them later.
			allShiPingFeiFromServer = BigDecimal.valueOf(shiPinFei);
			allJinEFromServer = BigDecimal.valueOf(yinShouJinE);
			
			// Only the subtotal and total get the local amount; the service fee and discount show
			// server values only.
			shiPinFei += jinEInLocal.doubleValue();
			
			if(getBillName() != null) 
				tvTableName.setText(String.format(getStrVal("BillMgrDlg.??r", "%s(%d人)"), getBillName(), renShu));
			 else
				tvTableName.setText(getStrVal("BillMgrDlg.xzt", "请您选择餐台"));
			
			tvXiaoJiLab.setText(getStrVal("BillMgrDlg.xj", "小计") + "：");
			tvXiaoJi.setText(cvtDoubleWithPoint(shiPinFei));
			
			// The rate is scaled by 100 for display. A rate of 0.1 puts 10 into the percent label.
			tvFuWuFeiLab.setText(String.format(getStrVal("BillMgrDlg.?fw", "%s%%服务："), cvtDouble(fuWuFeiLv*100)));
			tvFuWuFei.setText(cvtDoubleWithPoint(fuWuFei));
			
			tvZheKouLab.setText(getStrVal("BillMgrDlg.zk", "折扣："));
			tvZheKou.setText(cvtDoubleWithPoint(zheKou));
			
			// The total is likewise server receivable plus local. For example, 112 plus 30 shows
			// 142.
			yinShouJinE += jinEInLocal.doubleValue();
			
			tvHeJiLab.setText(getStrVal("BillMgrDlg.hj", "合计："));
			tvHeJi.setText(cvtDoubleWithPoint(yinShouJinE));
			
			// The settled image is shown only when the server bill status is not DMD.
			if(jieSuaned) {
				imgJieSuanFlag.setVisibility(View.VISIBLE);
			} else {
				imgJieSuanFlag.setVisibility(View.GONE);
			}
		}

		/**
		 * Clears rows and rebuilds one FoodRowInBillMgrDlg per foods entry. Running numbers are
		 * recomputed here, and the stored index 0 is not used.
		 */
		private void upgFoodInfo() {
			// Clearing first keeps rows in step with what is drawn; getSubRow and OnClick rely on
			// that.
			rows.clear();

			GridLayoutScroll g = new GridLayoutScroll(11, 1);
			g.setOrientation(LinearLayout.VERTICAL);
			Integer sn = 0;
			for (int i = 0; i < foods.size(); i++) {
				Object[] ob = foods.get(i);
				
				// only main dishes get a running number; sub dishes pass null
				Integer rowSn = null;
				if((Integer)ob[10] == null) {
					sn++;
					rowSn = sn;
				}
				
				// The confirmed flag is true only when the number equals 1. A server ConfirmedNum
				// of 0 or 2 therefore draws the row in red.
				Integer conf = (Integer) ob[11];
				if(conf == null) {
					conf = 1;
				}
				// Arguments are cast from the positions listed for foods. The main-dish number
				// goes in place of index 0.
				FoodRowInBillMgrDlg row = new FoodRowInBillMgrDlg(
						getContext(), 
						rowSn, 
						(String) ob[1], 
						(Integer) ob[2], 
						(String) ob[3],
						(BigDecimal) ob[4], 
						(String) ob[5], 
						(BigDecimal) ob[6],
						(Integer) ob[7], (String) ob[8], (BigDecimal) ob[9], (Integer) ob[10], conf == 1,
						(String) ob[12], (String) ob[13], (String) ob[14], (String) ob[15], (String) ob[16], (BigDecimal) ob[17]);
				
				g.add(row);
				rows.add(row);
			}
			g.doLayout(xfcpView);
		}
	}

	/**
	 * Settled-bill image. It starts hidden, and upgBillInfo toggles it.
	 */
	private ImageView imgJieSuanFlag;
	/**
	 * Builds the totals panel: four label and value pairs stacked in a grid, with the settled
	 * image to their left.
	 */
	private View crtBillInfoView() {
		AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		tvXiaoJi = new ConvertingTextView(getContext());
		tvXiaoJi.setTextColor(Color.BLACK);
		tvXiaoJi.setTextSize(getComFontSize());
		tvXiaoJi.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvXiaoJiLab = new ConvertingTextView(getContext());
		tvXiaoJiLab.setTextColor(Color.BLACK);
		tvXiaoJiLab.setTextSize(getComFontSize());
		tvXiaoJiLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout l1 = new LinearLayout(getContext());
		layout.add(tvXiaoJiLab, 140);
		layout.add(tvXiaoJi, 260);
		layout.addGlue(280);
		layout.doLayout(l1);
		
		tvFuWuFei = new ConvertingTextView(getContext());
		tvFuWuFei.setTextColor(Color.BLACK);
		tvFuWuFei.setTextSize(getComFontSize());
		tvFuWuFei.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvFuWuFeiLab = new ConvertingTextView(getContext());
		tvFuWuFeiLab.setTextColor(Color.BLACK);
		tvFuWuFeiLab.setTextSize(getComFontSize());
		tvFuWuFeiLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout l2 = new LinearLayout(getContext());
		layout.add(tvFuWuFeiLab, 140);
		layout.add(tvFuWuFei, 260);
		layout.addGlue(280);
		layout.doLayout(l2);
		
		tvZheKou = new ConvertingTextView(getContext());
		tvZheKou.setTextColor(Color.BLACK);
		tvZheKou.setTextSize(getComFontSize());
		tvZheKou.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvZheKouLab = new ConvertingTextView(getContext());
		tvZheKouLab.setTextColor(Color.BLACK);
		tvZheKouLab.setTextSize(getComFontSize());
		tvZheKouLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout l3 = new LinearLayout(getContext());
		layout.add(tvZheKouLab, 140);
		layout.add(tvZheKou, 260);
		layout.addGlue(280);
		layout.doLayout(l3);

		tvHeJi = new ConvertingTextView(getContext());
		tvHeJi.setTextColor(Color.BLACK);
		tvHeJi.setTextSize(getComFontSize());
		tvHeJi.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvHeJiLab = new ConvertingTextView(getContext());
		tvHeJiLab.setTextColor(Color.BLACK);
		tvHeJiLab.setTextSize(getComFontSize());
		tvHeJiLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout l4 = new LinearLayout(getContext());
		layout.add(tvHeJiLab, 140);
		layout.add(tvHeJi, 260);
		layout.addGlue(280);
		layout.doLayout(l4);
		
		// The four pairs go into a four-row grid, in the order subtotal, service fee, discount,
		// total.
		GridLayoutEx gride = new GridLayoutEx(4,1);
		gride.add(l1);
		gride.add(l2);
		gride.add(l3);
		gride.add(l4);
		LinearLayout infoDegit = new LinearLayout(getContext());
		gride.doLayout(infoDegit);
		
		imgJieSuanFlag = new ImageView(getContext());
		imgJieSuanFlag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgJieSuanFlag.setImageResource(R.drawable.bill_mgr_jsflag);
		// Starts hidden, so a screen not yet refreshed never shows the settled flag.
		imgJieSuanFlag.setVisibility(View.GONE);
		
		BorderLayout b = new BorderLayout();
		b.add(imgJieSuanFlag, BorderLayout.POSTION.CENTER);
		LinearLayout vlayout = new LinearLayout(getContext());
		b.doLayout(vlayout);
		
		// The reused layout then places the image column and the number column side by side.
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.add(vlayout, 200);
		layout.add(infoDegit, 480);
		LinearLayout view = new LinearLayout(getContext());
		layout.doLayout(view);
		return view;
	}

	/**
	 * One dish row. Its public fields keep the values it was built with, for the dialogs it opens.
	 * A null mainPid marks a main dish, and rows whose mainPid equals another row's pid are that
	 * row's sub rows.
	 */
	public class FoodRowInBillMgrDlg extends LinearLayout {

		private TextView tvSn;
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvAmount;
		private TextView tvJinE;
		private TextView tvStatus;
		
		/**
		 * Filled only from constructor arguments. reflash updates only danJia among them, and
		 * otherwise writes only the views.
		 */
		public Integer mainPid;
		public String name;
		public String name2;
		public String name3;
		public Integer status;
		public String zf;
		public BigDecimal sl;
		public String dw;
		public BigDecimal slJiShu;
		public String dwJiShu;
		public String dw2;
		public String dw3;

		public BigDecimal jinE;
		public Integer pid;
		public String id;
		public BigDecimal danJia;
		public Boolean confirmedNum;
		
		/**
		 * Picks the name for the current language type, falling back to the primary name when the
		 * second or third name is blank.
		 */
		private String getFoodName() {
			String foodName = name;
			switch(StrResMgr.getInstance(getContext()).getLanType()) {
			case Lan1:
				foodName = name;
				break;
			case Lan2: 
				foodName = isNullStr(name2) ? name : name2;
				break;
			case Lan3: 
				foodName = isNullStr(name3) ? name : name3;
				break;
			}
			return foodName;
		}

		/**
		 * Same fallback rule as getFoodName, applied to the unit.
		 */
		private String getDWName() {
			String dwName = dw;
			switch(StrResMgr.getInstance(getContext()).getLanType()) {
			case Lan1:
				dwName = dw;
				break;
			case Lan2: 
				dwName = isNullStr(dw2) ? dw : dw2;
				break;
			case Lan3: 
				dwName = isNullStr(dw3) ? dw : dw3;
				break;
			}
			return dwName;
		}
		
		/**
		 * Creates the child views first, because the text and color settings below write to them.
		 * It then stores the values and formats each cell.
		 */
		public FoodRowInBillMgrDlg(Context context, Integer sn, String name, Integer status, String zf,
				BigDecimal sl, String dw, BigDecimal jinE, Integer pid, String id, BigDecimal danJia, Integer mainPid, 
				Boolean confirmedNum, String name2, String name3, String dw2, String dw3, String dwShao, BigDecimal slShao) {
			super(context);

			crtChileView();

			this.name = name;
			this.name2 = name2;
			this.name3 = name3;
			
			this.status = status;
			this.zf = zf;
			this.sl = sl;
			this.dw = dw;
			this.slJiShu = slShao;
			this.dwJiShu = dwShao;
			this.dw2 = dw2;
			this.dw3 = dw3;
			this.jinE = jinE;
			this.pid = pid;
			this.id = id;
			this.danJia = danJia;
			this.mainPid = mainPid;
			this.confirmedNum = confirmedNum;

			// Unconfirmed rows are drawn in red, except for the status badge.
			if(!confirmedNum) {
				tvSn.setTextColor(Color.RED);
				tvName.setTextColor(Color.RED);
				tvAmount.setTextColor(Color.RED);
				tvPrice.setTextColor(Color.RED);
				tvJinE.setTextColor(Color.RED);
			}
			
			// Sub dishes have no running number and show >> instead.
			if(sn != null) {
				tvSn.setText(String.valueOf(sn));
			} else {
				tvSn.setText(">>");
			}
			tvAmount.setText(String.format("%s%s", cvtDouble(sl.doubleValue()), getDWName()));
			
			// The extra quantity is appended only when it is non-zero and its unit differs from
			// the main unit. For example, 2 of unit A with 1.5 of unit B shows the 2A text, then
			// 共, then 1.5B.
			if(slJiShu != null && slJiShu.doubleValue() != 0 && !dw.equals(dwShao)) {
				tvAmount.setText(String.format("%s 共 %s%s", tvAmount.getText(), cvtDouble(slShao.doubleValue()), dwShao));
			}
			tvJinE.setText(cvtDoubleWithPoint(jinE.doubleValue()));
			
			// A non-blank cooking way is wrapped in 【】 after the name; a blank or null one is
			// appended as it is.
			String zuoFaStr = zf;
			if(zf != null && !zf.trim().equals("")) {
				zuoFaStr = String.format("【%s】", zf);
			}
			
			tvName.setText(String.format("%s%s", getFoodName(), zuoFaStr));
			tvPrice.setText(spring.cvtDoubleWithPoint(danJia.doubleValue()));
			
			// Status codes 0 to 5 each set a badge image and text. Any other code leaves the badge
			// empty.
			switch(status) {
			case 0: 
				tvStatus.setBackgroundResource(R.drawable.bill_mgr_food_flag_local);
				tvStatus.setText(getStrVal("BillMgrDlg.ds", "待送"));
				break;
			case 1: 
				tvStatus.setBackgroundResource(R.drawable.bill_mgr_food_flag_send);
				tvStatus.setText(getStrVal("BillMgrDlg.ysong", "已送"));
				break;
			case 2: 
				tvStatus.setBackgroundResource(R.drawable.bill_mgr_food_flag_ys);
				tvStatus.setText(getStrVal("BillMgrDlg.yshang", "已上"));
				break;
			case 3:
				tvStatus.setBackgroundResource(R.drawable.bill_mgr_food_flag_tc);
				tvStatus.setText(getStrVal("Comm.tc", "退菜"));
				break;
			case 4: 
				tvStatus.setBackgroundResource(R.drawable.bill_mgr_food_flag_gift);
				tvStatus.setText(getStrVal("Comm.zs", "赠送"));
				break;
			case 5: 
				tvStatus.setBackgroundResource(R.drawable.bill_mgr_food_flag_other);
				tvStatus.setText(getStrVal("BillMgrDlg.qt", "其他"));
				break;
			}
		}

		/**
		 * Lays out number, status badge, name, price, amount and sum in columns that match the
		 * header offsets, with a divider line below. Every row is clickable.
		 */
		private void crtChileView() {
			tvSn = new ConvertingTextView(getContext());
			setDefAttr(tvSn);

			tvStatus = new ConvertingTextView(getContext());
			setDefAttr(tvStatus);
			tvStatus.setTextColor(Color.WHITE);
			
			tvName = new ConvertingTextView(getContext());
			setDefAttr(tvName);
			tvName.setGravity(Gravity.CENTER);
			
			tvPrice = new ConvertingTextView(getContext());
			setDefAttr(tvPrice);
			tvPrice.setGravity(Gravity.CENTER);
			
			tvAmount = new ConvertingTextView(getContext());
			setDefAttr(tvAmount);
			tvAmount.setGravity(Gravity.CENTER);
			
			tvJinE = new ConvertingTextView(getContext());
			setDefAttr(tvJinE);
			tvJinE.setGravity(Gravity.CENTER);
			
			AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.add(tvSn, 40);
			layout.add(tvStatus, 100);
			layout.add(tvName, 400);
			layout.add(tvPrice, 530);
			layout.add(tvAmount, 650);
			layout.add(tvJinE, 776);
			LinearLayout view = new LinearLayout(getContext());
			layout.doLayout(view);
			
			LinearLayout line = new LinearLayout(getContext());
			line.setBackgroundResource(R.drawable.bill_mgr_line);
			
			BorderLayout border = new BorderLayout();
			border.add(view, BorderLayout.POSTION.CENTER);
			border.add(line, BorderLayout.POSTION.SOUTH);
			
			border.doLayout(this);
			
			// Every row gets its own click handler, which handles both the selection highlight and
			// opening a dialog.
			setOnClickListener(new OnClick());
		}

		/**
		 * Re-reads this dish from the local database by pid and redraws its cells. It then
		 * refreshes its sub rows in the same way and recomputes the totals from the saved server
		 * baselines.
		 */
		public void reflash() {
			String sql = "";
			
			sql += "SELECT item.PID\n";
			sql += "       ,item.[XiaFeiCaiPingName]       \n";
			sql += "       ,item.[DianCaiShuLiang]       \n";
			sql += "       ,item.[DanWei]       \n";
			sql += "       ,item.[ShiPinFei] + item.[JiaGongFei] jinE\n";
			sql += "       ,IFNULL(item.[ZengSong],0) zs\n";
			sql += "       ,IFNULL(item.[SCZhuangTai],'') sz\n";
			sql += "       ,IFNULL(item.[ZuoFa],'') zf\n";
			sql += "       ,item.JiaGe jg\n";
			sql += "       ,item.[XiaFeiCaiPingName2]       \n";
			sql += "       ,item.[XiaFeiCaiPingName3]       \n";
			
			sql += "       ,item.[NoBillingUnit]       \n";
			sql += "       ,item.[NoBillingAmount]       \n";
			
			sql += "FROM XiaoFeiCaiPing item\n";
			// Matches on this row's pid, so the row must come from the local table for the query
			// to return a row.
			sql += String.format("WHERE item.Pid = %d\n", pid);
			
			SpringEx.CursorEx c = executeSqlRetObj(sql);
			
			String name = c.getString(1);
			Double shuLiang = c.getDouble(2);
			String danWei = c.getString(3);
			Double jinE = c.getDouble(4);
			
			Boolean zs = c.getBoolean(5);
			boolean isJiQi = "JQ".equals(c.getString(6));
			// Gift and JQ markers are appended in the same order as in getBillInfoFromLocalDb, so
			// a refreshed row reads the same as after a full refresh.
			if(zs) {
				name += getStrVal("BillMgrDlg.z", "(赠)");
			}
			
			if(isJiQi) {
				name = name + getStrVal("BillMgrDlg.jq", "(叫起)");
			}
			
			String zuoFa = c.getString(7);
			danJia = c.getBigDecimal(8);
			
			String name2 = c.getString(9);
			String name3 = c.getString(10);
			
			String dwShao = c.getString(11);
			BigDecimal slShao = c.getBigDecimal(12);
			
			// The cooking way is appended after a space here, without the 【】 brackets the
			// constructor uses.
			switch(StrResMgr.getInstance(getContext()).getLanType()) {
			case Lan1:
				tvName.setText(name + " " + zuoFa);
				break;
			case Lan2: 
				tvName.setText(isNullStr(name2) ? name : name2 + " " + zuoFa);
				break;
			case Lan3: 
				tvName.setText(isNullStr(name3) ? name : name3 + " " + zuoFa);
				break;
			}
			
			tvPrice.setText(spring.cvtDoubleWithPoint(danJia.doubleValue()));
			tvAmount.setText(String.format("%s%s", cvtDouble(shuLiang), danWei));
			
			// Same extra-quantity rule as the constructor, applied to the freshly read values.
			if(slShao != null && slShao.doubleValue() != 0 && !danWei.equals(dwShao)) {
				tvAmount.setText(String.format("%s 共 %s%s", tvAmount.getText(), cvtDouble(slShao.doubleValue()), dwShao));
			}
			
			tvJinE.setText(cvtDoubleWithPoint(jinE));

			// Refreshes each direct sub row; sub rows that have their own sub rows are refreshed
			// in turn.
			List<FoodRowInBillMgrDlg> rows = getSubRow();
			for (FoodRowInBillMgrDlg row : rows) {
				row.reflash();
			}
			// Totals are recomputed after the sub rows, so their new amounts are included.
			upgZongJinE();
		}

		/**
		 * Scans the shared rows list for rows whose mainPid equals this row's pid. The result is
		 * empty for a row with no sub rows.
		 */
		private List<FoodRowInBillMgrDlg> getSubRow() {
			List<FoodRowInBillMgrDlg> list = new Vector<BillMgrDlg.FoodRowInBillMgrDlg>();
			for (FoodRowInBillMgrDlg row : rows) {
				if (row.mainPid != null && row.mainPid.equals(this.pid)) {
					list.add(row);
				}
			}
			return list;
		}

		/**
		 * Sums the local line amounts of the bill named CUR_BILL_NAME; IFNULL makes that 0 when
		 * there are no dishes. It adds the sum to the server baselines. For example, local 30 with
		 * baselines of 100 and 112 shows 130 and 142.
		 */
		private void upgZongJinE() {
			BigDecimal jinE = BigDecimal.ZERO;
			String sql = "";
			sql += "SELECT IFNULL(SUM(xfcp.ShiPinFei + xfcp.JiaGongFei),0) jinE\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanName = '%s'\n", "CUR_BILL_NAME");
			SpringEx.CursorEx c = executeSqlRetObj(sql);
			if(c != null) {
				jinE = c.getBigDecimal(0);
			}
			
			tvXiaoJi.setText(cvtDoubleWithPoint(jinE.add(allShiPingFeiFromServer).doubleValue()));
			tvHeJi.setText(cvtDoubleWithPoint(jinE.add(allJinEFromServer).doubleValue()));
		}

		/**
		 * Highlights the clicked row and clears the highlight on all others. It then opens the
		 * dialog that matches the row's status.
		 */
		private class OnClick extends OnClickListenerEx {
			@Override
			public void onClickEx(View v) {
				for(FoodRowInBillMgrDlg row : rows) {
					// Rows are compared by hashCode, so only this row keeps the selected
					// background.
					if(row.hashCode() == FoodRowInBillMgrDlg.this.hashCode()){
						row.setBackgroundResource(R.drawable.bill_mgr_food_selected);
					} else {
						row.setBackgroundDrawable(null);
					}
				}
				// Status 0 (staged locally and not yet sent) opens DianCaiFuncDlg; every other
				// status opens FoodFuncDlg. Both are linked to this row and this dialog.
				if(status == 0) {
					DianCaiFuncDlg dlg = new DianCaiFuncDlg(FoodRowInBillMgrDlg.this.getContext());
					dlg.setFoodViewInBillMgr(FoodRowInBillMgrDlg.this);
					dlg.setBillMgrDlg(BillMgrDlg.this);
					dlg.show();
				} else {
					FoodFuncDlg dlg = new FoodFuncDlg(FoodRowInBillMgrDlg.this.getContext());
					dlg.setFoodView(FoodRowInBillMgrDlg.this);
					dlg.setBillMgrDlg(BillMgrDlg.this);
					dlg.show();
				}
			}
		}
	}

	
}
