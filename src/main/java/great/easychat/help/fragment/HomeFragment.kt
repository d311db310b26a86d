/*
 * Builds a home screen from one RecyclerView whose adapter carries an inflated header holding a
 * banner, a search area, two topic entries and a horizontal video strip. initView assigns the
 * header views and adapters, wires the clicks, then asks the view model for banner, list, topic
 * and video data. observeLiveData pushes each result into the matching view or adapter. Banner,
 * row and topic clicks open a web page, video clicks start a player, and two header clicks go to
 * an optional Callback. The observers write to the lateinit views, so they rely on initView having
 * assigned those views first.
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

import com.kelin.banner.BannerEntry
import com.kelin.banner.view.BannerView
import com.quararen.ut.AppCache

import great.easychat.help.BaseFragment
import great.easychat.help.HomeAdapter
import great.easychat.help.MyBannerEntry
import great.easychat.help.R
import great.easychat.help.SearchActivity
import great.easychat.help.VideoAdapter
import great.easychat.help.WebUrlActivity
import great.easychat.help.activity.VideoPlayerActivity
import great.easychat.help.bean.MainBean
import great.easychat.help.util.Util
import great.easychat.help.viewModel.MainViewModel

class HomeFragment : BaseFragment<MainViewModel>(), BannerView.OnPageClickListener {
    /**
     * Lets a host react to the header's "more video" and profile clicks; both clicks do nothing
     * while call is null.
     */
    interface Callback {
        fun onClickModeVideo()
        fun onClickMe()
    }

    var call:Callback? = null

    /**
     * The same list object is handed to HomeAdapter and later cleared and refilled in place; row
     * clicks index into it by position.
     */
    internal var listMainData:MutableList<MainBean> = ArrayList()
    internal var listVideoData:MutableList<MainBean> = ArrayList()
    /**
     * onPageClick looks entries up here by index, so this list must stay in the order given to the
     * banner.
     */
    internal var bannerBeanList:MutableList<MyBannerEntry> = ArrayList()

    lateinit var  homeAdapter:HomeAdapter
    lateinit var videoAdapter:VideoAdapter
    lateinit var banner: BannerView
    lateinit var clTopic: ConstraintLayout
    lateinit var llSubTopic: LinearLayout
    lateinit var tvTopic: TextView
    lateinit var tvSubTopic: TextView

    override fun observeLiveData() {

        // Each emission rebuilds the banner list from scratch by wrapping every bean, so earlier
        // entries never linger; a null emission throws at the !!.
        viewModel.bannerBeanLiveData.observe(this, Observer {
            bannerBeanList.clear()
            for (mainBean in it!!) {
                bannerBeanList.add(MyBannerEntry(mainBean))
            }

            banner.setEntries(bannerBeanList, true)
        })
        viewModel.listBeanLiveData.observe(this, Observer {
            listMainData.clear()
            listMainData.addAll(it!!)
            homeAdapter.setNewData(listMainData)
        })
        // With fewer than two items, or null, the previous topic texts and click listeners stay as
        // they were; item 0 drives the main topic and item 1 the sub topic.
        viewModel.listTopicLiveData.observe(this, Observer { data ->
            if (data != null && data.size >= 2) {
                tvTopic.text = data[0].title
                tvSubTopic.text = data[1].title

                clTopic.setOnClickListener {
                    openPage(data[0])
                }

                llSubTopic.setOnClickListener() {
                    openPage(data[1])
                }
            }
        })
        // For example, eight videos give subList(0, 5) and three give subList(0, 3).
        viewModel.listVideoLiveData.observe(this, Observer {
            // show at most the first five videos
            videoAdapter.setNewData(it!!.subList(0, minOf(5, it.size)))
        })
    }

    override fun initView(rootView: View?) {
        homeAdapter = HomeAdapter(R.layout.item_main, listMainData)
        videoAdapter = VideoAdapter(R.layout.item_video_main, listVideoData)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        val headerView = LayoutInflater.from(context).inflate(R.layout.home_header_view, null, false)
        banner = headerView.findViewById(R.id.banner)
        val llSearch = headerView.findViewById<LinearLayout>(R.id.llSearch)
        val ivMy = headerView.findViewById<ImageView>(R.id.ivMy)
        val tvMoreVideo = headerView.findViewById<TextView>(R.id.tvMoreVideo)
        val recycleViewVideo = headerView.findViewById<RecyclerView>(R.id.recycleViewVideo)
        val conSearch = headerView.findViewById<ConstraintLayout>(R.id.clSearch)
        val tvHome = headerView.findViewById<TextView>(R.id.tvHome)

        // When Util.isAudio is true, the plain title replaces the search bar; otherwise the search
        // bar is shown and the title hidden.
        if (!Util.isAudio(AppCache.getContext())) {
            conSearch.visibility = View.VISIBLE
            tvHome.visibility = View.GONE
        } else {
            conSearch.visibility = View.GONE
            tvHome.visibility = View.VISIBLE
        }
        clTopic = headerView.findViewById(R.id.clTopic)
        llSubTopic = headerView.findViewById(R.id.llSubTopic)
        tvTopic = headerView.findViewById(R.id.tvTitle)
        tvSubTopic = headerView.findViewById(R.id.tvSubTopic)
        llSearch.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            startActivity(intent)
        }

        tvMoreVideo.setOnClickListener {
            if (call != null) {
                call!!.onClickModeVideo()
            }
        }
        ivMy.setOnClickListener {
            if (call != null) {
                call!!.onClickMe()
            }
        }
        val managerVideo = LinearLayoutManager(context)
        managerVideo.orientation = LinearLayoutManager.HORIZONTAL
        recycleViewVideo.layoutManager = managerVideo
        recycleViewVideo.adapter = videoAdapter

        // Draws a divider drawable between items of the horizontal video strip.
        val divideritemDecoration = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
        divideritemDecoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divice_tran)!!)
        recycleViewVideo.addItemDecoration(divideritemDecoration)

        videoAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            // The clicked video's content field is passed to the player under the "url" key.
            intent.putExtra("url", (adapter.data[position] as MainBean).content)
            activity?.startActivity(intent)
        }
        homeAdapter.setOnItemClickListener { _, _, position ->


            openPage(listMainData[position])

        }
        banner.setOnPageClickListener(this)
        // Added as a header so the banner, topics and videos scroll together with the main list.
        homeAdapter.addHeaderView(headerView)
        requireView().findViewById<RecyclerView>(R.id.recycleMain).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recycleMain).adapter = homeAdapter
        // These requests come after every view and adapter is set up, because their observers
        // write straight into them.
        viewModel.getBannerData()
        viewModel.getListData()
        viewModel.getTopicData()
        viewModel.getVideoData()

    }

    /**
     * The index selects from bannerBeanList and the entry argument is unused; the bean's content
     * and title open a web page, with isVipShow equal to 1 passed as true.
     */
    override fun onPageClick(entry: BannerEntry<*>?, index: Int) {
        val value = bannerBeanList.get(index).value!!;
        WebUrlActivity.start(activity, "", value.content, value.title, value.isVipShow==1)
    }

    /**
     * A null bean is ignored; otherwise the title is recorded through addPageTime before the web
     * page opens, and isVipShow equal to 1 becomes the boolean flag.
     */
    private fun openPage(mainBean: MainBean?) {
        if (mainBean == null) {
            return;
        }
        viewModel.addPageTime(mainBean.title);
        WebUrlActivity.start(activity, "", mainBean.content, mainBean.title, mainBean.isVipShow == 1)
    }

    /**
     * No arguments are read.
     */
    override fun initData(argments: Bundle?) {
        return
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home;
    }

    /**
     * Views are set up in initView, so nothing is done here.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        return
    }

}
