/*
 * Builds the adult remote screen: a horizontal pager whose pages come from the tab list in
 * AdultRemoteScreenViewModel's view state, with the expandable player section and a bottom tab row
 * below it, plus an alarm action sheet. rememberTabState ties the incoming tab, the pager and the
 * tab row together, so that picking a tab animates the pager and reports the tab through
 * onTabChangedCallback, and each settled swipe is reported the same way. One IxbeLorController is
 * created here. Its show method is handed to the library and home pages, and the controller itself
 * goes to AnimatedIxbeLorSection. Navigation leaves only through the two callbacks. View models
 * come from Koin, in the scope from LocalKoinScopeProvider if one is given and the root scope
 * otherwise.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import actionsheet.ActionSheetContent
import cloud9.ActionSheetButton
import app.ui4.ActionSheet
import com.lornerel.rest.feature.belrivel.BelriVelViewModel
import com.lornerel.rest.feature.belrivel.expanded.AnimatedIxbeLor
import com.lornerel.rest.feature.belrivel.expanded.IxbeLorController
import ixbelor.rememberIxbeLorController
import com.lornerel.rest.feature.remote.adult.AdultNavigationEvent
import com.lornerel.rest.feature.remote.adult.composables.model.AdultBottomTab
import com.lornerel.rest.feature.remote.adult.composables.model.BottomTabItem
import com.lornerel.rest.feature.remote.adult.viewModel.AdultRemoteScreenViewModel
import com.lornerel.rest.feature.remote.adult.viewModel.AlarmStateViewModel
import com.lornerel.rest.feature.remote.kid.composables.AnimatedIxbeLorActionSheet
import com.lornerel.rest.feature.superContentLibrary.library.LibraryEvent
import com.lornerel.rest.feature.superContentLibrary.library.LibraryEvent.ContentDetailsEvent
import di.LocalKoinScopeProvider
import foryou.ForYouScreen
import home.AdultLegacyHome
import home.AdultModernHome
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.ui5.ConsumableEvent
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import prompts.ActionPrompt
import tabbar.ActionRowList

@Composable
fun AdultRemoteScreen(
    tab: AdultBottomTab,
    libraryParams: AdultLibraryParams,
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    onLibraryNavigation: (LibraryEvent) -> Unit,
    onTabChangedCallback: (AdultBottomTab) -> Unit,
) {
    // requireNotNull throws IllegalArgumentException with this message when no ViewModelStoreOwner
    // is in composition. The scope falls back to the Koin root scope when LocalKoinScopeProvider
    // yields none. The same lookup is repeated for the other two view models.
    val viewModel: AdultRemoteScreenViewModel = koinViewModel(
        viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        scope = LocalKoinScopeProvider.current?.invoke() ?: GlobalContext.get().scopeRegistry.rootScope,
    )
    // The view state is the list of tabs, so a new list from the view model recomposes the pager
    // and tab row with different pages.
    val viewState by viewModel.viewState.collectAsState()
    val tabState = rememberTabState(
        tab = tab,
        tabs = viewState,
        onTabChangedCallback = onTabChangedCallback,
    )
    // The library and home pages get controller::show, and AnimatedIxbeLorSection gets the same
    // controller instance.
    val controller = rememberIxbeLorController()

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column {
            // weight(1f) gives the pager whatever height is left after the player section and tab
            // row. Each pageNumber indexes tabState.tabs, whose size is the page count.
            HorizontalPager(
                state = tabState.pagerState,
                modifier = Modifier.weight(1f),
            ) { pageNumber ->
                when (tabState.tabs[pageNumber]) {
                    AdultBottomTab.Library -> AdultRemoteLibraryScreen(
                        viewParams = libraryParams,
                        onNavigationEvent = onLibraryNavigation,
                        pulloutScaffoldController = controller::show,
                    )

                    AdultBottomTab.LegacyHome -> AdultLegacyHome(
                        onNavigationEvent = onNavigationEvent,
                        pulloutScaffoldController = controller::show,
                    )

                    AdultBottomTab.ModernHome -> AdultModernHome(
                        onNavigationEvent = onNavigationEvent,
                        pulloutScaffoldController = controller::show,
                    )

                    // A content click from ForYou is sent as a library ContentDetailsEvent, while
                    // search goes out as an adult navigation event with an empty trailing lambda.
                    AdultBottomTab.ForYou -> ForYouScreen(
                        onContentClick = { contentId ->
                            onLibraryNavigation(ContentDetailsEvent(contentId))
                        },
                        onSearchClick = {
                            onNavigationEvent(ConsumableEvent(AdultNavigationEvent.Search) {})
                        },
                    )
                }
            }
            AnimatedIxbeLorSection(
                onNavigationEvent = onNavigationEvent,
                ixbeLorController = controller,
            )
            // selectedTab is passed as a lambda, so it is read when ActionRowList calls it, not
            // during this composition.
            ActionRowList(
                onTabSelected = tabState.onTabSelected,
                tabs = tabState.tabs,
                selectedTab = { tabState.selectedTab },
            )
        }
    }
    AlarmStateSheet()
}

@Composable
private fun rememberTabState(
    tab: AdultBottomTab,
    tabs: List<AdultBottomTab>,
    onTabChangedCallback: (AdultBottomTab) -> Unit,
): TabState {
    val onTabChanged by rememberUpdatedState(onTabChangedCallback)
    // An incoming tab missing from the list falls back to page 0. For example, with tabs [Library,
    // ForYou] and tab LegacyHome, indexOf gives -1, so page 0 is used.
    val pagerState = rememberPagerState(
        initialPage = tabs.indexOf(tab).takeIf { it >= 0 } ?: 0,
        pageCount = { tabs.size },
    )
    val coroutineScope = rememberCoroutineScope()
    // Items not in tabs are ignored. For found items, the cast holds because tabs holds
    // AdultBottomTab. The callback fires right away, not when the animation ends.
    val tabSelected: (BottomTabItem) -> Unit = { item ->
        val index = tabs.indexOf(item)
        if (index >= 0) {
            coroutineScope.launch {
                pagerState.animateScrollToPage(index)
            }
            onTabChanged(item as AdultBottomTab)
        }
    }
    // Runs on first composition and whenever the tab argument changes, so the caller can drive the
    // pager.
    LaunchedEffect(tab) {
        tabSelected(tab)
    }
    // Keyed on pagerState only, so this collector is not restarted by recomposition. snapshotFlow
    // emits the settled page right away, so the tab is reported on start as well as after each
    // swipe.
    LaunchedEffect(pagerState) {
        // Each emission animates to the page the pager already settled on and reports that tab
        // again, so onTabChangedCallback can receive the same tab more than once.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            tabSelected(tabs[page])
        }
    }

    // TabState is rebuilt only when tabs or pagerState change. Otherwise the instance holding an
    // earlier tabSelected lambda is returned.
    return remember(tabs, pagerState) { TabState(tabs, pagerState, tabSelected) }
}

@Composable
private fun AlarmStateSheet(
    viewModel: AlarmStateViewModel = koinViewModel(
        viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        scope = LocalKoinScopeProvider.current?.invoke() ?: GlobalContext.get().scopeRegistry.rootScope,
    ),
) {
    val collectedPrompt by viewModel.alarmPrompt.collectAsState()
    // Wrapping the collected value in State lets snapshotFlow below observe it.
    val alarmPrompt by rememberUpdatedState(collectedPrompt)
    // Holds the last non-null prompt so the sheet keeps its content after the prompt is cleared.
    val shownPrompt by remember { snapshotFlow { alarmPrompt }.filterNotNull() }.collectAsState(initial = null)
    // The sheet is composed only once a prompt has appeared. After that, visible follows the live
    // prompt while shownPrompt keeps supplying content. For example, when prompt A is cleared to
    // null, visible becomes false but A stays on screen.
    if (shownPrompt != null) {
        // Dismiss hands the current prompt to its own onDismiss and does nothing once the prompt
        // is null.
        ActionSheet(
            onDismiss = { alarmPrompt?.let { it.onDismiss(it) } },
            visible = alarmPrompt != null,
        ) {
            shownPrompt?.let { prompt ->
                ActionSheetContent(
                    title = prompt.title,
                    icon = null,
                    description = prompt.description,
                    primaryButton = ActionSheetButton.Primary(
                        text = prompt.buttonText,
                        onClick = { alarmPrompt?.let { it.onConfirm(it) } },
                    ),
                )
            }
        }
    }
}

@Composable
fun AnimatedIxbeLorSection(
    viewModel: BelriVelViewModel = koinViewModel(
        viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        scope = LocalKoinScopeProvider.current?.invoke() ?: GlobalContext.get().scopeRegistry.rootScope,
    ),
    onNavigationEvent: (ConsumableEvent<AdultNavigationEvent>) -> Unit,
    ixbeLorController: IxbeLorController,
) {
    // playerState is read only for expandedState.prompt below.
    val playerState by viewModel.playerState.collectAsState()
    AnimatedIxbeLor(
        viewModel = viewModel,
        ixbeLorController = ixbeLorController,
        onPaywallRequested = { source, onComplete ->
            onNavigationEvent(ConsumableEvent(AdultNavigationEvent.Paywall(source, null, onComplete)) {})
        },
        onContentTypeClicked = { type ->
            onNavigationEvent(ConsumableEvent(AdultNavigationEvent.ContentCategory(type)) {})
        },
        onMenuClicked = viewModel::onMenuClicked,
        onStopTimerClicked = viewModel::onStopTimerClicked,
        extraContent = null,
        onExpanded = {},
        onCollapsed = {},
    )
    val actionSheetState by viewModel.actionSheetState.collectAsState()
    // Only an ActionPrompt is passed to the sheet. A prompt of any other type becomes null.
    val prompt = playerState.expandedState.prompt as? ActionPrompt
    AnimatedIxbeLorActionSheet(
        actionSheetState.isVisible,
        actionSheetState.actions,
        actionSheetState.onDismiss,
        prompt,
    )
}
