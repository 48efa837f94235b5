/*
 * Builds the adult section's navigation: a NavHost that always starts on Home with the ModernHome
 * tab, with a preview action sheet drawn beside it. Screens ask for navigation in two ways. Some
 * requests stay inside this graph through navController.navigate on AdultRoute entries. Others are
 * wrapped in a ConsumableEvent and passed up through onNavigationEvent. One
 * MutableState<ActionSheetState>, created in AdultRootGraph, is shared: the content-details
 * destination writes a preview into it and the sheet's own callbacks dismiss it. Deep links and
 * library events are turned into lists of routes or into AdultNavigationEvents, and both flows go
 * through the same controller.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.asString
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.toContentId
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.feature.adult.home.unwinds.NeoMyUnwindsScreen
import com.lornerel.feature.adult.home.unwinds.NeoMyUnwindsViewModel
import com.lornerel.rest.base.DeepLink
import app.extensions.navigateToRoutes
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.composables.bottomsheet.ActionSheetState
import com.lornerel.rest.composables.bottomsheet.PreviewActionSheetWithChoiceAndCTA
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.intentions.composable.IntentionSelectionScreen
import com.lornerel.rest.feature.intentions.viewmodel.IntentionSelectionViewModel
import com.lornerel.rest.feature.remote.adult.AdultNavigationEvent
import com.lornerel.rest.feature.remote.adult.composables.addRoutineContent.AddRoutineContentScreen
import com.lornerel.rest.feature.remote.adult.composables.model.AdultBottomTab
import com.lornerel.rest.feature.remote.kid.composables.ContentSelection
import com.lornerel.rest.feature.superContentLibrary.details.composables.CalvaLorRequest
import com.lornerel.rest.feature.superContentLibrary.details.composables.ContentDetailsScreen
import com.lornerel.rest.feature.superContentLibrary.details.composables.FeaturedListScreen
import com.lornerel.rest.feature.superContentLibrary.library.LibraryEvent
import com.lornerel.rest.feature.unwindSwap.composables.MyUnwindsScreen
import com.lornerel.rest.feature.unwindSwap.composables.UnwindSwapError
import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsViewModel
import com.lornerel.rest.feature.unwindSwap.viewModel.UnwindSwapOnboardingViewModel
import effects.DeepLinkEffect
import effects.SystemBarsEffect
import kotlinx.collections.immutable.persistentSetOf
import library.LibraryContent
import app.ui5.ConsumableEvent
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import schedule.ScheduleFormFactory
import welcome.WelcomeScreen

/**
 * Hosts the graph and the preview sheet. homeTab does not choose the start tab; it only feeds the
 * routes built for generic deep links in DeepLinkHandler.
 */
@Composable
fun AdultRootGraph(
    homeTab: AdultBottomTab,
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean,
) {
    // One controller, remembered across recompositions, is shared by the NavHost, DeepLinkHandler
    // and the sheet callbacks. Because of this, deep links and sheet choices change the same back
    // stack that the destinations use.
    val navController = rememberNavController()
    // The sheet starts with ActionSheetState(null). Every later change replaces the whole value
    // through setActionSheetState, and a new value is what makes
    // PreviewActionSheetWithChoiceAndCTA recompose.
    val sheetState = remember { mutableStateOf(ActionSheetState(null)) }

    // Main content
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The start route is fixed to ModernHome. A deep link lands on a different tab only
        // because DeepLinkHandler pushes its own Home entries.
        NavHost(
            navController = navController,
            startDestination = AdultRoute.Home(
                selectedTab = AdultBottomTab.ModernHome,
            ),
        ) {
            buildNavGraph(
                navController = navController,
                onNavigationEvent = onNavigationEvent,
                navigateToEditFormAwaitResult = navigateToEditFormAwaitResult,
                state = sheetState
            )
        }
        // This is remembered with onNavigationEvent as its key, so the lambda keeps the same
        // identity between recompositions. That keeps DeepLinkHandler's remember keys stable. Each
        // call wraps an OpenPage event, with an empty second lambda, and passes the selection's
        // source, placement and onDone through unchanged.
        val openSelectedPage = remember(onNavigationEvent) {
            { content: ContentSelection ->
                onNavigationEvent(
                    ConsumableEvent(
                        AdultNavigationEvent.OpenPage(
                            pageViewSource = content.pageViewSource,
                            placement = content.placement,
                            onDone = content.onDone
                        ),
                    ) {}
                )
            }
        }

        // Gets the same controller as the NavHost, so routes built from deep links are pushed onto
        // this graph's back stack.
        DeepLinkHandler(navController, homeTab, openSelectedPage)
    }

    // Preview bottom sheet
    PreviewActionSheetWithChoiceAndCTA(
        state = sheetState.value,
        onDismiss = { dismissActionSheet(sheetState) },
        onContentIdSelected = { soundId ->
            navigateToSoundAndDismiss(navController, sheetState, soundId)
        },
        onContentLibrary = {
            openContentLibrary(onNavigationEvent, sheetState)
        },
    )
}

