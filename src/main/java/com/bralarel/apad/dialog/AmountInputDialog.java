/*
 * A modal dialog that asks for a money amount through an on-screen keypad. show() blocks by
 * running a nested message loop until dismiss() posts a message to AmountDialogHandler, whose
 * exception ends the loop. Callers set the title, hint and starting amount before show(), then
 * read isConfirmed() and getAmount() once it returns. The confirm and cancel listeners write
 * confirmed and amount directly before dismissing, and the keypad buttons are wired to insert and
 * backspace listeners.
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
import com.bralarel.apad.dialog3.BackspaceListener;
import com.bralarel.apad.dialog3.InsertTextListener;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 获取金额时显示的对话框
 */
public final class AmountInputDialog extends ScaledDialog
{
    /**
     * 构造新实例
     *
     * @param context 上下文
     */
    public AmountInputDialog(Context context)
    {
        super(context, 468, 481);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * 设置金额。初始化时，输入框里显示什么值
     *
     * @param amount 金额
     */
    public void setAmount(BigDecimal amount)
    {
        // Must be set before show(). onStart reads this value with doubleValue(), so a null amount
        // fails there.
        this.amount = amount;
    }

    /**
     * 获取输入的金额值
     *
     * @return 金额值
     */
    public BigDecimal getAmount()
    {
        return this.amount;
    }

    /**
     * 设置提示信息
     *
     * @param hint 信息
     */
    public void setHint(String hint)
    {
        this.hint = hint;
    }

    /**
     * 判断用户是点击了“确定”还是“取消”
     *
     * @return 如为确认，返回True
     */
    public Boolean isConfirmed()
    {
        // Holds FALSE after a cancel and until a confirm, and is reset to FALSE each time show()
        // runs.
        return this.confirmed;
    }

    /**
     * 关闭窗体
     */
    @Override
    public void dismiss()
    {
        super.dismiss();

        // Posting to the handler is what makes show() return. The handler is created in show(), so
        // this override expects show() to have run first.
        this.handler.sendMessage(this.handler.obtainMessage());
    }

    /**
     * 显示窗体
     */
    @Override
    public void show()
    {
        // A fresh handler is made for each show(). It binds to the calling thread's looper, which
        // is the one Looper.loop() below then runs.
        this.handler = new AmountDialogHandler(this);
        this.confirmed = Boolean.FALSE;

        super.show();

        try
        {
            // Looper.loop() keeps dispatching events, including this dialog's clicks, until the
            // handler throws on the message that dismiss() posts. Catching that exception here
            // returns control to the caller. Any other RuntimeException raised during dispatch
            // also ends the wait here.
            Looper.loop();
        }
        catch (RuntimeException ignore)
        {
        }
    }

    /**
     * 当窗体显示时，初始化内部控件
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        this.titleView.setText(this.title);
        this.hintView.setText(this.hint);
        // The starting amount is shown through doubleValue() and formatMoney. The text is then
        // selected and focused, as the select button and a failed confirm also do.
        this.amountInput.setText(formatMoney(Double.valueOf(this.amount.doubleValue())));
        this.amountInput.selectAll();
        this.amountInput.requestFocus();
    }

    /**
     * 创建内部控件
     *
     * @return 创建的内容
     */
    @Override
    public View createView()
    {
        // The numbers passed to the collectors rise as running end points. Vertically, the title
        // runs to 45, a gap to 65, the input row to 140, a gap to 165, the keypad block to 410 and
        // a final gap to 480.
        WeightedSpacingCollector wrapper = new WeightedSpacingCollector();
        wrapper.setOrientation(LinearLayout.VERTICAL);

        // 标题
        {
            this.titleView = new ConvertingTextView(this.getContext());
            this.titleView.setGravity(Gravity.CENTER);
            this.titleView.setTextSize(Dimens.textSize03);
            this.titleView.setTextColor(BROWN_COLOR);
            wrapper.addView(this.titleView, 45);
            wrapper.addSpacer(65);
        }

        // 金额输入框
        {
            WeightedSpacingCollector collector = new WeightedSpacingCollector();
            collector.setOrientation(LinearLayout.HORIZONTAL);

            this.hintView = new ConvertingTextView(this.getContext());

            this.amountInput = new InputView(this.getContext());

            this.hintView.setTextColor(Color.BLACK);
            this.hintView.setTextSize(Dimens.textSize04);
            this.hintView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            this.amountInput.setTextColor(Color.BLACK);
            this.amountInput.setTextSize(Dimens.textSize04);

            // 选中按钮
            BackgroundTextButton selectButton = new BackgroundTextButton(
                this.getContext(),
                R.drawable.kai_tai_select_up,
                R.drawable.kai_tai_select_down);

            selectButton.setOnClickListener(new SelectAllClickListener(this, this.amountInput));
            selectButton.setTextSize(Dimens.textSize04);
            selectButton.setText(this.getPreference("Comm.xz", "选中"));

            // Across the row: 20 of margin, the hint label to 175, the input to 365, the select
            // button to 455 and a margin to 470.
            collector.addSpacer(20);
            collector.addView(this.hintView, 175);
            collector.addView(this.amountInput, 365);
            collector.addView(selectButton, 455);
            collector.addSpacer(470);

            LinearLayout inputBox = new LinearLayout(this.getContext());
            collector.render(inputBox);

            // The same collector then wraps the finished row vertically, giving it the band up to
            // 60 with a gap to 75 below it.
            collector.setOrientation(LinearLayout.VERTICAL);
            collector.addView(inputBox, 60);
            collector.addSpacer(75);

            LinearLayout selectBox = new LinearLayout(this.getContext());
            collector.render(selectBox);
            wrapper.addView(selectBox, 140);
            wrapper.addSpacer(165);
        }

        // 数字键盘
        {
            // The bottom block: the keypad from 20 to 355, a gap to 360, then the confirm and
            // cancel column to 455 and a margin to 470.
            WeightedSpacingCollector collector = new WeightedSpacingCollector();

            collector.addSpacer(20);
            collector.addView(this.buildKeypad(), 355);
            collector.addSpacer(360);

            // 确定
            BackgroundTextButton confirmButton = new BackgroundTextButton(
                this.getContext(),
                R.drawable.kai_tai_commit_up,
                R.drawable.kai_tai_commit_down);

            // The default labels put a line break between the two characters, so the text stacks
            // vertically on the tall button.
            confirmButton.setText(this.getPreference("Comm.q|d", "确\n定"));
            confirmButton.setTextColor(Color.BLACK);
            confirmButton.setTextSize(Dimens.textSize04);
            confirmButton.setOnClickListener(new AmountConfirmListener(this));

            // 取消
            BackgroundTextButton cancelButton = new BackgroundTextButton(
                this.getContext(),
                R.drawable.kai_tai_cancel_up,
                R.drawable.kai_tai_cancel_down);

            cancelButton.setText(this.getPreference("Comm.q|x", "取\n消"));
            cancelButton.setTextColor(Color.BLACK);
            cancelButton.setTextSize(Dimens.textSize04);
            cancelButton.setOnClickListener(new AmountCancelListener(this));

            WeightedSpacingCollector btnCollector = new WeightedSpacingCollector();
            btnCollector.setOrientation(LinearLayout.VERTICAL);

            // Confirm takes the top of the column up to 110, then a gap to 120, and cancel takes
            // the rest up to 245.
            btnCollector.addView(confirmButton, 110);
            btnCollector.addSpacer(120);
            btnCollector.addView(cancelButton, 245);

            LinearLayout btnBox = new LinearLayout(this.getContext());
            btnCollector.render(btnBox);

            collector.addView(btnBox, 455);
            collector.addSpacer(470);

            LinearLayout keypad = new LinearLayout(this.getContext());
            collector.render(keypad);
            wrapper.addView(keypad, 410);
        }

        wrapper.addSpacer(480);

        LinearLayout rootLayout = new LinearLayout(this.getContext());
        rootLayout.setBackgroundResource(R.drawable.get_amount_dlg_bg);
        wrapper.render(rootLayout);

        return rootLayout;
    }

    //region Internal

    Boolean confirmed;

    /**
     * Package-visible so the confirm listener can read it and refocus it. The select button's
     * listener receives the same view.
     */
    InputView amountInput;

    /**
     * Holds the starting value on entry and the parsed value after a confirm. A cancel or a failed
     * parse leaves it as it was.
     */
    BigDecimal amount;

    //endregion

    //region Private Members

    private String title;

    private String hint;

    private TextView hintView;

    private TextView titleView;

    private Handler handler;

    /**
     * 构造数字键盘
     *
     * @return 数字键盘布局
     */
    private View buildKeypad()
    {
        // Keys are added in order 1 to 9, then 0 and ".", and finally backspace: twelve buttons,
        // matching the 4 and 3 given to the grid.
        List<String> keys = new Vector<String>();
        for (int i = 1; i <= 9; i++)
        {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        keys.add(".");

        GridCollector collector = new GridCollector(4, 3);
        for (String key : keys)
        {
            BackgroundTextButton button = new BackgroundTextButton(
                this.getContext(),
                R.drawable.adm_login_key_up,
                R.drawable.adm_login_key_down);

            button.setOnClickListener(new InsertTextListener(this, key));
            button.setText(key);
            button.setTextColor(Color.BLACK);
            button.setTextSize(Dimens.textSize04);
            collector.addView(button);
        }

        // 添加退格键
        {
            BackgroundTextButton button = new BackgroundTextButton(
                this.getContext(),
                R.drawable.adm_login_x_key_up,
                R.drawable.adm_login_x_key_down);

            // The backspace button has no text; its look comes only from its drawables.
            button.setOnClickListener(new BackspaceListener(this));
            collector.addView(button);
        }

        LinearLayout keypad = new LinearLayout(this.getContext());
        collector.render(keypad);

        return keypad;
    }

    //endregion
}
