package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * Handles a click that switches the host dialog to replace mode (KE_TI_HUAN), stores this button's
 * index as the dialog's selected index, and redraws the mode buttons.
 */
final class ReplaceModeClick extends SingleClickListener
{
	final MealDialog host;	
	ComboGroup group;
	int index;
	
	public ReplaceModeClick(final MealDialog host, final ComboGroup group, final int index)
	{
		this.host = host;
		this.group = group;
		this.index = index;
	}
	
	@Override
	public final void handleClick(final View v)
	{
		host.mode = ChangeType.KE_TI_HUAN;
		host.selectedIndex = this.index;
		host.renderModes();
	}
}
