/*
 * Switches the keyboard panel between its number and letter pads by flipping showLetters and
 * having the panel redraw; the byte constructor argument is ignored.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 切换键盘的按钮事件
 */
final class ToggleKeyboardClick extends SingleClickListener {
    final KeyboardPanel owner;

    private ToggleKeyboardClick(KeyboardPanel owner) {
        this.owner = owner;
    }

    ToggleKeyboardClick(KeyboardPanel keyboardPanel, byte b) {
        this(keyboardPanel);
    }

    @Override
    public final void handleClick(View view) {
        owner.showLetters = !owner.showLetters;
        owner.refreshPad();
    }
}
