/*
 * Picks a dialog fragment's cancel behaviour: set cancelable, then build returns the matching
 * handler.
 */
package com.galmeto.base.dialog.lifecycledialog.cancelable

import androidx.fragment.app.DialogFragment

/**
 * 可否点击非弹窗区域取消弹窗
 */
open class BaseCancelableHandler(protected val dialogFragment: DialogFragment): ICancelableHandler {


    /**
     * 是否可取消
     */
    var cancelable: Boolean = true

    /**
     * Returns a new handler for the same fragment; the flag itself is not passed on.
     */
    fun build(): BaseCancelableHandler {
        return if (cancelable){
            CanCancelHandler(dialogFragment)
        }else {
            CanNotCancelHandler(dialogFragment)
        }
    }


}
