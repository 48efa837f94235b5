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
import bottomsheet.ModalSheetLayout
import bottomsheet.PremiumPreview
import bottomsheet.PremiumPreviewSheet
import app.lorviren.LorviRenPromptViewModel
import belrivel.BelriVelViewModel
import app.statusbar.rememberSystemBarsController
import app.composables.navigation.composableRoute
import co.vallenor.rest.domain.model.PelbeTixContent
import co.vallenor.rest.domain.model.parseContentId
import com.lornerel.rest.R
import com.lornerel.rest.base.DeepLink
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import app.home.items.SelviRexContent
import ixbelor.AnimatedIxbeLor
import ixbelor.rememberIxbeLorController
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import app.bottomnav.Cloud9BottomAppBar
import app.selvirex.HomeSelviRexViewModel
import bottomsheet.HBModalBottomSheet
import app.ui4.SheetButton
import app.ui5.DeepLinkHandler
import app.ui5.ImageSource2
import app.ui5.StatusBarTransparent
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
import schedule.edit.RoutineQuizSource
import app.prompt.layout.PromptContent
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import co.vallenor.rest.domain.model.OnboardingFlow
import app.extensions.navigateSequentially
import lorvinia.LorviNiaTooltipViewModel
import feature.peltaRa.BedtimeOnboardingViewModel
import app.composables2.ScreenContainer
import app.messages2.MessagesScreen
import nordafen.AlarmStateViewModel
import nordafen.MessageNotificationsViewModel
import nordafen.NavigationViewModel
import app.moments.ui.MomentsScreen
import app.moments.ui.rememberSnackbarController
import app.moments.ui.rememberSnackbarMetadata
import app.contentlibrary.ContentDetailsScreen
import app.contentlibrary.FeaturedAudioListScreen
import app.theme.Cloud9Palette
import app.theme.Cloud9Theme
import app.theme.ProvideCloud9Theme
import app.message.Message
import app.remote.composables.RemoteRootTopAppBar
import app.device.settings.AppStateViewModel
import app.device.settings.HomeMomentsViewModel
import app.device.settings.NullStateCardType
import app.device.settings.TimelineViewState

/**
 * Scroll distance past which the top bar counts as scrolled and takes its background color.
 */
