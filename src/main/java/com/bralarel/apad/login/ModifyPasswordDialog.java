/*
 * Builds the change-password dialog: a title, two masked fields for the new password and its
 * confirmation, an on-screen number pad, and cancel and confirm buttons. The two inputs are
 * package-private, so they can be reached from listeners in this package such as
 * AdminPasswordClickListener, which receives this dialog on confirm. This class itself does not
 * check what is typed. Cancel goes through ModifyPasswordCancelListener, and all parts are stacked
 * by one vertical WeightedSpacingCollector.
 */
package com.bralarel.apad.login;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BackspaceListener;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.dialog3.InsertTextListener;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.util.List;
import java.util.Vector;

/**
 * 修改密码窗口类
 *
 */
public final class ModifyPasswordDialog extends BaseDialog {

    /*标题栏*/
    private TextView titleView;

    /*密码标签*/
    private TextView passwordLabel;

    /*密码输入框*/
    EditText newPasswordInput;

    /*确认密码标签*/
    private TextView confirmLabel;

    /*确认密码输入框*/
    EditText confirmPasswordInput;

    /*普通文本按钮类*/
    private BackgroundTextButton confirmButton;

    /*普通文本按钮类*/
    private BackgroundTextButton cancelButton;

    /**
     * There is no mode flag, unlike AdminLoginDialog, so the same layout is always built.
     */
    public ModifyPasswordDialog(final Context context) {
        super(context, 533, 598);
    }

