/*
 * Holds the app's text sizes as mutable public static ints that views read when they are built.
 * There are four general sizes, then nine page series that each carry the same eight sizes, from
 * id and name through button, sum, price and member price. The defaults suit wide screens.
 * init(Activity) checks the default display width and, below 600, overwrites every field with a
 * smaller value. Nothing recomputes derived fields later, so each value is whatever the last
 * assignment left.
 */
package com.bralarel.apad.util;

import android.app.Activity;

import com.bralarel.lib.print.OrderManager;

public class FontSizeMgr {
	
	public static int foodSuperType_size = 24;// 左边菜类最上面的字体大小 

        public static int foodType_size = 14 ;// 左边菜类中间的字体大小        

        /**
         * Also sizes the title text of KaiTaiDlg.
         */
        public static int coverCompany =40 ; //开屏陈设公司名字大小
        
        /**
         * General size: KaiTaiDlg's keypad reads it directly, giving 16 by default and 12 after
         * init on a narrow display.
         */
        public static int comSize = 16;
	
	public static int page_yg_id_size= 24;
	
	/**
	 * Copied from page_yg_id_size when the class initialises, so it starts at 24. Later changes to
	 * the id size do not flow here, which is why init reassigns it after setting the id size.
	 */
	public static int page_yg_name_size= page_yg_id_size;

	public static int page_yg_nameEn_size=page_yg_id_size;

	public static int page_yg_jianJie_size=18;

	public static int page_yg_btn_size=24;

	public static int page_yg_sum_size=24;

	public static int page_yg_price_size=24;

	public static int page_yg_memberPrice_size=24;
	// 已点订单系列
	public static int page_ygdt_id_size= 24;
	
	/**
	 * The ygdt and eg name sizes copy page_yg_id_size, not their own series' id size, so both
	 * start at 24 and take the yg id value of 14 in init.
	 */
	public static int page_ygdt_name_size= page_yg_id_size;

	public static int page_ygdt_nameEn_size=page_yg_id_size;

	public static int page_ygdt_jianJie_size=18;

	public static int page_ygdt_btn_size=24;

	public static int page_ygdt_sum_size=24;

	public static int page_ygdt_price_size=24;

	public static int page_ygdt_memberPrice_size=24;
	
	//二元一个系列
	public static int page_eg_id_size=24;
	
	

	public static int page_eg_name_size= page_yg_id_size;

	public static int page_eg_nameEn_size=page_yg_id_size;

	public static int page_eg_jianJie_size=18;

	public static int page_eg_btn_size=24;

	public static int page_eg_sum_size=24;

	public static int page_eg_price_size=24;

	public static int page_eg_memberPrice_size=24;
	
	//三个一个系列
	public static int page_sgpj_id_size= 20;
			
			public static int page_sgpj_name_size= 24;

			public static int page_sgpj_nameEn_size=24;

			public static int page_sgpj_jianJie_size=16;

			public static int page_sgpj_btn_size=20;

			public static int page_sgpj_sum_size=20;

			public static int page_sgpj_price_size=20;

			public static int page_sgpj_memberPrice_size=20;
			

	
	//三个价格系列
	public static int page_sgdts_id_size=20;
			
			
			public static int page_sgdts_name_size= 24;

			public static int page_sgdts_nameEn_size=18;

			public static int page_sgdts_jianJie_size=16;

			public static int page_sgdts_btn_size=20;

			public static int page_sgdts_sum_size=20;

			public static int page_sgdts_price_size=20;

			public static int page_sgdts_memberPrice_size=20;
	
	// ------------两个价格系列
		
		public static int page_lg_id_size=20;
		
		
		public static int page_lg_name_size=20;

		public static int page_lg_nameEn_size=18;

		public static int page_lg_jianJie_size=16;

		public static int page_lg_btn_size=20;

		public static int page_lg_sum_size=20;

		public static int page_lg_price_size=20;

		public static int page_lg_memberPrice_size=20;
		
		//加料规格合并
		
		public static int page_jght_id_size=20;
		
		
		public static int page_jght_name_size=20;

		public static int page_jght_nameEn_size=18;

		public static int page_jght_jianJie_size=16;

		public static int page_jght_btn_size=20;

		public static int page_jght_sum_size=20;

		public static int page_jght_price_size=20;

		public static int page_jght_memberPrice_size=20;
		
		//加料规格单独
		public static int page_jgst_id_size=20;
		
		
		public static int page_jgst_name_size=20;

		public static int page_jgst_nameEn_size=18;

		public static int page_jgst_jianJie_size=16;

		public static int page_jgst_btn_size=20;

		public static int page_jgst_sum_size=20;

