/*
 * Builds the full-screen expanded player and the navigation that runs inside it. The first
 * AnimatedIxbeLor overload reads a BelriVelViewModel's player state and wires the view model's
 * actions into a stateless overload. That overload slides the player in and out and stacks a
 * private NavHost over it for color and sound libraries, content details, CalvaLor and audio
 * lists. Color and sound picks made there come back through callbacks, and while a routine is
 * playing they wait for confirmation in a dialog. A kid's content pick goes through
 * showSaveAsRoutineSheet, which shows a fragment bottom sheet, waits for its result bundle and
 * then for a SaveAsViewModel event.
 */
package ixbelor

import app.composables.navigation.viewModelComposable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.analytics.ScreenSourceId
import calvalor.CalvaLorScreen
import app.device.settings.SaveAsViewModel
import app.ui.category.ContentDetailsWithPreview
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId
import kotlinx.coroutines.CoroutineScope
import app.theme.dialog
import app.sounds.SoundLibrary
import android.os.Build
import android.os.Bundle
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.composables.navigation.viewModelAnimatedComposable
import app.riot.viewmodel.CirclePickerViewModel
import app.riot.viewmodel.SoundCirclePickerViewModel
import app.library.KidCirclePickerLibraryScreen
import co.vallenor.rest.domain.model.Labelled
import co.vallenor.rest.domain.model.toContentId
import com.lornerel.rest.feature.remote.riot.RoutineOptionsBottomSheet
import app.ui5.StatusBarTransparentForNode
import composeutil.findFragmentManager
import app.contentlibrary.FeaturedAudioListScreen
import app.ui.dialog.Cloud9RoutineInProgressDialog
import app.ui.dialog.ConfirmationAlert
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import app.logging.LoggerHolder
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import belrivel.BelriVelViewModel
import org.koin.androidx.compose.koinViewModel
import app.transport.TransportEvent
import prompt.ConfirmationPrompt
import app.flow.timeout.rethrowIfError
import app.routine.RoutineKind
import kotlinx.coroutines.flow.filterNotNull
import app.content.library.ContentFilter
import app.home.items.SelviRexContent
import app.library.ChooseSoundScreen
import theme.PlayerTheme
import transitions.slideDownExitTransition
import transitions.slideUpEnterTransition
import app.ui.upsell.UpsellBannerPrompt
import app.ui.upsell.UpsellBannerPromptState

/**
 * Adds two destinations to the caller's graph: startRoute, which draws nothing, and the player
 * home route. Only the home route uses the caller's content lambda and the
 * ViewModelEnterTransition and ViewModelExitTransition pair, which are referenced without an
 * import and so come from this package.
 */
fun NavGraphBuilder.animatedIxbeLorNodes(
    startRoute: String,
    content: @Composable (NavBackStackEntry) -> Unit,
) {
    // Empty start destination, renders nothing
    composable(startRoute) { }

    viewModelComposable(
        route = IxbeLorRoute.IxbeLorHomeRoute.route,
        enterTransition = ViewModelEnterTransition,
        exitTransition = ViewModelExitTransition,
        content = content,
    )
}

/**
 * Shows one content item's details and decides what picking an item there does, based on the
 * product's customer type. Adults either push another details page onto the same NavHost or hand
 * the id to onContentSelected. Kids get the save-as-routine sheet, and any other customer type
 * does nothing. canCalvaLor is always the inverse of navigateInternally.
 */
