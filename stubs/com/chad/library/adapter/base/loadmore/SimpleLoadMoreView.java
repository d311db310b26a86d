// Stand-in for BaseRecyclerViewAdapterHelper 2.x SimpleLoadMoreView: the load-more footer row and its state.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library class, which extends LoadMoreView and inflates a layout resource, this one
 * extends nothing and builds a padded, centred TextView in code whose text bind() sets from the
 * status.
 */
public class SimpleLoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;
    private boolean endGone;

    public void setLoadMoreEndGone(boolean gone) {
        endGone = gone;
    }

    public boolean isLoadEndGone() {
        return endGone;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public TextView createView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void bind(TextView view) {
        view.setText(status == STATUS_FAIL ? "加载失败，点击重试" : status == STATUS_END ? "没有更多了" : "正在加载...");
    }
}
