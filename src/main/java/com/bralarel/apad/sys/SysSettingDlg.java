/*
 * A settings dialog on top of DlgBase for the server address and the device mode. It lets the user
 * test the server, ask it for a data update, switch between demo and normal mode, and open the
 * admin password dialog. The crt* methods build the rows and store the widgets in fields; the
 * click listeners and reflash then read those fields. reflash loads the saved settings off the UI
 * thread and enables or disables the controls to match the demo flag. It runs on every onStart and
 * after each mode switch, so the widgets must already exist by then.
 */
package com.bralarel.apad.sys;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.common.CurrApplication;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.util.AppData;
import com.bralarel.lib.util.ObjectHelper;
import com.bralarel.lib.util.ResourcesFileHelper;
import com.bralarel.lib.storage.ZipUtils2;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class SysSettingDlg extends DlgBase {

    private TextView tvTitle;
    private TextView tvSn;
    private TextView tvIp;
    private EditText etIp;
    private TextView tvPort;
    private EditText edPort;
    private ImageButtonEx btnTestConnect;
    private ImageButtonEx btnUpgData;
    private ImageButtonEx btnCommit;
    private ImageButtonEx btnCancel;
    private ImageButtonEx btnToDemo;
    private ImageButtonEx btnToNormal;
    private ImageButtonEx btnModPwd;
    /**
     * Holds every keypad button, the back key included, so that reflash can enable or disable the
     * whole keypad in one loop.
     */
    private List<ImageButtonEx> keyBtns = new Vector<ImageButtonEx>();

    public SysSettingDlg(Context context) {
        super(context, 720, 808);
    }

    /**
     * Builds the bottom row with Cancel and Commit. The values passed to addGlue and add rise in
     * call order (40, 195, 400, 555, 600), so a new item needs a value between its neighbours to
     * keep that pattern.
     */
    private View crtCommitCancelView() {
        btnCancel = new ImageButtonEx(getContext(),
                R.drawable.sys_setting_cancel_up,
                R.drawable.sys_setting_cancel_down);
        btnCancel.setOnClickListener(new Cancel());
        setDefAttr(btnCancel);
        btnCancel.setText(getStrVal("Comm.qx", "取消"));
        btnCommit = new ImageButtonEx(getContext(),
                R.drawable.sys_setting_commit_up,
                R.drawable.sys_setting_commit_down);
        btnCommit.setOnClickListener(new Commit());
        setDefAttr(btnCommit);
        btnCommit.setText(getStrVal("Comm.qd", "确定"));
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.addGlue(40);
        abs.add(btnCancel, 195);
        abs.addGlue(400);
        abs.add(btnCommit, 555);
        abs.addGlue(600);
        LinearLayout ll = new LinearLayout(getContext());
        abs.doLayout(ll);
        return ll;
    }

    /**
     * Builds the row with Test Connection, Update Data and Change Password. All three buttons
     * share the test-connect drawables and differ only in text and listener.
     */
    private View crtFuncView() {
        btnTestConnect = new ImageButtonEx(getContext(),
                R.drawable.sys_setting_test_connect_up,
                R.drawable.sys_setting_test_connect_down);
        btnTestConnect.setOnClickListener(new TestConnect());
        btnTestConnect.setTextSize(FontSizeMgr.comSize);
        btnTestConnect.setText(getStrVal("SysSettingDlg.cslj", "测试连接"));
        btnUpgData = new ImageButtonEx(getContext(),
                R.drawable.sys_setting_test_connect_up,
                R.drawable.sys_setting_test_connect_down);
        btnUpgData.setOnClickListener(new UpgData());
        btnUpgData.setTextSize(FontSizeMgr.comSize);
        btnUpgData.setText(getStrVal("SysSettingDlg.gxsj", "更新数据"));
        btnModPwd = new ImageButtonEx(getContext(),
                R.drawable.sys_setting_test_connect_up,
                R.drawable.sys_setting_test_connect_down);
        btnModPwd.setOnClickListener(new ShowPwdModDlg());
        btnModPwd.setTextSize(FontSizeMgr.comSize);
        btnModPwd.setText(getStrVal("Comm.xgmm", "修改密码"));
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.addGlue(40);
        abs.add(btnTestConnect, 180);
        abs.addGlue(230);
        abs.add(btnUpgData, 370);
        abs.addGlue(415);
        abs.add(btnModPwd, 555);
        abs.addGlue(600);
        LinearLayout ll = new LinearLayout(getContext());
        abs.doLayout(ll);
        return ll;
    }

    // <editor-fold desc="修改密码">
    private class ShowPwdModDlg extends OnClickListenerEx {

        @Override
        public void onClickEx(View v) {
            new ModAdmPwdDlg(getContext()).show();
        }
    }
    // </editor-fold>

    // <editor-fold desc="升级数据">
    private class UpgData extends OnClickListenerEx {

        /**
         * Reads the local base-data version, the DateVal of the BaseDataVer row in QuanJuCanShu. A
         * null cursor or any exception gives "", so the request still goes out, just with an empty
         * version.
         */
        private String getCurVer() {
            String curVer = "";
            String sql = "";
            sql += "SELECT DateVal\n";
            sql += "FROM QuanJuCanShu\n";
            sql += "WHERE Name = 'BaseDataVer'\n";
            try {
                SpringEx.CursorEx rsCurVer = executeSqlRetObj(sql);
                if (rsCurVer == null) {
                    curVer = "";
                } else {
                    // Takes the first column, which is DateVal, the only column selected.
                    curVer = rsCurVer.getString(0);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
                curVer = "";
            }
            return curVer;
        }

        /**
         * Checks the IP, sends the update query with the local version, then either shows a
         * message or starts the download. The IP is saved before the request, so a valid address
         * is kept even when the network call then fails.
         */
        @Override
        public void onClickEx(View v) {
            String ip = etIp.getText().toString();
            if (isEmpty(etIp) || ObjectHelper.isIP(ip) == false) {
                showMsgDlg(getStrVal("SysSettingDlg.fwqipbzq",
                        "服务器IP不正确，请您重新输入，谢谢！"));
                return;
            }
            setAppCfgPara("SQL_KEY_SERVERIP", ip);
            JSONObjectEx jParam = getJsonObject("CXJCSJZXBB");
            jParam.put("CurVer", getCurVer()); // 当前版本
            // Unlike TestConnect, this passes no timeout and has no try/catch around the send.
            WSResponse resp = sendMsg(ip, jParam);
            if (resp == null || resp.isSuccess() == false) {
                showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                return;
            }
            BaseResponse bRet = resp.getBaseResponse();
            // Code 0 means there is nothing to download. The server's detail text is shown if it
            // has one; otherwise the built-in up-to-date message is shown.
            if (bRet.getCode() == 0) {
                if (bRet.getDetail() == null || bRet.getDetail().trim().equals("")) {
                    showMsgDlg(getStrVal("SysSettingDlg.sjyszx", "数据已经是最新版本，无需更新！"));
                } else {
                    showMsgDlg(bRet.getDetail());
                }
            } else {
                // Defaults used when the response has no such keys. For example, a response with
                // only Ver leads to upgData(ver, 1, 8888).
                int serverPort = 8888;
                int upgAll = 1;
                if (bRet.has("Port")) {
                    serverPort = bRet.getInt("Port");
                }
                if (bRet.has("UpgAll")) {
                    upgAll = bRet.getInt("UpgAll");
                }
                upgData(bRet.getString("Ver"), upgAll, serverPort);
            }
        }
    }

    // </editor-fold>
    // <editor-fold desc="服务器测试连接">
    private class TestConnect extends OnClickListenerEx {

        /**
         * Sends the same query type as UpgData, but with a fixed old CurVer and a 2000 ms timeout.
         * Success depends only on getting a successful response; the result code is ignored. The
         * IP is not saved here, and any exception is logged and reported as a failed connection.
         */
        @Override
        public void onClickEx(View v) {
            String ip = etIp.getText().toString();
            if (isEmpty(etIp) || ObjectHelper.isIP(ip) == false) {
                showMsgDlg(getStrVal("SysSettingDlg.fwqipbzq",
                        "服务器IP不正确，请您重新输入，谢谢！"));
            } else {
                try {
                    JSONObjectEx jParam = getJsonObject("CXJCSJZXBB");
                    jParam.put("CurVer", "2010-10-10 00:00:00"); // 当前版本
                    WSResponse resp = sendMsg(ip, jParam, 2000L);
                    if (resp == null || resp.isSuccess() == false) {
                        showMsgDlg(getStrVal("SysSettingDlg.ljsb", "连接失败！"));
                    } else {
                        showMsgDlg(getStrVal("SysSettingDlg.ljcg", "连接成功！"));
                    }
                } catch (Exception ex) {
                    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
                    showMsgDlg(getStrVal("SysSettingDlg.ljsb", "连接失败！"));
                }
            }
        }
    }
    // </editor-fold>
    // <editor-fold desc="关闭">

    private class Cancel extends OnClickListenerEx {

        @Override
        public void onClickEx(View v) {
            dismiss();
        }
    }
    // </editor-fold>
    // <editor-fold desc="确定">

    private class Commit extends OnClickListenerEx {

        /**
         * Saves the IP and closes the dialog only when the IP is valid. An invalid entry leaves
         * the dialog open. The port field is never read here, so only the IP is stored.
         */
        @Override
        public void onClickEx(View v) {
            String ip = etIp.getText().toString();
            if (isEmpty(etIp) || ObjectHelper.isIP(ip) == false) {
                showMsgDlg(getStrVal("SysSettingDlg.fwqipbzq",
                        "服务器IP不正确，请您重新输入，谢谢！"));
            } else {
                setAppCfgPara("SQL_KEY_SERVERIP", ip);
                dismiss();
            }
        }
    }
    // </editor-fold>
    // <editor-fold desc="切换到正常模式">

    private class ToNormalMode extends OnClickListenerEx {

        /**
         * Clears the demo flag both in the saved config and in the in-memory parameter store so
         * the two agree. reflash then reads the config back and re-enables the controls that demo
         * mode locks.
         */
        @Override
        public void onClickEx(View v) {
            setAppCfgPara("SQL_KEY_DEBUG", "false");
            QJCSInMemManager.getInstance().setBoolean("SQL_KEY_DEBUG", false);
            reflash();
        }
    }
    // </editor-fold>
    // <editor-fold desc="切换到演示模式">

    private class ToDemoMode extends OnClickListenerEx {

        /**
         * After the user confirms, unpacks the bundled sample data and turns demo mode on. If the
         * confirm dialog is declined, nothing changes.
         */
        @Override
        public void onClickEx(View v) {
            if (showComfirmDlg(getStrVal("SysSettingDlg.nqdyszwysmsm", "您确定要设置为演示模式吗？")) == false) {
                return;
            }
            // Removes any leftover copy first, so the unzip below reads a fresh copy of the
            // bundled file.
            ResourcesFileHelper.deleteFile(getContext(), CurrApplication.getDownloadPath() + "/lemontree_data.zip");
            ResourcesFileHelper.copyFile(getContext(),
                    "lemontree.zip",
                    CurrApplication.getDownloadPath() + "/",
                    "lemontree_data.zip");
            try {
                List<String> excludePath = new LinkedList<String>();
                // The device's UUID folder under the root path and the database file are excluded,
                // so unzipping the demo data does not overwrite them.
                excludePath.add(CurrApplication.getRootPath() + "/" + getUUID());
                excludePath.add(AppData.getDataBaseFilePath());
                ZipUtils2.unzip(CurrApplication.getDownloadPath() + "/lemontree_data.zip",
                        AppData.getDataPath(),
                        excludePath);

                // The temporary zip is deleted only when the unzip succeeds. On an exception it
                // stays in the download folder until the next demo switch deletes it.
                ResourcesFileHelper.deleteFile(getContext(), CurrApplication.getDownloadPath() + "/lemontree_data.zip");
            } catch (Exception ex) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
            }
            // Reached even when the unzip failed, because the catch only logs the error. Demo mode
            // is then set with whatever data is already on disk.
            setAppCfgPara("SQL_KEY_DEBUG", "true");
            QJCSInMemManager.getInstance().setBoolean("SQL_KEY_DEBUG", true);
            reflash();
        }
    }
    // </editor-fold>

    private View crtKeyView() {
        // Eleven keys (1 to 9, 0 and ".") plus the back key below make twelve cells. That exactly
        // fills the 3 by 4 GridLayoutEx, so adding a key means changing the grid size too.
        List<String> keys = new Vector<String>();
        for (int i = 1; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        keys.add(".");
        GridLayoutEx grid = new GridLayoutEx(3, 4);
        for (String key : keys) {
            ImageButtonEx btn =
                    new ImageButtonEx(getContext(),
                    R.drawable.adm_login_key_up,
                    R.drawable.adm_login_key_down);
            btn.setText(key);
            btn.setTextSize(FontSizeMgr.comSize);
            btn.setOnClickListener(new KeyBorad(key));
            grid.add(btn);
            keyBtns.add(btn);
        }
        // The back key has no text; it shows only its drawables.
        ImageButtonEx backBtn =
                new ImageButtonEx(getContext(),
                R.drawable.adm_login_back_up,
                R.drawable.adm_login_back_down);
        backBtn.setOnClickListener(new BackKey());
        backBtn.setTextSize(FontSizeMgr.comSize);
        grid.add(backBtn);
        keyBtns.add(backBtn);
        LinearLayout ll = new LinearLayout(getContext());
        grid.doLayout(ll);
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.addGlue(225);
        abs.add(ll, 550);
        abs.addGlue(600);
        LinearLayout llFull = new LinearLayout(getContext());
        abs.doLayout(llFull);
        return llFull;
    }

    /**
     * Builds the row with the Demo and Normal buttons. reflash keeps exactly one of the two
     * enabled whenever it manages to read the demo flag.
     */
    private View crtModeSettingView() {
        btnToDemo =
                new ImageButtonEx(getContext(),
                R.drawable.sys_setting_mode_up,
                R.drawable.sys_setting_mode_down);
        btnToDemo.setTextSize(FontSizeMgr.comSize);
        btnToDemo.setOnClickListener(new ToDemoMode());
        btnToDemo.setText(getStrVal("SysSettingDlg.ysms", "演示模式"));
        btnToNormal =
                new ImageButtonEx(getContext(),
                R.drawable.sys_setting_mode_up,
                R.drawable.sys_setting_mode_down);
        btnToNormal.setTextSize(FontSizeMgr.comSize);
        btnToNormal.setOnClickListener(new ToNormalMode());
        btnToNormal.setText(getStrVal("SysSettingDlg.zcms", "正常模式"));
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.addGlue(40);
        abs.add(btnToDemo, 260);
        abs.addGlue(335);
        abs.add(btnToNormal, 555);
        abs.addGlue(600);
        LinearLayout ll = new LinearLayout(getContext());
        abs.doLayout(ll);
        return ll;
    }

    /**
     * Builds the server IP row: a right-aligned label, then an InputView inside a LinearLayout
     * with the input background. All the listeners validate etIp and read it, and reflash fills
     * it.
     */
    private View crtIpView() {
        tvIp = new ConvertingTextView(getContext());
        tvIp.setTextSize(FontSizeMgr.comSize);
        tvIp.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvIp.setText(getStrVal("SysSettingDlg.fwqip", "服务器IP："));
        tvIp.setTextColor(Color.BLACK);
        etIp = new InputView(getContext());
        etIp.setTextSize(FontSizeMgr.comSize);
        BorderLayout border = new BorderLayout();
        border.add(etIp, BorderLayout.POSTION.CENTER);
        LinearLayout llInput = new LinearLayout(getContext());
        llInput.setBackgroundResource(R.drawable.sys_setting_input);
        border.doLayout(llInput);
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.add(tvIp, 220);
        abs.add(llInput, 555);
        abs.addGlue(600);
        LinearLayout ll = new LinearLayout(getContext());
        abs.doLayout(ll);
        return ll;
    }

    /**
     * The port is fixed at 8888 and disabled, so it is display only. No listener reads edPort;
     * UpgData takes the port from the server response instead.
     */
    private View crtPortView() {
        tvPort = new ConvertingTextView(getContext());
        tvPort.setTextSize(FontSizeMgr.comSize);
        tvPort.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvPort.setText(getStrVal("SysSettingDlg.dk", "端口："));
        tvPort.setTextColor(Color.BLACK);
        edPort = new InputView(getContext());
        edPort.setTextSize(FontSizeMgr.comSize);
        edPort.setText("8888");
        edPort.setEnabled(false);
        BorderLayout border = new BorderLayout();
        border.add(edPort, BorderLayout.POSTION.CENTER);
        LinearLayout llInput = new LinearLayout(getContext());
        llInput.setBackgroundResource(R.drawable.sys_setting_input);
        border.doLayout(llInput);
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.add(tvPort, 220);
        abs.add(llInput, 555);
        abs.addGlue(600);
        LinearLayout ll = new LinearLayout(getContext());
        abs.doLayout(ll);
        return ll;
    }

    /**
     * The device-number row. It is created empty, and reflash fills it with the UUID.
     */
    private View crtSnView() {
        tvSn = new ConvertingTextView(getContext());
        tvSn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvSn.setTextSize(FontSizeMgr.comSize);
        tvSn.setTextColor(Color.BLACK);
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.addGlue(15);
        abs.add(tvSn, 785);
        abs.addGlue(800);
        LinearLayout ll = new LinearLayout(getContext());
        abs.doLayout(ll);
        return ll;
    }

    /**
     * The title is 5 larger than the common font size and uses the title colour inherited from
     * DlgBase.
     */
    private View crtTitleView() {
        tvTitle = new ConvertingTextView(getContext());
        tvTitle.setText(getStrVal("SysSettingDlg.xtsz", "系统设置"));
        tvTitle.setTextColor(g_colorInTitle);
        tvTitle.setTextSize(FontSizeMgr.comSize + 5);
        tvTitle.setGravity(Gravity.CENTER);
        return tvTitle;
    }

    /**
     * Re-reads the UUID, server IP and demo flag in the background, then updates the widgets on
     * the UI thread in onPostExecute.
     */
    private void reflash() {
        new AsyncTask<String, String, String>() {

            private String uuid;
            private String ip;
            private Boolean demoMode;

            @Override
            protected String doInBackground(String... params) {
                try {
                    uuid = getUUID();
                    ip = getAppCfgPara("SQL_KEY_SERVERIP", "192.168.1.10");
                    // Boolean.valueOf returns true only for "true" in any letter case. Any other
                    // stored text counts as normal mode.
                    demoMode = Boolean.valueOf(getAppCfgPara("SQL_KEY_DEBUG", "true"));
                } catch (Exception ex) {
                    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                tvSn.setText(getStrVal("SysSettingDlg.sbh", "设备号：") + uuid);
                etIp.setText(ip);
                etIp.selectAll();
                // demoMode stays null only if an exception was thrown before it was set. The
                // labels are then filled with whatever was read, but the enabled states are left
                // unchanged.
                if (demoMode == null) {
                    return;
                }
                // In demo mode the IP field, keypad, Test Connection and Update Data are all
                // locked. Commit, Cancel and Change Password are not touched, so they stay usable
                // in both modes.
                btnToDemo.setEnabled(!demoMode);
                btnToNormal.setEnabled(demoMode);
                etIp.setEnabled(!demoMode);
                for (ImageButtonEx btn : keyBtns) {
                    btn.setEnabled(!demoMode);
                }
                btnTestConnect.setEnabled(!demoMode);
                btnUpgData.setEnabled(!demoMode);
            }
        }.execute("");
    }

    /**
     * Stacks the rows top to bottom with a vertical AbsoluteLayoutEx: title, device number, mode
     * buttons, IP, port, keypad, function buttons and Commit/Cancel. Glue entries sit between the
     * rows. The values again rise in call order, from 70 to 680.
     */
    @Override
    public View crtContentView() {
        AbsoluteLayoutEx abs = new AbsoluteLayoutEx();
        abs.setOrientation(LinearLayout.VERTICAL);
        abs.add(crtTitleView(), 70);
        abs.add(crtSnView(), 140);
        abs.add(crtModeSettingView(), 190);
        abs.addGlue(220);
        abs.add(crtIpView(), 265);
        abs.addGlue(280);
        abs.add(crtPortView(), 325);
        abs.addGlue(335);
        abs.add(crtKeyView(), 480);
        abs.addGlue(490);
        abs.add(crtFuncView(), 545);
        abs.addGlue(570);
        abs.add(crtCommitCancelView(), 645);
        abs.addGlue(680);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundResource(R.drawable.sys_setting_bg);
        abs.doLayout(ll);
        return ll;
    }

    /**
     * reflash runs on each start so the dialog shows the current saved settings every time it
     * opens, not only the first time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        reflash();
    }
}
