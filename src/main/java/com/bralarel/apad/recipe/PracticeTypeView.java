/*
 * Shows practice categories in a left column and their practices in a right area. buttons and ids
 * are parallel lists: the button at index i belongs to the category id at index i.
 * refreshSelection gives the selected background to the button whose id matches selectedId, then
 * reloads. loadData clears the selection and starts ResetSelectionTask, while reload and data
 * changes start RefreshTypesTask.
 */
package com.bralarel.apad.recipe;

import android.content.Context;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.layout.WeightedLinearCollector;

import java.util.List;
import java.util.Vector;

/**
 * 做法类别视图
 */
public final class PracticeTypeView extends PracticePanel {
    LinearLayout typeList;
    Integer selectedId;
    BackgroundTextButton headerButton;
    LinearLayout itemList;

    /**
     * Kept in step with ids; refreshSelection indexes both lists with the same i.
     */
    List buttons = new Vector();
    List ids = new Vector();

    public PracticeTypeView(Context context, RecipeView host) {
        super(context, host);
    }

    // 刷新类别按钮的选中状态，并重新加载
    static void refreshSelection(PracticeTypeView view) {
        for (int i = 0; i < view.buttons.size(); i++) {
            BackgroundTextButton button = (BackgroundTextButton) view.buttons.get(i);
            Integer id = (Integer) view.ids.get(i);
            if (view.selectedId == id) {
                button.setBackgrounds(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
            } else {
                button.setBackgrounds(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
            }
        }
        view.reload();
    }

    final void reload() {
        new RefreshTypesTask(this).execute(new String[]{""});
    }

    @Override
    public final void buildLayout() {
        // Removing old children first lets buildLayout run again without stacking duplicate
        // layouts.
        removeAllViews();

        typeList = new LinearLayout(getContext());
        typeList.setBackgroundResource(R.drawable.zuo_fa_dlg_zftype_bg);

        itemList = new LinearLayout(getContext());

        LinearLayout container = new LinearLayout(getContext());
        WeightedLinearCollector collector = new WeightedLinearCollector();
        collector.setOrientation(LinearLayout.HORIZONTAL);
        // Weights 100, 3 and 300 give the type column about a quarter of the width, 100 of 403.
        collector.addView(typeList, 100);
        collector.addSpacer(3);
        collector.addView(itemList, 300);
        collector.render(container);

        addView(container, new LinearLayout.LayoutParams(-1, -1));
    }

    @Override
    protected final void onDataChanged() {
        reload();
    }

    @Override
    public final void loadData() {
        selectedId = null;
        new ResetSelectionTask(this).execute(new String[]{""});
    }

    @Override
    public final void onDetached() {
    }
}
