// Stand-in for MagicIndicator's IPagerIndicator: a view drawn under the titles that follows the page scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {
    /** titles holds the title views in order; the pager is at position + positionOffset. */
    void onPageScrolled(ViewGroup titles, int position, float positionOffset);
}
