/*
 * Dims views to alpha 0.3 and restores them to 1, either at once or with 250 ms animations.
 * Visibility is left as it is, except in fadeInVisible.
 */
package app.ui6

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

fun View.hide() {
    alpha = 0.3f
}

/**
 * Only direct children are dimmed, not deeper descendants.
 */
fun ViewGroup.hideChildren() = repeat(childCount) { getChildAt(it).hide() }

fun View.show() {
    alpha = 1f
}

fun ViewGroup.showChildren() = repeat(childCount) { getChildAt(it).show() }

fun View.fadeOut() = run {
    clearAnimation()
    animate().alpha(0.3f).setDuration(250).start()
}

fun View.fadeIn() = run {
    clearAnimation()
    animate().alpha(1f).setDuration(250).start()
}

/**
 * The listener sets VISIBLE as the animation starts, so a hidden view can fade in. The fade runs
 * from the view's current alpha.
 */
fun View.fadeInVisible() = run {
    clearAnimation()
    animate().alpha(1f).apply {
        setDuration(250)
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                visibility = View.VISIBLE
            }
        })
    }.start()
}


fun View.setVisibleAlpha(on: Boolean) {
    if (on) show() else hide()
}
