/*
 * Handles the minus button by running RemoveTask, which deletes the dish's newest practice in the
 * background.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class RemoveClickListener extends SingleClickListener {

    final RecipeView owner;

    public RemoveClickListener(RecipeView recipe) {
        owner = recipe;
    }

    @Override
    public final void handleClick(View view) {
        new RemoveTask(this).execute(new String[]{""});
    }
}
