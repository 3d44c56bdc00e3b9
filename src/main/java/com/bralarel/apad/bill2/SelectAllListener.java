/*
 * Selects the whole text of the one input it was built with, then requests focus for that input;
 * OpenTableDialog creates one of these for each input row.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.InputView;
import com.bralarel.lib.widget.SingleClickListener;

/**
 * 全选监听器
 * 
 */
final class SelectAllListener extends SingleClickListener {

	/**
	 * 搭台对话框
	 */
	final OpenTableDialog parent;
	
	/**
	 * 输入框
	 */
	InputView input;
	
	/**
	 * ctor
	 * 
	 * @param parent 搭台对话框
	 * @param input 输入框
	 */
	public SelectAllListener(OpenTableDialog parent, InputView input) {
		super();
		
		this.parent = parent;
		this.input = input;
	}

	@Override
	public final void handleClick(View view) {
		this.input.selectAll();
		this.input.requestFocus();
	}

}
