/*
 * Hosts the app's main tabbed screen: a ViewPager of fragments kept in step with a bottom
 * RadioGroup, plus a floating overlay served by FloatingImageDisplayService. setViewData builds
 * the page list, whose order and length depend on Util.isAudio, so the tab-to-page maps and the
 * callback targets must match that order. Page swipes call selectTab or selectTab2 to check a
 * radio button, and radio checks call setCurrentItem in turn. On each resume the overlay may be
 * shown: with the overlay permission the service is bound and started, and without it a dialog
 * sends the user to system settings, with the outcome handled in onActivityResult under request
 * code 1. meFragment is told through checkFloat whenever the overlay state changes.
 */
package great.easychat.help.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.FloatingView
import com.imuxuan.floatingview.MagnetViewListener
import com.quararen.frame.FinalFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.SpUtil
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure

import great.easychat.help.BaseActivity
import great.easychat.help.Constant
import great.easychat.help.R
import great.easychat.help.WebUrlActivity
import great.easychat.help.adapter.CommonPagerAdapter
import great.easychat.help.dialog.FloatPemissionDialog
import great.easychat.help.fragment.FriendRootFragment
import great.easychat.help.fragment.HomeFragment
import great.easychat.help.fragment.HomeNewFragment
import great.easychat.help.fragment.MeFragment
import great.easychat.help.fragment.TeachFragment
import great.easychat.help.fragment.ToolsFragment
import great.easychat.help.fragment.VideoFragment
import great.easychat.help.http.HttpReposity
import great.easychat.help.redPack.RedActivity
import great.easychat.help.service.FloatingImageDisplayService
import great.easychat.help.uinque.SharedPerferencesUtil
import great.easychat.help.util.AdVideoHelper
import great.easychat.help.util.DebugLog
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UpdateHelper
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.MainViewModel

import java.util.ArrayList
import java.util.HashMap

class MainNewActivity : BaseActivity<MainViewModel>() {

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first back
     * press always counts as the first of a pair.
     */
    var exitTime : Long = 0

    var floatPemissionDialog: FloatPemissionDialog? = null

    /**
     * Set only in onServiceConnected; a non-null value lets showFloat reuse the running service
     * and tells onDestroy that a binding exists to undo.
     */
    var myBinder: FloatingImageDisplayService.MYBinder? = null

    lateinit var adHelp: AdVideoHelper

    /**
     * Built here, not in setViewData, so the same instance is both a pager page and the target of
     * every checkFloat call from this activity.
     */
    var meFragment = MeFragment()

