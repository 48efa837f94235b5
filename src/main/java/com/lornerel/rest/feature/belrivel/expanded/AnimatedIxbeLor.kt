/*
 * Shows the player as an animated overlay with its own nested navigation for browsing sounds,
 * content details, colors and an edit form. The public overload without state collects player
 * state from BelriVelViewModel and passes it, with view-model callbacks, to the overload that
 * takes an IxbeLorState. That overload draws the player and places IxbeLorNavHost over it, sharing
 * one NavHostController between them. Player actions push routes on that controller, and picks
 * made inside the host flow back out through the callbacks it was given. A sound pick may be held
 * in remembered state until the user confirms it in a dialog.
 */
package com.lornerel.rest.feature.belrivel.expanded

import ixbelor.IxbeLorState
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.model.BenefitsEducation
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PelbeTix
import co.vallenor.rest.domain.model.library.LibraryMode
import co.vallenor.rest.domain.model.toContentId
import co.vallenor.rest.domain.model.toContentfulId
import co.vallenor.rest.domain.model.toNumericId
import co.vallenor.rest.usecase.content.library.v2.LibraryContentFilter
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.base.payWall.FentenoPaywallDialog
import com.lornerel.rest.composables.animation.enterFade
import com.lornerel.rest.composables.animation.enterNavHost
import com.lornerel.rest.composables.animation.enterSlide
import com.lornerel.rest.composables.animation.exitFade
import com.lornerel.rest.composables.animation.exitNavHost
import com.lornerel.rest.composables.animation.exitSlide
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.dialog.ConfirmationDialog
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.belrivel.BelriVelViewModel
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import com.lornerel.rest.feature.belrivel.playable.TransportControlsEvent
import com.lornerel.rest.feature.player.OutputControlViewModel
import com.lornerel.rest.feature.superContentLibrary.details.composables.CalvaLorRequest
import com.lornerel.rest.feature.superContentLibrary.details.composables.FeaturedListScreen
import com.lornerel.rest.feature.superContentLibrary.library.ExploreLibraryScreen
import com.lornerel.rest.feature.superContentLibrary.library.LibraryEvent
import com.lornerel.rest.feature.superContentLibrary.library.LibraryViewModel
import components.GradientBackground
import featured.FeaturedContent
import logging.AppLogger
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import paywall.PaywallPrompt
import theme.AppTheme
import theme.BackgroundGradient

/**
 * Takes state and plain callbacks, so it holds no view model. All content inside
 * AnimatedVisibility is composed only while visible or animating: the view logging, the back
 * handler, the nested host and any prompt. The NavHostController is remembered above that block,
 * so the player actions and the host use the same instance.
 */
