package obleza

import app.prompts.BatteryState
import app.routine2.RoutineAction
import app.ui5.ConsumableEvent
import app.ui5.StringSource
import prompt.Alert
import java.time.DayOfWeek

/**
 * State of the kid home list: loading, failed, or the steps of the chosen display type with the
 * header texts, battery state and any pending alert or navigation.
 */
sealed class KidRoutineListState {
    object Loading : KidRoutineListState()

    object Error : KidRoutineListState()

    /**
     * currentDay is only known for the schedule view; the touch-ring view does not depend on
     * the day of the week.
     */
    data class Content(
        val subTitleStringSource: StringSource,
        val displayTypeShown: DisplayType,
        val selectedDay: DayOfWeek,
        val currentDay: DayOfWeek? = null,
        val hasAnyRoutines: Boolean = true,
        val greetingText: StringSource,
        val batteryState: BatteryState,
        val stepsState: StepsState,
        val alert: Alert? = null,
        val navigationEvent: ConsumableEvent<RoutineAction>? = null,
        val overMaxAllowedStepsMessage: StringSource? = null,
    ) : KidRoutineListState() {
        enum class DisplayType { Schedule, TouchRing }
    }
}
