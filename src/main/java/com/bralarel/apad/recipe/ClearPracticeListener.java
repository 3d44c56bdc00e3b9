/*
 * Handles the clear button: in a background task it deletes every entry of the current CaiShiFa
 * from the host category's table, then asks the panel to clear the matching entries on the other
 * same-named dishes.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

public final class ClearPracticeListener extends SingleClickListener {
    final PracticePanel owner;

    protected ClearPracticeListener(PracticePanel panel) {
        this.owner = panel;
    }

    /**
     * Called from ClearPracticeTask.doInBackground, so this database work runs off the UI thread.
     */
    protected final void createView() {
        String clearSql = "";

        switch (this.owner.host.getCategory()) {
        case ZuoFa:
            clearSql += "DELETE FROM ZuoFaInShiFa \n";
            clearSql += String.format("WHERE ShiFa = %d\n", this.owner.getShiFaId());
            break;
        case KouWei:
            clearSql += "DELETE FROM KuoWeiInShiFa \n";
            clearSql += String.format("WHERE ShiFa = %d\n", this.owner.getShiFaId());
            break;
        case BuWei:
            clearSql += "DELETE FROM BuWeiInShiFa \n";
            clearSql += String.format("WHERE ShiFa = %d\n", this.owner.getShiFaId());
            break;
        case YaoQiu:
            clearSql += "DELETE FROM YaoQiuInShiFa \n";
            clearSql += String.format("WHERE ShiFa = %d\n", this.owner.getShiFaId());
            break;
        default:
            break;
        }

        if (clearSql != null) {
            this.owner.database.executeUpdate(clearSql);
            // A null name with isHandWrited false makes ApplyPracticeTask delete all target
            // entries of the category and copy none; outside single mode only the details reload.
            this.owner.applyPracticeAsync(null, false);
        }
    }

    @Override
    public final void handleClick(View v) {
        new ClearPracticeTask(this).execute("");
    }
}
