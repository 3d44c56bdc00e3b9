/*
 * Lays out the single dish shown on one large-picture page as a vertical stack: the picture, then
 * a row of name, price and unit, then a row of minus, plus and count controls, then a spacer.
 * Every size is a weight computed from the base DishListView's itemWidth, textSize, itemHeight and
 * itemSpacing fields.
 */
package com.bralarel.apad.food;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.WeightedSpacingCollector;

/**
 * 大图模式下单道菜的页面
 */
public final class FoodPageView extends DishListView {

    private FoodItem item;

    public FoodPageView(Context context) {
        super(context);
    }

    @Override
    protected void layoutItems() {
        // With no items nothing is rendered and the page stays empty.
        if (itemViews.isEmpty())
            return;
        WeightedSpacingCollector sc;
        {
            // Only the first item is laid out, matching getMaxCount returning 1.
            item = (FoodItem) itemViews.get(0);
            sc = new WeightedSpacingCollector();
            sc.setOrientation(LinearLayout.VERTICAL);

            // 图片部分
            final int pictureHeight = 1050 - itemWidth;
            // Every vertical weight subtracts the same itemWidth, so only the differences between
            // the constants are fixed; for example, with itemWidth 1000 the picture, title and
            // button rows would weigh 50, 120 and 170.
            sc.addView(item.getRootView(), pictureHeight);

            // 布置名称，价格，单位。各有字号跟颜色
            setTextStyle(item.getNameText(), Dimens.textSize14, Color.BLACK,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setTextStyle(item.getPriceText(), Dimens.textSize19, Color.RED,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setTextStyle(item.getUnitText(), Dimens.textSize19, textColor,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL);

            final WeightedSpacingCollector sc2 = new WeightedSpacingCollector();
            sc2.setOrientation(LinearLayout.HORIZONTAL);

            // 最左边留空，然后是名称
            sc2.addSpacer(35 - textSize);
            // Horizontal weights likewise all subtract textSize, which sets the column proportions
            // of the title row.
            sc2.addView(item.getNameText(), 400 - textSize);
            sc2.addView(item.getPriceText(), 530 - textSize);
            sc2.addView(item.getUnitText(), itemHeight - textSize);
            final LinearLayout contentView2 = new LinearLayout(getContext());
            sc2.render(contentView2);
            // 名称、价格、单位这一行
            final int titleHeight = 1120 - itemWidth;
            sc.addView(contentView2, titleHeight);

            // 设置字体样式
            setTextStyle(item.getMinusButton(), Dimens.textSize17, Color.WHITE,
                    Gravity.CENTER);
            setTextStyle(item.getPlusButton(), Dimens.textSize17, Color.WHITE,
                    Gravity.CENTER);
            setTextStyle(item.getCountText(), Dimens.textSize18, Color.BLACK,
                    Gravity.CENTER);

            final WeightedSpacingCollector sc3 = new WeightedSpacingCollector();
            sc3.setOrientation(LinearLayout.HORIZONTAL);

            // The leading spacer pushes the minus, plus and count controls toward the right.
            sc3.addSpacer(400 - textSize);
            sc3.addView(item.getMinusButton(), 460 - textSize);
            sc3.addSpacer(470 - textSize);
            sc3.addView(item.getPlusButton(), 530 - textSize);
            sc3.addView(item.getCountText(), itemHeight - textSize);

            final LinearLayout contentView3 = new LinearLayout(getContext());
            sc3.render(contentView3);
            final int minusHeight = 1170 - itemWidth;
            sc.addView(contentView3, minusHeight);

            // 空隙在按钮下方
            final int spacerHeight = itemSpacing - itemWidth;
            sc.addSpacer(spacerHeight);
        }

        // 渲染
        sc.render(this);
    }

    @Override
    public Integer getMaxCount() {
        return 1;
    }

}
