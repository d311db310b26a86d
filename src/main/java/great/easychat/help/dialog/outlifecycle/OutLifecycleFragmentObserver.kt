/*
 * Adds fragment-lifecycle hooks to the outer-lifecycle marker; every hook has an empty default
 * body, so implementers override only those they need.
 */
package great.easychat.help.dialog.outlifecycle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface OutLifecycleFragmentObserver : OutLifecycleObserver {

    /**
     * The default returns null, supplying no view.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {

    }

    fun onHiddenChanged(hidden: Boolean) {

    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {
    }

    fun onDestroyView() {
    }

}
