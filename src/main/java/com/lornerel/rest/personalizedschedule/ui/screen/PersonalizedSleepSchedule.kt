/*
 * Renders a full-screen schedule picker: a scrollable column on a gradient, with a close icon and
 * a save action, a centred title and description, a list of selectable routine rows joined by
 * short dividers, and a secondary button. The public PersonalizedSleepSchedule collects the view
 * model's state and passes it into private layout helpers, so every callback in the layout comes
 * from that state or from view model methods. Overlays such as an image dialog, a prompt, a
 * replace confirmation, a loading overlay and an error dialog are composed after the main content,
 * each only when its state field is set or flagged visible. One-off events in state trigger the
 * onClose and onNewScheduleSaved callbacks and are then marked handled.
 */
package com.lornerel.rest.personalizedschedule.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import button.Cloud9TextButton
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.cloud9.layout.ButtonsGravity
import com.lornerel.rest.composables.image.ImageSourceIcon
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptModel
import dialog.DialogButton
import dialog.PromptDialog
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import app.indicator.LoadingOverlay
import org.koin.androidx.compose.koinViewModel
import resources.R
import theme.AppColors
import theme.BrandColors
import theme.appTypography
import theme.body
import theme.subtitleLight

/**
 * Every action is a plain lambda that defaults to a no-op, so this layout can render without a
 * view model; the close icon fires onPaywall and the bottom button fires onNewSchedule.
 */
@Composable
private fun scheduleContent(
    modifier: Modifier = Modifier,
    titleSource: StringSource,
    descriptionSource: StringSource,
    savingInProgress: Boolean,
    routines: ImmutableList<AlarmDays>,
    onAddSchedule: () -> Unit = {},
    onNewSchedule: () -> Unit = {},
    onPaywall: () -> Unit = {},
) = Box(modifier = modifier
    .fillMaxSize()
    .background(backgroundBrush)) {
    // Padding is applied before verticalScroll, so the scrolling viewport is inset and a long
    // routine list scrolls inside it rather than being clipped by the screen height.
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(state = rememberScrollState())
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Gets onPaywall as its close action; the entry point wires that to
            // viewModel::onCloseScreen, the same handler the system back press uses.
            navigationIcon(onClosePage = onPaywall, modifier = Modifier)
            // The weighted spacer takes all leftover width, which pushes the save button to the
            // far end of the row.
            Spacer(Modifier.weight(1f))
            // savingInProgress is passed straight through as enabled, which also picks the
            // button's text color in saveButton.
            saveButton(
                modifier = Modifier,
                enabled = savingInProgress,
                onClick = onAddSchedule,
            )
        }
        Spacer(Modifier.height(24.dp))
        titleAndSubtitle(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 20.dp),
            title = titleSource,
            subtitle = descriptionSource,
        )
        Spacer(Modifier.height(40.dp))
        // wrapContentWidth with CenterHorizontally keeps the list at its natural width, set by the
        // fixed-width rows, and centres it in the padded column.
        scheduleItemList(
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            items = routines,
        )
        // Its top padding supplies the 40dp gap below the list, so no spacer comes before it.
        Cloud9Button(
            onClick = onNewSchedule,
            text = StringSource(id = R.string.secondary_action),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 40.dp),
            type = Cloud9ButtonOptions.Type.SecondaryLight,
        )
    }
}

/**
 * Both string sources are resolved during composition, and the trailing 20dp spacer adds to the
 * 20dp vertical padding the caller already applies.
 */
@Composable
private fun titleAndSubtitle(
    modifier: Modifier,
    title: StringSource,
    subtitle: StringSource,
) = Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    Text(
        text = title.resolve(),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = appTypography.title,
    )
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = subtitle.resolve(),
        color = subtitleLight,
        textAlign = TextAlign.Center,
        style = appTypography.body,
    )
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * clickable comes after size, so the touch target is just the 24dp icon, and it has no content
 * description.
 */
