/*
 * Handles the clear button. When dialog.wholeDish is set it empties the in-memory selectedItems
 * list. Otherwise it deletes every ZuoFaInShiFa row attached to the CaiShiFa rows of the resolved
 * Cai id, then refreshes each of those rows' description. Both paths finish with refreshSelection
 * and loadMethods.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.print.ParamList;

import java.util.List;

final class ClearMethodsListener extends SingleClickListener {

    final PracticeDialog dialog;

    private ClearMethodsListener(PracticeDialog d) {
        dialog = d;
    }

    /**
     * This package-visible entry point ignores the byte value and delegates to the private
     * one-argument constructor.
     */
    ClearMethodsListener(PracticeDialog d, byte unused) {
        this(d);
    }

    @Override
    public final void handleClick(View v) {
        if (dialog.wholeDish) {
            dialog.selectedItems.clear();
        } else {
            // 删除XFCP对应的所有小食法和做法
            String sql = "";
            sql += "\n";

            sql += "SELECT PID\n";
            sql += "FROM CaiShiFa\n";
            sql += String.format("WHERE Cai = %d\n", dialog.resolveId());

            List rs = dialog.queryList(sql);

            // With no CaiShiFa rows there is nothing to delete, so the method returns without
            // refreshing.
            if (rs.isEmpty()) return;

            // Builds the comma-separated IN list; for example, rows with PID 4 and 9 give "4,9".
            String uni = "";
            for (Object item : rs) {
                ParamList p = (ParamList)item;
                if (uni.equals("")) {
                    uni = String.format("%d", p.getInteger(0));
                } else {
                    uni = String.format("%s,%d", uni, p.getInteger(0));
                }
            }

            sql = "DELETE FROM ZuoFaInShiFa\n";
            sql += String.format("WHERE ShiFa IN (%s)\n", uni);
            dialog.executeUpdate(sql);
            for (Object item : rs) {
                ParamList p = (ParamList)item;
                dialog.updateMiaoShu(p.getInteger(0));
            }
        }
        dialog.refreshSelection();
        dialog.loadMethods();
    }

}
