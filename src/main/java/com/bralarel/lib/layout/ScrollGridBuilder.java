/*
 * Collects views with per-view weights and renders them as a scrolling grid. The grid scrolls
 * horizontally if direction is HORIZONTAL and vertically otherwise. It is placed in the CENTER
 * region of a BorderLayout2 that fills the container. The grid views read the weights list and the
 * scrollbar flags from this builder during their construction.
 */
package com.bralarel.lib.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

public final class ScrollGridBuilder
{

    private List<View>    views;

    /**
     * Only LinearLayout.HORIZONTAL selects the horizontal grid; any other value gives the vertical
     * one.
     */
    private int           direction;

    private int           cellCount;

    private int           itemsPerRow;

    List<Double>          weights;

    Boolean               scrollBarEnabled;

    /**
     * Read only by the vertical grid; the horizontal grid does not set scrollbar fading.
     */
    boolean               scrollbarFadingEnabled;



    public ScrollGridBuilder(int itemsPerRow, int cellCount)
    {

        views = new Vector<View>();

        weights = new Vector<Double>();

        direction = LinearLayout.VERTICAL;

        scrollBarEnabled = false;

        scrollbarFadingEnabled = true;

        this.itemsPerRow = itemsPerRow;

        this.cellCount = cellCount;

    }

    /**
     * 设置方向
     * 
     * @param direction
     */

    public final void setDirection(int direction)

    {

        this.direction = direction;

    }

    /**
     * 添加一个视图
     * 
     * @param view
     */

    public final void addView(View view)

    {

        // Views added without a weight get 1.0, the same weight the grids give a padded last row
        // or column.
        this.addView(view, 1.0);

    }

    /**
     * 添加一个视图，权重
     * 
     * @param view
     * @param weight
     */

    public final void addView(View view, Double weight)

    {

        views.add(view);

        weights.add(weight);

    }

    /**
     * 渲染视图
     * 
     * @param container
     */

    public final void render(LinearLayout container)

    {

        FrameLayout grid = null;

        if (direction == LinearLayout.HORIZONTAL)

        {

            // If the container has not been laid out yet, its width and height are 0, and cell
            // sizing then waits for the grid's onSizeChanged.
            grid = new HorizontalGridScrollView(this, container.getContext(), views, itemsPerRow,
                    cellCount, container.getWidth(), container.getHeight());

        }

        else

        {

            grid = new VerticalGridScrollView(this, container.getContext(), views, itemsPerRow,
                    cellCount, container.getWidth(), container.getHeight());

        }

        BorderLayout2 border = new BorderLayout2();

        border.setRegion(grid, BorderRegion.CENTER);

        border.render(container);

        // Fresh lists start the next batch empty; the grid built above read both lists only in its
        // constructor.
        views = new Vector<View>();

        weights = new Vector<Double>();

    }

}
