/*
 * Click callback for the disabled-alarms card that sends AlarmsDisabledClick to onEvent on each
 * call.
 */
package com.lornerel.rest.feature.remote.restore.composables

internal class DisabledCardClick(
    private val onEvent: (AlarmSectionEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(AlarmSectionEvent.AlarmsDisabledClick)
    }
}
