/*
 * Runs a three-step onboarding flow as a Compose navigation graph: age collection, then an
 * expertise showcase, then picking a favorite. RestBabyOnboardingRootGraph hosts the graph
 * starting at AgeCollection, and buildNavGraph registers each destination with the MAC address,
 * product and page-view logger it needs. The first two steps move forward by navigating to the
 * next route from their screen's finish callback. The last step calls the caller's onFinish once
 * its view model reports a successful save. Every destination ignores the system back press,
 * scopes view models to its own back stack entry and logs one page view when it enters
 * composition.
 */
package com.lornerel.rest.feature.restbabyOnboarding.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.PageType
import com.lornerel.rest.composables.animation.AnimationTransitions
import com.lornerel.rest.feature.restbabyOnboarding.composables.AgeCollectionScreen
import com.lornerel.rest.feature.restbabyOnboarding.composables.PickFavoriteScreen
import com.lornerel.rest.feature.restbabyOnboarding.composables.ShowcaseExpertiseScreen
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.PickFavoriteViewModel
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.PickFavoritesSavingState
import logging.AppLogger
import org.koin.compose.viewmodel.koinViewModel
import strings.StringIds

/**
 * The caller owns navController; this graph only pushes routes onto it and never pops them.
 */
@Composable
fun RestBabyOnboardingRootGraph(
    navController: NavHostController,
    macAddress: String,
    product: HBProduct,
    logPageViewed: LogPageViewed,
    onFinish: () -> Unit
) {
    NavHost(
        navController = navController,
        startDestination = RestBabyOnboardingRoutes.AgeCollection,
        modifier = Modifier,
        contentAlignment = Alignment.CenterStart,
        builder = {
            buildNavGraph(
                navController = navController,
                macAddress = macAddress,
                product = product,
                logPageViewed = logPageViewed,
                onFinish = onFinish,
            )
        }
    )
}

private fun NavGraphBuilder.buildNavGraph(
    navController: NavHostController,
    macAddress: String,
    product: HBProduct,
    logPageViewed: LogPageViewed,
    onFinish: () -> Unit
) {
    // Registration order does not choose the first screen; startDestination in the NavHost does,
    // and each forward step comes from a screen's finish callback.
    addAgeCollectionDestination(navController, macAddress, product, logPageViewed)
    addShowcaseExpertiseDestination(navController, product, logPageViewed)
    // This destination gets onFinish instead of navController, because leaving the flow is handed
    // back to the caller rather than navigated here.
    addPickFavoriteDestination(product, logPageViewed, onFinish)
}

private fun NavGraphBuilder.addAgeCollectionDestination(
    navController: NavHostController,
    macAddress: String,
    product: HBProduct,
    logPageViewed: LogPageViewed
) {
    composable<RestBabyOnboardingRoutes.AgeCollection>(
        deepLinks = emptyList(),
        enterTransition = { AnimationTransitions.enter(this) },
        exitTransition = { AnimationTransitions.exit(this) },
        popEnterTransition = { AnimationTransitions.popEnter(this) },
        popExitTransition = { AnimationTransitions.popExit(this) }
    ) { navBackStackEntry ->
        // View models in this destination are scoped to its back stack entry
        CompositionLocalProvider(LocalViewModelStoreOwner provides navBackStackEntry) {
            // The decoded route is only used in the debug log line below.
            val route = navBackStackEntry.toRoute<RestBabyOnboardingRoutes.AgeCollection>()
            AppLogger.d("Route: {$route}")
            // This no-op handler consumes system back presses, so the user cannot leave the flow
            // or return to an earlier step with the back button.
            BackHandler(enabled = true, onBack = {})

            AgeCollectionScreen(
                macAddress = macAddress,
                product = product,
                onFinish = {
                    navController.navigate(RestBabyOnboardingRoutes.ShowcaseExpertise)
                }
            )

            // Logging
            LaunchedEffect(Unit) {
                // The effect is keyed on Unit, so it runs once each time this destination enters
                // composition, and recompositions do not log repeat views.
                logPageViewed.logPageViewed(
                    pageType = PageType.ONBOARDING,
                    product = product,
                    pageName = "Age Collection",
                )
            }
        }
    }
}

