/*
 * Closes the DishComboDialog and opens an ItemDetailView, preselected with the anchor dish's
 * itemId when an anchor exists. Its click listener is a ClearTableListener that holds this
 * listener to reach the order page.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.recipe.ItemDetailView;
import com.bralarel.lib.widget.SingleClickListener;

final class ShowTableSelectListener extends SingleClickListener {
    final DishComboDialog orderPage;

    ShowTableSelectListener(DishComboDialog dishPage) {
        orderPage = dishPage;
    }

    @Override
    public final void handleClick(View view) {
        orderPage.dismiss();
        ItemDetailView dialog = new ItemDetailView(orderPage.getContext());
        if (orderPage.anchor != null)
            dialog.setSelectedIndex(orderPage.anchor.itemId);
        dialog.show();
        dialog.setClickListener(new ClearTableListener(this, dialog));
    }
}
