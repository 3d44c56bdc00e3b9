/*
 * Lays out up to nine foods in three columns, where column c holds indexes c, c+3 and c+6. Each
 * column comes from crtThreeView: a text strip from crtTextView beside a picture strip from
 * crtImgView, with the texts on the left. Both strips loop over the same three slots, so each
 * food's name, price, buttons and count stand level with its picture. Any missing index becomes
 * glue of a third of the page height in both strips.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.GridBagLayout;

/**
 * Page of nine foods in three columns; in each column the texts of a food stand beside its
 * picture instead of under it.
 */
public class Page_JGST extends FoodPageBase {

	public Page_JGST(Context context) {
		super(context);
	}

	/**
	 * Puts the button in a row with trailing glue, so it keeps the width it has on the other
	 * pages.
	 */
	private View crtBtnView(ImageButtonEx btn) {
		// The button size constant is also used for the price and the count in crtTextView.
		setAttr(btn, FontSizeMgr.page_jgst_btn_size, Color.WHITE, Gravity.CENTER);

		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		// End points from startX: button to 100, then glue to 120.
		al.add(btn, 100 - startX);
		al.addGlue(120 - startX);

		LinearLayout ly = new LinearLayout(getContext());
		al.doLayout(ly);
		return ly;
	}

	// 文字区域，每个菜品一组
	private View crtTextView(int firstIdx) {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 3; i++) {
			// Row by row: column 0 takes indexes 0, 3, 6.
			int idx = firstIdx + i * 3;
			if (idx >= foodAdps.size()) {
				gb.addGlue((endY - startY) / 3);
				continue;
			}

			FoodAdp foodAdp = foodAdps.get(idx);
			setAttr(foodAdp.getTvName(), FontSizeMgr.page_jgst_name_size, Color.BLACK, Gravity.LEFT | Gravity.TOP);
			// Only the price is shown here; the unit view is not placed on this page.
			setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_jgst_btn_size, Color.RED, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_jgst_btn_size, Color.BLACK, Gravity.CENTER);

			// A filled text slot is 180 + 30 + 40 + 5 + 40 + 35 = 330.
			gb.add(foodAdp.getTvName(), 180);
			gb.add(foodAdp.getTvPrice(), 30);
			gb.add(crtBtnView(foodAdp.getBtnSub()), 40);
			gb.addGlue(5);
			gb.add(crtBtnView(foodAdp.getBtnAdd()), 40);
			gb.add(foodAdp.getTvCurrSum(), 35);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	// 图片区域，与文字区域同样分三格
	private View crtImgView(int firstIdx) {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 3; i++) {
			int idx = firstIdx + i * 3;
			if (idx >= foodAdps.size()) {
				gb.addGlue((endY - startY) / 3);
				continue;
			}

			// Each picture gets 330, followed by a 20 gap.
			gb.add(foodAdps.get(idx).getImg(), 330);
			gb.addGlue(20);
		}

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	private View crtThreeView(int firstIdx) {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.HORIZONTAL);

		// The texts take 115 against 110 for the pictures.
		gb.add(crtTextView(firstIdx), 115);
		gb.add(crtImgView(firstIdx), 110);

		LinearLayout ly = new LinearLayout(getContext());
		gb.doLayout(ly);
		return ly;
	}

	@Override
	protected void layoutFoodAdps() {
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.HORIZONTAL);

		// Same column split as Page_JGHT; integer division drops the remainder.
		gb.add(crtThreeView(0), (endX - startX - 10) / 3);
		gb.addGlue(10);
		gb.add(crtThreeView(1), (endX - startX - 10) / 3);
		gb.addGlue(10);
		gb.add(crtThreeView(2), (endX - startX - 10) / 3);

		gb.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		return 9;
	}

}
