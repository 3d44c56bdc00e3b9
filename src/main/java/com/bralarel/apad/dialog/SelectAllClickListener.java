package com.bralarel.apad.dialog;

import android.view.View;

import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * 选中按钮的点击事件
 */
final class SelectAllClickListener extends SingleClickListener
{
    /**
     * 构造一个新的实例
     *
     * @param dialog 所属的对话框
     * @param input  要选中内容的文本框
     */
    public SelectAllClickListener(AmountInputDialog dialog, InputView input)
    {
        this.dialog = dialog;

        this.input = input;
    }

    /**
     * 执行点击事件的实际消息体
     *
     * @param sender 控件本身
     */
    @Override
    public final void handleClick(View sender)
    {
        // Selects the whole input and refocuses it, so the next keypad entry replaces the current
        // text.
        this.input.selectAll();
        this.input.requestFocus();
    }

    //region Private Members

    /**
     * 要选中的文本框
     */
    private InputView input;

    //endregion

    private final AmountInputDialog dialog;
}
