/*
 * Zero-argument function object that sends OnEditTimeClick to the wrapped callback on each invoke.
 */
package com.lornerel.rest.feature.remote.restore.composables

class AlarmTimeClick(private val onEditAlarmEvent: (EditAlarmEvent) -> Unit) : () -> Unit {
    override fun invoke() {
        onEditAlarmEvent(EditAlarmEvent.OnEditTimeClick)
    }
}
