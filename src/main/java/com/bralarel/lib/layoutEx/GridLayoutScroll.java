/*
 * Puts queued views into a scrolling grid and places that grid as the center of a BorderLayout in
 * the given panel. In vertical mode the children are grouped into rows of col cells, each row
 * built with GridLayoutEx and stacked in a ScrollView. Each row is sized to the viewport height
 * divided by row, times its weight, so about row rows fit on screen. Horizontal mode does the same
 * with columns of row cells in a HorizontalScrollView. Scrollbar settings, orientation, row and
 * col must be set before doLayout, since the scroll view reads them while it is built.
 */
package com.bralarel.lib.layoutEx;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;
import java.util.Vector;

public class GridLayoutScroll {
	private List<View> childs = new  Vector<View>();
	private List<Double> childWidths = new Vector<Double>();
	private int orientation = LinearLayout.VERTICAL;
	private Boolean needScrollbars = false;
	private boolean fadeScrollbars = true;
	private int row;
	private int col;
	
	public GridLayoutScroll(int row, int col) {
		this.row = row;
		this.col = col;
	}
	
	public void add(View child) {
		add(child, 1.);
	}

	/**
	 * The weight scales the size of the grid line this view completes; only the last view of each
	 * full line counts, and a final partial line always uses 1.
	 */
	public void add(View child, Double weight) {
		childs.add(child);
		childWidths.add(weight);
	}
	
	/**
	 * The scroll view is built from the current childs and childWidths before they are replaced
	 * with fresh lists, since the inner constructors read both; the panel's current size is passed
	 * in and is 0 by 0 if the panel has not been laid out yet.
	 */
	public void doLayout(LinearLayout panel) {
		View vp;
		if(orientation == LinearLayout.HORIZONTAL) {
			vp = new HScrollViewInner(panel.getContext(), childs
					, row, col, panel.getWidth(), panel.getHeight());
		}
		else {
			vp = new ScrollViewInner(panel.getContext(), childs
					, row, col, panel.getWidth(), panel.getHeight());
		}
		
		BorderLayout bl = new BorderLayout();
		bl.add(vp, BorderLayout.POSTION.CENTER);
		bl.doLayout(panel);
		
		childs = new  Vector<View>();
		childWidths = new Vector<Double>();
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation; 
	}
	
	public void setNeedScrollbars(Boolean needScrollbars) {
		this.needScrollbars = needScrollbars;
	}
	
	public Boolean getNeedScrollbars() {
		return needScrollbars;
	}



	public void setFadeScrollbars(boolean fadeScrollbars) {
		this.fadeScrollbars = fadeScrollbars;
	}

	public boolean isFadeScrollbars() {
		return fadeScrollbars;
	}

	private class ScrollViewInner extends ScrollView {
		private List<View> childsInner;
		private List<Double> childsWidthInner;
		/**
		 * Shadows the outer row, so later setRow calls do not change the sizing of an already
		 * built view.
		 */
		private int row;
		
		public ScrollViewInner(Context context, List<View> childs
				, int row, int col, int w, int h) {
			super(context);
			
			childsInner = new  Vector<View>();
			childsWidthInner = new Vector<Double>();
			this.setHorizontalScrollBarEnabled(false);
			this.setVerticalScrollBarEnabled(GridLayoutScroll.this.needScrollbars);
			this.setScrollbarFadingEnabled(GridLayoutScroll.this.fadeScrollbars);
			this.row = row;
			
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			addView(ll);
			
			// One GridLayoutEx is reused for every row, since its doLayout clears its queue after
			// each row.
			GridLayoutEx gx = new GridLayoutEx(1, col);
			int curIdx = 0;
			for(int i = 0 ; i < childs.size() ; i++) {
				curIdx++;
				gx.add(childs.get(i));
				if(curIdx % col == 0) {
					LinearLayout lSub = new LinearLayout(context);
					lSub.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
					gx.doLayout(lSub);
					childsInner.add(lSub);
					childsWidthInner.add(childWidths.get(i));
					ll.addView(lSub);
					curIdx= 0;
				}
			}
			
			// The last partial row is padded with empty views so its cells keep the width of full
			// rows: with col 3 and 7 children, two full rows are built, and the third row gets one
			// child plus two spacers.
			if(0 != curIdx) {
				for(int i = curIdx ; i < col ; i++) {
					gx.add(new LinearLayout(context));
				}
				
				LinearLayout lSub = new LinearLayout(context);
				lSub.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

				gx.doLayout(lSub);
				childsInner.add(lSub);
				childsWidthInner.add(1.);
				ll.addView(lSub);
			}
			
			resetChildsSize(w, h);
		}
		
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			resetChildsSize(w, h);
		}

		private void resetChildsSize(int w, int h) {
			// A 0 by 0 size means the real size is not known yet; onSizeChanged calls this again
			// once it is.
			if(w == 0 && h == 0) {
				return;
			}
			for(int i = 0 ; i < childsInner.size(); i++) {
				View child = childsInner.get(i);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						w,
				        (int)(h / row * childsWidthInner.get(i)));
				child.setLayoutParams(para);
			}
		}
	}
	
	private class HScrollViewInner extends HorizontalScrollView {
		private List<View> childsInner;
		private List<Double> childsWidthInner;
		private int col;
		
		public HScrollViewInner(Context context, List<View> childs
				, int row, int col, int w, int h) {
			super(context);
			
			childsInner = new  Vector<View>();
			childsWidthInner = new Vector<Double>();
			this.setHorizontalScrollBarEnabled(GridLayoutScroll.this.needScrollbars);
			this.setVerticalScrollBarEnabled(false);
			this.col = col;
			
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			addView(ll);
			
			// Mirrors ScrollViewInner with the axes swapped: each column holds row views, and
			// column widths come from w / col times the weight.
			GridLayoutEx gx = new GridLayoutEx(row, 1);
			int curIdx = 0;
			for(int i = 0 ; i < childs.size() ; i++) {
				curIdx++;
				gx.add(childs.get(i));
				if(curIdx % row == 0) {
					LinearLayout lSub = new LinearLayout(context);
					lSub.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));

					gx.doLayout(lSub);
					childsInner.add(lSub);
					childsWidthInner.add(childWidths.get(i));
					ll.addView(lSub);
					curIdx = 0;
				}
			}
			if(0 != curIdx) {
				for(int i = curIdx ; i < row ; i++) {
					gx.add(new LinearLayout(context));
				}
				
				LinearLayout lSub = new LinearLayout(context);
				lSub.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

				gx.doLayout(lSub);
				childsInner.add(lSub);
				childsWidthInner.add(1.);
				ll.addView(lSub);
			}
			resetChildSize(w, h);
		}
		
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			resetChildSize(w, h);
		}
		
		private void resetChildSize(int w, int h) {
			if(w == 0 && h == 0) {
				return;
			}
			for(int i = 0 ; i < childsInner.size(); i++) {
				View child = childsInner.get(i);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						(int)(w / col * childsWidthInner.get(i)),
						h);
				child.setLayoutParams(para);
			}
		}
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getRow() {
		return row;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getCol() {
		return col;
	}
}
