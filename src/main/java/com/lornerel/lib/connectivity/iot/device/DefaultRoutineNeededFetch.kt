/*
 * Suspends until the manager's state stream shows the default routine applied, then returns that
 * state, and a failed request surfaces as the predicate's error.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.model.Routine2
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first

internal class DefaultRoutineNeededFetch(
    private val manager: RHBRestoreDeviceManager,
    private val defaultRoutine: Routine2.RoutineData,
) {
    suspend operator fun invoke(): NightlightDeviceState {
        // A new predicate is built for each emitted state, all built from the same default
        // routine.
        return manager
            .stateFlow()
            .dropWhile { DefaultRoutineNeededPredicate(defaultRoutine).invoke(it) }
            .first()
    }
}
