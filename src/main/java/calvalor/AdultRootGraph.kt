/*
 * Builds the adult section's root screen. A modal bottom sheet layout wraps a navigation host with
 * the home, bedtime and morning tabs, a nested explore graph, messages and a sound screen. The
 * mini player and the tab bar are pinned over these screens. One NavHostController is created per
 * composition and handed to every destination builder, the tab bar and the deep-link handler, so
 * they all read and change one back stack. Sheet content is shared state: a caller stores a
 * composable in currentSheetContent and then shows the sheet, and hiding empties it again. Exits
 * from the section go through the injected navigate callbacks, and the expanded player and alarm
 * prompt are emitted after the sheet layout.
 */
package calvalor

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import androidx.navigation.navigation
import app.library.ExploreLibraryScreen
import app.library.LibraryDestination
import app.library.LibraryTab
import androidx.compose.material.ModalBottomSheetLayout
import bottomsheet.PlayerOptions
import app.composables2.PreviewOnPhoneActionSheet
import app.lorviren.LorviRenPromptViewModel
import belrivel.BelriVelViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import app.composables.navigation.viewModelAnimatedComposable
import co.vallenor.rest.domain.model.Labelled
import co.vallenor.rest.domain.model.toContentId
import com.lornerel.rest.R
import com.lornerel.rest.base.DeepLink
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.home.items.SelviRexContent
import ixbelor.AnimatedIxbeLor
import ixbelor.rememberIxbeLorController
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import miniplayer.MiniPlayer
import app.bottomnav.Cloud9BottomAppBar
import app.selvirex.HomeSelviRexViewModel
import app.ui4.ActionSheet
import app.ui4.DialogButton
import app.ui5.OnDeepLinkHandler
import app.ui5.ImageSource2
import app.ui5.StatusBarTransparentForNode
import app.ui5.StringSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.navigation.BottomNavTab
import app.navigation.TabItem
import app.navigation.NavRoute
import app.moment.DayPart
import app.analytics.ScreenSourceId
import app.analytics.TabAnalytics
import app.feedback.TenureStage
import schedule.edit.SleepPhase
import app.prompt.layout.promptContentColumnWithTitle
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import onboarding4.RestoreV4OnboardingNavViewModel.ItemAction
import app.extensions.navigateToRoutes
import lorvinia.LorviNiaTooltipViewModel
import feature.peltaRa.BedtimeOnboardingViewModel
import app.messages2.MessagesScreen
import com.lornerel.rest.feature.remote.adult.viewModel.AlarmStateViewModel
import nordafen.MessageNotificationsViewModel
import nordafen.NavigationViewModel
import app.moments.ui.MomentsScreen
import app.moments.ui.rememberSnackbarHostStateFromMetadata
import app.moments.ui.toSnackbarData
import app.contentlibrary.ContentDetailsScreen
import app.contentlibrary.FeaturedAudioListScreen
import app.theme.BrandPalette
import app.theme.title
import app.theme.Cloud9Theme
import app.theme.Theme
import app.messages.model.MessageItem
import app.remote.composables.RemoteRootTopAppBar
import app.device.settings.AppStateViewModel
import app.device.settings.HomeMomentsViewModel
import app.device.settings.NullStateCardType
import app.device.settings.TimelineViewState

/**
 * Scroll threshold for TopContent. Once the first visible item has scrolled more than this many
 * pixels, or any later item is first, the top bar counts as scrolled. At density 2.0 this is 112
 * px, so an offset of 113 px flips it.
 */
private val headerHeight = 56.dp
/**
 * Tooltip width and height, used only by Size.tooltipPosition to pull the tooltip's top-left
 * corner in from the area's bottom-end corner.
 */
private val tooltipWidth = 198.dp
private val tooltipHeight = 88.dp
private val tooltipArrowInset = 138.dp

