package com.bralarel.lib.layout;

import android.view.View;
import android.widget.LinearLayout;

//This class creates a UI object in which we can set borders and create layouts. The borders will be fixed in size so that as the main body of the view grows and shrinks there will always be the same amount of the border visible to the user.
public final class BorderLayout2 {
    private View north;//top

    private View south;//bottom

    private View center;

    private View west;//left

    private View east;

    /**
     * Setting a region again replaces the earlier view. A null region throws NullPointerException
     * in the switch.
     */
    public final void setRegion(View view, BorderRegion region) {

        switch (region) {

        case NORTH:

            north = view;

            break;

        case SOUTH:

            south = view;

            break;

        case CENTER:

            center = view;

            break;

        case WEST:

            west = view;

            break;

        case EAST:

            east = view;

            break;
        }
    }

    @SuppressWarnings("deprecation")
    public final void render(LinearLayout container) {

        // render clears the container and its padding first, so anything it held before is
        // discarded.
        container.setOrientation(LinearLayout.VERTICAL);

        container.removeAllViews();

        container.setPadding(0, 0, 0, 0);

        if (north != null) {

        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = (float) 0;
            container.addView(north, params);//北面，放在最上方

        }

        // The middle row is always added with weight 1, even if no WEST, CENTER or EAST view is
        // set, so SOUTH stays pushed to the bottom.
        LinearLayout mid = new LinearLayout(container.getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // Weight 1 against weight 0 for NORTH and SOUTH gives all spare height to the middle row.
        params.weight = (float) 1;
        container.addView(mid, params);
        mid.setOrientation(LinearLayout.HORIZONTAL);

        if (west != null) {

        	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.WRAP_CONTENT,
        			LinearLayout.LayoutParams.FILL_PARENT);
            params2.weight = (float) 0;
            mid.addView(west, params2);//西面，放在左边

        }

        if (center != null) {

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            // CENTER is the only weighted child of mid, so it takes the width left after WEST and
            // EAST.
            params.weight = (float) 1;
            mid.addView(center, params);//中间

        }

        if (east != null) {

        	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.weight = (float) 0;
            mid.addView(east, params);//东面，放在右边

        }

        if (south != null) {

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.weight = (float) 0;
            container.addView(south, params3);//南面，放最下面

        }

        // Prevent duplicate references

        north = south = center = west = east = null;

    }
}