@Composable
internal fun contentDetailsNode(
    navController: NavHostController,
    product: Product,
    contentId: ContentId,
    navigateInternally: Boolean,
    showMessage: (ScreenSourceId, String, () -> Unit) -> Unit,
    onContentSelected: (Long) -> Unit,
    saveAsViewModel: SaveAsViewModel,
    fragmentManager: FragmentManager?,
    coroutineScope: CoroutineScope,
    lifecycleOwnerState: State<LifecycleOwner>,
    onRoutineSaved: (RoutineKind) -> Unit,
    calvaLor: (Long) -> Unit,
) {
    // Delegated reads go through the State on every access, so the click lambda below sees the
    // current lifecycle owner at click time, not the value from composition.
    val lifecycleOwner by lifecycleOwnerState

    // This handler is composed after the player's own close handler, so while details are shown
    // Back pops one entry instead of closing the player.
    BackHandler { navController.popBackStack() }

    Surface(color = MaterialTheme.colors.background) {
        ContentDetailsWithPreview(
            modifier = Modifier,
            id = contentId,
            canCalvaLor = !navigateInternally,
            isPreviewEnabled = false,
            navigateToPaywall = showMessage,
            selectOrCalvaLor = { id ->
                when (product.customerType) {
                    // navigateInternally picks the branch. When it is true the pick stays a browse
                    // step inside the player, and when it is false the pick is passed to
                    // onContentSelected, which in the sub-navigation applies the sound.
                    CustomerType.ADULT -> {
                        if (navigateInternally) {
                            // Only the id is passed here, so the new details entry gets pathFor's
                            // default for the second argument.
                            navController.navigate(IxbeLorRoute.ContentDetailsRoute.pathFor(id))
                        } else {
                            onContentSelected(id)
                        }
                    }
                    // Kids save the content into a routine instead of playing it directly
                    CustomerType.KID -> showSaveAsRoutineSheet(
                        saveAsViewModel,
                        fragmentManager,
                        lifecycleOwner,
                        coroutineScope,
                        { routine, _ -> onRoutineSaved(routine) },
                        id,
                    )
                    else -> Unit
                }
            },
            calvaLor = calvaLor,
        )
    }
}

/**
 * Renders the expanded player for [BelriVelViewModel] full screen, with its own navigation hierarchy.
 */
@Composable
fun AnimatedIxbeLor(
    viewModel: BelriVelViewModel,
    ixbeLorController: IxbeLorCallbacks,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    onMenuClicked: () -> Unit = viewModel::onMenuClicked,
    onStopTimerClicked: () -> Unit = viewModel::onStopTimerClicked,
    calvaLor: ((Long) -> Unit)? = null,
) {
    // Reading .value during composition makes this function recompose on every playerState
    // emission. Only the ixbeLorState part is passed on.
    val player = viewModel.playerState.collectAsState().value.ixbeLorState

    // Read during composition, so the player shows and hides as the controller's isExpanded value
    // changes.
    val isIxbeLorVisible = ixbeLorController.isExpanded.value

    // Uses the stateless overload with onSoundLibraryClicked and onColorLibraryClicked left null,
    // so both libraries open inside the player's own NavHost. onRoutineSaved keeps its no-op
    // default. Power off hides the player before calling stop on the view model.
    AnimatedIxbeLor(
        ixbeLorState = player,
        isVisible = isIxbeLorVisible,
        closePlayer = ixbeLorController::hide,
        powerOffClicked = {
            ixbeLorController.hide()
            viewModel.stop()
        },
        volumeChanged = viewModel::updateVolume,
        brightnessChanged = viewModel::updateBrightness,
        logIxbeLorViewed = viewModel::ixbeLorShown,
        onMenuClicked = onMenuClicked,
        onStopTimerClicked = onStopTimerClicked,
        onColorSelected = { colorId ->
            viewModel.handleAction(BelriVelViewModel.Action.SelectColor(colorId))
        },
        onSoundSelected = viewModel::updateSound,
        calvaLor = calvaLor,
        onTransportControlClicked = viewModel::onTransportControlEvent,
        navigateToPelbeTix = navigateToPelbeTix,
        navigateToPaywall = navigateToPaywall,
        onChangeOutputClicked = viewModel::showOutputControls,
    )
}

/**
 * Stateless player. It draws IxbeLor from ixbeLorState, turns clicks into the callbacks it was
 * given, and hosts the sub-navigation and the current prompt inside one AnimatedVisibility, so all
 * of them enter and leave together.
 */
