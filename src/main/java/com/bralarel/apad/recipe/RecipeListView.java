/*
 * Panel that offers practice choices for a dish in one of two layouts, chosen by searchText. When
 * searchText is null it shows a category column beside a practice area; otherwise it shows the
 * practice area above a keyboard whose text drives a search. loadData resets both selections,
 * rebuilds the layout and starts CategoryLoadTask, which fills the category buttons and calls
 * refreshCategoryButtons. That call highlights the selection and starts a RecipeLoadTask. The
 * static helpers build the SQL that both tasks use, and those tasks read and write this instance's
 * fields directly.
 */
package com.bralarel.apad.recipe;

import android.content.Context;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.List;
import java.util.Vector;

public final class RecipeListView
  extends PracticePanel
{
  /**
   * Parallel lists: categoryIds at index i holds the id for the button at index i of
   * categoryButtons, with null for the leading button.
   */
  List categoryButtons = new Vector();
  List categoryIds = new Vector();
  LinearLayout categoryLayout;
  private KeyboardPanel searchBar;
  /**
   * null means no category is chosen.
   */
  Integer selectedCategoryId;
  /**
   * null selects the category layout. Any non-null value selects the search layout and becomes the
   * keyword; an empty keyword turns every LIKE pattern into one that matches any non-null value.
   */
  String searchText = null;
  LinearLayout recipeLayout;
  
  public RecipeListView(Context context, RecipeView recipeView)
  {
    super(context, recipeView);
  }
  
  /**
   * Selects the practices that apply to the dish with id host.getDishId(). A CaiPingZuofa row
   * joins when it names the dish itself, or the dish's small class unless cpBuJiChengXLZF is set,
   * or its big class unless cpBuJiChengDLZF or xlBuJiChengDLZF is set. Missing flags count as 0
   * through IFNULL. NoShowZuoFa is taken from the most specific level the row names. A non-null
   * keyword adds the search clause as the WHERE.
   */
  static String buildRecipeListQuery(RecipeListView listView, String keyword)
  {
    String str1 = "SELECT zf.PID\n";
    str1 = str1 + "       ,zf.CaiPingZuoFaName\n";
    str1 = str1 + "       ,zf.JiaGe\n";
    str1 = str1 + "       ,CASE WHEN zf.CaiP IS NOT NULL THEN t.cpNoShowZuoFa\n";
    str1 = str1 + "             WHEN zf.CaiLei IS NOT NULL THEN t.xlNoShowZuoFa\n";
    str1 = str1 + "             ELSE t.dlNoShowZuoFa END NoShowZuoFa\n";
    str1 = str1 + "FROM CaiPingZuofa zf\n";
    str1 = str1 + "INNER JOIN (SELECT cp.PID cpPid\n";
    str1 = str1 + "                  ,xl.PID xlPid\n";
    str1 = str1 + "                  ,dl.PID dlPid\n";
    str1 = str1 + "                  ,IFNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
    str1 = str1 + "                  ,IFNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
    str1 = str1 + "                  ,IFNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
    str1 = str1 + "                  ,IFNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
    str1 = str1 + "                  ,IFNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
    str1 = str1 + "                  ,IFNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
    str1 = str1 + "           FROM XiaoFeiCaiPing xfcp\n";
    str1 = str1 + "           INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
    str1 = str1 + "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
    str1 = str1 + "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
    str1 = str1 + String.format("           WHERE xfcp.pid = %d) t ON (t.cpPid = zf.CaiP \n", new Object[] { Integer.valueOf(listView.host.getDishId()) });
    str1 = str1 + "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
    str1 = str1 + "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
    str1 = str1 + "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
    if (keyword != null) {
      str1 = str1 + String.format("WHERE %s", new Object[] { buildSearchClause(keyword) });
    }
    str1 = str1 + "ORDER BY zf.CaiP DESC\n";
    str1 = str1 + "         ,zf.CaiLei DESC\n";
    return str1 + "         ,zf.CaiDaLei DESC\n";
  }
  
  /**
   * Returns a parenthesised OR of three LIKE tests: PingYing or CaiPingZuoFaName contains the
   * keyword, or CaiPingZuoFaID starts with it. A doubled % in the format string yields one literal
   * %, so keyword ab gives PingYing LIKE '%ab%' and CaiPingZuoFaID LIKE 'ab%'.
   */
  static String buildSearchClause(String keyword)
  {
    // Quotes are doubled so the keyword stays inside the SQL string literal
    String escaped = keyword == null ? null : keyword.replace("'", "''");
    String str1 = "" + String.format("(zf.PingYing LIKE '%%%s%%'\n", new Object[] { escaped });
    str1 = str1 + String.format(" OR zf.CaiPingZuoFaID LIKE '%s%%'\n", new Object[] { escaped });
    return str1 + String.format(" OR zf.CaiPingZuoFaName LIKE '%%%s%%')\n", new Object[] { escaped });
  }
  
  /**
   * Walks both parallel lists by index, so they must be the same length. The button whose stored
   * id is selectedCategoryId gets the selected drawable and every other button gets the unselected
   * one. With no selection, the null-id leading button is the one highlighted. It always finishes
   * by reloading practices.
   */
  static void refreshCategoryButtons(RecipeListView listView)
  {
    for (int i = 0; i < listView.categoryButtons.size(); i++)
    {
      BackgroundTextButton button = (BackgroundTextButton)listView.categoryButtons.get(i);
      Integer categoryId = (Integer)listView.categoryIds.get(i);
      if (listView.selectedCategoryId == categoryId) {
        button.setBackgrounds(R.drawable.dian_cai_ft_selected, R.drawable.dian_cai_ft_selected);
      } else {
        button.setBackgrounds(R.drawable.dian_cai_ft_unselect, R.drawable.dian_cai_ft_unselect);
      }
    }
    listView.loadRecipes();
  }
  
  /**
   * Each call starts a new RecipeLoadTask, which copies searchText when it is built and
   * selectedCategoryId in onPreExecute.
   */
  final void loadRecipes()
  {
    new RecipeLoadTask(this).execute(new String[] { "" });
  }
  
  /**
   * Drops all child views and creates fresh category and practice layouts, which the tasks look up
   * through the fields when they draw.
   */
  @Override
  public final void buildLayout()
  {
    this.categoryLayout = new LinearLayout(getContext());
    this.categoryLayout.setBackgroundResource(R.drawable.zuo_fa_dlg_zftype_bg);
    this.recipeLayout = new LinearLayout(getContext());
    removeAllViews();
    if (this.searchText == null)
    {
      LinearLayout layout = new LinearLayout(getContext());
      WeightedLinearCollector collector = new WeightedLinearCollector();
      collector.setOrientation(LinearLayout.HORIZONTAL);
      // The category column gets weight 100 against 300 for the practice area, with a spacer of 3
      // between them.
      collector.addView(this.categoryLayout, 100);
      collector.addSpacer(3);
      collector.addView(this.recipeLayout, 300);
      collector.render(layout);
      addView(layout, new LinearLayout.LayoutParams(-1, -1));
    }
    else
    {
      // In search mode the practice area gets weight 1 and the keyboard 4. Typing feeds
      // SearchTextWatcher, and cancel calls loadData through RefreshClickListener, which returns
      // to the category layout.
      this.searchBar = new KeyboardPanel(getContext());
      LinearLayout layout = new LinearLayout(getContext());
      WeightedLinearCollector collector = new WeightedLinearCollector();
      collector.setOrientation(LinearLayout.VERTICAL);
      collector.addView(this.recipeLayout, 1);
      collector.addView(this.searchBar.buildView(), 4);
      collector.render(layout);
      this.searchBar.addTextWatcher(new SearchTextWatcher(this));
      this.searchBar.setCancelListener(new RefreshClickListener(this));
      addView(layout, new LinearLayout.LayoutParams(-1, -1));
    }
  }
  
  @Override
  protected final void onDataChanged()
  {
    loadRecipes();
  }
  
  @Override
  public final void loadData()
  {
    // Both fields are reset before buildLayout so it picks the category layout with no filter.
    this.searchText = null;
    this.selectedCategoryId = null;
    buildLayout();
    new CategoryLoadTask(this).execute(new String[] { "" });
  }
  
  @Override
  public final void onDetached()
  {
    // A non-null searchText switches buildLayout to the search layout, and loadRecipes then uses
    // this value as the keyword until the watcher replaces it.
    this.searchText = "1";
    buildLayout();
    loadRecipes();
  }
}
