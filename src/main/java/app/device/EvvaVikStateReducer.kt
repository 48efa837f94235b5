/*
 * Keeps one merged shadow message per nightlight and derives NightlightDeviceState from it.
 * reduceShadow is the entry point: the first message is stored as it is, and each later one is
 * merged into the stored message. Unless skipped, the merged result then goes to process as a
 * ShadowUpdateAction. The helpers merge the reported and desired sections group by group, writing
 * into the stored payload, so a group the new message lacks keeps its stored value and each call
 * builds on the earlier ones.
 */
package app.device

import app.logging.LoggerHolder
import co.vallenor.rest.domain.Product
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.shadow.evvaVik.ShadowPayload
import device.state.IoTDeviceStateManager
import device.state.DeviceStateReducerReferences
import device.state.NightlightDeviceState

class EvvaVikStateReducer(
        private val device: EvvaVikDevice,
) : IoTDeviceStateManager<NightlightDeviceState, ShadowPayload>(
        NightlightDeviceState(
                name = device.name,
                macAddress = device.macAddress,
                product = Product.REST_MINI,
                hardware = device.hardwareVersion
        )
) {

    /*
        Merges the incoming shadow into the stored one, keeps the merged message
        and reduces the device state from it
     */
    override fun reduceShadow(newShadowMessage: ShadowUpdate<ShadowPayload>, skipStateChange: Boolean, deviceStateReducerReferences: DeviceStateReducerReferences) {
        // A message with no version is logged as a local update; version 12 logs as "Applying
        // [12]".
        LoggerHolder.instance.log("Applying ${newShadowMessage.version?.let { "[$it]" } ?: "local update"}")

        val currentMessage = shadowUpdate

        // On the first call nothing is stored, so the new message is kept unmerged; after that
        // mergeShadowUpdate may hand back a copy rather than the stored object.
        val mergedMessage = when (val message = currentMessage) {
            null -> newShadowMessage
            else -> mergeShadowUpdate(newShadowMessage, message)
        }
        // Stored before processing, so the state is reduced from the merged message, and a skipped
        // state change still updates what later messages merge into.
        shadowUpdate = mergedMessage

        if (!skipStateChange) {
            process(ShadowUpdateAction(mergedMessage))
        }
    }

    /**
     * Every helper reads newShadow and writes currentShadow, and skips its group when that group
     * is null in newShadow.
     */
    private fun mergeShadow(currentShadow: ShadowPayload, newShadow: ShadowPayload) {
        mergeRssi(newShadow, currentShadow)
        mergeVolumeLevel(newShadow, currentShadow)
        mergeTimer(newShadow, currentShadow)
        mergeOwned(newShadow, currentShadow)
        mergeCurrent(newShadow, currentShadow)
        mergePlayNext(newShadow, currentShadow)
        mergeTimeZone(newShadow, currentShadow)
        mergeDeviceInfo(newShadow, currentShadow)
        mergeRequestedFlag(newShadow, currentShadow)
        mergeFirmware(newShadow, currentShadow)
    }

    /**
     * Step and playing type fall back to the stored values, and sound is merged field by field.
     * For example, a new current holding only step 2 keeps the stored sound and playing type.
     */
    private fun mergeCurrent(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.current?.let { newCurrent ->
            val mergedSound = mergeSoundContent(newCurrent.sound, currentShadow.current?.sound)
            // Falls back to the stored type and step when the new message has none.
            val type = newCurrent.findPlayingType()?.value ?: currentShadow.current?.findPlayingType()?.value
            currentShadow.current = Current(
                    step = newCurrent.step ?: currentShadow.current?.step,
                    sound = mergedSound,
                    playing = type
            )
        }
    }

    /**
     * Each field falls back on its own: a new info with only battery 80 keeps the stored firmware
     * and retry count.
     */
    private fun mergeDeviceInfo(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.deviceInfo?.let { newDeviceInfo ->
            val mergedDeviceInfo = DeviceInfo(
                    firmwareRetries = newDeviceInfo.firmwareRetries
                            ?: currentShadow.deviceInfo?.firmwareRetries,
                    battery = newDeviceInfo.battery
                            ?: currentShadow.deviceInfo?.battery,
                    firmware = newDeviceInfo.firmware
                            ?: currentShadow.deviceInfo?.firmware
            )
            currentShadow.deviceInfo = mergedDeviceInfo
        }
    }

    /**
     * A null isEnabled() result leaves the stored connected value unchanged.
     */
    private fun mergeRequestedFlag(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.isEnabled()?.let { requested ->
            currentShadow.connected = requested
        }
    }

    private fun mergeOwned(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.owned?.let { requested ->
            currentShadow.owned = requested
        }
    }

    private fun mergeVolumeLevel(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.lucky?.let { level ->
            currentShadow.lucky = level
        }
    }

    /**
     * Same fallback as mergeCurrent: a null enabled keeps the stored value, and sound is merged
     * field by field.
     */
    private fun mergePlayNext(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.playNext?.also { newPlayNext ->
            val mergedSound = mergeSoundContent(newPlayNext.sound, currentShadow.playNext?.sound)
            val mergedRequested = newPlayNext.enabled ?: currentShadow.playNext?.enabled
            currentShadow.playNext = PlayNext(
                    enabled = mergedRequested,
                    sound = mergedSound
            )
        }
    }

    /**
     * Fields fall back one by one, so a new version without a download URL keeps the stored URL.
     * The result goes to onFirmwareRequested instead of being assigned.
     */
    private fun mergeFirmware(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.requestedFirmware?.let { update ->
            val current = currentShadow.requestedFirmware
            currentShadow.onFirmwareRequested(
                    RequestedFirmware(
                            version = update.version ?: current?.version,
                            downloadUrl = update.downloadUrl ?: current?.downloadUrl,
                            immediate = update.immediate ?: current?.immediate
                    )
            )
        }
    }

    private fun mergeRssi(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.rssi?.let { rssi ->
            currentShadow.rssi = rssi
        }
    }

    /**
     * Mutates and returns currentShadowMessage, or a copy of it when it lacked a section. Version
     * and timestamp always take the new message's values, even when they are null.
     */
    private fun mergeShadowUpdate(
            newShadowMessage: ShadowUpdate<ShadowPayload>,
            currentShadowMessage: ShadowUpdate<ShadowPayload>
    ): ShadowUpdate<ShadowPayload> {
        currentShadowMessage.version = newShadowMessage.version
        currentShadowMessage.timestamp = newShadowMessage.timestamp

        // A section missing from the stored message is taken from the new one. When both sides
        // are present they are merged.
        currentShadowMessage.state.reported?.also { merged ->
            newShadowMessage.state.reported?.also { newReported ->
                mergeShadow(merged, newReported)
            }
        }

        currentShadowMessage.state.desired?.also { merged ->
            newShadowMessage.state.desired?.also { newDesired ->
                mergeShadow(merged, newDesired)
            }
        }

        // The state's sections are read-only, so a missing one is filled in on a copy.
        if (currentShadowMessage.state.reported == null || currentShadowMessage.state.desired == null) {
            // Callers must use the returned message rather than the argument, because this branch
            // returns a new object.
            return currentShadowMessage.copy(
                    state = ShadowState(
                            desired = currentShadowMessage.state.desired ?: newShadowMessage.state.desired,
                            reported = currentShadowMessage.state.reported ?: newShadowMessage.state.reported
                    )
            )
        }
        return currentShadowMessage
    }

    /**
     * Always returns a SoundContent, with every field null when both inputs are null. A null new
     * volume with a stored volume of 40 yields 40.
     */
    private fun mergeSoundContent(newSound: SoundContent?, currentSound: SoundContent?): SoundContent {
        return SoundContent(
                newSound?.id ?: currentSound?.id,
                newSound?.volume ?: currentSound?.volume,
                newSound?.url ?: currentSound?.url,
                newSound?.mute ?: currentSound?.mute,
                newSound?._until ?: currentSound?._until,
                newSound?.duration ?: currentSound?.duration,
                newSound?.enabled ?: currentSound?.enabled,
                newSound?.ignoreVolume ?: currentSound?.ignoreVolume
        )
    }

    /**
     * Unlike current and playNext, the timer is replaced whole, so fields the new timer leaves
     * null are not taken from the stored one.
     */
    private fun mergeTimer(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timer?.also { newTimer ->
            currentShadow.timer = newTimer
        }
    }

    /**
     * The time zone is handed to onMessage on the stored payload rather than assigned here.
     */
    private fun mergeTimeZone(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timeZone?.also { newTimeZone ->
            currentShadow.onMessage(newTimeZone)
        }
    }
}
