package com.galmeto.base.dialog.lifecycledialog.cancelable

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * A dialog fragment's cancel behaviour, told of the fragment's lifecycle.
 */
interface ICancelableHandler : DefaultLifecycleObserver
