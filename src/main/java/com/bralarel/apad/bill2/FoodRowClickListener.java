/*
 * Handles a tap on one bill row. It highlights that row and clears the background of every other
 * row in the host's dishList. It then opens DishComboDialog when the row's status is 0 and
 * FoodFuncDialog otherwise, each tied to the row and its host TableInfo.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.SingleClickListener;

import java.util.List;

final class FoodRowClickListener
  extends SingleClickListener
{
  final BillItemView2 row;
  
  private FoodRowClickListener(BillItemView2 paramFoodItem)
  {
    row = paramFoodItem;
  }
  
  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  FoodRowClickListener(BillItemView2 paramFoodItem, byte paramByte)
  {
    this(paramFoodItem);
  }
  
  @Override
  public final void handleClick(View paramView)
  {
    // highlight only the clicked row
    for (BillItemView2 foodItem : (List<BillItemView2>) row.host.dishList)
    {
      if (foodItem.hashCode() == row.hashCode())
      {
        foodItem.setBackgroundResource(R.drawable.bill_mgr_food_selected);
        continue;
      }
      foodItem.setBackgroundDrawable(null);
    }
    if (row.status.intValue() == 0)
    {
      DishComboDialog comboDialog = new DishComboDialog(row.getContext());
      comboDialog.setAnchor(row);
      comboDialog.setCallback(row.host);
      comboDialog.show();
      return;
    }
    FoodFuncDialog funcDialog = new FoodFuncDialog(row.getContext());
    funcDialog.setFood(row);
    funcDialog.setTable(row.host);
    funcDialog.show();
  }
}