@Composable
fun AnimatedIxbeLor(
    ixbeLorState: IxbeLorState,
    isVisible: Boolean,
    closePlayer: () -> Unit,
    powerOffClicked: () -> Unit,
    volumeChanged: (Int) -> Unit,
    brightnessChanged: (Int) -> Unit,
    logIxbeLorViewed: () -> Unit,
    onSoundLibraryClicked: (() -> Unit)? = null,
    onColorLibraryClicked: (() -> Unit)? = null,
    onMenuClicked: () -> Unit = {},
    onStopTimerClicked: () -> Unit = {},
    onColorSelected: (Long) -> Unit = {},
    onSoundSelected: (Long) -> Unit = {},
    calvaLor: ((Long) -> Unit)? = null,
    onTransportControlClicked: (TransportEvent) -> Unit,
    onRoutineSaved: (RoutineKind) -> Unit = {},
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    onChangeOutputClicked: () -> Unit,
) {
    // Remembered outside AnimatedVisibility, so the same controller is reused each time the player
    // is shown again.
    val navController = rememberNavController()
    // Called whether or not the player is visible.
    StatusBarTransparentForNode()

    // Once the exit slide finishes, the content leaves composition, and with it the effects and
    // back handlers registered below.
    AnimatedVisibility(
        visible = isVisible,
        enter = slideUpEnterTransition(),
        exit = slideDownExitTransition(),
    ) {
        // Keyed on product, so the view is logged each time the content enters composition on
        // show, and again if the product changes while the player is visible.
        LaunchedEffect(ixbeLorState.product) {
            logIxbeLorViewed()
        }

        // Registered only while the player content is composed, so Back closes the player only
        // when it is visible and no later handler takes the event.
        BackHandler { closePlayer() }

        // Composed before the sub-navigation, so NavHost destinations draw on top of the player.
        IxbeLor(
            ixbeLorState,
            IxbeLorEventCallbacks(
                onBrightnessChanged = brightnessChanged,
                onVolumeChanged = volumeChanged,
                onCloseClicked = closePlayer,
                onStopTimerClicked = onStopTimerClicked,
                onMenuClicked = onMenuClicked,
                onColorsClicked = {
                    // A supplied callback replaces the internal navigation to the color library.
                    onColorLibraryClicked?.invoke()
                        ?: navController.navigate(
                            IxbeLorRoute.AdultColorLibraryRoute.pathFor(ixbeLorState.colorState.colorId),
                        )
                },
                onSoundsClicked = {
                    // As with colors, the sound library opens internally only when
                    // onSoundLibraryClicked is null.
                    onSoundLibraryClicked?.invoke()
                        ?: navController.navigate(
                            IxbeLorRoute.SoundLibraryRoute.pathFor(ixbeLorState.extendedPlayerSoundState.soundId),
                        )
                },
                onTransportControlsClicked = onTransportControlClicked,
                onPowerOffClicked = powerOffClicked,
                onChangeOutputClicked = onChangeOutputClicked,
            ),
        )

        // playingRoutine is used as a Boolean. Wrapping it in rememberUpdatedState and passing a
        // lambda lets the selection handlers inside the NavHost see whether a routine runs at
        // click time, not when the graph was built.
        val isRoutineRunning by rememberUpdatedState(ixbeLorState.playingRoutine)

        // Arguments are positional and must follow IxbeLorSubNavigation's parameter order.
        IxbeLorSubNavigation(
            navController,
            navigateToPaywall,
            navigateToPelbeTix,
            ixbeLorState.product,
            onRoutineSaved,
            onColorSelected,
            onSoundSelected,
            { isRoutineRunning },
            calvaLor,
        )

        (ixbeLorState.currentPrompt as? ConfirmationPrompt)?.let { ConfirmationAlert(it) }

        // Both renderers read the same currentPrompt. ConfirmationAlert is composed only for a
        // ConfirmationPrompt, while UpsellBannerPrompt is always composed and gets null for any
        // other prompt type.
        UpsellBannerPrompt(ixbeLorState.currentPrompt as? UpsellBannerPromptState)
    }
}

/**
 * Hosts the player's internal destinations, starting at an empty home. Color and sound picks
 * either run at once or are held in pendingRoutineAction until the routine-in-progress dialog
 * confirms them.
 */
