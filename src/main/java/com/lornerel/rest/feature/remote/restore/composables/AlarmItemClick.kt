/*
 * Click callback that sends AlarmClick with only the id of the alarm it was built with.
 */
package com.lornerel.rest.feature.remote.restore.composables

import com.lornerel.rest.ui.model.UiAlarm

internal class AlarmItemClick(
    private val onEvent: (AlarmSectionEvent) -> Unit,
    private val alarm: UiAlarm,
) : () -> Unit {
    override fun invoke() {
        onEvent(AlarmSectionEvent.AlarmClick(alarm.id))
    }
}
