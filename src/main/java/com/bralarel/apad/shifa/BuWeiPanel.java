/*
 * Shows the selectable body parts for the current dietary-therapy entry as a grid of toggle
 * buttons, with a clear button as the first cell. rebulidBuWeiPanel loads every candidate name and
 * the names already stored in BuWeiInShiFa on a background task, then lays out the buttons on the
 * UI thread. Clicking a name runs BuWeiAction, which inserts or deletes one BuWeiInShiFa row in
 * the background and then updates the check images. initComponents must run before any rebuild,
 * because the grid is laid out into the buWeiPanel it creates.
 */
package com.bralarel.apad.shifa;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 部位（食療類型）
 *
 */
public class BuWeiPanel extends ShiFaTypePanelBase {	
	/**
	 * Recreated on every rebuild; BuWeiAction changes its image so that it is checked whenever at
	 * least one part is selected.
	 */
	private ImageButtonEx clearBtn;
	private LinearLayout buWeiPanel; // 包含具体部位项的Panel
	
	public BuWeiPanel(Context ctx, MoreShiFa parent) {
		super(ctx, parent);
	}
	
	/**
	 * 食療類型（部位）action
	 *
	 */
	private class BuWeiAction extends OnClickListenerEx {
		private String name; // 部位名称
		
		/**
		 * 部位action
		 * @param name 部位名称
		 */
		public BuWeiAction(String name) {
			this.name = name;
		}

		@Override
		public void onClickEx(final View view) {
			final ImageButtonEx btn = (ImageButtonEx)view;
			
			new AsyncTask<String, String, String>() {
				private List<String> selectedNameS;
				
				/**
				 * 添加“部位”信息
				 */
				private void add() {
					// The new key is the current maximum plus one, e.g. a maximum of 7 gives PID
					// 8.
					Integer maxPid = spring.getMaxPid("BuWeiInShiFa");
					int newPid = maxPid.intValue() + 1;
					
					// 名称中的单引号需转义
					String sql =  "INSERT INTO BuWeiInShiFa (PID, ShiFa,[Name])\n";
					       sql += String.format("VALUES (%d, %d, '%s')", newPid, getShiFaPid(),
					               String.valueOf(name).replace("'", "''"));					
					spring.executeUpdateSql(sql);					
				}
				
				/**
				 * 删除“部位”信息
				 */
				private void remove() {
					String sql = "DELETE FROM BuWeiInShiFa \n";
					       sql += String.format("WHERE ShiFa = %d", getShiFaPid());
					       // Deletes by entry PID and name, so every row with that name for this
					       // entry is removed.
					       sql += String.format("      AND [Name] = '%s'", String.valueOf(name).replace("'", "''"));
					spring.executeUpdateSql(sql);
				}
				
				/**
				 * 更新“部位”按钮的UI<BR>
				 */
				private void updateBtnUI() {
					// 部位按钮“✔”更新
					if (!selectedNameS.contains(name)) {
						btn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
						
						clearBtn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
					} else {
						// 如果是已經選中的最後一個部位按鈕
						if (selectedNameS.size() < 2) { 
							clearBtn.setImg(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
						}
						
						btn.setImg(R.drawable.dian_cai_food_up, R.drawable.dian_cai_food_up);
					}
				}

				@Override
				protected String doInBackground(String... params) {
					// Reading the current selection here decides whether this click adds or
					// removes, and the same list is reused later by updateBtnUI.
					selectedNameS = getSelectedNameS();
					
					if (!selectedNameS.contains(name)) { // 如果沒有選中, 則新增
						add();
					} else { // 如果選中, 則刪除
						remove();
					}					
					
					return null;
				}	
				
				// Runs on the UI thread after the database change, so the button images are
				// changed only there.
				protected void onPostExecute(String result) { 
					updateBtnUI();
					
					copyToOtherCaiPing(name, false);					
				}
			}.execute("");
		}		
	}
	
	@Override
	protected void clearAfterPostExecute() {
		// After the base class has cleared the selection, the whole grid is rebuilt from the
		// database so that every check mark is reset.
		rebulidBuWeiPanel();
	}	
	
