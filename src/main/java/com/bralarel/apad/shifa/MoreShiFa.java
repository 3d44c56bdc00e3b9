/*
 * Builds an Android editing panel for the CaiShiFa rows of one XiaoFeiCaiPing line and keeps a
 * text summary of the selected row in sync with the database. refresh() loads the rows for
 * curFoodPID on a background thread, inserting one if there are none, rebuilds the numbered row
 * buttons and selects curShiFaPID; refreshWidthShiFa then rebuilds the summary and opens the first
 * type tab. reflashInfoPanel gathers names from the four *InShiFa tables, groups them per CaiShiFa
 * PID, writes the joined text back to CaiShiFa and shows the current one. curFoodPID, curShiFaPID,
 * allModel and curSCZhuangTai are shared by every query. initComponents must run before refresh,
 * because the views those callbacks fill are created there.
 */
package com.bralarel.apad.shifa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressLint("NewApi")
public class MoreShiFa {

	/**
	 * The declaration order sets the tab order and the view ids 0..3 in createShiFaTypePanel, and
	 * ZuoFa, being first, is the tab refreshWidthShiFa opens by default. setTitleText changes the
	 * label of the shared constant for every later use.
	 */
	public static enum ShiFaType{
		ZuoFa("做法"),KouWei("口味"),BuWei("部位"),YaoQiu("要求");
		
		ShiFaType(String titleText){
			this.titleText = titleText;
		}
		
		private String titleText;

		public String getTitleText() {
			return titleText;
		}

		public void setTitleText(String titleText) {
			this.titleText = titleText;
		}
	}
	
	private Context ctx;
	
	/**
	 * The default matches the IFNULL fallback in the queries, so lines whose SCZhuangTai is null
	 * are included while this value is unchanged.
	 */
	private String curSCZhuangTai = "DSD";
	
	private Integer curBillPID;
	private Integer curFoodPID;
	
	private Integer curShiFaPID;
	private ShiFaType curShiFaType = ShiFaType.ZuoFa;
	
	/**
	 * When true, the ZuoFa, BuWei and fee queries drop their xfcp.PID filter and cover every line
	 * of the bill. Toggling it runs no query by itself; it only affects the next refresh.
	 */
	private Boolean allModel = false;
	
	private LinearLayout contentView;
	
	private SpringEx spring = null;
	
	private ImageButtonEx btnQuit;
	
	private LinearLayout shiFaTypePane;
	
	private LinearLayout detailPanel;
	
	private ImageButtonEx btnChaXun;
	
	private ImageButtonEx btnAllModel;
	
	private TextView tvShiFaMiaoShu;
	
	



	/**
	 * contentView starts empty and gets its children only in initComponents.
	 */
	public MoreShiFa(Context ctx){
		this.ctx = ctx;
		
		spring = SpringEx.getInstance(ctx);
		
		this.contentView = new LinearLayout(this.ctx);
	}
	
	/**
	 * Runs the queries in doInBackground and touches tvShiFaMiaoShu only in onPostExecute, on the
	 * UI thread. When afterSongDan is true the YaoQiu map stays empty, so that group adds nothing
	 * to any summary.
	 */
	public void reflashInfoPanel(Boolean afterSongDan){
		new AsyncTask<String,String,String>(){

			private String infoToShow;

			@Override
			protected String doInBackground(String... params) {
				
				// The bill PID is reached from curShiFaPID. If it comes back null, no query runs,
				// infoToShow stays null and the text is cleared.
				Integer xfdPid = getXfdID();
				
				if(xfdPid != null){
				
					List<CursorEx> cursors = getCurFoodShiFaS(xfdPid);
				
					List<Object[]> zuoFas = getShiFa2ZuoFa(xfdPid);
					Map<Integer, List<String>> zuoFasMap = getShiFaZuoFaInfo(zuoFas);
					
					List<Object[]> buWeis = getShiFa2BuWei(xfdPid);
					Map<Integer, List<String>> buWeisMap = getShiFaBuWeiInfo(buWeis);
					
					List<Object[]> kouWeis = getShiFa2KuoWei(xfdPid);
					Map<Integer, List<String>> kouWeisMap = getShiFaKouWeiInfo(kouWeis);					
					
					Map<Integer, List<String>> yaoQiusMap = new HashMap<Integer, List<String>>();
					
					if(!afterSongDan){
						List<Object[]> yaoQius = getShiFa2YaoQiu(xfdPid);
						yaoQiusMap =  getShiFaYaoQiuInfo(yaoQius);						
					}
					
					infoToShow = updateShiFaMiaoShuTmp(
							cursors, 
							buWeisMap, 
							zuoFasMap,
							kouWeisMap,
							yaoQiusMap
							);
				}
				return null;
			}			
			
			@Override
			protected void onPostExecute(String result) {
				// A non-null result gets a three-space lead-in. null, when no bill was found,
				// blanks the view.
				if(infoToShow != null){
					tvShiFaMiaoShu.setText("   " + infoToShow);
				}else{
					tvShiFaMiaoShu.setText("");
				}
			}
			
		}.execute("");
	}


