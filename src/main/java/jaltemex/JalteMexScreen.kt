/*
 * Shows a list of scheduled items that can be dragged into a new order after a long press, swiped
 * away to delete, switched on or off, and tapped, followed by a learn-more link and an
 * add-favorite button. Every user action leaves the screen through the callbacks in
 * LazyListParams, and the view state decides whether a saving spinner or a result prompt is shown
 * alongside the list. The prompt reacts to the UpdateResult of the pending action. Success clears
 * it, errors show dialogs whose dismissal first undoes the swipe or reorder in a coroutine and
 * then clears the action, and a routine-in-progress result lets the user repeat the action with
 * stopping allowed. Sample rows with ids taken from list position are also built here.
 */
package jaltemex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.indicator.SavingSpinner
import app.riot.viewmodel.JalteMexViewModel
import app.riot.viewmodel.ScheduledItemRowContentWithId
import app.obvalor.UpdateResult
import app.theme.AccentPalette
import app.theme.BrandPalette
import app.theme.TextStyles
import app.ui.button.OutlinedButton
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui.dialog.OverlappingStepsDialog
import app.ui.gesture.SwipeToDelete
import app.ui.gesture.SwipeToDeleteRowHandler
import app.ui5.ImageSource2
import app.ui5.buildString
import app.theme.Colors
import schedule.row.scheduledItemRow
import app.ui5.StringSource
import app.bottomnav.Cloud9TopAppBar
import com.lornerel.rest.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import schedule.row.ScheduledItemRowContent
import schedule.row.ToggleState
import app.beacon.intro.ScheduleType

/**
 * The spinner and prompt are emitted after the Column, so they are siblings of it in the caller's
 * layout rather than part of the vertical stack.
 */
@Composable
fun JalteMexScreen(state: JalteMexViewModel.ViewState, lazyListParams: LazyListParams, onClearAction: () -> Unit, onAddFavoriteClicked: () -> Unit, onLearnMoreClicked: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar()
        // weight(1f) gives the list only the height left after the top bar and the button, so the
        // button stays on screen however many rows there are.
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            ScheduledItemList(lazyListParams, onLearnMoreClicked)
        }
        OutlinedButton(
            onClick = onAddFavoriteClicked,
            text = StringSource.join(StringSource.literal("+ "), StringSource.resource(R.string.add_a_favorite)),
            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp),
            enabled = state.allowAddFavorite,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = AccentPalette.accent,
                disabledBackgroundColor = Color.Transparent,
                disabledContentColor = Colors.colorMuted
            )
        )
    }
    // Saving is checked first, so a pending action is not prompted until saving ends.
    if (state.isSaving) {
        SavingSpinner(StringSource.resource(R.string.saving).buildString())
    } else if (state.action != null) {
        // onEnabledChanged is passed on as the prompt's dialog callback, and onSwipeDismissed as
        // its retry callback, so a confirmed retry goes back through the same handlers that
        // started the action.
        UpdateResultPrompt(state.action, onClearAction, lazyListParams.onEnabledChanged, lazyListParams.onSwipeDismissed)
    }
}

@Composable
private fun ScheduledItemList(lazyListParams: LazyListParams, onLearnMoreClicked: () -> Unit) {
    // Both reorder modifiers share one state, and the list uses that state's listState, so drag
    // offsets follow scrolling.
    LazyColumn(
        modifier = Modifier.fillMaxSize()
            .reorderable(lazyListParams.reorderableLazyListState)
            .detectReorderAfterLongPress(lazyListParams.reorderableLazyListState),
        state = lazyListParams.reorderableLazyListState.listState
    ) {
        // Rows are keyed by id, the same id given to ReorderableItem and the swipe handler, so ids
        // must be unique. Swiping and toggling both pass false as the confirmation flag, so a
        // first attempt never stops a running routine, and the swipe's reset function travels with
        // the request so the row can be restored later.
        items(lazyListParams.reorderableItems, key = { it.id }) { row ->
            SwipeToDelete(
                onDismiss = { resetFun -> lazyListParams.onSwipeDismissed(row.id, false, resetFun) },
                swipeToDeleteRowHandler = SwipeToDeleteRowHandler(row.id, lazyListParams.swipeToDeleteState),
                content = {
                    val toggleState by rememberUpdatedState(
                        ToggleState(checked = row.content.enabled, onChange = { enabled -> lazyListParams.onEnabledChanged(row.id, enabled, false) })
                    )
                    ReorderableItem(lazyListParams.reorderableLazyListState, row.id) {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            scheduledItemRow(
                                modifier = Modifier.padding(start = 8.dp),
                                scheduledItemRowContent = row.content,
                                showDragIndicator = true,
                                toggleState = toggleState,
                                color = Color.Transparent,
                                onClick = { lazyListParams.onRoutineClicked(row.id) },
                            )
                        }
                    }
                }
            )
        }
        // This item sits outside ReorderableItem, so it cannot be dragged, and its String key
        // cannot equal a row's Long key.
        item(key = "learn-more") {
            Text(
                text = StringSource.resource(R.string.in_app_ed_link_manage_favorites).buildString().uppercase(),
                modifier = Modifier.padding(16.dp).clickable { onLearnMoreClicked() },
                color = AccentPalette.accent,
                style = TextStyles.linkStyle
            )
        }
    }
}

