/*
 * Builds the kids navigation graph: a NavHost that starts on the tabbed screen and holds three
 * destinations (the featured audio list, content details, and the tabbed remote screen), plus a
 * handler that turns incoming deep links into a stack of routes. Callbacks from the caller are
 * passed down into each destination. The details and audio-list destinations navigate through the
 * shared NavController, while the remote screen only gets lambdas that build routes. Deep links
 * become an ordered list of route strings that navigateToRoutes applies, and each destination
 * reads its own arguments back out of its back stack entry.
 */
package app.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import app.animation.NavTransitions
import app.composables.NavRoute.ContentDetailsRoute
import app.composables.NavRoute.FeaturedAudioListRoute
import app.composables.NavRoute.TabbedScreenRoute
import app.composables.NavRoute.TabbedScreenRoute.TabbedScreenTab
import app.contentlibrary.ContentDetailsScreen
import app.contentlibrary.FeaturedAudioListScreen
import obleza.NavTab
import obleza.StartTimerPrompt
import app.composables.navigation.viewModelComposable
import app.extensions.navigateToRoutes
import app.analytics.ScreenSourceId
import belrivel.BelriVelViewModel
import ixbelor.AnimatedIxbeLor
import ixbelor.rememberIxbeLorController
import miniplayer.MiniPlayer
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import belrivel.toPlayableItem
import bottomsheet.PlayerOptions
import app.routine2.RoutineAction
import app.ui5.ConsumableEvent
import app.ui5.OnDeepLinkHandler
import app.ui5.StatusBarTransparentForNode
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Labelled
import co.vallenor.rest.domain.model.toContentId
import com.lornerel.rest.base.DeepLink
import org.koin.androidx.compose.koinViewModel
import androidx.compose.foundation.layout.systemBarsPadding

/**
 * Hosts the graph in a full-size Column with the deep-link handler composed after the NavHost, so
 * both use the same NavHostController passed in by the caller.
 */
@Composable
fun KidsRootGraph(
    navController: NavHostController,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    onNavigationEvent: (ConsumableEvent<RoutineAction>) -> Unit,
    calvaLor: (Long) -> Unit,
    showPremiumPreview: (PlayerOptions) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NavHost(
            navController = navController,
            startDestination = NavRoute.TabbedScreenRoute.routePattern,
        ) {
            audioListNode(navController)
            contentDetailsNode(
                navController,
                showPremiumPreview,
                calvaLor,
                onNavigationEvent,
                navigateToPaywall,
                navigateToPelbeTix
            )
            // The remote screen never sees the NavController; these two lambdas build a route from
            // a content id and push it, so details or the audio list land on top of the tabbed
            // screen.
            remoteNode(
                navigateToPaywall,
                navigateToPelbeTix,
                onNavigationEvent,
                { contentId -> navController.navigate(ContentDetailsRoute.createRoute(contentId)) },
                { contentId -> navController.navigate(FeaturedAudioListRoute.createRoute(contentId)) },
                navigateToPrineRexIntro,
                calvaLor,
            )

        }
        DeeplinkHandler(navController, ::buildBackStackRoutes)

    }
}

/**
 * Every argument is a nullable string, so the tabbed route matches with none of them present; each
 * value is read back here and handed to the remote screen as one DeeplinkParams.
 */
fun NavGraphBuilder.remoteNode(
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    onNavigationEvent: (ConsumableEvent<RoutineAction>) -> Unit,
    navigateToContentDetails: (ContentId) -> Unit,
    navigateToFeaturedAudioList: (ContentId) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    calvaLor: (Long) -> Unit,
) {
    viewModelComposable(
        route = NavRoute.TabbedScreenRoute.routePattern,
        arguments = listOf(
            navArgument("tab") { nullable = true ; type = NavType.StringType },
            navArgument("categoryId") { nullable = true ; type = NavType.StringType },
            navArgument("subcategoryId") { nullable = true ; type = NavType.StringType },
            navArgument("contentType") { nullable = true ; type = NavType.StringType },
            navArgument("tabQueryParam") { nullable = true ; type = NavType.StringType },
        ),
    ) { backStackEntry ->
        val tabName = backStackEntry.arguments?.getString("tab")
        // valueOf needs the exact enum constant name and throws IllegalArgumentException
        // otherwise; a missing tab falls back to Home, so "Explore" resolves to Explore and then
        // to NavTab.Library below.
        val selectedTab = tabName?.let { TabbedScreenTab.valueOf(it) } ?: TabbedScreenTab.Home
        // Route tabs map onto the remote screen's own tab model
        val resolvedTab = when (selectedTab) {
            TabbedScreenTab.Home -> NavTab.Home
            TabbedScreenTab.Explore -> NavTab.Library
        }
        // The raw "tabQueryParam" string goes through DeeplinkParams.HomeTab.findByValue, the same
        // lookup buildBackStackRoutes applies to a link's "tab" query parameter.
        val queryTab =
            DeeplinkParams.HomeTab.findByValue(backStackEntry.arguments?.getString("tabQueryParam"))
        val categoryQueryId = backStackEntry.arguments?.getString("categoryId")
        val subcategoryQueryId = backStackEntry.arguments?.getString("subcategoryId")
        val contentTypeName = backStackEntry.arguments?.getString("contentType")
        // DeeplinkParams is built positionally in the order tab, content type, category,
        // subcategory, query tab; swapping two string arguments would still compile.
        KidRemoteScreen(
            deeplinkParams = DeeplinkParams(
                resolvedTab,
                contentTypeName,
                categoryQueryId,
                subcategoryQueryId,
                queryTab,
            ),
            navigateToPaywall = navigateToPaywall,
            navigateToPelbeTix = navigateToPelbeTix,
            navigateToContentDetails = navigateToContentDetails,
            navigateToFeaturedAudioList = navigateToFeaturedAudioList,
            navigateToPrineRexIntro = navigateToPrineRexIntro,
            onNavigationEvent = onNavigationEvent,
            calvaLor = calvaLor,
        )
    }


}





