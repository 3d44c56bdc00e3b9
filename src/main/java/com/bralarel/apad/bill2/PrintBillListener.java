/*
 * Confirms, then sends an MD request for the selected bill and passes the reply to
 * owner.database.printAsync together with the Bluetooth printer found beforehand. The printer
 * lookup runs before the request so that its result can set the isNeedPrint flag. On network
 * failure or a server code other than 1, nothing is printed and the menu stays open. On success
 * the menu closes and the parent reloads its dishes.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class PrintBillListener extends SingleClickListener {
    final FuncMenuDialog owner;

    PrintBillListener(FuncMenuDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleClick(View v) {

        String currentBillID = owner.findBillId(owner.parent.getSelectedTableId(), owner.parent.getSelectedBillName());
        if (currentBillID == null || currentBillID.equals("")) {
            owner.showDefaultMessage(String.format(owner.getPreference("Comm.?wkt", "【%s】未开台"), owner.parent.getSelectedBillName()));
            return;
        }

        // 确认
        String prompt = owner.getPreference("BillFuncDlg.nqdydyjsdm", "您确定要打印结算单吗？");
        if (!owner.confirm(prompt)) return;

        // 查找蓝牙打印机
        BluetoothPrinter bluetoothPrinter = new BluetoothPrinter();
        // A null address is treated as no printer found.
        String printerAddress = bluetoothPrinter.findPrinter();

        // 提交服务器
        SafeJsonObject request = owner.createRequest("MD");
        request.put("BillID", currentBillID);
        // isNeedPrint is added only when a printer was found; otherwise the key is absent from the
        // request.
        if (printerAddress != null) request.put("isNeedPrint", true);

        ServerResponse response = owner.query(request);
        if (response == null || !response.isSuccess()) {
            owner.showDefaultMessage(owner.getPreference("Comm.wlljsb", "网络连接失败！"));
            return;
        }

        JsonResult result = response.toJsonResult();
        if (result.getCode() != 1) {
            owner.showDefaultMessage(result.getDetail());
            return;
        }

        // 打印结算单
        owner.database.printAsync(bluetoothPrinter, printerAddress, result);

        owner.dismiss();
        owner.parent.reloadDishes();
    }
}
