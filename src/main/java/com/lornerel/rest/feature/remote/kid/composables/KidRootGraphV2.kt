/*
 * Hosts the kid remote navigation graph and turns each incoming deep link into a rebuilt back
 * stack. KidsRootGraphV2 hands its callbacks to buildRootGraph, which registers the destinations,
 * and hands the shared NavHostController to both the graph and DeepLinkEffect. For each deep link,
 * buildBackStackRoutes produces an ordered list of routes, with a tab route first and then any
 * screen on top. For tab links, deepLinkTab picks the tab and parseDeepLinkAction builds an
 * optional DeepLinkAction. That action travels as JSON in the "action" route argument, and
 * addTabDestinations decodes it back into launch options for KidRemoteScreenV2.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.b
import androidx.compose.foundation.layout.e
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.ContentType
import co.vallenor.rest.usecase.logging.LogTabTapped
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.base.DeepLink
import com.lornerel.rest.base.extensions.navigateWithBackStack
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.composables.animation.defaultEnterTransition
import com.lornerel.rest.composables.animation.defaultExitTransition
import com.lornerel.rest.composables.animation.defaultPopEnterTransition
import com.lornerel.rest.composables.animation.defaultPopExitTransition
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import com.lornerel.rest.feature.routineSharing.composables.RoutineSharingScreenRoute
import com.lornerel.rest.feature.superContentLibrary.details.composables.CalvaLorRequest
import com.lornerel.rest.feature.superContentLibrary.details.composables.FeaturedListScreen
import com.lornerel.rest.personalizedschedule.ui.screen.PersonalizedSleepScheduleScreen
import effects.ObserveDeepLinks
import effects.SystemBarsEffect
import app.ui5.ConsumableEvent
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.AppLogger
import app.composables.navigation.viewModelComposable
import ixbelor.ContentDetailsRoute
import navroutes.FeaturedListRoute
import navroutes.KidRemoteRoute
import navroutes.PersonalizedContentRoute
import navroutes.PersonalizedScheduleRoute
import navroutes.SharedRoutineRoute
import remotetabs.KidRemoteTab

/**
 * The four tab names taken as they stand from a "tab" query parameter or a first path segment.
 * tabForName maps the same four strings to KidRemoteTab values.
 */
private val mainTabRoutes = listOf(
    "home",
    "sleep-help",
    "schedule",
    "explore"
)
/**
 * These names are recognised in the "tab" query parameter but still resolve to "home". With
 * ?tab=player, parseDeepLinkAction also adds a Player action, so the link opens home with that
 * action.
 */
private val extraTabRoutes = listOf(
    "touch-ring",
    "player"
)

/**
 * Stacks the NavHost and the deep link observer in one column. Every navigation leaving this graph
 * goes through the callback parameters, and navController is the one stack shared by the graph,
 * the deep link effect and all destination callbacks.
 */
@Composable
fun KidsRootGraphV2(
    navController: NavHostController,
    navigateToPaywall: (PaywallRequest) -> Unit,
    navigateToPelbeTix: (contentType: ContentType) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    calvaLor: (CalvaLorRequest) -> Unit,
    showPremiumPreview: (ContentId) -> Unit,
    logTabTapped: (LogTabTapped.TabTapped) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().b(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Starts on the home tab route. buildBackStackRoutes also puts this route first for Home,
        // HomeTab, SharedRoutine, OpenApp and Launch links.
        NavHost(
            navController = navController,
            startDestination = KidRemoteRoute.createRoute(tab = "home"),
            builder = {
                buildRootGraph(
                    navigateToPaywall = navigateToPaywall,
                    navigateToPelbeTix = navigateToPelbeTix,
                    onNavigationEvent = onNavigationEvent,
                    navigateToPrineRexIntro = navigateToPrineRexIntro,
                    calvaLor = calvaLor,
                    logTabTapped = logTabTapped,
                    navController = navController,
                    showPremiumPreview = showPremiumPreview,
                )
            },
        )
        DeepLinkEffect(
            navController = navController,
            navigateToPaywall = navigateToPaywall,
            buildBackStackRoutes = ::buildBackStackRoutes,
        )
    }
}

/**
 * Opens the paywall for paywall deep links, then rebuilds the back stack for every deep link.
 */
