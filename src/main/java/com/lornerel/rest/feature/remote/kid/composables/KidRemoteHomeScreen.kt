/*
 * Renders the kid remote home screen and turns taps into navigation events and routine events for
 * its view models. KidRemoteHomeScreen collects the screen view model's ObservableState, forwards
 * any overlay routine-completion event, and passes the state to ContentForState. ContentForState
 * shows either a header with a centered error or loading message, or the full SuccessContent list
 * with any pending prompt drawn over it. SuccessContent also resolves a LorviRen prompt view model
 * and a tooltip view model from Koin, and the tooltip state drives both list scrolling and the
 * routine rows. One LazyListState is shared by the list and the header, whose background fades in
 * once the list scrolls past a threshold.
 */
package com.lornerel.rest.feature.remote.kid.composables

import app.theme.typography
import app.theme.button
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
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
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import banner.rememberHomeBanner

import button.HatchButton
import button.HatchTextButton

import cloud9.card.Cloud9Card

import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve

import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.image.Image
import com.lornerel.rest.composables.picker.DayOfWeekPicker
import com.lornerel.rest.composables.picker.DayPickerItem
import com.lornerel.rest.composables.prompt.AlertPrompt
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.lorviRen.LorviRenPromptCard
import app.lorviren.LorviRenPromptViewModel
import com.lornerel.rest.feature.feedback.LorviRenType
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteHomeScreenNavigationEvent
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteHomeScreenViewModel
import com.lornerel.rest.feature.remote.kid.viewModel.KidTooltipViewModel
import app.routine2.ShareRoutinePrompt
import com.lornerel.rest.feature.remote.kid.viewModel.helper.KidRoutineEvent

import format.formatPercentage

import java.time.DayOfWeek

import kidremote.KidRemoteCardContent
import kidremote.KidRemoteSectionContent
import kidremote.ObservableState

import app.ui5.ConsumableEvent

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

import app.ui4.ActionSheet

import app.bottomnav.Cloud9Surface

import theme.AlertColors
import theme.HatchAppTheme
import theme.HatchColors
import app.composables2.appRoot
import theme.OnBackgroundColors
import theme.TextColors
import theme.body
import theme.bodyBold
import theme.bodySmall
import theme.caption
import theme.defaultTypography

import topbar.HatchTopBar

/**
 * Scroll distance, converted to pixels in ScrollAwareHeader, beyond which the header background
 * changes from transparent to its colour.
 */
private val HeaderScrollThreshold = 56.dp
private val ChipCornerRadius = 12.dp
private val ChipVerticalPadding = 8.dp
private val ChipHorizontalPadding = 18.dp
private val SectionTopSpacing = 28.dp
/**
 * Internal rather than private, so other files in the same module can use this spacing.
 */
internal val SectionSpacing = 20.dp
private val HorizontalContentPadding = 16.dp
private val LargeSpacing = 32.dp
private val SmallSpacing = 8.dp

/**
 * The default view model is resolved from Koin with initialKidInitialSelectedTab passed as its
 * parameter.
 */
@Composable
fun KidRemoteHomeScreen(
    initialKidInitialSelectedTab: KidHomeSelectedTab,
    viewModel: KidRemoteHomeScreenViewModel =
            koinViewModel { parametersOf(initialKidInitialSelectedTab) },
    navigateToSettings: () -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteHomeScreenNavigationEvent>) -> Unit,
) {
    HatchAppTheme {
        val tooltipState by viewModel.uiState.collectAsState()
        // Only a Success state can carry an overlay routine-completion event; Error and Loading
        // yield null here, so nothing is launched for them.
        val overlayRoutineCompletionEvent = (tooltipState as? ObservableState.Success)?.overlayRoutineCompletionEvent()
        overlayRoutineCompletionEvent?.let {
            // Keyed on the event itself, so each distinct event is forwarded once rather than on
            // every recomposition; a new event object restarts the effect.
            LaunchedEffect(it) {
                onNavigationEvent(it)
            }
        }

        // The test tag is exposed through semantics so UI tests can find the screen root.
        Column(
            modifier = Modifier
                .semantics { testTag = "KidHomeScreen" }
                .fillMaxSize(),
        ) {
            ContentForState(
                tooltipState = tooltipState,
                onNavigationEvent = onNavigationEvent,
                navigateToSettings = navigateToSettings,
                onRoutineEvent = viewModel::onRoutineEvent,
            )
        }
    }
}

/**
 * Error and Loading both show a header with an empty title and a settings button above a centered
 * message. Success shows the full list and then, if the state holds a prompt, that prompt.
 */
