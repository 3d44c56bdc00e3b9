/*
 * Confirm handler for the quantity dialog: it turns the measure and count inputs into the dialog's
 * result values, then marks the dialog confirmed and dismisses it. Bad input shows a message and
 * leaves the dialog open.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;

final class ConfirmClickListener extends SingleClickListener
{
	private final DishQuantityDialog owner;
	
	ConfirmClickListener(DishQuantityDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void handleClick(View v) {
		try {
			// 尝试从计量区读取数量。
			owner.measureValue =
				BigDecimal.valueOf(Double.valueOf(owner.measureInput.getText().toString()));
		} catch (Exception e) {
			// The measure text did not parse, so the count has to stand in; a zero or unparseable
			// count returns without closing.
			try {
				// 从计数区读取数量。
				owner.countValue =
					BigDecimal.valueOf(Double.valueOf(owner.countInput.getText().toString()));
				
				if (owner.countValue.doubleValue() == 0) {
					owner.showDefaultMessage(owner.getPreference("Comm.qnsrzqdsl", "请您输入正确的计数单位数量，谢谢！"));
					return;
				}
			} catch (Exception e2) {
				owner.showDefaultMessage(owner.getPreference("Comm.qnsrzqdsl", "请您输入正确的数量，谢谢！"));
				owner.measureInput.selectAll();
				owner.measureInput.requestFocus();
				return;
			}

			// The count unit, value and price are copied to the measure side, e.g. a blank measure
			// and a count of 2 in 'box' give a measure of 2 in 'box'.
			owner.setUnselectedKey(owner.selectedKey);
			owner.setMeasureValue(owner.countValue);
			owner.setUnselectedPrice(owner.selectedPrice);
		}

		try {
			// 从计数区读取数量。
			owner.countValue =
				BigDecimal.valueOf(Double.valueOf(owner.countInput.getText().toString()));

			// Without count units the count is forced to zero, so the step below clears the count
			// unit, value and price.
			if(!owner.hasItems)
				owner.countValue = BigDecimal.ZERO;
			
			if (owner.countValue.doubleValue() == 0) {
				owner.setSelectedKey(null);
				owner.setCountValue(null);
				owner.clearSelectedPrice();
			}
		
		} catch (Exception e3) {
			owner.setSelectedKey(null);
			owner.setCountValue(null);
			owner.clearSelectedPrice();
		}
				
		owner.confirmed = true;
		owner.dismiss();
	}
}
