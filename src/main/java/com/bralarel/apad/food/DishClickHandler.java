/*
 * Routes a dish tap by setting and state. With useDianCaiSelected off, or on a rapid click
 * reported by ClickThrottle, it opens BigPicDialog at the item's position. Otherwise, an unordered
 * dish is added through one shared AddDishClickListener, and an ordered one has its whole line
 * removed.
 */
package com.bralarel.apad.food;

import android.view.View;

import com.bralarel.apad.settings.ClickThrottle;
import com.bralarel.lib.widget.SingleClickListener;
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ShopSettings;

public final class DishClickHandler extends SingleClickListener {
    final FoodItem item;
    private AddDishClickListener addHandler;

    public DishClickHandler(FoodItem foodItem) {
        item = foodItem;
        // Built once per handler, so its lastClickTime carries over between taps.
        addHandler = new AddDishClickListener(item);
    }

    private void showBigPic() {
        BigPicDialog dialog = new BigPicDialog(item.getRootView().getContext());
        dialog.setInitialPosition(item.item.getInteger(12));
        dialog.setListener(item.page.getScreen());
        dialog.show();
    }

    @Override
    public final void handleClick(View view) {
        if (!AppCache.getInstance().getBooleanOrLoad(ShopSettings.useDianCaiSelected, false, view.getContext())) {
            //菜品点单大图
            showBigPic();
        } else if (ClickThrottle.isRapidClick()) {
            showBigPic();
        } else {
            // A zero purchased count means nothing is ordered yet; any other count removes the
            // whole line rather than lowering it.
            if (item.purchasedCount.doubleValue() == 0.0) {
                //增加点单
                addHandler.onClick(view);
            } else {
                //减少或删除点单
                Integer xiaoFeiId = item.queryPurchaseId();
                if (xiaoFeiId != null) {
                    item.removeDish(xiaoFeiId);
                }
            }
        }
    }
}
