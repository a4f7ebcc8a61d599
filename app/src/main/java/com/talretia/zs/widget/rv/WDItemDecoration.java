/*
 * Spreads a fixed horizontal gap between grid columns, leaving no outer margin and no vertical
 * space.
 */
package com.talretia.zs.widget.rv;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WDItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;


    public WDItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int column = itemPosition % spanCount;

        // With spanCount 3 and spacing 30, columns get left/right of 0/20, 10/10 and 20/0, so each
        // item gives up 20 and every inner gap totals 30.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = 0;
        outRect.bottom = 0;
    }
}