@Composable
private fun DeepLinkEffect(
    navController: NavHostController,
    navigateToPaywall: (PaywallRequest) -> Unit,
    buildBackStackRoutes: (DeepLink) -> List<String>,
) {
    ObserveDeepLinks(true) { deepLink ->
        if (deepLink is DeepLink.Paywall) {
            // A deep link with no placement gives a null placement, which is passed on as is.
            val placement = deepLink.placement?.let { Placement.CustomPlacement(it) }
            navigateToPaywall(PaywallRequest(PageViewSource.DeepLink, placement, null))
        }
        // Runs for every deep link, paywall ones included. The routes are handed over in list
        // order, from the bottom of the wanted stack to its top.
        val routes = buildBackStackRoutes(deepLink)
        navController.navigateWithBackStack(*routes.toTypedArray())
    }
}

/**
 * Registers every destination of the graph. paywallNavigator is called once for each registration,
 * so each group gets its own adapter lambda, and all of these adapters behave the same.
 */
private fun NavGraphBuilder.buildRootGraph(
    navigateToPaywall: (PaywallRequest) -> Unit,
    navigateToPelbeTix: (ContentType) -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    calvaLor: (CalvaLorRequest) -> Unit,
    logTabTapped: (LogTabTapped.TabTapped) -> Unit,
    navController: NavHostController,
    showPremiumPreview: (ContentId) -> Unit,
) {
    // Content details and featured lists are pushed with a plain navigate, so back returns to the
    // tab that opened them.
    addTabDestinations(
        navigateToPaywall = paywallNavigator(navigateToPaywall),
        navigateToPelbeTix = navigateToPelbeTix,
        onNavigationEvent = onNavigationEvent,
        navigateToContentDetails = { contentId -> navController.navigate(ContentDetailsRoute.createRoute(contentId)) },
        navigateToFeaturedList = { contentId -> navController.navigate(FeaturedListRoute.createRoute(contentId)) },
        navigateToPrineRexIntro = navigateToPrineRexIntro,
        calvaLor = calvaLor,
        logTabTapped = logTabTapped,
        navigateCreatePersonalizedSchedule = {
            navController.navigate(PersonalizedScheduleRoute.route)
        },
    )
    // These arguments are positional, so their order must match addKidRootDestinations' parameter
    // list.
    addKidRootDestinations(
        navController,
        showPremiumPreview,
        calvaLor,
        onNavigationEvent,
        paywallNavigator(navigateToPaywall),
        navigateToPelbeTix,
        navigateToPrineRexIntro,
    )
    addFeaturedListRoutes(navController, calvaLor, paywallNavigator(navigateToPaywall))
    addPrineRex { navigationEvent ->
        popAndHandleEvent(navController, onNavigationEvent, navigationEvent)
    }
    addSharedRoutineRoute(handleNavEventFromScreen = navigationEventHandler(navController, onNavigationEvent))
    addPersonalizedIntroRoute(
        popBackStackOnComplete = {
            popBackStackOnComplete(
                navController,
            )
        },
        popBackStackOnDismiss = {
            popBackStackOnDismiss(
                navController,
            )
        },
    )
}

/**
 * Pops the back stack and forwards a [ConsumableEvent] to the provided handler.
 *
 * @param navController the nav controller to manage the back stack
 * @param handleEvent callback used to process the event after popping
 * @param navigationEvent the navigation event to forward
 */
private fun popAndHandleEvent(
    navController: NavHostController,
    handleEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    navigationEvent: ConsumableEvent<KidRemoteNavigationEvent>,
) {
    // Pops before forwarding. The PersonalizedContentRoute destination has no UI and exists only
    // to emit the event, so popping first keeps back navigation from landing on an empty screen.
    navController.popBackStack()
    handleEvent(navigationEvent)
}

/**
 * Handles the completion action of the personalized schedule flow.
 *
 * @param navController the nav controller to manage the back stack
 */
private fun popBackStackOnComplete(navController: NavHostController) {
    // Removes the top entry, which is the PersonalizedScheduleRoute pushed by
    // navigateCreatePersonalizedSchedule.
    navController.popBackStack()
}

/**
 * Handles dismiss action for the personalized schedule flow.
 *
 * @param navController the nav controller to manage the back stack
 */
private fun popBackStackOnDismiss(navController: NavHostController) {
    // Does the same as popBackStackOnComplete, a single pop of the schedule screen.
    navController.popBackStack()
}

private fun NavGraphBuilder.addPrineRex(
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit
) {
    // This destination draws nothing. It only emits an event from a LaunchedEffect keyed on Unit,
    // so the event fires once each time the entry enters composition.
    viewModelComposable(
        route = PersonalizedContentRoute.route,
    ) {
        // Hands the personalized content event on as soon as the destination is shown.
        LaunchedEffect(Unit) {
            // This handler is popAndHandleEvent. Showing the route removes it at once and forwards
            // PrineRex.
            onNavigationEvent(
                ConsumableEvent(KidRemoteNavigationEvent.PrineRex) { },
            )
        }
    }
}

