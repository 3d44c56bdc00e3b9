/*
 * Builds the system settings screen: device number, demo and normal mode buttons, server IP entry
 * with an on-screen keypad, a fixed port, test, update and password buttons, then cancel and OK.
 * createView lays out each row with weighted spacing collectors inside one vertical column.
 * onStart and the two mode listeners call loadSettings, whose LoadSettingsTask fills in the texts
 * and enables controls from saved config. The listener classes hold this dialog and reach its
 * package-visible fields directly, so those fields must be assigned in createView before any
 * listener or task uses them.
 */
package com.bralarel.apad.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.apad.dialog3.BackspaceListener;
import com.bralarel.apad.dialog3.InsertTextListener;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.ConvertingTextView;

import java.util.List;
import java.util.Vector;

public final class SystemSettingsDialog extends BaseDialog {
    private TextView titleView;
    /**
     * Package-visible so LoadSettingsTask can write the device number label into it.
     */
    TextView deviceNoView;
    /**
     * LoadSettingsTask enables this button only outside demo mode and normalModeButton only inside
     * it, so once settings load just one mode button is active.
     */
    BackgroundTextButton demoModeButton;
    BackgroundTextButton normalModeButton;
    private TextView ipLabel;
    /**
     * Filled by LoadSettingsTask with the saved IP or its default, and read back by
     * TestConnectionClickListener as the server address.
     */
    EditText ipInput;
    private TextView portLabel;
    private EditText portInput;
    /**
     * Enabled and disabled by LoadSettingsTask together with updateDataButton and the IP input,
     * following the mode.
     */
    BackgroundTextButton testConnectButton;
    BackgroundTextButton updateDataButton;
    private BackgroundTextButton changePasswordButton;
    private BackgroundTextButton okButton;
    private BackgroundTextButton cancelButton;

    /**
     * Collects every keypad button, the eleven character keys plus the delete key, so
     * LoadSettingsTask can enable or disable the whole keypad in one loop; createKeypad appends to
     * it each time it runs.
     */
    List buttons = new Vector();

    public SystemSettingsDialog(Context context) {
        super(context, 720, 808);
    }

    /**
     * Creates a new task on every call, because an AsyncTask instance can run only once; the
     * single empty-string argument goes to doInBackground, which does not read it.
     */
    final void loadSettings() {
        LoadSettingsTask task = new LoadSettingsTask(this);
        task.execute(new String[]{""});
    }

    /**
     * Builds a 3-row, 4-column grid: digits 1 to 9, then 0, a dot for IP entry, and a delete key,
     * which makes 12 cells.
     */
    private View createKeypad() {
        // Keys go in as 1 to 9, then 0 and the dot; the delete key is added after the loop as the
        // twelfth cell.
        List keys = new Vector();
        for (int i = 1; i <= 9; i++)
            keys.add(String.valueOf(i));
        keys.add("0");
        keys.add(".");

        GridCollector layout = new GridCollector(3, 4);
        // Each key types its own label into the focused input through InsertTextListener.
        for (String key : (List<String>) keys) {
            BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.adm_login_key_up, R.drawable.adm_login_key_down);
            btn.setText(key);
            btn.setTextSize(Dimens.textSize04);
            btn.setOnClickListener(new InsertTextListener(this, key));
            layout.addView(btn);
            buttons.add(btn);
        }