@Composable
fun AnimatedIxbeLor(
    ixbeLorState: IxbeLorState,
    isVisible: Boolean,
    closePlayer: () -> Unit,
    powerOffClicked: () -> Unit,
    volumeChanged: (volume: Int) -> Unit,
    brightnessChanged: (brightness: Int) -> Unit,
    logIxbeLorViewed: () -> Unit,
    powerOffAction: () -> Unit = { },
    volumeAction: () -> Unit = { },
    brightnessAction: (() -> Unit)? = null,
    educationAction: () -> Unit = { },
    soundAction: (soundId: Long) -> Unit = { },
    soundSelectedAction: ((CalvaLorRequest) -> Unit)?,
    onTransportControlClicked: (event: TransportControlsEvent) -> Unit,
    navigateToPelbeTix: (education: PelbeTix) -> Unit,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    onChangeOutputClicked: () -> Unit,
    closeAction: () -> Unit = { },
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean,
) {
    val navController = rememberNavController() // The NavHostController

    AnimatedVisibility(
        visible = isVisible,
        enter = enterNavHost(),
        exit = exitNavHost(),
    ) {
        // Keyed on the product, so the view is logged each time the content enters composition and
        // again whenever the product changes. Hiding the player and showing it again logs a second
        // time.
        LaunchedEffect(ixbeLorState.product) {
            logIxbeLorViewed()
        }

        // Destinations in the nested host register their own BackHandler later in composition, so
        // they take precedence while open. With only the empty root on the stack, back closes the
        // player.
        BackHandler {
            closePlayer()
        }

        // The actions are passed by position, so their order must follow the IxbeLorActions
        // constructor. The two inline lambdas route the brightness and sound-browsing actions
        // through the shared NavHostController instead of out to the caller.
        IxbeLor(
            ixbeLorState,
            IxbeLorActions(
                brightnessChanged,
                volumeChanged,
                closePlayer,
                powerOffAction,
                volumeAction,
                {
                    // Adult customers always get their own route; others may override the color picker
                    if (ixbeLorState.product.customerType == CustomerType.ADULT) {
                        // RoutineRoute also renders ChooseColorScreen, so adults see the same
                        // color library as other customers, under a different route.
                        navController.navigate(RoutineRoute)
                    } else if (brightnessAction != null) {
                        brightnessAction()
                    } else {
                        // This is reached when the customer is not an adult and no
                        // brightnessAction override was supplied. The stateful overload never
                        // supplies one, so it always lands here or on RoutineRoute.
                        navController.navigate(ColorPickerRoute)
                    }
                },
                {
                    // The current page filter keys travel in the route, become args.value in the
                    // destination, and are passed to the library as requestedPageFilterKeys.
                    navController.navigate(
                        BenefitsEducationRoute(ixbeLorState.soundFilter.pageFilterKeys)
                    )
                },
                onTransportControlClicked,
                powerOffClicked,
                educationAction,
                onChangeOutputClicked,
            ),
        )

        // The host's builder lambda captures shouldConfirmSoundChange once. Reading through this
        // updated state means a pick checks the flag current at click time, not the value from
        // when the graph was built.
        val confirmSoundChange by rememberUpdatedState(ixbeLorState.confirmSoundChange)
        // It is composed after the player in the same visibility content, so its destinations draw
        // over the player. The root destination draws nothing, so the player stays visible until a
        // route is pushed.
        IxbeLorNavHost(
            controller = navController,
            navigateToPaywall = navigateToPaywall,
            navigateToPelbeTix = navigateToPelbeTix,
            onSoundSelected = soundAction,
            shouldConfirmSoundChange = { confirmSoundChange },
            onCalvaLor = soundSelectedAction,
            closeAction = closeAction,
            navigateToEditFormAwaitResult = navigateToEditFormAwaitResult,
        )

        (ixbeLorState.prompt as? PromptConfig)?.let { ConfirmationAlert(it) }

        // Only a PaywallPrompt opens the paywall dialog. Closing it reports back through
        // onPaywallClosed whatever value the dialog passes to onClose.
        val paywallPrompt = ixbeLorState.prompt as? PaywallPrompt
        if (paywallPrompt != null) {
            FentenoPaywallDialog(
                source = PageViewSource.ContentLibrary,
                placement = Placement.GeneralPlacement,
                onClose = { _ -> paywallPrompt.onPaywallClosed() },
            )
        }
    }
}

/**
 * Wires the state-taking overload to the view models. closePlayer only hides through the
 * controller. powerOffClicked hides and then stops playback. brightnessAction and educationAction
 * keep their defaults. The default navigateToEditFormAwaitResult returns true without opening
 * anything.
 */