/**
 * Composes the whole adult section for one composition. The navigate callbacks are the only ways
 * out of this graph, and their parameter lists are narrowed per destination by small adapter
 * lambdas below. startRoute replaces the Home route as the first destination when it is given.
 * Player state, app state and alarm prompt state are collected here once and passed down, so the
 * child screens never collect them again.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun AdultRootGraph(
    appStateViewModel: AppStateViewModel,
    navigationViewModel: NavigationViewModel<NavRoute, BottomNavTab> = koinViewModel(),
    playerViewModel: BelriVelViewModel = koinViewModel(),
    alarmStateViewModel: AlarmStateViewModel = koinViewModel(),
    lorviNiaTooltipViewModel: LorviNiaTooltipViewModel = koinViewModel(),
    navigateToZendeskSupport: () -> Unit,
    navigateToSettings: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    navigateToAlarmIsDisabled: () -> Unit,
    navigateToMessage: (MessageItem) -> Unit,
    navigateToRoutineQuiz: (SleepPhase) -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToDeviceList: () -> Unit,
    navigateToOnboarding: (ItemAction) -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToSocialMediaLink: (String) -> Unit,
    navigateToValriMex: () -> Unit,
    startRoute: String? = null,
) {
    // Only the mini player reads this state here. The expanded player receives the view model
    // itself.
    val playerState by playerViewModel.playerState.collectAsState()
    // Shared by MiniPlayer, which calls show on it, and AnimatedIxbeLor, which it drives. Both
    // must get the same instance or tapping the mini player would expand nothing.
    val ixbeLorController = rememberIxbeLorController()
    // The single controller behind the NavHost, the tab bar, the deep links and every node's back
    // handler. A second controller would split the back stack.
    val navController = rememberNavController()
    val appState by appStateViewModel.state.collectAsState()
    // With no current app-state message the snackbar host receives null metadata.
    val snackbarMetadata = appState.message?.toSnackbarData()
    // The host state is derived from the metadata on each recomposition, so a new app-state
    // message reaches the snackbar without extra wiring.
    val snackbarController = rememberSnackbarHostStateFromMetadata(snackbarMetadata)
    // A null value means no alarm prompt. AlarmBottomSheetPrompt turns a non-null value into a
    // visible sheet.
    val alarmPrompt by alarmStateViewModel.alarmActionState.collectAsState()

    // While set, the sheet refuses to be swiped away.
    var isSheetDismissBlocked by remember { mutableStateOf(false) }
    // The veto applies only to moves into Hidden while the block flag is set. Expanded and other
    // targets always pass. With skipHalfExpanded, show goes straight to Expanded, so the sheet has
    // no half step. Example: if the flag is true and the user swipes down, the pending value is
    // Hidden and the lambda returns false, so the sheet stays open.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { pendingState ->
            pendingState != ModalBottomSheetValue.Hidden || !isSheetDismissBlocked
        },
        skipHalfExpanded = true,
    )
    // Scope bound to this composition. The show and hide jobs launched on it are cancelled when
    // the graph leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Content the sheet renders. An empty lambda stands for no sheet, and hideBottomSheet restores
    // it.
    var currentSheetContent by remember { mutableStateOf<@Composable () -> Unit>({}) }

    // Resets the block flag and empties the content before launching the hide animation. It
    // returns the launched Job so a caller can wait for or cancel it.
    val hideBottomSheet: () -> Job = {
        isSheetDismissBlocked = false
        currentSheetContent = {}
        coroutineScope.launch { sheetState.hide() }
    }
    // Only animates the sheet open. Callers must assign currentSheetContent first, as
    // showPremiumPreview does, or an empty sheet appears.
    val showBottomSheet: () -> Job = {
        coroutineScope.launch { sheetState.show() }
    }

    // The sheet layout is the outermost container, so the sheet covers the screens, mini player
    // and tab bar. System bar insets are applied once here for everything inside.
    ModalBottomSheetLayout(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        sheetState = sheetState,
        content = {
            Box(modifier = Modifier.fillMaxSize()) {
                // With no startRoute the host opens on Home. Every route below is registered on
                // this one graph, and the explore routes are nested one level down.
                NavHost(
                    navController = navController,
                    startDestination = startRoute ?: NavRoute.Home.path,
                ) {
                    // The paywall adapter passes a null paywall id and an empty completion
                    // callback, so the home tab can only open the default paywall and learns
                    // nothing when it closes. Messages is pushed on the in-graph controller rather
                    // than through an outer callback.
                    homeNode(
                        navigateToRoutineQuiz = navigateToRoutineQuiz,
                        onMessagesClick = { navController.navigate(NavRoute.Messages.path) },
                        navigateToDeviceSettings = navigateToDeviceSettings,
                        onSettingsClick = navigateToSettings,
                        navigateToEditForm = navigateToEditForm,
                        navigateToPaywall = { source -> navigateToPaywall(source, null) {} },
                        navigateToLorviRen = navigateToLorviRen,
                        navigateToAlarmIsDisabled = navigateToAlarmIsDisabled,
                        navigateToAlreViaInfo = navigateToAlreViaInfo,
                        navigateToValriMex = navigateToValriMex,
                        navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                    )
                    // Featured banners from the bedtime tab are resolved by
                    // navigateToFeaturedContent into destinations inside the explore graph. These
                    // are pushed on the same back stack.
                    bedtimeNode(
                        onMessagesClick = { navController.navigate(NavRoute.Messages.path) },
                        onSettingsClick = navigateToSettings,
                        onAlarmDisabledClick = navigateToAlarmIsDisabled,
                        onAlreViaInfoClick = navigateToAlreViaInfo,
                        navigateToEditForm = navigateToEditForm,
                        navigateToPaywall = { source -> navigateToPaywall(source, null) {} },
                        navigateToOnboarding = navigateToOnboarding,
                        navigateToLorviRen = navigateToLorviRen,
                        onValriMexClick = navigateToValriMex,
                        navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                        onSupportClick = navigateToZendeskSupport,
                        onFeaturedContentClick = { content -> navigateToFeaturedContent(content, navController) },
                    )
                    // The morning tab's back press is handled by popping this controller. Home and
                    // bedtime install no back handler in their nodes.
                    morningNode(
                        navigateToOnboarding = navigateToOnboarding,
                        onMessagesClick = { navController.navigate(NavRoute.Messages.path) },
                        navigateToDeviceSettings = navigateToDeviceSettings,
                        onSettingsClick = navigateToSettings,
                        navigateToEditForm = navigateToEditForm,
                        navigateToPaywall = { source -> navigateToPaywall(source, null) {} },
                        onBack = { navController.popBackStack() },
                        navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                    )
                    // showPremiumPreview first stores the preview sheet, whose close action calls
                    // hideBottomSheet, and only then opens the sheet. This order makes the sheet
                    // open with its content already in place.
                    exploreGraph(
                        navController = navController,
                        calvaLor = { contentId ->
                            navController.navigate(NavRoute.CalvaLor.buildPath(contentId))
                        },
                        navigateToPaywall = navigateToPaywall,
                        showPremiumPreview = { preview: PlayerOptions ->
                            currentSheetContent = {
                                PreviewOnPhoneActionSheet(preview, onClosed = { hideBottomSheet() })
                            }
                            showBottomSheet()
                        },
                        onSocialMediaLinkClicked = navigateToSocialMediaLink,
                        navigateToPelbeTix = navigateToPelbeTix,
                    )
                    // Messages uses the in-graph controller for its back press and passes message
                    // taps straight to the outer callback.
                    messagesNode(navController, navigateToMessage)
                    // The sound screen is reached through the calvaLor callback given to the
                    // explore graph, which builds the route from a content id.
                    calvaLorNode(navController)
                }
                // Declared after the NavHost in the same Box, so it draws above the screens,
                // pinned to the bottom edge: the mini player (in the room each route leaves for
                // it) over the tab bar. Tapping it opens the expanded player.
                Column(modifier = Modifier.align(Alignment.BottomCenter)) {
                    // Pressing the mini player expands the player through the shared controller.
                    // Closing stops playback on the view model, and the speaker button opens the
                    // output controls there.
                    MiniPlayer(
                        playing = playerState.miniPlayerState,
                        onMiniPlayerPressed = ixbeLorController::show,
                        onClose = playerViewModel::stop,
                        onSpeakerPressed = playerViewModel::showOutputControls,
                    )
                    // Its visibility and selected tab come from the shared controller's back
                    // stack. The routes and tabs lists come from the navigation view model.
                    BottomNavigationBar(
                        navController = navController,
                        routes = navigationViewModel.routes,
                        tabs = navigationViewModel.tabs,
                    )
                }
            }
            AdultScreenDeepLinks(navController) { deepLink -> navigationViewModel.routesFor(deepLink) }
        },
        sheetContent = {
            currentSheetContent()
        },
    )
    // Placed outside the sheet layout and forced to the light theme, whatever theme wraps this
    // graph.
    Theme(isDarkTheme = false) {
        // Receives the full paywall callback, including the paywall id and completion, unlike the
        // tab adapters above.
        AnimatedIxbeLor(playerViewModel, ixbeLorController, navigateToPaywall, navigateToPelbeTix)
        // Shown whenever the alarm view model publishes a prompt, independent of the current
        // route.
        AlarmBottomSheetPrompt(alarmPrompt)
    }
}

/**
 * Turns each incoming deep link into an ordered list of routes, using the lambda supplied by the
 * caller. navigateToRoutes then applies that list to the shared controller.
 */
