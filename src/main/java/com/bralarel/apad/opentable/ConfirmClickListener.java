/*
 * Handles the confirm button. It first reads a settings flag to decide whether a people count is
 * required, then sends a "KT" request built from the dialog's table id and two inputs. A result
 * code of 1 closes the dialog; any other code, or a failed request, shows a message and leaves the
 * dialog open for another try.
 */
package com.bralarel.apad.opentable;

import android.view.View;

import com.bralarel.lib.common.SafeJsonObject;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.http.JsonResult;
import com.bralarel.lib.http.ServerResponse;
import com.bralarel.lib.print.ParamList;

final class ConfirmClickListener extends SingleClickListener {
	final NumberInputDialog dialog;

	ConfirmClickListener(final NumberInputDialog d) {
		super();
		dialog = d;
	}

	@Override
	public final void handleClick(final View v) {
		String SQL = "" + "SELECT BoolVal\n";
		SQL += "FROM QuanJuCanSHu\n";
		SQL += "WHERE Name = 'NeedNumberOfPeople'\n";
		ParamList result = dialog.queryCursor(SQL);
		// The count is required only when the query returns a row whose first column is 1; a null
		// result means it is not required.
		boolean validCount = (result != null && result.getInteger(0) == 1);
		// Ask about the number of people
		if (validCount && NumberInputDialog.isEmpty(dialog.peopleInput)) {
			dialog.showDefaultMessage(dialog.getPreference("Comm.qnsrrs",
					"请您输入人数，谢谢！"));
			return;
		}
		// An empty or non-integer entry falls back to 1 because the parse exception is swallowed.
		// For example, "2.5" typed with the keypad's "." key throws in Integer.valueOf, so 1 is
		// sent.
		Integer peopleNumber = 1;
		try {
			peopleNumber = Integer.valueOf(dialog.peopleInput.getText()
					.toString());
		} catch (Exception e) {
		}
		SafeJsonObject rq = dialog.createRequest("KT");
		rq.put("TblID", dialog.tableId);
		rq.put("FoodCardId", dialog.cardInput.getText());
		rq.put("PeopleNum", peopleNumber);
		rq.put("Pwd", "");
		rq.put("UsrID", "");
		ServerResponse sr = dialog.query(rq);
		if (sr != null && sr.isSuccess()) {
			final JsonResult jr = sr.toJsonResult();
			// The server's detail text is shown as is, so whatever message comes back reaches the
			// user unchanged.
			if (jr.getCode() != 1) {
				dialog.showDefaultMessage(jr.getDetail());
			} else {
				dialog.dismiss();
			}
		} else {
			dialog.showDefaultMessage(dialog.getPreference("Comm.wlljsb",
					"网络连接失败！"));
		}
	}

}
