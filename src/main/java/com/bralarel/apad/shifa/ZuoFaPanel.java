/*
 * Builds and keeps up to date a panel for choosing cooking methods (做法) for the current ordered
 * dish serving (ShiFa), and stores each choice as a row of ZuoFaInShiFa. rebulidZuoFaType loads
 * the method categories in a background task and fills the left column. It then calls
 * reflashZuoFaType, which marks the chosen category and calls reflashZuoFa to reload the methods
 * and their used state and redraw the right column. Click listeners insert or delete ZuoFaInShiFa
 * rows, call copyToOtherCaiPing, then refresh again. searchValue and curZfTypePid are shared
 * state: a non-null searchValue switches to a keyboard search layout, and a null curZfTypePid
 * means the dish's own methods.
 */
package com.bralarel.apad.shifa;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.comDlgs.GetAmountDlg;
import com.bralarel.apad.dianCai.ModFoodNameDlg;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ZuoFaPanel extends ShiFaTypePanelBase{
	/**
	 * Null means normal browsing; any non-null value, even an empty string, selects the search
	 * layout in initComponents and reflashZuoFa.
	 */
	private String searchValue = null;		// 搜索的字符串值.
	private LinearLayout zfTypeView;		// 做法分类面板.
	private LinearLayout zfView;			// 做法面板.
	/**
	 * zfTypeBtns and zfTypePids are parallel lists: the button at index i belongs to the category
	 * pid at index i, and the 本类做法 button has a null pid.
	 */
	private List<ImageButtonEx> zfTypeBtns = new Vector<>();
	private List<Integer> zfTypePids = new Vector<>();
	/**
	 * Selected category pid; null selects the dish's own methods from getBenLeiZuoFaSql instead of
	 * one ZuoFaLeiBie category.
	 */
	private Integer curZfTypePid;
	
	/**
	 * Each instance's contentView is created from the outer panel's context when the instance is
	 * built.
	 */
	abstract class ShiFaView{
		protected LinearLayout contentView = new LinearLayout(getContext());
		public abstract String title();
		public abstract void refreshView(Integer dcPid);
		
		public View getContentView(){
			return contentView;
		}
	}
	
	class ZuFoShiFaView extends ShiFaView{
		
		@Override
		public String title() {
			return "做法";
		}
		
		@Override
		public void refreshView(Integer dcPid) {
		}
	}
	
	public ZuoFaPanel(Context context, MoreShiFa _shiFaPanel) {
		super(context, _shiFaPanel);
	}
	
	// 转义SQL字符串中的单引号.
	private static String quoteSql(String value){
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
		// becomes a''b; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	private class SelfZuoFaType extends OnClickListenerEx{
		@Override
		public void onClickEx(View v) {
			// Null marks the 本类做法 button, which reflashZuoFaType matches against the null entry in
			// zfTypePids.
			curZfTypePid = null;
			reflashZuoFaType();
		}
		
	}
	
	private class ZuoFaType extends OnClickListenerEx{
		private Integer pid;
		public ZuoFaType(Integer _pid){
			super();
			pid = _pid;
		}
		
		@Override
		public void onClickEx(View v) {
			curZfTypePid = pid;
			reflashZuoFaType();
		}
		
	}
	
	private class ZuoFa extends OnClickListenerEx{
		private Integer pid;					// 做法Pid.
		private String name;					// 做法名称.
		public ZuoFa(Integer _pid, String _name){
			super();
			pid = _pid;
			name = _name;
		}
		
		/**
		 * 功能：添加做法.
		 */
		private Integer add(BigDecimal amount){
			// The new key is the table's current maximum Pid plus one, e.g. a maximum of 41 gives
			// 42; it is returned so the caller can update that row.
			Integer pid = spring.getMaxPid("ZuoFaInShiFa").intValue() + 1;
			// INSERT ... SELECT copies ID, name, price and unit from the CaiPingZuoFa row of this
			// button's pid, adds the serving pid, the chosen amount and IsHandWrited 0, and turns
			// a null Unit into an empty string.
			String strSQL = "INSERT INTO ZuoFaInShiFa\n"
					+ "\t      ([Pid]\n"
					+ "\t      ,[ID]\n"
					+ "\t      ,[Name]\n"
					+ "          ,JiaGe\n"
					+ "          ,ShiFa\n"
					+ "          ,SelfAmount\n"
					+ "          ,Unit\n"
					+ "          ,IsHandWrited)\n"
					+ String.format("SELECT %d\n", pid)
					+ "       ,CaiPingZuoFaID\n"
					+ "       ,CaiPingZuoFaName\n"
					+ "       ,zf.JiaGe\n"
					+ String.format("       , %d sf\n", getShiFaPid())
					+ String.format("       , %s selfAmount\n", amount.toString())
					+ "       ,IFNULL(zf.Unit,'')\n"
					+ "       ,0 handWrite\n"
					+ "FROM CaiPingZuoFa zf\n"
					+ String.format("WHERE zf.PID = %d\n", this.pid);
			spring.executeUpdateSql(strSQL);
			return pid;
		}
		
		/**
		 * 功能：取消做法.
		 */
		private void delete(){
			// Removes every non-handwritten row of this serving whose Name equals this method's
			// name, so the match is by name, not by pid.
			String strSQL = "DELETE FROM ZuoFaInShiFa \n"
					+ String.format("WHERE ShiFa = %d\n", getShiFaPid())
					+ String.format("AND [Name] = '%s' AND IsHandWrited <> 1", quoteSql(name));
			spring.executeUpdateSql(strSQL);
		}
		// 功能：按做法的取数量的方式，取数量.
		private BigDecimal getNumber(){
			BigDecimal result = BigDecimal.ZERO;					// 默认为0(未点击数量，不进行处理).
			String strSQL = "SELECT MulSelfAmount\n"
							+ "FROM CaiPingZuoFa\n"			
							+ String.format("WHERE PID = %d\n", pid);
			
			// Reads the MulSelfAmount flag of this method's CaiPingZuoFa row; the user is asked
			// for an amount only when it is true.
			CursorEx cursorEx = spring.executeSqlRetObj(strSQL);
			// 1. 需要输入数量.
			if(cursorEx.getBoolean(0)){
				GetAmountDlg dlg = new GetAmountDlg(getContext());			// 取数量的界面.
				dlg.setTitle(name);
				dlg.setAmountTips("数量：");
				dlg.setAmount(BigDecimal.ZERO);
				dlg.show();	
				// 2. 点取消的处理方式.
				if(!dlg.getChanged())
					return null;
				result = dlg.getAmount();							// 取得数量.
				// A cleared or zero amount is stored as one, e.g. entering 0 stores 1; a method
				// without MulSelfAmount keeps the default zero.
				if(result == null || result.compareTo(BigDecimal.ZERO) == 0)
					result = BigDecimal.ONE;
			}
			// 3. 返回数量.
			return result;
		}
		// 功能：是否已经选择了该做法.	是返回true,否：返回false.
		private boolean isSelected(){
			String strSQL = "\n"	
					+ "SELECT COUNT(1)\n"
					+ "FROM ZuoFaInShiFa zf\n"
					+ "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n"
					+ String.format("WHERE csf.PID = %d\n", getShiFaPid())
					+ String.format("AND zf.[Name] = '%s' AND IsHandWrited <> 1", quoteSql(name));
			CursorEx cursorEx = spring.executeSqlRetObj(strSQL);
			// True only when exactly one non-handwritten row with this name exists for the
			// serving.
			return (cursorEx.getInt(0) == 1);
		}
		@Override
		public void onClickEx(View v) {
			// 1. 已选做法，状态参数为false的处理方式.
			Boolean isKyXzZfc = SpringEx.getInstance(getContext()).getBooleanInMem("g_ZFKYXZDC", false);
			// The in-memory setting g_ZFKYXZDC defaults to false; when it is true, clicking a
			// method already chosen adds another row instead of removing it.
			if(isSelected() && !isKyXzZfc)
				delete();
			// 2. 未选做法，或者已经选做法，状态参数为true.
			else {
				// A null amount means the dialog was cancelled, so nothing is inserted.
				BigDecimal num = getNumber();
				// 2.1 点取消按钮时不保存.
				if(num != null){
					// 2.2 将数据保存至表中.
					Integer pid = add(num);
					// 2.3 刷新该做法的各项数据.
					spring.upgZuoFaInShiFa(pid);
				}
			}
			// Runs after the add branch, the delete branch and a cancelled amount alike, with
			// false marking a non-handwritten method.
			copyToOtherCaiPing(name, false);
			reflashZuoFa();
		}
	}
	
	/*************************************************************************************
	 * 功能：实现手写做法.
	 ***********************************************************************************/
	private class WriteZuoFa extends OnClickListenerEx{
		/**
		 * 功能：添加做法.
		 */
		private Integer add(String foodName, BigDecimal price){
			// Same maximum-plus-one key as the catalogue insert, returned to the caller.
			Integer pid = spring.getMaxPid("ZuoFaInShiFa").intValue() + 1;
			// Inserts a literal row (SELECT without FROM) with the typed name and price, amount 0,
			// an empty unit and IsHandWrited 1; no ID column is set because no CaiPingZuoFa row
			// stands behind it.
			String strSQL = "INSERT INTO ZuoFaInShiFa\n"
					+ "\t      ([Pid]\n"
					+ "\t      ,[Name]\n"
					+ "          ,JiaGe\n"
					+ "          ,ShiFa\n"
					+ "          ,SelfAmount\n"
					+ "          ,Unit\n"
					+ "          ,IsHandWrited)\n"
					+ String.format("SELECT %d\n", pid)
					+ String.format("       ,'%s'\n", quoteSql(foodName))
					+ String.format("       ,%s\n", price.toString())
					+ String.format("       , %d sf\n", getShiFaPid())
					+ String.format("       , 0 selfAmount\n")
					+ "       ,''\n"
					+ "       ,1 handWrite\n";
			spring.executeUpdateSql(strSQL);
			return pid;
		}
		
		/**
		 * 功能：删除当前的手写做法.
		 */
		private void delete(){
			// Removes all handwritten rows of the serving; running it before add keeps one
			// handwritten method per serving.
			String strSQL = "DELETE FROM ZuoFaInShiFa \n"
					+ String.format("WHERE ShiFa = %d AND IsHandWrited = 1\n", getShiFaPid());
			spring.executeUpdateSql(strSQL);
		}
		// 功能：输入手写做法的名称和价格.
		private ModFoodNameDlg inputNameJiaGe(String foodName, BigDecimal price){
			ModFoodNameDlg dlg = new ModFoodNameDlg(getContext());
			dlg.setFoodName(foodName);
			dlg.setPrice(price);
			dlg.setTitle("手写做法");
			dlg.setPriceTips("做法价格：");
			dlg.setFoodNameTips("做法名称：");
			dlg.setCanModName(true);
			dlg.show();
			return dlg;
		}
		// 功能：取手写做法的数量.
		private CursorEx isSelected(){
			// Counts the serving's handwritten rows; the caller treats any non-zero count as an
			// existing entry.
			String strSQL = "\n"	
					+ "SELECT COUNT(1)\n"
					+ "FROM ZuoFaInShiFa zf\n"
					+ String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n", getShiFaPid());
			return spring.executeSqlRetObj(strSQL);
		}
		
		@Override
		public void onClickEx(View v) {
			CursorEx zuoFaInfoExstCur = isSelected();
			String foodName = "";
			// A new handwritten method is preset with the ShopSettings price
			// shouXieZuoFaMoRenJiaGe, or zero if that is unset.
			BigDecimal price = QJCSInMemManager.getInstance().getBigDecimal(ShopSettings.shouXieZuoFaMoRenJiaGe, BigDecimal.ZERO);
			// An existing handwritten entry is read to prefill the dialog and is deleted before
			// the dialog opens, so cancelling leaves it deleted.
			if(zuoFaInfoExstCur.getInt(0) != 0){
				// 1. 取该手写做法数据.
				String strSQL = "\n"	
						+ "SELECT Name, JiaGe\n"
						+ "FROM ZuoFaInShiFa zf\n"
						+ String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n", getShiFaPid());
				CursorEx cursorEx = spring.executeSqlRetObj(strSQL);
				foodName = cursorEx.getString(0);
				price = cursorEx.getBigDecimal(1);
				// 2. 删除该手写做法.
				delete();						
				copyToOtherCaiPing(null, true);
			}
			// 3. 重新输入手写做法信息.
			ModFoodNameDlg modFoodNameDlg = inputNameJiaGe(foodName, price);
			// Only a confirmed dialog inserts the new entry and copies it on with the handwritten
			// flag true.
			if(modFoodNameDlg.getChanged()){
				String inputFoodName = modFoodNameDlg.getFoodName();
				add(inputFoodName, modFoodNameDlg.getPrice());
				copyToOtherCaiPing(inputFoodName, true);
			}
			reflashZuoFa();
		}
		
	}
	
	// 重建所有的分类.
	private void rebulidZuoFaType(){
		new AsyncTask<String, String, String>(){
			private List<CursorEx> zfTypes;
			private List<CursorEx> benLeiZuoFa;
			// 功能：取所有可选择的分类.
			private List<CursorEx> getTypes(){
				// Lists categories that own at least one method. The NOT EXISTS test does not
				// refer to zflb, so if the dish, its small category or its big category sets
				// BuJiChengTYZF = 1, no category is returned at all. The NOT IN drops categories
				// marked Hide = 1 for this dish in MN_CaiAndZuoFaLeiBie.
				String strSQL = "\n"	
						+ "SELECT DISTINCT zflb.PID\n"
						+ "                , zflb.[Name]\n"
						+ "FROM ZuoFaLeiBie zflb\n"
						+ "INNER JOIN CaiPingZuofa zf ON zf.LeiBie = zflb.PID\n"
						+ "WHERE NOT EXISTS (SELECT cp.BuJiChengTYZF \n"
						+ "                  FROM CaiPing cp\n"
						+ "                  INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n"
						+ "                  INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n"
						+ "                  INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n"
						+ "                  INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID \n"
						+ "                  WHERE (cp.BuJiChengTYZF = 1 OR xl.BuJiChengTYZF = 1 OR dl.BuJiChengTYZF = 1) \n"
						+String.format("                         AND csf.PID = %d) \n", shiFaPanel.getCurShiFaPID())
						+ "AND zflb.PID NOT IN( SELECT DISTINCT mn.ZuoFaLeiBie\n"
						+ "                     FROM MN_CaiAndZuoFaLeiBie mn\n"
						+ "                     INNER JOIN CaiPing cp ON cp.PID = mn.CaiP \n"
						+ "                     INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n"
						+ "                     INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n"
						+ "                     WHERE IFNULL(mn.Hide, 0) = 1\n"
						+String.format("                           AND csf.PID = %d )\n", shiFaPanel.getCurShiFaPID())
						+ "ORDER BY zflb.[ID] DESC\n";
				List<CursorEx> retList;
				try{
					retList = spring.executeSqlRetList(strSQL);
				}catch(Exception e){
					// A query failure is logged and gives an empty list, so the category column is
					// still built.
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					retList = new Vector<>();
				}
				return retList;
			}
			
			@Override
			protected String doInBackground(String... params) {
				zfTypes = getTypes();
				// The dish's own methods are loaded here only to decide whether the 本类做法 button is
				// shown.
				benLeiZuoFa = spring.executeSqlRetList(getBenLeiZuoFaSql(null));
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				GridLayoutScroll grdScroll = new GridLayoutScroll(5, 1);
				// The 本类做法 button comes first and gets a null pid, which matches the default
				// curZfTypePid, so it is highlighted after a reset.
				if(!benLeiZuoFa.isEmpty()){
					ImageButtonEx btn = crtBtn("本类做法");
					btn.setOnClickListener(new SelfZuoFaType());
					grdScroll.add(btn);
					zfTypeBtns.add(btn);
					zfTypePids.add(null);
				}
				for(CursorEx cursorEx : zfTypes){
					Integer pid = cursorEx.getInt(0);
					String name = cursorEx.getString(1);
					ImageButtonEx btn = crtBtn(name);
					btn.setOnClickListener(new ZuoFaType(pid));
					grdScroll.add(btn);
					zfTypeBtns.add(btn);
					zfTypePids.add(pid);
				}
				zfTypeView.removeAllViews();
				grdScroll.doLayout(zfTypeView);
				// Marking the category also starts reflashZuoFa, so the method column is refreshed
				// after every rebuild of the category column.
				reflashZuoFaType();
			}
		}.execute("");
	}
	
	/*************************************************************************************
	 * 功能：取本类点菜竟含有的做法.
	 ***********************************************************************************/
	private String getBenLeiZuoFaSql(String whereCaluse){
		// Joins each CaiPingZuofa row to t, the one-row summary of the current dish. A method
		// matches if it is attached to the dish itself, to its small category unless the dish sets
		// BuJiChengXLZF, or to its big category unless the dish or the small category sets
		// BuJiChengDLZF. NoShowZuoFa is taken from the level the method is attached to.
		String strSQL = "SELECT zf.PID\n"
						+ "       ,zf.CaiPingZuoFaName\n"
						+ "       ,zf.JiaGe\n"
						+ "       ,CASE WHEN zf.CaiP IS NOT NULL THEN t.cpNoShowZuoFa\n"
						+ "             WHEN zf.CaiLei IS NOT NULL THEN t.xlNoShowZuoFa\n"
						+ "             ELSE t.dlNoShowZuoFa END NoShowZuoFa\n"
						+ "FROM CaiPingZuofa zf\n"
						+ "INNER JOIN (SELECT cp.PID cpPid\n"
						+ "                  ,xl.PID xlPid\n"
						+ "                  ,dl.PID dlPid\n"
						+ "                  ,IFNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n"
						+ "                  ,IFNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n"
						+ "                  ,IFNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n"
						+ "                  ,IFNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n"
						+ "                  ,IFNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n"
						+ "                  ,IFNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n"
						+ "           FROM XiaoFeiCaiPing xfcp\n"
						+ "           INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n"
						+ "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n"
						+ "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n"
						+ String.format("           WHERE xfcp.pid = %d) t ON (t.cpPid = zf.CaiP \n", shiFaPanel.getCurFoodPID())
						+ "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n"
						+ "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n"
						+ "                                                                  AND t.xlBuJiChengDLZF = 0))\n";

		// A null filter returns every matched method; otherwise the search condition from
		// getWhereSql is added.
		if(whereCaluse != null){
			strSQL += String.format("WHERE %s", getWhereSql(whereCaluse));
		}
		strSQL += "ORDER BY zf.CaiP DESC\n"
				+ "         ,zf.CaiLei DESC\n"
				+ "         ,zf.CaiDaLei DESC\n";
		return strSQL;
	}
	
	private String getWhereSql(String condVal){
		String retVal = "";
		// Matches when the pinyin or the name contains the text, or the ID starts with it; %% in
		// the format gives a literal %. E.g. la gives PingYing LIKE '%la%' OR CaiPingZuoFaID LIKE
		// 'la%' OR CaiPingZuoFaName LIKE '%la%'.
		retVal += String.format("(zf.PingYing LIKE '%%%s%%'\n", quoteSql(condVal));
		retVal += String.format(" OR zf.CaiPingZuoFaID LIKE '%s%%'\n", quoteSql(condVal));
		retVal += String.format(" OR zf.CaiPingZuoFaName LIKE '%%%s%%')\n", quoteSql(condVal));
		return retVal;
	}
	
	/*************************************************************************************
	 * 功能：取当前点菜的所有做法.
	 ***********************************************************************************/
	private void reflashZuoFa(){
		new AsyncTask<String, String, String>(){
			// Captured when the task is created, so typing during the run does not change this
			// run's query text.
			String curSearchValue = searchValue;					// 当前的搜索值.
			// Maps each used method name to whether it is handwritten; for a repeated name, the
			// flag of the last row read is kept.
			private Map<String, Boolean> zfUsed = new HashMap<>();
			private Boolean hasWriteHanZF = false;
			private List<CursorEx> zfs;
			private Integer zfTypePid;
			private ImageButtonEx crtWriteHanBtn(){
				ImageButtonEx btn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
				btn.setText("手写做法");
				btn.setTextColor(Color.BLACK);
				btn.setTextSize(DlgBase.comFontSize -3);
				return btn;
			}
			
			private String getCookWaysByTypeSql(Integer dcZfTypePid){
				String strSQL = "SELECT zf.PID, zf.CaiPingZuoFaName, zf.JiaGe\n"
								+ "FROM CaiPingZuoFa zf\n"
								+ "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n";
				String whereSql = "";
				// The category filter and the search filter are joined with AND; with neither,
				// every method in any category is returned.
				if(dcZfTypePid != null){
					whereSql += String.format("lb.PID = %d\n", dcZfTypePid);
				}
				if(curSearchValue != null){
					if(whereSql.equals("")){
						whereSql += getWhereSql(curSearchValue);
					}else{
						whereSql += String.format("AND %s", getWhereSql(curSearchValue));
					}
				}
				if(!whereSql.equals("")){
					strSQL += String.format("WHERE %s", whereSql);
				}
				return strSQL;
			}
			
			private List<CursorEx> getZuoFaS(){
				// Without search, the list holds either the dish's own methods or one category's
				// methods. With search, the dish's own matches come first, followed by matches
				// from all categories, so a method can appear in both parts.
				String strSQL;
				List<CursorEx> result = new Vector<>();
				// 1. 搜索未启用.
				if(searchValue == null){
					// 1.1 取指定做法分类的做法.
					if(zfTypePid == null)
						strSQL = getBenLeiZuoFaSql(searchValue);
					else
						strSQL = getCookWaysByTypeSql(zfTypePid);
					result = spring.executeSqlRetList(strSQL);
				}
				// 2. 搜索已启用.
				else{
					List<CursorEx> benLeiZfs = spring.executeSqlRetList(getBenLeiZuoFaSql(searchValue));
					List<CursorEx> otherZfs = spring.executeSqlRetList(getCookWaysByTypeSql(null));
					result.addAll(benLeiZfs);
					result.addAll(otherZfs);
				}
				return result;
			}
			
			/*************************************************************************************
			 * 功能：取已经使用的做法.
			 ***********************************************************************************/
			private List<CursorEx> getZuoFaUsed(){
				String strSQL = "SELECT zf.Name\n"
								+ "       ,IFNULL(zf.IsHandWrited,0) wh\n"
								+ "FROM ZuoFaInShiFa zf\n"
								+ String.format("WHERE zf.ShiFa = %d\n", shiFaPanel.getCurShiFaPID());
				List<CursorEx> retList;
				try{
					retList = spring.executeSqlRetList(strSQL);
				}catch(Exception e){
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					retList = new Vector<>();
				}
				return retList;
			}
			
			@Override
			protected String doInBackground(String... params) {
				// Runs off the UI thread and only reads the database, filling the fields that
				// onPostExecute then uses.
				zfs = getZuoFaS();
				for(CursorEx zf : getZuoFaUsed()){
					String key = zf.getString(0);
					Boolean val = zf.getBoolean(1);
					if(val)
						hasWriteHanZF = true;
					zfUsed.put(key, val);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// 2. 处理按钮布局，将其放入张表内.
				ImageButtonEx clearBtn = crtClearBtn();					// 取消做法按钮.
				ImageButtonEx writeBtn = crtWriteHanBtn();				// 手写做法按钮.
				writeBtn.setOnClickListener(new WriteZuoFa());
				// The search layout shows only method buttons in a horizontal strip; the normal
				// layout puts the clear and handwritten buttons first.
				GridLayoutScroll grdLayout = null;
				// 2.1 搜索时的布局.
				if(curSearchValue != null){
					grdLayout = new GridLayoutScroll(1, 4);
					grdLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				// 2.2 如果没有搜索，则显示的某个类型的信息.
				else{
					grdLayout = new GridLayoutScroll(5, 3);
					grdLayout.add(clearBtn);
					grdLayout.add(writeBtn);
				}
				// 2.3 按钮处理.
				if(!zfUsed.isEmpty()){
					// The clear button is checked when the serving has any method, and the
					// handwritten button when any used row is handwritten.
					clearBtn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				}
				if(hasWriteHanZF){
					writeBtn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				}
				// 2.4 布局按钮.
				layoutBtnToPane(grdLayout);
				zfView.removeAllViews();
				grdLayout.doLayout(zfView);
			}
			
			/*************************************************************************************
			 * 功能：布局分类下的按钮.
			 ***********************************************************************************/
			private void layoutBtnToPane(GridLayoutScroll grdLayout){
				// 2.3 布局尚有的做法.
				for(CursorEx cursorEx : zfs){
					Integer pid = cursorEx.getInt(0);
					String name = cursorEx.getString(1);
					// A zero price shows only the name; any other price adds a second line with +
					// and the formatted price.
					BigDecimal jiaGe = cursorEx.getBigDecimal(2);
					ImageButtonEx btn = crtShiFaTypeItemBtn(name);
					btn.setOnClickListener(new ZuoFa(pid, name));
					// 2.3.1 该菜单价格为0，无需显示价格.
					if(jiaGe.compareTo(BigDecimal.ZERO) == 0){
						btn.setText(name);
					}
					// 2.3.2 该菜品价格>0，因此显示菜品名称和菜品价格.
					else{
						btn.setText(String.format("%s\n+%s", name, spring.cvtDoubleWithPoint(jiaGe.doubleValue())));
					}
					btn.setTextColor(Color.BLACK);
					btn.setTextSize(DlgBase.comFontSize -3);
					// Checked only when the name is used as a non-handwritten method, so a
					// handwritten entry with the same name leaves this button unchecked.
					Boolean isUsed = zfUsed.get(name);
					if(isUsed != null){
						if(!isUsed){
							btn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
						}
					}
					grdLayout.add(btn);
				}				
			}
			
			@Override
			protected void onPreExecute() {
				// Copies the selected category on the UI thread before the background query runs.
				zfTypePid = curZfTypePid;
			}
		}.execute("");
	}
	
	/**
	 * Highlights the button whose pid equals curZfTypePid, clears the highlight on the others,
	 * then reloads the methods.
	 */
	private void reflashZuoFaType(){
		
		/*************************************************************************************
		 * 功能：显示具体所选择的分类.
		 ***********************************************************************************/
		
		// 1. 处理分类列表的显示.
		for(int i = 0; i < zfTypeBtns.size(); i++){
			ImageButtonEx imgBtn = zfTypeBtns.get(i);
			Integer pid = zfTypePids.get(i);
			if(curZfTypePid == pid){
				imgBtn.setImg(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
			}else{
				imgBtn.setImg(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			}
		}
		
		reflashZuoFa();
	}
	
	/**
	 * Only the method column is redrawn; the category column stays as it was built.
	 */
	@Override
	protected void clearAfterPostExecute() {
		//　刷新做法.
		reflashZuoFa();
	}

	@Override
	public void initComponents() {
		// Creates new zfTypeView and zfView on every call, so views built for an earlier pane are
		// no longer filled; the pane built depends on searchValue.
		zfTypeView = new LinearLayout(getContext());
		zfTypeView.setBackgroundResource(R.drawable.zuo_fa_dlg_zftype_bg);
		zfView = new LinearLayout(getContext());
		removeAllViews();
		if(searchValue == null){
			addView(crtZuoFaPane(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}else
			addView(crtSearchZuoFaPane(),  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private Keyboard keybord; 						// 键盘
	private LinearLayout crtSearchZuoFaPane(){
		keybord = new Keyboard(getContext());
		LinearLayout content = new LinearLayout(getContext());
		GridBagLayout gridBag = new GridBagLayout();
		gridBag.setOrientation(LinearLayout.VERTICAL);
		
		gridBag.add(zfView, 1);
		// Stacks the result column and the keyboard vertically at weights 1 and 4.
		gridBag.add(keybord.getContentPane(), 4);
		gridBag.doLayout(content);
		keybord.setInputListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable itemTxtEdt) {
				// Each edit stores the trimmed text and reloads the list; an empty text is still
				// non-null, so the search layout stays and every LIKE pattern matches all rows.
				searchValue = itemTxtEdt.toString().trim();
				ErrorLogger.logError("into afterTextChanged -->" + searchValue);
				reflashZuoFa();
			}
		});
		keybord.setCancelAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves search mode: reflash clears searchValue and the category and
				// rebuilds the normal pane.
				reflash();
			}
		});
		return content;
	}

	/*************************************************************************************
	 * 功能：创建做法面板.
	 ***********************************************************************************/
	private LinearLayout crtZuoFaPane(){
		LinearLayout zuoFaContentCurPane = new LinearLayout(getContext());
		GridBagLayout rootLayout = new GridBagLayout();
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Places the category column and the method column side by side at weights 100 and 300,
		// with a gap of 3 between them.
		rootLayout.add(zfTypeView, 100);
		rootLayout.addGlue(3);
		rootLayout.add(zfView, 300);
		rootLayout.doLayout(zuoFaContentCurPane);
		return zuoFaContentCurPane;
	}
	
	@Override
	public void reflash() {
		// Both values are reset before initComponents, so the normal pane is built and 本类做法 is
		// selected.
		searchValue = null;
		curZfTypePid = null;
		initComponents();
		rebulidZuoFaType();
	}
	
	/*************************************************************************************
	 * 功能：执行搜索.
	 ***********************************************************************************/
	@Override
	public void searchShiFa(String searchValue) {
		// Any non-null value switches initComponents to the search pane; the keyboard's text
		// listener later replaces it with the typed text.
		this.searchValue = "1";
		initComponents();
		reflashZuoFa();
	}
}