@Composable
private fun AdultScreenDeepLinks(
    navController: NavHostController,
    routesForDeepLink: (DeepLink) -> List<String>,
) {
    OnDeepLinkHandler(true) { deepLink ->
        navController.navigateToRoutes(routesForDeepLink(deepLink))
    }
}

/**
 * Registers the sound screen under a route with one string argument. If the argument is missing,
 * or toContentId gives null for it, the destination renders nothing and installs no back handler.
 * The screen uses fades both ways.
 */
private fun NavGraphBuilder.calvaLorNode(navController: NavController) {
    viewModelAnimatedComposable(
        route = NavRoute.CalvaLor.path,
        arguments = listOf(navArgument("soundContentId") { type = NavType.StringType }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("soundContentId")?.toContentId()
        if (contentId != null) {
            // An explicit pop on the shared controller, so back leaves this screen even when inner
            // content has its own back handling.
            BackHandler { navController.popBackStack() }
            // Bottom padding equal to the mini player height keeps the screen's content clear of
            // the mini player, which is drawn over it.
            Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
                CalvaLorScreen(contentId)
            }
        }
    }
}

/**
 * Content details destination. The id comes either from a built route or from the deep-link
 * pattern's {id} segment, and both reach the same string argument. It forwards preview,
 * sound-screen and social link actions to the root callbacks.
 */
private fun NavGraphBuilder.contentDetailsNode(
    navController: NavController,
    onSocialMediaLinkClicked: (String) -> Unit,
    showPremiumPreview: (PlayerOptions) -> Unit,
    calvaLor: (Long) -> Unit,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
) {
    // Unlike the sound screen, this node also sets pop transitions. Returning to it or leaving it
    // by back fades as well.
    viewModelAnimatedComposable(
        route = NavRoute.Explore.ContentDetails.path,
        arguments = listOf(navArgument("id") { type = NavType.StringType }),
        deepLinks = listOf(navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/explore/content/{id}" }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("id")?.toContentId()
        if (contentId != null) {
            BackHandler { navController.popBackStack() }
            // Requests a transparent status bar while this destination is shown. The screen then
            // applies its own system-bar padding.
            StatusBarTransparentForNode()
            Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
                // The screen reports an optional dismiss callback. The adapter always passes a
                // non-null completion to the root paywall and calls the screen's callback only
                // when it exists.
                ContentDetailsScreen(
                    Modifier.fillMaxSize().systemBarsPadding(),
                    contentId,
                    navigateToPreview = { showPremiumPreview(it) },
                    navigateToPaywall = { source, paywallId, onDismissed ->
                        navigateToPaywall(source, paywallId) { onDismissed?.invoke() }
                    },
                    calvaLorClicked = { calvaLor(it) },
                    onSocialMediaLinkClicked = onSocialMediaLinkClicked,
                )
            }
        }
    }
}

/**
 * Audio list destination in the explore graph. Tapping an item pushes content details, so back
 * from details returns to this list.
 */
private fun NavGraphBuilder.audioListNode(navController: NavController) {
    viewModelAnimatedComposable(
        route = NavRoute.Explore.AudioList.path,
        arguments = listOf(navArgument("id") { type = NavType.StringType }),
        deepLinks = listOf(navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/explore/list/{id}" }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("id")?.toContentId()
        if (contentId != null) {
            BackHandler { navController.popBackStack() }
            StatusBarTransparentForNode()
            Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
                FeaturedAudioListScreen(
                    Modifier.fillMaxSize().systemBarsPadding(),
                    contentId,
                    onScreenClick = { id ->
                        navController.navigate(NavRoute.Explore.ContentDetails.buildPath(id))
                    },
                )
            }
        }
    }
}

/**
 * Library screen with three optional string arguments. Any of them may be absent, giving null.
 */
