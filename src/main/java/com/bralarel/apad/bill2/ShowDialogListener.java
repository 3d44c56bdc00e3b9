/*
 * Opens a WxBillPage from the owning screen. The page is created on the first click, with the
 * screen as its listener, and that same instance is reused on every later click.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 显示对话框监听器
 * 
 */
final class ShowDialogListener extends SingleClickListener {
	
	/**
	 * 点菜画面
	 */
	final TableInfo parent;
	
	/**
	 * 对话框
	 */
	WxBillPage dialog;
	
	/**
	 * ctor
	 * 
	 * @param parent 点菜画面
	 */
	ShowDialogListener(TableInfo parent) {
		super();
		
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleClick(View view) {
		// 创建对话框
		if (this.dialog == null) {
			this.dialog = new WxBillPage(this.parent.getContext());
			
			this.dialog.setListener(this.parent);
		}
		
		this.dialog.show();
	}

}
