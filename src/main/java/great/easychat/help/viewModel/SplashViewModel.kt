/*
 * Holds the splash-screen state: it starts the ad SDK, fetches the remote app config, and reads or
 * writes user rows (by device id, login, or invite code) through HttpReposity. Each method
 * subscribes to one request and pushes its parsed result into its own LiveData, which the UI
 * observes. Most of them use checkXiaobaiObject or checkXiaobai, where code 0 means success and
 * code 3 means no match. UserInfoManger.currentTime, set by getTime, is the clock that getExpTime
 * and addExpTime use, so getTime should finish before either runs. The invite methods change
 * expiry times and coin counts on the server.
 */
package great.easychat.help.viewModel

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.quararen.ut.AppCache
import com.tencent.bugly.Bugly

import great.easychat.help.Constant
import great.easychat.help.CustomAppcation
import great.easychat.help.bean.ConfigBean
import great.easychat.help.bean.ExpriTimeBean
import great.easychat.help.bean.InviteUsedBean
import great.easychat.help.bean.IniBean
import great.easychat.help.bean.ServiceTimeBean
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.http.HttpReposity
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util

/**
 * Every request except getTime sends APP_KEY as its first argument and names the table directly.
 */
class SplashViewModel(application: Application, data: Bundle?): AppBaseViewModel(application, data) {

    companion object {
        private const val APP_KEY = "YOUR_APP_KEY"
    }

    val hostConfigLiveData : MutableLiveData<ConfigBean> by lazy{ MutableLiveData() }

    val userInfoLiveData : MutableLiveData<UserInfoBean> by lazy{ MutableLiveData() }

    val userInfoNewLiveData : MutableLiveData<UserInfoBean> by lazy{ MutableLiveData() }

    val loginLiveData : MutableLiveData<UserInfoBean> by lazy{ MutableLiveData() }

    val addUserInfoLiveData : MutableLiveData<Boolean> by lazy{ MutableLiveData() }

    val registerLiveData : MutableLiveData<Int> by lazy{ MutableLiveData() }

    val refreshLiveData : MutableLiveData<String> by lazy{ MutableLiveData() }

    /**
     * When this is set, getExpTime returns its expTime instead of the formatted server clock.
     */
    var serviceTimeBean : ServiceTimeBean ?= null

    // Escapes a value placed inside a quoted string of a query filter
    private fun escapeFilterValue(value: String): String =
        value.replace("\\", "\\\\").replace("\"", "\\\"")

