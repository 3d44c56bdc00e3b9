/*
 * Lets the user browse dishes by top category, then sub-category, and move each dish between a
 * not-sold-out grid and a sold-out grid. The grid a dish lands in depends on whether its id is in
 * the set returned by getGuQingFoodInServer. Loading cascades through asynchronous tasks: onStart,
 * rebulidDaLeiView, reflashDaLeiView, rebulidXiaoLeiView, reflashXiaoLeiView, then
 * reflashFoodView. Every grid is laid out into a container field that crtContentView's helpers
 * create, so the content view must be built before those tasks finish. Clicks send
 * GU_QING_CAI_PING or CHE_XIAO_GU_QING with a FoodIds array, and a success reloads only the dish
 * grids.
 */
package com.bralarel.apad.dlg;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.common.MessageTable;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;

public class CaiPingGuQingDlg extends DlgBase {

	public CaiPingGuQingDlg(Context context) {
		super(context);
	}

	/**
	 * Empty containers created by the crt*View helpers; the refresh tasks fill them through
	 * GridLayoutScroll.doLayout, so they are null until crtContentView has run.
	 */
	private LinearLayout daLeiView;
	private LinearLayout xiaoLeiView;
	private LinearLayout weiGuQingView;
	private LinearLayout guQingView;
	
	/**
	 * Selected category ids; null means "select whatever comes first" on the next reflash pass.
	 */
	private Integer curDaLeiPid;
	private Integer curxiaoLeiPid;
	/**
	 * Parallel lists: button i belongs to pid i. Both are cleared and refilled together in
	 * onPostExecute so the indices stay aligned.
	 */
	private List<ImageButtonEx> daLeiBtns = new Vector<ImageButtonEx>();
	private List<Integer> daLeiPids = new Vector<Integer>();
	private List<ImageButtonEx> xiaoLeiBtns = new Vector<ImageButtonEx>();
	private List<Integer> xiaoLeiPids = new Vector<Integer>();
	
	/**
	 * Ids of the dishes in the current sub-category only, split by sold-out state; the two "all"
	 * buttons send exactly these lists.
	 */
	private List<String> guQingIds = new Vector<String>();
	private List<String> weiGuQingIds = new Vector<String>();
	
	/**
	 * Stores the clicked category and reruns the cascade, which resets the sub-category selection
	 * and reloads sub-categories and dishes.
	 */
	private class DaLei extends OnClickListenerEx{
		private Integer pid;
		public DaLei(Integer pid){
			this.pid = pid;
		}
		public void onClickEx(View arg0) {
			curDaLeiPid = pid;
			reflashDaLeiView();
		}
	}
			
	private class XiaoLei extends OnClickListenerEx{
		private Integer pid;
		public XiaoLei(Integer pid){
			this.pid = pid;
		}
		public void onClickEx(View arg0) {
			curxiaoLeiPid = pid;
			reflashXiaoLeiView();
		}
	}

	/**
	 * Asks for confirmation, then sends every id currently in the not-sold-out grid. A reply code
	 * of 1 reloads the dishes. Any other code shows the reply detail, and a null or unsuccessful
	 * response shows the netError message.
	 */
	private class AllGuQing extends OnClickListenerEx {
		public void onClickEx(View btn) {
			if(CaiPingGuQingDlg.this.showComfirmDlg("您确定要沽清所有菜品吗？")){
				JSONArray arr = new JSONArray();
				for(String id : weiGuQingIds){
					arr.put(id);
				}
				JSONObjectEx jObj = getJsonObject("GU_QING_CAI_PING");
				jObj.put("FoodIds",arr);
				WSResponse rspn = sendMsg(jObj) ;
				if(rspn != null && rspn.isSuccess()){
					com.bralarel.lib.net.BaseResponse brsp =  rspn.getBaseResponse();
					if(brsp.getCode() != 1){
						showMsgDlg(brsp.getDetail());
					}else{
						reflashFoodView();
					}
				}else{
					showMsgDlg((String) MessageTable.messages.get("netError"));
				}
			}		
		}
	}
	
