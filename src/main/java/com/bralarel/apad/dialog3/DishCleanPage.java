/*
 * A dialog for marking dishes as cleaned and undoing that mark, laid out as a category tab row, a
 * sub-category tab row, two dish grids and three action buttons. createView builds the empty
 * containers. onStart clears the category choice and starts CategoryLoadTask, which chains to
 * SubCategoryLoadTask and then DishLoadTask. Each task fills a container and the paired id lists
 * held here. The listeners read and write these selection fields and lists, and call loadDishes
 * after a successful server change.
 */
package com.bralarel.apad.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.settings.Dimens;
import com.bralarel.lib.layout.WeightedSpacingCollector;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;

import java.util.List;
import java.util.Vector;

public final class DishCleanPage extends BaseDialog {
    /**
     * These containers are filled by the load tasks and stay null until createView runs.
     */
    LinearLayout categoryLayout;
    LinearLayout subCategoryLayout;
    /**
     * This is the current selection; null means the next load picks its first tab.
     */
    Integer selectedCategory;
    Integer selectedSubCategory;
    LinearLayout cleanedLayout;
    LinearLayout uncleanedLayout;
    /**
     * These lists are paired: entry i of each tab list is the button for entry i of its id list.
     * Each load clears and refills both lists of a pair together.
     */
    List categoryTabs;
    List categoryIds;
    List subCategoryTabs;
    List subCategoryIds;
    /**
     * The last DishLoadTask splits the dish ids into these lists; the clear-all and undo-all
     * buttons send them.
     */
    List cleanedDishIds;
    List uncleanedDishIds;

    public DishCleanPage(Context context) {
        super(context);
        categoryTabs = new Vector();
        categoryIds = new Vector();
        subCategoryTabs = new Vector();
        subCategoryIds = new Vector();
        cleanedDishIds = new Vector();
        uncleanedDishIds = new Vector();
    }

    /**
     * Reloads only the dish grids for the current sub-category; the listeners call it after each
     * successful clear or undo.
     */
    final void loadDishes() {
        DishLoadTask dishloadtask = new DishLoadTask(this);
        String params[] = new String[1];
        params[0] = "";
        dishloadtask.execute(params);
    }

    @Override
    public final View createView() {
        // Built top to bottom: category row, sub-category row, column titles, dish grids and
        // button row. The values given to addView and addSpacer rise in that order, from 85 up to
        // 800.
        WeightedSpacingCollector maincollector = new WeightedSpacingCollector();

        maincollector.setOrientation(LinearLayout.VERTICAL);
        categoryLayout = new LinearLayout(getContext());
        maincollector.addView(categoryLayout, 85);

        maincollector.addSpacer(90);
        subCategoryLayout = new LinearLayout(getContext());
        maincollector.addView(subCategoryLayout, 175);

        maincollector.addSpacer(180);
        // column titles
        TextView uncleanedtitle = new ConvertingTextView(getContext());
        uncleanedtitle.setText("未沽清菜品");
        uncleanedtitle.setTextColor(Color.BLACK);
        uncleanedtitle.setTextSize(Dimens.textSize04);
        uncleanedtitle.setGravity(Gravity.CENTER);
        TextView cleanedtitle = new ConvertingTextView(getContext());
        cleanedtitle.setText("已沽清菜品");
        cleanedtitle.setTextColor(Color.BLACK);
        cleanedtitle.setTextSize(Dimens.textSize04);
        cleanedtitle.setGravity(Gravity.CENTER);

        WeightedSpacingCollector titlecollector = new WeightedSpacingCollector();
        titlecollector.addSpacer(65);
        titlecollector.addView(uncleanedtitle, 240);

        titlecollector.addSpacer(310);
        titlecollector.addView(cleanedtitle, 480);

        LinearLayout titlelayout = new LinearLayout(getContext());
        titlecollector.render(titlelayout);

        maincollector.addView(titlelayout, 235);

        // dish lists
        WeightedSpacingCollector listcollector = new WeightedSpacingCollector();
        // The uncleaned grid is added first and the cleaned grid second, the same order as the
        // titles above them.
        uncleanedLayout = new LinearLayout(getContext());
        listcollector.addView(uncleanedLayout, 235);

        listcollector.addSpacer(245);
        cleanedLayout = new LinearLayout(getContext());
        listcollector.addView(cleanedLayout, 480);

        LinearLayout listlayout = new LinearLayout(getContext());
        listcollector.render(listlayout);

        maincollector.addView(listlayout, 710);

        maincollector.addSpacer(730);
        // action buttons
        BackgroundTextButton backgroundtextbutton1 = new BackgroundTextButton(getContext(), R.drawable.guqing_allky_up, R.drawable.guqing_allky_down);
        backgroundtextbutton1.setText("全部可用");
        backgroundtextbutton1.setTextColor(Color.BLACK);
        backgroundtextbutton1.setTextSize(Dimens.textSize04);
        backgroundtextbutton1.setOnClickListener(new UndoAllListener(this, ((byte) 0)));
        BackgroundTextButton backgroundtextbutton2 = new BackgroundTextButton(getContext(), R.drawable.guqing_allquqing_up, R.drawable.guqing_allquqing_down);
        backgroundtextbutton2.setText("全部沽清");
        backgroundtextbutton2.setTextColor(Color.BLACK);
        backgroundtextbutton2.setTextSize(Dimens.textSize04);
        backgroundtextbutton2.setOnClickListener(new ClearAllListener(this, ((byte) 0)));
        BackgroundTextButton backgroundtextbutton3 = new BackgroundTextButton(getContext(), R.drawable.guqing_back_up, R.drawable.guqing_back_down);
        backgroundtextbutton3.setText("返回");
        backgroundtextbutton3.setTextColor(Color.BLACK);
        backgroundtextbutton3.setTextSize(Dimens.textSize04);
        backgroundtextbutton3.setOnClickListener(new CloseDialogListener(this, ((byte) 0)));
        WeightedSpacingCollector buttoncollector = new WeightedSpacingCollector();
        buttoncollector.addSpacer(15);
        buttoncollector.addView(backgroundtextbutton1, 140);
        buttoncollector.addSpacer(180);
        buttoncollector.addView(backgroundtextbutton2, 305);
        buttoncollector.addSpacer(335);
        buttoncollector.addView(backgroundtextbutton3, 465);
        buttoncollector.addSpacer(480);
        LinearLayout buttonlayout = new LinearLayout(getContext());
        buttoncollector.render(buttonlayout);

        maincollector.addView(buttonlayout, 790);

        maincollector.addSpacer(800);
        LinearLayout linearlayout = new LinearLayout(getContext());
        linearlayout.setBackgroundResource(R.drawable.guqing_bg);
        // The outer layout carries the background image and is returned as the dialog's content
        // view.
        maincollector.render(linearlayout);

        return linearlayout;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Resetting the choice before the load makes CategoryLoadTask select the first category
        // each time the dialog opens, and restarts the category, sub-category, dish chain.
        selectedCategory = null;
        CategoryLoadTask categoryloadtask = new CategoryLoadTask(this);
        String params[] = new String[1];
        params[0] = "";
        categoryloadtask.execute(params);
    }
}