private val headerHeight = 56.dp
private val tooltipWidth = 198.dp
private val tooltipHeight = 88.dp
private val tooltipArrowInset = 138.dp

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AdultRootGraph(
    appStateViewModel: AppStateViewModel,
    navigationViewModel: NavigationViewModel<NavRoute, BottomNavTab> = koinViewModel(),
    playerViewModel: BelriVelViewModel = koinViewModel(),
    alarmStateViewModel: AlarmStateViewModel = koinViewModel(),
    lorviNiaTooltipViewModel: LorviNiaTooltipViewModel = koinViewModel(),
    navigateToZendeskSupport: () -> Unit,
    navigateToSettings: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    navigateToAlarmIsDisabled: () -> Unit,
    navigateToMessage: (Message) -> Unit,
    navigateToRoutineQuiz: (RoutineQuizSource) -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (PelbeTixContent) -> Unit,
    navigateToDeviceList: () -> Unit,
    navigateToOnboarding: (OnboardingFlow) -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToSocialMediaLink: (String) -> Unit,
    navigateToValriMex: () -> Unit,
    startRoute: String? = null,
) {
    val playerState by playerViewModel.playerState.collectAsState()
    val ixbeLorController = rememberIxbeLorController()
    val navController = rememberNavController()
    val appState by appStateViewModel.appState.collectAsState()
    val device = appState.currentDevice
    // With no current device the snackbar controller receives null metadata.
    val snackbarMetadata = if (device == null) null else rememberSnackbarMetadata(device)
    val snackbarController = rememberSnackbarController(snackbarMetadata)
    val alarmPrompt by alarmStateViewModel.alarmPrompt.collectAsState()

    // While set, the sheet refuses to be swiped away.
    var isSheetDismissBlocked by remember { mutableStateOf(false) }
    // Only a move to Hidden is ever vetoed, and only while the flag is set. Opening and expanding
    // always pass. With skipHalfExpanded the sheet goes straight between Hidden and Expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { pendingState ->
            pendingState != ModalBottomSheetValue.Hidden || !isSheetDismissBlocked
        },
        skipHalfExpanded = true,
    )
    val coroutineScope = rememberCoroutineScope()
    // Holds whatever the sheet shows. It starts empty and is reset to empty on hide.
    var currentSheetContent by remember { mutableStateOf<@Composable () -> Unit>({}) }

    // Clears the dismiss block before hiding, so the next sheet starts swipeable. The content is
    // swapped for an empty composable at once rather than after the hide animation. Returns the
    // launched Job.
    val hideBottomSheet: () -> Job = {
        isSheetDismissBlocked = false
        currentSheetContent = {}
        coroutineScope.launch { sheetState.hide() }
    }
    // Only animates the sheet open; callers set currentSheetContent first.
    val showBottomSheet: () -> Job = {
        coroutineScope.launch { sheetState.show() }
    }

    ModalSheetLayout(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        sheetState = sheetState,
        content = {
            Box(modifier = Modifier.fillMaxSize()) {
                NavHost(
                    navController = navController,
                    startDestination = startRoute ?: NavRoute.Home.route,
                ) {
                    homeNode(
                        navigateToRoutineQuiz = navigateToRoutineQuiz,
                        onTitleClick = navigateToDeviceList,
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
                    bedtimeNode(
                        onTitleClick = navigateToDeviceList,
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
                    morningNode(
                        navigateToOnboarding = navigateToOnboarding,
                        onTitleClick = navigateToDeviceList,
                        navigateToDeviceSettings = navigateToDeviceSettings,
                        onSettingsClick = navigateToSettings,
                        navigateToEditForm = navigateToEditForm,
                        navigateToPaywall = { source -> navigateToPaywall(source, null) {} },
                        onBack = { navController.popBackStack() },
                        navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                    )
                    exploreGraph(
                        navController = navController,
                        calvaLor = { contentId ->
                            navController.navigate(NavRoute.CalvaLor.createRoute(contentId))
                        },
                        navigateToPaywall = navigateToPaywall,
                        showPremiumPreview = { preview: PremiumPreview ->
                            currentSheetContent = {
                                PremiumPreviewSheet(preview, onDismiss = { hideBottomSheet() })
                            }
                            showBottomSheet()
                        },
                        onSocialMediaLinkClicked = navigateToSocialMediaLink,
                        navigateToPelbeTix = navigateToPelbeTix,
                    )
                    messagesNode(navController, navigateToMessage)
                    calvaLorNode(navController)
                }
                // Declared after the NavHost in the same Box, so it draws above the screens,
                // pinned to the bottom edge.
                BottomNavigationBar(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    navController = navController,
                    routes = navigationViewModel.routes,
                    tabs = navigationViewModel.tabs,
                )
            }
            AdultScreenDeepLinks(navController) { deepLink -> navigationViewModel.routesFor(deepLink) }
        },
        sheetContent = {
            currentSheetContent()
        },
    )
    // Placed after ModalSheetLayout so the expanded player and the alarm prompt draw above it.
    // Both always use the light theme.
    ProvideCloud9Theme(darkTheme = false) {
        AnimatedIxbeLor(playerViewModel, ixbeLorController, navigateToPaywall, navigateToPelbeTix)
        AlarmBottomSheetPrompt(alarmPrompt)
    }
}

@Composable
private fun AdultScreenDeepLinks(
    navController: NavHostController,
    routesForDeepLink: (DeepLink) -> List<String>,
) {
    // The routes for a deep link are spread in the order the view model returns them and handed to
    // navigateSequentially.
    DeepLinkHandler(true) { deepLink ->
        navController.navigateSequentially(*routesForDeepLink(deepLink).toTypedArray())
    }
}

private fun NavGraphBuilder.calvaLorNode(navController: NavController) {
    composableRoute(
        route = NavRoute.CalvaLor.route,
        arguments = listOf(navArgument("soundContentId") { type = NavType.StringType }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("soundContentId")?.let { parseContentId(it) }
        if (contentId != null) {
            BackHandler { navController.popBackStack() }
            // Bottom padding of MiniPlayerHeight keeps the screen clear of the mini player.
            Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
                CalvaLorScreen(contentId)
            }
        }
    }
}

private fun NavGraphBuilder.contentDetailsNode(
    navController: NavController,
    onSocialMediaLinkClicked: (String) -> Unit,
    showPremiumPreview: (PremiumPreview) -> Unit,
    calvaLor: (Long) -> Unit,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
) {
    composableRoute(
        route = NavRoute.Library.ContentDetails.route,
        arguments = listOf(navArgument("id") { type = NavType.StringType }),
        deepLinks = listOf(navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/explore/content/{id}" }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("id")?.let { parseContentId(it) }
        // Same rule as the add-to-routine screen: nothing is shown unless the id parses.
        if (contentId != null) {
            BackHandler { navController.popBackStack() }
            StatusBarTransparent()
            Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
                ContentDetailsScreen(
                    Modifier.fillMaxSize().systemBarsPadding(),
                    contentId,
                    onShowPremiumPreview = { showPremiumPreview(it) },
                    navigateToPaywall = navigateToPaywall,
                    onCalvaLor = { calvaLor(it) },
                    onSocialMediaLinkClick = onSocialMediaLinkClicked,
                )
            }
        }
    }
}

private fun NavGraphBuilder.audioListNode(navController: NavController) {
    composableRoute(
        route = NavRoute.Library.AudioList.route,
        arguments = listOf(navArgument("id") { type = NavType.StringType }),
        deepLinks = listOf(navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/explore/list/{id}" }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("id")?.let { parseContentId(it) }
        if (contentId != null) {
            BackHandler { navController.popBackStack() }
            StatusBarTransparent()
            Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
                FeaturedAudioListScreen(
                    Modifier.fillMaxSize().systemBarsPadding(),
                    contentId,
                    onContentClick = { id ->
                        navController.navigate(NavRoute.Library.ContentDetails.createRoute(id))
                    },
                )
            }
        }
    }
}

private fun NavGraphBuilder.exploreLibraryNode(
    navController: NavController,
    navigateToPaywall: (ScreenSourceId, () -> Unit) -> Unit,
    navigateToPelbeTix: (PelbeTixContent) -> Unit,
) {
    composableRoute(
        route = NavRoute.Library.Explore.route,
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
    showPremiumPreview: (PremiumPreview) -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit,
    navigateToPelbeTix: (PelbeTixContent) -> Unit,
) {
    navigation(
        startDestination = NavRoute.Library.Explore.route,
        route = NavRoute.Library.route,
    ) {
        // These links sit on the graph itself, so an explore link without a more specific match
        // lands on the start destination, the explore screen.
        deepLink("https://{*}.app.example/l/{*}/explore")
        deepLink("https://{*}.app.example/l/{*}/explore/{*}")
        contentDetailsNode(navController, onSocialMediaLinkClicked, showPremiumPreview, calvaLor, navigateToPaywall)
        audioListNode(navController)
        // The explore screen's paywall passes null for the String argument and forwards its
        // purchase callback.
        exploreLibraryNode(
            navController,
            { source, onPurchase -> navigateToPaywall(source, null, onPurchase) },
            navigateToPelbeTix,
        )
    }
}

private fun NavGraphBuilder.messagesNode(
    navController: NavController,
    navigateToMessage: (Message) -> Unit,
) {
    composableRoute(
        route = NavRoute.Messages.route,
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        // Back pops the messages screen off the stack.
        BackHandler { navController.popBackStack() }
        MessagesScreen(onMessageClick = navigateToMessage)
    }
}

private fun NavGraphBuilder.homeNode(
    navigateToRoutineQuiz: (RoutineQuizSource) -> Unit,
    onTitleClick: () -> Unit,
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
    // The three patterns cover the bare path, one extra path segment and a query string.
    composableRoute(
        route = NavRoute.Home.route,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/home" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/home/{*}" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/home?{*}" },
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        HomeTab(
            navigateToLorviRen = navigateToLorviRen,
            onTitleClick = onTitleClick,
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

private fun NavGraphBuilder.bedtimeNode(
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onAlarmDisabledClick: () -> Unit,
    onAlreViaInfoClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToOnboarding: (OnboardingFlow) -> Unit,
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    onValriMexClick: () -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
    onSupportClick: () -> Unit,
    onFeaturedContentClick: (SelviRexContent) -> Unit,
) {
    // Same three pattern shapes as the Home tab.
    composableRoute(
        route = NavRoute.Bedtime.route,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/bedtime" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/bedtime/{*}" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/bedtime?{*}" },
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        BedtimeTab(
            listeners = BedtimeTabClickListeners(
                navigateToLorviRen,
                onTitleClick,
                onSettingsClick,
                onAlarmDisabledClick,
                onAlreViaInfoClick,
                navigateToOnboarding,
                navigateToEditForm,
                navigateToPaywall,
                navigateToCalibrateWhisper,
                onSupportClick,
                onValriMexClick,
                onFeaturedContentClick,
            ),
        )
    }
}

private fun NavGraphBuilder.morningNode(
    navigateToOnboarding: (OnboardingFlow) -> Unit,
    onTitleClick: () -> Unit,
    navigateToDeviceSettings: () -> Unit,
    onSettingsClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    onBack: () -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
) {
    // Same three pattern shapes as the Home tab.
    composableRoute(
        route = NavRoute.Morning.route,
        deepLinks = listOf(
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/morning" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/morning/{*}" },
            navDeepLink { uriPattern = "https://{*}.app.example/l/{*}/morning?{*}" },
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
    ) {
        // Back from Morning pops the back stack through the onBack passed in.
        BackHandler { onBack() }
        MorningTab(
            onTitleClick = onTitleClick,
            onSettingsClick = onSettingsClick,
            navigateToEditForm = navigateToEditForm,
            navigateToDeviceSettings = navigateToDeviceSettings,
            navigateToOnboarding = navigateToOnboarding,
            navigateToPaywall = navigateToPaywall,
            navigateToCalibrateWhisper = navigateToCalibrateWhisper,
        )
    }
}

@Composable
private fun AlarmBottomSheetPrompt(alarmPrompt: AlarmStateViewModel.AlarmPrompt?) {
    // Reading the prompt through rememberUpdatedState lets the dismiss callbacks and the
    // snapshotFlow below see the newest value without being rebuilt.
    val currentPrompt = rememberUpdatedState(alarmPrompt)
    // Keeps the last non-null prompt so the sheet still has content while it animates out.
    val lastPromptFlow = remember { snapshotFlow { currentPrompt.value }.filterNotNull() }
    // Stays null until the first non-null prompt arrives. After that it never goes back to null,
    // so the sheet stays composed and only its visibility changes.
    val lastPrompt by lastPromptFlow.collectAsState(initial = null)
    if (lastPrompt != null) {
        // Visibility follows the current prompt while the body renders the last one. Clearing the
        // prompt therefore hides the sheet with its old text still shown during the exit.
        HBModalBottomSheet(
            onDismissRequest = {
                val prompt = currentPrompt.value
                if (prompt != null) {
                    // The prompt is handed back to itself. If it has already been cleared, a
                    // dismiss request does nothing.
                    prompt.onDismiss(prompt)
                }
            },
            visible = currentPrompt.value != null,
        ) {
            val prompt = lastPrompt
            if (prompt != null) {
                PromptContent(
                    title = prompt.title,
                    image = null,
                    message = prompt.message,
                    primaryButton = SheetButton.Primary(
                        text = prompt.buttonText,
                        onClick = {
                            val current = currentPrompt.value
                            if (current != null) {
                                // Acts on the current prompt, not the one on screen. During the
                                // exit animation the current one is null and the tap is ignored.
                                current.onDismiss(current)
                            }
                        },
                    ),
                )
            }
        }
    }
}

@Composable
private fun BedtimeFreeNullStateCard(onClick: () -> Unit) {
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
            style = Cloud9Theme.typography.titleLarge,
        )
        // Free and premium cards differ only in image, body text and the boolean flag, which is
        // false here and true in the premium card.
        BedtimeSetupCard(
            Modifier.padding(16.dp),
            ImageSource2.resource(2131231605),
            StringSource.fromRes(R.string.create_bedtime_ritual),
            StringSource.fromRes(R.string.sleep_through_any),
            StringSource.fromRes(R.string.lets_get_started),
            false,
            onClick,
        )
    }
}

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
            style = Cloud9Theme.typography.titleLarge,
        )
        BedtimeSetupCard(
            Modifier.padding(16.dp),
            ImageSource2.resource(2131231606),
            StringSource.fromRes(R.string.create_bedtime_ritual),
            StringSource.fromRes(R.string.unwind_from_day),
            StringSource.fromRes(R.string.lets_get_started),
            true,
            onClick,
        )
    }
}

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
            style = Cloud9Theme.typography.titleLarge,
        )
        // Same layout as the bedtime cards with morning strings; the flag is false for the free
        // card.
        MorningSetupCard(
            Modifier.padding(16.dp),
            ImageSource2.resource(2131231607),
            StringSource.fromRes(R.string.create_sunrise_alarm),
            StringSource.fromRes(R.string.choose_soothing_alarm),
            StringSource.fromRes(R.string.lets_get_started),
            false,
            onClick,
        )
    }
}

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
            style = Cloud9Theme.typography.titleLarge,
        )
        MorningSetupCard(
            Modifier.padding(16.dp),
            ImageSource2.resource(2131231608),
            StringSource.fromRes(R.string.create_morning_ritual),
            StringSource.fromRes(R.string.wake_up_gentle_sunrise),
            StringSource.fromRes(R.string.lets_get_started),
            true,
            onClick,
        )
    }
}