/**
 * Registers the details destination, whose "id" argument is a non-nullable string taken from
 * ContentDetailsRoute.createRoute.
 */
fun NavGraphBuilder.contentDetailsNode(
    navController: NavController,
    showPremiumPreview: (PlayerOptions) -> Unit,
    calvaLor: (Long) -> Unit,
    onNavigationEvent: (ConsumableEvent<RoutineAction>) -> Unit,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
) {
    viewModelComposable(
        route = ContentDetailsRoute.routePattern,
        arguments = listOf(navArgument("id") { type = NavType.StringType },)
    ) { backStackEntry ->
        val contentId =
            backStackEntry.arguments?.getString("id")?.let { it.toContentId() } ?: return@viewModelComposable
        // Reached only when the id argument was present; otherwise the lambda above returned early
        // and this destination draws nothing.
        BuildContentDetailsUI(contentId, navController, navigateToPaywall, navigateToPelbeTix, onNavigationEvent, calvaLor, showPremiumPreview)

    }
}

/**
 * Content details with its own mini player, expanded player and action sheet, all driven by one
 * BelriVelViewModel.
 */
@Composable
private fun BuildContentDetailsUI(
    contentId: ContentId,
    navController: NavController,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    onNavigationEvent: (ConsumableEvent<RoutineAction>) -> Unit,
    calvaLor: (Long) -> Unit,
    showPremiumPreview: (PlayerOptions) -> Unit
) {
    // This one view model instance feeds the player state, the routine dialog flow and the menu
    // state used below, so the mini player, expanded player and action sheet stay in step.
    val viewModel = koinViewModel<BelriVelViewModel>()
    val alarmState by viewModel.playerState.collectAsState()
    val ixbeLorController = rememberIxbeLorController()
    // Null when no routine dialog is pending, in which case no navigation event is sent.
    val routineDialog = viewModel.routineDialogFlow.collectAsState().value
    // Forward a pending routine dialog as a navigation event; consuming it consumes the original
    routineDialog?.let {
        // Keyed on the dialog value, so the event is sent once per distinct dialog; recompositions
        // that see the same value do not send it again.
        LaunchedEffect(routineDialog) {
            onNavigationEvent(
                ConsumableEvent(routineDialog.content.toPlayableItem()) {
                    routineDialog.consume()
                }
            )
        }
    }
    // The details screen takes weight 1f, filling the height left above the mini player at the
    // bottom of the column.
    Column {
        // Back pops only this details entry, returning to whatever route is below it, such as
        // Explore after a details deep link.
        BackHandler {
            navController.popBackStack()
        }
        StatusBarTransparentForNode()
        // The screen's dismissal callback may be null, so the paywall call wraps it in a non-null
        // lambda that invokes it only if present.
        ContentDetailsScreen(
            modifier = Modifier.weight(1f).systemBarsPadding(),
            id = contentId,
            calvaLorClicked = calvaLor,
            navigateToPreview = showPremiumPreview,
            navigateToPaywall = { source, paywallId, onDismissed ->
                navigateToPaywall(source, paywallId) { onDismissed?.invoke() }
            },
        )
        // Pressing the mini player calls show on the same controller given to AnimatedIxbeLor,
        // which is how the expanded player opens; close and speaker go straight to the view model.
        MiniPlayer(
            playing = alarmState.miniPlayerState,
            onMiniPlayerPressed = ixbeLorController::show,
            onClose = viewModel::stop,
            onSpeakerPressed = viewModel::showOutputControls,
        )
    }
    // Composed after the Column and bound to the same view model and controller, so it reflects
    // the same player state the mini player shows.
    AnimatedIxbeLor(
        viewModel = viewModel,
        ixbeLorController = ixbeLorController,
        navigateToPaywall = navigateToPaywall,
        navigateToPelbeTix = navigateToPelbeTix,
        onMenuClicked = viewModel::onMenuClicked,
        onStopTimerClicked = viewModel::onStopTimerClicked,
        calvaLor = calvaLor
    )
    val menuState by viewModel.menuState.collectAsState()
    // The alert is the current prompt only when it is a StartTimerPrompt; any other prompt type
    // becomes null here.
    AnimatedIxbeLorActionSheet(
        showMenu = menuState.showMenu,
        options = menuState.options,
        dismiss = menuState.dismiss,
        alert = alarmState.ixbeLorState.currentPrompt as? StartTimerPrompt,
    )

}

