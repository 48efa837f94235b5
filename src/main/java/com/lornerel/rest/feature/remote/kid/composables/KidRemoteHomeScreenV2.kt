/*
 * Draws the kid remote home screen: it collects the view model's state, passes the head of its
 * pending navigation events to the caller, and lays out a title banner above a content area chosen
 * by the list state (loading, error or success). One LazyListState is created at the top and
 * shared, so the list's scroll position drives the banner's background colour. In the success
 * state, a lazy list shows an optional hardware tour banner, an optional list banner, a header,
 * the routine items and a feedback prompt, in that order. Any prompt on the state is drawn as a
 * confirmation alert or a share action sheet.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import buttons.CommandButton
import buttons.CommandTextButton

import co.vallenor.compose.util.modifier.onElementFirstVisible
import co.vallenor.compose.util.resources.StringSource

import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import app.lorviren.LorviRenPromptViewModel
import com.lornerel.rest.feature.feedback.LorviRenType
import com.lornerel.rest.feature.belrivel.miniplayer.miniPlayerHeight
import com.lornerel.rest.feature.remote.kid.viewModel.KidHomeViewModelV2
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.routine2.ShareRoutinePrompt
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.HardwareTourBannerState

import home.HomeAction
import home.HomeListState

import listbanner.rememberListBanner

import app.ui5.ConsumableEvent

import org.koin.androidx.compose.koinViewModel

import app.ui4.ActionSheet

import snackbar.MessageSnackbar

import theme.AppColors
import theme.AppTheme
import theme.AppTypography
import theme.body

import titlebar.RoutineTitleBar

@Composable
internal fun KidRemoteHomeScreenV2(
    viewModel: KidHomeViewModelV2 = koinViewModel(),
    onLockClicked: () -> Unit,
    navigateToSettings: () -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    hardwareTourBannerState: HardwareTourBannerState,
    onStartHardwareOnboardingClicked: () -> Unit,
) {
    // Created outside AppTheme and handed to both RoutineBanner and the list, so the banner reads
    // the same scroll position the list writes.
    val listState = rememberLazyListState()
    AppTheme {
        val state by viewModel.state.collectAsState()
        // Only the first pending event is forwarded. The effect is keyed on that event, so
        // recomposing with the same event does not deliver it again, while a different head event
        // starts a new effect.
        val navigationEvent = state.pendingNavigationEvents.firstOrNull()
        if (navigationEvent != null) {
            LaunchedEffect(navigationEvent) {
                onNavigationEvent(navigationEvent)
            }
        }

        Column(
            modifier = Modifier
                .semantics { testTag = "KidHomeScreenV2" }
                .fillMaxSize(),
        ) {
            // The banner is a sibling placed above the list, so it stays fixed while the list
            // scrolls beneath it.
            RoutineBanner(
                listState = listState,
                color = AppColors.headerBackground,
                title = state.bannerName,
                isButtonMode = state.isButtonMode,
                onLockClick = onLockClicked,
                onSettingsClick = navigateToSettings,
            )
            // Called in ColumnScope so the success list can take weight(1f) and fill the height
            // left under the banner.
            KidRemoteContent(
                contentState = state.contentState,
                listState = listState,
                onNavigationEvent = onNavigationEvent,
                onHeaderClicked = state.onHeaderClicked,
                hardwareTourBannerState = hardwareTourBannerState,
                onStartHardwareOnboardingClicked = onStartHardwareOnboardingClicked,
                onActionClicked = viewModel::dispatch,
            )
        }

        (state.contentState as? HomeListState.Success)?.message?.let { message ->
            MessageSnackbar(message)
        }
    }
}

@Composable
private fun ColumnScope.KidRemoteContent(
    contentState: HomeListState,
    listState: LazyListState,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    onHeaderClicked: () -> Unit,
    hardwareTourBannerState: HardwareTourBannerState,
    onStartHardwareOnboardingClicked: () -> Unit,
    onActionClicked: (HomeAction) -> Unit,
) {
    // Loading and Error replace the list with a centred text that fills the remaining space; only
    // Success builds the list and any prompt.
    when (contentState) {
        is HomeListState.Loading -> LoadingState()
        is HomeListState.Error -> ErrorState()
        is HomeListState.Success -> {
            // Feedback clicks and prompt dismissal do not reach the view model. They are wrapped
            // as ConsumableEvents with empty callbacks and sent through the same onNavigationEvent
            // path as the view model's own events.
            SuccessContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentState = contentState,
                listState = listState,
                onFeedbackClicked = { index, type ->
                    onNavigationEvent(
                        ConsumableEvent(KidRemoteNavigationEvent.LorviRen(index, type)) {}
                    )
                },
                onDismissPrompt = {
                    onNavigationEvent(
                        ConsumableEvent(KidRemoteNavigationEvent.Dismiss) {}
                    )
                },
                onHeaderClicked = onHeaderClicked,
                onStartHardwareOnboardingClicked = onStartHardwareOnboardingClicked,
                hardwareTourBannerState = hardwareTourBannerState,
                onActionClicked = onActionClicked,
            )
            // The prompt exists only in the Success state, and KidRemotePrompt decides how it is
            // drawn.
            contentState.prompt?.let { prompt ->
                KidRemotePrompt(prompt)
            }
        }
    }
}

@Composable
private fun SuccessContent(
    modifier: Modifier,
    contentState: HomeListState.Success,
    listState: LazyListState,
    onFeedbackClicked: (Int, LorviRenType) -> Unit,
    onDismissPrompt: () -> Unit,
    viewModel: LorviRenPromptViewModel = koinViewModel(),
    onHeaderClicked: () -> Unit,
    onStartHardwareOnboardingClicked: () -> Unit,
    hardwareTourBannerState: HardwareTourBannerState,
    onActionClicked: (HomeAction) -> Unit,
) {
    // Message for the local confirmation alert below. It starts as null, which shows no alert, and
    // the alert's OK button resets it to null.
    var source: StringSource? by remember { mutableStateOf(null) }

    // The feedback prompt's own view model state, passed into LorviRenPrompt together with the
    // view model itself.
    val lorviRenState by viewModel.state.collectAsState()

    // Optional banner shown above the routine, if there is one.
    val listBanner = rememberListBanner(
        Modifier.padding(horizontal = horizontalPadding, vertical = 4.dp),
    )

    // The bottom content padding equals miniPlayerHeight, so the last item can scroll clear of a
    // strip of that height at the bottom of the list.
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(bottom = miniPlayerHeight),
    ) {
        // The smart cast to Visible is what makes render available; other banner states add no
        // item.
        if (hardwareTourBannerState is HardwareTourBannerState.Visible) {
            item {
                hardwareTourBannerState.render(
                    onStartMiniOnboarding = onStartHardwareOnboardingClicked,
                )
            }
        }
        if (listBanner != null) {
            item {
                listBanner()
            }
        }
        // The header is always the first item after the optional banners, whatever the routine
        // items are.
        item {
            KidRemoteHeader(onClick = onHeaderClicked)
        }
        // Routine items go after the header and before the feedback prompt, so the prompt always
        // ends the list.
        addRoutineItems(contentState.routineItems, onActionClicked)
        item {
            LorviRenPrompt(
                viewModel = viewModel,
                state = lorviRenState,
                onFeedbackClicked = onFeedbackClicked,
                onDismiss = onDismissPrompt,
            )
        }
    }

    // Copied into a local so the delegated var can be smart-cast to non-null for the alert.
    val message = source
    if (message != null) {
        ConfirmationAlert(
            PromptConfig(
                message,
                StringSource.fromResource(R.string.hold_up),
                listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.fromResource(R.string.ok),
                    ) {
                        // Clearing the state removes the alert on the next recomposition.
                        source = null
                    },
                ),
            ),
        )
    }
}

@Composable
private fun RoutineBannerContent(
    title: StringSource,
    color: Color,
    isButtonMode: Boolean,
    onLockClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Receives the animated background colour, so the title bar tracks the column's fade instead
    // of jumping to the target colour.
    RoutineTitleBar(
        text = title,
        startWithIcon = true,
        color = color,
        isButtonMode = isButtonMode,
        onLockClick = onLockClick,
        onSettingsClick = onSettingsClick,
    )
}

@Composable
private fun ColumnScope.RoutineBanner(
    listState: LazyListState,
    color: Color,
    title: StringSource,
    isButtonMode: Boolean,
    onLockClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    // Scroll offsets are in pixels, so the dp threshold is converted with the current density
    // before it is compared.
    val scrollThresholdPx = with(LocalDensity.current) { scrollThreshold.toPx() }
    // The banner takes its color once the list has been scrolled.
    val isScrolled by remember {
        // derivedStateOf recomposes readers only when the boolean flips, not on every pixel of
        // scroll.
        derivedStateOf {
            // At density 2.0, the 56dp threshold is 112px. The bar stays clear at index 0
            // until the first visible item is scrolled past 112px, and it is always coloured from
            // index 1 onward.
            listState.firstVisibleItemScrollOffset > scrollThresholdPx ||
                listState.firstVisibleItemIndex > 0
        }
    }

    // Fades between transparent and the header colour whenever isScrolled changes.
    val backgroundColor by animateColorAsState(
        targetValue = if (isScrolled) color else Color.Transparent,
        label = "background color",
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor),
    ) {
        // The background covers the status bar area, while this spacer pushes the title bar below
        // it.
        Spacer(
            modifier = Modifier.statusBarsPadding(),
        )
        RoutineBannerContent(
            title = title,
            color = backgroundColor,
            isButtonMode = isButtonMode,
            onLockClick = onLockClick,
            onSettingsClick = onSettingsClick,
        )
    }
}

@Composable
private fun ShareRoutineActionSheet(prompt: ShareRoutinePrompt) {
    // Dismissing the sheet and pressing Cancel both call prompt.cancel, so the two ways out behave
    // the same.
    ActionSheet(
        onDismiss = prompt::cancel,
    ) {
        // prompt.onShown is reported through onElementFirstVisible on the sheet's content column.
        Column(
            modifier = Modifier
                .onElementFirstVisible(prompt.onShown)
                .padding(horizontal = 24.dp)
                .padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                // A 36×30dp box with a centred 2.4dp divider goes before every card except the
                // first. For example, three menu items give three cards and two connectors.
                prompt.menu.forEachIndexed { index, item ->
                    // Connector line between consecutive cards.
                    if (index > 0) {
                        Box(
                            modifier = Modifier.size(width = 36.dp, height = 30.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            VerticalDivider(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(2.4.dp),
                                color = AppColors.divider,
                            )
                        }
                    }
                    // The cards are display-only: onClick is null, the subtitle is empty and the
                    // menu indicator is always shown.
                    KidStepCard(
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)),
                        icon = item.icon,
                        iconColor = item.iconColor,
                        trailingIcon = item.trailingIcon,
                        title = item.title,
                        subtitle = StringSource.empty(),
                        description = item.description,
                        showMenu = true,
                        onClick = null,
                    )
                }
            }

            Spacer(
                modifier = Modifier.height(28.dp),
            )

            // The primary button's label is the prompt's title, and pressing it calls
            // prompt.share.
            CommandButton(
                onClick = prompt::share,
                text = prompt.title,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(
                modifier = Modifier.height(12.dp),
            )
            CommandTextButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = prompt::cancel,
                text = StringSource.fromResource(R.string.cancel),
            )
        }
    }
}

@Composable
private fun KidRemotePrompt(prompt: Prompt) {
    // Any Prompt that is neither a PromptConfig nor a ShareRoutinePrompt renders nothing.
    when (prompt) {
        is PromptConfig -> ConfirmationAlert(prompt)
        is ShareRoutinePrompt -> ShareRoutineActionSheet(prompt)
        else -> Unit
    }
}

@Composable
private fun ErrorState() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A fixed literal, unlike the loading text, which comes from a string resource.
        Text(
            text = "Error",
            style = AppTypography.current.body,
        )
    }
}

@Composable
private fun LoadingState() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.loading),
            style = AppTypography.current.body,
        )
    }
}

/**
 * Each routine item is keyed by its id, and LazyColumn requires keys to be unique among items. The
 * key also lets animateItem follow an item across reorders, with a 250ms fade-in for new items.
 */
