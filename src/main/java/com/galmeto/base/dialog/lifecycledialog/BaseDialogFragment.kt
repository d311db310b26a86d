/*
 * Fixes both type parameters of BasePNdialogFragment to Any and keeps its own copy of the listener
 * passed to setDefaultListener. Its listener types give every callback an empty default, so
 * callers override only the events they need.
 */
package com.galmeto.base.dialog.lifecycledialog

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment :BasePNdialogFragment<Any,Any>(){
    var mDefaultListener:BasePNdialogListener<Any, Any>?=null

    override fun setDefaultListener(defaultListener: BasePNdialogListener<Any, Any>): BasePNdialogFragment<Any, Any> {
        mDefaultListener=defaultListener
        // Delegates so the base class also stores the listener, and returns the fragment so calls
        // can be chained.
        return super.setDefaultListener(defaultListener)
    }
    interface BaseDialogListener : BasePNdialogListener<Any, Any> {
        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}
        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
        override fun onDismiss(dialog: DialogFragment,any: Any) {}
    }
    abstract class SimpleDialogListener : BaseDialogListener {
        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}
        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
        override fun onDismiss(dialog: DialogFragment,any: Any) {}
    }
}
