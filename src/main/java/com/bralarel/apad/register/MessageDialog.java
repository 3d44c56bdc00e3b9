/*
 * Shows a text message in a 400 by 600 modal dialog that blocks show() in a nested Looper.loop()
 * until the message is tapped. The tap closes the dialog, and dismiss posts to DismissHandler,
 * whose throw ends the loop.
 */
package com.bralarel.apad.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.ConvertingTextView;

public final class MessageDialog extends BaseDialog {
    protected TextView messageView;

    private String message;
    private Handler dismissHandler;

    public MessageDialog(Context context) {
        super(context, 400, 600);
    }

    @Override
    public View createView() {
        messageView = new ConvertingTextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(Dimens.textSize04);
        messageView.setTextColor(BROWN_COLOR);
        messageView.setBackgroundResource(R.drawable.process_dlg_bg);
        return messageView;
    }

    /**
     * Only stored; the text reaches the view in onStart, so set it before show.
     */
    public void setMessage(String s) {
        message = s;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        Message msg = dismissHandler.obtainMessage();
        dismissHandler.sendMessage(msg);
    }

    @Override
    protected void onStart() {
        // Text is set before super.onStart, and gravity and padding are changed after it.
        messageView.setText(message);
        super.onStart();

        messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        messageView.setPadding(100, 10, 100, 10);

        // Tapping anywhere on the message dismisses the dialog.
        messageView.setOnClickListener(new DismissClickListener(this));
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored", "EmptyCatchBlock"})
    @Override
    public void show() {
        // Created before super.show so that dismiss can reach it once the dialog is shown.
        dismissHandler = new DismissHandler(this);

        super.show();

        // Blocks in a nested loop until the handler throws on dismiss
        try {
            Looper.loop();
        } catch (RuntimeException e) {
        }
    }
}
