/*
 * Decides whether a device state must still be waited on for the default routine: true keeps
 * waiting, false means done, and a reported failure throws instead.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.model.Routine2
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.shadow.restore.Status

internal class DefaultRoutineNeededPredicate(
    private val defaultRoutine: Routine2.RoutineData,
) {
    suspend operator fun invoke(state: NightlightDeviceState): Boolean {
        return when {
            // This check runs first, so a failure reported for some other routine keeps waiting
            // rather than throwing.
            state.requestedRoutineId != defaultRoutine.id -> true

            // Success alone is not enough, and the active routine must also match the request.
            state.requestedRoutineStatus == Status.SUCCESS &&
                state.routineId == state.requestedRoutineId -> false

            state.requestedRoutineStatus == Status.FAILURE -> error(
                message = "Requested Routine failed - Status: ${state.requestedRoutineStatus}, Reason: ${state.requestedRoutineReason}",
            )

            else -> true
        }
    }
}
