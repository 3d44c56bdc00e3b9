/*
 * A dialog that collects an account, password, table number and headcount, then sends the current
 * order for that table. crtContentView stacks a title above a centre column that holds the input
 * rows, a numeric keypad and cancel/confirm buttons. Pressing confirm runs the Commit chain: check
 * the fields, log in if no staff is current, find the table's bill or open the table, then call
 * SongDan; each step stops the chain by returning false. billMgrDlg must be set through
 * setBillMgrDlg before confirm is pressed, because Commit reads and writes it. onStart reads the
 * last user in the background and only then starts the base dialog and resets the fields.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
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
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendOrderDlg extends DlgBase {
    private TextView tvTitle;

    private TextView tvUsr;
    private TextView tvPwd;
    private TextView tvTbl;
    private TextView tvRenShu;
    private EditText etUsr;
    private EditText etPwd;
    private EditText etTbl;
    private EditText etRenShu;

    /**
     * Owning bill dialog; Commit writes the chosen bill name and table id into it and refreshes it
     * after a successful send.
     */
    private BillMgrDlg billMgrDlg;

    public SendOrderDlg(Context context) {
        // The height 844 matches the last position given to the title and centre views in
        // crtContentView.
        super(context, 600, 844);
    }

    /**
     * Builds four label/field rows (account, password, table, headcount). Each row is laid out
     * into its own LinearLayout before the next row's views are added, and the four row layouts
     * are then placed in one vertical pass with glue between them.
     */
    private View crtInputView() {
        AbsoluteLayoutEx ae = new AbsoluteLayoutEx();
        ae.setOrientation(LinearLayout.HORIZONTAL);

        tvUsr = new ConvertingTextView(getContext());
        etUsr = new InputView(getContext());

        tvUsr.setText(getStrVal("LoginDlg.zh", "账号："));
        tvUsr.setTextSize(getComFontSize());
        tvUsr.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvUsr.setTextColor(Color.BLACK);
        etUsr.setTextSize(getComFontSize());
        etUsr.setBackgroundResource(R.drawable.adm_login_pwd);
        etUsr.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        LinearLayout layout1 = new LinearLayout(getContext());
        ae.add(tvUsr, 90);
        ae.add(etUsr, 340);
        ae.doLayout(layout1);

        tvPwd = new ConvertingTextView(getContext());
        etPwd = new InputView(getContext());
        tvPwd.setText(getStrVal("Comm.mm", "密码："));
        tvPwd.setTextSize(getComFontSize());
        tvPwd.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvPwd.setTextColor(Color.BLACK);
        etPwd.setTextSize(getComFontSize());
        // Masks the typed password; the other three fields show their text.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPwd.setBackgroundResource(R.drawable.adm_login_pwd);
        etPwd.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        LinearLayout layout2 = new LinearLayout(getContext());
        ae.add(tvPwd, 90);
        ae.add(etPwd, 340);
        ae.doLayout(layout2);

        tvTbl = new ConvertingTextView(getContext());
        etTbl = new InputView(getContext());
        tvTbl.setText(getStrVal("Comm.th", "台号："));
        tvTbl.setTextSize(getComFontSize());
        tvTbl.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvTbl.setTextColor(Color.BLACK);
        etTbl.setTextSize(getComFontSize());
        etTbl.setBackgroundResource(R.drawable.adm_login_pwd);
        etTbl.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        LinearLayout layout3 = new LinearLayout(getContext());
        ae.add(tvTbl, 90);
        ae.add(etTbl, 340);
        ae.doLayout(layout3);

        tvRenShu = new ConvertingTextView(getContext());
        etRenShu = new InputView(getContext());
        tvRenShu.setText(getStrVal("Comm.rs", "人数："));
        tvRenShu.setTextSize(getComFontSize());
        tvRenShu.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvRenShu.setTextColor(Color.BLACK);
        etRenShu.setTextSize(getComFontSize());
        etRenShu.setBackgroundResource(R.drawable.adm_login_pwd);
        etRenShu.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        LinearLayout layout4 = new LinearLayout(getContext());
        ae.add(tvRenShu, 90);
        ae.add(etRenShu, 340);
        ae.doLayout(layout4);

        // Switches the same builder from horizontal row layout to vertical stacking of the
        // finished rows.
        ae.setOrientation(LinearLayout.VERTICAL);
        ae.addGlue(55);
        ae.add(layout1, 120);
        ae.addGlue(140);
        ae.add(layout2, 205);
        ae.addGlue(225);
        ae.add(layout3, 290);
        ae.addGlue(310);
        ae.add(layout4, 375);
        ae.addGlue(400);
        LinearLayout layout0 = new LinearLayout(getContext());
        ae.doLayout(layout0);
        return layout0;
    }

    /**
     * Keypad with keys "1" to "9", then "0" and "00", each wired to a KeyBorad listener with its
     * own key string. Those 11 keys plus the back key make 12 buttons, exactly filling the 4 by 3
     * grid.
     */
    private View crtKeyboardView() {
        List<String> keys = new Vector<>();
        for(int i=1; i<=9; i++) {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        keys.add("00");

        GridLayoutEx gridLayout = new GridLayoutEx(4, 3);
        for(String key : keys) {
            ImageButtonEx imageButtonEx = new ImageButtonEx(getContext(),
                    R.drawable.adm_login_key_up,
                    R.drawable.adm_login_key_down);
            imageButtonEx.setOnClickListener(new KeyBorad(key));
            imageButtonEx.setText(key);
            imageButtonEx.setTextColor(Color.BLACK);
            imageButtonEx.setTextSize(FontSizeMgr.comSize);

            gridLayout.add(imageButtonEx);
        }

        ImageButtonEx btnBack = new ImageButtonEx(getContext(),
                R.drawable.adm_login_x_key_up,
                R.drawable.adm_login_x_key_down);
        btnBack.setOnClickListener(new BackKey());
        gridLayout.add(btnBack);
        LinearLayout layout = new LinearLayout(getContext());
        gridLayout.doLayout(layout);
        return layout;
    }

    /**
     * Stacks inputs, keypad and function buttons vertically, then wraps that column in a
     * horizontal pass with glue on both sides so it sits inset from the dialog edges.
     */
    private View crtCenterView() {
        AbsoluteLayoutEx ae = new AbsoluteLayoutEx();
        ae.setOrientation(LinearLayout.VERTICAL);
        ae.add(crtInputView(), 400);
        ae.add(crtKeyboardView(), 755);
        ae.addGlue(785);
        ae.add(crtFuncBtnView(), 870);
        ae.addGlue(905);
        LinearLayout layout1 = new LinearLayout(getContext());
        ae.doLayout(layout1);

        ae.setOrientation(LinearLayout.HORIZONTAL);
        ae.addGlue(70);
        ae.add(layout1, 410);
        ae.addGlue(480);
        LinearLayout layout0 = new LinearLayout(getContext());
        ae.doLayout(layout0);

        return layout0;
    }

    private View crtTitleView() {
        tvTitle = new ConvertingTextView(getContext());
        tvTitle.setText(getStrVal("BillMgrDlg.xd", "下    单"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(FontSizeMgr.coverCompany);
        tvTitle.setTextColor(g_colorInTitle);
        return tvTitle;
    }

    /**
     * Root view: title on top, centre column below, over the send_order_bg background.
     */
    @Override
    public View crtContentView() {
        AbsoluteLayoutEx ae = new AbsoluteLayoutEx();
        ae.setOrientation(LinearLayout.VERTICAL);
        ae.add(crtTitleView(), 70);
        ae.add(crtCenterView(), 844);
        LinearLayout layout0 = new LinearLayout(getContext());
        layout0.setBackgroundResource(R.drawable.send_order_bg);
        ae.doLayout(layout0);
        return layout0;
    }

    /**
     * Confirm handler; its helpers share the dialog's input fields and billMgrDlg and are called
     * in the order fixed by onClickEx.
     */
    private class Commit extends OnClickListenerEx {

        /**
         * Checks account, password and table in that order and stops at the first empty one,
         * showing a prompt and focusing it. Headcount is not checked here; kaiTai checks it only
         * when a table has to be opened.
         */
        private Boolean check() {
            Boolean ret = true;
            if (isEmpty(etUsr)) {
                ret = false;
                showMsgDlg(getStrVal("LoginDlg.srzh",
                        getStrVal("LoginDlg.srzh", "请您输入账号，谢谢！")));
                etUsr.requestFocus();
            } else if (isEmpty(etPwd)) {
                ret = false;
                showMsgDlg(getStrVal("LoginDlg.srmm", "请您输入密码，谢谢！"));
                etPwd.requestFocus();
            } else if (isEmpty(etTbl)) {
                ret = false;
                showMsgDlg(getStrVal("LoginDlg.srmm", "请您输入台号，谢谢！"));
                etTbl.requestFocus();
            }
            return ret;
        }

        /**
         * Skips the server round trip when a current staff id already exists. Otherwise sends a DL
         * message; only response code 1 counts as success, and any other code shows the server's
         * detail text.
         */
        private Boolean login() {
            if (!isNullStr(getCurStaffID())) return true;
            JSONObjectEx jo = getJsonObject("DL");
            jo.put("UsrID", etUsr.getText().toString());
            jo.put("Pwd", etPwd.getText().toString());
            WSResponse wsResponse = sendMsg(jo);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                return false;
            }
            BaseResponse baseResponse = wsResponse.getBaseResponse();
            if (baseResponse.getCode() != 1) {
                showMsgDlg(baseResponse.getDetail());
                return false;
            } else {
                // 保存登录的用户名
                QJCSInMemManager.getInstance().setString("CUR_USER", etUsr.getText().toString());
                // PRE_USER is what onStart reads to prefill the account the next time the dialog
                // opens.
                QJCSInMemManager.getInstance().setString("PRE_USER", etUsr.getText().toString());
                return true;
            }
        }

        /**
         * Resolves which bill the order goes to. If the table already has a bill, the user
         * confirms adding dishes to it; otherwise the table is opened with kaiTai and queried
         * again. On success both the bill name and table id are stored in billMgrDlg. Any
         * exception is logged and the result is false.
         */
        private Boolean getBillName() {
            try {
                String tblID = etTbl.getText().toString();
                // A null here, whether from no match, a network or server failure or an exception,
                // is treated as "no open bill" and leads to kaiTai.
                String billName = getBillNameByTblId();
                if (!isNullStr(billName)) {
                    String msg = String.format("【%s】已经开台，您要加菜吗？", tblID);
                    if (showComfirmDlg(msg)) {
                        billMgrDlg.setBillName(billName);
                        billMgrDlg.setTblID(tblID);
                        return true;
                    }
                    // 如果选择不，重新重入
                    etTbl.setText("");
                    etTbl.requestFocus();
                    return false;
                }

                if (!kaiTai()) return false;

                // 再查询一下
                billName = getBillNameByTblId();
                if (isNullStr(billName)) {
                    return false;
                }
                billMgrDlg.setBillName(billName);
                billMgrDlg.setTblID(tblID);
                return true;
            } catch (Exception e) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
            return false;
        }

        /**
         * Sends a CXWJZD query through spring and scans the returned Bills array for the first
         * entry whose TblID equals the typed text exactly. For example, typing "12" matches an
         * entry with TblID "12" but not one with "012". Returns null on failure or when nothing
         * matches.
         */
        private String getBillNameByTblId() {
            try {
                String tblID = etTbl.getText().toString();
                JSONObjectEx jo = spring.getJsonObject("CXWJZD");
                jo.put("TblID", tblID);
                WSResponse wsResponse = spring.sendMsg(jo);
                if (wsResponse == null || !wsResponse.isSuccess()) {
                    showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                    return null;
                }
                BaseResponse baseResponse = wsResponse.getBaseResponse();
                if (baseResponse.getCode() != 1) {
                    showMsgDlg(baseResponse.getDetail());
                    return null;
                }

                JSONArray jsonArray = baseResponse.getJSONArray("Bills");
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String tbl = jsonObject.getString("TblID");
                    if (tbl.equals(tblID)) {
                        String billName = jsonObject.getString("BillName");
                        return billName;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
            return null;
        }

        /**
         * Opens the typed table with a KT message. The headcount is mandatory only when needPeople
         * says so.
         */
        private Boolean kaiTai() {
            try {
                if (needPeople() && isEmpty(etRenShu)) {
                    showMsgDlg(getStrVal("Comm.qnsrrs", "请您输入人数，谢谢！"));
                    etRenShu.requestFocus();
                    return false;
                }

                Integer renShu;
                // Empty or non-numeric headcount falls back to 1: "" fails to parse and gives 1,
                // while "4" gives 4. "00" from the keypad parses to 0.
                try {
                    renShu = Integer.valueOf(etRenShu.getText().toString());
                } catch (Exception e) {
                    renShu = 1;
                }
                String tblID = etTbl.getText().toString();
                JSONObjectEx jo = getJsonObject("KT");
                jo.put("TblID", tblID);
                jo.put("FoodCardId", "");
                jo.put("PeopleNum", renShu);
                // FoodCardId, Pwd and UsrID are sent as empty strings; only table and headcount
                // come from the form.
                jo.put("Pwd", "");
                jo.put("UsrID", "");
                WSResponse wsResponse = sendMsg(jo);
                if (wsResponse == null || !wsResponse.isSuccess()) {
                    showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                    return false;
                }
                BaseResponse baseResponse = wsResponse.getBaseResponse();
                if (baseResponse.getCode() != 1) {
                    showMsgDlg(baseResponse.getDetail());
                    // A rejected table is cleared and refocused so the user can type a different
                    // one.
                    etTbl.setText("");
                    etTbl.requestFocus();
                    return false;
                }
                return true;
            } catch (Exception e) {
                ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            }
            return false;
        }

        /**
         * Reads the NeedNumberOfPeople flag from the local QuanJuCanSHu table. A null cursor
         * counts as not required; only a stored value of 1 makes the headcount mandatory.
         */
        private Boolean needPeople() {
            String sql = "";
            sql += "SELECT BoolVal\n";
            sql += "FROM QuanJuCanSHu\n";
            sql += "WHERE Name = 'NeedNumberOfPeople'\n";
            SpringEx.CursorEx cursorEx = executeSqlRetObj(sql);
            if (cursorEx == null) return false;
            return cursorEx.getInt(0) == 1;
        }

        /**
         * Runs check, login and getBillName in order, each ending the click on failure, then sends
         * the order with the table and bill just stored in billMgrDlg.
         */
        @Override
        public void onClickEx(View v) {
            if (!check()) return;
            if (!login()) return;
            if (!getBillName()) return;
            String sRet = SongDan(billMgrDlg.getTblID(), billMgrDlg.getBillName());
            // Any result other than SUCCESS is treated as an error text and shown to the user.
            if (sRet != SUCCESS) {
                showMsgDlg(sRet);
                return;
            }
            // After a successful send the pending foods under CUR_BILL_NAME are cleared so they
            // are not sent twice.
            clearAllFoods("CUR_BILL_NAME");
            // With WLLogoutAfterSend on, only CUR_USER is cleared; PRE_USER stays, so the next
            // open still prefills the account.
            if (getBooleanInMem("WLLogoutAfterSend", false)) {
                // 清除User
                QJCSInMemManager.getInstance().setString("CUR_USER", null);
            }
            // With WLCleanTblAfterSend on, billMgrDlg forgets the table and bill before it
            // refreshes.
            if (getBooleanInMem("WLCleanTblAfterSend", false)) {
                billMgrDlg.setTblID(null);
                billMgrDlg.setBillName(null);
            }
            billMgrDlg.reflash();

            // The success message is given 2000 ms, and the dialog closes right after.
            showMsgDlg("下单成功！", 2000L);
            dismiss();
        }
    }

    private class Cancel extends OnClickListenerEx {

        @Override
        public void onClickEx(View v) {
            dismiss();
        }
    }

    /**
     * Confirm and cancel buttons, with cancel added before confirm and glue between them.
     */
    private View crtFuncBtnView() {
        ImageButtonEx commit = new ImageButtonEx(getContext(),
                R.drawable.adm_login_commit_up,
                R.drawable.adm_login_commit_down);
        commit.setOnClickListener(new Commit());
        commit.setText(getStrVal("Comm.qd", "确定"));
        commit.setTextSize(getComFontSize());

        ImageButtonEx cancel = new ImageButtonEx(getContext(),
                R.drawable.adm_login_cancel_up,
                R.drawable.adm_login_cancel_down);
        cancel.setOnClickListener(new Cancel());
        cancel.setText(getStrVal("Comm.qx", "取消"));
        cancel.setTextSize(getComFontSize());

        AbsoluteLayoutEx ae = new AbsoluteLayoutEx();
        ae.add(cancel, 125);
        ae.addGlue(210);
        ae.add(commit, 340);

        LinearLayout layout0 = new LinearLayout(getContext());
        ae.doLayout(layout0);
        return layout0;
    }

    public BillMgrDlg getBillMgrDlg() {
        return billMgrDlg;
    }

    public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
        this.billMgrDlg = billMgrDlg;
    }

    /**
     * Defers the base onStart until the background read of PRE_USER has finished. onPostExecute
     * runs on the UI thread, so the field resets and focus changes happen there.
     */
    @Override
    protected void onStart() {
        final AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            String preUser = "";
            @Override
            protected String doInBackground(String... params) {
                preUser = QJCSInMemManager.getInstance().getString("PRE_USER", null);
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                SendOrderDlg.super.onStart();
                // All four fields are cleared on every open, so nothing typed in a previous
                // session carries over.
                etUsr.setText("");
                etPwd.setText("");
                etTbl.setText("");
                etRenShu.setText("");
                // With a remembered user the account is prefilled and focus goes to the password;
                // otherwise focus starts on the account.
                if (!isNullStr(preUser)) {
                    etUsr.setText(preUser);
                    etPwd.requestFocus();
                } else {
                    etUsr.requestFocus();
                }
            }
        };
        task.execute("");
    }
}
