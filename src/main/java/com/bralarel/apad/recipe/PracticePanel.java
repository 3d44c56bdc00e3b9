/*
 * Abstract base for a category panel that edits the entries of one CaiShiFa (shiFaId) and spreads
 * them to the same-named CaiShiFa of the order's other dishes whose status matches the host.
 * Subclasses build the layout and load data, while the helpers here build SQL.
 * buildInsertPracticeSql creates missing target CaiShiFa rows, collectPracticeIds lists the target
 * PIDs, and buildTemplateJoinSql with buildCopyFromTemplateSql produce the copies.
 * applyPracticeAsync starts ApplyPracticeTask only in single mode. shiFaId must be set before any
 * helper runs, since all of their SQL embeds it.
 */
package com.bralarel.apad.recipe;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dialog3.BaseDialog;
import com.bralarel.lib.print.OrderManager;
import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.ArrayList;
import java.util.List;

public abstract class PracticePanel extends LinearLayout {

    protected Context context;
    /**
     * Order database from OrderManager.getInstance; every SQL statement here and in the tasks runs
     * through it.
     */
    protected OrderManager database;

    /**
     * The CaiShiFa being edited; package access lets ApplyPracticeTask read it directly.
     */
    Integer shiFaId;

    /**
     * Supplies the category, the status code that filters targets, the single-mode flag and the
     * details reload.
     */
    protected RecipeView host;

    /**
     * Called when a clear finishes, from ClearPracticeTask.onPostExecute, so the subclass can
     * refresh.
     */
    protected abstract void onDataChanged();

    public abstract void buildLayout();

    public abstract void loadData();

    public abstract void onDetached();

    // 获取同种菜品的PID
    String collectPracticeIds(Integer xfdPid, Integer xfcpPid) {
        // Returns the CaiShiFa PIDs of every other dish in order xfdPid, excluding dish xfcpPid,
        // whose status matches the host's (a null SCZhuangTai counts as 'DSD') and whose name is
        // that of this panel's CaiShiFa: the same targets that the copy queries insert into.
        String sql = "SELECT csf.PID\n";
        sql += "FROM CaiShiFa csf\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
        sql += String.format("      AND xfcp.PID <> %d\n", xfcpPid);
        sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", this.host.getStatusCode());
        sql += String.format("      AND IFNULL(csf.[CaiShiFaName], '') = ( SELECT [CaiShiFaName] FROM CaiShiFa WHERE PID = %d )\n", this.shiFaId);
        List<ParamList> list = this.database.queryList(sql);

        List<Integer> practiceIds = new ArrayList<Integer>();
        for (ParamList paramList : list) {
            practiceIds.add(paramList.getInteger(0));
        }
        // joinIds turns [7, 9] into "7,9" and no rows into an empty string, which
        // applyInBackground reads as no targets.
        String practiceIdStr = joinIds(practiceIds);
        return practiceIdStr;
    }

    // UNION使用
    final String buildInsertPracticeSql(Integer xfdPid, Integer xfcpPid, String shiFaName) {
        // create shi fa
        String sql = "\n" + String.format("SELECT csf.PID,'%s' csfName\n", escapeSql(shiFaName));
        sql += "       ,xfcp.PID xfcpPID\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // LEFT JOIN keeps dishes with no CaiShiFa at all; their null name adds 0 to the HAVING
        // sum, so they qualify too.
        sql += "LEFT JOIN CaiShiFa csf ON xfcp.PID = csf.Cai\n";
        sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
        sql += String.format("      AND xfcp.PID <> %d \n", xfcpPid);
        sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", this.host.getStatusCode());
        // One row per dish; HAVING keeps only dishes with no CaiShiFa named shiFaName, so a second
        // run right after the first creates nothing.
        sql += "GROUP BY xfcp.PID\n";
        sql += String.format("HAVING SUM(CASE WHEN csf.CaiShiFaName = '%s' THEN 1 \n", escapeSql(shiFaName));
        sql += "                ELSE 0 END) = 0\n";
        List<ParamList> list = this.database.queryList(sql);
        // New PIDs continue from the table maximum, e.g. max 40 and two dishes give 41 and 42;
        // every dish gets a new PID, whether or not it already has a CaiShiFa.
        int currentMaxPid = this.database.getMaxPid("CaiShiFa");

        StringBuilder shiFaSql = new StringBuilder();
        for (ParamList paramList : list) {
            // The first row opens with SELECT and the rest with UNION ALL, so all rows feed one
            // INSERT; e.g. max 40 and dishes 5 and 6 give SELECT 41 ..., 5 UNION ALL SELECT 42
            // ..., 6.
            if (shiFaSql.length() == 0) {
                shiFaSql.append("SELECT ");
            } else {
                shiFaSql.append("UNION ALL SELECT ");
            }

            currentMaxPid++;
            Integer shiFaPid = currentMaxPid;
            Integer caiPid = paramList.getInteger(2);

            shiFaSql.append(String.format("%d CaiShiFaPID, '%s' csfName ,%d xfcpPID\n", shiFaPid,
                    escapeSql(shiFaName), caiPid));
        }
        String insertShiFaSql = null;
        // Null when no dish lacks the name, which tells applyInBackground to skip the insert.
        if (shiFaSql.length() != 0) {
            insertShiFaSql = "INSERT INTO CaiShiFa(PID, CaiShiFaName, Cai)\n";
            insertShiFaSql += shiFaSql;
        }
        return insertShiFaSql;
    }

