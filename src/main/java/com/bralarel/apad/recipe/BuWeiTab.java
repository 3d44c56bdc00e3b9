/*
 * A tab panel that reloads its content through LoadDishesTask whenever data changes or a load is
 * requested. It builds a single full-size container to hold that content. queryBuWeiNames supplies
 * the names for the tab's current ShiFa id.
 */
package com.bralarel.apad.recipe;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

/**
 * 部位Tab
 */
public final class BuWeiTab extends PracticePanel {

	public BuWeiTab(Context context, RecipeView manager) {
		super(context, manager);
	}

	// 查询当前做法下的部位名称
	static List<String> queryBuWeiNames(BuWeiTab tab) {
		String sql = "\n";
		sql += "SELECT bw.Name\n";
		sql += "FROM BuWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += String.format("WHERE csf.PID = %d\n", tab.getShiFaId());

		List<ParamList> rows = tab.database.queryList(sql);
		List<String> names = new ArrayList<String>();
		for (ParamList row : rows) {
			names.add(row.getString(0));
		}
		return names;
	}

	@Override
	protected final void onDataChanged() {
		this.reload();
	}
	
	BackgroundTextButton db;
	
	private void reload() {
		// Both onDataChanged and loadData come here, so each call starts a new background load.
		new LoadDishesTask(this).execute("");
	}

	LinearLayout container;

	@Override
	public final void buildLayout() {
		// A fresh container replaces any earlier one, and removeAllViews drops the old one before
		// the new container is added to fill the tab.
		this.container = new LinearLayout(this.context);

		this.removeAllViews();
		this.addView(this.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public final void onDetached() {
	}

	@Override
	public final void loadData() {
		this.reload();
	}

}
