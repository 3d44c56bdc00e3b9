/*
 * Builds the popup of dish actions shown just below a selected bill row, with two rows of buttons
 * whose listeners each act on the anchored row's itemId. Callers must call setAnchor before
 * showing, since onStart reads the anchor for both position and content. They must also call
 * setCallback so listeners can reload the dish list. Without a CUR_USER value in AppCache, gift,
 * price and rename are left out, call-up moves to the first row, and the freed slots stay empty.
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
import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.layout.WeightedSpacingCollector;

/**
 * 点菜功能弹出窗口，显示在所选菜品下方
 **/
public final class DishComboDialog extends ScaledDialog {

    /**
     * 构造函数，弹出窗口
     **/
    public DishComboDialog(Context context) {
        // The horizontal layout values below end at 476 and the vertical ones at 130 (22, 70, 73,
        // 121, 130), matching this size.
        super(context, 476, 130);
    }

    public final void setCallback(TableInfo callback) {
        this.callback = callback;
    }

    private LinearLayout container;
    /**
     * Supplies reloadDishes, which the listeners call after a deletion or a whole-bill change.
     */
    TableInfo callback;
    /**
     * The selected bill row; listeners read its itemId as the PID of the XiaoFeiCaiPing row and
     * call loadDetails on it to redraw.
     */
    BillItemView2 anchor;

