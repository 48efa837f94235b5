/*
 * Builds a two-page kid remote screen: a horizontal pager that switches between Home and Library,
 * with a mini player and bottom bar below it and an expandable player and action sheet composed
 * after it. Optional deeplink params choose the starting page, the home display type, the Library
 * filters, and whether the expanded player opens on entry. The player view model supplies player,
 * menu and routine-dialog state. The expanded player's controller is shared by the entry effect
 * and the mini player tap. The screen leaves only through the passed-in navigation callbacks.
 */
package app.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Labelled
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import app.analytics.ScreenSourceId
import app.ui5.ConsumableEvent
import belrivel.BelriVelViewModel
import belrivel.toPlayableItem
import app.routine2.KidRemoteIxbeLorViewModel
import app.routine2.RoutineAction
import obleza.NavTab
import obleza.KidRoutineListState
import obleza.StartTimerPrompt
import ixbelor.AnimatedIxbeLor
import ixbelor.rememberIxbeLorController
import miniplayer.MiniPlayer
import app.bottomnav.Cloud9BottomAppBar

@Composable
fun KidRemoteScreen(
    viewModel: BelriVelViewModel = koinViewModel(),
    ixbeLorViewModel: KidRemoteIxbeLorViewModel = koinViewModel(),
    deeplinkParams: DeeplinkParams? = null,
    navigateToPaywall: (ScreenSourceId, String?, () -> Unit) -> Unit,
    navigateToPelbeTix: (Labelled) -> Unit,
    navigateToContentDetails: (ContentId) -> Unit,
    navigateToFeaturedAudioList: (ContentId) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    onNavigationEvent: (ConsumableEvent<RoutineAction>) -> Unit,
    calvaLor: (Long) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The order of this list sets the page indices, so Home is page 0 and Library is page 1; the
    // page-0 background check below relies on Home staying first.
    val topLevel: List<NavTab> = listOf(NavTab.Home, NavTab.Library)

    val targetTab = deeplinkParams?.bottomNavigationTab ?: NavTab.Home
    // indexOf gives -1 for a tab missing from the list, which coerceAtLeast turns into page 0
    // (Home).
    val initialPage: Int = topLevel.indexOf(targetTab).coerceAtLeast(0)

    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { topLevel.size },
    )

    val playerState by viewModel.playerState.collectAsState()
    val ixbeLorController = rememberIxbeLorController()
    // Reads false until the flow emits its first value.
    val isExpandedFromRequest = ixbeLorViewModel.expanded.collectAsState(false).value
    val tabToOpen = deeplinkParams?.homeTab
    if (tabToOpen == DeeplinkParams.HomeTab.Player || isExpandedFromRequest) {
        // Keyed on Unit, so the effect runs once each time this branch enters composition, not on
        // every recomposition while the condition stays true.
        LaunchedEffect(Unit) {
            // Without a deeplink target, wait briefly before showing the expanded player
            if (tabToOpen == null) {
                // With tabToOpen set to Schedule and an expand request, the condition still holds
                // but no delay is applied, because tabToOpen is not null.
                delay(DelayMillis)
            }
            ixbeLorController.show()
        }
    }

    val routineDialogEvent by viewModel.routineDialogFlow.collectAsState()
    routineDialogEvent?.let { event ->
        LaunchedEffect(event) {
            onNavigationEvent(
                ConsumableEvent(event.event.toPlayableItem(),
                    onConsumed = { event.consume() })
            )
        }
    }

    // The black background is composed only while the pager shows Home.
    if (pagerState.currentPage == 0) {
        RestBackground()
    }
    Column(Modifier.systemBarsPadding().fillMaxSize()) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
        ) { page ->
            when (topLevel[page]) {
                is NavTab.Home -> {
                    // Only a Schedule deeplink selects the schedule view; null, Player or any
                    // other value falls back to TouchRing.
                    val source = when (tabToOpen) {
                        DeeplinkParams.HomeTab.Schedule ->
                            KidRoutineListState.Content.DisplayType.Schedule

                        else -> KidRoutineListState.Content.DisplayType.TouchRing
                    }
                    KidRemoteHomeScreen(
                        initialDisplayType = source,
                        navigateToSettings = { onNavigationEvent(ConsumableEvent(RoutineAction.Settings) {}) },
                        navigateToMessages = { onNavigationEvent(ConsumableEvent(RoutineAction.Messages) {}) },
                        onNavigationEvent = onNavigationEvent,
                    )
                }

                is NavTab.Library -> {
                    // The Library paywall callback fills the middle String argument with null.
                    LibraryScreen(
                        navigateToPaywall = { source, onPurchase ->
                            navigateToPaywall(source, null, onPurchase)
                        },
                        navigateToPelbeTix = navigateToPelbeTix,
                        navigateToContentDetails = navigateToContentDetails,
                        navigateToFeaturedAudioList = navigateToFeaturedAudioList,
                        navigateToPrineRexIntro = navigateToPrineRexIntro,
                        categoryId = deeplinkParams?.categoryId,
                        subcategoryId = deeplinkParams?.subcategoryId,
                        tabName = deeplinkParams?.contentType,
                    )
                }

                else -> Unit
            }
        }

        // Tapping the mini player opens the same expanded player that the entry effect opens.
        MiniPlayer(
            playing = playerState.miniPlayerState,
            onMiniPlayerPressed = { ixbeLorController.show() },
            onClose = { viewModel.stop() },
            onSpeakerPressed = { viewModel.showOutputControls() },
        )

        // Selecting a tab animates the pager to that tab's index, and the highlighted tab follows
        // the pager's current page.
        Cloud9BottomAppBar(
            bottomTabs = topLevel,
            determineSelectedTab = { topLevel[pagerState.currentPage] },
            onTabSelected = { tab -> scope.launch { pagerState.animateScrollToPage(topLevel.indexOfFirst { it == tab }) } },
        )
    }

    // Composed after the column, so the expanded player is laid out over the pager and bars.
    AnimatedIxbeLor(
        viewModel = viewModel,
        ixbeLorController = ixbeLorController,
        navigateToPaywall = navigateToPaywall,
        navigateToPelbeTix = navigateToPelbeTix,
        onMenuClicked = { viewModel.onMenuClicked() },
        onStopTimerClicked = { viewModel.onStopTimerClicked() },
        calvaLor = calvaLor,
    )

    val menuState by viewModel.menuState.collectAsState()
    // An alert is passed only when the current prompt is a StartTimerPrompt; any other prompt
    // gives null.
    AnimatedIxbeLorActionSheet(
        showMenu = menuState.showMenu,
        options = menuState.options,
        dismiss = menuState.dismiss,
        alert = playerState.ixbeLorState.currentPrompt as? StartTimerPrompt,
    )
}

@Composable
private fun RestBackground() {
    Box(modifier = Modifier.fillMaxSize()) {
        // A full-size black spacer inside a full-size box fills the whole screen.
        Spacer(modifier = Modifier.fillMaxSize().background(Color.Black))
    }
}

/**
 * The wait in milliseconds before an expand request opens the player when no home tab was
 * deeplinked.
 */
private const val DelayMillis = 800L
