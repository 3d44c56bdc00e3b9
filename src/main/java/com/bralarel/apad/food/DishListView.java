/*
 * Base layout for a page of dish tiles. setDishList supplies the rows, and loadItems turns up to
 * getMaxCount of them into FoodItem views. It then lets the subclass place them through
 * layoutItems and binds prices and ordered quantities. Quantities come from one query over all
 * XiaoFeiCaiPing rows, mapped by XiaFeiCaiPingID, and updateQuantities lets callers push a fresh
 * map later. The same OrderManager instance serves both the queries and text styling.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class DishListView extends LinearLayout {

    private BaseDialog screen;

    protected int textColor;

    protected int textSize;

    protected int itemWidth;

    protected int itemHeight;

    protected int itemSpacing;

    /**
     * 页面的菜品数据列表
     */
    protected List dishList;

    /**
     * 已加载的菜品项UI
     */
    protected List<FoodItem> itemViews;

    protected OrderManager textStyler;

    public DishListView(Context context) {
        super(context);
        textColor = Color.rgb(139, 129, 76);
        textSize = 25;
        itemWidth = 150;
        itemHeight = 690;
        itemSpacing = 1220;
        itemViews = new Vector();
        textStyler = OrderManager.getInstance(getContext());
    }

    protected abstract void layoutItems();

    public abstract Integer getMaxCount();


    /**
     * setDishList must run first because dishList is read here; with getMaxCount 12 and 20 rows,
     * 12 items are built.
     */
    public final void loadItems() {
        Integer currentAmount = Math.min(getMaxCount(), dishList.size());

        for (int i = 0; i < currentAmount; i++) {
            ParamList itemRow = (ParamList) dishList.get(i);
            FoodItem foodItem = new FoodItem(getContext(), itemRow);
            foodItem.setPage(this);
            itemViews.add(foodItem);
        }
        layoutItems();

        // When several lines share a XiaFeiCaiPingID, the later row in the result overwrites the
        // earlier one in this map.
        Map totals = new HashMap();
        String sql = "";
        sql += ""
                + "SELECT XiaFeiCaiPingID\n"
                + "       ,DianCaiShuLiang\n"
                + "FROM XiaoFeiCaiPing\n";

        List<ParamList> quantityList = textStyler.queryList(sql);

        for (ParamList qtyRow : quantityList) {
            totals.put(qtyRow.getString(0), qtyRow.getDecimal(1));
        }

        for (int i = 0; i < itemViews.size(); i++) {
            FoodItem foodItem = (FoodItem) itemViews.get(i);
            foodItem.bindPrices();
            foodItem.bindPurchases(totals);
        }
    }

    public final void setTextStyle(TextView textView, float textSize, int textColor1, int style) {
        textStyler.styleText(textView, textSize, textColor1, style);
    }

    public final void setScreen(BaseDialog dialogScreen) {
        this.screen = dialogScreen;
    }

    public final void setDishList(List dishList1) {
        // Null becomes an empty list, so loadItems then builds no items.
        this.dishList = dishList1 == null ? new Vector() : dishList1;
    }

    public final void updateQuantities(Map quantities) {
        for (int i = 0; i < itemViews.size(); i++) {
            FoodItem FoodItem_ = (FoodItem) itemViews.get(i);
            FoodItem_.bindPurchases(quantities);
        }
    }

    public final BaseDialog getScreen() {
        return this.screen;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        super.setOnTouchListener(touchListener);

        for (int i = 0; i < itemViews.size(); i++) {
            FoodItem FoodItem_ = (FoodItem) itemViews.get(i);
            FoodItem_.bindPrices();
            FoodItem_.setTouchListener(touchListener);
        }
    }

}
