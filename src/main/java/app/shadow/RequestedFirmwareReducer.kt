package app.shadow

import app.routine4.StateReducer
import co.vallenor.rest.domain.model.FirmwareVersion
import device.state.NightlightDeviceState

/**
 * Copies the firmware fields of a FirmwareVersion from the API onto the nightlight state and
 * leaves every other field as it was. A missing mandatory flag counts as not mandatory.
 */
class RequestedFirmwareReducer(private val firmwareVersion: FirmwareVersion) : StateReducer<NightlightDeviceState> {
    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState = oldState.copy(
        requestedFirmwareDownloadUrl = firmwareVersion.url,
        requestedFirmwareVersion = firmwareVersion.upgradeVersion,
        requestedFirmwareIsMandatory = firmwareVersion.mandatory ?: false,
    )
}
