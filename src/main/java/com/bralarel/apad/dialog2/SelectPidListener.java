/*
 * Click handler that stores its pid as PracticeDialog's selectedId and then calls
 * refreshSelection(), which runs after the assignment so it sees the new id.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class SelectPidListener extends SingleClickListener {

	final PracticeDialog owner;
	private Integer pid;

	public SelectPidListener(PracticeDialog owner, Integer pid) {
		super();
		this.owner = owner;
		this.pid = pid;
	}

	@Override
	public final void handleClick(View v) {
		owner.selectedId = pid;
		owner.refreshSelection();
	}
}