@Composable
private fun TopAppBar() {
    // An empty, transparent bar with no elevation, used only as a header gap.
    Cloud9TopAppBar(title = {}, navigationIcon = {}, backgroundColor = Color.Transparent, elevation = 0.dp)
}

@Composable
private fun UpdateResultPrompt(result: JalteMexViewModel.JalteMexAction, onClearAction: () -> Unit, onShowDialog: (Long, Boolean, Boolean) -> Unit, onRetry: (Long, Boolean, suspend () -> Unit) -> Unit) {
    val scope = rememberCoroutineScope()
    // SUCCESS clears the action at once, without a dialog.
    when (result.updateResult) {
        UpdateResult.SUCCESS -> onClearAction()
        UpdateResult.TIMEOUT, UpdateResult.UNKNOWN_ERROR -> Cloud9UnexpectedErrorDialog(onDismiss = { result.clearAction(scope, onClearAction) })
        // Continue clears the action first and then reissues it with stopping confirmed.
        // SetEnabled calls onShowDialog(id, false, true), while both delete kinds call onRetry(id,
        // true, resetSwipe) so the swipe can still be undone. Reorder is not expected to reach
        // this branch and throws. Cancel and dismiss undo the change before clearing.
        UpdateResult.REQUIRES_STOPPING -> CardAlertDialog(
            title = StringSource.resource(R.string.routine_in_progress_prompt_title),
            body = StringSource.resource(R.string.routine_in_progress_prompt_body),
            positiveButton = DialogButton.PositiveButton(
                text = StringSource.resource(R.string.cta_continue),
                onClick = {
                    onClearAction()
                    // Repeat the pending action, this time confirming that the running routine may be stopped
                    when (result) {
                        is JalteMexViewModel.JalteMexAction.SetEnabled -> onShowDialog(result.id, false, true)
                        is JalteMexViewModel.JalteMexAction.DeleteSchedule -> onRetry(result.id, true, result.resetSwipe)
                        is JalteMexViewModel.JalteMexAction.SwipeDelete -> onRetry(result.id, true, result.resetSwipe)
                        is JalteMexViewModel.JalteMexAction.Reorder -> error("Reorder should not stop routine in progress")
                    }
                }
            ),
            negativeButton = DialogButton.NegativeButton(text = StringSource.resource(R.string.cancel), onClick = { result.clearAction(scope, onClearAction) }),
            onDismiss = { result.clearAction(scope, onClearAction) }
        )
        UpdateResult.OVERLAPPING_STEPS -> OverlappingStepsDialog(onDismiss = { result.clearAction(scope, onClearAction) })
        // These results, and any others, show nothing and leave the action set.
        UpdateResult.MAX_STEPS_ENABLED, UpdateResult.MINIMUM_ENABLED_LIMIT, UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> {}
        else -> {}
    }
}

/**
 * Undoes what the action changed before calling onDone, so the row is back in place by the time
 * the action is cleared. The suspend resets run in the prompt's remembered scope. If the prompt
 * leaves composition first, that scope is cancelled and onDone may not be called. SetEnabled
 * changes nothing that needs undoing, so it clears at once.
 */
private fun JalteMexViewModel.JalteMexAction.clearAction(scope: CoroutineScope, onDone: () -> Unit) {
    when (this) {
        is JalteMexViewModel.JalteMexAction.SwipeDelete -> {
            scope.launch {
                resetSwipe()
                onDone()
            }
        }
        is JalteMexViewModel.JalteMexAction.Reorder -> {
            scope.launch {
                resetReorder()
                onDone()
            }
        }
        is JalteMexViewModel.JalteMexAction.DeleteSchedule -> {
            scope.launch {
                resetSwipe()
                onDone()
            }
        }
        is JalteMexViewModel.JalteMexAction.SetEnabled -> onDone()
    }
}

// ---------- Sample data ----------

internal fun getSampleScheduledItems(): List<ScheduledItemRowContentWithId> =
    buildScheduledItemRows(createSampleScheduledItems())

/**
 * Three identical BEDTIME rows are made, enabled true, false and true, so both toggle states
 * appear.
 */
private fun createSampleScheduledItems(): List<ScheduledItemRowContent> {
    val scheduleType = ScheduleType.BEDTIME
    // Raw numbers are drawable resource ids; the middle row is disabled.
    return listOf(true, false, true).map { enabled ->
        ScheduledItemRowContent(
            scheduleType = scheduleType,
            circleBaseColor = ImageSource2.fromColor(Color.Gray),
            circleBackgroundOverlay = ImageSource2.fromResource(R.drawable.bg_step_circle, tint = Color.Gray),
            circleForegroundOverlay = ImageSource2.fromResource(R.drawable.bg_step_circle_overlay),
            hasGradient = false,
            title = StringSource.literal("7:00 PM"),
            name = StringSource.literal("Time for Bed"),
            duration = StringSource.literal("1 hr"),
            schedule = StringSource.literal("Every Day"),
            showWave = false,
            enabled = enabled,
        )
    }
}

/**
 * The id is the list index, so three rows get 0, 1 and 2. The ids are unique within one call,
 * which the list keys require.
 */
private fun buildScheduledItemRows(items: List<ScheduledItemRowContent>): List<ScheduledItemRowContentWithId> {
    return items.mapIndexed { index, row ->
        ScheduledItemRowContentWithId(
            id = index.toLong(),
            content = row
        )
    }
}