/**
 * Turns each deep link into an optional paywall page plus a list of routes for this graph.
 */
@Composable
private fun DeepLinkHandler(
    navController: NavHostController,
    selectedTab: AdultBottomTab,
    openSelectedPage: (ContentSelection) -> Unit,
) {
    // The handler is rebuilt only when the controller, the tab or the page opener changes.
    // Otherwise DeepLinkEffect receives the same lambda on every recomposition.
    val onDeepLink: (DeepLink) -> Unit = remember(navController, selectedTab, openSelectedPage) {
        { deepLink: DeepLink ->
            val paywallLink = deepLink as? DeepLink.Paywall
            // A paywall link does not stop here. It first sends OpenPage, and then still goes on
            // to the route navigation below.
            if (paywallLink != null) {
                // A null placementId gives a null placement. Any other id is wrapped, so a link
                // with id "x" opens with CustomPlacement("x"). The page is always tagged with the
                // DeepLink source and no onDone callback.
                openSelectedPage(
                    ContentSelection(
                        pageViewSource = PageViewSource.DeepLink,
                        placement = paywallLink.placementId?.let { Placement.CustomPlacement(it) },
                        onDone = null,
                    )
                )
            }
            // Hands navigateToRoutes the whole route list for this link, built for the current
            // tab.
            navController.navigateToRoutes(deepLink.deepLinkRoutes(selectedTab))
        }
    }

    DeepLinkEffect(handleAfterLogout = true, onDeepLink = onDeepLink)
}

/**
 * Maps each link to the routes it should show, with a Home entry always first. For example, a
 * ContentDetails link with id C gives [Home(Library), ContentDetails("C")], which puts the Library
 * home under the details screen. Generic links (Welcome, Home, Default, Launch, Unwind, Routine)
 * keep the caller's selectedTab. Links that aim at a specific screen force the Library or ForYou
 * tab instead.
 */
private fun DeepLink.deepLinkRoutes(selectedTab: AdultBottomTab): List<AdultRoute> {
    return when (this) {
        is DeepLink.ContentDetails -> listOf(
            AdultRoute.Home(
                selectedTab = AdultBottomTab.Library
            ),
            AdultRoute.ContentDetails(contentId.asString())
        )
        is DeepLink.Library -> listOf(
            AdultRoute.Home(
                selectedTab = AdultBottomTab.Library
            ),
            AdultRoute.Featured(contentId = contentId.asString(), type = null)
        )
        is DeepLink.Welcome,
        is DeepLink.Home,
        is DeepLink.Default,
        is DeepLink.Launch -> listOf(AdultRoute.Home(selectedTab))
        is DeepLink.Intention -> listOf(
            AdultRoute.Home(
                selectedTab = AdultBottomTab.ForYou
            ),
            AdultRoute.IntentionSelection(goalName = intention)
        )
        is DeepLink.Search -> listOf(
            AdultRoute.Home(
                selectedTab = AdultBottomTab.Library
            )
        )
        is DeepLink.Placement -> listOf(
            AdultRoute.Home(AdultBottomTab.Library, filterId, categoryId, contentType)
        )
        is DeepLink.Unwind -> listOf(AdultRoute.Home(selectedTab))
        is DeepLink.Routine -> listOf(AdultRoute.Home(selectedTab))
        is DeepLink.Settings -> listOf(
            AdultRoute.Home(
                selectedTab = AdultBottomTab.ForYou
            ),
        )
    }
}

