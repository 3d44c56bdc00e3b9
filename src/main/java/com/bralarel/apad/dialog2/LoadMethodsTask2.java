/*
 * Builds the grid of cooking-method buttons in the dialog's sideLayout. onPreExecute captures
 * selectedId on the UI thread. doInBackground queries the available methods and which method names
 * are already attached. onPostExecute renders a clear button, an optional hand-written button and
 * one button per method. Attachment state comes from ZuoFaInShiFa in per-item mode and from
 * selectedItems when wholeDish is set; both fill the same name-to-flag map.
 */
package com.bralarel.apad.dialog2;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class LoadMethodsTask2 extends AsyncTask {

    final PracticeDialog dialog;
    /**
     * This is a snapshot of dialog.selectedId. Null selects the dish-level query; otherwise only
     * methods of that ZuoFaLeiBie are listed.
     */
    private Integer categoryId;
    /**
     * Each row holds PID, the localized name and JiaGe, read by index in onPostExecute.
     */
    private List rows;
    /** 做法名 → 是否手写做法的映射 */
    private Map checkedByName = new HashMap();
    /**
     * Set when any attached method is hand-written; it marks the hand-written button as selected.
     */
    private Boolean hasChecked = false;
    /**
     * Mirrors the cached BuYunQuShouXieZuoFa setting; when true, the hand-written button is not
     * added.
     */
    private Boolean handWriteHidden = false;

    LoadMethodsTask2(PracticeDialog d) {
        dialog = d;
    }

    private String loadMethods() {
        String sql;
        // Without a category, a method matches the dish's CaiPing directly, its XiaoLei unless the
        // dish sets BuJiChengXLZF, or its DaiLei unless the dish or the XiaoLei sets
        // BuJiChengDLZF. NoShowZuoFa is taken from the level the method is defined on.
        if (categoryId == null) {
            sql = "SELECT zf.PID\n"
                  + String.format("       ,%s\n", dialog.localizeField("zf.CaiPingZuoFaName"))
                  + "       ,zf.JiaGe\n"
                  + "       ,CASE WHEN zf.CaiP IS NOT NULL THEN t.cpNoShowZuoFa\n"
                  + "             WHEN zf.CaiLei IS NOT NULL THEN t.xlNoShowZuoFa\n"
                  + "             ELSE t.dlNoShowZuoFa END NoShowZuoFa\n"
                  + "FROM CaiPingZuofa zf\n"
                  + "INNER JOIN (SELECT cp.PID cpPid\n"
                  + "                  ,xl.PID xlPid\n"
                  + "                  ,dl.PID dlPid\n"
                  + "                  ,IFNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n"
                  + "                  ,IFNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n"
                  + "                  ,IFNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n"
                  + "                  ,IFNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n"
                  + "                  ,IFNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n"
                  + "                  ,IFNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n"
                  + "           FROM XiaoFeiCaiPing xfcp\n"
                  + "           INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n"
                  + "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n"
                  + "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n"
                  + String.format("           WHERE xfcp.pid = %d) t ON (t.cpPid = zf.CaiP \n", dialog.resolveId())
                  + "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n"
                  + "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n"
                  + "                                                                  AND t.xlBuJiChengDLZF = 0))\n"
                  + "ORDER BY zf.CaiP DESC\n"
                  + "         ,zf.CaiLei DESC\n"
                  + "         ,zf.CaiDaLei DESC\n";
        } else {
            // With a category, methods are filtered only by LeiBie, without the inheritance rules
            // of the dish-level query.
            Integer catId = categoryId;
            sql = String.format("SELECT zf.PID, %s, zf.JiaGe\n", dialog.localizeField("zf.CaiPingZuoFaName"))
                  + "FROM CaiPingZuoFa zf\n"
                  + "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n"
                  + String.format("WHERE lb.PID = %d\n", catId);
        }

        // A failed query is logged and treated as an empty list, so the grid still shows the clear
        // and hand-written buttons.
        try {
            rows = dialog.queryList(sql);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            rows = new Vector();
        }

        if (!dialog.wholeDish) {
            readCheckedFromDb();
        } else {
            readCheckedFromCache();
        }
        handWriteHidden = dialog.getCachedBoolean("BuYunQuShouXieZuoFa", false);
        // Results reach onPostExecute through the fields, not through this return value.
        return null;
    }

    /**
     * Reads Name and IsHandWrited for every ZuoFaInShiFa row under the CaiShiFa rows of the
     * resolved XiaoFeiCaiPing. IFNULL turns a missing flag into false. If names repeat, the last
     * row's flag wins in the map.
     */
    private void readCheckedFromDb() {
        String sql = "";
        sql += "SELECT zf.Name\n";
        sql += "       ,IFNULL(zf.IsHandWrited,0) wh\n";
        sql += "FROM ZuoFaInShiFa zf\n";
        sql += "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += String.format("WHERE xfcp.PID = %d\n", dialog.resolveId());

        List rs;
        try {
            rs = dialog.queryList(sql);
        } catch (Exception e) {
            ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
            rs = new Vector();
        }

        for (Object item : rs) {
            ParamList p = (ParamList) item;
            String name  = p.getString(0);
            Boolean check = p.getBoolean(1);
            if (check) hasChecked = true;
            checkedByName.put(name, check);
        }
    }

    /**
     * Fills the same map from in-memory entries, with the name at index 2 and the hand-written
     * flag at index 7.
     */
    private void readCheckedFromCache() {
        for (Object[] p : (List<Object[]>) dialog.selectedItems) {
            String name = (String) p[2];
            Boolean check = (Boolean)p[7];
            if (check) hasChecked = true;
            checkedByName.put(name, check);
        }
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        return loadMethods();
    }

    @Override
    protected final void onPostExecute(Object arg0) {
        ScrollGridBuilder grid = new ScrollGridBuilder(5, 3);

        // 清除按钮总是显示
        BackgroundTextButton clear = new BackgroundTextButton(dialog.getContext(), R.drawable.zuofa_unsel_up, R.drawable.zuofa_unsel_up);
        clear.setText(dialog.getPreference("ZuoFaDlg.clean", "清除"));
        clear.setTextColor(Color.BLACK);
        clear.setTextSize(dialog.getTextSize() - 3);
        clear.setOnClickListener(new ClearMethodsListener(dialog, (byte) 0));
        grid.addView(clear);
        // The clear button is highlighted when any method, hand-written or not, is attached.
        if (!checkedByName.isEmpty()) clear.setBackgrounds(R.drawable.zuofa_sel_up, R.drawable.zuofa_sel_up);

        // 手写做法按钮，已有手写做法时选中
        if (!handWriteHidden) {
            BackgroundTextButton handWrite = new BackgroundTextButton(dialog.getContext(), R.drawable.zuofa_unsel_up, R.drawable.zuofa_unsel_up);
            handWrite.setText(dialog.getPreference("ZuoFaDlg.sxzf", "手写做法"));
            handWrite.setTextColor(Color.BLACK);
            handWrite.setTextSize(dialog.getTextSize() - 3);
            handWrite.setOnClickListener(new HandWriteListener(dialog));
            if (hasChecked) handWrite.setBackgrounds(R.drawable.zuofa_sel_up, R.drawable.zuofa_sel_up);
            grid.addView(handWrite);
        }

        // 做法
        for(Object item : rows) {
            ParamList p = (ParamList) item;
            Integer id = p.getInteger(0);
            String name = p.getString(1);
            BigDecimal price = p.getDecimal(2);

            PracticeItemListener listener = new PracticeItemListener(dialog, id, name, price);
            BackgroundTextButton btn;
            btn = new BackgroundTextButton(dialog.getContext(), R.drawable.zuofa_unsel_up, R.drawable.zuofa_unsel_up);
            btn.setOnClickListener(listener);
            // A zero price shows only the name. Any other price adds a second line with "+" and
            // the formatQuantity result, for example name, newline, "+" and formatQuantity(2.5)
            // for a price of 2.50.
            if (price.compareTo(BigDecimal.ZERO) == 0) {
                btn.setText(name);
            } else {
                btn.setText(String.format("%s\n+%s", name, dialog.formatQuantity(price.doubleValue())));
            }
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(dialog.getTextSize() - 3);

            // The lookup is by display name. Only a match whose flag is false is highlighted, so a
            // hand-written entry sharing a listed method's name does not select that button.
            Boolean checked = (Boolean) checkedByName.get(name);
            if (checked != null && !checked) {
                btn.setBackgrounds(R.drawable.zuofa_sel_up, R.drawable.zuofa_sel_up);
            }
            grid.addView(btn);
        }
        grid.render(dialog.sideLayout);
    }

    @Override
    protected final void onPreExecute() {
        // This runs on the UI thread before the background query, so a change to selectedId after
        // this point does not affect this load.
        categoryId = dialog.selectedId;
    }
}
