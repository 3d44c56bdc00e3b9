/*
 * Builds the dialog for editing an open bill's header, meaning the number of guests and the food
 * card number. createView stacks a title, two input rows each with a select button, a numeric
 * keypad, and confirm and cancel buttons. onStart fills the inputs from the values given to
 * setPeopleCount and setCardNo. ConfirmHeaderListener later reads guestInput, cardInput, billId
 * and callback, so setBillId and setCallback must be called before the confirm button is pressed.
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

public final class ModifyBillHeaderDialog extends ScaledDialog {
    private TextView titleView;
    private TextView guestLabel;
    /**
     * Package-visible and read by ConfirmHeaderListener, which checks it for emptiness and parses
     * it; created in createView.
     */
    InputView guestInput;
    private TextView cardLabel;
    /**
     * Its text is sent unchanged as the food card id.
     */
    InputView cardInput;

    public ModifyBillHeaderDialog(Context context) {
        super(context, 468, 481);
    }

    /**
     * Uses the same twelve-cell layout as the gift dialog's keypad: digits 1 to 9, 0 and "." each
     * with an InsertTextListener on this dialog, then a backspace button.
     */
    private View buildKeypad() {
        List keys = new Vector();
        for (int i = 1; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        keys.add(".");
        GridCollector keypad = new GridCollector(4, 3);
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
        WeightedSpacingCollector outer = new WeightedSpacingCollector();
        outer.setOrientation(LinearLayout.VERTICAL);

        // Title
        titleView = new ConvertingTextView(getContext());
        // Unlike the gift dialog's title, this one is fixed here and is not changed in onStart.
        titleView.setText(getPreference("XiuGaiDanTouDlg.xgdt", "修改单头"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(Dimens.textSize03);
        titleView.setTextColor(BROWN_COLOR);
        outer.addView(this.titleView, 45);
        outer.addSpacer(65);

        // Guest count and food card rows
        WeightedSpacingCollector infoRow = new WeightedSpacingCollector();
        infoRow.setOrientation(LinearLayout.HORIZONTAL);

        // Guest count
        guestLabel = new ConvertingTextView(getContext());
        guestInput = new InputView(getContext());
        guestLabel.setText(getPreference("Comm.ycrs", "用餐人数："));
        guestLabel.setTextColor(Color.BLACK);
        guestLabel.setTextSize(Dimens.textSize04);
        guestLabel.setGravity(21);
        guestInput.setTextColor(Color.BLACK);
        guestInput.setTextSize(Dimens.textSize04);
        BackgroundTextButton guestSelectButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
        // Both select buttons use SelectCountOnClickListener, each bound to its own input.
        guestSelectButton.setOnClickListener(new SelectCountOnClickListener(this, guestInput));
        guestSelectButton.setTextSize(Dimens.textSize04);
        guestSelectButton.setText(getPreference("Comm.xz", "选中"));
        infoRow.addSpacer(20);
        infoRow.addView(guestLabel, 145);
        infoRow.addView(guestInput, 365);
        infoRow.addView(guestSelectButton, 455);
        infoRow.addSpacer(470);
        LinearLayout guestRow = new LinearLayout(getContext());
        // The same infoRow collector is used three times: it is rendered into guestRow, then given
        // the card row's items and rendered into foodCardRow, then switched to vertical and given
        // both rows for infoBlock. Reordering these steps changes what each render receives.
        infoRow.render(guestRow);
        
        // Food card number
        cardLabel = new ConvertingTextView(getContext());
        cardInput = new InputView(getContext());
        cardLabel.setText(getPreference("Comm.spkh", "食品卡号："));
        cardLabel.setTextColor(Color.BLACK);
        cardLabel.setTextSize(Dimens.textSize04);
        cardLabel.setGravity(21);
        cardInput.setTextColor(Color.BLACK);
        cardInput.setTextSize(Dimens.textSize04);
        BackgroundTextButton cardSelectButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
        cardSelectButton.setOnClickListener(new SelectCountOnClickListener(this, cardInput));
        cardSelectButton.setTextSize(Dimens.textSize04);
        cardSelectButton.setText(getPreference("Comm.xz", "选中"));
        infoRow.addSpacer(20);
        infoRow.addView(cardLabel, 145);
        infoRow.addView(cardInput, 365);
        infoRow.addView(cardSelectButton, 455);
        infoRow.addSpacer(470);
        LinearLayout foodCardRow = new LinearLayout(getContext());
        infoRow.render(foodCardRow);
        
        // From here on the collector lays out vertically, stacking the guest row above the card
        // row.
        infoRow.setOrientation(LinearLayout.VERTICAL);
        infoRow.addView(guestRow, 60);
        infoRow.addSpacer(75);
        infoRow.addView(foodCardRow, 130);

        LinearLayout infoBlock = new LinearLayout(getContext());
        infoRow.render(infoBlock);
        // The two-row block is added to the outer collector as one view.
        outer.addView(infoBlock, 195);
        outer.addSpacer(205);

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
        // The listener gets the whole dialog and reads the inputs only when pressed, so values
        // typed after construction are the ones sent.
        confirmButton.setOnClickListener(new ConfirmHeaderListener(this, (byte)0));

        BackgroundTextButton cancelButton = new BackgroundTextButton(getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
        cancelButton.setText(getPreference("Comm.q|x", "取\n消"));
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setTextSize(Dimens.textSize04);
        cancelButton.setOnClickListener(new CancelHeaderListener(this, (byte)0));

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
        outer.addView(lowerBlock, 450);
        outer.addSpacer(480);

        // Final layout
        LinearLayout root = new LinearLayout(getContext());
        root.setBackgroundResource(R.drawable.kai_tai_bg);
        outer.render(root);
        return root;
    }

    /**
     * Provides reloadDishes to ConfirmHeaderListener after a successful save; it stays null until
     * setCallback is called.
     */
    TableInfo callback;
    public final void setCallback(TableInfo callback) {
        this.callback = callback;
    }

    /**
     * Read only in onStart. A count that was never set shows as the text "null", which
     * ConfirmHeaderListener's parse turns into 1 guest if submitted.
     */
    private Integer peopleCount;
    public final void setPeopleCount(Integer count) {
        this.peopleCount = count;
    }

    /**
     * Copied into the card field in onStart.
     */
    private String cardNo;
    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
    
    /**
     * The bill the header change applies to; sent as BillID without further checks.
     */
    String billId;
    public final void setBillId(String billId) {
        this.billId = billId;
    }
    
    @Override
    protected final void onStart() {
        super.onStart();
        // This runs each time the dialog starts, so values set before a later show are loaded
        // again at that point.
        this.cardInput.setText(this.cardNo);
        this.guestInput.setText(String.valueOf(this.peopleCount));
        this.guestInput.selectAll();
        // Focus goes to the guest count rather than the card number.
        this.guestInput.requestFocus();
    }
}