@Composable
fun AnimatedIxbeLor(
    outputControlViewModel: OutputControlViewModel = koinViewModel(),
    belriVelViewModel: BelriVelViewModel,
    ixbeLorController: IxbeLorController,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    navigateToPelbeTix: (education: PelbeTix) -> Unit,
    onVolumeAction: () -> Unit = {},
    onPowerOff: () -> Unit = {},
    onCalvaLor: ((CalvaLorRequest) -> Unit)? = null,
    onCloseAction: () -> Unit = {},
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean = { true },
    onHide: () -> Unit,
) {
    // collectAsState recomposes this function on each emission of the player state, and the mapped
    // form is what the player renders.
    val playerState by belriVelViewModel.getPlayerState().collectAsState()
    val isVisible = ixbeLorController.visible.value

    AnimatedIxbeLor(
        ixbeLorState = playerState.mapped,
        isVisible = isVisible,
        closePlayer = { ixbeLorController.hide(onHide) },
        powerOffClicked = {
            ixbeLorController.hide(onHide)
            belriVelViewModel.stop()
        },
        volumeChanged = belriVelViewModel::updateVolume,
        brightnessChanged = belriVelViewModel::updateBrightness,
        logIxbeLorViewed = belriVelViewModel::ixbeLorShown,
        powerOffAction = onPowerOff,
        volumeAction = onVolumeAction,
        soundAction = belriVelViewModel::updateSound,
        soundSelectedAction = onCalvaLor,
        onTransportControlClicked = belriVelViewModel::onTransportControlEvent,
        navigateToPelbeTix = navigateToPelbeTix,
        navigateToPaywall = navigateToPaywall,
        onChangeOutputClicked = outputControlViewModel::showOutputControls,
        closeAction = onCloseAction,
        navigateToEditFormAwaitResult = navigateToEditFormAwaitResult,
    )
}

/**
 * Hosts the screens that open over the player. Pushes fade in and out, while pops run with no
 * animation. Destinations that pass null transitions, such as the root, HatchRoute and
 * ContentfulRoute, fall back to these host defaults.
 */
@Composable
private fun IxbeLorNavHost(
    controller: NavHostController,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    navigateToPelbeTix: (education: PelbeTix) -> Unit,
    onSoundSelected: (soundId: Long) -> Unit,
    shouldConfirmSoundChange: () -> Boolean,
    onCalvaLor: ((CalvaLorRequest) -> Unit)?,
    closeAction: () -> Unit,
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean,
) {
    // Pending sound change, held until the user confirms it in the dialog
    var dialogAction by remember { mutableStateOf<(() -> Unit)?>(null) }

    // Destination registration order does not matter. Each helper below adds one route type to the
    // same graph builder.
    NavHost(
        navController = controller,
        startDestination = IxbeLorRoot,
        enterTransition = {
            enterFade()
        },
        exitTransition = {
            exitFade()
        },
        popEnterTransition = {
            EnterTransition.None
        },
        popExitTransition = {
            ExitTransition.None
        },
        builder = {
            composable<IxbeLorRoot>(
                enterTransition = null,
                exitTransition = null,
                popEnterTransition = null,
                popExitTransition = null,
            ) {
                // do nothing
            }

            addSoundSelectionDestination(
                this,
                controller,
                navigateToPaywall = navigateToPaywall,
                onSoundSelected = { soundId ->
                    if (shouldConfirmSoundChange()) {
                        // When confirmation is needed, the pick is stored instead of applied. The
                        // dialog below runs it, and on confirm it applies the sound, returns to
                        // the root and clears itself.
                        dialogAction = {
                            onSoundSelected(soundId)
                            controller.popBackStack(IxbeLorRoot, inclusive = false)
                            dialogAction = null
                        }
                    } else {
                        // No confirmation is needed, so the sound is applied at once.
                        onSoundSelected(soundId)
                        // Popping to IxbeLorRoot without removing it leaves the empty root
                        // on top, so the player underneath is shown again after a pick.
                        controller.popBackStack(IxbeLorRoot, inclusive = false)
                    }
                },
                onCalvaLor = onCalvaLor
            )

            addEditFormDestination(
                this,
                controller,
                navigateToEditFormAwaitResult
            )

            addContentDetailDestination(
                this,
                controller,
                onCalvaLor = onCalvaLor,
                navigateToPaywall = navigateToPaywall,
            )

            addRoutineDestination(this, controller)

            addColorPickerDestination(this, controller)

            addBenefitsEducationDestination(
                this,
                controller,
                onBenefitsEducationSelected = { education ->
                    if (education != null) {
                        // A null education is ignored, so the benefits screen stays open.
                        navigateToPelbeTix(education)
                    }
                },
                onFeaturedContentSelected = { content ->
                    when (content) {
                        is FeaturedContent.Hatch ->
                            navigateToHatchContent(controller, content.contentId.toNumericId())

                        is FeaturedContent.Contentful ->
                            navigateToContentfulContent(controller, content.contentId.toContentfulId() ?: "")

                        is FeaturedContent.SuggestedRoutine -> AppLogger.warn {
                            "Attempting to open a Featured Banner with a suggested routine from the player"
                        }
                    }
                },
                onSuggestedContentSelected = { contentId ->
                    navigateToHatchContent(controller, contentId.toNumericId())
                },
                navigateToPaywall = navigateToPaywall,
                onHide = closeAction,
            )
        },
    )

    // Dismissing clears the pending action without applying the sound or popping, so the sound
    // screen stays where it was.
    dialogAction?.let { action ->
        ConfirmationDialog(
            onDismiss = {
                dialogAction = null
            },
            onConfirm = action
        )
    }
}

