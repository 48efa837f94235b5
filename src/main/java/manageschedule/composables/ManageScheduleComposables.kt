package manageschedule.composables

import androidx.compose.material3.DismissDirection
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
    Text(text = buildString(StringSource.fromResource(R.string.manage_schedule)))
  }

  val dividerLambda = @Composable {
    BackNavigationIcon()
  }

  // Sample schedule screen with no-op callbacks.
  val scheduleListLambda = @Composable {
    val viewState = RiotManageScheduleViewModel.ViewState(sampleSchedules().toListItems())

    // The arguments are positional, so reordering this class's parameters would change which flag
    // or callback each value fills without a compile error.
    val actionSheetState = ScheduleActionSheetState(
      true,
      true,
      true,
      {},
      {},
      {},
      {},
    )

    // Keys come from the same sample list as the view state, so each row id has a swipe state.
    // Only end-to-start swipes are allowed.
    val swipeToDeleteState = rememberSwipeToDeleteState(
      keys = sampleSchedules().toListItems().map { it.id },
      swipeToDeleteDirections = setOf(DismissDirection.EndToStart)
    )

    ManageScheduleScreen(
      viewState = viewState,
      sheetState = actionSheetState,
      swipeToDeleteState = swipeToDeleteState,
      onTimeClickArrowClick = { _, _, _ -> },
      onToggleChange = { _, _, _ -> },
      onSeeDetailsFromButtonNudge = { },
      onNavigationTheNudgeSheetRow = {},
    )
  }
}
