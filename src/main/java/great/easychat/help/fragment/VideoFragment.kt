/*
 * Shows short videos from the view model in a two-column grid with pull-to-refresh, and opens a
 * player for the tapped item. initView builds the list and asks the view model for data. The
 * LiveData observer then replaces the adapter's rows and ends any running refresh. A pull stores
 * its layout so the observer can stop that animation when the new data arrives.
 */
package great.easychat.help.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import great.easychat.help.BaseFragment
import great.easychat.help.R
import great.easychat.help.ShortVideoAdapter
import great.easychat.help.activity.VideoPlayerActivity
import great.easychat.help.bean.MainBean
import great.easychat.help.viewModel.MainViewModel

import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : BaseFragment<MainViewModel>(), OnRefreshListener {

    lateinit var adapter: ShortVideoAdapter
    // Stays null until the first pull, so the first load has no refresh animation to end.
    internal var refreshLayout: RefreshLayout?=null

    internal var listMainData: MutableList<MainBean> = mutableListOf()

    override fun requestLayoutId(): Int {
        return R.layout.fragment_video
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun observeLiveData() {
        viewModel.listVideoLiveData.observe(this, Observer {
            refreshLayout?.finishRefresh()
            // This uses the lateinit adapter, so it must not run before initView has assigned it.
            adapter.setNewData(it)
        })
    }

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View?) {
        smart_layout.setEnableLoadMore(false)
        smart_layout.setEnableRefresh(true)
        smart_layout.setOnRefreshListener(this)
        // Starts on the empty listMainData; rows arrive later through setNewData in the observer.
        adapter = ShortVideoAdapter(R.layout.item_short_video, listMainData)
        val manager = GridLayoutManager(context, 2)
        rcvVideo.layoutManager = manager
        rcvVideo.adapter = adapter
        viewModel.getVideoData()
        // Vertical and horizontal dividers share one drawable, so lines separate both the rows and
        // the two columns.
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divice)!!)
        val verdecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        verdecoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divice)!!)
        rcvVideo.addItemDecoration(decoration)
        rcvVideo.addItemDecoration(verdecoration)
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            // Passes the tapped item's content to the player under the key "url".
            intent.putExtra("url",(adapter.data[position] as MainBean).content)
            activity?.startActivity(intent)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout=refreshLayout
        viewModel.getVideoData()
    }

}