/**
 * Shows a single sound for HatchRoute. Its transitions are null, so it uses the host's fade on
 * push and no animation on pop.
 */
private fun addSoundSelectionDestination(
    builder: NavGraphBuilder,
    controller: NavHostController,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    onSoundSelected: (soundId: Long) -> Unit,
    onCalvaLor: ((CalvaLorRequest) -> Unit)?
) {
    builder.composable<HatchRoute>(
        enterTransition = null,
        exitTransition = null,
        popEnterTransition = null,
        popExitTransition = null,
    ) {
        // Pops one entry only, so a sound opened from a list returns to that list instead of the
        // player.
        BackHandler { controller.popBackStack() }

        // Without an onCalvaLor handler, adding to a routine opens the SoundRoute edit form
        // inside this host.
        val calvaLor by rememberUpdatedState(onCalvaLor ?: rememberCalvaLorNavigation(controller))
        // The numeric id stored in the route is converted back to a ContentId for the sound entry.
        val contentId = it.toRoute<HatchRoute>().hatchId.toContentId()

        // The opaque background hides the player drawn underneath.
        Surface(color = AppTheme.colors.background) {
            IxbeLorSoundEntry(
                contentId = contentId,
                navigateToPaywall = navigateToPaywall,
                onSoundSelected = onSoundSelected,
                onCalvaLor = calvaLor,
            )
        }
    }
}

/**
 * Color picker route, with fades on both push and pop unlike the host's default silent pops.
 */
private fun addColorPickerDestination(
    builder: NavGraphBuilder,
    controller: NavHostController,
) = builder.composable<ColorPickerRoute>(
    enterTransition = { enterFade() },
    exitTransition = { exitFade() },
    popEnterTransition = { enterFade() },
    popExitTransition = { exitFade() },
) {
    BackHandler { controller.popBackStack() }
    ChooseColorScreen()
}

/**
 * Hosts the edit form for SoundRoute with slide transitions in both directions. It is reached
 * through rememberCalvaLorNavigation when no onCalvaLor handler is given.
 */
private fun addEditFormDestination(
    builder: NavGraphBuilder,
    controller: NavHostController,
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean,
) = builder.composable<SoundRoute>(
    enterTransition = { enterSlide() },
    exitTransition = { exitSlide() },
    popEnterTransition = { enterSlide() },
    popExitTransition = { exitSlide() },
) {
    // The sound id from the route is rebuilt as a ContentId.
    val contentId = it.toRoute<SoundRoute>().soundId.toContentId()
    BackHandler { controller.popBackStack() }
    Surface(color = AppTheme.colors.background) {
        // This overload takes the controller and the await-result callback.
        IxbeLorSoundEntry(
            contentId = contentId,
            controller = controller,
            navigateToEditFormAwaitResult = navigateToEditFormAwaitResult,
        )
    }
}

