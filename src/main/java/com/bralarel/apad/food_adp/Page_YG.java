/*
 * Lays out a page for a single dish. The dish picture sits on top, the name row below it, and a
 * bottom band holds the intro text on the left and a column of quantity buttons, price and member
 * price on the right. Each row is built as its own LinearLayout through AbsoluteLayoutEx and then
 * stacked into this page. The numbers passed to the builder grow along the axis like running edge
 * coordinates. They are shifted by startX or startY so the first slot starts at the page's edge.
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

public class Page_YG extends FoodPageBase {

	public Page_YG(Context context) {
		super(context);
	}

	/**
	 * The only dish shown. layoutFoodAdps sets it before any crt builder runs, and every builder
	 * reads it.
	 */
	private FoodAdp foodAdp;
	
	@Override
	protected void layoutFoodAdps() {
		// With no dish the page stays empty, and dishes after the first are never placed.
		if (foodAdps.isEmpty())
			return;
		foodAdp = foodAdps.get(0);
		
		// Vertical edges: the picture ends at 675, the name row at 750, and the bottom band fills
		// to endY. With startY 0 the name row is 75 tall.
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.VERTICAL);
		
		// 菜肴img
		lay.add(foodAdp.getImg(), 675 - startY);
		
		// 菜肴名称
		lay.add(crtFoodNameView(), 750 - startY);
		
		// 菜肴功能
		lay.add(crtFoodFuncView(), endY - startY);
		
		lay.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		// Matches layoutFoodAdps, which places exactly one dish.
		return 1;
	}

	private View crtFoodFuncView() {
		
		// The intro text is aligned top-left, so longer text flows down from the band's corner.
		setAttr(foodAdp.getTvContent(), FontSizeMgr.page_yg_jianJie_size, lightYellow, Gravity.LEFT | Gravity.TOP);
		
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		// The right-hand column spans 750 to endY, so its edges run from 0 to endY - 750: gap to
		// 60, buttons to 110, price to 190, member price to 240, then glue to the bottom.
		lay.setOrientation(LinearLayout.VERTICAL);
		
		// 间距
		lay.addGlue(60);
		
		// 功能按钮
		lay.add(crtBtnView(), 110);
		
		// 价格
		lay.add(crtPriceView(), 190);
		
		// 会员价
		lay.add(crtMemberPriceView(), 240);
		
		// 间距
		lay.addGlue(endY - 750);
		
		LinearLayout l1 = new LinearLayout(getContext());
		lay.doLayout(l1);
		
		// The same lay object is switched to horizontal. It places the intro text from 30 to 380
		// and the finished column l1 from 380 to endX, which makes the column endX - 380 wide.
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		// 间隔
		lay.addGlue(30 - startX);
		
		// 简介文本
		lay.add(foodAdp.getTvContent(), 380 - startX);
		
		lay.add(l1, endX - startX);
		
		LinearLayout l2 = new LinearLayout(getContext());
		lay.doLayout(l2);
		
		return l2;
	}

	
	// 菜肴Name
	private View crtFoodNameView() {
		
		// The name row is indented to 30 and then runs to endX.
		setAttr(foodAdp.getTvName(), FontSizeMgr.page_yg_name_size,
				Color.BLACK, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		// 间隔
		lay.addGlue(30 - startX);
		
		// name
		lay.add(foodAdp.getTvName(), endX - startX);
		
		LinearLayout l1 = new LinearLayout(getContext());
		lay.doLayout(l1);
		
		return l1;
	}
	
	// 功能按钮
	private View crtBtnView() {
		
		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_yg_btn_size, Color.WHITE, Gravity.CENTER);
		
		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_yg_btn_size, Color.WHITE, Gravity.CENTER);
		
		setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_yg_sum_size, Color.BLACK, Gravity.CENTER);
		
		// Inside the column, minus spans 50 to 110 and plus spans 120 to 180. The count fills from
		// 180 to endX - 380, the column's full width.
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.HORIZONTAL);
		// 内部间隔
		lay.addGlue(50);

		// Sub
		lay.add(foodAdp.getBtnSub(), 110);
		
		lay.addGlue(120);
		
		// Add
		lay.add(foodAdp.getBtnAdd(), 180);
		
		// Curr
		lay.add(foodAdp.getTvCurrSum(), endX - 380);

		LinearLayout lp = new LinearLayout(getContext());
		lay.doLayout(lp);
		
		return lp;
	}
	
	// 价格
	private View crtPriceView() {
		
		// The price is right-aligned and the unit left-aligned, so the two texts meet where the
		// west slot ends.
		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_yg_price_size, Color.RED, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_yg_price_size, lightYellow, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		LinearLayout lp = new LinearLayout(getContext());

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
		borderLayout.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);
		borderLayout.doLayout(lp);
		
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		// 间隔
		lay.addGlue(50);
		
		lay.add(lp, endX - 380);
		
		LinearLayout l1 = new LinearLayout(getContext());
		lay.doLayout(l1);
		
		return l1;
	}
	
	// 会员价
	private View crtMemberPriceView() {
		
		setAttr(foodAdp.getTvMemberPriceLab(), FontSizeMgr.page_yg_memberPrice_size, Color.WHITE, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		setAttr(foodAdp.getTvMemberPrice(), FontSizeMgr.page_yg_memberPrice_size, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		// The label runs from 50 to 170, right-aligned, then a 10-wide gap to 180, then the member
		// price to the column's right edge.
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.HORIZONTAL);

		// 内部间隔
		lay.addGlue(50);
		
		lay.add(foodAdp.getTvMemberPriceLab(), 170);
		
		lay.addGlue(180);
		
		lay.add(foodAdp.getTvMemberPrice(), endX - 380);

		LinearLayout l1 = new LinearLayout(getContext());
		lay.doLayout(l1);
		
		return l1;
	}
}