/**
 * Closes the sheet by storing the result of dismissed() on the current state, rather than
 * resetting to a fresh ActionSheetState.
 */
private fun dismissActionSheet(state: MutableState<ActionSheetState>) {
    setActionSheetState(state, state.value.dismissed())
}

/**
 * Opens the sheet with a preview of contentId. It is reached from the content-details destination
 * through buildNavGraph.
 */
private fun onContentIdSelected(state: MutableState<ActionSheetState>, contentId: ContentId) {
    setActionSheetState(state, state.value.withPreview(contentId))
}

/**
 * The only place where the sheet state is written, so every change reaches Compose as a new value.
 */
private fun setActionSheetState(state: MutableState<ActionSheetState>, value: ActionSheetState) {
    state.value = value
}

/**
 * Pushes AddRoutine inside this graph. A null contentId is allowed here; the AddRoutine
 * destination replaces it before converting it.
 */
private fun NavHostController.navigateToRoutineEdit(contentId: String?, type: EditPhaseType?) {
    navigate(AdultRoute.AddRoutine(contentId = contentId, type = type))
}

/**
 * Converts the sound's ContentId to its string form, because AddRoutine carries plain strings.
 */
private fun NavHostController.navigateToRoutineEditForSound(soundId: ContentId, type: EditPhaseType?) {
    navigateToRoutineEdit(soundId.asString(), type)
}

/**
 * Asks the parent to open a page for the given source. The placement is always null; only
 * deep-link paywalls and ContentSelection supply one.
 */
private fun openPage(
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    pageViewSource: PageViewSource,
    onDone: (() -> Unit)?,
) {
    onNavigationEvent(
        ConsumableEvent(
            AdultNavigationEvent.OpenPage(
                pageViewSource = pageViewSource,
                placement = null,
                onDone = onDone
            ),
        ) {},
    )
}

/**
 * Sends OpenRoutine with only the content id. It is used for LibraryContent.Routine picks.
 */
private fun openContentfulPage(
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    contentId: String,
) {
    onNavigationEvent(
        ConsumableEvent(
            AdultNavigationEvent.OpenRoutine(contentId),
        ) {},
    )
}

/**
 * Passes a URL from content details up to the parent. It does no navigation inside this graph.
 */
private fun openUrl(
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    url: String,
) {
    onNavigationEvent(ConsumableEvent(AdultNavigationEvent.OpenUrl(url)) {})
}

/**
 * Passes the params up to the parent without waiting for a result. The AddRoutine destination uses
 * the awaiting navigateToEditFormAwaitResult instead.
 */
private fun openEditForm(
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    editableParams: EditableParams,
) {
    onNavigationEvent(ConsumableEvent(AdultNavigationEvent.OpenEditForm(editableParams)) {})
}

/**
 * Like openContentfulPage, but also forwards the optional colour content id picked on the
 * intention screen.
 */
private fun openRoutineFromIntention(
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    contentId: String,
    colorContentId: String?,
) {
    onNavigationEvent(
        ConsumableEvent(
            AdultNavigationEvent.OpenRoutine(contentId, colorContentId),
        ) {},
    )
}

/**
 * Sends the ContentLibrary page event first and then closes the sheet. The sheet is closed whether
 * or not the parent acts on the event.
 */
private fun openContentLibrary(
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    state: MutableState<ActionSheetState>,
) {
    onNavigationEvent(
        ConsumableEvent(
            AdultNavigationEvent.OpenPage(
                pageViewSource = PageViewSource.ContentLibrary,
                placement = null,
                onDone = null,
            ),
        ) {},
    )
    dismissActionSheet(state)
}

/**
 * Opens AddRoutine for the previewed sound with no edit type, then closes the sheet, so the sheet
 * does not stay on top of the new destination.
 */