/**
 * Opens the sound library filtered by page keys, and forwards selections to callbacks supplied by
 * IxbeLorNavHost.
 */
private fun addBenefitsEducationDestination(
    builder: NavGraphBuilder,
    controller: NavHostController,
    onBenefitsEducationSelected: (BenefitsEducation?) -> Unit,
    onFeaturedContentSelected: (FeaturedContent) -> Unit,
    onSuggestedContentSelected: (ContentId) -> Unit,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    onHide: () -> Unit,
) = builder.composable<BenefitsEducationRoute>(
    enterTransition = { enterFade() },
    exitTransition = { exitFade() },
    popEnterTransition = { enterFade() },
    popExitTransition = { exitFade() },
) {
    // args.value carries the filter keys that the player's sound action put into the route.
    val args = it.toRoute<BenefitsEducationRoute>()
    BackHandler { controller.popBackStack() }
    ChooseSoundsScreen(
        list = args.value,
        onBenefitsEducationSelected = onBenefitsEducationSelected,
        onFeaturedContentSelected = onFeaturedContentSelected,
        onContentSelected = onSuggestedContentSelected,
        navigateToPaywall = navigateToPaywall,
        onClose = onHide,
    )
}

/**
 * Registers RoutineRoute. Its content is the same ChooseColorScreen as ColorPickerRoute, so only
 * the route differs.
 */
private fun addRoutineDestination(builder: NavGraphBuilder, controller: NavHostController) {
    builder.composable<RoutineRoute>(
        enterTransition = { enterFade() },
        exitTransition = { exitFade() },
        popEnterTransition = { enterFade() },
        popExitTransition = { exitFade() },
    ) {
        BackHandler { controller.popBackStack() }
        ChooseColorScreen()
    }
}

/**
 * Shows a featured list for a ContentfulRoute. Its items open HatchRoute in this same host.
 */
private fun addContentDetailDestination(
    builder: NavGraphBuilder,
    controller: NavHostController,
    onCalvaLor: ((CalvaLorRequest) -> Unit)?,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
) {
    builder.composable<ContentfulRoute>(
        enterTransition = null,
        exitTransition = null,
        popEnterTransition = null,
        popExitTransition = null,
    ) { navBackStackEntry ->

        val args = navBackStackEntry.toRoute<ContentfulRoute>()
        // The route holds only the string key, which is wrapped here as a ContentfulContentId.
        val contentId = ContentId.ContentfulContentId(key = args.contentfulId)
        // If the caller gave no onCalvaLor, adding to a routine opens SoundRoute inside this host.
        // The updated state keeps the handler current across recompositions.
        val calvaLor by rememberUpdatedState(onCalvaLor ?: rememberCalvaLorNavigation(controller))

        BackHandler { controller.popBackStack() }

        // Bottom padding equal to the mini player height keeps the list's end from sitting under
        // the mini player.
        Box(
            modifier = Modifier
                .padding(bottom = MiniPlayerHeight())
        ) {
            // HatchRoute is pushed on top of this entry, so back from a sound returns here.
            // Add-to-routine requests are always built as CalvaLorRequest.Sound.
            FeaturedListScreen(
                modifier = Modifier.fillMaxSize(),
                contentId = contentId,
                onItemClicked = { id -> controller.navigate(HatchRoute(id.toNumericId())) },
                onCalvaLor = { id ->
                    calvaLor(CalvaLorRequest.Sound(id.toNumericId()))
                },
                navigateToPaywall = navigateToPaywall,
            )
        }
    }
}

/**
 * The returned lambda pushes SoundRoute for the request's sound id, which opens the edit form
 * destination in this host.
 */
@Composable
private fun rememberCalvaLorNavigation(controller: NavHostController): (CalvaLorRequest) -> Unit {
    return { request -> controller.navigate(SoundRoute(request.soundId)) }
}

/**
 * Pushes the sound screen. The id must already be the numeric form produced by toNumericId.
 */
