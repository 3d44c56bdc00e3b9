/*
 * Removes one unit of a dish's order line per tap. A line at quantity 1 or less is deleted through
 * removeDish. A larger line is scaled down together with its child rows, and then child
 * descriptions, printing, the subtract sound and the item's counts are refreshed.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.List;

final class RemoveDishClickListener implements View.OnClickListener {
    final FoodItem item;

    private RemoveDishClickListener(FoodItem FoodItem_) {
        item      = FoodItem_;
    }

    RemoveDishClickListener(FoodItem FoodItem_, byte unused) {
        this(FoodItem_);
    }

    @Override
	public final void onClick(View view) {
		Integer xiaoFeiId = item.queryPurchaseId();
		if (xiaoFeiId != null) {
			/**
			 * 点菜数量 
			 */
			String sql = "";
	        sql += "SELECT DianCaiShuLiang\n";
	        sql += "FROM XiaoFeiCaiPing\n";
	        sql += String.format("WHERE PID = %d\n", xiaoFeiId);

	        ParamList row = item.dbHelper.queryOneRow(sql);
	        // Quantities of 1 or less drop the whole line; a missing row changes nothing.
	        if (row != null && row.getDecimal(0).compareTo(BigDecimal.ONE) != 1) {
	        	item.removeDish(xiaoFeiId);
	        } else if (row != null) {
	        	sql = "";
	    		sql += "UPDATE XiaoFeiCaiPing\n";
	    		sql += "SET DianCaiShuLiang = DianCaiShuLiang \n";
	    	    // Subtracting each row's quantity divided by the main quantity lowers the main row
	    	    // by one and its children proportionally: main 3 and child 6 become 2 and 4.
	    	    sql += String.format("                      - (DianCaiShuLiang / %s) \n", row.getDecimal(0).toString());
	    		sql += String.format("WHERE PID = %d\n", xiaoFeiId);
	    		sql += String.format("      OR MainCai = %d\n", xiaoFeiId);

                item.dbHelper.executeUpdate(sql);

                sql = "";
                sql += "SELECT PID\n";
                sql += "FROM XiaoFeiCaiPing\n";
                sql += String.format("WHERE MainCai = %d\n", xiaoFeiId);

                // Rows whose MainCai is this line get their descriptions rebuilt to match the
                // reduced amounts.
                List<ParamList> rows = item.dbHelper.queryList(sql);
                for (ParamList row1 : rows) {
                    item.dbHelper.updateFoodDescription(row1.getInteger(0), false);
                }

                // Printing runs only on this reduce path; deleted lines are handled entirely by
                // removeDish.
                item.dbHelper.printItems(xiaoFeiId);
                	
                item.dialogOf().playSound(R.raw.food_sub, "sub_food.mp3");
                	
                /**
                 * 菜品计数
                 */
                item.bindPurchases(item.getPurchaseCounts());
	        }
		}
	}

}
