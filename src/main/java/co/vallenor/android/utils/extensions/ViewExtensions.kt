/*
 * Dims views to 0.3 alpha or restores them to full alpha, either at once or through each view's
 * ViewPropertyAnimator over 250 ms. The fade pair also toggles visibility: fade-in shows the view
 * as its animation starts, and fade-out sets it GONE once it ends. Every animated call clears the
 * view's animation and replaces the animator's listener, so a later call overrides an earlier one.
 */
package co.vallenor.android.utils.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

private const val ALPHA_OFF = 0.3f
private const val ALPHA_ON = 1.0f
private const val ANIMATE_ALPHA_DURATION = 250L

/**
 * Only direct children change, and the group's own alpha is untouched; a child that is itself a
 * group gets its own alpha set, not its children's.
 */
fun ViewGroup.alphaOn() {
    for (i in 0 until childCount) {
        getChildAt(i).alphaOn()
    }
}

fun ViewGroup.alphaOff() {
    for (i in 0 until childCount) {
        getChildAt(i).alphaOff()
    }
}

fun View.alphaOn() {
    alpha = ALPHA_ON
}

fun View.alphaOff() {
    alpha = ALPHA_OFF
}

fun View.setAlphaOn(on: Boolean) {
    if (on) {
        alphaOn()
    } else {
        alphaOff()
    }
}

/**
 * The null listener drops any listener left on the view's animator, so an earlier fade-out could
 * otherwise still set it GONE.
 */
fun View.animateAlphaOn() {
    this.clearAnimation()
    this.animate()
        .alpha(ALPHA_ON)
        .setDuration(ANIMATE_ALPHA_DURATION)
        .setListener(null)
        .start()
}

fun View.animateAlphaOff() {
    this.clearAnimation()
    this.animate()
        .alpha(ALPHA_OFF)
        .setDuration(ANIMATE_ALPHA_DURATION)
        .setListener(null)
        .start()
}

fun View.animateFadeIn() {
    this.clearAnimation()
    this.animate()
        .alpha(ALPHA_ON)
        .setDuration(ANIMATE_ALPHA_DURATION)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                this@animateFadeIn.visibility = View.VISIBLE
            }
        })
        .start()
}

fun View.animateFadeOut() {
    this.clearAnimation()
    this.animate()
        .alpha(ALPHA_OFF)
        .setDuration(ANIMATE_ALPHA_DURATION)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@animateFadeOut.visibility = View.GONE
            }
        })
        .start()
}
