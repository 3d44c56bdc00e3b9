/*
 * Adds or removes one part name for the current dish record in the background, depending on
 * whether the name is already saved. Then, on the UI thread, it recolours the pressed button and
 * the clear button and notifies the owner of the change.
 */
package com.bralarel.apad.recipe;

import android.os.AsyncTask;

import com.bralarel.apad.R;
import com.bralarel.lib.widget.BackgroundTextButton;

import java.util.List;

/**
 * 更新部位的后台任务
 */
final class ToggleBuWeiTask extends AsyncTask {
    final DishItemClick parent;
    final BackgroundTextButton button;

    /**
     * Part names saved before the change; onPostExecute reuses this snapshot, so it branches the
     * same way doInBackground did.
     */
    private List existing;

    ToggleBuWeiTask(DishItemClick listener, BackgroundTextButton button) {
        this.parent = listener;
        this.button = button;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // 获取已经绑定了的部位
        existing = BuWeiTab.queryBuWeiNames(parent.owner);

        if (!existing.contains(parent.dishName)) {
            String sql = "INSERT INTO BuWeiInShiFa (PID, ShiFa,[Name])\n";
            // The new PID is the current maximum plus one; single quotes in the name are doubled
            // for the SQL literal.
            sql += String.format("VALUES (%d, %d, '%s')",
                    parent.owner.database.getMaxPid("BuWeiInShiFa") + 1,
                    parent.owner.getShiFaId(), String.valueOf(parent.dishName).replace("'", "''"));
            parent.owner.database.executeUpdate(sql);
        } else {
            String sql = "DELETE FROM BuWeiInShiFa \n";
            sql += String.format("WHERE ShiFa = %d", parent.owner.getShiFaId());
            sql += String.format("      AND [Name] = '%s'", String.valueOf(parent.dishName).replace("'", "''"));
            parent.owner.database.executeUpdate(sql);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object object) {
        if (!existing.contains(parent.dishName)) {
            button.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
            parent.owner.db.setBackgrounds(R.drawable.tbl_mgr_tbl_check, R.drawable.tbl_mgr_tbl_check);
        } else {
            // The snapshot still includes the name just removed, so a size below 2 means no part
            // remains and the clear button is unchecked; a size of 1 before removal leaves 0.
            if (existing.size() < 2) {
                parent.owner.db.setBackgrounds(R.drawable.tbl_mgr_tbl_uncheck, R.drawable.tbl_mgr_tbl_uncheck);
            }

            button.setBackgrounds(R.drawable.dian_cai_food_up, R.drawable.dian_cai_food_up);
        }

        parent.owner.applyPracticeAsync(parent.dishName, false);
    }
}
