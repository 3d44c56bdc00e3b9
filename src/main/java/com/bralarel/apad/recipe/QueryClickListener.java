package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * The query button only forwards to manager.onDetached; manager must be set first.
 */
final class QueryClickListener extends SingleClickListener {

    final RecipeView owner;

    public QueryClickListener(RecipeView recipe) {
        owner = recipe;
    }

    @Override
    public final void handleClick(View view) {
        // manager is set only once a category has been opened; until then the query does nothing.
        if (owner.manager != null) {
            owner.manager.onDetached();
        }
    }
}
