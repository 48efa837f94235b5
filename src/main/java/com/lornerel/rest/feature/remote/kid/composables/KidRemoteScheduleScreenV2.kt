/*
 * Renders a kid's remote schedule screen from the state flow of a KidScheduleViewModelV2: an
 * animated header banner above a scrolling list, with loading, error and success branches. One
 * LazyListState is created at the top and shared by the header and the list, so the header's
 * background fades in once the list scrolls far enough. The success branch shows a week picker
 * when a day is selected. Without a day selection it shows a personalized-schedule card or an
 * empty placeholder instead, then routine cards with timelines, then a rating prompt as the last
 * item. User actions leave through callbacks, view-model methods and prompt objects, and weekdays
 * convert to and from Sunday-first picker columns through two small helpers.
 */
package com.lornerel.rest.feature.remote.kid.composables

import theme.subtitle
import app.theme.button
import app.ui4.ActionSheet
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import banner.MiniBanner
import button.HatchPrimaryButton
import button.HatchTextButton
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.image.IconImage
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.picker.DayPicker
import com.lornerel.rest.composables.picker.WeekPickerDay
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import app.lorviren.LorviRenPromptViewModel
import com.lornerel.rest.feature.feedback.LorviRenType
import com.lornerel.rest.feature.belrivel.miniplayer.MiniPlayerHeight
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import com.lornerel.rest.feature.remote.kid.viewModel.KidScheduleViewModelV2
import app.routine2.ShareRoutinePrompt
import com.lornerel.rest.personalizedschedule.domain.AddPersonalizedScheduleCardViewModel
import designsystem.HatchColors
import designsystem.HatchTextColors
import app.composables2.appRoot
import designsystem.HatchTypography
import designsystem.bold
import designsystem.defaultTextStyle
import designsystem.regular
import java.time.DayOfWeek
import kidschedule.KidScheduleAction
import kidschedule.KidScheduleContent
import kidschedule.KidScheduleDays
import app.ui5.ConsumableEvent
import org.koin.androidx.compose.koinViewModel
import toast.MessageToast

/**
 * Scroll distance that AnimatedHeader converts to pixels. Once the list scrolls past it, the
 * header switches to its opaque background.
 */
private val scrollThreshold = 56.dp
/**
 * Timeline sizes used in kidRemoteRoutineContentV2: iconSize for an item without a caption,
 * largeIconSize for an item with one.
 */
private val iconSize = 40.dp
private val largeIconSize = 54.dp
private val smallSpacing = 8.dp
private val defaultPadding = 16.dp
private val mediumSpacing = 20.dp
private val largeSpacing = 32.dp
private val tinySpacing = 4.dp

@Composable
fun KidRemoteScheduleScreenV2(
    viewModel: KidScheduleViewModelV2 = koinViewModel(),
    onLockClicked: () -> Unit,
    navigateToSettings: () -> Unit,
    navigateCreatePersonalizedSchedule: () -> Unit,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit
) {
    // Created outside appRoot and passed to both AnimatedHeader and the LazyColumn, so the header
    // reads the same scroll position that the list updates.
    val listState = rememberLazyListState()

    appRoot {
        // Every section below reads from this one collected snapshot, and a new emission
        // recomposes the whole block.
        val state by viewModel.state.collectAsState()

        // Only the oldest pending navigation event is handled per composition
        state.navigationEvents.firstOrNull()?.let { event ->
            LaunchedEffect(event) {
                onNavigationEvent(event)
            }
        }

        Column(
            modifier = Modifier
                .semantics { testTag = "KidScheduleScreen" }
                .fillMaxSize()
        ) {
            AnimatedHeader(
                listState = listState,
                color = HatchColors.background,
                title = state.title,
                visible = state.isBannerVisible,
                onClick = onLockClicked,
                onBack = navigateToSettings
            )
            // ScheduleContent extends ColumnScope so the list inside it can take weight(1f) and
            // fill the height left below the header.
            ScheduleContent(
                content = state.content,
                selection = state.selection,
                listState = listState,
                onNavigationEvent = onNavigationEvent,
                onEditClick = state.onEditClick,
                navigateCreatePersonalizedSchedule = navigateCreatePersonalizedSchedule,
                onAction = viewModel::onAction
            )
        }

        (state.content as? KidScheduleContent.Success)?.message?.let { MessageToast(it) }
    }
}

