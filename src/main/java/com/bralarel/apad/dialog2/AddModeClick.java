/*
 * Handles a click that switches the host dialog to add mode (KE_ZENG_JIA) and redraws its mode
 * buttons.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

final class AddModeClick extends SingleClickListener
{
	final MealDialog host;
	
	AddModeClick(final MealDialog host)
	{
		this.host = host;
	}
	
	@Override
	public final void handleClick(final View v)
	{
		host.mode = ChangeType.KE_ZENG_JIA;
		host.renderModes();
	}
}
