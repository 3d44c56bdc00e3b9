/*
 * Shows a pop-up of actions for one food row of a BillMgrDlg, placed just below that row, with two
 * rows of buttons. Most buttons either send one request built with getJsonObject and sendMsg and
 * then refresh the bill manager, or close this dialog and open a follow-up dialog that gets the
 * same row and bill manager. setFoodView and setBillMgrDlg must be called before show: onStart
 * reads the row's screen position and status, and the listeners read both fields. crtContentView
 * only creates the empty llContent, and onStart fills it with both button rows each time the
 * dialog starts.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dianCai.ModFoodNameDlg;
import com.bralarel.apad.dianCai.YiXiaDanZuoFaDlg;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.shifa.ShiFaDlg;
import com.bralarel.lib.common.JSONObjectEx;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.net.BaseResponse;
import com.bralarel.lib.net.WSResponse;
import com.bralarel.lib.spring.SpringEx;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class FoodFuncDlg extends PhoneDlgBase {

    private class ChongDa extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
        }
    }

    /**
     * Asks for confirmation, then sends a "CPCC" request for the row's pid, shows a success
     * message, closes and refreshes the bill manager.
     */
    private class CuiCai extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            String msg = getStrVal("FoodFuncDlg.qdyscm", "您确定要催菜吗？");
            // The boolean result is used right away, so the call waits for the user's answer;
            // declining sends nothing.
            if (!showComfirmDlg(msg)) return;

            JSONObjectEx jsonObj = getJsonObject("CPCC");
            jsonObj.put("FoodID", foodView.pid);

            // A null response, or one where isSuccess is false, is reported as a network failure;
            // the same check recurs in every handler that sends a request.
            WSResponse wsResponse = sendMsg(jsonObj);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                // 网络连接失败！
                msg = getStrVal("Comm.wlljsb", "网络连接失败！");
                showMsgDlg(msg);
                return;
            }

            BaseResponse response = wsResponse.getBaseResponse();
            // Only code 1 counts as accepted; any other code shows the server's detail text and
            // leaves this dialog open with nothing refreshed.
            if (response.getCode() != 1) {
                msg = response.getDetail();
                showMsgDlg(msg);
                return;
            }

            msg = getStrVal("FoodFuncDlg.cccg", "催菜成功");
            showMsgDlg(msg);

            // Closing comes before the refresh, so the bill manager redraws its rows after this
            // pop-up is gone.
            dismiss();
            billMgrDlg.reflash();
        }
    }

    /**
     * Reuses ModFoodNameDlg as a number entry: the name is locked, the price field starts at zero,
     * and the entered number is treated as a discount rate.
     */
    private class DaZhe extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            ModFoodNameDlg dlg = new ModFoodNameDlg(getContext());
            dlg.setFoodName(foodView.name);
            BigDecimal price = BigDecimal.ZERO;
            dlg.setPrice(price);
            String title = getStrVal("FoodFuncDlg.dxdz", "单项打折");
            dlg.setTitle(title);
            String priceTips = getStrVal("FoodFuncDlg.zkl", "折扣率：0.");
            dlg.setPriceTips(priceTips);
            dlg.setCanModName(false);
            dlg.show();

            // getChanged is read after show returns; false means the user made no change, and
            // nothing is sent.
            if (!dlg.getChanged()) return;

            price = dlg.getPrice();
            // compareTo ignores scale, so entries of 0 and 0.00 are both rejected.
            if (price.compareTo(BigDecimal.ZERO) == 0) {
                // 折扣率不能为0！
                String msg = getStrVal("FoodFuncDlg.zklbnwl", "折扣率不能为0！");
                showMsgDlg(msg);
                return;
            }

            // The prompt ends in "0.", and the entry is divided by 100, so an entry of 85 is sent
            // as DiscountRate 0.85 and 5 as 0.05. Dividing by 100 always gives a terminating
            // result, so this divide without a MathContext cannot throw.
            price = price.divide(BigDecimal.valueOf(100));

            JSONObjectEx jsonObj = getJsonObject("CAI_PING_DA_ZHE");
            jsonObj.put("FoodID", foodView.pid);
            jsonObj.put("DiscountRate", price);

            WSResponse wsResponse = sendMsg(jsonObj);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                // 网络连接失败！
                String msg = getStrVal("Comm.wlljsb", "网络连接失败！");
                showMsgDlg(msg);
                return;
            }

            BaseResponse response = wsResponse.getBaseResponse();
            if (response.getCode() != 1) {
                String msg = response.getDetail();
                showMsgDlg(msg);
                return;
            }

            dismiss();
            billMgrDlg.reflash();
        }
    }

    /**
     * Same confirm, send, report and refresh flow as CuiCai, using a "DGCPJQ" request.
     */
    private class JiaoQi extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            // 您确定要叫起吗？
            String msg = getStrVal("FoodFuncDlg.nqdyjqm", "您确定要叫起吗？");
            if (!showComfirmDlg(msg)) return;

            JSONObjectEx jsonObj = getJsonObject("DGCPJQ");
            jsonObj.put("FoodID", foodView.pid);

            WSResponse wsResponse = sendMsg(jsonObj);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                // 网络连接失败！
                msg = getStrVal("Comm.wlljsb", "网络连接失败！");
                showMsgDlg(msg);
                return;
            }

            BaseResponse response = wsResponse.getBaseResponse();
            if (response.getCode() != 1) {
                msg = response.getDetail();
                showMsgDlg(msg);
                return;
            }

            // 叫起成功！
            msg = getStrVal("FoodFuncDlg.jqcg", "叫起成功！");
            showMsgDlg(msg);

            dismiss();
            billMgrDlg.reflash();
        }
    }

    /**
     * Lets the user edit the unit price, starting from foodView.danJia, and sends it with the bill
     * ID and the row's pid as an "XGJG" request.
     */
    private class ModPrice extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            ModFoodNameDlg dlg = new ModFoodNameDlg(getContext());
            dlg.setFoodName(foodView.name);
            dlg.setPrice(foodView.danJia);
            String title = getStrVal("Comm.xgjg", "修改价格");
            dlg.setTitle(title);
            String priceTips = getStrVal("Comm.cpjg", "菜品价格：");
            dlg.setPriceTips(priceTips);
            dlg.setCanModName(false);
            dlg.show();
            if (!dlg.getChanged()) return;

            BigDecimal price = dlg.getPrice();
            // The bill ID is looked up from the bill manager's table ID and bill name. This
            // happens after the price is entered, so an unopened bill is only reported once the
            // user has finished editing.
            String billID = getBillIDByName(billMgrDlg.getTblID(),
                    billMgrDlg.getBillName());
            // A null or empty ID means no open bill. The message names the bill, and nothing is
            // sent.
            if (billID == null || billID.equals("")) {
                // 【%s】未开台！
                String msg = getStrVal("Comm.?wkt", "【%s】未开台");
                msg = String.format(msg, billMgrDlg.getBillName());
                showMsgDlg(msg);
                return;
            }

            JSONObjectEx jsonObj = getJsonObject("XGJG");
            jsonObj.put("BillID", billID);
            jsonObj.put("FoodID", foodView.pid);
            jsonObj.put("Price", price);

            WSResponse wsResponse = sendMsg(jsonObj);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                // 网络连接失败！
                String msg = getStrVal("Comm.wlljsb", "网络连接失败！");
                showMsgDlg(msg);
                return;
            }

            BaseResponse response = wsResponse.getBaseResponse();
            if (response.getCode() != 1) {
                String msg = response.getDetail();
                showMsgDlg(msg);
                return;
            }

            dismiss();
            billMgrDlg.reflash();
        }
    }

    /**
     * Same confirm, send, report and refresh flow as CuiCai, using a "DGCPQC" request.
     */
    private class QiCai extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            // 您确定要起菜吗？
            String msg = getStrVal("FoodFuncDlg.qdyqcm", "您确定要起菜吗？");
            if (!showComfirmDlg(msg)) return;

            JSONObjectEx jsonObj = getJsonObject("DGCPQC");
            jsonObj.put("BillID", "");
            jsonObj.put("FoodID", foodView.pid);

            WSResponse wsResponse = sendMsg(jsonObj);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                // 网络连接失败！
                msg = getStrVal("Comm.wlljsb", "网络连接失败！");
                showMsgDlg(msg);
                return;
            }

            BaseResponse response = wsResponse.getBaseResponse();
            if (response.getCode() != 1) {
                msg = response.getDetail();
                showMsgDlg(msg);
                return;
            }

            msg = getStrVal("FoodFuncDlg.qccg", "起菜成功！");
            showMsgDlg(msg);

            dismiss();
            billMgrDlg.reflash();
        }
    }

    /**
     * Unlike ModPrice, checks for an open bill before opening the amount dialog, so the user is
     * never asked for a quantity that could not be sent.
     */
    private class ShuLiang extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            String billID = getBillIDByName(billMgrDlg.getTblID(),
                    billMgrDlg.getBillName());
            if (billID == null || billID.equals("")) {
                // 【%s】未开台！
                String msg = getStrVal("Comm.?wkt", "【%s】未开台");
                msg = String.format(msg, billMgrDlg.getBillName());
                showMsgDlg(msg);
                return;
            }

            // The dialog gets foodView.id, while the request below uses foodView.pid. It is
            // prefilled with the current amount and unit and with their JiShu counterparts, all of
            // which are sent back as edited.
            ModAmountDlg dlg = new ModAmountDlg(getContext());
            dlg.setFoodID(foodView.id);
            dlg.setFoodName(foodView.name);
            dlg.setAmount(foodView.sl);
            dlg.setUnit(foodView.dw);
            dlg.setAmountJS(foodView.slJiShu);
            dlg.setUnitJS(foodView.dwJiShu);
            dlg.show();
            if (!dlg.getChanged()) return;

            BigDecimal sl = dlg.getAmount();
            // Zero is rejected in any scale; the shown code does not check for negative amounts.
            if (sl.compareTo(BigDecimal.ZERO) == 0) {
                // 菜品数量不能为零！
                String msg = getStrVal("FoodFuncDlg.cpslbnwl", "菜品数量不能为零！");
                showMsgDlg(msg);
                return;
            }

            JSONObjectEx jsonObj = getJsonObject("ZLQR");
            jsonObj.put("BillID", billID);
            jsonObj.put("FoodID", foodView.pid);
            jsonObj.put("Amount", sl);
            jsonObj.put("Unit", dlg.getUnit());
            jsonObj.put("AmountJiShu", dlg.getAmountJS());
            jsonObj.put("UnitJiShu", dlg.getUnitJS());

            WSResponse wsResponse = sendMsg(jsonObj);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                // 网络连接失败！
                String msg = getStrVal("Comm.wlljsb", "网络连接失败！");
                showMsgDlg(msg);
                return;
            }

            BaseResponse response = wsResponse.getBaseResponse();
            if (response.getCode() != 1) {
                String msg = response.getDetail();
                showMsgDlg(msg);
                return;
            }

            dismiss();
            billMgrDlg.reflash();
        }
    }

    /**
     * Closes this pop-up first, then hands the row and bill manager to TuiCaiDlg, which carries
     * out the action itself.
     */
    private class TuiCai extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            dismiss();
            TuiCaiDlg tuiCaiDlg = new TuiCaiDlg(getContext());
            tuiCaiDlg.setFoodView(foodView);
            tuiCaiDlg.setBillMgrDlg(billMgrDlg);
            tuiCaiDlg.show();
        }
    }

    /**
     * Same hand-off as TuiCai, but to ZengSongDlg.
     */
    private class ZengSong extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            dismiss();
            ZengSongDlg zengSongDlg = new ZengSongDlg(getContext());
            zengSongDlg.setFoodView(foodView);
            zengSongDlg.setBillMgrDlg(billMgrDlg);
            zengSongDlg.show();
        }
    }

    /**
     * Moves the row to another table's bill. This pop-up is closed first, so later messages appear
     * without it, and the success path has no dismiss of its own.
     */
    private class ZhuanTai extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            dismiss();

            // The table picker lists only Busy tables and hides the entry named after the current
            // bill, so the food cannot be moved onto its own bill.
            List<TblSelDlg.TblStatus> allStatus = new Vector<TblSelDlg.TblStatus>();
            allStatus.add(TblSelDlg.TblStatus.Busy);
            Set<String> notShowTblName = new HashSet<String>();
            notShowTblName.add(billMgrDlg.getBillName());

            TblSelDlg tblSelDlg = new TblSelDlg(getContext());
            tblSelDlg.setAllStatus(allStatus);
            tblSelDlg.setNotShowTblName(notShowTblName);
            tblSelDlg.setTitle(getStrVal("FoodFuncDlg.cpzt", "菜品转台"));
            tblSelDlg.show();

            // getHasChange is false when the user closes the picker without choosing, and then
            // nothing more happens.
            if (!tblSelDlg.getHasChange()) return;

            String tblId = tblSelDlg.getResTblId();
            String tblName = tblSelDlg.getResTblName();

            // 您确定要将【%s】转到【%s】吗？
            String msg = getStrVal("FoodFuncDlg.qdyj?zd?m", "您确定要将【%s】转到【%s】吗？");
            msg = String.format(msg, foodView.name, tblName);
            if (!showComfirmDlg(msg)) return;

            // The target bill is looked up from the chosen table, so a table that has no open bill
            // is reported after confirmation, not sent.
            String toBillID = getBillIDByName(tblId, tblName);
            if (toBillID == null || toBillID.equals("")) {
                // 【%s】未开台！
                msg = getStrVal("Comm.?wkt", "【%s】未开台");
                msg = String.format(msg, tblName);
                showMsgDlg(msg);
                return;
            }

            JSONObjectEx jsonObj = getJsonObject("CPZT");
            jsonObj.put("ToBillID", toBillID);
            jsonObj.put("FoodID", foodView.pid);
            // The whole quantity foodView.sl is sent, so the full row moves.
            jsonObj.put("Amount", foodView.sl);

            WSResponse wsResponse = sendMsg(jsonObj);
            if (wsResponse == null || !wsResponse.isSuccess()) {
                // 网络连接失败！
                msg = getStrVal("Comm.wlljsb", "网络连接失败！");
                showMsgDlg(msg);
                return;
            }

            BaseResponse response = wsResponse.getBaseResponse();
            if (response.getCode() != 1) {
                msg = response.getDetail();
                showMsgDlg(msg);
                return;
            }

            // On success, the bill manager is switched to the destination table and bill name
            // before the refresh, so it then shows the bill that received the food.
            billMgrDlg.setBillName(tblName);
            billMgrDlg.setTblID(tblId);
            billMgrDlg.reflash();
        }
    }

    private class ZuoFa extends OnClickListenerEx {

        private void showShiFaDlg() {
            final ShiFaDlg dlg = new ShiFaDlg(getContext());
            if (foodView != null) dlg.setFoodPID(foodView.pid);
            dlg.show();
            dlg.setCloseAction(new OnClickListenerEx() {
                private List<SpringEx.CursorEx> getAllFoodPID() {
                    String sql = "SELECT PID, XiaFeiCaiPingName FROM XiaoFeiCaiPing WHERE XiaoFeiD = %d";
                    sql = String.format(sql, dlg.getBillPID());
                    return spring.executeSqlRetList(sql);
                }

                @Override
                public void onClickEx(View v) {
                    dlg.dismiss();
                    for (SpringEx.CursorEx c : getAllFoodPID()) {
                        int xcpPID = c.getInt(0);
                        spring.upgXiaoFeiCaiPing(xcpPID);
                    }
                    if (billMgrDlg != null) billMgrDlg.reflash();
                }
            });
        }

        /**
         * Closes this pop-up and hands the row and bill manager to YiXiaDanZuoFaDlg.
         */
        @Override
        public void onClickEx(View v) {
            dismiss();
            YiXiaDanZuoFaDlg yxdzf = new YiXiaDanZuoFaDlg(getContext());
            yxdzf.setFoodViewInBillMgr(foodView);
            yxdzf.setBillMgrDlg(billMgrDlg);
            yxdzf.show();
        }
    }

    /**
     * The owning bill dialog. It supplies the table ID and bill name for bill lookups, and it is
     * refreshed after each accepted change.
     */
    private BillMgrDlg billMgrDlg;

    /**
     * The row these actions apply to. Its pid goes into requests, and its screen position places
     * this dialog in onStart.
     */
    private BillMgrDlg.FoodRowInBillMgrDlg foodView;

    /**
     * Created empty in crtContentView; onStart lays the two button rows into it.
     */
    private LinearLayout llContent;

    public FoodFuncDlg(Context context) {
        super(context, 573, 130);
    }

    /**
     * left is a running offset: each addGlue or add call gets the position reached after that
     * piece, so a button spans the 85 units after the previous value. Traced: glue to 8, button
     * 8–93, glue to 103, button 103–188, and so on up to 473.
     */
    private View crtBottomView() {
        AbsoluteLayoutEx al = new AbsoluteLayoutEx();
        al.setOrientation(LinearLayout.HORIZONTAL);
        int left = 8;

        al.addGlue(left);

        left += 85;

        ImageButtonEx btn = crtBtn(new ModPrice(),
                getStrVal("FoodFuncDlg.gj", "改价"));
        al.add(btn, left);

        left += 10;

        al.addGlue(left);

        left += 85;
        btn = crtBtn(new DaZhe(), getStrVal("Comm.dz", "打折"));
        al.add(btn, left);

        left += 10;

        al.addGlue(left);

        left += 85;

        btn = crtBtn(new ZhuanTai(), getStrVal("FoodFuncDlg.zt", "转台"));
        al.add(btn, left);

        left += 10;

        al.addGlue(left);

        left += 85;
        btn = crtBtn(new ShuLiang(), getStrVal("Comm.sl", "数量"));
        al.add(btn, left);

        left += 10;

        al.addGlue(left);

        left += 85;
        btn = crtBtn(new ChongDa(), getStrVal("FoodFuncDlg.cd", "重打"));
        al.add(btn, left);

        // Only a 3-unit gap here, matching the gap before the last button in the top row, so both
        // rows end at the same offset of 571.
        left += 3;

        // 右侧与上排“改做法”对应的位置留空
        al.addGlue(left);
        left += 85;
        al.addGlue(left);
        left += 10;
        al.addGlue(left);

        LinearLayout ll = new LinearLayout(getContext());
        al.doLayout(ll);

        return ll;
    }

    /**
     * Every action button uses the same up and down images, black text and the common font size;
     * only the listener and the label vary.
     */
    private ImageButtonEx crtBtn(View.OnClickListener action, String text) {
        ImageButtonEx btn = new ImageButtonEx(getContext(),
                R.drawable.bill_mgr_dlg_func_up,
                R.drawable.bill_mgr_dlg_func_down);
        btn.setOnClickListener(action);
        btn.setText(text);
        btn.setTextColor(Color.BLACK);
        btn.setTextSize(getComFontSize());
        return btn;
    }

    /**
     * Uses the same running-offset scheme as crtBottomView: six 85-wide slots starting at 8, with
     * gaps of 10 and then 3, ending at 571.
     */
    private View crtTopView() {
        AbsoluteLayoutEx al = new AbsoluteLayoutEx();
        al.setOrientation(LinearLayout.HORIZONTAL);
        int left = 8;

        al.addGlue(left);

        left += 85;

        ImageButtonEx btn = crtBtn(new TuiCai(),
                getStrVal("Comm.tc", "退菜"));
        al.add(btn, left);

        left += 10;

        al.addGlue(left);

        left += 85;

        // When foodView.status is 4, the slot becomes empty glue instead of a ZengSong button, so
        // the buttons after it keep their positions.
        if (foodView.status == 4) {
            al.addGlue(left);
        } else {
            btn = crtBtn(new ZengSong(), getStrVal("FoodFuncDlg.zc", "赠菜"));
            al.add(btn, left);
        }

        left += 10;

        al.addGlue(left);

        left += 85;
        btn = crtBtn(new CuiCai(), getStrVal("FoodFuncDlg.cc", "催菜"));
        al.add(btn, left);

        left += 10;

        al.addGlue(left);

        left += 85;
        btn = crtBtn(new JiaoQi(), getStrVal("Comm.jq", "叫起"));
        al.add(btn, left);

        left += 10;

        al.addGlue(left);
        left += 85;
        btn = crtBtn(new QiCai(), getStrVal("FoodFuncDlg.qc", "起菜"));
        al.add(btn, left);

        left += 3;

        al.addGlue(left);

        left += 85;

        al.add(crtBtn(new ZuoFa(), getStrVal("FoodFuncDlg.xgzf", "改做法")), left);

        left += 10;

        // 空出最右边
        al.addGlue(left);

        LinearLayout ll = new LinearLayout(getContext());
        al.doLayout(ll);

        return ll;
    }

    /**
     * Returns an empty container. Its content needs foodView, so it is filled in onStart instead
     * of here.
     */
    @Override
    public View crtContentView() {
        llContent = new LinearLayout(getContext());
        return llContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pop-up can be closed with back or by touching outside it, without choosing an
        // action.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Throws if setFoodView was not called first. The visible rectangle is in screen
        // coordinates and is used to place the window.
        Rect globalVisibleRect = new Rect();
        foodView.getGlobalVisibleRect(globalVisibleRect);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With top gravity, wl.y is measured from the top of the screen. The window starts
        // cvtToSrcHeight(20) above the row's bottom edge: for a row ending at 400 and a converted
        // height of 30, y becomes 370.
        wl.gravity = Gravity.TOP;
        int height = cvtToSrcHeight(20);
        wl.y = globalVisibleRect.bottom - height;

        window.setAttributes(wl);

        AbsoluteLayoutEx al = new AbsoluteLayoutEx();
        al.setOrientation(LinearLayout.VERTICAL);

        // Vertical layout with the same running-offset scheme: glue to 22, top row 22–70, gap to
        // 73, bottom row 73–121, glue to 130. That total matches the second number passed to the
        // base constructor.
        int top = 22;

        al.addGlue(top);

        int height2 = 48;

        top += height2;

        al.add(crtTopView(), top);

        top += 3;

        al.addGlue(top);

        top += height2;

        al.add(crtBottomView(), top);

        top += 9;

        al.addGlue(top);

        // The background is set on llContent itself, so it spans both button rows.
        llContent.setBackgroundResource(R.drawable.dian_cai_func_bg_down);
        al.doLayout(llContent);
    }

    /**
     * Must be set before the dialog is shown, because every listener that refreshes or reads the
     * bill uses it.
     */
    public void setBillMgrDlg(BillMgrDlg billMgrDlg) {
        this.billMgrDlg = billMgrDlg;
    }

    /**
     * Must be set before show, because onStart and crtTopView read it without a null check.
     */
    public void setFoodView(BillMgrDlg.FoodRowInBillMgrDlg foodView) {
        this.foodView = foodView;
    }

}
