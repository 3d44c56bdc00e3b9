/*
 * Edits one kind of item (ZuoFa, KouWei, BuWei or YaoQiu, chosen by the owning MoreShiFa panel)
 * under a single CaiShiFa row, and can push those edits to the other dishes of the same order that
 * are in the current SCZhuangTai state. The PID set through setShiFaPid names the source CaiShiFa.
 * When the all-dishes flag is on, copyToOtherCaiPing starts a background task that first creates
 * any missing same-named CaiShiFa rows on the other dishes, then deletes their matching items and
 * inserts copies of the source items, and finally refreshes the MoreShiFa info panel on the UI
 * thread. The clear button deletes the source's items of the current kind and pushes the same
 * clearing to the other dishes. All SQL is built as text, with string values escaped and new PIDs
 * counted up from the table's current max PID.
 */
package com.bralarel.apad.shifa;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.bralarel.apad.R;
import com.bralarel.apad.dlg.DlgBase;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.common.QJCSInMemManager;
import com.bralarel.lib.guiUtil.ImageButtonEx;
import com.bralarel.lib.guiUtil.OnClickListenerEx;
import com.bralarel.lib.spring.SpringEx;
import com.bralarel.lib.spring.SpringEx.CursorEx;

import java.util.ArrayList;
import java.util.List;

public abstract class ShiFaTypePanelBase extends LinearLayout {
    /**
     * PID of the CaiShiFa row this panel edits: the source of every copy and the owner whose items
     * the clear button deletes. It stays null until setShiFaPid is called.
     */
    private Integer shiFaPid;
    /**
     * Database helper from SpringEx.getInstance(ctx); every query and update in this class runs
     * through it.
     */
    protected SpringEx spring;
    protected Context ctx;
    /**
     * Owning panel that supplies the current item kind, the current SCZhuangTai, the current
     * CaiShiFa PID and the all-dishes flag, and whose info panel is refreshed after each copy.
     */
    protected MoreShiFa shiFaPanel;

    public ShiFaTypePanelBase(Context ctx, MoreShiFa shiFaPanel) {
        super(ctx);
        this.ctx = ctx;
        this.spring = SpringEx.getInstance(ctx);
        this.shiFaPanel = shiFaPanel;
    }

    public void setShiFaPid(Integer shiFaPid) {
        this.shiFaPid = shiFaPid;
    }

    public Integer getShiFaPid() {
        return shiFaPid;
    }

    public abstract void initComponents();
    public abstract void reflash();
    public abstract void searchShiFa(String pattern);

    /* 转义SQL字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        // Null passes through unchanged; for example a'b becomes a''b, so the value stays one
        // literal inside the surrounding quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Lists the CaiShiFa PIDs of all other dishes in order xfdPid that are in the current
     * SCZhuangTai state, treating a null state as 'DSD', and that carry the name of the panel's
     * current CaiShiFa: the same targets that the copy queries insert into.
     */
    private List<CursorEx> getShiFaInfo(Integer xfdPid, Integer xfcpPid) {
        String sql = "";

        /* 查询csf.PID */
        sql += "SELECT csf.PID\n";
        sql += "FROM CaiShiFa csf\n";
        /* 查询条件 */
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
        sql += String.format("      AND xfcp.PID <> %d\n", xfcpPid);
        sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", shiFaPanel.getCurSCZhuangTai());
        // A null CaiShiFaName on a target is compared as '', so unnamed target rows take part in
        // the name match.
        sql += String.format("      AND IFNULL(csf.[CaiShiFaName], '') = ( SELECT [CaiShiFaName] FROM CaiShiFa WHERE PID = %d )\n", shiFaPanel.getCurShiFaPID());

        return spring.executeSqlRetList(sql);
    }

    /**
     * Turns the target list into the comma-separated text used inside IN(...) by the delete
     * builders; targets 12 and 15 give "12,15", and no targets give "".
     */
    private String getShiFaPidStr(Integer xfdPid, Integer xfcpPid) {
        List<CursorEx> data = getShiFaInfo(xfdPid, xfcpPid);
        List<Integer> csfPids = new ArrayList<>();
        for (CursorEx o : data) {
            csfPids.add(o.getInt(0));
        }
        return combinPid(csfPids);
    }

