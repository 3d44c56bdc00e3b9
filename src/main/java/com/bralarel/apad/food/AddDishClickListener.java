/*
 * Handles a tap that orders a dish. When the dish has no order line yet, it runs sell-out, meal,
 * manual-name, time-price and multi-unit checks, then inserts a new XiaoFeiCaiPing row copied from
 * the CaiPing row. When a line already exists, addQuantity raises that line and its child rows by
 * one unit. Both paths may then open PracticeDialog, call printItems on the line, play the add
 * sound and refresh the item's counts. All database work goes through the FoodItem's dbHelper, and
 * the only state kept between taps is the time of the last accepted new-order tap.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.apad.activity.MainActivity;
import com.bralarel.apad.bill2.DishQuantityDialog;
import com.bralarel.apad.dialog2.ManualDishDialog;
import com.bralarel.apad.dialog2.ManualDishDialog2;
import com.bralarel.apad.dialog2.MealDialog;
import com.bralarel.apad.dialog2.PracticeDialog;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

final class AddDishClickListener implements View.OnClickListener {
    final FoodItem item;

    /**
     * Milliseconds of the last tap that started a new line; starting at 0 lets the first tap
     * always pass the 1000 ms check in onClick.
     */
    long lastClickTime;

    public AddDishClickListener(FoodItem FoodItem_) {
        item      = FoodItem_;
        lastClickTime = 0;
    }

    /**
     * Returns true only when MainActivity's id map holds this foodId with the value 0; a null map,
     * a missing key or any other value gives false, and any exception is logged and also gives
     * false.
     */
    private Boolean isOptionDisabled() {
        try {
            JSONObject idMap = MainActivity.getIdMap();
            if (idMap != null) {
                return !idMap.has(item.foodId) ? false
                        : idMap.getDouble(item.foodId) == 0 ? true : false;
            }
        } catch (Exception error) {
            ErrorLogger.logError(error.getMessage());
        }

        return false;
    }

	/**
	 * Adds one unit to the line pid by adding each row's quantity divided by the line's current
	 * quantity, so the main row grows by exactly one and each child row (MainCai = pid) by its
	 * per-unit share: main 3 and child 6 become 3 + 3/3 = 4 and 6 + 6/3 = 8, keeping two child
	 * units per main unit.
	 */
	private void addQuantity(Integer pid) {

        if (item.dialogOf().getCachedBoolean("WLYiZhiTangChuZuoFa", false) && isMethodSelectionNeeded()) {
            PracticeDialog dialog = new PracticeDialog(item.nameText.getContext());
            dialog.setProductSource(item);
            dialog.show();
        }

		String sql = "";
		sql += "SELECT DianCaiShuLiang\n";
		sql += "FROM XiaoFeiCaiPing\n";
		sql += String.format("WHERE PID = %d\n", pid);

		// Read before the update because this value is the divisor that turns every row's quantity
		// into a one-unit step.
		BigDecimal originalQuantity = item.dbHelper.queryOneRow(sql).getDecimal(0);

		sql = "";
		sql += "UPDATE XiaoFeiCaiPing\n";
		sql += "SET DianCaiShuLiang = DianCaiShuLiang \n";
	    sql += String.format("                      + (DianCaiShuLiang / %s) \n", originalQuantity.toString());
        sql += String.format("WHERE PID = %d\n", pid);                           
        sql += String.format("      OR MainCai = %d\n", pid);              

        item.dbHelper.executeUpdate(sql);

        sql = "";
        sql += "SELECT PID\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE MainCai = %d\n", pid);

        List<ParamList> rows = item.dbHelper.queryList(sql);
        for (ParamList row : rows) {
            item.dbHelper.updateFoodDescription(row.getInteger(0), false);
        }

        item.dbHelper.printItems(pid);

		item.dialogOf().playSound(R.raw.food_add, "add_food.wav");
		item.bindPurchases(item.getPurchaseCounts());
	}

    /**
     * 本类属性、常用做法、具体做发验证
     */
    private Boolean isMethodSelectionNeeded() {
        // With BuXianShiBenLeiZuoFa on, only the NoShowZuoFa flags of the dish, its CaiPingXiaoLei
        // row and that row's CaiPingDaiLei row are checked; any flag equal to 1, or no joined row,
        // means no method dialog.
        if (item.dialogOf().getCachedBoolean("BuXianShiBenLeiZuoFa", false)) {
            String sql = "";
            sql += ""
                    + "SELECT IFNULL(dl.NoShowZuoFa,0) dlNoShow\n"
                    + "       ,IFNULL(xl.NoShowZuoFa,0) xlNoShow\n"
                    + "       ,IFNULL(cp.NoShowZuoFa,0) cpNoShow\n"
                    + "FROM CaiPing cp\n"
                    + "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n"
                    + "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n"
                    + String.format("WHERE cp.PID = %d\n", item.item.getInteger(0));

            ParamList rowResult = item.dbHelper.queryOneRow(sql);
            if (rowResult == null) {
                return false;
            }

            if (rowResult.getInteger(0) == 1 || rowResult.getInteger(1) == 1 || rowResult.getInteger(2) == 1) {
                return false;
            } else {
                return true;
            }
        } else {
            // Otherwise CaiPingZuofa rows are listed that belong to the dish itself, to its
            // CaiPingXiaoLei unless the dish sets BuJiChengXLZF, or to its CaiPingDaiLei unless
            // the dish or the CaiPingXiaoLei sets BuJiChengDLZF; column 3 is 1 when any of the
            // three NoShowZuoFa flags is 1.
            String sql = "";
            sql += ""
                    + "SELECT zf.PID\n"
                    + String.format("       ,%s\n", item.localizeColumn("zf.CaiPingZuoFaName"))
                    + "       ,zf.JiaGe\n"
                    + "       ,CAST(CASE WHEN IFNULL(t.cpNoShowZuoFa,0) = 1 THEN 1\n"
                    + "             WHEN IFNULL(t.xlNoShowZuoFa ,0) = 1 THEN 1\n"
                    + "             ELSE IFNULL(t.dlNoShowZuoFa,0) END AS TINYINT) NoShowZuoFa\n"
                    + "FROM CaiPingZuofa zf\n"
                    + "INNER JOIN (SELECT cp.PID cpPid\n"
                    + "                  ,xl.PID xlPid\n"
                    + "                  ,dl.PID dlPid\n"
                    + "                  ,IFNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n"
                    + "                  ,IFNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n"
                    + "                  ,IFNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n"
                    + "                  ,IFNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n"
                    + "                  ,IFNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n"
                    + "                  ,IFNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n"
                    + "           FROM CaiPing cp \n"
                    + "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n"
                    + "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n"
                    + String.format("           WHERE cp.Pid = %d) t ON (t.cpPid = zf.CaiP \n", item.item.getInteger(0))
                    + "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n"
                    + "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n"
                    + "                                                                  AND t.xlBuJiChengDLZF = 0))\n"
                    + "ORDER BY zf.CaiP DESC\n"
                    + "         ,zf.CaiLei DESC\n"
                    + "         ,zf.CaiDaLei DESC\n";

            List<ParamList> resultRecords = item.dbHelper.queryList(sql);
            if (resultRecords.isEmpty()) {
                return false;
            }

            // Column 3 comes from the single joined dish row, so it is the same on every row; when
            // it is set, the dialog is suppressed even though methods exist.
            for (ParamList row : resultRecords) {
                if (row.getBoolean(3)) {
                    return false;
                }
            }

            return true;
        }
    }

	/**
	 * A tap starts a new line when queryPurchaseId finds none, or else adds one unit through
	 * addQuantity; only the new-line path is throttled.
	 */
	@Override
	public final void onClick(View view) {
		Integer xiaoFeiId = item.queryPurchaseId();
		if (xiaoFeiId == null) {
			/**
			 * 快速点菜控制
			 */
			if (System.currentTimeMillis() - lastClickTime > 1000) {
				// Taps within 1000 ms of the last accepted one are ignored: a second tap 400 ms
				// later does nothing, while one 1200 ms later proceeds.
				lastClickTime = System.currentTimeMillis();
				
				isOptionDisabled();

				/**
				 * 是否购完 
				 */
				String sql = "";
	            sql += ""
	                    + "SELECT IFNULL(GuQing,0)\n"
	                    + "FROM CaiPing\n";
	            sql += String.format("WHERE PID = %d\n", item.item.getInteger(0));

	            ParamList row = item.dbHelper.queryOneRow(sql);
	            Boolean isSaleOut = row == null ? false 
	                    : row.getInteger(0) == 1 ? true 
	                            : false;

	            // For a sold-out dish (GuQing = 1), the NotAllowOrderWhenSaleOut setting blocks
	            // the order with a message; without that setting the user must confirm, and
	            // declining ends the tap.
	            if (isSaleOut) {
                    //●售完後不允許點單
                    if (item.page.getScreen().getCachedBoolean("NotAllowOrderWhenSaleOut", false)) {
                        String message = String.format(item.getString("FoodAdp.?yjgq", "【%s】已经售完！"), item.localizedName());
                        item.page.getScreen().showDefaultMessage(message);
                        return;
                    }

                    String message = String.format(item.getString("FoodAdp.?yjgqsfjjdc", "【%s】已经售完\n您确定要继续点吗？"), item.localizedName());
	            	if (!item.page.getScreen().confirm(message)) {
	            		return;
	            	}
	            }

                sql = "";
                sql += ""
                        + "SELECT COUNT(1)\n"
                        + "FROM MN_CaiAndSubCai\n";
                sql += String.format("WHERE MainCai = %d\n", item.item.getInteger(0));

                row = item.dbHelper.queryOneRow(sql);
                // A dish counts as a meal only when it appears as MainCai in MN_CaiAndSubCai and
                // never as SubCai. For example, 2 MainCai rows and 0 SubCai uses give a meal,
                // while 0 MainCai rows give false without running the second query.
                Boolean isMeal = row.getInteger(0) == 0 ? false
                    : null;

                if (isMeal == null) {
                    sql = "";
                    sql += ""
                            + "SELECT COUNT(1)\n"
                            + "FROM MN_CaiAndSubCai\n";
                    sql += String.format("WHERE SubCai = %d\n", item.item.getInteger(0));

                    row = item.dbHelper.queryOneRow(sql);
                    isMeal = row.getInteger(0) > 0 ? false
                            : true;
                }

                // Meals are ordered through MealDialog with the item as callback, so nothing is
                // inserted here.
                if (isMeal) {
                    MealDialog dialogCai = new MealDialog(item.getRootView().getContext());
                    dialogCai.setMealId(item.item.getInteger(0));
                    dialogCai.setCallback(item);
                    dialogCai.show();
                    return;
                }

				/**
				 * 下面处理方式
				 */
                BigDecimal quantity = null;
                // Each value left null makes the INSERT built later copy the matching CaiPing
                // column or use a fixed default.
                String name = null;
                BigDecimal price = null;
                BigDecimal count = null;
                String key = null;
                String noBillingUnit = null;
                int isAddSign = 0;

                String checkPermission = item.dialogOf().checkPermission("xuiGaiCaiMing");

                // Column 10 of the dish row enables manual naming, which also needs the
                // xuiGaiCaiMing permission result to match BaseDialog.SUCCESS_TEXT.
                if (item.item.getBoolean(10) && checkPermission == BaseDialog.SUCCESS_TEXT) {
                    ManualDishDialog dialog = new ManualDishDialog(item.getRootView().getContext());
					dialog.setIndex(item.item.getInteger(0));
					dialog.setDishName(item.localizedName());
					dialog.setPrice(item.item.getDecimal(5));
					dialog.show();
					// Values are read right after show(); a dialog that reports not enabled ends
					// the tap without ordering.
					if (!dialog.isEnabled()) {
						return;
					}

					name = dialog.getDishName();
					price = dialog.getPrice();
					quantity = dialog.getTotal();
					key = dialog.getSelectedName();
					isAddSign = 1;
				} else if (item.item.getBoolean(11)) {
					ManualDishDialog2 dialog = new ManualDishDialog2(item.getRootView().getContext());
					dialog.setName(item.localizedName());
					dialog.setPrice(item.item.getDecimal(5));
					dialog.setTitle(item.getString("FoodAdp.sjcp", "时价菜品"));
					dialog.setPriceLabel(item.getString("Comm.cpjg", "菜品价格："));
					dialog.setEditable(false);
					dialog.show();
					if (!dialog.isConfirmed()) {
						return;
					}

					price = dialog.getPrice();
					isAddSign = 1;
				} else {
					sql = "\n";
					sql += "SELECT COUNT(1)\n";
					sql += "FROM CPDanWeiJiaGe cpdwjg\n";
					sql += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
					// Counts unit-price rows in CPDanWeiJiaGe for this CaiPingID, skipping dishes
					// whose AutoShowMulUnit is 1; a zero count or no row keeps the default unit.
					sql += String.format("WHERE IFNULL(cp.AutoShowMulUnit,0) <> 1 AND cp.CaiPingID = '%s'\n", item.foodId);

					row = item.dbHelper.queryOneRow(sql);
					if (row == null || row.getInteger(0) == 0) {
	                    key = null;
	                } else {
	                    /**
	                     * 多单位菜品
	                     */
	                    DishQuantityDialog dialog = new DishQuantityDialog(item.context);
	                    dialog.setCaiPingId(item.foodId);
	                    dialog.setDialogTitle(item.localizedName());
	                    dialog.setMeasureValue(BigDecimal.ONE);
	                    dialog.setUnselectedKey(item.localizedUnit());
	                    dialog.show();
	                    if (!dialog.getConfirmed()) {
	                        return;
	                    }

	                    // getUnselectedKey becomes DanWei, getSelectedKey becomes NoBillingUnit
	                    // and getCountValue fills NoBillingAmount; the price is set but the name
	                    // is not, so Renamed stays 0.
	                    quantity = dialog.getMeasureValue();
	                    key = dialog.getUnselectedKey();
	                    price = dialog.getUnselectedPrice();
	                    count = dialog.getCountValue();
	                    noBillingUnit = dialog.getSelectedKey();
	                }	
			
				}

				/**
				 * 当前账单ID 
				 */
				Integer billId = item.dialogOf().getOrCreateBillId();	
			
				/**	
				 * 消费菜品ID 
				 */
				Integer currentMaxPID = item.dbHelper.getMaxPid("XiaoFeiCaiPing");
				// The new PID is the current maximum plus one, for example 57 when the highest is
				// 56, so it is known before the INSERT and can be passed to printItems.
				xiaoFeiId = currentMaxPID + 1;

				/**
				 * 下单
				 */
				sql = "";
				// The SELECT list must stay in the order of these fourteen columns, so every
				// branch below appends exactly one value per column.
				sql += ""
						+ "INSERT INTO XiaoFeiCaiPing(PID\n"
						+ "       ,XiaoFeiD\n"
						+ "       ,XiaFeiCaiPingID\n"
						+ "       ,XiaFeiCaiPingName\n"
						+ "       ,XiaFeiCaiPingName2\n"
						+ "       ,XiaFeiCaiPingName3\n"
						+ "       ,JiaGe\n"
						+ "       ,Renamed\n"
						+ "       ,ShouGongGaiJia\n"
						+ "       ,DanWei\n"
						+ "       ,DianCaiShiJian\n"
						+ "       ,DianCaiShuLiang\n"
						+ "       ,NoBillingUnit\n"
						+ "       ,NoBillingAmount)\n";
				sql += String.format("SELECT %d\n", xiaoFeiId);
				sql += String.format("       ,%d\n", billId);
				sql += "       ,CaiPingID\n";
				// A typed name fills all three name columns and sets Renamed to 1; a price alone
				// keeps the CaiPing names; otherwise names and JiaGe come from CaiPing.
				if (name != null) {
					// 手输菜名中的单引号需转义
					String escapedName = name.replace("'", "''");
					sql += String.format("       ,'%s'\n", escapedName);
					sql += String.format("       ,'%s'\n", escapedName);
					sql += String.format("       ,'%s'\n", escapedName);
					sql += String.format("       ,%s\n", price.toString());
					sql += "       ,1\n";
				} else if (price != null) {
					sql += "       ,CaiPingName\n";
					sql += "       ,CaiPingName2\n";
					sql += "       ,CaiPingName3\n";
					sql += String.format("       ,%s\n", price.toString());
					sql += "       ,0\n";
				} else {
					sql += "       ,CaiPingName\n";
					sql += "       ,CaiPingName2\n";
					sql += "       ,CaiPingName3\n";
					sql += "       ,JiaGe\n";
					sql += "       ,0\n";
				}
				if (isAddSign != 0) {
					sql += "       ,1\n";
				} else {
					sql += "       ,0\n";
				}
				// A chosen unit is written as a quoted literal with single quotes doubled; without
				// one, CaiPing's MoRenDanWei is copied.
				if (key != null) {
					sql += String.format("       ,'%s'\n", key.replace("'", "''"));
				} else {
					sql += "       ,MoRenDanWei\n";
				}

				sql += "       ,CURRENT_TIMESTAMP\n";
				
				/**
				 * 数量单位
				 */
				if (quantity != null) {
					sql += String.format("       ,%s\n", quantity.toString());
				} else {
					sql += "       ,1\n";
				}

				/**
				 * 计量单位
				 */
				if (noBillingUnit != null) {
					sql += String.format("       ,'%s'\n", noBillingUnit.replace("'", "''"));
				} else {
					sql += "       ,NULL\n";
				}
				if (count != null) {
					sql += String.format("       ,%s\n", count.toString());
				} else {
					sql += "       ,NULL\n";
				}

				// The CaiPing row with the dish's PID supplies every copied column; if no such row
				// exists, the INSERT adds nothing.
				sql += "FROM CaiPing\n";
				sql += String.format("WHERE PID  = %d\n", item.item.getInteger(0));
				item.dbHelper.executeUpdate(sql);

                // Here the method check runs after the row exists and needs no WLYiZhiTangChuZuoFa
                // setting, unlike in addQuantity.
                if (isMethodSelectionNeeded()) {
                    PracticeDialog dialog1 = new PracticeDialog(item.nameText.getContext());
                    dialog1.setProductSource(item);
                    dialog1.show();
                }

                item.dbHelper.printItems(xiaoFeiId);

                item.dialogOf().playSound(R.raw.food_add, "add_food.wav");

				/**
				 * 菜品计数
				 */
				item.bindPurchases(item.getPurchaseCounts());
			}
		} else {
            // An existing line skips the throttle, sell-out and dialog checks and only gains one
            // unit.
            addQuantity(xiaoFeiId);

		}
	}

}
