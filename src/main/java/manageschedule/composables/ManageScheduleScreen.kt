/*
 * Draws a schedule-management screen: a list of scheduled items, or an empty placeholder, above an
 * add button that opens an action sheet, with a saving spinner or a result prompt layered on top
 * when the view state asks for one. Row swipes and toggles go out through callbacks with confirmed
 * set to false. When the view state reports an action needing confirmation, UpdateResultPrompt
 * either re-sends that same request with confirmed set to true or calls clearAction, which slides
 * the row back before clearing. The local sheetOpen flag is shared by the add button, the
 * openScheduleSheet effect and the sheet's dismiss handler. Sample row data and an index-based id
 * mapper sit at the end.
 */
package manageschedule.composables

import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.ui.button.OutlinedButton
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.riot.manageSchedule.RiotManageScheduleViewModel
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui.dialog.OverlappingStepsDialog
import app.indicator.SavingSpinner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.obvalor.UpdateResult
import app.beacon.intro.ScheduleType
import app.riot.viewmodel.ScheduledItemRowContentWithId
import schedule.row.ScheduledItemRowContent
import schedule.row.ToggleState
import schedule.row.scheduledItemRow
import migration.prompt.EmptySchedule
import migration.prompt.ScheduleActionSheetState
import migration.prompt.RiotScheduleActionSheet
import app.ui5.ImageSource2
import app.ui5.buildString
import app.ui5.StringSource
import app.ui.gesture.SwipeToDelete
import app.ui.gesture.SwipeToDeleteRowHandler
import app.ui.gesture.SwipeToDeleteState
import app.theme.AccentPalette
import app.theme.Colors

/**
 * Stateless apart from sheetOpen: every list, swipe and toggle event is passed to the caller's
 * callbacks, and what shows next comes only from the next ViewState.
 */
@Composable
internal fun ManageScheduleScreen(
  state: RiotManageScheduleViewModel.ViewState,
  actionSheetState: ScheduleActionSheetState,
  swipeToDeleteState: SwipeToDeleteState<Long>,
  onSwipeDismissed: (id: Long, confirmed: Boolean, resetSwipe: suspend () -> Unit) -> Unit,
  onEnabledChanged: (id: Long, enabled: Boolean, confirmed: Boolean) -> Unit,
  onRoutineClicked: (id: Long) -> Unit,
  onClearAction: () -> Unit,
  openScheduleSheet: Boolean = false,
) {
  // Kept with remember only, so it survives recomposition but not removal of the screen from
  // composition.
  var sheetOpen by remember { mutableStateOf(false) }

  // Runs again only when openScheduleSheet changes, so a value that stays true opens the sheet
  // once; passing false never closes it, and only the sheet's dismiss handler does that.
  LaunchedEffect(key1 = openScheduleSheet) {
    if (openScheduleSheet) {
      sheetOpen = true
    }
  }

  Column(
    modifier = Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Top,
  ) {
    TopAppBar()

    // weight(1f) gives the list all height left after the app bar and button, keeping the button
    // pinned to the bottom.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .weight(1f),
      contentAlignment = Alignment.Center,
    ) {
      if (state.scheduledItemRows.isEmpty()) {
        EmptySchedule()
      } else {
        ScheduledItemList(
          state = state,
          onSwipeDeleted = onSwipeDismissed,
          swipeToDeleteState = swipeToDeleteState,
          onEnabledChanged = onEnabledChanged,
          onRoutineClicked = onRoutineClicked,
        )
      }
    }

    OutlinedButton(
      onClick = { sheetOpen = true },
      text = StringSource.join(
        StringSource.literal("+ "),
        StringSource.resource(R.string.add_a_schedule),
      ),
      modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp),
      colors = ButtonDefaults.outlinedButtonColors(
        backgroundColor = Color.Transparent,
        contentColor = AccentPalette.accent,
        disabledContentColor = Colors.colorMuted,
      ),
    )
  }

  when {
    // Checked in order, so while isSaving is true a pending action's prompt is not shown. Both
    // overlays are drawn after the Column, so they appear above it.
    state.isSaving -> {
      SavingSpinner(StringSource.resource(R.string.saving).buildString())
    }

    state.action != null -> {
      UpdateResultPrompt(
        updateResult = state.action,
        onSuccess = onClearAction,
        onEnabledChanged = onEnabledChanged,
        onSwipeDismissed = onSwipeDismissed,
      )
    }
  }

  // Placed outside the Column so it is not laid out inside it; dismissing only lowers sheetOpen.
  RiotScheduleActionSheet(
    visible = sheetOpen,
    actionSheetState = actionSheetState,
    onDismissRequest = { sheetOpen = false },
  )
}

