// Stand-in for kelin Banner's BannerEntry: one banner page, which makes its own view.
package com.kelin.banner;

import android.view.View;
import android.view.ViewGroup;

public interface BannerEntry<V> {
    View onCreateView(ViewGroup parent);

    CharSequence getTitle();

    CharSequence getSubTitle();

    V getValue();

    /** Whether this entry shows the same page as the other one. */
    boolean same(BannerEntry entry);
}
