/*
 * Loads practice rows and hand-written flags in the background and draws them as buttons in the
 * owner's recipeLayout. The constructor copies searchText and onPreExecute copies
 * selectedCategoryId, while doInBackground rereads owner.searchText to pick its queries. The
 * copied searchText decides the grid shape and whether buildRecipeQuery adds the search clause.
 * Without a search, the list holds the dish's own practices, or one category's practices when a
 * category is chosen. With a search, the dish's matching practices are followed by the matches
 * from any category. Rows from ZuoFaInShiFa then set the backgrounds of the clear button, the
 * hand-written button and each practice button.
 */
package com.bralarel.apad.recipe;

import android.graphics.Color;
import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.ExceptionFormatter;
import com.bralarel.lib.layout.ScrollGridBuilder;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class RecipeLoadTask
  extends AsyncTask
{
  /**
   * Maps a practice name from ZuoFaInShiFa to its IsHandWrited flag, with a null column read as
   * false through IFNULL.
   */
  private Map checkedFlags = new HashMap();
  /**
   * Copy of owner.selectedCategoryId taken on the UI thread in onPreExecute, so the background
   * query uses the choice in force when the task started.
   */
  private Integer categoryFilter;
  /**
   * Becomes true once any row in checkedFlags is hand-written, and never goes back to false.
   */
  private Boolean containChecked = Boolean.valueOf(false);
  final RecipeListView owner;
  private List recipeList;
  String searchText;
  
  RecipeLoadTask(RecipeListView owner)
  {
    this.owner = owner;
    this.searchText = owner.searchText;
  }
  
  /**
   * Selects PID, name and price of practices joined to their ZuoFaLeiBie. The result is filtered
   * by lb.PID when categoryId is set and by the search clause when searchText is set, joined with
   * AND. For example, category 7 with search ab gives WHERE lb.PID = 7 AND (zf.PingYing LIKE
   * '%ab%' ...). With neither set, no WHERE is added.
   */
  private String buildRecipeQuery(Integer categoryId)
  {
    String str = new StringBuilder().append("").append("SELECT zf.PID, zf.CaiPingZuoFaName, zf.JiaGe\n").toString();
    str = str + "FROM CaiPingZuoFa zf\n";
    str = str + "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n";
    String condition = "";
    if (categoryId != null) {
      condition = "" + String.format("lb.PID = %d\n", new Object[] { categoryId });
    }
    if (this.searchText != null)
    {
      if (condition.equals("")) {
        condition = condition + RecipeListView.buildSearchClause(this.searchText);
      } else {
        condition = condition + String.format("AND %s", new Object[] { RecipeListView.buildSearchClause(this.searchText) });
      }
    }
    if (!condition.equals("")) {
      str = str + String.format("WHERE %s", new Object[] { condition });
    }
    return str;
  }
  
  /**
   * Returns Name and IsHandWrited for each practice attached to the selected id. If the query
   * fails, it logs the stack trace and returns an empty list, so no button is drawn as checked.
   */
  private List queryHandWrittenFlags()
  {
    String str = new StringBuilder().append("").append("SELECT zf.Name\n").toString();
    str = str + "       ,IFNULL(zf.IsHandWrited,0) wh\n";
    str = str + "FROM ZuoFaInShiFa zf\n";
    str = str + String.format("WHERE zf.ShiFa = %d\n", new Object[] { Integer.valueOf(this.owner.host.getSelectedId()) });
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
    List list = new Vector();
    if (this.owner.searchText == null)
    {
      // In this branch owner.searchText is null, so the dish's practice list gets no keyword; a
      // chosen category switches to buildRecipeQuery.
      String query = this.categoryFilter == null ? RecipeListView.buildRecipeListQuery(this.owner, this.owner.searchText) : buildRecipeQuery(this.categoryFilter);
      list = this.owner.database.queryList(query);
    }
    else
    {
      // With a search, the dish-specific matches come first, then the matches from every category.
      List ownRecipes = this.owner.database.queryList(RecipeListView.buildRecipeListQuery(this.owner, this.owner.searchText));
      List matchedRecipes = this.owner.database.queryList(buildRecipeQuery(null));
      list.addAll(ownRecipes);
      list.addAll(matchedRecipes);
    }
    this.recipeList = list;
    Iterator iterator = queryHandWrittenFlags().iterator();
    while (iterator.hasNext())
    {
      ParamList row = (ParamList)iterator.next();
      String name = row.getString(0);
      Boolean handWritten = row.getBoolean(1);
      // For a duplicate name, the map keeps the flag of the last row, while containChecked stays
      // true if any row was true.
      if (handWritten.booleanValue()) {
        this.containChecked = Boolean.valueOf(true);
      }
      this.checkedFlags.put(name, handWritten);
    }
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    BackgroundTextButton clearButton = this.owner.createClearButton();
    BackgroundTextButton handWrittenButton = new BackgroundTextButton(this.owner.getContext(), R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
    handWrittenButton.setText("手写做法");
    handWrittenButton.setTextColor(Color.BLACK);
    handWrittenButton.setTextSize(BaseDialog.DEFAULT_GAP - 3);
    handWrittenButton.setOnClickListener(new HandWrittenPracticeClick(this.owner, (byte)0));
    ScrollGridBuilder grid;
    // Search mode uses ScrollGridBuilder(1, 4) with setDirection(0) and leaves out the clear and
    // hand-written buttons. Otherwise a (5, 3) grid starts with those two buttons.
    if (this.searchText != null)
    {
      grid = new ScrollGridBuilder(1, 4);
      grid.setDirection(0);
    }
    else
    {
      grid = new ScrollGridBuilder(5, 3);
      grid.addView(clearButton);
      grid.addView(handWrittenButton);
    }
    // The clear button shows as checked when the selected id has any ZuoFaInShiFa row, whether
    // hand-written or not.
    if (!this.checkedFlags.isEmpty()) {
      clearButton.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
    }
    if (this.containChecked.booleanValue()) {
      handWrittenButton.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
    }
    Iterator iterator = this.recipeList.iterator();
    while (iterator.hasNext())
    {
      ParamList row = (ParamList)iterator.next();
      Integer practiceId = row.getInteger(0);
      String name = row.getString(1);
      BigDecimal price = row.getDecimal(2);
      BackgroundTextButton button = this.owner.createFoodButton(name);
      button.setOnClickListener(new PracticeSelectClick(this.owner, practiceId, name));
      // compareTo ignores scale, so a price of 0.00 shows the name alone. Any other price adds a
      // second line of + followed by OrderManager.formatPlain of the price.
      if (price.compareTo(BigDecimal.ZERO) == 0) {
        button.setText(name);
      } else {
        button.setText(String.format("%s\n+%s", new Object[] { name, OrderManager.formatPlain(Double.valueOf(price.doubleValue())) }));
      }
      button.setTextColor(Color.BLACK);
      button.setTextSize(BaseDialog.DEFAULT_GAP - 3);
      // A practice is drawn checked only when its name has a row with IsHandWrited false.
      // Hand-written rows and names with no row keep the food button's own background.
      Boolean handWritten = (Boolean)this.checkedFlags.get(name);
      if ((handWritten != null) && (!handWritten.booleanValue())) {
        button.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
      }
      grid.addView(button);
    }
    // The previous practice buttons are removed before the new grid is rendered.
    this.owner.recipeLayout.removeAllViews();
    grid.render(this.owner.recipeLayout);
  }
  
  @Override
  protected final void onPreExecute()
  {
    this.categoryFilter = this.owner.selectedCategoryId;
  }
}
