/*
 * A language picker dialog with three options, simplified Chinese, traditional Chinese and
 * English, each shown as a label with a check icon. createView builds the rows and buttons and
 * wires each row to an ItemSelectListener carrying its LanguageType. onStart reads the current
 * language from LanguageManager and calls updateIcons(), so the matching icon shows as chosen. The
 * language field holds the selection the icons reflect, and info keeps the CoverView2 passed in
 * through setInfo().
 */
package com.bralarel.apad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.food2.CoverView2;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.LanguageManager;
import com.bralarel.lib.print.LanguageType;

/**
 * 多语言设置窗体
 */
public final class LanguageDialog extends ScaledDialog
{
    /**
     * 构造一个新的实例
     *
     * @param context 上下文
     */
    public LanguageDialog(Context context)
    {
        super(context, 468, 481);
    }

    /**
     * 设置菜品附加信息
     *
     * @param info 菜品附加信息
     */
    public void setInfo(CoverView2 info)
    {
        this.info = info;
    }

    /**
     * 创建内部的控件
     *
     * @return 创建的控件
     */
    @Override
    public View createView()
    {
        // Vertically, the title runs to 45, a gap to 80, the options panel to 410, a gap to 425,
        // the button row to 465 and a final gap to 481.
        WeightedSpacingCollector collector = new WeightedSpacingCollector();
        collector.setOrientation(LinearLayout.VERTICAL);

        // 标题
        {
            TextView lb = new ConvertingTextView(this.getContext());
            lb.setText(this.getPreference("SetLanDlg.dyysz", "多语言设置"));
            lb.setGravity(Gravity.CENTER);
            // The title and the option labels use five more than the standard text size.
            lb.setTextSize(Dimens.textSize04 + 5);
            lb.setTextColor(BROWN_COLOR);
            collector.addView(lb, 45);
            collector.addSpacer(80);
        }

        // 语言选项
        {
            WeightedSpacingCollector c = new WeightedSpacingCollector();
            c.addSpacer(15);

            LanguageManager manager = LanguageManager.getInstance(this.getContext());

            // 简体中文
            this.chineseSimplifiedIcon = new ImageView(this.getContext());
            // Indexes 0, 1 and 2 of the SetLanDlg.lan entry give the three labels, with the given
            // text as the default. The same order maps to Lan1, Lan2 and Lan3 below and in
            // updateIcons().
            LinearLayout chineseSimplified = this.createOption(
                manager.getStringByIndex("SetLanDlg.lan", 0, "简体中文"),
                this.chineseSimplifiedIcon);

            // 繁体中文
            this.chineseTraditionalIcon = new ImageView(this.getContext());
            LinearLayout chineseTraditional = this.createOption(
                manager.getStringByIndex("SetLanDlg.lan", 1, "繁體中文"),
                this.chineseTraditionalIcon);

            // 英文
            this.englishIcon = new ImageView(this.getContext());
            LinearLayout english = this.createOption(
                manager.getStringByIndex("SetLanDlg.lan", 2, "English"),
                this.englishIcon);

            // Each row must stay paired with its icon: the LanguageType given to a row's listener
            // is the one for which updateIcons() marks that row's icon as chosen.
            chineseSimplified.setOnClickListener(new ItemSelectListener(this, LanguageType.Lan1));
            chineseTraditional.setOnClickListener(new ItemSelectListener(this, LanguageType.Lan2));
            english.setOnClickListener(new ItemSelectListener(this, LanguageType.Lan3));

            WeightedSpacingCollector itemCollector = new WeightedSpacingCollector();
            itemCollector.setOrientation(LinearLayout.VERTICAL);

            // The rising values 1, 2 and 3 give each row an equal one-unit share of the panel.
            itemCollector.addView(chineseSimplified, 1);
            itemCollector.addView(chineseTraditional, 2);
            itemCollector.addView(english, 3);

            LinearLayout itemPanel = new LinearLayout(this.getContext());
            itemCollector.render(itemPanel);

            // The options panel is inset from 15 to 448 across, with 468 as the row's end.
            c.addView(itemPanel, 448);
            c.addSpacer(468);

            LinearLayout panel = new LinearLayout(this.getContext());
            c.render(panel);
            collector.addView(panel, 410);
            collector.addSpacer(425);
        }

        // 按钮
        {
            BackgroundTextButton confirm = new BackgroundTextButton(
                this.getContext(),
                R.drawable.adm_login_commit_up,
                R.drawable.adm_login_commit_down);
            confirm.setOnClickListener(new ConfirmListener(this));
            confirm.setText(this.getPreference("Comm.qd", "确定"));
            confirm.setTextColor(Color.BLACK);
            confirm.setTextSize(Dimens.textSize04);

            BackgroundTextButton cancel = new BackgroundTextButton(
                this.getContext(),
                R.drawable.adm_login_cancel_up,
                R.drawable.adm_login_cancel_down);
            cancel.setOnClickListener(new DismissListener(this));
            cancel.setText(this.getPreference("Comm.qx", "取消"));
            cancel.setTextColor(Color.BLACK);
            cancel.setTextSize(Dimens.textSize04);

            BackgroundTextButton back = new BackgroundTextButton(
                this.getContext(),
                R.drawable.da_zhe_back_up,
                R.drawable.da_zhe_back_down);
            back.setText(this.getPreference("Comm.fh", "返回"));
            back.setTextColor(Color.BLACK);
            back.setTextSize(Dimens.textSize04);
            back.setOnClickListener(new DismissListener(this));

            // Seven slots of 88 and 128: back goes in the first 128 slot, an empty 128 spacer sits
            // in the middle and confirm takes the last, so both buttons get the same share at
            // opposite sides.
            WeightedLinearCollector c = new WeightedLinearCollector();
            c.addSpacer(88);
            c.addView(back, 128);
            c.addSpacer(88);
            c.addSpacer(128);
            c.addSpacer(88);
            c.addView(confirm, 128);
            c.addSpacer(88);

            LinearLayout layout = new LinearLayout(this.getContext());
            c.render(layout);
            collector.addView(layout, 465);
            collector.addSpacer(481);
        }

        LinearLayout rootLayout = new LinearLayout(this.getContext());
        rootLayout.setBackgroundResource(R.drawable.da_zhe_bg);
        collector.render(rootLayout);

        return rootLayout;
    }

