/*
 * Flips the view's singleMode flag on each click and shows fullModeButton highlighted while the
 * flag is true. Nothing is reloaded here, so the new scope takes effect from the next detail load.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.SingleClickListener;

final class SingleModeToggleListener extends SingleClickListener {

    final RecipeView owner;

    public SingleModeToggleListener(RecipeView recipe)
    {
        owner = recipe;
    }

    @Override
    public final void handleClick(View view) {
        owner.singleMode = !owner.singleMode.booleanValue();
        if (owner.singleMode.booleanValue()) {
            owner.fullModeButton.setBackgrounds(R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_up);
        } else {
            owner.fullModeButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
        }
    }
}
