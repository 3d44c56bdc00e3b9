/*
 * Lays out up to three food entries from foodAdps: entry 0 as a large card on top, and entries 1
 * and 2 as small cards side by side below it. layoutFoodAdps builds the lower row first, then
 * stacks the large card, a gap and that row into this view. Each crtBig* and crtSmall* helper
 * styles views with setAttr, arranges them with an AbsoluteLayoutEx or BorderLayout and returns a
 * new LinearLayout.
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

public class Page_SGDTS extends FoodPageBase {
	
	public Page_SGDTS(Context context) {
		super(context);
	}

	private View crtBigPriceView(FoodAdp foodAdp){
		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_eg_price_size,Color.RED,Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_eg_price_size,lightYellow,Gravity.LEFT|Gravity.CENTER);

		BorderLayout bl = new BorderLayout();
		bl.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
		bl.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);

		LinearLayout ly = new LinearLayout(getContext());
		bl.doLayout(ly);
		return ly;
	}

	/**
	 * These positions are used as written, with no startX offset. The trailing glue's value is
	 * endX - 470.
	 */
	private View crtBigBtnView(FoodAdp foodAdp){
		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_eg_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_eg_btn_size, Color.WHITE, Gravity.CENTER);
		
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(foodAdp.getBtnSub(), 80);
		al.addGlue(90);
		al.add(foodAdp.getBtnAdd(), 170);	
		al.addGlue(endX - 470);

		LinearLayout ly1 = new LinearLayout(getContext());
		al.doLayout(ly1);
		return ly1;		
	}
	

	/**
	 * Builds the right-hand column of the large card from top to bottom. Less startY, the values
	 * rise 280, 490, 540, 540, 590 and 650; the glue repeats the value of the price row just
	 * before it.
	 */
	private View crtBigRightView(FoodAdp foodAdp){
		setAttr(foodAdp.getTvName(), FontSizeMgr.page_eg_name_size,Color.BLACK,Gravity.LEFT|Gravity.TOP);
		setAttr(foodAdp.getTvContent(), FontSizeMgr.page_eg_jianJie_size,lightYellow,Gravity.LEFT|Gravity.CENTER_VERTICAL);
		setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_eg_sum_size, Color.BLACK, Gravity.CENTER);
		
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.VERTICAL);
		al.add(foodAdp.getTvName(), 280 - startY);
		al.add(foodAdp.getTvContent(), 490 - startY);
		al.add(crtBigPriceView(foodAdp), 540 - startY);
		al.addGlue(540 - startY);
		al.add(crtBigBtnView(foodAdp), 590 - startY);
		al.add(foodAdp.getTvCurrSum(), 650 - startY);

		LinearLayout ly1 = new LinearLayout(getContext());
		al.doLayout(ly1);
		return ly1;
	}

	/**
	 * Builds the large card for entry 0, or returns an empty LinearLayout when the list is empty.
	 */
	private View crtBigView(){
		if (foodAdps.isEmpty()){
			return new LinearLayout(getContext());
		}
		FoodAdp foodAdp = foodAdps.get(0);
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(foodAdp.getImg(), 450 - startX);
		al.addGlue(470 - startX);
		al.add(crtBigRightView(foodAdp), endX - startX);

		LinearLayout ly1 = new LinearLayout(getContext());
		al.doLayout(ly1);

		// The same AbsoluteLayoutEx is switched to vertical and reused. It places ly1, which is
		// already filled, followed by glue, and is then laid out into ly2.
		al.setOrientation(LinearLayout.VERTICAL);
		al.add(ly1, 650 - startY);
		al.addGlue(660 - startY);
		
		LinearLayout ly2 = new LinearLayout(getContext());
		al.doLayout(ly2);
		return ly2;
	}

	private View crtSmallPriceView(FoodAdp foodAdp){
		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_sgdts_price_size,Color.RED,Gravity.LEFT | Gravity.CENTER_VERTICAL );
		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_sgdts_price_size,lightYellow,Gravity.LEFT | Gravity.CENTER_VERTICAL );
		
		BorderLayout bl = new BorderLayout();
		bl.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
		bl.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);

		LinearLayout ly1 = new LinearLayout(getContext());
		bl.doLayout(ly1);

		return ly1;
	}

	private View crtSmallNameView(FoodAdp foodAdp){
		setAttr(foodAdp.getTvName(), FontSizeMgr.page_sgdts_name_size,Color.BLACK,Gravity.LEFT | Gravity.CENTER_VERTICAL );
		
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(foodAdp.getTvName(), 330 - startX);
		
		LinearLayout ly1 = new LinearLayout(getContext());
		al.doLayout(ly1);
		
		return ly1;		
	}
	
	private View crtSmallBtnView(FoodAdp foodAdp){
		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_sgdts_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_sgdts_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_sgdts_sum_size, Color.BLACK, Gravity.CENTER);
		
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(foodAdp.getBtnSub(), 100 - startX);
		al.addGlue(120 - startX);
		al.add(foodAdp.getBtnAdd(), 195 - startX);
		al.add(foodAdp.getTvCurrSum(), 330 - startX);

		LinearLayout ly1 = new LinearLayout(getContext());
		
		al.doLayout(ly1);
		return ly1;		
	}


	/**
	 * Builds a small card from top to bottom. Less startY, the values are 520, 600, 650 and 700
	 * for the image, name, price and button rows.
	 */
	private View crtSmallView(FoodAdp foodAdp){
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		
		al.setOrientation(LinearLayout.VERTICAL);
			al.add(foodAdp.getImg(), 520 - startY);
			al.add(crtSmallNameView(foodAdp), 600 - startY);
			al.add(crtSmallPriceView(foodAdp), 650 - startY);
			al.add(crtSmallBtnView(foodAdp), 700 - startY);
			
		LinearLayout ly1 = new LinearLayout(getContext());
		al.doLayout(ly1);
		return ly1;
	}

	/**
	 * Entry 1 needs at least two entries. With fewer, an empty LinearLayout holds its place in the
	 * row.
	 */
	private View crtSmall1View(){
		if(foodAdps.size() < 2)
			return new LinearLayout(getContext());
		
		return crtSmallView(foodAdps.get(1));
	}

	/**
	 * Entry 2 needs at least three entries, so a two-entry list shows the large card and a single
	 * small card.
	 */
	private View crtSmall2View(){
		if(foodAdps.size() < 3)
			return new LinearLayout(getContext());
		
		return crtSmallView(foodAdps.get(2));
	}
	
	@Override
	protected void layoutFoodAdps(){
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		
		// The lower row is built first: small card, gap, small card, with the values 330, 340 and
		// endX, each less startX.
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(crtSmall1View(), 330 - startX);
		al.addGlue(340 - startX);
		al.add(crtSmall2View(), endX - startX);

		LinearLayout ly1 = new LinearLayout(getContext());
		al.doLayout(ly1);

		// The same AbsoluteLayoutEx turns vertical for the whole page: the large card goes up to
		// 695, then glue to 705, then ly1 to endY, each less startY.
		al.setOrientation(LinearLayout.VERTICAL);
		al.add(crtBigView(), 695 - startY);
		al.addGlue(705 - startY);
		al.add(ly1, endY - startY);
		
		al.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		return 3;
	}

}
