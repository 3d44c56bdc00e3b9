/*
 * Handles a click that removes a dish from the host dialog's cart, then redraws the items and
 * summary; fixed dishes are ignored. A replaceable dish is removed outright. For other dishes, the
 * count on the equal line is decreased and the line is dropped at zero. If no line matches, the
 * method returns without redrawing.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import java.util.Iterator;

import com.bralarel.lib.widget.SingleClickListener;

final class RemoveDishClick extends SingleClickListener
{
	final MealDialog host;
	DishItem dish;
	
	public RemoveDishClick(final MealDialog host, final DishItem dish)
	{
		this.host = host;		
		this.dish = dish;
	}
	
	@Override
	public final void handleClick(final View v)
	{
		if (dish.type != ChangeType.GU_DING)
		{
			if (dish.type == ChangeType.KE_TI_HUAN)
				host.cart.remove(dish);
			else
			{
				DishItem dish = null;
				for (Iterator i = host.cart.iterator(); i.hasNext();)
				{
					DishItem item = (DishItem)i.next();
					if (item.equals(this.dish))
					{
						dish = item;
						break;
					}
				}		
				if (dish == null)
					return;				
				dish.count--;
				if (dish.count == 0)
					host.cart.remove(dish);	
			}
			host.renderItems();
			host.renderSummary();				
		}
	}
}
