/*
 * Toggles whether one entry name is assigned to the owner's current ShiFa. A count of exactly one
 * matching KuoWeiInShiFa row means the name is assigned, so the row is deleted. Otherwise the name
 * is inserted, after first deleting any names of the same type when that type's ZhiChiDuoXian is
 * not 1. The owner is then told to apply the change, and on the UI thread the host details and the
 * view are reloaded.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import java.util.List;

final class ToggleKouWeiTask extends AsyncTask {

    final ToggleKouWeiClick click;

    ToggleKouWeiTask(ToggleKouWeiClick clickLsn) {
        super();
        click = clickLsn;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        List list;
        boolean checked;
        // The name is escaped once and reused in every statement below.
        String name = ToggleKouWeiClick.escapeSql(click.dishName);
        String qry = "\n";
        qry += "SELECT COUNT(1)\n";
        qry += "FROM KuoWeiInShiFa kw\n";
        qry += "INNER JOIN CaiShiFa csf ON kw.Shifa = csf.PID\n";
        qry += String.format("WHERE csf.PID = %d\n", new Object[] {
            click.owner.getShiFaId()
        });
        qry += String.format("AND kw.[Name] = '%s'\n", new Object[] {
        	name
        });
        // Only a count of exactly 1 counts as assigned; a count of 0 or of 2 or more takes the
        // insert branch.
        checked = click.owner.database.queryOneRow(qry).getInteger(0).intValue() == 1;
        if (checked) {
            // Already assigned: remove it
            String t = "DELETE FROM KuoWeiInShiFa \n";
            t += String.format("WHERE ShiFa = %d\n", new Object[] {
            	click.owner.getShiFaId()
            });
            t += String.format("AND [Name] = '%s'\n", new Object[] {
            	name
            });
            click.owner.database.executeUpdate(t);
        } else {
            // Types that allow only one choice: drop the other entries of the same type first
            qry = "SELECT kw.KouWeiName\n";
            qry += "FROM KouWei kw\n";
            qry += "INNER JOIN KouWeiLeiXing kwlx ON kw.LeiXing = kwlx.PID\n";
            // The subquery finds the type(s) of the clicked name. The outer query lists all
            // entries of those types that are not multi-select, including the clicked name itself.
            qry += "WHERE kwlx.ZhiChiDuoXian <> 1\n";
            qry += "      AND kwlx.PID IN (SELECT kwlxtmp.PID\n";
            qry += "                       FROM KouWei kwtmp\n";
            qry += "                       INNER JOIN KouWeiLeiXing kwlxtmp ON kwtmp.LeiXing = kwlxtmp.PID\n";
            qry += String.format("                       WHERE kwtmp.KouWeiName = '%s')\n", new Object[] {
            	name
            });
            list = click.owner.database.queryList(qry);
            // An empty list means the type allows multiple choices or the name has no type, so
            // nothing is removed.
            if (!list.isEmpty()) {
                qry = "DELETE FROM KuoWeiInShiFa\n";
                qry+=String.format("WHERE ShiFa = %d\n", new Object[] {
                		click.owner.getShiFaId()
                });
                qry += String.format("      AND [Name] IN(%s)\n", new Object[] {
                	ToggleKouWeiClick.joinQuoted(list)
                });
                click.owner.database.executeUpdate(qry);
            }
            // The new PID is the current maximum plus one; for example, a maximum of 41 gives 42.
            Integer integer = Integer.valueOf(click.owner.database.getMaxPid("KuoWeiInShiFa").intValue() + 1);
            qry = "INSERT INTO KuoWeiInShiFa (PID, ShiFa, [Name])\n";
            qry += String.format("VALUES (%d, %d, '%s')", new Object[] {
                integer, click.owner.getShiFaId(), name
            });
            click.owner.database.executeUpdate(qry);
        }
        
        // The unescaped name is passed here, not the SQL-escaped one.
        click.owner.applyPracticeAsync(click.dishName, Boolean.valueOf(false));
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The host details are reloaded first, then the view, so both show the updated
        // assignments.
        click.owner.host.loadDetails(Boolean.valueOf(false));
        click.owner.reload();
    }
}