		public static int page_jgst_price_size=20;

		public static int page_jgst_memberPrice_size=20;
		
		//加料类别
public static int page_jlb_id_size=20;
		
		
		public static int page_jlb_name_size= 24;

		public static int page_jlb_nameEn_size=18;

		public static int page_jlb_jianJie_size=16;

		public static int page_jlb_btn_size=20;

		public static int page_jlb_sum_size=20;

		public static int page_jlb_price_size=20;

		public static int page_jlb_memberPrice_size=20;
	

	/**
	 * init() must run before any view reads these sizes, because views already built keep the
	 * values they were given. It also sets OrderManager.TerminalType to 2 on every call.
	 */
	public static void init(Activity a) {
		OrderManager.TerminalType = 2;
		// getWidth() returns the width in pixels: a 480-wide display takes this branch, while 600
		// or more keeps the defaults. There is no else branch, so values narrowed once stay
		// narrowed for the process even if init later runs on a wider display.
		if (a.getWindowManager().getDefaultDisplay().getWidth() < 600) {
			// In this branch every page_* size becomes 14, foodType and comSize become 12,
			// foodSuperType becomes 14 and coverCompany becomes 24.
			foodSuperType_size = 14;
		        foodType_size = 12 ;
			coverCompany = 24;	
			comSize = 12;
			// Must be set before the yg, ygdt and eg name assignments that copy it, so they get 14
			// rather than the default 24.
			page_yg_id_size=14;
			
			
			page_yg_name_size= page_yg_id_size;

			page_yg_nameEn_size=page_yg_id_size;

			page_yg_jianJie_size=14;

			page_yg_btn_size=14;

			page_yg_sum_size=14;

			page_yg_price_size=14;

			page_yg_memberPrice_size=14;
			// 已点订单系列
			page_ygdt_id_size=14;
			
			page_ygdt_name_size= page_yg_id_size;

			page_ygdt_nameEn_size=page_yg_id_size;

			page_ygdt_jianJie_size=14;

			page_ygdt_btn_size=14;

			page_ygdt_sum_size=14;

			page_ygdt_price_size=14;

			page_ygdt_memberPrice_size=14;
			
			//二元一个系列
			page_eg_id_size=14;
			
			

			page_eg_name_size= page_yg_id_size;

			page_eg_nameEn_size=page_yg_id_size;

			page_eg_jianJie_size=14;

			page_eg_btn_size=14;

			page_eg_sum_size=14;

			page_eg_price_size=14;

			page_eg_memberPrice_size=14;
			//三个一个系列
						page_sgpj_id_size= 14;
								
								page_sgpj_name_size= 14;

								page_sgpj_nameEn_size=14;

								page_sgpj_jianJie_size=14;

								page_sgpj_btn_size=14;

								page_sgpj_sum_size=14;

								page_sgpj_price_size=14;

								page_sgpj_memberPrice_size=14;
								

						
						//三个价格系列
						
								page_sgdts_id_size=14;
						
						
						page_sgdts_name_size= 14;

						page_sgdts_nameEn_size=14;

						page_sgdts_jianJie_size=14;

						page_sgdts_btn_size=14;

						page_sgdts_sum_size=14;

						page_sgdts_price_size=14;

						page_sgdts_memberPrice_size=14;
						
						// ------------两个价格系列
					
						page_lg_id_size=14;
						
						
						page_lg_name_size= 14;

						page_lg_nameEn_size=14;

						page_lg_jianJie_size=14;

						page_lg_btn_size=14;

						page_lg_sum_size=14;

						page_lg_price_size=14;

						page_lg_memberPrice_size=14;
									
						//加料规格合并
						 
						page_jght_id_size=14;
						
						
						page_jght_name_size=14;

						page_jght_nameEn_size=14;

						page_jght_jianJie_size=14;

						page_jght_btn_size=14;

						page_jght_sum_size=14;

						page_jght_price_size=14;

						page_jght_memberPrice_size=14;
								
						//加料规格单独
						page_jgst_id_size=14;
						
						
						page_jgst_name_size=14;

						page_jgst_nameEn_size=14;

						page_jgst_jianJie_size=14;

						page_jgst_btn_size=14;

						page_jgst_sum_size=14;

						page_jgst_price_size=14;

						page_jgst_memberPrice_size=14;
						
						//加料类别
				page_jlb_id_size=14;
						
						
						page_jlb_name_size= 14;

						page_jlb_nameEn_size=14;

						page_jlb_jianJie_size=14;

						page_jlb_btn_size=14;

						page_jlb_sum_size=14;

						page_jlb_price_size=14;

						page_jlb_memberPrice_size=14;
		}
	}

}