	/**
	 * Every CaiShiFa row returned by getCurFoodShiFaS is written back. Only the row equal to
	 * curShiFaPID gives the returned text, so the result is "" when that PID is not among the
	 * rows.
	 */
	private String updateShiFaMiaoShuTmp(
			List<CursorEx> cursors,
			Map<Integer, List<String>> buWeisMap,
			Map<Integer, List<String>> zuoFasMap, 
			Map<Integer, List<String>> kouWeisMap, 
			Map<Integer, List<String>> yaoQiusMap){
		
		String infoToShow = "";
		
		for(CursorEx c :cursors){
			
			Integer shiFaPid = c.getInt(0);			
			BigDecimal zuoFeiAll = c.getBigDecimal(1);
			
			List<String> buWeiInfos = buWeisMap.get(shiFaPid);
			List<String> zuoFaInfos = zuoFasMap.get(shiFaPid);	
			List<String> kouWeiInfos = kouWeisMap.get(shiFaPid);	
			List<String> yaoQiuInfos = yaoQiusMap.get(shiFaPid);

			// The groups are joined in the order BuWei, ZuoFa, KouWei, YaoQiu. Example: BuWei
			// ["a"], ZuoFa ["b/5U"] and nothing else give "(a)(b/5U)".
			String miaoShu = String.format("%s%s%s%s",
					combinStr(buWeiInfos),
					combinStr(zuoFaInfos),
					combinStr(kouWeiInfos),
					combinStr(yaoQiuInfos)
					);
			
			// 描述加上加工费
			String miaoShuAll = miaoShu;
			// The fee is appended only when the summed JiaGongFei is non-null and non-zero. With a
			// fee of 5 the text becomes "(a)(b/5U)+" followed by spring.cvtDouble(5.0).
			if(zuoFeiAll != null && zuoFeiAll.doubleValue() != 0){
				miaoShuAll = String.format("%s+%s", 
						miaoShu, 
						spring.cvtDouble(zuoFeiAll.doubleValue())
						);
			}
			
			infoToShow = shiFaPid.equals(curShiFaPID)?miaoShuAll:infoToShow;
		
			// MiaoShuTmp receives the text without the fee and MiaoShu the text with it.
			updateShiFaMiaoShuTmp(shiFaPid,miaoShu,miaoShuAll);
		}
		
		return infoToShow;
	}


	/**
	 * Each single quote is doubled so the text stays inside its SQL string literal.
	 */
	private void updateShiFaMiaoShuTmp(Integer shiFaPid,
			String miaoShu, String zuoFaMiaoShu) {
		String sql = "";
		
		sql = "UPDATE CaiShiFa\n";
		sql += String.format("SET MiaoShuTmp = '%s'\n", miaoShu.replace("'", "''"));
		sql += String.format(" , MiaoShu = '%s'", zuoFaMiaoShu.replace("'", "''"));
		sql += String.format("WHERE PID = %d\n", shiFaPid);
		
		spring.executeUpdateSql(sql);
	}


	/**
	 * Returns [CaiShiFa PID, name] pairs for the bill. When allModel is false only the current
	 * line is covered, and lines are always filtered by curSCZhuangTai.
	 */
	private List<Object[]> getShiFa2BuWei(Integer xfdPid) {
		String sql = "";
		
		sql = "SELECT csf.PID\n";
		sql += "       ,bm.[Name]\n";
		sql += "FROM BuWeiInShiFa bm\n";
		sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
		
		if(!allModel){
			sql += String.format("      AND xfcp.PID = %d\n", getCurFoodPID());
		}
		
		sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", getCurSCZhuangTai());		
		
		List<CursorEx> cursors = spring.executeSqlRetList(sql);
		List<Object[]> ret = new ArrayList<Object[]>();
		
		for(CursorEx c : cursors){
			ret.add(new Object[]{c.getInt(0),c.getString(1)});
		}
		return ret;
	}	
	
