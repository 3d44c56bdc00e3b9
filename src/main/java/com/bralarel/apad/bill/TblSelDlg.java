/*
 * Shows a modal picker: areas read from ZuoTaiQuYu form a row of buttons, and for the selected
 * area the grid shows one button per bill or per table without bills, with tables read from ZuoTai
 * and bills fetched from the server and grouped by TblID. rebulidTblArea loads the areas, selects
 * one and calls rebulidTblView; the All, Empty and Busy buttons only change curStatus and rebuild
 * the grid. Callers must set title, a non-empty allStatus and notShowTblName before show(), which
 * blocks on a nested message loop until dismiss(). After show returns, getHasChange tells whether
 * a button was picked, and getResTblId and getResTblName hold the choice.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dialog is 776 by 918, and those are the last values passed to the horizontal and vertical
 * AbsoluteLayoutEx calls below.
 */
public class TblSelDlg extends DlgBase
{
	/**
	 * Grid filter: All shows bill buttons for tables with bills and table buttons for tables
	 * without, Busy shows only the former, and Empty only the latter.
	 */
	public enum TblStatus
	{
		All, Empty, Busy
	}

	private Handler mHandler;
	private ImageButtonEx btnAll;
	private ImageButtonEx btnEmpty;
	private ImageButtonEx btnBusy;
	/**
	 * Parallel to tblAreaPids, so index i of both lists belongs to the same area button;
	 * rebulidTblArea clears and refills them together.
	 */
	private List<ImageButtonEx> tblAreaBtns = new Vector<>();
	private List<Integer> tblAreaPids = new Vector<>();
	/**
	 * Selected area id; null means none is chosen yet, and reflashTblAreaView then picks the first
	 * area in query order.
	 */
	private Integer curTblAreaPid = null;
	/**
	 * Filter read by rebulidTblView; onStart replaces it with the first entry of allStatus.
	 */
	private TblStatus curStatus = TblStatus.All;
	private LinearLayout tblAreaView;
	private LinearLayout tblView;
	private String title;
	private TextView tvTitle;
	/**
	 * Names to hide, matched against bill names for tables with bills and against table names for
	 * tables without; must be non-null before the grid is built.
	 */
	private Set<String> notShowTblName;
	/**
	 * Statuses the caller allows; the first is the starting filter, buttons for absent ones are
	 * disabled, so the list must hold at least one entry.
	 */
	private List<TblStatus> allStatus;
	/**
	 * Keeps whatever the caller set until Back stores false or a grid button stores true.
	 */
	private Boolean hasChange;
	private String resTblId;
	private String resTblName;

	public TblSelDlg(Context context)
	{
		super(context, 776, 918);
	}

