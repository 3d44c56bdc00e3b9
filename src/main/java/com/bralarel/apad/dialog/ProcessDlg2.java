/*
 * Displays a short message that closes by itself after a set time. show is routed through
 * ProcessTask, which displays the dialog, waits durationMs off the UI thread and then dismisses
 * it.
 */
package com.bralarel.apad.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.view.Gravity;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.ConvertingTextView;

public final class ProcessDlg2 extends BaseDialog
{
    public ProcessDlg2(final Context context)
    {
        super(context, 492, 117);
        // Defaults to 1000 milliseconds until setDuration changes it.
        durationMs = 1000;
    }
	
	@Override
	public final View createView()
	{
        textView = new ConvertingTextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(Dimens.textSize04);
        textView.setTextColor(BROWN_COLOR);
        textView.setBackgroundResource(R.drawable.process_dlg_bg);
        return textView;
    }

    public final void setDuration(final long time)
    {
		durationMs = time;
	}

    public final void setMessage(final String message)
    {
        this.message = message;
    }
	
	@Override
	protected final void onStart(){
		// The text is copied from message at start, so setMessage must be called before show to
		// take effect.
		textView.setText(message);
		super.onStart();
    }

    @Override
    public final void show()
    {
        (new ProcessTask(this)).execute("");
    }
	
    void showSuper()
    {
        super.show();
    }

    private TextView textView;
    long durationMs;
    private String message;
}