@Composable
private fun navigationIcon(
    onClosePage: () -> Unit,
    modifier: Modifier,
) = Icon(
    imageVector = Icons.Default.Close,
    contentDescription = null,
    modifier = modifier
        .size(24.dp)
        .clickable(onClick = onClosePage),
    tint = Color.White,
)

/**
 * The two branches differ only in the drawable; Color.Unspecified draws the drawable in its own
 * colors instead of tinting it.
 */
@Composable
private fun selectionIcon(
    selected: Boolean,
    onClick: () -> Unit,
) = if (selected) {
    Icon(
        painter = painterResource(id = R.drawable.ic_schedule_selected),
        contentDescription = null,
        modifier = Modifier
            .size(24.dp)
            .clickable(onClick = onClick),
        tint = Color.Unspecified,
    )
} else {
    Icon(
        painter = painterResource(id = R.drawable.ic_schedule_unselected),
        contentDescription = null,
        modifier = Modifier
            .size(24.dp)
            .clickable(onClick = onClick),
        tint = Color.Unspecified,
    )
}

/**
 * Offers one primary button and no other way out here; the entry point passes errorState.action as
 * its onClick.
 */
@Composable
private fun singleButtonDialog(onClick: () -> Unit) = PromptDialog(
    title = StringSource(id = R.string.error_title),
    message = StringSource(id = R.string.error_message),
    primaryButton = DialogButton.Primary(
        text = StringSource(id = R.string.error_button),
        onClick = onClick,
    ),
)

@Composable
private fun scheduleItemList(
    modifier: Modifier,
    items: ImmutableList<AlarmDays>,
) = Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    // Dividers go only between items: with three routines, indexes 0 and 1 get one and index 2,
    // the lastIndex, does not; an empty list draws nothing.
    items.forEachIndexed { index, item ->
        scheduleItem(modifier = Modifier, item = item)
        if (items.lastIndex != index) {
            // Aligned to Start with 32dp start padding, the 10dp bar spans 32dp to 42dp, roughly
            // under the centre of the row's 32dp icon, which spans 20dp to 52dp.
            smallDivider(
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(start = 32.dp)
            )
        }
    }
}

