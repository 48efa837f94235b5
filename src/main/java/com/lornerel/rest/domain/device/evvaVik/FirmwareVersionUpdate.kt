/*
 * Copies a firmware version's download URL, upgrade version and mandatory flag into the state's
 * requested-firmware fields, leaving the rest of the state unchanged.
 */
package com.lornerel.rest.domain.device.evvaVik

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.rest.domain.device.NightlightDevice

class FirmwareVersionUpdate(private val firmwareVersion: FirmwareVersion) :
    Reducer<NightlightDevice.State> {
    override fun reduce(oldState: NightlightDevice.State): NightlightDevice.State {
        val downloadUrl = firmwareVersion.url
        val upgradeVersion = firmwareVersion.upgradeVersion
        // A missing mandatory flag is stored as false, so the state never holds null here.
        val mandatory = firmwareVersion.mandatory ?: false

        return oldState.copy(
            requestedFirmwareDownloadUrl = downloadUrl,
            requestedFirmwareVersion = upgradeVersion,
            requestedFirmwareIsMandatory = mandatory
        )
    }
}
