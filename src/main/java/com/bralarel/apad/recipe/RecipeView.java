/*
 * Builds and drives a panel for editing the practice (CaiShiFa) variants of one ordered dish line.
 * The panel has a tab row of practices with add and remove buttons, a summary line, category
 * buttons, a detail area and a footer. Loading goes through RecipeLoadTask2, which selects a
 * practice; resetSelection then starts DetailLoadTask2 and opens the first category. The static
 * helpers run string-built SQL through the shared OrderManager to read a bill's link tables, write
 * back each practice's description, and insert or delete practice rows. Tasks and listeners read
 * and write the package fields directly, so buildUi and setDishId must come before any load.
 */
package com.bralarel.apad.recipe;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.widget.BackgroundTextButton;
import com.bralarel.lib.widget.ConvertingTextView;
import com.bralarel.lib.layout.BorderLayout2;
import com.bralarel.lib.layout.BorderRegion;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.layout.WeightedLinearCollector;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class RecipeView {

    private BackgroundTextButton queryButton;

    PracticePanel manager;
    /**
     * AddClickListener and SingleModeToggleListener swap this button's background to show the
     * current value of singleMode.
     */
    BackgroundTextButton fullModeButton;
    private BackgroundTextButton closeButton;

    LinearLayout categoryPanel;
    /**
     * RecipeLoadTask2 clears and refills this container on every load, and highlightSelected looks
     * up the tabs inside it by their index ids.
     */
    LinearLayout itemContainer;

    LinearLayout detailArea;

    /**
     * Every bill query compares xfcp.SCZhuangTai against this value and treats a null status as
     * 'DSD'. With this default, rows with no status set are included.
     */
    String statusCode = "DSD";

    private FoodCategory category = FoodCategory.ZuoFa;//음식 카테고리

    /**
     * The BuWei, ZuoFa and fee queries read this at run time: when true they cover every dish line
     * of the bill, and when false they add a filter on dishId.
     */
    Boolean singleMode = false;//단일/전체, true:전체, false:단일

    OrderManager database = null;

    /**
     * Stays null until RecipeLoadTask2 picks the first practice. AddTask and RemoveTask set it
     * before reloading so the right tab is highlighted, and queryBillId and updateDescriptions key
     * on it.
     */
    Integer selectedId;//선택된 ID

    /**
     * This is matched against XiaoFeiCaiPing PIDs and CaiShiFa.Cai, so it must be set through
     * setDishId before loadRecipes.
     */
    Integer dishId;//음식 ID

    TextView summaryText;//요약 텍스트

    private LinearLayout rootLayout;

    private Integer pendingId;

    Context context;

    /**
     * The category buttons and their listeners are stored in parallel lists in FoodCategory order,
     * so index 0 of both refers to the same category; resetSelection depends on this pairing.
     */
    List buttons = new Vector();
    List listeners = new Vector();

    /**
     * The constructor only obtains the OrderManager and creates the root layout; no child views
     * exist until buildUi runs.
     */
    public RecipeView(Context context)
    {
        this.context = context;

        database = OrderManager.getInstance(this.context);
        rootLayout = new LinearLayout(this.context);
    }

    /**
     * Applies the common styling for the panel's buttons. RecipeLoadTask2 and buildCategoryButtons
     * overwrite the backgrounds afterwards.
     */
    BackgroundTextButton createButton(String text) {
        BackgroundTextButton button = new BackgroundTextButton(context, R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_down);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setTextSize(BaseDialog.DEFAULT_GAP);
        return button;
    }

    /**
     * Must run before loadRecipes or loadDetails, because the tasks write to itemContainer and
     * summaryText and the listeners touch fullModeButton. The rows stack vertically: the tabs with
     * the minus and plus buttons, the summary, the categories, the bordered detail area (weight
     * 500 against 100 for each other row), and the footer.
     */
    public final void buildUi() {
        WeightedLinearCollector outer = new WeightedLinearCollector();
        outer.setOrientation(LinearLayout.VERTICAL);

        itemContainer = new LinearLayout(context);

        BackgroundTextButton addButton = createButton("+");
        addButton.setOnClickListener(new AddClickListener(this));

        BackgroundTextButton removeButton = createButton("-");
        removeButton.setOnClickListener(new RemoveClickListener(this));

        LinearLayout itemPanel = new LinearLayout(context);
        WeightedLinearCollector itemCollector = new WeightedLinearCollector();
        itemCollector.setOrientation(LinearLayout.HORIZONTAL);
        itemCollector.addSpacer(1);
        itemCollector.addView(itemContainer, 30);
        itemCollector.addView(removeButton, 10);
        itemCollector.addView(addButton, 10);
        itemCollector.addSpacer(1);
        itemCollector.render(itemPanel);

        itemPanel.setBackgroundColor(Color.GRAY);
        outer.addView(itemPanel, 100);

        summaryText = new ConvertingTextView(context);
        summaryText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        summaryText.setTextSize(BaseDialog.DEFAULT_GAP);
        summaryText.setBackgroundResource(R.drawable.area_bg);
        summaryText.setTextColor(Color.BLACK);
        outer.addView(summaryText, 100);

        outer.addView(buildCategoryButtons(), 100);

        detailArea = new LinearLayout(context);
        detailArea.setBackgroundColor(Color.rgb(226, 226, 226));

        LinearLayout detailWrapper = new LinearLayout(context);
        BorderLayout2 detailBorder = new BorderLayout2();
        detailBorder.setRegion(createDivider(), BorderRegion.NORTH);
        detailBorder.setRegion(detailArea, BorderRegion.CENTER);
        detailBorder.setRegion(createDivider(), BorderRegion.SOUTH);
        detailBorder.render(detailWrapper);

        outer.addView(detailWrapper, 500);

        queryButton = createButton("查询");
        queryButton.setOnClickListener(new QueryClickListener(this));

        fullModeButton = createButton("全单模式");
        fullModeButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
        fullModeButton.setOnClickListener(new SingleModeToggleListener(this));

        // No click listener is attached here; getCloseButton exposes the button to the code that
        // hosts the panel.
        closeButton = createButton("关闭");

        LinearLayout footer = new LinearLayout(context);
        GridCollector footerCollector = new GridCollector(1, 3);
        footerCollector.addView(queryButton);
        footerCollector.addView(fullModeButton);
        footerCollector.addView(closeButton);
        footerCollector.render(footer);

        footer.setBackgroundColor(Color.GRAY);
        outer.addView(footer, 100);

        outer.render(rootLayout);
    }

    private LinearLayout createDivider() {
        LinearLayout line = new LinearLayout(context);
        line.setBackgroundResource(R.drawable.bill_mgr_line);
        return line;
    }

    /**
     * Creates one button per FoodCategory value in enum order, with an id equal to its position.
     * The buttons and listeners lists are filled in the same pass, so their indexes match.
     */
    private View buildCategoryButtons() {
        categoryPanel = new LinearLayout(context);
        GridCollector grid = new GridCollector(1, 4);
        int index = 0;
        for (FoodCategory cat : FoodCategory.values()) {
            BackgroundTextButton button = createButton(cat.getLabel());
            CategoryClickListener listener = new CategoryClickListener(this, cat);
            button.setBackgrounds(R.drawable.tbl_mgr_unselected_area_up, R.drawable.tbl_mgr_unselected_area_up);
            button.setId(index);
            button.setOnClickListener(listener);
            grid.addView(button);
            buttons.add(button);
            listeners.add(listener);
            index++;
        }
        grid.render(categoryPanel);
        categoryPanel.setBackgroundColor(Color.rgb(226, 226, 226));
        return categoryPanel;
    }

    public final void setCategory(FoodCategory newCategory) {
        this.category = newCategory;
    }

    /**
     * Runs asynchronously. The tabs change only when RecipeLoadTask2 reaches onPostExecute, which
     * then chains into resetSelection.
     */
    final void loadRecipes() {
        new RecipeLoadTask2(this).execute(new String[]{""});
    }

    public final void loadDetails(Boolean summarizeAllRecipes) {
        new DetailLoadTask2(this, summarizeAllRecipes).execute(new String[]{""});
    }

    public final void setPendingId(Integer pendingId) {
        this.pendingId = pendingId;
    }

    /**
     * Returns one Object[]{PID, name} per practice of dishId, in ascending PID order.
     * RecipeLoadTask2 numbers the tabs in this order, and deletePractice treats the last entry as
     * the newest practice.
     */
    final List queryRecipes() {
        String sql = "SELECT PID,CaiShiFaName\n" +
                     "FROM CaiShiFa\n" +
                     String.format("WHERE Cai = %d\n", dishId) +
                     "ORDER BY PID ASC\n";

        List rawRows = database.queryList(sql);
        List result = new ArrayList();
        for (Object obj : rawRows) {
            ParamList row = (ParamList) obj;
            result.add(new Object[] {(Integer) row.getInteger(0), (String) row.getString(1)});
        }
        return result;
    }

    public final void refresh() {
        loadRecipes();
    }

    public final void setDishId(Integer newDishId) {
        this.dishId = newDishId;
    }

    public final Integer getDishId() {
        return dishId;
    }

    public final Integer getSelectedId() {
        return selectedId;
    }

    public final FoodCategory getCategory() {
        return category;
    }

    public final Boolean getSingleMode() {
        return singleMode;
    }

    public final LinearLayout getRootLayout() {
        return rootLayout;
    }

    public final BackgroundTextButton getCloseButton() {
        return closeButton;
    }

    public final String getStatusCode() {
        return statusCode;
    }

    /**
     * Starts the detail load with false, so YaoQiu names are included, and then simulates a click
     * on the first category through its own listener. The click does not wait for the background
     * load to finish.
     */
    static void resetSelection(RecipeView recipe) {
        recipe.loadDetails(Boolean.valueOf(false));
        if (!recipe.buttons.isEmpty()) {
            CategoryClickListener tag = (CategoryClickListener)recipe.listeners.get(0);
            tag.handleClick((View)recipe.buttons.get(0));
        }
    }

    /**
     * For each (PID, fee) row from queryJiaGongFei, builds text from the four name maps in the
     * order BuWei, ZuoFa, KuoWei, YaoQiu, writes it to CaiShiFa, and returns the text for
     * selectedId, or an empty string if that PID is absent. Example: BuWei [wing] and ZuoFa
     * [fry/5kg] with a fee of 3 give the base (wing)(fry/5kg), and the description is the base
     * followed by + and the formatted fee.
     */
    static String updateDescriptions(RecipeView recipe, List billRows, Map buweiByShiFa, Map zuofaByShiFa, Map kuoweiByShiFa, Map yaoqiuByShiFa) {
        String selectedDescription = "";

        for (Object obj : billRows) {
            ParamList row = (ParamList) obj;
            Integer shiFaId = row.getInteger(0);
            BigDecimal extraPrice = row.getDecimal(1);

            List buweiNames = (List)buweiByShiFa.get(shiFaId);
            List zuofaNames = (List)zuofaByShiFa.get(shiFaId);
            List kuoweiNames = (List)kuoweiByShiFa.get(shiFaId);
            List yaoqiuNames = (List)yaoqiuByShiFa.get(shiFaId);

            String buweiPart = joinNames(buweiNames);
            String zuofaPart = joinNames(zuofaNames);
            String kuoweiPart = joinNames(kuoweiNames);
            String yaoqiuPart = joinNames(yaoqiuNames);

            String descriptionBase = String.format("%s%s%s%s", buweiPart, zuofaPart, kuoweiPart, yaoqiuPart);
            String description = descriptionBase;
            // A null or zero fee leaves the description equal to the base, so MiaoShuTmp and
            // MiaoShu differ only when the practice has a fee.
            if (extraPrice != null && extraPrice.doubleValue() != 0.0) {
                description = String.format("%s+%s", descriptionBase, OrderManager.formatMoney(Double.valueOf(extraPrice.doubleValue())));
            }

            if (shiFaId.equals(recipe.selectedId)) {
                selectedDescription = description;
            }

            // single quotes are doubled so names cannot break out of the SQL literal
            String sql = "UPDATE CaiShiFa\n" +
                         String.format("SET MiaoShuTmp = '%s'\n", descriptionBase.replace("'", "''")) +
                         String.format(" , MiaoShu = '%s'", description.replace("'", "''")) +
                         String.format("WHERE PID = %d\n", shiFaId);

            // Issues one UPDATE per practice row on the caller's thread; DetailLoadTask2 calls
            // this from doInBackground.
            recipe.database.executeUpdate(sql);
        }

        return selectedDescription;
    }

    /**
     * Returns the BuWei names of the bill's practices as Object[]{practice PID, name}. The dish
     * filter is added only when singleMode is false; the status filter is always added.
     */
    static List queryBuWeiRows(RecipeView recipe, Integer billId) {
        String sql = "SELECT csf.PID\n" +
                     "       ,bm.[Name]\n" +
                     "FROM BuWeiInShiFa bm\n" +
                     "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n" +
                     "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n" +
                     "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n" +
                     String.format("WHERE xfd.PID = %d\n", billId);

        if (!recipe.singleMode.booleanValue()) {
            sql = sql + String.format("      AND xfcp.PID = %d\n", recipe.dishId);
        }

        sql = sql + String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", recipe.statusCode);

        List rawRows = recipe.database.queryList(sql);
        List result = new ArrayList();
        for (Object obj : rawRows) {
            ParamList row = (ParamList) obj;
            result.add(new Object[] {(Integer) row.getInteger(0), (String) row.getString(1)});
        }
        return result;
    }

    /**
     * Sums the ZuoFa processing fees per practice. The LEFT JOIN combined with IFNULL keeps
     * practices that have no ZuoFa rows and gives them a sum of 0, so each practice still gets a
     * description. It returns raw ParamList rows, which updateDescriptions reads directly.
     */
    static List queryJiaGongFei(RecipeView recipe, Integer billId) {
        String sql = "SELECT csf.PID\n" +
                     "     , SUM(IFNULL(zf.JiaGongFei,0)) jgf\n" +
                     "FROM CaiShiFa csf \n" +
                     "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n" +
                     "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n" +
                     "LEFT JOIN ZuoFaInShiFa zf ON zf.ShiFa = csf.PID\n" +
                     String.format("WHERE xfd.PID = %d\n", billId);

        if (!recipe.singleMode.booleanValue()) {
            sql = sql + String.format("      AND xfcp.PID = %d\n", recipe.dishId);
        }

        sql = sql + String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", recipe.statusCode);

        sql = sql + "GROUP BY csf.PID \n";

        return recipe.database.queryList(sql);
    }

    /**
     * Same filters as queryBuWeiRows, but the rows also carry SelfAmount and Unit as Object[]{PID,
     * name, amount, unit}, which DetailLoadTask2 turns into the name/amount suffix.
     */
    static List queryZuoFaRows(RecipeView recipe, Integer billId) {
        String sql = "SELECT csf.PID\n" +
                     "       ,bm.[Name]\n" +
                     "       ,bm.[SelfAmount]\n" +
                     "       ,bm.[Unit]\n" +
                     "FROM ZuoFaInShiFa bm\n" +
                     "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n" +
                     "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n" +
                     "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n" +
                     String.format("WHERE xfd.PID = %d\n", billId);

        if (!recipe.singleMode.booleanValue()) {
            sql = sql + String.format("      AND xfcp.PID = %d\n", recipe.dishId);
        }

        sql = sql + String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", recipe.statusCode);

        List rawRows = recipe.database.queryList(sql);
        List result = new ArrayList();
        for (Object obj : rawRows) {
            ParamList row = (ParamList) obj;
            result.add(new Object[] {row.getInteger(0), row.getString(1), row.getDecimal(2), row.getString(3)});
        }
        return result;
    }

    /**
     * Joins the names with commas and wraps them in parentheses: [a, b] gives (a,b). A null or
     * empty list gives an empty string, so a missing part adds nothing to the description.
     */
    static String joinNames(List names) {
        if (names == null) {
            return "";
        }

        String result = "";
        for (Object obj : names) {
            String name = (String) obj;
            if (result.equals("")) {
                result = name;
            } else {
                result = String.format("%s,%s", result, name);
            }
        }

        if (result.equals("")) {
            return "";
        }

        return String.format("(%s)", result);
    }

    /**
     * Checks neither singleMode nor dishId, so it returns KuoWei names for every dish line of the
     * bill that matches statusCode.
     */
    static List queryKuoWeiRows(RecipeView recipe, Integer billId) {
        String sql = "SELECT csf.PID\n" +
                     "       ,bm.[Name]\n" +
                     "FROM KuoWeiInShiFa bm\n" +
                     "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n" +
                     "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n" +
                     "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n" +
                     String.format("WHERE xfd.PID = %d\n", billId) +
                     String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", recipe.statusCode);

        List rawRows = recipe.database.queryList(sql);
        List result = new ArrayList();
        for (Object obj : rawRows) {
            ParamList row = (ParamList) obj;
            result.add(new Object[] {(Integer) row.getInteger(0), (String) row.getString(1)});
        }
        return result;
    }

    /**
     * Maps each PID to a Vector of names, keeping the row order within each PID. PIDs with no rows
     * have no key, and joinNames covers that through its null case.
     */
    static Map groupByPid(List rows) {
        Map grouped = new HashMap();
        for (Object obj : rows) {
            Object[] row = (Object[]) obj;
            Integer pid = (Integer) row[0];
            String name = (String) row[1];

            List names = (List)grouped.get(pid);
            if (names == null) {
                names = new Vector();
                grouped.put(pid, names);
            }
            names.add(name);
        }
        return grouped;
    }

    /**
     * Finds the XiaoFeiDan PID that owns the dish line of the selected practice; DetailLoadTask2
     * stops when this returns null.
     */
    static Integer queryBillId(RecipeView recipe) {
        String sql = "SELECT xfd.PID\n" +
                     "FROM CaiShiFa csf \n" +
                     "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n" +
                     "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n" +
                     String.format("WHERE csf.PID = %d\n", recipe.selectedId);

        ParamList row = recipe.database.queryOneRow(sql);
        return row.getInteger(0);
    }

    /**
     * Uses the same shape and filters as queryKuoWeiRows, applied to the YaoQiu link table;
     * DetailLoadTask2 calls it only when its flag is false.
     */
    static List queryYaoQiuRows(RecipeView recipe, Integer billId) {
        String sql = "SELECT csf.PID\n" +
                     "       ,bm.[Name]\n" +
                     "FROM YaoQiuInShiFa bm\n" +
                     "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n" +
                     "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n" +
                     "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n" +
                     String.format("WHERE xfd.PID = %d\n", billId) +
                     String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", recipe.statusCode);

        List rawRows = recipe.database.queryList(sql);
        List result = new ArrayList();
        for (Object obj : rawRows) {
            ParamList row = (ParamList) obj;
            result.add(new Object[] {(Integer) row.getInteger(0), (String) row.getString(1)});
        }
        return result;
    }

    /**
     * Resets the buttons with ids 0 to childCount - 1 found under container, then marks the
     * selected button. findViewById searches only inside container, so the category buttons, which
     * reuse the same ids, are not affected.
     */
    static void highlightSelected(View container, View selectedButton, int childCount, int defaultBackground, int selectedBackground) {
        for (int i = 0; i < childCount; i++) {
            BackgroundTextButton button = (BackgroundTextButton)container.findViewById(i);
            if (button != null) {
                button.setBackgrounds(defaultBackground, defaultBackground);
            }
        }
        ((BackgroundTextButton)selectedButton).setBackgrounds(selectedBackground, selectedBackground);
    }

    /**
     * Adds a practice to dishId. Its PID is the table-wide maximum plus one, and its name number
     * is the dish's current practice count plus one. Example: a maximum PID of 41 and two existing
     * practices give PID 42 with number 3.
     */
    static Integer insertPractice(RecipeView recipe) {
        Integer maxPid = recipe.database.getMaxPid("CaiShiFa").intValue();
        Integer newPid = maxPid + 1;

        String countSql = "\n" +
                          "SELECT COUNT(1)\n" +
                          "FROM CaiShiFa\n" +
                          String.format("WHERE Cai = %d", recipe.dishId);
        ParamList countRow = recipe.database.queryOneRow(countSql);
        Integer count = countRow.getInteger(0);
        String label = String.format("做法%s", Integer.valueOf(count.intValue() + 1));

        String insertSql = "\n" +
                           "INSERT INTO\n" +
                           "CaiShiFa(PID, Cai,CaiShiFaName)\n" +
                           String.format("VALUES(%d, %d, '%s')", newPid, recipe.dishId, label);
        recipe.database.executeUpdate(insertSql);

        return newPid;
    }

    /**
     * Deletes the highest-PID practice of dishId along with its rows in the four link tables,
     * which are removed first so no links point at a deleted practice. It returns the preceding
     * PID to become the new selection: practices 10, 11 and 12 delete 12 and return 11. With one
     * practice or none, it deletes nothing and returns null.
     */
    static Integer deletePractice(RecipeView recipe) {
        List practices = recipe.queryRecipes();
        if (practices.size() <= 1) {
            return null;
        }

        Integer lastPid = (Integer) (((Object[]) practices.get(practices.size() - 1))[0]);
        Integer nextPid = (Integer) (((Object[]) practices.get(practices.size() - 2))[0]);

        List statements = new Vector();
        statements.add("DELETE FROM BuWeiInShiFa\n" + String.format("WHERE ShiFa = %d\n", lastPid));
        statements.add("DELETE FROM ZuoFaInShiFa\n" + String.format("WHERE ShiFa = %d\n", lastPid));
        statements.add("DELETE FROM KuoWeiInShiFa\n" + String.format("WHERE ShiFa = %d\n", lastPid));
        statements.add("DELETE FROM YaoQiuInShiFa\n" + String.format("WHERE ShiFa = %d\n", lastPid));
        statements.add("DELETE FROM CaiShiFa\n" + String.format("WHERE PID = %d\n", lastPid));

        for (Object statement : statements) {
            recipe.database.executeUpdate((String) statement);
        }

        return nextPid;
    }
}