    @SuppressLint("CheckResult")
    fun getConfig() {
        // The ad SDK is set up each time getConfig is called, before the config request is sent.
        val ttAdConfig =
            TTAdConfig.Builder().appId("YOUR_APP_ID").useTextureView(false).appName("恋爱话术手册").titleBarTheme(
                1).allowShowNotify(true).debug(false).directDownloadNetworkType(
                4).supportMultiProcess(false).build()
        TTAdSdk.init(CustomAppcation.context, ttAdConfig)

        // A filter is a JSON array of [field, operator, value] triples that are joined by "and".
        // Here CONFIG_NAME is inserted without escapeFilterValue.
        getRepo(HttpReposity::class.java).getConfig(APP_KEY, "app_config", "and", "[[\"config_type\", \"=\", \"${Constant.CONFIG_NAME}\"]]").subscribe({
                val pair = checkXiaobaiObject(it)
                if(pair.first == 0) {
                    // A non-zero code leaves hostConfigLiveData unchanged, and a network error is
                    // only printed.
                    val configBean = JSON.parseObject(pair.second, ConfigBean::class.java)
                    hostConfigLiveData.value = configBean
                }
        },{
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun getUserInfo(device_id:String){
        // This reads the "uesr_info" table, while getUserInfoNew runs the same device_id query on
        // "uesr_info_new".
        getRepo(HttpReposity::class.java).getUserInfo(APP_KEY, "uesr_info", "and", "[[\"device_id\", \"=\", \"${device_id}\"]]").subscribe({
           val pair = checkXiaobaiObject(it)
            if(pair.first == 0) {
                val userInfo = JSON.parseObject(pair.second, UserInfoBean::class.java)
                userInfoLiveData.value = userInfo
            }else if(pair.first == 3){
                // Posting null on code 3 lets observers tell "no such user" apart from no reply
                // yet. Any other code posts nothing.
                userInfoLiveData.value = null
            }
        },{
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun getUserInfoNew(device_id:String){
        getRepo(HttpReposity::class.java).getUserInfo(APP_KEY, "uesr_info_new", "and", "[[\"device_id\", \"=\", \"${device_id}\"]]").subscribe({
            val pair = checkXiaobaiObject(it)
            if(pair.first == 0) {
                val userInfo = JSON.parseObject(pair.second, UserInfoBean::class.java)
                userInfoNewLiveData.value = userInfo
            }else if(pair.first == 3){
                userInfoNewLiveData.value = null
            }
        },{
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun login(account: String, psd: String){
          // Both values are escaped, so an account typed as a"b goes into the filter as a\"b and
          // cannot end the quoted string early.
          getRepo(HttpReposity::class.java).getUserInfo(APP_KEY, "uesr_info_new", "and", "[[\"userName\", \"=\", \"${escapeFilterValue(account)}\"],[\"psd\", \"=\", \"${escapeFilterValue(psd)}\"]]").subscribe({
              val pair = checkXiaobaiObject(it)
              if(pair.first == 0) {
                  val userInfo = JSON.parseObject(pair.second, UserInfoBean::class.java)
                  loginLiveData.value = userInfo
                  // After a successful login, Bugly is tagged with the userName.
                  Bugly.setUserId(AppCache.getContext() , userInfo.userName)
              }else if(pair.first == 3){
                  loginLiveData.value = null
              }
          },{
              it.printStackTrace()
              // Unlike the other methods, a failed request also posts null, so observers handle a
              // network failure the same way as a wrong account or password.
              loginLiveData.value = null
          })
    }

    @SuppressLint("CheckResult")
    fun addUserInfo(userInfoBean: UserInfoBean){
        // This passes device_id as the check field. register uses the same call but passes
        // userName.
        getRepo(HttpReposity::class.java).addDataItemCheck(APP_KEY , "uesr_info_new", "device_id", JSON.toJSONString(userInfoBean)).subscribe({
            if (checkXiaobai(it) == 0) {
                addUserInfoLiveData.value = true
            }else{
                addUserInfoLiveData.value = false
            }
        },{
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun register(userInfoBean: UserInfoBean){
        getRepo(HttpReposity::class.java).addDataItemCheck(APP_KEY , "uesr_info_new", "userName", JSON.toJSONString(userInfoBean)).subscribe({
            // The raw result code is posted unchanged, so observers must read its meaning
            // themselves.
            registerLiveData.value = checkXiaobai(it)
        },{
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun getTime(){
        getRepo(HttpReposity::class.java).getTime().subscribe({
            // Until this reply arrives, currentTime keeps its previous value, and the expiry code
            // below compares against that value.
            UserInfoManger.currentTime = it.data.unixTime
        },{
            it.printStackTrace()
        })
    }

    fun getExpTime():String{
        // This falls back to the server clock formatted as a date string.
        var compareTime = Util.timeTostr(UserInfoManger.currentTime)
        serviceTimeBean?.let {
            compareTime = it.expTime
        }
        return compareTime
    }

    @SuppressLint("CheckResult")
    fun addExpTime(invited:String,isNeedSelf:Boolean){
        //根据邀请码取出用户信息，然后根据用户信息的过期时间 对比当前时间后 增加3天的时间  如果不足三天再增加
        getRepo(HttpReposity::class.java).getUserInfo(APP_KEY, "uesr_info_new", "and", "[[\"invite_code\", \"=\", \"${escapeFilterValue(invited)}\"]]").subscribe({
                val pair = checkXiaobaiObject(it)
                if(pair.first == 0) {
                    val userInfo = JSON.parseObject(pair.second as String, UserInfoBean::class.java)
                    var vip_expiration_time = userInfo.vip_expiration_time
                    // An empty expiry, or one that starts with "0000", is replaced by a fixed past
                    // date, so it parses and is then overtaken by currentTime.
                    if(!TextUtils.isEmpty(vip_expiration_time)){
                        if(vip_expiration_time.startsWith("0000")){
                            vip_expiration_time = "2021-03-02"
                        }
                    }else{
                        vip_expiration_time = "2021-03-02"
                    }
                    println("收到过期时间"+vip_expiration_time)
                    var timeToStamp = Util.strToDate(vip_expiration_time)
                    println("转换后时间${timeToStamp}")
                    //如果现在的时间大于 那就使用现在的时间来增加  小于则在过期时间上叠加
                    if(UserInfoManger.currentTime > timeToStamp){
                        timeToStamp = UserInfoManger.currentTime
                    }
                    println("使用的基准时间${timeToStamp}")
                    // 86,400,000 ms is one day, so this adds 259,200,000 ms, which is three days.
                    val newTimeStamp = timeToStamp + (86400000 * 3L)//三天时间的时间戳
                    val newTimeToTime = Util.timeTostr(newTimeStamp)
                    println("新的过期时间${newTimeToTime}")
                    //修改这个用户过期时间
                    getRepo(HttpReposity::class.java).freeUpdate(APP_KEY , "uesr_info_new", "and" , JSON.toJSONString(ExpriTimeBean(newTimeToTime)), "[[\"invite_code\", \"=\",\"${escapeFilterValue(invited)}\"]]").subscribe()
                    if(isNeedSelf){
                        // The current user gets the same rule: three days from the later of their
                        // own expiry and currentTime.
                        val selfTime = Util.timeTostr(maxOf(Util.strToDate(UserInfoManger.getUserInfo().vip_expiration_time), UserInfoManger.currentTime) + 86400000 * 3L)
                        // IniBean stores the invite code together with the new expiry on the
                        // current user's row. On success, refreshLiveData gets the code.
                        getRepo(HttpReposity::class.java).freeUpdate(APP_KEY , "uesr_info_new", "and" , JSON.toJSONString(IniBean(invited,selfTime)), "[[\"device_id\", \"=\",\"${UserInfoManger.getUserInfo().device_id}\"]]").subscribe({
                            refreshLiveData.value = invited
                        },{})
                        // The toast appears as soon as the request is started, before the server
                        // confirms the update.
                        ToastUtil.show("增加会员时间成功，请重启查看")
                    }
                }else if(pair.first == 3){
                    ToastUtil.show("邀请码无效")
                }
        },{
            it.printStackTrace()
            // Only a network error reaches here. Code 3 shows the invalid-code toast instead.
            ToastUtil.show("邀请码激活失败，请重试")
        })
    }

    @SuppressLint("CheckResult")
    fun getInviteList(){
        var userInfo = UserInfoManger.getUserInfo()
        // This selects users whose invited_code equals this user's invite_code and whose
        // invite_used is still 0. These are invitees who have not yet been rewarded.
        getRepo(HttpReposity::class.java).getData(APP_KEY , "uesr_info_new", "and" , "1","200" , "1","[[\"invited_code\", \"=\", \"${userInfo.invite_code}\"],[\"invite_used\", \"=\", \"0\"]]").subscribe({
                val pair = checkXiaobaiList(it,UserInfoBean::class.java)
                // Coins are awarded only for a non-empty list. Three invitees give addCoin(30000).
                if(pair.first == 0 && pair.second != null && !pair.second.isEmpty()){
                    val list = pair.second as List<UserInfoBean>?
                    list?.forEach {
                        // Each invitee is marked invite_used = 1 so later calls do not count them
                        // again. These updates are not awaited before the coins are added.
                        getRepo(HttpReposity::class.java).freeUpdate(APP_KEY , "uesr_info_new", "and" , JSON.toJSONString(InviteUsedBean(1)), "[[\"device_id\", \"=\",\"${it.device_id}\"]]").subscribe({}, { it.printStackTrace() })
                    }
                    //增加金币
                    addCoin(list?.size!!*10000)
                }
                },{

            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun addCoin(coin :Int){
        // changeNumber is given the field "coin" and the amount as a string, and targets the
        // current user's row by device_id.
        getRepo(HttpReposity::class.java).changeNumber(APP_KEY , "uesr_info_new", "and" , "coin",coin.toString(), "[[\"device_id\", \"=\", \"${UserInfoManger.getUserInfo().device_id}\"]]" , "").subscribe({
        }, { it.printStackTrace() })
    }

}