/**
 * Reachable both by in-app navigation and by an https deep link whose last path segment fills the
 * "id" argument; all four transitions come from NavTransitions.
 */
private fun NavGraphBuilder.audioListNode(navController: NavController) {
    viewModelComposable(
        route = FeaturedAudioListRoute.routePattern,
        arguments = listOf(
            navArgument("id") { type = NavType.StringType },
        ),
        deepLinks = listOf(
            navDeepLink {

                uriPattern = "https://{*}.kidsapp.example/l/{*}/audio-list/{id}"
            },
        ),
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) },
    ) { backStackEntry ->
        val contentId = backStackEntry.arguments?.getString("id")?.let { it.toContentId() } ?: return@viewModelComposable
        // Back pops the audio list entry itself.
        BackHandler {
            navController.popBackStack()
        }
        StatusBarTransparentForNode()
        // Leave room for the mini player at the bottom
        Box(
            modifier = Modifier.padding(bottom = MiniPlayerHeight),
        ) {
            // Tapping an item pushes the details route for that id above the list, so back from
            // details returns here.
            FeaturedAudioListScreen(
                modifier = Modifier.fillMaxSize().systemBarsPadding(),
                id = contentId,
                onScreenClick = { id ->
                    navController.navigate(
                        ContentDetailsRoute.createRoute(
                            id
                        )
                    )
                }
            )
        }
    }
}

/**
 * For each deep link the handler receives, the mapper turns it into route strings, which
 * navigateToRoutes applies in list order.
 */
@Composable
private fun DeeplinkHandler(
    navController: NavHostController,
    deepLinkToRoutes: (DeepLink) -> List<String>,
) {
    OnDeepLinkHandler(true) { deepLink ->
        navController.navigateToRoutes(deepLinkToRoutes(deepLink))
    }
}

/**
 * The when is used as an expression without an else, so it must cover every DeepLink case handled
 * here; a link type it does not cover will not compile until a branch is added.
 */
private fun buildBackStackRoutes(deepLink: DeepLink): List<String> {
    return when (deepLink) {
        is DeepLink.DPContentDetail -> {
            // Two routes give a back stack: Explore first, then details on top, so pressing back
            // from a details link lands on the Explore tab instead of leaving the graph.
            listOf(TabbedScreenRoute.createRoute(TabbedScreenTab.Explore),
                ContentDetailsRoute.createRoute(deepLink.contentId))

        }

        is DeepLink.DPExploreReceived -> {
            // Category, subcategory and requested type become the nullable categoryId,
            // subcategoryId and contentType arguments that remoteNode reads back.
            listOf(
                TabbedScreenRoute.createRoute(
                    TabbedScreenTab.Explore,
                    categoryId = deepLink.categoryId,
                    subcategoryId = deepLink.subcategoryId,
                    contentType = deepLink.typeRequested,
                ),
            )
        }

        is DeepLink.DPReceived,
        is DeepLink.DPSettingsReceived -> {
            // Both link types open Home, taking the link URI's "tab" query parameter through
            // findByValue; with no such parameter getQueryParameter yields null, and that null
            // goes to findByValue.
            listOf(
                TabbedScreenRoute.createRoute(
                    TabbedScreenTab.Home,
                    tabQueryParam = DeeplinkParams.HomeTab.findByValue(
                        deepLink.uri.getQueryParameter(
                            "tab"
                        )
                    ),
                ),
            )
        }

        is DeepLink.DPMessageCenterReceived -> listOf(TabbedScreenRoute.createRoute(TabbedScreenTab.Home))
        is DeepLink.DPExplorePayWallReceived -> listOf(TabbedScreenRoute.createRoute(TabbedScreenTab.Explore))
    }
}
