/*
 * Dialog for assembling a set meal from its fixed, replaceable and additional dishes, keeping the
 * picks in a shared cart list. onStart starts LoadMealTask, which fills the meal fields and calls
 * renderModes. renderModes draws the mode buttons and then calls renderItems and renderSummary, so
 * it is the entry point for a full redraw. The click listeners receive this dialog and read or
 * change its package-visible fields, and ConfirmClickListener writes the cart to the database. The
 * render methods fill views created in createView, and queryMeals turns MN_CaiAndSubCai links into
 * the DishInfo tree the rest reads.
 */
package com.bralarel.apad.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.ScaledDialog;
import com.bralarel.apad.food.FoodItem;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class MealDialog extends ScaledDialog {
    /**
     * Supplies the current count and the refresh used by ConfirmClickListener; set through
     * setCallback.
     */
    FoodItem callback;
    /**
     * CaiPingID of the meal, read by LoadMealTask; it keys mealCache and is the code of the parent
     * row inserted on confirm.
     */
    String mealCode;
    String mealName;
    /**
     * PID that LoadMealTask looks up, so setMealId has to be called before the dialog starts.
     */
    Integer mealId;
    /**
     * Maps meal code to DishInfo; it is built once while null and kept across later loads of this
     * dialog.
     */
    Map mealCache;
    /**
     * Definition the render methods read; LoadMealTask sets it before its first renderModes call.
     */
    DishInfo meal;
    /**
     * Chosen dishes in display order; each is drawn in the summary and each is written as a child
     * row on confirm.
     */
    List cart = new Vector();
    /**
     * Selects which list renderItems shows and which mode button is highlighted.
     */
    ChangeType mode;
    /**
     * Index into meal.options; it is read only when mode is KE_TI_HUAN and must then be a valid
     * index.
     */
    int selectedIndex;
    private TextView totalView;
    private LinearLayout modeBox;
    private LinearLayout itemBox;
    private LinearLayout summaryBox;
    
    /**
     * Default-locale currency format used for item prices.
     */
    private NumberFormat currency = NumberFormat.getCurrencyInstance();

    public MealDialog(Context context) {
        super(context, 514, 529);
    }
    
    /**
     * Matches on type, key and name, as DishItem.equals does.
     */
    private Boolean contains(DishItem dishItem) {
        for (DishItem item : (List<DishItem>)     cart) {
            if (item.equals(dishItem)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Redraws the mode row in this order: the extras button, one button per replaceable group,
     * then the fixed button. It highlights the one matching mode (and selectedIndex for groups),
     * then redraws items and summary so all three stay in step.
     */
    final void renderModes() {
        ScrollGridBuilder scrollGridBuilder = new ScrollGridBuilder(6, 1);
        if (!meal.extras.isEmpty()) {
            //可增菜品
            final BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
            btn.setOnClickListener(new AddModeClick(this));
            btn.setText(getPreference("TaoCanDlg.kzcp", "可增菜品"));
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(Dimens.textSize04);
            if (mode==ChangeType.KE_ZENG_JIA) {
                btn.setBackgrounds(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
            } else {
                btn.setBackgrounds(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
            }
            scrollGridBuilder.addView(btn);
        }
        if (!meal.options.isEmpty()) {
            //可替换菜品
            for (int i = 0; i < meal.options.size(); i++) {
                final ComboGroup comboGroup = (ComboGroup)meal.options.get(i);
                final BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
                // Each group button carries its group and index i, matching the groupIndex that
                // queryMeals gives that group's dishes.
                btn.setOnClickListener(new ReplaceModeClick(this, comboGroup, i));
                btn.setText(comboGroup.name);
                btn.setTextColor(Color.BLACK);
                btn.setTextSize(Dimens.textSize04);
                if (this.mode==ChangeType.KE_TI_HUAN && this.selectedIndex==i) {
                    btn.setBackgrounds(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
                } else {
                    btn.setBackgrounds(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
                }
                scrollGridBuilder.addView(btn);
            }
        }
        if (!meal.groups.isEmpty()) {
            //固定菜品
            final BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
            btn.setOnClickListener(new FixedModeClick(this));
            btn.setText(getPreference("TaoCanDlg.gdcp", "固定菜品"));
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(Dimens.textSize04);
            if (mode==ChangeType.GU_DING) {
                btn.setBackgrounds(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
            } else {
                btn.setBackgrounds(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
            }
            scrollGridBuilder.addView(btn);
        }
        scrollGridBuilder.render(modeBox);
        renderItems();
        renderSummary();
    }
    
    /**
     * Lists the dishes of the current mode as check or empty buttons, depending on whether an
     * equal item is already in the cart; each click goes to an AddDishClick for that item.
     */
    final void renderItems() {
        ScrollGridBuilder gridBuilder = new ScrollGridBuilder(4, 1);
        if (mode==ChangeType.GU_DING) {
            for (DishItem item : (List<DishItem>) meal.groups) {
                final BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
                btn.setOnClickListener(new AddDishClick(this, item));
                btn.setTextColor(Color.BLACK);
                btn.setTextSize(Dimens.textSize04);
                if (contains(item)) {
                    btn.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
                } else {
                    btn.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
                }
                // The label is the remark, then count(note) and price on a second line; e.g.
                // remark Rice, count 1, note bowl and price 3 give "Rice" over "1(bowl)" followed
                // by the formatted price.
                String s = String.format("%s(%s)", item.count.toString(), item.note);
                String s2 = String.format("%s %s", s, this.currency.format(item.price));
                String s3 = String.format("%s\n%s", item.remark, s2);
                btn.setText(s3);
                gridBuilder.addView(btn);
            }
        } else if (mode==ChangeType.KE_TI_HUAN) {
            // Reads the group at selectedIndex; LoadMealTask resets the index to 0 before the
            // first render.
            ComboGroup comboGroup = (ComboGroup) meal.options.get(selectedIndex);
            for (DishItem item : (List<DishItem>) comboGroup.dishes) {
                final BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
                btn.setOnClickListener(new AddDishClick(this, item));
                btn.setTextColor(Color.BLACK);
                btn.setTextSize(Dimens.textSize04);
                if (contains(item)) {
                    btn.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
                } else {
                    btn.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
                }
                String s = String.format("%s(%s)", item.count.toString(), item.note);
                String s2 = String.format("%s %s", s, this.currency.format(item.price));
                String s3 = String.format("%s\n%s", item.remark, s2);
                btn.setText(s3);
                gridBuilder.addView(btn);
            }
        } else {
            for (DishItem item : (List<DishItem>) meal.extras) {
                final BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
                btn.setOnClickListener(new AddDishClick(this, item));
                btn.setTextColor(Color.BLACK);
                btn.setTextSize(Dimens.textSize04);
                if (contains(item)) {
                    btn.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
                } else {
                    btn.setBackgrounds(R.drawable.tbl_mgr_tbl_empty, R.drawable.tbl_mgr_tbl_empty);
                }
                String s = String.format("%s(%s)", item.count.toString(), item.note);
                String s2 = String.format("%s %s", s, this.currency.format(item.price));
                String s3 = String.format("%s\n%s", item.remark, s2);
                btn.setText(s3);
                gridBuilder.addView(btn);
            }
        }
        gridBuilder.render(itemBox);
    }
    
    /**
     * Shows every cart item as a remove button, then sets the heading to the meal name over a
     * price line that adds the cost of non-fixed picks to the meal price.
     */
    final void renderSummary() {
        ScrollGridBuilder gridBuilder = new ScrollGridBuilder(4, 1);
        BigDecimal  sumUp          =   BigDecimal.ZERO;
        
        for (DishItem item : (List<DishItem>) cart) {
            final BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
            btn.setOnClickListener(new RemoveDishClick(this, item));
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(Dimens.textSize04);
            btn.setBackgrounds(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
            String s = String.format("%s(%s)", item.count.toString(), item.note);
            String s2 = String.format("%s %s", s, this.currency.format(item.price));
            String s3 = String.format("%s\n%s", item.remark, s2);
            btn.setText(s3);
            gridBuilder.addView(btn);
            // Fixed dishes add nothing; extras add price times count, and replaceable picks add
            // their price once whatever their count.
            if (item.type==ChangeType.GU_DING) continue;
            BigDecimal  price       = item.price;
            if (item.type==ChangeType.KE_ZENG_JIA)
                price=item.price.multiply(BigDecimal.valueOf(item.count.intValue()));
            sumUp=sumUp.add(price);
        }
        
        gridBuilder.render(summaryBox);
        
        BigDecimal  a,b;

        // Both amounts are rounded to two places with HALF_EVEN before formatting, so 2.345 shows
        // as 2.34.
        a           = meal.price.setScale(2, RoundingMode.HALF_EVEN);
        
        Boolean halfPrice      =  getCachedBoolean("TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing", false);
        
        // ConfirmClickListener reads the same flag to zero the stored parent price.
        if (halfPrice) a        = BigDecimal.ZERO;
        
        b           = sumUp.setScale(2, RoundingMode.HALF_EVEN);
        
        String      total       = NumberFormat.getCurrencyInstance().format(a);
        
        if (b.compareTo(BigDecimal.ZERO)>0) {
            String  b1          = NumberFormat.getCurrencyInstance().format(b);
            String  sum         = NumberFormat.getCurrencyInstance().format(a.add(b));
            
            if (halfPrice)
                total           = String.format("%s", sum);
            else
                total           = String.format("%s + %s = %s", total, b1, sum);
        }
        
        // Needs mealName, which LoadMealTask sets before it first calls renderModes.
        totalView.setText(String.format("%s\n%s", mealName, total));
    }
    
    /**
     * Builds the DishInfo list from every MN_CaiAndSubCai link. Each row pairs a main CaiPing with
     * a sub CaiPing, plus the link's amount, its max amount (the amount when null), unit and
     * price. A main code that also appears as a sub code is treated as a choice group, not as a
     * meal of its own.
     */
    final List queryMeals() {
        String          sql         = "";
                        sql         += "SELECT mc.CaiPingID mcID\n";
                        sql         += String.format("       ,%s mcName\n", localizeField("mc.CaiPingName"));
                        sql         += "       ,mc.JiaGe\n";
                        sql         += "       ,sc.CaiPingID scID\n";
                        sql         += String.format("       ,%s scName\n", localizeField("sc.CaiPingName"));
                        sql         += "       ,cai_sub.Amount scSl\n";
                        sql         += "       ,IFNULL(cai_sub.MaxAmount,cai_sub.Amount) maxscSl\n";
                        sql         += "       ,cai_sub.Unit scdw\n";
                        sql         += "       ,cai_sub.Price scjg\n";
                        sql         += "FROM MN_CaiAndSubCai cai_sub\n";
                        sql         += "INNER JOIN CaiPing mc ON cai_sub.MainCai = mc.PID\n";
                        sql         += "INNER JOIN CaiPing sc ON cai_sub.Subcai = sc.PID\n";
                        // Sorting by main code then link PID keeps each meal's rows together and
                        // in link order, which the LinkedHashMap grouping below preserves.
                        sql         += "ORDER BY mc.CaiPingID ASC\n";
                        sql         += "         ,cai_sub.PID ASC\n";
        List            cursors     = queryList(sql);
        List            rawData     = new Vector();
        
        for (ParamList cursor: (List<ParamList>) cursors) {
            Object[]    item        = new Object[9];
            rawData.add(item);
            
            item[0]                 = cursor.getString(0);//主菜编号
            item[1]                 = cursor.getString(1);//主菜名称
            item[2]                 = cursor.getDecimal(2);//主菜价格
            
            item[3]                 = cursor.getString(3);//子菜编号
            item[4]                 = cursor.getString(4);//子菜名称
            item[5]                 = cursor.getInteger(5);//子菜数量
            item[6]                 = cursor.getInteger(6);//子菜最大数量
            item[7]                 = cursor.getString(7);//子菜单位
            item[8]                 = cursor.getDecimal(8);//子菜价格
        }
        
        final Map      meals        = new LinkedHashMap();
        final Map      amountRange  = new LinkedHashMap();
        final Set      subDishes    = new HashSet();
        
        // Builds three indexes in one pass: rows per main code, the set of all sub codes, and
        // [min, max] per "main_sub" key; e.g. link M to G with amounts 1 and 2 stores M_G as [1,
        // 2].
        for (Object[] item : (List<Object[]>) rawData) {
            String      masterCode = (String) item[0];
            String      dishCode   = (String) item[3];
            List  params       = (List)   meals.get(masterCode);
            
            if (params == null) {
                params         = new Vector();
                meals.put(masterCode, params);
            }
            
            params.add(item);
            subDishes.add(dishCode);
            
            String    key         = String.format("%s_%s", masterCode, dishCode);
            Integer[] range      = new Integer[2];
            
            range[0]   = (Integer) item[5];//最小数量
            range[1]   = (Integer) item[6];//最大数量
            amountRange.put(key, range);
        }
        
        Object[] combined        = new Object[]{meals, subDishes, amountRange};
        
        final Map      mealMap     = (Map) combined[0];
        final Set      subMeals    = (Set) combined[1];
        final Map      rangeMap    = (Map) combined[2];
                       
        Set    mealCodes             = mealMap.keySet();
        List   dishes                = new Vector();
        
        // Only codes never used as a sub-dish become meals; a group code G listed under meal M is
        // skipped here and expanded inside M instead.
        for (String mealCode : (Set<String>) mealCodes) {
            if (subMeals.contains(mealCode))
                continue;
            
            DishInfo dishItem       = null;
            List subItems  = (List)mealMap.get(mealCode);
            
            if (subItems==null || subItems.isEmpty())
                continue;
                   
            for (Object[] subItem : (List<Object[]>) subItems) {
                String     mealName        = (String) subItem[1];
                BigDecimal price           = (BigDecimal) subItem[2];
                String     dishCode        = (String) subItem[3];
                String     dishName        = (String) subItem[4];
                Integer    count           = (Integer)    subItem[5];
                // sortIndex takes column 6, the max-amount value, and note takes the unit column.
                Integer    sortIndex       = (Integer)    subItem[6];
                String     note            = (String) subItem[7];
                BigDecimal dishPrice       = (BigDecimal) subItem[8];
                
                // The meal header (code, name, price, sortOrder 0) is taken from the first row of
                // this main code.
                if (dishItem==null) {
                    dishItem           = new DishInfo();
                    dishes.add(dishItem);
                    dishItem.code      = mealCode;
                    dishItem.name      = mealName;
                    dishItem.sortOrder = 0;
                    dishItem.price     = price;
                }
                
                DishItem subItem1=new DishItem();
                     
                subItem1.code      = mealCode;
                subItem1.name      = "";
                subItem1.key       = dishCode;
                subItem1.remark    = dishName;
                subItem1.count     = count;
                subItem1.sortIndex = sortIndex;
                subItem1.price     = dishPrice;
                subItem1.note      = note;
                
                // A sub code that is itself a main code becomes a ComboGroup. Its range comes from
                // the link to this meal and its name from the group's own rows. Each of its
                // sub-dishes becomes a KE_TI_HUAN item. Example: meal M with group G, where G
                // lists X and Y, gives M one group named after G holding X and Y.
                if (mealMap.containsKey(dishCode)) {
                    ComboGroup    comboGroup   = new ComboGroup();
                    String        k            = String.format("%s_%s", mealCode, dishCode);
                    Integer[]     range        = (Integer[])rangeMap.get(k);
                    
                    comboGroup.minCount = range[0];
                    comboGroup.maxCount = range[1];
                    dishItem.options.add(comboGroup);
                    
                    List subList = (List) mealMap.get(dishCode);
                    
                    for (int i = 0; i < subList.size(); i++) {
                        Object[]      item       = (Object[])subList.get(i);
                        String        name1      = (String) item[1];
                        String        code1      = (String) item[3];
                        String        name2      = (String) item[4];
                        Integer       count1     = (Integer)     item[5];           //最小数量
                        Integer       count2     = (Integer)     item[6];           //最大数量
                        String        unit1      = (String) item[7];           //单位
                        BigDecimal    price1     = (BigDecimal)  item[8];           //菜品价格
                        
                        comboGroup.name        = name1;
                        
                        DishItem    dishItem1  = new DishItem();
                        
                        dishItem1.code      = mealCode;
                        dishItem1.name      = "";
                        dishItem1.key       = code1;
                        dishItem1.remark    = name2;
                        dishItem1.count     = count1;
                        dishItem1.sortIndex = count2;
                        dishItem1.price     = price1;
                        dishItem1.note      = unit1;
                        dishItem1.type      = ChangeType.KE_TI_HUAN;
                        // options.size() - 1 is the position of the group just added, e.g. the
                        // second group gets 1; the confirm check counts cart items against this
                        // index.
                        dishItem1.groupIndex   = dishItem.options.size() - 1;
                        comboGroup.dishes.add(dishItem1);
                    }
                    continue;
                }
                // Links with amount 0 become extras shown with count 1; any other amount makes a
                // fixed dish that keeps its count.
                if (count==0) {
                    subItem1.count = 1;
                    dishItem.extras.add(subItem1);
                    subItem1.type = ChangeType.KE_ZENG_JIA;
                    continue;
                }
                dishItem.groups.add(subItem1);
                subItem1.type = ChangeType.GU_DING;
            }
        }
        
        return dishes;
    }
    
    /**
     * Builds the layout from top to bottom: totalView, then a collector holding modeBox and a
     * vertical column of itemBox over summaryBox, then the cancel and confirm buttons. It creates
     * the views the render methods write to, so no render may run before it.
     */
    @Override
    public final View createView() {
        final WeightedSpacingCollector outterRender;
        
        outterRender     = new WeightedSpacingCollector();
        outterRender.setOrientation(LinearLayout.VERTICAL);
        
        totalView        = new ConvertingTextView(getContext());
        
        //上面
        {
            totalView        = new ConvertingTextView(getContext());
            totalView.setGravity(Gravity.CENTER);
            totalView.setTextSize(Dimens.textSize04);
            totalView.setTextColor(BROWN_COLOR);
            {
                outterRender.addView(totalView, 45);
            }
                          
            outterRender.addSpacer(55);
        }
        
        //中间
        {
            final WeightedSpacingCollector innerRender;
            
            innerRender         = new WeightedSpacingCollector();
            {
                {
                    innerRender.addSpacer(15);
                }
                {
                    modeBox     = new LinearLayout(getContext());
                    {
                        innerRender.addView(modeBox, 140);
                    }
                    innerRender.addSpacer(170);
                }
                {
                    final WeightedSpacingCollector innerRender2;
                    
                    itemBox     = new LinearLayout(getContext());
                    summaryBox  = new LinearLayout(getContext());
                    innerRender2= new WeightedSpacingCollector();
                                        
                    innerRender2.setOrientation(LinearLayout.VERTICAL);
                    {
                        {
                            innerRender2.addSpacer(5);
                        }
                        {
                            innerRender2.addView(itemBox, 165);
                        }
                        {
                            innerRender2.addSpacer(185);
                        }
                        {
                            innerRender2.addView(summaryBox, 375);
                        }
                    }
                    
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    innerRender2.render(linearLayout);
                    {
                        innerRender.addView(linearLayout, 445);
                    }
                    innerRender.addSpacer(468);
                }
            }
            
            LinearLayout linearLayout = new LinearLayout(getContext());
            innerRender.render(linearLayout);
            {
                outterRender.addView(linearLayout, 430);
            }
            outterRender.addSpacer(435);
        }
        
        //下面
        {
            //确定、取消
            {
                final BackgroundTextButton yesBtn = new BackgroundTextButton(getContext(), R.drawable.sys_setting_commit_up,
                        R.drawable.sys_setting_commit_down);
                // Confirm validates and saves the cart; cancel only dismisses and leaves the
                // database untouched.
                yesBtn.setOnClickListener(new ConfirmClickListener(this, (byte) 0));
                yesBtn.setText(getPreference("Comm.qd", "确定"));
                database.styleText(yesBtn, Dimens.textSize04, Color.BLACK, Gravity.CENTER);
                final BackgroundTextButton noBtn = new BackgroundTextButton(getContext(), R.drawable.sys_setting_cancel_up,
                        R.drawable.sys_setting_cancel_down);
                noBtn.setOnClickListener(new CancelClickListener(this, (byte) 0));
                noBtn.setText(getPreference("Comm.qx", "取消"));
                database.styleText(noBtn, Dimens.textSize04, Color.BLACK, Gravity.CENTER);
                final WeightedSpacingCollector innerRender;
                innerRender = new WeightedSpacingCollector();
                innerRender.setOrientation(LinearLayout.HORIZONTAL);
                {
                    { innerRender.addSpacer(50); }
                    { innerRender.addView(noBtn, 130); }
                    { innerRender.addSpacer(338); }
                    { innerRender.addView(yesBtn, 418); }
                    { innerRender.addSpacer(468); }
                }
                LinearLayout linearLayout = new LinearLayout(getContext());
                innerRender.render(linearLayout);
                {
                    outterRender.addView(linearLayout, 470);
                }
                outterRender.addSpacer(481);
            }
        }        
        
        LinearLayout linearLayout = new LinearLayout(getContext());
        outterRender.render(linearLayout);
        linearLayout.setBackgroundResource(R.drawable.tan_can_dlg_bg);
        
        return linearLayout;
    }    
        
    /**
     * Must be set before confirm is clicked, since ConfirmClickListener calls getCurrentCount and
     * refresh on it.
     */
    public final void setCallback(FoodItem callback) {
        this.callback = callback;
    }
    
    public final void setMealId(Integer mealId) {
        this.mealId = mealId;
    }
    
    /**
     * Each start runs a new LoadMealTask; its argument is not read because doInBackground ignores
     * its parameters, and the task fills the fields and redraws on the UI thread when done.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        final LoadMealTask     task   = new LoadMealTask(this);
        
        task.execute(new String[]{""});
    }
}