private fun NavGraphBuilder.addShowcaseExpertiseDestination(
    navController: NavHostController,
    product: HBProduct,
    logPageViewed: LogPageViewed
) {
    composable<RestBabyOnboardingRoutes.ShowcaseExpertise>(
        deepLinks = emptyList(),
        enterTransition = { AnimationTransitions.enter(this) },
        exitTransition = { AnimationTransitions.exit(this) },
        popEnterTransition = { AnimationTransitions.popEnter(this) },
        popExitTransition = { AnimationTransitions.popExit(this) }
    ) { navBackStackEntry ->
        // View models in this destination are scoped to its back stack entry
        CompositionLocalProvider(LocalViewModelStoreOwner provides navBackStackEntry) {
            val route = navBackStackEntry.toRoute<RestBabyOnboardingRoutes.ShowcaseExpertise>()
            AppLogger.d("Route: {$route}")
            // As on the first step, system back presses are consumed and do nothing.
            BackHandler(enabled = true, onBack = {})

            // The four showcase messages are passed in this order as resource references rather
            // than as resolved text.
            val stringList = listOf(
                StringSource.resource(StringIds.showcaseMessage1),
                StringSource.resource(StringIds.showcaseMessage2),
                StringSource.resource(StringIds.showcaseMessage3),
                StringSource.resource(StringIds.showcaseMessage4),
            )
            // Finishing the showcase pushes PickFavorite, leaving this entry on the stack below
            // it.
            ShowcaseExpertiseScreen(
                stringSourceList = stringList,
                onFinish = {
                    navController.navigate(RestBabyOnboardingRoutes.PickFavorite)
                }
            )

            // Logging
            LaunchedEffect(Unit) {
                logPageViewed.logPageViewed(
                    pageType = PageType.ONBOARDING,
                    product = product,
                    pageName = "Showcase Expertise",
                )
            }
        }
    }
}

private fun NavGraphBuilder.addPickFavoriteDestination(
    product: HBProduct,
    logPageViewed: LogPageViewed,
    onFinish: () -> Unit
) {
    composable<RestBabyOnboardingRoutes.PickFavorite>(
        deepLinks = emptyList(),
        enterTransition = { AnimationTransitions.enter(this) },
        exitTransition = { AnimationTransitions.exit(this) },
        popEnterTransition = { AnimationTransitions.popEnter(this) },
        popExitTransition = { AnimationTransitions.popExit(this) }
    ) { navBackStackEntry ->
        // View models in this destination are scoped to its back stack entry
        CompositionLocalProvider(LocalViewModelStoreOwner provides navBackStackEntry) {

            val route = navBackStackEntry.toRoute<RestBabyOnboardingRoutes.PickFavorite>()
            // koinViewModel uses the back stack entry provided above as its store owner, so this
            // view model lives as long as this destination stays on the stack.
            val vm: PickFavoriteViewModel = koinViewModel<PickFavoriteViewModel>()
            val state = vm.uiState.collectAsState()
            AppLogger.d("Route: {$route}")
            BackHandler(enabled = true, onBack = {})

            // The saving state is the effect's key, so the effect restarts whenever the view model
            // emits a different saving state.
            val savingState = state.value.savingState
            LaunchedEffect(savingState) {
                // Only Success ends the flow; any other saving state keeps the user on this
                // screen.
                when (state.value.savingState) {
                    is PickFavoritesSavingState.Success -> {
                        // Control returns to the caller here; this graph does not navigate away
                        // itself.
                        onFinish()
                    }

                    else -> Unit
                }
            }

            // The screen receives the whole current UI state and recomposes with each new emission
            // from uiState.
            PickFavoriteScreen(state.value)

            // Logging
            LaunchedEffect(Unit) {
                // This logs once per entry into composition, the same as on the other two steps.
                logPageViewed.logPageViewed(
                    pageType = PageType.ONBOARDING,
                    product = product,
                    pageName = "Pick a Favorite",
                )
            }
        }
    }
}
