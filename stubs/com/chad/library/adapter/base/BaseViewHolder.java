// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseViewHolder: a row holder with view setters.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The setters here return nothing, while the library's setters return the holder so that calls can
 * be chained.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Clicks on this child go to the adapter's OnItemChildClickListener. */
    public void addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> adapter.onChildClick(this, v));
    }
}
