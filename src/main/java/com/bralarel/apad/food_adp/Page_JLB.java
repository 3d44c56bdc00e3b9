/*
 * Lays out up to nine foods as a list with one food per row, built column by column. crtNameView,
 * crtPriceView, crtBtnView and crtSumView each stack one view per row, and layoutFoodAdps places
 * the four columns side by side. Each column loops over getFoodNum() rows with weight 1 and fills
 * a missing food with glue of weight 1, so row i has the same share in every column.
 * layoutFoodAdps styles every bound food before it builds the columns.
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
 * List page of nine foods, one food a row, in four columns: name, price, buttons and count.
 */
public class Page_JLB extends FoodPageBase {

	public Page_JLB(Context context) {
		super(context);
	}

	// 名称列
	private View crtNameView() {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		// Every column runs over all nine rows, empty ones included, so the rows of the columns
		// stay level.
		for (int i = 0; i < getFoodNum(); i++) {
			// Rows past the bound foods become glue of the same weight as a filled row.
			if (i >= foodAdps.size()) {
				gb.addGlue(1);
				continue;
			}
			gb.add(foodAdps.get(i).getTvName(), 1);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	// 价格列
	private View crtPriceView() {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < getFoodNum(); i++) {
			if (i >= foodAdps.size()) {
				gb.addGlue(1);
				continue;
			}
			FoodAdp foodAdp = foodAdps.get(i);

			// A new BorderLayout is built for each row: the price on the WEST side and the unit
			// filling the CENTER.
			BorderLayout bl = new BorderLayout();
			bl.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
			bl.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);
			LinearLayout ly = new LinearLayout(getContext());
			bl.doLayout(ly);
			gb.add(ly, 1);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	// 功能按钮列
	private View crtBtnView() {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < getFoodNum(); i++) {
			if (i >= foodAdps.size()) {
				gb.addGlue(1);
				continue;
			}
			FoodAdp foodAdp = foodAdps.get(i);

			// The same AbsoluteLayoutEx first lays the buttons into l1, is then switched to
			// vertical and given l1 to lay into l2.
			AbsoluteLayoutEx al = new AbsoluteLayoutEx();
			al.setOrientation(LinearLayout.HORIZONTAL);
			// End points: minus to 50, a gap to 60, plus to 110.
			al.add(foodAdp.getBtnSub(), 50);
			al.addGlue(60);
			al.add(foodAdp.getBtnAdd(), 110);
			LinearLayout l1 = new LinearLayout(getContext());
			al.doLayout(l1);

			// The button row is set in the middle of the cell, 20 above and 80 below.
			al.setOrientation(LinearLayout.VERTICAL);
			al.addGlue(20);
			al.add(l1, 50);
			al.addGlue(80);
			LinearLayout l2 = new LinearLayout(getContext());
			al.doLayout(l2);
			gb.add(l2, 1);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	// 份数列
	private View crtSumView() {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < getFoodNum(); i++) {
			if (i >= foodAdps.size()) {
				gb.addGlue(1);
				continue;
			}
			gb.add(foodAdps.get(i).getTvCurrSum(), 1);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	@Override
	protected void layoutFoodAdps() {
		// Styles every bound food, including the member price label and value, before any column
		// takes its views.
		for (FoodAdp foodAdp : foodAdps) {
			setAttr(foodAdp.getTvName(), FontSizeMgr.page_jlb_name_size, Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_jlb_price_size, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_jlb_price_size, lightYellow, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setAttr(foodAdp.getTvMemberPriceLab(), FontSizeMgr.page_jlb_memberPrice_size, Color.WHITE, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setAttr(foodAdp.getTvMemberPrice(), FontSizeMgr.page_jlb_memberPrice_size, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_jlb_sum_size, Color.BLACK, Gravity.CENTER);
			setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_jlb_btn_size, Color.WHITE, Gravity.CENTER);
			setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_jlb_btn_size, Color.WHITE, Gravity.CENTER);
		}

		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		// End points from startX: names to 300, prices to 490, buttons to 620 and counts to endX.
		al.add(crtNameView(), 300 - startX);
		al.add(crtPriceView(), 490 - startX);
		al.add(crtBtnView(), 620 - startX);
		al.add(crtSumView(), endX - startX);
		al.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		// Each column builds this many rows, whether or not that many foods are bound.
		return 9;
	}

}
