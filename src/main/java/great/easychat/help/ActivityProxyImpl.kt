/*
 * Per-activity helper that the host activity drives by calling onStart through onDestroy, each
 * pushing the matching Lifecycle.Event into one PublishSubject. bindUntilEvent filters that
 * subject so Rx chains end when a chosen event arrives. The activity is held only through a
 * WeakReference, and the methods that check it throw IllegalArgumentException once it has been
 * collected. changeTheme applies a theme id looked up from the activity's Theme annotation.
 */
package great.easychat.help

import androidx.lifecycle.Lifecycle
import com.quararen.frame.FinalActivity
import com.quararen.frame.theme.Theme
import com.quararen.frame.theme.ThemeHelper
import com.quararen.logger.LogUtil
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

class ActivityProxyImpl(host: FinalActivity) : IActivityProxy {

    private val mHost : WeakReference<FinalActivity>

    /**
     * Hot subject: a chain sees only events emitted after it subscribes, so binding to ON_START
     * after onStart has already run waits for the next ON_START.
     */
    private val lifecycleSubject : PublishSubject<Lifecycle.Event> = PublishSubject.create()

    init {
        mHost =  WeakReference(host)
    }

    override fun registerEventBus(subscriber: Any) {
        super.registerEventBus(subscriber)
    }

    override fun unregisterEventBus(subscriber: Any) {
        super.unregisterEventBus(subscriber)
    }

    private fun assertHostValid(){
        if (mHost.get() == null){
            throw IllegalArgumentException("host lost")
        }
    }


    override fun changeTheme() {
        assertHostValid()
        val activity = mHost.get()!!
        // Activities without the Theme annotation keep their current theme.
        if (!activity::class.java.isAnnotationPresent(Theme::class.java)){
            return
        }
        val theme = activity::class.java.getAnnotation(Theme::class.java) ?: return
        val themeId = ThemeHelper.getInstance().getTheme(theme.value,mHost.get()?.packageName)
        // A zero id means no theme was found and leaves the current theme unchanged.
        if (themeId != 0){
            mHost.get()?.setTheme(themeId)
        }

    }

    fun onStart(){
        LogUtil.i("onStart: ${mHost.get()!!::class.java}")
        lifecycleSubject.onNext(Lifecycle.Event.ON_START)
    }

    fun onResume(){
        assertHostValid()
        LogUtil.i("onresume: ${mHost.get()!!::class.java}" )
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME)
    }

    fun onPause(){
        assertHostValid()
        LogUtil.i("onPause: ${mHost.get()!!::class.java}")
        lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE)
    }

    fun onStop(){
        lifecycleSubject.onNext(Lifecycle.Event.ON_STOP)
    }

    fun onDestroy(){
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
    }

    @CheckReturnValue
    override fun <T> bindUntilEvent(lifeCycleEvent: Lifecycle.Event): IActivityProxy.LifecycleTransformer<T> {
        val observable = lifecycleSubject.filter { it == lifeCycleEvent }
        return IActivityProxy.LifecycleTransformer(observable)
    }


}
