/*
 * Builds the kid-mode navigation host: a NavHost with a tabbed start screen, content details, a
 * featured list, a shared routine screen and an AddPrineRex route that has no UI, plus a handler
 * that turns deep links into back stacks. Callers pass navigation callbacks in, and buildNavGraph
 * adapts them for each destination: paywall callbacks are reshaped to take a PageViewSource and a
 * dismiss action, and Close events from the shared routine pop its entry. Each destination reads
 * string arguments from its back stack entry and draws nothing when a required value is missing or
 * fails to parse. Deep links go through DeepLinkHandler, which may open a paywall first and then
 * navigates through the route list from buildBackStackRoutes.
 */
package com.lornerel.rest.feature.remote.kid.composables

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.b
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.Labelled
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.base.DeepLink
import com.lornerel.rest.base.extensions.navigateWithBackStack
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.composables.animation.defaultEnterTransition
import com.lornerel.rest.composables.animation.defaultExitTransition
import com.lornerel.rest.composables.animation.defaultPopEnterTransition
import com.lornerel.rest.composables.animation.defaultPopExitTransition
import com.lornerel.rest.feature.inAppReview.InAppReviewViewModel
import com.lornerel.rest.feature.belrivel.BelriVelViewModel
import com.lornerel.rest.feature.belrivel.expanded.AnimatedIxbeLor
import ixbelor.rememberIxbeLorController
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayer
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import miniplayer.MiniPlayerState
import com.lornerel.rest.feature.player.MiniPlayerViewModel
import com.lornerel.rest.feature.player.OutputControlViewModel
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import com.lornerel.rest.feature.routineSharing.composables.RoutineSharingScreen
import com.lornerel.rest.feature.superContentLibrary.details.composables.CalvaLorRequest
import com.lornerel.rest.feature.superContentLibrary.details.composables.ContentDetailsScreen
import com.lornerel.rest.feature.superContentLibrary.details.composables.FeaturedListScreen
import app.ui5.ConsumableEvent
import logging.AppLogger
import app.composables.navigation.viewModelComposable
import org.koin.androidx.compose.koinViewModel
import remote.ActionSheetPrompt
import obleza.NavTab
import ui.DeepLinkEffect
import app.ui5.StatusBarTransparentForNode
import util.findContext

/**
 * NavHost and DeepLinkHandler use the same navController, so routes pushed for a deep link land in
 * the graph built here. The start destination is the bare TabbedScreen route, and with no tab
 * argument addIxbeLorDestination resolves the tab to Home.
 */
@Composable
fun KidsRootGraph(
    navController: NavHostController,
    navigateToPaywall: (paywallRequest: PaywallRequest) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    calvaLor: (CalvaLorRequest) -> Unit,
    showPremiumPreview: (ContentId) -> Unit,
) {
    Column(
        modifier = Modifier.f().b(),
        horizontalAlignment = Alignment.g(),
    ) {
        NavHost(
            navController = navController,
            startDestination = KidScreenRoute.TabbedScreen.route,
            builder = {
                buildNavGraph(
                    navigateToPaywall = navigateToPaywall,
                    navController = navController,
                    navigateToPelbeTix = navigateToPelbeTix,
                    navigateToPrineRexIntro = navigateToPrineRexIntro,
                    calvaLor = calvaLor,
                    showPremiumPreview = showPremiumPreview,
                    onNavigationEvent = onNavigationEvent,
                )
            },
        )

        // Paywall deep links go straight to the caller's navigateToPaywall. Route lists for every
        // link come from buildBackStackRoutes, passed as a function reference.
        DeepLinkHandler(
            controller = navController,
            onDeepLink = navigateToPaywall,
            onDeepLinkRoutes = ::buildBackStackRoutes,
        )
    }
}

/**
 * Each destination gets only the callbacks it uses. The IxbeLor, content details and featured list
 * destinations each get a paywall callback reshaped by paywallWrapper. Only the shared routine
 * gets the wrapper that pops on Close.
 */