@Composable
private fun IxbeLorSubNavigation(
    navController: NavHostController,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    product: Product,
    onRoutineSaved: (RoutineKind) -> Unit,
    onColorSelected: (Long) -> Unit,
    onSoundSelected: (Long) -> Unit,
    isRoutineRunning: () -> Boolean,
    calvaLor: ((Long) -> Unit)?,
) {
    // Passed down through contentDetailsNode to showSaveAsRoutineSheet as the scope that runs the
    // save flow.
    val coroutineScope = rememberCoroutineScope()
    // Each read of currentOnRoutineSaved returns the latest onRoutineSaved passed to this
    // composable.
    val currentOnRoutineSaved by rememberUpdatedState(onRoutineSaved)

    // Action waiting for confirmation in the routine-in-progress dialog.
    var pendingRoutineAction by remember {
        // Null means no dialog is shown. A non-null value is the deferred pick.
        mutableStateOf<(() -> Unit)?>(null)
    }

    // The start destination matches the home route, so the stack begins on an entry that draws
    // nothing.
    NavHost(navController, startDestination = IxbeLorRoute.IxbeLorHomeRoute.route) {
        // Home draws nothing, so the IxbeLor composed earlier stays visible. The other
        // destinations draw over it.
        composable(IxbeLorRoute.IxbeLorHomeRoute.route) {}
        // Sound picks from content details go through the same deferral as color picks.
        contentDetailsNode(
            navController,
            navigateToPaywall,
            product,
            coroutineScope,
            currentOnRoutineSaved,
            { soundId ->
                val selectSound: () -> Unit = {
                    onSoundSelected(soundId)
                    navController.popBackStack(IxbeLorRoute.IxbeLorHomeRoute.route, inclusive = false)
                }
                // Example: a routine is playing and sound 42 is picked. The pick is stored and the
                // dialog appears. Continue calls onSoundSelected(42) and then pops back to home,
                // keeping home itself, which closes every library and details page.
                if (isRoutineRunning()) pendingRoutineAction = selectSound else selectSound()
            },
            calvaLor,
        )
        // Reached from content details when no calvaLor callback was supplied.
        calvaLorNode(navController)
        // Reached from the sound library for Contentful lists and ids.
        audioListNode(navController)
        // Opened by the player's colors click with the current colorId. A pick applies or defers
        // exactly as a sound pick does.
        adultColorLibraryNode(navController) { colorId ->
            val selectColor: () -> Unit = {
                onColorSelected(colorId)
                navController.popBackStack(IxbeLorRoute.IxbeLorHomeRoute.route, inclusive = false)
            }
            // With no routine running, the color is applied and the stack returns to home at once.
            if (isRoutineRunning()) pendingRoutineAction = selectColor else selectColor()
        }
        // Confirming a circle opens the sound library, with the picked content's resolved hatch id
        // as its initial sound.
        circlePickerSoundLibraryNode(navController) { contentId ->
            navController.navigate(IxbeLorRoute.SoundLibraryRoute.pathFor(contentId.resolvedHatchId()))
        }
        // No selection callback is passed here, so picks are handled by KidSelectionHandler on the
        // view model.
        kidColorLibraryNode(navController)
        // The sound library's callbacks route featured audio to content details with calvaLor
        // false, and Contentful lists or ids to the audio list.
        soundLibraryNode(
            navController,
            navigateToPelbeTix,
            { content ->
                when (content) {
                    is SelviRexContent.FeaturedAudio ->
                        navigateToContentDetails(navController, content.featuredAudio.id.resolvedHatchId())
                    // Lists without a Contentful id have nothing to open.
                    is SelviRexContent.FeaturedAudioList -> (content.contentState.id as? ContentId.ContentfulContentId)
                        ?.let { navigateToAudioList(navController, it.contentfulId) }
                    // An empty featured slot does nothing.
                    SelviRexContent.EmptyContent -> Unit
                }
            },
            { contentId ->
                if (contentId is ContentId.ContentfulContentId) {
                    // Ids that are not Contentful ids are ignored here.
                    navigateToAudioList(navController, contentId.contentfulId)
                }
            },
            { onUnlocked -> navigateToPaywall(ScreenSourceId.ContentLibrary, "sound_library", onUnlocked) },
        )
    }

    // Continue clears the pending action before running it, so the dialog closes even when the
    // action navigates away. Cancel drops the pick without applying it.
    pendingRoutineAction?.let {
        Cloud9RoutineInProgressDialog(onCancelClicked = {
            pendingRoutineAction = null
        }, onContinueClicked = {
            pendingRoutineAction = null
            it()
        })
    }
}

