/*
 * Builds the edit-form items for a schedule section from one `ScheduleComponentState` snapshot.
 * `createGroup` wraps `toComponents`, which always emits the enable switch and, only while
 * scheduling is enabled, appends the time items and then the days items. No item changes state
 * itself: each handler passes a state-transforming lambda to `updateScheduleState`. So the list
 * reflects a change only when it is built again from the updated state. Expansion flags in the
 * state decide whether the time and day pickers appear.
 */
package app.overlaycolor

import app.core.formatDayList
import app.core.formatTime
import app.editform.EditFormComponentGroup
import app.editform.EditFormDescriptionText
import app.editform.EditFormDividerLine
import app.editform.EditFormHeaderWithValue
import app.editform.EditFormItem
import app.editform.EditFormRepeat
import app.editform.EditFormSwitch
import app.editform.EditFormTimeSelect
import app.ui5.StringSource
import app.util.kotlin.localTimeOf
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.edit.ScheduleComponentState

internal class ScheduleComponents {
    /**
     * Emits the days header, an optional description and, when shown, the repeat picker. The
     * header is active only when `isScheduleEditing` is exactly true; null counts as inactive.
     */
    private fun buildDaysComponents(
        state: ScheduleComponentState,
        repeatDescription: StringSource?,
        isScheduleEditing: Boolean?,
        updateScheduleState: (suspend ScheduleComponentState.() -> ScheduleComponentState) -> Unit
    ) = buildList<EditFormItem> {
        add(
            EditFormHeaderWithValue(
                text = StringSource.resource(R.string.days),
                summaryValue = StringSource.formatDayList(state.daysOfWeek),
                isActive = isScheduleEditing == true,
                onClick = {
                    updateScheduleState {
                        // Toggles rather than sets the flag, so a second tap on the header
                        // collapses the repeat picker again.
                        copy(expandDaysOfWeek = !expandDaysOfWeek)
                    }
                }
            )
        )

        if (repeatDescription != null) {
            add(EditFormDescriptionText(text = repeatDescription))
        }

        // A non-null `isScheduleEditing` overrides the stored flag: true always shows the picker
        // and false always hides it. Only null falls back to `expandDaysOfWeek`. For example,
        // `isScheduleEditing` false with `expandDaysOfWeek` true hides the picker.
        if (isScheduleEditing ?: state.expandDaysOfWeek) {
            add(
                EditFormRepeat(
                    show = true,
                    null,
                    days = state.daysOfWeek,
                    onChange = { newDays ->
                        updateScheduleState {
                            copy(daysOfWeek = newDays)
                        }
                    }
                )
            )
        }
    }

    /**
     * Emits the start-time header, an optional description, the time picker while `expandTime` is
     * set, and a closing divider.
     */
    private fun buildTimeComponents(
        state: ScheduleComponentState,
        startTimeDescription: StringSource?,
        updateScheduleState: (suspend ScheduleComponentState.() -> ScheduleComponentState) -> Unit
    ) = buildList<EditFormItem> {
        add(
            EditFormHeaderWithValue(
                text = StringSource.resource(R.string.start_time),
                summaryValue = StringSource.formatTime(state.startTime),
                onClick = {
                    updateScheduleState { copy(expandTime = true) }
                }
            )
        )

        if (startTimeDescription != null) {
            add(EditFormDescriptionText(text = startTimeDescription))
        }

        if (state.expandTime) {
            add(
                EditFormTimeSelect(
                    label = StringSource.empty(),
                    time = StringSource.empty(),
                    minOfHour = state.startTime.minute,
                    hourOfDay = state.startTime.hour,
                    onChanged = { timeOfDay, minute ->
                        updateScheduleState {
                            // The picker's first argument is taken as the hour. `expandTime` is
                            // left untouched, so the picker stays open after each change.
                            copy(startTime = localTimeOf(hour = timeOfDay, minute = minute))
                        }
                    },
                    onDismiss = {
                        updateScheduleState { copy(expandTime = false) }
                    }
                )
            )
        }

        // Separates the time block from the days block that `toComponents` appends right after it.
        add(EditFormDividerLine())
    }

    private fun toComponents(
        state: ScheduleComponentState,
        isScheduleEditing: Boolean?,
        startTimeDescription: StringSource?,
        repeatDescription: StringSource?,
        updateScheduleState: (suspend ScheduleComponentState.() -> ScheduleComponentState) -> Unit
    ) = buildList<EditFormItem> {
        add(
            EditFormSwitch(
                label = StringSource.resource(R.string.add_to_schedule),
                value = state.scheduledEnabled,
                onChange = {
                    updateScheduleState {
                        // Both expansion flags are cleared on every toggle, so re-enabling the
                        // schedule starts with both pickers collapsed.
                        copy(scheduledEnabled = it, expandTime = false, expandDaysOfWeek = false)
                    }
                }
            )
        )

        // While disabled, only the switch is emitted, and both descriptions and
        // `isScheduleEditing` have no effect.
        if (state.scheduledEnabled) {
            addAll(
                elements = buildTimeComponents(
                    state = state,
                    startTimeDescription = startTimeDescription,
                    updateScheduleState = updateScheduleState
                )
            )
            addAll(
                elements = buildDaysComponents(
                    state = state,
                    repeatDescription = repeatDescription,
                    isScheduleEditing = isScheduleEditing,
                    updateScheduleState = updateScheduleState
                )
            )
        }
    }

    /**
     * `isScheduleEditing` defaults to null, so the days picker follows the stored expansion flag
     * unless the caller forces it open or closed.
     */
    fun createGroup(
        isScheduleEditing: Boolean? = null,
        scheduleComponentState: ScheduleComponentState,
        startTimeDescription: StringSource? = null,
        repeatDescription: StringSource? = null,
        updateScheduleState: (suspend ScheduleComponentState.() -> ScheduleComponentState) -> Unit
    ): EditFormComponentGroup {
        return EditFormComponentGroup(
            components = toComponents(
                state = scheduleComponentState,
                isScheduleEditing = isScheduleEditing,
                startTimeDescription = startTimeDescription,
                repeatDescription = repeatDescription,
                updateScheduleState = updateScheduleState
            )
        )
    }
}
