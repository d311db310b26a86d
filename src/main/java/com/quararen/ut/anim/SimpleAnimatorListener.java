/*
 * Subclasses override only the callbacks they need; the other callbacks of the four stay empty.
 */
package com.quararen.ut.anim;

import android.animation.Animator;

/** An animator listener whose callbacks do nothing until overridden. */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
