/*
 * A base DialogFragment that is set up with chained apply/set calls and then shown through its own
 * show(manager). show() builds the gravity and cancelable handlers, then adds the fragment in its
 * own transaction. onCreate registers those built handlers as lifecycle observers. The gravity
 * handler also joins outLifecycleObservers, which receives onCreateView and onDestroyView and is
 * cleared after the view is destroyed. Subclasses supply a layout id and init(), which runs once
 * the activity is created.
 */
package com.galmeto.base.dialog.lifecycledialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.galmeto.base.dialog.lifecycledialog.cancelable.BaseCancelableHandler
import com.galmeto.base.dialog.lifecycledialog.cancelable.CanCancelHandler
import great.easychat.help.dialog.gravity.BaseDialogGravityHandler
import great.easychat.help.dialog.gravity.GravityEnum
import great.easychat.help.dialog.outlifecycle.OutLifecycleFragmentObserver

abstract class BasePNdialogFragment<P,N> : DialogFragment(){
    /**
     * Sentinel layout id: when getViewLayoutId() returns -1, onCreateView uses DialogFragment's
     * default view instead of inflating a layout.
     */
    val INVALID_LAYOUT_ID=-1
    var basePNdialogListener: BasePNdialogListener<P, N>? = null
    /**
     * Negative means unset: onStart writes it to the window only when it is >= 0. For example,
     * 0.5f sets half dimming, while the default -1f leaves the theme's value.
     */
    var dimAmount=-1f
    /**
     * Bound to this fragment; show() replaces it with the result of build(), and that instance is
     * the one registered in onCreate.
     */
    var baseDialogGravityHandler: BaseDialogGravityHandler = BaseDialogGravityHandler(this)
    var baseCancelableHandler :BaseCancelableHandler= CanCancelHandler(this)
    /**
     * Receives the view-creation and view-destruction callbacks; addIfAbsent keeps an observer
     * from being added twice, and the list is emptied in onDestroyView.
     */
    val outLifecycleObservers = ArrayList<OutLifecycleFragmentObserver>()
    abstract fun init()
    abstract fun getViewLayoutId():Int
    interface BasePNdialogListener<P,N> {
        fun onDialogPositiveClick(dialog: DialogFragment,any:P){}
        fun onDialogNegativeClick(dialog: DialogFragment,any:N){}
        fun onDismiss(dialog: DialogFragment,any:Any) {}
    }
     /**
      * Open so subclasses can also capture the listener; returns this for chaining.
      */
     open fun setDefaultListener(defaultListener: BasePNdialogListener<P,N>): BasePNdialogFragment<P,N>{
        basePNdialogListener=defaultListener
        return this
    }
    fun applyCancelable(cancelable:Boolean): BasePNdialogFragment<P,N>{
        baseCancelableHandler.cancelable = cancelable
        return this
    }
    fun applyDimAmount(dimAmount:Float): BasePNdialogFragment<P,N>{
        this.dimAmount=dimAmount
        return this
    }
    fun applyGravityStyle(gravityEnum:GravityEnum): BasePNdialogFragment<P,N>{
        baseDialogGravityHandler.setGravityEnum(gravityEnum)
        return this
    }
    fun setAnimationStyle(@StyleRes resId: Int): BasePNdialogFragment<P,N>{
        baseDialogGravityHandler.setAnimationStyleresId(resId)
        return this
    }
    fun setXYPosition(xPosition:Int,yPosition:Int): BasePNdialogFragment<P,N> {
        baseDialogGravityHandler.setXPosition(xPosition)
        baseDialogGravityHandler.setYPosition(yPosition)
        return this
    }
    fun show(manager: FragmentManager):BasePNdialogFragment<P,N> {
        // Rebuilt before the transaction, so onCreate, which runs after the add is committed,
        // registers the built handlers. Configure the fragment before calling show().
        baseDialogGravityHandler= baseDialogGravityHandler.build()
        baseCancelableHandler= baseCancelableHandler.build()
        // Set DialogFragment's private show state by hand, since the transaction below bypasses DialogFragment.show()
        try {
        val fieldDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
          val fieldShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            fieldDismissed.isAccessible=true
            fieldShownByMe.isAccessible=true
           fieldDismissed.setBoolean(this, false)
            fieldShownByMe.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
         // Adds the fragment with its simple class name as tag. commitAllowingStateLoss lets the
         // commit proceed even after the host saved its state, but then the add may not survive a
         // restore.
         val ft: FragmentTransaction = manager.beginTransaction()
        this.let {
            ft.add(it, javaClass.simpleName)
            ft.commitAllowingStateLoss()
        }
        return this
        }
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(baseDialogGravityHandler)
        // Only the gravity handler gets the view callbacks; the cancelable handler is registered
        // on the lifecycle alone.
        addOutLifecycleObservers(baseDialogGravityHandler)
        lifecycle.addObserver(baseCancelableHandler)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root:View?
        if (INVALID_LAYOUT_ID!=getViewLayoutId()) {
            root=inflater.inflate(getViewLayoutId(),container, false)
        }else{
            root=super.onCreateView(inflater, container, savedInstanceState)
        }
        // Runs after the root is created but before the observers are notified and before init().
        createViewModelAndObserveLiveData()
        outLifecycleObservers.notifyOutLifecycleObservers {
            it.onCreateView(inflater, container, savedInstanceState)
        }
        return root
    }
    open fun createViewModelAndObserveLiveData(){}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the view exists when subclasses set it up in init().
        init()
    }
    override fun onStart() {
        super.onStart()
        if (dimAmount >= 0) {
            // Both assertions throw if the fragment has no dialog or the dialog has no window at
            // this point.
            val window = dialog!!.window!!
            val lp = window.attributes
            lp.dimAmount = dimAmount
            window.attributes = lp
        }
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener receives a fresh Any as payload, because dismissal carries no value.
        basePNdialogListener?.onDismiss(this, Any())
    }


    override fun onDestroyView() {
        super.onDestroyView()
        outLifecycleObservers.notifyOutLifecycleObservers {
           it.onDestroyView()
        }
        // Clearing after notifying means a later view of this same instance gets no callbacks
        // unless observers are added again, since onCreate is what adds the gravity handler.
        removeAllOutLifecycleObservers()
    }
    fun addOutLifecycleObservers(outLifecycleFragmentObserver:OutLifecycleFragmentObserver){
        outLifecycleObservers.addIfAbsent(outLifecycleFragmentObserver)
    }
    fun removeAllOutLifecycleObservers(){
        outLifecycleObservers.clear()
    }
    fun removeOutLifecycleObservers(outLifecycleFragmentObserver:OutLifecycleFragmentObserver){
        outLifecycleObservers.removeIfIn(outLifecycleFragmentObserver)
    }
}