/**
 * Registers the sound library destination and passes all four callbacks to ChooseSoundScreen
 * unchanged, with the library limited to remote content.
 */
@Suppress("LongParameterList")
private fun NavGraphBuilder.soundLibraryNode(
    navController: NavHostController,
    onFeatureClicked: (Labelled) -> Unit,
    onResolvedContentClicked: (SelviRexContent) -> Unit,
    onContentClicked: (ContentId) -> Unit,
    onPaywallRequested: (() -> Unit) -> Unit,
) {
    // A forward push slides the new screen in from the right and the old one out to the left.
    // Popping reverses both directions.
    viewModelAnimatedComposable(
        route = IxbeLorRoute.SoundLibraryRoute.route,
        arguments = listOf(
            navArgument("id") {
                // The id arrives as a string and is parsed with toContentId below.
                type = NavType.StringType
            },
        ),
        enterTransition = { slideInHorizontally { it } },
        exitTransition = { slideOutHorizontally { -it } },
        popEnterTransition = { slideInHorizontally { -it } },
        popExitTransition = { slideOutHorizontally { it } },
    ) { navBackStackEntry ->
        BackHandler { navController.popBackStack() }

        // An absent or unparsable id passes null through to the library.
        val contentId = navBackStackEntry.arguments?.getString("id")?.toContentId()

        // The player theme wraps the library, since this destination draws over the player.
        PlayerTheme {
            // initialSoundId is null when the id argument is absent or does not parse.
            ChooseSoundScreen(
                initialSoundId = contentId?.resolvedHatchId(),
                soundLibraryFilter = ContentFilter.Remote,
                onBenefitsEducation = onFeatureClicked,
                onFeaturedDestination = onResolvedContentClicked,
                navigateToContent = onContentClicked,
                navigateToPaywall = onPaywallRequested,
            )
        }
    }
}

/**
 * Registers the CalvaLor destination with a vertical slide. It has no pop transitions, so the
 * enter and exit slides are used in both directions.
 */
private fun NavGraphBuilder.calvaLorNode(
    navController: NavHostController,
) {
    viewModelAnimatedComposable(
        route = IxbeLorRoute.CalvaLorRoute.route,
        arguments = listOf(
            navArgument("soundContentId") {
                // Parsed with toContentId, the same way as the other routes' ids.
                type = NavType.StringType
            },
        ),
        enterTransition = { slideInVertically(animationSpec = tween(), initialOffsetY = { it }) },
        exitTransition = { slideOutVertically(animationSpec = tween(), targetOffsetY = { it }) },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("soundContentId")?.toContentId()

        // When the id is missing or does not parse, nothing is drawn and no handler is added here,
        // so Back falls to a handler registered earlier, such as the player's close handler.
        contentId?.let {
            BackHandler { navController.popBackStack() }

            PlayerTheme {
                CalvaLorScreen(it)
            }
        }
    }
}

/**
 * Kid color picker. It takes no arguments and reads its colors, title and prompt from
 * CirclePickerViewModel.
 */
private fun NavGraphBuilder.kidColorLibraryNode(
    navController: NavHostController,
) {
    viewModelAnimatedComposable(
        route = IxbeLorRoute.KidColorLibraryRoute.route,
        enterTransition = { slideInHorizontally { it } },
        exitTransition = { slideOutHorizontally { -it } },
        popEnterTransition = { slideInHorizontally { -it } },
        popExitTransition = { slideOutHorizontally { it } },
    ) {
        BackHandler { navController.popBackStack() }

        // Uses koinViewModel's default owner, which inside a navigation destination is that back
        // stack entry.
        val viewModel = koinViewModel<CirclePickerViewModel>()
        // Shows an empty grid until items first emits.
        val colors by viewModel.items.collectAsState(emptyList())
        // Collected without an initial value, so picker already has a current value.
        val prompt by viewModel.picker.collectAsState()

        PlayerTheme {
            // Circle clicks go to KidSelectionHandler, which is built around the same view model.
            KidCirclePickerLibraryScreen(
                items = colors,
                title = viewModel.title,
                colorSelectionPrompt = prompt,
                onCircleClick = KidSelectionHandler(viewModel),
            )
        }
    }
}

