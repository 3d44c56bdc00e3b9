/*
 * Handles the whole-bill cancel button of a WholeOrderRefundDialog. After the user confirms, it
 * sends one "QDTC" request that carries the dialog's title as BillID and its selectedKey as
 * Reason. On server code 1 it shows the success text, closes the dialog and has the callback
 * reload dishes. Any other code shows the server's detail text, and a null or unsuccessful
 * response shows the Comm.wlljsb preference text.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;

final class CancelAllListener extends SingleClickListener
{

    final WholeOrderRefundDialog dialog;

    CancelAllListener(WholeOrderRefundDialog wholeorderrefunddialog)
    {
        super();
        dialog = wholeorderrefunddialog;
    }


    /**
     * The byte argument is unused; this overload only forwards to the one-argument constructor.
     */
    CancelAllListener(WholeOrderRefundDialog wholeorderrefunddialog, byte marker)
    {
        this(wholeorderrefunddialog);
    }

    @Override
    public final void handleClick(View view)
    {
        // If the user declines, the method returns before any request is built, so nothing is
        // sent.
        if(!dialog.confirm(dialog.getPreference("QuanDanTuiCaiDlg.qdycdtcm", "\u60A8\u786E\u5B9A\u8981\u8FDB\u884C\u5168\u5355\u9000\u83DC\u5417\uFF1F")))
        {
            return;
        } else
        {
            SafeJsonObject request = dialog.createRequest("QDTC");
            request.put("BillID", dialog.title);
            request.put("Reason", dialog.selectedKey);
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
                    dialog.showDefaultMessage(dialog.getPreference("QuanDanTuiCaiDlg.qdtccg", "\u5168\u5355\u9000\u83DC\u6210\u529F\uFF01"));
                    dialog.dismiss();
                    (dialog.callback).reloadDishes();
                    return;
                }
            } else
            {
                dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb", "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF01"));
                return;
            }
        }
    }
}
