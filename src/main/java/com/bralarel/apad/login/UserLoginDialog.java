/*
 * Presents a user login dialog whose show call blocks. It runs a nested Looper.loop until dismiss
 * posts a message; LoopExitHandler answers that message by throwing, and show catches the
 * exception and returns. Meanwhile onStart starts PreUserLoader, which reads the last account in
 * the background, then runs BaseDialog's onStart and prefills the account field. The confirm and
 * cancel listeners read the package-private inputs, set loginSucceeded and dismiss, so a caller
 * reads getLoginSucceeded after show returns; show must run before dismiss, which uses the handler
 * that show creates.
 */
package com.bralarel.apad.login;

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

import java.util.List;
import java.util.Vector;

/**
 * 用户登录对话框
 *
 */
public final class UserLoginDialog extends BaseDialog {

    private TextView titleView;

    private TextView accountLabel;

    EditText accountInput;

    private TextView passwordLabel;

    EditText passwordInput;

    //用于等待事件的Handler对象
    private Handler handler;

    //记录当前是否已登录成功
    private boolean loginSucceeded = false;

    public UserLoginDialog(final Context context) {
        super(context, 600, 674);
    }

    //供异步任务调用父类的onStart
    void superOnStart() {
        // Called by PreUserLoader once the last account is loaded; onStart below skips
        // super.onStart, so this is the only place it runs, and calling it from onStart as well
        // would run it twice.
        super.onStart();
    }

