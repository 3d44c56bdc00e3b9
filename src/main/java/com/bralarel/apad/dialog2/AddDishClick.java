/*
 * Handles a click that adds a dish to the host meal dialog's cart, then redraws the item list and
 * summary. Fixed dishes are ignored. A replaceable dish is copied into the cart only while its
 * combo group is below its maximum. Any other dish raises the count of an equal cart line, and a
 * new line is created when none matches.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.bralarel.lib.widget.SingleClickListener;

final class AddDishClick extends SingleClickListener
{
	final MealDialog host; 
	DishItem dish;
	
	public AddDishClick(final MealDialog host, final DishItem dish)
	{
		this.host = host;
		this.dish = dish;
	}
	
	private void createView()
	{
		ComboGroup group = (ComboGroup)host.meal.options.get(dish.groupIndex);
		List sameGroup = new Vector();
		for (int index = 0; index < host.cart.size(); index++)
		{
			DishItem dish = (DishItem)host.cart.get(index);
			if (dish.type == this.dish.type && dish.groupIndex == this.dish.groupIndex)
				sameGroup.add(dish);
			// The limit is checked after each cart line is scanned. With maxCount 2 and two
			// matching lines already in the cart, the message shows for 1.5 seconds and nothing is
			// added.
			if (sameGroup.size() == group.maxCount)
			{
				String message = String.format(host.getPreference("TaoCanDlg.?zdkx?gcp", //$NON-NLS-1$
						"【%s】最多可选【%s】个菜品\n如需更换请去掉已选菜品！谢谢"), group.name, String.valueOf(group.maxCount)); //$NON-NLS-1$
				host.showTimedMessage(message, 1500);
				return;
			}
		}		
		host.cart.add(this.dish.copy());
	}
	
	private void incrementCount()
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
		{
			dish = this.dish.copy();
			// Starting at zero lets the shared increment below give a new line a count of 1.
			dish.count = 0;
			host.cart.add(dish);			
		}		
		dish.count++;
	}
	
	@Override
	public final void handleClick(final View v)
	{
		if (dish.type != ChangeType.GU_DING)
		{
			if (dish.type == ChangeType.KE_TI_HUAN)
			{
				Map<String, BigDecimal> nameMap = new HashMap<String, BigDecimal>();
				nameMap.put(dish.key, BigDecimal.ONE);				
				createView();				
			}
			else
				incrementCount();
			host.renderItems();
			host.renderSummary();
		}
	}
}
