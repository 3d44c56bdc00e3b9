/*
 * A TableInfo dialog that lets the user pick single dishes on the current bill and send or delete
 * only those. LoadBillsTask2 hooks a DishSelectListener to each loaded row, and each tap adds or
 * removes that row's item id in selectedDishes. checkout and deleteFoodsByBill then act on that
 * set. The parent field is read by the submit, continue and delete paths, so setParent must be
 * called before those run.
 */
package com.bralarel.apad.bill2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.ParamList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class BillMgrDialog extends TableInfo {
    /**
     * The table dialog this one was opened from. It stays null until setParent is called.
     */
    TableInfo parent;
    /**
     * Item ids toggled by DishSelectListener. Being a set, each id is held once, and the iteration
     * order is not fixed.
     */
    Set selectedDishes = new HashSet();

    public BillMgrDialog(Context context) {
        super(context);
    }

    @Override
    public final View createView() {
        // The inherited view is kept and restyled. Buttons this mode does not use are hidden, and
        // placing an order goes through SubmitBillListener, which copies the parent's table and
        // bill first.
        View view = super.createView();
        view.setBackgroundResource(R.drawable.xs_bill_mgr_bg);
        this.moreFuncButton.setVisibility(View.GONE);

        this.wechatOrderButton.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.GONE);
        this.placeOrderButton.setOnClickListener(new SubmitBillListener(this));
        return view;
    }

    @Override
    public final String checkout(String action, String action_desc) {
        // With no selection, the prompt text is returned in place of a checkout result, so nothing
        // is sent.
        if(selectedDishes.isEmpty()) {
            return "请选择需要先送单的菜品！谢谢";
        }
        // Arrays.toString gives "[12, 15]" and stripping the brackets leaves "12, 15". The order
        // follows the HashSet, not the order of selection.
        String selected_dishes_name = Arrays.toString(selectedDishes.toArray()).replace("[", "").replace("]", "");
        String result = database.checkoutWithRemark(action, action_desc, "CUR_BILL_NAME", selected_dishes_name);

        // Only a success result closes the dialog. Any other text is returned for the caller to
        // show.
        if (result == SUCCESS_TEXT) {
            this.dismiss();
        }
        return result;
    }

    @Override
    public final void reloadDishes() {
        // Reloading through LoadBillsTask2 gives the fresh rows selection listeners.
        new LoadBillsTask2(this).execute(new String[]{""});
    }

    @Override
    public final void deleteFoodsByBill(String key) {
        // The selected items are deleted. key is used only for the PID lookup and the config
        // delete below.
        database.deleteItems(selectedDishes);
        String sql;
        ParamList param;

        sql = "";
        sql += "SELECT PID\n";
        sql += "FROM XiaoFeiDan \n";
        // Single quotes are doubled so the key stays one literal, e.g. O'Neil becomes O''Neil.
        // String.valueOf turns a null key into "null".
        sql += String.format("WHERE XiaoFeiDanName = '%s'\n", String.valueOf(key).replace("'", "''"));
        param = this.queryCursor(sql);
        // When queryCursor returns null, the service fee is left unchanged.
        if (param != null) {
            this.updateServiceFee(param.getInteger(0));
        }
        database.deleteConfig(key);
        // The parent dialog reloads so it shows the deletion, which needs parent to be set.
        this.parent.reloadDishes();
    }

    @Override
    protected final View buildActionBar() {
        // The inherited bar is built but its return value is dropped. This method returns a bar of
        // its own.
        super.buildActionBar();

        // 继续点菜
        BackgroundTextButton btn1 = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_jixi_diancai_up, R.drawable.bill_mgr_jixi_diancai_down);
        database.styleText(btn1, Dimens.textSize04, Color.WHITE, Gravity.CENTER);
        btn1.setText(getPreference("BillMgrDlg.jcdc", "继续点菜"));
        btn1.setOnClickListener(new ContinueOrderListener(this));

        // 完成点菜
        BackgroundTextButton btn2 = new BackgroundTextButton(getContext(), R.drawable.bill_mgr_wcdc_up, R.drawable.bill_mgr_wcdc_down);
        database.styleText(btn2, Dimens.textSize04, Color.WHITE, Gravity.CENTER);
        btn2.setText(getPreference("Comm.fh", "返回"));
        // This button closes only this dialog, while btn1 closes the parent as well.
        btn2.setOnClickListener(new DismissListener(this));

        // 提示文本
        TextView label = new ConvertingTextView(getContext());
        database.styleText(label, Dimens.textSize01, Color.BLACK, Gravity.CENTER);
        label.setText("请选择需要下单的菜品");

        // 容器
        WeightedSpacingCollector collector = new WeightedSpacingCollector();
        // One collector is filled and rendered three times: first the left button column, then the
        // right one, and last the horizontal bar holding both columns and the label.
        collector.setOrientation(LinearLayout.VERTICAL);
        collector.addSpacer(15);
        collector.addView(btn1, 65);
        collector.addSpacer(80);
        LinearLayout layout_buttons_l = new LinearLayout(getContext());
        collector.render(layout_buttons_l);
        collector.addSpacer(15);
        collector.addView(btn2, 65);
        collector.addSpacer(80);
        LinearLayout layout_buttons_r = new LinearLayout(getContext());
        collector.render(layout_buttons_r);
        // The horizontal order is a leading spacer, the left column, the label, the right column,
        // then a trailing spacer.
        collector.setOrientation(LinearLayout.HORIZONTAL);
        collector.addSpacer(15);
        collector.addView(layout_buttons_l, 135);
        collector.addView(label, 640);
        collector.addView(layout_buttons_r, 760);
        collector.addSpacer(776);

        LinearLayout actionBar = new LinearLayout(getContext());
        collector.render(actionBar);

        return actionBar;
    }

    /**
     * Must be called before the submit, continue or delete paths run, since all of them
     * dereference parent.
     */
    public final void setParent(TableInfo parent) {
        this.parent = parent;
    }
}
