/*
 * Fills a fixed row-by-col grid built from nested LinearLayouts, in which every row has the same
 * height and every cell in a row has the same width.
 */
package com.bralarel.lib.layoutEx;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

public class GridLayoutEx {
	private List<View> childs = new  Vector<View>();
	int row;
	int col;
	public GridLayoutEx(int row, int col) {
		this.row = row;
		this.col = col;
	}
	
	public void add(View child) {
		childs.add(child);
	}
	
	public void doLayout(LinearLayout panel) {
		panel.removeAllViews();
		panel.setOrientation(LinearLayout.VERTICAL);

		for(int rowIdx = 0  ; rowIdx < row ; rowIdx++) {
			LinearLayout llRow = new LinearLayout(panel.getContext());
			llRow.setOrientation(LinearLayout.HORIZONTAL);
	        LinearLayout.LayoutParams paraRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	        paraRow.height = 0;
	        paraRow.weight = 1;
	        panel.addView(llRow, paraRow);
			for(int colIdx = 0 ; colIdx < col; colIdx++) {
				// Children go in row-major order: with col 3, rowIdx 1 and colIdx 2 take child 5;
				// cells past the last child stay empty and children past row*col are dropped.
				int idx = col * rowIdx + colIdx;
				if(idx < childs.size()) {
					View child = childs.get(idx);
					LinearLayout.LayoutParams paraCol = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					paraCol.width = 0;
					paraCol.weight = 1;
					llRow.addView(child, paraCol);
				}
			}
		}
		childs.clear();
	}
	/**
	 * Returns the live queue, which doLayout clears.
	 */
	public List<View> getChilds() {
		return childs;
	}
}