@Composable
private fun ColumnScope.ScheduleContent(
    content: KidScheduleContent,
    selection: KidScheduleDays.Loaded.Selection,
    listState: LazyListState,
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    onEditClick: () -> Unit,
    navigateCreatePersonalizedSchedule: () -> Unit,
    onAction: (KidScheduleAction) -> Unit
) {
    // Exactly one branch renders, and a prompt can only appear alongside a Success result.
    when (content) {
        is KidScheduleContent.Loading -> LoadingMessage()
        is KidScheduleContent.Error -> ErrorText()
        is KidScheduleContent.Success -> {
            // The rating and feedback callbacks wrap their request in a ConsumableEvent with an
            // empty lambda. That sends them down the same onNavigationEvent path as the events
            // coming from the view model.
            SuccessContent(
                content = content,
                selection = selection,
                listState = listState,
                onLorviRenClick = { rating, type ->
                    onNavigationEvent(ConsumableEvent(KidRemoteNavigationEvent.LorviRen(rating, type)) {})
                },
                onFeedbackClick = {
                    onNavigationEvent(ConsumableEvent(KidRemoteNavigationEvent.Feedback) {})
                },
                onEditClick = onEditClick,
                navigateCreatePersonalizedSchedule = navigateCreatePersonalizedSchedule,
                onAction = onAction
            )
            // Renders only when the success state carries a prompt; PromptContent chooses the
            // widget by the prompt's type.
            content.prompt?.let { PromptContent(it) }
        }
    }
}

@Composable
private fun ColumnScope.SuccessContent(
    content: KidScheduleContent.Success,
    selection: KidScheduleDays.Loaded.Selection,
    listState: LazyListState,
    onLorviRenClick: (Int, LorviRenType) -> Unit,
    onFeedbackClick: () -> Unit,
    lorviRenPromptViewModel: LorviRenPromptViewModel = koinViewModel(),
    onEditClick: () -> Unit,
    navigateCreatePersonalizedSchedule: () -> Unit,
    personalizedScheduleViewModel: AddPersonalizedScheduleCardViewModel = koinViewModel(),
    onAction: (KidScheduleAction) -> Unit
) {
    var promptMessage: StringSource? by remember { mutableStateOf(null) }
    // Both view models are resolved by Koin defaults. A null personalized card state selects the
    // empty-schedule item further down.
    val lorviRenState by lorviRenPromptViewModel.state.collectAsState()
    val personalizedCardState by personalizedScheduleViewModel.card.collectAsState()

    // The bottom content padding of MiniPlayerHeight lets the last items scroll clear of an area
    // that tall at the bottom of the list.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
        state = listState,
        contentPadding = PaddingValues(bottom = MiniPlayerHeight)
    ) {
        item { ScheduleTitle(onEditClick) }

        // Non-null only for a Day selection. It decides both whether the week picker shows and
        // which body items follow it.
        val selectedDay = selection as? KidScheduleDays.Loaded.Selection.Day
        item {
            // Qualified with this@SuccessContent so the call resolves to the ColumnScope overload
            // of AnimatedVisibility from inside the item's LazyItemScope, which makes the picker
            // expand and collapse vertically.
            this@SuccessContent.AnimatedVisibility(visible = selectedDay != null) {
                // While the exit animation runs, the content lambda can still compose with
                // selectedDay already null; the let then renders nothing instead of failing.
                selectedDay?.let { day ->
                    WeekPicker(
                        selectedDay = day.selectedDay,
                        highlightedDay = day.today,
                        modifier = Modifier.padding(horizontal = defaultPadding, vertical = smallSpacing),
                        onDaySelected = day.onDaySelected
                    )
                }
            }
        }

        // Without a day selection, the list shows the personalized-schedule card, or the empty
        // placeholder when the card state is null. Fixed string keys keep each item's identity
        // stable across recompositions.
        if (selectedDay == null) {
            val card = personalizedCardState
            if (card != null) {
                item(key = "add personalized schedule card") {
                    AddPersonalizedScheduleCard(card, navigateCreatePersonalizedSchedule)
                }
            } else {
                item(key = "empty_schedule") { EmptyScheduleItem(Modifier) }
            }
        } else if (content.items.isEmpty()) {
            item { SectionHeader(StringSource.resource(R.string.no_routines_for_day)) }
        } else {
            kidRemoteRoutineContentV2(routines = content.items, onAction = onAction)
        }

        // Always the final list item, whichever body branch ran above it.
        item {
            LorviRenPrompt(lorviRenState, lorviRenPromptViewModel, onLorviRenClick, onFeedbackClick)
        }
    }

    promptMessage?.let {
        ConfirmationAlert(
            PromptConfig(
                it,
                StringSource.resource(R.string.hold_up),
                listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.ok)
                    ) { promptMessage = null }
                )
            )
        )
    }
}

