/*
 * Backs the add-routine screen. Each card's click handler writes a preset NewRoutineInfo into one
 * private state flow. viewState maps every value of that flow into a new AddNewRoutineViewState
 * that carries the same two fixed card lists. clearSelection sets the flow back to null, which
 * produces a state with no routine chosen.
 */
package app.routine2

import androidx.lifecycle.ViewModel
import app.common.DaySchedule
import app.device.settings.EditStepType
import app.editform.EditFormActionCard
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class KidAddNewRoutineViewModel : ViewModel() {
    /**
     * Null means no card has been picked; this flow is the only input that viewState is derived
     * from.
     */
    private val routineState = MutableStateFlow<NewRoutineInfo?>(null)

    /**
     * A custom routine starts as FLEX, on the touch ring, with no start time or days.
     */
    private val addRoutineComponents = buildList<EditFormActionCard> {
        // The card is built once, when the view model is created; its onClick closure overwrites
        // routineState on every tap.
        EditFormActionCard(
            image = ImageSource.fromResource(R.drawable.ic_routine_add),
            title = StringSource.resource(R.string.add_custom_routine),
            subtitle = StringSource.resource(R.string.create_custom_routine),
            onClick = {
                routineState.value = NewRoutineInfo(
                    EditStepType.FLEX,
                    onTouchRing = true,
                    scheduled = false,
                    startHour = null,
                    startMinute = null,
                    daysOfWeek = null,
                )
            }
        ).also(::add)
    }

    /**
     * Cards are added in this order, bedtime first and then wake, and the list keeps that order.
     */
    private val hatchRecommended = buildList<EditFormActionCard> {
        // The bedtime card presets a SLEEP routine on the touch ring, unscheduled, with no time or
        // days.
        EditFormActionCard(
            image = ImageSource.fromResource(R.drawable.ic_sleep_add_meditation),
            title = StringSource.resource(R.string.add_bedtime_routine),
            subtitle = StringSource.resource(R.string.create_sleep_routine),
            onClick = {
                routineState.value = NewRoutineInfo(
                    type = EditStepType.SLEEP,
                    onTouchRing = true,
                    scheduled = false,
                    startHour = null,
                    startMinute = null,
                    daysOfWeek = null,
                )
            }
        ).also(::add)

        // The wake routine starts off the touch ring, scheduled at 7:00 on the default days
        // (every day).
        EditFormActionCard(
            image = ImageSource.fromResource(R.drawable.wake_up_routine_add_wake_up_icon),
            title = StringSource.resource(R.string.time_to_rise_add_title),
            subtitle = StringSource.resource(R.string.teach_your_little_one_when_time_get_out_bed),
            onClick = {
                routineState.value = NewRoutineInfo(
                    type = EditStepType.WAKE,
                    onTouchRing = false,
                    scheduled = true,
                    startHour = 7,
                    startMinute = 0,
                    daysOfWeek = DaySchedule.defaultSchedule().days
                )
            }
        ).also(::add)
    }

    /**
     * Setting null makes viewState emit a state whose createNewRoutine is null, while the card
     * lists stay the same.
     */
    fun clearSelection() {
        routineState.value = null
    }

    /**
     * Each collector receives a state for the current value and for every later change; the title
     * is always the add string, and both lists are the same instances every time.
     */
    val viewState: Flow<AddNewRoutineViewState> = routineState.map {
        AddNewRoutineViewState(
            createNewRoutine = it,
            title = StringSource.resource(R.string.add),
            hatchRecommended = hatchRecommended,
            addRoutineComponents = addRoutineComponents
        )
    }
}
