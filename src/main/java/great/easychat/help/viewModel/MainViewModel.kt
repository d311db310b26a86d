/*
 * Loads home-screen content, friend media, class lists and user records from a remote data service
 * through HttpReposity, and puts each result into its own MutableLiveData for the UI to observe.
 * Each fetch builds a JSON filter string and calls a repository method with the shared APP_KEY.
 * Results pass through the base-class helpers checkXiaobaiList, checkXiaobaiList2 or
 * checkXiaobaiObject before any value is published. Paging state for getMiListData lives in
 * isLoadMoreCompleted. LiveData.value is assigned inside the subscribe callbacks, so these streams
 * must deliver on the main thread.
 */
package great.easychat.help.viewModel

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.quararen.ut.AppCache

import great.easychat.help.Constant
import great.easychat.help.bean.ClassBean
import great.easychat.help.bean.FriendBean
import great.easychat.help.bean.FriendVideoBean
import great.easychat.help.bean.MainBean
import great.easychat.help.bean.MainMuilBean
import great.easychat.help.bean.OpenPermiss
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.http.HttpReposity
import great.easychat.help.util.DebugLog
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util

/**
 * 应用在数据服务上的 app key
 */
private const val APP_KEY = "YOUR_APP_KEY"

/**
 * 主页UI数据的管理
 */
