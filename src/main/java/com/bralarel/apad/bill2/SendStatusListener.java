/*
 * Relabels the yes and no buttons of the send-status dialog each time it is shown, so that the
 * choice in CallAllListener reads as sent versus pending.
 */
package com.bralarel.apad.bill2;

import android.content.DialogInterface;

import com.bralarel.apad.dialog.ConfirmDialog;

final class SendStatusListener implements DialogInterface.OnShowListener {
    final CallAllListener owner;
    final ConfirmDialog sendDialog;

    SendStatusListener(CallAllListener owner, ConfirmDialog sendDialog) {
        this.owner = owner;
        this.sendDialog = sendDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        sendDialog.getYesButton().setText("已送");
        sendDialog.getNoButton().setText("待送");
    }
}
