/*
 * Enlarges the requested design-unit width and height by 1.4, truncating to int, before BaseDialog
 * scales them to the screen.
 */
package com.bralarel.apad.dialog3;

import android.content.Context;

/**
 * 带放大功能的窗口。
 */
public abstract class ScaledDialog extends BaseDialog {
    public ScaledDialog(Context context, int width, int height) {
        super(context, (int) (width * 1.4), (int) (height * 1.4));
    }
}
