/*
 * Makes a dialog fragment non-cancelable each time its onResume callback runs, by ignoring outside
 * taps and consuming the back key.
 */
package com.galmeto.base.dialog.lifecycledialog.cancelable

import android.view.KeyEvent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

/**
 * 不可取消弹窗
 */
class CanNotCancelHandler (dialogFragment: DialogFragment): BaseCancelableHandler(dialogFragment) {

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        dialogFragment.dialog!!.setCanceledOnTouchOutside(false)
        // Returning true for back consumes the key so the dialog stays open; other keys fall
        // through to default handling.
        dialogFragment.dialog!!.setOnKeyListener { dialog, keyCode, event ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
