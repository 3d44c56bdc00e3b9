/*
 * Builds an on-screen keyboard with a text input above a switchable pad. One pad is numeric, with
 * OK and ABC buttons beside it; the other is a QWERTY letter pad with cancel, 123, backspace and
 * OK keys. buildView creates the whole view tree once and caches it in panel, then refreshPad puts
 * whichever pad showLetters selects into container; ToggleKeyboardClick flips that flag and calls
 * refreshPad again. Key handlers receive the input field when they are created, so buildView
 * creates input before either pad. addTextWatcher and setCancelListener read fields that only
 * buildView sets, so buildView must run first.
 */
package com.bralarel.apad.recipe;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.print.OrderManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import static com.bralarel.apad.dialog3.BaseDialog.DEFAULT_GAP;

/**
 * 自定义键盘面板
 */
public final class KeyboardPanel {
    /**
     * Selects the pad refreshPad shows: true for letters, false for digits; buildView resets it to
     * false on every call.
     */
    boolean showLetters = false;

    /**
     * Holder that refreshPad empties and refills with exactly one pad.
     */
    private LinearLayout container;
    private EditText input;
    /**
     * letterPad and numberPad are built once and swapped in and out of container; numberPad also
     * includes the OK and ABC column.
     */
    private View letterPad;
    private View numberPad;
    private View panel;
    private BackgroundTextButton letterCancelKey;
    private BackgroundTextButton numberCancelKey;
    private Context context;
    private OrderManager prefs;

    public KeyboardPanel(Context context) {
        this.prefs = OrderManager.getInstance(context);
        this.context = context;
    }

    /**
     * Makes one character key whose click inserts its label; it captures the current input field,
     * so it must run after buildView has created input.
     */
    private BackgroundTextButton createKey(String label) {
        BackgroundTextButton button = new BackgroundTextButton(
                context,
                R.drawable.adm_login_key_up,
                R.drawable.adm_login_key_down);
        button.setText(label);
        button.setTextSize(DEFAULT_GAP);
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(new KeyInsertClick(this, label, input));
        return button;
    }

    final void refreshPad() {
        // Removing first also detaches the previous pad, since adding a view that already has a
        // parent would throw; -1 is MATCH_PARENT, so the pad fills container.
        container.removeAllViews();

        if (showLetters) {
            container.addView(letterPad, new LayoutParams(-1, -1));
        } else {
            container.addView(numberPad, new LayoutParams(-1, -1));
        }
    }

    /**
     * The cancel key starts with a do-nothing listener until setCancelListener installs the
     * caller's.
     */
    private BackgroundTextButton createCancelKey() {
        BackgroundTextButton button = new BackgroundTextButton(
                context,
                R.drawable.adm_login_cancel_up,
                R.drawable.adm_login_cancel_down);
        button.setOnClickListener(new NoOpClick(this, (byte) 0));
        button.setTextSize(DEFAULT_GAP);
        button.setTextColor(Color.BLACK);
        button.setText("取消");
        return button;
    }