private fun LazyListScope.kidRemoteRoutineContentV2(
    routines: List<KidScheduleContent.Success.Item>,
    onAction: (KidScheduleAction) -> Unit
) {
    // Keys taken from item.key let the list keep each card's state and animate fades and moves
    // when routines are added, removed or reordered.
    itemsIndexed(
        items = routines,
        key = { _, item -> item.key }
    ) { _, item ->
        KidRoutineCard(
            Modifier
                .animateItem(fadeInSpec = tween(250))
                .fillMaxWidth()
                .padding(end = 16.dp),
            item,
            onAction
        )
        // A routine with no color gets no timeline. Otherwise the timeline size follows the card:
        // 54dp when the item has a caption, 40dp when it does not.
        item.routine.color?.let { color ->
            RoutineTimeline(
                item.timeline,
                if (item.caption != null) largeIconSize else iconSize,
                color
            )
        }
    }
}

/**
 * The LazyItemScope receiver is what makes animateItem available here. The 50dp top padding places
 * the message below the picker area.
 */
@Composable
private fun LazyItemScope.SectionHeader(source: StringSource) =
    Box(
        modifier = Modifier
            .animateItem(fadeInSpec = tween(250))
            .fillMaxSize()
            .padding(top = 50.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            IconImage(IconResource.drawable(R.drawable.ic_section))

            Text(
                text = source.resolve(),
                modifier = Modifier.padding(top = defaultPadding),
                color = HatchTextColors.primary,
                textAlign = TextAlign.Center,
                style = HatchTypography.body.bold()
            )
        }
    }

/**
 * The caller passes a plain Modifier and the item adds only the fade animation, so the item's size
 * comes from its icon and text.
 */
@Composable
private fun LazyItemScope.EmptyScheduleItem(modifier: Modifier) =
    Box(
        modifier = modifier.animateItem(fadeInSpec = tween(250)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LazyImage(
                modifier = Modifier.size(width = 53.dp, height = 46.dp),
                contentDescription = null,
                source = ImageSource.drawable(R.drawable.ic_empty_schedule)
            )
            Spacer(modifier = Modifier.height(height = 12.dp))
            Text(
                text = stringResource(id = R.string.you_dont_have_scheduled_items),
                color = HatchTextColors.primary,
                textAlign = TextAlign.Center,
                style = defaultTextStyle.bold()
            )
        }
    }

/**
 * Fills the space left in the column and centers the loading text in it.
 */
@Composable
private fun LoadingMessage() =
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(defaultPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(text = stringResource(R.string.loading), style = HatchTypography.body.regular())
    }

@Composable
private fun ErrorText() =
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(defaultPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(text = "Error", style = HatchTypography.body.regular())
    }

/**
 * Only PromptConfig and ShareRoutinePrompt render anything. Any other Prompt type falls to the
 * else branch and draws nothing.
 */
@Composable
private fun PromptContent(prompt: Prompt) =
    when (prompt) {
        is PromptConfig -> ConfirmationAlert(prompt)
        is ShareRoutinePrompt -> ShareRoutineActionSheet(shareRoutinePrompt = prompt)
        else -> Unit
    }

@Composable
private fun ColumnScope.AnimatedHeader(
    listState: LazyListState,
    color: Color,
    title: StringSource,
    visible: Boolean,
    onClick: () -> Unit,
    onBack: () -> Unit
) {
    // Converted with the current density so the comparison below works in pixels. At density 2.0,
    // the 56dp threshold becomes 112px.
    val scrollThresholdPx = with(LocalDensity.current) { scrollThreshold.toPx() }
    val isElevated by remember {
        // derivedStateOf makes readers recompose only when the Boolean flips, not on every pixel
        // of scroll. With a 112px threshold: index 0 at offset 120 gives true, index 1 at offset 0
        // gives false (the index must exceed 1), and index 2 gives true at any offset.
        derivedStateOf {
            listState.firstVisibleItemScrollOffset > scrollThresholdPx || listState.firstVisibleItemIndex > 1
        }
    }

    // Fades between fully transparent and the given color whenever isElevated flips.
    val background by animateColorAsState(
        targetValue = when {
            isElevated -> color
            else -> Color.Transparent
        },
        label = "background color"
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(background)
    ) {
        Spacer(modifier = Modifier.statusBarsPadding())

        // The banner receives the same animated color, so banner and header background change
        // together.
        StatusBanner(
            text = title,
            color = background,
            visible = visible,
            onClick = onClick,
            onDismiss = onBack
        )
    }
}

