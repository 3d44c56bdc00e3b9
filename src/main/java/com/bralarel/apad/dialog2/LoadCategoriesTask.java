/*
 * Fills the owner dialog's category list in two steps: doInBackground runs a query for PID and
 * name rows from ZuoFaLeiBie, then onPostExecute turns each row into a button in a
 * ScrollGridBuilder grid rendered into owner.listLayout. Outside whole-dish mode, the query gains
 * a NOT EXISTS filter for the current item, and a leading button with a null id is added unless
 * the cached flag hides it. Buttons and ids are appended in step to owner.buttons and
 * owner.buttonIds, which refreshSelection reads by index.
 */
package com.bralarel.apad.dialog2;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;

import java.util.List;
import java.util.Vector;

final class LoadCategoriesTask extends AsyncTask {
	
	/**
	 * Written by loadData on the worker thread and read by onPostExecute; on a failed query it is
	 * an empty Vector, so no category buttons are added.
	 */
	List categories;
	
	final PracticeDialog owner;
	
	LoadCategoriesTask(PracticeDialog owner) {
		this.owner = owner;
	}

	private String loadData() {
		String query;
		
		query = "\n";
		query = query + "SELECT PID,[Name]\n";
		query = query + "FROM ZuoFaLeiBie\n";
		
		// The subquery does not reference ZuoFaLeiBie, so the filter keeps either every row or
		// none, depending only on the current item.
		if (!owner.wholeDish) {
			query = query + "WHERE NOT EXISTS (SELECT cp.BuJiChengTYZF \n";
			query = query + "                  FROM CaiPing cp\n";
			query = query + "                  INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
			query = query + "                  INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
			query = query + "                  INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			query = query + "                  WHERE (cp.BuJiChengTYZF = 1 OR xl.BuJiChengTYZF = 1 OR dl.BuJiChengTYZF = 1) \n";
			// owner.resolveId() yields -1 when the dialog has neither a bill item nor a product.
			query = query + String.format("                AND xfcp.PID = %d) \n", owner.resolveId());
		}
		
		query = query + "ORDER BY cast(ID as int) DESC\n";
		
		try {
			categories = owner.queryList(query);
		} catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
			categories = new Vector();
		}
		
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadData();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ScrollGridBuilder grid;
		BackgroundTextButton button;
		ParamList data;
		Integer pid;
		String name;
		
		grid = new ScrollGridBuilder(4, 1);
		
		if (!owner.wholeDish && !owner.getCachedBoolean("BuXianShiBenLeiZuoFa", false)) {
			button = new BackgroundTextButton(owner.getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			button.setText(owner.getPreference("ZuoFaDlg.blzf", "本类做法"));
			button.setTextColor(Color.BLACK);
			button.setTextSize(owner.getTextSize() - 3);
			button.setOnClickListener(new ResetMethodsListener(owner));
			grid.addView(button);
			owner.buttons.add(button);
			// The null id keeps buttonIds the same length as buttons; a null selectedId, as set in
			// onStart, matches it.
			owner.buttonIds.add(null);
		}
		
		for (Object value : categories) {
			data = (ParamList) value;
			pid = data.getInteger(0);
			name = data.getString(1);
			// In whole-dish mode the first category listed becomes the selection when none exists
			// yet.
			if (owner.wholeDish && (owner.selectedId == null))
				owner.selectedId = pid;
			
			button = new BackgroundTextButton(owner.getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
			button.setText(name);
			button.setTextColor(Color.BLACK);
			button.setTextSize(owner.getTextSize() - 3);
			button.setOnClickListener(new SelectPidListener(owner, pid));
			grid.addView(button);
			owner.buttons.add(button);
			owner.buttonIds.add(pid);
		}
		
		grid.render(owner.listLayout);
		
		// Must run after all buttons are added, since it highlights by index and then reloads the
		// list.
		owner.refreshSelection();
	}
}
