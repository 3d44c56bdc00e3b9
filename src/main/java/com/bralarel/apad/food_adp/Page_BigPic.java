/*
 * Lays out one food enlarged: its picture fills the top of the page, a row of name, price and unit
 * lies under it, and a bottom row holds the description, the minus and plus buttons and the
 * current count. layoutFoodAdps stores the first bound food in the foodAdp field, makes a click on
 * the picture dismiss the food dialog and turns the name's click into a no-op, then builds the two
 * rows through crtNameView and crtFuncView, which read that field. Numbers given to
 * AbsoluteLayoutEx are end points measured from startX or startY, so each view runs from the
 * previous number to its own.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.guiUtil.EmptyOnClickListenerEx;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;

/**
 * 大图查看的单个菜品页面：点击图片关闭大图
 */
public class Page_BigPic extends FoodPageBase {

	/**
	 * 点击图片时关闭主dlg
	 */
	private class Close extends OnClickListenerEx {

		/**
		 * Any click on the picture closes the whole food dialog that the page sits in, not just
		 * this page.
		 */
		@Override
		public void onClickEx(View v) {
			getFoodDlg().dismiss();
		}

	}

	public Page_BigPic(Context context) {
		super(context);
	}

	/**
	 * Assigned in layoutFoodAdps before crtNameView and crtFuncView run; both read it, so they can
	 * only be called after that assignment.
	 */
	private FoodAdp foodAdp;

	/**
	 * Sets the button in the middle half of the row height, with a quarter above and below.
	 */
	private View crtBtnView(ImageButtonEx btn) {
		// Glue runs from 0 to 1, the button from 1 to 3 and glue from 3 to 4.
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.addGlue(1);
		lay.add(btn, 3);
		lay.addGlue(4);

		LinearLayout l1 = new LinearLayout(getContext());
		// doLayout places the views into the new LinearLayout, which becomes one cell of the
		// caller's row.
		lay.doLayout(l1);

		return l1;
	}

	/**
	 * Bottom row, end points from startX: description to 400, minus button to 460, a 10-wide gap
	 * to 470, plus button to 530 and count to endX. Each button is wrapped by crtBtnView so that
	 * it sits in the middle of the row height.
	 */
	private View crtFuncView() {

		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_ygdt_btn_size, Color.WHITE, Gravity.CENTER);

		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_ygdt_btn_size, Color.WHITE, Gravity.CENTER);

		setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_ygdt_sum_size, Color.WHITE, Gravity.CENTER);

		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.HORIZONTAL);
		// 简介
		lay.add(foodAdp.getTvContent(), 400 - startX);
		lay.add(crtBtnView(foodAdp.getBtnSub()), 460 - startX);
		lay.addGlue(470 - startX);
		lay.add(crtBtnView(foodAdp.getBtnAdd()), 530 - startX);
		lay.add(foodAdp.getTvCurrSum(), endX - startX);

		LinearLayout l1 = new LinearLayout(getContext());
		lay.doLayout(l1);

		return l1;
	}

	/**
	 * Name row: left gap to 35, name to 400, price to 530 and unit to endX. The name ends where
	 * the description below ends, and the price ends where the plus button ends, so the two rows
	 * line up.
	 */
	private View crtNameView() {

		setAttr(foodAdp.getTvName(), FontSizeMgr.page_ygdt_name_size, Color.WHITE, Gravity.CENTER_VERTICAL | Gravity.LEFT);

		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_ygdt_price_size, Color.RED, Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_ygdt_price_size, lightYellow, Gravity.CENTER_VERTICAL | Gravity.LEFT);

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

	@Override
	protected void layoutFoodAdps() {
		// With no food bound nothing is laid out, and foodAdp keeps whatever value it had before.
		if (foodAdps.isEmpty())
			return;
		// The page shows exactly one food.
		foodAdp = foodAdps.get(0);

		// The background is set on the image view itself, so it shows around and behind the
		// picture.
		foodAdp.getImg().setBackgroundResource(R.drawable.big_pic_img_bg);
		// 任意点击图片关闭大图
		foodAdp.setImgOnClickListener(new Close());
		// 点击菜名无效果
		foodAdp.getTvName().setOnClickListener(new EmptyOnClickListenerEx());

		// Vertical stack from startY: picture to 1060, name row to 1130, function row to endY.
		AbsoluteLayoutEx lay = new AbsoluteLayoutEx();
		lay.setOrientation(LinearLayout.VERTICAL);

		// 菜肴img
		lay.add(foodAdp.getImg(), 1060 - startY);

		// 名称 & 价格
		lay.add(crtNameView(), 1130 - startY);

		// 简介 & 功能
		lay.add(crtFuncView(), endY - startY);

		// The finished layout goes straight into this page rather than into a wrapper.
		lay.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		// Only index 0 of foodAdps is ever read; any further foods are not shown.
		return 1;
	}
}
