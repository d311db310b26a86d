/*
 * Provides UI helpers: one shows a loading flag for the life of an Observable subscription, the
 * other drops clicks that come within one second of the last accepted click, using one timestamp
 * shared by all views.
 */
package great.easychat.help.ext

import android.annotation.SuppressLint
import android.view.View
import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.Observable

private val TIME = 1000

private var lastClickTime: Long = 0


/**
 * 订阅期间显示加载框
 */
@SuppressLint("CheckResult")
fun <T> Observable<T>.withShowLoading(viewModel: BaseViewModel): Observable<T> {
    // doFinally clears the flag after completion, error or disposal, so the loader does not stay
    // shown.
    return this.doFinally {
        viewModel.showLoadingLiveData.value = false
    }
            .doOnSubscribe {
                viewModel.showLoadingLiveData.value = true
            }
}

/**
 * 快速双击扩展
 */
fun View.doubleCheckClick(func: (View) -> Unit) {
    setOnClickListener {
        if (!isFastDoubleClick()) {
            func.invoke(it)
        }
    }
}

fun isFastDoubleClick(): Boolean {
    val currentTime = System.currentTimeMillis()
    val timeD: Long = currentTime - lastClickTime
    // Example: clicks at 5000 and 5400 ms give 400, which is within 1..999, so the second click is
    // dropped and the timestamp stays at 5000.
    if (timeD in 1..(TIME - 1)) {
        return true
    }
    lastClickTime = currentTime
    return false
}
