/*
 * Serves a fixed list of fragments to a ViewPager, with optional page titles taken from a parallel
 * list.
 */
package great.easychat.help.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * 通用VP适配器
 */
class CommonPagerAdapter(private val fragmentsList: List<Fragment>, mFm: FragmentManager, var titles: List<String>? = null) : FragmentStatePagerAdapter(mFm) {

    override fun getCount(): Int = fragmentsList.size


    override fun getItem(position: Int): Fragment = fragmentsList[position]

    /**
     * Falls back to the base title when titles is null; a titles list shorter than fragmentsList
     * throws IndexOutOfBoundsException for the later pages.
     */
    override fun getPageTitle(position: Int): CharSequence? =  titles?.get(position)?:super.getPageTitle(position)

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
}
