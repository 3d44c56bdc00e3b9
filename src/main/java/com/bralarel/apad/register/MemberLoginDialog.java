/*
 * Shows a modal member login dialog with account and password fields, an on-screen digit keypad,
 * and cancel and confirm buttons. showAndWait blocks the calling thread in a nested Looper.loop()
 * until a button listener calls dismissWithResult. That call's message makes LoopHandler throw,
 * which ends the loop, and the stored result is returned: 0 for cancel and 1 after a successful
 * login. CommitClickListener reads cardInput and passwordInput and calls back into this dialog for
 * messages, requests and closing.
 */
package com.bralarel.apad.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.LanguageManager;

import java.util.List;
import java.util.Vector;

public final class MemberLoginDialog extends BaseDialog {
    /**
     * Public and static, so the color is shared by every instance; here it is read only for the
     * title.
     */
    public static int textColor = Color.rgb(104, 76, 36);
    EditText cardInput;
    EditText passwordInput;
    /**
     * Created in showAndWait; while it stays null, dismissWithResult only closes the dialog and no
     * nested loop is ended.
     */
    Handler handler;
    /**
     * 0 means cancelled or not yet confirmed, and 1 means login went through; showAndWait resets
     * it to 0 on each call.
     */
    int result;
    private TextView titleView;
    private TextView cardLabel;
    private TextView passwordLabel;

    public MemberLoginDialog(Context context) {
        super(context, 600, 674);
    }

    /**
     * Eleven digit keys (1 to 9, 0 and 00) plus a backspace key fill the 4 by 3 grid exactly; each
     * digit key inserts its own label through InsertTextListener.
     */
    private View createKeypad() {
        List<String> nums = new Vector<>();
        for (int i = 1; i <= 9; i++) {
            nums.add(String.valueOf(i));
        }

        nums.add("0");
        nums.add("00");

        GridCollector grid = new GridCollector(4, 3);

        for (String n : nums) {
            BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
            btn.setOnClickListener(new InsertTextListener(this, n));
            btn.setText(n);
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(Dimens.textSize04);
            grid.addView(btn);
        }

        // back space
        BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
        btn.setOnClickListener(new BackspaceListener(this));
        grid.addView(btn);

        LinearLayout layout = new LinearLayout(getContext());
        grid.render(layout);
        return layout;
    }

