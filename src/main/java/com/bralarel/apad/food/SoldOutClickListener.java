/*
 * Handles a plus-button tap on a dish whose order would exceed its stock by showing a localized
 * sold-out message for one second on the item's screen.
 */
package com.bralarel.apad.food;

import android.view.View;

final class SoldOutClickListener implements View.OnClickListener {
    final FoodItem item;

    SoldOutClickListener(final FoodItem item) {
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        // Needs item.page to be set, because the message is shown through the page's screen.
        item.page.getScreen().showTimedMessage(
                item.getString("FoodAdp.cysw", "该菜品已经售完\n请选择其它菜品！谢谢"), 1000L);
    }
}