private fun LazyListScope.addRoutineItems(
    items: List<HomeListState.Success.RoutineItem>,
    onActionClicked: (HomeAction) -> Unit,
) {
    itemsIndexed(
        items = items,
        key = { _, item -> item.id },
    ) { _, item ->
        KidRoutineItem(
            Modifier
                .animateItem(fadeInSpec = tween(250))
                .fillMaxWidth()
                .padding(end = 16.dp),
            item,
            onActionClicked,
        )
        // A connector is drawn after the item only when its style has an accent colour. It is
        // given 54dp when the item has a highlight and 40dp otherwise; for example, a highlighted
        // item with an accent colour gets a 54dp connector.
        val accentColor = item.style.accentColor
        if (accentColor != null) {
            RoutineItemConnector(
                item.content,
                if (item.highlight != null) selectedIconSize else defaultIconSize,
                accentColor,
            )
        }
    }
}

/**
 * Icon sizes passed to RoutineItemConnector: the default size is used without a highlight, the
 * selected size with one.
 */
private val defaultIconSize: Dp = 40.dp
private val selectedIconSize: Dp = 54.dp
/**
 * Scroll distance within the first item after which the banner takes its colour. It is converted
 * to pixels in RoutineBanner.
 */
private val scrollThreshold: Dp = 56.dp

private val sectionPadding: Dp = 16.dp
private val bannerSpacing: Dp = 20.dp

/**
 * Horizontal padding around the optional list banner in SuccessContent.
 */
private val horizontalPadding: Dp = 16.dp
private val largeSpacing: Dp = 32.dp
private val smallSpacing: Dp = 4.dp