private fun NavGraphBuilder.exploreLibraryNode(
    navController: NavController,
    navigateToPaywall: (ScreenSourceId, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
) {
    viewModelAnimatedComposable(
        route = NavRoute.Explore.Library.path,
        arguments = listOf(
            navArgument("type") { type = NavType.StringType; nullable = true },
            navArgument("category") { type = NavType.StringType; nullable = true },
            navArgument("subcategory") { type = NavType.StringType; nullable = true },
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) { navBackStackEntry ->
        val type = navBackStackEntry.arguments?.getString("type")
        val category = navBackStackEntry.arguments?.getString("category")
        val subcategory = navBackStackEntry.arguments?.getString("subcategory")
        Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
            // Only the exact type "color" selects the Color tab. Any other value, including null
            // or "Color", selects Sound. Library events go through handleLibraryEvent with this
            // node's controller.
            ExploreLibraryScreen(
                Modifier.fillMaxSize().statusBarsPadding(),
                if (type == "color") LibraryTab.Color else LibraryTab.Sound,
                category,
                subcategory,
                onEvent = { event ->
                    handleLibraryEvent(event, navController, navigateToPaywall, navigateToPelbeTix)
                },
            )
        }
    }
}

/**
 * Library section: the explore screen plus its audio list and content details destinations.
 */
private fun NavGraphBuilder.exploreGraph(
    navController: NavController,
    calvaLor: (Long) -> Unit,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    showPremiumPreview: (PlayerOptions) -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
) {
    // Nested graph whose route is the one the Library tab navigates to. Entering the graph by that
    // route lands on its start destination, the library screen.
    navigation(
        startDestination = NavRoute.Explore.Library.path,
        route = NavRoute.Explore.path,
    ) {
        // Graph-level deep links. A match on one of these opens the graph and shows its start
        // destination, while the child nodes carry their own id-bearing patterns.
        deepLink("https://{*}.app.example/l/{*}/explore")
        deepLink("https://{*}.app.example/l/{*}/explore/{*}")
        // The content details node gets the full three-argument paywall callback. The library node
        // below gets an adapter that fixes the paywall id to null.
        contentDetailsNode(navController, onSocialMediaLinkClicked, showPremiumPreview, calvaLor, navigateToPaywall)
        audioListNode(navController)
        exploreLibraryNode(
            navController,
            { source, onPurchase -> navigateToPaywall(source, null, onPurchase) },
            navigateToPelbeTix,
        )
    }
}

/**
 * Messages route without arguments or deep links. Its back press pops the shared controller.
 */
private fun NavGraphBuilder.messagesNode(
    navController: NavController,
    navigateToMessage: (MessageItem) -> Unit,
) {
    viewModelAnimatedComposable(
        route = NavRoute.Messages.path,
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        BackHandler { navController.popBackStack() }
        MessagesScreen(navigateToMessage = navigateToMessage)
    }
}

/**
 * Home tab destination with three deep-link patterns: the bare path, any sub-path, and the path
 * with a query. All of them open the same screen.
 */
private fun NavGraphBuilder.homeNode(
    navigateToRoutineQuiz: (SleepPhase) -> Unit,
    onMessagesClick: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    onSettingsClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    navigateToAlarmIsDisabled: () -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToValriMex: () -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
) {
    viewModelAnimatedComposable(
        route = NavRoute.Home.path,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/home" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/home/{*}" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/home?{*}" },
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        // HomeTab resolves its own view models through Koin defaults, and this node passes only
        // the navigation callbacks.
        HomeTab(
            navigateToLorviRen = navigateToLorviRen,
            onMessagesClick = onMessagesClick,
            onSettingsClick = onSettingsClick,
            navigateToEditForm = navigateToEditForm,
            navigateToDeviceSettings = navigateToDeviceSettings,
            navigateToRoutineQuiz = { navigateToRoutineQuiz(it) },
            navigateToPaywall = navigateToPaywall,
            navigateToCalibrateWhisper = navigateToCalibrateWhisper,
            navigateToAlarmIsDisabled = navigateToAlarmIsDisabled,
            navigateToAlreViaInfo = navigateToAlreViaInfo,
            navigateToValriMex = navigateToValriMex,
        )
    }
}

/**
 * Bedtime tab destination with the same three deep-link shapes as home. Its callbacks are bundled
 * into BedtimeTabClickListeners, and onAlarmDisabledClick fills that bundle's device-settings
 * slot.
 */
private fun NavGraphBuilder.bedtimeNode(
    onMessagesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onAlarmDisabledClick: () -> Unit,
    onAlreViaInfoClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToOnboarding: (ItemAction) -> Unit,
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    onValriMexClick: () -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
    onSupportClick: () -> Unit,
    onFeaturedContentClick: (SelviRexContent) -> Unit,
) {
    viewModelAnimatedComposable(
        route = NavRoute.Bedtime.path,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/bedtime" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/bedtime/{*}" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/bedtime?{*}" },
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        // The listeners object is rebuilt on each recomposition of this destination and handed to
        // BedtimeTab whole.
        BedtimeTab(
            listeners = BedtimeTabClickListeners(
                navigateToLorviRen = navigateToLorviRen,
                navigateToSettings = onSettingsClick,
                navigateToZendeskSupport = onSupportClick,
                navigateToDeviceSettings = onAlarmDisabledClick,
                navigateToMessages = onMessagesClick,
                navigateToOnboarding = navigateToOnboarding,
                navigateToEditForm = navigateToEditForm,
                navigateToPaywall = navigateToPaywall,
                navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                navigateToAlreViaInfo = onAlreViaInfoClick,
                navigateToValriMex = onValriMexClick,
                onTargetedFeatureBannerClicked = onFeaturedContentClick,
            ),
        )
    }
}

/**
 * Morning tab destination with the same three deep-link shapes. It is the only tab node that takes
 * an onBack callback.
 */
private fun NavGraphBuilder.morningNode(
    navigateToOnboarding: (ItemAction) -> Unit,
    onMessagesClick: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    onSettingsClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    onBack: () -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
) {
    viewModelAnimatedComposable(
        route = NavRoute.Morning.path,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/morning" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/morning/{*}" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/morning?{*}" },
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        // Routes the system back press to onBack, which the root wires to popping the shared
        // controller.
        BackHandler { onBack() }
        MorningTab(
            onMessagesClick = onMessagesClick,
            onSettingsClick = onSettingsClick,
            navigateToEditForm = navigateToEditForm,
            navigateToDeviceSettings = navigateToDeviceSettings,
            navigateToOnboarding = navigateToOnboarding,
            navigateToPaywall = navigateToPaywall,
            navigateToCalibrateWhisper = navigateToCalibrateWhisper,
        )
    }
}

/**
 * Shows a bottom sheet for an alarm prompt and keeps its content while the sheet animates away.
 * Dismissing the sheet and pressing the call-to-action both pass the current prompt to that
 * prompt's own callback, and they do nothing if the prompt has become null. Nothing is composed
 * until the first non-null prompt arrives.
 */
@Composable
private fun AlarmBottomSheetPrompt(alarmPrompt: AlarmStateViewModel.BottomSheetPrompt?) {
    // Holds the latest parameter for the callbacks below, which run after recomposition and must
    // see the newest prompt.
    val currentPrompt = rememberUpdatedState(alarmPrompt)
    // Keeps the last non-null prompt so the sheet still has content while it animates out.
    val lastPromptFlow = remember { snapshotFlow { currentPrompt.value }.filterNotNull() }
    // Starts as null and then keeps the last non-null prompt, since the flow filters nulls out.
    // Example: if the prompt goes from A to null, lastPrompt stays A while visible turns false.
    val lastPrompt by lastPromptFlow.collectAsState(initial = null)
    // Until a prompt has arrived, no ActionSheet is composed at all.
    if (lastPrompt != null) {
        // Visibility follows the current prompt, while the body below renders the retained one.
        // This split lets the closing animation keep its text.
        ActionSheet(
            onDismiss = {
                val prompt = currentPrompt.value
                if (prompt != null) {
                    // The prompt is passed to its own cancel callback, so the callback receives
                    // the exact instance that was dismissed.
                    prompt.onCancel(prompt)
                }
            },
            visible = currentPrompt.value != null,
        ) {
            // Reads the retained prompt, so the title, body and button label stay filled while the
            // sheet hides.
            val prompt = lastPrompt
            if (prompt != null) {
                promptContentColumnWithTitle(
                    text = prompt.body,
                    image = null,
                    title = prompt.title,
                    positiveButton = DialogButton.PositiveButton(
                        text = prompt.ctaButtonText,
                        onClick = {
                            val current = currentPrompt.value
                            if (current != null) {
                                // Uses the current prompt, not the retained one. A tap that
                                // arrives after the prompt was cleared does nothing.
                                current.onCtaClicked(current)
                            }
                        },
                    ),
                )
            }
        }
    }
}

/**
 * Free-tier bedtime empty state: a title followed by the dark full-screen card. It differs from
 * the premium variant only in the image, the body text and the boolean flag. onClick is forwarded
 * unchanged.
 */
@Composable
private fun BedtimeFreeNullStateCard(onClick: () -> Unit) {
    // Vertical scrolling lets the title and card scroll when they are taller than the room left
    // under the top bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = stringResource(R.string.my_evening),
            modifier = Modifier.padding(16.dp),
            color = Cloud9Theme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = Cloud9Theme.typography.title,
        )
        FullScreenNullStateDark(
            Modifier.padding(16.dp),
            ImageSource2.fromResource(R.drawable.il_adult_tab_home),
            StringSource.fromResource(R.string.create_bedtime_ritual),
            StringSource.fromResource(R.string.sleep_through_any),
            StringSource.fromResource(R.string.lets_get_started),
            false,
            onClick,
        )
    }
}

