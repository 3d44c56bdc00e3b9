/*
 * Selects all text in the input it was built with and focuses it; ModifyBillHeaderDialog creates
 * one for the guest count field and one for the card number field.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectCountOnClickListener extends SingleClickListener {
    final ModifyBillHeaderDialog dialog;
    
    InputView input;
    
    public SelectCountOnClickListener(ModifyBillHeaderDialog dialog, InputView input) {
    	super();
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void handleClick(View view) {
        this.input.selectAll();
        this.input.requestFocus();
    }
}