@Composable
private fun BedtimeTab(
    viewModel: HomeMomentsViewModel = koinViewModel(parameters = { parametersOf(DayPart.EVENING) }),
    lorviRenViewModel: LorviRenPromptViewModel = koinViewModel(),
    bedtimeOnboardingViewModel: BedtimeOnboardingViewModel = koinViewModel(),
    selviRexViewModel: HomeSelviRexViewModel = koinViewModel(),
    listeners: BedtimeTabClickListeners,
) {
    ScreenContainer {
        val listState = rememberLazyListState()
        RestBackground()
        val topBarState by viewModel.topBarState.collectAsState()
        Column(
            modifier = Modifier
                .padding(bottom = MiniPlayerHeight)
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            TopContentDark(listState, topBarState, listeners.onTitleClick, listeners.onSettingsClick)
            val nullStateCardType by viewModel.bedtimeNullState.collectAsState()
            // Both free variants, including SHOW_FREE_NULL_STATE_CARD_HW_ONLY, show the same free
            // card, and every card starts the bedtime routine onboarding. Values outside these
            // branches show nothing below the top bar.
            when (nullStateCardType) {
                NullStateCardType.SHOW_PREMIUM_NULL_STATE_CARD -> {
                    BedtimePremiumNullStateCard {
                        listeners.navigateToOnboarding(OnboardingFlow.BEDTIME_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD -> {
                    BedtimeFreeNullStateCard {
                        listeners.navigateToOnboarding(OnboardingFlow.BEDTIME_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD_HW_ONLY -> {
                    BedtimeFreeNullStateCard {
                        listeners.navigateToOnboarding(OnboardingFlow.BEDTIME_ROUTINE)
                    }
                }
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

@Composable
private fun BottomNavigationBar(
    modifier: Modifier = Modifier,
    navController: NavController,
    routes: List<NavRoute>,
    tabs: List<BottomNavTab>,
    tabAnalytics: TabAnalytics = koinInject(),
) {
    // Read as state so the bar recomposes on every navigation. It is null before the first
    // destination is set.
    val currentDestination = navController.currentBackStackEntryAsState().value?.destination
    // The bar is only shown on the top-level tab destinations.
    val currentRoute = routes.firstOrNull { it.route == currentDestination?.route }
    // A null match, including before any destination exists, fades the bar out. Routes are
    // compared as exact strings.
    AnimatedVisibility(visible = currentRoute != null) {
        Column {
            BottomTabNavigation(modifier, tabs, currentDestination, tabAnalytics, navController)
        }
    }
}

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
            // and keeps the Library tab selected.
            tabs.firstOrNull { tab ->
                currentDestination?.hierarchy?.any { it.route == tab.route } == true
            }
        },
        { tab: TabItem ->
            tabAnalytics.trackTabTapped(tab.tabTapped())
            navController.navigate(tab.route) {
                // Popping to the graph's start destination leaves at most one tab above it.
                // saveState stores the popped tab's stack so it can be brought back.
                popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                // Tapping the tab that is already current does not push a second copy.
                launchSingleTop = true
                // Brings back the stack saved when this tab was last left, such as an open content
                // details screen under Library.
                restoreState = true
            }
        },
    )
}

@Composable
private fun HomeTab(
    viewModel: HomeMomentsViewModel = koinViewModel(),
    lorviRenViewModel: LorviRenPromptViewModel = koinViewModel(),
    bedtimeOnboardingViewModel: BedtimeOnboardingViewModel = koinViewModel(),
    navigateToLorviRen: (Int, TenureStage) -> Unit,
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToDeviceSettings: () -> Unit,
    navigateToRoutineQuiz: (RoutineQuizSource) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
    navigateToAlarmIsDisabled: () -> Unit,
    navigateToAlreViaInfo: () -> Unit,
    navigateToValriMex: () -> Unit,
) {
    ScreenContainer {
        val listState = rememberLazyListState()
        RestBackground()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = MiniPlayerHeight)
                .statusBarsPadding(),
        ) {
            val topBarState by viewModel.topBarState.collectAsState()
            TopContentDark(listState, topBarState, onTitleClick, onSettingsClick)
            MomentsScreen(
                Modifier.fillMaxSize().padding(horizontal = 16.dp),
                listState,
                viewModel,
                navigateToEditForm,
                navigateToDeviceSettings,
                navigateToRoutineQuiz,
                navigateToPaywall,
                navigateToLorviRen,
                navigateToCalibrateWhisper,
                lorviRenViewModel,
                {},
                navigateToAlarmIsDisabled,
                navigateToAlreViaInfo,
                navigateToValriMex,
                bedtimeOnboardingViewModel = bedtimeOnboardingViewModel,
            )
        }
    }
}

@Composable
private fun Moments(
    viewModel: HomeMomentsViewModel,
    listState: LazyListState,
    listeners: BedtimeTabClickListeners,
    lorviRenViewModel: LorviRenPromptViewModel,
    bedtimeOnboardingViewModel: BedtimeOnboardingViewModel,
    selviRexViewModel: HomeSelviRexViewModel,
) {
    // On the bedtime tab, device settings and routine quiz callbacks are empty. Creating a routine
    // starts bedtime onboarding.
    MomentsScreen(
        Modifier.fillMaxSize().padding(horizontal = 16.dp),
        listState,
        viewModel,
        listeners.navigateToEditForm,
        {},
        {},
        listeners.navigateToPaywall,
        listeners.navigateToLorviRen,
        listeners.navigateToCalibrateWhisper,
        lorviRenViewModel,
        { listeners.navigateToOnboarding(OnboardingFlow.BEDTIME_ROUTINE) },
        listeners.onAlarmDisabledClick,
        listeners.onAlreViaInfoClick,
        listeners.onValriMexClick,
        listeners.onSupportClick,
        listeners.onFeaturedContentClick,
        bedtimeOnboardingViewModel,
        selviRexViewModel,
    )
}

@Composable
private fun MorningTab(
    viewModel: HomeMomentsViewModel = koinViewModel(parameters = { parametersOf(DayPart.MORNING) }),
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
    navigateToEditForm: (EditableParams) -> Unit,
    navigateToDeviceSettings: () -> Unit,
    navigateToOnboarding: (OnboardingFlow) -> Unit,
    navigateToPaywall: (ScreenSourceId) -> Unit,
    navigateToCalibrateWhisper: (String, String) -> Unit,
) {
    ScreenContainer {
        val listState = rememberLazyListState()
        RiseBackground()
        Column(
            modifier = Modifier
                .padding(bottom = MiniPlayerHeight)
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            val topBarState by viewModel.topBarState.collectAsState()
            TopContentLight(listState, topBarState, onTitleClick, onSettingsClick)
            val nullStateCardType by viewModel.morningNullState.collectAsState()
            // Same mapping as the bedtime tab, using the morning cards and the morning routine
            // onboarding.
            when (nullStateCardType) {
                NullStateCardType.SHOW_PREMIUM_NULL_STATE_CARD -> {
                    MorningPremiumNullStateCard {
                        navigateToOnboarding(OnboardingFlow.MORNING_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD -> {
                    MorningFreeNullStateCard {
                        navigateToOnboarding(OnboardingFlow.MORNING_ROUTINE)
                    }
                }
                NullStateCardType.SHOW_FREE_NULL_STATE_CARD_HW_ONLY -> {
                    MorningFreeNullStateCard {
                        navigateToOnboarding(OnboardingFlow.MORNING_ROUTINE)
                    }
                }
                NullStateCardType.COMPLETED -> {
                    // On the morning tab the routine quiz, alarm-disabled, bedtime reminder and
                    // cue onboarding callbacks do nothing. Creating a routine starts morning
                    // onboarding.
                    MomentsScreen(
                        Modifier.fillMaxSize().padding(horizontal = 16.dp),
                        listState,
                        viewModel,
                        navigateToEditForm,
                        navigateToDeviceSettings,
                        {},
                        navigateToPaywall,
                        navigateToCalibrateWhisper = navigateToCalibrateWhisper,
                        onCreateRoutineClick = { navigateToOnboarding(OnboardingFlow.MORNING_ROUTINE) },
                        onAlarmDisabledClick = {},
                        onAlreViaInfoClick = {},
                        onValriMexClick = {},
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

@Composable
private fun TopAppBarAdult(
    title: StringSource,
    backgroundColor: Color,
    isScrolled: Boolean,
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
    viewModel: MessageNotificationsViewModel = koinViewModel(),
) {
    val unreadCount by viewModel.unreadCount.collectAsState()
    RemoteRootTopAppBar(
        title,
        isScrolled,
        unreadCount,
        backgroundColor = backgroundColor,
        onTitleClick = onTitleClick,
        onSettingsClick = onSettingsClick,
    )
}

@Composable
private fun ColumnScope.TopContent(
    listState: LazyListState,
    backgroundColor: Color,
    state: TimelineViewState,
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Converted with the density current at composition.
    val headerHeightPx = with(LocalDensity.current) { headerHeight.toPx() }
    // The bar gets its background once the list has scrolled past the header.
    val isScrolled = remember {
        derivedStateOf {
            // Example: 56dp at density 2.0 is 112px, so the bar turns opaque once the first item
            // is scrolled past 112px or any later item is first. derivedStateOf makes readers
            // recompose only when this flips.
            listState.firstVisibleItemScrollOffset > headerHeightPx || listState.firstVisibleItemIndex > 0
        }
    }
    // Fades between transparent and the tab's bar color instead of switching abruptly.
    val barColor by animateColorAsState(if (isScrolled.value) backgroundColor else Color.Transparent)
    // The status bar follows the animated color on every recomposition, so it matches the top bar.
    rememberSystemBarsController().setStatusBarColor(barColor)
    AnimatedVisibility(visible = state.isVisible) {
        TopAppBarAdult(state.title, barColor, isScrolled.value, onTitleClick, onSettingsClick)
    }
}

@Composable
private fun ColumnScope.TopContentDark(
    listState: LazyListState,
    state: TimelineViewState,
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    TopContent(listState, Cloud9Palette.topBarDark, state, onTitleClick, onSettingsClick)
}

@Composable
private fun ColumnScope.TopContentLight(
    listState: LazyListState,
    state: TimelineViewState,
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    TopContent(listState, Cloud9Palette.topBarLight, state, onTitleClick, onSettingsClick)
}

/**
 * The cast throws ClassCastException for any tab that is not a BottomNavTab. Each tab is matched
 * by identity.
 */
private val TabItem.route: String
    get() = when (this as BottomNavTab) {
        BottomNavTab.LibraryTab -> NavRoute.Library.route
        BottomNavTab.RestTab -> NavRoute.Bedtime.route
        BottomNavTab.HomeTab -> NavRoute.Home.route
        BottomNavTab.RiseTab -> NavRoute.Morning.route
    }

/**
 * Same cast rule as route: only BottomNavTab values are accepted.
 */
private fun TabItem.tabTapped(): TabAnalytics.Tab =
    when (this as BottomNavTab) {
        BottomNavTab.LibraryTab -> TabAnalytics.Tab.Library
        BottomNavTab.RestTab -> TabAnalytics.Tab.Bedtime
        BottomNavTab.RiseTab -> TabAnalytics.Tab.Morning
        BottomNavTab.HomeTab -> TabAnalytics.Tab.Home
    }

/**
 * Opens content details or an audio list inside the Library graph. A banner of None does nothing.
 */
private fun navigateToFeaturedContent(content: SelviRexContent, navController: NavController) {
    when (content) {
        is SelviRexContent.Content ->
            navController.navigate(NavRoute.Library.ContentDetails.createRoute(content.content.id))
        is SelviRexContent.AudioList ->
            navController.navigate(NavRoute.Library.AudioList.createRoute(content.audioList.id))
        SelviRexContent.None -> Unit
    }
}

private fun handleLibraryEvent(
    event: LibraryDestination,
    navController: NavController,
    navigateToPaywall: (ScreenSourceId, () -> Unit) -> Unit,
    navigateToPelbeTix: (PelbeTixContent) -> Unit,
) {
    // Paywall events always report ScreenSourceId.ContentLibrary as the source and keep the
    // event's purchase callback. None does nothing.
    when (event) {
        is LibraryDestination.PelbeTix -> navigateToPelbeTix(event.content)
        is LibraryDestination.FeaturedContent -> navigateToFeaturedContent(event.content, navController)
        is LibraryDestination.Paywall -> navigateToPaywall(ScreenSourceId.ContentLibrary, event.onPurchase)
        is LibraryDestination.ContentDetails ->
            navController.navigate(NavRoute.Library.ContentDetails.createRoute(event.contentId))
        LibraryDestination.None -> Unit
    }
}

/** Top-left position of the tooltip anchored to the bottom-end corner of an area of this size. */
private fun Size.tooltipPosition(density: Density): Offset {
    val tooltipWidthPx = with(density) { tooltipWidth.toPx() }
    val tooltipHeightPx = with(density) { tooltipHeight.toPx() }
    val endMarginPx = with(density) { 16.dp.toPx() }
    val bottomMarginPx = with(density) { 8.dp.toPx() }
    return Offset(width - tooltipWidthPx - endMarginPx, height - tooltipHeightPx - bottomMarginPx)
}
