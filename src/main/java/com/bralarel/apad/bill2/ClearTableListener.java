/*
 * Handles the click that ShowTableSelectListener sets on an ItemDetailView. It closes that view
 * and queries the local XiaoFeiCaiPing rows whose XiaoFeiD matches the view's pid. It then prints
 * each row by its PID through the order page's database, and finally reloads the dishes when a
 * callback is set.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.apad.recipe.ItemDetailView;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.print.ParamList;

final class ClearTableListener extends SingleClickListener {
    final ShowTableSelectListener showListener;
    final ItemDetailView dialog;

    ClearTableListener(ShowTableSelectListener listener, ItemDetailView _itemDetailView) {
        showListener = listener;
        dialog = _itemDetailView;
    }

    @Override
    public final void handleClick(View view) {
        dialog.dismiss();
		String querySql = String.format("SELECT PID, XiaFeiCaiPingName FROM XiaoFeiCaiPing WHERE XiaoFeiD = %d", dialog.getPid());
		for (ParamList item : showListener.orderPage.queryList(querySql))
			showListener.orderPage.database.printItems(item.getInteger(0));
        if (showListener.orderPage.callback != null)
            showListener.orderPage.callback.reloadDishes();
    }
}
