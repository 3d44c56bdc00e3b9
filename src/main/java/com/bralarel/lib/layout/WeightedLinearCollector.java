/*
 * Collects views with integer weights and lays them out in a LinearLayout along the chosen
 * orientation. Each child gets a main-axis size of 0 and its weight, so space is split in
 * proportion. A null view stands for a spacer and becomes an empty LinearLayout. Both lists are
 * cleared after render.
 */
package com.bralarel.lib.layout;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

public final class WeightedLinearCollector
{

    private List<View>         sviews;

    private List<Integer>      weights;

    private int                orientation;



    public WeightedLinearCollector()
    {

        sviews = new Vector<View>();

        weights = new Vector<Integer>();

        orientation = LinearLayout.HORIZONTAL;

    }

    /**
     * 添加一个空间
     * 
     * @param weight
     */

    public final void addSpacer(int weight)
    {

        addView(null, weight);

    }

    public final void addView(View v, int w)
    {

        sviews.add(v);

        weights.add(w);

    }

    public final void render(LinearLayout container)

    {

        container.removeAllViews();

        container.setOrientation(orientation);

        for (int i = 0; i < sviews.size(); ++i)

        {

            View v = sviews.get(i);

            Integer w = weights.get(i);

            // Spacers added through addSpacer arrive here as null and take up space without
            // showing content.
            if (v == null)
                v = new LinearLayout(container.getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            // Zeroing the size along the orientation lets weight alone decide it: weights 1, 2, 1
            // give 25%, 50% and 25%.
            if (orientation == LinearLayout.HORIZONTAL) params.width = 0;
            else
                params.height = 0;
            params.weight = w.floatValue();

            container.addView(v, params);

        }

        // Clearing both lists keeps views and weights paired by index for the next batch.
        sviews.clear();

        weights.clear();

    }

    public final void setOrientation(int orientation)

    {

        this.orientation = orientation;

    }
}
