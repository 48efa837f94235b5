/*
 * Converts an alarm to its sticky form and stores it as the default sticky alarm, setting it on a
 * writable preferences view and then applying the changes.
 */
package com.lornerel.rest.domain.usecase.restore

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.storage.toStickyAlarm

class SaveStickyDefaultAlarm(private val rhbPreferences: RHBPreferences) {

    operator fun invoke(alarm: Alarm) {
        val preferences = rhbPreferences.toWritable()
        preferences.defaultStickyAlarm = alarm.toStickyAlarm()
        preferences.applyChanges()
    }
}
