/*
 * Stacks every queued view on top of the others in a RelativeLayout, each filling the whole
 * parent, so later views are drawn over earlier ones; the queue is cleared after each layout.
 */
package com.bralarel.lib.layoutEx;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Vector;

public class FrameLayoutEx {
	private List<View> childs = new  Vector<View>();
	public void add(View child) {
		childs.add(child);
	}
	
	public void doLayout(RelativeLayout rl) {
		rl.removeAllViews();
		for(View child: childs) {
			RelativeLayout.LayoutParams rlPara =
					new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rl.addView(child, rlPara);
		}
		childs.clear();
	}
}
