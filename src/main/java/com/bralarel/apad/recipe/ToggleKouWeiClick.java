/*
 * Click listener for one entry button. It keeps the entry's name and starts a ToggleKouWeiTask
 * that reads it. It also provides the two SQL string helpers that task uses.
 */
package com.bralarel.apad.recipe;

import android.view.View;

import com.bralarel.lib.print.ParamList;
import com.bralarel.lib.widget.SingleClickListener;

import java.util.Iterator;
import java.util.List;

final class ToggleKouWeiClick extends SingleClickListener {

    final PracticeTypeView owner;

    String dishName;
    
    private Integer typeId;

    public ToggleKouWeiClick(PracticeTypeView view, Integer integer, String s) {
        super();
        owner = view;
        typeId = integer;
        dishName = s;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    static String escapeSql(String value) {
        // For example, a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

    // Builds a comma-separated list of quoted names for an IN clause
    static String joinQuoted(List list) {
        // For rows whose first columns are x and y, the result is 'x','y'. An empty list gives "".
        String s;
        s = "";
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            String name = escapeSql(((ParamList)iterator.next()).getString(0));
            // The first name is written without a leading comma.
            if (s.equals(""))
                s = String.format("'%s'", new Object[] {
                	name
                });
            else
                s = String.format("%s,'%s'", new Object[] {
                	s, name
                });
        }

        return s;
    }

    /**
     * The database work runs off the UI thread, and the single "" argument is not read by the
     * task.
     */
    @Override
    public final void handleClick(View view) {
        (new ToggleKouWeiTask(this)).execute(new String[] {
            ""
        });
    }

}