	/**
	 * Filters only by bill and SCZhuangTai, so KuoWeiInShiFa names come back for every line on the
	 * bill whatever allModel is.
	 */
	private List<Object[]> getShiFa2KuoWei(Integer xfdPid) {
		String sql = "";
		
		sql = "SELECT csf.PID\n";
		sql += "       ,bm.[Name]\n";
		sql += "FROM KuoWeiInShiFa bm\n";
		sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
		
		sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", getCurSCZhuangTai());		
		
		List<CursorEx> cursors = spring.executeSqlRetList(sql);
		List<Object[]> ret = new ArrayList<Object[]>();
		
		for(CursorEx c : cursors){
			ret.add(new Object[]{c.getInt(0),c.getString(1)});
		}
		return ret;
	}		
	
	/**
	 * Like getShiFa2KuoWei, this reads YaoQiuInShiFa for all lines of the bill, with no allModel
	 * branch.
	 */
	private List<Object[]> getShiFa2YaoQiu(Integer xfdPid) {
		String sql = "";
		
		sql = "SELECT csf.PID\n";
		sql += "       ,bm.[Name]\n";
		sql += "FROM YaoQiuInShiFa bm\n";
		sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
		
		sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", getCurSCZhuangTai());		
		
		List<CursorEx> cursors = spring.executeSqlRetList(sql);
		List<Object[]> ret = new ArrayList<Object[]>();
		
		for(CursorEx c : cursors){
			ret.add(new Object[]{c.getInt(0),c.getString(1)});
		}
		return ret;
	}	
	
	/**
	 * Joins the names with commas and wraps them in parentheses, e.g. ["a","b","c"] gives
	 * "(a,b,c)". A null or empty list gives "", so a missing group leaves no empty "()" in the
	 * summary.
	 */
	private String combinStr(List<String> strs){
		
		if(strs == null){
			return "";
		}
		
		String tmp = "";
		for(String s:strs){
			// The first name is kept as it is, and each later name is prefixed with the text built
			// so far and a comma.
			if(!tmp.equals("")){
				s = String.format("%s,%s", tmp,s);
			}
			tmp = s;
		}
		
		tmp = tmp.equals("")?"":String.format("(%s)", tmp);
		
		return tmp;
	}
	
	/**
	 * The LEFT JOIN keeps CaiShiFa rows that have no ZuoFaInShiFa rows, and IFNULL makes their jgf
	 * 0. GROUP BY gives one row per CaiShiFa PID: column 0 is the PID, column 1 is the fee sum.
	 */
	private List<CursorEx> getCurFoodShiFaS(Integer xfdPid) {
		String sql = "";
		sql = "SELECT csf.PID\n";
		sql += "     , SUM(IFNULL(zf.JiaGongFei,0)) jgf\n";
		sql += "FROM CaiShiFa csf \n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";	
		sql += "LEFT JOIN ZuoFaInShiFa zf ON zf.ShiFa = csf.PID\n";
		sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
		
		if(!allModel){
			sql += String.format("      AND xfcp.PID = %d\n", getCurFoodPID());
		}
		
		sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", getCurSCZhuangTai());
		sql += "GROUP BY csf.PID \n";
		return spring.executeSqlRetList(sql);
	}


	/**
	 * Returns [PID, Name, SelfAmount, Unit] rows, which getShiFaZuoFaInfo expects in exactly that
	 * order.
	 */
	private List<Object[]> getShiFa2ZuoFa(Integer xfdId) {
		
		String sql = "";
		
		sql = "SELECT csf.PID\n";
		sql += "       ,bm.[Name]\n";
		sql += "       ,bm.[SelfAmount]\n";
		sql += "       ,bm.[Unit]\n";
		sql += "FROM ZuoFaInShiFa bm\n";
		sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";		
		sql += String.format("WHERE xfd.PID = %d\n", xfdId);		
		
		if(!allModel){
			sql += String.format("      AND xfcp.PID = %d\n", getCurFoodPID());
		}
		
		sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", getCurSCZhuangTai());
		
		List<CursorEx> cursors = spring.executeSqlRetList(sql);
		List<Object[]> ret = new ArrayList<Object[]>();
		
		for(CursorEx c : cursors){
			ret.add(new Object[]{c.getInt(0),c.getString(1),c.getBigDecimal(2),c.getString(3)});
		}
		
		return ret;
	}


