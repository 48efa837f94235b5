/*
 * Zero-argument function object that sends OnEditSoundClick to the wrapped callback on each
 * invoke.
 */
package com.lornerel.rest.feature.remote.restore.composables

class AlarmSoundClick(private val onEditAlarmEvent: (EditAlarmEvent) -> Unit) : () -> Unit {
    override fun invoke() {
        onEditAlarmEvent(EditAlarmEvent.OnEditSoundClick)
    }
}