/**
 * Builds the navigation back stack routes for the given [deepLink].
 *
 * @param deepLink the deep link to convert
 * @return routes to navigate to
 */
private fun buildBackStackRoutes(deepLink: DeepLink): List<String> {
    // Maps each deep link type to a full back stack with the tab route at the bottom. For example,
    // FeaturedList with id X gives [explore tab route, featured list route for X], so back from
    // the list lands on explore. For Tab and TabAction links, the DeepLinkAction is JSON encoded
    // into the route's action argument, or left null when parseDeepLinkAction returns null.
    return when (deepLink) {
        is DeepLink.FeaturedList -> {
            // Builds the same two-entry list as listOf would, with the explore tab below the
            // featured list.
            buildList {
                add(KidRemoteRoute.createRoute(tab = "explore"))
                add(FeaturedListRoute.createRoute(deepLink.id))
            }
        }

        is DeepLink.ContentDetails -> {
            // Content details opens above the explore tab, not the tab the user was on.
            listOf(
                KidRemoteRoute.createRoute(tab = "explore"),
                ContentDetailsRoute.createRoute(deepLink.id),
            )
        }

        is DeepLink.Home,
        is DeepLink.HomeTab,
            -> listOf(
            KidRemoteRoute.createRoute(tab = "home"),
        )

        is DeepLink.ContentLibrary -> {
            // Deep link to main content library screen
            listOf(
                KidRemoteRoute.createRoute(tab = "explore"),
            )
        }

        is DeepLink.SharedRoutine -> {
            // Deep link to a shared routine on top of the home tab
            listOf(
                KidRemoteRoute.createRoute(tab = "home"),
                SharedRoutineRoute.createRoute(deepLink.token),
            )
        }

        is DeepLink.BrowseLibrary -> {
            // Deep link to browse library
            listOf(
                KidRemoteRoute.createRoute(
                    tab = "explore",
                    libraryPage = deepLink.libraryPage,
                    component = deepLink.component,
                    contentType = deepLink.contentType,
                ),
            )
        }

        is DeepLink.Tab,
        is DeepLink.TabAction,
            -> listOf(
            KidRemoteRoute.createRoute(
                tab = deepLinkTab(deepLink),
                action = parseDeepLinkAction(deepLink)?.let { av ->
                    Json.encodeToString(av)
                },
            ),
        )

        is DeepLink.PrineRex -> {
            // Open personalized content on top of the explore tab
            listOf(
                KidRemoteRoute.createRoute(tab = "explore"),
                PersonalizedContentRoute.route,
            )
        }

        is DeepLink.OpenApp,
        is DeepLink.Launch,
            -> {
            // Opening or launching the app always resets the stack to the home tab alone.
            listOf(
                KidRemoteRoute.createRoute(tab = "home"),
            )
        }
    }
}

/**
 * Registers the featured list screen under its route and two https deep link patterns. Both
 * patterns put the last path segment into the "id" argument. The first two wildcards match any
 * subdomain and any path segment.
 */