/**
 * Adult color library. It is opened with the current color id and reports picks through
 * onColorSelected, which the sub-navigation may defer.
 */
private fun NavGraphBuilder.adultColorLibraryNode(
    navController: NavHostController,
    onColorSelected: (Long) -> Unit,
) {
    viewModelAnimatedComposable(
        route = IxbeLorRoute.AdultColorLibraryRoute.route,
        arguments = listOf(
            navArgument("id") {
                type = NavType.StringType
            },
        ),
        enterTransition = { slideInHorizontally { it } },
        exitTransition = { slideOutHorizontally { -it } },
        popEnterTransition = { slideInHorizontally { -it } },
        popExitTransition = { slideOutHorizontally { it } },
    ) { navBackStackEntry ->
        BackHandler { navController.popBackStack() }

        // Null when the argument is absent or does not parse. It is passed to
        // AdultColorLibraryContent as is.
        val contentId = navBackStackEntry.arguments?.getString("id")?.toContentId()

        PlayerTheme {
            // AdultColorLibraryContent returns something that is invoked at once with () inside
            // the theme.
            AdultColorLibraryContent(contentId, navController, onColorSelected)()
        }
    }
}

/**
 * Circle-style sound picker. A click only marks a sound, and the screen's onViewFullLibrary button
 * confirms the marked sound through onContentSelected.
 */
private fun NavGraphBuilder.circlePickerSoundLibraryNode(
    navController: NavHostController,
    onContentSelected: (ContentId) -> Unit,
) {
    viewModelAnimatedComposable(
        route = IxbeLorRoute.CirclePickerSoundLibraryRoute.route,
        enterTransition = { slideInHorizontally { it } },
        exitTransition = { slideOutHorizontally { -it } },
        popEnterTransition = { slideInHorizontally { -it } },
        popExitTransition = { slideOutHorizontally { it } },
    ) {
        // Back pops only this picker and leaves the player open.
        BackHandler { navController.popBackStack() }

        // Its title and items fill the picker, and clickCircle is called on each click.
        val viewModel = koinViewModel<SoundCirclePickerViewModel>()
        val items by viewModel.items.collectAsState(emptyList())
        // Null until the first click and reset when the destination leaves composition, so a
        // confirm before any click does nothing.
        var selectedContentId by remember { mutableStateOf<ContentId?>(null) }
        val confirmSelection: () -> Unit = {
            selectedContentId?.let { onContentSelected(it) }
        }
        // The confirm handed to the screen always reads the latest selectedContentId.
        val currentConfirmSelection by rememberUpdatedState(confirmSelection)

        PlayerTheme {
            // The button under the grid confirms the picked sound.
            KidCirclePickerLibraryScreen(
                items = items,
                title = viewModel.title,
                onViewFullLibrary = currentConfirmSelection,
                onCircleClick = { id ->
                    viewModel.clickCircle(id)
                    selectedContentId = id
                },
            )
        }
    }
}

/**
 * Registers content details inside the player. It parses the id and calvaLor arguments and adapts
 * the player's callbacks to the details composable above.
 */