/**
 * Each row is wrapped in SwipeToDelete. A completed swipe reports the row id with confirmed set to
 * false, along with the row's reset function, so the caller can later slide the row back. Sleep
 * rows get no toggle; others report toggle changes as unconfirmed.
 */
@Composable
private fun ScheduledItemList(
  state: RiotManageScheduleViewModel.ViewState,
  onSwipeDeleted: (id: Long, confirmed: Boolean, resetSwipe: suspend () -> Unit) -> Unit,
  swipeToDeleteState: SwipeToDeleteState<Long>,
  onEnabledChanged: (id: Long, enabled: Boolean, confirmed: Boolean) -> Unit,
  onRoutineClicked: (id: Long) -> Unit,
) {
  LazyColumn(modifier = Modifier.fillMaxSize()) {
    // Keyed by id so each row's swipe state stays with its item when the list changes; LazyColumn
    // requires these ids to be unique.
    items(
      state.scheduledItemRows,
      key = { it.id },
    ) { scheduledItem ->
      SwipeToDelete(
        swipeToDeleteRowHandler = SwipeToDeleteRowHandler(
          id = scheduledItem.id,
          swipeToDeleteState = swipeToDeleteState,
        ),
        onDismiss = { resetFun ->
          onSwipeDeleted(scheduledItem.id, false, resetFun)
        },
        content = {
        // Sleep schedules have no enable toggle
        val toggleState by rememberUpdatedState(
          if (scheduledItem.content.scheduleType != ScheduleType.SLEEP) ToggleState(
            checked = scheduledItem.content.enabled,
            onChange = { onEnabledChanged(scheduledItem.id, it, false) },
          ) else null
        )
        scheduledItemRow(
          scheduledItemRowContent = scheduledItem.content,
          toggleState = toggleState,
          color = Color.Transparent,
          onClick = { onRoutineClicked(scheduledItem.id) },
        )
        },
      )
    }
  }
}

@Composable
private fun TopAppBar() {
  // Transparent background with zero elevation keeps the bar visually flat with the screen behind
  // it.
  Cloud9TopAppBar(
    title = ManageScheduleComposables.scheduleTitleLambda,
    navigationIcon = ManageScheduleComposables.dividerLambda,
    backgroundColor = Color.Transparent,
    elevation = 0.dp,
  )
}

/**
 * Maps the action's UpdateResult to a prompt. Every dialog's dismiss or cancel path goes through
 * clearAction; a null result shows nothing.
 */
@Composable
private fun UpdateResultPrompt(
  updateResult: RiotManageScheduleViewModel.ViewAction,
  onSuccess: () -> Unit,
  onEnabledChanged: (id: Long, enabled: Boolean, confirmed: Boolean) -> Unit,
  onSwipeDismissed: (id: Long, confirmed: Boolean, resetSwipe: suspend () -> Unit) -> Unit,
) {
  // Coroutines from this scope are cancelled when the prompt leaves composition, which stops a
  // pending swipe reset.
  val scope = rememberCoroutineScope()

  when (updateResult.updateResult) {
    // No prompt is shown and the action is left in place.
    UpdateResult.MAX_STEPS_ENABLED -> Unit
    // Dismissing the error dialog runs clearAction, which resets a swiped row before clearing.
    UpdateResult.TIMEOUT, UpdateResult.UNKNOWN_ERROR -> Cloud9UnexpectedErrorDialog(
      onDismiss = {
        updateResult.clearAction(
          scope = scope,
          onClearAction = onSuccess,
        )
      },
    )

    // Clears the action straight away with no dialog.
    UpdateResult.SUCCESS -> onSuccess()

    // No prompt is shown and the action is left in place.
    UpdateResult.MINIMUM_ENABLED_LIMIT -> Unit

    // Dismissing runs clearAction, the same way as the error dialog.
    UpdateResult.OVERLAPPING_STEPS -> {
      OverlappingStepsDialog(
        onDismiss = {
          updateResult.clearAction(
            scope = scope,
            onClearAction = onSuccess,
          )
        },
      )
    }

    // Continue clears the action first, then re-sends the original request as confirmed. For
    // example, a SetEnabled for id 5 becomes onEnabledChanged(5, false, true), because the enabled
    // value is always sent as false here. SwipeDelete and DeleteSchedule are re-sent as
    // onSwipeDismissed(id, true, resetSwipe). Cancel and outside dismissal take the clearAction
    // path instead.
    UpdateResult.REQUIRES_STOPPING -> {
      CardAlertDialog(
        title = StringSource.resource(R.string.routine_in_progress_prompt_title),
        body = StringSource.resource(R.string.routine_in_progress_prompt_body),
        positiveButton = DialogButton.PositiveButton(
          text = StringSource.resource(R.string.cta_continue),
          onClick = {
            onSuccess()
            when (updateResult) {
              is RiotManageScheduleViewModel.ViewAction.SetEnabled -> onEnabledChanged(
                updateResult.id,
                false,
                true,
              )

              is RiotManageScheduleViewModel.ViewAction.SwipeDelete -> onSwipeDismissed(
                updateResult.id,
                true,
                updateResult.resetSwipe,
              )

              is RiotManageScheduleViewModel.ViewAction.DeleteSchedule -> onSwipeDismissed(
                updateResult.id,
                true,
                updateResult.resetSwipe,
              )

              else -> Unit
            }
          },
        ),
        negativeButton = DialogButton.NegativeButton(
          text = StringSource.resource(R.string.cancel),
          onClick = {
            updateResult.clearAction(
              scope = scope,
              onClearAction = onSuccess,
            )
          },
        ),
        onDismiss = {
          updateResult.clearAction(
            scope = scope,
            onClearAction = onSuccess,
          )
        },
      )
    }

    // No prompt is shown and the action is left in place.
    UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> Unit

    null -> Unit
  }
}

