/*
 * Builds and runs the refund dialog for one bill item: a name header, a quantity row with a
 * select-all button, the reason list, and a numeric keypad above cancel and confirm buttons.
 * Callers set the item and target table before the dialog starts. onStart fills the name and
 * quantity from the item, resets the reason and starts ReasonLoadTask, which fills dishListLayout.
 * The package-private fields are the state shared with the listener and task classes:
 * ReasonLoadTask and ReasonSelectListener write reason, and ConfirmListener reads the input, item,
 * target and reason to build its request.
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
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class RefundDialog extends ScaledDialog {

    private TextView nameView;
    private TextView countLabel;
    /**
     * Null until a reason is picked or ReasonLoadTask defaults it to the first row; it is sent as
     * the request's Reason value.
     */
    String reason;
    /**
     * Must be set through setItem before onStart, which reads its name and quantity without a null
     * check.
     */
    BillItemView2 item;
    /**
     * ConfirmListener uses it to look up the bill ID and to reload dishes after a successful
     * refund.
     */
    TableInfo target;
    /**
     * Created in createView and filled with reason buttons by ReasonLoadTask.
     */
    LinearLayout dishListLayout;
    InputView quantityInput;

    public RefundDialog(Context context) {
        super(context, 468, 481);
    }

    /**
     * A new task is made on every call because an AsyncTask instance can execute only once; the
     * empty-string argument is ignored by doInBackground.
     */
    final void loadReasons() {
        new ReasonLoadTask(this).execute("");
    }

    /**
     * Eleven text keys (1 to 9, 0 and the decimal point) plus the backspace button make twelve
     * cells, matching the 4 by 3 grid. Each text key gets an InsertTextListener carrying its own
     * label.
     */
    private View buildKeypad() {
        List keys = new Vector();

        int i;
        for(i = 1; i <= 9; ++i) {
            keys.add(String.valueOf(i));
        }

        keys.add(String.valueOf(0));
        keys.add(String.valueOf("."));
        GridCollector grid = new GridCollector(4, 3);
        Iterator iterator = keys.iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            BackgroundTextButton keyButton = new BackgroundTextButton(this.getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
            keyButton.setOnClickListener(new InsertTextListener(this, key));
            keyButton.setText(key);
            keyButton.setTextColor(Color.BLACK);
            keyButton.setTextSize(Dimens.textSize04);
            grid.addView(keyButton);
        }

        BackgroundTextButton backspaceButton = new BackgroundTextButton(this.getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
        backspaceButton.setOnClickListener(new BackspaceListener(this));
        grid.addView(backspaceButton);
        LinearLayout layout = new LinearLayout(this.getContext());
        grid.render(layout);
        return layout;
    }

    @Override
    public final View createView() {
        WeightedSpacingCollector root = new WeightedSpacingCollector();
        root.setOrientation(LinearLayout.VERTICAL);
        nameView = new ConvertingTextView(this.getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(Dimens.textSize03);
        nameView.setTextColor(BROWN_COLOR);
        root.addView(this.nameView, 45);
        root.addSpacer(65);

        WeightedSpacingCollector countRow = new WeightedSpacingCollector();
        countRow.setOrientation(LinearLayout.HORIZONTAL);
        this.countLabel = new ConvertingTextView(this.getContext());
        quantityInput = new InputView(getContext());
        countLabel.setText(this.getPreference("TuiCaiDlg.tcsl", "退菜数量："));
        countLabel.setTextColor(Color.BLACK);
        countLabel.setTextSize(Dimens.textSize04);
        countLabel.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        quantityInput.setTextColor(Color.BLACK);
        quantityInput.setTextSize(Dimens.textSize04);

        BackgroundTextButton selectButton = new BackgroundTextButton(this.getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
        selectButton.setOnClickListener(new SelectAllListener2(this, quantityInput));
        selectButton.setTextSize(Dimens.textSize04);
        selectButton.setText(this.getPreference("Comm.xz", "选中"));
        countRow.addSpacer(20);
        countRow.addView(this.countLabel, 145);
        countRow.addView(quantityInput, 365);
        countRow.addView(selectButton, 455);
        countRow.addSpacer(470);

        LinearLayout countRowLayout = new LinearLayout(this.getContext());
        countRow.render(countRowLayout);
        root.addView(countRowLayout, 125);
        root.addSpacer(135);

        dishListLayout = new LinearLayout(this.getContext());

        WeightedLinearCollector keypadColumn = new WeightedLinearCollector();
        keypadColumn.setOrientation(LinearLayout.VERTICAL);
        keypadColumn.addView(this.buildKeypad(), 200);
        keypadColumn.addSpacer(7);

        BackgroundTextButton confirmButton = new BackgroundTextButton(this.getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
        confirmButton.setText(this.getPreference("Comm.qd", "确定"));
        confirmButton.setTextColor(Color.BLACK);
        confirmButton.setTextSize(Dimens.textSize04);
        // ConfirmListener does all of the validation and the server call; the dialog stays open
        // unless the server reports success.
        confirmButton.setOnClickListener(new ConfirmListener(this));

        BackgroundTextButton cancelButton = new BackgroundTextButton(this.getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
        cancelButton.setText(this.getPreference("Comm.qx", "取消"));
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setTextSize(Dimens.textSize04);
        cancelButton.setOnClickListener(new CancelListener(this));

        WeightedLinearCollector buttonRow = new WeightedLinearCollector();
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.addView(cancelButton, 66);
        buttonRow.addSpacer(5);
        buttonRow.addView(confirmButton, 66);
        LinearLayout buttonRowLayout = new LinearLayout(this.getContext());
        buttonRow.render(buttonRowLayout);

        keypadColumn.addView(buttonRowLayout, 48);
        LinearLayout keypadLayout = new LinearLayout(this.getContext());
        keypadColumn.render(keypadLayout);

        WeightedSpacingCollector body = new WeightedSpacingCollector();
        body.addSpacer(20);
        body.addView(this.dishListLayout, 170);
        body.addSpacer(180);
        body.addView(keypadLayout, 455);
        body.addSpacer(470);
        LinearLayout bodyLayout = new LinearLayout(this.getContext());
        body.render(bodyLayout);

        root.addView(bodyLayout, 465);
        root.addSpacer(480);
        LinearLayout rootLayout = new LinearLayout(this.getContext());
        rootLayout.setBackgroundResource(R.drawable.zengsong_dlg_bg);
        root.render(rootLayout);
        return rootLayout;
    }

    public final void setTarget(TableInfo target) {
        this.target = target;
    }

    public final void setItem(BillItemView2 item) {
        this.item = item;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        this.nameView.setText(this.item.primaryName);
        // The input starts with the item's full current quantity, formatted by formatMoney, and is
        // then selected and focused.
        this.quantityInput.setText(this.formatMoney(Double.valueOf(this.item.quantity.doubleValue())));
        this.quantityInput.selectAll();
        this.quantityInput.requestFocus();
        // Reset on every start so that ReasonLoadTask selects the first reason again instead of
        // keeping the choice from an earlier showing.
        this.reason = null;
        this.loadReasons();
    }
}
