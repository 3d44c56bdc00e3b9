/*
 * Lines views up in one LinearLayout with a weight each, wrapping them along the axis and filling
 * across it, so the weights share out only the space left after their natural sizes.
 */
package com.bralarel.lib.layoutEx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.List;
import java.util.Vector;

public class BoxLayout {
	private List<View> childs = new Vector<View>();
	private List<Float> weights = new Vector<Float>();
	private int orientation = LinearLayout.HORIZONTAL;

	public void add(View child, float weight) {
		childs.add(child);
		weights.add(weight);
	}

	/**
	 * Glue is an empty spacer view, created in doLayout, with weight 1 by default.
	 */
	public void addGlue() {
		childs.add(null);
		weights.add(1f);
	}
	
	public void addGlue(float weight) {
		childs.add(null);
		weights.add(weight);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void doLayout(LinearLayout panel) {
		panel.removeAllViews();
		panel.setOrientation(orientation);

		for (int i = 0; i < childs.size(); i++) {
			View child = childs.get(i);
			if (child == null) {
				child = new LinearLayout(panel.getContext());
			}
			LayoutParams para;
			if(orientation == LinearLayout.HORIZONTAL) {
				para = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
			}
			else {
				para = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			}
			para.weight = weights.get(i);
			panel.addView(child, para);
		}

		// The queue is cleared, so a second doLayout without new add calls leaves the panel empty.
		childs.clear();
		weights.clear();
	}
}