@Composable
private fun ColumnScope.ContentForState(
    tooltipState: ObservableState,
    onNavigationEvent: (ConsumableEvent<KidRemoteHomeScreenNavigationEvent>) -> Unit,
    navigateToSettings: () -> Unit,
    onRoutineEvent: (KidRoutineEvent) -> Unit,
) {
    when (tooltipState) {
        is ObservableState.Error -> {
            BottomActionBar(onClick = navigateToSettings)
            ErrorMessage()
        }

        is ObservableState.Loading -> {
            BottomActionBar(onClick = navigateToSettings)
            LoadingIndicator()
        }

        is ObservableState.Success -> {
            // LorviRen selections and share-routine dismissals are wrapped into ConsumableEvent
            // navigation events here, so SuccessContent only deals with plain callbacks.
            SuccessContent(
                viewState = tooltipState,
                onLorviRenSelected = { remoteId, type ->
                    onNavigationEvent(
                        ConsumableEvent(
                            KidRemoteHomeScreenNavigationEvent.LorviRenSelected(remoteId, type)
                        ) {}
                    )
                },
                onDismissShareRoutine = {
                    onNavigationEvent(
                        ConsumableEvent(KidRemoteHomeScreenNavigationEvent.DismissActionSheet) {}
                    )
                },
                navigateToSettings = navigateToSettings,
                onRoutineEvent = onRoutineEvent,
            )

            // Composed after SuccessContent; a null prompt draws nothing.
            when (val prompt = tooltipState.prompt) {
                null -> Unit
                else -> PromptDialog(prompt = prompt)
            }
        }
    }
}

@Composable
private fun PromptDialog(
    prompt: Prompt,
) {
    // Only AlertPrompt and ShareRoutinePrompt have a UI here; any other Prompt subtype falls to
    // else and shows nothing, so a new subtype needs its own branch to appear.
    when (prompt) {
        is AlertPrompt -> ConfirmationAlert(prompt)

        is ShareRoutinePrompt -> {
            ShareRoutineActionSheet(prompt = prompt)
        }

        else -> Unit
    }
}

/**
 * Chips sit in one row with an 8 dp gap between neighbours and none before the first; an empty
 * list gives an empty row.
 */
@Composable
private fun PromptButtons(
    modifier: Modifier = Modifier,
    buttons: List<ObservableState.Success.Option>,
) {
    Row(modifier = modifier) {
        buttons.forEachIndexed { index, button ->
            if (index > 0) Spacer(modifier = Modifier.width(8.dp))
            OptionItem(
                selected = button.isSelected,
                label = button.label,
                onClick = button.onClick,
            )
        }
    }
}

/**
 * Chip colours follow selection: a selected chip uses the surface background with white text, an
 * unselected one the muted background with primary text.
 */
@Composable
private fun OptionItem(
    selected: Boolean,
    label: StringSource,
    onClick: () -> Unit,
) {
    val backgroundColor = if (selected) HatchColors.surface else HatchColors.muted
    Box(
        modifier = Modifier.background(backgroundColor, RoundedCornerShape(ChipCornerRadius)),
    ) {
        val textColor = if (selected) Color.White else TextColors.primary
        Text(
            text = label.resolve(),
            modifier = Modifier
                .padding(horizontal = ChipHorizontalPadding, vertical = ChipVerticalPadding)
                .composed {
                    // composed gives each chip its own remembered interaction source, and
                    // indication = null means taps show no ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = true,
                    ) { onClick() }
                },
            style = appRoot.typography.bodyBold.copy(color = textColor),
        )
    }
}

/**
 * Builds seven DayPickerItem entries in Sunday-first display order, each marked selected and/or
 * current by comparing positions, and maps the picker's single selection back to a DayOfWeek.
 * Example: selectedDay WEDNESDAY has value 3, so position 3 is selected; currentDay SUNDAY has
 * value 7, so position 0 is marked current.
 */
@Composable
private fun WeekdayPicker(
    selectedDay: DayOfWeek,
    currentDay: DayOfWeek,
    modifier: Modifier = Modifier,
    onDaySelected: (DayOfWeek) -> Unit,
) {
    val currentPosition = currentDay.hatchDisplayPosition
    val selectedPosition = selectedDay.hatchDisplayPosition
    val days = List(7) { position ->
        DayPickerItem(selectedPosition == position, currentPosition == position)
    }
    DayOfWeekPicker(
        modifier = modifier.fillMaxWidth(),
        items = days,
        selectedColor = HatchColors.surface,
        singleSelection = true,
        horizontalArrangement = Arrangement.SpaceBetween,
        onSelectionChanged = { selection -> onDaySelected(selection.toSelectedDayOfWeek()) },
    )
}