	/**
	 * Groups the display names by CaiShiFa PID and keeps query order inside each list.
	 */
	private Map<Integer, List<String>> getShiFaZuoFaInfo(List<Object[]> zuoFas) {
		
		Map<Integer, List<String>> ret = new HashMap<Integer, List<String>>();
		
		for (Object[] info : zuoFas) {
			
			String zuoFaName = "";
			String zuoFaMiaoShu = "";
			String unitName = "";
			
			Integer shiFaPid = (Integer)info[0];
			zuoFaMiaoShu = (String)info[1];
			BigDecimal zuoFaPrc = (BigDecimal)info[2];
			unitName = (String)info[3];
			
			unitName = unitName == null?"":unitName;			
			
			// BigDecimal.compareTo returns 1 only for a value greater than zero, so a null, zero
			// or negative amount shows the bare name.
			if(zuoFaPrc != null && zuoFaPrc.compareTo(BigDecimal.ZERO) == 1){
			
				// The amount is rounded half-even to two places and a trailing ".00" is dropped.
				// Name "b", amount 5 and unit "U" give "b/5U", while 2.5 gives "b/2.50U".
				zuoFaName = String.format("%s/%s%s", 
						zuoFaMiaoShu,					
						zuoFaPrc.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", ""),						
						unitName);
			}else{
				zuoFaName = zuoFaMiaoShu;
			}
			
			
			List<String> zuoFaInf = ret.get(shiFaPid);
			
			if(zuoFaInf == null){
				zuoFaInf = new Vector<String>();
				ret.put(shiFaPid, zuoFaInf);
			}
			
			zuoFaInf.add(zuoFaName);
		}
		
		return ret;
	}
	
	/**
	 * BuWei and KouWei rows share the two-column [PID, name] shape, so both delegate down to
	 * getShiFaYaoQiuInfo.
	 */
	private Map<Integer, List<String>> getShiFaBuWeiInfo(List<Object[]> buWeis) {
		
		return getShiFaKouWeiInfo(buWeis);
	}
	
	private Map<Integer, List<String>> getShiFaKouWeiInfo(List<Object[]> kouWeis) {
		
		return getShiFaYaoQiuInfo(kouWeis);
	}
	
	/**
	 * Casts column 0 to Integer and column 1 to String, then appends each name to its PID's list,
	 * creating the list on first use.
	 */
	private Map<Integer, List<String>> getShiFaYaoQiuInfo(List<Object[]> yaoQius) {
		
		Map<Integer, List<String>> ret = new HashMap<Integer, List<String>>();
		
		for (Object[] info : yaoQius) {
			
			String yaoQiuName = "";			

			Integer shiFaPid = (Integer)info[0];
			yaoQiuName = (String)info[1];	
			List<String> zuoFaInf = ret.get(shiFaPid);
			
			if(zuoFaInf == null){
				zuoFaInf = new Vector<String>();
				ret.put(shiFaPid, zuoFaInf);
			}
			
			zuoFaInf.add(yaoQiuName);
		}
		
		return ret;
	}
	
	/**
	 * The weights 100,100,100,500,100 size the row-button bar, summary text, type tabs, detail
	 * area and bottom buttons. Building the tabs here fills shiFaTypeBtns and shiFaActions, which
	 * refreshWidthShiFa relies on.
	 */
	public void initComponents(){
		
		GridBagLayout grid = new GridBagLayout();
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.add(createBtnPanel(), 100);
		grid.add(createInfoPanel(), 100);
		grid.add(createShiFaTypePanel(), 100);
		grid.add(createDetailPanel(), 500);
		grid.add(crtOperationBtnPanel(), 100);
		grid.doLayout(contentView);		
	}

	/**
	 * detailPanel is the container that ShiFaTypeAction.switchPane swaps type panels into. It sits
	 * between two divider lines.
	 */
	private View createDetailPanel() {
		detailPanel  = new LinearLayout(this.ctx);
		detailPanel.setBackgroundColor(Color.rgb(226, 226, 226));
		
		LinearLayout detailMainPane = new LinearLayout(this.ctx);		
		
		BorderLayout grid = new BorderLayout();
		
		grid.add(crtLine(), BorderLayout.POSTION.NORTH);
		grid.add(detailPanel, BorderLayout.POSTION.CENTER);
		grid.add(crtLine(), BorderLayout.POSTION.SOUTH);
		grid.doLayout(detailMainPane);
		
		return detailMainPane;
	}	
	
