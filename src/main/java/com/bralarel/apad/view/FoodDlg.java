/*
 * Shows a food menu as a dialog with three levels: a super-type column, a type column for the
 * selected super type, and a ViewPager of food pages. rebulidAllPanel loads every list and lookup
 * map from the local database on a background task, then swaps them into the fields together and
 * rebuilds the pager and both columns. Selection state (curDl, curXl, curPageIdx) is shared by the
 * column click handlers, the page buttons and the pager listener, so moving in any one of them
 * updates the other two. A background thread refreshes GuQing flags every 30 seconds while the
 * dialog is started.
 */
package com.bralarel.apad.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.bill.BillMgrDlg;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.food_adp.FoodPageBase;
import com.bralarel.apad.food_adp.FoodPageMaker;
import com.bralarel.apad.food_adp.FoodSeachDlg;
import com.bralarel.apad.food_adp.FoodSuperTypeAdp;
import com.bralarel.apad.food_adp.FoodTypeAdp;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx.CursorEx;
import com.bralarel.lib.spring.StrResMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Page indices run across all types in order, so one pager holds every page, and the index maps
 * below translate between a page position and its type.
 */
public class FoodDlg extends DlgBase {

	/**
	 * 大类
	 */
	private List<CursorEx> daLeis;
	/**
	 * PID to DaLei
	 */
	private Map<Integer, CursorEx> pidToDaLei;
	/**
	 * 当前选择的DaLei
	 */
	private CursorEx curDl;
	/**
	 * 小类
	 */
	private Map<Integer, List<CursorEx>> xiaoLeis;
	/**
	 * PID to XiaoLei
	 */
	private Map<Integer, CursorEx> pidToXl;
	/**
	 * 当前选择的XiaoLel
	 */
	private CursorEx curXl;
	/**
	 * 页
	 */
	private List<CursorEx> pages;
	/**
	 * 小类PID to Page Idx
	 */
	private Map<Integer, Integer> xlPidToPageIdx = new HashMap<Integer, Integer>();
	/**
	 * 小类PID to End Page Idx
	 */
	private Map<Integer, Integer> xlPidToEndPageIdx = new HashMap<Integer, Integer>();
	/**
	 * 页IDx to Xl PID
	 */
	private Map<Integer, Integer> pageIdxToXlPid;
	/**
	 * 当前页
	 */
	private Integer curPageIdx = 0;

	/**
	 * 显示Item信息
	 */
	private TextView tvSuperType;
	private TextView tvType;
	private TextView tvPageIdx;
	/**
	 * 功能按钮
	 */
	private ImageButtonEx btnDone;
	private ImageButtonEx btnToBill;
	/**
	 * 显示的通过Pager
	 */
	private ViewPager viewForImage;
	/**
	 * Food In Page
	 */
	private Map<Integer, List<CursorEx>> foodInPages;
	/**
	 * 大类控件
	 */
	private LinearLayout superTypeView;
	/**
	 * 小类控件
	 */
	private LinearLayout typeView;
	/**
	 * 大类Adp
	 */
	private List<FoodSuperTypeAdp> daLeiViews = new Vector<FoodSuperTypeAdp>();
	/**
	 * 小类Adp
	 */
	private List<FoodTypeAdp> curXiaoLeiViews = new Vector<FoodTypeAdp>();
	/**
	 * 对话框
	 */
	private BillMgrDlg billDlg;

	/**
	 * Read by the GuqingTimer thread and written from onStart and onStop, so every access goes
	 * through lockOfNeedReflashQuQing.
	 */
	private Boolean needReflashQuQing = false;
	private Object lockOfNeedReflashQuQing = new Object();

	/**
	 * The GuqingTimer thread starts here, once per dialog, but it does nothing until onStart sets
	 * the refresh flag.
	 */
	public FoodDlg(Context context) {
		super(context);
		new GuqingTimer().start();
		billDlg = new BillMgrDlg(getContext());
		billDlg.setFoodDlg(this);
	}

	/**
	 * 创建贴图和计数Label的视图
	 */
	private LinearLayout crtBtnView() {
		// tvPageIdx is kept as a field because rebulidPagePanel and onPageSelected rewrite its
		// "current/total" text.
		tvPageIdx = new ConvertingTextView(getContext());
		setDefAttr(tvPageIdx);

		ImageButtonEx upBtn = new ImageButtonEx(getContext(), R.drawable.zuofa_sel_up, R.drawable.zuofa_sel_down);
		upBtn.setOnClickListener(new Up());
		upBtn.setTextSize(FontSizeMgr.comSize);
		upBtn.setText("上页");
		upBtn.setTextColor(Color.BLACK);

		ImageButtonEx downBtn = new ImageButtonEx(getContext(), R.drawable.zuofa_sel_up, R.drawable.zuofa_sel_down);
		downBtn.setOnClickListener(new Down());
		downBtn.setTextSize(FontSizeMgr.comSize);
		downBtn.setText("下页");
		downBtn.setTextColor(Color.BLACK);

		// Up, the page label and Down sit in one horizontal row, with glue at both ends.
		AbsoluteLayoutEx btnLayoutEx = new AbsoluteLayoutEx();
		btnLayoutEx.setOrientation(LinearLayout.HORIZONTAL);

		btnLayoutEx.addGlue(110);
		btnLayoutEx.add(upBtn, 235);
		btnLayoutEx.add(tvPageIdx, 540);
		btnLayoutEx.add(downBtn, 665);
		btnLayoutEx.addGlue(690);

		LinearLayout layout = new LinearLayout(getContext());
		btnLayoutEx.doLayout(layout);
		return layout;
	}

