/*
 * Click handler for the "All" type button: it clears the owner's selected type id and asks the
 * view to refresh its selection.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class ResetSelectionClick extends SingleClickListener {

    final PracticeTypeView owner;

    ResetSelectionClick(PracticeTypeView view) {
        super();
        owner = view;
    }

    @Override
    public final void handleClick(View view) {
        owner.selectedId = null;
        PracticeTypeView.refreshSelection(owner);
    }
}
