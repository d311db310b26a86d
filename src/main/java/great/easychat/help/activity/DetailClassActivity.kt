/*
 * Shows one course: its description, its lesson list and a video player, plus the buttons to buy
 * it by WeChat Pay or Alipay. setViewData asks the view model for the course info; the info
 * observer fills the header, sets classid, works out isLock from the user's purchased ids, and
 * only then requests the lesson list. The list observer marks each lesson locked or a trial, hands
 * the list to ClassListFragment and starts lesson 0. A purchase ends either in an EventBus "wxPay"
 * event or in the Alipay callback, and both reload the user info and the course info.
 */
package great.easychat.help.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alipay.sdk.app.PayTask
import com.quararen.frame.FinalFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import great.easychat.help.BaseActivity
import great.easychat.help.MessageEvent
import great.easychat.help.R
import great.easychat.help.adapter.CommonPagerAdapter
import great.easychat.help.bean.ClassBean
import great.easychat.help.bean.CommonBean
import great.easychat.help.bean.WXPayResultBean
import great.easychat.help.dialog.CommonDialog
import great.easychat.help.dialog.PayDialogFragment
import great.easychat.help.fragment.ClassDecFragment
import great.easychat.help.fragment.ClassListFragment
import great.easychat.help.http.HttpReposity
import great.easychat.help.util.AdVideoHelper
import great.easychat.help.util.DebugLog
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.MainViewModel
import io.reactivex.functions.Consumer
import java.net.URLDecoder
import java.util.ArrayList
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.greenrobot.eventbus.Subscribe

/**
 * Both fragments are created up front, so setData calls from the observers never need a null
 * check.
 */
