/*
 * Collects a head count and a card number for a table and sends them to the server as a "DT"
 * message. On success it hands the table and the returned bill name to the owning BillMgrDlg and
 * refreshes it. crtContentView builds the screen from a title, two input rows, an on-screen keypad
 * and a confirm/cancel column. Commit reads both tblID and billMgrDlg, so setTblID and
 * setBillMgrDlg must be called before a confirm can succeed. A network failure or an error code is
 * shown in a message dialog, and this dialog stays open.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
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

/**
 * 搭台
 */
public class DaTaiDlg extends PhoneDlgBase {

    public DaTaiDlg(Context context) {
        super(context, 468, 481);
    }

    private TextView tvTitle;
    private TextView tvPeopleNum;
    private InputView edPeopleNum;
    private TextView tvCardID;
    private InputView edCardID;
    /**
     * Receives the new table and bill name after a successful commit. Commit uses it without a
     * null check, so setBillMgrDlg must be called first.
     */
    private BillMgrDlg billMgrDlg;
    /**
     * Starts as an empty string, so without setTblID the request carries an empty TblID rather
     * than null.
     */
    private String tblID = "";

    /**
     * Button handler bound to one input field. It highlights the field's whole content and then
     * gives it focus. The keypad buttons are built without a reference to either field.
     */
    private class Select extends OnClickListenerEx {

        InputView et;

        public Select(InputView et) {
            this.et = et;
        }

        @Override
        public void onClickEx(View v) {
            et.selectAll();
            et.requestFocus();
        }
    }

