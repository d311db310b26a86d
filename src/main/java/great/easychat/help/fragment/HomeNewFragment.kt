/*
 * Runs the home screen: a vertical list topped by a header with a banner and two topic entries,
 * filled from MainViewModel and paged through SmartRefreshHelper2. initView loads native express
 * ads, builds the adapter and header, and starts the first refresh. observeLiveData fills the
 * banner, the topics and each page of rows. Every page is shuffled, and ads waiting in adList are
 * spliced into it. adList is filled by the ad callback and drained by the page observer. The
 * observers use lateinit views and the helper set in initView, so data must not arrive before
 * initView has run.
 */
package great.easychat.help.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kelin.banner.BannerEntry
import com.kelin.banner.view.BannerView
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.ScreenUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import great.easychat.help.BaseFragment
import great.easychat.help.HomeMuilAdapter
import great.easychat.help.MyBannerEntry
import great.easychat.help.R
import great.easychat.help.SearchActivity
import great.easychat.help.WebUrlActivity
import great.easychat.help.activity.VipActivity
import great.easychat.help.bean.MainBean
import great.easychat.help.bean.MainMuilBean
import great.easychat.help.util.AdListHelper
import great.easychat.help.util.DebugLog
import great.easychat.help.util.SmartRefreshHelper2
import great.easychat.help.util.Util
import great.easychat.help.view.CommonEmptyView
import great.easychat.help.viewModel.MainViewModel

import java.util.ArrayList
import java.util.Collections

class HomeNewFragment : BaseFragment<MainViewModel>(), BannerView.OnPageClickListener {


    lateinit var banner: BannerView
    lateinit var homeAdapter: HomeMuilAdapter
    internal var listMainData: List<MainMuilBean> = ArrayList()
    internal var listVideoData: List<MainBean> = ArrayList()
    var call: Callback? = null
    /**
     * Kept in the same order as the banner pages, because onPageClick looks up the clicked item
     * here by index.
     */
    internal var bannerBeanList: MutableList<MyBannerEntry> = arrayListOf()

    /**
     * Ads loaded but not yet shown. The ad callback appends to it, the page observer takes from
     * the front, and onDestroy destroys whatever is left.
     */
    internal var adList: MutableList<TTNativeExpressAd> = arrayListOf()
    private lateinit var smartRefreshHelper: SmartRefreshHelper2<MainMuilBean>
    lateinit var clTopic: ConstraintLayout
    lateinit var tvTopic: TextView
    lateinit var tvSubTopic: TextView
    lateinit var llSubTopic: LinearLayout

    /**
     * Lets the hosting screen react to header actions; only onClickMe is triggered from this
     * fragment.
     */
    interface Callback {
        fun onClickModeVideo()
        fun onClickMe()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Only rows that carry an ad have a ttFeedAd to destroy; plain rows are skipped. Ads not
        // yet placed are destroyed too.
        for (entry in homeAdapter.data) {
            entry.ttFeedAd?.destroy()
        }
        adList.forEach { it.destroy() }
    }

