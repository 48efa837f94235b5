/*
 * Closed set of user actions the alarm section emits, so one handler can match them exhaustively
 * with when; per-alarm events carry the alarm id.
 */
package com.lornerel.rest.feature.remote.restore.composables

import com.lornerel.rest.feature.onboarding.OnboardingStep

sealed class AlarmSectionEvent
{
    object AddAlarmClick : AlarmSectionEvent()

    class AlarmClick(val id: Long) : AlarmSectionEvent()

    // Its suspend callback must be invoked from a coroutine.
    class AlarmSwiped(
        val id: Long,
        val failureUiReset: suspend () -> Unit
    ) : AlarmSectionEvent()

    class AlarmStatusChange(
        val id: Long,
        val isChecked: Boolean
    ) : AlarmSectionEvent()

    object QuizGetStartedClick : AlarmSectionEvent()

    object AlarmsDisabledClick : AlarmSectionEvent()

    data class OnTooltipShown(val step: OnboardingStep) : AlarmSectionEvent()

    data class OnTooltipDismissed(val step: OnboardingStep) : AlarmSectionEvent()

}
