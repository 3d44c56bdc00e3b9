/*
 * Lays out up to nine foods in a three-by-three grid. layoutFoodAdps builds three columns through
 * crtThreeView, and column c shows the foods at indexes c, c+3 and c+6, so the list fills from
 * left to right and then downwards. Each cell stacks the picture, the name, a price row and a
 * button row with the count. Any missing index becomes glue, so the cells that remain keep their
 * places. The crtSmall helpers style their views and return what gets placed.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridBagLayout;

/**
 * Page of nine foods in three columns of three, filled row by row.
 */
public class Page_JGHT extends FoodPageBase {

	public Page_JGHT(Context context) {
		super(context);
	}

	/**
	 * End points from startX: minus to 100, a gap to 120, plus to 195 and count to 330.
	 */
	private View crtSmallBtnView(FoodAdp foodAdp) {
		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_jght_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_jght_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_jght_sum_size, Color.BLACK, Gravity.CENTER);

		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(foodAdp.getBtnSub(), 100 - startX);
		al.addGlue(120 - startX);
		al.add(foodAdp.getBtnAdd(), 195 - startX);
		al.add(foodAdp.getTvCurrSum(), 330 - startX);

		LinearLayout ly = new LinearLayout(getContext());
		al.doLayout(ly);
		return ly;
	}

	/**
	 * Returns the name view itself, with no wrapper around it.
	 */
	private View crtSmallNameView(FoodAdp foodAdp) {
		setAttr(foodAdp.getTvName(), FontSizeMgr.page_jght_name_size, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return foodAdp.getTvName();
	}

	/**
	 * Price on the WEST side and unit in the CENTER; both are left-aligned, so the unit follows
	 * the price directly.
	 */
	private View crtSmallPriceView(FoodAdp foodAdp) {
		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_jght_price_size, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_jght_price_size, lightYellow, Gravity.LEFT | Gravity.CENTER_VERTICAL);

		BorderLayout bl = new BorderLayout();
		bl.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
		bl.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);

		LinearLayout ly = new LinearLayout(getContext());
		bl.doLayout(ly);
		return ly;
	}

	/**
	 * firstIdx is the column number, from 0 to 2, and also the index of that column's top food.
	 */
	private View crtThreeView(int firstIdx) {

		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 3; i++) {
			// Row by row: column 0 takes indexes 0, 3, 6, column 1 takes 1, 4, 7.
			int idx = firstIdx + i * 3;
			if (idx >= foodAdps.size()) {
				// A missing item keeps a third of the page height as glue, so the grid keeps its
				// shape on a partial page.
				gb.addGlue((endY - startY) / 3);
				continue;
			}

			FoodAdp foodAdp = foodAdps.get(idx);

			// A filled cell is 140 + 100 + 40 + 40 + 10 = 330 high.
			gb.add(foodAdp.getImg(), 140);
			gb.add(crtSmallNameView(foodAdp), 100);
			gb.add(crtSmallPriceView(foodAdp), 40);
			gb.add(crtSmallBtnView(foodAdp), 40);
			gb.addGlue(10);
		}

		LinearLayout ly1 = new LinearLayout(getContext());
		gb.doLayout(ly1);
		return ly1;
	}

	@Override
	protected void layoutFoodAdps() {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.HORIZONTAL);

		// Each column gets a third of the width left after the two 10-pixel gaps.
		gb.add(crtThreeView(0), (endX - startX - 10) / 3);
		gb.addGlue(10);
		gb.add(crtThreeView(1), (endX - startX - 10) / 3);
		gb.addGlue(10);
		gb.add(crtThreeView(2), (endX - startX - 10) / 3);

		gb.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		// Nine is the largest index range the three columns cover: 0 to 8.
		return 9;
	}

}
