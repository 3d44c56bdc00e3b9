/*
 * Collects views in order, and render lays them out row by row as a grid of rows by columns in a
 * vertical LinearLayout. Each row is a horizontal LinearLayout with equal weight, and each cell in
 * it has equal weight too. Views beyond rows times columns are not added. Rows with fewer views
 * simply have fewer children. The list is cleared after rendering, so one collector can be reused
 * for another batch.
 */
package com.bralarel.lib.layout;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

public final class GridCollector
{

    private List<View>         views;

    int rows,

    columns;



    public GridCollector(int rows, int columns)

    {

        views = new Vector<View>();

        this.rows = rows;

        this.columns = columns;

    }



    /**
     * @param view
     *            视图
     */

    public final void addView(View view)

    {

        views.add(view);

    }

    /**
     * 渲染试图
     * 
     * @param container
     */

    public final void render(LinearLayout container)

    {

        container.removeAllViews();

        container.setOrientation(LinearLayout.VERTICAL);

        for (int row = 0; row < rows; row++)

        {

            LinearLayout horizontal = new LinearLayout(container.getContext());

            horizontal.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            // A height of 0 with weight 1 makes every row take an equal share of the container's
            // height.
            params.height = 0;

            params.weight = 1;

            container.addView(horizontal, params);

            for (int column = 0; column < columns; column++)

            {

                // Row-major index: with 3 columns, row 1 column 2 gives 1*3+2 = 5, the sixth view
                // added.
                int idx = row * columns + column;

                if (idx < views.size())

                {

                    View view = views.get(idx);

                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);

                    // A width of 0 with weight 1 splits the row width evenly among the cells that
                    // were placed.
                    params.width = 0;

                    params.weight = 1;

                    horizontal.addView(view, params);

                }

            }

        }

        // Clearing here is what lets the scroll grid views reuse one GridCollector for each
        // successive column or row.
        views.clear();

    }

}
