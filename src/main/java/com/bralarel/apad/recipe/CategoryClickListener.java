/*
 * Handles a tap on one category tab. It marks the tab selected, builds that category's page on
 * first use and caches it, then puts the page into the detail area and reloads it for the panel's
 * selected id. Each listener keeps its own page, so returning to a tab reuses the page instead of
 * rebuilding it.
 */
package com.bralarel.apad.recipe;

import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * 分类Tab页切换
 */
final class CategoryClickListener extends SingleClickListener {
	final RecipeView panel;
	private FoodCategory category;
	/**
	 * Built on the first click and reused on every later one.
	 */
	private PracticePanel currentPage;

	public CategoryClickListener(final RecipeView panel,
			final FoodCategory category) {
		this.panel = panel;
		this.category = category;
	}

	@Override
	public final void handleClick(final View view) {
		
		try {
			panel.setCategory(this.category);
			
			RecipeView.highlightSelected(panel.categoryPanel, view, 4,
					R.drawable.tbl_mgr_unselected_area_up, R.drawable.tbl_mgr_selected_area);

			final FoodCategory category = this.category;

			PracticePanel pnl = null;
			// Each FoodCategory constant maps to its own page type, and buildLayout runs only when
			// the page is created.
			if (this.currentPage == null) {
				switch (category) {
				case ZuoFa:
					pnl = new RecipeListView(panel.context, panel);
					break;
				case KouWei:
					pnl = new PracticeTypeView(panel.context, panel);
					break;
				case BuWei:
					pnl = new BuWeiTab(panel.context, panel);
					break;
				case YaoQiu:
					pnl = new RequirementPanel(panel.context, panel);
					break;
				default:
					break;
				}
				if (pnl != null) {
					pnl.buildLayout();
				}
				{
					this.currentPage = pnl;
				}
			}
			pnl = this.currentPage;

			// Clearing first also detaches a reused page, since ViewGroup.addView throws for a
			// view that already has a parent.
			panel.detailArea.removeAllViews();
			panel.detailArea.addView(pnl, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			
			// The id must be set before loadData, because the page queries by it.
			pnl.setShiFaId(panel.selectedId);
			pnl.loadData();
			
			panel.manager = pnl;
			
		} catch (Exception e) {
			// Any failure is logged by its message only, and the steps already done stay in
			// effect.
			ErrorLogger.logError(e.getMessage());
		}
	}
}
