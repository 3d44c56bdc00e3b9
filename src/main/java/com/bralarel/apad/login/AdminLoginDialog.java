/*
 * Shows a password dialog with a title, a masked input, an on-screen number pad, and cancel and
 * confirm buttons, each wired to a listener that holds this dialog. The confirm listener reads
 * passwordInput, exitOnConfirm and activity directly, which is why those fields are
 * package-private. The exitOnConfirm flag chosen at construction sets the default title text here.
 * In the confirm listener it decides whether a correct password ends the app or opens system
 * settings.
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
import com.bralarel.apad.activity.MainActivity;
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

/*
 * 弹出系统管理员登录对话框
 */
public final class AdminLoginDialog extends BaseDialog {

    private TextView titleView;

    /*密码标签*/
    private TextView passwordLabel;

    /*密码输入框*/
    EditText passwordInput;

    private BackgroundTextButton confirmButton;

    private BackgroundTextButton cancelButton;

    /**
     * This is a boxed flag that is unboxed in createView and in the confirm listener, so it must
     * not be null; a null passed to the two-argument constructor would throw there.
     */
    Boolean exitOnConfirm = false;

    /**
     * Set only when the context is a MainActivity; otherwise it stays null and the confirm
     * listener skips finishing it before exiting.
     */
    MainActivity activity;

    public AdminLoginDialog(final Context context) {
        // Defaults to settings mode, where a correct password opens system settings instead of
        // exiting.
        this(context, false);
    }

    public AdminLoginDialog(final Context context, final Boolean exitOnConfirm) {
        super(context, 533, 546);
        this.exitOnConfirm = exitOnConfirm;
        if (context instanceof MainActivity) {
            this.activity = (MainActivity) context;
        }
    }

    /**
     * Build a number pad view;
     */
    private View buildKeypad() {

        // Eleven keys, "1" to "9" and then "0" and "00", are added in display order; with the
        // backspace button added after them they make twelve buttons, matching 3 times 4 for the
        // GridCollector.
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
            button.setText(key);
            button.setTextSize(Dimens.textSize04);
            button.setTextColor(Color.BLACK);
            // Each digit button gets its own listener bound to this dialog and to the key's text,
            // so the "00" button carries the two-character string.
            button.setOnClickListener(new InsertTextListener(this, key));
            keyGrid.addView(button);
        }

        final BackgroundTextButton backButton = new BackgroundTextButton(getContext(),
            R.drawable.adm_login_back_up, R.drawable.adm_login_back_down);
        backButton.setOnClickListener(new BackspaceListener(this));
        backButton.setTextSize(Dimens.textSize04);
        backButton.setTextColor(Color.BLACK);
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
        final WeightedSpacingCollector layout1 = new WeightedSpacingCollector();
        layout1.setOrientation(LinearLayout.VERTICAL);

        //----------- 管理员登录------------------------
        titleView = new ConvertingTextView(getContext());
        // The title names the action the password will authorise, chosen by exitOnConfirm.
        if (exitOnConfirm) {
            titleView.setText(getPreference("AdmLoginDlg.glydl", "操作授权：【退出系统】"));
        } else {
            titleView.setText(getPreference("AdmLoginDlg.glydl", "管理员登录"));
        }

        titleView.setTextColor(BROWN_COLOR);
        titleView.setTextSize(Dimens.textSize04 + 5);
        titleView.setGravity(Gravity.CENTER);
        layout1.addView(titleView, 70);

        //输入密码
        passwordLabel = new ConvertingTextView(getContext());

        //------------- 输入密码--------
        passwordLabel = new ConvertingTextView(getContext());
        passwordLabel.setText(getPreference("Comm.mm", "密码："));
        passwordLabel.setTextColor(Color.BLACK);
        passwordLabel.setTextSize(Dimens.textSize04);
        passwordLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The input is masked with the platform's password transformation and placed in the centre
        // region of a bordered layout drawn over the password-field background.
        passwordInput = new InputView(getContext());
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setTextSize(Dimens.textSize04);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        final BorderLayout2 layout2 = new BorderLayout2();
        layout2.setRegion(passwordInput, BorderRegion.CENTER);

        final LinearLayout node2 = new LinearLayout(getContext());
        node2.setBackgroundResource(R.drawable.adm_login_pwd);
        layout2.render(node2);

        final LinearLayout layout7 = new LinearLayout(getContext());
        final WeightedSpacingCollector layout3 = new WeightedSpacingCollector();
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.addView(passwordLabel, 105);
        layout3.addView(node2, 380);
        layout3.addSpacer(410);
        // The label-and-field row is rendered into layout7 first; the same collector is then
        // switched to vertical and reused to place that row between spacers inside node4.
        layout3.render(layout7);

        layout3.setOrientation(LinearLayout.VERTICAL);
        layout3.addSpacer(25);
        layout3.addView(layout7, 70);
        layout3.addSpacer(80);

        final LinearLayout node4 = new LinearLayout(getContext());
        layout3.render(node4);

        layout1.addView(node4, 160);

        // The keypad row from buildKeypad sits between the password block and the button block in
        // the outer vertical layout, whose numbers rise 70, 160, 325, 420 in the order the blocks
        // are added.
        layout1.addView(buildKeypad(), 325);

        confirmButton = new BackgroundTextButton(getContext(),
            R.drawable.adm_login_commit_up, R.drawable.adm_login_commit_down);
        // Confirm runs the password check in AdminConfirmListener, which may leave the dialog open
        // with a message, open system settings and dismiss, or end the process.
        confirmButton.setOnClickListener(new AdminConfirmListener(this));
        confirmButton.setText(getPreference("Comm.qd", "确定"));
        confirmButton.setTextColor(Color.BLACK);
        confirmButton.setTextSize(Dimens.textSize04);

        cancelButton = new BackgroundTextButton(getContext(),
            R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
        // Cancel only dismisses the dialog and leaves the typed input untouched.
        cancelButton.setOnClickListener(new AdminCancelListener(this));
        cancelButton.setText(getPreference("Comm.qx", "取消"));
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setTextSize(Dimens.textSize04);

        final WeightedSpacingCollector layout4 = new WeightedSpacingCollector();
        layout4.addSpacer(25);
        layout4.addView(cancelButton, 185);
        layout4.addSpacer(230);
        layout4.addView(confirmButton, 380);
        layout4.addSpacer(410);

        final LinearLayout bottomLine = new LinearLayout(getContext());
        // As with the password row, the button row is rendered first and the collector is then
        // reused vertically to pad it into node6.
        layout4.render(bottomLine);

        layout4.setOrientation(LinearLayout.VERTICAL);
        layout4.addSpacer(20);
        layout4.addView(bottomLine, 95);
        layout4.addSpacer(115);
        //---------- 底部按钮区域
        final LinearLayout node6 = new LinearLayout(getContext());
        layout4.render(node6);

        layout1.addView(node6, 420);

        final LinearLayout root = new LinearLayout(getContext());
        root.setBackgroundResource(R.drawable.adm_login_bg);
        // All four blocks are stacked vertically on root, which carries the login background.
        layout1.render(root);

        return root;
    }

}