	/**
	 * btnQuit gets no listener here; the owner reaches it through getBtnQuit.
	 */
	private View crtOperationBtnPanel() {
		btnChaXun = crtBtn("查询");
		btnChaXun.setOnClickListener(new SearchAction());
		
		btnAllModel = crtBtn("全单模式");
		btnAllModel.setImg(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
		btnAllModel.setOnClickListener(new AllModelAction());
		
		btnQuit = crtBtn("关闭");
		
		LinearLayout bottonPanel = new LinearLayout(this.ctx);
		
		GridLayoutEx grid = new GridLayoutEx(1,3);
		grid.add(btnChaXun);
		grid.add(btnAllModel);
		grid.add(btnQuit);
		grid.doLayout(bottonPanel);
		
		bottonPanel.setBackgroundColor(Color.GRAY);
		return bottonPanel;
	}

	/**
	 * Each button gets id equal to its position 0..3, which updateUI uses to find and reset the
	 * tab buttons. The button and its action are appended at the same index of the two lists.
	 */
	private View createShiFaTypePanel() {
		
		shiFaTypePane = new LinearLayout(this.ctx);
		
		GridLayoutEx grid = new GridLayoutEx(1,4);
		int id =  0;
		for(ShiFaType aShiFaType: ShiFaType.values()){
			ImageButtonEx aShiFaTypeBtn = crtBtn(aShiFaType.getTitleText());
			ShiFaTypeAction aShiFATypeAction = new ShiFaTypeAction(aShiFaType);
			
			aShiFaTypeBtn.setImg(R.drawable.tbl_mgr_unselected_area_up,R.drawable.tbl_mgr_unselected_area_up);
			aShiFaTypeBtn.setId(id);
			aShiFaTypeBtn.setOnClickListener(aShiFATypeAction);
			grid.add(aShiFaTypeBtn);
			
			shiFaTypeBtns.add(aShiFaTypeBtn);
			shiFaActions.add(aShiFATypeAction);

			id++;
		}
		
		grid.doLayout(shiFaTypePane);
		
		shiFaTypePane.setBackgroundColor(Color.rgb(226, 226, 226));
		
		return shiFaTypePane;
	}

	private LinearLayout shiFaBtnView;
	
	/**
	 * shiFaBtnView, weighted 30 between two glue spaces, holds the row buttons that
	 * refreshShiFaBtnView rebuilds.
	 */
	private View createBtnPanel() {
		
		shiFaBtnView = new LinearLayout(this.ctx);
		
		ImageButtonEx addShiFaBtn = this.crtBtn("+");
		addShiFaBtn.setOnClickListener(new AddShiFaAction());
		
		ImageButtonEx rmvShiFaBtn = this.crtBtn("-");
		rmvShiFaBtn.setOnClickListener(new RmvShiFaAction());		
		
		LinearLayout btnPanel = new LinearLayout(this.ctx);
		
		GridBagLayout grid = new GridBagLayout();
		grid.setOrientation(LinearLayout.HORIZONTAL);		
		
		grid.addGlue(1);
		grid.add(shiFaBtnView, 30);
		grid.add(rmvShiFaBtn, 10);
		grid.add(addShiFaBtn, 10);
		grid.addGlue(1);
		
		grid.doLayout(btnPanel);
		
		btnPanel.setBackgroundColor(Color.GRAY);
		
		return btnPanel;
	}
	
	private View createInfoPanel() {
		tvShiFaMiaoShu = new ConvertingTextView(ctx);

		tvShiFaMiaoShu.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tvShiFaMiaoShu.setTextSize(DlgBase.comFontSize);
		tvShiFaMiaoShu.setBackgroundResource(R.drawable.area_bg);
		
		tvShiFaMiaoShu.setTextColor(Color.BLACK);
		
		return tvShiFaMiaoShu;
	}
	
	private LinearLayout crtLine(){
		LinearLayout line = new LinearLayout(ctx);
		line.setBackgroundResource(R.drawable.bill_mgr_line);
		
		return line;
	}
			
	/**
	 * Gives a default up/down image pair; callers that show a selected state replace it with
	 * setImg.
	 */
	private ImageButtonEx crtBtn(String name){						
		
		ImageButtonEx btn = new ImageButtonEx(ctx,
				R.drawable.adm_login_key_space_up,
				R.drawable.adm_login_key_space_down);
		
		btn.setText(name);
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(DlgBase.comFontSize);
		
		return btn;
	}


	/**
	 * Runs only when the line has at least two CaiShiFa rows. It removes the one with the highest
	 * PID, since getShiFas sorts ascending, and returns the PID just before it for selection. With
	 * zero or one row it returns null and nothing changes.
	 */
	private Integer rmvShiFa(){
		
		List<Object[]> shiFas = getShiFas();
		Integer targetPid = null;
		
		if(shiFas.size() > 1){
		
			Integer pid = (Integer)shiFas.get(shiFas.size() - 1)[0];
			targetPid = (Integer)shiFas.get(shiFas.size() - 2)[0];
			
			List<String> sqlS = new Vector<String>();
			
			String sql;
			
			// The child rows in the four *InShiFa tables are deleted before their CaiShiFa row.
			sql = "DELETE FROM BuWeiInShiFa\n";
			sql += String.format("WHERE ShiFa = %d\n", pid);
			sqlS.add(sql);
			
			sql = "DELETE FROM ZuoFaInShiFa\n";
			sql += String.format("WHERE ShiFa = %d\n", pid);
			sqlS.add(sql);
			
			sql = "DELETE FROM KuoWeiInShiFa\n";
			sql += String.format("WHERE ShiFa = %d\n", pid);
			sqlS.add(sql);
			
			sql = "DELETE FROM YaoQiuInShiFa\n";
			sql += String.format("WHERE ShiFa = %d\n", pid);
			sqlS.add(sql);
			
			sql = "DELETE FROM CaiShiFa\n";
			sql += String.format("WHERE PID = %d\n", pid);
			sqlS.add(sql);
			
			for(String aSQL : sqlS){
				spring.executeUpdateSql(aSQL);
			}
		}
		return targetPid;
	}
	
	/**
	 * The new PID is the table maximum plus one. The name suffix is the line's current row count
	 * plus one, so with 2 existing rows the new row gets suffix 3.
	 */
	private Integer addShiFa(){
		
		Integer newPid = spring.getMaxPid("CaiShiFa") + 1;
		
		String sql;
		
		String shiFaName = "";
		
		sql = "\n" +"SELECT COUNT(1)\n";
		sql += "FROM CaiShiFa\n";
		sql += String.format("WHERE Cai = %d", curFoodPID);
		
		shiFaName = String.format("做法%s", 
				spring.executeSqlRetObj(sql).getInt(0) + 1				
				);
		
		sql = "\n" + "INSERT INTO\n";
		sql += "CaiShiFa(PID, Cai,CaiShiFaName)\n";
		sql += String.format("VALUES(%d, %d, '%s')",newPid,curFoodPID, shiFaName);
		
		spring.executeUpdateSql(sql);
		
		return newPid;
	}
	
	/**
	 * Ascending PID order decides which row rmvShiFa removes and the button numbering in
	 * refreshShiFaBtnView.
	 */
	private List<Object[]> getShiFas(){
		String sql;
		sql = "SELECT PID,CaiShiFaName\n";
		sql += "FROM CaiShiFa\n";
		sql += String.format("WHERE Cai = %d\n", curFoodPID);	
		sql += "ORDER BY PID ASC\n";
		
		List<CursorEx> cursors = spring.executeSqlRetList(sql);
		List<Object[]> ret = new ArrayList<Object[]>();
		
		for(CursorEx c : cursors){
			ret.add(new Object[]{c.getInt(0),c.getString(1)});
		}		
		
		return ret;
	}	
	
	/**
	 * Follows curShiFaPID through XiaoFeiCaiPing to the XiaoFeiDan PID and returns column 0 of the
	 * single result.
	 */
	private Integer getXfdID(){
		String sql;
		
		sql = "SELECT xfd.PID\n";
		sql += "FROM CaiShiFa csf \n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE csf.PID = %d\n", curShiFaPID);				
		
		return spring.executeSqlRetObj(sql).getInt(0);		
	}
	
	
	private void refreshShiFaBtnView(){
		
		new AsyncTask<String,String,String>(){

			private List<Object[]> shiFas;

			@Override
			protected String doInBackground(String... params) {
				
				// If the line has no rows yet, one is inserted and the list reloaded before any
				// button is built.
				shiFas = getShiFas();
				
				if(shiFas.isEmpty()){
					addShiFa();
					shiFas = getShiFas();
				}			
			
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				
				GridLayoutScroll grid = new GridLayoutScroll(1,3);
				grid.setOrientation(LinearLayout.HORIZONTAL);
				
				ImageButtonEx defaultShiFaBtn = null;
				
				shiFaBtnView.removeAllViews();
				
				// Labels use the list position i+1, not the stored CaiShiFaName. The ids 0..n-1
				// are what updateUI searches for.
				for(int i = 0; i < shiFas.size(); i++){
					
					Object[] shiFa = shiFas.get(i);
					Integer shiFaId = (Integer)shiFa[0];
					String shiFaName = (String)shiFa[1];
					
					ImageButtonEx shiFaBtn = crtBtn(String.format("做法%s",i+1));
					shiFaBtn.setImg(R.drawable.adm_login_key_up, R.drawable.adm_login_key_up);
					shiFaBtn.setId(i);
					shiFaBtn.setOnClickListener(new ShiFaAction(shiFaId,shiFaName));
					
					// With no current selection the first row becomes current, so later
					// comparisons have a value to work with.
					if(curShiFaPID == null){
						curShiFaPID = shiFaId;
					}
					
					if(curShiFaPID.intValue() == shiFaId.intValue()){
						defaultShiFaBtn = shiFaBtn;
					}
					
					grid.add(shiFaBtn);
				}
				
				grid.doLayout(shiFaBtnView);
				
				// Only when the current PID matched a button is it highlighted and the summary and
				// first tab refreshed. updateUI resets ids 0..6 only.
				if(defaultShiFaBtn != null){
					// UI 控制
					updateUI(shiFaBtnView, defaultShiFaBtn, 7, 
							R.drawable.adm_login_key_up,	// 默认背景图
							R.drawable.guqing_back_up);						// 选中背景图
					
					refreshWidthShiFa(defaultShiFaBtn);		
				}
				
				
			}		
			
		}.execute("");		
	}
	
