/*
 * Handles a click on a category tab. It records the clicked id on the page and repaints every
 * category tab so only the matching one looks selected. It then clears the sub-category choice and
 * starts a SubCategoryLoadTask, which reloads the sub-categories and then the dishes.
 */
package com.bralarel.apad.dialog3;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.SingleClickListener;

final class CategorySelectListener extends SingleClickListener {

    final DishCleanPage page;
    private Integer categoryId;

    public CategorySelectListener(DishCleanPage cleanPage, Integer categoryid) {
        super();
        page = cleanPage;
        categoryId = categoryid;
    }

    @Override
    public final void handleClick(View view) {
        page.selectedCategory = categoryId;
        for (int i = 0; i < page.categoryTabs.size(); i++) {
            BackgroundTextButton backgroundtextbutton = (BackgroundTextButton) page.categoryTabs.get(i);
            Integer integer = (Integer) page.categoryIds.get(i);
            // This fallback is reached only when the listener holds a null id; the first tab then
            // becomes the selection.
            if (page.selectedCategory == null) {
                page.selectedCategory = integer;
            }
            if (integer == page.selectedCategory) {
                backgroundtextbutton.setBackgrounds(R.drawable.tab_selected_up, R.drawable.tab_selected_up);
            } else {
                backgroundtextbutton.setBackgrounds(R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);
            }
        }

        // Clearing this makes the sub-category load pick the first sub-category of the clicked
        // category.
        page.selectedSubCategory = null;
        SubCategoryLoadTask subcategoryloadtask = new SubCategoryLoadTask(page);
        String params[] = new String[1];
        params[0] = "";
        subcategoryloadtask.execute(params);
    }
}