	/**
	 * 创建贴图页面的AbsoluteLayoutEx
	 */
	private View crtPageView() {
		viewForImage = new ViewPager(getContext());
		return viewForImage;
	}

	/**
	 * 创建大类的视图
	 */
	private View crtSuperTypeView() {
		superTypeView = new LinearLayout(getContext());

		AbsoluteLayoutEx superTypeLayoutEx = new AbsoluteLayoutEx();
		superTypeLayoutEx.setOrientation(LinearLayout.VERTICAL);

		superTypeLayoutEx.addGlue(110);
		superTypeLayoutEx.add(superTypeView, 1190);
		superTypeLayoutEx.addGlue(1280);

		LinearLayout layout = new LinearLayout(getContext());
		superTypeLayoutEx.doLayout(layout);

		return layout;
	}

	/**
	 * 创建标题布局的Layout
	 */
	private View crtTitleView() {
		tvSuperType = new ConvertingTextView(getContext());
		// The super-type title is bold through the paint; the type title below is slanted with a
		// negative text skew.
		this.spring.setAttr(tvSuperType, FontSizeMgr.foodSuperType_size, Color.BLACK, Gravity.CENTER);
		tvSuperType.getPaint().setFakeBoldText(true);

		tvType = new ConvertingTextView(getContext());
		this.spring.setAttr(tvType, FontSizeMgr.foodType_size, Color.BLACK, Gravity.CENTER);
		tvType.getPaint().setTextSkewX(-0.5f);

		// btnDone and btnToBill get no text here; reflashLan sets it on each start.
		btnDone = new ImageButtonEx(getContext(), R.drawable.food_view_done_up, R.drawable.food_view_done_down);
		btnDone.setOnClickListener(new Done());
		btnDone.setTextSize(FontSizeMgr.comSize);
		btnDone.setTextColor(Color.WHITE);

		ImageButtonEx searchBtn = new ImageButtonEx(getContext(), R.drawable.food_view_search_up,
				R.drawable.food_view_search_down);
		searchBtn.setOnClickListener(new Search());

		btnToBill = new ImageButtonEx(getContext(), R.drawable.food_view_to_bill_up, R.drawable.food_view_to_bil_down);
		btnToBill.setOnClickListener(new ToBillView());
		btnToBill.setTextSize(FontSizeMgr.comSize);
		btnToBill.setTextColor(Color.WHITE);

		AbsoluteLayoutEx titleLayoutEx = new AbsoluteLayoutEx();
		titleLayoutEx.setOrientation(LinearLayout.HORIZONTAL);

		titleLayoutEx.addGlue(10);
		titleLayoutEx.add(btnDone, 135);
		titleLayoutEx.addGlue(145);
		titleLayoutEx.add(searchBtn, 200);
		titleLayoutEx.addGlue(302);
		titleLayoutEx.add(tvSuperType, 455);
		titleLayoutEx.addGlue(550);
		titleLayoutEx.add(btnToBill, 665);
		titleLayoutEx.addGlue(690);

		LinearLayout layout = new LinearLayout(getContext());
		titleLayoutEx.doLayout(layout);

		// titleLayoutEx is reused after its first doLayout: the type title forms a second row, and
		// both rows are then laid out vertically into layout2.
		LinearLayout layout1 = new LinearLayout(getContext());
		titleLayoutEx.addGlue(56);
		titleLayoutEx.add(tvType, 690);
		titleLayoutEx.doLayout(layout1);

		titleLayoutEx.setOrientation(LinearLayout.VERTICAL);
		titleLayoutEx.addGlue(20);
		titleLayoutEx.add(layout, 65);
		titleLayoutEx.add(layout1, 85);

		LinearLayout layout2 = new LinearLayout(getContext());
		titleLayoutEx.doLayout(layout2);
		return layout2;
	}

	/**
	 * 创建小类的布局
	 */
	private View crtTypeView() {
		this.typeView = new LinearLayout(getContext());

		AbsoluteLayoutEx typeLayoutEx = new AbsoluteLayoutEx();
		typeLayoutEx.setOrientation(LinearLayout.VERTICAL);

		typeLayoutEx.addGlue(110);
		typeLayoutEx.add(typeView, 1190);
		typeLayoutEx.addGlue(1280);

		LinearLayout layout = new LinearLayout(getContext());
		typeLayoutEx.doLayout(layout);

		return layout;
	}

	/**
	 * Holds each page view built so far, keyed by page index, so page views are created once and
	 * reused by the pager; pageIdxInBuffer records the order they were built in, and both are
	 * guarded by lockPageBuffer.
	 */
	private Map<Integer, FoodPageBase> pageBuffer = new LinkedHashMap<Integer, FoodPageBase>();
	private List<Integer> pageIdxInBuffer = new Vector<Integer>();
	private Object lockPageBuffer = new Object();

