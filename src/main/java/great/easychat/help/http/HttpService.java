/*
 * Retrofit API declarations returning RxJava Observables, where each absolute URL overrides any
 * base URL. Most calls go to a table-style backend and take an app_key, a model_name, and logic
 * and where strings as query text. Those calls return the raw response String for the caller to
 * parse. The calls to the IP host return typed CommonBean or CommonListBean wrappers.
 * RenovaceThread sets the thread results are observed on. That thread is MAIN for every call
 * except getAliPayOrder.
 */
package great.easychat.help.http;

import com.quararen.renovace2.thread.RenovaceThread;
import com.quararen.renovace2.thread.ThreadStrategy;
import com.galmeto.annotation.AutoApi;

import great.easychat.help.bean.CommonBean;
import great.easychat.help.bean.CommonListBean;
import great.easychat.help.bean.PriceBean;
import great.easychat.help.bean.ServiceTimeBean;
import great.easychat.help.bean.WXPayResultBean;
import great.easychat.help.bean.WeiInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpService {
    /**
     * Form-encoded POST sending content and jokeType as body fields.
     */
    @FormUrlEncoded
    @POST("http://jokes.content.example/app/getTextJokeDetail")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> search(@Field("content") String content, @Field("jokeType") String jokeType);

    /**
     * The lang argument is added as a further query parameter after the lang=zh_CN already in the
     * URL.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo?lang=zh_CN")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<WeiInfoBean> weinxinInfo(@Query("access_token") String access_token, @Query("openid") String openId, @Query("lang") String lang);

    /**
     * getUserInfo and getConfig hit the same endpoint with the same parameters. Only the
     * model_name and where values the caller passes set what comes back.
     */
    @GET("http://api.backend.example/?s=App.Table.FreeFindOne")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getUserInfo(@Query("app_key") String appKey, @Query("model_name") String modelName, @Query("logic") String logic, @Query("where") String where);

    @GET("http://api.backend.example/?s=App.Table.FreeFindOne")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getConfig(@Query("app_key") String appKey, @Query("model_name") String modelName, @Query("logic") String logic, @Query("where") String where);


    /**
     * Paging values are passed as strings.
     */
    @GET("http://api.backend.example/?s=App.Table.FreeQuery")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getData(@Query("app_key") String app_key, @Query("model_name") String model_name, @Query("logic") String logic,
                               @Query("page") String page, @Query("perpage") String perpage, @Query("is_real_total") String is_real_total,
                               @Query("where") String where);

    /**
     * Same query as the previous getData, plus an order parameter.
     */
    @GET("http://api.backend.example/?s=App.Table.FreeQuery")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getData(@Query("app_key") String app_key, @Query("model_name") String model_name, @Query("logic") String logic,
                               @Query("page") String page, @Query("perpage") String perpage, @Query("is_real_total") String is_real_total,

                               @Query("where") String where, @Query("order") String order);


    /**
     * Like FreeFindOne, but with an extra return_data parameter controlling the returned fields.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("http://api.backend.example/?s=App.Table.FreeRandOne")
    @AutoApi
    Observable<String> freeRandOne(
            @Query("app_key") String appKey,
            @Query("model_name") String modelName,
            @Query("logic") String logic,
            @Query("return_data") String returnData,
            @Query("where") String where);

    /**
     * The new values go in data and the row filter in where, both as query strings on a GET.
     */
    @GET("http://api.backend.example/?s=App.Table.FreeUpdate")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> freeUpdate(@Query("app_key") String appKey, @Query("model_name") String modelName,
                                  @Query("logic") String logic, @Query("data") String data, @Query("where") String where);

    @GET("http://api.backend.example/?s=App.Table.Create")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> addDataItem(@Query("app_key") String appKey, @Query("model_name") String modelName, @Query("data") String data);

    /**
     * Differs from addDataItem only by the check_field parameter sent along with data.
     */
    @GET("http://api.backend.example/?s=App.Table.CheckCreate")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> addDataItemCheck(@Query("app_key") String appKey, @Query("model_name") String modelName, @Query("check_field") String checkField, @Query("data") String data);

    /**
     * Sends change_field, change_value and try_add_data alongside the usual logic and where
     * filter.
     */
    @GET("http://api.backend.example/?s=App.Table.FreeChangeNumber")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> changeNumber(@Query("app_key") String appKey, @Query("model_name") String modelName, @Query("logic") String logic, @Query("change_field") String changeField, @Query("change_value") String changeValue, @Query("where") String where, @Query("try_add_data") String tryAddData);

    /**
     * Takes no parameters and returns a typed ServiceTimeBean inside CommonBean.
     */
    @GET("http://203.0.113.10/chat_ser/getTime")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<CommonBean<ServiceTimeBean>> getTime();


    @GET("http://203.0.113.10/chat_ser/getPrice")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<CommonListBean<PriceBean>> getPrice();

    /**
     * Form POST sending uuid and activeCode as body fields.
     */
    @FormUrlEncoded
    @POST("http://203.0.113.10/chat_ser/activeVip")
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<CommonBean<String>> activeVip(@Field("uuid") String uuid, @Field("activeCode") String activeCode);


    /**
     * Unlike the other calls, this one sets filterCommonParseModel on AutoApi. type and signCode
     * are ints and time is a string.
     */
    @GET("http://203.0.113.10/chat_ser/getWxPayOrder")
    @AutoApi(filterCommonParseModel = true)
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<CommonBean<WXPayResultBean>> getWxPayOrder(@Query("type") int type, @Query("user") String user, @Query("signCode") int signCode,
                                                          @Query("time") String time);


    /**
     * Results arrive on a new thread rather than main, so subscribers that touch views must switch
     * back to the main thread themselves.
     */
    @GET("http://203.0.113.10/chat_ser/getAliPayOrder")
    @AutoApi(filterCommonParseModel = true)
    @RenovaceThread(observeThread = ThreadStrategy.NEW_THREAD)
    Observable<CommonBean<String>> getAliPayOrder(@Query("type") int type, @Query("user") String user, @Query("signCode") int signCode,
                                                  @Query("time") String time);


    /**
     * Posts to the root path, with the action name carried in the "s" form field instead of the
     * URL query. The records go in the "datas" field.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("http://api.backend.example/")
    @AutoApi
    Observable<String> addDataPost(@Field("s") String s,
                                   @Field("model_name") String tableName, @Field("check_field") String checkField,
                                   @Field("app_key") String appKey, @Field("datas") String datas);
}