private fun navigateToSoundAndDismiss(
    navController: NavHostController,
    state: MutableState<ActionSheetState>,
    soundId: ContentId,
) {
    navController.navigateToRoutineEditForSound(soundId, null)
    dismissActionSheet(state)
}

/**
 * Single items open ContentDetails and collections open Featured, both inside this graph. Routines
 * go to the caller's callback, which in mapLibraryEvent sends OpenRoutine up to the parent.
 */
private fun navigateToContent(
    content: LibraryContent,
    navController: NavController,
    navigateToRoutineDetail: (String) -> Unit,
) {
    when (content) {
        is LibraryContent.Single -> navController.navigate(
            AdultRoute.ContentDetails(
                contentIdString = content.contentId.asString(),
            ),
        )
        is LibraryContent.Collection -> navController.navigate(
            AdultRoute.Featured(
                contentId = content.id.asString(),
                type = content.type,
            ),
        )
        is LibraryContent.Routine -> navigateToRoutineDetail(content.contentId.asString().orEmpty())
    }
}

/**
 * Convert LibraryEvent to AdultNavigationEvent, handling directly what can be handled locally
 */
private fun mapLibraryEvent(
    navController: NavController,
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    event: LibraryEvent,
): AdultNavigationEvent? {
    // Returns null when the event was handled here by navigating, or when there is nothing to do.
    // Only non-null results are wrapped and sent on by the Home destination. For example,
    // ContentDetailsEvent pushes ContentDetails and returns null, while RoutineDetailEvent returns
    // OpenRoutine for the parent.
    return when (event) {
        is LibraryEvent.PelbeTixEvent -> AdultNavigationEvent.ShowEducation(event.education)
        is LibraryEvent.ContentDetailsEvent -> {
            navController.navigate(
                AdultRoute.ContentDetails(
                    contentIdString = event.contentId.asString(),
                ),
            )
            null
        }
        is LibraryEvent.CalvaLorEvent -> {
            navController.navigate(
                AdultRoute.AddRoutine(
                    contentId = event.contentId.asString(),
                    type = event.type,
                ),
            )
            null
        }
        is LibraryEvent.ContentSelectedEvent -> {
            navigateToContent(
                content = event.content,
                navController = navController,
                navigateToRoutineDetail = { contentId ->
                    openContentfulPage(
                        onNavigationEvent = onNavigationEvent,
                        contentId = contentId,
                    )
                },
            )
            null
        }
        // Returns null, so this event causes no navigation at all.
        LibraryEvent.PersonalizedIntroEvent -> null
        is LibraryEvent.IgnoredEvent -> {
            // Only an IgnoredEvent that carries colour content produces an event. Without it, the
            // event is dropped.
            val colorContent = event.colorContent
            if (colorContent != null) {
                // Builds an add-routine form from the event's sourceId, with that colour content
                // already in place as the only selected field.
                AdultNavigationEvent.OpenEditForm(
                    editableParams = EditableParams.Routine.Add(
                        entry = ScheduleFormFactory.create(event.sourceId),
                        sourceId = event.sourceId,
                        selectedContent = persistentSetOf(RoutineField.SelectedColorContent(colorContent)),
                    ),
                )
            } else {
                null
            }
        }
        is LibraryEvent.RoutineDetailEvent -> AdultNavigationEvent.OpenRoutine(
            event.routineId
        )
        is LibraryEvent.PaywallEvent -> AdultNavigationEvent.OpenPage(
            pageViewSource = event.pageViewSource,
            placement = null,
            onDone = event.onDone,
        )
        // Returned instead of null so that the Home handler navigates to the empty Placeholder
        // destination.
        LibraryEvent.UnhandledEvent -> AdultNavigationEvent.Placeholder
    }
}

/**
 * Registers every destination of the graph. Each callback captures the shared controller, the
 * parent's onNavigationEvent or the sheet state, so destinations never touch these directly.
 */
