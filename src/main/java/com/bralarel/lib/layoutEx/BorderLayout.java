/*
 * Arranges up to five views border-style inside a LinearLayout: a vertical stack of north, a
 * middle row and south, where the middle row is a horizontal LinearLayout holding west, center and
 * east. Edge views wrap their content and have weight 0, while the middle row and the center view
 * have weight 1, so they take all the space left over. Views are held only until doLayout, which
 * clears them so the instance can be reused.
 */
package com.bralarel.lib.layoutEx;

import android.view.View;
import android.widget.LinearLayout;

public class BorderLayout {
	public enum POSTION {
		NORTH,
		SOUTH,
		CENTER,
		WEST,
		EAST
	};
	private View northChild;
	private View southChild;
	private View centerChild;
	private View westChild;
	private View eastChild;
	
	/**
	 * Each position keeps one view, so adding to a filled position replaces the earlier view, and
	 * passing a null view clears that position.
	 */
	public void add(View child, POSTION pos) {
		switch(pos) {
			case NORTH:
				northChild = child;
				break;
			case SOUTH:
				southChild = child;
				break;
			case CENTER:
				centerChild = child;
				break;
			case WEST:
				westChild = child;
				break;
			case EAST:
				eastChild = child;
				break;
		}
	}
	/**
	 * The panel is emptied first, and the call order addTop, addMid, addBottom is the
	 * top-to-bottom order of the children.
	 */
	public void doLayout(LinearLayout panel) {

        panel.setOrientation(LinearLayout.VERTICAL);
        panel.removeAllViews();
        panel.setPadding(0, 0, 0, 0);
        
        addTop(panel);
        addMid(panel);
        addBottom(panel);
        
        reset();
	}
	
	private void reset() {
        northChild = null;
        southChild = null;
        centerChild = null;
        westChild = null;
        eastChild = null;
	}
	
	private void addTop(LinearLayout panel) {
        if(northChild != null) {
	        LinearLayout.LayoutParams para =
	                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	                		LinearLayout.LayoutParams.WRAP_CONTENT);
	        para.weight = 0;
	        panel.addView(northChild, para);
        }
	}
	
	/**
	 * The middle row is always added, even with no west, center or east view, so north stays at
	 * the top edge and south is pushed to the bottom edge.
	 */
	private void addMid(LinearLayout panel) {
		LinearLayout tmp = new LinearLayout(panel.getContext());
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
       		 LinearLayout.LayoutParams.FILL_PARENT);
		para.weight = 1;
		panel.addView(tmp, para);
		tmp.setOrientation(LinearLayout.HORIZONTAL);
        addWest(tmp);
        addCenter(tmp);
        addEast(tmp);
	}
	
	private void addWest(LinearLayout panel) {
        if(westChild != null) {
	        LinearLayout.LayoutParams para =
	                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                		LinearLayout.LayoutParams.FILL_PARENT);
	        para.weight = 0;
	        panel.addView(westChild, para);
        }
	}

	private void addEast(LinearLayout panel) {
        if(eastChild != null) {
	        LinearLayout.LayoutParams para =
	                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                		LinearLayout.LayoutParams.FILL_PARENT);
	        para.weight = 0;
	        panel.addView(eastChild, para);
        }
	}

	/**
	 * Weight 1 lets the center take the width left after west and east have their natural widths.
	 */
	private void addCenter(LinearLayout panel) {
        if(centerChild != null) {
	        LinearLayout.LayoutParams para =
	                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	                		LinearLayout.LayoutParams.FILL_PARENT);
	        para.weight = 1;
	        panel.addView(centerChild, para);
        }

	}
	
	private void addBottom(LinearLayout panel) {
        if(southChild != null) {
	        LinearLayout.LayoutParams para =
	                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	                		LinearLayout.LayoutParams.WRAP_CONTENT);
	        para.weight = 0;
	        panel.addView(southChild, para);
        }

	}
}