    private class Cancel extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            dismiss();
        }
    }

    private class Commit extends OnClickListenerEx {
        /**
         * Reads the global NeedNumberOfPeople flag from QuanJuCanSHu. A null cursor counts as not
         * required, and only a BoolVal of exactly 1 makes the head count mandatory.
         */
        private Boolean needPeople() {
            String sql = "";
            sql += "SELECT BoolVal\n";
            sql += "FROM QuanJuCanSHu\n";
            sql += "WHERE Name = 'NeedNumberOfPeople'\n";
            SpringEx.CursorEx cursor = executeSqlRetObj(sql);
            if (cursor == null)
                return false;
            return cursor.getInt(0) == 1;
        }

        @Override
        public void onClickEx(View v) {
            // The empty check only applies when the flag is set; otherwise an empty field falls
            // through to the default below.
            if (needPeople() && isEmpty(edPeopleNum)) {
                showMsgDlg(getStrVal("Comm.qnsrrs", "请您输入人数，谢谢！"));
                return;
            }
            Integer num;
            // Any text that is not a whole int falls back to 1. For example "12" gives 12, while
            // "", "3." or a value beyond the int range all give 1.
            try {
                num = Integer.valueOf(edPeopleNum.getText().toString());
            } catch (Exception e) {
                num = 1;
            }
            JSONObjectEx obj = getJsonObject("DT");
            obj.put("TblID", tblID);
            obj.put("FoodCardId", edCardID.getText());
            obj.put("PeopleNum", num);
            WSResponse rpnse = sendMsg(obj);
            // A null response and an unsuccessful one are treated alike and reported as a
            // connection failure.
            boolean ok = rpnse != null && rpnse.isSuccess();
            if (!ok) {
                showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                return;
            }
            BaseResponse b = rpnse.getBaseResponse();
            int code = b.getCode();
            // Only code 1 counts as success; any other code shows the server's detail text and
            // leaves the inputs in place for correction.
            if (code != 1) {
                showMsgDlg(b.getDetail());
                return;
            }
            // The bill manager gets this table and the returned BillName before reflash is called,
            // so its refresh works on the new values.
            dismiss();
            billMgrDlg.setTblID(tblID);
            billMgrDlg.setBillName(b.getString("BillName"));
            billMgrDlg.reflash();
        }
    }

    /**
     * Stacks the confirm button above the cancel button. Their default labels contain a line
     * break, so each label reads on two lines.
     */
    private View crtFuncView() {
        ImageButtonEx btnCom = new ImageButtonEx(getContext(),
                R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
        btnCom.setText(getStrVal("Comm.q|d", "确\n定"));
        btnCom.setTextColor(Color.BLACK);
        btnCom.setTextSize(getComFontSize());
        btnCom.setOnClickListener(new Commit());

        ImageButtonEx btnCancel = new ImageButtonEx(getContext(),
                R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
        btnCancel.setText(getStrVal("Comm.q|x", "取\n消"));
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setTextSize(getComFontSize());
        btnCancel.setOnClickListener(new Cancel());

        AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.add(btnCom, 110);
        layout.addGlue(120);
        layout.add(btnCancel, 245);

        LinearLayout ll = new LinearLayout(getContext());
        layout.doLayout(ll);
        return ll;
    }

    /**
     * Builds eleven character keys (1 to 9, 0 and a decimal point) plus a back key. That makes
     * twelve buttons, which exactly fills the 4 by 3 grid.
     */
    private View crtKeyboardView() {
        List<String> numList = new Vector<String>();
        for (int i = 1; i <= 9; i++) {
            numList.add(String.valueOf(i));
        }
        numList.add("0");
        numList.add(".");

        GridLayoutEx layout = new GridLayoutEx(4, 3);
        for (String num : numList) {
            ImageButtonEx btn = new ImageButtonEx(getContext(),
                    R.drawable.adm_login_key_up,
                    R.drawable.adm_login_key_down);
            btn.setOnClickListener(new DlgBase.KeyBorad(num));
            btn.setText(num);
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(FontSizeMgr.comSize);
            layout.add(btn);
        }
        ImageButtonEx btn = new ImageButtonEx(getContext(),
                R.drawable.adm_login_x_key_up,
                R.drawable.adm_login_x_key_down);
        btn.setOnClickListener(new DlgBase.BackKey());
        layout.add(btn);

        LinearLayout ll = new LinearLayout(getContext());
        layout.doLayout(ll);
        return ll;
    }

    /**
     * Builds the people-count row and the card-number row, each as label, input and select button,
     * then stacks the two rows vertically. The same AbsoluteLayoutEx instance is used for all
     * three passes, and it is switched to vertical only for the last one.
     */
    private View crtInputView() {
        AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // The input fields are created here, so Commit and Select depend on this content view
        // having been built.
        tvPeopleNum = new ConvertingTextView(getContext());
        edPeopleNum = new InputView(getContext());

        tvPeopleNum.setText(getStrVal("Comm.ycrs", "用餐人数："));
        tvPeopleNum.setTextColor(Color.BLACK);
        tvPeopleNum.setTextSize(getComFontSize());
        tvPeopleNum.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        edPeopleNum.setTextColor(Color.BLACK);
        edPeopleNum.setTextSize(getComFontSize());

        ImageButtonEx btnSelectPeople = new ImageButtonEx(getContext(),
                R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
        btnSelectPeople.setOnClickListener(new Select(edPeopleNum));
        btnSelectPeople.setTextSize(getComFontSize());
        btnSelectPeople.setText(getStrVal("Comm.xz", "选中"));

        layout.addGlue(20);
        layout.add(tvPeopleNum, 145);
        layout.add(edPeopleNum, 365);
        layout.add(btnSelectPeople, 455);
        layout.addGlue(470);
        LinearLayout ll = new LinearLayout(getContext());
        layout.doLayout(ll);

        tvCardID = new ConvertingTextView(getContext());
        edCardID = new InputView(getContext());

        tvCardID.setText(getStrVal("Comm.spkh", "食品卡号："));
        tvCardID.setTextColor(Color.BLACK);
        tvCardID.setTextSize(getComFontSize());
        tvCardID.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        edCardID.setTextColor(Color.BLACK);
        edCardID.setTextSize(getComFontSize());

        ImageButtonEx btnSelectCard = new ImageButtonEx(getContext(),
                R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
        btnSelectCard.setOnClickListener(new Select(edCardID));
        btnSelectCard.setTextSize(getComFontSize());
        btnSelectCard.setText(getStrVal("Comm.xz", "选中"));

        layout.addGlue(20);
        layout.add(tvCardID, 145);
        layout.add(edCardID, 365);
        layout.add(btnSelectCard, 455);
        layout.addGlue(470);
        LinearLayout p2 = new LinearLayout(getContext());
        layout.doLayout(p2);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.add(ll, 60);
        layout.addGlue(75);
        layout.add(p2, 130);

        LinearLayout ll2 = new LinearLayout(getContext());
        layout.doLayout(ll2);
        return ll2;
    }

    private View crtTitleView() {
        tvTitle = new ConvertingTextView(getContext());
        tvTitle.setText(getStrVal("DaTaiDlg.dt", "搭 台"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(FontSizeMgr.coverCompany);
        tvTitle.setTextColor(g_colorInTitle);
        return tvTitle;
    }

    /**
     * Stacks the title, the input rows and the keypad/button area on the dialog background. The
     * positions passed to add and addGlue rise with each call.
     */
    @Override
    public View crtContentView() {
        AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.add(crtTitleView(), 45);
        layout.addGlue(65);
        layout.add(crtInputView(), 195);
        layout.addGlue(205);
        layout.add(crtBtnView(), 450);
        layout.addGlue(480);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundResource(R.drawable.kai_tai_bg);
        layout.doLayout(ll);
        return ll;
    }

    /**
     * Places the keypad and the confirm/cancel column side by side.
     */
    private View crtBtnView() {
        AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
        layout.addGlue(20);
        layout.add(crtKeyboardView(), 355);
        layout.addGlue(360);
        layout.add(crtFuncView(), 455);
        layout.addGlue(470);

        LinearLayout ll = new LinearLayout(getContext());
        layout.doLayout(ll);
        return ll;
    }

    /**
     * Resets nothing beyond the base class start-up, so tblID keeps whatever setTblID last stored.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
        this.billMgrDlg = billMgrDlg;
    }

    public void setTblID(String tblID) {
        this.tblID = tblID;
    }
}