class MainViewModel(application: Application, bundle: Bundle?) :
    AppBaseViewModel(application, bundle) {

    /**
     * Every LiveData here is created lazily on first access and is written only by its matching
     * fetch method. Banner and list data use separate holders, so the two requests can finish in
     * any order without overwriting each other.
     */
    val bannerBeanLiveData: MutableLiveData<List<MainBean>> by lazy {
        MutableLiveData<List<MainBean>>()
    }
    val listBeanLiveData: MutableLiveData<List<MainBean>> by lazy {
        MutableLiveData<List<MainBean>>()

    }
    /**
     * Holds only the latest page from getMiListData, not a running list, so appending pages is
     * left to the observer; null means the request failed.
     */
    val pageLiveData: MutableLiveData<List<MainMuilBean>> by lazy {
        MutableLiveData<List<MainMuilBean>>()

    }
    /**
     * Like friendVideoLiveData, this receives null on any failure, so observers must treat null as
     * an error rather than as an empty list.
     */
    val friendLiveData: MutableLiveData<List<FriendBean>> by lazy {
        MutableLiveData<List<FriendBean>>()

    }
    val friendVideoLiveData: MutableLiveData<List<FriendVideoBean>> by lazy {
        MutableLiveData<List<FriendVideoBean>>()

    }
    val listTopicNewLiveData: MutableLiveData<List<MainMuilBean>> by lazy {
        MutableLiveData<List<MainMuilBean>>()
    }
    val listTopicLiveData: MutableLiveData<List<MainBean>> by lazy {
        MutableLiveData<List<MainBean>>()
    }
    val listVideoLiveData: MutableLiveData<List<MainBean>> by lazy {
        MutableLiveData<List<MainBean>>()
    }
    /**
     * The three class holders are filled by getClassData, getClassList and getClassInfo; only the
     * last two ever receive null.
     */
    val classLiveData: MutableLiveData<List<ClassBean>> by lazy {
        MutableLiveData<List<ClassBean>>()
    }
    val classListLiveData: MutableLiveData<List<ClassBean>> by lazy {
        MutableLiveData<List<ClassBean>>()
    }
    val classInfoLiveData: MutableLiveData<List<ClassBean>> by lazy {
        MutableLiveData<List<ClassBean>>()
    }
    /**
     * Requests page 1 with up to 10 rows of page_type 0, with contentLevel 1 when Util.isAudio is
     * true and 0 otherwise. On a failed check or an error the previous banner value is left
     * untouched.
     */
    @SuppressLint("CheckResult")
    fun getBannerData() {
        var  filter = if (Util.isAudio(AppCache.getContext()))  "[[\"page_type\", \"=\", \"0\"],[\"contentLevel\", \"=\", \"1\"]]"  else "[[\"page_type\", \"=\", \"0\"],[\"contentLevel\", \"=\", \"0\"]]"
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                Constant.HOME_DATA_NAME, "and", "1", "10", "1",
              filter
            )
            .subscribe({
                // The LiveData is updated only when the helper's first component is 0; any other
                // code is silently ignored.
                val ret = this@MainViewModel.checkXiaobaiList(it, MainBean::class.java)
                if (ret.first == 0) {
                    bannerBeanLiveData.value = ret.second
                }

            }, {
                it.printStackTrace()

            })

    }

    /**
     * Sends OpenPermiss(1), serialized by fastjson, to freeUpdate for the user_info rows whose
     * userName matches the current user. The result is discarded and errors are only printed.
     */
    @SuppressLint("CheckResult")
    fun openPersimmon(){
        getRepo(HttpReposity::class.java)
            .freeUpdate(
                APP_KEY,
                "uesr_info_new", "and",JSON.toJSONString(OpenPermiss(1)),"[[\"userName\", \"=\",${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]"
            ).subscribe({}, { it.printStackTrace() })
    }
    /**
     * Passes the field name coin and the given amount as text to changeNumber for the current
     * user's row. Nothing is published and the caller gets no signal of success or failure.
     */
    @SuppressLint("CheckResult")
    fun addCoin(coin:Int){
        getRepo(HttpReposity::class.java)
            .changeNumber(
                APP_KEY,
                "uesr_info_new", "and",  "coin",coin.toString(),"[[\"userName\", \"=\", ${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]",""
            ).subscribe({

      }, { it.printStackTrace() })
    }

    /**
     * Same flow as getBannerData, but for page_type 1 with up to 200 rows. Only page 1 is ever
     * requested, so rows beyond 200 are not loaded.
     */
    @SuppressLint("CheckResult")
    fun getListData() {
        var  filter = if (Util.isAudio(AppCache.getContext()))  "[[\"page_type\", \"=\", \"1\"],[\"contentLevel\", \"=\", \"1\"]]"  else "[[\"page_type\", \"=\", \"1\"],[\"contentLevel\", \"=\", \"0\"]]"

        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                Constant.HOME_DATA_NAME, "and", "1", "200", "1",

                filter
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, MainBean::class.java)
                if (ret.first == 0) {
                    listBeanLiveData.value = ret.second
                }

            }, {
                it.printStackTrace()

            })

    }

    /**
     * 分页是否加载完成标识
     */
    private var isLoadMoreCompleted = false

    /**
     * This flag is set only by getMiListData on a successful page and is never reset on failure,
     * so it keeps the value from the last successful page.
     */
    fun isLoadMoreCompleted(): Boolean {
        return isLoadMoreCompleted
    }

    fun setLoadMoreCompleted(loadMoreCompleted: Boolean) {
        isLoadMoreCompleted = loadMoreCompleted
    }

    /**
     * Fetches one page of 15 rows of page_type 1. The page number goes straight into the request,
     * so its numbering must match the service's, starting at 1 as the other calls do.
     */
    @SuppressLint("CheckResult")
    fun getMiListData(page: Int) {
        DebugLog.e("adList getMiListData ")

        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                Constant.MI_DATA_NAME, "and", "$page", "15", "1",

                "[[\"page_type\", \"=\", \"1\"]]"
            )
            .subscribe({ res ->
                val bean = this@MainViewModel.checkXiaobaiList2(res, MainMuilBean::class.java)
                // A page counts only if the parsed body is non-null, ret is 200 and err_code is 0.
                // Any other outcome publishes null.
                if (bean != null && bean.ret == 200 && bean.data.err_code == 0) {
                    pageLiveData.value = bean.data.list
                    // Marks the end once the rows covered so far reach the total. With a total of
                    // 40, page 2 covers 30 and more pages remain; page 3 covers 45, so loading is
                    // marked complete.
                    if (page * 15 >= bean.data.total) {
                        setLoadMoreCompleted(true)
                    } else {
                        setLoadMoreCompleted(false)
                    }
                } else {
                    pageLiveData.value = null
                }
            }, {
                pageLiveData.value = null
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getFriendData(page: Int) {

        // Requests 10 rows per page from friend_pic; the id >= 1 condition matches every row with
        // a positive id. The sixth argument here is 0, where most calls pass 1.
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                "friend_pic", "and", "$page", "10", "0",

                "[[\"id\", \">=\", \"1\"]]"
            )
            .subscribe({ res ->
                val bean = this@MainViewModel.checkXiaobaiList2(res, FriendBean::class.java)
                if (bean != null && bean.ret == 200 && bean.data.err_code == 0) {
                    friendLiveData.value = bean.data.list

                } else {
                    friendLiveData.value = null
                }
            }, {
                friendLiveData.value = null

                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getFriendVideo(page: Int) {

        // Same as getFriendData but against friend_video, with an extra ordering argument that
        // sorts by add_time, newest first.
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                "friend_video", "and", "$page", "10", "0",

                "[[\"id\", \">=\", \"1\"]]", "[\"add_time DESC\"]"
            )
            .subscribe({ res ->
                val bean = this@MainViewModel.checkXiaobaiList2(res, FriendVideoBean::class.java)
                if (bean != null && bean.ret == 200 && bean.data.err_code == 0) {
                    friendVideoLiveData.value = bean.data.list

                } else {
                    friendVideoLiveData.value = null
                }
            }, {
                friendVideoLiveData.value = null

                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getTopiNewcData() {
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                Constant.MI_DATA_NAME, "and", "1", "200", "1",

                "[[\"page_type\", \"=\", \"4\"]]"
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, MainMuilBean::class.java)
                if (ret.first == 0) {
                    listTopicNewLiveData.value = ret.second
                }

            }, {
                it.printStackTrace()

            })

    }

    @SuppressLint("CheckResult")
    fun getTopicData() {
        // Same page_type 4 query as getTopiNewcData, but against HOME_DATA_NAME, with the
        // contentLevel switch and MainBean rows.
        var  filter = if (Util.isAudio(AppCache.getContext()))  "[[\"page_type\", \"=\", \"4\"],[\"contentLevel\", \"=\", \"1\"]]"  else "[[\"page_type\", \"=\", \"4\"],[\"contentLevel\", \"=\", \"0\"]]"

        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                Constant.HOME_DATA_NAME, "and", "1", "200", "1",
                filter
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, MainBean::class.java)
                if (ret.first == 0) {
                    listTopicLiveData.value = ret.second
                }

            }, {
                it.printStackTrace()

            })

    }

    @SuppressLint("CheckResult")
    fun getVideoData() {
        // When Util.isAudio is true only page_type 2 is requested; otherwise page_type 2 and 3 are
        // requested together through an IN condition. Both branches use contentLevel 0 and sort by
        // descending id.
        var  filter = if (Util.isAudio(AppCache.getContext()))  "[[\"page_type\", \"=\", \"2\"],[\"contentLevel\", \"=\", \"0\"]]"  else "[[\"page_type\",\"IN\",[\"2\",\"3\"]],[\"contentLevel\", \"=\", \"0\"]]"

        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                Constant.HOME_DATA_NAME, "and", "1", "200", "1",
                filter,"[\"id DESC\"]"
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, MainBean::class.java)
                if (ret.first == 0) {
                    listVideoLiveData.value = ret.second
                }

            }, {
                it.printStackTrace()

            })

    }

    /**
     * Publishes to the same listVideoLiveData as getVideoData, so whichever response arrives last
     * wins. This one uses page_type 3 only, in ascending id order.
     */
    @SuppressLint("CheckResult")
    fun getVideoData2() {
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                Constant.HOME_DATA_NAME, "and", "1", "200", "1",

                "[[\"page_type\", \"=\", \"3\"],[\"contentLevel\", \"=\", \"0\"]]","[\"id ASC\"]"
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, MainBean::class.java)
                if (ret.first == 0) {
                    listVideoLiveData.value = ret.second
                }

            }, {
                it.printStackTrace()

            })

    }


    /**
     * Matches only class_teach rows whose url field equals an empty string, newest id first.
     */
    @SuppressLint("CheckResult")
    fun getClassData() {
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                "class_teach", "and", "1", "200", "1",
                "[[\"url\", \"=\", \"\"]]","[\"id DESC\"]"
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, ClassBean::class.java)
                if (ret.first == 0) {
                    classLiveData.value = ret.second
                }

            }, {
                it.printStackTrace()

            })

    }

    @SuppressLint("CheckResult")
    fun getClassList(class_type:String) {
        // The class type is serialized to a quoted JSON string so that quotes in the argument
        // cannot break the filter array.
        val filter ="[[\"class_type\", \"=\", ${JSON.toJSONString(class_type)}]]"
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                "class_teach", "and", "1", "200", "0",
                filter,"[\"id ASC\"]"
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, ClassBean::class.java)
                if (ret.first == 0) {
                    classListLiveData.value = ret.second
                }else{
                    classListLiveData.value =null
                }

            }, {
                classListLiveData.value =null

                it.printStackTrace()

            })

    }

    @SuppressLint("CheckResult")
    fun getClassInfo(class_type:String) {
        // Matches rows whose title equals the argument and whose url is empty. The parameter is
        // named class_type but is compared against title.
        val filter ="[[\"title\", \"=\", ${JSON.toJSONString(class_type)}],[\"url\", \"=\", \"\"]]"
        getRepo(HttpReposity::class.java)
            .getData(
                APP_KEY,
                "class_teach", "and", "1", "200", "0",
                filter,"[\"id ASC\"]"
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiList(it, ClassBean::class.java)
                // Unlike the other list fetches, this also requires a non-null list before
                // publishing; otherwise it publishes null.
                if (ret.first == 0&&ret.second!=null) {
                    classInfoLiveData.value = ret.second
                }else{
                    classInfoLiveData.value =null
                }

            }, {
                classInfoLiveData.value =null

                it.printStackTrace()

            })

    }
    /**
     * Looks up the user_info row by userName. On success, the helper's second component is parsed
     * as a UserInfoBean and handed to UserInfoManger.update; nothing is published to LiveData.
     */
    @SuppressLint("CheckResult")
    fun getUserInfo(  userName:String) {

        getRepo(HttpReposity::class.java)
            .getUserInfo(
                APP_KEY,
                "uesr_info_new","and",
                "[[\"userName\", \"=\", ${JSON.toJSONString(userName)}]]"
            )
            .subscribe({
                val ret = this@MainViewModel.checkXiaobaiObject(it)
                if (ret.first == 0) {
                    UserInfoManger.update(JSON.parseObject(
                        ret.second,
                        UserInfoBean::class.java
                    ))
                }


            }, {
                it.printStackTrace()
            })
    }
    /**
     * Has an empty body, so calling it does nothing.
     */
    @SuppressLint("CheckResult")
    fun addPageTime(title:String){

    }

}
