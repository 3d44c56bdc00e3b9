/*
 * Shows the pending WeChat orders fetched from the server, lists the dishes of the order the user
 * picks, and copies those dishes into the local database under the current bill. onStart calls
 * refalshBill, which loads the orders on a background thread and rebuilds the row list. Clicking a
 * row stores curBillPid, curTblName and curTblId, then calls reflashFood, which loads that order's
 * dishes into curFoods and totals them. The Import handler reads this shared state: it confirms
 * with the user, checks the order is still pending, makes sure the table has an open bill and
 * inserts the dishes and their options with SQL. It then changes the order's status and refreshes
 * the parent BillMgrDlg, so setBillMgrDlg must be called before Import can be clicked.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.JSONUtilEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.MessageTable;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.BorderLayout.POSTION;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信订单模块
 * 
 */
public class WXBillMgr extends DlgBase
{
	/**
	 * Container for the order rows; crtBillView creates it and every run of refalshBill lays a new
	 * grid of rows into it.
	 */
	private LinearLayout billView;


	/**
	 * Column headers of the order list; the texts come from getStrVal with Chinese defaults.
	 */
	private ConvertingTextView tvTblName = null;
	private ConvertingTextView tvOrderTime = null;
	private ConvertingTextView tvFoodCount = null;

	/**
	 * 微信单据明细抬头
	 */
	private TextView tvSn; // 序号
	private TextView tvPrice; // 单价

	/*
	 * 当前选中的单据PID
	 */
	private Integer curBillPid;
	/*
	 * 当前单据的信息
	 */
	private JSONArray curFoods;
	/*
	 * 当前单据的桌台名
	 */
	private String curTblName;
	/*
	 * 当前单据的桌台号
	 */
	private String curTblId;

	
	/**
	 * Parent bill dialog. Import compares its table id with the selected order's table and calls
	 * its reflash after a successful import, so it must be set before the import button is used.
	 */
	private BillMgrDlg billMgrDlg;

	/**
	 * 微信单据明细抬头
	 */
	private TextView tvFoodName; // 菜名
	private TextView tvAmount; // 数量
	private TextView tvJinE; // 金额

	/**
	 * Rows currently shown in the order list. The row click handler walks this list to highlight
	 * the chosen row and clear the others, and refalshBill clears and refills it on every refresh.
	 */
	private List<BillRowInBillMgrDlg> billRows = new Vector<BillRowInBillMgrDlg>();

	/**
	 * 消费菜品区域
	 */
	private LinearLayout xfcpView;

	/**
	 * 财务信息
	 */
	private TextView tvXiaoJiLab; // 小计
	/**
	 * Value views for the finance block, created in crtBillInfoView. In the code shown only the
	 * total pair (tvHeJiLab, tvHeJi) gets text, from reflashFood.
	 */
	private TextView tvXiaoJi;

	private TextView tvFuWuFeiLab; // 服务费
	private TextView tvFuWuFei;

	private TextView tvZheKouLab; // 折扣
	private TextView tvZheKou;

	private TextView tvHeJiLab; // 合计
	private TextView tvHeJi;

	/**
	 * Bottom bar holding the four function buttons, filled by crtFuncView.
	 */
	private LinearLayout funcView;
	private ImageButtonEx btnImport;
	private ImageButtonEx btnReflash;
	private ImageButtonEx btnDisable;
	private ImageButtonEx btnQuit;
	
	/**
	 * Kept so the QJCSInMemManager setting lookups in checkTaiDan and onStart have a Context.
	 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public WXBillMgr(Context context)
	{
		super(context);
		// Stored separately because those setting lookups take the Context as an argument.
		this.context=context;
	}

	/**
	 * 给已点菜品内容添加做法
	 * 
	 * @param caiPid
	 *            菜品PID
	 * @return 新做法的PID
	 */
	private Integer addShiFa(Integer caiPid)
	{
		// 获得PID
		Integer pid = spring.getMaxPid("CaiShiFa") + 1;

		// 新建做法名
		String sql = "\n" + "SELECT COUNT(1)\n";
		// The new option row gets the next free PID after the table's current maximum, so calls
		// made one after another get consecutive PIDs.
		sql += "FROM CaiShiFa\n";
		sql += String.format("WHERE Cai = %d", caiPid);
		// Counts the option rows that already exist for this dish so the new one can be numbered
		// after them; for example, 2 existing rows give suoyin 3 and the name "做法3".
		Integer amount = spring.executeSqlRetObj(sql).getInt(0);
		int suoyin = amount + 1;
		String shiFaName = String.format("做法%s", suoyin);

		// 添加做法
		sql = "\n" + "INSERT INTO\n";
		sql += "CaiShiFa(PID, Cai,CaiShiFaName)\n";
		// The name is built from a fixed prefix and a number, so it can be placed inside single
		// quotes without escaping.
		sql += String.format("VALUES(%d, %d, '%s')", pid, caiPid, shiFaName);
		spring.executeUpdateSql(sql);
		// The caller uses the returned PID as the ShiFa key for the ZuoFaInShiFa and KuoWeiInShiFa
		// rows it inserts next.
		return pid;
	}

	/**
	 * 合并多个值到一个串,形如 ： (值1,值2,值3)
	 * 
	 * @param retList
	 *            字符串列表,可以为null
	 */
	private String combinStr(List<CursorEx> retList)
	{
		// A null list returns at once with an empty string, which is how addZuoFa gets an empty
		// piece for the parts it does not fill.
		String ret = "";
		if (retList == null)
		{
			return ret;
		}
		// 构造 (值1,值2,值3)
		for (CursorEx item : retList)
		{
			String name = item.getString(0);
			if (!ret.equals(""))
			{
				// Each later value is appended after a comma, using column 0 of the cursor; values
				// "A", "B", "C" build "A", then "A,B", then "A,B,C".
				name = String.format("%s,%s", ret, name);
			}
			ret = name;
		}
		// A list that is empty, or whose values are all empty, gives "" rather than "()", so an
		// empty piece adds nothing to the description.
		if (ret.equals(""))
		{
			return ret;
		}
		ret = String.format("(%s)", ret);
		return ret;
	}