class DetailClassActivity: BaseActivity<MainViewModel>() {
    lateinit var adHelp: AdVideoHelper

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_detail_class
    }

    /**
     * Starts at 0 and takes the server's class_id once course info arrives, so buying before that
     * passes 0 to toBuy.
     */
    var classid = 0

    /**
     * Set once either observer has finished, so the delayed loading dialog in setViewData is not
     * shown after the data has arrived.
     */
    var isOk = false

    var pageAdapter:CommonPagerAdapter?=null

    private var pageList = ArrayList<FinalFragment>()

    /**
     * Starts true and is cleared only by refresh; nothing here sets it back to true.
     */
    var isLock = true

    /**
     * Taken from the "class" intent extra; it is the key for both getClassInfo and getClassList.
     */
    var className = ""

    var classFragment = ClassListFragment()

    var classDecFragment = ClassDecFragment()

    override fun observeLiveData() {
        viewModel.classListLiveData.observe(this, Observer {
            isOk = true
            hideLoadDialog()
            if(it != null){
                // For a locked 12-lesson list, i%5 == 0 gives trials at indexes 0, 5 and 10, and
                // the other nine stay locked.
                for(i in 0..it.size-1){
                    if(isLock) {
                        it[i].isLock = true
                        // every fifth lesson stays watchable as a trial while locked
                        if(i%5 == 0){
                            it.get(i).isTrySee = 1
                        }
                    }else{
                        it[i].isLock = false
                    }
                }
                classFragment.setData(it)

                // Autoplays the first lesson, so a locked course with a trial at index 0 starts
                // playing without a purchase prompt.
                if(!it.isEmpty()) {
                    play(it,0)
                }
            }
        })
        // Only the first element of the info list is used; an empty or null list just closes the
        // loading state.
        viewModel.classInfoLiveData.observe(this, Observer {
            if(!it.isNullOrEmpty()){
                classDecFragment.setData(it[0].class_dec)
                var textTitle = findViewById<TextView>(R.id.tvTitle)
                textTitle.text = it[0].title
                var textPrice = findViewById<TextView>(R.id.tvPrice)
                textPrice.text = "￥"+it[0].price
                classid = it.get(0).class_id
                // refresh must run before getClassList so that isLock is already final when the
                // list observer marks the lessons.
                refresh(classid.toString())
                viewModel.getClassList(className)
            }else{
                isOk = true
                hideLoadDialog()
            }
        })

    }

    /**
     * Reads the comma-separated classPer string of the cached user. Any match with this course id,
     * or with the all-courses id, marks the course bought and clears isLock.
     */
    fun refresh(classid:String){
        val userInfo = UserInfoManger.getUserInfo()
        val per = userInfo.classPer
        if(!TextUtils.isEmpty(per)){
            // For a classPer of "12,666", both ids match, so both the recharge button and the buy
            // buttons are disabled.
            val result = per.split(",")
            for(id in result){
                // "666" stands for the all-courses membership
                if(id == classid || id == "666"){
                    if(id == "666"){
                        val viewById = findViewById<TextView>(R.id.tvRecharge)
                        viewById.text = "已开通"
                        viewById.isEnabled = false
                    }
                    val viewById = findViewById<TextView>(R.id.tvVip)
                    viewById.text = "已购买"
                    viewById.isEnabled = false

                    val tvPrice = findViewById<TextView>(R.id.tvPrice)
                    tvPrice.isEnabled = false
                    isLock = false

                }
            }
        }
    }

    /**
     * Registers for EventBus first, so the WeChat payment result can reach onEvent.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        registerEventBus(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        className = intent?.getStringExtra("class")?:""
        pageList.add(classDecFragment)
        pageList.add(classFragment)
        findViewById<TextView>(R.id.tvPrice).setOnClickListener {
            toBuy(classid)
        }
        findViewById<TextView>(R.id.tvVip).setOnClickListener {
            toBuy(classid)
        }
        findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            toBuy(666)
        }
        adHelp = AdVideoHelper(this)
        // The float_play preference defaults to true and is read again by onPause to decide
        // whether playback goes on in the background.
        findViewById<CheckBox>(R.id.cbFloat).isChecked = SpUtil.get("config").readBoolean("float_play", true)
        findViewById<CheckBox>(R.id.cbFloat).setOnCheckedChangeListener { _, isChecked ->
            SpUtil.get("config").put("float_play", isChecked)
        }
        // The loading dialog appears only if loading takes longer than 500 ms, which avoids a
        // flash on fast responses.
        MainThreadHelper.postDelayed(object :Runnable{
            override fun run() {
                if(!isOk){
                    showLoadDialog("正在获取课程...")
                }
            }
        },500)
        var tvAllStudyPrice = findViewById<TextView>(R.id.tvAllPrice)
        tvAllStudyPrice.text = "￥"+UserInfoManger.config?.allPrice
        viewModel.getClassInfo(className)

        var viewPager = findViewById<ViewPager>(R.id.vpClass)
        // A limit equal to the page count (2) keeps both fragments alive while swiping.
        viewPager.offscreenPageLimit = pageList.size
        pageAdapter = CommonPagerAdapter(pageList,supportFM)
        viewPager.adapter = pageAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
            }
        })

        val tabIndicator = findViewById<MagicIndicator>(R.id.mi_class_tabIndicator)
        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        navigator.adapter = ClassNavigatorAdapter(this)
        navigator.scrollPivotX = 0.7f
        tabIndicator.navigator = navigator
        ViewPagerHelper.bind(tabIndicator, findViewById<ViewPager>(R.id.vpClass))
        // Opens on page 1, the lesson list, rather than the description.
        findViewById<ViewPager>(R.id.vpClass).currentItem = 1
        // Tapping a lesson goes through the same play() as autoplay, so the lock and trial checks
        // apply there too.
        classFragment.callBack = (object : ClassListFragment.CallBack{
            override fun onClickClass(list: List<ClassBean>, position: Int) {
                this@DetailClassActivity.play(list,position)
            }
        })

        findViewById<SuperPlayerView>(R.id.videoVideo).setPlayerViewCallback(object :SuperPlayerView.OnSuperPlayerViewCallback{
            override fun onStartFullScreenPlay() {
            }
            override fun onStopFullScreenPlay() {
            }
            override fun onClickFloatCloseBtn() {
            }
            override fun onClickSmallReturnBtn() {
                this@DetailClassActivity.finish()
            }
            override fun onStartFloatWindowPlay() {
            }
            override fun onError(error: Int) {
            }
            override fun onPlayEnd() {
            }
            // Highlights the playing lesson by title, which also follows automatic advances
            // through a playlist.
            override fun onPlaying(title: String) {
                DebugLog.d("开始播放--> $title")
                this@DetailClassActivity.classFragment.setSelected(title)
            }
        })
        // The created api is reused by gotoWxPay to send the payment request.
        this.api = WXAPIFactory.createWXAPI(this,null)
        api!!.registerApp("YOUR_WX_APP_ID");
    }
    private var api: IWXAPI? = null
    /**
     * Pauses the video before showing the payment dialog. classId is either this course's id or
     * the all-courses id from the recharge button.
     */
    fun toBuy(classId:Int){
        findViewById<SuperPlayerView>(R.id.videoVideo).onPause()
       val payDialog = PayDialogFragment()
        payDialog.setCallback(object :PayDialogFragment.Callback{
            override fun wxPay() {
                this@DetailClassActivity.gotoWxPay(classId)

            }
            override fun alipay() {
               this@DetailClassActivity.alipayGoto(classId)
            }
        })
        payDialog.show(this.supportFM)
    }

    /**
     * Requests a server-made WeChat order and passes its signed fields to the WeChat app. The
     * outcome does not come back here; it arrives later in onEvent.
     */
    @SuppressLint("CheckResult")
    private fun gotoWxPay(classId:Int){
        if(Util.isWxAppInstalledAndSupported(this)){

            showLoadDialog("")
            val userInfo = UserInfoManger.getUserInfo()
            val userName = userInfo.userName
            val timestamp = System.currentTimeMillis()
            val randstr = timestamp.toString()
            // The nonce is the hash of userName plus the millisecond time, and the timestamp
            // string goes along with it; a null userName throws before any request is made.
            val rand = (userName!!+timestamp).hashCode()
            ReposityManager.get().getRepo(HttpReposity::class.java).getWxPayOrder(classId,userName,rand,randstr)
                .subscribe(Consumer<CommonBean<WXPayResultBean>> {
                    hideLoadDialog()
                    val data = it.data
                    val req = PayReq()
                    req.appId = data.getAppId();
                    req.partnerId = data.getPartnerId();
                    req.prepayId = data.getPrepayId();
                    req.packageValue = data.getPackageValue();
                    req.nonceStr= data.getNonceStr();
                    req.timeStamp= data.getTimeStamp();
                    req.sign= data.getSign();
                    // Only sends the request; the success, cancel or failure result is posted
                    // elsewhere as a MessageEvent.
                    api!!.sendReq(req);
                },Consumer<Throwable> {
                    hideLoadDialog()
                    ToastUtil.show("支付失败 ${it.message}")
                })
        }else{
            ToastUtil.show("请先安装微信")
        }
    }

    /**
     * Handles only "wxPay" events, whose model carries the WeChat errCode as an Int.
     */
    @Subscribe
    fun onEvent(event: MessageEvent){
        DebugLog.d("收到了支付消息")
        if(event.message == "wxPay"){
            val errCode = event.model as Int
            val dialog = CommonDialog()
            dialog.hideCancel()
            // 0 is success: user info is refreshed right away, and the course info is reloaded
            // only when the user confirms, which re-runs refresh and relocks or unlocks the list.
            if(errCode==0){
                viewModel.getUserInfo(UserInfoManger.getUserInfo().userName)
                dialog.setContent("成功解锁了课程！")
               dialog.show(this, object :CommonDialog.Callback{
                   override fun sure() {
                       viewModel.getClassInfo(className)
                   }
                   override fun cancel() {
                   }
               })
            }else if(errCode==-2){
                // -2 is the user cancelling; every other nonzero code is reported as a failure.
                dialog.setContent("取消支付")
                dialog.show(this, null)
            }else{
                dialog.setContent("支付失败")
                dialog.show(this, null)
            }
        }
    }

    /**
     * Fetches a signed Alipay order string, then runs PayTask.payV2 on a new thread and returns to
     * the UI thread to act on the result.
     */
    @SuppressLint("CheckResult")
    private fun alipayGoto(classId:Int){
        showLoadDialog("")
        val timestamp = System.currentTimeMillis()
        val randstr = timestamp.toString()
        val userInfo = UserInfoManger.getUserInfo()
        val userName = userInfo.userName
        val rand = (userName!!+timestamp).hashCode()
        val http = ReposityManager.get().getRepo(HttpReposity::class.java)
        val aliPayOrder = http.getAliPayOrder(classId,userName,rand, randstr)
            aliPayOrder.subscribe({
                hideLoadDialog()
                val orderInfo = it.data
                // PayTask blocks, so it runs off the main thread
                Thread {
                    val result = PayTask(this).payV2(orderInfo, true)
                    runOnUiThread {
                        // Only resultStatus "9000" counts as paid; after it, reloading the course
                        // info re-evaluates isLock.
                        if (result["resultStatus"] == "9000") {
                            viewModel.getUserInfo(UserInfoManger.getUserInfo().userName)
                            viewModel.getClassInfo(className)
                        } else {
                            ToastUtil.show("支付失败")
                        }
                    }
                }.start()
            },{
                hideLoadDialog()
                ToastUtil.show("支付失败 ${it.message}")
            })
    }

    /**
     * Refuses to restart a lesson that is already playing, and sends locked non-trial lessons to
     * toBuy. Otherwise it builds one player model per lesson, so the indexes match data.
     */
    fun play(data: List<ClassBean>, position: Int){
        if(findViewById<SuperPlayerView>(R.id.videoVideo).getPlayerState() == SuperPlayerDef.PlayerState.PLAYING&&data.get(position).isPlaying){
            ToastUtil.show("当前正在播放")
            return
        }
        // With isLock false, every lesson passes this check whatever its isTrySee value.
        if(isLock && data[position].isTrySee != 1){
            toBuy(classid)
            return
        }
        val superPlayerModelList = ArrayList<SuperPlayerModel>()
        var model:SuperPlayerModel ?= null
        for (lesson in data) {
            model = SuperPlayerModel()
            // Lessons whose URL does not end in mp4 get a fixed cover picture.
            if(!lesson.url.endsWith("mp4")){
                model.coverPictureUrl = "http://cdn.app.example/play_back.jpg"
            }
            model.appId = 12345678
            // Lesson URLs are stored URL-encoded and are decoded before playback.
            model.url = URLDecoder.decode(lesson.url)
            model.title = lesson.title
            superPlayerModelList.add(model)
        }
        // locked courses play a single lesson, unlocked ones the whole list
        if(isLock){
            findViewById<SuperPlayerView>(R.id.videoVideo).playWithModel(superPlayerModelList[position])
        }else{
            findViewById<SuperPlayerView>(R.id.videoVideo).playWithModelList(superPlayerModelList,true,position)
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * With floating play off, the video pauses when the screen leaves the foreground; with it on,
     * the video keeps playing.
     */
    override fun onPause() {
        super.onPause()
        val checkBox = findViewById<CheckBox>(R.id.cbFloat)
        if(!checkBox.isChecked){
            findViewById<SuperPlayerView>(R.id.videoVideo).onPause()
        }
    }

    /**
     * The player is released, but resetPlayer is skipped while it is in floating-window mode.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        findViewById<SuperPlayerView>(R.id.videoVideo).release()

        if (findViewById<SuperPlayerView>(R.id.videoVideo).getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            findViewById<SuperPlayerView>(R.id.videoVideo).resetPlayer()
        }
        adHelp.destroy()
    }

    /**
     * The order matches pageList: index 0 is the description and index 1 the lesson list.
     */
    private var mTitleDataList = arrayOf("课程介绍", "课程目录")
    /**
     * Builds custom tab titles whose text and indicator follow the selection state, and switches
     * the ViewPager when a tab is tapped.
     */
    private inner class ClassNavigatorAdapter(val con: Context): CommonNavigatorAdapter() {

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val commonPagerTitleView = CommonPagerTitleView(context)
            val customLayout = LayoutInflater.from(con).inflate(R.layout.item_class_navigator_title, null)
            val indicate = customLayout.findViewById<View>(R.id.iv_indicate)

            val title = customLayout.findViewById<TextView>(R.id.tvTitle)
            title.text = mTitleDataList[index]

            val page = customLayout.findViewById<View>(R.id.page)
            // With two tabs, only index 0 shows the page view.
            when{
                index != 1 -> {
                    page.visibility= View.VISIBLE
                }
            }
            commonPagerTitleView.setContentView(customLayout)
            commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener{
                override fun onSelected(index: Int, totalCount: Int) {
                    title.isSelected = true
                    indicate.isSelected = true
                }
                override fun onDeselected(index: Int, totalCount: Int) {
                    title.isSelected = false
                    indicate.isSelected = false
                }
                override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                }
                override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                }

            }
            commonPagerTitleView.setOnClickListener {
                findViewById<ViewPager>(R.id.vpClass).currentItem = index
            }
            return commonPagerTitleView
        }

        override fun getCount(): Int {
            return mTitleDataList.size
        }

        // Draws a white line of fixed width under the selected tab, 80dp wide and 3dp high with
        // 3dp rounded corners.
        override fun getIndicator(context: Context): IPagerIndicator {
            val mLinePagerIndicator = LinePagerIndicator(context)
            mLinePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
            mLinePagerIndicator.lineWidth = UIUtil.dip2px(context, 80.0).toFloat()
            mLinePagerIndicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
            mLinePagerIndicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
            mLinePagerIndicator.startInterpolator = AccelerateInterpolator()
            mLinePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
            mLinePagerIndicator.setColors(ContextCompat.getColor(context,R.color.white))
            return mLinePagerIndicator
        }
    }
}
