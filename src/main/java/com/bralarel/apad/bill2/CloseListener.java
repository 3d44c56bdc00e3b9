/*
 * Closes the function menu dialog when clicked, with no other effect.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CloseListener extends SingleClickListener {
    final FuncMenuDialog owner;

    CloseListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {
        owner.dismiss();
    }
}