@Suppress("LongParameterList")
private fun NavGraphBuilder.contentDetailsNode(
    navController: NavHostController,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    product: Product,
    coroutineScope: CoroutineScope,
    onRoutineSaved: (RoutineKind) -> Unit,
    onSoundSelected: (Long) -> Unit,
    calvaLor: ((Long) -> Unit)?,
) {
    viewModelAnimatedComposable(
        route = IxbeLorRoute.ContentDetailsRoute.route,
        arguments = listOf(
            navArgument("id") {
                // The content id, parsed with toContentId.
                type = NavType.StringType
            },
            navArgument("calvaLor") {
                // Decides whether adult picks apply the sound or keep browsing, as set up below.
                type = NavType.BoolType
            },
        ),
        enterTransition = { slideInHorizontally { it } },
        exitTransition = { slideOutHorizontally { -it } },
        popEnterTransition = { slideInHorizontally { -it } },
        popExitTransition = { slideOutHorizontally { it } },
    ) { navBackStackEntry ->
        val saveAsViewModel = koinViewModel<SaveAsViewModel>()
        // A caller's calvaLor replaces the player's own CalvaLor screen.
        val currentCalvaLor by rememberUpdatedState(calvaLor)
        // When the id does not parse, the destination draws nothing.
        val contentId = navBackStackEntry.arguments?.getString("id")?.toContentId()

        if (contentId != null) {
            // A missing argument and a missing bundle both default to showing add-to-routine.
            // navigateToContentDetails passes false, and then the details stay in this player.
            val calvaLor = navBackStackEntry.arguments?.getBoolean("calvaLor", true) ?: true
            // Read at click time, so save-as uses the lifecycle owner current then.
            val lifecycleOwnerState = rememberUpdatedState(LocalLifecycleOwner.current)
            // May be null. In that case save-as does nothing, because showSaveAsRoutineSheet
            // returns without launching.
            val fragmentManager = findFragmentManager()

            PlayerTheme {
                // Example: navigateToContentDetails opens an entry with calvaLor false, so
                // navigateInternally is true, canCalvaLor is false and an adult pick pushes
                // another details page. An entry without that argument defaults to true, and a
                // pick goes to onSoundSelected. The CalvaLor lambda below navigates only when
                // currentCalvaLor is null, because a callback that is invoked returns Unit, which
                // is not null.
                contentDetailsNode(
                    navController = navController,
                    product = product,
                    contentId = contentId,
                    navigateInternally = !calvaLor,
                    showMessage = navigateToPaywall,
                    onContentSelected = onSoundSelected,
                    saveAsViewModel = saveAsViewModel,
                    fragmentManager = fragmentManager,
                    coroutineScope = coroutineScope,
                    lifecycleOwnerState = lifecycleOwnerState,
                    onRoutineSaved = onRoutineSaved,
                    calvaLor = { id ->
                        currentCalvaLor?.invoke(id) ?: navController.navigate(IxbeLorRoute.CalvaLorRoute.pathFor(id))
                    },
                )
            }
        }
    }
}

/**
 * Featured audio list destination. It draws only when the id argument is present.
 */
private fun NavGraphBuilder.audioListNode(
    navController: NavController,
) {
    // The id string is wrapped as a Contentful id directly, without toContentId parsing.
    viewModelAnimatedComposable(
        route = IxbeLorRoute.FeaturedAudioListRoute.route,
        arguments = listOf(
            navArgument("id") {
                type = NavType.StringType
            },
        ),
        enterTransition = { slideInHorizontally { it } },
        exitTransition = { slideOutHorizontally { -it } },
        popEnterTransition = { slideInHorizontally { -it } },
        popExitTransition = { slideOutHorizontally { it } },
    ) { navBackStackEntry ->
        val contentId = navBackStackEntry.arguments?.getString("id")?.let { ContentId.ContentfulContentId(it) }

        // No id means nothing is drawn and no back handler is added here.
        if (contentId != null) {
            BackHandler { navController.popBackStack() }

            // Keeps MiniPlayerHeight free below the list.
            Box(modifier = Modifier.padding(bottom = MiniPlayerHeight)) {
                FeaturedAudioListScreen(
                    modifier = Modifier.fillMaxSize(),
                    id = contentId,
                )
            }
        }
    }
}

/**
 * Passes false for calvaLor, so a details page opened from the sound library stays in this player
 * for adult picks.
 */
private fun navigateToContentDetails(navController: NavHostController, resolvedHatchId: Long) {
    navController.navigate(IxbeLorRoute.ContentDetailsRoute.pathFor(resolvedHatchId, false))
}

/**
 * The string goes into the route as given.
 */
private fun navigateToAudioList(navController: NavHostController, resolvedContentfulId: String) {
    navController.navigate(IxbeLorRoute.FeaturedAudioListRoute.pathFor(resolvedContentfulId))
}

/**
 * Shows the routine options sheet for soundId and turns the chosen option into a SaveAsViewModel
 * save. It reports onRoutineSaved only for a create-routine event. With a null fragmentManager it
 * returns without doing anything.
 */