/**
 * Premium bedtime empty state. It uses the same title and start text as the free card but its own
 * image, body text and a true flag.
 */
@Composable
private fun BedtimePremiumNullStateCard(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = stringResource(R.string.my_evening),
            modifier = Modifier.padding(16.dp),
            color = Cloud9Theme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = Cloud9Theme.typography.title,
        )
        FullScreenNullStateDark(
            Modifier.padding(16.dp),
            ImageSource2.fromResource(R.drawable.il_adult_tab_bedtime),
            StringSource.fromResource(R.string.create_bedtime_ritual),
            StringSource.fromResource(R.string.unwind_from_day),
            StringSource.fromResource(R.string.lets_get_started),
            true,
            onClick,
        )
    }
}

/**
 * Free-tier morning empty state. It uses the light card to match the morning tab's light top bar,
 * with a false flag.
 */
@Composable
private fun MorningFreeNullStateCard(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = stringResource(R.string.my_morning),
            modifier = Modifier.padding(16.dp),
            color = Cloud9Theme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = Cloud9Theme.typography.title,
        )
        FullScreenNullStateLight(
            Modifier.padding(16.dp),
            ImageSource2.fromResource(R.drawable.il_adult_tab_morning),
            StringSource.fromResource(R.string.create_sunrise_alarm),
            StringSource.fromResource(R.string.choose_soothing_alarm),
            StringSource.fromResource(R.string.lets_get_started),
            false,
            onClick,
        )
    }
}

/**
 * Premium morning empty state. It has its own title, body text and image, and passes true as the
 * flag.
 */
@Composable
private fun MorningPremiumNullStateCard(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = stringResource(R.string.my_morning),
            modifier = Modifier.padding(16.dp),
            color = Cloud9Theme.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = Cloud9Theme.typography.title,
        )
        FullScreenNullStateLight(
            Modifier.padding(16.dp),
            ImageSource2.fromResource(R.drawable.il_adult_tab_explore),
            StringSource.fromResource(R.string.create_morning_ritual),
            StringSource.fromResource(R.string.wake_up_gentle_sunrise),
            StringSource.fromResource(R.string.lets_get_started),
            true,
            onClick,
        )
    }
}

/**
 * Bedtime tab. Its moments view model is created with the evening day part, and one lazy list
 * state is shared by the top bar and the moments list. The pending onboarding mode decides whether
 * an empty-state card or the moments list fills the space under the top bar.
 */