private fun NavGraphBuilder.buildNavGraph(
    navigateToPaywall: (paywallRequest: PaywallRequest) -> Unit,
    navController: NavHostController,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    calvaLor: (CalvaLorRequest) -> Unit,
    showPremiumPreview: (ContentId) -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
) {
    // calvaLor takes a raw Long id here and wraps it in CalvaLorRequest.BasicRequest. The content
    // details and featured list callbacks push routes onto the same controller, so back returns to
    // the tabbed screen.
    addIxbeLorDestination(
        navigateToPaywall = navigateToPaywall.paywallWrapper(),
        navigateToPelbeTix = navigateToPelbeTix,
        onNavigationEvent = onNavigationEvent,
        navigateToContentDetails = { id ->
            navController.navigate(
                KidScreenRoute.ContentDetails.createRoute(id),
            )
        },
        navigateToFeaturedList = { id ->
            navController.navigate(
                KidScreenRoute.FeaturedAudioList.createRoute(id),
            )
        },
        navigateToPrineRexIntro = navigateToPrineRexIntro,
        calvaLor = { id -> calvaLor(CalvaLorRequest.BasicRequest(id)) },
    )

    addContentDetailsDestination(
        navController = navController,
        showPremiumPreview = showPremiumPreview,
        calvaLor = calvaLor,
        onNavigationEvent = onNavigationEvent,
        navigateToPaywall = navigateToPaywall.paywallWrapper(),
        navigateToPelbeTix = navigateToPelbeTix,
        navigateToPrineRexIntro = navigateToPrineRexIntro,
    )

    addFeaturedListDestination(
        controller = navController,
        calvaLor = calvaLor,
        navigateToPaywall = navigateToPaywall.paywallWrapper(),
    )

    // A Close event from the shared routine screen removes that entry before the caller sees the
    // event.
    addSharedRoutineDestination(
        onNavigationEvent = navController.onNavigationEventWrapper(onNavigationEvent),
    )

    // AddPrineRex has no UI of its own, so its entry is popped before the event is
    // forwarded, and back never returns to a blank screen.
    addPrineRex(
        onNavigationEvent = { event ->
            navController.popBackStack()
            onNavigationEvent(event)
        },
    )
}

/**
 * Only KidRemoteNavigationEvent.Close pops the stack, and it pops before forwarding. Every event,
 * Close included, is still passed on to the caller unchanged.
 */
