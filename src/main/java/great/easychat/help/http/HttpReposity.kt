/*
 * Wraps each remote call of HttpService in a SimpleDataSource and returns the Observable from
 * startFetchData(), so callers subscribe to results instead of calling the service directly. Every
 * method follows the same path: it builds a lambda that calls the matching apiService method with
 * its arguments forwarded unchanged and in the same order, hands that lambda to SimpleDataSource
 * as apiRequest, and returns the Observable. The methods share no state beyond the inherited
 * apiService and need no order of calls. The early methods yield raw String bodies, while the
 * later ones yield typed beans.
 */
package great.easychat.help.http

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

import great.easychat.help.bean.CommonBean
import great.easychat.help.bean.CommonListBean
import great.easychat.help.bean.PriceBean
import great.easychat.help.bean.ServiceTimeBean
import great.easychat.help.bean.WXPayResultBean
import great.easychat.help.bean.WeiInfoBean

import io.reactivex.Observable

/**
 * Open so subclasses can add or override calls; apiService is not declared here and comes from
 * BaseReposity typed on HttpService.
 */
open class HttpReposity : BaseReposity<HttpService>() {

    /**
     * The request is passed as a lambda rather than made here, so apiService.getConfig runs only
     * when SimpleDataSource invokes apiRequest.
     */
    fun getConfig(app_key: String,
                  model_name: String,
                  logic: String,
                  where: String): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.getConfig(
                app_key,
                model_name,
                logic,
                where
            )
        })
            .startFetchData()
    }

    fun getUserInfo(
        app_key: String,
        model_name: String,
        logic: String,
        where: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.getUserInfo(
                app_key,
                model_name,
                logic,
                where
            )
        })
            .startFetchData()
    }

    /**
     * All four arguments are Strings, so swapping two at a call site still compiles but sends
     * values to the wrong service parameters; check_field sits between model_name and data.
     */
    fun addDataItemCheck(
        app_key: String,
        model_name: String,
        check_field: String,
        data: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.addDataItemCheck(
                app_key,
                model_name,
                check_field,
                data
            )
        })
            .startFetchData()
    }

    /**
     * The same as addDataItemCheck but without check_field, forwarding only app_key, model_name
     * and data.
     */
    fun addDataItem(
        app_key: String,
        model_name: String,
        data: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.addDataItem(
                app_key,
                model_name,
                data
            )
        })
            .startFetchData()
    }


    /**
     * This eight-argument overload is the only getData that forwards order; the call resolves to
     * the eight-argument apiService.getData.
     */
    fun getData(
        app_key: String,
        model_name: String,
        logic: String,
        page: String,
        perpage: String,
        is_real_total: String,
        where: String,
        order: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.getData(
                app_key,
                model_name,
                logic,
                page,
                perpage,
                is_real_total,
                where,
                order
            )
        })
            .startFetchData()
    }

    /**
     * This seven-argument overload omits order and calls the seven-argument apiService.getData, so
     * any default ordering comes from HttpService rather than from this class.
     */
    fun getData(
        app_key: String,
        model_name: String,
        logic: String,
        page: String,
        perpage: String,
        is_real_total: String,
        where: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.getData(
                app_key,
                model_name,
                logic,
                page,
                perpage,
                is_real_total,
                where
            )
        })
            .startFetchData()
    }

    /**
     * Forwards change_field, change_value and try_add_data unchanged, so any numeric meaning or
     * validation of these Strings happens outside this class.
     */
    fun changeNumber(
        app_key: String,
        model_name: String,
        logic: String,
        change_field: String,
        change_value: String,
        where: String,
        try_add_data: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.changeNumber(
                app_key,
                model_name,
                logic,
                change_field,
                change_value,
                where,
                try_add_data
            )
        })
            .startFetchData()
    }

    /**
     * Takes neither app_key nor model_name, unlike most calls here, and forwards only content and
     * jokeType.
     */
    fun search(
        content: String,
        jokeType: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.search(
                content,
                jokeType
            )
        })
            .startFetchData()
    }

    /**
     * The parameter order differs from addDataItemCheck: s comes first and app_key fourth, and
     * both are forwarded in this order, so callers must follow this signature.
     */
    fun addDataPost(
        s: String,
        model_name: String,
        check_field: String,
        app_key: String,
        datas: String
    ): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.addDataPost(
                s,
                model_name,
                check_field,
                app_key,
                datas
            )
        })
            .startFetchData()
    }

    fun freeRandOne(app_key: String,
                    model_name: String,
                    logic: String,
                    return_data: String,
                    where: String): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.freeRandOne(
                app_key,
                model_name,
                logic, return_data, where
            )
        })
            .startFetchData()
    }

    /**
     * Forwards data and where together, with logic ahead of them, exactly as received.
     */
    fun freeUpdate(app_key: String, model_name: String, logic: String, data: String, where: String): Observable<String> {
        return SimpleDataSource<String>(apiRequest = {
            apiService.freeUpdate(
                app_key, model_name, logic, data, where
            )
        })
            .startFetchData()
    }

    /**
     * The first typed result: SimpleDataSource is parameterised on WeiInfoBean, so subscribers
     * receive a parsed bean instead of a String.
     */
    fun weinxinInfo(access_token: String, openid: String, lang: String): Observable<WeiInfoBean> {
        return SimpleDataSource<WeiInfoBean>(apiRequest = { apiService.weinxinInfo(access_token, openid, lang)})
            .startFetchData()
    }


    /**
     * The type argument is left out and inferred from the Observable<CommonBean<String>> return
     * type.
     */
    fun getAliPayOrder(type: Int, name: String, signCode: Int, time: String): Observable<CommonBean<String>> {
        return SimpleDataSource(apiRequest = { apiService.getAliPayOrder(type, name, signCode, time) })
            .startFetchData()
    }

    fun getWxPayOrder(
        type: Int,
        name: String,
        signCode: Int,
        time: String
    ): Observable<CommonBean<WXPayResultBean>> {
        return SimpleDataSource(apiRequest = { apiService.getWxPayOrder(type, name, signCode, time)})
            .startFetchData()
    }

    /**
     * Takes no arguments; the result wraps a list of PriceBean in CommonListBean rather than
     * CommonBean.
     */
    fun getPrice(): Observable<CommonListBean<PriceBean>> {
        return SimpleDataSource(apiRequest = { apiService.getPrice()})
            .startFetchData()
    }

    fun getTime(): Observable<CommonBean<ServiceTimeBean>> {
        return SimpleDataSource(apiRequest = { apiService.getTime()})
            .startFetchData()
    }

    /**
     * Forwards uuid and code as given and returns the CommonBean<String> produced by the service.
     */
    fun activeVip(uuid: String, code: String): Observable<CommonBean<String>> {
        return SimpleDataSource(apiRequest = { apiService.activeVip(uuid, code)})
            .startFetchData()
    }
}