internal fun showSaveAsRoutineSheet(
    saveAsViewModel: SaveAsViewModel,
    fragmentManager: FragmentManager?,
    lifecycleOwner: LifecycleOwner,
    scope: CoroutineScope,
    onRoutineSaved: (RoutineKind, Long) -> Unit,
    soundId: Long,
) {
    if (fragmentManager != null) {
        // Runs in the scope remembered by IxbeLorSubNavigation, so the save flow keeps
        // going after the content-details destination leaves composition. It is cancelled only
        // when the sub-navigation itself leaves.
        scope.launch {
            // Both permissions are checked one after the other, before the sheet is shown, and
            // decide which options are enabled.
            val isProgramSaveEnabled = saveAsViewModel.canAddProgram()
            val isFavoriteSaveEnabled = saveAsViewModel.canAddFavorite()

            // Result bundle sent back by the routine options sheet.
            val optionResult = async {
                // The listener is tied to lifecycleOwner, so it delivers only while that owner is
                // at least STARTED. If the owner is destroyed first, await stays suspended until
                // scope is cancelled.
                suspendCancellableCoroutine<Bundle> { continuation ->
                    fragmentManager.setFragmentResultListener(
                        "RoutineOptionsBottomSheet.request_key",
                        lifecycleOwner,
                    ) { _, bundle -> continuation.resume(bundle) }
                }
            }

            // Both options are always shown, and each is enabled only when its check above allowed
            // it.
            RoutineOptionsBottomSheet.show(
                RoutineOptionsBottomSheet.RoutineOptions(
                    showSaveAsFavorite = true,
                    showSaveAsProgram = true,
                    enableAddFavorite = isFavoriteSaveEnabled,
                    enableAddProgram = isProgramSaveEnabled,
                ),
                fragmentManager,
            )

            // Waiting for the bundle and handling it share one runCatching, so a failure in either
            // ends here.
            val error = runCatching {
                val bundle = optionResult.await()
                handleRoutineOptionResult(bundle, saveAsViewModel, onRoutineSaved, soundId)
            }.rethrowIfError().exceptionOrNull()

            // Cancellation ends the flow silently. Any other failure is logged and not rethrown.
            if (error != null && (error !is CancellationException && error !is TimeoutCancellationException)) {
                LoggerHolder.logError(error) { "Unable to handle the routine option result" }
            }
        }
    }
}

/**
 * Reads the chosen option from the bundle, starts that save on the view model and then waits for
 * the view model's next non-null event.
 */
private suspend fun handleRoutineOptionResult(
    bundle: Bundle,
    saveAsViewModel: SaveAsViewModel,
    onRoutineSaved: (RoutineKind, Long) -> Unit,
    soundId: Long,
) {
    coroutineScope {
        // Throws if the option is missing or of another type. The runCatching in
        // showSaveAsRoutineSheet catches that and logs it.
        val option = requireNotNull(
            if (Build.VERSION.SDK_INT >= 33) {
                // The typed overload is used on API 33 and newer. Older versions read the value
                // untyped and cast it safely, so a wrong type becomes null.
                bundle.getSerializable(
                    "RoutineOptionsBottomSheet.result_key_option",
                    RoutineOptionsBottomSheet.OptionType::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("RoutineOptionsBottomSheet.result_key_option") as? RoutineOptionsBottomSheet.OptionType
            },
        )

        // Any option other than the two save types only logs a warning, and the event wait below
        // still follows.
        when (option) {
            RoutineOptionsBottomSheet.OptionType.SaveAsFavorite -> saveAsViewModel.saveAsFavorite()
            RoutineOptionsBottomSheet.OptionType.SaveAsProgram -> saveAsViewModel.saveAsProgram()
            else -> LoggerHolder.logWarning(null) { "Unsupported routine option" }
        }

        // Waits for the next save event. Only a routine to create reaches onRoutineSaved.
        val event = saveAsViewModel.eventFlow.filterNotNull().first()
        // Other events are ignored except for the clear that follows.
        if (event is SaveAsViewModel.SaveAsEvent.LaunchCreateRoutine) {
            // soundId is passed along with the routine type. The lambda built in
            // contentDetailsNode ignores the id.
            onRoutineSaved(event.routineType, soundId)
        }
        // Reached whatever the event was, so the view model is cleared after every completed
        // save attempt.
        saveAsViewModel.clearEvent()
    }
}
