/*
 * Builds a reducer that copies a requested firmware version into the device state, leaving every
 * other field as it was.
 */
package com.lornerel.rest.domain.device.cyvoBex

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.rest.domain.device.NightlightDevice.State

class FirmwareVersionUpdate(private val firmwareVersion: FirmwareVersion) : Reducer<State> {
    override fun reduce(oldState: State): State {
        // A null mandatory flag on the firmware version is stored as false, so that field is never
        // set to null here.
        return oldState.copy(
            requestedFirmwareVersion = firmwareVersion.upgradeVersion,
            requestedFirmwareIsMandatory = firmwareVersion.mandatory ?: false,
            requestedFirmwareDownloadUrl = firmwareVersion.url,
        )
    }
}
