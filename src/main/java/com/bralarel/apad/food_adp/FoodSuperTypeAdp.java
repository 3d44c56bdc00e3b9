/*
 * Shows one top-level category as a tab whose label is the name for the current language, written
 * one character per line. upgStatus switches the look between selected and unselected. When the
 * WLSuperTypeUseSameColor setting is on, both states use shared drawables on the container.
 * Otherwise idx 1 to 5 picks a colored drawable, a large one on the container when selected and a
 * small one on the label when not. getBooleanInMem caches the setting at its first read, so later
 * tabs reuse that value.
 */
package com.bralarel.apad.food_adp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.util.FontSizeMgr;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.common.ShopSettings;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layoutEx.AbsoluteLayoutEx;
import com.bralarel.lib.spring.StrResMgr;

public class FoodSuperTypeAdp extends LinearLayout {
    /**
     * Picks the colored drawables for positions 1 to 5. With the shared-color setting off, any
     * other value leaves both backgrounds unchanged.
     */
    private int idx;
    private String name;
    private String name2;
    private String name3;
    private Integer pid;
    private TextView btn;

    public FoodSuperTypeAdp(Context context, String name, String name2, String name3, Integer pid, int idx) {
	super(context);
	this.idx = idx;
	this.name = name;
	this.name2 = name2;
	this.name3 = name3;
	this.pid = pid;
	
	btn = new ConvertingTextView(context);
	btn.setGravity(Gravity.CENTER);
	btn.setTextSize(FontSizeMgr.comSize);
	btn.setTextColor(Color.BLACK);
	AbsoluteLayoutEx layout = new AbsoluteLayoutEx();
	
	// The label takes the first span, and glue pads the layout out to 60.
	layout.add(btn, 40);
	layout.addGlue(60);
	layout.doLayout(this);
	
	// Sets the first text in the current language; call refalshLan again after the language
	// changes.
	refalshLan();
    }
	
    /**
     * Reads a boolean setting from the in-memory cache, loading it from ShopSettings and caching it
     * on first use, so later changes to the stored value are not seen here.
     */
    private Boolean getBooleanInMem(String key, Boolean defVal) {
	Boolean value = QJCSInMemManager.getInstance().getBoolean(key, null);
	if(value==null) {
	    value = ShopSettings.getInstance(getContext()).getBool(key, defVal);
	    QJCSInMemManager.getInstance().setBoolean(key, value);
	}
	return value;
    }

    /**
     * The selected look puts the large background on the container and clears the label's own
     * background.
     */
    private void upgForSelected() {
	if(getBooleanInMem("WLSuperTypeUseSameColor", false)) {
	    setBackgroundResource(R.drawable.food_super_type_adp_big);
	    btn.setBackgroundDrawable(null);
	}else {
	    switch(idx) {
	    case 1:
		setBackgroundResource(R.drawable.food_super_type_adp_1_big);
		btn.setBackgroundDrawable(null);
		break;
	    case 2:
		setBackgroundResource(R.drawable.food_super_type_adp_2_big);
		btn.setBackgroundDrawable(null);
		break;
	    case 3:
		setBackgroundResource(R.drawable.food_super_type_adp_3_big);
		btn.setBackgroundDrawable(null);
		break;
	    case 4:
		setBackgroundResource(R.drawable.food_super_type_adp_4_big);
		btn.setBackgroundDrawable(null);
		break;
	    case 5:
		setBackgroundResource(R.drawable.food_super_type_adp_5_big);
		btn.setBackgroundDrawable(null);
		break;
	    }
	}
    }
	
    /**
     * With the shared-color setting on, the container keeps a large background. Otherwise the
     * small colored background moves onto the label and the container's background is cleared.
     */
    private void upgForUnSelected() {
	if(getBooleanInMem("WLSuperTypeUseSameColor", false)) {
	    setBackgroundResource(R.drawable.food_super_type_adp_1_big);
	    btn.setBackgroundDrawable(null);
	}else {
	    switch(idx) {
	    case 1:
		btn.setBackgroundResource(R.drawable.food_super_type_adp_1_small);
		setBackgroundDrawable(null);
		break;
	    case 2:
		btn.setBackgroundResource(R.drawable.food_super_type_adp_2_small);
		setBackgroundDrawable(null);
		break;
	    case 3:
		btn.setBackgroundResource(R.drawable.food_super_type_adp_3_small);
		setBackgroundDrawable(null);
		break;
	    case 4:
		btn.setBackgroundResource(R.drawable.food_super_type_adp_4_small);
		setBackgroundDrawable(null);
		break;
	    case 5:
		btn.setBackgroundResource(R.drawable.food_super_type_adp_5_small);
		setBackgroundDrawable(null);
		break;
	    }
	}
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
		
	// Falls back to the first name when the chosen language has none. For example, Lan2 with an
	// empty name2 still shows name.
	if(showName == null || showName.equals("")) {
	    showName = name;
	}
		
	String strShow = "";
	// Puts each character on its own line to make a vertical label: ABC becomes A, newline, B,
	// newline, C. An empty name gives empty text.
	for(int i=0; i<showName.length(); i++) {
	    if(i==0) {
		strShow = showName.substring(i, i+1);
	    }else {
		strShow += String.format("\n%s", showName.substring(i, i+1));
	    }
	}
	btn.setText(strShow);
    }
    
    @Override
	public void setOnClickListener(View.OnClickListener l){
	// Both the container and the label get the listener, so a tap on either one fires it.
	super.setOnClickListener(l);
	btn.setOnClickListener(l);
    }
	
    public void upgStatus(Boolean selected) {
	if(selected) {
	    upgForSelected();
	}else {
	    upgForUnSelected();
	}
    }
}
