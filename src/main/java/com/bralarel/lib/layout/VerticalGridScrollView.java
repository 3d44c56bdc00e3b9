/*
 * Vertically scrolling grid built for ScrollGridBuilder. The constructor groups views into rows of
 * itemsPerRow cells, renders each through a one-row GridCollector and stacks the rows. resizeCells
 * then sets each row to the full width and to a height of the view height divided by cellCount,
 * times that row's weight. It first runs with the size given at construction and again on every
 * size change, skipping while both sizes are 0.
 */
package com.bralarel.lib.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;
import java.util.Vector;

/**
 * 纵向滚动控件
 */

final class VerticalGridScrollView extends ScrollView
{

    private List<View>    rowLayouts;

    private List<Double>  weights;

    /**
     * Divisor for row height, so roughly cellCount rows of weight 1.0 fit in the visible height.
     */
    private int           cellCount;

    final ScrollGridBuilder owner;



    public VerticalGridScrollView(ScrollGridBuilder builder, Context context, List<View> views, int cellCount, int itemsPerRow, int w, int h)
    {

        super(context);

        this.rowLayouts = new Vector<View>();

        this.weights = new Vector<Double>();

        this.owner = builder;

        setHorizontalScrollBarEnabled(false);

        setVerticalScrollBarEnabled(builder.scrollBarEnabled);

        setScrollbarFadingEnabled(builder.scrollbarFadingEnabled);

        this.cellCount = cellCount;

        LinearLayout container = new LinearLayout(context);

        container.setOrientation(LinearLayout.VERTICAL);

        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        addView(container);

        // One collector is reused for every row, because its render clears the collected views.
        GridCollector gridCollector = new GridCollector(1, itemsPerRow);

        int i = 0;

        for (int j = 0; j < views.size(); j++)

        {

            i++;

            View view = (View) views.get(j);

            gridCollector.addView(view);

            // With itemsPerRow 4 and 10 views, rows close after j = 3 and j = 7, leaving i = 2 for
            // the last row.
            if (i % itemsPerRow == 0)

            {

                LinearLayout row = new LinearLayout(context);

                row.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

                gridCollector.render(row);

                this.rowLayouts.add(row);

                // A full row takes the weight of its final view.
                this.weights.add((Double) builder.weights.get(j));

                container.addView(row);

                i = 0;

            }

        }

        // A partial last row is padded with empty LinearLayouts to a full row of cells and gets
        // weight 1.0.
        if (i != 0)

        {

            // fill the last row with empty cells
            while (i < itemsPerRow)

            {

                gridCollector.addView(new LinearLayout(context));

                i++;

            }

            LinearLayout lastRow = new LinearLayout(context);

            lastRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

            gridCollector.render(lastRow);

            this.rowLayouts.add(lastRow);

            this.weights.add(Double.valueOf(1D));

            container.addView(lastRow);

        }

        resizeCells(w, h);

    }



    private void resizeCells(int w, int h)

    {

        if ((w == 0) && (h == 0)) return;

        for (int i = 0; i < this.rowLayouts.size(); i++)

        {

            // Integer division first: h = 900 and cellCount = 4 give 225, and a weight of 2.0 then
            // gives a row height of 450.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
                    (int) (h / this.cellCount * ((Double) this.weights.get(i)).doubleValue()));

            ((View) this.rowLayouts.get(i)).setLayoutParams(params);

        }

    }



    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh)

    {

        super.onSizeChanged(w, h, oldw, oldh);

        // Re-sizes the rows whenever the scroll view's size changes, which covers the case of a 0
        // size at construction.
        resizeCells(w, h);

    }

}
