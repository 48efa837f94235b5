/*
 * Reducer that copies a firmware version into the state's requested-firmware fields and leaves all
 * other state as it was. A null mandatory flag is stored as false.
 */
package com.lornerel.rest.domain.device.restore

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.rest.domain.device.NightlightDevice

class FirmwareVersionUpdate(
        private val firmwareVersion: FirmwareVersion
) : Reducer<NightlightDevice.State> {

    override fun reduce(oldState: NightlightDevice.State): NightlightDevice.State {
        return oldState.copy(
                requestedFirmwareDownloadUrl = firmwareVersion.url,
                requestedFirmwareVersion = firmwareVersion.upgradeVersion,
                requestedFirmwareIsMandatory = firmwareVersion.mandatory ?: false
        )
    }
}