private fun navigateToHatchContent(navController: NavHostController, resolvedHatchId: Long) {
    navController.navigate(HatchRoute(resolvedHatchId))
}

/**
 * Pushes the featured list screen for a Contentful key.
 */
private fun navigateToContentfulContent(navController: NavHostController, resolvedContentfulId: String) {
    navController.navigate(ContentfulRoute(resolvedContentfulId))
}

/**
 * Shows the library in PLAYER_COLORS mode with no content filter. Inside a NavHost destination,
 * koinViewModel is scoped to that back stack entry, so each entry gets its own view model.
 */
@Composable
private fun ChooseColorScreen() {
    val libraryViewModel: LibraryViewModel = koinViewModel(
        parameters = {
            parametersOf(
                LibraryViewModel.LibraryParams(
                    mode = LibraryMode.PLAYER_COLORS,
                    contentFilter = LibraryContentFilter.ALL,
                )
            )
        },
    )
    // Reading .value here recomposes the screen on each view-state emission.
    val viewState = libraryViewModel.viewState.collectAsState().value

    GradientBackground(
        modifier = Modifier.fillMaxSize(),
        background = BackgroundGradient,
    ) {
        // Every event the library screen emits is dropped, so this screen only displays and
        // refreshes content.
        ExploreLibraryScreen(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            viewState = viewState,
            onRefresh = { libraryViewModel.refresh() },
            onEvent = { },
        )
    }
}

/**
 * Shows the library in SELECT_SOUND mode, limited to the requested page filter keys. Its events
 * are mapped to navigation callbacks or logged warnings.
 */
@Composable
private fun ChooseSoundsScreen(
    list: List<String>,
    onBenefitsEducationSelected: (BenefitsEducation?) -> Unit,
    onFeaturedContentSelected: (FeaturedContent) -> Unit,
    onContentSelected: (ContentId) -> Unit,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    onClose: () -> Unit,
) {
    val libraryViewModel: LibraryViewModel = koinViewModel(
        parameters = {
            parametersOf(
                LibraryViewModel.LibraryParams(
                    mode = LibraryMode.SELECT_SOUND,
                    requestedPageFilterKeys = list,
                )
            )
        },
    )
    // The view state is collected the same way as in ChooseColorScreen, so each emission
    // recomposes the list.
    val viewState = libraryViewModel.viewState.collectAsState().value

    GradientBackground(
        modifier = Modifier.fillMaxSize(),
        background = BackgroundGradient,
    ) {
        // Benefits, featured content, paywall, content detail and close events reach the caller.
        // Routine, add-to-routine, create-routine and not-allowed events only log a warning, so
        // those actions do nothing from the player.
        ExploreLibraryScreen(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            viewState = viewState,
            onRefresh = { libraryViewModel.refresh() },
            onEvent = { event ->
                when (event) {
                    is LibraryEvent.OpenBenefitsEducation -> onBenefitsEducationSelected(event.education)
                    is LibraryEvent.OpenFeaturedContent -> onFeaturedContentSelected(event.content)
                    is LibraryEvent.ShowPaywall -> navigateToPaywall(event.source, event.onSuccess)
                    is LibraryEvent.OpenContentDetail -> onContentSelected(event.contentId)
                    is LibraryEvent.Close -> onClose()
                    is LibraryEvent.OpenRoutineDetail -> AppLogger.warn {
                        "Attempting to navigate to Routine Detail Page from Player unsuccessfully"
                    }

                    is LibraryEvent.CalvaLor -> AppLogger.warn {
                        "Attempting to navigate to Add to Routine Page from Player unsuccessfully"
                    }

                    is LibraryEvent.CreateRoutine -> AppLogger.warn {
                        "Attempting to create a new Routine from Player is not allowed"
                    }

                    // NotAllowed is matched by equality rather than type, so it is a single
                    // object, not a class.
                    LibraryEvent.NotAllowed -> AppLogger.warn {
                        "Attempting to  from Player is not allowed"
                    }
                }
            },
        )
    }
}
