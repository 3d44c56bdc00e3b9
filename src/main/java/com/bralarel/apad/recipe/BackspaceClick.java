/*
 * Deletes text from the keyboard panel's input field when backspace is pressed: a selected range
 * is removed whole, otherwise the one character before the cursor, and the cursor is left where
 * the deletion began.
 */
package com.bralarel.apad.recipe;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * 退格事件
 */
public final class BackspaceClick implements View.OnClickListener {
    final KeyboardPanel owner;
    private EditText input;

    public BackspaceClick(KeyboardPanel owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        EditText focused = null;

        if (input != null) {
            focused = input;
        }

        int start = Math.min(focused.getSelectionStart(), focused.getSelectionEnd());
        int end = Math.max(focused.getSelectionStart(), focused.getSelectionEnd());

        // An empty selection becomes a one-character range before the cursor; with the cursor at
        // offset 0, start drops to -1 and the check below skips the deletion.
        if (start == end) {
            start--;
        }

        if (start != -1) {
            Editable text = focused.getText();
            text.delete(start, end);
            focused.setSelection(start);
        }
    }
}
