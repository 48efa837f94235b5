package app.animation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/*
 * The three kinds of route transition the graphs pick from: primary is the horizontal slide of
 * NavTransitions, secondary slides the screen up from (and down to) the bottom edge, tertiary
 * fades it in place.
 */

fun AnimatedContentTransitionScope<NavBackStackEntry>.primaryEnterTransition(): EnterTransition =
    NavTransitions.enterTransition(this)

fun AnimatedContentTransitionScope<NavBackStackEntry>.primaryExitTransition(): ExitTransition =
    NavTransitions.exitTransition(this)

fun AnimatedContentTransitionScope<NavBackStackEntry>.secondaryEnterTransition(): EnterTransition =
    slideInVertically()

fun AnimatedContentTransitionScope<NavBackStackEntry>.secondaryExitTransition(): ExitTransition =
    slideOutVertically()

fun AnimatedContentTransitionScope<NavBackStackEntry>.tertiaryEnterTransition(): EnterTransition = fadeIn()

fun AnimatedContentTransitionScope<NavBackStackEntry>.tertiaryExitTransition(): ExitTransition = fadeOut()
