/*
 * Shows a sub-category name as a vertical label, one character per line, picking the name for the
 * current language and falling back to the first name when that one is empty. upgStatus switches
 * between the down drawable with white text when selected and the up drawable with black text when
 * not.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.spring.StrResMgr;

public class FoodTypeAdp extends TextView {
    private String name;
    private String name2;
    private String name3;
    private Integer pid;

    public FoodTypeAdp(Context context, String name, String name2, String name3, Integer pid) {
	super(context);
		
	setTextSize(FontSizeMgr.comSize);
	// White is only the starting color; upgStatus sets black for the unselected state.
	setTextColor(Color.WHITE);
	setGravity(Gravity.CENTER);
	this.name = name;
	this.name2 = name2;
	this.name3 = name3;
	this.pid = pid;
		
	refalshLan();
    }
	
    public void refalshLan() {
	String showName = null;
	switch(StrResMgr.getInstance(getContext()).getLanType()) {
	case Lan1:
	    showName = name;
	    break;
	case Lan2:
	    showName = name2;
	    break;
	case Lan3:
	    showName = name3;
	    break;
	}
		
	if(showName == null || showName.equals("")) {
	    showName = name;
	}
		
	String strShow = "";
	for(int i=0; i<showName.length(); i++) {
	    if(i==0) {
		strShow = showName.substring(i, i+1);
	    }else {
		strShow += String.format("\n%s", showName.substring(i, i+1));
	    }
	}
	setText(strShow);
    }
	
    public void upgStatus(Boolean selected) {
	if(selected) {
	    setBackgroundResource(R.drawable.food_type_adp_down);
	    setTextColor(Color.WHITE);
	}else {
	    setBackgroundResource(R.drawable.food_type_adp_up);
	    setTextColor(Color.BLACK);
	}
    }
}
