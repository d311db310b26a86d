/*
 * Shows a two-column staggered grid of friend videos loaded through MainViewModel, with
 * pull-to-refresh but no load-more. SmartRefreshHelper drives fetching: its callback asks the view
 * model for data, and the LiveData observer passes each result or failure back to the helper, so
 * both observeLiveData and initView must run before results arrive. Tapping a cover opens the
 * player. Tapping save checks storage permissions and a membership flag, shows a progress dialog,
 * downloads the file to external storage and then asks the media scanner to index it. The download
 * callbacks update the shared commonDialog field.
 */
package great.easychat.help.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Pair
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import great.easychat.help.BaseFragment
import great.easychat.help.FriendVideoAdapter
import great.easychat.help.R
import great.easychat.help.activity.VideoPlayerActivity
import great.easychat.help.activity.VipActivity
import great.easychat.help.bean.FriendVideoBean
import great.easychat.help.dialog.CommonDialog
import great.easychat.help.update.DownloadRequest
import great.easychat.help.util.DebugLog
import great.easychat.help.util.SmartRefreshHelper
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.view.CommonEmptyView
import great.easychat.help.viewModel.MainViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.File

/**
 * 看看朋友圈
 */
class FriendVideoFragment : BaseFragment<MainViewModel>(), OnRefreshListener {
    lateinit var adapter: FriendVideoAdapter
    private lateinit var smartRefreshHelper: SmartRefreshHelper<FriendVideoBean>

    /**
     * Starts empty and is handed to the adapter; fetched items reach the list through
     * smartRefreshHelper, not through this field.
     */
    internal var listMainData: List<FriendVideoBean> = ArrayList()
    /**
     * Only assigned in onRefresh; nothing shown here reads it.
     */
    internal var refreshLayout: RefreshLayout? = null


    /**
     * Replaced on every save tap, and download callbacks read the field when they fire, so they
     * write into the most recently created dialog.
     */
    var commonDialog = CommonDialog()

    override fun observeLiveData() {
        // A null list is treated as a failed fetch; any non-null list, even an empty one, is
        // passed to the helper as finished data.
        viewModel.friendVideoLiveData.observe(this, object : Observer<List<FriendVideoBean>> {
            override fun onChanged(list: List<FriendVideoBean>?) {
                if (list == null) {
                    smartRefreshHelper.onFetchDataError()
                } else {
                    smartRefreshHelper.onFetchDataFinish(list, true)
                }
            }
        })
    }


    override fun requestLayoutId(): Int {
        return R.layout.fragment_fri_video
    }


    override fun initView(rootView: View?) {
        // With load-more off, only the pull-to-refresh gesture and the explicit refresh() below
        // lead to fetches.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setOnRefreshListener(this)

        adapter = FriendVideoAdapter(R.layout.item_friend_video, listMainData)
        // Two spans laid out vertically, so item heights may differ per column.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rcvFriend).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rcvFriend).adapter = adapter

        // The same drawable is used for vertical and horizontal dividers; the !! throws if the
        // drawable cannot be loaded.
        val itemVDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemVDecoration.setDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.divice
            )!!
        )
        val itemHDecoration =
            DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        itemHDecoration.setDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.divice
            )!!
        )
        requireView().findViewById<RecyclerView>(R.id.rcvFriend).addItemDecoration(itemVDecoration)
        requireView().findViewById<RecyclerView>(R.id.rcvFriend).addItemDecoration(itemHDecoration)

        // The helper calls the lambda with its own argument, which is forwarded unchanged to
        // getFriendVideo; the result comes back through the observer in observeLiveData.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            requireView().findViewById<RecyclerView>(R.id.rcvFriend),
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            10,
            3,
            true, {
                viewModel.getFriendVideo(it)
            })

        // Triggers the first load as soon as the view is set up.
        smartRefreshHelper.refresh()

        adapter.setOnItemChildClickListener { adapter, view, position: Int ->
            if (view.id == R.id.llSave) {
                // Both write and read storage permissions must be granted. Otherwise both are
                // requested with request code 0, and this tap starts no download.
                if (PermissionChecker.checkSelfPermission(
                        activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(
                        activity!!, Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Users without the permission flag are sent to VipActivity and no download
                    // starts.
                    if (!UserInfoManger.isFriendPer()) {
                        val intent = Intent(context, VipActivity::class.java)
                        startActivity(intent)
                        return@setOnItemChildClickListener
                    }

                    commonDialog = CommonDialog()
                    commonDialog.setContent("视频正在下载，请稍后....")
                    commonDialog.hideCancel()
                    // sure closes the dialog; cancel does nothing, and its button was hidden just
                    // above.
                    commonDialog.show(activity, object : CommonDialog.Callback {
                        override fun sure() {
                            commonDialog.cancelDialog()
                        }

                        override fun cancel() {

                        }
                    })
                    // The download starts right after the dialog opens, using the tapped item's
                    // URL; adapter.data is cast to FriendVideoBean.
                    startDown((adapter.data[position] as FriendVideoBean).videoUrl)
                } else {

                    ActivityCompat.requestPermissions(
                        activity!!, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 0
                    )
                }
            } else if (view.id == R.id.ivCover) {
                val intent = Intent(activity, VideoPlayerActivity::class.java)
                // The player receives the video URL under the key "url".
                intent.putExtra("url", (adapter.data[position] as FriendVideoBean).videoUrl)
                activity?.startActivity(intent)

            }

        }
    }

    @SuppressLint("CheckResult")
    fun startDown(url: String) {
        // The target path is the external storage root plus the app name folder, with a
        // millisecond timestamp as the .mp4 file name, so separate saves get distinct names.
        val sdCardRoot = Environment.getExternalStorageDirectory()
        //应用可以使用的根目录
        val rootAppPath =
            sdCardRoot.absolutePath + "/" + getString(R.string.app_name) + "/"
        val fileName = System.currentTimeMillis().toString() + ".mp4"
        DownloadRequest(url, rootAppPath + fileName).download()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Pair<Long, Long>> {
                override fun accept(it: Pair<Long, Long>) {
                    // Integer percentage from the pair's first and second values, e.g. 512 of 2048
                    // gives 25.
                    val progress = it.first * 100 / it.second
                    DebugLog.d("下载中： $progress%")

                    // Completion is detected when first reaches or passes second; only then is the
                    // toast shown and the dialog text changed.
                    if (it.first >= it.second) {
                        DebugLog.d("下载完成" + progress + "%")
                        activity?.runOnUiThread {
                            ToastUtil.show("视频下载完成")
                            commonDialog.setContent("下载完成,视频已下载到相册")
                        }
                        // Broadcasting the file URI to the media scanner lets gallery apps pick up
                        // the new video.
                        val uri = Uri.fromFile(File(rootAppPath+fileName))

                        activity?.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                uri
                            )
                        )
                    }
                }
            }, object : Consumer<Throwable> {
                // Any download error changes the dialog text to a failure message and logs it; the
                // partial file is left in place.
                override fun accept(t: Throwable?) {
                    commonDialog.setContent("下载失败")
                    DebugLog.e("down error!!! " + t?.message)
                }
            })
    }

    override fun initData(argments: Bundle?) {
    }


    /**
     * Only keeps the layout reference; no fetch is issued here.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this@FriendVideoFragment.refreshLayout = refreshLayout
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }
}
