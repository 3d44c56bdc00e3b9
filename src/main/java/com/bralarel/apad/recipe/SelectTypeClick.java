/*
 * Click handler for one type button: it stores that button's type id as the owner's selected id
 * and asks the view to refresh.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class SelectTypeClick extends SingleClickListener {

    final PracticeTypeView owner;

    private Integer typeId;

    public SelectTypeClick(PracticeTypeView view, Integer integer) {
        super();
        owner = view;
        typeId = integer;
    }

    @Override
    public final void handleClick(View view) {
        owner.selectedId = typeId;
        PracticeTypeView.refreshSelection(owner);
    }
}