	/**
	 * Mirror of AllGuQing, sending the sold-out ids with CHE_XIAO_GU_QING; it reports and
	 * refreshes the same way.
	 */
	private class AllKeYong extends OnClickListenerEx{
		public void onClickEx(View arg0) {

			if(CaiPingGuQingDlg.this.showComfirmDlg("您确定要撤销所有菜品的沽清吗？")){
				
				JSONArray ids =new JSONArray();
				for(String id : guQingIds){
					ids.put(id);
				}
				JSONObjectEx jObj = getJsonObject("CHE_XIAO_GU_QING");
				jObj.put("FoodIds", ids);
				WSResponse rspn = sendMsg(jObj) ;
				if(rspn != null && rspn.isSuccess()){
					com.bralarel.lib.net.BaseResponse brsp =  rspn.getBaseResponse();
					if(brsp.getCode() != 1){
						showMsgDlg(brsp.getDetail());
					}else{
						reflashFoodView();
					}
				}else{
					showMsgDlg((String) MessageTable.messages.get("netError"));
				}
			}
		}
	}
	
	/**
	 * Single-dish version of AllGuQing with no confirmation dialog; the one id still goes inside a
	 * FoodIds array.
	 */
	private class WeiGuQingCai extends OnClickListenerEx{
		private String id;
		public WeiGuQingCai(String id){
			this.id = id;
		}
		public void onClickEx(View arg0) {
			JSONArray arr = new JSONArray();
			arr.put(id);
			JSONObjectEx jObj = getJsonObject("GU_QING_CAI_PING");
			jObj.put("FoodIds",arr);
			WSResponse rspn = sendMsg(jObj) ;
			if(rspn != null && rspn.isSuccess()){
				com.bralarel.lib.net.BaseResponse brsp =  rspn.getBaseResponse();
				if(brsp.getCode() != 1){
					showMsgDlg(brsp.getDetail());
				}else{
					reflashFoodView();
				}
			}else{
				showMsgDlg((String) MessageTable.messages.get("netError"));
			}		
		}	
	}
	
	private class Back extends OnClickListenerEx{
		public void onClickEx(View arg0) {
			dismiss();
		}
	}
	
	/**
	 * Click handler for a button in the sold-out grid; it sends that one id with CHE_XIAO_GU_QING.
	 */
	private class YiGuQingCai extends OnClickListenerEx{
		private String id;
		public YiGuQingCai(String id){
			this.id = id;
		}
		public void onClickEx(View arg0) {
			JSONArray arr = new JSONArray();
			arr.put(id);
			JSONObjectEx jObj = getJsonObject("CHE_XIAO_GU_QING");
			jObj.put("FoodIds", arr);
			WSResponse rspn = sendMsg(jObj) ;
			if(rspn != null && rspn.isSuccess()){
				com.bralarel.lib.net.BaseResponse brsp =  rspn.getBaseResponse();
				if(brsp.getCode() != 1){
					showMsgDlg(brsp.getDetail());
				}else{
					reflashFoodView();
				}
			}else{
				showMsgDlg((String) MessageTable.messages.get("netError"));
			}
		}
	}