    // 具体的做法使用
    final String buildCopyFromTemplateSql(String tableName, Integer xfdPid, Integer xfcpPid, String shiFaName) {
        // Reads, for each pairing of a target with a source row named shiFaName, the target
        // CaiShiFa PID and the source entry's ID and Name.
        String sql = "SELECT tmp.sfPID\n";
        sql += "       ,zf.[ID]\n";
        sql += "       ,zf.[Name]\n";
        sql += buildTemplateJoinSql(tableName, xfdPid, xfcpPid, shiFaName);

        List<ParamList> list = this.database.queryList(sql);
        String resultSql = null;
        // No pairs means no statement: null is returned and nothing is inserted.
        if (list != null && list.size() != 0) {
            int nextPid = this.database.getMaxPid(tableName);
            StringBuilder zfSql = new StringBuilder();

            for (ParamList paramList : list) {
                if (zfSql.length() == 0) {
                    zfSql.append("SELECT ");
                } else {
                    zfSql.append("UNION ALL SELECT ");
                }

                Integer shiFaPid = paramList.getInteger(0);
                // PIDs start one past the table maximum in list order, e.g. max 50 and three pairs
                // give 51, 52, 53.
                nextPid++;
                zfSql.append(String.format("%d CaiShiFaPID ,%d zfPID, '%s' zfID, '%s' zfName\n", shiFaPid, nextPid,
                        escapeSql(paramList.getString(1)), escapeSql(paramList.getString(2))));
            }
            // insert 做法语句
            resultSql = String.format("INSERT INTO %s\n", tableName);
            resultSql += "       (ShiFa\n";
            resultSql += "       ,PID\n";
            resultSql += "       ,[ID]\n";
            resultSql += "       ,[Name])\n";
            resultSql += zfSql;
        }
        return resultSql;
    }

    private static String joinIds(List<Integer> practiceIds) {
        String practiceIdStr = "";
        for (Integer pid : practiceIds) {
            if (practiceIdStr.equals("")) {
                practiceIdStr = String.format("%d", pid);
                continue;
            }
            practiceIdStr = String.format("%s,%d", practiceIdStr, pid);
        }
        return practiceIdStr;
    }

    // 转义SQL字符串字面量中的单引号
    static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns only the FROM ... WHERE tail, so both the two-column query above and the full ZuoFa
     * INSERT ... SELECT can put their own column list in front.
     */
    final String buildTemplateJoinSql(String tableName, Integer xfdPid, Integer xfcpPid, String shiFaName) {
        String sql = "";
        sql += String.format("FROM %s zf\n", tableName);
        sql += "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // tmp lists the target CaiShiFa rows with the same filters as collectPracticeIds, so
        // copies land on the same rows the delete cleared.
        sql += "INNER JOIN (SELECT csf.PID sfPID\n";
        sql += "                   ,csf.[CaiShiFaName] sfName\n";
        sql += "            FROM CaiShiFa csf\n";
        sql += "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("            WHERE xfd.PID = %d\n", xfdPid);
        sql += String.format("                  AND xfcp.PID <> %d\n", xfcpPid);
        sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", this.host.getStatusCode());
        sql += String.format(
                "      AND IFNULL(csf.[CaiShiFaName], '') = ( SELECT [CaiShiFaName] FROM CaiShiFa WHERE PID = %d )\n",
                this.shiFaId);
        // Joining on name pairs every source row with every target; e.g. one source row and two
        // targets yield two rows.
        sql += "            ) tmp ON tmp.sfName = csf.CaiShiFaName\n";
        // Restricts zf to the source dish and to entries named shiFaName, so other entries are not
        // copied.
        sql += String.format("WHERE xfcp.PID = %d\n", xfcpPid);
        sql += String.format("      AND zf.[Name] = '%s'\n", escapeSql(shiFaName));
        return sql;
    }

    protected final BackgroundTextButton createFoodButton(String title) {
        BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_food_up,
                R.drawable.dian_cai_food_up);
        btn.setText(title);
        btn.setTextColor(Color.BLACK);
        btn.setTextSize(BaseDialog.DEFAULT_GAP - 3);
        return btn;
    }

    public PracticePanel(Context context, RecipeView host) {
        super(context);
        this.context = context;
        this.database = OrderManager.getInstance(context);
        this.host = host;
    }

    public final void setShiFaId(Integer shiFaId) {
        this.shiFaId = shiFaId;
    }

    public final Integer getShiFaId() {
        return this.shiFaId;
    }

    /**
     * Each clear button gets its own ClearPracticeListener bound to this panel.
     */
    protected final BackgroundTextButton createClearButton() {
        BackgroundTextButton clearButton = new BackgroundTextButton(this.getContext(), R.drawable.tbl_mgr_tbl_uncheck,
                R.drawable.tbl_mgr_tbl_uncheck);
        clearButton.setText("清除");
        clearButton.setTextColor(Color.BLACK);
        clearButton.setTextSize(BaseDialog.DEFAULT_GAP - 3);
        clearButton.setOnClickListener(new ClearPracticeListener(this));
        return clearButton;
    }

    /**
     * Outside single mode nothing is spread and the host only reloads; in single mode
     * ApplyPracticeTask spreads the change and reloads afterwards.
     */
    protected final void applyPracticeAsync(String name, Boolean isHandWrited) {
        if (!this.host.getSingleMode()) {
            this.host.loadDetails(false);
        } else {
            new ApplyPracticeTask(this, name, isHandWrited).execute("");
        }
    }

    public final BackgroundTextButton createUnselectedButton(String title) {
        BackgroundTextButton btn = new BackgroundTextButton(getContext(), R.drawable.dian_cai_ft_unselect,
                R.drawable.dian_cai_ft_unselect);
        btn.setText(title);
        btn.setTextColor(Color.BLACK);
        btn.setTextSize(BaseDialog.DEFAULT_GAP - 3);
        return btn;
    }
}
