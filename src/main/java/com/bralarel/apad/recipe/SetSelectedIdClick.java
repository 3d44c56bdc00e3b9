/*
 * Category button handler on the recipe list: it stores its category id as the page's selected
 * category, then has the page refresh its category buttons.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 设置选择的类别
 */
final class SetSelectedIdClick extends SingleClickListener {
    final RecipeListView page;
    private Integer selectedId;

    public SetSelectedIdClick(RecipeListView page, Integer selectedId) {
        this.page = page;
        this.selectedId = selectedId;
    }

    @Override
    public final void handleClick(View view) {
        page.selectedCategoryId = selectedId;
        RecipeListView.refreshCategoryButtons(page);
    }
}
