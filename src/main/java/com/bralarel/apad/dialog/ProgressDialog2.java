/*
 * A progress dialog that shows a message line above a bar. Updates arrive as messages through
 * getHandler(): ProgressHandler sets the text from msg.obj, redraws progressBar from msg.what and
 * closes the dialog at 100. createView must have run before any message is handled, because the
 * handler writes into messageView and progressBar.
 */
package com.bralarel.apad.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.WeightedSpacingCollector;

/**
 * 处理过程中显示的进度信息，比标准的Dialog人性化一些。
 */
public final class ProgressDialog2 extends BaseDialog
{
    /**
     * 构造一个新的实例
     *
     * @param context 上下文
     */
    public ProgressDialog2(Context context)
    {
        super(context, 533, 127);
    }

    /**
     * 构造显示的内容
     *
     * @return 构造的控件
     */
    @Override
    public View createView()
    {
        this.messageView = new ConvertingTextView(this.getContext());
        this.messageView.setGravity(Gravity.CENTER);
        this.messageView.setTextSize(Dimens.textSize04);
        this.messageView.setTextColor(BROWN_COLOR);

        this.progressBar = new LinearLayout(this.getContext());

        WeightedSpacingCollector collector = new WeightedSpacingCollector();
        collector.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontally, the bar sits from 20 to 390 with a margin to 410. The same collector then
        // stacks the message (to 67) over the bar panel (to 90), with a gap to 98.
        collector.addSpacer(20);

        collector.addView(this.progressBar, 390);
        collector.addSpacer(410);

        LinearLayout pbPanel = new LinearLayout(this.getContext());
        collector.render(pbPanel);

        collector.setOrientation(LinearLayout.VERTICAL);
        collector.addView(this.messageView, 67);
        collector.addView(pbPanel, 90);
        collector.addSpacer(98);

        LinearLayout rootLayout = new LinearLayout(this.getContext());
        rootLayout.setBackgroundResource(R.drawable.process_dlg_bg);
        collector.render(rootLayout);

        return rootLayout;
    }

    //region Internal

    LinearLayout progressBar;

    TextView messageView;

    /**
     * 获取内部的消息处理
     *
     * @return 消息监听器
     */
    public Handler getHandler()
    {
        // The handler is created lazily on the first call and binds to that thread's looper, so
        // the first call decides which thread runs the updates. Later calls return the same
        // handler.
        if (this.handler == null)
        {
            this.handler = new ProgressHandler(this);
        }

        return this.handler;
    }

    //endregion

    //region Private Members

    private Handler handler;

    //endregion
}
