/*
 * Loads category rows and the dish's practice list in the background, then fills the owner's
 * categoryLayout with a five-column grid of category buttons. A ZuoFaLeiBie row is listed only if
 * it has a CaiPingZuofa row and is not hidden for the selected id through MN_CaiAndZuoFaLeiBie.
 * The NOT EXISTS test does not refer to zflb, so any linked dish, small class or big class with
 * BuJiChengTYZF = 1 removes every category. Each button goes into categoryButtons and its id into
 * categoryIds at the same index, which refreshCategoryButtons depends on.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class CategoryLoadTask
  extends AsyncTask
{
  /**
   * Rows of (PID, Name), ordered by category ID descending.
   */
  List categories;
  private List recipes;
  final RecipeListView owner;
  
  CategoryLoadTask(RecipeListView owner)
  {
    this.owner = owner;
  }
  
  /**
   * If the query fails, the stack trace is logged and an empty list is returned, so no category
   * buttons are drawn.
   */
  private List queryCategories()
  {
    String str = "\n";
    str = str + "SELECT DISTINCT zflb.PID\n";
    str = str + "                , zflb.[Name]\n";
    str = str + "FROM ZuoFaLeiBie zflb\n";
    str = str + "INNER JOIN CaiPingZuofa zf ON zf.LeiBie = zflb.PID\n";
    str = str + "WHERE NOT EXISTS (SELECT cp.BuJiChengTYZF \n";
    str = str + "                  FROM CaiPing cp\n";
    str = str + "                  INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
    str = str + "                  INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
    str = str + "                  INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
    str = str + "                  INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID \n";
    str = str + "                  WHERE (cp.BuJiChengTYZF = 1 OR xl.BuJiChengTYZF = 1 OR dl.BuJiChengTYZF = 1) \n";
    str = str + String.format("                         AND csf.PID = %d) \n", new Object[] { Integer.valueOf(this.owner.host.getSelectedId()) });
    str = str + "AND zflb.PID NOT IN( SELECT DISTINCT mn.ZuoFaLeiBie\n";
    str = str + "                     FROM MN_CaiAndZuoFaLeiBie mn\n";
    str = str + "                     INNER JOIN CaiPing cp ON cp.PID = mn.CaiP \n";
    str = str + "                     INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
    str = str + "                     INNER JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
    str = str + "                     WHERE IFNULL(mn.Hide, 0) = 1\n";
    str = str + String.format("                           AND csf.PID = %d )\n", new Object[] { Integer.valueOf(this.owner.host.getSelectedId()) });
    str = str + "ORDER BY zflb.[ID] DESC\n";
    List list;
    try
    {
      list = this.owner.database.queryList(str);
    }
    catch (Exception exception)
    {
      ErrorLogger.logError(ExceptionFormatter.stackTraceToString(exception));
      list = new Vector();
    }
    return list;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    this.categories = queryCategories();
    // The practice list is fetched only to decide whether the leading button appears; its rows are
    // not drawn here.
    this.recipes = this.owner.database.queryList(RecipeListView.buildRecipeListQuery(this.owner, null));
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    ScrollGridBuilder grid = new ScrollGridBuilder(5, 1);
    // The leading button appears only when the dish has practices. It stores null in categoryIds,
    // the same value selectedCategoryId holds when no category is chosen.
    if (!this.recipes.isEmpty())
    {
      BackgroundTextButton button = this.owner.createUnselectedButton("本类做法");
      button.setOnClickListener(new ClearCategoryClickListener(this.owner, (byte)0));
      grid.addView(button);
      this.owner.categoryButtons.add(button);
      this.owner.categoryIds.add(null);
    }
    Iterator iterator = this.categories.iterator();
    while (iterator.hasNext())
    {
      ParamList row = (ParamList)iterator.next();
      Integer categoryId = row.getInteger(0);
      String name = row.getString(1);
      BackgroundTextButton button = this.owner.createUnselectedButton(name);
      button.setOnClickListener(new SetSelectedIdClick(this.owner, categoryId));
      grid.addView(button);
      this.owner.categoryButtons.add(button);
      this.owner.categoryIds.add(categoryId);
    }
    // Old buttons are removed from the layout before the new grid is rendered into it.
    this.owner.categoryLayout.removeAllViews();
    grid.render(this.owner.categoryLayout);
    // The refresh highlights the current selection and then starts a RecipeLoadTask for it.
    RecipeListView.refreshCategoryButtons(this.owner);
  }
}
