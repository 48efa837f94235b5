package app.animation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/**
 * Transitions of the navigation graphs. Going forward the new screen slides in from the end and
 * the old one slides out to the start; going back (pop) the reverse. The slide and fade variants
 * carry the older names the graphs still call: enterSlide, enterSlideIn and enterSlideTransition
 * are the forward slide in; exitSlide and exitSlideOut the forward slide out; the fade variants
 * fade the screen in or out in place.
 */
object NavTransitions {
    fun enterTransition(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        scope.slideIntoContainer(SlideDirection.Start)

    fun exitTransition(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        scope.slideOutOfContainer(SlideDirection.Start)

    fun popEnterTransition(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        scope.slideIntoContainer(SlideDirection.End)

    fun popExitTransition(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        scope.slideOutOfContainer(SlideDirection.End)

    fun enterSlide(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = enterTransition(scope)

    fun enterSlideIn(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = enterTransition(scope)

    fun enterSlideTransition(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = enterTransition(scope)

    fun exitSlide(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = exitTransition(scope)

    fun exitSlideOut(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = exitTransition(scope)

    @Suppress("UNUSED_PARAMETER")
    fun enterFade(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = fadeIn()

    fun enterFadeIn(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = enterFade(scope)

    fun enterFadeAlt(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = enterFade(scope)

    fun enterFadeTransition(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = enterFade(scope)

    @Suppress("UNUSED_PARAMETER")
    fun exitFade(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = fadeOut()

    fun exitFadeOut(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = exitFade(scope)

    fun exitFadeAlt(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = exitFade(scope)
}
