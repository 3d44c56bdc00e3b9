/*
 * Selects and focuses a GiftDialog's amount field when its select button is clicked, the same
 * steps that GiftDialog's onStart ends with.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.SingleClickListener;

final class SelectGiftCountOnClickListener extends SingleClickListener {
    final GiftDialog dialog;
    
    InputView input;
    
    public SelectGiftCountOnClickListener(GiftDialog dialog, InputView input) {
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
