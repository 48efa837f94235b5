/*
 * Chooses the exit animation from the destination being entered: moving to the content details
 * route gives no exit animation, and any other target slides out with exitSlide.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions
import app.navigation.NavRoute

class calvalor_SettingsExitTransitionGuarded1 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
      // No exit animation when going to the content details page
      val routePath = scope.targetState.destination.route
      // Mirrors the guarded enter check, which tests the initial route instead of the target.
      return when (routePath) {
          NavRoute.Explore.ContentDetails.path -> ExitTransition.None
          else -> NavTransitions.exitSlide(scope)
      }
  }
}
