/*
 * Holds composable lambdas that render a schedule title, a back navigation icon, and a
 * ManageScheduleScreen filled with sample schedules, so the screen shows without a view model or
 * live callbacks.
 */
package manageschedule.composables

import androidx.compose.material.DismissDirection
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.gesture.rememberSwipeToDeleteState
import app.ui5.StringSource
import app.ui5.buildString
import appbar.BackNavigationIcon
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.riot.manageSchedule.RiotManageScheduleViewModel
import migration.prompt.ScheduleActionSheetState

object ManageScheduleComposables {
  val scheduleTitleLambda = @Composable {
    Text(text = StringSource.fromResource(R.string.manage_schedule).buildString())
  }

  /**
   * Renders only the back navigation icon.
   */
  val dividerLambda = @Composable {
    BackNavigationIcon()
  }

  // Sample schedule screen with no-op callbacks.
  val scheduleListLambda = @Composable {
    val viewState = RiotManageScheduleViewModel.ViewState(sampleSchedules().toListItems())

    // All three positional flags are true and all four callbacks are empty lambdas, so the sheet's
    // actions have no effect.
    val actionSheetState = ScheduleActionSheetState(
      true,
      true,
      true,
      {},
      {},
      {},
      {},
    )

    // Keys swipe state by the sample items' ids from a second sampleSchedules() call and allows
    // end-to-start swipes only.
    val swipeToDeleteState = rememberSwipeToDeleteState(
      ids = sampleSchedules().toListItems().map { it.id },
      directions = setOf(DismissDirection.EndToStart)
    )

    ManageScheduleScreen(
      state = viewState,
      actionSheetState = actionSheetState,
      swipeToDeleteState = swipeToDeleteState,
      onSwipeDismissed = { _, _, _ -> },
      onEnabledChanged = { _, _, _ -> },
      onRoutineClicked = { },
      onClearAction = {},
    )
  }
}