    /**
     * Every action button shares the same up/down drawables, black text and text size; only its
     * listener and label differ.
     */
    private BackgroundTextButton createButton(View.OnClickListener onClickListener, String text) {
        BackgroundTextButton button = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down);
        button.setOnClickListener(onClickListener);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setTextSize(Dimens.textSize04);
        return button;
    }

    @Override
    public final View createView() {
        // Starts empty; onStart fills it once the anchor is known.
        container = new LinearLayout(getContext());
        return container;
    }

    public final void setAnchor(BillItemView2 dish) {
        this.anchor = dish;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button and taps outside the popup both close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        //位置
        Rect globalVisibleRect = new Rect();
        // Screen coordinates of the anchor row; its bottom edge decides where the popup starts.
        anchor.getGlobalVisibleRect(globalVisibleRect);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        // With TOP gravity, y is an offset from the top of the screen, so the popup's top sits at
        // the anchor's bottom, raised by getHeightUnit().
        attributes.y = globalVisibleRect.bottom - getHeightUnit();
        window.setAttributes(attributes);

        //内容
        String CUR_USER = AppCache.getInstance().getString("CUR_USER", (String) null);
        WeightedSpacingCollector rows = new WeightedSpacingCollector();
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.addSpacer(22);
        if (CUR_USER == null) {
            WeightedSpacingCollector wsc = new WeightedSpacingCollector();
            wsc.setOrientation(LinearLayout.HORIZONTAL);
            wsc.addSpacer(8);
            wsc.addView(createButton(new IncreaseQuantityListener(this),
                    getPreference("DianCaiFuncDlg.jy", "加一"))
                , 93);
            // Consecutive spacers leave empty the slot that holds the gift button in the other
            // branch; 200 - 2 is 198.
            wsc.addSpacer(103);
            wsc.addSpacer(200 - 2);
            wsc.addView(createButton(new EditQuantityListener(this),
                    getPreference("Comm.sl", "数量"))
                , 283);
            wsc.addSpacer(293);
            wsc.addView(createButton(new CallUpListener(this, true),
                    getPreference("Comm.qdjq", "全单叫起"))
                , 378);
            wsc.addSpacer(388);
            wsc.addView(createButton(new CallUpListener(this, false),
                    getPreference("Comm.jq", "叫起"))
                , 473);
            wsc.addSpacer(476);
            LinearLayout ll = new LinearLayout(getContext());
            wsc.render(ll);
            rows.addView(ll, 70);
        } else {
            WeightedSpacingCollector wsc = new WeightedSpacingCollector();
            wsc.setOrientation(LinearLayout.HORIZONTAL);
            wsc.addSpacer(8);
            wsc.addView(createButton(new IncreaseQuantityListener(this),
                    getPreference("DianCaiFuncDlg.jy", "加一"))
                , 93);
            wsc.addSpacer(103);
            wsc.addView(createButton(new GiftToggleListener(this),
                    getPreference("Comm.zs", "赠送"))
                , 188);
            wsc.addSpacer(200 - 2);
            wsc.addView(createButton(new EditPriceListener(this),
                    getPreference("DianCaiFuncDlg.jg", "价格"))
                , 283);
            wsc.addSpacer(293);
            wsc.addView(createButton(new EditQuantityListener(this),
                    getPreference("Comm.sl", "数量"))
                , 378);
            wsc.addSpacer(388);
            wsc.addView(createButton(new CallUpListener(this, true),
                    getPreference("Comm.dqjq", "全单叫起"))
                , 473);
            wsc.addSpacer(476);
            LinearLayout ll = new LinearLayout(getContext());
            wsc.render(ll);
            rows.addView(ll, 70);
        }
        rows.addSpacer(73);
        if (CUR_USER == null) {
            //第2排
            WeightedSpacingCollector wsc = new WeightedSpacingCollector();
            wsc.setOrientation(LinearLayout.HORIZONTAL);
            wsc.addSpacer(8);
            wsc.addView(createButton(new DecreaseQuantityListener(this),
                    getPreference("DianCaiFuncDlg.jianyi", "减一"))
                , 93);
            wsc.addSpacer(103);
            // Empty slot; the 做法 button takes the middle position that rename holds in the other
            // branch.
            wsc.addSpacer(200 - 2);
            wsc.addView(createButton(new ShowTableSelectListener(this),
                    getPreference("DianCaiFuncDlg.zf", "做法"))
                , 283);
            wsc.addSpacer(293);
            wsc.addSpacer(388);
            wsc.addView(createButton(new DeleteDishListener(this),
                    getPreference("DianCaiFuncDlg.cs", "删除"))
                , 473);
            wsc.addSpacer(476);
            LinearLayout ll = new LinearLayout(getContext());
            wsc.render(ll);
            // Evaluates to 121.
            rows.addView(ll, 121 - 121 + 51 - 51 + 121);
        } else {
            //第2排
            WeightedSpacingCollector wsc = new WeightedSpacingCollector();
            wsc.setOrientation(LinearLayout.HORIZONTAL);
            wsc.addSpacer(8);
            wsc.addView(createButton(new DecreaseQuantityListener(this),
                    getPreference("DianCaiFuncDlg.jianyi", "减一"))
                , 93);
            wsc.addSpacer(103);
            wsc.addView(createButton(new CallUpListener(this, false),
                    getPreference("Comm.jq", "叫起"))
                , 188);
            wsc.addSpacer(200 - 2);
            wsc.addView(createButton(new RenameDishListener(this),
                    getPreference("DianCaiFuncDlg.gm", "改名"))
                , 283);
            wsc.addSpacer(293);
            wsc.addView(createButton(new ShowTableSelectListener(this),
                    getPreference("DianCaiFuncDlg.zf", "做法"))
                , 378);
            wsc.addSpacer(388);
            wsc.addView(createButton(new DeleteDishListener(this),
                    getPreference("DianCaiFuncDlg.cs", "删除"))
                , 473);
            wsc.addSpacer(476);
            LinearLayout ll = new LinearLayout(getContext());
            wsc.render(ll);
            rows.addView(ll, 121 - 121 + 51 - 51 + 121);
        }

        // 121 + 9 = 130 closes the column at the dialog height.
        rows.addSpacer(121 + 9);
        container.setBackgroundResource(R.drawable.dian_cai_func_bg_down);
        // Renders the collected rows into the container made by createView, which must already
        // exist.
        rows.render(container);
    }
}
