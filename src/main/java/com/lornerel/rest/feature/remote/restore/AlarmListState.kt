/*
 * Decides what the alarm list screen shows: a disabled state, an empty state whose title and
 * description strings depend on whether a quiz is offered, or the alarms themselves. fromAlarms
 * checks the disabled flag before emptiness, so a disabled screen with no alarms is Disabled, not
 * Empty.
 */
package com.lornerel.rest.feature.remote.restore

import androidx.annotation.StringRes
import app.routine.ui.UiAlarm
import com.lornerel.rest.R

sealed class AlarmListState {

    /**
     * Only AlarmList overrides this, with true by default; Disabled and Empty keep false.
     */
    open val showAddButton: Boolean = false

    data class AlarmList(
        val alarms: List<UiAlarm>,
        override val showAddButton: Boolean = true
    ) : AlarmListState()

    object Disabled : AlarmListState()

    data class Empty(
        val showQuiz: Boolean
    ) : AlarmListState() {

        @get:StringRes
        val titleRes: Int get() = if (showQuiz) R.string.get_started else R.string.add_an_alarm

        @get:StringRes
        val descriptionRes: Int
            get() =
                if (showQuiz) R.string.you_dont_have_an_alarm_setup_yet_add else R.string.you_dont_have_an_alarm_setup_yet
    }

    companion object {
        fun fromAlarms(
            alarms: List<UiAlarm>,
            showOnboarding: Boolean,
            isDisabled: Boolean
        ) =
            when {
                isDisabled -> Disabled
                alarms.isEmpty() -> Empty(showOnboarding)
                else -> AlarmList(alarms)
            }
    }
}
