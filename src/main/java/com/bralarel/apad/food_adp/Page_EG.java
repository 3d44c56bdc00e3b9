/*
 * Lays out up to two foods in two columns: crtLeftView stacks the pictures, and crtRightView
 * stacks each food's name, description, price row, button row and count. Both columns use the same
 * two slots, so each food's texts stand beside its picture. layoutFoodAdps puts the picture column
 * from startX to 450, a gap to 470 and the text column to endX. Any empty slot becomes glue of
 * half the page height in both columns.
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
 * Page of two foods: the pictures in a left column, and beside each picture its name,
 * description, price, buttons and count.
 */
public class Page_EG extends FoodPageBase {

	public Page_EG(Context context) {
		super(context);
	}

	/**
	 * End points inside the text column: minus to 80, a gap to 90, plus to 170. The trailing glue
	 * reaches endX - 470 because the column begins at 470.
	 */
	private View crtBtnView(FoodAdp foodAdp) {
		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_eg_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_eg_btn_size, Color.WHITE, Gravity.CENTER);

		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(foodAdp.getBtnSub(), 80);
		al.addGlue(90);
		al.add(foodAdp.getBtnAdd(), 170);
		// The rest of the right column, which starts at 470, stays empty.
		al.addGlue(endX - 470);

		LinearLayout ly = new LinearLayout(getContext());
		al.doLayout(ly);
		return ly;
	}

	/**
	 * BorderLayout gives the price its WEST side and the unit the CENTER, so the unit fills
	 * whatever width the price leaves.
	 */
	private View crtPriceView(FoodAdp foodAdp) {
		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_eg_price_size, Color.RED, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_eg_price_size, lightYellow, Gravity.LEFT | Gravity.CENTER_VERTICAL);

		BorderLayout bl = new BorderLayout();
		bl.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
		bl.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);

		LinearLayout ly = new LinearLayout(getContext());
		bl.doLayout(ly);
		return ly;
	}

	// 右边文字区域，每个菜品一组
	private View crtRightView() {
		// Each food takes five rows sized 130, 210, 50, 50 and 70, which is 510 in all.
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		// The loop always runs over two slots, so foods at index 2 and later are never laid out.
		for (int i = 0; i < 2; i++) {
			// A missing food leaves half the page height as glue, so one food keeps the place it
			// has when two are shown.
			if (i >= foodAdps.size()) {
				gb.addGlue((endY - startY) / 2);
				continue;
			}
			FoodAdp foodAdp = foodAdps.get(i);

			// Styles are applied again each time the page is laid out, so they override any
			// earlier settings on these views.
			setAttr(foodAdp.getTvName(), FontSizeMgr.page_eg_name_size, Color.BLACK, Gravity.LEFT | Gravity.TOP);
			setAttr(foodAdp.getTvContent(), FontSizeMgr.page_eg_jianJie_size, lightYellow, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_eg_sum_size, Color.BLACK, Gravity.CENTER);

			gb.add(foodAdp.getTvName(), 130);
			gb.add(foodAdp.getTvContent(), 210);
			gb.add(crtPriceView(foodAdp), 50);
			gb.add(crtBtnView(foodAdp), 50);
			gb.add(foodAdp.getTvCurrSum(), 70);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	// 左边图片区域，与右边的文字组同样分两格
	private View crtLeftView() {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 2; i++) {
			if (i >= foodAdps.size()) {
				gb.addGlue((endY - startY) / 2);
				continue;
			}
			// Each picture gets 525, followed by a 10 gap before the next slot.
			gb.add(foodAdps.get(i).getImg(), 525);
			gb.addGlue(10);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	@Override
	protected void layoutFoodAdps() {
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		// End points from startX: pictures to 450, gap to 470 and texts to endX. The 470 here must
		// match the 470 that crtBtnView subtracts.
		al.add(crtLeftView(), 450 - startX);
		al.addGlue(470 - startX);
		al.add(crtRightView(), endX - startX);
		al.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		// Matches the two slots that crtLeftView and crtRightView loop over.
		return 2;
	}

}