private fun NavGraphBuilder.buildNavGraph(
    navController: NavHostController,
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean,
    state: MutableState<ActionSheetState>
) {
    addHomeDestination(
        controller = navController,
        onNavigationEvent = onNavigationEvent,
    )

    // On content details, a preview choice writes the shared sheet state and an edit request
    // pushes AddRoutine. URLs, pages and edit forms go up to the parent.
    addContentDetailsDestination(
        controller = navController,
        openUrl = { url ->
            openUrl(onNavigationEvent, url)
        },
        onContentSelected = { contentId ->
            onContentIdSelected(state, contentId)
        },
        navigateToEditForm = { soundId, type ->
            navController.navigateToRoutineEditForSound(soundId, type)
        },
        openPageEvent = { pageViewSource, onDone ->
            openPage(
                onNavigationEvent = onNavigationEvent,
                pageViewSource = pageViewSource,
                onDone = onDone
            )
        },
        openEditForm = { editableParams ->
            openEditForm(onNavigationEvent, editableParams)
        },
    )

    // Only this destination gets the suspend form opener, so the add-routine screen can wait for
    // the form's Boolean result.
    addRoutineDestination(
        controller = navController,
        navigateToEditFormAwaitResult = navigateToEditFormAwaitResult,
    )

    // Featured edits go through navigateToRoutineEdit with a string id and the list's own type.
    addFeaturedDestination(
        controller = navController,
        navigateToEditForm = { contentId, type ->
            navController.navigateToRoutineEdit(contentId, type)
        },
        openPageEvent = { pageViewSource, onDone ->
            openPage(
                onNavigationEvent = onNavigationEvent,
                pageViewSource = pageViewSource,
                onDone = onDone
            )
        },
    )

    // Registers the MyUnwinds destination, which chooses between three different screens based on
    // onboarding state.
    myUnwindsNode(
        navController = navController,
        onNavigationEvent = onNavigationEvent,
    )

    // Registers the intention screen, whose routine picks go straight up to the parent as
    // OpenRoutine events.
    addIntentionDestination(
        navController = navController,
        onNavigationEvent = onNavigationEvent,
    )

    // Registers the Welcome route. Its button leads to Home on the ForYou tab.
    addForYouDestination(
        navController = navController,
    )

    // Registers the empty destination used as the target of Placeholder events.
    addPlaceholderDestination()
}

/**
 * The Home destination. It keeps the selected tab as local state and routes events from the home
 * screen either inside this graph or up to the parent.
 */
private fun NavGraphBuilder.addHomeDestination(
    controller: NavController,
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
) {
    // The view models inside this destination are scoped to its back stack entry.
    composable<AdultRoute.Home> { entry ->
        // View models inside the destination are scoped to its back stack entry
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val route = entry.toRoute<AdultRoute.Home>()
            // Only filterId and categoryId from the route are used to build the library filter.
            val libraryFilter = LibraryFilter(route.filterId, route.categoryId)
            // Starts from the route's tab. Later tab changes live only in this state and are never
            // written back to the route.
            var selectedTab: AdultBottomTab by remember {
                mutableStateOf(route.selectedTab)
            }

            // Handles MyUnwinds, Welcome and Placeholder by navigating here, and handles Library
            // by switching tabs without any navigation. Every other event goes up to the parent.
            // It writes selectedTab through its state holder, so the remember keys do not need to
            // include the tab.
            val onNavigationEventRed = remember(controller, onNavigationEvent) {
                { event: ConsumableEvent<AdultNavigationEvent> ->
                    when (event.value) {
                        is AdultNavigationEvent.MyUnwinds -> controller.navigate(AdultRoute.MyUnwinds)
                        is AdultNavigationEvent.Library -> {
                            selectedTab = AdultBottomTab.Library
                        }
                        is AdultNavigationEvent.Welcome -> controller.navigate(AdultRoute.Welcome)
                        is AdultNavigationEvent.Placeholder -> controller.navigate(AdultRoute.Placeholder)
                        else -> {
                            onNavigationEvent(event)
                        }
                    }
                }
            }
            // Library events go through mapLibraryEvent, and any non-null result goes through
            // onNavigationEventRed rather than straight to the parent. For example, UnhandledEvent
            // becomes Placeholder and is handled here. PaywallEvent becomes OpenPage, falls into
            // the else branch, and is forwarded upward.
            val onLibraryEvent = remember(controller, onNavigationEvent, onNavigationEventRed) {
                { event: LibraryEvent ->
                    val navigationEvent = mapLibraryEvent(controller, onNavigationEvent, event)
                    if (navigationEvent != null) {
                        onNavigationEventRed(ConsumableEvent(navigationEvent) {})
                    }
                }
            }
            // Needs no keys, because the lambda only writes the remembered tab state.
            val onTabSelectedState = remember {
                { selected: AdultBottomTab ->
                    selectedTab = selected
                }
            }

            AdultRemoteScreen(
                selectedTab = selectedTab,
                libraryFilter = libraryFilter,
                onNavigationEvent = onNavigationEventRed,
                onLibraryEvent = onLibraryEvent,
                onTabSelected = onTabSelectedState,
            )
        }
    }
}