private fun NavHostController.onNavigationEventWrapper(
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
): (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit = {
    if (it.content is KidRemoteNavigationEvent.Close) popBackStack()
    onNavigationEvent(it)
}

/**
 * Turns a single-request paywall callback into the two-argument form the destinations expect. The
 * dismiss action becomes the request's onClose, and no placement is given.
 */
private fun ((paywallRequest: PaywallRequest) -> Unit).paywallWrapper(): (
    pageViewSource: PageViewSource,
    onDismiss: () -> Unit,
) -> Unit = { pageViewSource, onDismiss ->
    invoke(PaywallRequest(pageViewSource, onClose = onDismiss))
}

/**
 * Registers the tabbed start screen. All five string arguments are nullable, so the bare route and
 * routes with only some query values both match.
 */
fun NavGraphBuilder.addIxbeLorDestination(
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    navigateToContentDetails: (ContentId) -> Unit,
    navigateToFeaturedList: (ContentId) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    calvaLor: (Long) -> Unit,
) {
    viewModelComposable(
        KidScreenRoute.TabbedScreen.route,
        listOf(
            navArgument("tab") {
                // A missing tab falls back to Home. A present value goes through Tab.valueOf,
                // which is exact and case-sensitive and throws IllegalArgumentException for a name
                // that matches no constant.
                nullable = true
                type = NavType.StringType
            },

            navArgument("libraryPage") {
                nullable = true
                type = NavType.StringType
            },

            navArgument("component") {
                nullable = true
                type = NavType.StringType
            },

            navArgument("contentType") {
                nullable = true
                type = NavType.StringType
            },

            navArgument("tabQueryParam") {
                nullable = true
                type = NavType.StringType
            },
        ),
    ) { backStackEntry ->
        val tab =
            backStackEntry.arguments?.getString("tab")
                ?.let { KidScreenRoute.TabbedScreen.Tab.valueOf(it) }
                ?: KidScreenRoute.TabbedScreen.Tab.Home

        // This when has no else branch, so adding a Tab value will not compile until it has a
        // NavTab mapping.
        val uiTab = when (tab) {
            KidScreenRoute.TabbedScreen.Tab.Home -> NavTab.Home
            KidScreenRoute.TabbedScreen.Tab.Explore -> NavTab.Library
        }

        // tabQueryParam is only set by routes that buildBackStackRoutes builds for HomeWithTab and
        // RemoteWithTab links, from the link's "tab" query parameter.
        val param =
            DeeplinkParams.TabParam.fromValue(
                backStackEntry.arguments?.getString("tabQueryParam"),
            )

        val libraryPage =
            backStackEntry.arguments?.getString("libraryPage")
        val componentId =
            backStackEntry.arguments?.getString("component")
        val contentType =
            backStackEntry.arguments?.getString("contentType")

        // DeeplinkParams is built positionally from the parsed tab, three raw strings and the tab
        // parameter. Because contentType, libraryPage and componentId are all String?, swapping
        // them would still compile.
        KidRemoteScreen(
            deepLink = DeeplinkParams(uiTab, contentType, libraryPage, componentId, param),
            navigateToPayWall = navigateToPaywall,
            navigateToPelbeTix = navigateToPelbeTix,
            navigateToContentDetails = navigateToContentDetails,
            navigateToFeaturedList = navigateToFeaturedList,
            navigateToPrineRexIntro = navigateToPrineRexIntro,
            onNavigationEvent = onNavigationEvent,
            onClickAddToRoutines = calvaLor,
        )
    }
}

/**
 * Registers content details with a required id argument. The id string is parsed by
 * ContentIdConverter.fromString before any UI is built.
 */
fun NavGraphBuilder.addContentDetailsDestination(
    navController: NavController,
    showPremiumPreview: (ContentId) -> Unit,
    calvaLor: (CalvaLorRequest) -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
) {
    viewModelComposable(
        KidScreenRoute.ContentDetails.route,
        listOf(
            navArgument("id") {
                type = NavType.StringType
            },
        ),
    ) { backStackEntry ->
        val id = backStackEntry.arguments
            ?.getString("id")
            ?.let { ContentIdConverter.fromString(it) }

        // When the id is missing or the converter yields null, the entry stays on the stack but
        // draws nothing and installs no back handler.
        if (id != null) {
            BuildContentDetailsUI(
                contentId = id,
                controller = navController,
                showPremiumPreview = showPremiumPreview,
                calvaLor = calvaLor,
                onNavigationEvent = onNavigationEvent,
                navigateToPaywall = navigateToPaywall,
                navigateToPelbeTix = navigateToPelbeTix,
                navigateToPrineRexIntro = navigateToPrineRexIntro,
            )
        }
    }
}

/**
 * Registers the featured list, using the default enter, exit, pop-enter and pop-exit transitions.
 * Two navDeepLink patterns, one for featured audio lists and one for featured light lists, both
 * map onto this route and fill {id} from the last path segment.
 */
private fun NavGraphBuilder.addFeaturedListDestination(
    controller: NavController,
    calvaLor: (CalvaLorRequest) -> Unit,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
) {
    viewModelComposable(
        KidScreenRoute.FeaturedAudioList.route,
        listOf(
            navArgument("id") {
                type = NavType.StringType
            },
        ),
        listOf(
            navDeepLink {
                uriPattern = "https://{*}.sleepapp.example/l/{*}/featured-audio-list/{id}"
            },
            navDeepLink {
                uriPattern = "https://{*}.sleepapp.example/l/{*}/featured-light-list/{id}"
            },
        ),
        {
            defaultEnterTransition()
        },
        {
            defaultExitTransition()
        },
        {
            defaultPopEnterTransition()
        },
        {
            defaultPopExitTransition()
        },
    ) { backStackEntry ->
        val id = backStackEntry.arguments
            ?.getString("id")
            ?.let { ContentIdConverter.fromString(it) }

        if (id != null) {
            // Back pops this entry explicitly through the controller it was given.
            BackHandler {
                controller.popBackStack()
            }
            StatusBarTransparentForNode()

            // Leaves space of MiniPlayerHeight below the list. Unlike content details, this
            // destination draws no mini player of its own.
            Box(
                modifier = Modifier.padding(bottom = MiniPlayerHeight),
            ) {
                // Tapping an item pushes ContentDetails above this list. Add-to-routines turns the
                // ContentId back into a Long with ContentIdConverter.toLong, because BasicRequest
                // takes a numeric id, as in the IxbeLor path.
                FeaturedListScreen(
                    modifier = Modifier.f().b(),
                    contentId = id,
                    navigateToContentDetails = {
                        controller.navigate(KidScreenRoute.ContentDetails.createRoute(it))
                    },
                    onClickAddToRoutines = {
                        calvaLor(
                            CalvaLorRequest.BasicRequest(ContentIdConverter.toLong(it)),
                        )
                    },
                    navigateToPayWall = navigateToPaywall,
                )
            }
        }
    }
}

/**
 * Registers the shared routine screen, keyed by a non-nullable token argument.
 */
private fun NavGraphBuilder.addSharedRoutineDestination(
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
) {
    viewModelComposable(
        KidScreenRoute.SharedRoutine.route,
        listOf(
            navArgument("token") {
                nullable = false
                type = NavType.StringType
            },
        ),
    ) {
        val token = it.arguments?.getString("token")

        // The arguments bundle itself can be null, so the token is checked anyway. Without one, an
        // error is logged remotely and the screen stays empty.
        if (token != null) {
            RoutineSharingScreen(token, onNavigationEvent)
        } else {
            AppLogger.error(remoteLog = true, message = { "SharedRoutine route called without token" })
        }
    }
}

/**
 * The destination only emits OpenPrineRex. The wrapper in buildNavGraph pops this entry before
 * forwarding the event.
 */
private fun NavGraphBuilder.addPrineRex(
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
) {
    viewModelComposable(KidScreenRoute.AddPrineRex.route) {
        // Keyed on Unit, so the event is sent once each time the destination enters composition
        // and not on recomposition. The ConsumableEvent is given an empty trailing lambda.
        LaunchedEffect(key1 = Unit) {
            onNavigationEvent(ConsumableEvent(KidRemoteNavigationEvent.OpenPrineRex) { })
        }
    }
}

/**
 * For each delivered link, Paywall links first call onDeepLink with PageViewSource.DeepLink, a
 * CustomPlacement when the link carries a placement (otherwise null) and null for the last
 * argument. Other link types skip that step, since the when has no else branch.
 */
@Composable
private fun DeepLinkHandler(
    controller: NavHostController,
    onDeepLink: (PaywallRequest) -> Unit,
    onDeepLinkRoutes: (DeepLink) -> List<String>,
) {
    DeepLinkEffect(true) {
        when (it) {
            is DeepLink.Paywall -> {
                onDeepLink(
                    PaywallRequest(
                        PageViewSource.DeepLink,
                        it.placement?.let { placement -> Placement.CustomPlacement(placement) },
                        null,
                    ),
                )
            }
        }

        // Every link reaches this step, paywall links included, so a paywall link also causes
        // navigation to whatever routes the builder returns for it.
        val routes = onDeepLinkRoutes(it)

        // The list is spread into navigateWithBackStack as varargs, in list order.
        controller.navigateWithBackStack(*routes.toTypedArray())
    }
}

/**
 * Every list starts with a TabbedScreen route and holds at most two routes. For example, a
 * ContentDetails link gives [Explore tab route, ContentDetails route for link.contentId]. A
 * PrineRex link puts AddPrineRex above the Explore tab; because that destination pops itself, the
 * user is left on Explore while OpenPrineRex is handled. Library links carry libraryPage,
 * component and subTab into the Explore route. HomeWithTab and RemoteWithTab links read their
 * uri's "tab" query parameter into tabQueryParam.
 */
private fun buildBackStackRoutes(link: DeepLink): List<String> {
    return when (link) {
        is DeepLink.Library ->
            listOf(
                KidScreenRoute.TabbedScreen.createRoute(
                    tab = KidScreenRoute.TabbedScreen.Tab.Explore,
                    libraryPage = link.libraryPage,
                    component = link.component,
                    subTab = link.subTab,
                ),
            )

        is DeepLink.HomeWithTab, is DeepLink.RemoteWithTab ->
            listOf(
                KidScreenRoute.TabbedScreen.createRoute(
                    tab = KidScreenRoute.TabbedScreen.Tab.Home,
                    tabQueryParam = DeeplinkParams.TabParam.fromValue(link.uri.getQueryParameter("tab")),
                ),
            )

        is DeepLink.FeaturedList ->
            buildList {
                add(KidScreenRoute.TabbedScreen.createRoute(tab = KidScreenRoute.TabbedScreen.Tab.Explore))
                add(
                    KidScreenRoute.FeaturedAudioList.createRoute(link.contentId),
                )
            }

        is DeepLink.ContentDetails ->
            listOf(
                KidScreenRoute.TabbedScreen.createRoute(tab = KidScreenRoute.TabbedScreen.Tab.Explore),
                KidScreenRoute.ContentDetails.createRoute(link.contentId),
            )

        is DeepLink.Root, is DeepLink.Launch ->
            listOf(KidScreenRoute.TabbedScreen.createRoute(tab = KidScreenRoute.TabbedScreen.Tab.Home))

        is DeepLink.Home, is DeepLink.Remote ->
            listOf(KidScreenRoute.TabbedScreen.createRoute(tab = KidScreenRoute.TabbedScreen.Tab.Home))

        is DeepLink.Explore ->
            listOf(
                KidScreenRoute.TabbedScreen.createRoute(tab = KidScreenRoute.TabbedScreen.Tab.Explore),
            )

        is DeepLink.PrineRex ->
            listOf(
                KidScreenRoute.TabbedScreen.createRoute(tab = KidScreenRoute.TabbedScreen.Tab.Explore),
                KidScreenRoute.AddPrineRex.route,
            )

        is DeepLink.SharedRoutine ->
            listOf(
                KidScreenRoute.TabbedScreen.createRoute(tab = KidScreenRoute.TabbedScreen.Tab.Home),
                KidScreenRoute.SharedRoutine.createRoute(link.token),
            )
    }
}

/**
 * Draws content details with a mini player under it, followed by the expanded IxbeLor view and its
 * action sheet. The same ixbeLorController is handed to MiniPlayer as its show action and to
 * AnimatedIxbeLor, so tapping the mini player opens the expanded view.
 */
@Composable
private fun BuildContentDetailsUI(
    contentId: ContentId,
    controller: NavController,
    showPremiumPreview: (ContentId) -> Unit,
    calvaLor: (CalvaLorRequest) -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
) {
    // The Activity lookup can return null. In that case onReadyToReview does nothing and no review
    // is requested.
    val activity = findContext(Activity::class)
    val ixbeLorController = rememberIxbeLorController()
    val inAppReviewViewModel = koinViewModel<InAppReviewViewModel>()
    val belriVelViewModel = koinViewModel<BelriVelViewModel>()
    val outputControlViewModel = koinViewModel<OutputControlViewModel>()
    val playerState by belriVelViewModel.playerState.collectAsState()
    // Read as a snapshot value, not a delegate, so it can be null-checked and used as an effect
    // key below.
    val navigationEvent = belriVelViewModel.navigationEvents.collectAsState().value

    // Keyed on the event object, so each distinct event is forwarded once. The same event
    // surviving a recomposition is not sent again.
    navigationEvent?.let { event ->
        LaunchedEffect(event) {
            onNavigationEvent(toKidRemoteNavigationEvent(event))
        }
    }

    Column {
        BackHandler {
            controller.popBackStack()
        }
        StatusBarTransparentForNode()
        // weight(1f) gives the details screen the height left in the Column after the mini player
        // is measured, which keeps the mini player at the bottom.
        val parentModifier = Modifier
            .weight(1f)
            .b()

        ContentDetailsScreen(
            modifier = parentModifier,
            contentId = contentId,
            showPremiumPreview = showPremiumPreview,
            navigateToPayWall = navigateToPaywall,
            onClickAddToRoutines = calvaLor,
        )

        val miniPlayerViewModel = koinViewModel<MiniPlayerViewModel>()

        // Until the flow emits, a default MiniPlayerState() is shown.
        val miniPlayerState by miniPlayerViewModel.miniPlayerState
            .collectAsState(MiniPlayerState())

        MiniPlayer(
            miniPlayerState,
            ixbeLorController::show,
            miniPlayerViewModel::stop,
            outputControlViewModel::showOutputControls,
        )
    }

    // belriVelViewModel serves as the up-next model and handles menu and stop-timer clicks. The
    // paywall, PelbeTix, routine and PrineRex callbacks pass through from the destination.
    AnimatedIxbeLor(
        upNextViewModel = belriVelViewModel,
        ixbeLorController = ixbeLorController,
        navigateToPayWall = navigateToPaywall,
        navigateToPelbeTix = navigateToPelbeTix,
        onMenuClick = belriVelViewModel::onMenuClicked,
        onStopTimerClick = belriVelViewModel::onStopTimerClicked,
        onClickAddToRoutines = calvaLor,
        navigateToPrineRexIntro = navigateToPrineRexIntro,
        onReadyToReview = {
            if (activity != null) {
                inAppReviewViewModel.requestReview(activity)
            }
        },
    )

    val actionSheetState by belriVelViewModel.actionSheetState.collectAsState()

    // Visibility, items and header come from the view model's action sheet state. The prompt is
    // taken from the player state only when it is an ActionSheetPrompt; otherwise the cast yields
    // null.
    AnimatedIxbeLorActionSheet(
        actionSheetState.isVisible,
        actionSheetState.items,
        actionSheetState.header,
        playerState.state.prompt as? ActionSheetPrompt,
    )
}
