/*
 * Handles the meal dialog's confirm button. It first checks that the cart holds enough picks for
 * every replaceable group. If so, it writes the meal into XiaoFeiCaiPing as one parent row plus
 * one child row per cart item. The orderId field is filled from the callback's current count
 * before any insert, because insertOrder reads it for the XiaoFeiD column of every row. After the
 * inserts it may zero the parent's price, then updates the service fee, closes the dialog and asks
 * the callback to refresh.
 */
package com.bralarel.apad.dialog2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ConfirmClickListener extends SingleClickListener {
    final MealDialog dialog;
    /**
     * Value written to XiaoFeiD on each inserted row; it is set in handleClick just before the
     * inserts and later passed to updateServiceFee.
     */
    Integer orderId;

    private ConfirmClickListener(MealDialog dlg2MeallDialog) {
        super();
        this.dialog = dlg2MeallDialog;
    }

    /**
     * The byte argument is ignored; createView passes 0.
     */
    ConfirmClickListener(MealDialog dlg2MealDialog, byte byte0) {
        this(dlg2MealDialog);
    }

    /**
     * With orderId null it inserts the meal itself at catalogue price; otherwise a sub-dish line
     * with the cart item's price, unit and count, linked to the parent by MainCai. The new PID is
     * one above the largest existing one.
     */
    private Integer insertOrder(String orderIdstr, Integer orderId, DishItem dishItem) {
        // The new PID is getMaxPid on XiaoFeiCaiPing plus one, e.g. a largest PID of 41 gives 42;
        // the same id goes to updateFoodDescription and is returned.
        final Integer      maxPid           = this.dialog.getMaxPid("XiaoFeiCaiPing");
        final Integer      id               = Integer.valueOf(maxPid.intValue() + 1);
        String             sql              = "";
                           sql              += "INSERT INTO XiaoFeiCaiPing(PID\n";
                           sql              += "       ,XiaoFeiD\n";
                           sql              += "       ,XiaFeiCaiPingID\n";
                           sql              += "       ,XiaFeiCaiPingName\n";
                           sql              += "       ,XiaFeiCaiPingName2\n";
                           sql              += "       ,XiaFeiCaiPingName3\n";
                           sql              += "       ,Renamed\n";
                           sql              += "       ,JiaGe\n";
                           sql              += "       ,ShouGongGaiJia\n";
                           sql              += "       ,DanWei\n";
                           sql              += "       ,DianCaiShiJian\n";
                           sql              += "       ,MainCai\n";
                           sql              += "       ,DianCaiShuLiang)\n";
                           sql              += String.format("SELECT %d\n", id);
                           // Uses the field, not the orderId parameter; the parameter shadows the
                           // field and feeds MainCai below instead.
                           sql              += String.format("       ,%d\n", this.orderId);
                           sql              += "       ,CaiPingID\n";
                           sql              += "       ,CaiPingName\n";
                           sql              += "       ,CaiPingName2\n";
                           sql              += "       ,CaiPingName3\n";
                           // Renamed is written as 0 on both branches.
                           sql              += "       ,0\n";
        
        // Child rows get ShouGongGaiJia 1 and the cart item's note as DanWei; the parent row gets
        // 0, the catalogue MoRenDanWei, a NULL MainCai and quantity 1.
        if (orderId!=null) {
                           sql              += String.format("       ,%s\n", dishItem.price.toString());
                           sql              += "       ,1\n";
                           sql              += String.format("       ,'%s'\n", dishItem.note);
                           sql              += "       ,CURRENT_TIMESTAMP\n";
                           sql              += String.format("       ,%d\n", orderId);
                           sql              += String.format("       ,%d\n", dishItem.count);
        } else {
                           sql              += "       ,JiaGe\n";
                           sql              += "       ,0\n";
                           sql              += "       ,MoRenDanWei\n";
                           sql              += "       ,CURRENT_TIMESTAMP\n";
                           sql              += "       ,NULL\n";
                           sql              += "       ,1\n";
        }
                           sql              += "FROM CaiPing\n";
                           // Names and CaiPingID are copied from the CaiPing row matching this
                           // code; with no match the INSERT ... SELECT adds no row, yet the
                           // computed id is still returned.
                           sql              += String.format("WHERE CaiPingID  = '%s'\n", orderIdstr);
        this.dialog.executeUpdate(sql);
        this.dialog.updateFoodDescription(id, Boolean.valueOf(false));
        return id;
    }

    @Override
    public final void handleClick(View view) {
        Boolean proceed      = true;
        Map     totalQty     = new HashMap();
        int     i            = 0;
        
        if (proceed) {
            // Groups are checked in index order, and the first group with too few picks stops the
            // confirm, so later groups are not checked.
            while (i < this.dialog.meal.options.size()) {
                ComboGroup      group        = (ComboGroup) this.dialog.meal.options.get(i);
                int             qty          = 0;
                
                for (DishItem item : (List<DishItem>)    this.dialog.cart) {
                    // qty counts cart entries whose groupIndex is i, not their count values: two
                    // entries of count 3 in the group give 2.
                    qty           = item.groupIndex==i
                                    ? qty+1
                                    : qty;
                    
                    // 累计每个菜品的总数量
                    BigDecimal      subTotal        = BigDecimal.valueOf(item.count.intValue());
                    
                    if (totalQty.containsKey(item.key))
                        subTotal    = ((BigDecimal) totalQty.get(item.key)).add(subTotal);
                    totalQty.put(item.key, subTotal);
                }
                
                if (qty >= group.minCount) {
                    i             = i+1;
                    continue;
                }
                
                // The range shows only the minimum when minCount equals maxCount, else "min 到
                // max"; e.g. minCount 2, maxCount 3 and one pick fill in "2 到 3" and "1".
                String         s            = String.valueOf(group.minCount);
                
                if (group.maxCount != group.minCount) {
                    s               = String.format("%d 到 %d", group.minCount, group.maxCount);
                }
                
                String         s2       = "";
                Object[]       arrayOfObject= new Object[] { group.name, s, String.valueOf(qty) };
                
                // The template comes from preferences, with the built-in text as the default; it
                // is filled with group name, range and current pick count in that order and shown
                // for 1500 ms.
                s2             = String.format(this.dialog.getPreference("TaoCanDlg.?kx?gcpndqzxl?x", "【%s】可选【%s】个菜品，您当前只选了【%s】项，请继续！"),  arrayOfObject);
                this.dialog.showTimedMessage(s2, 1500L);
                proceed              = false;
                break;
            }
        }
        
        if (proceed) {
                                                        orderId                        = this.dialog.callback.getCurrentCount();
            // The parent row is inserted first with the meal code and catalogue price, so its
            // returned PID can be written as MainCai on each child row inserted next.
            final Integer                               parentId                       = insertOrder(this.dialog.mealCode, null, null);
                                                        for (int index = 0; index < this.dialog.cart.size(); index++) {
                DishItem                                item                           = (DishItem)this.dialog.cart.get(index);
                                                                insertOrder(item.key, parentId, item);
            }
            
            // Read with false as the default; renderSummary uses the same flag to show the meal
            // price as zero, and here the stored parent price is zeroed only when the cart has at
            // least one item.
            Boolean                                     halfPriceForMeal            = this.dialog.getCachedBoolean("TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing", false);
            
            if (!this.dialog.cart.isEmpty() && halfPriceForMeal) {
                String                                  sql                            = "";
                                                        sql                            += "UPDATE XiaoFeiCaiPing\n";
                                                        sql                            += "SET JiaGe = 0\n";
                                                        sql                            += "    ,ShouGongGaiJia = 1\n";
                                                        sql                            += String.format("WHERE PID = %d\n", parentId);
                                this.dialog.executeUpdate(sql);
                                                     this.dialog.updateFoodDescription(parentId);
            }
                                                        // Service fee, dismiss and refresh run only on the
                                                        // success path; a failed group check leaves the
                                                        // dialog open with the cart unchanged.
                                                        this.dialog.updateServiceFee(orderId);
                                                     this.dialog.dismiss();
            this.dialog.callback.refresh();
        }
    }
}
