/*
 * Copies one CaiShiFa's entries in the host's category table onto the same-named CaiShiFa of the
 * order's other dishes whose status matches the host, off the UI thread. applyInBackground finds
 * the order and dish of the owner's shiFaId and inserts any missing same-named CaiShiFa on those
 * dishes. It then collects their PIDs and deletes, then re-copies, the entries picked out by name
 * and isHandWrited. onPostExecute then reloads the host's details.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.lib.common.AppCache;
import com.bralarel.lib.common.ErrorLogger;
import com.bralarel.lib.print.ParamList;

final class ApplyPracticeTask extends AsyncTask {
    /**
     * Panel that supplies shiFaId, the database and the host whose category, status code and
     * reload are used.
     */
    final PracticePanel owner;
    /**
     * Entry name to replace on the targets; null deletes their entries of the category (for ZuoFa,
     * all of them only when isHandWrited is false) and copies nothing.
     */
    final String name;
    /**
     * Read only in the ZuoFa branch, where true makes the delete match hand-written rows instead
     * of the name.
     */
    final Boolean isHandWrited;

    ApplyPracticeTask(PracticePanel panel, String name, Boolean isHandWrited) {
        this.owner = panel;
        this.name = name;
        this.isHandWrited = isHandWrited;
    }

    private String applyInBackground() {
        String deleteSql = null;
        String applySql = "";
        String insertShiFaSql = null;

        // Any exception is logged by its message only; statements that already ran are not undone
        // here, and onPostExecute still reloads.
        try {
            // 1. 获取菜的pid和xfd的pid
            String sql = "";
            sql += "SELECT xfd.PID xfdPID\n";
            sql += "       ,xfcp.PID xfcpPID\n";
            sql += "       ,csf.CaiShiFaName csfName\n";
            sql += "FROM CaiShiFa csf\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE csf.PID = %d\n", this.owner.shiFaId);
            // No row comes back when shiFaId has no CaiShiFa or its dish or order row is missing,
            // since every join is inner.
            ParamList paramList = this.owner.database.queryOneRow(sql);
            if (paramList == null) {
                ErrorLogger.logError(String.format("can not get xfdPid and xfcpPid for shifa, which's PID is [%d]",
                        this.owner.shiFaId));
                return null;
            }

            // Columns follow the SELECT order: 0 is the order PID, 1 the dish PID, 2 the CaiShiFa
            // name.
            Integer xfdPid = paramList.getInteger(0);
            Integer xfcpPid = paramList.getInteger(1);

            // 2. 拷贝菜食法到其他同样菜品
            insertShiFaSql = this.owner.buildInsertPracticeSql(xfdPid, xfcpPid, paramList.getString(2));
            // Creating the missing CaiShiFa rows first lets collectPracticeIds and the copy
            // queries see them; a dish that lacked one would otherwise get no copies. Null means
            // no dish needs one.
            if (insertShiFaSql != null) {
                this.owner.database.executeUpdate(insertShiFaSql);
            }

            // 取得所有菜的食法
            String practiceIdStr = this.owner.collectPracticeIds(xfdPid, xfcpPid);

            // 3. 根据做法类型分别处理
            switch (this.owner.host.getCategory()) {
            case ZuoFa:
                // An empty id list means there is no target CaiShiFa, so no DELETE is built.
                if (!"".equals(practiceIdStr)) {
                    String zuoFaDeleteSql = "";
                    zuoFaDeleteSql += "DELETE FROM ZuoFaInShiFa\n";
                    zuoFaDeleteSql += String.format("WHERE ShiFa IN(%s)\n", practiceIdStr);
                    // A hand-written request removes the targets' hand-written rows whatever their
                    // name; otherwise the name narrows the delete, and with neither the targets
                    // lose all their ZuoFa rows.
                    if (this.isHandWrited) {
                        zuoFaDeleteSql += "      AND IsHandWrited = 1\n";
                    } else if (this.name != null) {
                        zuoFaDeleteSql += String.format("      AND [Name] = '%s'\n",
                                PracticePanel.escapeSql(this.name));
                    }
                    deleteSql = zuoFaDeleteSql;
                } else {
                    deleteSql = null;
                }
                // With a null name nothing is copied back, so the targets end up only cleared;
                // this is the path ClearPracticeListener takes by passing null.
                if (this.name != null) {
                    String zuoFaApplySql = "";
                    // The Writer column of every copy is the current user cached under CUR_USER,
                    // or an empty string when none is cached.
                    String currentWriter = AppCache.getInstance().getString("CUR_USER", "");
                    // Each copied row gets its own PID after the current maximum, offset by the
                    // number of the order's other same-named CaiShiFa rows before its target.
                    int nextPid = this.owner.database.getMaxPid("ZuoFaInShiFa") + 1;
                    // Unlike the other categories, ZuoFa copies every column of the source rows in
                    // one INSERT ... SELECT, so no rows are read into Java and an empty join
                    // simply inserts nothing.
                    zuoFaApplySql += "INSERT INTO ZuoFaInShiFa\n";
                    zuoFaApplySql += "       (ShiFa\n";
                    zuoFaApplySql += "       ,PID\n";
                    zuoFaApplySql += "       ,[ID]\n";
                    zuoFaApplySql += "       ,[Name]\n";
                    zuoFaApplySql += "       ,JiaGe\n";
                    zuoFaApplySql += "       ,ChengBenDanJia\n";
                    zuoFaApplySql += "       ,YaoChengYuShuLiang\n";
                    zuoFaApplySql += "       ,ShuFuWuFei\n";
                    zuoFaApplySql += "       ,CanYiDaZhe\n";
                    zuoFaApplySql += "       ,IsHandWrited\n";
                    zuoFaApplySql += "       ,BuMen\n";
                    zuoFaApplySql += "       ,JiaGongFei\n";
                    zuoFaApplySql += "       ,ChengBenZongJia\n";
                    zuoFaApplySql += "       ,FuWuFei\n";
                    zuoFaApplySql += "       ,SelfAmount\n";
                    zuoFaApplySql += "       ,Unit\n";
                    zuoFaApplySql += "       ,ZheKouE,Writer";
                    zuoFaApplySql += ")\n";
                    zuoFaApplySql += "SELECT tmp.sfPID\n";
                    // Example: max PID 100 and targets 7 and 9, with no other same-named rows
                    // below 7, give counts 0 and 1, so PIDs 101 and 102. Here xfd and xfcp are the
                    // outer query's source order and dish.
                    zuoFaApplySql += String.format("       ,%d + (SELECT COUNT(*) FROM CaiShiFa c INNER JOIN XiaoFeiCaiPing x ON c.Cai = x.PID\n", nextPid);
                    zuoFaApplySql += "              WHERE x.XiaoFeiD = xfd.PID AND x.PID <> xfcp.PID AND c.CaiShiFaName = tmp.sfName AND c.PID < tmp.sfPID)\n";
                    zuoFaApplySql += "       ,zf.[ID]\n";
                    zuoFaApplySql += "       ,zf.[Name]\n";
                    zuoFaApplySql += "       ,zf.JiaGe\n";
                    zuoFaApplySql += "       ,zf.ChengBenDanJia\n";
                    zuoFaApplySql += "       ,zf.YaoChengYuShuLiang\n";
                    zuoFaApplySql += "       ,zf.ShuFuWuFei\n";
                    zuoFaApplySql += "       ,zf.CanYiDaZhe\n";
                    zuoFaApplySql += "       ,zf.IsHandWrited\n";
                    zuoFaApplySql += "       ,zf.BuMen\n";
                    zuoFaApplySql += "       ,zf.JiaGongFei\n";
                    zuoFaApplySql += "       ,zf.ChengBenZongJia\n";
                    zuoFaApplySql += "       ,zf.FuWuFei\n";
                    zuoFaApplySql += "       ,zf.SelfAmount\n";
                    zuoFaApplySql += "       ,zf.Unit\n";
                    zuoFaApplySql += "       ,zf.ZheKouE\n";
                    zuoFaApplySql += String.format("       ,'%s' Writer \n", PracticePanel.escapeSql(currentWriter));
                    // The shared FROM/WHERE tail pairs each source row named name with each target
                    // CaiShiFa, whose PID becomes tmp.sfPID, the new ShiFa.
                    zuoFaApplySql += this.owner.buildTemplateJoinSql("ZuoFaInShiFa", xfdPid, xfcpPid, this.name);
                    applySql = zuoFaApplySql;
                } else {
                    applySql = null;
                }
                break;
            // KouWei entries live in KuoWeiInShiFa; this branch and the two below differ only in
            // table name, and their delete never looks at isHandWrited.
            case KouWei:
                if (!"".equals(practiceIdStr)) {
                    String kouWeiDeleteSql = "";
                    kouWeiDeleteSql += "DELETE FROM KuoWeiInShiFa\n";
                    kouWeiDeleteSql += String.format("WHERE ShiFa IN(%s)\n", practiceIdStr);
                    if (this.name != null) {
                        kouWeiDeleteSql += String.format("      AND [Name] = '%s'\n",
                                PracticePanel.escapeSql(this.name));
                    }
                    deleteSql = kouWeiDeleteSql;
                } else {
                    deleteSql = null;
                }
                if (this.name != null) {
                    applySql = this.owner.buildCopyFromTemplateSql("KuoWeiInShiFa", xfdPid, xfcpPid, this.name);
                } else {
                    applySql = null;
                }
                break;
            case BuWei:
                if (!"".equals(practiceIdStr)) {
                    String buWeiDeleteSql = "";
                    buWeiDeleteSql += "DELETE FROM BuWeiInShiFa\n";
                    buWeiDeleteSql += String.format("WHERE ShiFa IN(%s)\n", practiceIdStr);
                    if (this.name != null) {
                        buWeiDeleteSql += String.format("      AND [Name] = '%s'\n",
                                PracticePanel.escapeSql(this.name));
                    }
                    deleteSql = buWeiDeleteSql;
                } else {
                    deleteSql = null;
                }
                if (this.name != null) {
                    applySql = this.owner.buildCopyFromTemplateSql("BuWeiInShiFa", xfdPid, xfcpPid, this.name);
                } else {
                    applySql = null;
                }
                break;
            case YaoQiu:
                if (!"".equals(practiceIdStr)) {
                    String yaoQiuDeleteSql = "";
                    yaoQiuDeleteSql += "DELETE FROM YaoQiuInShiFa\n";
                    yaoQiuDeleteSql += String.format("WHERE ShiFa IN(%s)\n", practiceIdStr);
                    if (this.name != null) {
                        yaoQiuDeleteSql += String.format("      AND [Name] = '%s'\n",
                                PracticePanel.escapeSql(this.name));
                    }
                    deleteSql = yaoQiuDeleteSql;
                } else {
                    deleteSql = null;
                }
                if (this.name != null) {
                    applySql = this.owner.buildCopyFromTemplateSql("YaoQiuInShiFa", xfdPid, xfcpPid, this.name);
                } else {
                    applySql = null;
                }
                break;
            // An unknown category runs neither statement, since deleteSql is still null from its
            // declaration.
            default:
                applySql = null;
            }

            // Delete runs before insert because both match the same name; the reverse order would
            // remove the copies just made.
            if (deleteSql != null) {
                this.owner.database.executeUpdate(deleteSql);
            }
            if (applySql != null) {
                this.owner.database.executeUpdate(applySql);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e.getMessage());
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.applyInBackground();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread after every run, including the early return and the caught
        // exception, so the host's details are refreshed either way.
        this.owner.host.loadDetails(false);
    }
}