    override fun observeLiveData() {
        // Each emission clears and replaces all banner entries, so stale items never remain at the
        // indices onPageClick reads.
        viewModel.bannerBeanLiveData.observe(this, Observer { listBannerBean ->
            bannerBeanList.clear()
            listBannerBean!!.forEach {
                bannerBeanList.add(MyBannerEntry(it))
            }
            banner.setEntries(bannerBeanList, true)
        })
        viewModel.pageLiveData.observe(this, Observer {
            // A null page is reported to the refresh helper as a failed fetch, and no rows are
            // changed.
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
                return@Observer
            }
            // Shuffles the received list in place, so each page shows its items in random order.
            Collections.shuffle(it)
            val newList = mutableListOf<MainMuilBean>()
            newList.addAll(it)
            if (!adList.isEmpty()) {
                // Native ads go in at positions 2, 8 and 15 while any are left
                it.forEachIndexed { index, _ ->
                    val i = index + 1
                    // Insertions are made into newList as it grows, so each ad sits exactly at the
                    // position it was inserted at. With 15 items and 3 ads, the ads land at 2, 8
                    // and 15, giving 18 rows. With only 5 items, just position 2 is reached, and
                    // the other two ads wait in adList for a later page.
                    if ((i == 2 || i == 8 || i == 15) && adList.isNotEmpty()) {
                       newList.add(i, MainMuilBean(adList.removeAt(0)))
                    }
                }
            }
            // The second argument is true while the view model reports that loading more is not
            // complete.
            smartRefreshHelper.onFetchDataFinish(newList, !viewModel.isLoadMoreCompleted())
        })
        viewModel.listTopicNewLiveData.observe(this, Observer {
            // Fewer than two topics leaves the header text and click targets as they were.
            if (it == null || it.size < 2) {
                return@Observer
            }
            tvTopic.text = it[0].title
            tvSubTopic.text = it[1].title
            // These listeners capture this emission's list, so a later emission replaces them with
            // its own topics.
            clTopic.setOnClickListener { _ ->
                openPage(it[0])
            }
            llSubTopic.setOnClickListener { _ ->
                openPage(it[1])
            }
        })
    }


    override fun initView(rootView: View?) {
        // The ad width is the screen width converted from pixels to dp, minus 30.
        val adViewHelper = AdListHelper(activity, Util.px2dip(activity, ScreenUtil.getScreenWidth())-30F, 0F, "YOUR_AD_SLOT_ID")
        adViewHelper.setCallListAdBack(object : AdListHelper.CallListAdBack {
            override fun getAdSucc(ads: MutableList<TTNativeExpressAd>) {
                adList.addAll(ads)
                DebugLog.e("adList size All--> ${adList.size}")
            }

            // A failed load leaves adList unchanged, so pages are shown without ads until a later
            // request succeeds.
            override fun getAdError() {

            }
        })
        adViewHelper.loadListAd(3)
        homeAdapter = HomeMuilAdapter(listMainData)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        var headerView =
                LayoutInflater.from(context).inflate(R.layout.home_header_view_new, null, false)
        banner = headerView.findViewById(R.id.banner)
        val smartRefreshLayout: SmartRefreshLayout? = requireView()?.findViewById(R.id.smart_layout)
        val rvMain: RecyclerView? = requireView()?.findViewById(R.id.recycleMain)
        val emptyView: CommonEmptyView? = requireView()?.findViewById(R.id.emptyView)
        // The lambda runs for every fetch the helper starts.
        smartRefreshHelper = SmartRefreshHelper2(
                homeAdapter,
                rvMain!!,
                smartRefreshLayout!!,
                emptyView,
                15,
                3,
                true
        ) {
            // Ads load asynchronously, so ads requested here may only be ready for a later page
            // than the one fetched now.
            adViewHelper.loadListAd(3)
            viewModel.getMiListData(it)
            viewModel.getTopiNewcData()
        }
        // Delayed by 300 ms, so the first fetch starts after initView has attached the header,
        // layout manager and adapter.
        MainThreadHelper.postDelayed(Runnable {
            smartRefreshHelper.refresh()
        }, 300)
        clTopic = headerView.findViewById(R.id.clTopic)
        llSubTopic = headerView.findViewById(R.id.llSubTopic)
        tvTopic = headerView.findViewById(R.id.tvTitle)
        tvSubTopic = headerView.findViewById(R.id.tvSubTopic)
        requireView().findViewById<LinearLayout>(R.id.llSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(activity, SearchActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<ImageView>(R.id.ivSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (call != null) {
                    call!!.onClickMe()
                }
            }
        })

        val layoutManagerImg = LinearLayoutManager(context)
        layoutManagerImg.orientation = LinearLayoutManager.HORIZONTAL
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divice_tran)!!)
        // Of the child views, only the skip-ad button is handled; it opens the membership screen.
        homeAdapter.setOnItemChildClickListener { _adapter, view, position ->
            if (view.id == R.id.tvSkipAd) {
                val intent = Intent(activity, VipActivity::class.java)
                startActivity(intent)
            }
        }
        homeAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    openPage(homeAdapter.data[position])
                }
        banner.setOnPageClickListener(this)
        homeAdapter.addHeaderView(headerView)
        requireView().findViewById<RecyclerView>(R.id.recycleMain).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleMain).adapter = homeAdapter
        viewModel.getBannerData()
        viewModel.getVideoData()
    }

    /**
     * Reads the item from bannerBeanList at the clicked index rather than from the passed entry.
     * The member flag is true only when isVipShow is 1.
     */
    override fun onPageClick(entry: BannerEntry<*>?, index: Int) {
        val it = bannerBeanList[index].value as MainBean
        val url = it.content
        WebUrlActivity.start(activity, url, "", it.title, it.isVipShow == 1)
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home_new
    }


    /**
     * A null item opens nothing. The member flag is true only when isMember is the string "1".
     */
    private fun openPage(mainBean: MainMuilBean?) {
        if (mainBean == null) {
            return
        }
        WebUrlActivity.start(activity, mainBean.page_url, mainBean.content, mainBean.title, mainBean.isMember == "1")
    }


    /**
     * Scrolls the list back to its first row, the header, with animation.
     */
    fun reset() {
        requireView().findViewById<RecyclerView>(R.id.recycleMain).smoothScrollToPosition(0)
    }
}
