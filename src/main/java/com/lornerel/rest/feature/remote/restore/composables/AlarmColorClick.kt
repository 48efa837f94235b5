/*
 * Zero-argument function object that sends OnEditColorClick to the wrapped callback on each
 * invoke.
 */
package com.lornerel.rest.feature.remote.restore.composables

class AlarmColorClick(private val onEditAlarmEvent: (EditAlarmEvent) -> Unit) : () -> Unit {
    override fun invoke() {
        onEditAlarmEvent(EditAlarmEvent.OnEditColorClick)
    }
}