/**
 * Forwards to MiniBanner, with the header's back callback arriving here as onDismiss.
 */
@Composable
private fun StatusBanner(
    text: StringSource,
    color: Color,
    visible: Boolean,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    MiniBanner(
        text,
        true,
        color = color,
        visible = visible,
        onClick = onClick,
        onDismiss = onDismiss
    )
}

/**
 * Dismissing the sheet and pressing the cancel button both call cancel. The primary button calls
 * share and uses the prompt's title as its label.
 */
@Composable
private fun ShareRoutineActionSheet(shareRoutinePrompt: ShareRoutinePrompt) {
    ActionSheet(onDismiss = shareRoutinePrompt::cancel) {
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // A connector line separates consecutive options
                var isFirst = true
                // A connector is drawn before every option except the first. With three options,
                // the first only clears isFirst, and each of the next two gets one connector, so
                // two connectors in total.
                shareRoutinePrompt.options.forEach { option ->
                    if (isFirst) {
                        isFirst = false
                    } else {
                        // The fixed 36dp-wide box centers a thin 2.4dp vertical divider that fills
                        // its 30dp height.
                        Box(
                            modifier = Modifier.size(width = 36.dp, height = 30.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Divider(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(2.4.dp),
                                color = HatchColors.divider
                            )
                        }
                    }
                    KidStepCard(
                        Modifier.clip(RoundedCornerShape(8.dp)),
                        option.icon,
                        option.color,
                        option.image,
                        option.title,
                        StringSource.empty(),
                        option.subtitle,
                        true
                    )
                }
            }
            Spacer(Modifier.height(28.dp))
            HatchPrimaryButton(shareRoutinePrompt::share, shareRoutinePrompt.title, Modifier.fillMaxWidth())
            Spacer(Modifier.height(12.dp))
            HatchTextButton(Modifier.fillMaxWidth(), shareRoutinePrompt::cancel, StringSource.resource(R.string.cancel))
        }
    }
}

@Composable
private fun WeekPicker(
    selectedDay: DayOfWeek,
    highlightedDay: DayOfWeek,
    modifier: Modifier = Modifier,
    onDaySelected: (DayOfWeek) -> Unit
) {
    // Both days map to Sunday-first columns 0 to 6 through value % 7, for example Sunday (7) to 0,
    // Monday (1) to 1 and Saturday (6) to 6. Selected and highlighted may fall on the same column,
    // which then gets both flags set.
    val highlightedPosition = highlightedDay.hatchDisplayPosition()
    val selectedPosition = selectedDay.hatchDisplayPosition()
    val days = ArrayList<WeekPickerDay>(7)
    for (index in 0 until 7) {
        days.add(WeekPickerDay(selectedPosition == index, highlightedPosition == index))
    }

    // The picker reports its columns as a List<Boolean>. toSelectedDayOfWeek maps the first true
    // index back with (index + 6) % 7 + 1, the inverse of hatchDisplayPosition: index 0 gives 7
    // (SUNDAY) and index 1 gives 1 (MONDAY). A list with no true entry gives index -1, which maps
    // to 6, SATURDAY.
    DayPicker(
        modifier.fillMaxWidth(),
        days,
        HatchColors.divider,
        HatchTextColors.inverse,
        HatchColors.accent,
        HatchTextColors.secondary,
        true,
        Arrangement.SpaceBetween
    ) { selection -> onDaySelected(selection.toSelectedDayOfWeek()) }
}

// Picker columns start on Sunday
private fun List<Boolean>.toSelectedDayOfWeek(): DayOfWeek =
    DayOfWeek.of((indexOfFirst { it } + 6) % 7 + 1)

/**
 * DayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so % 7 moves only Sunday, to 0, and leaves
 * every other day at its own number.
 */
private fun DayOfWeek.hatchDisplayPosition(): Int =
    value % 7
