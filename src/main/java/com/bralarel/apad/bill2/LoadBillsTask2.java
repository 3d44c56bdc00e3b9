/*
 * After the inherited view update, it hides the more button again and attaches a
 * DishSelectListener to each row in dishList, so tapping a row toggles its selection.
 */
package com.bralarel.apad.bill2;

import android.view.View;

import java.util.List;

final class LoadBillsTask2 extends BillLoadTask {

    final BillMgrDialog owner;

    LoadBillsTask2(BillMgrDialog arg) {
        super(arg);
        owner = arg;
    }

    @Override
    protected final void updateViews(String result) {
        super.updateViews(result);
        // 隐藏更多按钮
        owner.moreFuncButton.setVisibility(View.GONE);
        for (BillItemView2 foodItem : (List<BillItemView2>) owner.dishList) {
            foodItem.setOnClickListener(new DishSelectListener(owner));
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is passed straight to updateViews as a String, and the row listeners are
        // attached there.
        updateViews((String) result);
    }
}
