/*
 * Treats each added value as a cumulative position and turns it into a weight: the difference from
 * the previous position. It then renders through WeightedLinearCollector. For example, positions
 * 2, 5 and 10 become weights 2, 3 and 5.
 */
package com.bralarel.lib.layout;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

public final class WeightedSpacingCollector {
	/**
	 * Subtracted from every position; it is 0 at construction and set back to 0 after each render.
	 */
	private int offset;
	private List<View> sviews;
	private List<Integer> weights;
	private int orientation;

	public WeightedSpacingCollector() {
		offset = 0;
		sviews = new Vector<View>();
		weights = new Vector<Integer>();
		orientation = LinearLayout.HORIZONTAL;
	}

	public final void addSpacer(int spacing) {
		addView(null, spacing);
	}

	public final void addView(View view, int spacing) {
		sviews.add(view);
		weights.add(spacing);
	}

	public final void render(LinearLayout container) {
		WeightedLinearCollector views = new WeightedLinearCollector();
		views.setOrientation(this.orientation);
		Integer last = 0;
		for (int i = 0; i < sviews.size(); ++i) {
			View v = sviews.get(i);
			// c is the position of this item, while last holds the previous position, starting
			// from 0.
			Integer c = weights.get(i) - offset;
			// Positions that go down give negative weights, because nothing here checks their
			// order.
			views.addView(v, c - last);
			last = c;
		}

		views.render(container);
		sviews.clear();
		weights.clear();
		// Lists and offset are reset so the collector can take a new set of positions.
		offset = 0;
	}

	public final void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
