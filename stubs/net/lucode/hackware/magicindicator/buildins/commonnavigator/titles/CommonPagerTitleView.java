// Stand-in for MagicIndicator's CommonPagerTitleView: a title that shows a given content view and tells its
// listener when its page is selected or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {
    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        /**
         * Nothing in this stub calls onLeave or onEnter, which the library calls as the pager
         * scrolls between pages.
         */
        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private OnPagerTitleChangeListener onPagerTitleChangeListener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public OnPagerTitleChangeListener getOnPagerTitleChangeListener() {
        return onPagerTitleChangeListener;
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        onPagerTitleChangeListener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (onPagerTitleChangeListener != null) {
            onPagerTitleChangeListener.onDeselected(index, totalCount);
        }
    }
}
