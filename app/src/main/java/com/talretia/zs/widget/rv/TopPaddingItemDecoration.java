package com.talretia.zs.widget.rv;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given pixels above the first item only.
 */
public class TopPaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int topPadding;

    public TopPaddingItemDecoration(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? topPadding : 0;
    }
}
