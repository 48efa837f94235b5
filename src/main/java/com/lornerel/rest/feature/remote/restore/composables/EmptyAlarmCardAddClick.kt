/*
 * Add action for the empty alarm card; it sends the same AddAlarmClick event as the header button.
 */
package com.lornerel.rest.feature.remote.restore.composables

internal class EmptyAlarmCardAddClick(
    private val onEvent: (AlarmSectionEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(AlarmSectionEvent.AddAlarmClick)
    }
}
