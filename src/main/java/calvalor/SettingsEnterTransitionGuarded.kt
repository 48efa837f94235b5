/*
 * Chooses the enter animation from the route being left: arriving from the content details route
 * gives no animation, and any other route slides in with enterSlide.
 */
package calvalor

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions
import app.navigation.NavRoute

class calvalor_SettingsEnterTransitionGuarded1 : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
      // No entrance animation when coming from the content details page
      val routePath = scope.initialState.destination.route

      // Compares the previous destination's route template to the details path by string equality.
      return when (routePath) {
          NavRoute.Explore.ContentDetails.path -> EnterTransition.None
          else -> NavTransitions.enterSlide(scope)
      }
  }
}
