/*
 * A yes/no dialog whose showForResult() blocks the caller and returns 1 for yes or 0 for no. It
 * shows itself, then runs a nested Looper.loop(). The yes and no listeners set result and post a
 * message to ConfirmDialogHandler, which throws to end the loop. The message text should be set
 * before showing, because onStart copies it into the view.
 */
package com.bralarel.apad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.WeightedSpacingCollector;

/**
 * 提供是/否两个选项的对话框。
 *
 * 通常使用在要求用户确认某项操作时 一般，使用方法如下：
 *
 * <pre>
 * ConfirmDialog dlg = new ConfirmDialog( this );
 * dlg.setMessage( "确定要删除记录吗？" );
 *
 * if ( dlg.showForResult() == 1 )
 * {
 * doDeleteAction();
 * }
 * </pre>
 *
 * 在Android系统中，模式窗体的实现需要使用特殊的方式：showForResult内部运行消息循环，直到按下按钮后才返回。
 */
public final class ConfirmDialog extends BaseDialog
{
    /**
     * 构造一个新的实例
     *
     * @param context 上下文
     */
    public ConfirmDialog(Context context)
    {
        super(context, 455, 240);
    }

    /**
     * 创建控件内容
     *
     * @return 创建的内容
     */
    @Override
    public View createView()
    {
        // Vertically, the message fills up to 110, the button row up to 160 and a bottom gap up to
        // 185, all as running end points.
        WeightedSpacingCollector wrapper = new WeightedSpacingCollector();
        wrapper.setOrientation(LinearLayout.VERTICAL);

        // 添加消息框
        {
            this.messageView = new ConvertingTextView(this.getContext());
            this.messageView.setGravity(Gravity.CENTER);
            this.messageView.setTextSize(Dimens.textSize04);
            this.messageView.setTextColor(BROWN_COLOR);

            wrapper.addView(this.messageView, 110);
        }

        // 添加底部按钮
        {
            // 同意
            this.yesButton = new BackgroundTextButton(
                this.getContext(),
                R.drawable.adm_login_commit_up,
                R.drawable.adm_login_commit_down);
            this.yesButton.setTextColor(Color.BLACK);
            this.yesButton.setTextSize(Dimens.textSize04);
            this.yesButton.setText(this.getPreference("ComfirmDlg.yes", "是"));
            this.yesButton.setOnClickListener(new ConfirmClickListener(this));

            // 取消
            this.noButton = new BackgroundTextButton(
                this.getContext(),
                R.drawable.adm_login_cancel_up,
                R.drawable.adm_login_cancel_down);
            this.noButton.setTextColor(Color.BLACK);
            this.noButton.setTextSize(Dimens.textSize04);
            this.noButton.setText(this.getPreference("ComfirmDlg.no", "否"));
            this.noButton.setOnClickListener(new CancelClickListener(this));

            // No sits on the left (40 to 145) and yes on the right (195 to 305), with 345 as the
            // row's end.
            WeightedSpacingCollector collector = new WeightedSpacingCollector();
            collector.addSpacer(40);
            collector.addView(this.noButton, 145);
            collector.addSpacer(195);
            collector.addView(this.yesButton, 305);
            collector.addSpacer(345);

            LinearLayout inner = new LinearLayout(this.getContext());
            collector.render(inner);
            wrapper.addView(inner, 160);
        }

        wrapper.addSpacer(185);

        LinearLayout rootLayout = new LinearLayout(this.getContext());
        rootLayout.setBackgroundResource(R.drawable.comfirm_dlg_bg);
        wrapper.render(rootLayout);

        return rootLayout;
    }

    /**
     * 设置提问的消息内容
     *
     * @param message 消息内容
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * 即将存储返回值
     */
    int result;

    /**
     * 显示会话框，同时获取操作结果，即将返回值放入对象result
     * <p/>
     * 注意，此方法内部会运行消息循环，直到按下是或否按钮才结束。
     *
     * @return 返回操作结果，1为是，0为否
     */
    public int showForResult()
    {
        // The handler is built on the calling thread, so it binds to the looper that Looper.loop()
        // below runs. It is replaced on every call.
        this.handler = new ConfirmDialogHandler(this);

        super.show();

        try
        {
            // The call blocks here while events are still dispatched. The handler's
            // RuntimeException unwinds out of loop() and is swallowed, after which result holds
            // the value the clicked button stored.
            Looper.loop();
        }
        catch (RuntimeException ignore)
        {
        }

        // Returns whatever the clicked listener stored: 1 for yes, 0 for no.
        return this.result;
    }

    //region Internal

    Handler handler;

    /**
     * 获取是按钮
     *
     * @return 是按钮
     */
    public BackgroundTextButton getYesButton()
    {
        return yesButton;
    }

    /**
     * 获取否按钮
     *
     * @return 否按钮
     */
    public BackgroundTextButton getNoButton()
    {
        return noButton;
    }

    /**
     * 当窗体显示时，执行文本的填充
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        // setMessage() only stores the text; it reaches the view here, when the dialog starts.
        this.messageView.setText(this.message);
    }

    //endregion

    //region Private Members

    private BackgroundTextButton yesButton;

    private BackgroundTextButton noButton;

    private String message;

    private TextView messageView;

    //endregion
}