    //创建数字键盘对象
    private View buildKeypad() {
        // Same eleven keys as the admin pad, but placed in a GridCollector of 4 and 3 rather than
        // 3 and 4; with backspace the count is still twelve.
        final List<String> keys = new Vector<String>();
        for (int i = 1; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        keys.add("00");

        final GridCollector keyGrid = new GridCollector(4, 3);
        for (final String key : keys) {
            final BackgroundTextButton button =
                new BackgroundTextButton(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
            button.setOnClickListener(new InsertTextListener(this, key));
            button.setText(key);
            button.setTextColor(Color.BLACK);
            button.setTextSize(Dimens.textSize04);
            keyGrid.addView(button);
        }

        // Backspace here uses the x-key images and gets no text, size or colour, and the grid is
        // returned without a padding row around it.
        final BackgroundTextButton backButton =
            new BackgroundTextButton(getContext(), R.drawable.adm_login_x_key_up, R.drawable.adm_login_x_key_down);
        backButton.setOnClickListener(new BackspaceListener(this));
        keyGrid.addView(backButton);

        final LinearLayout grid = new LinearLayout(getContext());
        keyGrid.render(grid);
        return grid;
    }

    @Override
    public View createView() {

            final WeightedSpacingCollector layout1 = new WeightedSpacingCollector();
            layout1.setOrientation(LinearLayout.VERTICAL);

            titleView = new ConvertingTextView(getContext());
            titleView.setText(getPreference("Comm.yhdl", "用户登 录"));
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(Dimens.textSize03);
            titleView.setTextColor(BROWN_COLOR);

            layout1.addView(titleView, 70);

            final WeightedSpacingCollector layout2 = new WeightedSpacingCollector();
            layout2.setOrientation(LinearLayout.VERTICAL);

            final WeightedSpacingCollector layout3 = new WeightedSpacingCollector();
            layout3.setOrientation(LinearLayout.HORIZONTAL);

            accountLabel = new ConvertingTextView(getContext());
            accountInput = new InputView(getContext());
            accountLabel.setText(getPreference("LoginDlg.zh", "账号："));
            accountLabel.setTextSize(Dimens.textSize04);
            accountLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            accountLabel.setTextColor(Color.BLACK);
            accountInput.setTextSize(Dimens.textSize04);
            // Unlike the other dialogs, the field background is set on the input itself, with text
            // aligned to the bottom left.
            accountInput.setBackgroundResource(R.drawable.adm_login_pwd);
            accountInput.setGravity(Gravity.LEFT | Gravity.BOTTOM);

            final LinearLayout node1 = new LinearLayout(getContext());

            layout3.addView(accountLabel, 90);
            layout3.addView(accountInput, 340);
            // The same layout3 is rendered twice for the two label-and-field rows, node1 and then
            // node2, and a third time vertically to stack them into node5, so both rows must be
            // rendered before that vertical pass adds them.
            layout3.render(node1);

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

            final LinearLayout node2 = new LinearLayout(getContext());
            layout3.addView(passwordLabel, 90);
            layout3.addView(passwordInput, 340);
            layout3.render(node2);

            layout3.setOrientation(LinearLayout.VERTICAL);
            layout3.addSpacer(55);
            layout3.addView(node1, 120);
            layout3.addSpacer(140);
            layout3.addView(node2, 205);
            layout3.addSpacer(230);

            final LinearLayout node5 = new LinearLayout(getContext());
            layout3.render(node5);

            // layout2 is filled vertically with the fields, keypad and button row into layout5,
            // then reused horizontally to pad layout5 into content.
            layout2.addView(node5, 230);

            layout2.addView(buildKeypad(), 585);
            layout2.addSpacer(615);

            final BackgroundTextButton confirmButton =
                new BackgroundTextButton(getContext(), R.drawable.adm_login_commit_up, R.drawable.adm_login_commit_down);
            // Confirm dismisses only after a successful server login, while cancel always
            // dismisses; either way dismiss ends show's loop.
            confirmButton.setOnClickListener(new UserConfirmListener(this));
            confirmButton.setText(getPreference("Comm.qd", "确定"));
            confirmButton.setTextSize(Dimens.textSize04);

            final BackgroundTextButton cancelButton =
                new BackgroundTextButton(getContext(), R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
            cancelButton.setOnClickListener(new UserCancelListener(this));
            cancelButton.setText(getPreference("Comm.qx", "取消"));
            cancelButton.setTextSize(Dimens.textSize04);

            final WeightedSpacingCollector layout4 = new WeightedSpacingCollector();
            layout4.addView(cancelButton, 125);
            layout4.addSpacer(210);
            layout4.addView(confirmButton, 340);

            final LinearLayout bottomLine = new LinearLayout(getContext());
            layout4.render(bottomLine);

            layout2.addView(bottomLine, 700);
            layout2.addSpacer(735);

            final LinearLayout layout5 = new LinearLayout(getContext());
            layout2.render(layout5);

            layout2.setOrientation(LinearLayout.HORIZONTAL);
            layout2.addSpacer(70);
            layout2.addView(layout5, 410);
            layout2.addSpacer(480);

            final LinearLayout content = new LinearLayout(getContext());
            layout2.render(content);

            layout1.addView(content, 674);


            final LinearLayout root = new LinearLayout(getContext());
            root.setBackgroundResource(R.drawable.sys_setting_bg);
            layout1.render(root);
            return root;
    }

    //设置当前的登录结果
    public final void setLoginSucceeded(final boolean value) {
        // Starts false and is set true only by the confirm listener, so a close that does not come
        // from a successful confirm reports failure.
        this.loginSucceeded = value;
    }

    //查看当前的登录结果
    public final boolean getLoginSucceeded() {
        return this.loginSucceeded;
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, then a message is queued for LoopExitHandler; it is handled
        // when the nested loop next reads the queue, after the current callback returns.
        super.dismiss();
    /*
     * 结束主循环对话框
     */
        final Message msg = this.handler.obtainMessage();
        this.handler.sendMessage(msg);
    }

    @Override
    protected void onStart() {
        // super.onStart is not called here; PreUserLoader calls it through superOnStart once the
        // account has been read.
        new PreUserLoader(this).execute("");
    }

    /**
     * 显示当前的对话框
     */
    @Override
    public void show() {
        // The handler is created before super.show so it exists by the time any dismiss can
        // follow; Handler's no-argument constructor binds it to the calling thread's Looper, the
        // same one Looper.loop then runs.
        this.handler = new LoopExitHandler(this);
        super.show();
        try {
            // Looper.loop keeps dispatching this thread's messages, such as clicks, and leaves
            // here through the exception LoopExitHandler throws; because the catch covers every
            // RuntimeException, one thrown by any callback run inside the loop also makes show
            // return.
            Looper.loop();
        } catch (final RuntimeException e2) {
        /*异常，我们忽略掉*/
  }
}
}