/**
 * Undoes the visible side of an action the user backed out of. Swipe-based actions first slide
 * their row back, then clear; SetEnabled has no row offset, so it clears at once.
 */
private fun RiotManageScheduleViewModel.ViewAction.clearAction(
  scope: CoroutineScope,
  onClearAction: () -> Unit,
) {
  when (this) {
    is RiotManageScheduleViewModel.ViewAction.DeleteSchedule -> {

      // resetSwipe suspends, so it needs a coroutine. Clearing happens only after the reset
      // finishes, so if the scope is cancelled first the action is never cleared.
      scope.launch {
        resetSwipe()
        onClearAction()
      }

    }

    is RiotManageScheduleViewModel.ViewAction.SetEnabled -> {
      onClearAction()
    }

    is RiotManageScheduleViewModel.ViewAction.SwipeDelete -> {
      scope.launch {
        resetSwipe()
        onClearAction()
      }
    }

  }
}

// The bedtime row colour of the samples (res color bedtime_topbar).
private val BedtimeColor = Color(0xFF1B1F3B)

/**
 * Builds three fixed BEDTIME rows that are identical except for enabled: true, false, true.
 */
internal fun sampleSchedules(): List<ScheduledItemRowContent> {
  return listOf(
    ScheduledItemRowContent(
      scheduleType = ScheduleType.BEDTIME,
      circleBaseColor = ImageSource2.fromColor(Color.White),
      circleBackgroundOverlay = ImageSource2.fromResource(
        id = R.drawable.bg_step_circle,
        tint = Color.White,
      ),
      circleForegroundOverlay = ImageSource2.fromColor(BedtimeColor),
      hasGradient = false,
      title = StringSource.literal("Time for Bed"),
      name = StringSource.literal("7:00 PM"),
      duration = StringSource.literal("1 hr"),
      schedule = StringSource.literal("Every Day"),
      showWave = false,
      enabled = true,
      iconOnRing = null,
    ),
    ScheduledItemRowContent(
      scheduleType = ScheduleType.BEDTIME,
      circleBaseColor = ImageSource2.fromColor(Color.White),
      circleBackgroundOverlay = ImageSource2.fromResource(
        id = R.drawable.bg_step_circle,
        tint = Color.White,
      ),
      circleForegroundOverlay = ImageSource2.fromColor(BedtimeColor),
      hasGradient = false,
      title = StringSource.literal("Time for Bed"),
      name = StringSource.literal("7:00 PM"),
      duration = StringSource.literal("1 hr"),
      schedule = StringSource.literal("Every Day"),
      showWave = false,
      enabled = false,
      iconOnRing = null,
    ),
    ScheduledItemRowContent(
      scheduleType = ScheduleType.BEDTIME,
      circleBaseColor = ImageSource2.fromColor(Color.White),
      circleBackgroundOverlay = ImageSource2.fromResource(
        id = R.drawable.bg_step_circle,
        tint = Color.White,
      ),
      circleForegroundOverlay = ImageSource2.fromColor(BedtimeColor),
      hasGradient = false,
      title = StringSource.literal("Time for Bed"),
      name = StringSource.literal("7:00 PM"),
      duration = StringSource.literal("1 hr"),
      schedule = StringSource.literal("Every Day"),
      showWave = false,
      enabled = true,
      iconOnRing = null,
    ),
  )
}

/**
 * Each id is the item's position in the list, so the three samples get ids 0, 1 and 2. Ids are
 * unique within one list, which makes them valid LazyColumn keys, but they follow position, not
 * the item, when the list is reordered.
 */
internal fun List<ScheduledItemRowContent>.toListItems(): List<ScheduledItemRowContentWithId> =
  mapIndexed { index, item ->
    ScheduledItemRowContentWithId(id = index.toLong(), content = item)
  }
