/*
 * Parses JSON responses with fastjson into XiaobaiBean or XiaobaiListBean and turns each one into
 * a status code plus a payload, so subclasses share one rule: an empty response gives -1, a ret of
 * 200 gives the inner err_code, and any other ret is returned as is.
 */
package great.easychat.help.viewModel

import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.quararen.frame.mvvm.architecture.BaseViewModel

import great.easychat.help.bean.XiaobaiBean
import great.easychat.help.bean.XiaobaiListBean

open class AppBaseViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    /**
     * Example: ret 200 with err_code 0 returns 0, while ret 404 returns 404 without reading data.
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

    fun checkXiaobaiObject(response: String): Pair<Int, String> {
        if (TextUtils.isEmpty(response)) {
            return Pair(-1, "")
        }
        val result = JSON.parseObject(response, XiaobaiBean::class.java)
        if (result.ret == 200) {
            return Pair(result.data.err_code, result.data.data)
        }
        return Pair(result.ret, "")
    }

    /**
     * The anonymous TypeReference built with clazz lets fastjson resolve T inside the list, which
     * type erasure would otherwise lose; a non-200 response gives an empty list.
     */
    fun <T> checkXiaobaiList(response: String, clazz: Class<T>): Pair<Int, List<T>> {
        if (TextUtils.isEmpty(response)) {
            return Pair(-1, emptyList<T>())
        }
        val result = JSON.parseObject<XiaobaiListBean<T>>(response, object : TypeReference<XiaobaiListBean<T>>(clazz) {

        })!!
        if (result.ret == 200) {
            return Pair(result.data.err_code, result.data.list)
        }
        return Pair(result.ret, emptyList<T>())
    }

    /**
     * Returns the whole parsed bean and leaves the ret and err_code checks to the caller; only an
     * empty response gives null.
     */
    fun <T> checkXiaobaiList2(response: String, clazz: Class<T>): XiaobaiListBean<T>? {
        if (TextUtils.isEmpty(response)) {
            return null
        }
        return JSON.parseObject<XiaobaiListBean<T>>(response, object : TypeReference<XiaobaiListBean<T>>(clazz) {

        })!!
    }
}
