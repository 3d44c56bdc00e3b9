/*
 * Shows a fixed-size dialog for returning every dish on a bill: a title, a scrolling list of
 * return reasons read from the TuiCaiYanYing table, and cancel/confirm buttons. Each time the
 * dialog starts, it clears the chosen reason and reloads the list in the background, and the first
 * reason read becomes the default. Tapping a reason stores it and reloads the list so the check
 * image moves to it. Confirming sends a "QDTC" message carrying billID and the chosen reason; on
 * code 1 the dialog closes and tells billMgrDlg to refresh, so both setters should be called
 * before the dialog is shown.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

public class QuanDanTuiCaiDlg extends PhoneDlgBase {
    private TextView tvTitle;
    private LinearLayout reasonView;
    private String curReason;
    private String billID;
    private BillMgrDlg billMgrDlg;

    public QuanDanTuiCaiDlg(Context context) {
        // The size 468 x 481 is the same width and height that the horizontal and vertical layouts
        // below count up to.
        super(context, 468, 481);
    }

    private View crtFuncView() {
        ImageButtonEx btnKaiTai = new ImageButtonEx(getContext(), R.drawable.kai_tai_commit_up, R.drawable.kai_tai_commit_down);
        btnKaiTai.setText(getStrVal("Comm.qd", "确定"));
        btnKaiTai.setTextColor(Color.BLACK);
        btnKaiTai.setTextSize(getComFontSize());
        btnKaiTai.setOnClickListener(new Commit());

        ImageButtonEx btnQuXiao = new ImageButtonEx(getContext(), R.drawable.kai_tai_cancel_up, R.drawable.kai_tai_cancel_down);
        btnQuXiao.setText(getStrVal("Comm.qx", "取消"));
        btnQuXiao.setTextColor(Color.BLACK);
        btnQuXiao.setTextSize(getComFontSize());
        btnQuXiao.setOnClickListener(new Cancel());

        AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
        absLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Positions rise to 468, the dialog width, so each value reads as the right edge of its
        // slot: gaps of 58, 96 and 58 around two 128-wide buttons, with cancel on the left.
        absLayout.addGlue(58);
        absLayout.add(btnQuXiao, 186);
        absLayout.addGlue(282);
        absLayout.add(btnKaiTai, 410);
        absLayout.addGlue(468);

        LinearLayout btnLayout = new LinearLayout(getContext());
        absLayout.doLayout(btnLayout);

        return btnLayout;
    }

    private View crtReasonView() {
        // This container replaces the one made at the start of crtContentView, so this is the
        // instance that sits in the layout and that reflashReasonView fills.
        reasonView = new LinearLayout(getContext());

        AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
        absLayout.addGlue(15);
        // The values 15, 453 and 468 leave a 15-wide margin on each side of the reason list.
        absLayout.add(reasonView, 453);
        absLayout.addGlue(468);

        LinearLayout btnLayout = new LinearLayout(getContext());
        absLayout.doLayout(btnLayout);

        return btnLayout;
    }

    private View crtTitleView() {
        tvTitle = new ConvertingTextView(getContext());
        tvTitle.setText(getStrVal("QuanDanTuiCaiDlg.qdtc", "全单退菜"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(FontSizeMgr.coverCompany);
        tvTitle.setTextColor(g_colorInTitle);

        return tvTitle;
    }

    private void reflashReasonView() {
        new AsyncTask<String, String, String>() {
            List<SpringEx.CursorEx> data;

            @Override
            protected String doInBackground(String... params) {
                //读取退菜原因

                String s = "";
                // The column is chosen by getFiledByLan, and only that one column is read, which
                // is why onPostExecute uses getString(0).
                s += String.format("SELECT %s\n", getFiledByLan("TuiCaiYanYingName"));
                s += "FROM TuiCaiYanYing\n";
                s += "ORDER BY TuiCaiYanYingID ASC\n";

                try {
                    // The query runs off the UI thread. On failure the error is logged and an
                    // empty list is used, so no reason buttons appear and curReason stays null.
                    data = executeSqlRetList(s);
                } catch (Exception ex) {
                    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(ex));

                    data = new Vector<SpringEx.CursorEx>();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // The grid is rebuilt from scratch on every refresh, so buttons from an earlier
                // selection are never reused.
                GridLayoutScroll scrLayout = new GridLayoutScroll(5, 1);
                for (SpringEx.CursorEx cursor : data) {
                    String n = cursor.getString(0);

                    // Because onStart sets curReason to null, the first row in ID order becomes
                    // the default selection, for example the reason with the lowest
                    // TuiCaiYanYingID.
                    if (curReason == null) {
                        curReason = n;
                    }

                    ImageButtonEx ibtn = new ImageButtonEx(getContext(), R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
                    ibtn.setOnClickListener(new Reason(n));

                    ibtn.setText(n);
                    ibtn.setTextColor(Color.BLACK);
                    ibtn.setTextSize(getComFontSize());

                    // Only a button whose text equals curReason gets the check image; if two
                    // reasons had the same name, both would show as checked.
                    if (n.equals(curReason)) {
                        ibtn.setImg(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
                    }

                    scrLayout.add(ibtn);
                }

                //承载界面
                scrLayout.doLayout(reasonView);
            }
        }.execute("");
    }

    public View crtContentView() {
        reasonView = new LinearLayout(getContext());
        reasonView.setBackgroundColor(Color.RED);

        AbsoluteLayoutEx absLayout = new AbsoluteLayoutEx();
        absLayout.setOrientation(LinearLayout.VERTICAL);
        absLayout.add(crtTitleView(), 50);
        absLayout.addGlue(70);
        absLayout.add(crtReasonView(), 375);
        absLayout.addGlue(395);
        absLayout.add(crtFuncView(), 461);
        absLayout.addGlue(481);

        LinearLayout retLayout = new LinearLayout(getContext());
        retLayout.setBackgroundResource(R.drawable.bill_func_dlg_bg);
        absLayout.doLayout(retLayout);

        return retLayout;
    }

    protected void onStart() {
        super.onStart();

        //默认选中第一个退菜原因
        curReason = null;

        // curReason must be reset before the reload, or a reason chosen when the dialog was last
        // open would stay selected.
        reflashReasonView();
    }

    public void setBillID(String billID) {
        this.billID = billID;
    }

    public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
        this.billMgrDlg = billMgrDlg;
    }

    private class Commit extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            // Nothing is sent unless the user confirms the prompt.
            if (showComfirmDlg(getStrVal("QuanDanTuiCaiDlg.qdycdtcm", "您确定要进行全单退菜吗？"))) {
                JSONObjectEx jo = getJsonObject("QDTC");
                jo.put("BillID", billID);
                jo.put("Reason", curReason);

                WSResponse response = sendMsg(jo);

                // A null or unsuccessful response is reported as a network failure. Any other
                // response is judged by its code: 1 means success, and any other code shows the
                // server's detail text.
                if (response == null || !response.isSuccess()) {
                    showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                } else {
                    //判断结果
                    BaseResponse baseResponse = response.getBaseResponse();
                    if (baseResponse.getCode() != 1) {
                        showMsgDlg(baseResponse.getDetail());
                    } else {
                        showMsgDlg(getStrVal("QuanDanTuiCaiDlg.qdtccg", "全单退菜成功！"));
                        // The dialog closes first, and then the bill manager reloads so that it
                        // shows the returned bill.
                        dismiss();
                        billMgrDlg.reflash();
                    }
                }
            }
        }
    }

    private class Cancel extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            dismiss();
        }
    }

    private class Reason extends OnClickListenerEx {
        private String name;

        public Reason(String name) {
            this.name = name;
        }

        @Override
        public void onClickEx(View v) {
            // Changing the selection runs the whole query again and redraws every button, just to
            // move the check image.
            curReason = name;

            reflashReasonView();
        }
    }
}
