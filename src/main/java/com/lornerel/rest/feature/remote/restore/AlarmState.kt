/*
 * Models what the alarm section shows: a list of alarms, a disabled state, or an empty state.
 * createAlarmState picks one from the inputs. Only AlarmList turns showAddButton on by default.
 */
package com.lornerel.rest.feature.remote.restore

import com.lornerel.rest.R
import com.lornerel.rest.ui.model.UiAlarm

sealed class AlarmState() {

    open val showAddButton: Boolean = false

    class AlarmList(
        val alarms: List<UiAlarm>,
        override val showAddButton: Boolean = true
    ) : AlarmState()

    object Disabled: AlarmState()

    class Empty(
        private val showQuiz: Boolean
    ) : AlarmState() {
        /**
         * Both texts switch on the same flag, so the body text and button label always come from
         * the same variant.
         */
        val contentText get() = if (showQuiz) {
            R.string.you_dont_have_an_alarm_setup_yet_add
        } else {
            R.string.you_dont_have_an_alarm_setup_yet
        }

        val buttonText get() = if (showQuiz) {
            R.string.get_started
        } else {
            R.string.add_an_alarm
        }
    }

    companion object {
        fun createAlarmState(
            alarms: List<UiAlarm> = emptyList(), showOnboarding: Boolean, isDisabled: Boolean
        ): AlarmState {
            // Disabled takes precedence over the list, so two alarms with isDisabled true still
            // give Disabled.
            return if (isDisabled) {
                Disabled
            } else if (alarms.isEmpty()) {
                Empty(showOnboarding)
            } else {
                AlarmList(alarms)
            }
        }
    }
}
