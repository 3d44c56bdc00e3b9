/*
 * Factory that maps a page type code to the matching FoodPageBase subclass by exact,
 * case-sensitive string comparison. Unknown codes return null, and so does a null code, so callers
 * must check the result.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;

/**
 * 创建Page的静态类
 * 
 */
public class FoodPageMaker {

    /**
     * 根据页面类型，创建页面
     * 
     * @param type
     *            页面类型
     * @param context
     *            父类Context
     * @return 创建好的页面，类型未知时为null
     */
    public static FoodPageBase makePage(String type, Context context) {
	FoodPageBase ret;
	// Calling equals on the constant means a null type matches no branch instead of throwing.
	if ("YG".equals(type)) {
	    ret = new Page_YG(context);
	}
	else if ("EG".equals(type)) {
	    ret = new Page_EG(context);
	}
	else if ("YGDT".equals(type)) {
	    ret = new Page_YGDT(context);
	}
	else if ("SGPJ".equals(type)) {
	    ret = new Page_SGPJ(context);
	}
	else if ("SGDTS".equals(type)) {
	    ret = new Page_SGDTS(context);
	}
	else if ("SGDTX".equals(type)) {
	    ret = new Page_SGDTX(context);
	}
	else if ("SG".equals(type)) {
	    ret = new Page_SG(context);
	}
	else if ("LG".equals(type)) {
	    ret = new Page_LG(context);
	}
	else if ("JGHT".equals(type)) {
	    ret = new Page_JGHT(context);
	}
	else if ("JGST".equals(type)) {
	    ret = new Page_JGST(context);
	}
	else if ("WLBYTS".equals(type)) {
	    ret = new Page_WLBYTS(context);
	}
	else if ("WLBYTX".equals(type)) {
	    ret = new Page_WLBYTX(context);
	}
	else if ("JLB".equals(type)) {
	    ret = new Page_JLB(context);
	}
	else if ("GG".equals(type)) {
	    ret = new Page_GG(context);
	}
	else if ("BIG_PIC".equals(type)) {
	    ret = new Page_BigPic(context);
	} else {
	    ret = null;
	}
	return ret;
    }

}
