/*
 * Edits the YaoQiuInShiFa rows of the current CaiShiFa: it lays out a grid of buttons whose
 * listeners receive this panel, and offers static helpers that count, insert and delete those rows
 * by name for the panel's shiFaId. loadData refreshes through ButtonStateTask, and onDataChanged
 * reruns it after a clear.
 */
package com.bralarel.apad.recipe;

import android.content.Context;

import com.bralarel.apad.R;
import com.bralarel.lib.layout.GridCollector;
import com.bralarel.lib.widget.BackgroundTextButton;

public final class RequirementPanel extends PracticePanel {

    BackgroundTextButton clearButton;
    BackgroundTextButton handWriteButton;
    BackgroundTextButton noPrintButton;
    BackgroundTextButton speedUpButton;
    BackgroundTextButton callButton;

    private BackgroundTextButton seatCountButton;

    public RequirementPanel(Context context, RecipeView host) {
        super(context, host);
    }

    // 当前食法中该要求的条数
    static Integer countRequirement(RequirementPanel panel, String name) {
        // Returns how many rows of this name the current CaiShiFa has; 0 means none, and more than
        // 1 means duplicates.
        String sql = "\n" + "SELECT COUNT(1)\n";
        sql += "FROM YaoQiuInShiFa \n";
        sql += String.format("WHERE ShiFa = %d\n", panel.getShiFaId());
        sql += String.format("AND [Name] = '%s'\n", escapeSql(name));
        return panel.database.queryOneRow(sql).getInteger(0);
    }

    static void insertRequirement(RequirementPanel panel, String name) {
        // The new PID is the table maximum plus one, e.g. 12 gives 13; no check is made for an
        // existing row of the same name, which countRequirement can report.
        String sql = "INSERT INTO YaoQiuInShiFa (PID, ShiFa, [Name])\n" + String.format("VALUES (%d, %d, '%s')",
                panel.database.getMaxPid("YaoQiuInShiFa") + 1, panel.getShiFaId(), escapeSql(name));
        panel.database.executeUpdate(sql);
    }

    static void deleteRequirement(RequirementPanel panel, String name) {
        // Removes every row of that name for the current CaiShiFa at once, duplicates included.
        String sql = "DELETE FROM YaoQiuInShiFa\n" + String.format("WHERE ShiFa = %d\n", panel.getShiFaId());
        sql += String.format("AND [Name] = '%s'", escapeSql(name));
        panel.database.executeUpdate(sql);
    }

    @Override
    public final void loadData() {
        new ButtonStateTask(this).execute("");
    }

    @Override
    public final void onDetached() {
    }

    @Override
    protected final void onDataChanged() {
        // Reloads through loadData so the buttons show the state left after a clear.
        this.loadData();
    }

    @Override
    public final void buildLayout() {
        // 清除
        this.clearButton = this.createClearButton();
        this.clearButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);

        // 手写
        this.handWriteButton = this.createUnselectedButton("手写菜名");
        this.handWriteButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
        this.handWriteButton.setOnClickListener(new DetailCheckClickListener(this));

        // 不打印
        this.noPrintButton = this.createUnselectedButton("不打印");
        this.noPrintButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
        this.noPrintButton.setOnClickListener(new NoPrintClickListener(this, (byte) 0));

        // 加快
        this.speedUpButton = this.createUnselectedButton("加快");
        this.speedUpButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
        this.speedUpButton.setOnClickListener(new HurryClickListener(this, (byte) 0));

        // 叫起
        this.callButton = this.createUnselectedButton("叫起");
        this.callButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);
        this.callButton.setOnClickListener(new CallUpClickListener(this, (byte) 0));

        // 席数
        this.seatCountButton = this.createUnselectedButton("席数");
        this.seatCountButton.setBackgrounds(R.drawable.adm_login_key_space_up, R.drawable.adm_login_key_space_up);

        this.seatCountButton.setOnClickListener(new NoOpClickListener(this, (byte) 0));

        GridCollector gc = new GridCollector(5, 4);
        gc.addView(this.clearButton);
        gc.addView(this.noPrintButton);
        gc.addView(this.speedUpButton);
        gc.addView(this.callButton);

        gc.render(this);
    }
}
