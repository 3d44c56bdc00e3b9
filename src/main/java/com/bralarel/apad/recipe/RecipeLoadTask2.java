/*
 * Lists the practices of the current dish in the background, creating one first if the dish has
 * none, and then rebuilds the tab strip on the UI thread. Each tab is numbered by its position,
 * carries a TabClickListener with its practice PID, and takes its index as its view id. The tab
 * matching selectedId is highlighted, or the first tab when nothing is selected, and
 * resetSelection then starts the detail load.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.layout.ScrollGridBuilder;

import java.util.List;

final class RecipeLoadTask2 extends AsyncTask {

    final RecipeView owner;

    private List rows;

    RecipeLoadTask2(RecipeView recipe) {
        owner = recipe;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        rows = owner.queryRecipes();
        // This guarantees at least one tab: a dish with no practices gets one inserted, and the
        // list is read again.
        if (rows.isEmpty()) {
            RecipeView.insertPractice(owner);
            rows = owner.queryRecipes();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ScrollGridBuilder builder = new ScrollGridBuilder(1, 3);
        builder.setDirection(0);
        BackgroundTextButton selectedButton = null;

        owner.itemContainer.removeAllViews();
        int index = 0;

        for (Object obj : rows) {
            Object[] row = (Object[]) obj;
            Integer id = (Integer) row[0];
            String title = String.format("做法%s", Integer.valueOf(index + 1));

            BackgroundTextButton button = owner.createButton(title);
            button.setBackgrounds(R.drawable.adm_login_key_up, R.drawable.adm_login_key_up);
            button.setId(index);
            button.setOnClickListener(new TabClickListener(owner, id));

            if (owner.selectedId == null) {
                owner.selectedId = id;
            }

            if (owner.selectedId.intValue() == id.intValue()) {
                selectedButton = button;
            }

            builder.addView(button);
            index++;
        }

        builder.render(owner.itemContainer);

        // If selectedId matches no row, no tab is highlighted and the details are not reloaded.
        if (selectedButton != null) {
            RecipeView.highlightSelected(owner.itemContainer, selectedButton, 7, R.drawable.adm_login_key_up, R.drawable.guqing_back_up);
            RecipeView.resetSelection(owner);
        }
    }
}