	/**
	 * Queries top categories on a background thread and builds their buttons on the UI thread in
	 * onPostExecute.
	 */
	private void rebulidDaLeiView(){
		AsyncTask<String,String,String> asyncTask = new AsyncTask<String,String,String>(){
			List<SpringEx.CursorEx> daLeis;
			protected String doInBackground(String... arg0) {

				String postExecuteSql = "";

				postExecuteSql +="SELECT PID\n";
				postExecuteSql +="       ,CaiPingDaiLeiName\n";
				postExecuteSql +="FROM CaiPingDaiLei\n";
				// Higher ShowOrder comes first; ties are ordered by CaiPingDaiLeiID, so button
				// order stays stable between loads.
				postExecuteSql +="ORDER BY ShowOrder DESC\n";
				postExecuteSql +="         ,CaiPingDaiLeiID ASC\n";

				try {
					daLeis = executeSqlRetList(postExecuteSql);
				} catch (Exception e) {
					// On a query failure the list becomes empty, so onPostExecute still runs and
					// simply lays out no buttons.
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					// 把exception中的异常信息转换为String格式，并写入到logcat中
					daLeis = new Vector<SpringEx.CursorEx>();
				}
				return null;
			}
			protected void onPostExecute(String rtn) {
				GridLayoutScroll gv = new GridLayoutScroll(1,4);
				daLeiBtns.clear();
				daLeiPids.clear();
				gv.setOrientation(LinearLayout.HORIZONTAL);
				for(SpringEx.CursorEx ce : daLeis){
					Integer codePid = (Integer)ce.getInt(0);
					String codeName = (String)ce.getString(1);
					ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up); 
					btn.setText(codeName);
					btn.setTextSize(FontSizeMgr.comSize);
					btn.setTextColor(Color.BLACK); 		
					btn.setOnClickListener(new DaLei(codePid));
					gv.add(btn);
					daLeiBtns.add(btn);
					daLeiPids.add(codePid);
				}
				gv.doLayout(daLeiView);
				// Applies the selection highlight and continues the cascade only after the buttons
				// exist, because reflashDaLeiView walks daLeiBtns.
				reflashDaLeiView();
			}
		};		
		asyncTask.execute("");
	
	}
	
	/**
	 * Same pattern as rebulidDaLeiView, restricted to the sub-categories of the selected top
	 * category.
	 */
	private void rebulidXiaoLeiView(){
		
		AsyncTask<String,String,String> asyncTask = new AsyncTask<String,String,String>(){
			List<SpringEx.CursorEx> xiaoLeis;
			protected String doInBackground(String... arg0) {

				String postExecuteSql = "";

				postExecuteSql +="SELECT PID\n";
				postExecuteSql +="       ,CaiPingXiaoLeiName\n";
				postExecuteSql +="FROM CaiPingXiaoLei\n";
				// curDaLeiPid is read when the background thread runs, not when the task is
				// created.
				postExecuteSql += String.format("WHERE DaiLei = %d\n", curDaLeiPid);
				postExecuteSql +="ORDER BY ShowOrder DESC\n";
				postExecuteSql +="         ,CaiPingXiaoLeiID ASC\n";

				try {
					xiaoLeis = executeSqlRetList(postExecuteSql);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					// 把exception中的异常信息转换为String格式，并写入到logcat中
					xiaoLeis = new Vector<SpringEx.CursorEx>();
				}
				return null;
			}
			protected void onPostExecute(String rtn) {
				GridLayoutScroll gv = new GridLayoutScroll(1,4);
				xiaoLeiBtns.clear();
				xiaoLeiPids.clear();
				gv.setOrientation(LinearLayout.HORIZONTAL);
				for(SpringEx.CursorEx ce : xiaoLeis){
					Integer codePid = (Integer)ce.getInt(0);
					String codeName = (String)ce.getString(1);
					ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up); 
					btn.setText(codeName);
					btn.setTextSize(FontSizeMgr.comSize);
					btn.setTextColor(Color.BLACK); 		
					btn.setOnClickListener(new XiaoLei(codePid));
					gv.add(btn);
					xiaoLeiBtns.add(btn);
					xiaoLeiPids.add(codePid);
				}
				gv.doLayout(xiaoLeiView);
				reflashXiaoLeiView();
			}
		};		
		asyncTask.execute("");	
		
	}
	
	/**
	 * Highlights the selected category button. With no selection the first pid becomes selected:
	 * for pids [7, 3] and curDaLeiPid null, i=0 sets it to 7 and button 0 gets the selected image.
	 */
	private void reflashDaLeiView() {
		for(int i=0;i<daLeiBtns.size();i++) {
			ImageButtonEx btn = daLeiBtns.get(i);
			Integer pid = daLeiPids.get(i);
			if(curDaLeiPid == null) curDaLeiPid = pid;
			if(pid == curDaLeiPid) {
				btn.setImg(R.drawable.tab_selected_up, R.drawable.tab_selected_up);
			}else {
				btn.setImg(R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);	
			}
		}	
		// Clearing the sub-category selection makes the sub-category reload pick its first entry,
		// because an old sub-category belongs to the previous top category.
		curxiaoLeiPid = null;
		rebulidXiaoLeiView();
	}
	
	/**
	 * Same highlighting rule as reflashDaLeiView for sub-categories, then reloads the dishes of
	 * the chosen one.
	 */
	private void reflashXiaoLeiView() {
		for(int i=0;i<xiaoLeiBtns.size();i++) {
			ImageButtonEx btn = xiaoLeiBtns.get(i);
			Integer pid = xiaoLeiPids.get(i);
			if(curxiaoLeiPid == null) curxiaoLeiPid = pid;
			if(pid == curxiaoLeiPid) {
				btn.setImg(R.drawable.tab_selected_up, R.drawable.tab_selected_up);
			}else {
				btn.setImg(R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);	
			}
		}	
		reflashFoodView();
	
	}
	
	/**
	 * Reads the dishes of the selected sub-category from the local database and the sold-out set
	 * from the server, then rebuilds both dish grids.
	 */
	private void reflashFoodView(){
		new AsyncTask<String, String, String>(){
			private List<SpringEx.CursorEx> allFood;
			private Set<String> yiGuQingFood;
			private Integer xiaoLeiPid;
			private void getAllFoodInLocal(){
				String postExecuteSql = "";

				postExecuteSql +="SELECT CaiPingID\n";
				postExecuteSql +="       ,CaiPingName\n";
				postExecuteSql +="FROM CaiPing\n";
				postExecuteSql +=String.format("WHERE XiaoLei = %d\n",this.xiaoLeiPid);
				postExecuteSql +="ORDER BY CaiPingID ASC\n";

				try {
					allFood = executeSqlRetList(postExecuteSql);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					// 把exception中的异常信息转换为String格式，并写入到logcat中
					allFood = new Vector<SpringEx.CursorEx>();
				}				
			}

			@Override
			protected void onPreExecute() {
				// Captures the sub-category on the UI thread before the background work starts, so
				// the query uses the selection as it was when the task was created.
				this.xiaoLeiPid = curxiaoLeiPid;	
			}	
			
			@Override
			protected String doInBackground(String... arg0) {
				getAllFoodInLocal();	
				// The local query and the server call run one after the other on the same
				// background thread; the grids are built only after both have finished.
				yiGuQingFood = getGuQingFoodInServer();
				return null;
			}			
			
			protected void onPostExecute(String rtn) {
				GridLayoutScroll gSC = new GridLayoutScroll(5,2);
				GridLayoutScroll gSW = new GridLayoutScroll(5,2);
				// only the foods currently shown belong to the id lists
				guQingIds.clear();
				weiGuQingIds.clear();
				for(SpringEx.CursorEx ce : allFood){	
					String foodId = ce.getString(0);
					String foodName = ce.getString(1);
					ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty); 
					btn.setText(foodName);
					
					btn.setTextSize(FontSizeMgr.comSize);
					btn.setTextColor(Color.BLACK); 		
					// Membership in the server set decides everything for a dish: its id list, its
					// click handler (which sends the opposite command), its image and its grid.
					if(yiGuQingFood.contains(foodId)){
						guQingIds.add(foodId);
						btn.setOnClickListener(new YiGuQingCai(foodId));
						btn.setImg(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
						gSC.add(btn);
					}else{
						weiGuQingIds.add(foodId);
						btn.setOnClickListener(new WeiGuQingCai(foodId));
						gSW.add(btn);
					}					
				}
				gSC.doLayout(guQingView);
				gSW.doLayout(weiGuQingView);
				// Passes the server's sold-out set on to upgGuQingFlagInLocal after the grids have
				// been laid out.
				upgGuQingFlagInLocal(yiGuQingFood);
			}	
		}.execute("");
	}

	private View crtDaLeiView(){
		daLeiView = new LinearLayout(getContext());
		return daLeiView;
	}

	/**
	 * Stacks the category bar, sub-category bar, food titles, food grids and function buttons
	 * vertically. The values passed to add and addGlue increase down the list. Calling the
	 * crt*View helpers here also assigns the container fields that the asynchronous loaders fill.
	 */
	public View crtContentView() {
		AbsoluteLayoutEx alo = new AbsoluteLayoutEx();
		alo.setOrientation(LinearLayout.VERTICAL);
		alo.add(crtDaLeiView(),85);
		alo.addGlue(90);
		alo.add(crtXiaoLeiView(),175);
		alo.addGlue(180);
		alo.add(crtFoodTitleView(), 235);
		alo.add(crtFoodView(),710);
		alo.addGlue(730);
		alo.add(crtFuncView(),790);
		alo.addGlue(800);
		
		LinearLayout bg = new LinearLayout(getContext());
		bg.setBackgroundResource(R.drawable.guqing_bg);
		alo.doLayout(bg);
		return bg;
	}
	
	private View crtXiaoLeiView(){
		xiaoLeiView = new LinearLayout(getContext());
		return xiaoLeiView;
	}
	
	/**
	 * Puts the not-sold-out title on the left and the sold-out title on the right, matching the
	 * grid order in crtFoodView.
	 */
	private View crtFoodTitleView(){
		TextView weiTitleView = new ConvertingTextView(getContext());
		weiTitleView.setText("未沽清菜品");
		weiTitleView.setTextColor(Color.BLACK);
		weiTitleView.setTextSize(FontSizeMgr.comSize);
		weiTitleView.setGravity(Gravity.CENTER);
		
		TextView yiTitleView = new ConvertingTextView(getContext());
		yiTitleView.setText("已沽清菜品");
		yiTitleView.setTextColor(Color.BLACK);
		yiTitleView.setTextSize(FontSizeMgr.comSize);
		yiTitleView.setGravity(Gravity.CENTER);
		
		AbsoluteLayoutEx absoluteLayout = new AbsoluteLayoutEx();
		absoluteLayout.addGlue(65);
		absoluteLayout.add(weiTitleView,240);
		absoluteLayout.addGlue(310);
		absoluteLayout.add(yiTitleView, 480);
		
		LinearLayout title = new LinearLayout(getContext());
		absoluteLayout.doLayout(title);
		
		return title;
	}
	
	/**
	 * Left area holds weiGuQingView and right area holds guQingView; the containers stay empty
	 * until reflashFoodView lays out their grids.
	 */
	private View crtFoodView(){
		AbsoluteLayoutEx absoluteLayout = new AbsoluteLayoutEx();
		absoluteLayout.add(crtWeiGuQingView(), 235);
		absoluteLayout.addGlue(245);
		absoluteLayout.add(crtGuQingView(), 480);
				
		LinearLayout gLayout = new LinearLayout(getContext());
		absoluteLayout.doLayout(gLayout);
		return gLayout;
	}
	
	private View crtWeiGuQingView(){
		weiGuQingView = new LinearLayout(getContext());
		return weiGuQingView;
	}
	
	private View crtGuQingView(){
		guQingView = new LinearLayout(getContext());
		return guQingView;
	}
	
	/**
	 * Builds the "all available", "all sold out" and back buttons in one row; each image button
	 * has separate up and down drawables.
	 */
	private View crtFuncView(){
		ImageButtonEx btnAllKeYing = new ImageButtonEx(getContext(), R.drawable.guqing_allky_up, R.drawable.guqing_allky_down); 
		btnAllKeYing.setText("全部可用");
		btnAllKeYing.setTextColor(Color.BLACK); 
		btnAllKeYing.setTextSize(FontSizeMgr.comSize); 
		btnAllKeYing.setOnClickListener(new AllKeYong());
		
		ImageButtonEx btnAllGuqing = new ImageButtonEx(getContext(), R.drawable.guqing_allquqing_up, R.drawable.guqing_allquqing_down); 
		btnAllGuqing.setText("全部沽清");
		btnAllGuqing.setTextColor(Color.BLACK); 
		btnAllGuqing.setTextSize(FontSizeMgr.comSize); 
		btnAllGuqing.setOnClickListener(new AllGuQing());
	
		ImageButtonEx btnBack = new ImageButtonEx(getContext(), R.drawable.guqing_back_up, R.drawable.guqing_back_down); 
		btnBack.setText("返回");
		btnBack.setTextColor(Color.BLACK); 
		btnBack.setTextSize(FontSizeMgr.comSize); 
		btnBack.setOnClickListener(new Back());
		
		AbsoluteLayoutEx absoluteLayout = new AbsoluteLayoutEx();
		absoluteLayout.addGlue(15);
		absoluteLayout.add(btnAllKeYing, 140);
		absoluteLayout.addGlue(180);
		absoluteLayout.add(btnAllGuqing, 305);
		absoluteLayout.addGlue(335);
		absoluteLayout.add(btnBack, 465);
		absoluteLayout.addGlue(480);
		
		LinearLayout functView = new LinearLayout(getContext());
		absoluteLayout.doLayout(functView);
	
		return functView;
	}
	
	/**
	 * Resets the top-category selection so each time the dialog starts it selects the first
	 * category and reloads every level from the database and the server.
	 */
	protected void onStart() {
		super.onStart();
		curDaLeiPid = null;
		rebulidDaLeiView();
	}
	
}
