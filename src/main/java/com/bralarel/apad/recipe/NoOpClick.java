/*
 * Placeholder click listener for the keyboard's cancel keys; its handler does nothing, and the
 * byte constructor argument is ignored.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 不执行任务的单击事件
 */
final class NoOpClick extends SingleClickListener {
    final KeyboardPanel owner;

    private NoOpClick(KeyboardPanel owner) {
        this.owner = owner;
    }

    NoOpClick(KeyboardPanel keyboardPanel, byte b) {
        this(keyboardPanel);
    }

    @Override
    public final void handleClick(View view) {
        // 取消
    }
}
