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
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui.source.resolve
import app.bottomnav.Cloud9TopAppBar
import com.lornerel.rest.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import schedule.row.ScheduledItemRowContent
import schedule.row.ScheduledItemRowState
import schedule.row.ToggleState
import app.beacon.intro.ScheduleType

@Composable
fun JalteMexScreen(state: JalteMexViewModel.ViewState, lazyListParams: LazyListParams, onClearAction: () -> Unit, onAddFavoriteClicked: () -> Unit, onLearnMoreClicked: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar()
        // weight(1f) gives the list all the leftover height, which keeps the add button at the
        // bottom however long the list is.
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            ScheduledItemList(lazyListParams, onLearnMoreClicked)
        }
        OutlinedButton(
            onClick = onAddFavoriteClicked,
            text = StringSource.concat(StringSource.literal("+ "), StringSource.resource(R.string.add_a_favorite)),
            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp),
            enabled = state.addFavoriteEnabled,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = AccentPalette.accent,
                disabledBackgroundColor = Color.Transparent,
                disabledContentColor = BrandPalette.disabledText
            )
        )
    }
    // The spinner and the prompts are drawn after the column, so they cover the screen. Saving
    // takes precedence, so no result prompt shows until saving ends.
    if (state.isSaving) {
        SavingSpinner(StringSource.resource(R.string.saving))
    } else if (state.updateResult != null) {
        UpdateResultPrompt(state.updateResult, onClearAction, lazyListParams.onEnabledChanged, lazyListParams.onRoutineClicked)
    }
}

@Composable
private fun ScheduledItemList(lazyListParams: LazyListParams, onLearnMoreClicked: () -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize()
            .reorderable(lazyListParams.reorderableLazyListState)
            .detectReorderAfterLongPress(lazyListParams.reorderableLazyListState),
        state = lazyListParams.reorderableLazyListState.listState
    ) {
        // Rows are keyed by id, so swipe and drag state stay with the same favorite when the order
        // changes.
        items(lazyListParams.reorderableItems, key = { it.id }) { row ->
            SwipeToDelete(
                onDelete = { resetFun -> lazyListParams.onRoutineClicked(row.id, false, resetFun) },
                state = SwipeToDeleteRowHandler(row.id, lazyListParams.swipeState),
                content = {
                    val toggleState by rememberUpdatedState(
                        ToggleState(row.content.isEnabled, onCheckedChange = { enabled -> lazyListParams.onEnabledChanged(row.id, enabled, false) })
                    )
                    ReorderableItem(lazyListParams.reorderableLazyListState, row.id) {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The toggle is only offered when the row has no status label
                            ScheduledItemRowContent(
                                Modifier.padding(start = 8.dp),
                                row.content,
                                true,
                                if (row.content.statusLabel == null) toggleState else null,
                                Color.Transparent
                            ) { lazyListParams.onItemClicked(row.id) }
                        }
                    }
                }
            )
        }
        // The link is a fixed last item outside ReorderableItem, with a string key so it cannot
        // collide with row ids.
        item(key = "learn-more") {
            Text(
                text = StringSource.resource(R.string.in_app_ed_link_manage_favorites).resolve().uppercase(),
                modifier = Modifier.padding(16.dp).clickable { onLearnMoreClicked() },
                color = AccentPalette.accent,
                style = TextStyles.link
            )
        }
    }
}

@Composable
private fun TopAppBar() {
    // The bar has no title or navigation icon and blends into the screen with no shadow.
    Cloud9TopAppBar(title = {}, navigationIcon = {}, backgroundColor = Color.Transparent, elevation = 0.dp)
}

/**
 * This shows the prompt for the finished update. Every dismiss path should end in onClearAction,
 * or the same prompt appears again on the next recomposition.
 */
