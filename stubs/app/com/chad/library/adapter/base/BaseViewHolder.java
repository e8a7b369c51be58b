/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (not the real one): the views of one
 * row of BaseQuickAdapter.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;
    /**
     * Written by BaseQuickAdapter.getView before each bind; in the library the position comes from
     * RecyclerView.
     */
    int position;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        this.<TextView>getView(viewId).setText(value);
        return this;
    }

    /** The row's current position in the list. */
    public int getLayoutPosition() {
        return position;
    }
}