	/**
	 * 初始化组件
	 */
	public void initComponents() {
		buWeiPanel = new LinearLayout(ctx);
		removeAllViews();
		addView(buWeiPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 获取一個已經被选择的部位名称列表
	 * @return 部位名称列表
	 */
	private List<String> getSelectedNameS() {
		// Returns the names of all BuWeiInShiFa rows that belong to the current entry PID, or an
		// empty list when there are none; callers run it on a background thread.
		String sql =  "\n" + "SELECT bw.Name\n";
	    sql +=            	 "FROM BuWeiInShiFa bw\n";
	    sql +=             	 "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
	    sql +=             	 String.format("WHERE csf.PID = %d\n", getShiFaPid());
	    
	    List<SpringEx.CursorEx> curList = spring.executeSqlRetList(sql);	
	    List<String> retList = new ArrayList<String>();
	    for (SpringEx.CursorEx cur : curList) {
	    	retList.add(cur.getString(0));
	    }
	            
	    return retList;
	}
	
	/**
	 * 重新建立部位面板
	 */
	private void rebulidBuWeiPanel() {
		rebulidBuWeiPanel(null);
	}
	
	/**
	 * 重新建立部位面板
	 * 
	 * @param whereSql where子句
	 */
	private void rebulidBuWeiPanel(final String whereSql) {		
		// Both queries run in doInBackground, and the views are built only in onPostExecute, so no
		// database work happens on the UI thread.
		new AsyncTask<String, String, String>() {			
			private List<SpringEx.CursorEx> allBuWeiNameS; // 所有部位名称
			private List<String> selectedName; // 已经被选择的部位列表
			
			/**
			 * 取得所有部位信息
			 * @param whereSql where子句, 比如可选择该部位类别所属的部位名称
			 * @return 部位名称列表
			 */
			private List<SpringEx.CursorEx> getBuWeiNameS(String whereSql) {
				String sql =  "\n" + "SELECT bw.CaiPingXingZhuangName\n";
				sql +=               "FROM CaiShiFa csf\n";
				sql +=               "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
				sql +=               "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
				sql +=               "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql +=               "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				// The join with OR keeps items bound to the dish, its small category or its
				// large category, plus items bound to none of them; a dish without any adds no row.
				sql +=               "INNER JOIN CaiPingXingZhuang bw ON bw.Cai = cp.PID \n";
				sql +=               "                                  OR bw.XiaoLei = xl.PID\n";
				sql +=               "                                  OR bw.DaiLei = dl.PID\n";
				sql +=               "                                  OR (bw.Cai IS NULL \n";
				sql +=               "                                      AND bw.XiaoLei IS NULL \n";
				sql +=               "                                      AND bw.DaiLei IS NULL)\n";
				sql +=               String.format("WHERE csf.PID = %d\n", getShiFaPid());
				
				// The fragment is appended right after the WHERE line and before ORDER BY, so it
				// has to start with its own connector, such as AND, and end with whitespace.
				if (whereSql != null) {
					sql +=           whereSql;
				}
				
				// The rows are sorted by the Cai, XiaoLei and DaiLei columns in descending order
				// and then by PID, which gives the buttons a fixed order.
				sql +=               "ORDER BY bw.Cai DESC,bw.XiaoLei DESC,bw.DaiLei DESC,bw.PID ASC\n";
				
			    return spring.executeSqlRetList(sql);
			}
			
			@Override
			protected String doInBackground(String... params) {
				allBuWeiNameS = getBuWeiNameS(whereSql);
				selectedName = getSelectedNameS();
				
				return null;
			}
			
			protected void onPostExecute(String result) { // 当后台逻辑执行完毕后，会回调至此
			    // 建立“清除”按钮，点击后清除已选择的部位
				clearBtn = crtClearBtn();
			    // The clear button starts checked only when the entry already has at least one
			    // stored part.
			    if (!selectedName.isEmpty()) {
			    	clearBtn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
			    }			    
			    
			    GridLayoutScroll buWeiGridLony = new GridLayoutScroll(5, 4); // 部位布局
			    buWeiGridLony.add(clearBtn);
			   			
				// 遍历所有部位
				for (SpringEx.CursorEx cur : allBuWeiNameS) {
					String name = cur.getString(0);				
					ImageButtonEx itemBtn = crtShiFaTypeItemBtn(name);
					itemBtn.setOnClickListener(new BuWeiAction(name));
					
					// 如果该部位已经被选择
				    if (selectedName.contains(name)) {
				    	itemBtn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				    }
				    				
				    buWeiGridLony.add(itemBtn);
				}
				
				// 构建食療部位面板
				buWeiGridLony.doLayout(buWeiPanel);										
			}
		}.execute("");					
	}	
	
	/**
	 * 重新建立部位按钮UI（文字、選中與否等）
	 */
	@Override
	public void reflash() {
		rebulidBuWeiPanel(null); // 重新設置部位按钮
	}

	@Override
	public void searchShiFa(String name) {
	}
}
