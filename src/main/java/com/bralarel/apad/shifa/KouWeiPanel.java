/*
 * Shows a two-column picker that links taste items to the current ShiFa record: a left column of
 * type buttons read from KouWeiLeiXing, led by an "all" button, and a right grid of KouWei items,
 * filtered by the chosen type. The chosen type lives in curKWTypePid. Clicking a type button sets
 * it and calls reflashKouWeiType, which restyles the type buttons and reloads the item grid.
 * Clicking an item toggles its row in KuoWeiInShiFa off the UI thread, then refreshes the info
 * panel and the grid. Each load queries in doInBackground and only touches views in onPostExecute.
 */
package com.bralarel.apad.shifa;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KouWeiPanel extends ShiFaTypePanelBase {
	private ImageButtonEx allKouWei;
	/**
	 * Selected type PID, where null means all types; reflashKouWei copies it in onPreExecute so
	 * the background query uses the value current when the load started.
	 */
	private Integer curKWTypePid;
	private LinearLayout kouWeiView;
	private LinearLayout kwTypeView;
	/**
	 * Kept in step with kwTypePids by index; index 0 is the "all" button, paired with a null PID.
	 */
	private List<ImageButtonEx> kwTypeBtns = new Vector<ImageButtonEx>();
	private List<Integer> kwTypePids = new Vector<Integer>();

	public KouWeiPanel(Context context, MoreShiFa shiFaPanel) {
		super(context, shiFaPanel);
	}

	// Doubles single quotes so the value can sit inside a SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private LinearLayout createKouWeiPane() {
		kwTypeView = new LinearLayout(getContext());
		kwTypeView.setBackgroundResource(R.drawable.zuo_fa_dlg_zftype_bg);

		kouWeiView = new LinearLayout(getContext());

		LinearLayout rv = new LinearLayout(getContext());

		// Type column and item grid are added with 100 and 300 and a glue of 3 between them, then
		// doLayout places all three into rv.
		GridBagLayout bag = new GridBagLayout();
		bag.setOrientation(LinearLayout.HORIZONTAL);
		bag.add(kwTypeView, 100);
		bag.addGlue(3);
		bag.add(kouWeiView, 300);
		bag.doLayout(rv);

		return rv;
	}

	private void rebulidKouWeiType() {
		new AsyncTask<String, String, String>() {
			List<CursorEx> kwTypes;

			private String getKouWeiTypeSql() {
				String sql = "" + "\n";
				sql += "SELECT PID,[KouWeiLeiXingName]\n";
				sql += "FROM KouWeiLeiXing\n";
				return sql;
			}

			// On a query failure the error is logged and an empty list returned, so onPostExecute
			// still builds the "all" button.
			private List<CursorEx> getKouWeiType() {
				List<CursorEx> rv = null;
				try {
					rv = spring.executeSqlRetList(getKouWeiTypeSql());
				} catch (Exception exp) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exp));
					rv = new Vector<CursorEx>();
				}
				return rv;
			}

			@Override
			protected String doInBackground(String... paramaters) {
				kwTypes = getKouWeiType();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				GridLayoutScroll layout = new GridLayoutScroll(5, 1);

				// The "all" button is paired with a null PID so it matches curKWTypePid after
				// reflash or AllKouWei reset it to null.
				allKouWei = crtBtn("全部");
				allKouWei.setOnClickListener(new AllKouWei());
				layout.add(allKouWei);
				kwTypeBtns.add(allKouWei);
				kwTypePids.add(null);

				for (CursorEx cursor : kwTypes) {
					Integer pid;
					String name;

					pid = cursor.getInt(0);
					name = cursor.getString(1);

					ImageButtonEx btn = crtBtn(name);

					btn.setOnClickListener(new ZuoFaType(pid));

					layout.add(btn);

					kwTypeBtns.add(btn);
					kwTypePids.add(pid);
				}

				// Old buttons are removed first so the rebuilt layout does not stack on the
				// previous one.
				kwTypeView.removeAllViews();
				layout.doLayout(kwTypeView);

				// Applies the selected and unselected images and then loads the item grid for the
				// current type.
				reflashKouWeiType();
			}
		}.execute("");
	}

	private void reflashKouWei() {
		new AsyncTask<String, String, String>() {
			List<CursorEx> kws;
			List<String> kwsUsed = new ArrayList<String>();
			private Integer kwTypePid;

			private String getAllKouWeiSql() {
				String rv = "";
				rv += "SELECT kw.PID, kw.KouWeiName\n";
				rv += "FROM KouWei kw\n";
				return rv;
			}

			private String getKouWeiByTypeSql(Integer pid) {
				String rv = "";
				rv += "SELECT kw.PID, kw.KouWeiName\n";
				rv += "FROM KouWei kw\n";
				rv += String.format("WHERE kw.LeiXing = %d\n", pid);

				return rv;
			}

			// A null pid selects every item; otherwise the type filter is formatted in, e.g. pid 4
			// gives "WHERE kw.LeiXing = 4".
			private List<CursorEx> getKouWei(Integer pid) {
				String sql;
				List<CursorEx> rv = null;

				if (pid == null) {
					sql = getAllKouWeiSql();
				} else {
					sql = getKouWeiByTypeSql(pid);
				}

				try {
					rv = spring.executeSqlRetList(sql);
				} catch (Exception exp) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exp));
					rv = new Vector<CursorEx>();
				}

				return rv;
			}

			// Returns the item names already linked to the current ShiFa; the grid matches items
			// to these by name, not by PID.
			private List<String> getSelectedKouWei() {
				String sql = "" + "\n";
				sql += "SELECT kw.[Name]\n";
				sql += "FROM KuoWeiInShiFa kw\n";
				sql += String.format("WHERE kw.Shifa = %d", shiFaPanel.getCurShiFaPID());

				List<CursorEx> tmp = null;
				try {
					tmp = spring.executeSqlRetList(sql);
				} catch (Exception exp) {
					ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exp));
					tmp = new Vector<CursorEx>();
				}

				List<String> rv = new ArrayList<String>();

				for (CursorEx cursor : tmp) {
					rv.add(cursor.getString(0));
				}

				return rv;
			}

			private void layoutBtnToPane(GridLayoutScroll layout) {
				for (CursorEx cursor : kws) {
					Integer pid;
					String name;

					pid = cursor.getInt(0);
					name = cursor.getString(1);

					ImageButtonEx btn = crtShiFaTypeItemBtn(name);

					btn.setOnClickListener(new KouWeiAction(pid, name));

					// Items already linked to this ShiFa get the check image.
					if (kwsUsed.contains(name)) {
						btn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
					}

					layout.add(btn);
				}
			}

			@Override
			protected String doInBackground(String... paramaters) {
				kws = getKouWei(kwTypePid);
				kwsUsed = getSelectedKouWei();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				GridLayoutScroll layout = new GridLayoutScroll(5, 3);

				// The clear button comes first and shows the check image whenever at least one
				// item is linked.
				ImageButtonEx btn = crtClearBtn();
				if (!kwsUsed.isEmpty()) {
					btn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
				}

				layout.add(btn);

				layoutBtnToPane(layout);

				kouWeiView.removeAllViews();
				layout.doLayout(kouWeiView);
			}

			@Override
			protected void onPreExecute() {
				kwTypePid = curKWTypePid;
			}
		}.execute("");
	}

	private void reflashKouWeiType() {
		// Walks the two parallel lists together, giving the selected image to the button whose PID
		// equals curKWTypePid.
		for (int i = 0; i < kwTypeBtns.size(); i++) {
			ImageButtonEx btn = kwTypeBtns.get(i);
			Integer pid = kwTypePids.get(i);

			if (curKWTypePid == pid) {
				btn.setImg(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
			} else {
				btn.setImg(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			}
		}
		reflashKouWei();
	}

	@Override
	protected void clearAfterPostExecute() {
		reflashKouWei();
	}

	@Override
	public void initComponents() {
		removeAllViews();
		addView(createKouWeiPane(), new LinearLayout.LayoutParams(-1, -1));
	}

	@Override
	public void reflash() {
		// Resets to all types before the type buttons are rebuilt.
		curKWTypePid = null;
		rebulidKouWeiType();
	}

	@Override
	public void searchShiFa(String txt) {
	}

	private class AllKouWei extends OnClickListenerEx {
		@Override
		public void onClickEx(View v) {
			curKWTypePid = null;
			reflashKouWeiType();
		}
	}

	private class ZuoFaType extends OnClickListenerEx {
		private Integer pid;

		public ZuoFaType(Integer pid) {
			this.pid = pid;
		}

		@Override
		public void onClickEx(View v) {
			curKWTypePid = pid;
			reflashKouWeiType();
		}
	}

	private class KouWeiAction extends OnClickListenerEx {
		private Integer pid;
		private String name;

		public KouWeiAction(Integer pid, String name) {
			this.pid = pid;
			this.name = name;
		}

		/**
		 * Before inserting, removes from this ShiFa every linked item whose type does not allow
		 * multiple choices (ZhiChiDuoXian <> 1) and is the same type as this item, so only one
		 * item of such a type stays linked. The new PID is the table maximum plus one, e.g. 41
		 * gives 42.
		 */
		private Integer add() {
			String sql = "";

			List<CursorEx> tmp = getCurBuDuoXuanKouWei();

			if (tmp.isEmpty() == false) {
				sql = "DELETE FROM KuoWeiInShiFa\n";
				sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
				sql += String.format("      AND [Name] IN(%s)\n", appendStr(tmp));
				spring.executeUpdateSql(sql);
			}

			Integer pid = spring.getMaxPid("KuoWeiInShiFa").intValue() + 1;
			sql = "INSERT INTO KuoWeiInShiFa (PID, ShiFa, [Name])\n";
			sql += String.format("VALUES (%d, %d, '%s')", pid, getShiFaPid(), escapeSql(name));

			spring.executeUpdateSql(sql);

			return pid;
		}

		/**
		 * Joins names into a quoted, comma-separated list, e.g. A and B become 'A','B'; add only
		 * calls this on a non-empty list.
		 */
		private String appendStr(List<CursorEx> cursors) {
			String rv = "";

			for (CursorEx cursor : cursors) {
				if (rv.equals("")) {
					rv = String.format("'%s'", escapeSql(cursor.getString(0)));
				} else {
					rv = String.format("%s,'%s'", rv, escapeSql(cursor.getString(0)));
				}
			}

			return rv;
		}

		private void delete() {
			String sql = "";
			sql = "DELETE FROM KuoWeiInShiFa \n";
			sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
			sql += String.format("AND [Name] = '%s'\n", escapeSql(name));

			spring.executeUpdateSql(sql);
		}

		/**
		 * Returns the names of all items in the same type as this item, only when that type does
		 * not allow multiple choices; for a multi-choice type the list is empty.
		 */
		private List<CursorEx> getCurBuDuoXuanKouWei() {
			String sql = "";

			sql = "SELECT kw.KouWeiName\n";
			sql += "FROM KouWei kw\n";
			sql += "INNER JOIN KouWeiLeiXing kwlx ON kw.LeiXing = kwlx.PID\n";
			sql += "WHERE kwlx.ZhiChiDuoXian <> 1\n";
			sql += "      AND kwlx.PID IN (SELECT kwlxtmp.PID\n";
			sql += "                       FROM KouWei kwtmp\n";
			sql += "                       INNER JOIN KouWeiLeiXing kwlxtmp ON kwtmp.LeiXing = kwlxtmp.PID\n";
			sql += String.format("                       WHERE kwtmp.KouWeiName = '%s')\n", escapeSql(name));

			return spring.executeSqlRetList(sql);
		}

		/**
		 * True only when exactly one row links this name to the current ShiFa.
		 */
		private boolean isSelected() {
			String sql = "" + "\n";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM KuoWeiInShiFa kw\n";
			sql += "INNER JOIN CaiShiFa csf ON kw.Shifa = csf.PID\n";
			sql += String.format("WHERE csf.PID = %d\n", getShiFaPid());
			sql += String.format("AND kw.[Name] = '%s'\n", escapeSql(this.name));

			CursorEx cursor = spring.executeSqlRetObj(sql);

			return cursor.getInt(0) == 1;
		}

		@Override
		public void onClickEx(View v) {
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... paramaters) {
					// Toggles the link: removes it if present, otherwise adds it.
					if (isSelected()) {
						delete();
					} else {
						add();
					}

					copyToOtherCaiPing(name, false);

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					// Runs on the UI thread once the database change is done, so the info panel
					// and the grid both show the new state.
					shiFaPanel.reflashInfoPanel(false);
					reflashKouWei();
				}
			}.execute("");
		}
	}
}
