/*
 * Shows a list of search results under a header that holds a search bar, a daily counter, a
 * refresh control and two three-column grids of preset phrases. initView builds the three
 * adapters, wires every header control and starts a first load through the view model.
 * observeLiveData receives each SearchMsgBean and rebuilds searchListBeans, the list that the copy
 * handler reads by position. A tap on a grid phrase, the search bar or the search button opens
 * SearchActivity. A tap on a locked row opens RechargeDialog.
 */
package great.easychat.help.fragment

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.AppCache

import great.easychat.help.BaseFragment
import great.easychat.help.Constant
import great.easychat.help.ListAdapter
import great.easychat.help.R
import great.easychat.help.SearchActivity
import great.easychat.help.SearchAdapter
import great.easychat.help.bean.SearchListBean
import great.easychat.help.bean.SearchMsgBean
import great.easychat.help.bean.SearchResultBean
import great.easychat.help.dialog.RechargeDialog
import great.easychat.help.util.ImageLoader
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.CommonViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class ToolsFragment : BaseFragment<CommonViewModel>(){
    lateinit var topicAdapter : ListAdapter
    lateinit var replyAdapter : ListAdapter
    lateinit var searchAdapter : SearchAdapter
    /**
     * Filled only in the observer, through SearchActivity.processData, and cleared before each
     * refill.
     */
    internal var searchListBeans: MutableList<SearchListBean> = mutableListOf()
    /**
     * Tells the adapter to bind its visible rows again each time the fragment returns to the
     * foreground, such as after SearchActivity or RechargeDialog closes.
     */
    override fun onResume() {
        super.onResume()
        searchAdapter.notifyDataSetChanged()
    }

    override fun observeLiveData() {
        viewModel.searchLiveData.observe(this,object : Observer<SearchMsgBean>{
            override fun onChanged(bean: SearchMsgBean) {
                // A result containing the no-data text is not parsed. Non-VIP users see the fixed
                // Constant.searchListBeans, and VIP users get an empty list.
                if (bean.result.contains("查询无数据")){
                    if (!UserInfoManger.isVip()){
                        searchListBeans.clear()
                        searchAdapter.setNewData(Constant.searchListBeans)
                    }else{
                        searchAdapter.setNewData(null)
                    }
                }else{
                    searchListBeans.clear()
                    try {
                        // Each joke entry is handed to processData along with the adapter and the
                        // list, and only then does the list become the adapter's data.
                        val searchResult = JSON.parseObject<SearchResultBean>(bean.result, SearchResultBean::class.java)
                        val joke = searchResult.joke
                        joke.forEach {
                            SearchActivity.processData(it,searchAdapter,searchListBeans)
                        }
                        searchAdapter.setNewData(searchListBeans)
                    }
                    catch (e:Exception){
                        searchAdapter.notifyDataSetChanged()
                        ToastUtil.show("查询无结果,请换个关键字")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * The adapters are created first because they are lateinit, and both onResume and the observer
     * touch searchAdapter.
     */
    override fun initView(rootView: View?) {
        searchAdapter = SearchAdapter(R.layout.item_search, searchListBeans)
        topicAdapter = ListAdapter(R.layout.item_list, Constant.topicTags)
        replyAdapter = ListAdapter(R.layout.item_list, Constant.commonReplies)
        val layout: LinearLayoutManager = LinearLayoutManager(context)
        layout.orientation = LinearLayoutManager.VERTICAL
        // This relies on the fragment's view already existing, since view!! throws otherwise.
        val rcvExample: RecyclerView = view!!.findViewById<RecyclerView>(R.id.rcvExample)
        rcvExample.layoutManager = layout
        // The header is inflated without a parent and becomes the adapter's header row, so every
        // header control below is looked up inside headView.
        var headView = LayoutInflater.from(context).inflate(R.layout.head_tool ,null,false)
        searchAdapter.addHeaderView(headView)
        searchAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // A button label containing the copy text marks an unlocked row. Any other label
                // opens the recharge dialog instead.
                if (view!!.id == R.id.btnCopy){
                    if ((view as TextView).text.contains("复制")){
                        val chatContent = searchListBeans[position].chatContent
                        // This drops the first two characters, so "xyhello" becomes "hello". The
                        // content needs at least two characters, or subSequence throws.
                        var subSequence = chatContent.subSequence(2, chatContent.length - 0)
                        setClipboard(subSequence as String)
                        ToastUtil.show("复制成功！")
                    }else{
                        val rechargeDialog = RechargeDialog()
                        rechargeDialog.show(this@ToolsFragment.activity,true)
                    }
                }
                else if (view!!.id == R.id.tvChat){
                    // Only masked text containing *** reacts to a tap; other chat text ignores it.
                    if ((view as TextView).text.contains("***")){
                        val rechargeDialog = RechargeDialog()
                        rechargeDialog.show(this@ToolsFragment.activity,true)
                    }
                }
            }
        })

    // This is the same rcvExample list found above, which now gets searchAdapter as its adapter.
    val rcvList: RecyclerView = view!!.findViewById<RecyclerView>(R.id.rcvExample)
        rcvList.adapter = searchAdapter
         val llRefresh:LinearLayout =headView.findViewById(R.id.llRefresh)
         val tvRefresh:TextView =headView.findViewById(R.id.tvRefresh)
         // The names and ids cross: rcvType is bound to R.id.rcvList, while rcvExmple below is
         // bound to R.id.rcvType.
         val rcvType:RecyclerView =headView.findViewById(R.id.rcvList)
         val llSearch:LinearLayout =headView.findViewById(R.id.llHeader)
         val btnSearch:Button =headView.findViewById(R.id.btnSearch)
         val ivRe:ImageView =headView.findViewById(R.id.ivRe)
         val tvToday:TextView =headView.findViewById(R.id.tvToday)
         val ivToolBanner:ImageView =headView.findViewById(R.id.ivToolBanner)
         val rcvExmple:RecyclerView =headView.findViewById(R.id.rcvType)
        ivToolBanner.setOnClickListener {

        }


        // The banner image comes from config.about_content and is loaded only when a config is
        // present. R.drawable.banner_tool is passed along as well.
        var config =   UserInfoManger.config
        if (config != null) {
            config.apply {
                ImageLoader.loadImage(context,this!!.about_content,ivToolBanner,R.drawable.banner_tool)
            }
        }
        val date = Date() // 获取当前日期
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val dateString :String = simpleDateFormat.format(date)
        // 以日期为种子，同一天显示同一个数
        val todayCount = Random(dateString.hashCode().toLong()).nextInt(218)
        tvToday.text = "今日新增"+todayCount +"条话术"



        llSearch.setOnClickListener {
            val intent = Intent(this@ToolsFragment.activity, SearchActivity::class.java)
            startActivity(intent)
        }

        btnSearch.setOnClickListener {
            val intent = Intent(this@ToolsFragment.activity, SearchActivity::class.java)
            startActivity(intent)
        }
        // The first load depends on Util.isAudio: either a fixed search with the refresh control
        // hidden, or a random fetch with it shown. Search results reach the screen through
        // searchLiveData.
        if (Util.isAudio(AppCache.getContext())){
            viewModel.search("在吗")
           llRefresh.visibility = View.GONE
        }else{
            viewModel.randomInXiaobai()
            llRefresh.visibility = View.VISIBLE
        }
        // Each tap spins ivRe once from 0 to 360 degrees over 500 ms with acceleration, then
        // requests another random batch. A new animator is created for every tap.
        llRefresh.setOnClickListener {
            val valueAnimator = ObjectAnimator.ofFloat(ivRe, "rotation", 0f, 360f)
            // 动画的持续时间,执行多久？
            valueAnimator.duration = 500
            // 插补器
            valueAnimator.interpolator = AccelerateInterpolator()
            valueAnimator.repeatCount = 0
            valueAnimator.start()
            viewModel.randomInXiaobai()
        }
        // Both header grids use three columns.
        val type: GridLayoutManager = GridLayoutManager(context, 3)
        rcvType.adapter = topicAdapter
        rcvType.layoutManager = type

        val exmple: GridLayoutManager = GridLayoutManager(context, 3)
        rcvExmple.adapter = replyAdapter
        rcvExmple.layoutManager = exmple

        // The same two decoration objects are added to both grids, giving vertical and horizontal
        // dividers drawn with divice_tran2. context!! requires the fragment to be attached.
        val decor = DividerItemDecoration(context, LinearLayout.VERTICAL)
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divice_tran2);
        decor.setDrawable(drawable!!)
        val decor2 = DividerItemDecoration(context, LinearLayout.HORIZONTAL)
        decor2.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divice_tran2)!!)

        rcvType.addItemDecoration(decor)
        rcvType.addItemDecoration(decor2)
        rcvExmple.addItemDecoration(decor)
        rcvExmple.addItemDecoration(decor2)

        // The cast to String holds because the data is Constant.topicTags. The tapped phrase
        // reaches SearchActivity as the "msg" extra.
        topicAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val msg = adapter!!.data.get(position) as String
                val intent = Intent(this@ToolsFragment.activity, SearchActivity::class.java)
                intent.putExtra("msg",msg );
                startActivity(intent)
            }
        })

        // This works the same way for Constant.commonReplies: the tapped reply opens
        // SearchActivity as the "msg" extra.
        replyAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val msg = adapter!!.data.get(position) as String
                val intent = Intent(this@ToolsFragment.activity, SearchActivity::class.java)
                intent.putExtra("msg",msg );
                startActivity(intent)
            }
        })
    }

    /**
     * Puts msg on the system clipboard as a plain-text clip labelled "Label". The cast throws if
     * the fragment has no activity, so it must be attached.
     */
    fun setClipboard(msg: String?) {
        val clipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", msg)
        clipboardManager.setPrimaryClip(clipData)
    }
    /**
     * Nothing is read from the arguments bundle.
     */
    override fun initData(argments: Bundle?) {

    }

    /**
     * The fragment_tools layout must contain rcvExample, which initView looks up.
     */
    override fun requestLayoutId(): Int {
        return R.layout.fragment_tools
    }

    /**
     * No extra data is bound here; all setup happens in initView.
     */
    override fun setViewData(savedInstanceState: Bundle?) {

    }
}
