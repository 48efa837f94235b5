/*
 * Default exit transition for AnimatedNavHost, in which the outgoing screen fades out.
 */
package app.navigation.animation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/**
 * It matches the enter fade's 700 ms, so both screens cross-fade over the same span.
 */
internal val DefaultExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    fadeOut(animationSpec = tween(700))
}
