/*
 * Loads the alarm editor's starting state: it takes one list of scheduled alarm routines, uses an
 * empty list if loading fails, and passes that list to collectInitialAlarm with the same use cases
 * and MAC address.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.domain.usecase.restore.GetStickyDefaultAlarm
import app.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take

internal suspend fun EditAlarmRoutineViewModel.loadInitialAlarm(
    getAllScheduledRoutines: GetAllScheduledRoutinesUseCase,
    getObvaLor: GetObvaLor,
    getStickyDefaultAlarm: GetStickyDefaultAlarm,
    macAddress: String
) {
    // take(1) stops collection after the first list, so later routine updates never reset the
    // alarm being edited.
    getAllScheduledRoutines(Alarm::class)
        .take(1)
        // Falls back to an empty list when the routines can't be loaded
        .catch {
            emitEmptyAlarmList(it)
        }
        .collect { alarms ->
            collectInitialAlarm(
                alarms = alarms,
                getObvaLor = getObvaLor,
                getStickyDefaultAlarm = getStickyDefaultAlarm,
                macAddress = macAddress
            )
        }
}
