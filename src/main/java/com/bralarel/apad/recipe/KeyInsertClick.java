/*
 * Types a fixed key label into the panel's input field, replacing any selected text and placing
 * the cursor just after the inserted label.
 */
package com.bralarel.apad.recipe;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * 键盘输入按钮
 */
public final class KeyInsertClick implements View.OnClickListener {
    final KeyboardPanel owner;
    private String text;
    private EditText input;

    public KeyInsertClick(KeyboardPanel owner, String text, EditText input) {
        this.owner = owner;
        this.text = text;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
        int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
        Editable text = input.getText();
        text.delete(start, end);
        // The label goes in where the removed selection began: text "1234" with the cursor at 2
        // and label "5" becomes "12534", with the cursor at 3.
        text.insert(start, this.text);

        if (!input.getText().equals("")) {
            input.setSelection(start + this.text.length());
        }
    }
}
