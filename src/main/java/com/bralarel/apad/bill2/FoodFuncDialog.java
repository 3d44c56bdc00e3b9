/*
 * Pops up a two-row panel of actions for one ordered dish row. setFood and setTable must be called
 * before the dialog starts, since onStart reads the row's screen position and status and the
 * button listeners read both fields. createView supplies an empty LinearLayout that onStart fills:
 * the window is moved under the row, and WeightedSpacingCollector instances lay out the buttons,
 * each tied to a listener given this dialog. The listeners use the dialog for texts, requests,
 * messages and dismissal.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class FoodFuncDialog extends ScaledDialog {
    private LinearLayout buttonLayout;
    /**
     * Dish row the actions work on; onStart dereferences it, so a null row fails there.
     */
    BillItemView2 food;
    /**
     * Table whose selection the listeners read and whose reloadDishes they call after a change.
     */
    TableInfo table;

    public FoodFuncDialog(Context context) {
        // The second size value, 130, equals the last vertical position used in onStart.
        super(context, 573, 130);
    }

    /**
     * Every action button shares the same pressed and released backgrounds, black text and text
     * size; only listener and caption differ.
     */
    private BackgroundTextButton createFuncButton(View.OnClickListener listener, String caption) {
        BackgroundTextButton button = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
        button.setOnClickListener(listener);
        button.setText(caption);
        button.setTextColor(Color.BLACK);
        button.setTextSize(Dimens.textSize04);
        return button;
    }

    @Override
    public final View createView() {
        buttonLayout = new LinearLayout(getContext());
        return buttonLayout;
    }

    public final void setTable(TableInfo table) {
        this.table = table;
    }

    public final void setFood(BillItemView2 foodView) {
        food = foodView;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and a touch outside both close the panel without running any action.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        // place the dialog just below the tapped food row
        Rect menuDisplayFrame = new Rect();
        food.getGlobalVisibleRect(menuDisplayFrame);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        // With TOP gravity, y is an offset from the top; one height unit is taken off the row's
        // bottom edge, so a bottom of 400 with a unit of 10 gives y = 390.
        lp.y = menuDisplayFrame.bottom - getHeightUnit();

        window.setAttributes(lp);

        WeightedSpacingCollector collector = new WeightedSpacingCollector();
        collector.setOrientation(LinearLayout.VERTICAL);
        // Vertical positions: the first row runs from 22 to 70, the second from 73 to 121, and the
        // layout ends at 130.
        collector.addSpacer(22);

        WeightedSpacingCollector rowCollector1 = new WeightedSpacingCollector();
        rowCollector1.setOrientation(LinearLayout.HORIZONTAL);

        // Horizontal values are running totals of 8, 85 per button and 10 per gap, with 3 before
        // the last button, ending at 571; the return button spans 8 to 93.
        rowCollector1.addSpacer(8);
        rowCollector1.addView(createFuncButton(new ReturnDishListener(this), getPreference("Comm.tc", "退菜")), 85 + 8);
        rowCollector1.addSpacer(85 + 8 + 10);
        // status 4 gets no gift button
        if (food.status == 4)
            rowCollector1.addSpacer(85 + 8 + 10 + 85);
        else
            rowCollector1.addView(createFuncButton(new GiftDishListener(this), getPreference("FoodFuncDlg.zc", "赠菜")), 85 + 8 + 10 + 85);
        rowCollector1.addSpacer(85 + 8 + 10 + 85 + 10);
        rowCollector1.addView(createFuncButton(new UrgeFoodListener(this), getPreference("FoodFuncDlg.cc", "催菜")), 85 + 8 + 10 + 85 + 10 + 85);
        rowCollector1.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10);
        rowCollector1.addView(createFuncButton(new CallUpListener2(this), getPreference("Comm.jq", "叫起")), 85 + 8 + 10 + 85 + 10 + 85 + 10 + 85);
        rowCollector1.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10);
        rowCollector1.addView(createFuncButton(new CancelDishListener(this), getPreference("FoodFuncDlg.qc", "起菜")), 85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85);
        rowCollector1.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85 + 3);
        rowCollector1.addView(createFuncButton(new ChangeMethodListener(this), getPreference("FoodFuncDlg.xgzf", "改做法")), 85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85 + 3 + 85);
        rowCollector1.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85 + 3 + 85 + 10);
        LinearLayout row1 = new LinearLayout(getContext());
        rowCollector1.render(row1);
        collector.addView(row1, 36 + 34);
        collector.addSpacer(36 + 34 + 3);

        WeightedSpacingCollector rowCollector2 = new WeightedSpacingCollector();
        rowCollector2.setOrientation(LinearLayout.HORIZONTAL);

        rowCollector2.addSpacer(8);
        rowCollector2.addView(createFuncButton(new ChangePriceListener(this), getPreference("FoodFuncDlg.gj", "改价")), 85 + 8);
        rowCollector2.addSpacer(85 + 8 + 10);
        rowCollector2.addView(createFuncButton(new DiscountListener(this), getPreference("Comm.dz", "打折")), 85 + 8 + 10 + 85);
        rowCollector2.addSpacer(85 + 8 + 10 + 85 + 10);
        rowCollector2.addView(createFuncButton(new TransferTableListener(this), getPreference("FoodFuncDlg.zt", "转台")), 85 + 8 + 10 + 85 + 10 + 85);
        rowCollector2.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10);
        rowCollector2.addView(createFuncButton(new QuantityListener(this), getPreference("Comm.sl", "数量")), 85 + 8 + 10 + 85 + 10 + 85 + 10 + 85);
        rowCollector2.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10);
        rowCollector2.addView(createFuncButton(new ReprintListener(this), getPreference("FoodFuncDlg.cd", "重打")), 85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85);
        // These three spacers cover the span of the first row's last button, so the second row
        // also ends at 571 and its five buttons line up under the first row.
        rowCollector2.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85 + 3);
        rowCollector2.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85 + 3 + 85);
        rowCollector2.addSpacer(85 + 8 + 10 + 85 + 10 + 85 + 10 + 85 + 10 + 85 + 3 + 85 + 10);
        LinearLayout row2 = new LinearLayout(getContext());
        rowCollector2.render(row2);
        collector.addView(row2, 121);
        collector.addSpacer(130);

        buttonLayout.setBackgroundResource(R.drawable.dian_cai_func_bg_down);
        collector.render(buttonLayout);
    }
}