	/**
	 * 构造订单信息的View
	 */
	private View crtBillInfoView()
	{
		// One panel object is reused to lay out the subtotal, service fee, discount and total
		// rows, and then the outer row; each pass is laid out into a fresh LinearLayout.
		AbsoluteLayoutEx pnl = new AbsoluteLayoutEx();
		pnl.setOrientation(LinearLayout.HORIZONTAL);

		/**
		 * 小计
		 */
		tvXiaoJi = new ConvertingTextView(getContext());
		tvXiaoJi.setTextColor(Color.BLACK);
		tvXiaoJi.setTextSize(getComFontSize());
		tvXiaoJi.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		tvXiaoJiLab = new ConvertingTextView(getContext());
		tvXiaoJiLab.setTextColor(Color.BLACK);
		tvXiaoJiLab.setTextSize(getComFontSize());
		tvXiaoJiLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		LinearLayout xiaoJiItem = new LinearLayout(getContext());
		// Label ends at 140 and value at 260, with glue to 280, and all four rows use these same
		// positions.
		pnl.add(tvXiaoJiLab, 140);
		pnl.add(tvXiaoJi, 140 + 120);
		pnl.addGlue(140 + 140);
		pnl.doLayout(xiaoJiItem);
		/**
		 * 服务费
		 */
		tvFuWuFei = new ConvertingTextView(getContext());
		tvFuWuFei.setTextColor(Color.BLACK);
		tvFuWuFei.setTextSize(getComFontSize());
		tvFuWuFei.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		tvFuWuFeiLab = new ConvertingTextView(getContext());
		tvFuWuFeiLab.setTextColor(Color.BLACK);
		tvFuWuFeiLab.setTextSize(getComFontSize());
		tvFuWuFeiLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		LinearLayout fuWuFeiItem = new LinearLayout(getContext());
		pnl.add(tvFuWuFeiLab, 140);
		pnl.add(tvFuWuFei, 140 + 120);
		pnl.addGlue(140 + 140);
		pnl.doLayout(fuWuFeiItem);

		/**
		 * 总折扣
		 */
		tvZheKou = new ConvertingTextView(getContext());
		tvZheKou.setTextColor(Color.BLACK);
		tvZheKou.setTextSize(getComFontSize());
		tvZheKou.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		tvZheKouLab = new ConvertingTextView(getContext());
		tvZheKouLab.setTextColor(Color.BLACK);
		tvZheKouLab.setTextSize(getComFontSize());
		tvZheKouLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		LinearLayout zheKouItem = new LinearLayout(getContext());
		pnl.add(tvZheKouLab, 140);
		pnl.add(tvZheKou, 140 + 120);
		pnl.addGlue(140 + 140);
		pnl.doLayout(zheKouItem);
		/**
		 * 合计
		 */
		tvHeJi = new ConvertingTextView(getContext());
		tvHeJi.setTextColor(Color.BLACK);
		tvHeJi.setTextSize(getComFontSize());
		tvHeJi.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		tvHeJiLab = new ConvertingTextView(getContext());
		tvHeJiLab.setTextColor(Color.BLACK);
		tvHeJiLab.setTextSize(getComFontSize());
		tvHeJiLab.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		LinearLayout heJiItem = new LinearLayout(getContext());
		pnl.add(tvHeJiLab, 140);
		pnl.add(tvHeJi, 140 + 120);
		pnl.addGlue(140 + 140);
		pnl.doLayout(heJiItem);
		// The four label/value rows are stacked as a 4x1 grid in the order subtotal, service fee,
		// discount, total.
		GridLayoutEx infos = new GridLayoutEx(4, 1);
		infos.add(xiaoJiItem);
		infos.add(fuWuFeiItem);
		infos.add(zheKouItem);
		infos.add(heJiItem);

		LinearLayout nItem = new LinearLayout(getContext());
		infos.doLayout(nItem);

		// The outer row puts glue up to 200 and then the stacked block up to 480.
		pnl.setOrientation(LinearLayout.HORIZONTAL);
		pnl.addGlue(200);
		pnl.add(nItem, 480);

		nItem = new LinearLayout(getContext());
		pnl.doLayout(nItem);

		return nItem;
	}

	/**
	 * 构造订单抬头的View
	 */
	private View crtBillTitleView()
	{
		tvTblName = new ConvertingTextView(getContext());
		spring.setAttr(tvTblName, getComFontSize(), Color.BLACK,
				Gravity.CENTER);
		tvTblName.setText(getStrVal("WXBillMgr.zt", "桌台"));

		tvOrderTime = new ConvertingTextView(getContext());
		spring.setAttr(tvOrderTime, getComFontSize(),
				Color.BLACK, Gravity.CENTER);
		tvOrderTime.setText(getStrVal("WXBillMgr.dcsj", "点菜时间"));

		tvFoodCount = new ConvertingTextView(getContext());
		spring.setAttr(tvFoodCount, getComFontSize(), Color.BLACK,
				Gravity.CENTER);
		tvFoodCount.setText(getStrVal("WXBillMgr.dcsl", "点菜数量"));

		AbsoluteLayoutEx pnl = new AbsoluteLayoutEx();
		pnl.setOrientation(LinearLayout.HORIZONTAL);
		// Header positions 1, 2 and 3 match the positions used in BillRowInBillMgrDlg.crtChileView
		// for table, time and count.
		pnl.add(crtTblHeader(tvTblName), 0 + 1);
		pnl.add(crtTblHeader(tvOrderTime), 0 + 2);
		pnl.add(crtTblHeader(tvFoodCount), 0 + 3);

		LinearLayout nItem = new LinearLayout(getContext());
		pnl.doLayout(nItem);
		return nItem;
	}

	/**
	 * 构造单据区域View
	 */
	private View crtBillView()
	{
		// Empty here; refalshBill lays rows into this object, so it has to exist before the first
		// refresh finishes.
		billView = new LinearLayout(getContext());
		return billView;
	}

