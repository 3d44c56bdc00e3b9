/*
 * Merges the parent's selected table into another open table. It closes the function menu,
 * resolves the source bill id through findBillId, and lets the user pick a target in a
 * TableSelectDialog. It then resolves the target's bill id, asks for confirmation and sends a "BT"
 * request with FromBillID and ToBillID. On server code 1 the parent switches its selection to the
 * target table and reloads dishes; otherwise the server's detail text or the Comm.wlljsb text is
 * shown.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

final class TableTransferListener extends SingleClickListener
{

    final FuncMenuDialog dialog;

    private TableTransferListener(FuncMenuDialog funcmenudialog)
    {
        super();
        dialog = funcmenudialog;
    }


    TableTransferListener(FuncMenuDialog funcmenudialog, byte marker)
    {
        this(funcmenudialog);
    }

    @Override
    public final void handleClick(View view)
    {
        // The menu is dismissed first, so every later message and dialog appears with the menu
        // already closed.
        dialog.dismiss();
        String fromBillId = dialog.findBillId(dialog.parent.getSelectedTableId(), dialog.parent.getSelectedBillName());
        // A null or empty id means the source has no bill, and the message names the selected bill
        // name.
        if(fromBillId == null || fromBillId.equals(""))
        {
            dialog.showDefaultMessage(String.format(dialog.getPreference("Comm.?wkt", "\u3010%s\u3011\u672A\u5F00\u53F0"), new Object[] {
                dialog.parent.getSelectedBillName()
            }));
            return;
        }
        // The picker gets TableStatus.Busy as its only filter and the source's selected bill name
        // as its only exclusion.
        List tableFilters = new Vector();
        tableFilters.add(TableStatus.Busy);
        Set excludedAreas = new HashSet();
        excludedAreas.add(dialog.parent.getSelectedBillName());
        TableSelectDialog tableselectdialog = new TableSelectDialog(dialog.getContext());
        tableselectdialog.setItems(tableFilters);
        tableselectdialog.setExcluded(excludedAreas);
        tableselectdialog.setTitle(dialog.getPreference("BillFuncDlg.b_t", "\u5E76    \u53F0"));
        tableselectdialog.show();
        // The choice is read as soon as show() returns, so this relies on show() returning only
        // after the user has decided.
        if(!tableselectdialog.getConfirmed())
            return;
        String tableId = tableselectdialog.getSelectedTableId();
        String tableName = tableselectdialog.getSelectedTableName();
        String toBillId = dialog.findBillId(tableId, tableName);
        // Same check as for the source, but the message names the chosen table's name.
        if(toBillId == null || toBillId.equals(""))
        {
            dialog.showDefaultMessage(String.format(dialog.getPreference("Comm.?wkt", "\u3010%s\u3011\u672A\u5F00\u53F0"), new Object[] {
                tableName
            }));
            return;
        }
        if(!dialog.confirm(String.format(dialog.getPreference("BillFuncDlg.nqdyj?bd?m", "\u60A8\u786E\u5B9A\u8981\u5C06\u3010%s\u3011\u5E76\u5230\u3010%s\u3011\u5417\uFF1F"), new Object[] {
    dialog.parent.getSelectedBillName(), tableName
})))
            return;
        SafeJsonObject request = dialog.createRequest("BT");
        request.put("FromBillID", fromBillId);
        request.put("ToBillID", toBillId);
        ServerResponse response = dialog.query(request);
        if(response != null && response.isSuccess())
        {
            JsonResult result = response.toJsonResult();
            if(result.getCode() != 1)
            {
                dialog.showDefaultMessage(result.getDetail());
                return;
            } else
            {
                // The target becomes the parent's selection before reloadDishes runs, so the
                // reload works on the target table.
                dialog.parent.setSelectedBillName(tableName);
                dialog.parent.setSelectedTableId(tableId);
                dialog.parent.reloadDishes();
                return;
            }
        } else
        {
            dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb", "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF01"));
            return;
        }
    }
}