    var mServiceConnection : ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            DebugLog.d("service is onServiceConnected")
            myBinder = service as FloatingImageDisplayService.MYBinder?
            meFragment?.checkFloat(true)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            DebugLog.d("service is disconnected")
            meFragment?.checkFloat(false)
        }

    }


    override fun isToolBarEnable() = false

    override fun observeLiveData() {
    }

    override fun requestLayoutId() = R.layout.activity_main_new

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * Back needs two presses within 2000 ms to leave. For example, a press at t=10000 shows the
     * toast and stores 10000. A press at 11500 gives a gap of 1500, which is not over 2000, so
     * super handles it. A press at 12500 instead would toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
                ToastUtil.show("再按一次退出！")
                exitTime = System.currentTimeMillis() // 更新exitTime
                return true;
            } else {
                return super.onKeyDown(keyCode, event)// 如果两次按键时间间隔小于2秒，则退出
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", Constant.CHANNEL_NAME , UMConfigure.DEVICE_TYPE_PHONE, null)
        SharedPerferencesUtil.getInstance(this).putData("pro", true)

        // Registers one global listener on the FloatingView singleton. Its coin reports reach the
        // server only while this app is in the foreground.
        FloatingView.get().listener(object : MagnetViewListener {
            override fun getCoin(coin: Int) {
                DebugLog.d("getCoin--> $coin")
                if(Util.isForeground(this@MainNewActivity)){
                    // Sends the reported coin value for the row matching the current user.
                    // JSON.toJSONString quotes and escapes userName so it fits inside the JSON
                    // filter array. Errors are only printed.
                    ReposityManager.get().getRepo(HttpReposity::class.java).changeNumber("YOUR_API_KEY", "uesr_info_new",
                        "and", "coin", "$coin", "[[\"userName\", \"=\", ${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]", "")
                        .subscribe({}, { it.printStackTrace() })
                }
            }

            override fun onClick(magnetView: FloatingMagnetView?) {
                startActivity(Intent(this@MainNewActivity, RedActivity::class.java))
            }

            override fun onRemove(magnetView: FloatingMagnetView?) {
            }
        })

        var homeFragment = HomeFragment()
        var homeNewFragment = HomeNewFragment()
        // HomeFragment is used only in audio mode, whose pages are home, video and me, so indices
        // 1 and 2 match that order.
        homeFragment.call = (object : HomeFragment.Callback{
            override fun onClickModeVideo() {
                findViewById<ViewPager>(R.id.mainPager).setCurrentItem(1)
            }

            override fun onClickMe() {
                findViewById<ViewPager>(R.id.mainPager).setCurrentItem(2)
            }
        })
        // HomeNewFragment is used only outside audio mode, where the pages are home, tools,
        // friends, teach and me. Index 2 is therefore FriendRootFragment and 4 is MeFragment.
        homeNewFragment.call = (object : HomeNewFragment.Callback{
            override fun onClickModeVideo() {
                findViewById<ViewPager>(R.id.mainPager).setCurrentItem(2)
            }

            override fun onClickMe() {
                findViewById<ViewPager>(R.id.mainPager).setCurrentItem(4)
            }
        })
        // The order of adds fixes each page's index. Outside audio mode there are 5 pages (0 to
        // 4), and in audio mode there are 3 (0 to 2). The RadioGroup maps below and
        // selectTab/selectTab2 must follow the same order.
        if(Util.isAudio(this)){
            pageList.add(homeFragment)
        }else{
            pageList.add(homeNewFragment)
        }
        if(!Util.isAudio(applicationContext)){
            pageList.add(ToolsFragment())
            pageList.add(FriendRootFragment())
            pageList.add(TeachFragment())
        }else{
            // In audio mode the data and friend tabs are hidden and the video button is
            // relabelled, leaving three visible tabs for three pages.
            findViewById<RadioButton>(R.id.rbVideo).text = "视频"
            findViewById<RadioButton>(R.id.rbData).visibility = View.GONE
            findViewById<RadioButton>(R.id.rbFriend).visibility = View.GONE
            pageList.add(VideoFragment())
        }
        pageList.add(meFragment)

        // Setting the limit to the page count keeps every fragment alive when switching tabs, so
        // none is rebuilt.
        findViewById<ViewPager>(R.id.mainPager).offscreenPageLimit = pageList.size

        pageAdapter = CommonPagerAdapter(pageList, supportFragmentManager)
        findViewById<ViewPager>(R.id.mainPager).adapter = pageAdapter
        findViewById<ViewPager>(R.id.mainPager).currentItem = 0

        findViewById<ViewPager>(R.id.mainPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Mirrors a swipe onto the radio buttons, using the index map that matches the mode
            // the page list was built in.
            override fun onPageSelected(position: Int) {
                if(!Util.isAudio(applicationContext)){
                    selectTab(position)
                }else{
                    selectTab2(position)
                }
            }

        })

        findViewById<RadioButton>(R.id.rbHome).setOnClickListener {

        }

        // Maps radio ids to page indices. Outside audio mode the data tab comes before friends, so
        // rbData goes to 1 and rbFriend goes to 2, even though both are on the same bar.
        if(!Util.isAudio(applicationContext)){
            findViewById<RadioGroup>(R.id.rgMainTab).setOnCheckedChangeListener { _, checkedId ->
                when(checkedId){
                    R.id.rbHome -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(0)
                    R.id.rbFriend -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(2)
                    R.id.rbData -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(1)
                    R.id.rbVideo -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(3)
                    R.id.rbMe -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(4)
                    else -> {

                    }
                }
            }
        }else{
            findViewById<RadioGroup>(R.id.rgMainTab).setOnCheckedChangeListener { _, checkedId ->
                when(checkedId){
                    R.id.rbHome -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(0)
                    R.id.rbMe -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(2)
                    R.id.rbVideo -> findViewById<ViewPager>(R.id.mainPager).setCurrentItem(1)
                    else -> {

                    }
                }
            }
        }
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true

        QbSdk.initTbsSettings(map)

        // A non-empty "code" extra in the launch intent opens WebUrlActivity straight away with
        // that value. An absent or empty extra does nothing.
        val code = intent.getStringExtra("code")
        if(!TextUtils.isEmpty(code)){
            WebUrlActivity.start(this, "", "", code)
        }

        // adHelp is lateinit and assigned only here, so onDestroy depends on setViewData having
        // reached this line.
        adHelp = AdVideoHelper(this)
    }

    /**
     * Turns a page index into the radio button for the five-page layout. The early return skips
     * check() when the button is already on, so the RadioGroup listener does not call
     * setCurrentItem again in answer to a swipe. Indices outside 0 to 4 change nothing.
     */
    private fun selectTab(position: Int){
        when(position){
            0 -> {
                if(findViewById<RadioButton>(R.id.rbHome).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbHome)
            }
            1 -> {
                if(findViewById<RadioButton>(R.id.rbData).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbData)
            }
            2 -> {
                if(findViewById<RadioButton>(R.id.rbFriend).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbFriend)
            }
            3 -> {
                if(findViewById<RadioButton>(R.id.rbVideo).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbVideo)
            }
            4 -> {
                if(findViewById<RadioButton>(R.id.rbMe).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbMe)
            }
        }
    }

    /**
     * Same sync for the three-page audio layout: 0 is home, 1 is video and 2 is me.
     */
    private fun selectTab2(position: Int){
        when(position){
            0 -> {
                if(findViewById<RadioButton>(R.id.rbHome).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbHome)
            }
            1 -> {
                if(findViewById<RadioButton>(R.id.rbVideo).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbVideo)
            }
            2 -> {
                if(findViewById<RadioButton>(R.id.rbMe).isChecked){
                    return
                }
                findViewById<RadioGroup>(R.id.rgMainTab).check(R.id.rbMe)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The "float" setting defaults to true, so the overlay is offered on every resume unless
        // it was turned off or the app is in audio mode. The update check runs on every resume
        // whatever the outcome.
        if(SpUtil.get("config").readBoolean("float", true) && !Util.isAudio(this)){
            showFloat(true)
        }
        UpdateHelper.startCheck(this)
    }

    private lateinit var pageAdapter: CommonPagerAdapter

    private var pageList = ArrayList<FinalFragment>()

    /**
     * Showing reuses the bound service when there is one, or else goes through the permission
     * path. Hiding does nothing until a binding exists.
     */
    fun showFloat(isShow :Boolean){
        if(isShow){
            if(myBinder != null){
                myBinder?.show()
            }else{
                startFloatingImageDisplayService()
            }
        }else{
            myBinder?.hide()
        }
    }

    fun startFloatingImageDisplayService(){
        var serviceIntent = Intent(this, FloatingImageDisplayService::class.java)
        // With the overlay permission already granted, the service is both bound, to get myBinder,
        // and started.
        if (Settings.canDrawOverlays(this)){
            bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)
        }
        if(!Settings.canDrawOverlays(this)){
            //未开启权限，请求授权
            if(floatPemissionDialog == null){
                floatPemissionDialog = FloatPemissionDialog()
            }
            floatPemissionDialog!!.show(this, object : FloatPemissionDialog.Callback {
                override fun onClickOpen() {
                    // Request code 1 is the value onActivityResult checks. The "package:" URI
                    // opens the settings page for this app.
                    startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")),1)
                }

                override fun onClose() {
                    meFragment?.checkFloat(false)
                }
            })
        }else{
            //权限已经请求成功
            startService(serviceIntent)
            meFragment?.checkFloat(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1){
            //再次确认是否请求权限成功。
            if(!Settings.canDrawOverlays(this)){
                ToastUtil.show("请授权打开悬浮窗权限，以便在微信中使用")
                meFragment?.checkFloat(false)
            }else{
                //通知开启了float窗口，并加积分
                viewModel.openPersimmon()
                viewModel.addCoin(300)
                ToastUtil.show("悬浮窗开启成功")
                var serviceIntent = Intent(this, FloatingImageDisplayService::class.java)
                bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)
                startService(serviceIntent)
                meFragment?.checkFloat(true)
            }
        }
    }


    override fun onDestroy() {
        // unbindService is called only after a connection has delivered a binder, the one state in
        // which myBinder is set.
        if(myBinder != null){
            unbindService(mServiceConnection)
        }
        adHelp.destroy()
        super.onDestroy()
    }

}
