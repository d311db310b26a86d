package great.easychat.help

import androidx.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

interface IActivityProxy {

    fun registerEventBus(any: Any) {
        if (!EventBus.getDefault().isRegistered(any)){
            EventBus.getDefault().register(any)
        }
    }

    fun unregisterEventBus(any: Any) {
        if (EventBus.getDefault().isRegistered(any)){
            EventBus.getDefault().unregister(any)
        }
    }

    fun changeTheme()


    /**
     * activity生命周期管理
     */
    fun <T>bindUntilEvent(lifeCycleEvent: Lifecycle.Event) : LifecycleTransformer<T>

    class LifecycleTransformer<T>(internal val observable: Observable<*>) : ObservableTransformer<T,T>{
        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return upstream.takeUntil(observable)
        }

    }
}