	/**
	 * 获取Page
	 */
	private FoodPageBase getPageFromBuffer(int pageIdx) {
		// Page views can be fetched by the pager adapter and by rebulidPagePanel, so the cache
		// lookup and insert are done under one lock.
		synchronized (lockPageBuffer) {
			FoodPageBase page = pageBuffer.get(pageIdx);
			if (page == null) {
				// An index past the page list returns null instead of building anything.
				if (pageIdx >= pages.size()) {
					return null;
				}
				// 当前页的PID
				CursorEx pageDef = pages.get(pageIdx);
				Integer pid = pageDef.getInt(0);
				// Column 3 of the page row (PageType) picks the page class, and the page gets the
				// food rows grouped under its PID (column 0).
				page = FoodPageMaker.makePage(pageDef.getString(3), getContext());
				page.setFoodsInfo(foodInPages.get(pid));
				page.setFoodDlg(this);
				page.init();
				pageBuffer.put(pageIdx, page);
				pageIdxInBuffer.add(pageIdx);
			} else {
				/**
				 * 刷新数据
				 */
				Map<String, BigDecimal> dianCaiShuLiangs = new HashMap<String, BigDecimal>();
				// A page already cached is not rebuilt; it is refreshed with the current ordered
				// quantity of each item, keyed by XiaFeiCaiPingID.
				String sql = "";
				sql += "SELECT XiaFeiCaiPingID\n";
				sql += "       ,DianCaiShuLiang\n";
				sql += "FROM XiaoFeiCaiPing\n";
				List<CursorEx> rows = spring.executeSqlRetList(sql);
				for (CursorEx row : rows) {
					dianCaiShuLiangs.put(row.getString(0), row.getBigDecimal(1));
				}
				page.reflash(dianCaiShuLiangs);
			}
			return page;
		}
	}

