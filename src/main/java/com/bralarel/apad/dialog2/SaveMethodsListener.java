/*
 * Commits the method choices and closes the dialog. When wholeDish is set it rebuilds every
 * ZuoFaInShiFa row flagged CanYiDaZhe = 1. Old rows are deleted, each XiaoFeiCaiPing row without a
 * CaiShiFa gets one inserted, and then each in-memory entry is inserted once per
 * XiaoFeiCaiPing–CaiShiFa row. Otherwise no SQL runs here, and it only dismisses the dialog and
 * calls applySelection.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

final class SaveMethodsListener extends SingleClickListener {

    final PracticeDialog dialog;

    SaveMethodsListener(PracticeDialog d) {
        dialog = d;
    }

    SaveMethodsListener(PracticeDialog d, byte unused) {
        this(d);
    }

    @Override
    public final void handleClick(View v) {
        // 整菜时，需要立即插入数据库
        if (dialog.wholeDish) {
            String sql = "";
            sql += "DELETE FROM ZuoFaInShiFa\n";
            // Deleting all CanYiDaZhe rows first means a repeated save replaces the whole-dish
            // rows instead of adding to them.
            sql += "WHERE CanYiDaZhe = 1\n";
            dialog.executeUpdate(sql);

            sql = "SELECT xfcp.PID xfcpPid\n";
            sql += "       ,csf.PID csfPid\n";
            sql += "FROM XiaoFeiCaiPing xfcp\n";
            // The LEFT JOIN yields one row per XiaoFeiCaiPing–CaiShiFa pair, with a null csfPid
            // when the dish has none. A dish with several CaiShiFa rows appears once per row.
            sql += "LEFT JOIN CaiShiFa csf ON xfcp.PID = csf.Cai\n";
            sql += "ORDER BY xfcpPid ASC\n";

            List rs = dialog.queryList(sql);
            List inserted = new Vector();
            Integer maxPid = dialog.getMaxPid("CaiShiFa");
            for (Object item : rs) {
                ParamList p = ((ParamList)item);
                Integer fzPid = p.getInteger(0);
                Integer csPid = p.getInteger(1);

                // 如果小食法不存在，则先插入小食法
                if (csPid == null) {
                    // New PIDs count up from the table maximum; for example, a maximum of 40 with
                    // two dishes lacking CaiShiFa gives 41 and 42. The value is stored back into
                    // the row so the insert loop below reads it as that dish's ShiFa.
                    maxPid += 1;
                    p.values[1] = maxPid;
                    inserted.add(new Object[]{fzPid, maxPid});
                }
            }

            // 把插入的SQL语句组合起来
            String uni = "";
            for (Object item : inserted) {
                Object[] arr = (Object[]) item;
                Integer fzPid = (Integer) arr[0];
                Integer csPid = (Integer) arr[1];
                if (uni.equals("")) {
                    // Each missing CaiShiFa becomes one SELECT of literals, joined with UNION ALL
                    // into a single INSERT … SELECT whose columns follow PID, CaiShiFaID,
                    // CaiShiFaName, MiaoShu, MiaoShuTmp, Cai.
                    uni = String.format("SELECT %d,'','做法1','','',%d\n", csPid, fzPid);
                } else {
                    uni += String.format("UNION ALL SELECT %d,'','做法1','','',%d\n", csPid, fzPid);
                }
            }

            // 插入新的小食法
            if (!uni.equals("")) {
                sql = "INSERT INTO CaiShiFa(PID\n";
                sql += "       ,CaiShiFaID\n";
                sql += "       ,CaiShiFaName\n";
                sql += "       ,MiaoShu\n";
                sql += "       ,MiaoShuTmp\n";
                sql += "       ,Cai)\n";
                sql += uni;
                dialog.executeUpdate(sql);
            }

            for (Object item : dialog.selectedItems) {
                Object[] entry = (Object[]) item;
                Integer id = (Integer)entry[0];
                String name = (String)entry[2];
                BigDecimal price = (BigDecimal)entry[3];
                BigDecimal selfAmount = (BigDecimal)entry[5];
                Boolean handWrite = (Boolean)entry[7];

                uni = "";
                // The maximum is read again for each entry because the previous entry's insert
                // raised it. Within one entry, each result row takes the next value, and those
                // values are kept in ddlzf.
                Integer maxZuoFaPID = dialog.getMaxPid("ZuoFaInShiFa");
                List ddlzf = new Vector();
                for (Object obj : rs) {
                    ParamList p = (ParamList)obj;
                    Integer sf = p.getInteger(1);
                    maxZuoFaPID += 1;
                    ddlzf.add(maxZuoFaPID);
                    if (!uni.equals("")) {
                        uni += "UNION ALL ";
                    }
                    // Hand-written entries insert their own name and price with a NULL ID. Other
                    // entries copy ID, name and JiaGe from the CaiPingZuoFa row with the entry's
                    // id, plus the entry's self amount.
                    if (handWrite) {
                        uni += String.format("SELECT %d\n", maxZuoFaPID);
                        uni += "       ,NULL\n";
                        uni += String.format("       ,'%s'\n", String.valueOf(name).replace("'", "''"));
                        uni += String.format("       ,%s\n", price.toString());
                        uni += String.format("       , %d sf\n", sf);
                        uni += "       , 0 selfAmount\n";
                        uni += "       ,''\n";
                        uni += "       ,1 CanYiDaZhe\n";
                        uni += "       ,1 handWrite\n";
                        // The hand-written SELECT uses only literals, so the continue skips the
                        // FROM clause that the other branch appends.
                        continue;
                    }

                    uni += String.format("SELECT %d\n", maxZuoFaPID);
                    uni += "       ,CaiPingZuoFaID\n";
                    uni += "       ,CaiPingZuoFaName\n";
                    uni += "       ,zf.JiaGe\n";
                    uni += String.format("       , %d sf\n", sf);
                    uni += String.format("       , %s selfAmount\n", selfAmount.toString());
                    uni += "       ,''\n";
                    uni += "       ,1 CanYiDaZhe\n";
                    uni += "       ,0 handWrite\n";

                    uni += "FROM CaiPingZuoFa zf\n";
                    uni += String.format("WHERE zf.PID = %d\n", id);
                }

                if (!uni.equals("")) {
                    sql = "INSERT INTO ZuoFaInShiFa\n";
                    sql += "\t      ([Pid]\n";
                    sql += "\t      ,[ID]\n";
                    sql += "\t      ,[Name]\n";
                    sql += "          ,JiaGe\n";
                    sql += "          ,ShiFa\n";
                    sql += "          ,SelfAmount\n";
                    sql += "          ,Unit\n";
                    sql += "          ,CanYiDaZhe\n";
                    sql += "          ,IsHandWrited)\n";
                    sql += uni;
                    dialog.executeUpdate(sql);
                }

                // updateSelfAmount runs on each Pid assigned for this entry, and only after the
                // insert has created those rows.
                for (Object obj : ddlzf) {
                    Integer pid = (Integer) obj;
                    dialog.updateSelfAmount(pid);
                }
            }
        }

        dialog.dismiss();
        dialog.applySelection();
    }

}
