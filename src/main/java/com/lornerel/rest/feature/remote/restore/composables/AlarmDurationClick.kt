/*
 * Zero-argument function object that sends OnEditDurationClick to the wrapped event callback each
 * time it is invoked.
 */
package com.lornerel.rest.feature.remote.restore.composables

class AlarmDurationClick(private val onEditAlarmEvent: (EditAlarmEvent) -> Unit) : () -> Unit {
    override fun invoke() {
        onEditAlarmEvent(EditAlarmEvent.OnEditDurationClick)
    }
}
