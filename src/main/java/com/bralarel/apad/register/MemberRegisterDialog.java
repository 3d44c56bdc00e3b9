/*
 * Builds a modal form for adding a member, with name, gender, member type, phone and WeChat rows,
 * a digit keypad, and cancel and confirm buttons. show blocks the calling thread in a nested
 * Looper.loop() until dismiss posts a message to RegisterHandler, which throws to end that loop.
 * Each time the dialog starts, onStart clears the inputs and starts a LoadMemberTypesTask.
 * options, optionButtons and selectedItem hold the member type choices, which refreshOptionButtons
 * draws as checked or empty. Other classes set and read the ready flag, memberId and cardNo
 * through the accessors.
 */
package com.bralarel.apad.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.layout.WeightedSpacingCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class MemberRegisterDialog extends BaseDialog {
    /**
     * Starts as Male to match the male button, which createView draws checked.
     */
    String sex = "Male";
    /**
     * Null until a choice is made; refreshOptionButtons then picks the first option.
     */
    String selectedItem;
    /**
     * options and optionButtons are paired by index. refreshOptionButtons casts entry i of each to
     * String and BackgroundTextButton, so optionButtons must hold at least as many entries as
     * options, in the same order.
     */
    List options = new ArrayList<>();
    List optionButtons = new Vector<>();
    EditText nameInput;
    private EditText typeInput;
    EditText phoneInput;
    EditText wechatInput;
    /**
     * Row area that holds the member type choices, placed next to the type label.
     */
    LinearLayout typeLayout;
    private TextView titleView;
    private boolean ready = false;
    private String memberId;
    private String cardNo;
    /**
     * Set in show; dismiss uses it without a null check, so dismiss must follow show.
     */
    private Handler handler;

    public MemberRegisterDialog(Context context) {
        // The size is 600 by 844, and 844 is also the last vertical value given to wsc1 in
        // createView.
        super(context, 600, 844);
    }

    /**
     * Lays out one labelled input. The label and input go into a horizontal collector at 90 and
     * 340, and the input gets the shared text size, background and bottom-left gravity.
     */
    private LinearLayout createRow(String label, EditText input) {
        WeightedSpacingCollector wsc = new WeightedSpacingCollector();
        wsc.setOrientation(LinearLayout.HORIZONTAL);
        TextView nameLabel = new ConvertingTextView(getContext());

        nameLabel.setText(label);
        nameLabel.setTextSize(Dimens.textSize04);
        nameLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        nameLabel.setTextColor(Color.BLACK);

        input.setTextSize(Dimens.textSize04);
        input.setBackgroundResource(R.drawable.adm_login_pwd);
        input.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        LinearLayout layout = new LinearLayout(getContext());
        wsc.addView(nameLabel, 90);
        wsc.addView(input, 340);
        wsc.render(layout);
        return layout;
    }

    /**
     * Same 4 by 3 keypad as the login dialog: eleven digit keys plus backspace, each key wired to
     * this dialog.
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

    private BackgroundTextButton createOptionButton(String text) {
        // Both states use the empty drawable, so the button looks unchecked until setBackgrounds
        // is called.
        BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
        btn.setText(text);
        btn.setTextColor(Color.BLACK);
        btn.setTextSize(Dimens.textSize04);
        return btn;
    }

    // Checks the button of the selected option; with nothing selected the first option becomes selected
    static void refreshOptionButtons(MemberRegisterDialog dialog) {
        // With options A and B and nothing selected, i = 0 sets selectedItem to A and checks A's
        // button, then i = 1 clears B's; with no options nothing changes and selectedItem stays
        // null.
        for (int i = 0; i < dialog.options.size(); i++) {
            String option = (String) dialog.options.get(i);
            BackgroundTextButton btn = (BackgroundTextButton) dialog.optionButtons.get(i);
            if (dialog.selectedItem == null) {
                dialog.selectedItem = option;
            }
            if (option.equals(dialog.selectedItem)) {
                btn.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
            } else {
                btn.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
            }
        }
    }

    @Override
    public View createView() {

        WeightedSpacingCollector wsc1 = new WeightedSpacingCollector();
        wsc1.setOrientation(LinearLayout.VERTICAL);

        titleView = new ConvertingTextView(getContext());
        titleView.setText(getPreference("MemberRegisterDlg.hyzc", "新增会员"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(Dimens.textSize03);
        titleView.setTextColor(BROWN_COLOR);
        wsc1.addView(titleView, 70);

        WeightedSpacingCollector wsc2 = new WeightedSpacingCollector();
        wsc2.setOrientation(LinearLayout.VERTICAL);

        // 会员姓名
        WeightedSpacingCollector wsc3 = new WeightedSpacingCollector();
        wsc3.setOrientation(LinearLayout.HORIZONTAL);

        nameInput = new EditText(getContext());
        LinearLayout nameLayout = createRow(getPreference("MemberRegisterDlg.MemberName", "会员姓名："), nameInput);

        // 会员性别
        WeightedSpacingCollector wsc4 = new WeightedSpacingCollector();
        wsc4.setOrientation(LinearLayout.HORIZONTAL);

        TextView genderLabel = new ConvertingTextView(getContext());
        genderLabel.setText(getPreference("MemberRegisterDlg.MemberSex", "会员性别："));
        genderLabel.setTextSize(Dimens.textSize04);
        genderLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        genderLabel.setTextColor(Color.BLACK);

        // group
        LinearLayout boxLayout = new LinearLayout(getContext());
        LinearLayout groupLayout = new LinearLayout(getContext());

        wsc4.addView(genderLabel, 90);
        wsc4.addView(boxLayout, 340);
        wsc4.render(groupLayout);

        // men and female
        ScrollGridBuilder gb = new ScrollGridBuilder(1, 2);
        gb.setDirection(0);

        BackgroundTextButton btnMale = createOptionButton("男");
        BackgroundTextButton btnFemale = createOptionButton("女");

        gb.addView(btnMale);
        gb.addView(btnFemale);
        gb.render(boxLayout);

        // Male starts checked to agree with the default value of sex.
        btnMale.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
        btnFemale.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);

        // Each listener gets this dialog, its own button and the other button, in that order.
        btnMale.setOnClickListener(new SelectMaleListener(this, btnMale, btnFemale));
        btnFemale.setOnClickListener(new SelectFemaleListener(this, btnFemale, btnMale));


        // 会员类型
        typeInput = new InputView(getContext());
        createRow(getPreference("MemberRegisterDlg.MemberType", "会员类型："), typeInput);

        // 会员类型
        WeightedSpacingCollector wsc10 = new WeightedSpacingCollector();
        wsc10.setOrientation(LinearLayout.HORIZONTAL);

        TextView typeLabel = new ConvertingTextView(getContext());
        typeLabel.setText(getPreference("MemberRegisterDlg.MemberType", "会员类型："));
        typeLabel.setTextSize(Dimens.textSize04);
        typeLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        typeLabel.setTextColor(Color.BLACK);

        // group
        typeLayout = new LinearLayout(getContext());
        LinearLayout typeGroupLayout = new LinearLayout(getContext());

        wsc10.addView(typeLabel, 90);
        wsc10.addView(typeLayout, 340);
        wsc10.render(typeGroupLayout);

        // 手机号
        phoneInput = new InputView(getContext());
        LinearLayout phoneLayout = createRow(getPreference("MemberRegisterDlg.MemberPhone", "手机号码："), phoneInput);

        // 微信号
        wechatInput = new EditText(getContext());
        LinearLayout wechatLayout = createRow(getPreference("MemberRegisterDlg.WeChatNumber", "微信账号："), wechatInput);

        // wsc3 is reused: switched to vertical, it stacks the five rendered rows with spacers
        // between them, the values rising from 50 to 600.
        wsc3.setOrientation(LinearLayout.VERTICAL);
        wsc3.addSpacer(50);
        wsc3.addView(nameLayout, 150);
        wsc3.addSpacer(160);
        wsc3.addView(groupLayout, 260);
        wsc3.addSpacer(270);
        wsc3.addView(typeGroupLayout, 370);
        wsc3.addSpacer(380);
        wsc3.addView(phoneLayout, 480);
        wsc3.addSpacer(490);
        wsc3.addView(wechatLayout, 590);
        wsc3.addSpacer(600);
        LinearLayout l1 = new LinearLayout(getContext());
        wsc3.render(l1);

        // Form rows, keypad and buttons stack vertically, then wsc2 is reused horizontally to
        // place that column between spacers at 70 and 480.
        wsc2.addView(l1, 400);
        wsc2.addView(createKeypad(), 755);
        wsc2.addSpacer(785);


        BackgroundTextButton btnCommit = new BackgroundTextButton(getContext(), R.drawable.adm_login_commit_up, R.drawable.adm_login_commit_down);
        btnCommit.setOnClickListener(new RegisterClickListener(this));
        btnCommit.setText(getPreference("Comm.qd", "确定"));
        btnCommit.setTextSize(Dimens.textSize04);

        BackgroundTextButton btnCancel = new BackgroundTextButton(getContext(), R.drawable.adm_login_cancel_up, R.drawable.adm_login_cancel_down);
        btnCancel.setOnClickListener(new CancelClickListener2(this));
        btnCancel.setText(getPreference("Comm.qx", "取消"));
        btnCancel.setTextSize(Dimens.textSize04);

        WeightedSpacingCollector bc = new WeightedSpacingCollector();
        bc.addView(btnCancel, 125);
        bc.addSpacer(210);
        bc.addView(btnCommit, 340);

        LinearLayout buttonLayout = new LinearLayout(getContext());
        bc.render(buttonLayout);

        wsc2.addView(buttonLayout, 870);
        wsc2.addSpacer(905);

        LinearLayout l2 = new LinearLayout(getContext());
        wsc2.render(l2);

        wsc2.setOrientation(LinearLayout.HORIZONTAL);
        wsc2.addSpacer(70);
        wsc2.addView(l2, 410);
        wsc2.addSpacer(480);

        LinearLayout l3 = new LinearLayout(getContext());
        wsc2.render(l3);

        wsc1.addView(l3, 844);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundResource(R.drawable.send_order_bg);
        wsc1.render(layout);
        return layout;
    }

    public final void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final boolean isReady() {
        return ready;
    }

    public final String getCardNo() {
        return cardNo;
    }

    /**
     * Besides closing, this posts a message so that RegisterHandler throws and ends the loop in
     * show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fields are cleared on every start, so a reused dialog opens empty, with focus on the
        // name field.
        nameInput.setText("");
        typeInput.setText("");
        phoneInput.setText("");
        wechatInput.setText("");

        nameInput.requestFocus();

        // Member types are loaded afresh on each start by a LoadMemberTypesTask given this dialog.
        new LoadMemberTypesTask(this).execute("");
    }

    @SuppressWarnings({"EmptyCatchBlock", "ResultOfMethodCallIgnored"})
    @Override
    public void show() {
        // A new handler is made for each show and bound to the calling thread's Looper, so dismiss
        // can end this call's loop.
        handler = new RegisterHandler(this);
        super.show();
        // Blocks in a nested loop until the handler throws on dismiss
        try {
            // Dispatches events, including the form's clicks, until RegisterHandler throws; the
            // catch returns control to the caller of show.
            Looper.loop();
        } catch (RuntimeException e) {
        }
    }
}