	/**
	 * Builds the bottom bar with the three filter buttons on the left and Back on the right; the
	 * filter buttons are kept in fields because onStart enables them and rebulidTblView swaps
	 * their images.
	 */
	private View crtFuncView()
	{
		// 返回按钮
		ImageButtonEx btnBack = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_back_up, R.drawable.tbl_mgr_back_down);
		btnBack.setOnClickListener(new Back());
		btnBack.setText(getStrVal("Comm.fh", "返回"));
		spring.setAttr(btnBack, FontSizeMgr.comSize, -1, Gravity.CENTER);
		// 在用按钮
		btnBusy = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_busy_down, R.drawable.tbl_mgr_busy_down);
		btnBusy.setOnClickListener(new Busy());
		btnBusy.setText(getStrVal("TblSelDlg.zy", "在用"));
		spring.setAttr(btnBusy, FontSizeMgr.comSize, Color.BLACK, Gravity.CENTER);
		// 全部按钮
		btnAll = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_all_down, R.drawable.tbl_mgr_all_down);
		btnAll.setText(getStrVal("TblSelDlg.qb", "全部"));
		btnAll.setOnClickListener(new All());
		spring.setAttr(btnAll, FontSizeMgr.comSize, Color.BLACK, Gravity.CENTER);
		// 空桌按钮
		btnEmpty = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_empty_down, R.drawable.tbl_mgr_empty_down);
		btnEmpty.setOnClickListener(new Empty());
		btnEmpty.setText(getStrVal("TblSelDlg.gk", "空台"));
		spring.setAttr(btnEmpty, FontSizeMgr.comSize, Color.BLACK, Gravity.CENTER);
		// 布局
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.setOrientation(LinearLayout.HORIZONTAL);
		gridBagLayout.addGlue(15);
		gridBagLayout.add(btnAll, 92);
		gridBagLayout.addGlue(15);
		gridBagLayout.add(btnEmpty, 92);
		gridBagLayout.addGlue(15);
		gridBagLayout.add(btnBusy, 92);
		gridBagLayout.addGlue(333);
		gridBagLayout.add(btnBack, 92);
		gridBagLayout.addGlue(15);

		LinearLayout result = new LinearLayout(getContext());
		gridBagLayout.doLayout(result);
		return result;
	}

	/**
	 * tblAreaView is kept in a field so rebulidTblArea can lay its area buttons into it once the
	 * query finishes.
	 */
	private View crtTblAreaView()
	{
		tblAreaView = new LinearLayout(getContext());
		AbsoluteLayoutEx absoluteLayoutEx = new AbsoluteLayoutEx();
		absoluteLayoutEx.addGlue(90);
		absoluteLayoutEx.add(tblAreaView, 690);
		absoluteLayoutEx.addGlue(776);
		LinearLayout result = new LinearLayout(getContext());
		absoluteLayoutEx.doLayout(result);
		return result;
	}

	/**
	 * tblView is the target that each refresh method in rebulidTblView lays out again.
	 */
	private View crtTblView()
	{
		tblView = new LinearLayout(getContext());
		AbsoluteLayoutEx absoluteLayoutEx = new AbsoluteLayoutEx();
		absoluteLayoutEx.addGlue(50);
		absoluteLayoutEx.add(tblView, 720);
		absoluteLayoutEx.addGlue(776);
		LinearLayout result = new LinearLayout(getContext());
		absoluteLayoutEx.doLayout(result);
		return result;
	}

	private View crtTitleView()
	{
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setText(getStrVal("Comm.dl", "登    录"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.coverCompany);
		tvTitle.setTextColor(g_colorInTitle);
		return tvTitle;
	}

	/**
	 * Repaints the area buttons so only the one whose pid matches curTblAreaPid shows the selected
	 * image, then reloads the grid. With curTblAreaPid null and pids [3, 7], the first pass sets
	 * it to 3, button 0 gets the selected image and button 1 the unselected one.
	 */
	private void reflashTblAreaView()
	{
		for(int i = 0; i < tblAreaPids.size(); ++i)
		{
			ImageButtonEx btn = tblAreaBtns.get(i);
			Integer pid = tblAreaPids.get(i);
			if(curTblAreaPid == null)
				curTblAreaPid = pid;
			// 按钮与列表共用同一个 Integer 对象，这里按引用比较
			if(curTblAreaPid == pid)
			{
				btn.setImg(R.drawable.tbl_mgr_selected_area, R.drawable.tbl_mgr_selected_area);
			}
			else
			{
				btn.setImg(R.drawable.tbl_mgr_unselected_area_up, R.drawable.tbl_mgr_unselected_area_up);
			}
		}
		// The reload runs even when there are no areas, leaving curTblAreaPid null.
		rebulidTblView();
	}

	@Override
	public View crtContentView()
	{
		// Stacks title, area row, grid and button bar vertically; the values rise to 918, the
		// dialog height passed to the constructor.
		AbsoluteLayoutEx absoluteLayoutEx = new AbsoluteLayoutEx();
		absoluteLayoutEx.setOrientation(LinearLayout.VERTICAL);
		absoluteLayoutEx.add(crtTitleView(), 70);
		absoluteLayoutEx.addGlue(108);
		absoluteLayoutEx.add(crtTblAreaView(), 170);
		absoluteLayoutEx.addGlue(190);
		absoluteLayoutEx.add(crtTblView(), 800);
		absoluteLayoutEx.addGlue(850);
		absoluteLayoutEx.add(crtFuncView(), 900);
		absoluteLayoutEx.addGlue(918);

		LinearLayout result = new LinearLayout(getContext());
		absoluteLayoutEx.doLayout(result);
		result.setBackgroundResource(R.drawable.tbl_sel_bg);
		return result;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// 结束 show() 中的消息循环
		Message message = mHandler.obtainMessage();
		mHandler.sendMessage(message);
	}

	public List<TblStatus> getAllStatus()
	{
		return allStatus;
	}

	public Boolean getHasChange()
	{
		return hasChange;
	}

	public Set<String> getNotShowTblName()
	{
		return notShowTblName;
	}

	public String getResTblId()
	{
		return resTblId;
	}

	public String getResTblName()
	{
		return resTblName;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * Needs title, allStatus and the views from crtContentView to be ready; it starts the area
	 * query, which in turn loads the tables.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		tvTitle.setText(title);
		// get(0) throws if allStatus is empty.
		curStatus = allStatus.get(0);
		btnAll.setEnabled(allStatus.contains(TblStatus.All));
		btnEmpty.setEnabled(allStatus.contains(TblStatus.Empty));
		btnBusy.setEnabled(allStatus.contains(TblStatus.Busy));
		rebulidTblArea();
	}

	/**
	 * Queries the areas off the UI thread, then rebuilds the area buttons and selects one. Because
	 * onPreExecute clears curTblAreaPid, every call resets the selection to the first area.
	 */
	public void rebulidTblArea()
	{
		new AsyncTask<String, String, String>()
		{
			List<SpringEx.CursorEx> tblAreas;

			@Override
			protected String doInBackground(String... _params)
			{
				try
				{
					// 执行sql
					String sql = "";
					sql += "SELECT PID\n";
					sql += String.format("       ,%s     \n", TblSelDlg.this.getFiledByLan("ZuoTaiQuYuName"));
					sql += "FROM ZuoTaiQuYu\n";
					// Higher ShowOrder comes first, ties broken by ascending id; the first row
					// becomes the default area.
					sql += "ORDER BY ShowOrder DESC\n";
					sql += "         ,ZuoTaiQuYuID ASC\n";
					tblAreas = TblSelDlg.this.executeSqlRetList(sql);
				}
				catch(Exception err)
				{
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(err));
					// On failure an empty list is kept, so onPostExecute builds an empty row
					// instead of failing on null.
					tblAreas = new Vector<>();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String _result)
			{
				tblAreaBtns.clear();
				tblAreaPids.clear();

				GridLayoutScroll gridLayoutScroll = new GridLayoutScroll(1, 5);
				gridLayoutScroll.setOrientation(LinearLayout.HORIZONTAL);
				for(SpringEx.CursorEx cursor : tblAreas)
				{
					// The same Integer object goes into tblAreaPids and into the TblArea listener,
					// which is what lets reflashTblAreaView match them with ==.
					Integer pid = cursor.getInt(0);
					String tblAreaName = cursor.getString(1);
					ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_selected_area, R.drawable.tbl_mgr_selected_area);
					btn.setText(tblAreaName);
					btn.setTextSize(TblSelDlg.this.getComFontSize());
					btn.setTextColor(Color.BLACK);
					btn.setOnClickListener(new TblArea(pid));
					gridLayoutScroll.add(btn);
					tblAreaBtns.add(btn);
					tblAreaPids.add(pid);
				}
				gridLayoutScroll.doLayout(tblAreaView);
				reflashTblAreaView();
			}

			@Override
			protected void onPreExecute()
			{
				curTblAreaPid = null;
			}
		}.execute("");
	}

	/**
	 * Loads the current area's tables from the database and all bills from the server in the
	 * background, then rebuilds the grid for the filter. onPreExecute highlights the filter from
	 * curStatus at the start, while onPostExecute reads curStatus again when the data arrives.
	 */
	public void rebulidTblView()
	{
		new AsyncTask<String, String, String>()
		{
			List<SpringEx.CursorEx> tbls = null;
			// Bills keyed by their TblID string, each list in server order; the key must equal the
			// ZuoTaiID text read in getTbls for a table to count as having bills.
			Map<String, List<JSONObject>> allBills = new HashMap<>();

			// Leaves allBills empty when the response is missing, unsuccessful, carries a code
			// other than 1, or throws, so every table then looks free.
			private void getBills()
			{
				try
				{
					// 获取所有帐单，按桌台分组
					JSONObjectEx jsonObject = getJsonObject("CXWJZD");
					jsonObject.put("TblID", "");
					WSResponse wsResponse = sendMsg(jsonObject);
					if(wsResponse != null && wsResponse.isSuccess())
					{
						BaseResponse baseResponse = wsResponse.getBaseResponse();
						if(baseResponse.getCode() == 1)
						{
							JSONArray jsonArray = baseResponse.getJSONArray("Bills");
							for(int i = 0; i < jsonArray.length(); ++i)
							{
								JSONObject bill = jsonArray.getJSONObject(i);
								String tblId = bill.getString("TblID");
								// Two bills with TblID "5" end up in one list under "5", giving
								// table 5 two buttons.
								List<JSONObject> bills = allBills.get(tblId);
								if(bills == null)
								{
									bills = new Vector<>();
									allBills.put(tblId, bills);
								}
								bills.add(bill);
							}
						}
					}
				}
				catch(Exception err)
				{
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(err));
				}
			}

			private void getTbls()
			{
				try
				{
					// 执行sql
					String sql = "";
					sql += "SELECT ZuoTaiID\n";
					sql += String.format("       ,%s\n", TblSelDlg.this.getFiledByLan("ZuoTaiName"));
					sql += "FROM ZuoTai\n";
					// If no area exists, curTblAreaPid is null and the format writes the text null
					// into this clause.
					sql += String.format("WHERE TaiQu = %d\n", curTblAreaPid);
					// Numeric sort, so id "10" follows "9" instead of following "1" as text order
					// would.
					sql += "ORDER BY CAST(ZuoTaiID AS INT) ASC\n";
					tbls = TblSelDlg.this.executeSqlRetList(sql);
				}
				catch(Exception err)
				{
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(err));
					tbls = new Vector<>();
				}
			}

			// For each table in id order: with bills, one button per visible bill labelled with
			// the bill name; without bills, one button labelled with the table name.
			private void reflashAll()
			{
				GridLayoutScroll gridLayoutScroll = new GridLayoutScroll(4, 4);
				for(SpringEx.CursorEx cursor : tbls)
				{
					String tblId = cursor.getString(0);
					String tblName = cursor.getString(1);
					List<JSONObject> bills = allBills.get(tblId);
					if(bills != null && !bills.isEmpty())
					{
						for(JSONObject _bill : bills)
						{
							try
							{
								String billName = _bill.getString("BillName");
								// A bill whose JSON lacks BillName or Status throws here; only
								// that bill is skipped, after logging.
								if(!notShowTblName.contains(billName))
								{
									int status = _bill.getInt("Status");
									ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_zyt, R.drawable.tbl_mgr_zyt);
									// Status 1 swaps in the other bill image; any other value
									// keeps the default one.
									if(status == 1)
										btn.setImg(R.drawable.tbl_mgr_mdt, R.drawable.tbl_mgr_mdt);
									btn.setText(billName);
									btn.setTextSize(TblSelDlg.this.getComFontSize());
									btn.setOnClickListener(new Tbl(billName, tblId, tblName));
									gridLayoutScroll.add(btn);
								}
							}
							catch(Exception err)
							{
								ErrorLogger.logError(ExceptionFormatter.stackTraceToString(err));
							}
						}
					}
					else if(!notShowTblName.contains(tblName))
					{
						// 没有帐单
						ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_kt, R.drawable.tbl_mgr_kt);
						btn.setText(tblName);
						btn.setTextSize(TblSelDlg.this.getComFontSize());
						btn.setOnClickListener(new Tbl(tblName, tblId, tblName));
						gridLayoutScroll.add(btn);
					}
				}
				gridLayoutScroll.doLayout(tblView);
			}

			// Same as the bill branch of reflashAll; tables without bills get no button.
			private void reflashBusy()
			{
				GridLayoutScroll gridLayoutScroll = new GridLayoutScroll(4, 4);
				for(SpringEx.CursorEx cursor : tbls)
				{
					String tblId = cursor.getString(0);
					String tblName = cursor.getString(1);
					List<JSONObject> bills = allBills.get(tblId);
					if(bills != null && !bills.isEmpty())
					{
						for(JSONObject _bill : bills)
						{
							try
							{
								String billName = _bill.getString("BillName");
								if(!notShowTblName.contains(billName))
								{
									int status = _bill.getInt("Status");
									ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_zyt, R.drawable.tbl_mgr_zyt);
									if(status == 1)
										btn.setImg(R.drawable.tbl_mgr_mdt, R.drawable.tbl_mgr_mdt);
									btn.setText(billName);
									btn.setTextSize(TblSelDlg.this.getComFontSize());
									btn.setOnClickListener(new Tbl(billName, tblId, tblName));
									gridLayoutScroll.add(btn);
								}
							}
							catch(Exception err)
							{
								ErrorLogger.logError(ExceptionFormatter.stackTraceToString(err));
							}
						}
					}
				}
				gridLayoutScroll.doLayout(tblView);
			}

			// Only tables with no bills; the button passes the table name as the bill name, so the
			// result name is the table name.
			private void reflashEmpty()
			{
				GridLayoutScroll gridLayoutScroll = new GridLayoutScroll(4, 4);
				for(SpringEx.CursorEx cursor : tbls)
				{
					String tblId = cursor.getString(0);
					String tblName = cursor.getString(1);
					List<JSONObject> bills = allBills.get(tblId);
					if(bills == null || bills.isEmpty())
					{
						if(!notShowTblName.contains(tblName))
						{
							ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_kt, R.drawable.tbl_mgr_kt);
							btn.setText(tblName);
							btn.setTextSize(TblSelDlg.this.getComFontSize());
							btn.setOnClickListener(new Tbl(tblName, tblId, tblName));
							gridLayoutScroll.add(btn);
						}
					}
				}
				gridLayoutScroll.doLayout(tblView);
			}

			@Override
			protected String doInBackground(String... _params)
			{
				// Tables first, then bills; both finish before onPostExecute, which builds from
				// the two together.
				getTbls();
				getBills();
				return null;
			}

			@Override
			protected void onPostExecute(String _result)
			{
				switch (TblSelDlg.this.curStatus)
				{
					case Busy:
						reflashBusy();
						break;
					case All:
						reflashAll();
						break;
					case Empty:
						reflashEmpty();
						break;
				}
			}

			@Override
			protected void onPreExecute()
			{
				// The "up" image marks the active filter; the other two get their "down" images.
				switch (TblSelDlg.this.curStatus)
				{
					case Busy:
						btnBusy.setImg(R.drawable.tbl_mgr_busy_up, R.drawable.tbl_mgr_busy_up);
						btnAll.setImg(R.drawable.tbl_mgr_all_down, R.drawable.tbl_mgr_all_down);
						btnEmpty.setImg(R.drawable.tbl_mgr_empty_down, R.drawable.tbl_mgr_empty_down);
						break;
					case All:
						btnBusy.setImg(R.drawable.tbl_mgr_busy_down, R.drawable.tbl_mgr_busy_down);
						btnAll.setImg(R.drawable.tbl_mgr_all_up, R.drawable.tbl_mgr_all_up);
						btnEmpty.setImg(R.drawable.tbl_mgr_empty_down, R.drawable.tbl_mgr_empty_down);
						break;
					case Empty:
						btnBusy.setImg(R.drawable.tbl_mgr_busy_down, R.drawable.tbl_mgr_busy_down);
						btnAll.setImg(R.drawable.tbl_mgr_all_down, R.drawable.tbl_mgr_all_down);
						btnEmpty.setImg(R.drawable.tbl_mgr_empty_up, R.drawable.tbl_mgr_empty_up);
						break;
				}
			}

		}.execute("");
	}

	public void setAllStatus(List<TblStatus> allStatus)
	{
		this.allStatus = allStatus;
	}

	public void setHasChange(Boolean hasChange)
	{
		this.hasChange = hasChange;
	}

	public void setNotShowTblName(Set<String> notShowTblName)
	{
		this.notShowTblName = notShowTblName;
	}

	public void setResTblId(String resTblId)
	{
		this.resTblId = resTblId;
	}

	public void setResTblName(String resTblName)
	{
		this.resTblName = resTblName;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Opens the dialog and runs a nested message loop on the calling thread, so this returns only
	 * after dismiss(). The handler is created here, on this thread, because dismiss posts to it.
	 */
	@Override
	public void show()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message _message)
			{
				// Thrown inside Looper.loop(); the catch below swallows it, which ends the loop
				// and lets show() return.
				throw new RuntimeException();
			}
		};
		super.show();
		// 阻塞直到 dismiss() 发出消息
		try
		{
			Looper.loop();
		}
		catch(RuntimeException _error)
		{

		}
	}

	private class All extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View _v)
		{
			curStatus = TblStatus.All;
			rebulidTblView();
		}
	}

	/**
	 * Closes without a choice; the result fields keep their earlier values.
	 */
	private class Back extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View _v)
		{
			hasChange = false;
			dismiss();
		}
	}

	private class Busy extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View _v)
		{
			curStatus = TblStatus.Busy;
			rebulidTblView();
		}
	}

	private class Empty extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View _v)
		{
			curStatus = TblStatus.Empty;
			rebulidTblView();
		}
	}

	/**
	 * Listener for a grid button; billName is the shown label and becomes the result name, tblID
	 * the table it belongs to.
	 */
	private class Tbl extends OnClickListenerEx
	{
		String billName;
		String tblID;
		String tblName;

		public Tbl(String billName, String tblID, String tblName)
		{
			this.billName = billName;
			this.tblID = tblID;
			this.tblName = tblName;
		}

		@Override
		public void onClickEx(View v)
		{
			resTblId = tblID;
			// A null billName falls back to the table name.
			if(billName != null)
				resTblName = billName;
			else
				resTblName = tblName;
			hasChange = true;
			dismiss();
		}

	}

	/**
	 * Selects an area and repaints the area row, which also reloads the grid.
	 */
	private class TblArea extends OnClickListenerEx
	{
		Integer pid;

		public TblArea(Integer pid)
		{
			this.pid = pid;
		}

		@Override
		public void onClickEx(View _v)
		{
			curTblAreaPid = pid;
			reflashTblAreaView();
		}

	}
}
