/*
 * Builds one read-only row of the dish detail list: row number, dish name, unit price, quantity
 * with its unit, and subtotal, over a divider line. LoadFoodsTask creates one per dish returned by
 * the server, and the numbers are formatted through the owner's database helper.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class FoodDetailRowView extends LinearLayout {

	private TextView noView, nameView, quantityView, subtotalView, priceView;

	final WxBillPage owner;

	private Integer rowNo;
	private String foodName;
	private Double unitPrice;
	private Double quantity;
	private String unit;
	private Double subtotal;

	public FoodDetailRowView(WxBillPage owner, Context context, Integer index, String name, Double price, Double qty, String unit, Double amount) {
		super(context);
		this.owner = owner;
		// index must be non-null, since its toString() supplies the row number text; LoadFoodsTask
		// passes 1 for the first dish.
		rowNo = index;
		foodName = name;
		unitPrice = price;
		quantity = qty;
		this.unit = unit;
		subtotal = amount;
		noView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(noView);
		noView.setText(rowNo.toString());
		nameView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(nameView);
		nameView.setGravity(Gravity.CENTER);
		nameView.setText(foodName);
		priceView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(priceView);
		priceView.setGravity(Gravity.CENTER);
		priceView.setText(owner.database.formatMoney(unitPrice));
		quantityView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(quantityView);
		quantityView.setGravity(Gravity.CENTER);
		// Quantity goes through formatMoney and is followed by the unit in brackets, so a quantity
		// of 2 in unit "kg" shows the formatted number and then "(kg)".
		quantityView.setText(String.format("%s(%s)", owner.database.formatMoney(quantity), unit));
		subtotalView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(subtotalView);
		subtotalView.setGravity(Gravity.CENTER);
		// The subtotal uses formatPlain, unlike price and quantity, which use formatMoney.
		subtotalView.setText(owner.database.formatPlain(subtotal));
		WeightedSpacingCollector row = new WeightedSpacingCollector();
		row.setOrientation(LinearLayout.HORIZONTAL);
		// These values match the page's dish header row, except the first one (100 here, 110
		// there).
		row.addView(noView, 100);
		row.addView(nameView, 400);
		row.addView(priceView, 530);
		row.addView(quantityView, 650);
		row.addView(subtotalView, 776);
		LinearLayout contentLayout = new LinearLayout(getContext());
		row.render(contentLayout);
		LinearLayout dividerLayout = new LinearLayout(getContext());
		dividerLayout.setBackgroundResource(R.drawable.bill_mgr_line);
		BorderLayout2 border = new BorderLayout2();
		border.setRegion(contentLayout, BorderRegion.CENTER);
		border.setRegion(dividerLayout, BorderRegion.SOUTH);
		border.render(this);
	}
}