    /**
     * Build a number pad view;
     */
    private View buildKeypad() {

        // The key order matches the admin login pad: "1" to "9", then "0" and "00", then
        // backspace, giving twelve buttons for the 3 by 4 grid.
        final List<String> keyList = new Vector<String>();
        for (int i = 1; i <= 9; i++) {
            keyList.add(String.valueOf(i));
        }
        keyList.add("0");
        keyList.add("00");

        final GridCollector keyGrid = new GridCollector(3, 4);

        for (final String key : keyList) {
            final BackgroundTextButton button = new BackgroundTextButton(getContext(),
                R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
            // Here the key buttons set no text size or colour, unlike the admin login pad.
            button.setText(key);
            // Each listener gets this dialog and the key's text, including the two-character "00".
            button.setOnClickListener(new InsertTextListener(this, key));
            keyGrid.addView(button);
        }

        final BackgroundTextButton backButton = new BackgroundTextButton(getContext(),
            R.drawable.adm_login_back_up, R.drawable.adm_login_back_down);
        backButton.setOnClickListener(new BackspaceListener(this));
        keyGrid.addView(backButton);

        final LinearLayout grid = new LinearLayout(getContext());
        keyGrid.render(grid);

        final WeightedSpacingCollector layout3 = new WeightedSpacingCollector();
        layout3.addSpacer(25);
        layout3.addView(grid, 380);
        layout3.addSpacer(410);

        final LinearLayout line = new LinearLayout(getContext());
        layout3.render(line);
        return line;
    }

    @Override
    public View createView() {

        // The numbers given to layout1 rise from 70 for the title to 465 for the final spacer, in
        // the same order the blocks are added.
        final WeightedSpacingCollector layout1 = new WeightedSpacingCollector();
        layout1.setOrientation(LinearLayout.VERTICAL);

        // The title text comes from the Comm.xgmm preference and is drawn five larger than the
        // field labels' Dimens.textSize04.
        titleView = new ConvertingTextView(getContext());
        titleView.setText(getPreference("Comm.xgmm", "修改密码"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(Dimens.textSize04 + 5);
        titleView.setTextColor(BROWN_COLOR);

        layout1.addView(titleView, 70);

        //修改密码对话框中高度调整
        layout1.addSpacer(90);

            //------------- "密码："--------
            passwordLabel = new ConvertingTextView(getContext());
            newPasswordInput = new InputView(getContext());
            passwordLabel.setText(getPreference("Comm.mm", "密码："));
            passwordLabel.setTextSize(Dimens.textSize04);
            passwordLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            passwordLabel.setTextColor(Color.BLACK);
            newPasswordInput.setTextSize(Dimens.textSize04);
            // Masking is applied to both password fields, so neither field shows its digits.
            newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            final BorderLayout2 layout2 = new BorderLayout2();
            layout2.setRegion(newPasswordInput, BorderRegion.CENTER);

            final LinearLayout node2 = new LinearLayout(getContext());
            node2.setBackgroundResource(R.drawable.adm_login_pwd);
            layout2.render(node2);

            // The new-password row puts the label and the bordered field side by side, followed by
            // a trailing spacer.
            final LinearLayout line = new LinearLayout(getContext());
            final WeightedSpacingCollector layout6 = new WeightedSpacingCollector();
            layout6.setOrientation(LinearLayout.HORIZONTAL);
            layout6.addView(passwordLabel, 105);
            layout6.addView(node2, 380);
            layout6.addSpacer(410);
            layout6.render(line);

            layout1.addView(line, 135);
            layout1.addSpacer(150);

        //确认密码标签
        confirmLabel = new ConvertingTextView(getContext());
        confirmPasswordInput = new InputView(getContext());
        // The confirm row has its own preference key but uses the same numbers, 105, 380 and 410,
        // as the row above.
        confirmLabel.setText(getPreference("ModAdmPwdDlg.qrmm", "确认密码："));
        confirmLabel.setTextSize(Dimens.textSize04);
        confirmLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        confirmLabel.setTextColor(Color.BLACK);
        confirmPasswordInput.setTextSize(Dimens.textSize04);
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        final BorderLayout2 layout7 = new BorderLayout2();
        layout7.setRegion(confirmPasswordInput, BorderRegion.CENTER);

        final LinearLayout node3 = new LinearLayout(getContext());
        node3.setBackgroundResource(R.drawable.adm_login_pwd);
        layout7.render(node3);

        final LinearLayout line2 = new LinearLayout(getContext());
        final WeightedSpacingCollector layout3 = new WeightedSpacingCollector();
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.addView(confirmLabel, 105);
        layout3.addView(node3, 380);
        layout3.addSpacer(410);
        layout3.render(line2);

        layout1.addView(line2, 195);
        layout1.addSpacer(210);
        // The keypad sits below both fields, after the confirm row's trailing spacer.
        layout1.addView(buildKeypad(), 355);
        layout1.addSpacer(380);

        confirmButton = new BackgroundTextButton(getContext(),
            R.drawable.adm_login_commit_up, R.drawable.adm_login_commit_down);
        // Confirm passes this dialog and the byte 0 to AdminPasswordClickListener.
        confirmButton.setOnClickListener(new AdminPasswordClickListener(this, (byte) 0));
        // applyTextStyle is called before setText here, whereas the login dialogs set text size
        // and colour on each button directly.
        applyTextStyle(confirmButton);
        confirmButton.setText(getPreference("Comm.qd", "确定"));

        cancelButton = new BackgroundTextButton(getContext(),
            R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
        cancelButton.setOnClickListener(new ModifyPasswordCancelListener(this));
        applyTextStyle(cancelButton);
        cancelButton.setText(getPreference("Comm.qx", "取消"));

        // Cancel sits to the left of confirm in the button row, with spacers before, between and
        // after them.
        final WeightedSpacingCollector layout5 = new WeightedSpacingCollector();
        layout5.addSpacer(25);
        layout5.addView(cancelButton, 185);
        layout5.addSpacer(230);
        layout5.addView(confirmButton, 380);
        layout5.addSpacer(410);

        // 确定和取消按钮
        final LinearLayout node8 = new LinearLayout(getContext());
        layout5.render(node8);

        // The button row is added last, followed by a final spacer at 465.
        layout1.addView(node8, 445);
        layout1.addSpacer(465);

        final LinearLayout root = new LinearLayout(getContext());
        // The background uses the change-password image rather than the admin login one.
        root.setBackgroundResource(R.drawable.sys_mod_adm_pwd_bg);
        layout1.render(root);

        return root;
    }
}
