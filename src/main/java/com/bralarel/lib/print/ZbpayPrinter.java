/*
 * Adapts BluetoothPrinter to a print component started through an Intent. connect always succeeds,
 * and disconnect and writeBytes do nothing, while writeText centres and encodes each line into
 * printQueue. print clears the queue, runs the base print, then wraps whatever was queued in an
 * Intent from PrintUtils.bindIntent and starts it for a result.
 */
package com.bralarel.lib.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralarel.lib.common.BluetoothPrinter;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.PrintResult;
import com.sellato.printlib.PrintUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;

public final class ZbpayPrinter extends BluetoothPrinter {

  private Queue printQueue = new LinkedList<>();

  public ZbpayPrinter(Context context) {
    super(context);
  }

  @Override public final String findPrinter() {
    return "zbpay_print";
  }

  @Override public final boolean connect(String address) {
    return true;
  }

  @Override public final void disconnect() {

  }

  @Override public final void writeBytes(byte[] bytes) {

  }

  @Override public final synchronized PrintResult printRows(String name, JSONArray rows) {
    return super.printRows(name, rows);
  }

  @Override public final PrintResult print(String address, JSONArray jaPrintCmd) {
    // Clearing first keeps lines from an earlier job out of this one.
    printQueue.clear();
    super.print(address, jaPrintCmd);
    PrintResult result;
    Intent intent = PrintUtils.bindIntent(printQueue);
    if (intent != null) {
      try {
        ((Activity) context).startActivityForResult(intent, 0x07000001);
        result = PrintResult.SUCCESS.setMessage("打印成功");
      } catch (Exception e) {
        ErrorLogger.logError(e.getMessage());
        result = PrintResult.FAIL.setMessage("掌贝打印SDK未安装");
      }
    } else {
      result = PrintResult.BLUETOOTH_ERROR.setMessage("无法绑定打印控件");
    }
    return result;
  }

  @Override public final void writeText(String text) {
    try {
      text = PrintUtils.printCenter(text,32);
      printQueue.add(PrintUtils.getByte(text));
    } catch (Exception e) {
      // A line that fails to centre or encode is logged and left out of the queue.
      ErrorLogger.logError(e.getMessage());
    }
  }

}