private fun NavGraphBuilder.addRoutineDestination(
    controller: NavController,
    navigateToEditFormAwaitResult: suspend (EditableParams) -> Boolean,
) {
    // The add-routine destination. Pressing back pops it off this graph.
    composable<AdultRoute.AddRoutine> { entry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val route = entry.toRoute<AdultRoute.AddRoutine>()
            // A null contentId is replaced before conversion, so toContentId always receives a
            // non-null String.
            val contentId = (route.contentId ?: "").toContentId()
            val editType = route.type
            AddRoutineContentScreen(
                contentId = contentId,
                buttonType = editType,
                onBack = { controller.popBackStack() },
                navigateToEditFormAwaitResult = navigateToEditFormAwaitResult
            )
        }
    }
}

private fun NavGraphBuilder.addContentDetailsDestination(
    controller: NavController,
    openUrl: (String) -> Unit,
    onContentSelected: (ContentId) -> Unit,
    navigateToEditForm: (ContentId, EditPhaseType?) -> Unit,
    openPageEvent: (PageViewSource, (() -> Unit)?) -> Unit,
    openEditForm: (EditableParams) -> Unit,
) {

    // The content-details destination, shown full screen with padding for the system bars.
    composable<AdultRoute.ContentDetails> { entry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val route = entry.toRoute<AdultRoute.ContentDetails>()
            val contentIdStr = route.contentIdString

            val contentId = (contentIdStr ?: "").toContentId()
            // Back is handled here by popping only this entry from the graph.
            BackHandler { controller.popBackStack() }
            // The screen draws under the system bars, and the padding on the modifier below keeps
            // its content clear of them.
            SystemBarsEffect()
            ContentDetailsScreen(
                modifier = Modifier.fillMaxSize().systemBarsPadding(),
                contentId = contentId,
                onContentSelected = onContentSelected,
                openPageEvent = openPageEvent,
                onCalvaLor = remember(navigateToEditForm, contentId) {
                    { _: CalvaLorRequest -> navigateToEditForm(contentId, null) }
                },
                onOpenUrl = openUrl,
                onEditContent = openEditForm,
            )
        }
    }
}

/**
 * The featured-list destination. Opening a listed item pushes ContentDetails, and editing one
 * pushes AddRoutine with the list's type.
 */
private fun NavGraphBuilder.addFeaturedDestination(
    controller: NavController,
    navigateToEditForm: (String?, EditPhaseType?) -> Unit,
    openPageEvent: (PageViewSource, (() -> Unit)?) -> Unit,
) {
    composable<AdultRoute.Featured> { entry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val route = entry.toRoute<AdultRoute.Featured>()
            // A missing contentId in the route stays null instead of being converted.
            val contentId = route.contentId?.toContentId()
            val type = route.type

            // When there is no id, this destination composes nothing.
            if (contentId != null) {
                FeaturedListScreen(
                    modifier = Modifier.fillMaxSize(),
                    contentId = contentId,
                    type = type,
                    onOpenContentDetails = remember(controller) {
                        { id: ContentId ->
                            controller.navigate(AdultRoute.ContentDetails(contentIdString = id.asString()))
                        }
                    },
                    onEditContent = remember(navigateToEditForm, type) {
                        { id: ContentId -> navigateToEditForm(id.asString(), type) }
                    },

                    onContentSelected = openPageEvent,
                )
            }
        }
    }
}