    /**
     * The letter pad has four stacked rows: ten letters in a 1x10 grid, then nine and seven
     * letters each centred between spacers, then a 1x4 control row. Middle row weights sum to
     * 1+18+1=20 and bottom row weights to 2+14+2=18, so bottom-row keys come out slightly wider
     * than middle-row keys.
     */
    private View createLetterPad() {
        String[] row1 = new String[]{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"};
        String[] row2 = new String[]{"A", "S", "D", "F", "G", "H", "J", "K", "L"};
        String[] row3 = new String[]{"Z", "X", "C", "V", "B", "N", "M"};

        LinearLayout topLayout = new LinearLayout(context);
        GridCollector topGrid = new GridCollector(1, 10);
        for (String label : row1) {
            topGrid.addView(createKey(label));
        }
        topGrid.render(topLayout);

        LinearLayout middleLayout = new LinearLayout(context);
        WeightedLinearCollector middleCollector = new WeightedLinearCollector();
        middleCollector.addSpacer(1);
        for (String label : row2) {
            middleCollector.addView(createKey(label), 2);
        }
        middleCollector.addSpacer(1);
        middleCollector.render(middleLayout);

        LinearLayout bottomLayout = new LinearLayout(context);
        WeightedLinearCollector bottomCollector = new WeightedLinearCollector();
        bottomCollector.addSpacer(2);
        for (String label : row3) {
            bottomCollector.addView(createKey(label), 2);
        }
        bottomCollector.addSpacer(2);
        bottomCollector.render(bottomLayout);

        LinearLayout controlLayout = new LinearLayout(context);
        GridCollector controlGrid = new GridCollector(1, 4);
        letterCancelKey = createCancelKey();
        controlGrid.addView(letterCancelKey);

        // The 123 key switches back to the number pad through the same toggle the ABC button uses.
        BackgroundTextButton key123 = new BackgroundTextButton(
                context,
                R.drawable.adm_login_key_up,
                R.drawable.adm_login_key_down);
        key123.setText("123");
        key123.setTextSize(DEFAULT_GAP);
        key123.setTextColor(Color.BLACK);
        key123.setOnClickListener(new ToggleKeyboardClick(this, (byte) 0));
        controlGrid.addView(key123);

        BackgroundTextButton backspaceButton = new BackgroundTextButton(
                context,
                R.drawable.adm_login_x_key_up,
                R.drawable.adm_login_x_key_down);
        backspaceButton.setOnClickListener(new BackspaceClick(this, input));
        backspaceButton.setTextSize(DEFAULT_GAP);
        backspaceButton.setTextColor(Color.BLACK);
        controlGrid.addView(backspaceButton);

        BackgroundTextButton confirmButton = new BackgroundTextButton(
                context,
                R.drawable.bian_ma_dian_cai_commit_up,
                R.drawable.bian_ma_dian_cai_commit_down);
        confirmButton.setText("确定");
        prefs.styleText(confirmButton, DEFAULT_GAP, Color.BLACK, Gravity.CENTER);
        controlGrid.addView(confirmButton);
        controlGrid.render(controlLayout);

        GridCollector outerGrid = new GridCollector(4, 1);
        outerGrid.addView(topLayout);
        outerGrid.addView(middleLayout);
        outerGrid.addView(bottomLayout);
        outerGrid.addView(controlLayout);

        LinearLayout root = new LinearLayout(context);
        outerGrid.render(root);
        return root;
    }

    /**
     * A 4x3 grid filled in order: digits 1 to 9 take the first three rows, then cancel, 0 and
     * backspace form the last row.
     */
    private View createNumberPad() {
        List keys = new Vector();

        for (int i = 1; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }

        GridCollector root = new GridCollector(4, 3);
        List labels = keys;

        for (Iterator iterator = labels.iterator(); iterator.hasNext(); ) {
            String label = (String) iterator.next();
            root.addView(createKey(label));
        }

        numberCancelKey = createCancelKey();
        root.addView(numberCancelKey);

        BackgroundTextButton zeroKey = new BackgroundTextButton(
                context,
                R.drawable.adm_login_key_up,
                R.drawable.adm_login_key_down);
        zeroKey.setText("0");
        zeroKey.setTextSize(DEFAULT_GAP);
        zeroKey.setTextColor(Color.BLACK);
        zeroKey.setOnClickListener(new KeyInsertClick(this, "0", input));
        root.addView(zeroKey);

        // Backspace here uses the cancel-style drawables and a text label instead of the x-key
        // image used on the letter pad.
        BackgroundTextButton backspaceButton = new BackgroundTextButton(
                context,
                R.drawable.adm_login_cancel_up,
                R.drawable.adm_login_cancel_down);
        backspaceButton.setOnClickListener(new BackspaceClick(this, input));
        backspaceButton.setTextSize(DEFAULT_GAP);
        backspaceButton.setText("退格");
        backspaceButton.setTextColor(Color.BLACK);
        root.addView(backspaceButton);

        LinearLayout layout = new LinearLayout(context);
        root.render(layout);
        return layout;
    }

    /**
     * Builds the panel on the first call only; later calls reuse it, and every call shows the
     * number pad again because showLetters is reset before refreshPad.
     */
    public final View buildView() {
        showLetters = false;

        if (panel == null) {
            // Input must exist before createNumberPad and createLetterPad run, because their key
            // listeners keep a reference to it.
            input = new EditText(context);
            input.setBackgroundResource(R.drawable.dian_cai_input);
            prefs.styleText(input, DEFAULT_GAP, Color.BLACK, Gravity.CENTER);

            container = new LinearLayout(context);

            WeightedLinearCollector inputRow = new WeightedLinearCollector();
            // Input row weights 4 to 2 give the digit grid two thirds of the width and the OK/ABC
            // column one third.
            inputRow.addView(createNumberPad(), 4);

            LinearLayout actionLayout = new LinearLayout(context);

            BackgroundTextButton okButton = new BackgroundTextButton(
                    context,
                    R.drawable.bian_ma_dian_cai_commit_up,
                    R.drawable.bian_ma_dian_cai_commit_down);
            okButton.setText("确定");
            prefs.styleText(okButton, DEFAULT_GAP, Color.BLACK, Gravity.CENTER);

            BackgroundTextButton abcButton = new BackgroundTextButton(
                    context,
                    R.drawable.bian_ma_dian_cai_commit_up,
                    R.drawable.bian_ma_dian_cai_commit_down);
            abcButton.setText("ABC");
            abcButton.setOnClickListener(new ToggleKeyboardClick(this, (byte) 0));
            prefs.styleText(abcButton, DEFAULT_GAP, Color.BLACK, Gravity.CENTER);

            GridCollector buttonGrid = new GridCollector(2, 1);
            buttonGrid.addView(okButton);
            buttonGrid.addView(abcButton);
            buttonGrid.render(actionLayout);

            inputRow.addView(actionLayout, 2);

            LinearLayout inputRowLayout = new LinearLayout(context);
            inputRow.render(inputRowLayout);

            // The view stored as numberPad is the whole row, digits plus action column, so
            // switching to letters hides OK and ABC too.
            numberPad = inputRowLayout;
            letterPad = createLetterPad();

            WeightedLinearCollector panelCollector = new WeightedLinearCollector();
            panelCollector.setOrientation(LinearLayout.VERTICAL);
            // Vertical weights 1 to 4 give the input one fifth of the height and the pad area four
            // fifths.
            panelCollector.addView(input, 1);
            panelCollector.addView(container, 4);

            LinearLayout panelLayout = new LinearLayout(context);
            panelCollector.render(panelLayout);

            panel = panelLayout;
        }

        refreshPad();

        return panel;
    }

    /**
     * Needs buildView to have run first, since input is created there.
     */
    public final void addTextWatcher(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    /**
     * Both cancel keys share one listener, so cancelling behaves the same on either pad; needs
     * buildView to have run first.
     */
    public final void setCancelListener(OnClickListener listener) {
        numberCancelKey.setOnClickListener(listener);
        letterCancelKey.setOnClickListener(listener);
    }
}
