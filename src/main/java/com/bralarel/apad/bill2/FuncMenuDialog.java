/*
 * Shows the "more functions" menu for one table bill as a scaled dialog. createView builds
 * eighteen buttons through makeButton, which wraps each BackgroundTextButton in horizontal and
 * vertical spacing and records the one bound to a PrintBillListener. The buttons fill a
 * GridCollector placed under a centered title. Each listener receives this dialog, and
 * OpenMenuClickListener calls setParent with the opening TableInfo before show. Each time the
 * dialog starts, onStart launches a BillStatusTask on it.
 */
package com.bralarel.apad.bill2;

import android.graphics.Color;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedSpacingCollector;

public final class FuncMenuDialog
  extends ScaledDialog
{
  /**
   * The TableInfo this menu was opened from; null until setParent is called.
   */
  TableInfo parent;
  /**
   * Null until createView builds the PrintBillListener button; it then holds that button, the only
   * one kept outside the grid.
   */
  BackgroundTextButton checkoutButton;
  
  public FuncMenuDialog(Context paramContext)
  {
    // The 550 given here reappears as the last vertical layout value in createView.
    super(paramContext, 468, 550);
  }
  
  /**
   * Builds one padded menu cell: the button gets the listener, the text, black text at textSize04,
   * and up and down drawables from the two resource ids.
   */
  private View makeButton(View.OnClickListener paramOnClickListener, String paramString, int paramInt1, int paramInt2)
  {
    BackgroundTextButton localBackgroundTextButton = new BackgroundTextButton(getContext(), paramInt1, paramInt2);
    localBackgroundTextButton.setOnClickListener(paramOnClickListener);
    localBackgroundTextButton.setText(paramString);
    localBackgroundTextButton.setTextColor(Color.BLACK);
    localBackgroundTextButton.setTextSize(Dimens.textSize04);
    // The button is picked out by listener type, not by label, so any button built with a
    // PrintBillListener becomes checkoutButton and a later one would replace an earlier one.
    if ((paramOnClickListener instanceof PrintBillListener)) {
      checkoutButton = localBackgroundTextButton;
    }
    // pad the button horizontally first, then wrap that row with vertical padding
    WeightedSpacingCollector collector = new WeightedSpacingCollector();
    collector.setOrientation(LinearLayout.HORIZONTAL);
    // The horizontal values 5, 89, 94 and the vertical 5, 48, 53 each end on the sum of the two
    // before them.
    collector.addSpacer(5);
    collector.addView(localBackgroundTextButton, 89);
    collector.addSpacer(94);
    LinearLayout row = new LinearLayout(getContext());
    collector.render(row);
    collector.setOrientation(LinearLayout.VERTICAL);
    collector.addSpacer(5);
    collector.addView(row, 48);
    collector.addSpacer(53);
    LinearLayout cell = new LinearLayout(getContext());
    collector.render(cell);
    return cell;
  }
  
  @Override
  public final View createView()
  {
    // Buttons fill the grid in the order added; the eighteen added below equal 6 × 3.
    GridCollector grid = new GridCollector(6, 3);
    grid.addView(makeButton(new TransferTableListener2(this), getPreference("FoodFuncDlg.zt", "转台"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new OpenBillHeaderListener(this, (byte)0), getPreference("BillFuncDlg.dt", "搭台"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new TableTransferListener(this, (byte)0), getPreference("BillFuncDlg.bt", "并台"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new RevokeBillListener(this), getPreference("BillFuncDlg.qt", "清台"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new PrintBillListener(this), getPreference("BillFuncDlg.js", "结算"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new RushAllDishesListener(this, (byte)0), getPreference("BillFuncDlg.qdcc", "全单催菜"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new ShowBillDetailListener(this), getPreference("QuanDanTuiCaiDlg.qdtc", "全单退菜"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new CallAllListener(this), getPreference("BillFuncDlg.qdjq", "全单叫起"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new CancelAllListener2(this), getPreference("BillFuncDlg.qdqc", "全单起菜"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new ShowBillInfoListener(this), getPreference("XiuGaiDanTouDlg.xgdt", "修改单头"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new AdjustZeroListener(this), getPreference("BillFuncDlg.xglt", "修改零头"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new EditServiceRateListener(this), getPreference("BillFuncDlg.xgfwfl", "改服务率"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new ReprintBillListener(this, (byte)0), getPreference("BillFuncDlg.cdzd", "重打总单"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new OpenDiscountListener(this, (byte)0), getPreference("Comm.dz", "打折"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new InfoDialogListener(this), getPreference("Comm.cpgq", "菜品沽清"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new ShowOptionListener(this), getPreference("Comm.zdzf", "整单做法"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    grid.addView(makeButton(new ShowSettingListener(this), getPreference("Comm.xs", "先送"), R.drawable.bill_mgr_dlg_func_up, R.drawable.bill_mgr_dlg_func_down));
    // Only the close button uses the more_func drawables, which sets it apart from the other
    // seventeen.
    grid.addView(makeButton(new CloseListener(this), getPreference("ZuoFaDlg.close", "关闭"), R.drawable.bill_mgr_dlg_more_func_up, R.drawable.bill_mgr_dlg_more_func_down));
    LinearLayout gridLayout = new LinearLayout(getContext());
    grid.render(gridLayout);
    WeightedSpacingCollector collector = new WeightedSpacingCollector();
    collector.setOrientation(LinearLayout.VERTICAL);
    TextView titleView = new ConvertingTextView(getContext());
    titleView.setText(getPreference("BillMgrDlg.gdgn", "更多功能"));
    titleView.setGravity(Gravity.CENTER);
    titleView.setTextSize(Dimens.textSize03);
    titleView.setTextColor(BROWN_COLOR);
    // The values 50, 85, 524, 550 rise in turn and end on the 550 passed to the superclass
    // constructor.
    collector.addView(titleView, 50);
    collector.addSpacer(85);
    collector.addView(gridLayout, 524);
    collector.addSpacer(550);
    LinearLayout rootLayout = new LinearLayout(getContext());
    rootLayout.setBackgroundResource(R.drawable.bill_func_dlg_bg);
    collector.render(rootLayout);
    return rootLayout;
  }
  
  /**
   * OpenMenuClickListener calls this before show(), so parent is already set when onStart runs.
   */
  public final void setParent(TableInfo paramTableInfo)
  {
    parent = paramTableInfo;
  }
  
  @Override
  protected final void onStart()
  {
    super.onStart();
    // A new BillStatusTask runs on every start, after super.onStart(), with one empty string as
    // its argument.
    new BillStatusTask(this).execute(new String[] { "" });
  }
}