@Composable
private fun BedtimeTab(
    viewModel: HomeMomentsViewModel = koinViewModel(parameters = { parametersOf(DayPart.EVENING) }),
    lorviRenViewModel: LorviRenPromptViewModel = koinViewModel(),
    bedtimeOnboardingViewModel: BedtimeOnboardingViewModel = koinViewModel(),
    selviRexViewModel: HomeSelviRexViewModel = koinViewModel(),
    listeners: BedtimeTabClickListeners,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Created here so TopContentDark can watch the scroll position of the same list that
        // Moments renders.
        val listState = rememberLazyListState()
        RestBackground()
        // Collected in the Box scope and passed to the top bar, which shows or hides itself and
        // takes its title from this state.
        val topBarState by viewModel.viewState.collectAsState()
        Column(
            modifier = Modifier
                .padding(bottom = MiniPlayerHeight)
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            // Dark variant, so a scrolled bar gets the deep blue background.
            TopContentDark(listState, topBarState, listeners.navigateToMessages, listeners.navigateToSettings)
            val nullStateCardType by viewModel.pendingBedtimeOnboardingMode.collectAsState()
            // Both free variants render the same free card. Every card opens the bedtime-routine
            // onboarding. COMPLETED shows the moments list, and any other value leaves the area
            // below the top bar empty.
            when (nullStateCardType) {
                NullStateCardType.SHOW_PREMIUM_NULL_STATE_CARD -> {
                    BedtimePremiumNullStateCard {
                        listeners.navigateToOnboarding(ItemAction.BEDTIME_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD -> {
                    BedtimeFreeNullStateCard {
                        listeners.navigateToOnboarding(ItemAction.BEDTIME_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD_HW_ONLY -> {
                    BedtimeFreeNullStateCard {
                        listeners.navigateToOnboarding(ItemAction.BEDTIME_ROUTINE)
                    }
                }
                // Only this branch composes the banner and bedtime onboarding view models into the
                // screen.
                NullStateCardType.COMPLETED -> {
                    Moments(
                        viewModel,
                        listState,
                        listeners,
                        lorviRenViewModel,
                        bedtimeOnboardingViewModel,
                        selviRexViewModel,
                    )
                }
                else -> Unit
            }
        }
    }
}

/**
 * Shows the tab bar only on the top-level routes listed in routes. The match compares the current
 * destination's route with each route's path exactly. Example: if routes does not include the
 * messages path, opening messages hides the bar with an animation and going back shows it again.
 */
@Composable
private fun BottomNavigationBar(
    modifier: Modifier = Modifier,
    navController: NavController,
    routes: List<NavRoute>,
    tabs: List<BottomNavTab>,
    tabAnalytics: TabAnalytics = koinInject(),
) {
    // Collecting the back stack entry as state makes the bar recompose on every navigation. A null
    // entry yields a null destination, which hides the bar.
    val currentDestination = navController.currentBackStackEntryAsState().value?.destination
    // The bar is only shown on the top-level tab destinations.
    val currentRoute = routes.firstOrNull { it.path == currentDestination?.route }
    AnimatedVisibility(visible = currentRoute != null) {
        Column {
            BottomTabNavigation(modifier, tabs, currentDestination, tabAnalytics, navController)
        }
    }
}

/**
 * Binds the app bar to the shared controller. One lambda picks the selected tab, and the other
 * logs a tap and then navigates to that tab's route.
 */
@Composable
private fun BottomTabNavigation(
    modifier: Modifier,
    tabs: List<BottomNavTab>,
    currentDestination: NavDestination?,
    tabAnalytics: TabAnalytics,
    navController: NavController,
) {
    Cloud9BottomAppBar(
        modifier,
        tabs,
        {
            // Matching against the whole hierarchy keeps a tab selected while a nested destination
            // of its graph is shown. For example, content details lives inside the Library graph
            // and keeps the Library tab selected. The bar shows only on tab routes, so the first
            // tab stands in only before any destination exists.
            tabs.firstOrNull { tab ->
                currentDestination?.hierarchy?.any { it.route == tab.route } == true
            } ?: tabs.first()
        },
        { tab: TabItem ->
            tabAnalytics.logTabTapped(tab.tabTapped())
            // Each tab switch pops back to the graph's start destination while saving the popped
            // stack. It also restores any stack saved earlier for the target tab and avoids a
            // duplicate copy of the top destination. Example: on Library the user opens content
            // details, switches to Home, then taps Library again, and content details comes back.
            navController.navigate(tab.route) {
                popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        },
    )
}

/**
 * Home tab. Its moments view model is created without a day-part parameter, unlike bedtime and
 * morning. The lazy list state is shared between the top bar and MomentsScreen. It always shows
 * the moments list and never an empty-state card.
 */
@Composable
private fun HomeTab(
    viewModel: HomeMomentsViewModel = koinViewModel(),
    lorviRenViewModel: LorviRenPromptViewModel = koinViewModel(),
    bedtimeOnboardingViewModel: BedtimeOnboardingViewModel = koinViewModel(),
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    onMessagesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToDeviceSettings: () -> Unit,
    navigateToRoutineQuiz: (SleepPhase) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
    navigateToAlarmIsDisabled: () -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToValriMex: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        val listState = rememberLazyListState()
        RestBackground()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = MiniPlayerHeight)
                .statusBarsPadding(),
        ) {
            val topBarState by viewModel.viewState.collectAsState()
            TopContentDark(listState, topBarState, onMessagesClick, onSettingsClick)
            // Cue add requests go to the cue setup through cueOrEditForm. The other edit requests
            // open the edit form, and the onboarding and support slots are no-ops here.
            MomentsScreen(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                scroll = listState,
                timelineViewModel = viewModel,
                navigateToEditForm = cueOrEditForm(navigateToValriMex, navigateToEditForm),
                navigateToDisabledAlarms = navigateToAlarmIsDisabled,
                navigateToQuiz = navigateToRoutineQuiz,
                navigateToPaywall = navigateToPaywall,
                navigateToLorviRen = navigateToLorviRen,
                navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                lorviRenViewModel = lorviRenViewModel,
                navigateToLorviNia = {},
                navigateToAlreViaInfo = navigateToAlreViaInfo,
                navigateToDeviceSettings = navigateToDeviceSettings,
                navigateToZendeskSupport = {},
                bedtimeViewModel = bedtimeOnboardingViewModel,
            )
        }
    }
}

/**
 * Moments list for a bedtime tab that has finished onboarding. Disabled alarms go to the
 * device-settings listener, while quiz and device settings are no-ops. The onboarding slot starts
 * the bedtime-routine onboarding, and banner taps use the featured-content listener.
 */
@Composable
private fun Moments(
    viewModel: HomeMomentsViewModel,
    listState: LazyListState,
    listeners: BedtimeTabClickListeners,
    lorviRenViewModel: LorviRenPromptViewModel,
    bedtimeOnboardingViewModel: BedtimeOnboardingViewModel,
    selviRexViewModel: HomeSelviRexViewModel,
) {
    MomentsScreen(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        scroll = listState,
        timelineViewModel = viewModel,
        navigateToEditForm = cueOrEditForm(listeners.navigateToValriMex, listeners.navigateToEditForm),
        navigateToDisabledAlarms = listeners.navigateToDeviceSettings,
        navigateToQuiz = {},
        navigateToPaywall = listeners.navigateToPaywall,
        navigateToLorviRen = listeners.navigateToLorviRen,
        navigateToCalibrateWhisper = listeners.navigateToCalibrateWhisper,
        lorviRenViewModel = lorviRenViewModel,
        navigateToLorviNia = { listeners.navigateToOnboarding(ItemAction.BEDTIME_ROUTINE) },
        navigateToAlreViaInfo = listeners.navigateToAlreViaInfo,
        navigateToDeviceSettings = {},
        navigateToZendeskSupport = listeners.navigateToZendeskSupport,
        onBannerClick = listeners.onTargetedFeatureBannerClicked,
        bedtimeViewModel = bedtimeOnboardingViewModel,
        bannerViewModel = selviRexViewModel,
    )
}

/**
 * Morning tab. Its moments view model is created with the morning day part, and it uses the light
 * top content. It reads the morning onboarding mode instead of the bedtime one.
 */
@Composable
private fun MorningTab(
    viewModel: HomeMomentsViewModel = koinViewModel(parameters = { parametersOf(DayPart.MORNING) }),
    onMessagesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToDeviceSettings: () -> Unit,
    navigateToOnboarding: (ItemAction) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        val listState = rememberLazyListState()
        RiseBackground()
        Column(
            modifier = Modifier
                .padding(bottom = MiniPlayerHeight)
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            val topBarState by viewModel.viewState.collectAsState()
            TopContentLight(listState, topBarState, onMessagesClick, onSettingsClick)
            val nullStateCardType by viewModel.pendingMorningOnboardingMode.collectAsState()
            // Same mapping as bedtime: both free variants share the free card, every card starts
            // the morning-routine onboarding, and any other value leaves the area empty.
            when (nullStateCardType) {
                NullStateCardType.SHOW_PREMIUM_NULL_STATE_CARD -> {
                    MorningPremiumNullStateCard {
                        navigateToOnboarding(ItemAction.MORNING_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD -> {
                    MorningFreeNullStateCard {
                        navigateToOnboarding(ItemAction.MORNING_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD_HW_ONLY -> {
                    MorningFreeNullStateCard {
                        navigateToOnboarding(ItemAction.MORNING_ROUTINE)
                    }
                }
                NullStateCardType.COMPLETED -> {
                    // Here the edit form is not wrapped in cueOrEditForm, so a cue add request
                    // opens the edit form. No LorviRen, bedtime or banner view models are passed.
                    MomentsScreen(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                        scroll = listState,
                        timelineViewModel = viewModel,
                        navigateToEditForm = navigateToEditForm,
                        navigateToDisabledAlarms = {},
                        navigateToQuiz = {},
                        navigateToPaywall = navigateToPaywall,
                        navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                        navigateToLorviNia = { navigateToOnboarding(ItemAction.MORNING_ROUTINE) },
                        navigateToAlreViaInfo = {},
                        navigateToDeviceSettings = navigateToDeviceSettings,
                        navigateToZendeskSupport = {},
                    )
                }
                else -> Unit
            }
        }
    }
}

@Composable
private fun RestBackground() {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
    }
}

@Composable
private fun RiseBackground() {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
    }
}

/**
 * App bar with the unread message count from its own notifications view model. containerColor is
 * the animated color from TopContent, so the bar fades between transparent and its background.
 */
@Composable
private fun TopAppBarAdult(
    title: StringSource,
    backgroundColor: Color,
    isScrolled: Boolean,
    onMessagesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    viewModel: MessageNotificationsViewModel = koinViewModel(),
) {
    val unreadCount by viewModel.unreadCount.collectAsState()
    RemoteRootTopAppBar(
        title,
        isScrolled,
        unreadCount,
        containerColor = backgroundColor,
        onSettingsClicked = onSettingsClick,
        onMessagesClicked = onMessagesClick,
    )
}

/**
 * Links the top bar to list scrolling. One derived flag says whether the list has moved past the
 * header. One animated color follows that flag and is used for both the status bar and the app
 * bar, so the two always match.
 */
@Composable
private fun ColumnScope.TopContent(
    listState: LazyListState,
    backgroundColor: Color,
    state: TimelineViewState,
    onMessagesClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // The threshold is converted to pixels with the current density, so the comparison below works
    // in the list's own units.
    val headerHeightPx = with(LocalDensity.current) { headerHeight.toPx() }
    // The bar gets its background once the list has scrolled past the header.
    val isScrolled = remember {
        // derivedStateOf makes readers recompose only when the boolean flips, not on every
        // scrolled pixel. Example: at density 3 the threshold is 168 px. Index 0 with offset 100
        // is false, offset 200 is true, and index 1 is true at any offset.
        derivedStateOf {
            listState.firstVisibleItemScrollOffset > headerHeightPx || listState.firstVisibleItemIndex > 0
        }
    }
    // Fades between transparent and the variant's background instead of switching at once.
    val barColor by animateColorAsState(if (isScrolled.value) backgroundColor else Color.Transparent)
    // The status bar color is set on each recomposition that reads barColor, so it follows the
    // animation frame by frame.
    rememberSystemUiController().setStatusBarColor(barColor)
    // Hiding the app bar does not stop the status bar color updates above.
    AnimatedVisibility(visible = state.showAppBar) {
        TopAppBarAdult(state.pageTitle, barColor, isScrolled.value, onMessagesClick, onSettingsClick)
    }
}

@Composable
private fun ColumnScope.TopContentDark(
    listState: LazyListState,
    state: TimelineViewState,
    onMessagesClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Dark variant, used by the home and bedtime tabs. Scrolled bars get the deep blue background.
    TopContent(listState, BrandPalette.blueDeep, state, onMessagesClick, onSettingsClick)
}

@Composable
private fun ColumnScope.TopContentLight(
    listState: LazyListState,
    state: TimelineViewState,
    onMessagesClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Light variant, used by the morning tab. Scrolled bars get a white background.
    TopContent(listState, BrandPalette.white, state, onMessagesClick, onSettingsClick)
}

/**
 * The cast throws ClassCastException for any tab that is not a BottomNavTab. Each tab is matched
 * by identity.
 */
private val TabItem.route: String
    get() = when (this as BottomNavTab) {
        // The Library tab maps to the nested explore graph's route, not to a single screen.
        // Navigating there enters the graph at its start destination, and hierarchy matching keeps
        // this tab selected on any explore destination.
        BottomNavTab.LibraryTab -> NavRoute.Explore.path
        BottomNavTab.RestTab -> NavRoute.Bedtime.path
        BottomNavTab.HomeTab -> NavRoute.Home.path
        BottomNavTab.RiseTab -> NavRoute.Morning.path
    }

/**
 * Same cast rule as route: only BottomNavTab values are accepted.
 */
private fun TabItem.tabTapped(): TabAnalytics.Tab =
    when (this as BottomNavTab) {
        BottomNavTab.LibraryTab -> TabAnalytics.Tab.Library
        // Analytics names differ from tab names: RestTab reports Bedtime and RiseTab reports
        // Morning.
        BottomNavTab.RestTab -> TabAnalytics.Tab.Bedtime
        BottomNavTab.RiseTab -> TabAnalytics.Tab.Morning
        BottomNavTab.HomeTab -> TabAnalytics.Tab.Home
    }

/**
 * The moments screen's edit-form slot: its cue entry (the cue moment's card and its add action) asks it for a new cue,
 * which the cue setup makes ([toCue]); the rest opens the edit form.
 */
private fun cueOrEditForm(toCue: () -> Unit, toEditForm: (EditableParams) -> Unit): (EditableParams) -> Unit = {
    if (it is EditableParams.Routine.Add && it.editPhaseType == EditPhaseType.CUE) toCue() else toEditForm(it)
}

/**
 * Opens content details or an audio list inside the Library graph. An empty banner does nothing.
 */
private fun navigateToFeaturedContent(content: SelviRexContent, navController: NavController) {
    // The check is exhaustive over the banner types. Example: a FeaturedAudio whose id is 42
    // pushes the content details route built from 42 onto the current stack. The explore graph
    // sits in that destination's hierarchy, so tab selection resolves to Library.
    when (content) {
        is SelviRexContent.FeaturedAudio ->
            navController.navigate(NavRoute.Explore.ContentDetails.buildPath(content.featuredAudio.id))
        is SelviRexContent.FeaturedAudioList ->
            navController.navigate(NavRoute.Explore.AudioList.buildPath(content.contentState.id))
        SelviRexContent.EmptyContent -> Unit
    }
}

/**
 * Maps library screen events to navigation. ToContent and featured destinations push screens
 * inside the explore graph, so back from them returns to the library screen. Benefits education
 * leaves through the outer callback.
 */
private fun handleLibraryEvent(
    event: LibraryDestination,
    navController: NavController,
    navigateToPaywall: (ScreenSourceId, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
) {
    // Paywall events always report ScreenSourceId.ContentLibrary as the source and keep the
    // event's purchase callback. The new-feature intro has no destination in this graph.
    when (event) {
        is LibraryDestination.BenefitsEducationEvent -> navigateToPelbeTix(event.destination)
        is LibraryDestination.FeaturedDestination -> navigateToFeaturedContent(event.featuredContent, navController)
        is LibraryDestination.Paywall -> navigateToPaywall(ScreenSourceId.ContentLibrary, event.onPurchase)
        is LibraryDestination.ToContent ->
            navController.navigate(NavRoute.Explore.ContentDetails.buildPath(event.contentId))
        LibraryDestination.NewPrineRex -> Unit
    }
}

/** Top-left position of the tooltip anchored to the bottom-end corner of an area of this size. */
private fun Size.tooltipPosition(density: Density): Offset {
    // Converts each size to pixels with the given density, so the result matches the area's pixel
    // size.
    val tooltipWidthPx = with(density) { tooltipWidth.toPx() }
    val tooltipHeightPx = with(density) { tooltipHeight.toPx() }
    val endMarginPx = with(density) { 16.dp.toPx() }
    val bottomMarginPx = with(density) { 8.dp.toPx() }
    // Example at density 2.75 with a 1080×2000 px area: x = 1080 − 544.5 − 44 = 491.5 and y = 2000
    // − 242 − 22 = 1736. x becomes negative when the area is narrower than 214 dp.
    return Offset(width - tooltipWidthPx - endMarginPx, height - tooltipHeightPx - bottomMarginPx)
}
