/*
 * Handles a click on a sub-category tab. It records the clicked id and repaints the sub-category
 * tabs so only the matching one shows as selected. It then reloads the dish grids for that id; the
 * category row and sub-category tabs stay as they are.
 */
package com.bralarel.apad.dialog3;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.SingleClickListener;

final class SubCategorySelectListener extends SingleClickListener {

    final DishCleanPage page;
    private Integer subCategoryId;

    public SubCategorySelectListener(DishCleanPage cleanPage, Integer subcatid) {
        super();
        page = cleanPage;
        subCategoryId = subcatid;
    }

    @Override
    public final void handleClick(View view) {
        page.selectedSubCategory = subCategoryId;

        for (int i = 0; i < page.subCategoryTabs.size(); i++) {
            BackgroundTextButton backgroundtextbutton = (BackgroundTextButton) page.subCategoryTabs.get(i);
            Integer integer = (Integer) page.subCategoryIds.get(i);
            // This fallback is reached only when the listener holds a null id; the first tab then
            // becomes the selection.
            if (page.selectedSubCategory == null) {
                page.selectedSubCategory = integer;
            }
            if (integer == page.selectedSubCategory) {
                backgroundtextbutton.setBackgrounds(R.drawable.tab_selected_up, R.drawable.tab_selected_up);
            } else {
                backgroundtextbutton.setBackgrounds(R.drawable.tab_unselecte_up, R.drawable.tab_unselecte_up);
            }
        }
        // Only the dishes are reloaded; the sub-category tabs did not change, so they are not
        // queried again.
        page.loadDishes();
    }
}
