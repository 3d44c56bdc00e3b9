/*
 * Message handler that throws a RuntimeException for any message; TableSelectDialog.dismiss sends
 * one so the Looper.loop inside show unwinds.
 */
package com.bralarel.apad.bill2;

import android.os.Handler;
import android.os.Message;

final class LoopExitHandler2 extends Handler {

    /** Constructor **/
    LoopExitHandler2(TableSelectDialog owner) {
        this.owner = owner;
    }

    /** Owner **/
    private final TableSelectDialog owner;

    /** Handle Message **/
    @Override
    public final void handleMessage(Message msg) {
        throw new RuntimeException();
    }

}
