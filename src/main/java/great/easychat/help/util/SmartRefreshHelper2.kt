/*
 * Connects a SmartRefreshLayout's pull-to-refresh with the adapter's built-in load-more, so both
 * request pages of MainMuilBean items through the one fetcher callback: page 1 on refresh,
 * currentPage + 1 on load-more. The caller must report every fetch back through onFetchDataFinish
 * or onFetchDataError. Those methods end the spinners, add or replace the data, set the load-more
 * state, update the empty view and clear the isRefreshing and isLoadMoreing flags that stop the
 * two kinds of fetch from overlapping.
 */
package great.easychat.help.util

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.quararen.ut.NetUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import great.easychat.help.bean.MainMuilBean
import great.easychat.help.view.IEmptyView

//带上拉加载更多的
class SmartRefreshHelper2<T>(
    val adapter: BaseMultiItemQuickAdapter<MainMuilBean, *>,
    private val recycler_view: RecyclerView,
    val refresh_layout: SmartRefreshLayout,
    private val emptyCustomView: IEmptyView?,//空页面可自定义
    private var eachPageSize: Int, //一页请求多少条
    private val preLoadNumber: Int,  //离底部条数还有多少时加载更多
    private val isNeedLoadMore: Boolean,  //是否开启加载更多
    private val fetcherFuc: ((page: Int) -> Unit)//抓数据方法
) {

    init {
        adapter.setEnableLoadMore(isNeedLoadMore)
        if (isNeedLoadMore) {
            adapter.setPreLoadNumber(preLoadNumber)
            val loadmoreView = SimpleLoadMoreView()
            adapter.setLoadMoreView(loadmoreView)
            loadmoreView.setLoadMoreEndGone(true) //loadmoreview隐藏
            adapter.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, recycler_view
            )
        }

        // The layout's own load-more is turned off, so only the adapter's load-more listener
        // requests further pages.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener { isRefreshing = true; fetcherFuc(1) }  //下拉刷新
    }


    private var currentPage = 0
    var isLoadMoreing = false
        private set
    var isRefreshing = false
        private set

    fun onFetchDataFinish(data: List<MainMuilBean>?) {
        onFetchDataFinish(data, false)
    }

    fun onFetchDataFinish(data: List<MainMuilBean>?, isNeedLoadMore: Boolean) {
        refresh_layout.finishRefresh(true)
        // A null list only ends the refresh header; the adapter's data and load-more state stay
        // unchanged, but the flags are still cleared below.
        if (data != null) {
            // The page size grows to the largest page seen: a 25-item page with a size of 20 moves
            // the last-page threshold from 17 to 22.
            if (data.size>eachPageSize){
                eachPageSize = data.size
            }

            if (isLoadMoreing) {
                // An empty load-more page leaves currentPage as it is, so the next load-more asks
                // for the same page again.
                if (!data.isEmpty()) {
                    currentPage++
                    adapter.addData(data)
                }
            } else {
                // Any result that is not a load-more is taken as page 1 and replaces the whole
                // list.
                currentPage = 1
                adapter.setNewData(data)
            }
            //isNeedLoadMore为true时直接结束本次加载，不判断是否最后一页
            if (isNeedLoadMore) {
                adapter.loadMoreComplete()
            } else if (data.size < eachPageSize - 3 || data.isEmpty()) {
                //没获取到数据， 或获取的数据小于每页显示的，即这页获得到的时最后一页
                //显示不带圈圈的 已加载完
                adapter.loadMoreEnd(isRefreshing)
            } else {
                // This is reached when a page has at least eachPageSize - 3 items, for example 17
                // or more of 20, so load-more stays available.
                adapter.loadMoreComplete()
            }
        }

        refreshEmptyView(IEmptyView.NODATA)
        isLoadMoreing = false
        isRefreshing = false
    }

    fun onFetchDataError() {
        // The flag shows which kind of fetch failed, so only that spinner is closed as failed.
        if (isRefreshing) {
            refresh_layout.finishRefresh(false)
        } else {
            adapter.loadMoreFail()
        }
        if (!NetUtil.isNetworkAvailable(recycler_view.context)) {
            refreshEmptyView(IEmptyView.NETWORK_ERROR)
        } else {
            refreshEmptyView(IEmptyView.NODATA)
        }
        isLoadMoreing = false
        isRefreshing = false
    }

    /**
     *  @param:type 0:正在加载 ;1:网络不正常; 2.正常数据为空 ;3.正常有数据
     */
    fun refreshEmptyView(type: Int) {
        // The given state is shown only while the list has no items; otherwise the empty layout is
        // hidden.
        if (adapter.data.isEmpty() && adapter.itemCount == 0) {    //当前adapter无数据
            emptyCustomView?.setErrorType(type)
        } else {
            emptyCustomView?.setErrorType(IEmptyView.HIDE_LAYOUT)
        }

    }

    private fun loadMore() {
        // A load-more is ignored while any fetch is still running.
        if (isRefreshing || isLoadMoreing) {
            return
        }
        isLoadMoreing = true
        fetcherFuc(currentPage + 1)
    }

    fun refresh() {
        if (isRefreshing || isLoadMoreing) {
            // While a fetch is running, this only closes the header and does not start a second
            // request.
            refresh_layout.finishRefresh(true)
        } else {
            isRefreshing = true
            refresh_layout.autoRefresh()
        }
    }

}
