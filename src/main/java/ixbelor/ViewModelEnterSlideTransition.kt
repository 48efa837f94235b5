/*
 * Holds no state, so one shared instance serves every destination. Each call hands its
 * AnimatedContentTransitionScope straight through, and nothing is kept between calls.
 */
package ixbelor

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

/**
 * Typed as an EnterTransition provider; the animation comes from
 * NavTransitions.enterSlideTransition.
 */
internal object ViewModelEnterSlideTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return NavTransitions.enterSlideTransition(scope)
    }
}
