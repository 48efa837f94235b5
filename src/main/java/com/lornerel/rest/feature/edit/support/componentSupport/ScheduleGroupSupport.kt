/*
 * Builds the edit-form items for a schedule section from one ScheduleComponentState snapshot, and
 * turns taps on those items into state updates. toComponents wraps getScheduleComponents in a
 * ScheduleSection. That method adds an optional toggle, then the time items and the day items, but
 * only while scheduling is enabled. Every change is passed to updateScheduleState as a suspend
 * transform of the state. Nothing here stores state between calls, so the items reflect only the
 * snapshot they were built from.
 */
package com.lornerel.rest.feature.edit.support.componentSupport

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.util.kotlin.localTime
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.TimePrompt
import dayformat.formatDaysOfWeek
import editform.ActionButton
import editform.DayPicker
import app.editform.EditFormItem
import editform.LightContent
import editform.PersonaRoutineSet
import editform.ScheduleSection
import editform.ToggleComponent
import resources.StringResNames
import theme.sectionColor
import theme.switchColor
import timeformat.formatTime

/**
 * Has no fields, so one instance can build sections for any number of states.
 */
class ScheduleGroupSupport {


    /**
     * Returns, in order, a summary row with the formatted days, an optional description line, and
     * a DayPicker when it should be visible.
     */
    private fun getDaysComponents(
        scheduleComponentState: ScheduleComponentState,
        repeatDescription: StringSource?,
        isScheduleEditing: Boolean?,
        updateScheduleState: (suspend (ScheduleComponentState) -> ScheduleComponentState) -> Unit
    ): List<EditFormItem> {

        // Reads the flag from the state handed to the transform, not from the captured snapshot,
        // so it flips whatever value is current when the update runs.
        fun toggleDaysExpanded() {
            updateScheduleState {
                it.copy(expandDaysOfWeek = !it.expandDaysOfWeek)
            }
        }

        fun updateDays(newDays: List<Boolean>) {
            updateScheduleState { it.copy(daysOfWeek = newDays) }
        }

        return buildList {

            val daysOfWeekLabel = StringSource.resource(StringResNames.DaysOfWeek)
            val daysOfWeekValue = StringSource.formatDaysOfWeek(scheduleComponentState.daysOfWeek)

            add(
                PersonaRoutineSet(
                    label = daysOfWeekLabel,
                    value = daysOfWeekValue,
                    isEditing = isScheduleEditing ?: false,
                ) { toggleDaysExpanded() }
            )
            repeatDescription?.also { add(LightContent(text = it)) }

            // Only null falls back to expandDaysOfWeek. With true the picker is shown even when
            // collapsed, and with false it is hidden even when expanded.
            if (isScheduleEditing ?: scheduleComponentState.expandDaysOfWeek) {
                add(
                    DayPicker(
                        daysOfWeek = scheduleComponentState.daysOfWeek
                    ) { newDays ->
                        updateDays(newDays)
                    }
                )
            }
        }
    }

    /**
     * Returns a start-time row that opens a time prompt, an optional description line, then an
     * ActionButton, always last.
     */
    private fun getTimeComponents(
        scheduleComponentState: ScheduleComponentState,
        startTimeDescription: StringSource?,
        showPrompt: (Prompt) -> Unit,
        updateScheduleState: (suspend (ScheduleComponentState) -> ScheduleComponentState) -> Unit
    ): List<EditFormItem> {
        // Replaces only startTime; for example, hour 7 and minute 30 give 07:30.
        fun updateTime(hour: Int, minute: Int) {
            updateScheduleState {
                it.copy(
                    startTime = localTime(
                        hour = hour,
                        minute = minute
                    )
                )
            }
        }

        // The prompt starts at the hour and minute of the snapshot this list was built from.
        fun openTimePrompt() {
            val startTime = scheduleComponentState.startTime
            val timePrompt = TimePrompt(startTime.hour, startTime.minute) { hour, minute ->
                updateTime(hour, minute)
            }

            showPrompt(timePrompt)
        }



        return buildList {

            val startTimeLabel = StringSource.resource(StringResNames.StartTime)
            val startTimeValue = StringSource.formatTime(scheduleComponentState.startTime)

            add(
                PersonaRoutineSet(
                    label = startTimeLabel,
                    value = startTimeValue,
                    isSelected = false,
                    onClicked = {
                        openTimePrompt()
                    }
                )
            )

            startTimeDescription?.also { add(LightContent(text = it)) }

            add(ActionButton())
        }
    }

    private fun getScheduleComponents(
        scheduleComponentState: ScheduleComponentState,
        isScheduleEditing: Boolean?,
        startTimeDescription: StringSource?,
        repeatDescription: StringSource?,
        showScheduleSwitch: Boolean,
        shorOrHidePrompt: (Prompt) -> Unit,
        updateScheduleState: (suspend (ScheduleComponentState) -> ScheduleComponentState) -> Unit
    ): List<EditFormItem> {

        // Turning scheduling on or off also collapses the day list, so after re-enabling it starts
        // collapsed.
        fun updateScheduledEnabled(enabled: Boolean) {
            updateScheduleState {
                it.copy(scheduledEnabled = enabled, expandDaysOfWeek = false)
            }
        }

        return buildList {
            // Hiding the switch does not change what follows. With the switch hidden and
            // scheduling disabled, the returned list is empty.
            if (showScheduleSwitch) {
                add(
                    ToggleComponent(
                        label = StringSource.resource(StringResNames.Schedule),
                        checked = scheduleComponentState.scheduledEnabled,
                        enabledColor = switchColor()
                    ) { enabled ->
                        updateScheduledEnabled(enabled)
                    }
                )
            }

            // Time items are added before day items, which fixes their order on screen.
            if (scheduleComponentState.scheduledEnabled) {
                addAll(
                    getTimeComponents(
                        scheduleComponentState = scheduleComponentState,
                        startTimeDescription = startTimeDescription,
                        showPrompt = shorOrHidePrompt,
                        updateScheduleState = updateScheduleState
                    )
                )

                addAll(
                    getDaysComponents(
                        scheduleComponentState = scheduleComponentState,
                        repeatDescription = repeatDescription,
                        isScheduleEditing = isScheduleEditing,
                        updateScheduleState = updateScheduleState
                    )
                )
            }
        }
    }


    /**
     * Public entry point. With the defaults, the switch is shown, there are no description lines,
     * and the day picker follows expandDaysOfWeek.
     */
    fun toComponents(
        isScheduleEditing: Boolean? = null,
        scheduleComponentState: ScheduleComponentState,
        startTimeDescription: StringSource? = null,
        repeatDescription: StringSource? = null,
        showScheduleSwitch: Boolean = true,
        shorOrHidePrompt: (Prompt) -> Unit,
        updateScheduleState: (suspend (ScheduleComponentState) -> ScheduleComponentState) -> Unit
    ): ScheduleSection {
        // The section colour comes from sectionColor, separately from the items.
        return ScheduleSection(
            components = getScheduleComponents(
                scheduleComponentState = scheduleComponentState,
                isScheduleEditing = isScheduleEditing,
                startTimeDescription = startTimeDescription,
                repeatDescription = repeatDescription,
                showScheduleSwitch = showScheduleSwitch,
                shorOrHidePrompt = shorOrHidePrompt,
                updateScheduleState = updateScheduleState,
            ),
            backgroundColor = sectionColor()
        )
    }
}
