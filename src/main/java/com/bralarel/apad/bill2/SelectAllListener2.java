/*
 * Selects all text in the given input and focuses it when clicked; RefundDialog places it beside
 * the quantity field so the quantity can be entered again.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectAllListener2 extends SingleClickListener {
    InputView input;
    final RefundDialog owner;

    public SelectAllListener2(RefundDialog owner, InputView input) {
        super();
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void handleClick(View v) {
        input.selectAll();
        input.requestFocus();
    }
}
