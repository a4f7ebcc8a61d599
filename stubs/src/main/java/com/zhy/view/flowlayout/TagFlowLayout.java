// Stand-in for FlowLayout's TagFlowLayout (com.zhy.view.flowlayout), written from the app's calls: a FlowLayout
// filled from a TagAdapter whose tags toggle selection on tap (up to setMaxSelectCount) and report the tap.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelected = new LinkedHashSet<>();
    private View[] mTagViews = new View[0];
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    /** At most this many tags selected at once; -1 means no limit. With 1, a tap moves the selection. */
    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Selection lives only in mSelected. It is not saved across recreation, and the adapter
        // has no pre-selected list here, both of which the library's TagFlowLayout supports.
        mSelected.clear();
        adapter.setOnDataChangedListener(new Runnable() {
            @Override
            public void run() {
                buildTags();
            }
        });
        buildTags();
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        removeAllViews();
        int count = mTagAdapter.getCount();
        mTagViews = new View[count];
        for (Iterator<Integer> it = mSelected.iterator(); it.hasNext(); ) {
            if (it.next() >= count) it.remove();
        }
        for (int i = 0; i < count; i++) {
            View view = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            if (view == null) continue;
            mTagViews[i] = view;
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(v, position);
                }
            });
            // The tag view is added as it is. The library wraps each tag in a checkable TagView,
            // so selector drawables follow selection there but get no checked state in this stub.
            addView(view);
        }
    }

    private void onTagTapped(View view, int position) {
        if (mSelected.remove(position)) {
            mTagAdapter.unSelected(position, view);
        } else {
            if (mSelectedMax == 1 && mSelected.size() == 1) {
                int previous = mSelected.iterator().next();
                mSelected.clear();
                mTagAdapter.unSelected(previous, mTagViews[previous]);
            }
            if (mSelectedMax < 0 || mSelected.size() < mSelectedMax) {
                mSelected.add(position);
                mTagAdapter.onSelected(position, view);
            }
        }
        if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(view, position, this);
    }
}
