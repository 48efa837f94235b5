/*
 * Writes the persona routine set's defaults through the manager, then suspends until a state shows
 * matching color and sound ids, and returns that state.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.model.PersonaRoutineSet
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first

internal class DeviceDefaultsNeededFetch(
    private val manager: RHBRestoreDeviceManager,
    private val deviceDefaults: PersonaRoutineSet,
) {
    /**
     * Exceptions from the write or from collecting the flow are not caught here, so they reach the
     * caller.
     */
    suspend operator fun invoke(): NightlightDeviceState {
        // Write the defaults, then wait until the device state no longer needs them.
        manager.resumeWriteDeviceDefaults(deviceDefaults)

        return manager
            .stateFlow()
            .dropWhile { DeviceDefaultsNeededPredicate(deviceDefaults).invoke(it) }
            .first()
    }
}