@Composable
private fun scheduleItem(
    modifier: Modifier,
    item: AlarmDays,
) = Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically,
) {
    // Selected rows get a 20% white pill fill; unselected rows get a transparent one.
    val itemBackground = Modifier.background(
        color = if (item.isSelected) Color.White.copy(alpha = 0.2f) else Color.Transparent,
        shape = CircleShape,
    )
    Row(
        // Unselected items get an outline on top of the background.
        modifier = (if (!item.isSelected) {
            // The background here is transparent, so the 2dp 20% white circle-shaped border is the
            // only visible outline of an unselected row.
            itemBackground.then(itemBackground.border(2.dp, Color.White.copy(alpha = 0.2f), CircleShape))
        } else {
            itemBackground
        })
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .width(202.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ImageSourceIcon(
            image = item.icon,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = BrandColors.primary,
        )
        Spacer(Modifier.width(16.dp))
        Column {
            Text(text = item.title.resolve())
            // The second line formats schedule_item_details with the item's name and its resolved
            // duration as format arguments.
            Text(
                text = StringSource(
                    R.string.schedule_item_details,
                    item.name,
                    item.duration.resolve(),
                ).resolve()
            )
        }
    }
    Spacer(Modifier.width(16.dp))
    // The toggle sits outside the pill, so only this 24dp icon calls item.onSelect; the pill
    // itself is not clickable.
    selectionIcon(item.isSelected, item.onSelect)
}

@Composable
private fun smallDivider(modifier: Modifier) = Box(
    modifier = modifier
        .height(height = 16.dp)
        .width(width = 10.dp)
        .background(Color.White.copy(alpha = 0.2f))
)

/**
 * Copies the four prompt fields from state into PromptModel by position: title, description,
 * primary, secondary.
 */
@Composable
private fun promptContent(model: PersonalizeSleepScheduleViewModel.State.PromptState) = Prompt(
    PromptModel(
        model.title,
        model.description,
        model.primary,
        model.secondary,
    )
)

/**
 * Stacked buttons; cancel goes in the secondary slot and confirm in the primary one, both supplied
 * by replaceModal state.
 */
@Composable
private fun confirmCancelButtons(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) = PromptDialog(
    title = StringSource(id = R.string.replace_modal_title),
    message = StringSource(id = R.string.replace_modal_message),
    buttonsGravity = ButtonsGravity.Stacked,
    secondaryButton = DialogButton.Secondary(
        text = StringSource(id = R.string.replace_modal_cancel),
        onClick = onCancel,
    ),
    primaryButton = DialogButton.Primary(
        text = StringSource(id = R.string.replace_modal_confirm),
        onClick = onConfirm,
    ),
)

@Composable
private fun saveButton(
    modifier: Modifier,
    enabled: Boolean,
    onClick: () -> Unit,
) = Cloud9TextButton(
    modifier = modifier,
    onClick = onClick,
    text = StringSource(id = R.string.save),
    color = if (enabled) Color.White else AppColors.disabled,
    enabled = enabled,
)

/**
 * The view model is resolved through Koin by default; callers can pass one in to replace it.
 */
@Composable
fun PersonalizedSleepSchedule(
    onClose: () -> Unit,
    onNewScheduleSaved: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PersonalizeSleepScheduleViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // rememberUpdatedState lets the event effect call the latest lambdas without restarting when
    // the caller recomposes with new ones.
    val closeOnUpdate by rememberUpdatedState(newValue = onClose)
    val onNewScheduleSavedUpdate by rememberUpdatedState(newValue = onNewScheduleSaved)

    // Back presses go to the view model instead of calling onClose, so navigation happens only
    // through a Close event.
    BackHandler { viewModel.onCloseScreen() }

    // Keyed on the event object, so each new event instance restarts the effect; when the event is
    // null nothing runs, and markHandled runs only after the matching callback.
    LaunchedEffect(key1 = state.event) {
        // Handle the one-off event, then mark it as consumed.
        state.event?.let { event ->
            when (event.content) {
                Event.Close -> closeOnUpdate.invoke()
                Event.NewScheduleSaved -> onNewScheduleSavedUpdate.invoke()
            }
            event.markHandled()
        }
    }

    // The Unit key runs this once per entry into composition, so recomposition does not report the
    // page view again.
    LaunchedEffect(Unit) { viewModel.onPageViewed() }

    // The routines list is copied into an immutable list on every recomposition of this function.
    scheduleContent(
        modifier = modifier,
        titleSource = state.titleSource,
        descriptionSource = state.descriptionSource,
        savingInProgress = state.isAddScheduleButtonEnabled,
        routines = state.routines.toImmutableList(),
        onAddSchedule = state.onAddSchedule,
        onNewSchedule = state.paywall.onShow,
        onPaywall = viewModel::onCloseScreen,
    )

    // The overlays below are composed after the content, so they draw above it, with later ones on
    // top of earlier ones.
    state.image?.let { ImageDialog(it) }

    if (state.paywall.isVisible) {
        promptContent(state.paywall)
    }

    if (state.replaceModal.isVisible) {
        confirmCancelButtons(
            onConfirm = state.replaceModal.confirm,
            onCancel = state.replaceModal.cancel,
        )
    }

    // Driven by isSavingInProgress, a separate flag from isAddScheduleButtonEnabled, which
    // controls the save button.
    if (state.isSavingInProgress) LoadingOverlay()

    // Shown whenever errorState is non-null; it stays until state clears that field.
    state.errorState?.let { singleButtonDialog(it.action) }
}

/**
 * Four-stop top-to-bottom gradient that scheduleContent paints behind the whole page.
 */
private val backgroundBrush: Brush = Brush.verticalGradient(
    listOf(
        Color(0xFF2E5484),
        Color(0xFF2E5483),
        Color(0xFF112543),
        Color(0xFF0A1A34),
    )
)
