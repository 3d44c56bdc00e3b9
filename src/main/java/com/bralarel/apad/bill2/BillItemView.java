/*
 * Builds one clickable row of the bill list: three text cells for the bill's id, name and count,
 * laid out side by side above a divider line. The page keeps each row in menuItems, and the row's
 * click listener reads the pid, id and remark stored here to select the bill.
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

public final class BillItemView extends LinearLayout {

	/**
	 * Page that owns this row; a click updates its selection fields and walks its menuItems list.
	 */
	final WxBillPage owner;

	String itemId;
	private String itemName;
	private String itemCount;

	/**
	 * itemPid and itemRemark are not displayed; a click copies them into the page's
	 * selectedBillPid and selectedItemCode.
	 */
	Integer itemPid;
	String itemRemark;

	public BillItemView(WxBillPage owner,Context context, String id, String name, String count, Integer pid, String remark) {
		super(context);
		this.owner = owner;
		itemId = id;
		itemName = name;
		itemCount = count;
		itemPid = pid;
		itemRemark = remark;
		final TextView idView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(idView);
		idView.setText(itemId);
		final TextView nameView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(nameView);
		nameView.setText(itemName);
		final TextView countView = new ConvertingTextView(getContext());
		WxBillPage.applyTextStyle(countView);
		countView.setGravity(Gravity.CENTER);
		countView.setText(itemCount);
		WeightedSpacingCollector row = new WeightedSpacingCollector();
		row.setOrientation(LinearLayout.HORIZONTAL);
		// The values 1, 2 and 3 are the same ones the page's bill header row uses for its three
		// headings.
		row.addView(idView, 1);
		row.addView(nameView, 2);
		row.addView(countView, 3);
		LinearLayout contentLayout = new LinearLayout(getContext());
		row.render(contentLayout);
		LinearLayout dividerLayout = new LinearLayout(getContext());
		dividerLayout.setBackgroundResource(R.drawable.bill_mgr_line);
		BorderLayout2 border = new BorderLayout2();
		border.setRegion(contentLayout, BorderRegion.CENTER);
		border.setRegion(dividerLayout, BorderRegion.SOUTH);
		border.render(this);
		this.setOnClickListener(new BillItemClickListener(this));
	}
}
