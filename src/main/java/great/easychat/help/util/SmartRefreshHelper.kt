/*
 * Drives one list through pull-to-refresh and the adapter's load-more footer. It asks fetchData
 * for a page and expects the caller to report back through onFetchDataFinish or onFetchDataError.
 * Refresh asks for page 1 and replaces the data; load-more asks for currentPage + 1 and appends.
 * The isRefreshing and isLoadMoreing flags mark the request in flight, keep loadMore() and
 * refresh() from starting a second one, and are cleared by either report.
 */
package great.easychat.help.util

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.quararen.ut.NetUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import great.easychat.help.view.IEmptyView

/**
 * Pull-to-refresh plus the adapter's load-more for any item type: the generic twin of
 * SmartRefreshHelper2. Pages start at 1.
 */
class SmartRefreshHelper<T>(
    val adapter: BaseQuickAdapter<T, *>,
    private val recycler_view: RecyclerView,
    val refresh_layout: SmartRefreshLayout,
    private val emptyCustomView: IEmptyView?,
    private var eachPageSize: Int,
    preLoadNumber: Int,
    isNeedLoadMore: Boolean,
    private val fetchData: (page: Int) -> Unit
) {
    private var currentPage = 0
    var isLoadMoreing = false
        private set
    var isRefreshing = false
        private set

    init {
        adapter.setEnableLoadMore(isNeedLoadMore)
        if (isNeedLoadMore) {
            adapter.setPreLoadNumber(preLoadNumber)
            val loadMoreView = SimpleLoadMoreView()
            adapter.setLoadMoreView(loadMoreView)
            loadMoreView.setLoadMoreEndGone(true)
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, recycler_view)
        }
        // The layout's own footer stays off; more pages come only from the adapter's load-more.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            isRefreshing = true
            fetchData(1)
        }
    }

    fun onFetchDataFinish(data: List<T>?) {
        onFetchDataFinish(data, false)
    }

    /** isNeedLoadMore true: more pages may follow whatever the size of this one (an empty one ends). */
    fun onFetchDataFinish(data: List<T>?, isNeedLoadMore: Boolean) {
        refresh_layout.finishRefresh(true)
        if (data != null) {
            // The page size follows the largest page seen, so the short-page test below uses the
            // server's real size.
            if (data.size > eachPageSize) {
                eachPageSize = data.size
            }
            if (isLoadMoreing) {
                if (data.isNotEmpty()) {
                    currentPage++
                    adapter.addData(data)
                }
            } else {
                // Any result that is not a load-more replaces the list and restarts paging at 1.
                currentPage = 1
                adapter.setNewData(data)
            }
            if (data.isEmpty()) {
                adapter.loadMoreEnd(isRefreshing)
            } else if (isNeedLoadMore) {
                adapter.loadMoreComplete()
            } else if (data.size < eachPageSize - 3) {
                adapter.loadMoreEnd(isRefreshing)
            } else {
                adapter.loadMoreComplete()
            }
        }
        refreshEmptyView(IEmptyView.NODATA)
        isLoadMoreing = false
        isRefreshing = false
    }

    fun onFetchDataError() {
        if (isRefreshing) {
            refresh_layout.finishRefresh(false)
        } else {
            adapter.loadMoreFail()
        }
        refreshEmptyView(if (NetUtil.isNetworkAvailable(recycler_view.context)) IEmptyView.NODATA else IEmptyView.NETWORK_ERROR)
        isLoadMoreing = false
        isRefreshing = false
    }

    /** type: 0 loading, 1 no network, 2 no data, 3 has data. */
    fun refreshEmptyView(type: Int) {
        // Data and itemCount must both be empty, so any row the adapter shows keeps the empty view
        // hidden.
        emptyCustomView?.setErrorType(if (adapter.data.isEmpty() && adapter.itemCount == 0) type else IEmptyView.HIDE_LAYOUT)
    }

    private fun loadMore() {
        if (isRefreshing || isLoadMoreing) {
            return
        }
        isLoadMoreing = true
        fetchData(currentPage + 1)
    }

    fun refresh() {
        // While a request runs, only the header is closed; otherwise autoRefresh shows it, and its
        // listener from init asks for page 1.
        if (isRefreshing || isLoadMoreing) {
            refresh_layout.finishRefresh(true)
        } else {
            isRefreshing = true
            refresh_layout.autoRefresh()
        }
    }
}
