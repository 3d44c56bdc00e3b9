/*
 * Provides a panel of buttons that set or clear named request tags on the current ShiFa record,
 * which is identified by getShiFaPid, by adding or removing rows in YaoQiuInShiFa. It colors each
 * button by whether its tag or rename flag is set. Each tag button runs an AsyncTask that counts
 * the matching rows, inserts or deletes a row, and calls copyToOtherCaiPing in the background,
 * then calls reflash on the UI thread. reflash reads the Renamed flag and the three tag counts off
 * the UI thread and then swaps the button images. Other helpers rescale dish quantities by a seat
 * count (XiShu). All database access goes through the inherited spring field.
 */
package com.bralarel.apad.shifa;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

public class YaoQiuPanel extends ShiFaTypePanelBase {

	/**
	 * Created in initComponents. reflash dereferences every one of these except btnXiShu, so
	 * initComponents must run before the first reflash.
	 */
	private ImageButtonEx btnClear;
	private ImageButtonEx btnModFoodName;
	private ImageButtonEx btnNoPrint;
	private ImageButtonEx btnHurry;
	private ImageButtonEx btnJiaoQi;
	private ImageButtonEx btnXiShu;
	
	public YaoQiuPanel(Context context, MoreShiFa shiFaPanel){
		super(context, shiFaPanel);
	}

	/*
	 * 不打印 加快 叫起
	 */
	private void add(String yaoQiu) {
		// The new PID is the table's current maximum plus one from spring.getMaxPid (max 41 gives
		// 42). The tag text is placed inside single quotes in the statement.
		String sql;
		
		sql = "INSERT INTO YaoQiuInShiFa (PID, ShiFa, [Name])\n";
		sql += String.format("VALUES (%d, %d, '%s')",
				spring.getMaxPid("YaoQiuInShiFa") + 1,
				getShiFaPid(),
				yaoQiu);
		spring.executeUpdateSql(sql);
	}
	/**
	 * Deletes every row for this ShiFa with the given name, so duplicate rows for one tag are
	 * removed together.
	 */
	private void delete(String yaoQiu) {
		String sql;
		
		sql = "DELETE FROM YaoQiuInShiFa\n";
		sql+= String.format("WHERE ShiFa = %d\n", getShiFaPid());
		sql+= String.format("AND [Name] = '%s'", yaoQiu);
		
 		spring.executeUpdateSql(sql);
	}

	/**
	 * Returns the number of matching rows from the first cursor column. Callers treat 0 as not set
	 * and any other count as set.
	 */
	private Integer isSelected(String yaoQiu) {
		Integer isSelected = 0;
		String sql;
		
		sql = "\n";
		sql+= "SELECT COUNT(1)\n";
		sql+= "FROM YaoQiuInShiFa \n";
		sql+= String.format("WHERE ShiFa = %d\n", getShiFaPid());
		sql+= String.format("AND [Name] = '%s'\n", yaoQiu);

		SpringEx.CursorEx springCur = spring.executeSqlRetObj(sql);
		
		isSelected = springCur.getInt(0);
		
		return isSelected;
	}
	
	/**
	 * Restores the catalogue name from CaiPing and clears Renamed. It only touches the
	 * XiaoFeiCaiPing row joined through the CaiShiFa row whose PID is the current ShiFa pid.
	 */
	private void resetCaiName() {
		String sql;
		
		sql = "\n";
		sql+= "UPDATE XiaoFeiCaiPing\n";
		sql+= "SET XiaFeiCaiPingName = cp.CaiPingName, Renamed = 0\n";
		sql+= "FROM CaiShiFa csf\n";
		sql+= "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
		sql+= "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql+= String.format("WHERE csf.PID = %d\n", getShiFaPid());
		
		spring.executeUpdateSql(sql);
	}