private fun NavGraphBuilder.addFeaturedListRoutes(
    navController: NavController,
    calvaLor: (CalvaLorRequest) -> Unit,
    paywallNavigator: (PageViewSource, (() -> Unit)?) -> Unit,
) {
    viewModelComposable(
        route = FeaturedListRoute.route,
        arguments = listOf(
            navArgument("id") {
                type = NavType.StringType
            },
        ),
        deepLinks = listOf(
            navDeepLink {
                uriPattern = "https://{*}.app.example/l/{*}/featured-audio-list/{id}"
            },
            navDeepLink {
                uriPattern = "https://{*}.app.example/l/{*}/featured-light-list/{id}"
            },
        ),
        enterTransition = {
            defaultEnterTransition()
        },
        exitTransition = {
            defaultExitTransition()
        },
        popEnterTransition = {
            defaultPopEnterTransition()
        },
        popExitTransition = {
            defaultPopExitTransition()
        },
    ) { backStackEntry ->
        fun getContentIdFromUrl(bs: NavBackStackEntry): ContentId? {
            // Returns null when there are no arguments, no "id" string, or the converter yields
            // null.
            return bs.arguments?.getString("id")?.let {
                ContentIdConverter.fromString(it)
            }
        }

        val bundleContentId = getContentIdFromUrl(backStackEntry)

        // When no content id can be read, the destination draws nothing.
        bundleContentId?.let {
            // Back pops this entry explicitly, returning to whatever route sits below it, such as
            // the explore tab for deep links.
            BackHandler {
                navController.popBackStack()
            }
            SystemBarsEffect()
            // Reserves MiniPlayerHeight at the bottom of the box that holds the list.
            val playerSpacerHeight = MiniPlayerHeight
            Box(
                modifier = Modifier
                    .padding(bottom = playerSpacerHeight),
                contentAlignment = Alignment.Center,
            ) {
                // Picking an item pushes its content details on top of this list. Adding a
                // recommendation converts the id to routine content and sends it to calvaLor as a
                // BasicRequest.
                FeaturedListScreen(
                    modifier = Modifier
                        .fillMaxSize()
                        .b(),
                    contentId = bundleContentId,
                    onSelectContent = { targetContentId ->
                        navController.navigate(ContentDetailsRoute.createRoute(targetContentId))
                    },
                    onAddRecommendationToSchedule = {
                        calvaLor(
                            CalvaLorRequest.BasicRequest(
                                ContentIdConverter.toRoutineContent(it),
                            ),
                        )
                    },
                    paywallNavigator = paywallNavigator,
                )
            }
        }
    }
}

/**
 * Checks the query parameters in a fixed order, and the first match wins. So
 * ?action=hw-tour&tab=player gives HardwareTour, and tab=player counts only when action matches
 * none of the four values. Each action gets the current time in milliseconds, as a string, for its
 * id.
 */
private fun parseDeepLinkAction(deepLink: DeepLink): DeepLinkAction? {
    val action = deepLink.uri.getQueryParameter("action")
    val tab = deepLink.uri.getQueryParameter("tab")
    return when {
        action == "player" -> DeepLinkAction(
            id = System.currentTimeMillis().toString(),
            destination = DeepLinkAction.Destination.Player,
        )

        action == "hw-tour" -> DeepLinkAction(
            id = System.currentTimeMillis().toString(),
            destination = DeepLinkAction.Destination.HardwareTour,
        )

        // A sleep guide link without "course" yields no action at all, so the tab opens plainly.
        // Chapter, lesson and source may each be null.
        action == "open-sleep-guide" -> {
            val course =
                deepLink.uri.getQueryParameter("course") ?: return null

            val chapter = deepLink.uri.getQueryParameter("chapter")
            val lesson = deepLink.uri.getQueryParameter("lesson")
            val source = deepLink.uri.getQueryParameter("source")
            DeepLinkAction(
                id = System.currentTimeMillis().toString(),
                destination = DeepLinkAction.Destination.SleepGuide(course, chapter, lesson, source)
            )
        }
        action == "sleep-chat" -> DeepLinkAction(
            id = System.currentTimeMillis().toString(),
            destination = DeepLinkAction.Destination.SleepChat,
        )
        tab == "player" -> DeepLinkAction(
            id = System.currentTimeMillis().toString(),
            destination = DeepLinkAction.Destination.Player,
        )
        else -> null
    }
}

/**
 * Any unknown name or null falls back to Home. SleepHelp and Home are built as new instances,
 * while Schedule and Explore are used as single values.
 */
private fun tabForName(tab: String?): KidRemoteTab = when (tab) {
    "sleep-help" -> KidRemoteTab.SleepHelp()
    "schedule" -> KidRemoteTab.Schedule
    "home" -> KidRemoteTab.Home()
    "explore" -> KidRemoteTab.Explore
    else -> KidRemoteTab.Home()
}

/**
 * Picks the tab in this order: the "tab" query parameter, then the first path segment, then
 * "home". For example, /explore/x without a tab parameter gives "explore", and ?tab=touch-ring
 * gives "home". Only the first of the two segments taken is used.
 */
private fun deepLinkTab(deepLink: DeepLink): String {
    val pathSegments = deepLink.uri.pathSegments
    val firstSegments = pathSegments.take(2)
    val extraTabParam = deepLink.uri.getQueryParameter("tab")
    return when {
        extraTabParam != null -> {
            when {
                extraTabParam in mainTabRoutes -> extraTabParam
                // Extra tabs are no destinations of this graph, so they open home
                extraTabParam in extraTabRoutes -> "home"
                else -> "home"
            }
        }
        // A link with no path and no tab parameter opens home.
        firstSegments.isEmpty() -> "home"
        else -> {
            when {
                firstSegments.first() in mainTabRoutes -> firstSegments.first()
                else -> "home"
            }
        }
    }
}