    /**
     * 当窗体显示时，读取当前语言并刷新图标
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        // Each start replaces any selection left in language with the one LanguageManager now
        // reports, before the icons are redrawn.
        this.language = LanguageManager.getInstance(this.getContext()).getLanguage();
        this.updateIcons();
    }

    //region Internal

    LanguageType language = LanguageType.Lan1;

    CoverView2 info;

    /**
     * 根据当前选中的语言，变更LOGO
     */
    final void updateIcons()
    {
        // Exactly one icon gets the chosen image, and a language outside the three cases leaves
        // the icons as they were. This relies on createView() having already built the icons.
        switch (this.language)
        {
            case Lan1:
                this.chineseSimplifiedIcon.setImageResource(R.drawable.waiter_choose);
                this.chineseTraditionalIcon.setImageResource(R.drawable.waiter_unchoose);
                this.englishIcon.setImageResource(R.drawable.waiter_unchoose);
                break;
            case Lan2:
                this.chineseSimplifiedIcon.setImageResource(R.drawable.waiter_unchoose);
                this.chineseTraditionalIcon.setImageResource(R.drawable.waiter_choose);
                this.englishIcon.setImageResource(R.drawable.waiter_unchoose);
                break;
            case Lan3:
                this.chineseSimplifiedIcon.setImageResource(R.drawable.waiter_unchoose);
                this.chineseTraditionalIcon.setImageResource(R.drawable.waiter_unchoose);
                this.englishIcon.setImageResource(R.drawable.waiter_choose);
                break;
            default:
                break;
        }
    }

    //endregion

    //region Private Members

    private ImageView englishIcon;

    private ImageView chineseTraditionalIcon;

    private ImageView chineseSimplifiedIcon;

    /**
     * Builds one option row with the label and icon side by side at weights 1, 8, 1, 1, so the
     * label takes most of the width and the icon a narrow slot near the right edge. CENTER_INSIDE
     * keeps the whole image visible, centered and scaled down only if it does not fit.
     */
    private LinearLayout createOption(String text, ImageView icon)
    {
        TextView lb = new ConvertingTextView(this.getContext());
        lb.setText(text);
        lb.setTextColor(Color.BLACK);
        lb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lb.setTextSize(Dimens.textSize04 + 5);

        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        WeightedLinearCollector c = new WeightedLinearCollector();
        c.setOrientation(LinearLayout.HORIZONTAL);
        c.addSpacer(1);
        c.addView(lb, 8);
        c.addView(icon, 1);
        c.addSpacer(1);

        LinearLayout layout = new LinearLayout(this.getContext());
        c.render(layout);

        return layout;
    }

    //endregion
}