	/**
	 * 构造菜品主功能View
	 */
	private View crtFuncView()
	{
		// All four buttons share the same up and down drawables and white centred text; only the
		// label and the listener differ.
		btnImport = new ImageButtonEx(getContext(),
				R.drawable.bill_mgr_dlg_func_up,
				R.drawable.bill_mgr_dlg_func_down);
		btnImport.setText(getStrVal("WXBillMgrDlg.qk", "导入"));
		btnImport.setOnClickListener(new Import());
		spring.setAttr(btnImport, getComFontSize(),
				Color.WHITE, Gravity.CENTER);

		btnReflash = new ImageButtonEx(getContext(),
				R.drawable.bill_mgr_dlg_func_up,
				R.drawable.bill_mgr_dlg_func_down);
		btnReflash.setText(getStrVal("WXBillMgrDlg.xd", "刷新"));
		btnReflash.setOnClickListener(new Reflash());
		spring.setAttr(btnReflash, getComFontSize(),
				Color.WHITE, Gravity.CENTER);

		btnDisable = new ImageButtonEx(getContext(),
				R.drawable.bill_mgr_dlg_func_up,
				R.drawable.bill_mgr_dlg_func_down);
		btnDisable.setText(getStrVal("WXBillMgrDlg.xd", "作废"));
		btnDisable.setOnClickListener(new DisableBill());
		spring.setAttr(btnDisable, getComFontSize(),
				Color.WHITE, Gravity.CENTER);

		btnQuit = new ImageButtonEx(getContext(),
				R.drawable.bill_mgr_dlg_func_up,
				R.drawable.bill_mgr_dlg_func_down);
		btnQuit.setText(getStrVal("WXBillMgrDlg.xd", "关闭"));
		btnQuit.setOnClickListener(new Quit());
		spring.setAttr(btnQuit, getComFontSize(), Color.WHITE,
				Gravity.CENTER);

		// From left: glue to 20, Quit to 140, glue to 436, Disable to 536, glue to 546, Reflash to
		// 646, glue to 656, Import to 756, glue to 776.
		AbsoluteLayoutEx pnl = new AbsoluteLayoutEx();
		pnl.setOrientation(LinearLayout.HORIZONTAL);
		pnl.addGlue(20);
		pnl.add(btnQuit, 20 + 120);
		pnl.addGlue((20 + 140) + 276);
		pnl.add(btnDisable, (20 + 140) + 276 + 100);
		pnl.addGlue((20 + 140) + 276 + 110);
		pnl.add(btnReflash, 646);
		pnl.addGlue(656);
		pnl.add(btnImport, 756);
		pnl.addGlue(776);

		funcView = new LinearLayout(getContext());
		pnl.doLayout(funcView);
		return funcView;
	}

	/**
	 * 构造一个表头:表格抬头右侧带分隔线的View
	 * 
	 * @param tv
	 * @return
	 */
	private View crtTblHeader(TextView tv)
	{
		// Empty layout whose background is a vertical-line drawable; placed on the east side of
		// the label, it draws the column divider.
		LinearLayout id = new LinearLayout(getContext());
		id.setBackgroundResource(R.drawable.bill_mgr_vline);

		// 加分隔线
		BorderLayout bl = new BorderLayout();
		bl.add(tv, POSTION.CENTER);
		bl.add(id, POSTION.EAST);

		LinearLayout nItem = new LinearLayout(getContext());
		bl.doLayout(nItem);
		return nItem;
	}

	/**
	 * 构造标题View
	 */
	private View crtTitleView()
	{
		ConvertingTextView tv = new ConvertingTextView(getContext());
		// The title uses the cover font size and a fixed string, not a getStrVal lookup like the
		// other labels.
		spring.setAttr(tv, FontSizeMgr.coverCompany, Color.BLACK,Gravity.CENTER);
		String title = "微信订单";
		tv.setText(title);

		return tv;
	}

	/**
	 * 构造单据详细信息抬头的View
	 */
	private View crtXfcpTitleView()
	{
		tvSn = new ConvertingTextView(getContext());
		spring.setAttr(tvSn, getComFontSize(), Color.BLACK,
				Gravity.CENTER);
		tvSn.setText(getStrVal("WXBillMgr.xh", "序号"));

		tvFoodName = new ConvertingTextView(getContext());
		spring.setAttr(tvFoodName, getComFontSize(), Color.BLACK,
				Gravity.CENTER);
		tvFoodName.setText(getStrVal("WXBillMgr.cm", "菜名"));

		tvPrice = new ConvertingTextView(getContext());
		spring.setAttr(tvPrice, getComFontSize(), Color.BLACK,
				Gravity.CENTER);
		tvPrice.setText(getStrVal("WXBillMgr.dj", "单价"));

		tvAmount = new ConvertingTextView(getContext());
		spring.setAttr(tvAmount, getComFontSize(), Color.BLACK,
				Gravity.CENTER);
		tvAmount.setText(getStrVal("WXBillMgr.sl", "数量"));

		tvJinE = new ConvertingTextView(getContext());
		spring.setAttr(tvJinE, getComFontSize(), Color.BLACK,
				Gravity.CENTER);
		tvJinE.setText(getStrVal("WXBillMgr.xj", "小计"));

		AbsoluteLayoutEx pnl = new AbsoluteLayoutEx();
		pnl.setOrientation(LinearLayout.HORIZONTAL);
		// Column positions 110, 400, 530, 650, 776; the last four equal the positions in
		// FoodRowInBillMgrDlg.crtChileView.
		pnl.add(crtTblHeader(tvSn), 0 + 110);
		pnl.add(crtTblHeader(tvFoodName), 0 + 400);
		pnl.add(crtTblHeader(tvPrice), 0 + 530);
		pnl.add(crtTblHeader(tvAmount), 0 + 650);
		pnl.add(crtTblHeader(tvJinE), 0 + 776);

		LinearLayout nItem = new LinearLayout(getContext());
		pnl.doLayout(nItem);
		return nItem;
	}

	/**
	 * 构造消费菜品区域View
	 */
	private View crtXfcpView()
	{
		// Empty here; reflashFood lays the dish rows into it after each load.
		xfcpView = new LinearLayout(getContext());
		return xfcpView;
	}

	/**
	 * 将微信订单作废
	 * 
	 * @param billPid
	 */
	private void disableBill(Integer billPid)
	{
		// The request carries the curBillPid field; every caller passes that same field, so the
		// two agree. The response of sendMsg is not checked here.
		JSONObjectEx para = getJsonObject("WC_UPG_BILL_STATUS");
		para.put("BillPid", curBillPid);
		para.put("BillStatus", "YJZ");
		sendMsg(para);
	}

