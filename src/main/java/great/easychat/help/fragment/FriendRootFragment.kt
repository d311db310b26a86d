/*
 * initView builds a pager of two child fragments and two tab labels kept in step with it. A tab
 * tap moves the pager, and each page change recolours the tabs. The children go to
 * childFragmentManager so they live inside this fragment. setViewData and initData do nothing.
 */
package great.easychat.help.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.quararen.frame.FinalFragment
import great.easychat.help.R
import great.easychat.help.adapter.CommonPagerAdapter

/**
 * The Friend tab: two tabs over a pager of the picture posts (FriendFragment) and the videos
 * (FriendVideoFragment).
 */
class FriendRootFragment : FinalFragment() {
    private lateinit var tabs: List<TextView>

    override fun requestLayoutId(): Int = R.layout.fragment_friend_root

    override fun initView(rootView: View) {
        val pager = rootView.findViewById<ViewPager>(R.id.vpFriend)!!
        tabs = listOf(rootView.findViewById<TextView>(R.id.tvTabPic)!!, rootView.findViewById<TextView>(R.id.tvTabVideo)!!)
        pager.adapter = CommonPagerAdapter(listOf(FriendFragment(), FriendVideoFragment()), childFragmentManager)
        // Tab i maps to page i, so the tab order must match the order of the fragment list.
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { pager.currentItem = i } }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        // Colours the tabs once for the starting page, since no page-change event fires for it.
        selectTab(pager.currentItem)
    }

    private fun selectTab(position: Int) {
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == position
            // The chosen tab takes colorPrimary and the others a fixed grey.
            tab.setTextColor(if (i == position) ContextCompat.getColor(tab.context, R.color.colorPrimary) else 0xFF666666.toInt())
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun initData(argments: Bundle?) {}
}
