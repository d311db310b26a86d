/*
 * Sends table requests through HttpReposity and turns each answer into a LiveData value that
 * screens can observe. Each public method builds its query arguments, often a JSON condition
 * string, then subscribes to the repository call. It then writes to one of the LiveData fields, so
 * callers get no return value and must observe the matching field instead. Most responses are
 * checked with checkXiaobai, checkXiaobaiList or checkXiaobaiObject, and only a first element of 0
 * counts as success. Searches go through searchHelper, which shares searchLiveData with the random
 * pick from randomInXiaobai.
 */
package great.easychat.help.viewModel

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import great.easychat.help.Constant
import great.easychat.help.bean.CommonListBean
import great.easychat.help.bean.ExpriTimeBean
import great.easychat.help.bean.MainMuilBean
import great.easychat.help.bean.MiBean
import great.easychat.help.bean.PriceBean
import great.easychat.help.bean.SearchBean
import great.easychat.help.bean.SearchLogBean
import great.easychat.help.bean.SearchMsgBean
import great.easychat.help.bean.SearchResultBean
import great.easychat.help.bean.SuggestBean
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.http.HttpReposity
import great.easychat.help.util.RandomUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util

class CommonViewModel(applicationContext : Application, data: Bundle?) : AppBaseViewModel(applicationContext,data) {
    /**
     * Each LiveData is created lazily on first access, so observers and the methods below share
     * one instance, whichever side touches it first.
     */
    val suggestLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val searchLiveData: MutableLiveData<SearchMsgBean> by lazy { MutableLiveData<SearchMsgBean>() }
    val priceLiveData: MutableLiveData<CommonListBean<PriceBean>> by lazy { MutableLiveData<CommonListBean<PriceBean>>() }
    val inviteListLiveData: MutableLiveData<List<UserInfoBean>> by lazy { MutableLiveData<List<UserInfoBean>>() }
    val activeLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val listBeanLiveData: MutableLiveData<List<MainMuilBean>> by lazy { MutableLiveData<List<MainMuilBean>>() }
    val webPageLiveData: MutableLiveData<MiBean> by lazy { MutableLiveData<MiBean>() }
    /**
     * Kept as a var; search hands it searchLiveData on every call before searching, so a
     * replacement helper still reports to this view model's observers.
     */
    var searchHelper = SearchHelper()

    /*获取首页推荐*/
    @SuppressLint("CheckResult")
    fun getRecommendData() {

        getRepo(HttpReposity::class.java).getData("YOUR_APP_KEY",
                Constant.MI_DATA_NAME,
                "and",
            "" + RandomUtil.getNum(1, 7),
            "50",
            "0",
            "[[\"page_type\", \"=\", \"1\"]]",
            "[\"RAND\"]"
        ).subscribe(
            {
                // On a non-zero status or a thrown error the list is set to null rather than left
                // unchanged, so observers must treat null as the failure signal.
                val content = checkXiaobaiList(it, MainMuilBean::class.java)
                if (content.first == 0) {
                    listBeanLiveData.value = content.second
                } else {
                    listBeanLiveData.value = null
                }
            }, {
                listBeanLiveData.value = null
                it.printStackTrace()
            }
        )
    }


    /**
     * Sends the suggestion as its JSON form and reports true only when checkXiaobai returns 0; a
     * non-zero status and a thrown error both give false.
     */
    @SuppressLint("CheckResult")
    fun submitSuggest(suggestBean: SuggestBean) {
        getRepo(HttpReposity::class.java).addDataItem(
            "YOUR_APP_KEY", "suggest_data", JSON.toJSONString(suggestBean)
        ).subscribe(
            {
                if (checkXiaobai(it) == 0) {
                    suggestLiveData.value = true
                } else {
                    suggestLiveData.value = false
                }
            }, {
                suggestLiveData.value = false
                it.printStackTrace()
            }
        )
    }


    /**
     * 获取用户信息
     * @param userName
     */
    @SuppressLint("CheckResult")
    fun getUserInfo(userName: String) {
        // JSON.toJSONString wraps the name in quotes and escapes it, so a name such as a"b still
        // yields a well-formed condition array.
        getRepo(HttpReposity::class.java).getUserInfo(
            "YOUR_APP_KEY", "uesr_info_new", "and", "[[\"userName\", \"=\", ${JSON.toJSONString(userName)}]]"
        ).subscribe(
            {
                val content = checkXiaobaiObject(it)
                if (content.first == 0) {
                    // Only success updates the stored user; failures are just logged, leave
                    // UserInfoManger untouched and post nothing to any LiveData.
                    UserInfoManger.update(JSON.parseObject(content.second, UserInfoBean::class.java))
                }
            }, {
                it.printStackTrace()
            }
        )
    }


    @SuppressLint("CheckResult")
    fun search(msg: String) {
        // This assignment must come before search so that the helper's results land in this
        // model's searchLiveData.
        searchHelper.searchLiveData = searchLiveData
        searchHelper.search(msg)
    }