// Position 0 is Sunday, followed by Monday through Saturday.
private val DayOfWeek.hatchDisplayPosition: Int
    get() = value % 7

/**
 * Inverse of hatchDisplayPosition, using only the first true entry. Worked: index 0 gives (0 + 6)
 * % 7 + 1 = 7, SUNDAY; index 1 gives 7 % 7 + 1 = 1, MONDAY; index 6 gives 12 % 7 + 1 = 6,
 * SATURDAY.
 */
private fun List<Boolean>.toSelectedDayOfWeek(): DayOfWeek {
    // Converts a display position (Sunday first) back to a DayOfWeek (Monday = 1 ... Sunday = 7).
    return DayOfWeek.of((indexOfFirst { it } + 6) % 7 + 1)
}

/**
 * Builds the scrolling home list and its alerts. Local state holds the message returned by a day
 * selection and whether the low-battery alert is open. The LorviRen and tooltip view models come
 * from Koin unless they are passed in.
 */
@Composable
private fun ColumnScope.SuccessContent(
    viewState: ObservableState.Success,
    onLorviRenSelected: (Int, LorviRenType) -> Unit,
    onDismissShareRoutine: () -> Unit,
    viewModel: LorviRenPromptViewModel = koinViewModel(),
    tooltipViewModel: KidTooltipViewModel = koinViewModel(),
    navigateToSettings: () -> Unit,
    onRoutineEvent: (KidRoutineEvent) -> Unit,
) {
    val listState = rememberLazyListState()
    var pendingSource by remember { mutableStateOf<StringSource?>(null) }
    // remember has no key, so battery.isLow is read only when this composable first enters the
    // composition; once dismissed, the alert stays closed while this state is kept, even if later
    // states report low battery.
    var showRechargePrompt by remember { mutableStateOf(viewState.battery.isLow) }
    val lorviRenPopupState by viewModel.promptState.collectAsState()
    // Null until the tooltip flow emits, which the scroll effect below treats as having no
    // tooltip.
    val tooltipState by tooltipViewModel.tooltipState.collectAsState(initial = null)
    val homeBanner = rememberHomeBanner(Modifier.padding(vertical = 4.dp))

    // Scroll to the item the tooltip points at; without a tooltip, go back to the top so the banner shows.
    LaunchedEffect(tooltipState, homeBanner) {
        // itemIndex is used directly as a LazyColumn index, so it counts every item emitted below,
        // including the optional banner. With a banner, the options row is 0, the banner 1 and the
        // picker 2; without one, the picker is 1. Adding or reordering items above the routines
        // shifts what it points at.
        tooltipState?.let { listState.animateScrollToItem(it.itemIndex) }
        // The effect restarts whenever the tooltip or the banner changes, which cancels any scroll
        // still running from the previous run.
        if (tooltipState == null && homeBanner != null) {
            listState.scrollToItem(0)
        }
    }

    // Composed before the LazyColumn in the ColumnScope, so it stays fixed above the list while
    // reading the same listState to pick its background.
    ScrollAwareHeader(
        listState = listState,
        backgroundColor = HatchColors.headerBackground,
        buttonText = viewState.title,
        onClick = navigateToSettings,
    )

    // Item order matters for tooltip indices and for the header threshold: options, optional
    // banner, weekday picker, optional card section, section title, content rows, LorviRen card,
    // then a zero-height trailing spacer.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = HorizontalContentPadding),
        state = listState,
    ) {
        item {
            PromptButtons(
                modifier = Modifier.padding(top = SectionSpacing),
                buttons = viewState.options,
            )
        }

        if (homeBanner != null) {
            item {
                homeBanner()
            }
        }

        item {
            // Picking a day calls selectDay on the state; its result is stored in pendingSource,
            // and a non-null value opens the alert below.
            WeekdayPicker(
                selectedDay = viewState.selectedDay,
                currentDay = viewState.currentDay,
                modifier = Modifier.padding(top = SectionTopSpacing),
                onDaySelected = { day -> pendingSource = viewState.selectDay(day) },
            )
        }

        // The card section is hidden only for Empty content; Routines and Unavailable both show
        // it.
        if (viewState.content !is KidRemoteSectionContent.Empty) {
            item {
                HomeCardSection(
                    model = viewState.card,
                    onClick = viewState.onCardClick,
                )
            }
        }

        item {
            Text(
                text = viewState.sectionTitle.resolve(),
                modifier = Modifier.padding(top = LargeSpacing, bottom = SmallSpacing),
                color = OnBackgroundColors.primary,
                style = appRoot.typography.bodyBold,
            )
        }

        // Routine rows come from kidRemoteRoutineItems, which gets the tooltip state and the
        // routine callback. Unavailable and Empty each show a single Banner with their message.
        when (val content = viewState.content) {
            is KidRemoteSectionContent.Routines -> {
                kidRemoteRoutineItems(content.routines, tooltipState, onRoutineEvent)
            }

            is KidRemoteSectionContent.Unavailable -> {
                item {
                    Banner(text = content.message)
                }
            }

            is KidRemoteSectionContent.Empty -> {
                item {
                    Banner(text = content.message)
                }
            }
        }

        // The dismiss of the LorviRen card goes to onDismissShareRoutine, which ContentForState
        // turns into a DismissActionSheet navigation event.
        item {
            LorviRenPromptCard(
                viewModel = viewModel,
                state = lorviRenPopupState,
                onLorviRenSelected = onLorviRenSelected,
                onDismiss = onDismissShareRoutine,
            )
        }

        item {
            Spacer(
                modifier = Modifier.height(0.dp)
            )
        }
    }

    // The alert stays open until its OK button resets pendingSource to null; a later day selection
    // replaces the message.
    pendingSource?.let { source ->
        ConfirmationAlert(
            AlertPrompt(
                source,
                StringSource.resource(R.string.hold_up),
                listOf(
                    AlertPrompt.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.ok),
                    ) { pendingSource = null }
                ),
            )
        )
    }

    // The alert's icon row shows the battery icon and the formatted level; the OK button closes it
    // by clearing showRechargePrompt.
    if (showRechargePrompt) {
        ConfirmationAlert(
            AlertPrompt(
                StringSource.resource(R.string.it_looks_like_battery),
                StringSource.resource(R.string.time_to_recharge),
                listOf(
                    AlertPrompt.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.okay),
                    ) { showRechargePrompt = false }
                ),
                icon = {
                    Row(
                        modifier = Modifier.padding(bottom = 5.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Cloud9Surface(
                            color = HatchColors.muted,
                            contentColor = AlertColors.content,
                        ) {
                            Image(viewState.battery.icon)
                        }
                        // formatPercentage turns battery.level into text, which fills the
                        // percentage_display string resource.
                        Text(
                            text = StringSource.resource(
                                R.string.percentage_display,
                                formatPercentage(viewState.battery.level),
                            ).resolve(),
                            modifier = Modifier.padding(8.dp),
                            color = AlertColors.content,
                            style = appRoot.typography.caption,
                        )
                    }
                },
            )
        )
    }
}

