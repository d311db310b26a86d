// Stand-in for SmartRefreshLayout 1.x SmartRefreshLayout: pull to refresh, handed on to an androidx
// SwipeRefreshLayout that takes the content children given in XML. Load-more of its own is not offered.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout swipe;
    private OnRefreshListener listener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        swipe.setOnRefreshListener(this::notifyRefresh);
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            removeViewAt(1);
            swipe.addView(child);
        }
    }

    private void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        swipe.setEnabled(enabled);
    }

    /** This stand-in has no pull-up load-more of its own (the code always turns it off). */
    public void setEnableLoadMore(boolean enabled) {
    }

    /** Shows the refresh spinner and calls the listener, as a pull would. */
    public void autoRefresh() {
        swipe.setRefreshing(true);
        notifyRefresh();
    }

    @Override
    public void finishRefresh() {
        swipe.setRefreshing(false);
    }

    public void finishRefresh(boolean success) {
        finishRefresh();
    }
}
