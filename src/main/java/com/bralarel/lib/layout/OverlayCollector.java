/*
 * Collects views and renders them stacked in a RelativeLayout. Each view fills the parent, so
 * views added later are drawn over earlier ones. The list is then cleared for reuse.
 */
package com.bralarel.lib.layout;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Vector;

public final class OverlayCollector
{

    private List<View> views;



    public OverlayCollector()
    {

        views = new Vector<View>();

    }

    /**
     * 添加一个View
     * 
     * @param view
     */

    public final void addView(View view)
    {

        views.add(view);

    }

    /**
     * 渲染View
     * 
     * @param container
     */

    public final void render(RelativeLayout container)
    {

        container.removeAllViews();

        for (View v : views)
        {

            container.addView(v, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        }

        // Clearing lets the same collector build a new overlay on the next render.
        views.clear();
    }

}
