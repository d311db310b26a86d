/*
 * Drives a coin-and-reward screen. Each public method sends one request through the HttpReposity
 * repository to a table-based backend, filtered by the current user's userName from
 * UserInfoManger, and posts the outcome into one of the lazily created LiveData fields that the UI
 * observes. Row filters are JSON arrays of [field, operator, value] triples joined with "and".
 * Some calls chain into others: getWeiXin feeds bindWeixin, applyCash and addExpTime call addCoin,
 * and a successful addCoin reloads the task list and the user info so both streams refresh.
 */
package great.easychat.help.redPack

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.quararen.frame.mvvm.architecture.ReposityManager

import great.easychat.help.Constant
import great.easychat.help.bean.ApplyCashBean
import great.easychat.help.bean.ExpriTimeBean
import great.easychat.help.bean.OpenPermiss
import great.easychat.help.bean.TaskBean
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.bean.WeiXBean
import great.easychat.help.http.HttpReposity
import great.easychat.help.util.DebugLog
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.viewModel.AppBaseViewModel

// Access token for the data backend
private const val USER_TOKEN = "YOUR_API_TOKEN"

/**
 * Every request is subscribed with no disposal kept, so results arrive in the callbacks whenever
 * the backend answers.
 */
class RedViewModel(application: Application, data: Bundle?) :
    AppBaseViewModel(application, data) {

    /**
     * Receives null on a failed check or a network error, so observers must handle a null list as
     * well as an empty one.
     */
    val taskListLiveData by lazy {
        MutableLiveData<List<TaskBean>>()
    }

    val cashRecordLiveData by lazy {
        MutableLiveData<List<ApplyCashBean>>()
    }

    val userLiveData by lazy {
        MutableLiveData<UserInfoBean>()
    }

    val signLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    val bindLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Only ever set to true; a rejected or failed update leaves it without a new value.
     */
    val persiomLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    val vipLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    val cashLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * True when the user has no withdrawal record for the current day, false when at least one
     * exists.
     */
    val checkLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    @SuppressLint("CheckResult")
    fun getTaskList() {
        var app_name = Constant.APP_NAME
        var user_info = UserInfoManger.getUserInfo()
        // Limits rows to this app, this user and a complete_time equal to Util.getTime2(). The
        // userName goes through JSON.toJSONString so it arrives quoted and escaped, e.g. bob
        // becomes "bob".
        val select =
            "[[\"App_Name\", \"=\", \"$app_name\"],[\"userName\", \"=\", ${JSON.toJSONString(user_info.userName)}],[\"complete_time\", \"=\", \"${Util.getTime2()}\"]]"
        this.getRepo(HttpReposity::class.java)
            .getData(USER_TOKEN, "coin_task", "and", "1", "100", "0", select)
            .subscribe({
                // The pair's first element is a status code; only 0 publishes the parsed list, and
                // every other code posts null.
                var result = checkXiaobaiList(it, TaskBean::class.java)
                if (result.first == 0) {
                    taskListLiveData.value = result.second
                } else {
                    taskListLiveData.value = null
                }
            }, {
                taskListLiveData.value = null
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun getUserInfo(userName: String) {
        this.getRepo(HttpReposity::class.java)
            .getUserInfo(
                USER_TOKEN,
                "uesr_info_new",
                "and",
                "[[\"userName\", \"=\", ${JSON.toJSONString(userName)}]]"
            ).subscribe({
                var result = checkXiaobaiObject(it)
                if (result.first == 0) {
                    // The cached user in UserInfoManger is replaced before posting, so later calls
                    // that read getUserInfo() use the fresh row. Errors are only logged and
                    // userLiveData keeps its previous value.
                    val bean = JSON.parseObject(result.second, UserInfoBean::class.java)
                    UserInfoManger.update(bean)
                    userLiveData.value = bean
                }
            }, {
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun openPersimmon() {
        // Sends OpenPermiss(1) as the JSON body of a partial update on the current user's row.
        this.getRepo(HttpReposity::class.java)
            .freeUpdate(
                USER_TOKEN, "uesr_info_new",
                "and", JSON.toJSONString(OpenPermiss(1)),
                "[[\"userName\", \"=\",${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]"
            ).subscribe({
                if (checkXiaobai(it) == 0) {
                    persiomLiveData.value = true
                }
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun bindWeixin(weixin_name: String, weixin_id: String) {
        this.getRepo(HttpReposity::class.java).freeUpdate(
            USER_TOKEN,
            "uesr_info_new",
            "and",
            JSON.toJSONString(WeiXBean(weixin_name, weixin_id)),
            "[[\"userName\", \"=\",${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]"
        ).subscribe({
            // A non-zero status posts nothing; only a transport error posts false.
            if (checkXiaobai(it) == 0) {
                bindLiveData.value = true
            }
        }, {
            bindLiveData.value = false
        })
    }

    @SuppressLint("CheckResult")
    fun getWeiXin(token: String, openId: String) {
        ReposityManager.get().getRepo(HttpReposity::class.java)
            .weinxinInfo(token, openId, "zh_CN")
            .subscribe({
                DebugLog.d("getWeiXin--> $it")
                // Uses the nickname and openid from the profile response as the values stored by
                // bindWeixin.
                bindWeixin(it.nickname, it.openid)
            }, {
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun applyCash(name: String, account: String, coin: Int, cash: String) {
        // Two steps: first change the user's coin column by coin, and only if that succeeds insert
        // a money_record row built from cash, account and name.
        getRepo(HttpReposity::class.java).changeNumber(
            USER_TOKEN,
            "uesr_info_new",
            "and",
            "coin",
            coin.toString(),
            "[[\"userName\", \"=\", ${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]",
            ""
        ).subscribe({
            if (checkXiaobai(it) == 0) {
                getRepo(HttpReposity::class.java).addDataItem(
                    USER_TOKEN,
                    "money_record",
                    JSON.toJSONString(ApplyCashBean(cash, account, name))
                ).subscribe({
                    if (checkXiaobai(it) == 0) {
                        cashLiveData.value = true
                    } else {
                        // Applies the negated amount to undo the coin change from the first step,
                        // because the record insert did not go through.
                        addCoin(-coin)
                        cashLiveData.value = false
                    }
                }, {
                    addCoin(-coin)
                    cashLiveData.value = false
                    it.printStackTrace()
                })
            } else {
                cashLiveData.value = false
            }
        }, {
            cashLiveData.value = false
            it.printStackTrace()
        })
    }


    @SuppressLint("CheckResult")
    fun addCoin(coin: Int) {
        getRepo(HttpReposity::class.java).changeNumber(
            USER_TOKEN,
            "uesr_info_new",
            "and",
            "coin",
            coin.toString(),
            "[[\"userName\", \"=\", ${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]",
            ""
        ).subscribe({
            // On success, reloads the task list and the user row so taskListLiveData and
            // userLiveData reflect the new balance.
            if (checkXiaobai(it) == 0) {
                getTaskList()
                getUserInfo(UserInfoManger.getUserInfo().userName)
            }
        }, {
            it.printStackTrace()
        })
    }


    @SuppressLint("CheckResult")
    fun sign() {
        this.getRepo(HttpReposity::class.java).addDataItem(
            USER_TOKEN,
            "coin_task",
            JSON.toJSONString(TaskBean("签到", 1, 1))
        ).subscribe({
            if (checkXiaobai(it) == 0) {
                signLiveData.value = true
            } else {
                signLiveData.value = false
            }
        }, {
            signLiveData.value = false
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun addExpTime() {
        val userInfo = UserInfoManger.getUserInfo()
        var exprTime = userInfo.vip_expiration_time
        // An empty expiry, or one starting with "0000", is replaced by a fixed fallback so
        // strToDate always receives a parseable value.
        if (TextUtils.isEmpty(exprTime)) {
            exprTime = "2021-03-02"
        } else {
            if (exprTime.startsWith("0000")) {
                exprTime = "2021-03-02"
            }
        }
        System.out.println("数据库中的过期时间" + exprTime)
        var time = Util.strToDate(exprTime)
        println("转换后时间" + time)
        // The base is the later of the stored expiry and the current time. For example, an expiry
        // three days ahead yields one ten days ahead, while an expiry already passed yields one
        // seven days from now.
        if (UserInfoManger.currentTime > time) {
            time = UserInfoManger.currentTime
        }
        println("使用的基准时间" + time)
        // 86400 * 7 * 1000 = 604,800,000 milliseconds, i.e. seven days; the L suffix keeps the
        // product a Long.
        val newExprTime = Util.timeTostr(time + (86400 * 7 * 1000L))
        println("新的过期时间" + newExprTime)
        this.getRepo(HttpReposity::class.java)
            .freeUpdate(
                USER_TOKEN, "uesr_info_new",
                "and", JSON.toJSONString(ExpriTimeBean(newExprTime)),
                "[[\"userName\", \"=\",${JSON.toJSONString(UserInfoManger.getUserInfo().userName)}]]"
            ).subscribe({
                // Runs on any emitted response without a checkXiaobai status test, then applies
                // addCoin(-60000), which also triggers the refresh in addCoin.
                addCoin(-60000)
                vipLiveData.value = true
            }, {
                vipLiveData.value = false
            })
    }

    @SuppressLint("CheckResult")
    fun applyCheck() {
        val userInfo = UserInfoManger.getUserInfo()
        var userName = userInfo.userName
        val select =
            "[[\"userName\", \"=\", ${JSON.toJSONString(userName)}],[\"apply_time\", \"=\", \"${Util.getTime2()}\"]]"
        this.getRepo(HttpReposity::class.java)
            .getData(USER_TOKEN, "money_record", "and", "1", "100", "0", select)
            .subscribe({
                var result = checkXiaobaiList(it, TaskBean::class.java)
                if (result.first == 0) {
                    // Any row found means a withdrawal already exists for that value, so the check
                    // posts false; an empty or null list posts true. Non-zero status codes post
                    // nothing.
                    if (result.second != null && !result.second!!.isEmpty()) {
                        checkLiveData.value = false
                    } else {
                        checkLiveData.value = true
                    }
                }
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getCashRecord() {
        var user_info = UserInfoManger.getUserInfo()
        val select = "[[\"userName\", \"=\", ${JSON.toJSONString(user_info.userName)}]]"
        this.getRepo(HttpReposity::class.java)
            .getData(USER_TOKEN, "money_record", "and", "1", "200", "1", select)
            .subscribe({
                var result = checkXiaobaiList(it, ApplyCashBean::class.java)
                if (result.first == 0) {
                    cashRecordLiveData.value = result.second
                }
            }, {
                it.printStackTrace()
            })
    }
}
