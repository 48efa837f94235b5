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
     * Holds the routine picked from a card, or null for no pick. Each tap replaces the previous
     * pick.
     */
    private val routineState = MutableStateFlow<NewRoutineInfo?>(null)

    /**
     * A custom routine starts as FLEX, switched on, with no wake time or zone.
     */
    private val addRoutineComponents = buildList<EditFormActionCard> {
        EditFormActionCard(
            image = ImageSource.fromResource(R.drawable.ic_routine_add),
            title = StringSource.resource(R.string.add_custom_routine),
            body = StringSource.resource(R.string.create_custom_routine),
            action = {
                routineState.value = NewRoutineInfo(
                    EditStepType.FLEX,
                    isTurnedOn = true,
                    isWakeStep = false,
                    wakeHour = null,
                    wakeMinute = null,
                    zoneId = null,
                )
            }
        ).also(::add)
    }

    private val hatchRecommended = buildList<EditFormActionCard> {
        EditFormActionCard(
            image = ImageSource.fromResource(R.drawable.ic_sleep_add_meditation),
            title = StringSource.resource(R.string.add_bedtime_routine),
            body = StringSource.resource(R.string.create_sleep_routine),
            action = {
                routineState.value = NewRoutineInfo(
                    type = EditStepType.SLEEP,
                    isTurnedOn = true,
                    isWakeStep = false,
                    wakeHour = null,
                    wakeMinute = null,
                    zoneId = null,
                )
            }
        ).also(::add)

        // The wake routine starts switched off at 7:00. Its zone comes from the current day
        // schedule when the card is tapped, not when the list is built.
        EditFormActionCard(
            image = ImageSource.fromResource(R.drawable.wake_up_routine_add_wake_up_icon),
            title = StringSource.resource(R.string.time_to_rise_add_title),
            body = StringSource.resource(R.string.teach_your_little_one_when_time_get_out_bed),
            action = {
                routineState.value = NewRoutineInfo(
                    type = EditStepType.WAKE,
                    isTurnedOn = false,
                    isWakeStep = true,
                    wakeHour = 7,
                    wakeMinute = 0,
                    zoneId = DaySchedule.current().zoneId
                )
            }
        ).also(::add)
    }

    /**
     * A StateFlow skips a value equal to its current one. Resetting to null lets the same card
     * trigger a new emission later.
     */
    fun clearSelection() {
        routineState.value = null
    }

    /**
     * The card lists are built once per view model, so only createNewRoutine differs between
     * emissions.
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