/**
 * Shows the prompt's steps stacked with a short vertical connector between each pair, then a
 * confirm button and a cancel text button. Dismissing the sheet and tapping cancel both call
 * prompt.cancel; the main button calls prompt.confirm.
 */
@Composable
private fun ShareRoutineActionSheet(
    prompt: ShareRoutinePrompt,
) {
    ActionSheet(
        onDismiss = prompt::cancel,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                // The flag skips the connector before the first step, so n steps get n − 1
                // connectors; with no steps, only the buttons show.
                var isFirstStep = true
                prompt.steps.forEach { step ->
                    if (isFirstStep) {
                        isFirstStep = false
                    } else {
                        // Connector line between two consecutive steps
                        Box(
                            modifier = Modifier.size(36.dp, 30.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            VerticalDivider(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(2.4.dp),
                                color = HatchColors.muted,
                            )
                        }
                    }
                    // Each step card is clipped to 8 dp corners and receives an empty StringSource
                    // as its sixth argument.
                    KidStepCard(
                        Modifier.clip(RoundedCornerShape(8.dp)),
                        step.icon,
                        step.color,
                        step.backgroundImage,
                        step.title,
                        StringSource.empty(),
                        step.copy,
                        true,
                    )
                }
            }

            Spacer(
                Modifier.height(28.dp)
            )
            HatchButton(
                prompt::confirm,
                prompt.getStarted,
                Modifier.fillMaxWidth(),
            )
            Spacer(
                Modifier.height(12.dp)
            )
            HatchTextButton(
                Modifier.fillMaxWidth(),
                prompt::cancel,
                StringSource.resource(R.string.cancel),
            )
        }
    }
}

/**
 * Header for the Error and Loading states: a transparent top bar with no title and only the
 * settings button, so settings stays reachable when content is not shown.
 */
