/*
 * Places views along one axis at absolute positions, handing GridBagLayout the gap between
 * consecutive positions as each view's span.
 */
package com.bralarel.lib.layoutEx;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

public class AbsoluteLayoutEx {
	private List<View> childs = new Vector<View>();
	private List<Integer> idxs = new  Vector<Integer>();
	private int orientation = LinearLayout.HORIZONTAL;
	private int beginIndex = 0;
	public void add(View child, int idx) {
		childs.add(child);
		idxs.add(idx);
	}
	
	public void addGlue(int idx) {
		add(null, idx);
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation; 
	}
	
	/**
	 * Borrows the Context of the first non-null child; with none it returns null, lays nothing out
	 * and keeps the queued entries.
	 */
	public LinearLayout doLayout() {
		Context ctx = null;
		for(View child: childs) {
			if(child != null) {
				ctx = child.getContext();
				break;
			}
		}
		LinearLayout panel = null;
		if(ctx == null) {
			panel = null;
		}
		else {
			panel = new LinearLayout(ctx);
			doLayout(panel);
		}
		
		return panel;
	}
	
	public void doLayout(LinearLayout panel) {
		GridBagLayout gl = new GridBagLayout();
		gl.setOrientation(orientation);
		Integer curPos = 0;

		for(int i = 0; i < childs.size(); i++) {
			View child = childs.get(i);
			// With beginIndex 0, add(a, 2) then add(b, 5) give spans 2 and 3, so a fills 2/5 of
			// the length and b fills 3/5.
			Integer idx = idxs.get(i) - beginIndex;
			gl.add(child, idx - curPos);
			curPos = idx;
		}

		gl.doLayout(panel);
		
		childs.clear();
    	idxs.clear();
    	beginIndex = 0;
	}
	public void setBeginIndex(int index) {
		beginIndex = index;
	}
}
