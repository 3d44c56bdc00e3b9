/*
 * Horizontally scrolling grid built for ScrollGridBuilder. The constructor groups views into
 * columns of itemsPerColumn cells, renders each through a one-column GridCollector and adds the
 * columns side by side. resizeCells then sets each column to the full height and to a width of the
 * view width divided by cellCount, times that column's weight. Sizing runs once with the size
 * passed in and again each time the view's size changes.
 */
package com.bralarel.lib.layout;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

final class HorizontalGridScrollView extends HorizontalScrollView
{

    private List<View>    rowLayouts;

    private List<Double>  weights;

    /**
     * Divisor for column width, so roughly cellCount columns of weight 1.0 fit across the visible
     * width.
     */
    private int           cellCount;

    final ScrollGridBuilder owner;



    @SuppressWarnings("static-access")
    public HorizontalGridScrollView(ScrollGridBuilder builder, Context context,
            List<View> views, int itemsPerColumn, int cellCount, int w, int h)
    {

        super(context);

        this.rowLayouts = new Vector<View>();

        this.weights = new Vector<Double>();

        this.owner = builder;

        setHorizontalScrollBarEnabled(builder.scrollBarEnabled);

        setVerticalScrollBarEnabled(false);

        this.cellCount = cellCount;

        LinearLayout container = new LinearLayout(context);

        container.setOrientation(LinearLayout.HORIZONTAL);

        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        addView(container);

        // One collector serves every column, because its render clears the collected views after
        // each use.
        GridCollector gridCollector = new GridCollector(itemsPerColumn, 1);

        int i = 0;

        for (int j = 0; j < views.size(); j++)

        {

            i++;

            View view = (View) views.get(j);

            gridCollector.addView(view);

            // With itemsPerColumn 3 and 7 views, columns close after j = 2 and j = 5, leaving i =
            // 1 for the partial last column.
            if (i % itemsPerColumn == 0)

            {

                LinearLayout column = new LinearLayout(context);

                column.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

                gridCollector.render(column);

                this.rowLayouts.add(column);

                // A full column takes the weight of its last view, here the view at index j.
                this.weights.add((Double) builder.weights.get(j));

                container.addView(column);

                i = 0;

            }

        }

        // A partial last column is padded with empty LinearLayouts so its cells match full
        // columns, and it gets weight 1.0.
        if (i != 0)

        {

            // fill the last column with empty cells
            while (i < itemsPerColumn)

            {

                gridCollector.addView(new LinearLayout(context));

                i++;

            }

            LinearLayout lastColumn = new LinearLayout(context);

            lastColumn.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

            gridCollector.render(lastColumn);

            this.rowLayouts.add(lastColumn);

            this.weights.add(Double.valueOf(1.0D));

            container.addView(lastColumn);

        }

        resizeCells(w, h);

    }



    private void resizeCells(int w, int h)

    {

        // Both sizes are 0 before the container has been laid out; sizing then waits for
        // onSizeChanged.
        if ((w == 0) && (h == 0)) return;

        for (int i = 0; i < this.rowLayouts.size(); i++)

        {

            // Integer division comes first: w = 1000 and cellCount = 3 give 333, and a weight of
            // 1.5 then gives a width of 499.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (w / this.cellCount * ((Double) this.weights.get(i)).doubleValue()), h);

            ((View) this.rowLayouts.get(i)).setLayoutParams(params);

        }

    }



    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh)

    {

        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes column widths from the new size, since sizes passed at construction may be 0.
        resizeCells(w, h);

    }

}
