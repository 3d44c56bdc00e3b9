package com.bralarel.apad.food_adp;

import android.content.Context;

import com.bralarel.lib.layoutEx.BorderLayout;

/**
 * Page of one food whose picture fills the whole page.
 */
public class Page_GG extends FoodPageBase {

	public Page_GG(Context context) {
		super(context);
	}

	@Override
	protected void layoutFoodAdps() {
		// With no food bound the page stays empty.
		if (foodAdps.isEmpty())
			return;
		FoodAdp foodAdp = foodAdps.get(0);

		// CENTER alone lets the picture take the whole page.
		BorderLayout bl = new BorderLayout();
		bl.add(foodAdp.getImg(), BorderLayout.POSTION.CENTER);
		bl.doLayout(this);
	}

	/**
	 * Only the first food is used; any others are ignored.
	 */
	@Override
	public Integer getFoodNum() {
		return 1;
	}

}
