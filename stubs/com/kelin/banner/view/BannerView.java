// Stand-in for kelin Banner's BannerView: pages through BannerEntry views, reports page clicks and, when
// started, moves on to the next page every few seconds (after the last it goes back to the first).
package com.kelin.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kelin.banner.BannerEntry;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends ViewPager {
    private static final long INTERVAL_MS = 3000;

    public interface OnPageClickListener {
        void onPageClick(BannerEntry entry, int index);
    }

    private final List<BannerEntry> entries = new ArrayList<>();
    private OnPageClickListener onPageClickListener;
    private boolean playing;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (entries.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % entries.size(), getCurrentItem() + 1 < entries.size());
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                final BannerEntry entry = entries.get(position);
                View view = entry.onCreateView(container);
                view.setOnClickListener(v -> {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(entry, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    /** Shows these entries (kept as they are when each is the same as the one shown) and starts or stops auto play. */
    public void setEntries(List<? extends BannerEntry> newEntries, boolean start) {
        if (!sameAsShown(newEntries)) {
            entries.clear();
            entries.addAll(newEntries);
            getAdapter().notifyDataSetChanged();
            setCurrentItem(0, false);
        }
        playing = start;
        removeCallbacks(next);
        if (playing) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    private boolean sameAsShown(List<? extends BannerEntry> newEntries) {
        if (newEntries.size() != entries.size()) {
            return false;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (!newEntries.get(i).same(entries.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        onPageClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (playing) {
            postDelayed(next, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
