/*
 * Loads the meal named by the dialog's mealId. The background step reads its CaiPingID and
 * localized name. The UI-thread step then resolves the full meal definition, seeds the cart and
 * draws the dialog. The meal cache is built with queryMeals only when the dialog has none.
 */
package com.bralarel.apad.dialog2;

import android.os.AsyncTask;

import com.bralarel.lib.print.ParamList;

import java.util.HashMap;
import java.util.List;

final class LoadMealTask extends AsyncTask {
    final MealDialog owner;
    ParamList cursor;

    LoadMealTask(MealDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        String s = "";
        s = s + "SELECT CaiPingID\n";
        s = s + String.format("       ,%s\n", owner.localizeField("CaiPingName"));
        s = s + "FROM CaiPing\n";
        s = s + String.format("WHERE PID = %d\n", owner.mealId);
        cursor = owner.queryCursor(s);
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        // Column order follows the SELECT: 0 is CaiPingID, 1 the localized name.
        owner.mealCode = cursor.getString(0);
        owner.mealName = cursor.getString(1);
        
        if (owner.mealCache==null) {
            owner.mealCache         = new HashMap();
            
            final List  meals       = owner.queryMeals();
            
            for (DishInfo meal : (List<DishInfo>) meals) {
                owner.mealCache.put(meal.code, meal);
            }
        }
        
        owner.meal  = ((DishInfo) owner.mealCache.get(owner.mealCode));
        
        // Fixed dishes start in the cart as item.copy() results rather than the cached objects.
        for (DishItem item : (List<DishItem>) owner.meal.groups) {
            item  = item.copy();
            owner.cart.add(item);
        }
        
        // The first mode prefers extras, then replaceable groups, then fixed dishes; e.g. a meal
        // with both extras and options opens on KE_ZENG_JIA.
        if (!owner.meal.extras.isEmpty())
            owner.mode = ChangeType.KE_ZENG_JIA;
        else if (!owner.meal.options.isEmpty())
            owner.mode = ChangeType.KE_TI_HUAN;
        else
            owner.mode = ChangeType.GU_DING;
        owner.selectedIndex = 0;
        owner.renderModes();
    }
}
