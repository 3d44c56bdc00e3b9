/*
 * Toggles a tapped dish row in or out of the owner's selection and shows the state through the row
 * background. Every view it is attached to must be a BillItemView2, or the cast fails.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.SingleClickListener;

final class DishSelectListener extends SingleClickListener {

    final BillMgrDialog owner;

    DishSelectListener(BillMgrDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleClick(View view) {
        BillItemView2 foodItem = (BillItemView2) view;
        // The same itemId is used for the test, the removal and the insertion, so two taps leave
        // the selection as it was.
        if (owner.selectedDishes.contains(foodItem.itemId)) {
            owner.selectedDishes.remove(foodItem.itemId);
            foodItem.setBackgroundDrawable(null);
        } else {
            owner.selectedDishes.add(foodItem.itemId);
            foodItem.setBackgroundResource(R.drawable.bill_mgr_food_selected);
       }
    }
}
