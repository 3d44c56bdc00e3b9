/*
 * Handles a click that switches the host dialog to fixed mode (GU_DING) and redraws its mode
 * buttons.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class FixedModeClick extends SingleClickListener
{
	final MealDialog host;
	
	FixedModeClick(final MealDialog host)
	{
		this.host = host;
	}
	
	@Override
	public final void handleClick(final View v)
	{
		host.mode = ChangeType.GU_DING;
		host.renderModes();
	}
}
