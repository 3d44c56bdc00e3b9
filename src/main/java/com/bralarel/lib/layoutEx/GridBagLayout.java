/*
 * Splits one LinearLayout axis among views in proportion to integer spans, with null entries
 * becoming empty spacers; doLayout empties the panel first and clears the queue afterwards.
 */
package com.bralarel.lib.layoutEx;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.List;
import java.util.Vector;

public class GridBagLayout {
	private List<View> childs = new Vector<View>();
	private List<Integer> spans = new Vector<Integer>();
	private int orientation = LinearLayout.HORIZONTAL;

	public void add(View child, int span) {
		childs.add(child);
		spans.add(span);
	}
	
	public void addGlue(int span) {
		add(null, span);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void doLayout(LinearLayout panel) {
		panel.removeAllViews();
		panel.setOrientation(orientation);

		for (int i = 0; i < childs.size(); i++) {
			View child = childs.get(i);
			Integer span = spans.get(i);
			if (child == null) {
				child = new LinearLayout(panel.getContext());
			}
			LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			if(orientation == LinearLayout.HORIZONTAL) {
				// Zero size along the axis with weight equal to the span makes the split depend
				// only on the spans: spans 1, 2, 1 give a quarter, a half and a quarter.
				para.width = 0;
			}
			else {
				para.height = 0;
			}
			para.weight = span;
			panel.addView(child, para);
		}

		childs.clear();
		spans.clear();
	}
}
