/*
 * Handles the plus button: it puts the panel back into per-dish scope, shows fullModeButton as
 * unselected, and then runs AddTask to insert and select a new practice.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.SingleClickListener;

final class AddClickListener extends SingleClickListener {

    final RecipeView owner;

    public AddClickListener(RecipeView recipe) {
        owner = recipe;
    }

    @Override
    public final void handleClick(View view) {
        owner.singleMode = Boolean.valueOf(false);
        owner.fullModeButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
        new AddTask(this).execute(new String[]{""});
    }
}
