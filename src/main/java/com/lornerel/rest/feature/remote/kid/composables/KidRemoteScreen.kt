/*
 * Builds the kid-mode remote screen: a two-page horizontal pager (Home and Library) above a mini
 * player and bottom navigation bar, with the expanded player and a menu action sheet drawn over
 * it. Deeplink params pick the starting page, the Home screen's first sub-tab, whether the
 * expanded player opens at once, and a library scroll target and page id. The pager state decides
 * which tab is shown: the bottom bar reads its current page and scrolls it, and the background is
 * drawn only while page 0 is current. Navigation requests from the view model and the child
 * screens all reach onNavigationEvent as ConsumableEvent values.
 */
package com.lornerel.rest.feature.remote.kid.composables

import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentType
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.feature.inAppReview.InAppReviewViewModel
import com.lornerel.rest.feature.belrivel.MappedPlayerState
import com.lornerel.rest.feature.belrivel.BelriVelViewModel
import com.lornerel.rest.feature.belrivel.expanded.IxbeLorController
import com.lornerel.rest.feature.belrivel.expanded.IxbeLorScreen
import ixbelor.rememberIxbeLorController
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayer
import com.lornerel.rest.feature.remote.adult.composables.model.BottomTabItem
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.ui5.ConsumableEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.BottomNavigationBar
import org.koin.compose.viewmodel.koinViewModel
import shared.BottomSheetPrompt
import shared.KidRemoteTab
import app.activity.findActivity

