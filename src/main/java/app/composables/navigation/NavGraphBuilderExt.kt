/*
 * Registers navigation destinations whose content sees the back-stack entry as
 * LocalViewModelStoreOwner. View models obtained through that local inside content are therefore
 * stored per entry and cleared once the entry leaves the back stack. viewModelAnimatedComposable
 * passes its route, arguments, deep links and all four transition lambdas to animatedComposable,
 * while viewModelComposable uses the standard composable builder. Both are called while a NavGraph
 * is being built.
 */
package app.composables.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.navigation.animation.animatedComposable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

public fun NavGraphBuilder.viewModelAnimatedComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    enterTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->EnterTransition)? =
	null,
    exitTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->ExitTransition)? =
	null,
    popEnterTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->EnterTransition)? =
	enterTransition,
    popExitTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->ExitTransition)? =
	exitTransition,
    content: @Composable() (NavBackStackEntry) -> Unit,
) {
  // popEnterTransition and popExitTransition default to the enter and exit lambdas given, so a
  // caller that sets only enterTransition gets the same animation when returning to this
  // destination; null leaves the choice to animatedComposable.
  animatedComposable(
    route = route,
    arguments = arguments,
    deepLinks = deepLinks,
    enterTransition = enterTransition,
    exitTransition = exitTransition,
    popEnterTransition = popEnterTransition,
    popExitTransition = popExitTransition,
  )
  {
	// it is this destination's NavBackStackEntry; providing it before content runs scopes
	// viewModel() lookups to the entry instead of the enclosing owner.
	CompositionLocalProvider(LocalViewModelStoreOwner provides it) {
	  content(it)
	}
  }
}

// The transition parameters are accepted but not forwarded; the default transitions are used.
public fun NavGraphBuilder.viewModelComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    enterTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->EnterTransition)? =
	null,
    exitTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->ExitTransition)? =
	null,
    popEnterTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->EnterTransition)? =
	enterTransition,
    popExitTransition: ((AnimatedContentTransitionScope<NavBackStackEntry>)->ExitTransition)? =
	exitTransition,
    content: @Composable() (NavBackStackEntry) -> Unit,
) {
  composable(route = route, arguments = arguments, deepLinks = deepLinks) {
	// The same per-entry scoping as the animated variant, applied to a standard composable
	// destination.
	CompositionLocalProvider(LocalViewModelStoreOwner provides it) {
	  content(it)
	}
  }
}
