package com.galmeto.base.dialog.lifecycledialog.cancelable

import androidx.fragment.app.DialogFragment

/**
 * 默认是可以取消弹窗的
 */
class CanCancelHandler(dialogFragment: DialogFragment): BaseCancelableHandler(dialogFragment) {
}