@Composable
private fun UpdateResultPrompt(result: JalteMexViewModel.JalteMexAction, onClearAction: () -> Unit, onShowDialog: (Long, Boolean, Boolean) -> Unit, onRetry: (Long, Boolean, suspend () -> Unit) -> Unit) {
    // Reset coroutines run in this composition's scope, so they are cancelled if the prompt leaves
    // the composition before they finish.
    val scope = rememberCoroutineScope()
    when (result.status) {
        // On success nothing is shown and the action is cleared straight away.
        UpdateResult.SUCCESS -> onClearAction()
        UpdateResult.TIMEOUT, UpdateResult.UNKNOWN_ERROR -> Cloud9UnexpectedErrorDialog(onDismiss = { result.clearAction(scope, onClearAction) })
        // Continue clears the prompt before retrying, so the retry's own result can show a new
        // prompt.
        UpdateResult.REQUIRES_STOPPING -> CardAlertDialog(
            title = StringSource.resource(R.string.routine_in_progress_prompt_title),
            text = StringSource.resource(R.string.routine_in_progress_prompt_body),
            positiveButton = DialogButton.PositiveButton(
                text = StringSource.resource(R.string.cta_continue),
                onClick = {
                    onClearAction()
                    // Repeat the pending action, this time confirming that the running routine may be stopped
                    when (result) {
                        is JalteMexViewModel.JalteMexAction.SetEnabledAction -> onShowDialog(result.scheduledItemId, false, true)
                        is JalteMexViewModel.JalteMexAction.DeleteScheduleAction -> onRetry(result.scheduledItemId, true, result.resetSwipe)
                        is JalteMexViewModel.JalteMexAction.SwipeDeleteAction -> onRetry(result.scheduledItemId, true, result.resetSwipe)
                        is JalteMexViewModel.JalteMexAction.ReorderAction -> error("Reorder should not stop routine in progress")
                    }
                }
            ),
            negativeButton = DialogButton.NegativeButton(text = StringSource.resource(R.string.cancel), onClick = { result.clearAction(scope, onClearAction) }),
            onDismissRequest = onClearAction
        )
        UpdateResult.OVERLAPPING_STEPS -> OverlappingStepsDialog(onDismiss = { result.clearAction(scope, onClearAction) })
        // These results show no prompt and are not cleared from here.
        UpdateResult.MAX_STEPS_ENABLED, UpdateResult.MINIMUM_ENABLED_LIMIT, UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> {}
        else -> {}
    }
}

/**
 * Swipe, delete and reorder actions have to put the row back before the action is cleared, so the
 * suspend reset runs first and onDone only after it returns. A set-enabled action has no gesture
 * to undo and clears at once.
 */
private fun JalteMexViewModel.JalteMexAction.clearAction(scope: CoroutineScope, onDone: () -> Unit) {
    when (this) {
        is JalteMexViewModel.JalteMexAction.SwipeDeleteAction -> {
            scope.launch {
                resetSwipe()
                onDone()
            }
        }
        is JalteMexViewModel.JalteMexAction.ReorderAction -> {
            scope.launch {
                resetReorder()
                onDone()
            }
        }
        is JalteMexViewModel.JalteMexAction.DeleteScheduleAction -> {
            scope.launch {
                resetSwipe()
                onDone()
            }
        }
        is JalteMexViewModel.JalteMexAction.SetEnabledAction -> onDone()
    }
}

// ---------- Sample data ----------

private fun createSampleScheduledItems(): List<ScheduledItemRowState> {
    // All sample rows share one schedule type.
    val scheduleType = ScheduleType.BEDTIME
    // Raw numbers are drawable resource ids
    return listOf(
        ScheduledItemRowState(
            scheduleType = scheduleType,
            background = ImageSource.fromColor(Color.Gray),
            icon = ImageSource.fromResource(2131230861, tint = Color.Gray),
            badge = ImageSource.fromResource(2131231564),
            isRunning = false,
            title = StringSource.literal("Time for Bed"),
            time = StringSource.literal("7:00 PM"),
            duration = StringSource.literal("1 hr"),
            repeatDays = StringSource.literal("Every Day"),
            isSelected = false,
            isEnabled = true,
            accessoryText = null
        ),
        ScheduledItemRowState(
            scheduleType = scheduleType,
            background = ImageSource.fromColor(Color.Gray),
            icon = ImageSource.fromResource(2131230861, tint = Color.Gray),
            badge = ImageSource.fromResource(2131231564),
            isRunning = false,
            title = StringSource.literal("Time for Bed"),
            time = StringSource.literal("7:00 PM"),
            duration = StringSource.literal("1 hr"),
            repeatDays = StringSource.literal("Every Day"),
            isSelected = false,
            isEnabled = false,
            accessoryText = null
        ),
        ScheduledItemRowState(
            scheduleType = scheduleType,
            background = ImageSource.fromColor(Color.Gray),
            icon = ImageSource.fromResource(2131230861, tint = Color.Gray),
            badge = ImageSource.fromResource(2131231564),
            isRunning = false,
            title = StringSource.literal("Time for Bed"),
            time = StringSource.literal("7:00 PM"),
            duration = StringSource.literal("1 hr"),
            repeatDays = StringSource.literal("Every Day"),
            isSelected = false,
            isEnabled = true,
            accessoryText = null
        )
    )
}

/**
 * Keys come from list positions, so identical sample rows still get distinct keys.
 */
private fun buildScheduledItemRows(items: List<ScheduledItemRowState>): List<ScheduledItemRowContentWithId> {
    return items.mapIndexed { index, row ->
        ScheduledItemRowContentWithId(
            key = index,
            content = row
        )
    }
}
