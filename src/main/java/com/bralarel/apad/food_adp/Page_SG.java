/*
 * Lays out up to four food entries from foodAdps as two columns of two cards. Each card shows an
 * image, two name lines, a price row and a button row. layoutFoodAdps places two columns built by
 * crtTwoView, and each crtSmall* helper styles an entry's views with setAttr and returns a new
 * LinearLayout holding its arrangement.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.layoutEx.BorderLayout;
import com.bralarel.lib.layoutEx.GridBagLayout;

public class Page_SG extends FoodPageBase {

	public Page_SG(Context context) {
		super(context);
	}
	
	private View crtSmallBtnView(FoodAdp foodAdp){
		setAttr(foodAdp.getBtnSub(), FontSizeMgr.page_sgdts_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getBtnAdd(), FontSizeMgr.page_sgdts_btn_size, Color.WHITE, Gravity.CENTER);
		setAttr(foodAdp.getTvCurrSum(), FontSizeMgr.page_sgdts_sum_size, Color.BLACK, Gravity.CENTER);
		
		AbsoluteLayoutEx al = new AbsoluteLayoutEx();
		al.setOrientation(LinearLayout.HORIZONTAL);
		al.add(foodAdp.getBtnSub(), 100-startX);
		al.addGlue(120-startX);
		al.add(foodAdp.getBtnAdd(), 195-startX);
		al.add(foodAdp.getTvCurrSum(), 330-startX);

		LinearLayout ly = new LinearLayout(getContext());
		al.doLayout(ly);
		return ly;		
	}
	
	/**
	 * The second name line uses a TextView obtained from crtTvName rather than getTvName, and
	 * fills it with the entry's food.getString(3).
	 */
	private View crtSmallName2View(FoodAdp foodAdp) {
		TextView tv = foodAdp.crtTvName();
		tv.setText(foodAdp.food.getString(3));
		setAttr(tv, FontSizeMgr.page_sgdts_name_size,Color.BLACK,Gravity.LEFT | Gravity.CENTER_VERTICAL );
		return tv;
	}
	
	private View crtSmallNameView(FoodAdp foodAdp){
		setAttr(foodAdp.getTvName(), FontSizeMgr.page_sgdts_name_size,Color.BLACK,Gravity.LEFT | Gravity.CENTER_VERTICAL );
		return foodAdp.getTvName();
	}

	private View crtSmallPriceView(FoodAdp foodAdp){
		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_sgdts_price_size,Color.RED,Gravity.LEFT | Gravity.CENTER_VERTICAL );
		setAttr(foodAdp.getTvUnit(), FontSizeMgr.page_sgdts_price_size,lightYellow,Gravity.LEFT | Gravity.CENTER_VERTICAL );

		BorderLayout bl = new BorderLayout();
		bl.add(foodAdp.getTvPrice(), BorderLayout.POSTION.WEST);
		bl.add(foodAdp.getTvUnit(), BorderLayout.POSTION.CENTER);

		LinearLayout ly = new LinearLayout(getContext());
		bl.doLayout(ly);
		return ly;
	}

	/**
	 * Entries alternate between the columns: firstIdx 0 takes entries 0 and 2, and firstIdx 1
	 * takes entries 1 and 3.
	 */
	private View crtTwoView(int firstIdx){
		
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);
		
		// items alternate between the two columns
		for(int i = 0; i < 2; i++){
			int idx = firstIdx + i*2;
			// An absent entry becomes glue of half of endY - startY. Because idx only rises,
			// absent slots always follow the filled ones.
			if(idx >= foodAdps.size()){
				int dis = (endY - startY)/2;
				gb.addGlue(dis);
				continue;				
			}
				
			FoodAdp foodAdp = foodAdps.get(idx);
	
			// A filled card asks for 350 + 60 + 60 + 50 + 50 + 20 = 590 units.
			gb.add(foodAdp.getImg(), 350);
			gb.add(crtSmallNameView(foodAdp),60);
			gb.add(crtSmallName2View(foodAdp),60);
			gb.add(crtSmallPriceView(foodAdp),50);
			gb.add(crtSmallBtnView(foodAdp),50);
			gb.addGlue(20);
		}

		LinearLayout ly1 = new LinearLayout(getContext());
		gb.doLayout(ly1);
		return ly1;
	}

	@Override
	protected void layoutFoodAdps() {
		// No orientation is set here, so GridBagLayout's own default applies to the two columns.
		GridBagLayout gb = new GridBagLayout();
		// Each column gets half of the width left after the 10-unit gap, e.g. 400 when endX -
		// startX is 810.
		gb.add(crtTwoView(0),(endX - startX - 10)/2);
		gb.addGlue(10);		
		gb.add(crtTwoView(1),(endX - startX - 10)/2);
		
		gb.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		return 4;
	}

}