	private List<ImageButtonEx> shiFaTypeBtns = new Vector<ImageButtonEx>();
	private List<ShiFaTypeAction> shiFaActions = new Vector<ShiFaTypeAction>();
	
	private ShiFaTypePanelBase curShiFaTypeView;
	
	/**
	 * Rebuilds the summary including YaoQiu names, then opens the first type tab by calling its
	 * action directly, which also sets curShiFaTypeView.
	 */
	private void refreshWidthShiFa(View v){
		// 做法信息更新
		reflashInfoPanel(false);
		
		// 详细信息
		if(!shiFaTypeBtns.isEmpty()){
			
			// 默认做法
			ShiFaTypeAction defaultAction = shiFaActions.get(0);
			defaultAction.onClickEx(shiFaTypeBtns.get(0));
		}
		
	}
	
	public void refresh(){
		refreshShiFaBtnView();
	}
						
	/**
	 * findViewById searches the subtree of panel0, so the ids 0..n reused in the tab panel and the
	 * row-button panel do not clash. Ids at or above totalBtnCount keep their old image.
	 */
	private void updateUI(View panel0,View btn,int totalBtnCount,
			int defaultBgRes, int selectedBgRes){
		
		for(int i = 0; i < totalBtnCount; i++){
			ImageButtonEx btnTmp = (ImageButtonEx)panel0.findViewById(i);
			if(btnTmp != null){
				btnTmp.setImg(defaultBgRes,defaultBgRes);
			}
		}
		
		((ImageButtonEx)btn).setImg(selectedBgRes,selectedBgRes);
	}
	
	
	class ActionShiFaOption extends OnClickListenerEx{