	private void refalshGuQing() {
		// The server fetch and the local update run off the UI thread; nothing is posted back to
		// the views when it finishes.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				/**
				 * 获取食品的沽清状态并更新本地数据库
				 */
				upgGuQingFlagInLocal(getGuQingFoodInServer());
				return null;
			}
		};
		task.execute("");
	}

	private void reflashLan() {
		/**
		 * 更新本地文字
		 */
		btnDone.setText(this.getStrVal("Comm.fh", "返回"));
		String foodDlgDfcd = this.getStrVal("FoodDlg.dfcd", "待发菜单");
		btnToBill.setText(foodDlgDfcd);
	}

	/**
	 * Marks the super-type button matching curDl as selected and shows its name in the language
	 * picked by StrResMgr (columns 1, 2 or 3), then hands curXl on to rebuild the type column.
	 */
	private void reflashSuperTypeView(CursorEx curXl, Boolean needReflashPage) {
		for (int i = 0; i < daLeiViews.size(); i++) {
			CursorEx daLei = daLeis.get(i);
			/**
			 * 初始化当前大类
			 */
			if (curDl == null) {
				curDl = daLei;
			}

			FoodSuperTypeAdp foodSuperTypeAdp = daLeiViews.get(i);
			Integer curDlPid = curDl.getInt(0);
			// PIDs are compared with equals, so two null PIDs also count as a match.
			if (curDlPid != null ? curDlPid.equals(daLei.getInt(0)) : daLei.getInt(0) == null) {
				switch (StrResMgr.getInstance(getContext()).getLanType()) {
					case Lan1:
						tvSuperType.setText(daLei.getString(1));
						break;
					case Lan2:
						tvSuperType.setText(daLei.getString(2));
						break;
					case Lan3:
						tvSuperType.setText(daLei.getString(3));
						break;
					default:
						break;
				}
				foodSuperTypeAdp.upgStatus(true);
			} else {
				foodSuperTypeAdp.upgStatus(false);
			}
		}

		// A null curXl here makes rebulidXiaoLeiPanel select the first type of the current super
		// type.
		this.curXl = curXl;
		rebulidXiaoLeiPanel(needReflashPage);
	}

	@Override
	public View crtContentView() {

		// The outer layout splits horizontally into the main area (Layout1), the type column and
		// the super-type column; Layout1 is then split vertically into the title, the pager and
		// the page buttons.
		LinearLayout Layout = new LinearLayout(getContext());
		Layout.setBackgroundResource(R.drawable.food_view_bg);

		LinearLayout Layout1 = new LinearLayout(getContext());

		AbsoluteLayoutEx layoutEx = new AbsoluteLayoutEx();

		layoutEx.addGlue(25);
		layoutEx.add(Layout1, 690);
		layoutEx.add(crtTypeView(), 725);
		layoutEx.addGlue(730);
		layoutEx.add(crtSuperTypeView(), 790);
		layoutEx.addGlue(800);

		layoutEx.doLayout(Layout);

		// The same builder is used again, now vertical, to fill Layout1.
		layoutEx.setOrientation(LinearLayout.VERTICAL);

		layoutEx.addGlue(45);
		layoutEx.add(crtTitleView(), 130);
		layoutEx.addGlue(150);
		layoutEx.add(crtPageView(), 1200);
		layoutEx.add(crtBtnView(), 1250);
		layoutEx.addGlue(1280);
		layoutEx.doLayout(Layout1);

		return Layout;
	}

	public BillMgrDlg getBillDlg() {
		return billDlg;
	}

	public Boolean getNeedReflashQuQing() {
		synchronized (lockOfNeedReflashQuQing) {
			return needReflashQuQing;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置能否被取消
		this.setCancelable(true);
		// 设置点击屏幕以外的区域，对话框消失
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the data only if PAD_DATA_CHANGE is set; otherwise it just refreshes quantities
		// and labels.
		rebulidAllPanel();
		// Turns on the 30-second GuQing refresh while the dialog is started; onStop turns it off.
		setNeedReflashQuQing(true);
		reflashLan();
	}

	@Override
	protected void onStop() {
		super.onStop();
		setNeedReflashQuQing(false);
	}

	/**
	 * 重新创建所有的列表
	 */
	public void rebulidAllPanel() {
		// The flag defaults to true, so the first start always loads from the database;
		// onPreExecute clears it again.
		Boolean padDataChange = QJCSInMemManager.getInstance().getBoolean("PAD_DATA_CHANGE", true);
		if (!padDataChange) {
			reflashSum();
			return;
		}

		// Results are built in the Tmp fields below on a background thread and copied into the
		// dialog's fields only in onPostExecute, so the UI never sees half-loaded maps.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private List<CursorEx> daLeisTmp;// 大类
			private Map<Integer, CursorEx> pidToDaLeiTmp = new HashMap<Integer, CursorEx>();
			private Map<Integer, List<CursorEx>> xiaoLeisTmp = new LinkedHashMap<Integer, List<CursorEx>>();
			private Map<Integer, CursorEx> pidToXlTmp = new HashMap<Integer, CursorEx>();
			private Map<Integer, Integer> xlPidToPageIdxTmp = new HashMap<Integer, Integer>();
			private Map<Integer, Integer> xlPidToEndPageIdxTmp = new HashMap<Integer, Integer>();
			private List<CursorEx> pagesTmp = new Vector<CursorEx>();
			private Map<Integer, Integer> pageIdxToXlPidTmp = new HashMap<Integer, Integer>();
			private Map<Integer, List<CursorEx>> foodInPagesTmp = new HashMap<Integer, List<CursorEx>>();

			/**
			 * 从数据据获得大类
			 */
			private void getDaLeiFromDB() {
				// The inner joins keep only super types that have at least one type, page and food
				// under them; hidden super types are dropped, and the highest ShowOrder comes
				// first.
				String sql = "";
				sql += "SELECT fst.PID\n";
				sql += "       ,fst.Name\n";
				sql += "       ,fst.Name2\n";
				sql += "       ,fst.Name3\n";
				sql += "FROM WL_FoodSuperType fst\n";
				sql += "INNER JOIN WL_FoodType ft ON ft.FoodSuperType = fst.PID\n";
				sql += "INNER JOIN WL_FoodPage page ON page.FoodType = ft.PID\n";
				sql += "INNER JOIN WL_Food f ON f.FoodPage = page.PID\n";
				sql += "WHERE IFNULL(fst.Hide,0) = 0\n";
				sql += "GROUP BY fst.PID\n";
				sql += "         ,fst.Name\n";
				sql += "         ,fst.ShowOrder\n";
				sql += "ORDER BY fst.ShowOrder DESC\t\n";
				daLeisTmp = spring.executeSqlRetList(sql);
				for (CursorEx daLei : daLeisTmp) {
					pidToDaLeiTmp.put(daLei.getInt(0), daLei);
				}
			}

			/**
			 * 获得页面中的菜品
			 */
			private void getFoodInPage() {
				List<CursorEx> foods;
				// One row per food on a visible page; hyjg is the highest price in
				// MN_CaiPinAndMember for the dish, or 0 when it has none there.
				String sql = "";
				sql += "SELECT cp.PID cpPid\n";
				sql += "       ,cp.CaiPingID\n";
				sql += "       ,cp.CaiPingName\n";
				sql += "       ,cp.CaiPingName2\n";
				sql += "       ,cp.CaiPingName3\n";
				sql += "       ,cp.JiaGe\n";
				sql += "       ,IFNULL(t.jg,0) hyjg\n";
				sql += "       ,cp.MoRenDanWei\n";
				sql += "       ,cp.JianJie\n";
				sql += "       ,page.PID pagePid\n";
				sql += "       ,IFNULL(cp.CanModName,0) CanModName\n";
				sql += "       ,IFNULL(cp.ShiJia,0) ShiJia\n";
				sql += "       ,food.PID foodPid\n";
				sql += "       ,cp.MoRenDanWei2\n";
				sql += "       ,cp.MoRenDanWei3\n";
				sql += "       ,cp.JianJie2\n";
				sql += "       ,cp.JianJie3\n";
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN WL_Food food ON cp.PID = food.CaiP\n";
				sql += "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";
				sql += "INNER JOIN WL_FoodType ft ON page.FoodType = ft.PID\n";
				sql += "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
				sql += "LEFT JOIN (SELECT Cai\n";
				sql += "                  ,MAX(Price) jg\n";
				sql += "           FROM MN_CaiPinAndMember\n";
				sql += "           GROUP BY Cai) t ON t.Cai = cp.PID\n";
				sql += "WHERE IFNULL(page.Hide,0) = 0\n";
				sql += "\tAND IFNULL(ft.Hide,0) = 0\n";
				sql += "\tAND IFNULL(fst.Hide,0) = 0\n";
				sql += "ORDER BY page.ShowOrder DESC\n";
				sql += "         ,page.ID ASC\n";
				sql += "         ,food.ShowOrder DESC\n";
				sql += "         ,food.ID ASC\n";
				List<CursorEx> rows = FoodDlg.this.executeSqlRetList(sql);
				// Rows are grouped by page PID (column 9) and keep the query's food order inside
				// each page.
				for (CursorEx row : rows) {
					Integer pagePid = row.getInt(9);
					foods = foodInPagesTmp.get(pagePid);
					if (foods == null) {
						foods = new Vector<CursorEx>();
						foodInPagesTmp.put(pagePid, foods);
					}
					foods.add(row);
				}
			}

			/**
			 * 从数据据获得页面
			 */
			private void getPageFromDB() {
				String sql = "";
				sql += "SELECT DISTINCT page.PID\n";
				sql += "       ,page.Name\n";
				sql += "       ,page.FoodType\n";
				sql += "       ,page.PageType\n";
				sql += "FROM WL_Food food\n";
				sql += "INNER JOIN WL_FoodPage page ON food.FoodPage = page.PID\n";
				sql += "INNER JOIN WL_FoodType ft ON page.FoodType = ft.PID\n";
				sql += "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
				sql += "WHERE IFNULL(page.Hide,0) = 0\n";
				sql += "\tAND IFNULL(ft.Hide,0) = 0\n";
				sql += "\tAND IFNULL(fst.Hide,0) = 0\n";
				sql += "ORDER BY fst.ShowOrder DESC\n";
				sql += "         ,ft.ShowOrder DESC\n";
				sql += "         ,page.ShowOrder DESC\n";
				// Column 2 (FoodType) groups pages under their type, in the query's ShowOrder
				// order.
				List<CursorEx> rows = spring.executeSqlRetList(sql);
				List<CursorEx> rowsTmp;
				// 根据页签分类排序页面
				Map<Integer, List<CursorEx>> xlToPage = new LinkedHashMap<Integer, List<CursorEx>>();
				for (int i = 0; i < rows.size(); i++) {
					CursorEx row = rows.get(i);
					Object val = row.getInt(2);
					rowsTmp = xlToPage.get(val);
					if (rowsTmp == null) {
						rowsTmp = new Vector<CursorEx>();
						xlToPage.put((Integer) val, rowsTmp);
					}
					rowsTmp.add(row);
				}
				// Pages are laid out in type order from xiaoLeisTmp, so getXiaoLeiFromDB must run
				// first, and a type with no pages gets no index entries. For example, type A with
				// 2 pages and then type B with 3 give A start 0 and end 2, B start 2 and end 5,
				// and page index 0-1 mapped to A and 2-4 mapped to B; the end index is exclusive.
				for (List<CursorEx> xls : xiaoLeisTmp.values()) {
					for (CursorEx xl : xls) {
						List<CursorEx> ps = xlToPage.get(xl.getInt(0));
						if (ps != null) {
							xlPidToPageIdxTmp.put(xl.getInt(0), pagesTmp.size());
							for (CursorEx cursorEx : ps) {
								pageIdxToXlPidTmp.put(pagesTmp.size(), xl.getInt(0));
								pagesTmp.add(cursorEx);
							}
							xlPidToEndPageIdxTmp.put(xl.getInt(0), pagesTmp.size());
						}
					}
				}
			}

			/**
			 * 从数据据获得小类
			 */
			private void getXiaoLeiFromDB() {

				String sql = "";
				sql += "SELECT ft.PID\n";
				sql += "       ,ft.Name";
				sql += "       ,ft.FoodSuperType\n";
				sql += "       ,ft.Name2\n";
				sql += "       ,ft.Name3\n";
				sql += "FROM WL_FoodType ft\n";
				sql += "INNER JOIN WL_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
				sql += "INNER JOIN WL_FoodPage page ON page.FoodType = ft.PID\n";
				sql += "INNER JOIN WL_Food f ON f.FoodPage = page.PID\n";
				sql += "WHERE IFNULL(ft.Hide,0) = 0\n";
				sql += "\tAND IFNULL(fst.Hide,0) = 0\n";
				sql += "GROUP BY ft.PID\n";
				sql += "         ,ft.Name\n";
				sql += "         ,ft.ShowOrder\n";
				sql += "         ,ft.FoodSuperType\n";
				sql += "ORDER BY fst.ShowOrder DESC\n";
				sql += "         ,ft.ShowOrder DESC\n";
				// Each type row is grouped by its super-type PID (column 2); the columns are PID,
				// Name, FoodSuperType, Name2, Name3, which is why the type names are read from
				// columns 1, 3 and 4.
				List<CursorEx> rows = spring.executeSqlRetList(sql);
				List<CursorEx> xiaoleis = null;
				for (CursorEx row : rows) {
					xiaoleis = xiaoLeisTmp.get(row.getInt(2));
					if (xiaoleis == null) {
						xiaoleis = new Vector<CursorEx>();
						xiaoLeisTmp.put((Integer) row.getInt(2), xiaoleis);
					}
					xiaoleis.add(row);
					pidToXlTmp.put(row.getInt(0), row);
				}
			}

			@Override
			protected String doInBackground(String... params) {
				// The order matters: getPageFromDB needs the types already grouped by
				// getXiaoLeiFromDB.
				getDaLeiFromDB();
				getXiaoLeiFromDB();
				getPageFromDB();
				// 获取页面中的菜品
				getFoodInPage();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				FoodDlg.this.daLeis = daLeisTmp;
				FoodDlg.this.pidToDaLei = pidToDaLeiTmp;
				FoodDlg.this.xiaoLeis = xiaoLeisTmp;
				FoodDlg.this.pidToXl = pidToXlTmp;
				FoodDlg.this.pages = pagesTmp;
				FoodDlg.this.foodInPages = foodInPagesTmp;
				FoodDlg.this.xlPidToPageIdx = xlPidToPageIdxTmp;
				FoodDlg.this.xlPidToEndPageIdx = xlPidToEndPageIdxTmp;
				FoodDlg.this.pageIdxToXlPid = pageIdxToXlPidTmp;
				// The pager is rebuilt first because rebuilding the super-type column ends in
				// reflashPage, which looks up xlPidToPageIdx and moves viewForImage.
				rebulidPagePanel();
				rebulidSuperTypePanel(null, true);
			}

			@Override
			protected void onPreExecute() {
				// Cleared before loading, so later starts only refresh sums unless something sets
				// the flag again.
				QJCSInMemManager.getInstance().setBoolean("PAD_DATA_CHANGE", false);
				// Resetting the selection makes the rebuilt columns select the first super type
				// and its first type.
				curDl = null;
				curXl = null;
				ImageLoader.getInstance().clearDiskCache();// 清楚磁盘缓存
			}
		};
		task.execute("");
	}

	/**
	 * 重新创建页面上的图片
	 */
	public void rebulidPagePanel() {
		// Clearing the cache forces every page view to be built again from the new data.
		synchronized (lockPageBuffer) {
			pageIdxInBuffer.clear();
			pageBuffer.clear();
		}
		ImageLoader.getInstance().clearMemoryCache();// 清空内存

		// 加载每一页的图片
		for (int i = 0; i < pages.size(); i++) {
			getPageFromBuffer(i);
		}

		// 加载图片
		viewForImage.setPageMargin(30);
		viewForImage.setAdapter(new ViewPagerAdapter());
		viewForImage.setOnPageChangeListener(new OnPageChangeListenerEx());
		this.curPageIdx = 0;
		// The label starts at "1/N", where N is the number of pages; with no pages it reads "1/0".
		this.tvPageIdx.setText(String.format("%d/%d", this.curPageIdx + 1, pages.size()));
		viewForImage.setCurrentItem(this.curPageIdx);
	}

	/**
	 * 重新创建大类的列表
	 */
	public void rebulidSuperTypePanel(CursorEx curXl, Boolean needReflashPage) {
		// Each button's weight grows with its name length beyond 3 characters: 4 characters give
		// 1.0, 6 give 1.5 and 8 give 2.0, while shorter names use the default add.
		GridLayoutScroll allContentLayoutEx = new GridLayoutScroll(8, 1);
		allContentLayoutEx.setOrientation(LinearLayout.VERTICAL);

		daLeiViews.clear();
		for (int i = 0; i < daLeis.size(); i++) {
			CursorEx daLei = daLeis.get(i);
			String daLeiName = daLei.getString(1);
			FoodSuperTypeAdp fooSuperTypeAdp = new FoodSuperTypeAdp(getContext(), daLeiName, daLei.getString(2),
					daLei.getString(3), daLei.getInt(0), i % 5 + 1);
			fooSuperTypeAdp.setOnClickListener(new SuperType(daLei));
			if (daLeiName.length() >= 4) {
				allContentLayoutEx.add(fooSuperTypeAdp, Double.valueOf((daLeiName.length() - 4) / 4.0 + 1.0));
			} else {
				allContentLayoutEx.add(fooSuperTypeAdp);
			}
			daLeiViews.add(fooSuperTypeAdp);
		}

		allContentLayoutEx.doLayout(superTypeView);

		this.reflashSuperTypeView(curXl, needReflashPage);
	}

	/**
	 * 重新创建小类的列表
	 */
	public void rebulidXiaoLeiPanel(Boolean needReflashPage) {
		// The column is emptied before the null checks, so with no current super type, or one with
		// no types, it stays empty.
		this.typeView.removeAllViews();
		if (curDl == null)
			return;
		/**
		 * 重建小类
		 */
		List<CursorEx> xls = xiaoLeis.get(curDl.getInt(0));
		if (xls == null)
			return;
		curXiaoLeiViews.clear();

		GridLayoutScroll allContentLayoutEx = new GridLayoutScroll(8, 1);
		allContentLayoutEx.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < xls.size(); i++) {
			CursorEx xl = xls.get(i);
			// The first type of the group becomes current when none is set, which is how a
			// super-type change selects its first type.
			if (curXl == null) {
				curXl = xl;
			}
			String xlName = xl.getString(1);
			FoodTypeAdp foodTypeAdp = new FoodTypeAdp(getContext(), xlName, xl.getString(3), xl.getString(4),
					xl.getInt(0));
			foodTypeAdp.setOnClickListener(new Type(xl));
			if (xlName.length() >= 4) {
				allContentLayoutEx.add(foodTypeAdp, Double.valueOf((xlName.length() - 4) / 4.0 + 1.0));
			} else {
				allContentLayoutEx.add(foodTypeAdp);
			}
			// Only the current type is highlighted and shown in the title, using columns 1, 3 or 4
			// by language.
			if (curXl.getInt(0).intValue() == xl.getInt(0).intValue()) {
				switch (StrResMgr.getInstance(getContext()).getLanType()) {
					case Lan1:
						tvType.setText(xl.getString(1));
						break;
					case Lan2:
						tvType.setText(xl.getString(3));
						break;
					case Lan3:
						tvType.setText(xl.getString(4));
						break;
					default:
						break;
				}
				foodTypeAdp.upgStatus(true);
			} else {
				foodTypeAdp.upgStatus(false);
			}
			curXiaoLeiViews.add(foodTypeAdp);
		}

		allContentLayoutEx.doLayout(typeView);

		// Page navigation passes false because the pager is already on the right page; clicks pass
		// true to jump to the type's first page.
		if (needReflashPage) {
			this.reflashPage();
		}
	}

	/**
	 * 重新刷新当前的小类
	 */
	public void reflashPage() {
		if (curXl == null)
			return;
		// Jumps to the first page of the current type; a type with no pages leaves the pager where
		// it is.
		Integer toPage = xlPidToPageIdx.get(curXl.getInt(0));
		if (toPage == null)
			return;
		// When the pager is already on that page, no page change happens, so the quantities are
		// refreshed directly.
		if (this.curPageIdx != toPage) {
			playMic(R.raw.fanye, "fanye.mp3");
			this.curPageIdx = toPage;
			viewForImage.setCurrentItem(this.curPageIdx);
		} else {
			reflashSum();
		}
	}

	/**
	 * 重新计算页面显示的内容：数量和价格
	 */
	public void reflashSum() {
		try {
			if (viewForImage == null)
				return;

			Map<String, BigDecimal> dianCaiShuLiangs = new HashMap<String, BigDecimal>();
			String sql = "";
			sql += "SELECT XiaFeiCaiPingID\n";
			sql += "       ,DianCaiShuLiang\n";
			sql += "FROM XiaoFeiCaiPing\n";
			List<CursorEx> rows = spring.executeSqlRetList(sql);
			for (CursorEx row : rows) {
				dianCaiShuLiangs.put(row.getString(0), row.getBigDecimal(1));
			}

			// Only page views currently attached to the pager are refreshed; cached pages that are
			// off screen get fresh numbers from getPageFromBuffer when they are shown again.
			for (int i = 0; i < viewForImage.getChildCount(); i++) {
				FoodPageBase page = (FoodPageBase) viewForImage.getChildAt(i);
				page.reflash(dianCaiShuLiangs);
			}

			// 刷新小类必须使用它
			for (FoodTypeAdp adp : curXiaoLeiViews) {
				adp.refalshLan();
			}

			for (FoodSuperTypeAdp adp : daLeiViews) {
				adp.refalshLan();
			}

			// 刷新大类
			if (curDl != null) {
				switch (StrResMgr.getInstance(getContext()).getLanType()) {
					case Lan1:
						tvSuperType.setText(curDl.getString(1));
						break;
					case Lan2:
						tvSuperType.setText(curDl.getString(2));
						break;
					case Lan3:
						tvSuperType.setText(curDl.getString(3));
						break;
					default:
						break;
				}
			}

			// 刷新小类
			if (curXl != null) {
				switch (StrResMgr.getInstance(getContext()).getLanType()) {
					case Lan1:
						tvType.setText(curXl.getString(1));
						break;
					case Lan2:
						tvType.setText(curXl.getString(3));
						break;
					case Lan3:
						tvType.setText(curXl.getString(4));
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		}
	}

	/**
	 * 大类控件
	 */
	private class SuperType extends OnClickListenerEx {
		private CursorEx superType;

		public SuperType(CursorEx superType) {
			this.superType = superType;
		}

		@Override
		public void onClickEx(View v) {
			// Clicking a super type clears the current type, so the type column picks that group's
			// first type and the pager jumps to its first page.
			curDl = superType;
			reflashSuperTypeView(null, true);
		}
	}

	/**
	 * 小类控件
	 */
	private class Type extends OnClickListenerEx {
		private CursorEx foodType;

		public Type(CursorEx foodType) {
			this.foodType = foodType;
		}

		@Override
		public void onClickEx(View v) {
			// Clicking a type keeps the super type and rebuilds the column with this type
			// highlighted, then jumps to its first page.
			curXl = foodType;
			rebulidXiaoLeiPanel(true);
		}
	}

	/**
	 * 返回按钮
	 */
	private class Done extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			FoodDlg.this.dismiss();
		}
	}

	/**
	 * 下一页
	 */
	private class Down extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			// The index stays at the last page when already there, and the page-turn sound plays
			// only when it actually moves.
			curPageIdx++;
			if (curPageIdx >= pages.size()) {
				curPageIdx--;
			} else {
				playMic(R.raw.fanye, "fanye.mp3");
			}
			try {
				// Syncs both columns with the type of the new page; an early return or any
				// exception, such as a missing lookup, still runs the finally block, so the pager
				// always moves.
				Integer pidOfXl = pageIdxToXlPid.get(curPageIdx);
				CursorEx curXl2 = pidToXl.get(pidOfXl);
				if (curXl.getInt(0) == curXl2.getInt(0))
					return;
				Integer pidOfDl = curXl2.getInt(2);
				CursorEx curDl2 = pidToDaLei.get(pidOfDl);
				curDl = curDl2;
				// false stops the type column from jumping back to the type's first page.
				reflashSuperTypeView(curXl2, false);
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			} finally {
				viewForImage.setCurrentItem(curPageIdx);
			}
		}
	}

	/**
	 * 上一页
	 */
	private class Up extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			// The index is clamped at 0, and the sound plays only when the page actually changes.
			curPageIdx--;
			if (curPageIdx < 0) {
				curPageIdx = 0;
			} else {
				playMic(R.raw.fanye, "fanye.mp3");
			}
			try {
				// Same column sync as Down; the finally block always moves the pager to
				// curPageIdx.
				Integer pidOfXl = pageIdxToXlPid.get(curPageIdx);
				CursorEx curXl2 = pidToXl.get(pidOfXl);
				if (curXl.getInt(0) == curXl2.getInt(0))
					return;
				Integer pidOfDl = curXl2.getInt(2);
				CursorEx curDl2 = pidToDaLei.get(pidOfDl);
				curDl = curDl2;
				reflashSuperTypeView(curXl2, false);
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			} finally {
				viewForImage.setCurrentItem(curPageIdx);
			}
		}
	}

	/**
	 * 设置Page
	 */
	public void setCurPage(Integer pid) {
		// Finds the page whose PID equals pid and moves the pager to it; an unknown pid moves
		// nothing.
		try {
			for (int i = 0; i < pages.size(); i++) {
				CursorEx page = pages.get(i);
				if (page.getInt(0).intValue() != pid.intValue())
					continue;
				if (this.curPageIdx != i) {
					playMic(R.raw.fanye, "fanye.mp3");
					this.curPageIdx = i;
					viewForImage.setCurrentItem(this.curPageIdx);
				} else {
					reflashSum();
				}
				break;
			}
		} catch (Exception e) {
			ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
		} finally {
			// Runs on every path, so quantities are refreshed even when the page was not found or
			// an exception was logged.
			reflashSum();
		}
	}

	/**
	 * 跳转到账单
	 */
	private class ToBillView extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			// The constructor already creates a bill dialog, so this only builds a new one after
			// setBillDlg has set it to null.
			if (getBillDlg() == null) {
				setBillDlg(new BillMgrDlg(getContext()));
				getBillDlg().setFoodDlg(FoodDlg.this);
			}
			getBillDlg().show();
		}
	}

	/**
	 * 后台服务
	 */
	private class GuqingTimer extends Thread {
		@Override
		public void run() {
			try {
				// Polls the flag every 30 seconds for the life of the thread; the loop ends only
				// when an exception reaches the catch.
				while (true) {
					if (getNeedReflashQuQing()) {
						refalshGuQing();
					}
					sleep(30000);
				}
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}

		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			long ms1 = System.currentTimeMillis();
			// Removes the view but keeps it in pageBuffer, so the same page object can be attached
			// again later.
			container.removeView((FoodPageBase) object);
			long ms2 = System.currentTimeMillis() - ms1;
		}

		@Override
		public int getCount() {
			// The page count is the number of pages that have foods in foodInPages.
			return foodInPages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cached view may still be attached from an earlier call, and Android's addView
			// rejects a view that already has a parent, so it is removed first.
			FoodPageBase page = getPageFromBuffer(position);
			container.removeView(page);
			container.addView(page);
			return page;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is also its own key object, so identity decides the match.
			return arg0 == arg1;
		}
	}

	private class OnPageChangeListenerEx implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			curPageIdx = position;
			// Before any type is selected, the first type of the first super type is taken as
			// current.
			if ((curXl == null) && (!daLeis.isEmpty())) {
				Integer pid = daLeis.get(0).getInt(0);
				List<CursorEx> curXls_ = xiaoLeis.get(pid);
				if ((curXls_ != null) && (!curXls_.isEmpty())) {
					curXl = curXls_.get(0);
				}
			}
			// With WLShowXiaoLeiYeMa on, the label counts pages within the current type. For
			// example, a type spanning indices 2 to 5 (end exclusive) on page 3 gives 3-2+1 = 2
			// and 5-2 = 3, which shows "2/3".
			if (getBooleanInMem("WLShowXiaoLeiYeMa", false) && (curXl != null)) {
				Integer toPage = xlPidToPageIdx.get(curXl.getInt(0));
				Integer toEndPage = xlPidToEndPageIdx.get(curXl.getInt(0));
				if ((toPage != null) && (toEndPage != null)) {
					int currIdx = curPageIdx - toPage + 1;
					int maxPage = toEndPage - toPage;
					tvPageIdx.setText(String.format("%d/%d", currIdx, maxPage));
				}
			} else {
				// 显示当前页
				tvPageIdx.setText(String.format("%d/%d", curPageIdx + 1, pages.size()));
			}
			try {
				// Syncs the columns with the type of the selected page; an exception, such as from
				// a missing mapping, is only logged.
				Integer pidOfXl = pageIdxToXlPid.get(curPageIdx);
				CursorEx curXl2 = pidToXl.get(pidOfXl);
				if (curXl.getInt(0).intValue() == curXl2.getInt(0).intValue())
					return;
				Integer pidOfDl = curXl2.getInt(2);
				CursorEx curDl2 = pidToDaLei.get(pidOfDl);
				curDl = curDl2;
				reflashSuperTypeView(curXl2, false);
			} catch (Exception e) {
				ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			}
		}
	}

	/**
	 * 搜索
	 */
	private class Search extends OnClickListenerEx {
		private FoodSeachDlg searchDlg;

		@Override
		public void onClickEx(View v) {
			// One search dialog is created lazily and reused for every later click.
			if (searchDlg == null) {
				searchDlg = new FoodSeachDlg(getContext());
				searchDlg.setFoodDlg(FoodDlg.this);
			}
			searchDlg.show();
		}
	}

	public void setBillDlg(BillMgrDlg billDlg) {
		this.billDlg = billDlg;
	}

	public void setNeedReflashQuQing(Boolean needReflashQuQing) {
		synchronized (lockOfNeedReflashQuQing) {
			this.needReflashQuQing = needReflashQuQing;
		}
	}
}
