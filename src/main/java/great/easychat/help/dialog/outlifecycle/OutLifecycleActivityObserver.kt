/*
 * Extends the outer-lifecycle marker with activity callbacks that default to no-op; the touch hook
 * returns false unless overridden.
 */
package great.easychat.help.dialog.outlifecycle

import android.content.Intent
import android.view.MotionEvent

interface OutLifecycleActivityObserver : OutLifecycleObserver {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun _dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

}
