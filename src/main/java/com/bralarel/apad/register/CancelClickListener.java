/*
 * Click handler for the login dialog's cancel button: it closes the dialog with result 0, which
 * showAndWait then returns to its caller.
 */
package com.bralarel.apad.register;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class CancelClickListener extends SingleClickListener {
    final MemberLoginDialog owner;

    private CancelClickListener(MemberLoginDialog owner) {
        this.owner = owner;
    }

    CancelClickListener(MemberLoginDialog owner, byte unused) {
        this(owner);
    }

    @Override
    public void handleClick(View view) {
        owner.dismissWithResult(0);
    }
}