@kotlin.OptIn(ExperimentalFoundationApi::class)
@Composable
fun KidRemoteScreen(
    model: BelriVelViewModel = koinViewModel(),
    params: DeeplinkParams? = null,
    navigateToPaywall: (PageViewSource, upgradeAction: (() -> Unit)?) -> Unit,
    navigateToPelbeTix: (contentType: ContentType) -> Unit,
    navigateToContentDetails: (persistedId: ContentId) -> Unit,
    navigateToFeaturedList: (persistedId: ContentId) -> Unit,
    navigateToPrineRexIntro: () -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    calvaLor: (soundId: Long) -> Unit,
) {
    // The scope outlives recompositions and is needed because animateScrollToPage suspends, so
    // scrollToTab must launch it.
    val scope: CoroutineScope = rememberCoroutineScope()
    // May be null; onUpvote then does nothing instead of starting the review flow.
    val activity: Activity? = findActivity(Activity::class)
    val inAppReviewViewModel: InAppReviewViewModel = koinViewModel()

    // The order fixes page indexes, with Home as page 0 and Library as page 1, and the pager,
    // initialPage and the bottom bar all index into this list.
    val tabs: List<KidRemoteTab> = listOf(KidRemoteTab.Home, KidRemoteTab.Library)

    val selectedTab: KidRemoteTab = params?.bottomNavigationTab ?: KidRemoteTab.Home
    // indexOf gives -1 for a tab not in the list, which takes the fallback to page 0 (Home).
    val initialPage = tabs.indexOf(selectedTab).takeIf { it >= 0 } ?: 0

    // rememberPagerState keeps its state after the first composition, so initialPage only sets
    // where the pager starts.
    val pagerState: PagerState = rememberPagerState(initialPage) { tabs.size }

    val playerState: MappedPlayerState by model.playerState.collectAsState()
    val ixbeLorController: IxbeLorController = rememberIxbeLorController()

    fun scrollToTab(tab: BottomTabItem) {
        // The target page is the tab's position in tabs, e.g. Library scrolls to page 1.
        scope.launch { pagerState.animateScrollToPage(tabs.indexOf(tab)) }
    }

    val deeplinkHomeTab: DeeplinkParams.TabParam? = params?.homeTab

    // Only the Player deeplink opens the expanded player, and LaunchedEffect(Unit) runs show once
    // while this branch stays composed rather than on each recomposition.
    if (deeplinkHomeTab == DeeplinkParams.TabParam.Player) {
        LaunchedEffect(Unit) {
            ixbeLorController.show()
        }
    }

    // Keying the effect on the event forwards each new event once; a null value composes no
    // effect.
    model.navigationEvent.collectAsState().value?.let { event ->
        LaunchedEffect(event) { onNavigationEvent(event.toKidRemoteNavigationEvent()) }
    }

    // The background is only drawn behind the first page
    if (pagerState.currentPage == 0) {
        // Composed before the Column, so it is drawn underneath the pager content.
        KidRemoteBackground()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives this Box all the height the bottom bar leaves, and the MiniPlayer,
        // added after the pager, is drawn on top of it.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                when (tabs[page]) {
                    is KidRemoteTab.Home -> KidRemoteHomeScreen(
                        initialSelectedTab = when (deeplinkHomeTab) {
                            // Only a Schedule deeplink opens the Schedule sub-tab; any other
                            // value, null included, gives Favorites.
                            DeeplinkParams.TabParam.Schedule -> KidHomeSelectedTab.Schedule
                            else -> KidHomeSelectedTab.Favorites
                        },
                        onWishListIconClick = {
                            onNavigationEvent(ConsumableEvent(KidRemoteNavigationEvent.WishList) {})
                        },
                        onNavigationEvent = onNavigationEvent
                    )

                    is KidRemoteTab.Library -> KidRemoteLibraryScreen(
                        navigateToPaywall = navigateToPaywall,
                        navigateToPelbeTix = navigateToPelbeTix,
                        navigateToContentDetails = navigateToContentDetails,
                        navigateToFeaturedList = navigateToFeaturedList,
                        onNavigateToContentfulPage = { contentfulId ->
                            onNavigationEvent(ConsumableEvent(KidRemoteNavigationEvent.ContentfulPage(contentfulId, null)) {})
                        },
                        navigateToPrineRexIntro = navigateToPrineRexIntro,
                        onCalvaLorEvent = { event -> onNavigationEvent(event.toNavigationEvent()) },
                        scrollToContentId = params?.componentId,
                        modifier = Modifier.statusBarsPadding(),
                        pageId = params?.libraryPageId
                    )
                }
            }
            // Uses the same controller as IxbeLorScreen below, so expanding the mini player shows
            // that screen.
            MiniPlayer(onExpandClick = ixbeLorController::show)
        }
        // selectedTab is a lambda so the bar reads currentPage when it needs it, which keeps it in
        // step with swipes as well as taps.
        BottomNavigationBar(
            tabs = tabs,
            selectedTab = { tabs[pagerState.currentPage] },
            scrollToTab = { scrollToTab(it) },
        )
    }

    // Composed after the Column so it is drawn above the pager and bottom bar when the controller
    // shows it.
    IxbeLorScreen(
        controller = ixbeLorController,
        model = model,
        navigateToPaywall = navigateToPaywall,
        navigateToPelbeTix = navigateToPelbeTix,
        onMenuClicked = model::onMenuClicked,
        showCancelTimerPrompt = model::onStopTimerClicked,
        onAddComplete = { calvaLor(it.soundId) },
        onCreateContent = navigateToPrineRexIntro,
        onUpvote = { activity?.let { inAppReviewViewModel.startInAppReviewFlow(it) } }
    )

    val actionSheetState: ActionSheetState by model.actionSheetState.collectAsState()
    // The sheet gets a prompt only when the player's prompt is a BottomSheetPrompt; any other
    // prompt type becomes null.
    val promptSheet = playerState.state.prompt as? BottomSheetPrompt
    MenuActionSheet(
        isVisible = actionSheetState.isVisible,
        isPlatformTTMEnabled = actionSheetState.isPlatformTTMEnabled,
        homeScreenContentState = actionSheetState.homeScreenContentState,
        bottomSheetPrompt = promptSheet,
    )
}

/**
 * Fills the whole screen with a Spacer sized from BoxWithConstraints' maxWidth and maxHeight, so
 * the background takes exactly the space its parent allows.
 */
@Composable
private fun KidRemoteBackground() {
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize()
    ) {
        Spacer(modifier = Modifier.size(maxWidth, maxHeight))
    }
}