private fun NavGraphBuilder.myUnwindsNode(
    navController: NavController,
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
) {
    // The checks are ordered. showNewUx is tested before showOnboardingScreen, so the new screen
    // wins when both flags are set, and the older screen is the fallback.
    composable<AdultRoute.MyUnwinds> { entry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val onboardingViewModel: UnwindSwapOnboardingViewModel = koinViewModel()
            val onboardingState by onboardingViewModel.state.collectAsState()

            if (onboardingState.showNewUx) {
                // This view model is created only in the new-UX branch, scoped to this entry.
                val neoMyUnwindsViewModel: NeoMyUnwindsViewModel = koinViewModel()
                val neoState by neoMyUnwindsViewModel.state.collectAsState()
                NeoMyUnwindsScreen(
                    state = neoState,
                    onBack = { navController.popBackStack() },
                    openPage = remember(onNavigationEvent) {
                        { openPage(onNavigationEvent, PageViewSource.MyUnwinds, null) }
                    },
                    navigateToUnwindSwap = remember(navController) {
                        {
                            // Pops MyUnwinds and then pushes a new Home entry on the Library tab.
                            // It does not return to the earlier Home entry with whatever tab that
                            // entry had selected.
                            navController.popBackStack()
                            navController.navigate(AdultRoute.Home(AdultBottomTab.Library))
                        }
                    },
                ) {}
            } else if (onboardingState.showOnboardingScreen) {
                // Dismissing calls the onboarding state's markAsShown.
                UnwindSwapError(
                    state = onboardingState.pageState,
                    onDismissClick = onboardingState.markAsShown,
                )
            } else {
                // Events from this screen go to viewModel.handleNavigation, not to the graph's
                // onNavigationEvent.
                val viewModel: MyUnwindsViewModel = koinViewModel()
                val selectedColorName by viewModel.nameState.collectAsState()
                val uiState by viewModel.uiState.collectAsState()
                // Runs rename on first composition and again whenever nameState emits a different
                // name. A new name cancels a rename that is still running.
                LaunchedEffect(selectedColorName) {
                    viewModel.rename(selectedColorName)
                }
                MyUnwindsScreen(
                    state = uiState,
                    onBack = { navController.popBackStack() },
                    openPage = remember(onNavigationEvent) {
                        { openPage(onNavigationEvent, PageViewSource.MyUnwinds, null) }
                    },
                    onNavigationEvent = viewModel::handleNavigation
                )
            }
        }
    }
}

/**
 * The intention destination. Its view model gets the intention id from the route as a Koin
 * parameter.
 */
fun NavGraphBuilder.addIntentionDestination(
    navController: NavController,
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
) {
    composable<AdultRoute.IntentionSelection> { entry ->
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
            val route = entry.toRoute<AdultRoute.IntentionSelection>()
            // A null goalName, or an id that is not ContentId.Intention, gives a null intentionId.
            val intentionId = route.goalName?.toContentId() as? ContentId.Intention
            // The parameters are passed when Koin creates the view model for this entry.
            val viewModel: IntentionSelectionViewModel = koinViewModel(
                parameters = { parametersOf(intentionId) },
            )

            IntentionSelectionScreen(
                viewModel = viewModel,
                onBack = { navController.popBackStack() },
                navigateToRoutine = remember(onNavigationEvent) {
                    { contentId: String, colorContentId: String? ->
                        openRoutineFromIntention(onNavigationEvent, contentId, colorContentId)
                    }
                },
            )
        }
    }
}

/**
 * Despite its name, this registers only the Welcome route. Its button pushes Home on the ForYou
 * tab.
 */
fun NavGraphBuilder.addForYouDestination(
    navController: NavController,
) {
    composable<AdultRoute.Welcome> {
        WelcomeScreen(
            onClickCta = remember(navController) {
                { navController.navigate(AdultRoute.Home(AdultBottomTab.ForYou)) }
            }
        )
    }
}

/**
 * The Placeholder destination composes no UI. Home navigates here for Placeholder events.
 */
fun NavGraphBuilder.addPlaceholderDestination() {
    composable<AdultRoute.Placeholder> {
    }
}