	/**
	 * 當前訂單是否有待送菜
	 * 
	 * @return
	 */
	private Boolean isHaveDaiSongCai()
	{
		// 统计当前账单的待送菜数量
		String sql = "SELECT COUNT(1)\n";
		// Counts consumed-dish rows joined to their bill by the bill's name; a null cursor or a
		// count of 0 gives false, and any positive count gives true.
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanName = '%s'\n",
				"CUR_BILL_NAME");
		CursorEx cu = executeSqlRetObj(sql);
		if (cu != null && cu.getInt(0) > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 刷新微信订单
	 */
	private void refalshBill()
	{
		// Network work runs in doInBackground on the thread pool, and the views are rebuilt in
		// onPostExecute on the UI thread.
		new AsyncTask<String, String, String>()
		{

			// Starts as an empty array, so a failed or rejected request leaves an empty list and
			// the refresh clears all rows.
			JSONArray jsonBills = new JSONArray();

			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					JSONObjectEx jsonPara = getJsonObject("WC_GET_BILLS");
					jsonPara.put("BillStatus", "DMD");
					WSResponse res = sendMsg(jsonPara);
					// A null or failed response is ignored here, while a non-1 result code is
					// logged; in both cases jsonBills stays empty.
					if (res == null || !res.isSuccess())
					{

					} else
					{
						BaseResponse result = res.getBaseResponse();
						if (result.getCode() != 1)
						{
							ErrorLogger.logError(result.getDetail());
						} else
						{
							// Each element of Data is an array: 0 table name, 1 order time, 2 bill
							// name, 3 dish count, 4 order PID, 5 table id.
							jsonBills = result.getJSONArray("Data");
						}
					}
				} catch (Exception e1)
				{
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e1));
					jsonBills = new JSONArray();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				try
				{
					// Old rows are dropped before the new ones are built, so the highlight loop in
					// the row click handler only sees rows that are on screen.
					billRows.clear();
					GridLayoutScroll gl = new GridLayoutScroll(5, 1);
					gl.setOrientation(LinearLayout.VERTICAL);
					for (int i = 0; i < jsonBills.length(); i++)
					{
						// Any missing index or wrong type throws and is logged by the catch below,
						// leaving the views as they were.
						JSONArray jsonBill = jsonBills.getJSONArray(i);
						String tblName = jsonBill.getString(0);
						String orderTime = jsonBill.getString(1);
						// 这里不需要此数据
						@SuppressWarnings("unused")
						String billName = jsonBill.getString(2);
						String foodCount = jsonBill.getString(3);
						Integer billPid = jsonBill.getInt(4);
						String tblId = jsonBill.getString(5);

						BillRowInBillMgrDlg fr = new BillRowInBillMgrDlg(
								getContext(), tblName, orderTime, foodCount,
								billPid, tblId);
						billRows.add(fr);
						gl.add(fr);
					}
					gl.doLayout(billView);

					// After a refresh nothing is selected; with curBillPid null, reflashFood loads
					// no dishes, which empties the dish area and sets the total to zero.
					curBillPid = null;
					reflashFood();
				} catch (Exception e)
				{
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
	}

	/**
	 * 刷新所有已点菜品
	 */
	private void reflashFood()
	{
		// Follows the same pattern as refalshBill: fetch on a pool thread, rebuild the views on
		// the UI thread.
		new AsyncTask<String, String, String>()
		{

			// Each run of the task has its own result array and running total, so two runs that
			// overlap do not share a sum.
			JSONArray jsonFoods = new JSONArray();
			Double heJiJinE = 0.0;

			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					// With nothing selected no request is made, and the empty array clears the
					// dish list.
					if (curBillPid != null)
					{
						JSONObjectEx jsonPara = getJsonObject("WC_GET_FOODS");
						jsonPara.put("BillPid", curBillPid);
						WSResponse res = sendMsg(jsonPara);
						if (res == null || !res.isSuccess())
						{

						} else
						{
							BaseResponse result = res.getBaseResponse();
							if (result.getCode() != 1)
							{
								ErrorLogger.logError(result.getDetail());
							} else
							{
								jsonFoods = result.getJSONArray("Data");
							}
						}
					}
				} catch (Exception e1)
				{
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e1));
					jsonFoods = new JSONArray();
				}
				return null;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(String result)
			{
				try
				{

					// curFoods is the array the Import handler later reads; it is replaced even
					// when the load failed and the array is empty.
					curFoods = jsonFoods;
					GridLayoutScroll gl = new GridLayoutScroll(6, 1);
					gl.setOrientation(LinearLayout.VERTICAL);
					// Each dish array is read as 0 id, 1 name, 2 unit, 3 unit price, 4 quantity, 5
					// amount.
					for (int i = 0; i < jsonFoods.length(); i++)
					{
						JSONArray jsonFood = jsonFoods.getJSONArray(i);
						@SuppressWarnings("unused")
						String cpid = jsonFood.getString(0);
						String name = jsonFood.getString(1);
						String dw = jsonFood.getString(2);
						Double danjia = jsonFood.getDouble(3);
						Double sl = jsonFood.getDouble(4);
						Double jine = jsonFood.getDouble(5);
						// The total is the sum of the amount column; amounts 12.5 and 30.0 give
						// 42.5.
						heJiJinE += jine;

						FoodRowInBillMgrDlg item = new FoodRowInBillMgrDlg(
								getContext(), i + 1, name, danjia, sl, dw, jine);
						gl.add(item);
					}
					gl.doLayout(xfcpView);

					// Only the total label and value are written; the subtotal, service fee and
					// discount views keep whatever text they had.
					tvHeJiLab.setText(getStrVal("BillMgrDlg.hj", "合计："));
					tvHeJi.setText(cvtDoubleWithPoint(heJiJinE));
				} catch (Exception e)
				{
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
	}

	/**
	 * 添加内容
	 */
	@Override
	public View crtContentView()
	{
		// Vertical layout: title to 80, order header to 140, order list to 500, dish header to
		// 560, dish list to 1000, finance block to 1156, glue to 1188, buttons to 1236, glue to
		// 1250.
		AbsoluteLayoutEx pnl = new AbsoluteLayoutEx();
		pnl.setOrientation(LinearLayout.VERTICAL);
		pnl.add(crtTitleView(), 80);
		pnl.add(crtBillTitleView(), 140);
		pnl.add(crtBillView(), 500);
		pnl.add(crtXfcpTitleView(), 560);
		pnl.add(crtXfcpView(), 1000);
		pnl.add(crtBillInfoView(), 1156);
		pnl.addGlue(1180 + 8);
		pnl.add(crtFuncView(), 1236);
		pnl.addGlue(1250);

		LinearLayout nItem = new LinearLayout(getContext());
		nItem.setBackgroundResource(R.drawable.wx_bill_mgr_bg);
		pnl.doLayout(nItem);
		
		return nItem;
	}


	/**
	 * 微信订单中的每一行
	 * 
	 */
	public class BillRowInBillMgrDlg extends LinearLayout
	{

		private String tblName;
		private String orderTime;
		private String foodCount;
		private Integer pid;
		private String tblId;

		/**
		 * Keeps the order's values for display and the order PID and table id for the click
		 * handler, then builds the row's views.
		 */
		public BillRowInBillMgrDlg(Context context, String tblName,
				String orderTime, String foodCount, Integer pid, String tblId)
		{
			super(context);
			this.tblName = tblName;
			this.orderTime = orderTime;
			this.foodCount = foodCount;
			this.pid=pid;
			this.tblId = tblId;
			crtChileView();
		}

		private void crtChileView()
		{
			// Local views hide the outer dialog's header fields of the same names; they belong to
			// this row only.
			TextView tvTblName = new ConvertingTextView(getContext());
			setDefAttr(tvTblName);
			tvTblName.setText(tblName);

			TextView tvOrderTime = new ConvertingTextView(getContext());
			setDefAttr(tvOrderTime);
			tvOrderTime.setText(orderTime);

			TextView tvFoodCount = new ConvertingTextView(getContext());
			setDefAttr(tvFoodCount);
			tvFoodCount.setGravity(Gravity.CENTER);
			tvFoodCount.setText(foodCount);

			AbsoluteLayoutEx pnl = new AbsoluteLayoutEx();
			pnl.setOrientation(LinearLayout.HORIZONTAL);
			pnl.add(tvTblName, 1);
			pnl.add(tvOrderTime, 2);
			pnl.add(tvFoodCount, 3);
			LinearLayout nItem = new LinearLayout(getContext());
			pnl.doLayout(nItem);

			// 加分隔线
			LinearLayout hl = new LinearLayout(getContext());
			hl.setBackgroundResource(R.drawable.bill_mgr_line);
			BorderLayout bl = new BorderLayout();
			bl.add(nItem, POSTION.CENTER);
			bl.add(hl, POSTION.SOUTH);
			// The row lays itself out: its content in the centre and a line drawable on the south
			// edge as a separator.
			bl.doLayout(this);

			// 加事件处理
			BillRowInBillMgrDlg.this.setOnClickListener(new OnClick());
		}

		private class OnClick extends OnClickListenerEx
		{
			@Override
			public void onClickEx(View v)
			{
				// The clicked row is found by comparing hash codes; it gets the selected
				// background and every other row's background is cleared.
				for (BillRowInBillMgrDlg br : billRows)
				{
					if (br.hashCode() == BillRowInBillMgrDlg.this.hashCode())
					{
						br.setBackgroundResource(R.drawable.bill_mgr_food_selected);
					} else
					{
						br.setBackgroundDrawable(null);
					}
				}
				// 任何操作要用到的  当前的订单PId
				curBillPid = BillRowInBillMgrDlg.this.pid;
				// Selecting a row sets all three fields Import depends on, then reloads the dish
				// list for this order.
				curTblName = tblName;
				curTblId = BillRowInBillMgrDlg.this.tblId;
				reflashFood();
			}
		}
	}
	
	/**
	 * 微信订单菜品明细中的每一行
	 * 
	 */
	public class FoodRowInBillMgrDlg extends LinearLayout
	{
		private Integer sn;
		private String name;
		private Double danJia;
		private Double sl;
		private String dw;
		private Double jinE;

		private TextView tvSn;
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvAmount;
		private TextView tvJinE;

		/**
		 * Keeps the dish values and builds the row's views right away; sn is the 1-based position
		 * that reflashFood passes.
		 */
		public FoodRowInBillMgrDlg(Context context, Integer sn, String name,
				Double danJia, Double sl, String dw, Double jinE)
		{
			super(context);
			this.sn = sn;
			this.name = name;
			this.danJia = danJia;
			this.sl = sl;
			this.dw = dw;
			this.jinE = jinE;
			crtChileView();
		}

		private void crtChileView()
		{
			tvSn = new ConvertingTextView(getContext());
			setDefAttr(tvSn);
			// sn is passed as i + 1, so the first dish shows 1.
			tvSn.setText(sn.toString());

			tvName = new ConvertingTextView(getContext());
			setDefAttr(tvName);
			tvName.setGravity(Gravity.CENTER);
			tvName.setText(name);
			
			tvPrice = new ConvertingTextView(getContext());
			setDefAttr(tvPrice);
			tvPrice.setGravity(Gravity.CENTER);
			tvPrice.setText(spring.cvtDouble(danJia));

			tvAmount = new ConvertingTextView(getContext());
			setDefAttr(tvAmount);
			tvAmount.setGravity(Gravity.CENTER);
			// Quantity and unit go in one cell as "quantity(unit)"; the quantity is formatted by
			// spring.cvtDouble.
			tvAmount.setText(String.format("%s(%s)", spring.cvtDouble(sl), dw));
			
			tvJinE = new ConvertingTextView(getContext());
			setDefAttr(tvJinE);
			tvJinE.setGravity(Gravity.CENTER);
			tvJinE.setText(spring.cvtDoubleWithPoint(jinE));
			
			
			AbsoluteLayoutEx pnl = new AbsoluteLayoutEx();
			pnl.setOrientation(LinearLayout.HORIZONTAL);
			// The serial column ends at 100 rather than the header's 110; the other four positions
			// equal the dish header's.
			pnl.add(tvSn, 0 + 100);
			pnl.add(tvName, 0 + 400);
			pnl.add(tvPrice, 0 + 530);
			pnl.add(tvAmount, 0 + 650);
			pnl.add(tvJinE, 0 + 776);
			LinearLayout nItem = new LinearLayout(getContext());
			pnl.doLayout(nItem);

			// 加分隔线
			LinearLayout hl = new LinearLayout(getContext());
			hl.setBackgroundResource(R.drawable.bill_mgr_line);
			BorderLayout bl = new BorderLayout();
			bl.add(nItem, POSTION.CENTER);
			bl.add(hl, POSTION.SOUTH);
			bl.doLayout(this);
		}
	}

	/**
	 * 退出功能
	 * 
	 */
	private class Quit extends OnClickListenerEx
	{

		@Override
		public void onClickEx(View v)
		{
			// Closes the dialog without touching any order state.
			dismiss();
		}

	}

	/**
	 * 作废当前订单
	 * 
	 */
	private class DisableBill extends OnClickListenerEx
	{

		@Override
		public void onClickEx(View v)
		{
			// Does nothing until a row has been selected.
			if (curBillPid == null)
			{
				return;
			}
			// 判断是否执行
			Boolean sureDisable = showComfirmDlg("您确定要废弃该账单吗？");
			// The order is only disabled after the user confirms in the dialog.
			if (!sureDisable)
			{
				return;
			}

			// 执行
			disableBill(curBillPid);

			// 刷新
			refalshBill();
		}

	}

	/**
	 * 刷新
	 * 
	 */
	private class Reflash extends OnClickListenerEx
	{

		@Override
		public void onClickEx(View v)
		{
			refalshBill();
		}

	}

	/**
	 * 导入选中的微信单
	 * 
	 */
	private class Import extends OnClickListenerEx
	{

		/**
		 * 为消费菜品内容添加做法
		 * 
		 * @param xiaoFeiPid
		 *            消费菜品PID
		 * @param zuoFaNames
		 *            做法名串，形如：做法1,做法2,做法3
		 */
		private void addZuoFa(Integer xiaoFeiPid, String zuoFaNames)
		{
			// 非空判断
			if ("".equals(zuoFaNames))
			{
				// An empty name string means the dish has no options, so no option row or child
				// rows are created.
				return;
			}

			String sql = "";
			// 添加做法项
			Integer shiFaPid = addShiFa(xiaoFeiPid);
			// Both counters start at the table maximum and are incremented before each insert, so
			// the first rows get max+1.
			Integer zfInShiFaPid = spring.getMaxPid("ZuoFaInShiFa");
			Integer kwInShiFaPid = spring.getMaxPid("KuoWeiInShiFa");

			// Names are split on commas; "辣,加蛋" gives two passes, and each pass uses one
			// cooking-method PID and one flavour PID.
			String[] zuoFaArr = zuoFaNames.split(",");

			for (int i = 0; i < zuoFaArr.length; i++)
			{
				// 转义单引号，防止拼接SQL出错
				String zfName = zuoFaArr[i].replace("'", "''");

				// INSERT ... SELECT copies price and unit from the cooking-method master row with
				// that name; LIMIT 1 takes one match, and a name with no match inserts nothing.
				sql = "" + "INSERT INTO ZuoFaInShiFa\n";
				sql += "\t      ([Pid]\n";
				sql += "\t      ,[ID]\n";
				sql += "\t      ,[Name]\n";
				sql += "          ,JiaGe\n";
				sql += "          ,ShiFa\n";
				sql += "          ,SelfAmount\n";
				sql += "          ,Unit\n";
				sql += "          ,IsHandWrited)\n";
				// The PID counter advances even when the SELECT finds no row, so unused PIDs can
				// be left between inserted rows.
				sql += String.format("SELECT %d\n", ++zfInShiFaPid);
				sql += "       ,CaiPingZuoFaID\n";
				sql += "       ,CaiPingZuoFaName\n";
				sql += "       ,zf.JiaGe\n";
				sql += String.format("       , %d sf\n", shiFaPid);
				sql += String.format("       , %s selfAmount\n", "0.0");
				sql += "       ,IFNULL(zf.Unit,'')\n";
				sql += "       ,0 handWrite\n";
				sql += "FROM CaiPingZuoFa zf\n";
				// The quotes in zfName were doubled above, so a name containing a quote stays
				// inside the SQL literal.
				sql += String.format("WHERE zf.CaiPingZuoFaName = '%s'\n", zfName);
				sql += "LIMIT 1\n";
				spring.executeUpdateSql(sql);

				// 添加口味项
				sql = "" + "INSERT INTO KuoWeiInShiFa (PID, ShiFa, [Name])\n";
				// The same name is also looked up in the flavour master, so one name can produce a
				// cooking-method row, a flavour row, both or neither.
				sql += String.format("SELECT %d PID, %d ShiFa, KouWeiName\n", ++kwInShiFaPid, shiFaPid);
				sql += "FROM KouWei\n";
				sql += String.format("WHERE KouWeiName = '%s'\n", zfName);
				sql += "LIMIT 1\n";
				spring.executeUpdateSql(sql);
			}
			String miaoShu = "";

			// The description is rebuilt from the names actually inserted, so names that matched
			// nothing do not appear in it.
			sql = String.format("SELECT zf.Name FROM ZuoFaInShiFa zf WHERE zf.ShiFa = %d", shiFaPid);
			List<CursorEx> zuoFas = spring.executeSqlRetList(sql);

			sql = String.format("SELECT kw.Name FROM KuoWeiInShiFa kw WHERE kw.ShiFa = %d", shiFaPid);
			List<CursorEx> kouWeis = spring.executeSqlRetList(sql);

			// The dish and extra parts are always empty, since combinStr(null) returns ""; the
			// description is therefore "(methods)(flavours)", e.g. "(A,B)(C)".
			String caiPin = combinStr(null);
			String zuoFa = combinStr(zuoFas);
			String kouWei = combinStr(kouWeis);
			String xianShu = combinStr(null);

			// Quotes are doubled because the description is written inside single quotes in the
			// UPDATE below.
			miaoShu = String.format("%s%s%s%s", caiPin, zuoFa, kouWei, xianShu).replace("'", "''");

			// The same text goes into both MiaoShuTmp and MiaoShu of the option row created above.
			sql = "UPDATE CaiShiFa\n";
			sql += String.format("SET MiaoShuTmp = '%s', MiaoShu = '%s'", miaoShu, miaoShu);
			sql += String.format("WHERE PID = %d", shiFaPid);
			spring.executeUpdateSql(sql);
		}

		@SuppressWarnings("deprecation")
		private String autoKaiTai(Integer billPid)
		{
			// Sends the open-table command for the selected order's table with one guest and an
			// empty password; returns SUCCESS unless the call fails.
			String ret = SUCCESS;

			JSONObjectEx para = getJsonObject("KT");
			para.put("TblID", curTblId);
			para.put("PeopleNum", 1);
			para.put("Pwd", "");
			// In XiaoMiShu mode the current user from the app config is sent as UsrID, otherwise
			// an empty UsrID.
			if (SpringEx.isXiaoMiShu())
			{
				para.put("UsrID", spring.getAppCfgPara("CUR_USER", ""));
			} else
			{
				para.put("UsrID", "");
			}

			WSResponse res = sendMsg(para);
			// A null or failed response shows the network error text, and a non-1 result code
			// shows the server's detail; both return FAIL.
			if (res == null || !res.isSuccess())
			{
				showMsgDlg((String) MessageTable.messages.get("netError"));
				ret = FAIL;
			} else
			{
				BaseResponse response = res.getBaseResponse();
				if (response.getCode() != 1)
				{
					showMsgDlg(response.getDetail());
					ret = FAIL;
				}
			}
			return ret;
		}

		@SuppressWarnings("deprecation")
		private String checkTaiDan(Integer billPid)
		{
			// Checks that the order's table has an open bill before dishes are imported, and opens
			// one when the setting allows it.
			String ret = SUCCESS;
			if (curTblId == null || curTblId.trim().equals(""))
			{
				// 未指定桌台时无需核对
				return ret;
			}
			JSONObjectEx para = getJsonObject("CXWJZD");
			para.put("TblID", curTblId);
			// The query for open bills on this table is sent with a 1000L timeout, and a null
			// reply stops the import.
			WSResponse wsRes = sendMsg(para, 1000L);
			// A null wsRes is reported as a network error. The 1000L
			// timeout is passed straight through.
			if (wsRes == null)
			{
				showMsgDlg((String) MessageTable.messages.get("netError"));
				return FAIL;
			}
			BaseResponse response = wsRes.getBaseResponse();
			JSONArray jsonBills = null;

			// XiaoMiShu replies carry a data list that cvtFromXms turns into bill objects; other
			// replies carry the list under Bills.
			if (SpringEx.isXiaoMiShu())
			{
				try
				{
					jsonBills = cvtFromXms(response);
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
			} else
			{
				jsonBills = response.getJSONArray("Bills");
			}

			// Any bill found means the table is already open, so the check passes.
			if (jsonBills.length() != 0)
			{
				return ret;
			}

			// 需要开台的处理
			if (QJCSInMemManager.getInstance().getBooleanInMem(
					ShopSettings.autoKaiTaiInWireless, false, context))
			{
				ret = autoKaiTai(billPid);
			} else
			{
				// Without the auto-open setting the user is told the table is not open and the
				// import stops.
				showMsgDlg(String.format("【%s】未开台，请开台后进行操作", curTblName));
				ret = FAIL;
			}
			return ret;
		}

		private JSONArray cvtFromXms(BaseResponse response) throws Exception
		{
			// A reply with no data key gives an empty array, which checkTaiDan reads as "table not
			// open".
			JSONArray ret = new JSONArray();
			// has is called on the BaseResponse, and a missing key is treated the same as an empty
			// list.
			if (!response.has("data"))
			{
				return ret;
			}

			JSONArray objs = JSONUtilEx.getJSONArray(response, "data");
			for (int i = 0; i < objs.length(); i++)
			{
				JSONObject obj = objs.getJSONObject(i);
				String billName = JSONUtilEx.getString(obj, "BillName", "").trim();
				String tblId = JSONUtilEx.getString(obj, "TblID", "").trim();
				Integer status = JSONUtilEx.getInt(obj, "Status", 0);

				// 转换为账单格式
				JSONObjectEx jso = new JSONObjectEx();

				// The table id is used as both BillID and TblID; only the array's length is read
				// by checkTaiDan.
				jso.put("BillID", tblId);
				jso.put("TblID", tblId);
				jso.put("Status", status);
				jso.put("BillName", billName);
				ret.put(jso);
			}
			return ret;
		}

		private String importFood() throws Exception
		{
			// 判断是否已开账单，并获得已开账单Pid
			Integer billPid = getBillPid();

			// 进行檯單核對
			String ret = SUCCESS;
			// Any result other than SUCCESS is turned into FAIL, and no dish is inserted.
			ret = checkTaiDan(billPid);
			if (!ret.equals(SUCCESS))
			{
				ret = FAIL;
				return ret;
			}


			// 获得菜品PID
			Integer maxPid = spring.getMaxPid("XiaoFeiCaiPing");

			// 执行导入
			for (int i = 0; i < curFoods.length(); i++)
			{
				// Each dish gets the next PID after the table's maximum, read once before the
				// loop; three dishes over a maximum of 10 get 11, 12 and 13.
				maxPid++;

				JSONArray jsonFood = curFoods.getJSONArray(i);
				// 转义单引号，防止拼接SQL出错
				String fid = jsonFood.getString(0).replace("'", "''");
				// Element 2 is written into the DanWei column and element 4 into DianCaiShuLiang;
				// both come from the same arrays reflashFood displayed.
				String beiZhu = jsonFood.getString(2).replace("'", "''");
				// Element 4 is the value reflashFood shows as the quantity, and it is written as a
				// number, not a quoted string.
				Double danJia = jsonFood.getDouble(4);

				// INSERT ... SELECT copies the dish's id, names and price from CaiPing; if no
				// CaiPing row has that id, no row is inserted, but the PID is still used by the
				// option and price steps.
				String sql = "" + "INSERT INTO XiaoFeiCaiPing(PID\n";
				sql += "       ,XiaoFeiD\n";
				sql += "       ,XiaFeiCaiPingID\n";
				sql += "       ,XiaFeiCaiPingName\n";
				sql += "       ,XiaFeiCaiPingName2\n";
				sql += "       ,XiaFeiCaiPingName3\n";
				sql += "       ,JiaGe\n";
				sql += "       ,Renamed\n";
				sql += "       ,ShouGongGaiJia\n";
				sql += "       ,DanWei\n";
				sql += "       ,DianCaiShiJian\n";
				sql += "       ,ZuoFa\n";
				sql += "       ,DianCaiShuLiang)\n";
				sql += String.format("SELECT %d\n", maxPid);
				sql += String.format("       ,%d\n", billPid);
				sql += "       ,CaiPingID\n";
				sql += "       ,CaiPingName\n";
				sql += "       ,CaiPingName2\n";
				sql += "       ,CaiPingName3\n";
				sql += "       ,JiaGe\n";
				sql += "       ,0\n";
				sql += "       ,0\n";
				sql += String.format("       ,'%s'\n", beiZhu);
				sql += "       ,CURRENT_TIMESTAMP\n";
				sql += "       ,''\n";
				sql += String.format("       ,%s\n", danJia.toString());
				sql += "FROM CaiPing\n";
				// fid has its quotes doubled above, so it stays inside the literal.
				sql += String.format("WHERE CaiPingID  = '%s'\n", fid);
				spring.executeUpdateSql(sql);

				// 新增做法
				String zuoFaNames = "";
				// Element 9 is optional; a missing or unreadable element is swallowed, leaving an
				// empty string, so addZuoFa adds no options.
				try
				{
					zuoFaNames = jsonFood.getString(9);
				} catch (Exception e)
				{
				}
				// Options are linked through maxPid, the PID just given to this dish, so this call
				// must come after the insert and before the price refresh.
				addZuoFa(maxPid, zuoFaNames);

				// 刷新菜品价格
				spring.upgXiaoFeiCaiPing(maxPid);
			}

			return ret;
		}

		private String isHasImported()
		{
			// Fetches the pending orders again and passes only if the selected PID is still among
			// them, so an order that was imported or disabled elsewhere is not imported twice.
			String ret = SUCCESS;
			JSONObjectEx jsonPara = getJsonObject("WC_GET_BILLS");
			jsonPara.put("BillStatus", "DMD");
			WSResponse res = sendMsg(jsonPara);
			if (res == null || !res.isSuccess())
			{
				ret = FAIL;
				showMsgDlg("网络连接异常，请稍后重试", 2000L);
			} else
			{
				BaseResponse result = res.getBaseResponse();
				if (result.getCode() != 1)
				{
					ret = FAIL;
					ErrorLogger.logError(result.getDetail());
					showMsgDlg(result.getDetail(), 2000L);
				} else
				{
					JSONArray jsonBills = new JSONArray();
					jsonBills = result.getJSONArray("Data");

					Boolean isHave = false;
					// Array elements that cannot be read are logged and skipped; the rest of the
					// list is still searched.
					for (int i = 0; i < jsonBills.length(); i++)
					{
						try
						{
							JSONArray jsonBill = jsonBills.getJSONArray(i);
							int billPid = jsonBill.getInt(4);
							// curBillPid is known to be non-null here because onClickEx returns
							// earlier when it is null.
							if (curBillPid.intValue() == billPid)
							{
								isHave = true;
							}
						} catch (JSONException e)
						{
							// 此处不需要做处理
							ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
						}
					}
					// Not finding the order shows a message asking the user to refresh, and the
					// import stops.
					if (!isHave)
					{
						ret = FAIL;
						showMsgDlg("该单据已被导入或废弃,请刷新重试", 2000L);
					}
				}
			}
			return ret;
		}

		/*
		 * 将本次导入的微信单据进行作废
		 */
		private void upgBillStatus()
		{
			// Changes the imported order's status so it drops out of the pending list on the next
			// fetch.
			disableBill(curBillPid);
		}

		@Override
		public void onClickEx(View v)
		{
			// Nothing is selected yet, or the selected order has no dishes, so there is nothing to
			// import.
			if (curBillPid == null)
			{
				return;
			}
			if (curFoods.length() == 0)
			{
				return;
			}
			Boolean isComfirm;
			// When the order's table differs from the parent dialog's table, the user is only
			// asked to confirm if the local bill has dishes waiting to be served; otherwise the
			// import goes ahead without asking.
			if (!TextUtils.equals(curTblId, billMgrDlg.getTblID()))
			{
				if (!isHaveDaiSongCai())
				{
					isComfirm = true;
				} else
				{
					isComfirm = showComfirmDlg("该账单的桌台号与当前桌台号不一致，且当前桌台存在待送菜品，确定导入吗？");
				}
			} else
			{
				isComfirm = showComfirmDlg("您确定要导入该账单的菜品吗？");
			}
			if (!isComfirm)
			{
				return;
			}
			// The server check runs after confirmation and before any local insert, so a stale
			// order is caught before the database is changed.
			if (!isHasImported().equals(SUCCESS))
			{
				return;
			}
			try
			{
				// importFood returns FAIL after showing its own message; an exception is logged
				// and shown in the catch below.
				String ret = importFood();
				if (!ret.equals(SUCCESS))
				{
					return;
				}
				// The order's status is changed only after all dishes were inserted without error.
				upgBillStatus();
			} catch (Exception e)
			{
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
				showMsgDlg("导入菜品失败，请刷新后核对当前账单");
				return;
			}
			// Reloads the order list, closes this dialog and then has the parent dialog reload its
			// bill.
			refalshBill();
			dismiss();
			billMgrDlg.reflash();
		}
	}
	/**
	 * Gives access to the parent dialog set by setBillMgrDlg.
	 */
	public BillMgrDlg getBillMgrDlg()
	{
		return billMgrDlg;
	}

	/**
	 * Must be called before the import button is used, since the Import handler reads the parent's
	 * table id and calls its reflash.
	 */
	public void setBillMgrDlg(BillMgrDlg billMgrDlg)
	{
		this.billMgrDlg = billMgrDlg;
	}

	@Override
	protected void onStart()
	{
		// The order list is fetched again each time the dialog starts, so the rows show the
		// server's current pending orders.
		super.onStart();
		//每次打开，重新加载微信订单
		refalshBill();
		// 需要时暂停正在播放的提示音
		if((!QJCSInMemManager.getInstance().getBooleanInMem(ShopSettings.phoneCloseSoundWx, false, context)
			||QJCSInMemManager.getInstance().getBooleanInMem(ShopSettings.phoneSoundLoop, false, context))
				&&spring.getMp().isPlaying())
		{
			// The media player is paused when the "close WeChat sound" setting is false or the
			// "loop sound" setting is true, but only if it is playing.
			spring.getMp().pause();
		}
	}


}
