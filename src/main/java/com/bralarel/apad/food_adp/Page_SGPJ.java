/*
 * Lays out up to three foods as a picture column on the left and a detail column on the right,
 * filling this page through layoutFoodAdps. Each column loops over getFoodNum slots: a slot with a
 * FoodAdp in foodAdps gets that food's views, and a slot past the end of the list gets only glue.
 * The right column styles each food's name, content and count views before placing them, so the
 * count view already has its attributes when crtBtnView puts it in the button row.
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

public class Page_SGPJ extends FoodPageBase{

	public Page_SGPJ(Context context) {
		super(context);
	}
	
	@Override
	protected void layoutFoodAdps() {
		AbsoluteLayoutEx vlF = new AbsoluteLayoutEx();
		vlF.setOrientation(LinearLayout.HORIZONTAL);
		// Each size here is a fixed coordinate minus startX, so a change to startX changes all
		// three.
		vlF.add(crtLeftView(), 450-startX);
		vlF.addGlue(470-startX);
		vlF.add(crtRightView(), endX-startX);
		vlF.doLayout(this);
	}
	
	//搜索结果是左图右列表，这是左边图片区域的视图
	private View crtLeftView(){	
		GridBagLayout	glP = new GridBagLayout();
		glP.setOrientation(LinearLayout.VERTICAL);
		
		// Only indices 0 to 2 are placed, so foods past the third are not shown; a shorter list
		// leaves trailing glue slots.
		for(int i = 0; i < getFoodNum(); i++){
			if(i < foodAdps.size()){
				glP.add(foodAdps.get(i).getImg(), 525);
				glP.addGlue(10);
			} else {
				// Integer division by getFoodNum: for example, a span of 700 gives glue of 233,
				// and the remainder is dropped.
				glP.addGlue((endY-startY) / getFoodNum());
			}
		}
		
		LinearLayout ly = new LinearLayout(getContext());
		glP.doLayout(ly);
		
		return ly;
	}
	
	//右边列表区域，每个菜品一行
	private View crtRightView(){	
		GridBagLayout	glP = new GridBagLayout();
		glP.setOrientation(LinearLayout.VERTICAL);
		
		for(int i = 0; i < getFoodNum(); i++){
			if(i < foodAdps.size()){
				FoodAdp		tmpFoodAdp = foodAdps.get(i);
				
				setAttr(tmpFoodAdp.getTvName(), 		FontSizeMgr.page_sgpj_name_size, Color.BLACK, 		Gravity.TOP | Gravity.LEFT);
				setAttr(tmpFoodAdp.getTvContent(), 	FontSizeMgr.page_sgpj_jianJie_size, lightYellow, 	Gravity.LEFT | Gravity.CENTER_VERTICAL);
				setAttr(tmpFoodAdp.getTvCurrSum(), 	FontSizeMgr.page_sgpj_sum_size, Color.BLACK, 		Gravity.CENTER);
						
				glP.setOrientation(LinearLayout.VERTICAL);
				glP.add(tmpFoodAdp.getTvName(), 	120);
				glP.add(tmpFoodAdp.getTvContent(), 	110);
				glP.add(crtPriceView(tmpFoodAdp), 	50);
				glP.add(crtBtnView(tmpFoodAdp), 	40);
				glP.addGlue(5);
			} else {
				glP.addGlue((endY-startY) / getFoodNum());
			}
		}
		
		LinearLayout ty = new LinearLayout(getContext());
		glP.doLayout(ty);
		
		return ty;
	}
	
	private View crtBtnView(FoodAdp foodAdp){
		
		setAttr(foodAdp.getBtnSub(), 		FontSizeMgr.page_sgpj_btn_size, Color.WHITE, 		Gravity.CENTER);
		setAttr(foodAdp.getBtnAdd(), 		FontSizeMgr.page_sgpj_btn_size, Color.WHITE, 		Gravity.CENTER);

		AbsoluteLayoutEx glay = new AbsoluteLayoutEx();
		glay.setOrientation(LinearLayout.HORIZONTAL);
		
		glay.add( foodAdp.getBtnSub(),  			60 );
		glay.addGlue(								70);
		glay.add( foodAdp.getBtnAdd(),  			130 );
		// The count view follows the add button in the same row, and its size is endX-470.
		glay.add( foodAdp.getTvCurrSum(),  endX-470);
		
		LinearLayout bt = new LinearLayout(getContext());
		glay.doLayout( bt );
		
		return bt;
	}
	
	private View crtPriceView(FoodAdp foodAdp){
		
		// The price is right-aligned and the unit left-aligned, so the two texts face each other
		// across the WEST/CENTER split.
		setAttr(foodAdp.getTvPrice(), FontSizeMgr.page_sgpj_price_size, Color.RED, 	Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setAttr(foodAdp.getTvUnit(), 	FontSizeMgr.page_sgpj_price_size, lightYellow, 	Gravity.LEFT | Gravity.CENTER_VERTICAL);
	
		BorderLayout blay = new BorderLayout();
		
		blay.add( foodAdp.getTvPrice(), 	BorderLayout.POSTION.WEST );
		blay.add( foodAdp.getTvUnit(), 		BorderLayout.POSTION.CENTER );
			
		LinearLayout pt = new LinearLayout(getContext());
		blay.doLayout( pt );
		
		return pt;
	}

	@Override
	public Integer getFoodNum() {
		// This fixed slot count drives both column loops and the glue height for missing foods.
		return 3;
	}
}
