/*
 * Loads the discount names off the UI thread and then rebuilds the dialog's discount buttons.
 * doInBackground queries the ZheKouFangShi names in ID order into the shared discountNames field.
 * onPostExecute, which runs afterwards on the UI thread, reads that field to make one button per
 * name, each wired to SelectDiscountListener, and renders them into the dialog's container.
 */
package com.bralarel.apad.bill2;

import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;

import java.util.List;
import java.util.Vector;

/**
 * 查询折扣列表
 * 
 */
final class LoadDiscountTypesTask extends AsyncTask<Object, Object, Object> {

	/**
	 * 折扣名称列表
	 */
	List discountNames;
	
	/**
	 * 打折对话框
	 */
	final DiscountDialog parent;
	
	/**
	 * ctor
	 * 
	 * @param parent 打折对话框
	 */
	LoadDiscountTypesTask(DiscountDialog parent) {
		super();
		
		this.parent = parent;
	}
	
	/**
	 * 查询折扣名称
	 * 
	 * @return 始终为<tt>null</tt>
	 */
	private String queryDiscountNames() {
		String sql = "";

		sql += "SELECT [Name]\n";
		sql += "FROM ZheKouFangShi\n";
		sql += "ORDER BY [ID] ASC\n";

		try {
			// A failed query is logged and replaced by an empty list, so onPostExecute draws no
			// buttons instead of failing.
			this.discountNames = parent.queryList(sql);
		} catch (Exception ex) {
			ErrorLogger.logError(ExceptionFormatter
					.stackTraceToString(ex));

			this.discountNames = new Vector<ParamList>();
		}
		
		// The returned value goes unused; onPostExecute reads discountNames instead.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		return this.queryDiscountNames();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// 创建布局
		final ScrollGridBuilder sc = new ScrollGridBuilder(5, 3);
		
		for (ParamList discName : (List<ParamList>) this.discountNames) {
			// 折扣方式名称
			final String discountName = discName.getString(0);
			
			final BackgroundTextButton btn = new BackgroundTextButton(
					this.parent.getContext(), R.drawable.da_zhe_selected,
					R.drawable.da_zhe_selected);
			
			btn.setText(discountName);
			btn.setTextColor(0xFF000000);
			btn.setTextSize(DiscountDialog.getTextSize());
			
			btn.setOnClickListener(new SelectDiscountListener(this.parent,
					discountName));
			
			// The button whose name equals selectedDiscount gets the other background pair; when
			// nothing is selected, null matches no name.
			if (discountName.equals(this.parent.selectedDiscount)) {
				btn.setBackgrounds(R.drawable.da_zhe_unselected,
						R.drawable.da_zhe_unselected);
			}
			
			sc.addView(btn);
		}
		
		sc.render(this.parent.discountContainer);
	}

}
