/*
 * Generic list helpers: one runs a callback on each item in order, and the others add or remove an
 * item only when that changes the list. A Window extension sets gravity, size, offset and an
 * optional animation through one attributes write.
 */
@file:JvmName("ExtKt")

package com.galmeto.base.dialog.lifecycledialog

import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StyleRes

fun <T> List<T>.notifyOutLifecycleObservers(notifyItem:(it:T)->Unit){
     forEach {
         notifyItem(it)
     }
 }
 fun<T> MutableList<T>.removeIfIn(outLifecycleObserver:T){
    // Checking contains first means a missing item is a no-op; remove takes out only the first
    // equal match.
    if (contains(outLifecycleObserver)){
        remove(outLifecycleObserver)
    }
}
fun<T> MutableList<T>.addIfAbsent(outLifecycleObserver:T){
    if (contains(outLifecycleObserver)){
        return
    }
    add(outLifecycleObserver)
}
/**
 * Defaults give a full-width, content-height window at offset 0,0; a null resId keeps the current
 * animation.
 */
fun Window.applyGravityStyle(gravity:Int,@StyleRes resId:Int?
                                        ,width:Int=ViewGroup.LayoutParams.MATCH_PARENT,height:Int=ViewGroup.LayoutParams.WRAP_CONTENT,x:Int=0,y:Int=0){
    val attributes=this.attributes
    attributes.gravity=gravity
    attributes.width=width
    attributes.height=height
    attributes.x=x
    attributes.y=y
    // Reassigning the attributes is what applies the changed values to the window.
    this.attributes=attributes
    if (resId!=null) {
        this.setWindowAnimations(resId)
    }
}
