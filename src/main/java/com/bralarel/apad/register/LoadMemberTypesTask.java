/*
 * Background task that loads member type names from Crm_member_type and rebuilds the dialog's type
 * buttons. The query runs in doInBackground. onPostExecute then runs on the UI thread: it clears
 * the dialog's lists, creates one button per name wired to MemberTypeClickListener, renders them
 * into typeLayout and refreshes the buttons.
 */
package com.bralarel.apad.register;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.ArrayList;
import java.util.List;

final class LoadMemberTypesTask extends AsyncTask {
    LoadMemberTypesTask(MemberRegisterDialog dialog) {
	memberTypes = new ArrayList();
	this.dialog = dialog;
    }

    private String loadMemberTypes() {
	try {
	    String sql = "";
	    sql = sql + "SELECT Name\n";
	    sql = sql + "FROM Crm_member_type\n";
	    // On failure the exception is logged and memberTypes keeps the empty list from the
	    // constructor, so no buttons are built.
	    memberTypes = dialog.queryList(sql);
	} catch (Exception e) {
	    ErrorLogger.logError(ExceptionFormatter.stackTraceToString(e));
	}
	return null;
    }

    @Override
    protected final Object doInBackground(Object objs[]) {
	return loadMemberTypes();
    }

    @Override
    protected final void onPostExecute(Object obj) {
	// Both lists are cleared first so a rerun does not duplicate entries. Each loop pass then adds
	// one name and one button, keeping the two lists index-aligned.
	dialog.options.clear();
	dialog.optionButtons.clear();
	ScrollGridBuilder pad = new ScrollGridBuilder(1, 3);
	pad.setDirection(0);
	for (ParamList paramList : (List<ParamList>) memberTypes) {
	    String memberTypeName = paramList.getString(0);
	    dialog.options.add(memberTypeName);
	    BackgroundTextButton btn = new BackgroundTextButton(dialog.getContext(),
		    R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
	    btn.setOnClickListener(new MemberTypeClickListener(dialog, memberTypeName));
	    btn.setText(memberTypeName);
	    btn.setTextColor(Color.BLACK);
	    btn.setTextSize(MemberRegisterDialog.getTextSize());
	    pad.addView(btn);
	    dialog.optionButtons.add(btn);
	}

	pad.render(dialog.typeLayout);
	// The refresh runs only after every button exists, so all of them reflect the current
	// selectedItem.
	MemberRegisterDialog.refreshOptionButtons(dialog);
    }

    List memberTypes;
    final MemberRegisterDialog dialog;
}