    @Override
    public View createView() {

        // The layout is built from nested collectors. Along each axis the numbers given to addView
        // and addSpacer only increase, and the last vertical value, 674, matches the dialog height
        // passed to the constructor.
        WeightedSpacingCollector wsc1 = new WeightedSpacingCollector();
        wsc1.setOrientation(LinearLayout.VERTICAL);

        titleView = new ConvertingTextView(getContext());
        titleView.setText(getPreference("MemberLoginDlg.hyxfdl", "会员消费登录"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(Dimens.textSize03);
        titleView.setTextColor(textColor);
        wsc1.addView(titleView, 70);

        WeightedSpacingCollector wsc2 = new WeightedSpacingCollector();
        wsc2.setOrientation(LinearLayout.VERTICAL);

        WeightedSpacingCollector wsc3 = new WeightedSpacingCollector();
        wsc3.setOrientation(LinearLayout.HORIZONTAL);
        cardLabel = new ConvertingTextView(getContext());
        cardInput = new InputView(getContext());

        cardLabel.setText(getPreference("LoginDlg.zh", "卡号："));
        cardLabel.setTextSize(Dimens.textSize04);
        cardLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        cardLabel.setTextColor(Color.BLACK);

        cardInput.setTextSize(Dimens.textSize04);
        cardInput.setBackgroundResource(R.drawable.adm_login_pwd);
        cardInput.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        LinearLayout cardLayout = new LinearLayout(getContext());
        wsc3.addView(cardLabel, 90);
        wsc3.addView(cardInput, 340);
        wsc3.render(cardLayout);

        WeightedSpacingCollector wsc4 = new WeightedSpacingCollector();
        wsc4.setOrientation(LinearLayout.HORIZONTAL);
        passwordLabel = new ConvertingTextView(getContext());

        passwordInput = new InputView(getContext());

        passwordLabel.setText(getPreference("Comm.mm", "密码："));
        passwordLabel.setTextSize(Dimens.textSize04);
        passwordLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        passwordLabel.setTextColor(Color.BLACK);

        passwordInput.setTextSize(Dimens.textSize04);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setBackgroundResource(R.drawable.adm_login_pwd);
        passwordInput.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        LinearLayout passwordLayout = new LinearLayout(getContext());
        wsc4.addView(passwordLabel, 90);
        wsc4.addView(passwordInput, 340);
        wsc4.render(passwordLayout);

        // wsc3 is reused after rendering the card row: it is switched to vertical and collects the
        // two rendered rows, with spacers between them.
        wsc3.setOrientation(LinearLayout.VERTICAL);
        wsc3.addSpacer(55);
        wsc3.addView(cardLayout, 120);
        wsc3.addSpacer(140);
        wsc3.addView(passwordLayout, 205);
        wsc3.addSpacer(230);
        LinearLayout l1 = new LinearLayout(getContext());
        wsc3.render(l1);

        wsc2.addView(l1, 230);
        wsc2.addView(createKeypad(), 585);
        wsc2.addSpacer(615);


        BackgroundTextButton btnCommit = new BackgroundTextButton(getContext(), R.drawable.adm_login_commit_up, R.drawable.adm_login_commit_down);
        btnCommit.setOnClickListener(new CommitClickListener(this, (byte) 0));
        btnCommit.setText(getPreference("Comm.qd", "确定"));
        btnCommit.setTextSize(Dimens.textSize04);

        BackgroundTextButton btnCancel = new BackgroundTextButton(getContext(), R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
        btnCancel.setOnClickListener(new CancelClickListener(this, (byte) 0));
        btnCancel.setText(getPreference("Comm.qx", "取消"));
        btnCancel.setTextSize(Dimens.textSize04);

        WeightedSpacingCollector bc = new WeightedSpacingCollector();
        bc.addView(btnCancel, 125);
        bc.addSpacer(210);
        bc.addView(btnCommit, 340);

        LinearLayout buttonLayout = new LinearLayout(getContext());
        bc.render(buttonLayout);

        wsc2.addView(buttonLayout, 700);
        wsc2.addSpacer(735);

        LinearLayout l2 = new LinearLayout(getContext());
        wsc2.render(l2);

        // wsc2 is reused the same way, wrapping the rendered column horizontally between side
        // spacers.
        wsc2.setOrientation(LinearLayout.HORIZONTAL);
        wsc2.addSpacer(70);
        wsc2.addView(l2, 410);
        wsc2.addSpacer(480);

        LinearLayout l3 = new LinearLayout(getContext());
        wsc2.render(l3);

        wsc1.addView(l3, 674);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundResource(R.drawable.sys_setting_bg);
        wsc1.render(layout);
        return layout;
    }

    /**
     * The result is stored before the message is handled, since sendMessage only queues it; when
     * LoopHandler runs and throws, showAndWait already sees the new value.
     */
    public final void dismissWithResult(int result) {
        dismiss();
        this.result = result;

        if (handler != null) {
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }
    }

    public final int getResult() {
        return result;
    }

    @Override
    public final String getPreference(String key, String dft) {
        // Resolves the text through LanguageManager for this dialog's context, passing dft along
        // as the default.
        return LanguageManager.getInstance(getContext()).getString(key, dft);
    }

    @SuppressWarnings({"EmptyCatchBlock", "ResultOfMethodCallIgnored"})
    public final int showAndWait() {
        // Reset so that a call ending in cancel returns 0 rather than an earlier call's value.
        result = 0;

        // The handler must exist before show so that any dismissWithResult call can reach it. It
        // is created without a Looper argument, so it binds to the calling thread's Looper, and
        // this method therefore needs a thread that has one.
        handler = new LoopHandler(this);
        super.show();

        // Blocks in a nested loop until the handler throws on dismissWithResult
        try {
            Looper.getMainLooper();
            // Looper.loop keeps dispatching events, including the button clicks, until LoopHandler
            // throws; the catch turns that throw into a normal return.
            Looper.loop();
        } catch (RuntimeException e) {
        }

        return result;
    }

    @Override
    public final Boolean isBlankText(String s) {
        // Whitespace-only text counts as blank; for example, "  " trims to "" and gives true.
        return null == s || "".equals(s.trim());
    }
}