    /**
     * Looks up the order PID, dish PID and CaiShiFaName of shiFaPid. addShiFaTypeItemToOtherCai
     * reads these by column index 0, 1 and 2, so the column order must stay as it is.
     */
    private String getSqlToQryXfdAndXfcpPID() {
        String sql = "";
        sql += "SELECT xfd.PID xfdPID\n";
        sql += "       ,xfcp.PID xfcpPID\n";
        sql += "       ,csf.CaiShiFaName csfName\n";
        sql += "FROM CaiShiFa csf\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE csf.PID = %d\n", shiFaPid);

        return sql;
    }

    /**
     * With ishandWrited true, only handwritten rows of the targets are deleted, whatever zfName
     * is. Otherwise a non-null zfName limits the delete to rows with that name, and a null zfName
     * deletes every ZuoFa row of the targets; that is how clearing reaches the other dishes.
     * shiFaPids must be non-empty.
     */
    private String getSqlToDelZuoFa(String shiFaPids, String zfName
            , Boolean ishandWrited) {
        String sql = "";
        sql += "DELETE FROM ZuoFaInShiFa\n";
        sql += String.format("WHERE ShiFa IN(%s)\n", shiFaPids);

        if (ishandWrited) {
            sql += "      AND IsHandWrited = 1\n";
        } else {
            if (zfName != null) {
                sql += String.format("      AND [Name] = '%s'\n", escapeSql(zfName));
            }

        }
        return sql;
    }

    /**
     * Uses the same name rule as the ZuoFa delete, minus the handwritten case: a non-null kwName
     * removes only same-named rows, and null removes all KuoWeiInShiFa rows of the targets.
     */
    private String getSqlToDelKouWei(String shiFaPids, String kwName) {
        String sql = "";
        sql += "DELETE FROM KuoWeiInShiFa\n";
        sql += String.format("WHERE ShiFa IN(%s)\n", shiFaPids);
        if (kwName != null) {
            sql += String.format("      AND [Name] = '%s'\n", escapeSql(kwName));
        }

        return sql;
    }

    /**
     * Same rule as the KouWei delete, applied to BuWeiInShiFa.
     */
    private String getSqlToDelBuWei(String shiFaPids, String bwName) {
        String sql = "";
        sql += "DELETE FROM BuWeiInShiFa\n";
        sql += String.format("WHERE ShiFa IN(%s)\n", shiFaPids);
        if (bwName != null) {
            sql += String.format("      AND [Name] = '%s'\n", escapeSql(bwName));
        }

        return sql;
    }

    /**
     * Same rule as the KouWei delete, applied to YaoQiuInShiFa.
     */
    private String getSqlToDelYaoQiu(String shiFaPids, String yqName) {
        String sql = "";
        sql += "DELETE FROM YaoQiuInShiFa\n";
        sql += String.format("WHERE ShiFa IN(%s)\n", shiFaPids);
        if (yqName != null) {
            sql += String.format("      AND [Name] = '%s'\n", escapeSql(yqName));
        }

        return sql;
    }

    /**
     * Builds the FROM/WHERE tail shared by the copy queries, and each caller prepends its own
     * SELECT list. The outer part picks rows of tbName on the source dish xfcpPid whose Name is
     * zfName. Subquery tmp lists the target CaiShiFa rows, and joining on the CaiShiFa name pairs
     * every source row with every target. For example, one source item and three targets yield
     * three rows, each carrying its target's PID as tmp.sfPID. Callers pass only a non-null
     * zfName.
     */
    private String getSqlToAddTempTbValue(String tbName, Integer xfdPid, Integer xfcpPid
            , String zfName) {
        String sql = "";
        sql += String.format("FROM %s zf\n", tbName);
        sql += "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "INNER JOIN (SELECT csf.PID sfPID\n";
        sql += "                   ,csf.[CaiShiFaName] sfName\n";
        sql += "            FROM CaiShiFa csf\n";
        sql += "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("            WHERE xfd.PID = %d\n", xfdPid);
        sql += String.format("                  AND xfcp.PID <> %d\n", xfcpPid);
        sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", shiFaPanel.getCurSCZhuangTai());
        sql += String.format("      AND IFNULL(csf.[CaiShiFaName], '') = ( SELECT [CaiShiFaName] FROM CaiShiFa WHERE PID = %d )\n", shiFaPanel.getCurShiFaPID());
        sql += "            ) tmp ON tmp.sfName = csf.CaiShiFaName\n";
        sql += String.format("WHERE xfcp.PID = %d\n", xfcpPid);
        sql += String.format("      AND zf.[Name] = '%s'\n", escapeSql(zfName));

        return sql;
    }

    /**
     * Copies all listed columns of the matching ZuoFaInShiFa rows, stamping Writer with the
     * current user. Each row's PID is max+1 plus its target CaiShiFa's PID, so the rows copied to
     * several dishes get distinct PIDs above the current max.
     */
    private String getSqlToAddZuoFa(Integer xfdPid, Integer xfcpPid
            , String zfName) {
        String sql = "";
        String writer = QJCSInMemManager.getInstance().getString("CUR_USER", "");
        // Example: with a max PID of 100, newPID is 101, and targets with PIDs 7 and 9 receive
        // rows with PIDs 108 and 110.
        Integer newPID = spring.getMaxPid("ZuoFaInShiFa");
        newPID++;

        sql += "INSERT INTO ZuoFaInShiFa\n";
        sql += "       (ShiFa\n";
        sql += "       ,PID\n";
        sql += "       ,[ID]\n";
        sql += "       ,[Name]\n";
        sql += "       ,JiaGe\n";
        sql += "       ,ChengBenDanJia\n";
        sql += "       ,YaoChengYuShuLiang\n";
        sql += "       ,ShuFuWuFei\n";
        sql += "       ,CanYiDaZhe\n";
        sql += "       ,IsHandWrited\n";
        sql += "       ,BuMen\n";
        sql += "       ,JiaGongFei\n";
        sql += "       ,ChengBenZongJia\n";
        sql += "       ,FuWuFei\n";
        sql += "       ,SelfAmount\n";
        sql += "       ,Unit\n";
        sql += "       ,ZheKouE,Writer)\n";

        sql += "SELECT tmp.sfPID\n";
        sql += String.format("       ,%d + tmp.sfPID\n", newPID);
        sql += "       ,zf.[ID]\n";
        sql += "       ,zf.[Name]\n";
        sql += "       ,zf.JiaGe\n";
        sql += "       ,zf.ChengBenDanJia\n";
        sql += "       ,zf.YaoChengYuShuLiang\n";
        sql += "       ,zf.ShuFuWuFei\n";
        sql += "       ,zf.CanYiDaZhe\n";
        sql += "       ,zf.IsHandWrited\n";
        sql += "       ,zf.BuMen\n";
        sql += "       ,zf.JiaGongFei\n";
        sql += "       ,zf.ChengBenZongJia\n";
        sql += "       ,zf.FuWuFei\n";
        sql += "       ,zf.SelfAmount\n";
        sql += "       ,zf.Unit\n";
        sql += "       ,zf.ZheKouE\n";
        // Writer is the CUR_USER value from QJCSInMemManager, escaped like any other literal.
        sql += String.format("       ,'%s' Writer \n", escapeSql(writer));

        // The shared tail defines the aliases zf and tmp used above and limits the copied rows to
        // the name zfName.
        sql += getSqlToAddTempTbValue(
                "ZuoFaInShiFa", xfdPid, xfcpPid
                , zfName
        );

        return sql;
    }

    /**
     * KouWei, BuWei and YaoQiu copies carry only ShiFa, PID, ID and Name, so they go through
     * getSqlToAdd rather than an INSERT...SELECT like the ZuoFa copy.
     */
    private String getSqlToAddKouWei(Integer xfdPid, Integer xfcpPid
            , String kwName) {
       return getSqlToAdd(
            "KuoWeiInShiFa", xfdPid, xfcpPid, kwName
       );
    }

    private String getSqlToAddBuWei(Integer xfdPid, Integer xfcpPid
            , String bwName) {
        return getSqlToAdd(
                "BuWeiInShiFa", xfdPid, xfcpPid, bwName
        );
    }

    private String getSqlToAddYaoQiu(Integer xfdPid, Integer xfcpPid
            , String yqName) {
        return getSqlToAdd(
                "YaoQiuInShiFa", xfdPid, xfcpPid, yqName
        );
    }

    /**
     * Runs the pairing query first, then turns each result row into a literal SELECT, chained with
     * UNION ALL, that feeds the INSERT. Returns null when no source row has a target, so the
     * caller skips the insert.
     */
    private String getSqlToAdd(String tbName, Integer xfdPid, Integer xfcpPid
            , String zfName) {
        String sql = "";

        /* 构造临时表选择语句 */
        sql += "";
        sql += "SELECT tmp.sfPID\n";
        sql += "       ,zf.[ID]\n";
        sql += "       ,zf.[Name]\n";

        sql += getSqlToAddTempTbValue(tbName, xfdPid, xfcpPid, zfName);

        // This builder already reads the database, so the rows it sees are those present when it
        // is called.
        List<CursorEx> data = spring.executeSqlRetList(sql);

        if (data != null && data.size() != 0) {
            Integer newPID = spring.getMaxPid(tbName);
            StringBuilder sb = new StringBuilder();
            for (CursorEx o : data) {
                if (sb.length() == 0) {
                    sb.append("SELECT ");
                } else {
                    sb.append("UNION ALL SELECT ");
                }

                Integer shiFaPid = o.getInt(0);
                // Example: a max PID of 40 and two rows give PIDs 41 and 42, so the new PIDs are
                // consecutive and above every existing one.
                newPID++;
                // The value order must match the insert's column list (ShiFa, PID, ID, Name); the
                // aliases are only labels. ID and Name are escaped again because they are embedded
                // as literals.
                sb.append(String.format("%d CaiShiFaPID ,%d zfPID, '%s' zfID, '%s' zfName\n"
                        , shiFaPid, newPID, escapeSql(o.getString(1)), escapeSql(o.getString(2))));
            }

            /* 用生成临时表的的sql语句作为数据来源 */
            sql = "";
            sql += String.format("INSERT INTO %s\n", tbName);
            sql += "       (ShiFa\n";
            sql += "       ,PID\n";
            sql += "       ,[ID]\n";
            sql += "       ,[Name])\n";
            sql += sb;
        } else {
            sql = null;
        }
        return sql;
    }

    /**
     * Creates a CaiShiFa named csfName on every other dish of the order in the current state that
     * has none of that name. The LEFT JOIN keeps dishes with no CaiShiFa at all, and the HAVING
     * count of same-named rows being zero drops dishes that already have one. Returns null when no
     * dish needs a new row.
     */
    private String getSqlToAddCsf(Integer xfdPid, Integer xfcpPid
            , String csfName) {
        String sql = "\n";
        /* 查询子选 */
        sql += String.format("SELECT csf.PID,'%s' csfName\n", escapeSql(csfName));
        sql += "       ,xfcp.PID xfcpPID\n";
        /* 查询表 */
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "LEFT JOIN CaiShiFa csf ON xfcp.PID = csf.Cai\n";
        /* 查询条件 */
        sql += String.format("WHERE xfd.PID = %d\n", xfdPid);
        sql += String.format("      AND xfcp.PID <> %d \n", xfcpPid);
        sql += String.format("      AND IFNULL(xfcp.SCZhuangTai, 'DSD') = '%s'\n", shiFaPanel.getCurSCZhuangTai());
        /* 分类 */
        sql += "GROUP BY xfcp.PID\n";
        sql += String.format("HAVING SUM(CASE WHEN csf.CaiShiFaName = '%s' THEN 1 \n", escapeSql(csfName));
        sql += "                ELSE 0 END) = 0\n";

        List<CursorEx> data = spring.executeSqlRetList(sql);
        // Example: a max PID of 200 and three dishes needing the row give PIDs 201, 202 and 203.
        // Only column 2, the dish PID, feeds the insert as Cai.
        int newPID = spring.getMaxPid("CaiShiFa");

        StringBuilder sb = new StringBuilder();
        for (CursorEx o : data) {
            if (sb.length() == 0) {
                sb.append("SELECT ");
            } else {
                sb.append("UNION ALL SELECT ");
            }
            // Every dish gets a fresh PID above the current max, whether or not it already has
            // some other CaiShiFa.
            newPID++;
            Integer tmpPID = newPID;
            sb.append(String.format("%d CaiShiFaPID, '%s' csfName ,%d xfcpPID\n"
                    , tmpPID, escapeSql(csfName), o.getInt(2)));
        }

        if (sb.length() == 0) {
            return null;
        }

        /* 在临时表的数据上进行插入 */
        sql = "INSERT INTO CaiShiFa(PID, CaiShiFaName, Cai)\n";
        sql += sb;

        return sql;
    }

    /**
     * Runs the same pairing query as getSqlToAdd, with -1 in the PID position, and writes each row
     * to the error log as four comma-separated fields.
     */
    private void test(String tbName, Integer xfdPid, Integer xfcpPid
            , String zfName) {
        String sql = "";

        /* 构造临时表选择语句 */
        sql += "SELECT tmp.sfPID\n";
        sql += String.format("       ,%d\n", -1);
        sql += "       ,zf.[ID]\n";
        sql += "       ,zf.[Name]\n";

        sql += getSqlToAddTempTbValue(tbName, xfdPid, xfcpPid, zfName);

        List<CursorEx> data = spring.executeSqlRetList(sql);

        for (CursorEx o : data) {
            ErrorLogger.logError(String.format("%s, %s, %s, %s"
                    , o.getInt(0), o.getInt(1), o.getString(2), o.getString(3)));
        }
    }

    /**
     * Does the database work of a copy and runs inside the background task of copyToOtherCaiPing.
     * It reads the source row, creates the missing CaiShiFa rows, builds the target list, and then
     * deletes and inserts items of the current kind. A null szItemName builds no insert, so it
     * only deletes.
     */
    private void addShiFaTypeItemToOtherCai(String szItemName, Boolean handWritedTag) {
        String sql = null;

        String initSql = getSqlToQryXfdAndXfcpPID();
        CursorEx cursorEx = spring.executeSqlRetObj(initSql);
        // If the source CaiShiFa cannot be resolved, nothing is changed.
        if (cursorEx == null) {
            ErrorLogger.logError(String.format(
                    "can not get xfdPid and xfcpPid for shifa, which's PID is [%d]"
                    , shiFaPid));
            return;
        }

        Integer xfdPid = cursorEx.getInt(0);
        Integer xfcpPid = cursorEx.getInt(1);
        String csfName = cursorEx.getString(2);

        // This must run before getShiFaPidStr and the copy builders, so that the CaiShiFa rows it
        // creates are found as targets and receive items in the same call.
        if ((sql = getSqlToAddCsf(xfdPid, xfcpPid, csfName)) != null) {
            spring.executeUpdateSql(sql);
        }

        sql = null;
        String delSql = null;
        // This is an empty string when no other dish has a CaiShiFa of this name. The delete is
        // skipped in that case, because IN() would not be valid SQL.
        String shiFaPids = getShiFaPidStr(xfdPid, xfcpPid);

        // Each item kind maps to its own table; the table names used for KouWei are KuoWeiInShiFa.
        switch (shiFaPanel.getCurShiFaType()) {
            case ZuoFa:
                /* 清除其他菜品同做法名称的 */
                if ( ! "".equals(shiFaPids) ) {
                    delSql = getSqlToDelZuoFa(shiFaPids, szItemName, handWritedTag);
                }
                /* 复制本做法项到其他菜品相应做法 */
                if (szItemName != null) {
                    sql = getSqlToAddZuoFa(xfdPid, xfcpPid, szItemName);
                }
                break;
            case KouWei:
                /* 清除其他菜品同做法名称的 */
                if ( ! "".equals(shiFaPids) ) {
                    delSql = getSqlToDelKouWei(shiFaPids, szItemName);
                }
                /* 复制本做法项到其他菜品相应做法 */
                if (szItemName != null) {
                    sql = getSqlToAddKouWei(xfdPid, xfcpPid, szItemName);
                }
                break;
            case BuWei:
                /* 清除其他菜品同做法名称的 */
                if ( ! "".equals(shiFaPids) ) {
                    delSql = getSqlToDelBuWei(shiFaPids, szItemName);
                }
                /* 复制本做法项到其他菜品相应做法 */
                if (szItemName != null) {
                    sql = getSqlToAddBuWei(xfdPid, xfcpPid, szItemName);
                }
                break;
            case YaoQiu:
                /* 清除其他菜品同做法名称的 */
                if ( ! "".equals(shiFaPids) ) {
                    delSql = getSqlToDelYaoQiu(shiFaPids, szItemName);
                }
                /* 复制本做法项到其他菜品相应做法 */
                if (szItemName != null) {
                    sql = getSqlToAddYaoQiu(xfdPid, xfcpPid, szItemName);
                }
                break;
        }
        // The delete runs before the insert. In the reverse order, a name-filtered delete would
        // remove the copies just inserted, because they carry the same name on the same targets.
        if (delSql != null) {
            spring.executeUpdateSql(delSql);
        }
        if (sql != null) {
            spring.executeUpdateSql(sql);
        }
    }

    /**
     * Called on the UI thread after the clear task finishes, so a subclass can update its views.
     */
    protected abstract void clearAfterPostExecute();

    /**
     * With the all-dishes flag off, this only refreshes the info panel. Otherwise it runs the copy
     * in an AsyncTask and refreshes in onPostExecute, which runs on the UI thread. The argument
     * passed to execute is ignored.
     */
    protected void copyToOtherCaiPing(final String szItemName
            , final Boolean handWritedTag) {
        /* 只操作当前做法 */
        if ( ! shiFaPanel.getAllModel() ) {
            shiFaPanel.reflashInfoPanel(false);
            return;
        }

        /* 操作所有做法 */
        AsyncTask<String, String, String> copyToOtherCaiPingTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    addShiFaTypeItemToOtherCai(szItemName, handWritedTag);
                } catch (Exception e) {
                    // A failed copy is logged by its message only, and the info panel is still
                    // refreshed.
                    ErrorLogger.logError(e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                shiFaPanel.reflashInfoPanel(false);
            }
        };

        copyToOtherCaiPingTask.execute("");
    }

    /**
     * Example: [3, 7, 9] gives "3,7,9", and an empty list gives "", which
     * addShiFaTypeItemToOtherCai tests to skip the deletes.
     */
    public String combinPid(List<Integer> pids) {
        String pidStr = "";
        for (Integer pid : pids) {
            if (pidStr.equals("")) {
                pidStr = String.format("%d", pid);
            } else {
                pidStr = String.format("%s,%d", pidStr, pid);
            }
        }
        return pidStr;
    }

    /**
     * Passes the same drawable twice to ImageButtonEx, with black text three points under
     * DlgBase.comFontSize.
     */
    protected ImageButtonEx crtShiFaTypeItemBtn(String szBtnTitle) {
        ImageButtonEx typeItemBtn = new ImageButtonEx(
                getContext()
                ,R.drawable.dian_cai_food_up
                ,R.drawable.dian_cai_food_up
        );
        typeItemBtn.setText(szBtnTitle);
        typeItemBtn.setTextColor(Color.BLACK);
        typeItemBtn.setTextSize(DlgBase.comFontSize - 3);

        return typeItemBtn;
    }

    /**
     * Public counterpart of crtShiFaTypeItemBtn that uses a different drawable.
     */
    public ImageButtonEx crtBtn(String szBtnTitle) {
        ImageButtonEx btn = new ImageButtonEx(
                getContext()
                ,R.drawable.dian_cai_ft_unselect
                ,R.drawable.dian_cai_ft_unselect
        );
        btn.setText(szBtnTitle);
        btn.setTextColor(Color.BLACK);
        btn.setTextSize(DlgBase.comFontSize - 3);

        return btn;
    }

    /**
     * The clear button's click runs ClearShiFaTypeItem.
     */
    protected ImageButtonEx crtClearBtn() {
        ImageButtonEx btnClear = new ImageButtonEx(
                getContext()
                ,R.drawable.tbl_mgr_tbl_uncheck
                ,R.drawable.tbl_mgr_tbl_uncheck
        );
        btnClear.setText("清除");
        btnClear.setTextColor(Color.BLACK);
        btnClear.setTextSize(DlgBase.comFontSize - 3);
        btnClear.setOnClickListener(new ClearShiFaTypeItem());

        return btnClear;
    }

    /**
     * The delete runs in a background task, and clearAfterPostExecute follows on the UI thread.
     */
    protected class ClearShiFaTypeItem extends OnClickListenerEx {
        @Override
        public void onClickEx(View v) {

            AsyncTask<String, String, String> shiFaTypeItemDeleteTask = new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    clearShiFaTypeItem();
                    return null;
                }

                @Override
                protected void onPostExecute(String o) {
                    clearAfterPostExecute();
                }
            };
            shiFaTypeItemDeleteTask.execute("");
        }

        /**
         * Deletes every item of the current kind under getShiFaPid(), then calls
         * copyToOtherCaiPing(null, false). With a null name, the delete builders drop the Name
         * filter and no insert is built, so the matching CaiShiFa rows on the other dishes lose
         * all items of this kind too.
         */
        protected void clearShiFaTypeItem() {
            String sql = "";
            switch (shiFaPanel.getCurShiFaType()) {
                case ZuoFa:
                    sql += "";
                    sql += "DELETE FROM ZuoFaInShiFa \n";
                    sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                    break;
                case KouWei:
                    sql += "";
                    sql += "DELETE FROM KuoWeiInShiFa \n";
                    sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                    break;
                case BuWei:
                    sql += "";
                    sql += "DELETE FROM BuWeiInShiFa \n";
                    sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                    break;
                case YaoQiu:
                    sql += "";
                    sql += "DELETE FROM YaoQiuInShiFa \n";
                    sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                    break;
            }
            if (sql != null) {
                spring.executeUpdateSql(sql);

                /* 同时清除其他菜品的做法数据 【名称为null表示清空】*/
                copyToOtherCaiPing(null, false);
            }
        }
    }
}