/**
 * Shows the personalized schedule screen, and both of its exits hand control back through the pop
 * callbacks given by buildRootGraph.
 */
private fun NavGraphBuilder.addPersonalizedIntroRoute(
    popBackStackOnComplete: () -> Unit,
    popBackStackOnDismiss: () -> Unit,
) {
    viewModelComposable(
        route = PersonalizedScheduleRoute.route,
    ) {
        PersonalizedSleepScheduleScreen(
            onComplete = {
                popBackStackOnComplete()
            },
            onDismiss = {
                popBackStackOnDismiss()
            },
            modifier = Modifier.e(),
        )
    }
}

/**
 * One destination serves every tab. The tab and optional launch data come from the route
 * arguments, and "tab" must always be present while the other four may be null.
 */
fun NavGraphBuilder.addTabDestinations(
    navigateToPaywall: (PageViewSource, (() -> Unit)?) -> Unit,
    navigateToPelbeTix: (contentType: ContentType) -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    navigateToContentDetails: (ContentId) -> Unit,
    navigateToFeaturedList: (ContentId) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    calvaLor: (CalvaLorRequest) -> Unit,
    logTabTapped: (LogTabTapped.TabTapped) -> Unit,
    navigateCreatePersonalizedSchedule: () -> Unit,
) {
    viewModelComposable(
        route = KidRemoteRoute.route,
        arguments = listOf(
            navArgument("tab") {
                nullable = false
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
            navArgument("action") {
                nullable = true
                type = NavType.StringType
            },
        ),
    ) { backStackEntry ->
        val tabFromBundle = tabForName(backStackEntry.arguments?.getString("tab"))
        // Decodes the JSON written by buildBackStackRoutes. decodeFromString throws on malformed
        // input, and nothing here catches the exception.
        val launchDto = backStackEntry.arguments?.getString("action")?.let {
            Json.decodeFromString<DeepLinkAction>(it)
        }
        val libraryPage = backStackEntry.arguments?.getString("libraryPage")

        // Get Component Id Arg if it exists
        val componentArg = backStackEntry.arguments?.getString("component")

        // Combines the decoded action with the optional library page and component into the
        // options that KidRemoteScreenV2 starts from.
        val launchOptions = KidRemoteLaunchOptions.create(
            deepLinkDestination = launchDto,
            libraryPage = libraryPage,
            libraryPageComponentId = componentArg,
        )

        // Arguments are positional, so their order must match KidRemoteScreenV2's parameter list.
        KidRemoteScreenV2(
            tabFromBundle,
            navigateToPaywall,
            navigateToPelbeTix,
            navigateToContentDetails,
            navigateToFeaturedList,
            navigateToPrineRexIntro,
            navigateCreatePersonalizedSchedule,
            onNavigationEvent,
            calvaLor,
            logTabTapped,
            launchOptions,
        )
    }
}

/**
 * Shows the routine sharing screen for a token argument. When no token can be read, it sends a
 * remote log entry and draws nothing.
 */
private fun NavGraphBuilder.addSharedRoutineRoute(
    handleNavEventFromScreen: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
) {
    viewModelComposable(
        route = SharedRoutineRoute.route,
        arguments = listOf(
            navArgument("token") {
                nullable = false
                type = NavType.StringType
            },
        ),
    ) { backStackEntry ->
        backStackEntry.arguments?.getString("token")
            ?.let { token ->
                RoutineSharingScreenRoute(
                    token = token,
                    onNavigationEvent = handleNavEventFromScreen,
                )
            } ?: run {
            AppLogger.log(remoteLog = true) {
                "SharedRoutine route called without token"
            }
        }
    }
}

/**
 * Pops the stack only for a Dismiss event, then forwards every event, Dismiss included, to
 * onNavigationEvent.
 */
private fun navigationEventHandler(
    navController: NavHostController,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
): (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit = { navEvent ->
    if (navEvent.content is KidRemoteNavigationEvent.Dismiss) {
        navController.popBackStack()
    }

    onNavigationEvent(navEvent)
}

/**
 * Adapts the two-argument paywall callback used by screens into a PaywallRequest. The second
 * argument is passed on as onClose.
 */
private fun paywallNavigator(
    navigateToPaywall: (PaywallRequest) -> Unit,
): (PageViewSource, (() -> Unit)?) -> Unit = { source, onPurchaseSuccess ->
    navigateToPaywall(
        PaywallRequest(
            source = source,
            onClose = onPurchaseSuccess,
        ),
    )
}
