// Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's titles over its indicator; in adjust
// mode the titles share the width, otherwise the row scrolls to keep the page's title at scrollPivotX.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scrollView;
    private LinearLayout titles;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (titles != null) {
            build();
        }
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * The row is built on window attachment here, whereas the library builds it when the navigator
     * is attached to its MagicIndicator.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (titles == null) {
            build();
        }
    }

    private void build() {
        removeAllViews();
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(adjustMode);
        FrameLayout inner = new FrameLayout(context);
        titles = new LinearLayout(context);
        indicator = null;
        if (adapter != null) {
            indicator = adapter.getIndicator(context);
            if (indicator instanceof View) {
                inner.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                View title = (View) adapter.getTitleView(context, i);
                titles.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        inner.addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(selected);
        onPageScrolled(selected, 0f);
    }

    /**
     * Titles hear only of selection in this stub; the library's navigator also reports onEnter and
     * onLeave progress to them while the pager scrolls.
     */
    public void onPageScrolled(int position, float positionOffset) {
        if (titles == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(titles, position, positionOffset);
        }
        View title = titles.getChildAt(position);
        if (!adjustMode && title != null) {
            View next = titles.getChildAt(position + 1);
            float center = title.getLeft() + title.getWidth() / 2f;
            if (next != null) {
                center += (next.getLeft() + next.getWidth() / 2f - center) * positionOffset;
            }
            scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
        }
    }

    public void onPageSelected(int position) {
        selected = position;
        if (titles == null) {
            return;
        }
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
