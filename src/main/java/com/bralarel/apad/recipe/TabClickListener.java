/*
 * Selects one item tab and highlights it. Only when its selection differs from the panel's
 * selectedId does it store the new value and reset the panel, so tapping the current tab again
 * just re-highlights it.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * Tab按钮点击
 */
final class TabClickListener extends SingleClickListener {
	final RecipeView panel;
	Integer selection;

	public TabClickListener(final RecipeView panel, Integer selection) {
		this.panel = panel;
		this.selection = selection;
	}
	
	@Override
	public final void handleClick(final View view) {
		RecipeView.highlightSelected(this.panel.itemContainer, view, 7,
				R.drawable.adm_login_key_up, R.drawable.guqing_back_up);
		if (panel.selectedId == selection) {
			return;
		}

		panel.selectedId = selection;
		RecipeView.resetSelection(panel);
	}
}
