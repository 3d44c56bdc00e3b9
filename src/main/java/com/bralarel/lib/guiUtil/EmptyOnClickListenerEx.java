/*
 * Fills in onClickEx with an empty body, so a click runs through the base class and does nothing.
 */
package com.bralarel.lib.guiUtil;

import android.view.View;

/**
 * 将onclick内容暂时设置为空，可以根据需要覆盖
 */
public class EmptyOnClickListenerEx extends OnClickListenerEx {


	@Override
	public void onClickEx(View arg0) {
		
	}
}
