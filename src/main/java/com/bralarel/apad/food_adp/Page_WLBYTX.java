/*
 * Shows five foods as a four-column table of name, price, plus/minus buttons and count at the top
 * of the page, and the sixth food as a large picture entry below it. layoutFoodAdps stacks the
 * table above the picture block. The table loops run getFoodNum()-1 rows using indices 0 to 4
 * directly, and the picture block uses index getFoodNum()-1, so the two parts never show the same
 * food. Only crtTblNameView styles the table foods, through setFontSize, so crtTblFood has to
 * build the name column before the other three.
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

//图列表显示模式-图列表显示模式
public class Page_WLBYTX extends FoodPageBase{

	public Page_WLBYTX(Context context) {
		super(context);
	}
	
	@Override
	protected void layoutFoodAdps() {
		AbsoluteLayoutEx vlF = new AbsoluteLayoutEx();
		vlF.setOrientation(LinearLayout.VERTICAL);
		
		// The table's size comes from 740 and the picture block's from endY, both measured from
		// startY.
		vlF.add(crtTblFood(), 			740-startY);
		vlF.add(crtPicView(), 			endY-startY);
		
		vlF.doLayout(this);
	}
	
	//图片区域，这是下面第6个菜品的视图
	private View crtPicView(){
		// The picture entry needs all six foods. With five, for example, this returns a blank view
		// while the table still shows foods 0 to 4, so a short list leaves the picture slot empty
		// instead of moving a food into it.
		if(foodAdps.size() < getFoodNum()){
			return new LinearLayout(getContext());
		}
		
		// This is index 5, the last slot, and foods beyond it are not shown.
		FoodAdp		tmpFoodAdp = foodAdps.get(getFoodNum() - 1);
			
		AbsoluteLayoutEx glF = new AbsoluteLayoutEx();
		glF.setOrientation(LinearLayout.HORIZONTAL);
		glF.add(tmpFoodAdp.getImg(), 450-startX);
		glF.addGlue(470 - startX);
		
		glF.add(crtPicRightView(tmpFoodAdp), endX-startX);
		
		LinearLayout picLy = new LinearLayout(getContext());
		glF.doLayout(picLy);
		
		// The same layout object is reused for a vertical pass that wraps picLy with glue beneath
		// it.
		glF.setOrientation(LinearLayout.VERTICAL);
		glF.add(picLy, 	650-startY);
		glF.addGlue(	660-startY);
		
		LinearLayout picLy2 = new LinearLayout(getContext());
		glF.doLayout(picLy2);
		
		return picLy2;
	}
	
	private View crtPicRightView(FoodAdp tmpFoodAdp){	
		setAttr(tmpFoodAdp.getTvName(), 		FontSizeMgr.page_eg_name_size, Color.BLACK, 		Gravity.TOP | Gravity.LEFT);
		setAttr(tmpFoodAdp.getTvContent(), 		FontSizeMgr.page_eg_jianJie_size, lightYellow, 	Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setAttr(tmpFoodAdp.getTvCurrSum(), 	FontSizeMgr.page_eg_sum_size, Color.BLACK, 		Gravity.CENTER);
		
		AbsoluteLayoutEx glay = new AbsoluteLayoutEx();
		glay.setOrientation(LinearLayout.VERTICAL);
		
		// Sizes from 280 to 650, each measured from startY, stack the name, content, price row,
		// button row and count in that order.
		glay.add(tmpFoodAdp.getTvName(), 	280-startY);
		glay.add(tmpFoodAdp.getTvContent(),	490-startY);
		glay.add(crtPicPriceView(tmpFoodAdp),540-startY);
		glay.add(crtPicBtnView(tmpFoodAdp),	590-startY);
		glay.add(tmpFoodAdp.getTvCurrSum(),	650-startY);										
		
		LinearLayout ly = new LinearLayout(getContext());
		glay.doLayout(ly);
				
		return ly;
	}

	private View crtPicBtnView(FoodAdp tmpFoodAdp) {
		setAttr(tmpFoodAdp.getBtnSub(), 		FontSizeMgr.page_eg_btn_size, Color.WHITE, 		Gravity.CENTER);
		setAttr(tmpFoodAdp.getBtnAdd(), 		FontSizeMgr.page_eg_btn_size, Color.WHITE, 		Gravity.CENTER);

		AbsoluteLayoutEx glay = new AbsoluteLayoutEx();
		glay.setOrientation(LinearLayout.HORIZONTAL);
		
		glay.add(tmpFoodAdp.getBtnSub(), 	80 );
		glay.addGlue(						90);
		glay.add(tmpFoodAdp.getBtnAdd(), 	170 );
		
		// Glue after the add button ends the row. The count view is not here because
		// crtPicRightView places it separately.
		glay.addGlue(endX-470);
		
		LinearLayout bt = new LinearLayout(getContext());
		glay.doLayout( bt );
		
		return bt;
	}
		
	private View crtPicPriceView(FoodAdp tmpFoodAdp) {
		setAttr(tmpFoodAdp.getTvPrice(), 		FontSizeMgr.page_eg_price_size, Color.RED, 	Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setAttr(tmpFoodAdp.getTvUnit(), 		FontSizeMgr.page_eg_price_size, lightYellow, 	Gravity.LEFT | Gravity.CENTER_VERTICAL);
	
		BorderLayout blay = new BorderLayout();
		
		blay.add(tmpFoodAdp.getTvPrice(), 	BorderLayout.POSTION.WEST );
		blay.add(tmpFoodAdp.getTvUnit(), 		BorderLayout.POSTION.CENTER );
			
		LinearLayout pt = new LinearLayout(getContext());
		blay.doLayout( pt );
		
		return pt;
	}
	
	//表格列表视图，5 个
	private View crtTblFood(){
		AbsoluteLayoutEx abLay = new AbsoluteLayoutEx();
		abLay.setOrientation(LinearLayout.HORIZONTAL);
		
		// Arguments are evaluated left to right, so crtTblNameView runs first and its setFontSize
		// calls style the views that the price, button and count columns then place without
		// styling them.
		abLay.add(crtTblNameView(), 			300 - startX);
		abLay.add(crtTblPriceView(),			490 - startX);
		abLay.add(crtTblBtnView(), 			620 - startX);
		abLay.add(crtTblSumView(), 			endX - startX);
		
		LinearLayout ty = new LinearLayout(getContext());
		abLay.doLayout(ty);
				
		return ty;
	}
	
	private View crtTblNameView(){
		GridBagLayout	NamePanle = new GridBagLayout();
		NamePanle.setOrientation(LinearLayout.VERTICAL);
		
		// This gives getFoodNum()-1 = 5 rows. With four foods, rows 0 to 3 show foods 0 to 3 and
		// row 4 is glue.
		for(int i = 0; i < getFoodNum()-1; i++){
			if(i >= foodAdps.size()){
				// Glue gets the same value 1 as a filled row, so every column holds five slots in
				// the same sequence and its cells line up by position.
				NamePanle.addGlue(1);
			}else{
				setFontSize(foodAdps.get(i));
				
				NamePanle.add(foodAdps.get(i).getTvName(),		1);
			}
		}
		
		LinearLayout ty = new LinearLayout(getContext());
		NamePanle.doLayout(ty);
		
		return ty;
	}
	
	private View crtTblPriceView(){
		GridBagLayout	PricePanel = new GridBagLayout();
		PricePanel.setOrientation(LinearLayout.VERTICAL);
		
		for(int i = 0; i < getFoodNum()-1; i++){
			if(i >= foodAdps.size()){
				PricePanel.addGlue(1);
			}else{
				// crtPriceView sets no attributes itself. It relies on setFontSize having run for
				// this food in crtTblNameView.
				PricePanel.add(crtPriceView( foodAdps.get(i) ),		1);
			}
		}
		
		LinearLayout ty = new LinearLayout(getContext());
		PricePanel.doLayout(ty);
		
		return ty;
	}
	
	private View crtTblBtnView(){
		GridBagLayout	BtnPanel = new GridBagLayout();
		BtnPanel.setOrientation(LinearLayout.VERTICAL);
		
		for(int i = 0; i < getFoodNum()-1; i++){
			if(i >= foodAdps.size()){
				BtnPanel.addGlue(1);
			}else{
				BtnPanel.add(crtBtnView( foodAdps.get(i) ),		1);
			}
		}
		
		LinearLayout ty = new LinearLayout(getContext());
		BtnPanel.doLayout(ty);
		
		return ty;
	}
	
	private View crtTblSumView(){
		GridBagLayout	SumPanle = new GridBagLayout();
		SumPanle.setOrientation(LinearLayout.VERTICAL);
		
		for(int i = 0; i < getFoodNum()-1; i++){
			if(i >= foodAdps.size()){
				SumPanle.addGlue(1);
			}else{
				SumPanle.add(foodAdps.get(i).getTvCurrSum(),		1);
			}
		}
		
		LinearLayout ty = new LinearLayout(getContext());
		SumPanle.doLayout(ty);
		
		return ty;
	}
	
	/**
	 * Gives the table's sizes, colours and gravities to the name, price, unit, count and both
	 * button views of one table food.
	 */
	private void setFontSize(FoodAdp foodAdp){
		setAttr(foodAdp.getTvName(), 		FontSizeMgr.page_jlb_name_size, Color.BLACK, 		Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		setAttr(foodAdp.getTvPrice(), 	FontSizeMgr.page_jlb_price_size, Color.RED, 		Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setAttr(foodAdp.getTvUnit(), 		FontSizeMgr.page_jlb_price_size, lightYellow, 		Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		setAttr(foodAdp.getTvCurrSum(), 	FontSizeMgr.page_jlb_sum_size, Color.BLACK, 		Gravity.CENTER);
		
		setAttr(foodAdp.getBtnAdd(), 		FontSizeMgr.page_jlb_btn_size, Color.WHITE, 	Gravity.CENTER);
		setAttr(foodAdp.getBtnSub(), 		FontSizeMgr.page_jlb_btn_size, Color.WHITE, 	Gravity.CENTER);
	}
	
	private View crtPriceView(FoodAdp foodAdp){
		BorderLayout blay = new BorderLayout();
		blay.add( foodAdp.getTvPrice(), 	BorderLayout.POSTION.WEST );
		blay.add( foodAdp.getTvUnit(), 		BorderLayout.POSTION.CENTER );
		
		LinearLayout pt = new LinearLayout(getContext());
		blay.doLayout( pt );

		return pt;
	}

	private View crtBtnView(FoodAdp foodAdp){		
		//加减按钮
		AbsoluteLayoutEx glay = new AbsoluteLayoutEx();
		// The row is built in two passes on one layout object: first the buttons go side by side
		// into bt, then bt is placed in a vertical stack.
		glay.setOrientation(LinearLayout.HORIZONTAL);
		
		glay.add(	foodAdp.getBtnSub(), 				50 );
		glay.addGlue(60);
		glay.add(	foodAdp.getBtnAdd(),  				110 );
		
		LinearLayout bt = new LinearLayout(getContext());
		glay.doLayout( bt );
		
		//按钮行的上下各留空白
		glay.setOrientation(LinearLayout.VERTICAL);
		glay.addGlue(20);
		glay.add( bt, 								50 );
		glay.addGlue(80);
		
		LinearLayout ty = new LinearLayout(getContext());
		glay.doLayout(ty);
				
		return ty;
	}

	@Override
	public Integer getFoodNum() {
		// Six slots: five table rows plus the picture entry. Both the table loops and the picture
		// check read this value.
		return 6;
	}
}