		@Override
		public void onClickEx(View v) {
			setCurShiFaType(ShiFaType.ZuoFa);
			refresh();		}
	}

	/**
	 * Each action caches its own panel, so each type's panel is built and its initComponents run
	 * once, then reused on later clicks.
	 */
	class ShiFaTypeAction extends OnClickListenerEx{

		// 视图
		private ShiFaTypePanelBase shiFaTypeView;	
		
		private ShiFaType type;
		
		public ShiFaTypeAction(ShiFaType type){
			this.type = type;
		}
		
		@Override
		public void onClickEx(View v) {		
			
			// Any exception in the switch is logged with its message only, and the click then has
			// no further effect.
			try {
			
				// 关键信息
				setCurShiFaType(type);
				
				updateUI(shiFaTypePane, v, 4, R.drawable.tbl_mgr_unselected_area_up, R.drawable.tbl_mgr_selected_area);
				
				// 显示相关面板
				ShiFaTypePanelBase af = getShiFaTypeView(type);
				// 控制切换
				switchPane(af);
				// 记录当前视图
				curShiFaTypeView = af;
				
			} catch (Exception e) {
				ErrorLogger.logError(e.getMessage());
			}
		}

		// 视图切换
		private void switchPane(ShiFaTypePanelBase af) {
			
			// The previous panel is removed before the new one is added full size. It then
			// receives curShiFaPID and reloads, so it always shows the row that is current at
			// click time.
			detailPanel.removeAllViews();		
			detailPanel.addView(af,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));			
			af.setShiFaPid(curShiFaPID);
			af.reflash();
		}


