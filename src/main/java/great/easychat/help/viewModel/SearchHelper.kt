/*
 * Runs a text search through HttpReposity and publishes every outcome into searchLiveData as a
 * SearchMsgBean. A direct search is tried first. When its reply carries the no-data text, the
 * message is split into keywords and a LIKE query over joke_content is sent, dropping the last
 * keyword each time nothing matches. Network failures and running out of keywords both publish
 * that same no-data text as the result. Search logging and bulk posting are separate
 * fire-and-forget requests whose errors are only printed.
 */
package great.easychat.help.viewModel

import android.annotation.SuppressLint
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.qianxinyao.analysis.jieba.keyword.Keyword

import great.easychat.help.Constant
import great.easychat.help.bean.SearchBean
import great.easychat.help.bean.SearchLogBean
import great.easychat.help.bean.SearchMsgBean
import great.easychat.help.bean.SearchResultBean
import great.easychat.help.bean.XiaobaiBean
import great.easychat.help.bean.XiaobaiResultBean
import great.easychat.help.http.HttpReposity
import great.easychat.help.util.DebugLog
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util
import great.easychat.help.util.WordHelper

import io.reactivex.functions.Consumer

class SearchHelper {
    /**
     * This must be assigned before searching, because while it is null the ?. assignments throw
     * every result away.
     */
    var searchLiveData: MutableLiveData<SearchMsgBean>? = null

    @SuppressLint("CheckResult")
    fun search(msg: String) {
        ReposityManager.get().getRepo(HttpReposity::class.java)
            .search(msg, "")
            .subscribe(Consumer {
                // A reply containing the no-data text starts the keyword search; any other reply
                // is published unchanged, with the whole message as its only keyword.
                if (it.contains("查询无数据")) {
                    searchAnyway(msg)
                } else {
                    searchLiveData?.value = SearchMsgBean(msg, arrayListOf(msg), it)
                }
            }, Consumer {
                it.printStackTrace()
                searchLiveData?.value = SearchMsgBean(msg, null, "查询无数据")
            })
    }

    @SuppressLint("CheckResult")
    fun searchLog(msg: String, isResult: Boolean) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // The second argument is fixed at 1, and the third records 1 if the search found results
        // or 0 if it did not.
        val log = SearchLogBean(msg, 1, if (isResult) 1 else 0)
        val user = UserInfoManger.getUserInfo()
        log.uid = user.userName

        log.last_time = Util.getTime()

        val content = JSON.toJSONString(log)
        // Updates the search_log rows whose search_msg equals msg; JSON.toJSONString quotes and
        // escapes msg, so abc becomes [["search_msg", "=", "abc"]].
        ReposityManager.get().getRepo(HttpReposity::class.java).changeNumber("YOUR_APP_KEY",
                "search_log", "and", "search_time", "1", """[["search_msg", "=", ${JSON.toJSONString(msg)}]]""", content)
                .subscribe(Consumer {
                }, Consumer {
                    it.printStackTrace()
                })
    }

    /**
     * Needs at least one keyword, since substring(1) strips the leading comma and fails on an
     * empty buffer; keywords a and b give [["joke_content", "LIKE", "a"],["joke_content", "LIKE",
     * "b"]].
     */
    private fun getWhereSearch(keywords: List<Keyword>): String {
        val buffer = StringBuffer()
        keywords.forEach { keyword ->
            val item = """["joke_content", "LIKE", ${JSON.toJSONString(keyword.name)}]"""
            buffer.append(",$item")
        }
        val result = buffer.toString().substring(1)
        return "[$result]"
    }

    fun searchAnyway(msg: String) {
        val words = WordHelper.getWords(msg)
        // A null from WordHelper means no keywords could be extracted, so the no-data text is
        // published instead.
        if (words != null) {
            DebugLog.d("result-->$words")
            searchInXiaoBai2(msg, words)
        } else {
            searchLiveData?.value = SearchMsgBean(msg, null, "查询无数据")

        }
    }

    @SuppressLint("CheckResult")
    fun searchInXiaoBai2(msg: String, words: MutableList<Keyword>) {
        val where = getWhereSearch(words)
        ReposityManager.get().getRepo(HttpReposity::class.java).getData("YOUR_APP_KEY", Constant.MAIN_DATA_NAME, "and", "1", "200", "1", where)
                .subscribe(Consumer {
                    if (checkXiaobai(it) == 0) {
                        val result = JSON.parseObject(it, XiaobaiResultBean::class.java)
                        val resultBean = SearchResultBean()
                        resultBean.joke = result.data.list
                        if (resultBean.joke == null || resultBean.joke.isEmpty()) {
                            // No hits: drop the last keyword and retry with fewer terms
                            if (words.size >= 2) {
                                words.removeAt(words.size - 1)
                                searchInXiaoBai2(msg, words)
                            } else {
                                searchLiveData?.value = SearchMsgBean(msg, null, "查询无数据")
                            }
                        } else {
                            // Reports only the keywords still left after any dropping, which are
                            // the ones that produced the hits.
                            val keywordNames = ArrayList<String>()
                            words.forEach {
                                keywordNames.add(it.name)
                            }
                            searchLiveData?.value = SearchMsgBean(msg, keywordNames, JSON.toJSONString(resultBean))
                        }

                    } else {
                        // A non-zero err_code or a non-200 ret is handled like an empty result:
                        // drop the last keyword and retry.
                        if (words.size >= 2) {
                            words.removeAt(words.size - 1)
                            searchInXiaoBai2(msg, words)
                        } else {
                            searchLiveData?.value = SearchMsgBean(msg, null, "查询无数据")
                        }
                    }
                }, Consumer {
                    it.printStackTrace()
                    searchLiveData?.value = SearchMsgBean(msg, null, "查询无数据")
                })
    }

    /**
     * Repeats AppBaseViewModel's status rule because this class does not extend it: -1 for an
     * empty response, err_code when ret is 200, otherwise ret.
     */
    fun checkXiaobai(response: String): Int {
        if (TextUtils.isEmpty(response)) {
            return -1
        }
        val result = JSON.parseObject(response, XiaobaiBean::class.java)
        if (result.ret == 200) {
            return result.data.err_code
        }
        return result.ret
    }

    @SuppressLint("CheckResult")
    fun addDataPost(searchBeans: List<SearchBean>) {
        // Sends all beans as one JSON array in a single request and ignores the reply.
        ReposityManager.get().getRepo(HttpReposity::class.java).addDataPost("App.Table.MultiCheckCreate",
                Constant.MAIN_DATA_NAME, "joke_id", "YOUR_APP_KEY", JSON.toJSONString(searchBeans))
                .subscribe(Consumer {
                }, Consumer {
                    it.printStackTrace()
                })
    }


}
