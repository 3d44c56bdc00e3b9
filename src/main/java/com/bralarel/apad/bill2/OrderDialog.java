/*
 * Builds the order-entry dialog: account, password, table and guest-count inputs, an on-screen
 * digit keypad, and cancel and confirm buttons, laid out with weighted collectors over a
 * background drawable. The inputs and the callback field are package-visible, so
 * ConfirmClickListener2 and PreloadUserTask read and change them directly. onStart does not start
 * the base dialog itself; it runs PreloadUserTask, whose onPostExecute calls superOnStart and then
 * clears the inputs and prefills the last user. Call setCallback before the confirm button is
 * used, because the confirm listener reads and writes the selected table and bill through callback
 * without checking for null.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.bralarel.apad.dialog3.BackspaceListener;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.dialog3.InsertTextListener;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.util.List;
import java.util.Vector;

public final class OrderDialog extends BaseDialog
{

    EditText accountInput;
    private TextView accountLabel;
    /**
     * Receives the selected table id and bill name chosen on confirm. It is assigned only by
     * setCallback and stays null until then.
     */
    TableInfo callback;
    EditText countInput;
    private TextView countLabel;
    EditText passwordInput;
    private TextView passwordLabel;
    EditText tableInput;
    private TextView tableLabel;
    private TextView titleLabel;

    public OrderDialog(Context context)
    {
        // 844 is also the value passed with the whole body to the root collector at the end of
        // createView.
        super(context, 600, 844);
    }

    /**
     * Builds 11 text keys ("1" to "9", "0" and "00"), each inserting its text through
     * InsertTextListener, plus one backspace key, for the 12 buttons of the 4-by-3 GridCollector.
     * InsertTextListener and BackspaceListener receive only the dialog and the key text, so they
     * decide which input is edited.
     */
    private View createKeypad()
    {
        List keys = new Vector();
        for(int i = 1; i <= 9; i++)
            keys.add(String.valueOf(i));
        keys.add("0");
        keys.add("00");
        GridCollector gridcollector = new GridCollector(4, 3);
        for(String s : (List<String>) keys)
        {
            BackgroundTextButton backgroundtextbutton = new BackgroundTextButton(getContext(), com.bralarel.apad.R.drawable.adm_login_key_up, com.bralarel.apad.R.drawable.adm_login_key_down);
            backgroundtextbutton.setOnClickListener(new InsertTextListener(this, s));
            backgroundtextbutton.setText(s);
            backgroundtextbutton.setTextColor(0xff000000);
            backgroundtextbutton.setTextSize(Dimens.textSize04);
            gridcollector.addView(backgroundtextbutton);
        }
        BackgroundTextButton backgroundtextbutton1 = new BackgroundTextButton(getContext(), com.bralarel.apad.R.drawable.adm_login_x_key_up, com.bralarel.apad.R.drawable.adm_login_x_key_down);
        backgroundtextbutton1.setOnClickListener(new BackspaceListener(this));
        gridcollector.addView(backgroundtextbutton1);
        LinearLayout linearlayout = new LinearLayout(getContext());
        gridcollector.render(linearlayout);
        return linearlayout;
    }

    @Override
    public final View createView()
    {
        // The root collector is vertical: the title goes in with 70, then the whole body with 844.
        WeightedSpacingCollector weightedspacingcollector = new WeightedSpacingCollector();
        weightedspacingcollector.setOrientation(LinearLayout.VERTICAL);
        titleLabel = new ConvertingTextView(getContext());
        titleLabel.setText(getPreference("BillMgrDlg.xd", "\u4E0B    \u5355"));
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTextSize(Dimens.textSize03);
        titleLabel.setTextColor(BROWN_COLOR);
        weightedspacingcollector.addView(titleLabel, 70);
        // collector1 is used twice. First it stacks the form, keypad and buttons vertically. After
        // that column is rendered, it is switched to horizontal to put spacers on both sides of
        // the column.
        WeightedSpacingCollector weightedspacingcollector1 = new WeightedSpacingCollector();
        weightedspacingcollector1.setOrientation(LinearLayout.VERTICAL);
        // collector2 builds each label-and-input row: the pair is added and then rendered into
        // that row's own LinearLayout. The order matters, because each render follows the two
        // addView calls of the row it produces.
        WeightedSpacingCollector weightedspacingcollector2 = new WeightedSpacingCollector();
        weightedspacingcollector2.setOrientation(LinearLayout.HORIZONTAL);
        accountLabel = new ConvertingTextView(getContext());
        accountInput = new InputView(getContext());
        accountLabel.setText(getPreference("LoginDlg.zh", "\u8D26\u53F7\uFF1A"));
        accountLabel.setTextSize(Dimens.textSize04);
        accountLabel.setGravity(21);
        accountLabel.setTextColor(0xff000000);
        accountInput.setTextSize(Dimens.textSize04);
        accountInput.setBackgroundResource(com.bralarel.apad.R.drawable.adm_login_pwd);
        accountInput.setGravity(83);
        LinearLayout linearlayout = new LinearLayout(getContext());
        weightedspacingcollector2.addView(accountLabel, 90);
        weightedspacingcollector2.addView(accountInput, 340);
        weightedspacingcollector2.render(linearlayout);
        passwordLabel = new ConvertingTextView(getContext());
        passwordInput = new InputView(getContext());
        passwordLabel.setText(getPreference("Comm.mm", "\u5BC6\u7801\uFF1A"));
        passwordLabel.setTextSize(Dimens.textSize04);
        passwordLabel.setGravity(21);
        passwordLabel.setTextColor(0xff000000);
        passwordInput.setTextSize(Dimens.textSize04);
        // Only the password input masks its text.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setBackgroundResource(com.bralarel.apad.R.drawable.adm_login_pwd);
        passwordInput.setGravity(83);
        LinearLayout linearlayout1 = new LinearLayout(getContext());
        weightedspacingcollector2.addView(passwordLabel, 90);
        weightedspacingcollector2.addView(passwordInput, 340);
        weightedspacingcollector2.render(linearlayout1);
        tableLabel = new ConvertingTextView(getContext());
        tableInput = new InputView(getContext());
        tableLabel.setText(getPreference("Comm.th", "\u53F0\u53F7\uFF1A"));
        tableLabel.setTextSize(Dimens.textSize04);
        tableLabel.setGravity(21);
        tableLabel.setTextColor(0xff000000);
        tableInput.setTextSize(Dimens.textSize04);
        tableInput.setBackgroundResource(com.bralarel.apad.R.drawable.adm_login_pwd);
        tableInput.setGravity(83);
        LinearLayout linearlayout2 = new LinearLayout(getContext());
        weightedspacingcollector2.addView(tableLabel, 90);
        weightedspacingcollector2.addView(tableInput, 340);
        weightedspacingcollector2.render(linearlayout2);
        countLabel = new ConvertingTextView(getContext());
        countInput = new InputView(getContext());
        countLabel.setText(getPreference("Comm.rs", "\u4EBA\u6570\uFF1A"));
        countLabel.setTextSize(Dimens.textSize04);
        countLabel.setGravity(21);
        countLabel.setTextColor(0xff000000);
        countInput.setTextSize(Dimens.textSize04);
        countInput.setBackgroundResource(com.bralarel.apad.R.drawable.adm_login_pwd);
        countInput.setGravity(83);
        LinearLayout linearlayout3 = new LinearLayout(getContext());
        weightedspacingcollector2.addView(countLabel, 90);
        weightedspacingcollector2.addView(countInput, 340);
        weightedspacingcollector2.render(linearlayout3);
        // From here collector2 stacks the four rendered rows vertically between spacers. The
        // values passed rise from 55 to 400, and the finished stack enters collector1 with 400.
        weightedspacingcollector2.setOrientation(LinearLayout.VERTICAL);
        weightedspacingcollector2.addSpacer(55);
        weightedspacingcollector2.addView(linearlayout, 120);
        weightedspacingcollector2.addSpacer(140);
        weightedspacingcollector2.addView(linearlayout1, 205);
        weightedspacingcollector2.addSpacer(225);
        weightedspacingcollector2.addView(linearlayout2, 290);
        weightedspacingcollector2.addSpacer(310);
        weightedspacingcollector2.addView(linearlayout3, 375);
        weightedspacingcollector2.addSpacer(400);
        LinearLayout linearlayout4 = new LinearLayout(getContext());
        weightedspacingcollector2.render(linearlayout4);
        weightedspacingcollector1.addView(linearlayout4, 400);
        // The keypad sits under the form in collector1, followed by a spacer and then the button
        // row.
        weightedspacingcollector1.addView(createKeypad(), 755);
        weightedspacingcollector1.addSpacer(785);
        BackgroundTextButton backgroundtextbutton = new BackgroundTextButton(getContext(), com.bralarel.apad.R.drawable.adm_login_commit_up, com.bralarel.apad.R.drawable.adm_login_commit_down);
        // The byte 0 only selects the constructor that is reachable from this class; its value is
        // unused.
        backgroundtextbutton.setOnClickListener(new ConfirmClickListener2(this, (byte)0));
        backgroundtextbutton.setText(getPreference("Comm.qd", "\u786E\u5B9A"));
        backgroundtextbutton.setTextSize(Dimens.textSize04);
        BackgroundTextButton backgroundtextbutton1 = new BackgroundTextButton(getContext(), com.bralarel.apad.R.drawable.adm_login_cancel_up, com.bralarel.apad.R.drawable.adm_login_cancel_down);
        backgroundtextbutton1.setOnClickListener(new CancelClickListener2(this, (byte)0));
        backgroundtextbutton1.setText(getPreference("Comm.qx", "\u53D6\u6D88"));
        backgroundtextbutton1.setTextSize(Dimens.textSize04);
        WeightedSpacingCollector weightedspacingcollector4 = new WeightedSpacingCollector();
        // Cancel is added before confirm, with a spacer between them.
        weightedspacingcollector4.addView(backgroundtextbutton1, 125);
        weightedspacingcollector4.addSpacer(210);
        weightedspacingcollector4.addView(backgroundtextbutton, 340);
        LinearLayout linearlayout5 = new LinearLayout(getContext());
        weightedspacingcollector4.render(linearlayout5);
        weightedspacingcollector1.addView(linearlayout5, 870);
        weightedspacingcollector1.addSpacer(905);
        LinearLayout linearlayout6 = new LinearLayout(getContext());
        weightedspacingcollector1.render(linearlayout6);
        // Once the column is rendered into linearlayout6, collector1 is switched to horizontal and
        // reused to place that column between spacers of 70 and 480.
        weightedspacingcollector1.setOrientation(LinearLayout.HORIZONTAL);
        weightedspacingcollector1.addSpacer(70);
        weightedspacingcollector1.addView(linearlayout6, 410);
        weightedspacingcollector1.addSpacer(480);
        LinearLayout linearlayout7 = new LinearLayout(getContext());
        weightedspacingcollector1.render(linearlayout7);
        weightedspacingcollector.addView(linearlayout7, 844);
        LinearLayout linearlayout8 = new LinearLayout(getContext());
        // The background drawable goes on the outermost layout, behind both the title and the
        // body.
        linearlayout8.setBackgroundResource(com.bralarel.apad.R.drawable.send_order_bg);
        weightedspacingcollector.render(linearlayout8);
        return linearlayout8;
    }

    public final void setCallback(TableInfo billmgrdialog2)
    {
        callback = billmgrdialog2;
    }

    /**
     * super.onStart is deferred to PreloadUserTask.onPostExecute through superOnStart, so calling
     * it here as well would run it twice. The empty-string argument is ignored by doInBackground.
     */
    @Override
    protected final void onStart()
    {
        (new PreloadUserTask(this)).execute(new String[] {
            ""
        });
    }

    // Runs the base dialog's start once the previous user has been loaded.
    void superOnStart()
    {
        super.onStart();
    }
}