        // The delete key has its own drawables and BackspaceListener instead of
        // InsertTextListener, and gets no label text.
        BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.adm_login_back_up, R.drawable.adm_login_back_down);
        btn.setOnClickListener(new BackspaceListener(this));
        btn.setTextSize(Dimens.textSize04);
        layout.addView(btn);
        // It also goes into buttons, so the delete key is disabled together with the rest of the
        // keypad in demo mode.
        buttons.add(btn);

        LinearLayout wrapper = new LinearLayout(getContext());
        // The grid is rendered into its own LinearLayout so it can be placed as a single view in
        // the spacing row below.
        layout.render(wrapper);

        WeightedSpacingCollector adiv = new WeightedSpacingCollector();
        // The addSpacer and addView values are cumulative positions out of 600, so the keypad spans from
        // 225 to 550 with space left on both sides.
        adiv.addSpacer(225);
        adiv.addView(wrapper, 550);
        adiv.addSpacer(600);

        LinearLayout layout2 = new LinearLayout(getContext());
        adiv.render(layout2);
        return layout2;
    }

    @Override
    public final View createView() {
        // The column values rise to a final spacer at 680, in the same cumulative scheme as the
        // keypad row, so each row's height share is its value minus the one before: the keypad
        // gets 480 - 335 = 145 of 680.
        WeightedSpacingCollector mdiv = new WeightedSpacingCollector();
        mdiv.setOrientation(LinearLayout.VERTICAL);

        {
            titleView = new ConvertingTextView(getContext());
            titleView.setText(getPreference("SysSettingDlg.xtsz", "\u7cfb\u7edf\u8bbe\u7f6e"));
            titleView.setTextColor(BROWN_COLOR);
            // The title is drawn 5 units larger than the text size used for the rest of the
            // dialog.
            titleView.setTextSize(Dimens.textSize04 + 5);
            titleView.setGravity(Gravity.CENTER);
            mdiv.addView(titleView, 70);
        }

        {
            deviceNoView = new ConvertingTextView(getContext());
            deviceNoView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            deviceNoView.setTextSize(Dimens.textSize04);
            deviceNoView.setTextColor(Color.BLACK);

            // This row uses a scale of 800 instead of 600: a 15-unit margin on the left, then the
            // label up to 785.
            WeightedSpacingCollector adiv = new WeightedSpacingCollector();
            adiv.addSpacer(15);
            adiv.addView(deviceNoView, 785);
            adiv.addSpacer(800);

            LinearLayout wrapper = new LinearLayout(getContext());
            adiv.render(wrapper);
            mdiv.addView(wrapper, 140);
        }

        {
            demoModeButton = new BackgroundTextButton(getContext(), R.drawable.sys_setting_mode_up, R.drawable.sys_setting_mode_down);
            demoModeButton.setTextSize(Dimens.textSize04);
            demoModeButton.setOnClickListener(new DemoModeClickListener(this, (byte) 0));
            demoModeButton.setText(getPreference("SysSettingDlg.ysms", "\u6f14\u793a\u6a21\u5f0f"));

            normalModeButton = new BackgroundTextButton(getContext(), R.drawable.sys_setting_mode_up, R.drawable.sys_setting_mode_down);
            normalModeButton.setTextSize(Dimens.textSize04);
            normalModeButton.setOnClickListener(new NormalModeClickListener(this, (byte) 0));
            normalModeButton.setText(getPreference("SysSettingDlg.zcms", "\u6b63\u5e38\u6a21\u5f0f"));

            // The demo button spans 40 to 260 and the normal button 335 to 555 out of 600, leaving
            // a 75-unit gap between them.
            WeightedSpacingCollector adiv = new WeightedSpacingCollector();
            adiv.addSpacer(40);
            adiv.addView(demoModeButton, 260);
            adiv.addSpacer(335);
            adiv.addView(normalModeButton, 555);
            adiv.addSpacer(600);

            LinearLayout wrapper2 = new LinearLayout(getContext());
            adiv.render(wrapper2);
            mdiv.addView(wrapper2, 190);
        }

        mdiv.addSpacer(220);

        {
            ipLabel = new ConvertingTextView(getContext());
            ipLabel.setTextSize(Dimens.textSize04);
            ipLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ipLabel.setText(getPreference("SysSettingDlg.fwqip", "\u670d\u52a1\u5668IP\uff1a"));
            ipLabel.setTextColor(Color.BLACK);

            ipInput = new InputView(getContext());
            ipInput.setTextSize(Dimens.textSize04);

            // The input sits in the center region of a BorderLayout2, so the input background
            // drawable set on wrapper1 frames it.
            BorderLayout2 adiv1 = new BorderLayout2();
            adiv1.setRegion(ipInput, BorderRegion.CENTER);

            LinearLayout wrapper1 = new LinearLayout(getContext());
            wrapper1.setBackgroundResource(R.drawable.sys_setting_input);
            adiv1.render(wrapper1);

            WeightedSpacingCollector adiv2 = new WeightedSpacingCollector();
            // There is no leading spacer here: the label spans 0 to 220, right-aligned against the
            // input, which spans 220 to 555.
            adiv2.addView(ipLabel, 220);
            adiv2.addView(wrapper1, 555);
            adiv2.addSpacer(600);

            LinearLayout wrapper2 = new LinearLayout(getContext());
            adiv2.render(wrapper2);
            mdiv.addView(wrapper2, 265);
        }
        mdiv.addSpacer(280);

        {
            portLabel = new ConvertingTextView(getContext());
            portLabel.setTextSize(Dimens.textSize04);
            portLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            portLabel.setText(getPreference("SysSettingDlg.dk", "\u7aef\u53e3\uff1a"));
            portLabel.setTextColor(Color.BLACK);

            portInput = new InputView(getContext());
            portInput.setTextSize(Dimens.textSize04);
            // Fixed at 8888 and disabled, so the port cannot be edited; 8888 is also the fallback
            // port TestConnectionClickListener uses when the server reply has no Port.
            portInput.setText("8888");
            portInput.setEnabled(false);

            BorderLayout2 adiv1 = new BorderLayout2();
            adiv1.setRegion(portInput, BorderRegion.CENTER);

            LinearLayout wrapper1 = new LinearLayout(getContext());
            wrapper1.setBackgroundResource(R.drawable.sys_setting_input);
            adiv1.render(wrapper1);

            WeightedSpacingCollector adiv2 = new WeightedSpacingCollector();
            adiv2.addView(portLabel, 220);
            adiv2.addView(wrapper1, 555);
            adiv2.addSpacer(600);

            LinearLayout wrapper2 = new LinearLayout(getContext());
            adiv2.render(wrapper2);
            mdiv.addView(wrapper2, 325);
        }
        mdiv.addSpacer(335);
        // createKeypad also fills buttons, the list that LoadSettingsTask walks to set the keys'
        // enabled state.
        mdiv.addView(createKeypad(), 480);
        mdiv.addSpacer(490);

        {
            testConnectButton = new BackgroundTextButton(getContext(), R.drawable.sys_setting_test_connect_up, R.drawable.sys_setting_test_connect_down);
            // This button gets ConnectionTestClickListener, while updateDataButton below gets
            // TestConnectionClickListener, which validates the IP, checks the data version with
            // the server and may start a download.
            testConnectButton.setOnClickListener(new ConnectionTestClickListener(this, (byte) 0));
            testConnectButton.setTextSize(Dimens.textSize04);
            testConnectButton.setText(getPreference("SysSettingDlg.cslj", "\u6d4b\u8bd5\u8fde\u63a5"));

            updateDataButton = new BackgroundTextButton(getContext(), R.drawable.sys_setting_test_connect_up, R.drawable.sys_setting_test_connect_down);
            updateDataButton.setOnClickListener(new TestConnectionClickListener(this, (byte) 0));
            updateDataButton.setTextSize(Dimens.textSize04);
            updateDataButton.setText(getPreference("SysSettingDlg.gxsj", "\u66f4\u65b0\u6570\u636e"));

            changePasswordButton = new BackgroundTextButton(getContext(), R.drawable.sys_setting_test_connect_up, R.drawable.sys_setting_test_connect_down);
            changePasswordButton.setOnClickListener(new ModifyPasswordClickListener(this, (byte) 0));
            changePasswordButton.setTextSize(Dimens.textSize04);
            changePasswordButton.setText(getPreference("Comm.xgmm", "\u4fee\u6539\u5bc6\u7801"));

            // The three buttons share the 600 scale: 40 to 180, 230 to 370 and 415 to 555.
            WeightedSpacingCollector adiv = new WeightedSpacingCollector();
            adiv.addSpacer(40);
            adiv.addView(testConnectButton, 180);
            adiv.addSpacer(230);
            adiv.addView(updateDataButton, 370);
            adiv.addSpacer(415);
            adiv.addView(changePasswordButton, 555);
            adiv.addSpacer(600);

            LinearLayout wrapper = new LinearLayout(getContext());
            adiv.render(wrapper);
            mdiv.addView(wrapper, 545);
        }
        mdiv.addSpacer(570);

        {
            cancelButton = new BackgroundTextButton(getContext(), R.drawable.sys_setting_cancel_up, R.drawable.sys_setting_cancel_down);
            cancelButton.setOnClickListener(new CancelClickListener(this, (byte) 0));
            // Cancel and OK are styled through applyTextStyle, whereas the other buttons set their
            // text size directly.
            applyTextStyle(cancelButton);
            cancelButton.setText(getPreference("Comm.qx", "\u53d6\u6d88"));

            okButton = new BackgroundTextButton(getContext(), R.drawable.sys_setting_commit_up, R.drawable.sys_setting_commit_down);
            okButton.setOnClickListener(new ConfirmClickListener(this, (byte) 0));
            applyTextStyle(okButton);
            okButton.setText(getPreference("Comm.qd", "\u786e\u5b9a"));

            WeightedSpacingCollector adiv = new WeightedSpacingCollector();
            adiv.addSpacer(40);
            adiv.addView(cancelButton, 195);
            adiv.addSpacer(400);
            adiv.addView(okButton, 555);
            adiv.addSpacer(600);

            LinearLayout wrapper = new LinearLayout(getContext());
            adiv.render(wrapper);
            mdiv.addView(wrapper, 645);
        }
        mdiv.addSpacer(680);

        // The whole column is rendered into a single LinearLayout that carries the dialog
        // background, and that layout is what createView returns.
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setBackgroundResource(R.drawable.sys_setting_bg);
        mdiv.render(bottom);

        return bottom;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Loading on every start means the device number, IP and mode states match the saved
        // config each time the dialog is started.
        loadSettings();
    }
}
