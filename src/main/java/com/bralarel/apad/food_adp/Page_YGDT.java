/*
 * Lays out a single-dish page as rows stacked under the picture. The picture ends at 1050, a row
 * of name, price and unit ends at 1120, and a row of quantity buttons ends at 1170, with glue
 * filling down to endY. Each row is a horizontal AbsoluteLayoutEx whose numbers are running edge
 * coordinates shifted by startX.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;

public class Page_YGDT extends FoodPageBase {

	public Page_YGDT(Context context) {
		super(context);
	}

	private FoodAdp foodAdp;
	
	@Override
	protected void layoutFoodAdps() {
		// With no dish nothing is laid out, and only the first dish is used.
		if (foodAdps.isEmpty())
			return;
		foodAdp = foodAdps.get(0);
		
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.VERTICAL);
		
		// 菜肴img
		lay.add(foodAdp.getImg(), 1050 - startY);
		
		// 名称 & 价格
		lay.add(crtNameView(), 1120 - startY);
		
		// 功能
		lay.add(crtFuncView(), 1170 - startY);
		
		// 剩余GLUE
		lay.addGlue(endY - startY);
		
		lay.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		return 1;
	}
	
	private View crtFuncView() {
		
		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_ygdt_btn_size, Color.WHITE, Gravity.CENTER);

		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_ygdt_btn_size, Color.WHITE, Gravity.CENTER);
		
		setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_ygdt_sum_size, Color.BLACK, Gravity.CENTER);

		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.HORIZONTAL);
		// Minus spans 400 to 460, then a 10-wide gap, then plus spans 470 to 530, and the count
		// fills to endX.
		lay.addGlue(400 - startX);
		lay.add(foodAdp.getBtnSub(), 460 - startX);
		lay.addGlue(470 - startX);
		lay.add(foodAdp.getBtnAdd(), 530 - startX);
		lay.add(foodAdp.getTvCurrSum(), endX - startX);
		
		LinearLayout l1 = new LinearLayout(getContext());
		lay.doLayout(l1);
		
		return l1;
	}

	private View crtNameView() {

		setAttr(foodAdp.getTvName(), FontSizeMgr.page_ygdt_name_size, Color.BLACK, Gravity.CENTER | Gravity.LEFT);

		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_ygdt_price_size, Color.RED, Gravity.CENTER | Gravity.RIGHT);
		
		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_ygdt_price_size, lightYellow, Gravity.CENTER | Gravity.LEFT);
		
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.HORIZONTAL);
		// 左侧间距
		lay.addGlue(35 - startX);
		lay.add(foodAdp.getTvName(), 400 - startX);
		lay.add(foodAdp.getTvPrice(), 530 - startX);
		lay.add(foodAdp.getTvUnit(), endX - startX);
		
		LinearLayout linear = new LinearLayout(getContext());
		lay.doLayout(linear);
		
		return linear;
	}
}