	/**
	 * The first statement stores xiShu on the current bill. The second must run after it because
	 * it reads xfd.XiShu. For each JiuXi dish, the quantity becomes (ordered minus returned)
	 * divided by the old row XiShu (1 when null) times the new value. For example, ordered 10,
	 * returned 2, old 4 and new 6 gives 8 / 4 * 6 = 12.
	 */
	private void upgJiuXiXiShu(Integer xiShu) {
		String sql;
		
		sql = "";
		sql+= "UPDATE XiaoFeiDan\n";
		sql+= String.format("SET XiShu = %d\n", xiShu);
		sql+= String.format("WHERE PID = %d", shiFaPanel.getCurBillPID());
		
		spring.executeUpdateSql(sql);
		
		sql = "";
		sql+= "UPDATE XiaoFeiCaiPing\n";
		sql+= "SET DianCaiShuLiang = (DianCaiShuLiang - TuiCaiShuLiang) / ISNULL(xfcp.xiShu,1) * xfd.XiShu\n";
		sql+= "    ,XiShu = xfd.XiShu\n";
		sql+= "FROM XiaoFeiCaiPing xfcp\n";
		sql+= "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql+= String.format("WHERE xfd.PID = %d\n", shiFaPanel.getCurBillPID());
		sql+= "      AND xfcp.IsJiuXi = 1\n";
		
		spring.executeUpdateSql(sql);
		
	}
	/**
	 * In the background, this looks up the bill and dish behind the current ShiFa. It always
	 * includes that dish. When shiFaPanel.getAllModel() is true, it adds every dish on the bill
	 * whose SCZhuangTai (read as 'DSD' when null) equals the panel's current status. It then
	 * rescales all of those dishes.
	 */
	private void upgSanDianXiShu(Integer xiShu) {
		
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				String sql;
				Integer webPid;
				Integer caiPingPid;
				
				sql = "";
				sql+= "SELECT xfd.PID xfdPid\n";
				sql+= "       ,xfcp.PID xfcpPid\n";
				sql+= "FROM CaiShiFa csf\n";
				sql+= "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
				sql+= "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
				sql+= String.format("WHERE csf.PID = %d\n", getShiFaPid());
				
				SpringEx.CursorEx springCur = spring.executeSqlRetObj(sql);
				
				// With no cursor, or with either id null, the task returns before any update.
				if (springCur == null) {
					return null;
				}
				
				webPid = springCur.getInt(0);
				caiPingPid = springCur.getInt(1);
				
				if (webPid == null || caiPingPid == null) {
					return null;
				}

				// In all-mode the first dish can be matched again and appear twice. A repeated
				// value in the IN list does not change which rows are updated.
				List<Integer> webPids = new Vector<Integer>();
				
				webPids.add(caiPingPid);
				
				if (shiFaPanel.getAllModel()) {
					sql = "\n";
					sql+= "SELECT xfcp.PID\n";
					sql+= "FROM XiaoFeiCaiPing xfcp \n";
					sql+= "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
					sql+= String.format("WHERE xfd.PID = %d\n", webPid);
					sql+= String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", shiFaPanel.getCurSCZhuangTai());
					
					List<SpringEx.CursorEx> cursors = spring.executeSqlRetList(sql);
					
					for (SpringEx.CursorEx cur : cursors) {
						webPids.add(cur.getInt(0));
					}
				}

				// An empty id string skips both updates.
				String pids = combinPid(webPids);
				if (pids.equals("")) {
					return null;
				}
				
				// The quantity must be rescaled before XiShu is overwritten, because this
				// statement divides by the old XiShu (1 when null). For example, quantity 6 with
				// old 3 and new 5 becomes 10. Swapping the two statements would divide by the new
				// value instead.
				sql = "\nUPDATE XiaoFeiCaiPing\n";
				sql+= String.format("SET DianCaiShuLiang = DianCaiShuLiang / ISNULL(XiShu,1) * %d\n", xiShu);
				sql+= String.format("WHERE PID IN (%s)\n", pids);
				
				spring.executeUpdateSql(sql);
				
				sql = "\nUPDATE XiaoFeiCaiPing\n";
				sql+= String.format("SET XiShu = %d\n", xiShu);
				sql+= String.format("WHERE PID IN (%s)\n", pids);
				
				spring.executeUpdateSql(sql);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String str){
				
			}
		}.execute("");
	}
	
	/**
	 * Reruns reflash so the button colors match the database once the base class's step has
	 * finished.
	 */
	@Override
	protected void clearAfterPostExecute() {
		reflash();
	}

	/**
	 * Quick-code search has no effect on this panel.
	 */
	@Override
	public void searchShiFa(String quickCode) {
	}

	/**
	 * Every button starts with adm_login_key_space_up for both image states. reflash later
	 * switches the buttons whose flag is set to da_zhe_back_up.
	 */
	@Override
	public void initComponents() {
		
		btnClear = crtClearBtn();
		btnClear.setImg(
				R.drawable.adm_login_key_space_up, 
				R.drawable.adm_login_key_space_up);
		
		btnModFoodName = crtBtn("手写菜名");
		btnModFoodName.setImg(
				R.drawable.adm_login_key_space_up, 
				R.drawable.adm_login_key_space_up);
		btnModFoodName.setOnClickListener(new ModFoodName());
		
		btnNoPrint = crtBtn("不打印");
		btnNoPrint.setImg(
				R.drawable.adm_login_key_space_up, 
				R.drawable.adm_login_key_space_up);
		btnNoPrint.setOnClickListener(new NoPrint());
		
		btnHurry = crtBtn("加快");
		btnHurry.setImg(
				R.drawable.adm_login_key_space_up, 
				R.drawable.adm_login_key_space_up);
		btnHurry.setOnClickListener(new Hurry());

		btnJiaoQi = crtBtn("叫起");
		btnJiaoQi.setImg(
				R.drawable.adm_login_key_space_up, 
				R.drawable.adm_login_key_space_up);
		btnJiaoQi.setOnClickListener(new JiaoQi());
		
		btnXiShu = crtBtn("席数");
		btnXiShu.setImg(
				R.drawable.adm_login_key_space_up, 
				R.drawable.adm_login_key_space_up);
		btnXiShu.setOnClickListener(new XiShu());

		// The 5 by 4 grid receives buttons in this order: clear, 不打印, 加快, 叫起.
		GridLayoutEx gridLayout = new GridLayoutEx(5, 4);
		gridLayout.add(btnClear);
		gridLayout.add(btnNoPrint);
		gridLayout.add(btnHurry);
		gridLayout.add(btnJiaoQi);
		gridLayout.doLayout(this);		
	}

	/**
	 * The queries run in doInBackground so the database work stays off the UI thread. The images
	 * are changed in onPostExecute, which AsyncTask runs on the UI thread.
	 */
	@Override 
	public void reflash() {
		// 更新底色
		new AsyncTask<String, String, String>(){
			Boolean modName;
			Boolean notPrint;
			Boolean hurry;
			Boolean jiaoQi;

			private Boolean isModifiedName(String quickCode) {
				String sql;
				
				// The quickCode argument becomes the leading text of the query, and doInBackground
				// passes a newline.
				sql = quickCode;
				sql+= "SELECT xfcp.Renamed\n";
				sql+= "FROM CaiShiFa csf\n";
				sql+= "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
				sql+= String.format("WHERE csf.PID = %d\n", getShiFaPid());
				
				SpringEx.CursorEx springCur = spring.executeSqlRetObj(sql);
				
				// Returns the Renamed column of the dish linked to this ShiFa.
				return springCur.getBoolean(0);
			}
			private boolean isNotPrint() {
				String sql;
				
				sql = "\n";
				sql+= "SELECT COUNT(1)\n";
				sql+= "FROM YaoQiuInShiFa \n";
				sql+= String.format("WHERE ShiFa = %d\n", getShiFaPid());
				sql+= String.format("AND [Name] = '%s'\n", "不打印");

				SpringEx.CursorEx springCur = spring.executeSqlRetObj(sql);
				
				return springCur.getInt(0) > 0;				
			}
			private boolean isHurry() {
				String sql;
				
				sql = "\n";
				sql+= "SELECT COUNT(1)\n";
				sql+= "FROM YaoQiuInShiFa \n";
				sql+= String.format("WHERE ShiFa = %d\n", getShiFaPid());
				sql+= String.format("AND [Name] = '%s'\n", "加快");

				SpringEx.CursorEx springCur = spring.executeSqlRetObj(sql);
				
				return springCur.getInt(0) > 0;				
			}
			private boolean isJiaoQi() {
				String sql;
				
				sql = "\n";
				sql+= "SELECT COUNT(1)\n";
				sql+= "FROM YaoQiuInShiFa \n";
				sql+= String.format("WHERE ShiFa = %d\n", getShiFaPid());
				sql+= String.format("AND [Name] = '%s'\n", "叫起");

				SpringEx.CursorEx springCur = spring.executeSqlRetObj(sql);
				
				return springCur.getInt(0) > 0;				
			}
			// The four queries run one after another. The flags are written here and read only in
			// onPostExecute, which AsyncTask calls after this method returns.
			@Override
			protected String doInBackground(String... params) {
				modName = isModifiedName("\n");
				notPrint = isNotPrint();
				hurry = isHurry();
				jiaoQi = isJiaoQi();
				return null;
			}
			
			@Override
			protected void onPostExecute(String resp){
				// The clear button is highlighted if any flag is set. For example, with only 加快
				// set, the clear and 加快 buttons get da_zhe_back_up and the other three revert to
				// adm_login_key_space_up.
				if (modName || notPrint || hurry || jiaoQi) {
					btnClear.setImg(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
				} else {
					btnClear.setImg(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
				}
				
				if (modName) {
					btnModFoodName.setImg(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
				} else {
					btnModFoodName.setImg(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
				}
				

				if (notPrint) {
					btnNoPrint.setImg(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
				} else {
					btnNoPrint.setImg(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
				}
				

				if (hurry) {
					btnHurry.setImg(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
				} else {
					btnHurry.setImg(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
				}
				

				if (jiaoQi) {
					btnJiaoQi.setImg(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
				} else {
					btnJiaoQi.setImg(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
				}
			}
		}.execute("");
		
	}
	/**
	 * Reads the dish's current name, its catalogue name and CanModName for the current ShiFa. Only
	 * a nonzero CanModName leads to reflash. Unlike the tag buttons, this query runs on the thread
	 * that handles the click.
	 */
	private class ModFoodName  extends OnClickListenerEx {

		public ModFoodName() {
		}

		private SpringEx.CursorEx getCaiPingInfo() {
			String sql;
			
			sql = "\n";
			sql+= "SELECT xfcp.XiaFeiCaiPingName\n";
			sql+= "       ,cp.CaiPingName\n";
			sql+= "       ,cp.CanModName\n";
			sql+= "FROM CaiShiFa csf\n";
			sql+= "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
			sql+= "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql+= String.format("WHERE csf.PID = %d",
					getShiFaPid());
			
			return spring.executeSqlRetObj(sql);
		}
		
		/**
		 * Sets the dish name to caiPingName and Renamed to 1. reflash reads that flag to highlight
		 * both this button and the clear button.
		 */
		private void modifyCaiName(String caiPingName){
			String sql;
			
			sql = "\n";
			sql+= "UPDATE XiaoFeiCaiPing\n";
			sql+= String.format("SET XiaFeiCaiPingName = '%s'\n", caiPingName);
			sql+= "    ,Renamed = 1\n";
			sql+= "FROM CaiShiFa csf\n";
			sql+= "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
			sql+= String.format("WHERE csf.PID = %d",
					getShiFaPid());
			
			spring.executeUpdateSql(sql);
		}
		
		@Override
		public void onClickEx(View view) {
			SpringEx.CursorEx cur = getCaiPingInfo();
			
			// With no cursor, the click does nothing.
			if (cur == null) { return; }
			
			cur.getString(0);
			cur.getString(1);
			
			Boolean canModCaiPingName = cur.getInt(2) != 0;
			
			if(canModCaiPingName){
				reflash();
			}
		}
	}
	
	/**
	 * Toggles the 不打印 tag. If no row exists one is added; otherwise all matching rows are deleted.
	 * copyToOtherCaiPing then runs with the same tag.
	 */
	private class NoPrint extends OnClickListenerEx {

		@Override
		public void onClickEx(View view) {
			// The check, the insert or delete, and the copy all run in one background pass, so the
			// reflash in onPostExecute sees the finished state.
			class AsyncAtom extends AsyncTask<String, String, String>{
				
				String tips = "不打印";
				@Override
				protected String doInBackground(String... params) {
					
					if (isSelected(tips) == 0) {
						add(tips);
					} else {
						delete(tips);
					}
					
					copyToOtherCaiPing(tips, false);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(String resp){
					reflash();
				}
			}
			
			new AsyncAtom().execute("");
		}

	}
	/**
	 * Same toggle as NoPrint, applied to the 加快 tag.
	 */
	private class Hurry extends OnClickListenerEx {

		@Override
		public void onClickEx(View view) {
			class AsyncAtom extends AsyncTask<String, String, String>{
				
				@Override
				protected String doInBackground(String... params) {
					
					if (isSelected("加快") == 0) {
						add("加快");
					} else {
						delete("加快");
					}
					
					copyToOtherCaiPing("加快", false);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(String resp){
					reflash();
				}
			}
			
			new AsyncAtom().execute("");
		}

	}
	/**
	 * Same toggle as NoPrint, applied to the 叫起 tag.
	 */
	private class JiaoQi extends OnClickListenerEx {

		@Override
		public void onClickEx(View view) {
			class AsyncAtom extends AsyncTask<String, String, String>{
				
				@Override
				protected String doInBackground(String... params) {
					
					if (isSelected("叫起") == 0) {
						add("叫起");
					} else {
						delete("叫起");
					}
					
					copyToOtherCaiPing("叫起", false);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(String resp){
					reflash();
				}
			}
			
			new AsyncAtom().execute("");
		}

	}

	private class XiShu extends OnClickListenerEx {

		@Override
		public void onClickEx(View view) {
			
		}

	}
}