@Composable
private fun BottomActionBar(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.Transparent),
    ) {
        // This Spacer takes its size from the navigation-bar insets, ahead of the top bar.
        Spacer(modifier = Modifier.navigationBarsPadding())
        ActionButton(
            buttonText = StringSource.empty(),
            backgroundColor = Color.Transparent,
            onClick = onClick,
        )
    }
}

/**
 * Wraps HatchTopBar, always showing the settings button and routing its tap to onClick.
 */
@Composable
private fun ActionButton(
    buttonText: StringSource,
    backgroundColor: Color,
    onClick: () -> Unit,
) {
    HatchTopBar(
        title = buttonText,
        showSettingsButton = true,
        backgroundColor = backgroundColor,
        onSettingsClick = onClick,
    )
}

@Composable
private fun ColumnScope.ScrollAwareHeader(
    listState: LazyListState,
    backgroundColor: Color,
    buttonText: StringSource,
    onClick: () -> Unit,
) {
    // The dp threshold becomes pixels for the current density; at density 2.0, 56 dp is 112 px.
    val thresholdPx = with(LocalDensity.current) { HeaderScrollThreshold.toPx() }
    // derivedStateOf recomposes readers only when the boolean flips, not on every scrolled pixel.
    // It becomes true when the first visible item is scrolled more than the threshold, or when the
    // first visible index is above 1. Example at 112 px: offset 120 on item 0 gives true, while
    // offset 50 on item 1 gives false.
    val isScrolledPastThreshold by remember {
        derivedStateOf {
            listState.firstVisibleItemScrollOffset > thresholdPx ||
                    listState.firstVisibleItemIndex > 1
        }
    }
    // The same animated colour goes to both the Column background and the top bar, so the two stay
    // matched during the fade.
    val headerBackground by animateColorAsState(
        targetValue = if (isScrolledPastThreshold) backgroundColor else Color.Transparent,
        label = "background color"
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(headerBackground),
    ) {
        Spacer(modifier = Modifier.navigationBarsPadding())
        ActionButton(
            buttonText = buttonText,
            backgroundColor = headerBackground,
            onClick = onClick,
        )
    }
}

/**
 * The whole Cloud9Card handles the click. Inside are a leading image, a text column with a
 * one-line title and a description of up to two lines, both ellipsized, and a trailing plus icon.
 */
@Composable
private fun HomeCard(
    model: KidRemoteCardContent,
    onClick: () -> Unit,
) {
    Cloud9Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(8.dp),
        color = HatchColors.surface,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(12.dp)
                .background(
                    color = HatchColors.surface,
                    shape = RoundedCornerShape(8.dp),
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(model.card.image)
            Spacer(modifier = Modifier.width(12.dp))
            // As the only weighted child in the row, this column takes whatever width remains
            // after the images and fixed spacers.
            Column(
                modifier = Modifier.weight(0.5f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = model.card.title.resolve(),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = defaultTypography.bodyBold,
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = model.card.description.resolve(),
                    modifier = Modifier.fillMaxWidth(),
                    color = TextColors.secondary,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = appRoot.typography.bodySmall,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Image(
                ImageSource.drawable(R.drawable.circle_plus_navy900),
                modifier = Modifier.size(32.dp),
            )
        }
    }
}

/**
 * The heading uses the model's own title, while the card below draws from the model's card field.
 */
@Composable
private fun HomeCardSection(
    model: KidRemoteCardContent,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = model.title.resolve(),
                modifier = Modifier.fillMaxWidth(),
                color = OnBackgroundColors.primary,
                textAlign = TextAlign.Start,
                style = appRoot.typography.body,
            )
            Spacer(modifier = Modifier.height(12.dp))
            HomeCard(model = model, onClick = onClick)
        }
    }
}

/**
 * Centered placeholder, a fixed drawable with the message under it, used for both Unavailable and
 * Empty content.
 */
@Composable
private fun Banner(
    text: StringSource,
) {
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(top = 50.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(ImageSource.drawable(2131231303))
            Text(
                modifier = Modifier.padding(top = 16.dp),
                text = text.resolve(),
                color = OnBackgroundColors.primary,
                style = appRoot.typography.bodyBold,
            )
        }
    }
}

/**
 * Centered text shown for the Error state.
 */
@Composable
private fun ErrorMessage() {
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "Error",
            style = appRoot.typography.body,
        )
    }
}

/**
 * Centered localized loading text shown for the Loading state.
 */
@Composable
private fun LoadingIndicator() {
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.loading),
            style = appRoot.typography.body,
        )
    }
}
