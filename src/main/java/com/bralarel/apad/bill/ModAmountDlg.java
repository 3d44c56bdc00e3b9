/*
 * Shows a modal quantity editor for one food item, with a main quantity field and a counting field
 * tied to units from rows with NoBilling = 1. The caller sets foodID, foodName, a non-null amount
 * and optionally amountJS, then calls show(), which blocks until dismiss() runs. onStart() clears
 * the chosen units and starts a background query; its results become one button per unit, and
 * reflashUnitView() picks default units and marks the selected buttons. Commit parses both fields
 * into amount, unit and their JS counterparts and sets changed, which the caller reads after
 * show() returns.
 */
package com.bralarel.apad.bill;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.apad.dlg.PhoneDlgBase;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridLayoutEx;
import com.bralarel.lib.layoutEx.GridLayoutScroll;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ModAmountDlg extends PhoneDlgBase {
    /**
     * Quantity written into edUnit on start and overwritten by Commit; onStart calls doubleValue()
     * on it, so it must be set before show().
     */
    private BigDecimal amount;
    /**
     * Counting quantity; copied into edUnitJS on start only when greater than zero, and set to
     * null by Commit when the counting field is zero, unparsable or not in use.
     */
    private BigDecimal amountJS;
    /**
     * False after onStart and after Cancel, true only after Commit accepts a value; callers read
     * it once show() returns.
     */
    private Boolean changed;
    private InputView edUnit;
    private InputView edUnitJS;
    private String foodID;
    private String foodName;
    /**
     * Created in show() on the calling thread; dismiss() posts to it, so dismiss() expects show()
     * to have run first.
     */
    private Handler mHandler;
    private TextView tvCardID;
    private TextView tvTitle;
    private TextView tvUnit;
    private TextView tvUnitJS;
    /**
     * Selected main unit and its JiaGe value; onStart resets it to null so that reflashUnitView
     * picks the first listed non-counting unit.
     */
    private String unit;
    /**
     * Selected counting unit and its JiaGe value; onStart resets it to null so that
     * reflashUnitView picks the first listed counting unit.
     */
    private String unitJS;
    private BigDecimal unitJSJiaGe;
    private BigDecimal unitJiaGe;
    private LinearLayout unitView;
    /**
     * Three index-aligned lists rebuilt together in onPostExecute: entry i of each list holds the
     * button, the name and the JiaGe of the same unit.
     */
    private List<ImageButtonEx> unitBtns = new Vector<ImageButtonEx>();
    private List<String> unitNames = new Vector<String>();
    private List<BigDecimal> unitJiaGes = new Vector<BigDecimal>();
    /**
     * Names of counting units, replaced by the task's list; setDspUnit and reflashUnitView use
     * membership in it to route a unit to edUnitJS or to edUnit.
     */
    List<String> unitJSNames = new ArrayList<String>();
    /**
     * Starts true, so edUnitJS gets a default of 1 when it is built; cleared when no NoBilling = 1
     * rows exist, and Commit then forces the counting amount to zero.
     */
    private Boolean isHaveNoBillingDanWei = true;

    /**
     * Stacks the keypad above the commit/cancel column; each add or addGlue gets the running y
     * plus a size, so the keypad spans 20 to 355 and the buttons 360 to 455.
     */
    private View crtBtnView() {
        final AbsoluteLayoutEx ll = new AbsoluteLayoutEx();
        int y = 20;
        ll.addGlue(y);
        ll.add(this.crtKeyboardView(), y + 335);    //键盘
        y = y + 340;
        ll.addGlue(y);
        ll.add(this.crtFuncView(),y+95);            //功能按钮
        y=y+110;
        ll.addGlue(y);

        final LinearLayout r = new LinearLayout(this.getContext());
        ll.doLayout(r);

        return r;
    }

    /**
     * Builds a vertical column with Commit on top and Cancel below, separated by a glue span; both
     * labels come from getStrVal with the given fallback text.
     */
    private View crtFuncView() {
        final ImageButtonEx btnCommit = new ImageButtonEx(this.getContext(), R.drawable.kai_tai_commit_up,
                R.drawable.kai_tai_commit_down);
        btnCommit.setText(this.getStrVal("Comm.q|d", "确\n定"));
        btnCommit.setTextColor(Color.BLACK);
        btnCommit.setTextSize(this.getComFontSize());
        btnCommit.setOnClickListener(new Commit());

        final ImageButtonEx btnCancel = new ImageButtonEx(this.getContext(), R.drawable.kai_tai_cancel_up,
                R.drawable.kai_tai_cancel_down);
        btnCancel.setText(this.getStrVal("Comm.q|x", "取\n消"));
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setTextSize(this.getComFontSize());
        btnCancel.setOnClickListener(new Cancel());

        final AbsoluteLayoutEx ll = new AbsoluteLayoutEx();
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.add(btnCommit, 110); //确定高
        ll.addGlue(120);        //间隔
        ll.add(btnCancel, 245); //取消高

        final LinearLayout r = new LinearLayout(this.getContext());
        ll.doLayout(r);

        return r;
    }

    /**
     * Builds the unit-button bar and the input row (label, the two quantity fields, a Select
     * button) in one AbsoluteLayoutEx, then stacks the two vertically. The order of the two fields
     * depends on a synchronous query run here.
     */
    private View crtInputView() {
        final AbsoluteLayoutEx ll1 = new AbsoluteLayoutEx();
        ll1.setOrientation(LinearLayout.HORIZONTAL);

        // Unit selection area
        this.unitView = new LinearLayout(this.getContext());
        // unitView stays empty here; onPostExecute lays the unit buttons into it later.
        ll1.addGlue(20);    //开始间隔
        ll1.add(this.unitView, 455);    //主体宽
        ll1.addGlue(470);   //结束间隔

        final LinearLayout left = new LinearLayout(this.getContext());
        ll1.doLayout(left);

        ////////////////////////////////////////////////////////////////////////////////
        // Input area
        this.tvCardID = new ConvertingTextView(this.getContext());

        // ed
        this.edUnit = new InputView(this.getContext());
        this.tvCardID.setText(this.getStrVal("Comm.cpsl", "菜品数量："));
            this.tvCardID.setTextColor(Color.BLACK);
            this.tvCardID.setTextSize(this.getComFontSize());
            this.tvCardID.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

            this.edUnit.setTextColor(Color.BLACK);
            this.edUnit.setTextSize(this.getComFontSize());
            this.edUnit.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        this.edUnit.setHint("计量");
        this.edUnit.setSingleLine(true);

        // ed
        this.edUnitJS = new InputView(this.getContext());
        this.edUnitJS.setTextColor(Color.BLACK);
        this.edUnitJS.setTextSize(this.getComFontSize());
        this.edUnitJS.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);


        this.edUnitJS.setHint("计数");
        // The flag is still true on first build, so the counting field starts at 1 unless the flag
        // was cleared earlier.
        if (isHaveNoBillingDanWei) {
            this.edUnitJS.setText("1");
        }
        this.edUnitJS.setSingleLine(true);

        // tvUnit
        this.tvUnit = new ConvertingTextView(this.getContext());
        this.tvUnit.setTextColor(Color.BLACK);
        this.tvUnit.setTextSize(this.getComFontSize());
        this.tvUnit.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        final LinearLayout llIn = new LinearLayout(this.getContext());
        final BorderLayout il = new BorderLayout();
        il.add(this.edUnit, BorderLayout.POSTION.CENTER);
        il.add(this.tvUnit, BorderLayout.POSTION.EAST);
        il.doLayout(llIn);

        // tvUnitJS
        this.tvUnitJS = new ConvertingTextView(this.getContext());
        this.tvUnitJS.setTextColor(Color.BLACK);
        this.tvUnitJS.setTextSize(this.getComFontSize());
        this.tvUnitJS.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        this.tvUnitJS.setPadding(0, 0, 10, 0);

        final LinearLayout llInJS = new LinearLayout(this.getContext());
        final BorderLayout ilJS = new BorderLayout();
        ilJS.add(this.edUnitJS, BorderLayout.POSTION.CENTER);
        ilJS.add(this.tvUnitJS, BorderLayout.POSTION.EAST);
        ilJS.doLayout(llInJS);

        // btn
        final ImageButtonEx btn = new ImageButtonEx(this.getContext(), R.drawable.kai_tai_select_up, R.drawable.kai_tai_select_down);
        // Select only refocuses edUnit and selects all its text; it never reads the value.
        btn.setOnClickListener(new Select(this.edUnit));
        btn.setTextSize(this.getComFontSize());
        btn.setText(this.getStrVal("Comm.xz", "选中"));

        int y = 20;     //开始间隔
        ll1.addGlue(y);
        ll1.add(this.tvCardID, y + 125);    //数量标签宽
        y = y + 125;
        // Counting units come first when the food has any
        List<CursorEx> list = selectNoBillingDanWei();
        // Runs on the calling thread, before the background task starts. An empty result clears
        // isHaveNoBillingDanWei, which makes Commit drop any counting amount.
        if (list.size() == 0) {
            setIsHaveNoBillingDanWei(false);
        }
        // With counting units, the counting field sits right after the label (145 to 265) and the
        // main field follows (265 to 365); otherwise the two fields swap places over the same
        // spans.
        if (list.size() != 0) {
            ll1.add(llInJS, y+120); //计数宽
            y = y + 120;
            ll1.add(llIn, y+100);   //计量宽
        }
        else {
            ll1.add(llIn, y+120);	//计量宽
            y = y + 120;
            ll1.add(llInJS, y+100);	//计数宽
        }
        y=y+100;
        ll1.add(btn, y+90);
        y=y+105;
        ll1.addGlue(y);

        final LinearLayout ll2 = new LinearLayout(this.getContext());
        ll1.doLayout(ll2);

        // ll1 is switched to vertical and reused to stack the unit bar over the input row.
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.add(left, 60);   //维护left高
        ll1.addGlue(75);     //间隔
        ll1.add(ll2, 130);   //维护ll2高

        final LinearLayout r = new LinearLayout(this.getContext());
        ll1.doLayout(r);

        return r;
    }

    /**
     * Lays twelve cells into a 4 by 3 grid in add order: digits 1 to 9, then 0, a decimal point
     * and a back key. Each digit or point button gets a DlgBase.KeyBorad built with its own label.
     */
    private View crtKeyboardView() {
        final List<String> keys = new Vector<String>();
        for (int i = 1; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }
        keys.add("0");
        keys.add(".");

        final GridLayoutEx r = new GridLayoutEx(4, 3);
        {
            for (String k : keys) {
                final ImageButtonEx btn = new ImageButtonEx(this.getContext(),
                        R.drawable.adm_login_key_up,
                        R.drawable.adm_login_key_down);
                btn.setOnClickListener(new DlgBase.KeyBorad(k));
                btn.setText(k);
                btn.setTextColor(Color.BLACK);
                btn.setTextSize(FontSizeMgr.comSize);
                r.add(btn);
            }

            final ImageButtonEx btnX = new ImageButtonEx(this.getContext(),
                    R.drawable.adm_login_x_key_up,
                    R.drawable.adm_login_x_key_down);
            btnX.setOnClickListener(new DlgBase.BackKey());
            r.add(btnX);
        }

        final LinearLayout llKeyBrod = new LinearLayout(this.getContext());
        r.doLayout(llKeyBrod);

        return llKeyBrod;
    }

    /**
     * The title text is filled with foodName in onStart, not here.
     */
    private View crtTitleView() {
        this.tvTitle = new ConvertingTextView(this.getContext());
        this.tvTitle.setGravity(Gravity.CENTER);
        this.tvTitle.setTextSize(FontSizeMgr.coverCompany);
        this.tvTitle.setTextColor(g_colorInTitle);
        return this.tvTitle;
    }


    /**
     * Loads the unit list off the UI thread and rebuilds the unit buttons; called from each
     * onStart, so every show re-queries the current foodID.
     */
    private void rebulidUnitView() {
        (new AsyncTask<String, String, String>() {
            // LinkedHashMap keeps insertion order, which becomes button order; a repeated name
            // keeps its first position but takes the last JiaGe put.
            Map<String, BigDecimal> units = new LinkedHashMap<String, BigDecimal>();
            // Counting unit names collected in the background and handed to unitJSNames in
            // onPostExecute.
            List<String> unitsNoBilling = new ArrayList<String>();

            // Adds the NoBilling = 0 rows for foodID to units in PID order; it also empties the
            // list passed in, which the caller passes only after reading it.
            private void selectBillingDanWei(List<CursorEx> cs){//查询计价单位的信息
                String sql  = "";
                sql += String.format("SELECT %s\n", getFiledByLan("dwjg.DanWeiMing"));
                sql += "       ,dwjg.JiaGe\n";
                sql += "       ,dwjg.NoBilling\n";
                sql += "FROM CPDanWeiJiaGe dwjg\n";
                sql += "INNER JOIN CaiPing cp ON dwjg.CaiP = cp.PID\n";
                sql += String.format("WHERE cp.CaiPingID = '%s'\n", escapeSqlText(foodID));
                sql += "AND NoBilling = 0\n";
                sql += "ORDER BY dwjg.PID \n";
                cs.clear();
                for (final CursorEx c : executeSqlRetList(sql)) {
                    units.put(c.getString(0), c.getBigDecimal(1));
                    if (c.getInt(2) == 1)
                        unitsNoBilling.add(c.getString(0));
                }
            }

            // Adds the food's own default unit and its JiaGe from CaiPing when a row exists; its
            // NoBilling column is a constant 0 and is not read.
            private void selectMoRenDanWei() {//查询默认单位
                String sql  = "";
                sql += String.format("SELECT %s\n", getFiledByLan("MoRenDanWei"));
                sql += "       ,JiaGe\n";
                sql += "       ,0 NoBilling\n";
                sql += "FROM CaiPing\n";
                sql += String.format("WHERE CaiPingID = '%s'\n", escapeSqlText(foodID));
                final CursorEx row = executeSqlRetObj(sql);
                if (row != null) {
                    units.put(row.getString(0), row.getBigDecimal(1));
                }
            }

            // Query order decides button order. With counting rows the result is counting units,
            // then the default unit, then billing units; without them it is billing units, then
            // the default unit. Any exception is logged, and whatever was already put in units is
            // still shown.
            @Override
            protected String doInBackground(String... ps) {
                try {
                    List<CursorEx> cs = selectNoBillingDanWei();
                    for (final CursorEx c : cs) {
                        units.put(c.getString(0), c.getBigDecimal(1));
                        if (c.getInt(2) == 1)
                            unitsNoBilling.add(c.getString(0));
                    }
                    if(cs.size() == 0){
                        setIsHaveNoBillingDanWei(false);
                        selectBillingDanWei(cs);
                        selectMoRenDanWei();

                    }else{
                        selectMoRenDanWei();
                        selectBillingDanWei(cs);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
                }
                return null;
            }

            // Runs on the UI thread; clears the three parallel lists together so their indices
            // stay aligned, then adds one button per unit.
            @Override
            protected void onPostExecute(String result) {
                final GridLayoutScroll n = new GridLayoutScroll(1, 4);
                n.setOrientation(LinearLayout.HORIZONTAL);
                unitBtns.clear();
                unitNames.clear();
                unitJiaGes.clear();

                for (String unit : units.keySet()) {
                    final BigDecimal jiaGe = units.get(unit);
                    final ImageButtonEx btn = new ImageButtonEx(
                            ModAmountDlg.this.getContext(),
                            R.drawable.tbl_mgr_tbl_empty,
                            R.drawable.tbl_mgr_tbl_empty);
                    btn.setOnClickListener(new Unit(unit, jiaGe));
                    // The label is the currency-formatted JiaGe rounded half-even to two places,
                    // then the unit name: 12.345 becomes 12.34 before formatting, and 12.355
                    // becomes 12.36.
                    btn.setText(String.format("%s/%s", NumberFormat.getCurrencyInstance()
                            .format(jiaGe.setScale(2, BigDecimal.ROUND_HALF_EVEN)), unit));
                    btn.setTextColor(Color.BLACK);
                    btn.setTextSize(ModAmountDlg.this.getComFontSize());

                    n.add(btn);

                    unitNames.add(unit);
                    unitBtns.add(btn);
                    unitJiaGes.add(jiaGe);
                }
                n.doLayout(unitView);

                // Swaps in the freshly collected list before reflashUnitView, which uses it to
                // split counting units from main units.
                unitJSNames = unitsNoBilling;
                reflashUnitView();
            }
        }).execute("");
    }

    /**
     * Hides and disables edUnitJS when no counting units are known, then walks the buttons in
     * order. When unitJS or unit is null, the first counting name or first other name fills it via
     * setDspUnit, which also moves focus. For [A counting, B, C], unitJS is A, unit is B, and
     * focus ends on edUnit. Selected buttons get the check image; other counting buttons get
     * uncheck, other main buttons empty.
     */
    private void reflashUnitView() {
        if (this.unitJSNames.size() == 0) {
            this.edUnitJS.setEnabled(false);
            this.edUnitJS.setVisibility(View.INVISIBLE);
        }
        else {
            this.edUnitJS.setEnabled(true);
            this.edUnitJS.setVisibility(View.VISIBLE);
        }


        for (int i = 0; i < unitNames.size(); i++) {
            String name = unitNames.get(i);
            ImageButtonEx b = unitBtns.get(i);
            if (this.unitJSNames.contains(name)) {
                if (this.unitJS == null) {
                    this.unitJS = name;
                    this.unitJSJiaGe = unitJiaGes.get(i);
                    this.setDspUnit(this.unitJS,this.unitJSJiaGe);
                }

                if (name.equals(this.unitJS)) {
                    b.setImg(R.drawable.tbl_mgr_tbl_check,
                            R.drawable.tbl_mgr_tbl_check);
                }
                else {
                    b.setImg(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
                }
            }
            else {
                if (this.unit == null) {
                    this.unit = name;
                    this.unitJiaGe = unitJiaGes.get(i);
                    this.setDspUnit(this.unit, this.unitJiaGe);
                }
                if (name.equals(this.unit)) {
                    b.setImg(R.drawable.tbl_mgr_tbl_check,R.drawable.tbl_mgr_tbl_check);
                }
                else {
                    b.setImg(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
                }
            }
        }
    }

    /**
     * Returns the NoBilling = 1 rows (name via getFiledByLan, JiaGe, NoBilling) for foodID in PID
     * order; called both on the UI thread in crtInputView and inside the background task.
     */
    private List<CursorEx> selectNoBillingDanWei(){
        String sql  = "";
        sql += String.format("SELECT %s\n", getFiledByLan("dwjg.DanWeiMing"));
        sql += "       ,dwjg.JiaGe\n";
        sql += "       ,dwjg.NoBilling\n";
        sql += "FROM CPDanWeiJiaGe dwjg\n";
        sql += "INNER JOIN CaiPing cp ON dwjg.CaiP = cp.PID\n";
        sql += String.format("WHERE cp.CaiPingID = '%s'\n", escapeSqlText(foodID));
        sql += "AND NoBilling = 1\n";
        sql += "ORDER BY dwjg.PID \n";
        return executeSqlRetList(sql);
    }

    /**
     * Doubles each single quote so foodID stays inside the quoted SQL literal, e.g. a'b becomes
     * a''b; null passes through as null.
     */
    private static String escapeSqlText(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Stacks the title (up to 45), the input area (65 to 190) and the keypad with buttons (205 to
     * 450) vertically on the dialog background.
     */
    @Override
    public View crtContentView() {
        final AbsoluteLayoutEx ll = new AbsoluteLayoutEx();
        ll.setOrientation(LinearLayout.VERTICAL);
        int y = 45;
        ll.add(this.crtTitleView(),y );    //标题高
        y =  y + 20;        //分隔高
        ll.addGlue(y);
        ll.add(this.crtInputView(),y  + 125); //录入高
        y =  y + 140;
        ll.addGlue(y);
        ll.add(this.crtBtnView(), y + 245);	  //键盘+确定+取消高
        y =  y + 275;
        ll.addGlue(y);

        final LinearLayout r = new LinearLayout(this.getContext());
        ll.doLayout(r);

        r.setBackgroundResource(R.drawable.mod_amount_bg);
        return r;
    }

    /**
     * After closing, posts an empty message to mHandler; its handler throws, which lets show()
     * return.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Message m = this.mHandler.obtainMessage();
        this.mHandler.sendMessage(m);
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    public BigDecimal getAmountJS() {
        return amountJS;
    }

    public Boolean getChanged() {
        return this.changed;
    }


    public String getFoodID() {
        return this.foodID;
    }

    public String getFoodName() {
        return this.foodName;
    }

    public Boolean getIsHaveNoBillingDanWei() {
        return isHaveNoBillingDanWei;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUnitJS() {
        return this.unitJS;
    }

    public BigDecimal getUnitJSJiaGe() {
        return this.unitJSJiaGe;
    }

    public BigDecimal getUnitJiaGe() {
        return this.unitJiaGe;
    }

    public ModAmountDlg(Context context) {
        super(context, 468, 481);
    }

    /**
     * Runs each time the dialog is shown. Clearing the four unit fields first lets reflashUnitView
     * choose defaults again. rebulidUnitView runs asynchronously, so the reflashUnitView call at
     * the end sees only the previous lists; the task calls it again once the new list arrives.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.unit = null;
        this.unitJiaGe = null;
        this.unitJS = null;
        this.unitJSJiaGe = null;
        this.rebulidUnitView();
        this.changed = false;
        this.tvTitle.setText(this.foodName);
        this.edUnit.setText(this.cvtDouble(this.amount.doubleValue()));
        this.edUnit.selectAll();
        this.edUnit.requestFocus();
        // A null or non-positive amountJS leaves edUnitJS with its current text, such as the
        // default 1 or a value from an earlier show.
        if (this.amountJS != null
                && this.amountJS.doubleValue() > 0) {
            this.edUnitJS.setText(this.cvtDouble(this.amountJS.doubleValue()));
        }

        this.reflashUnitView();
    }


    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setAmountJS(BigDecimal amountJS) {
        this.amountJS = amountJS;
    }

    public void setChanged(Boolean changed) {
        this.changed = changed;
    }

    /**
     * Routes the unit by membership in unitJSNames: a counting unit fills tvUnitJS and unitJS and
     * focuses edUnitJS; any other unit fills tvUnit and unit and focuses edUnit.
     */
    public void setDspUnit(String unit, BigDecimal jiaGe) {
        if (unitJSNames.contains(unit)) {
            this.tvUnitJS.setText(unit);
            this.edUnitJS.selectAll();
            this.edUnitJS.requestFocus();
            this.setUnitJS(unit);
            this.setUnitJSJiaGe(jiaGe);
        }
        else {
            this.tvUnit.setText(unit);
            this.edUnit.selectAll();
            this.edUnit.requestFocus();
            this.setUnit(unit);
            this.setUnitJiaGe(jiaGe);
        }
    }

    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setIsHaveNoBillingDanWei(Boolean isHaveNoBillingDanWei) {
        this.isHaveNoBillingDanWei = isHaveNoBillingDanWei;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitJS(String unitJS) {
        this.unitJS = unitJS;
    }

    public void setUnitJSJiaGe(BigDecimal unitJSJiaGe) {
        this.unitJSJiaGe = unitJSJiaGe;
    }

    public void setUnitJiaGe(BigDecimal unitJiaGe) {
        this.unitJiaGe = unitJiaGe;
    }

    /**
     * The handler binds to this thread's Looper, and Looper.loop() keeps dispatching that thread's
     * messages, UI events included, so the caller stays blocked while the dialog works. The empty
     * catch ends the wait on any RuntimeException thrown inside the loop.
     */
    @Override
    public void show() {
        // Modal show: the nested loop ends when dismiss() posts a message that throws
        this.mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                throw new RuntimeException();
            }

        };
        super.show();

        try {
            Looper.loop();
        }
        catch (RuntimeException e) {}

    }

    private class Cancel extends OnClickListenerEx {

        @Override
        public void onClickEx(View v) {
            // Marks no change and closes; dismiss() also ends the wait in show().
            ModAmountDlg.this.changed = false;
            ModAmountDlg.this.dismiss();
        }
    }
    private class Commit extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {
            // If edUnit parses, amount takes its value, so "2.5" gives 2.5. If not, edUnitJS is
            // tried: a zero or unparsable value shows a message and keeps the dialog open.
            // Otherwise the counting unit, amount and JiaGe are copied into the main ones.
            try {
                ModAmountDlg.this.amount = BigDecimal.valueOf(Double.valueOf(
                        ModAmountDlg.this.edUnit.getText().toString()).doubleValue());

            }
            catch (Exception e) {
                try {
                    ModAmountDlg.this.amountJS = BigDecimal.valueOf(Double.valueOf(
                            ModAmountDlg.this.edUnitJS.getText().toString()).doubleValue());
                    if (ModAmountDlg.this.amountJS.doubleValue() == 0) {
                        showMsgDlg(getStrVal("Comm.qnsrzqdsl", "请您输入正确的计数单位数量，谢谢！"));
                        return;
                    }
                }
                catch (Exception e2) {
                    showMsgDlg(getStrVal("Comm.qnsrzqdsl", "请您输入正确的数量，谢谢！"));
                    ModAmountDlg.this.edUnit.selectAll();
                    ModAmountDlg.this.edUnit.requestFocus();
                    return;
                }

                ModAmountDlg.this.setUnit(ModAmountDlg.this.unitJS);
                ModAmountDlg.this.setAmount(ModAmountDlg.this.amountJS);
                ModAmountDlg.this.setUnitJiaGe(ModAmountDlg.this.unitJSJiaGe);
            }

            // edUnitJS is parsed again for the counting result, and forced to zero when the flag
            // is false. Zero or a parse failure clears unitJS, amountJS and unitJSJiaGe. For
            // example, edUnit 2 and edUnitJS 1 with the flag false give amount 2 with all counting
            // fields null.
            try {
                ModAmountDlg.this.amountJS = BigDecimal.valueOf(Double.valueOf(
                        ModAmountDlg.this.edUnitJS.getText().toString()).doubleValue());
                if (!isHaveNoBillingDanWei) {
                    ModAmountDlg.this.amountJS = BigDecimal.ZERO;
                }
                if (ModAmountDlg.this.amountJS.doubleValue() == 0) {
                    ModAmountDlg.this.setUnitJS(null);
                    ModAmountDlg.this.setAmountJS(null);
                    ModAmountDlg.this.setUnitJSJiaGe(null);
                }
            }
            catch (Exception e) {
                ModAmountDlg.this.setUnitJS(null);
                ModAmountDlg.this.setAmountJS(null);
                ModAmountDlg.this.setUnitJSJiaGe(null);
            }
            // Reached only when a value was accepted; callers see changed as true after show()
            // returns.
            ModAmountDlg.this.changed = true;
            ModAmountDlg.this.dismiss();
        }
        
    }
    
    /**
     * Focuses the given field and selects its whole text, so typing replaces it.
     */
    private class Select extends OnClickListenerEx {
        InputView et;
        
        public Select(InputView et) {
            super();
            this.et = et;
        }

        @Override
        public void onClickEx(View v) {
            this.et.selectAll();
            this.et.requestFocus();
        }
        
    }

    /**
     * Button listener carrying one unit's name and JiaGe, captured when the buttons were built.
     */
    private class Unit extends OnClickListenerEx {
        BigDecimal jiaGe;
        String name;

        public Unit(String name,BigDecimal jiaGe) {
            super();
            this.name = name;
            this.jiaGe = jiaGe;
        }

        @Override
        public void onClickEx(View v) {
            // setDspUnit stores the choice in the counting or the main fields; reflashUnitView
            // then redraws every button's check image to match.
            setDspUnit(this.name,this.jiaGe);
            reflashUnitView();
        }
        
    }
    

}
