/*
 * Dialog for choosing cooking methods, either for one ordered dish or, in whole-order mode, for
 * every dish at once. In normal mode each click writes straight to ZuoFaInShiFa under the dish's
 * CaiShiFa record, then calls upgCaiShiFa or upgZuoFaInShiFa. In whole-order mode the choices
 * build up in curZuoFas and are written for all XiaoFeiCaiPing rows only when the confirm button
 * runs Cancel. After each change, reflashZuoFa and rebulidZuoFaStr reload data on AsyncTasks and
 * rebuild the button grid and the summary text on the UI thread. show blocks its caller in a
 * nested Looper until dismiss posts a message.
 */
package com.bralarel.apad.dianCai;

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
import com.bralarel.apad.bill.BillMgrDlg;
import com.bralarel.apad.comDlgs.GetAmountDlg;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.food_adp.FoodAdp;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ZuoFaDlg extends PhoneDlgBase {
	private LinearLayout zfView;
	private LinearLayout zfTypeView;
	private TextView tvZfStr;
	private BillMgrDlg billMgrDlg;
	private TextView tvTitle;
	private BillMgrDlg.FoodRowInBillMgrDlg foodViewInBillMgr;
	protected Handler mHandler;
	private FoodAdp foodAdp;
	/**
	 * Parallel to zfTypePids: index i of each list describes the same category button.
	 * rebulidZuoFaType appends to both in the same order, and reflashZuoFaType walks them
	 * together.
	 */
	private List<ImageButtonEx> zfTypeBtns = new Vector<ImageButtonEx>();
	private List<Integer> zfTypePids = new Vector<Integer>();
	/**
	 * Category whose cooking methods are listed. null means the dish's own methods (the "本类做法"
	 * button); any other value is a ZuoFaLeiBie PID.
	 */
	private Integer curZfTypePid;
	/**
	 * true switches every handler to whole-order behaviour: picks stay in curZuoFas and reach the
	 * database only through Cancel.addAllModeZF.
	 */
	private Boolean allMod = false;
	/**
	 * Whole-order picks, each an 8-slot array: [0] CaiPingZuoFa PID (null when hand-written), [2]
	 * name, [3] price, [5] amount, [7] Boolean hand-written flag. Code that reads it looks up
	 * entries by name in [2] and by the flag in [7].
	 */
	private List<Object[]> curZuoFas = new Vector<Object []>();
	/**
	 * Cached CaiShiFa PID for the current dish, filled on the first getShiFaPid call and reused
	 * for the life of the dialog.
	 */
	private Integer csfPid;
	
	// 单引号转义，避免名称中的引号打断SQL
	private static String escSql(String s) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
		// becomes O''Neil; null passes through unchanged.
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Click handler of the hand-written method button. In both modes it toggles or re-enters one
	 * free-text method with its own price.
	 */
	protected class WriteZuoFa extends OnClickListenerEx
	{
		/**
		 * Acts as a toggle: if curZuoFas already holds a hand-written entry, that entry is removed
		 * and nothing else happens. Otherwise the user is asked for a name and price.
		 */
		private void proAllMode() {
			for (int i = 0; i < curZuoFas.size(); i++) {
				Object[] row = curZuoFas.get(i);
				
				boolean isHand = ((Boolean)row[7]).booleanValue();
				if (isHand) {
					// Removing and then returning right away keeps the loop index valid. Only the
					// first hand-written entry found is removed.
					curZuoFas.remove(i);
					// 界面
					reflashZuoFa();
					// 上方
					rebulidZuoFaStr();
					
					// 收工
					return;
				}
				
			}
			// getChanged is read right after show, so the entry is added only when the dialog
			// reports a change.
			ModFoodNameDlg dlg = new ModFoodNameDlg(getContext());
			dlg.setFoodName("");
			dlg.setPrice(BigDecimal.ZERO);
	  			  	  			
			dlg.setTitle(getStrVal("ZuoFaDlg.sxzf", "手写做法"));
			dlg.setPriceTips(getStrVal("ZuoFaDlg.zfjg", "做法价格："));
			dlg.setFoodNameTips(getStrVal("ZuoFaDlg.zfmc", "做法名称："));
			dlg.setCanModName(true);
			dlg.show();
			
			if (dlg.getChanged()) {
				String foodNameNew = dlg.getFoodName();
				BigDecimal priceNew = dlg.getPrice();
				
				// Slots 0, 1 and 4 stay null because a hand-written method has no CaiPingZuoFa
				// row. The true in slot 7 is what later makes addAllModeZF insert it with its own
				// name and price.
				Object[] row = new Object[8];
				// Pid
				row[0] = null;
				// ID
				row[1] = null;
				// Name
				row[2] = foodNameNew;
				// 价格
				row[3] = priceNew;
				// 菜品
				row[4] = null;
				// 用量
				row[5] = BigDecimal.ZERO;
				// 单位
				row[6] = "";
				// 手写做法
				row[7] = true;
				curZuoFas.add(row);
				
				// 界面
				reflashZuoFa();
				// 上方
				rebulidZuoFaStr();
			}
		}

		/**
		 * Editing works as delete-then-insert: an existing hand-written row for this CaiShiFa is
		 * read, deleted and used to prefill the dialog, and a confirmed dialog inserts a fresh
		 * row. If the dialog ends without a change, the deleted row stays deleted.
		 */
		private void proNormal() {
			// 检查：手写做法
			String sql = "\n"
					   + "SELECT COUNT(1)\n"
					   + "FROM ZuoFaInShiFa zf\n";
			sql = sql + String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n",
					                  getShiFaPid());
			
			CursorEx row = executeSqlRetObj(sql);
			String handName = "";
			// Price shown when no hand-written row exists yet: the shop setting for the default
			// hand-written price, or zero if that setting is absent.
			BigDecimal handPrice = QJCSInMemManager.getInstance()
					                               .getBigDecimal(ShopSettings.shouXieZuoFaMoRenJiaGe,
					                            		          BigDecimal.ZERO);
			if (row.getInt(0).intValue() != 0) {
				// 有手写做法：先取出来并删除，然后重新输入
				sql = "\n"
					+ "SELECT Name, JiaGe\n"
					+ "FROM ZuoFaInShiFa zf\n";
				sql = sql + String.format("WHERE zf.Shifa = %d AND IsHandWrited = 1\n",
						                  getShiFaPid());
				row = spring.executeSqlRetObj(sql);
				handName = row.getString(0);
				handPrice = row.getBigDecimal(1);
				
				// 删除手写做法
				sql = "DELETE FROM ZuoFaInShiFa \n"
					+ String.format("WHERE ShiFa = %d AND IsHandWrited = 1\n",
							        getShiFaPid());
				// The delete runs before the dialog opens, so the UI refresh that follows already
				// shows the method as removed.
				executeUpdateSql(sql);
				
				// 通知Applet
				upgCaiShiFa(getShiFaPid());
				
				// 界面
				reflashZuoFa();
				// 上方
				rebulidZuoFaStr();
			}

			ModFoodNameDlg dlg = new ModFoodNameDlg(getContext());
			dlg.setFoodName(handName);
			dlg.setPrice(handPrice);
	  			  	  			
			dlg.setTitle(getStrVal("ZuoFaDlg.sxzf", "手写做法"));
			dlg.setPriceTips(getStrVal("ZuoFaDlg.zfjg", "做法价格："));
			dlg.setFoodNameTips(getStrVal("ZuoFaDlg.zfmc", "做法名称："));
			dlg.setCanModName(true);
			dlg.show();
			
			if (dlg.getChanged()) {
				String foodNameNew = dlg.getFoodName();
				BigDecimal priceNew = dlg.getPrice();
				
				// 取新的ID
				Integer newPid = getMaxPid("ZuoFaInShiFa") + 1;
				// The new row gets PID max+1 (e.g. max 57 gives 58), the escaped name, the typed
				// price, this dish's CaiShiFa, amount 0, an empty unit and IsHandWrited 1.
				sql = "INSERT INTO ZuoFaInShiFa\n"
					+ "\t      ([Pid]\n"
					+ "\t      ,[Name]\n"
					+ "          ,JiaGe\n"
					+ "          ,ShiFa\n"
					+ "          ,SelfAmount\n"
					+ "          ,Unit\n"
					+ "          ,IsHandWrited)\n";
				sql = sql + String.format("SELECT %d\n", newPid);
				sql = sql + String.format("       ,'%s'\n", escSql(foodNameNew));
				// BigDecimal.toString is placed into the SQL as a numeric literal, with no quotes.
				sql = sql + String.format("       ,%s\n", priceNew.toString());
				sql = sql + String.format("       , %d sf\n", getShiFaPid());
				sql = sql + "       , 0 selfAmount\n";
				sql = sql + "       ,''\n";
				sql = sql + "       ,1 handWrite\n";
				// The insert runs first, so upgZuoFaInShiFa is given a PID that already exists in
				// the table.
				executeUpdateSql(sql);	
				
				// 通知applet
				upgZuoFaInShiFa(newPid);	
				
				// 界面
				reflashZuoFa();
				// 上方
				rebulidZuoFaStr();
			}
			
		}
		
		@Override
		public void onClickEx(View v) {
			// allMod is read on every click, so switching the mode after the buttons were built
			// still changes what the buttons do.
			if (allMod) {
				proAllMode();
			} else {
				proNormal();
			}			
		}

	}
	
	/**
	 * Click handler of the clear button: removes all selected methods for the dish, or all
	 * whole-order picks.
	 */
	private class ClearZuoFa extends OnClickListenerEx
	{
		private void proAllModel() {
			// Only the in-memory list is emptied; earlier saved whole-order rows are deleted
			// later, in addAllModeZF.
			curZuoFas.clear();
			
			// 界面
			reflashZuoFa();
			// 上方
			rebulidZuoFaStr();
		}
		
		/**
		 * Deletes cooking methods under every CaiShiFa row of the dish, not just the cached
		 * csfPid, and then notifies each of those CaiShiFa rows.
		 */
		private void proNormal() {
			String sql = "\n"
					   + "SELECT PID\n";
			sql = sql + "FROM CaiShiFa\n";
			sql = sql + String.format("WHERE Cai = %d\n",
					                  getFoodPid());
			List<CursorEx> rows = executeSqlRetList(sql);
			// With no CaiShiFa row there can be no methods to delete, and returning also avoids
			// building an empty IN () list.
			if (rows.isEmpty()) {
				// 状态没有变
				return;
			}
			
			String pids = "";
			for (CursorEx row1 : rows) {
				// Builds a comma list of PIDs, e.g. rows 3 and 7 give "3,7" for the IN clause.
				pids = pids.equals("") 
						? String.format("%d", row1.getInt(0))
							    : String.format("%s,%d", pids, row1.getInt(0));
			}
			
			// 删除做法
			sql = "DELETE FROM ZuoFaInShiFa\n"
				+ String.format("WHERE ShiFa IN (%s)\n", pids);
			executeUpdateSql(sql);	
			
			// 通知applet
			for (CursorEx row1 : rows) {
				// Notification runs per CaiShiFa row after the single bulk delete.
				upgCaiShiFa(row1.getInt(0));
			}
			
			// 界面
			reflashZuoFa();
			// 上方
			rebulidZuoFaStr();
		}
		
		@Override
		public void onClickEx(View v) {
			if (allMod) {
				proAllModel();
			} else {
				proNormal();
			}
		}

	}
	
	/**
	 * Click handler of the "本类做法" button: shows the dish's own methods instead of a category's.
	 */
	private class SelfZuoFaType extends OnClickListenerEx
	{
		@Override
		public void onClickEx(View v) {
			// null is the marker that makes reflashZuoFa use getBenLeiZuoFaSql.
			curZfTypePid = null;
			
			// 选择“本类做法”
			reflashZuoFaType();
		}
	}

	/**
	 * Click handler of one cooking-method button. It carries the CaiPingZuoFa PID, display name
	 * and price of that button.
	 */
	protected class ZuoFa extends OnClickListenerEx
	{
		private Integer pid;
		private BigDecimal jiaGe;
		private String name;
		
		public ZuoFa(Integer pidIn, String nameIn, BigDecimal jiaGeIn)
		{
			pid = pidIn;
			jiaGe = jiaGeIn;
			name = nameIn;
		}

		/**
		 * Toggle by name: a non-hand-written pick with the same name is removed; otherwise the
		 * method is added, after asking for an amount if needed.
		 */
		private void proAllMode() {
			// 已选中的同名做法：取消
			for (int i = 0; i < curZuoFas.size(); i++) {
				Object[] row = curZuoFas.get(i);
				// Slot 2 holds the method name, not a PID. Hand-written entries are skipped, so a
				// hand-written method with the same name is never removed here.
				String rowPid = (String)row[2];
				
				boolean isHand = ((Boolean)row[7]).booleanValue();
				if (isHand) {
					continue;
				}
				
				if (name.equals(rowPid)) {
					curZuoFas.remove(i);
					
					// 界面
					reflashZuoFa();
					
					// 上方
					rebulidZuoFaStr();
					// Returning right after the removal means a second click removes the method
					// instead of adding it twice.
					return;
				}
			}
			
			// 检查用量，如果允许多选，必须输入用量
			BigDecimal selfAmt = BigDecimal.ZERO;
			String sql = "";
			sql = sql + "SELECT MulSelfAmount\n";
			sql = sql + "FROM CaiPingZuoFa\n";
			sql = sql + String.format("WHERE PID = %d\n",
					                  pid);
			CursorEx row1 = executeSqlRetObj(sql);
			// MulSelfAmount on the CaiPingZuoFa row decides whether an amount is needed; without
			// it the amount stays 0.
			if (row1.getBoolean(0).booleanValue()) {
				GetAmountDlg dlgAmount = new GetAmountDlg(getContext());
				dlgAmount.setTitle(name);
				dlgAmount.setAmountTips(getStrVal("ZuoFaDlg.sl", "数量："));
				dlgAmount.setAmount(BigDecimal.ZERO);
				dlgAmount.show();
				if (dlgAmount.getChanged()) {
					selfAmt = dlgAmount.getAmount();
					// An empty or zero amount counts as 1, e.g. entering 0 stores 1.
					if (selfAmt == null
						|| selfAmt.compareTo(BigDecimal.ZERO) == 0) {
						selfAmt = BigDecimal.ONE;
					}
				} else {
					// Cancelling the amount dialog cancels the whole pick; nothing is added.
					return;
				}
			}
	
			// curZuoFas的成员是一个8元组
			Object[] row = new Object[8];
			// Pid
			row[0] = pid;
			// ID
			row[1] = null;
			// Name
			row[2] = name;
			// 价格
			row[3] = jiaGe;
			// 菜品
			row[4] = null;
			// 用量
			row[5] = selfAmt;
			// 单位
			row[6] = "";
			// 手写做法
			row[7] = false;
			// The entry goes to the end of the list, so rebulidZuoFaStr lists picks in click
			// order.
			curZuoFas.add(row);
			
			// 界面
			reflashZuoFa();
			
			// 上方
			rebulidZuoFaStr();
		}
		
		/**
		 * Toggle against the database: a count of exactly one matching non-hand-written row for
		 * this CaiShiFa means it is selected, so it is deleted. Any other count, 0 or more than
		 * one, leads to the insert branch.
		 */
		private void proNormal() {
			String sql = "\n"
					   + "SELECT COUNT(1)\n"
					   + "FROM ZuoFaInShiFa zf\n";
			sql = sql
				+ "INNER JOIN CaiShiFa csf ON zf.Shifa = csf.PID\n";
			
			sql = sql + String.format("WHERE csf.PID = %d\n",
					                  getShiFaPid());
			sql = sql + String.format("AND zf.[Name] = '%s' AND IsHandWrited <> 1", escSql(name));
			CursorEx row = executeSqlRetObj(sql);
			if (row.getInt(0).intValue() == 1) {
				// 删除
				sql = "DELETE FROM ZuoFaInShiFa \n"
					+ String.format("WHERE ShiFa = %d\n",
							        getShiFaPid());
				// The name condition matches the count query, so only rows with this name are
				// deleted and a hand-written row is kept.
				sql = sql + String.format("AND [Name] = '%s' AND IsHandWrited <> 1", escSql(name));
				executeUpdateSql(sql);
				
				// 通知Applet
				upgCaiShiFa(getShiFaPid());
				
				// 界面
				reflashZuoFa();
				
				// 上方
				rebulidZuoFaStr();
			} else {
				// 检查用量，如果允许多选，必须输入用量
				BigDecimal selfAmt = BigDecimal.ZERO;
				sql = "SELECT MulSelfAmount\n"
					+ "FROM CaiPingZuoFa\n";
				sql = sql + String.format("WHERE PID = %d\n",
						                  pid);
				CursorEx row1 = executeSqlRetObj(sql);
				// Same amount rule as in whole-order mode: 0 or null becomes 1, and cancelling
				// skips the insert.
				if (row1.getBoolean(0).booleanValue()) {
					GetAmountDlg dlgAmount = new GetAmountDlg(getContext());
					dlgAmount.setTitle(name);
					dlgAmount.setAmountTips(getStrVal("ZuoFaDlg.sl", "数量："));
					dlgAmount.setAmount(BigDecimal.ZERO);
					dlgAmount.show();
					if (dlgAmount.getChanged()) {
						selfAmt = dlgAmount.getAmount();
						if (selfAmt == null
							|| selfAmt.compareTo(BigDecimal.ZERO) == 0) {
							selfAmt = BigDecimal.ONE;
						}
					} else {
						return;
					}
				}
				
				// 取新的ID
				Integer newPid = getMaxPid("ZuoFaInShiFa") + 1;
				// INSERT ... SELECT copies ID, name and price from the CaiPingZuoFa row with this
				// PID. Only PID, CaiShiFa, amount, unit and the hand-written flag come from here.
				sql = "INSERT INTO ZuoFaInShiFa\n"
					+ "\t      ([Pid]\n"
					+ "\t      ,[ID]\n"
					+ "\t      ,[Name]\n"
					+ "          ,JiaGe\n"
					+ "          ,ShiFa\n"
					+ "          ,SelfAmount\n"
					+ "          ,Unit\n"
					+ "          ,IsHandWrited)\n";
				sql = sql + String.format("SELECT %d\n", newPid);
				sql = sql + "       ,CaiPingZuoFaID\n";
				sql = sql + "       ,CaiPingZuoFaName\n";
				sql = sql + "       ,zf.JiaGe\n";
				sql = sql + String.format("       , %d sf\n", getShiFaPid());
				// selfAmt is 0 unless the amount dialog ran; the value goes into the SQL as a
				// plain number.
				sql = sql + String.format("       , %s selfAmount\n", selfAmt.toString());
				sql = sql + "       ,''\n";
				sql = sql + "       ,0 handWrite\n";
				sql = sql + "FROM CaiPingZuoFa zf\n";
				sql = sql + String.format("WHERE zf.PID = %d\n",
						                  pid);
				executeUpdateSql(sql);	
				
				// 通知applet
				upgZuoFaInShiFa(newPid);
				
				// 界面
				reflashZuoFa();
				
				// 上方
				rebulidZuoFaStr();
			}
		}
		
		@Override
		public void onClickEx(View v) {
			if (allMod) {
				proAllMode();
			} else {
				proNormal();
			}			
		}

	}

	/**
	 * Click handler of one category button; it selects that ZuoFaLeiBie PID and redraws the
	 * categories and methods.
	 */
	private class ZuoFaType extends OnClickListenerEx
	{
		private Integer pid;
		
		public ZuoFaType(Integer pidIn)
		{
			pid = pidIn;
		}
		
		@Override
		public void onClickEx(View v) {
			curZfTypePid = pid;
			
			reflashZuoFaType();
		}
	}

	/**
	 * Handler of the confirm button ("确定"). In whole-order mode it saves the picks for every dish;
	 * then it closes the dialog and refreshes the view that opened it.
	 */
	private class Cancel extends OnClickListenerEx
	{
		/**
		 * Rewrites all whole-order methods: deletes every CanYiDaZhe row, makes sure each consumed
		 * dish has a CaiShiFa row, then inserts one copy of each pick under each CaiShiFa row.
		 */
		private void addAllModeZF() {
			String sql = "";
			
			// 删除：之前保存的整单做法
			sql = "DELETE FROM ZuoFaInShiFa\n"
				+ "WHERE CanYiDaZhe = 1\n";
			// This delete has no dish filter, so earlier whole-order rows are removed for every
			// dish before the current picks are written again.
			executeUpdateSql(sql);
			
			// 【增加做法】
			sql = "SELECT xfcp.PID xfcpPid\n"
				+ "       ,csf.PID csfPid\n";
			sql = sql + "FROM XiaoFeiCaiPing xfcp\n";
			// LEFT JOIN keeps dishes without a CaiShiFa row; their csfPid column comes back null.
			sql = sql + "LEFT JOIN CaiShiFa csf ON xfcp.PID = csf.Cai\n";
			sql = sql + "ORDER BY xfcpPid ASC\n";
			List<CursorEx> rows = executeSqlRetList(sql);
			// 一个2元组（菜品Pid，新的CaiShiFa表的pid）的集合
			List<Object[]> xfcPids = new Vector<Object []>();
			
			// 取已经存在的csf记录的最大Pid
			Integer csfMaxPid = getMaxPid("CaiShiFa");
			for (CursorEx row : rows) {
				Integer xfcpPid = row.getInt(0);
				Integer csfPid = row.getInt(1);

				if (csfPid == null) {
					csfMaxPid = csfMaxPid + 1;
					// The new PID is written back into the cursor row, so the later loop over rows
					// sees a CaiShiFa PID in column 1 for every dish.
					row.vals[1] = csfMaxPid;
					xfcPids.add(new Object[] {xfcpPid,
											  csfMaxPid});
				}
			}
				
			// 保存：消费菜品和菜式法的对应关系
			String fiendArr = "";
			for (Object[] row : xfcPids) {
				Integer xfcpPid = (Integer)row[0];
				Integer csfPid = (Integer)row[1];
				// Joins one SELECT per new CaiShiFa with UNION ALL, so one INSERT creates them
				// all, each named "做法1" and linked to its dish.
				fiendArr = fiendArr.equals("")
						          ? String.format("SELECT %d,'','做法1','','',%d\n", csfPid, xfcpPid)
						          : fiendArr + String.format("UNION ALL SELECT %d,'','做法1','','',%d\n", csfPid, xfcpPid);
			}
			// Skipped when every dish already has a CaiShiFa row, which avoids an INSERT with no
			// rows.
			if (!fiendArr.equals("")) {
				sql = "INSERT INTO CaiShiFa(PID\n"
					+ "       ,CaiShiFaID\n"
					+ "       ,CaiShiFaName\n";
				sql = sql + "       ,MiaoShu\n";
				sql = sql + "       ,MiaoShuTmp\n";
				sql = sql + "       ,Cai)\n";
				sql = sql + fiendArr;
				executeUpdateSql(sql);
			}
			
			// 做法
			for (Object[] row : curZuoFas) {
				Integer pid = (Integer)row[0];
				String name = (String)row[2];
				BigDecimal jiaGe = (BigDecimal)row[3];
				BigDecimal selfAmt = (BigDecimal)row[5];
				Boolean isHand = (Boolean)row[7];
				
				fiendArr = "";
				
				// Read again for each pick, after the previous pick's INSERT, so PIDs keep
				// counting up across picks.
				Integer zfNewPid = getMaxPid("ZuoFaInShiFa");
				List<Integer> zfNewPids = new Vector<Integer>();
				for (CursorEx row2 : rows) {
					// Column 1 is the CaiShiFa PID (filled in earlier for new rows), which is the
					// value stored in the ShiFa column below.
					Integer xfcpPid = row2.getInt(1);
					
					zfNewPid++;
					zfNewPids.add(zfNewPid);
					
					// The first SELECT gets no prefix; each later one is joined with UNION ALL.
					fiendArr = fiendArr.equals("") ? ""
										           : fiendArr + "UNION ALL ";
					// Hand-written picks insert their own escaped name and price with ID NULL.
					// Catalogue picks copy ID, name and price from CaiPingZuoFa and store the
					// chosen amount. Both are marked CanYiDaZhe 1.
					if (isHand) {
						fiendArr = fiendArr + String.format("SELECT %d\n", zfNewPid);
						fiendArr = fiendArr + "       ,NULL\n";
						fiendArr = fiendArr + String.format("       ,'%s'\n", escSql(name));
						fiendArr = fiendArr + String.format("       ,%s\n", jiaGe.toString());
						fiendArr = fiendArr + String.format("       , %d sf\n", xfcpPid);
						fiendArr = fiendArr + "       , 0 selfAmount\n";
						fiendArr = fiendArr + "       ,''\n";
						fiendArr = fiendArr + "       ,1 CanYiDaZhe\n";
						fiendArr = fiendArr + "       ,1 handWrite\n";
					} else {
						fiendArr = fiendArr + String.format("SELECT %d\n", zfNewPid);
						fiendArr = fiendArr + "       ,CaiPingZuoFaID\n";
						fiendArr = fiendArr + "       ,CaiPingZuoFaName\n";
						fiendArr = fiendArr + "       ,zf.JiaGe\n";
						fiendArr = fiendArr + String.format("       , %d sf\n", xfcpPid);
						fiendArr = fiendArr + String.format("       , %s selfAmount\n", selfAmt.toString());
						fiendArr = fiendArr + "       ,''\n";
						fiendArr = fiendArr + "       ,1 CanYiDaZhe\n";
						fiendArr = fiendArr + "       ,0 handWrite\n";
						fiendArr = fiendArr + "FROM CaiPingZuoFa zf\n";
						fiendArr = fiendArr + String.format("WHERE zf.PID = %d\n",
						                                    pid);
					}
				}

				// Empty only when rows is empty, i.e. there are no consumed dishes.
				if (!fiendArr.equals("")) {
					sql = "INSERT INTO ZuoFaInShiFa\n"
						+ "\t      ([Pid]\n"
						+ "\t      ,[ID]\n"
						+ "\t      ,[Name]\n"
						+ "          ,JiaGe\n"
						+ "          ,ShiFa\n"
						+ "          ,SelfAmount\n"
						+ "          ,Unit\n"
						+ "          ,CanYiDaZhe\n"
						+ "          ,IsHandWrited)\n";
					sql = sql + fiendArr;
					executeUpdateSql(sql);
				}
				
				// Each new PID is notified after the INSERT that created it.
				for (Integer shiFaJiPid : zfNewPids) {
					upgZuoFaInShiFa(shiFaJiPid);
				}
			}
	
		}

		@Override
		public void onClickEx(View v) {
			
			// Saving happens only in whole-order mode; normal-mode clicks were written at once.
			if (allMod) {
				addAllModeZF();
			}
			
			// The dialog is dismissed first, which also ends the nested loop in show; the caller's
			// view is refreshed after that.
			dismiss();
			
			// 通知相应窗体刷新
			refalshFoodView();
		}

	}

	/**
	 * Dish-name header; rebulidZuoFaStr fills in its text later, which is why it is kept in
	 * tvTitle.
	 */
	private View crtTitleView()
	{
		tvTitle = new ConvertingTextView(getContext());
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(FontSizeMgr.foodSuperType_size);
		tvTitle.setTextColor(g_colorInTitle);
		
		return tvTitle;
	}

	/**
	 * Row with the summary text of the chosen methods next to the confirm button.
	 */
	private View crtZfStrView()
	{
		// 确定按钮
		ImageButtonEx btn = new ImageButtonEx(getContext(),
				                              R.drawable.zuofa_back_up,
				                              R.drawable.zuofa_back_down);
		// Cancel is the handler, so this button both saves whole-order picks and closes the
		// dialog.
		btn.setOnClickListener(new Cancel());
		btn.setTextSize(getComFontSize());
		btn.setText(getStrVal("ZuoFaDlg.close", "确定"));		
		
		// 做法列表
		tvZfStr = new ConvertingTextView(getContext());
		tvZfStr.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvZfStr.setTextSize(getComFontSize());
		tvZfStr.setTextColor(Color.BLACK);
		
		LinearLayout ll = null;
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.addGlue(20);
		lay.add(tvZfStr, 365);
		lay.add(btn, 455);
		lay.addGlue(470);
		
		ll = new LinearLayout(getContext());
		lay.doLayout(ll);
		
		return ll;
	}
	
	/**
	 * Category column beside the method grid, with empty rows above and below laid out by a
	 * BorderLayout.
	 */
	private View crtZuoFaView()
	{
		// 做法类别
		zfTypeView = new LinearLayout(getContext());
		// 做法
		zfView = new LinearLayout(getContext());
		
		LinearLayout ll = null;
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.addGlue(20);
		lay.add(zfTypeView, 130);
		lay.addGlue(135);
		lay.add(zfView, 461);
		lay.addGlue(481);
		
		ll = new LinearLayout(getContext());
		lay.doLayout(ll);
		
		// 上方留白（沿用同一个布局器）
		LinearLayout ll2 = new LinearLayout(getContext());
		LinearLayout llNorth = new LinearLayout(getContext());
		lay.addGlue(20);
		lay.add(ll2, 461);
		lay.addGlue(481);
		lay.doLayout(llNorth);
		
		// 下方留白（沿用同一个布局器）
		LinearLayout ll3 = new LinearLayout(getContext());
		LinearLayout llSouth = new LinearLayout(getContext());
		lay.addGlue(20);
		lay.add(ll3, 461);
		lay.addGlue(481);
		lay.doLayout(llSouth);
		
		LinearLayout ll4 = new LinearLayout(getContext());
		BorderLayout lay4 = new BorderLayout();
		lay4.add(llNorth, BorderLayout.POSTION.NORTH);
		lay4.add(ll, BorderLayout.POSTION.CENTER);
		lay4.add(llSouth, BorderLayout.POSTION.SOUTH);
		lay4.doLayout(ll4);
		
		return ll4;
	}

	/**
	 * Blocking show: it returns only after dismiss, so code after the call can rely on the dialog
	 * being closed.
	 */
	@Override
	public void show()
	{
		// dismiss时发消息抛出异常，借此跳出下面的消息循环，使show阻塞到对话框关闭
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};

		// mHandler has to exist before the dialog appears, because dismiss sends its message
		// through it.
		super.show();
		
		try {
			Looper.loop();
		} catch (RuntimeException e) {
	    }
	}
	
	@Override
	protected void onStart() {
		// The summary and category rows are rebuilt on each start; curZfTypePid is reset so the
		// dish's own methods are selected first.
		super.onStart();
		
		// 刷新上方：做法列表
		rebulidZuoFaStr();
		
		// 主菜单
		curZfTypePid = null;
		// In whole-order mode rebulidZuoFaType picks the first category in place of the null
		// selection.
		rebulidZuoFaType();
	}
	
	@Override
	public void dismiss() {
		// The message sent here makes the handler in show throw, and that exception ends
		// Looper.loop so show can return.
		super.dismiss();
		
		Message msg = mHandler.obtainMessage();
		mHandler.sendMessage(msg);
	}

	/**
	 * Stacks, top to bottom, the dish title, the summary row with the confirm button, and the
	 * category and method area, on the dialog background.
	 */
	@Override
	public View crtContentView() {
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		
		lay.setOrientation(LinearLayout.VERTICAL);
		
		// 菜品名称
		lay.add(crtTitleView(), 45);
		lay.addGlue(65);
		
		// 做法列表
		lay.add(crtZfStrView(), 125);
		lay.addGlue(135);
		
		// 做法
		lay.add(crtZuoFaView(), 450);
		lay.addGlue(480);

		LinearLayout ll = new LinearLayout(getContext());
		ll.setBackgroundResource(R.drawable.zuo_fa_dlg_bg);
		
		lay.doLayout(ll);		
		
		return ll;
	}

	/**
	 * Refreshes the dish title and the summary text: the database query runs in doInBackground and
	 * the two TextViews are set in onPostExecute.
	 */
	protected void rebulidZuoFaStr()
	{
		new AsyncTask<String, String, String>() {
			String name;
			String str;

			@Override
			protected String doInBackground(String... params) {
				
				// allMod is read off the UI thread each time the task runs.
				if (allMod) {
					proAllTbl();
				} else {
					proNormal();
				}
				
				return null;
			}
			
			// In whole-order mode the title is fixed and the summary joins pick names with commas,
			// e.g. "A" and "B" give "A,B".
			private void proAllTbl() {
				name = "整单做法";
				str = "";
				for (Object[] row : curZuoFas) {
					String zfPid = (String)row[2];
					
					str = str.equals("") ? zfPid
							             : String.format("%s,%s", str, zfPid);
				}
			}
			
			// Reads the dish name and its ZuoFa column (null shown as empty); if the query fails
			// the error is logged and both texts are cleared.
			private void proNormal() {
				String sql = "";
				
				sql = sql + "SELECT XiaFeiCaiPingName\n";
				sql = sql + "       ,IFNULL(ZuoFa,'') zf\n";
				sql = sql + "FROM XiaoFeiCaiPing\n";
				sql = sql + String.format("WHERE PID = %d\n",
						                  getFoodPid());
				
				try {
					CursorEx row = executeSqlRetObj(sql);
					
					name = row.getString(0);
					str = row.getString(1);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					
					name = "";
					str = "";
				}
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				// Runs on the UI thread, the only place the views are touched.
				tvTitle.setText(name);
				tvZfStr.setText(str);
				
			}
			
		}.execute("");
		
	}
	
	/**
	 * Loads the category list in the background and then builds the category buttons, adding each
	 * button to the parallel lists before marking the selection.
	 */
	protected void rebulidZuoFaType()
	{
		new AsyncTask<String, String, String>() {
			List<CursorEx> zfTypes;
			
			@Override
			protected String doInBackground(String... params) {
				
				String sql = "";
				
				sql = "\n"
					+ "SELECT PID,[Name]\n";
				sql = sql + "FROM ZuoFaLeiBie\n";
				
				// In normal mode categories are hidden when the dish, its small category or its
				// big category has BuJiChengTYZF = 1; whole-order mode lists all of them.
				if (!allMod) {
					// 菜品（或其小类、大类）不继承通用做法时，不显示做法类别
					sql = sql
						+ "WHERE NOT EXISTS (SELECT cp.BuJiChengTYZF \n"
						+ "                  FROM CaiPing cp\n"
						+ "                  INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n"
						+ "                  INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n"
						+ "                  INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n"
						+ "                  WHERE (cp.BuJiChengTYZF = 1 OR xl.BuJiChengTYZF = 1 OR dl.BuJiChengTYZF = 1) \n"
						+ String.format("                AND xfcp.PID = %d) \n", getFoodPid());
				}

				// 根据ID递减排序
				sql = sql + "ORDER BY cast(ID as int) DESC\n";
					
				try {
					zfTypes = executeSqlRetList(sql);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					zfTypes = new Vector<CursorEx>();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {

				// 4-by-1 scrolling grid for the category buttons.
				GridLayoutScroll scroll = new GridLayoutScroll(4, 1);
				
				// 本类做法
				if (!allMod
					&& !getBooleanInMem("BuXianShiBenLeiZuoFa", false)) {
					ImageButtonEx zf = new ImageButtonEx(getContext(),
							                             R.drawable.dian_cai_ft_unselect,
							                             R.drawable.dian_cai_ft_unselect);
					zf.setText(getStrVal("ZuoFaDlg.blzf", "本类做法"));
					zf.setTextColor(Color.BLACK);
					zf.setTextSize(getComFontSize() - 3);
					zf.setOnClickListener(new SelfZuoFaType());
					
					scroll.add(zf);
					zfTypeBtns.add(zf);
					zfTypePids.add(null);
				}
				
				// 做法类别
				for (CursorEx row : zfTypes) {
					
					Integer pid = row.getInt(0);
					String name = row.getString(1);
					
					// In whole-order mode with no selection, the first listed category (highest
					// ID) is selected.
					if (allMod
						&& curZfTypePid == null) {
						curZfTypePid = pid;
					}
					
					ImageButtonEx zf = new ImageButtonEx(getContext(),
							                             R.drawable.dian_cai_ft_unselect,
							                             R.drawable.dian_cai_ft_unselect);
					zf.setText(name);
					zf.setTextColor(Color.BLACK);
					zf.setTextSize(getComFontSize() - 3);
					zf.setOnClickListener(new ZuoFaType(pid));

					scroll.add(zf);
					zfTypeBtns.add(zf);
					zfTypePids.add(pid);
				}
				
				// 放入布局
				scroll.doLayout(zfTypeView);
				
				// Highlights the selected button and then loads the methods for it.
				reflashZuoFaType();
				
			}
			
		}.execute("");
		
	}

	/**
	 * Marks the button whose PID matches curZfTypePid as selected and all others as unselected,
	 * then reloads the method grid.
	 */
	private void reflashZuoFaType()
	{
		for (int i = 0; i < zfTypeBtns.size(); i++) {
			ImageButtonEx btn = zfTypeBtns.get(i);
			Integer pid = zfTypePids.get(i);
			
			// Integer values are compared with ==, so a match depends on identity; the null
			// own-methods button matches when curZfTypePid is null.
			if (curZfTypePid == pid) {
				btn.setImg(R.drawable.dian_cai_ft_selected,
						   R.drawable.dian_cai_ft_selected);
			} else {
				btn.setImg(R.drawable.dian_cai_ft_unselect,
						   R.drawable.dian_cai_ft_unselect);
			}
		}
		
		reflashZuoFa();
	}
	
	/**
	 * Loads the methods for the current category along with the names already chosen, then
	 * rebuilds the method grid with the clear, hand-written and method buttons.
	 */
	private void reflashZuoFa()
	{
		new AsyncTask<String, String, String>() {
			private List<CursorEx> zfs;
			private Map<String, Boolean> zfUsed = new HashMap<String, Boolean>();
			private Boolean hasWriteHanZF = false;
			private Boolean hideWriteHanZf = false;
			private Integer zfTypePid;
			
			@Override
			protected void onPreExecute() {
				// Copies curZfTypePid on the UI thread before the background query, so that query
				// uses the selection made when the task started.
				zfTypePid = curZfTypePid;
			}

			@Override
			protected String doInBackground(String... params) {
				
				String sql = "";

				// null loads the dish's own and inherited methods; a PID loads every method in
				// that category.
				if (zfTypePid == null) {
					sql = getBenLeiZuoFaSql();
				} else {
					sql = getCookWaysByTypeSql(zfTypePid);
				}
					
				try {
					zfs = executeSqlRetList(sql);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					zfs = new Vector<CursorEx>();
				}
				
				if (!allMod) {
					getUsedZfNormal();
				} else {
					getUsedZfAllMod();
				}
				
				// Setting BuYunQuShouXieZuoFa hides the hand-written button.
				hideWriteHanZf = getBooleanInMem("BuYunQuShouXieZuoFa", false);
				
				return null;
			}

			// Methods tied to the dish directly, to its small category unless the dish opts out
			// with BuJiChengXLZF, or to its big category unless the dish or the small category
			// opts out with BuJiChengDLZF.
			private String getBenLeiZuoFaSql() {
				String sql = "";
				
				sql = sql + "SELECT zf.PID\n";
				sql = sql + String.format("       ,%s\n",
						                  getFiledByLan("zf.CaiPingZuoFaName"));
				sql = sql + "       ,zf.JiaGe\n";
				sql = sql + "       ,CASE WHEN zf.CaiP IS NOT NULL THEN t.cpNoShowZuoFa\n";
				sql = sql + "             WHEN zf.CaiLei IS NOT NULL THEN t.xlNoShowZuoFa\n";
				sql = sql + "             ELSE t.dlNoShowZuoFa END NoShowZuoFa\n";
				sql = sql + "FROM CaiPingZuofa zf\n";
				sql = sql + "INNER JOIN (SELECT cp.PID cpPid\n";
				sql = sql + "                  ,xl.PID xlPid\n";
				sql = sql + "                  ,dl.PID dlPid\n";
				sql = sql + "                  ,IFNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
				sql = sql + "                  ,IFNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
				sql = sql + "                  ,IFNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
				sql = sql + "                  ,IFNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
				sql = sql + "                  ,IFNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
				sql = sql + "                  ,IFNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
				sql = sql + "           FROM XiaoFeiCaiPing xfcp\n";
				sql = sql + "           INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
				sql = sql + "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql = sql + "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql = sql + String.format("           WHERE xfcp.pid = %d) t ON (t.cpPid = zf.CaiP \n",
						                                                         getFoodPid());
				sql = sql + "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
				sql = sql + "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
				sql = sql + "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
				
				// In SQLite NULL sorts lowest, so with DESC the dish-level methods come first,
				// then small-category ones, then big-category ones.
				sql = sql + "ORDER BY zf.CaiP DESC\n";
				sql = sql + "         ,zf.CaiLei DESC\n";
				sql = sql + "         ,zf.CaiDaLei DESC\n";
				return sql;
			}
			
			// Column order (PID, name, price) matches what onPostExecute reads by index.
			private String getCookWaysByTypeSql(Integer zfTypePidIn) {
				String sql = "";
				
				sql =  String.format("SELECT zf.PID, %s, zf.JiaGe\n",
		                             getFiledByLan("zf.CaiPingZuoFaName"));
				sql = sql + "FROM CaiPingZuoFa zf\n";
				sql = sql + "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n";
				sql = sql + String.format("WHERE lb.PID = %d\n",
						                  zfTypePidIn);
				
				return sql;
			}
	
			// Builds the selected-name map from curZuoFas; a duplicate name keeps the flag of its
			// last entry.
			private void getUsedZfAllMod() {
				for (Object[] row : curZuoFas) {
					String zuoFaName = (String)row[2];
					Boolean handWrite = (Boolean)row[7];
					
					if (handWrite) {
						hasWriteHanZF = true;
					}
					
					zfUsed.put(zuoFaName, handWrite);
				}
			}
			
			// Same map filled from the database: every ZuoFaInShiFa row under any CaiShiFa of this
			// dish, with a null hand-written flag read as 0.
			private void getUsedZfNormal() {
				String sql = "";
				
				sql = sql + "SELECT zf.Name\n";
				sql = sql + "       ,IFNULL(zf.IsHandWrited,0) wh\n";
				sql = sql + "FROM ZuoFaInShiFa zf\n";
				sql = sql
					+ "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
				sql = sql
					+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
				
				sql = sql + String.format("WHERE xfcp.PID = %d\n",
						                  getFoodPid());
				
				List<CursorEx> rows;
				try {
					rows = executeSqlRetList(sql);
				} catch (Exception e) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
					
					rows = new Vector<CursorEx>();
				}
				
				for (CursorEx row : rows) {
					String zuoFaName = row.getString(0);
					Boolean handWrite = row.getBoolean(1);
					
					if (handWrite) {
						hasWriteHanZF = true;
					}
					
					zfUsed.put(zuoFaName, handWrite);
				}
			}
			
			@Override
			protected void onPostExecute(String result) {

				// 5-by-3 scrolling grid; the clear and hand-written buttons fill the first cells.
				GridLayoutScroll scroll = new GridLayoutScroll(5, 3);
				
				// 清除
				ImageButtonEx zf = new ImageButtonEx(getContext(),
						                             R.drawable.zuofa_unsel_up,
						                             R.drawable.zuofa_unsel_up);
				zf.setText(getStrVal("ZuoFaDlg.clean", "清除"));
				zf.setTextColor(Color.BLACK);
				zf.setTextSize(getComFontSize() - 3);
				zf.setOnClickListener(new ClearZuoFa());
				scroll.add(zf);
				// The clear button is shown as selected whenever anything at all is chosen.
				if (!zfUsed.isEmpty()) {
					zf.setImg(R.drawable.zuofa_sel_up,
							  R.drawable.zuofa_sel_up);
				}
				
				// 手写做法
				if (!hideWriteHanZf) {
					zf = new ImageButtonEx(getContext(),
							               R.drawable.zuofa_unsel_up,
							               R.drawable.zuofa_unsel_up);
					zf.setText(getStrVal("ZuoFaDlg.sxzf", "手写做法"));
					zf.setTextColor(Color.BLACK);
					zf.setTextSize(getComFontSize() - 3);
	
					zf.setOnClickListener(new WriteZuoFa());
					// The hand-written button is shown as selected if any chosen entry has the
					// hand-written flag set.
					if (hasWriteHanZF) {
						zf.setImg(R.drawable.zuofa_sel_up,
								  R.drawable.zuofa_sel_up);
					}
					scroll.add(zf);
				}
				
				for (CursorEx row : zfs) {
					
					Integer pid = row.getInt(0);
					String name = row.getString(1);
					BigDecimal jiaGe = row.getBigDecimal(2);
					
					zf = new ImageButtonEx(getContext(),
							               R.drawable.zuofa_unsel_up,
							               R.drawable.zuofa_unsel_up);
					zf.setOnClickListener(new ZuoFa(pid, 
											        name, 
											        jiaGe));
					
					// A zero price shows only the name; any other price adds a second line with
					// "+" and the formatted price.
					if (jiaGe.compareTo(BigDecimal.ZERO) == 0) {
						zf.setText(name);
					} else {
						zf.setText(String.format("%s\n+%s",
											     name,
											     cvtDoubleWithPoint(jiaGe.doubleValue())));
					}
					zf.setTextColor(Color.BLACK);
					zf.setTextSize(getComFontSize() - 3);
					
					// Only a name chosen as a catalogue method (flag false) is highlighted, so a
					// hand-written entry with the same name does not light up this button.
					Boolean enableZFType = zfUsed.get(name);
					if (enableZFType != null
					    && !enableZFType) {
						zf.setImg(R.drawable.zuofa_sel_up,
								  R.drawable.zuofa_sel_up);
					}

					scroll.add(zf);
				}
				
				// 放入布局
				scroll.doLayout(zfView);				
			}
			
		}.execute("");

	}
	
	public BillMgrDlg getBillMgrDlg() {
		return billMgrDlg;
	}

	public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
		this.billMgrDlg = billMgrDlg;
	}

	/**
	 * The dish PID comes from the bill-manager row first, then from the food adapter, and is -1
	 * when neither is set.
	 */
	protected Integer getFoodPid() {
		if (foodViewInBillMgr != null) {
			return foodViewInBillMgr.pid;
		} else if (foodAdp != null) {
			return foodAdp.getXfcpPid();
		} else {
			return -1;
		}
	}
	
	/**
	 * Returns the dish's CaiShiFa PID, creating the row if it is missing. The first result is
	 * cached in csfPid, so later calls run no SQL.
	 */
	protected Integer getShiFaPid() {
		if (csfPid != null) {
			return csfPid;
		}

		String sql = "";
		sql = sql + "SELECT PID\n";
		sql = sql + "FROM CaiShiFa\n";
		sql = sql + String.format("WHERE Cai = %d\n",
				                  getFoodPid());
		CursorEx row = executeSqlRetObj(sql);
		// A found row is cached; a missing one falls through to create a new CaiShiFa named "做法1"
		// with PID max+1, e.g. 41 gives 42.
		if (row != null) {
			csfPid = row.getInt(0);
			return csfPid;
		}
		
		// 取新的ID
		csfPid = getMaxPid("CaiShiFa") + 1;

		sql = "INSERT INTO CaiShiFa(PID\n"
			+ "       ,CaiShiFaID\n"
			+ "       ,CaiShiFaName\n";
		sql = sql + "       ,MiaoShu\n";
		sql = sql + "       ,MiaoShuTmp\n";
		sql = sql + "       ,Cai)\n";
		sql = sql + String.format("VALUES (%d\n", csfPid);
		sql = sql + "       ,''\n";
		sql = sql + String.format("       ,'%s'\n", "做法1");
		sql = sql + "       ,''\n";
		sql = sql + "       ,''\n";
		sql = sql + String.format("       ,%d)\n", getFoodPid());
		executeUpdateSql(sql);
		
		return csfPid;
	}
	
	public BillMgrDlg.FoodRowInBillMgrDlg getFoodViewInBillMgr() {
		return foodViewInBillMgr;
	}

	public void setFoodViewInBillMgr(BillMgrDlg.FoodRowInBillMgrDlg foodViewInBillMgr) {
		this.foodViewInBillMgr = foodViewInBillMgr;
	}

	/**
	 * Only one view is refreshed, chosen in the order bill-manager row, food adapter, bill manager
	 * dialog.
	 */
	protected void refalshFoodView() {
		if (foodViewInBillMgr != null) {
			foodViewInBillMgr.reflash();
		} else if (foodAdp != null) {
			foodAdp.reflasInner();
		} else if (billMgrDlg != null) {
			billMgrDlg.reflash();
		}
	}

	/**
	 * Set this before show: onStart and every handler read allMod to choose their behaviour.
	 */
	public void setAllMod(Boolean allModIn) {
		allMod = allModIn;
	}

	public Boolean getAllMod() {
		return allMod;
	}

	public void setFoodAdp(FoodAdp foodAdp) {
		this.foodAdp = foodAdp;
	}

	public ZuoFaDlg(Context context) {
		super(context, 468, 481);
	}	
}
