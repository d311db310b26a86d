/*
 * Shows a refreshable list of friend posts by handing the view model's friend data to a
 * SmartRefreshHelper built over the adapter, the RecyclerView, the refresh layout and the empty
 * view. observeLiveData sends each emitted list to that helper, and a null as an error, so
 * initView must have set the lateinit helper before any emission arrives. Taps on a post's
 * pictures, message or save button are gated by UserInfoManger.isFriendPer, and non-members are
 * sent to VipActivity. Saving copies the message to the clipboard, loads the images with Glide and
 * writes each one on a background thread. Finished saves are counted in the shared savedCount so a
 * dialog can report completion.
 */
package great.easychat.help.fragment

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import great.easychat.help.BaseFragment
import great.easychat.help.FriendAdapter
import great.easychat.help.R
import great.easychat.help.activity.PhotoWatchActivity
import great.easychat.help.activity.VipActivity
import great.easychat.help.bean.FriendBean
import great.easychat.help.dialog.CommonDialog
import great.easychat.help.util.BitMapUitls
import great.easychat.help.util.SmartRefreshHelper
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.view.CommonEmptyView
import great.easychat.help.viewModel.MainViewModel

import java.util.ArrayList
import java.util.Random

import kotlin.concurrent.thread

class FriendFragment : BaseFragment<MainViewModel>(), OnRefreshListener {
    /**
     * Backing list given to FriendAdapter; the adapter and the helper fill it, not this class.
     */
    internal var listMainData: MutableList<FriendBean> = ArrayList()
    lateinit var adapter: FriendAdapter
    /**
     * Only assigned in onRefresh and never read here.
     */
    internal var refreshLayout: RefreshLayout?=null
    override fun observeLiveData() {
        viewModel.friendLiveData
            .observe(this, Observer<List<FriendBean>> {
                // A null emission is treated as a failed fetch; any non-null list, even an empty
                // one, finishes the fetch with the flag set to true.
                if (it == null) {
                    smartRefreshHelper?.onFetchDataError()
                }else{
                    smartRefreshHelper.onFetchDataFinish(it!!, true)
                }

            })
    }
    private lateinit var smartRefreshHelper: SmartRefreshHelper<FriendBean>
    override fun initView(rootView: View?) {
        // Pull-to-refresh stays on while load-more is off, so the helper's fetch lambda only runs
        // for refreshes and the initial refresh below.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).setOnRefreshListener(this)
        adapter= FriendAdapter(R.layout.item_friend, listMainData)
        requireView().findViewById<RecyclerView>(R.id.rcvFriend).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rcvFriend).setAdapter(adapter)
        smartRefreshHelper =
            SmartRefreshHelper(adapter,requireView().findViewById<RecyclerView>(R.id.rcvFriend),requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout),requireView().findViewById<CommonEmptyView>(R.id.emptyView),10,3,true,{viewModel.getFriendData(it+Random().nextInt(100))})
        // Starts the first load at once, so the list fills without a pull gesture.
        smartRefreshHelper.refresh()
        adapter.setCallBack(object: FriendAdapter.CallBack{
            // Opens the viewer at the tapped index, passing the image list as a JSON string under
            // "imgs".
            override fun onClickPic(position: Int, imgs: MutableList<String>) {

                if(!UserInfoManger.isFriendPer()){
                    startActivity(Intent(getContext(),VipActivity::class.java))
                }else{
                    startActivity(Intent(getContext(),PhotoWatchActivity::class.java).apply {
                        putExtra("position",position)
                        putExtra("imgs",JSON.toJSONString(imgs))
                    })
                }
            }

        })
        adapter.setOnItemChildClickListener(object: BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if(view.id==R.id.llSave){
                    // When both storage permissions are granted the empty branch falls through to
                    // the save logic below.
                    if (PermissionChecker.checkSelfPermission(activity!!,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)== PermissionChecker.PERMISSION_GRANTED
                        &&PermissionChecker.checkSelfPermission(activity!!,
                            Manifest.permission.READ_EXTERNAL_STORAGE)== PermissionChecker.PERMISSION_GRANTED) {

                    }else{
                        // Requests both permissions with request code 0 and stops, so the user has
                        // to tap save again after granting them.
                        ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE), 0)
                        return
                    }
                    if(!UserInfoManger.isFriendPer()){
                        startActivity(Intent(getContext(),VipActivity::class.java))
                    }else{

                        (adapter.data[position] as FriendBean).let {
                            setClipboard(it.msg)
                            val pics=it.picUrls
                            val list=ArrayList<String>()
                            // A comma means several URLs. Otherwise the whole string is taken as a
                            // single URL.
                            if (pics.contains(",")){
                                pics.split(",").forEach {url->
                                    if(list.size<=9) {
                                        list.add(url)
                                    }
                                }
                            }else{
                                list.add(pics)
                            }
                            // There is no cancel button, and the dialog's text is later replaced
                            // by the completion or failure message.
                            val dialog=CommonDialog()
                            dialog.setContent("图片正在下载....")
                            dialog.hideCancel()
                            dialog.show(activity,object : CommonDialog.Callback{
                                override fun cancel() {

                                }
                                override fun sure() {
                                    dialog.cancelDialog()
                                }

                            })

                            // Reset before the loads start, because it is shared by every image of
                            // this save and compared against list.size.
                            savedCount=0
                            for(i in 0..list.size-1){
                                Glide.with(context!!).asBitmap().load(list[i]).into(object: SimpleTarget<Bitmap>(){
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // Writing the bitmap runs off the main thread. The counter
                                        // is bumped while holding the fragment's lock, so
                                        // concurrent saves each get a distinct count.
                                        thread {
                                            BitMapUitls.savePhotoAsnc(resource)
                                            val count = synchronized(this@FriendFragment) { ++savedCount }
                                            // Only the thread whose save brings the count to
                                            // list.size reports completion. If any load fails, the
                                            // count never reaches it and the completion text is
                                            // not shown.
                                            if(count==list.size){
                                                // Skips the UI update when the fragment is detached
                                                // or its activity is finishing.
                                                if (activity==null||activity!!.isFinishing){
                                                    return@thread
                                                }
                                                activity?.runOnUiThread {
                                                    ToastUtil.show("图片下载完成")
                                                    dialog.setContent("图片下载完成,文案已复制到剪切板")
                                                }
                                            }
                                        }
                                    }

                                    // Each failed image posts this message, so several failures
                                    // repeat it.
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        activity?.runOnUiThread {
                                            ToastUtil.show("部分图片下载失败")
                                            dialog.setContent("图片下载完成，部分图片下载失败,文案已复制到剪切板")
                                        }
                                    }
                                })

                            }

                        }
                    }
                }else if(view.id==R.id.ivPic){
                    if(!UserInfoManger.isFriendPer()){
                        startActivity(Intent(getContext(),VipActivity::class.java))
                    }else{
                        startActivity(Intent(getContext(),PhotoWatchActivity::class.java).apply {
                            putExtra("position",0)
                            // Passes the raw picUrls string as a single-element list, so a
                            // comma-separated value reaches the viewer as one entry, opened at
                            // index 0.
                            putExtra("imgs",JSON.toJSONString(listOf((adapter.data[position] as FriendBean).picUrls)))
                        })
                    }
                }else if(view.id==R.id.tvMsg){
                    if(!UserInfoManger.isFriendPer()){
                        startActivity(Intent(getContext(),VipActivity::class.java))
                    }else{
                        (adapter.data[position] as FriendBean).let {
                            setClipboard(it.msg)
                            ToastUtil.show("文案已经复制到剪切板")
                        }
                    }

                }
            }

        })

    }

    @Volatile
    var savedCount=0;
    fun setClipboard(message:String?) {
        // The cast fails with an exception if the fragment has no activity, because a null
        // activity yields a null that cannot be cast to ClipboardManager.
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", message)
        clipboard.setPrimaryClip(clip) //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
    }

    /**
     * Only stores the layout; the data reload on pull is driven by the helper that was given the
     * same layout.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout=refreshLayout
    }

    override fun initData(argments: Bundle?) {

    }

    /**
     * This layout must contain smart_layout, rcvFriend and emptyView, which initView looks up by
     * id.
     */
    override fun requestLayoutId(): Int {
        return R.layout.fragment_friend
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }
}
