/*
 * Lets the user pick a discount scheme for a bill and apply it, or revoke the bill's discount,
 * through the DA_ZHE and CHE_XIAO_DA_ZHE server messages. Each start clears the selection and
 * calls reflash. reflash loads scheme names from ZheKouFangShi on a background thread and rebuilds
 * a grid of buttons inside zheKouView. A click on a scheme stores it in curZheKou and reloads the
 * grid, so the chosen button shows a different image. A successful apply or revoke dismisses the
 * dialog and refreshes the BillMgrDlg given to setBillMgrDlg, for the bill given to setBillID.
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
import com.bralarel.lib.layoutEx.GridBagLayout;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.util.List;
import java.util.Vector;

public class DaZheDlg extends PhoneDlgBase {

    public DaZheDlg(Context context) {
        super(context, 468, 481);
    }

    private BillMgrDlg billMgrDlg;
    private String billID;
    /**
     * Placeholder container that crtZheKouView creates and reflash lays its grid into. The content
     * view must therefore be built before the first reflash reaches onPostExecute.
     */
    private LinearLayout zheKouView;
    /**
     * Name of the chosen scheme, or null when none is chosen. onStart resets it to null, and DaZhe
     * refuses to send while it is null.
     */
    private String curZheKou;

    /**
     * Each scheme button carries its own name. A click records it and starts a full reload, which
     * queries the table again rather than only swapping images.
     */
    private class ZheKou extends OnClickListenerEx {
        String name;

        public ZheKou(String name) {
            this.name = name;
        }

        @Override
        public void onClickEx(View v) {
            curZheKou = name;
            reflash();
        }
    }

    /**
     * Revokes the bill's discount. It needs confirmation but no scheme selection. A null or
     * unsuccessful response, or a code other than 1, is reported and keeps the dialog open.
     */
    private class CheXiao extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            if (showComfirmDlg(getStrVal("DaZheDlg.nqdycxdzm", "您确定要撤销打折吗？")) == false)
                return;
            JSONObjectEx obj = getJsonObject("CHE_XIAO_DA_ZHE");
            obj.put("BillID", billID);
            WSResponse rpnse = sendMsg(obj);
            boolean ok = rpnse != null && rpnse.isSuccess();
            if (!ok) {
                showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                return;
            }
            BaseResponse b = rpnse.getBaseResponse();
            int code = b.getCode();
            if (code != 1) {
                showMsgDlg(b.getDetail());
                return;
            }
            dismiss();
            billMgrDlg.reflash();
        }
    }

    private class DaZhe extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            // Checked before the confirmation prompt, so the user is never asked to confirm an
            // empty choice.
            if (curZheKou == null) {
                showMsgDlg(getStrVal("DaZheDlg.qnxzzkfs", "请您选择折扣方式，谢谢！"));
                return;
            }
            if (showComfirmDlg(getStrVal("DaZheDlg.nqdydzm", "您确定要打折吗？")) == false)
                return;
            JSONObjectEx obj = getJsonObject("DA_ZHE");
            obj.put("BillID", billID);
            // The scheme is sent by its display name, the same string that was read from
            // ZheKouFangShi.
            obj.put("DiscountName", curZheKou);
            WSResponse rpnse = sendMsg(obj);
            boolean ok = rpnse != null && rpnse.isSuccess();
            if (!ok) {
                showMsgDlg(getStrVal("Comm.wlljsb", "网络连接失败！"));
                return;
            }
            BaseResponse b = rpnse.getBaseResponse();
            int code = b.getCode();
            if (code != 1) {
                showMsgDlg(b.getDetail());
                return;
            }
            // The dialog closes before the bill manager refreshes, and only after the server
            // returned code 1.
            dismiss();
            billMgrDlg.reflash();
        }
    }

    private class Cancel extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            dismiss();
        }
    }

    private View crtFuncView() {
        ImageButtonEx btnCheXiao = new ImageButtonEx(getContext(),
                R.drawable.da_zhe_che_xiao_up, R.drawable.da_zhe_che_xiao_down);
        btnCheXiao.setText(getStrVal("DaZheDlg.cxdz", "撤销打折"));
        btnCheXiao.setTextColor(Color.BLACK);
        btnCheXiao.setTextSize(getComFontSize());
        btnCheXiao.setOnClickListener(new CheXiao());

        ImageButtonEx btnDaZhe = new ImageButtonEx(getContext(),
                R.drawable.da_zhe_da_zhe_up, R.drawable.da_zhe_da_zhe_down);
        btnDaZhe.setText(getStrVal("Comm.dz", "打折"));
        btnDaZhe.setTextColor(Color.BLACK);
        btnDaZhe.setTextSize(getComFontSize());
        btnDaZhe.setOnClickListener(new DaZhe());

        ImageButtonEx btnBack = new ImageButtonEx(getContext(),
                R.drawable.da_zhe_back_up, R.drawable.da_zhe_back_down);
        btnBack.setText(getStrVal("Comm.fh", "返回"));
        btnBack.setTextColor(Color.BLACK);
        btnBack.setTextSize(getComFontSize());
        btnBack.setOnClickListener(new Cancel());

        GridBagLayout layout = new GridBagLayout();
        layout.addGlue(88);
        layout.add(btnCheXiao, 128);
        layout.addGlue(88);
        layout.add(btnDaZhe, 128);
        layout.addGlue(88);
        layout.add(btnBack, 128);
        layout.addGlue(88);

        LinearLayout ll = new LinearLayout(getContext());
        layout.doLayout(ll);
        return ll;
    }

    /**
     * Surrounds zheKouView with glue on each side. Only the inner view is kept in a field, because
     * reflash needs it.
     */
    private View crtZheKouView() {
        zheKouView = new LinearLayout(getContext());
        AbsoluteLayoutEx l = new AbsoluteLayoutEx();
        l.addGlue(15);
        l.add(zheKouView, 448);
        l.addGlue(468);

        LinearLayout ll = new LinearLayout(getContext());
        l.doLayout(ll);
        return ll;
    }

    private View crtTitleView() {
        TextView tv = new ConvertingTextView(getContext());
        tv.setText(getStrVal("Comm.dz", "打折"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(FontSizeMgr.coverCompany);
        tv.setTextColor(g_colorInTitle);
        return tv;
    }

    @Override
    public View crtContentView() {
        AbsoluteLayoutEx l = new AbsoluteLayoutEx();
        l.setOrientation(LinearLayout.VERTICAL);

        l.add(crtTitleView(), 45);
        l.addGlue(80);
        l.add(crtZheKouView(), 410);
        l.addGlue(425);
        l.add(crtFuncView(), 465);
        l.addGlue(481);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundResource(R.drawable.da_zhe_bg);
        l.doLayout(ll);
        return ll;
    }

    /**
     * Starts a new AsyncTask on every call, so each click launches its own query and rebuild.
     */
    private void reflash() {
        new AsyncTask<String, String, String>() {

            // Assigned in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute
            // on the UI thread only after doInBackground has finished.
            List<SpringEx.CursorEx> zheKous;

            @Override
            protected String doInBackground(String... params) {
                String sql = "";
                sql += "SELECT [Name]\n";
                sql += "FROM ZheKouFangShi\n";
                sql += "ORDER BY [ID] ASC\n";
                try {
                    zheKous = executeSqlRetList(sql);
                } catch (Exception e) {
                    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
                    zheKous = new Vector<>();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String aVoid) {
                // A fresh grid is built on every reload and laid out into zheKouView.
                GridLayoutScroll gridLayout = new GridLayoutScroll(5, 3);

                for (SpringEx.CursorEx cursor : zheKous) {
                    String name = cursor.getString(0);
                    ImageButtonEx btnZheKou = new ImageButtonEx(getContext(),
                            R.drawable.da_zhe_selected, R.drawable.da_zhe_selected);
                    btnZheKou.setText(name);
                    btnZheKou.setTextColor(Color.BLACK);
                    btnZheKou.setTextSize(getComFontSize());
                    btnZheKou.setOnClickListener(new ZheKou(name));
                    // The button whose name matches curZheKou gets the alternate image pair. While
                    // curZheKou is null, no button matches.
                    if (name.equals(curZheKou))
                        btnZheKou.setImg(R.drawable.da_zhe_unselected, R.drawable.da_zhe_unselected);
                    gridLayout.add(btnZheKou);
                }

                gridLayout.doLayout(zheKouView);
            }
        }.execute("");
    }

    @Override
    protected void onStart() {
        // Clearing the choice before reloading means each showing starts with no scheme
        // highlighted.
        super.onStart();
        curZheKou = null;
        reflash();
    }

    public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
        this.billMgrDlg = billMgrDlg;
    }

    public void setBillID(String billID) {
        this.billID = billID;
    }
}
