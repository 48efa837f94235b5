/*
 * Picks the alarm the editor starts from, either the stored alarm with alarmId or a sticky
 * default, and publishes it as the current edited alarm.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.domain.usecase.restore.GetStickyDefaultAlarm
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun EditAlarmRoutineViewModel.collectInitialAlarm(
    alarms: List<Alarm>,
    getObvaLor: GetObvaLor,
    getStickyDefaultAlarm: GetStickyDefaultAlarm,
    macAddress: String
) {
    initialAlarm = if (alarmId == null) {
        getStickyDefaultAlarm(
            macAddress,
            alarms.isNotEmpty()
        )
    } else {
        // Only the first emitted value is read; if there is none or it is null, the sticky default
        // is used.
        getObvaLor(alarmId, Alarm::class)
            .firstOrNull()
            ?: getStickyDefaultAlarm(
                macAddress,
                alarms.isNotEmpty()
            )
    }

    _currentEditedAlarm.value = initialAlarm
}
