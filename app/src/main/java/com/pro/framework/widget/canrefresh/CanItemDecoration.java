/*
 * Gives a RecyclerView list a gap at one edge only: before the first row in header mode (the
 * default) and after the last row otherwise. The constructor reads the layout manager once for
 * span count, reversal and orientation, and getItemOffsets uses those values on every pass. A
 * vertical list takes the gap from height and a horizontal one from width. A reversed layout moves
 * the gap to the opposite side of each item.
 */
package com.pro.framework.widget.canrefresh;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView 通用分割线
 */

public class CanItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The layout manager is read only here, so later changes to its span count, orientation or
     * reversal are not seen by this decoration.
     */
    CanItemDecoration(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        initLayoutManager();
    }

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays 1 for any layout manager type that initLayoutManager does not handle, so the first or
     * last row is then a single item.
     */
    private int rowSpan = 1;
    private boolean isVertical;
    private boolean isReversed;
    private int height;
    private int width;
    private boolean isHeader = true;

    public CanItemDecoration setHeight(int height) {
        this.height = height;
        return this;
    }

    public CanItemDecoration setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * 是否是头部
     */
    CanItemDecoration setIsHeader(boolean header) {
        isHeader = header;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        boolean isFirstOrFinalView = false;

        if (isHeader) {

            // The first row is the positions below the span count; with rowSpan 3 that means
            // positions 0, 1 and 2.
            if (parent.getChildLayoutPosition(view) < rowSpan) {

                isFirstOrFinalView = true;
            }
        } else {

            int itemCount = layoutManager.getItemCount();
            int finalRowAmt = 1;
            // Worked example: with 10 items and rowSpan 3, 10 % 3 = 1, so only position 9 is in
            // the last row; with 9 items the remainder is 0, so positions 6 to 8 are.
            if (itemCount > 0 && rowSpan > 1) {

                // 最后一行的条目数，整除时为整行
                finalRowAmt = rowSpan;
                int amt = itemCount % rowSpan;
                if (amt != 0) {

                    finalRowAmt = amt;
                }
            }
            if (parent.getChildLayoutPosition(view) >= (itemCount - finalRowAmt)) {

                isFirstOrFinalView = true;
            }
        }

        // Only one of these two can be nonzero, so a vertical list never gets a side gap and a
        // horizontal one never gets a top or bottom gap.
        int boundary_top = (isFirstOrFinalView && isVertical) ? height : 0;
        int boundary_left = (isFirstOrFinalView && !isVertical) ? width : 0;

        if (isHeader) {

            // A reversed layout places the first item at the bottom or right, so the header gap
            // goes on that side, and the footer branch below mirrors it.
            if (isReversed) {

                outRect.bottom = boundary_top;
                outRect.right = boundary_left;
            } else {

                outRect.top = boundary_top;
                outRect.left = boundary_left;
            }
        } else {

            if (isReversed) {

                outRect.top = boundary_top;
                outRect.left = boundary_left;
            } else {

                outRect.bottom = boundary_top;
                outRect.right = boundary_left;
            }
        }
    }

    private void initLayoutManager() {

        // GridLayoutManager extends LinearLayoutManager, so it has to be tested first or grids
        // would be treated as single-span lists.
        if (layoutManager instanceof GridLayoutManager) {

            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            rowSpan = grid.getSpanCount();
            isReversed = grid.getReverseLayout();
            isVertical = grid.getOrientation() == GridLayoutManager.VERTICAL;
        } else if (layoutManager instanceof LinearLayoutManager) {

            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            rowSpan = 1;
            isReversed = linear.getReverseLayout();
            isVertical = linear.getOrientation() == GridLayoutManager.VERTICAL;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            rowSpan = staggered.getSpanCount();
            isReversed = staggered.getReverseLayout();
            isVertical = staggered.getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        }
    }
}
