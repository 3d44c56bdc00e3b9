/*
 * Click handler that closes its MessageDialog, which also ends the nested loop that the dialog's
 * show() is blocked in.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class DismissClickListener extends SingleClickListener {
    final MessageDialog owner;

    DismissClickListener(MessageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleClick(View view) {

        owner.dismiss();
    }
}
