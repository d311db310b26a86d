package com.quararen.datasource

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Runs one request: the service call that apiRequest makes is subscribed on an IO thread; the
 * result arrives on the thread that the service method's @RenovaceThread names.
 */
class SimpleDataSource<T>(private val apiRequest: () -> Observable<T>) {

    fun startFetchData(): Observable<T> {
        return Observable.defer { apiRequest() }.subscribeOn(Schedulers.io())
    }
}
