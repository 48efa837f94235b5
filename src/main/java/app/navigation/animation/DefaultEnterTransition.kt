/*
 * Default enter transition for AnimatedNavHost, in which the incoming screen fades in.
 */
package app.navigation.animation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/**
 * tween(700) runs the fade for 700 ms with the default easing.
 */
internal val DefaultEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    fadeIn(animationSpec = tween(700))
}
