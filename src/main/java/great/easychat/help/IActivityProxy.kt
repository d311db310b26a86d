/*
 * Contract for an activity helper; the default EventBus methods register only a subscriber not yet
 * registered and unregister only a registered one, so repeat calls are skipped.
 */
package great.easychat.help

import androidx.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

interface IActivityProxy {

    fun registerEventBus(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)){
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregisterEventBus(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)){
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun changeTheme()


    /**
     * activity生命周期管理
     */
    fun <T>bindUntilEvent(lifeCycleEvent: Lifecycle.Event) : LifecycleTransformer<T>

    class LifecycleTransformer<T>(internal val observable: Observable<*>) : ObservableTransformer<T,T>{
        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            // Passes upstream items through until the bound observable emits its first item, then
            // completes and disposes the upstream.
            return upstream.takeUntil(observable)
        }

    }
}