		private ShiFaTypePanelBase getShiFaTypeView(ShiFaType type) {
			if(shiFaTypeView != null){
				return shiFaTypeView;
			}else{
			
				switch (type) {
				case ZuoFa:
					shiFaTypeView = new ZuoFaPanel(ctx, MoreShiFa.this);
					break;
				case KouWei:
					shiFaTypeView = new KouWeiPanel(ctx, MoreShiFa.this);
					break;
				case BuWei:
					shiFaTypeView = new BuWeiPanel(ctx, MoreShiFa.this);
					break;
				case YaoQiu:
					shiFaTypeView = new YaoQiuPanel(ctx, MoreShiFa.this);
					break;
				default:
					break;					
				}
				
				if(shiFaTypeView != null){
					shiFaTypeView.initComponents();
				}
				
				return shiFaTypeView;
			}
			
		}
		
	}
	private class AddShiFaAction extends OnClickListenerEx{

		@Override
		public void onClickEx(View v) {
			
			// Adding a row turns whole-bill mode off and restores that button's normal image
			// before the insert runs.
			allModel = false;
			btnAllModel.setImg(R.drawable.adm_login_key_space_up,R.drawable.adm_login_key_space_up);
			
			new AsyncTask<String,String,String>(){

				Integer newPid;

				@Override
				protected String doInBackground(String... params) {
					newPid = addShiFa();
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					
					// The new PID becomes current before the buttons are rebuilt, so the new
					// button is the one highlighted.
					if(newPid != null){
						curShiFaPID = newPid;
						refreshShiFaBtnView();
					}
				}			
				
			}.execute("");
		}
	}
	
	private class RmvShiFaAction extends OnClickListenerEx{
		@Override
		public void onClickEx(View v) {
			
			new AsyncTask<String,String,String>(){

				Integer pidToShow;

				@Override
				protected String doInBackground(String... params) {
					pidToShow = rmvShiFa();
					return null;
				}

				@Override
				protected void onPostExecute(String result) {		
					
					// A null result means nothing was removed, and the buttons are left as they
					// are.
					if(pidToShow != null){
						curShiFaPID = pidToShow;
						refreshShiFaBtnView();
					}
				}				
				
			}.execute("");
		}
	}	
	
	private class ShiFaAction extends OnClickListenerEx{

		Integer pid;
		
		public ShiFaAction(Integer pid, String shiFaName) {
			this.pid = pid;
		}

		@Override
		public void onClickEx(View v) {
			// UI 控制
			updateUI(shiFaBtnView, v, 7, 
					R.drawable.adm_login_key_up,	// 默认背景图
					R.drawable.guqing_back_up);						// 选中背景图 
			 			
			// Highlighting always happens on click, but the summary and tab reload only when a
			// different row was chosen.
			if(curShiFaPID != pid){
				
				// 记录当前位置
				curShiFaPID = pid;
				
				// 新做法相关刷新
				refreshWidthShiFa(v);
			}
			
		}		
		
	}
	
	private class AllModelAction extends OnClickListenerEx{
		@Override
		public void onClickEx(View v) {
			// Only the flag and the button image change; the lists are not queried again until the
			// next refresh.
			allModel = !allModel;
			
			if(allModel){
				btnAllModel.setImg(R.drawable.da_zhe_back_up,R.drawable.da_zhe_back_up);	
			}else {
				btnAllModel.setImg(R.drawable.adm_login_key_space_up,R.drawable.adm_login_key_space_up);
			}
		}
	}
	
	private class SearchAction extends OnClickListenerEx{
		@Override
		public void onClickEx(View v) {
			// curShiFaTypeView is set only after a type tab has been opened, so the search does
			// nothing until refreshWidthShiFa or a tab click has run.
			if(curShiFaTypeView != null){
				curShiFaTypeView.searchShiFa("");	
			}
		}
	}	
	
	public Integer getCurBillPID() {
		return curBillPID;
	}

	public void setCurBillPID(Integer curBillPID) {
		this.curBillPID = curBillPID;
	}

	public Integer getCurFoodPID() {
		return curFoodPID;
	}

	public void setCurFoodPID(Integer curFoodPID) {
		this.curFoodPID = curFoodPID;
	}

	public Integer getCurShiFaPID() {
		return curShiFaPID;
	}

	public void setCurShiFaPID(Integer curShiFaPID) {
		this.curShiFaPID = curShiFaPID;
	}

	public Boolean getAllModel() {
		return allModel;
	}

	public void setAllModel(Boolean allModel) {
		this.allModel = allModel;
	}

	public ImageButtonEx getBtnQuit() {
		return btnQuit;
	}

	public void setBtnQuit(ImageButtonEx btnQuit) {
		this.btnQuit = btnQuit;
	}	
	
	public LinearLayout getContentView() {
		return contentView;
	}

	public void setContentView(LinearLayout contentView) {
		this.contentView = contentView;
	}

	public ShiFaType getCurShiFaType() {
		return curShiFaType;
	}

	public void setCurShiFaType(ShiFaType curShiFaType) {
		this.curShiFaType = curShiFaType;
	}

	public String getCurSCZhuangTai() {
		return curSCZhuangTai;
	}

	public void setCurSCZhuangTai(String curSCZhuangTai) {
		this.curSCZhuangTai = curSCZhuangTai;
	}

}
