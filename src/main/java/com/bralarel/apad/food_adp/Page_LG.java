/*
 * Lays out up to six food entries from the inherited foodAdps list as two columns of three cards.
 * layoutFoodAdps splits the width into the two columns, crtThreeView stacks the cards of one
 * column, and the crtSmall* helpers style an entry's views with setAttr and arrange them into a
 * new LinearLayout that they return.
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

public class Page_LG extends FoodPageBase {

	public Page_LG(Context context) {
		super(context);
	}
	
	/**
	 * Each position is given less startX, so with startX at 0 the values run 100, 120, 195 and 330
	 * along the row.
	 */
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
	 * Entries alternate between the columns: firstIdx 0 takes entries 0, 2 and 4, and firstIdx 1
	 * takes entries 1, 3 and 5.
	 */
	private View crtThreeView(int firstIdx){
		
		GridBagLayout gb = new GridBagLayout();
		gb.setOrientation(LinearLayout.VERTICAL);
		
		// items alternate between the two columns
		for(int i = 0; i < 3; i++){
			int idx = firstIdx + i*2;
			// An absent entry becomes glue of a third of endY - startY. Because idx only rises,
			// absent slots always come after the filled ones.
			if(idx >= foodAdps.size()){
				int dis = (endY - startY)/3;
				gb.addGlue(dis);
				continue;				
			}
				
			FoodAdp foodAdp = foodAdps.get(idx);
	
			// A filled card asks for 360 + 80 + 50 + 60 + 10 = 560 units.
			gb.add(foodAdp.getImg(), 360);
			gb.add(crtSmallNameView(foodAdp),80);
			gb.add(crtSmallPriceView(foodAdp),50);
			gb.add(crtSmallBtnView(foodAdp),60);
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
		
		// Each column gets half of the width left after the 10-unit gap, e.g. 500 when endX -
		// startX is 1010.
		gb.add(crtThreeView(0),(endX - startX - 10)/2);
		gb.addGlue(10);		
		gb.add(crtThreeView(1),(endX - startX - 10)/2);
		
		gb.doLayout(this);
	}

	@Override
	public Integer getFoodNum() {
		return 6;
	}

}
