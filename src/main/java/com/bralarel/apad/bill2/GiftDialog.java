/*
 * Builds the dialog in which the user sets how many units of one dish to give away. createView
 * lays out a title, an amount row with a select button, an on-screen numeric keypad, and confirm
 * and cancel buttons. onStart then fills the title and amount from the dish given to setFood. The
 * amount field, food and callback are package-visible and read by ConfirmGiftListener when it
 * submits, so setFood and setCallback must be called before the dialog is shown.
 */
package com.bralarel.apad.bill2;

import android.graphics.Color;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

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

import java.util.List;
import java.util.Vector;

public final class GiftDialog extends ScaledDialog {
    private TextView titleView;
    private TextView amountLabel;
    /**
     * Read by ConfirmGiftListener for the amount and by SelectGiftCountOnClickListener to reselect
     * it; it is created in createView.
     */
    InputView amountInput;

    public GiftDialog(Context context) {
        // The two numbers are passed to ScaledDialog as given; the layout numbers below run up to
        // 470 across and 480 down.
        super(context, 468, 481);
    }

    /**
     * Builds a grid of twelve cells. The keys 1 to 9, 0 and "." each get an InsertTextListener
     * carrying their label, and the twelfth cell is a backspace button, which fills the 4 by 3
     * grid.
     */
    private View buildKeypad() {
        List keys = new Vector();
        for (int i = 1; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        keys.add(".");
        GridCollector keypad = new GridCollector(4, 3);
        // The raw Vector is cast to List<String> here; it only ever holds the strings added above.
        for (String key : (List<String>)keys) {
            BackgroundTextButton keyButton = new BackgroundTextButton(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
            keyButton.setOnClickListener(new InsertTextListener(this, key));
            keyButton.setText(key);
            keyButton.setTextColor(Color.BLACK);
            keyButton.setTextSize(Dimens.textSize04);
            keypad.addView(keyButton);
        }
        BackgroundTextButton backspaceButton = new BackgroundTextButton(getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
        backspaceButton.setOnClickListener(new BackspaceListener(this));
        keypad.addView(backspaceButton);
        LinearLayout keypadView = new LinearLayout(getContext());
        keypad.render(keypadView);
        return keypadView;
    }

    @Override
    public final View createView() {
        // Each collector takes views and spacers with increasing numbers; in this method the
        // vertical sequences end at 480 and the horizontal ones at 470.
        WeightedSpacingCollector outer = new WeightedSpacingCollector();
        outer.setOrientation(LinearLayout.VERTICAL);

        // Title
        titleView = new ConvertingTextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(Dimens.textSize03);
        titleView.setTextColor(BROWN_COLOR);
        outer.addView(this.titleView, 45);
        outer.addSpacer(65);

        // Quantity Input
        WeightedSpacingCollector infoRow = new WeightedSpacingCollector();
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        amountLabel = new ConvertingTextView(getContext());
        amountInput = new InputView(getContext());
        amountLabel.setText(getPreference("ZengSongDlg.zssl", "赠送数量："));
        amountLabel.setTextColor(Color.BLACK);
        amountLabel.setTextSize(Dimens.textSize04);
        amountLabel.setGravity(21);
        amountInput.setTextColor(Color.BLACK);
        amountInput.setTextSize(Dimens.textSize04);
        BackgroundTextButton selectButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
        // The select button gets the same InputView that ConfirmGiftListener later parses.
        selectButton.setOnClickListener(new SelectGiftCountOnClickListener(this, amountInput));
        selectButton.setTextSize(Dimens.textSize04);
        selectButton.setText(getPreference("Comm.xz", "选中"));
        infoRow.addSpacer(20);
        infoRow.addView(amountLabel, 145);
        infoRow.addView(amountInput, 365);
        infoRow.addView(selectButton, 455);
        infoRow.addSpacer(470);
        LinearLayout quantityRow = new LinearLayout(getContext());
        infoRow.render(quantityRow);
        outer.addView(quantityRow, 125);
        outer.addSpacer(135);

        // Keypad and Buttons
        WeightedSpacingCollector lowerRows = new WeightedSpacingCollector();
        lowerRows.addSpacer(20);
        lowerRows.addView(buildKeypad(), 355);
        lowerRows.addSpacer(360);

        // Command buttons
        BackgroundTextButton confirmButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
        confirmButton.setText(getPreference("Comm.q|d", "确\n定"));
        confirmButton.setTextColor(Color.BLACK);
        confirmButton.setTextSize(Dimens.textSize04);
        // The listener keeps this dialog and reads its input, food and callback only when clicked,
        // not at construction.
        confirmButton.setOnClickListener(new ConfirmGiftListener(this, (byte)0));

        BackgroundTextButton cancelButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
        cancelButton.setText(getPreference("Comm.q|x", "取\n消"));
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setTextSize(Dimens.textSize04);
        cancelButton.setOnClickListener(new CancelGiftListener(this, (byte)0));

        WeightedSpacingCollector buttonRows = new WeightedSpacingCollector();
        buttonRows.setOrientation(LinearLayout.VERTICAL);
        buttonRows.addView(confirmButton, 110);
        buttonRows.addSpacer(120);
        buttonRows.addView(cancelButton, 245);
        LinearLayout buttonBar = new LinearLayout(getContext());
        buttonRows.render(buttonBar);
        lowerRows.addView(buttonBar, 455);
        lowerRows.addSpacer(470);

        LinearLayout lowerBlock = new LinearLayout(getContext());
        lowerRows.render(lowerBlock);
        outer.addView(lowerBlock, 380);
        outer.addSpacer(480);

        // Final layout
        LinearLayout root = new LinearLayout(getContext());
        root.setBackgroundResource(R.drawable.zengsong_dlg_bg);
        outer.render(root);
        return root;
    }

    /**
     * Supplies the selected table and bill name, and the dish reload run after a successful gift;
     * it stays null until setCallback is called.
     */
    TableInfo callback;
    public final void setCallback(TableInfo callback) {
        this.callback = callback;
    }

    /**
     * The dish being given away: onStart reads its name and quantity, and ConfirmGiftListener
     * reads its item id and unit.
     */
    BillItemView2 food;
    public final void setFood(BillItemView2 food) {
        this.food = food;
    }
    
    @Override
    protected final void onStart() {
        super.onStart();
        // setFood must have been called before show, since food is dereferenced here.
        this.titleView.setText(this.food.primaryName);
        // The field starts as the dish's current quantity formatted by formatMoney, then is
        // selected and focused, the same steps the select button performs.
        this.amountInput.setText(formatMoney(Double.valueOf(this.food.quantity.doubleValue())));
        this.amountInput.selectAll();
        this.amountInput.requestFocus();
    }
}