    @SuppressLint("CheckResult")
    fun getPageById(codeId: String) {
        // Quoted the same way as in getUserInfo: an id of 42 becomes "42" inside the condition.
        val condition = "[[\"page_id\", \"=\", ${JSON.toJSONString(codeId)}]]"
        getRepo(HttpReposity::class.java).getData("YOUR_APP_KEY",
                Constant.MI_DATA_NAME,
                "and",
                "1",
                "1",
                "0",
                condition)
            .subscribe(
                {
                    val content = checkXiaobaiList(it, MiBean::class.java)
                    if (content.first == 0) {
                        // Only the first match is published; an empty or null list, a non-zero
                        // status or an error posts nothing, unlike the list methods, which post
                        // null.
                        content.second?.let {
                            if (it.size > 0) {
                                webPageLiveData.value = it.get(0)
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                }
            )
    }

    //获取下線列表
    @SuppressLint("CheckResult")
    fun getInviteList() {
        // Looks for rows whose invited_code equals the current user's invite_code; as in
        // getRecommendData, the list is null on any failure.
        val userInfo = UserInfoManger.getUserInfo()
        val condition = "[[\"invited_code\", \"=\", \"${userInfo.invite_code}\"]]"
        getRepo(HttpReposity::class.java).getData("YOUR_APP_KEY", "uesr_info_new", "and", "1", "200", "1", condition)
            .subscribe(
                {
                    val content = checkXiaobaiList(it, UserInfoBean::class.java)
                    if (content.first == 0) {
                        inviteListLiveData.value = content.second
                    } else {
                        inviteListLiveData.value = null
                    }
                }, {
                    inviteListLiveData.value = null
                    it.printStackTrace()
                }
            )
    }

    //首页中彩
    @SuppressLint("CheckResult")
    fun randomInXiaobai() {

        getRepo(HttpReposity::class.java).freeRandOne("YOUR_APP_KEY", Constant.MAIN_DATA_NAME, "and", "0",
                "[[\"id\",\">\",0]]")
            .subscribe(
                {
                    val content = checkXiaobaiObject(it)
                    if (content.first == 0) {
                        // The single random row becomes the only element of SearchResultBean.joke
                        // and is serialized into a SearchMsgBean with an empty first field and an
                        // empty list, so observers of searchLiveData parse it like a normal search
                        // result.
                        var searchBean = JSON.parseObject(content.second, SearchBean::class.java)
                        val bean = SearchResultBean()
                        bean.joke = listOf(searchBean)
                        searchLiveData.value = SearchMsgBean(
                                    "", ArrayList<String>(), JSON.toJSONString(bean)
                            )
                    }
                }, {
                    it.printStackTrace()
                }
            )
    }

    //批量新增
    @SuppressLint("CheckResult")
    fun addDataPost(searchBeans: List<SearchBean>) {
        // The result is ignored; only errors are logged.
        getRepo(HttpReposity::class.java).addDataPost("App.Table.MultiCheckCreate",
                Constant.MAIN_DATA_NAME,
                "joke_id", "YOUR_APP_KEY", JSON.toJSONString(searchBeans))
            .subscribe(
                {

                }, {
                    it.printStackTrace()
                }
            )
    }

    //搜索记录
    @SuppressLint("CheckResult")
    fun searchLog(msg: String, isResult: Boolean) {
        // An empty string returns before any request is made, but a message of only spaces still
        // passes.
        if (TextUtils.isEmpty(msg))
            return
        // The last flag is 1 when the search found results and 0 otherwise; the user name and
        // Util.getTime() then fill the uid and last_time fields.
        var searchLogBean = SearchLogBean(msg, 1, if (isResult) 1 else 0)
        val userInfo = UserInfoManger.getUserInfo()
        searchLogBean.uid = userInfo.userName
        searchLogBean.last_time = Util.getTime()

        // The condition selects the log row by the exact message, quoted like the other
        // conditions; "search_time", "1" and the serialized log are passed along with it to
        // changeNumber.
        getRepo(HttpReposity::class.java).changeNumber("YOUR_APP_KEY",
                "search_log", "and", "search_time", "1",
                "[[\"search_msg\", \"=\", ${JSON.toJSONString(msg)}]]", JSON.toJSONString(searchLogBean))
            .subscribe(
                {

                }, {
                    it.printStackTrace()
                }
            )
    }

    //激活
    @SuppressLint("CheckResult")
    fun active() {
        // 30 * 86400 is computed as an Int (2,592,000) and then multiplied by 1000L as a Long,
        // giving 2,592,000,000, which exceeds the Int maximum of 2,147,483,647; the sum is 30 days
        // in milliseconds added to UserInfoManger.currentTime.
        var time = UserInfoManger.currentTime + 30 * 86400 * 1000L
        val timeTostr = Util.timeTostr(time)
        // The new expiry string is wrapped in ExpriTimeBean, and the update is limited to the row
        // whose userName matches the current user.
        getRepo(HttpReposity::class.java).freeUpdate(
            "YOUR_APP_KEY", "uesr_info_new", "and", JSON.toJSONString(ExpriTimeBean(timeTostr)),
            "[[\"userName\", \"=\",${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]"
        ).subscribe(
            {
                // activeLiveData becomes true only for status 0; a non-zero status or an error
                // gives false, and the error itself is not logged.
                if (checkXiaobai(it) == 0) {
                    activeLiveData.value = true
                } else {
                    activeLiveData.value = false
                }
            }, {
                activeLiveData.value = false
            }
        )
    }

    @SuppressLint("CheckResult")
    fun getPrice() {
        // The response is posted as it arrives, without a status check; on error nothing is
        // posted.
        getRepo(HttpReposity::class.java).getPrice().subscribe(
            {
                priceLiveData.value = it
            }, {
                it.printStackTrace()
            }
        )
    }
}
