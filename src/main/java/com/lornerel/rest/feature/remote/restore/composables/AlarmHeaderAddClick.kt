/*
 * Callback object that sends AddAlarmClick to the given onEvent handler on each call.
 */
package com.lornerel.rest.feature.remote.restore.composables

internal class AlarmHeaderAddClick(
    private val onEvent: (AlarmSectionEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(AlarmSectionEvent.AddAlarmClick)
    }
}
