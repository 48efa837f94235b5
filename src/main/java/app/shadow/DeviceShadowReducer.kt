/*
 * Keeps one full shadow for a CyvoBexDevice by folding each differential ShadowUpdate into the
 * stored one before state is derived. reduceShadow is the entry point: the first message is kept
 * as it arrives, and later ones go through mergeUpdates, which copies version and timestamp and
 * hands the desired and reported payloads to mergePayload. mergePayload runs one helper per field
 * group; each overwrites a current field only when the new payload has a non-null value, and
 * several rebuild nested objects slot by slot. The stored payloads are changed in place, and the
 * initial state comes from the device's name, serial and hardware version.
 */
package app.shadow

import app.logging.LoggerHolder
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.cyvoBex.ShadowPayload
import co.vallenor.rest.domain.Product
import device.state.IoTDeviceStateManager
import device.state.DeviceStateReducerReferences
import device.state.NightlightDeviceState

/**
 * A representation of the current shadow payload for the Rest Plus.
 *
 * @property device device whose state is built from the shadow.
 */
class DeviceShadowReducer(
    private val device: CyvoBexDevice
) : IoTDeviceStateManager<NightlightDeviceState, ShadowPayload>(
    NightlightDeviceState(
        name = device.name,
        macAddress = device.serial,
        product = Product.REST_PLUS,
        hardware = device.hardwareVersion
    )
) {

    /**
     * Applies the differential [newShadowMessage] onto [currentShadowMessage] so that the
     * complete shadow is always passed into the reducers.
     *
     * @param newShadowMessage shadow message update of the [NightlightDeviceState].
     * @param currentShadowMessage shadow message of the current state.
     * @return the updated [currentShadowMessage].
     */
    private fun mergeUpdates(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        currentShadowMessage: ShadowUpdate<ShadowPayload>
    ): ShadowUpdate<ShadowPayload> {
        // Version and timestamp are taken from the new message unconditionally, so an update
        // without a version, logged as a local update, leaves the stored version null.
        currentShadowMessage.version = newShadowMessage.version
        currentShadowMessage.timestamp = newShadowMessage.timestamp

        // Desired and reported are merged when both sides exist. A null current side takes the
        // value from the new message.
        currentShadowMessage.state.desired?.let { current ->
            newShadowMessage.state.desired?.let { mergePayload(current, it) }
        }
        // Same in-place merge for the reported side; a null side on either message skips the merge
        // here.
        currentShadowMessage.state.reported?.let { current ->
            newShadowMessage.state.reported?.let { mergePayload(current, it) }
        }

        // Fills a side that was null in the stored message from the new one: stored desired null
        // with new desired present gives the new desired, while a present stored reported keeps
        // its merged value.
        return currentShadowMessage.copy(
            state = currentShadowMessage.state.copy(
                desired = currentShadowMessage.state.desired ?: newShadowMessage.state.desired,
                reported = currentShadowMessage.state.reported ?: newShadowMessage.state.reported
            )
        )
    }

    private fun mergeName(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // Only the time zone is merged here; a null time zone in the update keeps the current one.
        newShadow.timeZone?.let { currentShadow.timeZone = it }
    }

    private fun mergeTimer(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timer?.let { currentShadow.timer = it }
    }

    private fun mergeAudio(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.audio?.let { currentShadow.audio = it }
    }

    /**
     * Applies every field-group helper to currentShadow in place; each helper reads and writes
     * only its own fields, so the call order does not change the result.
     */
    private fun mergePayload(
        currentShadow: ShadowPayload,
        newShadow: ShadowPayload
    ) {
        currentShadow.apply {
            mergeSignalStrength(newShadow, this)
            mergeMode(newShadow, this)
            mergeLocked(newShadow, this)
            mergeAudio(newShadow, this)
            mergeColor(newShadow, this)
            mergeTimer(newShadow, this)
            mergeClock(newShadow, this)
            mergePowered(newShadow, this)
            mergeMonitor(newShadow, this)
            mergeVolumeAndPresets(newShadow, this)
            mergeLevelAndPrograms(newShadow, this)
            mergeName(newShadow, this)
            mergeDeviceInfo(newShadow, this)
            mergeEnabled(newShadow, this)
            mergeFirmware(newShadow, this)
        }
    }

    private fun mergeClock(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.clock?.let { currentShadow.clock = it }
    }

    private fun mergeColor(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.color?.let { currentShadow.color = it }
    }

    private fun mergeDeviceInfo(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // Rebuilds DeviceInfo field by field, taking retries, battery and firmware from the update
        // when non-null, else from the current info. Example: current battery 80 and firmware 1.0,
        // update with battery null and firmware 1.1, gives battery 80 and firmware 1.1.
        newShadow.deviceInfo?.let { info ->
            val retries = info.firmwareRetries ?: currentShadow.deviceInfo?.firmwareRetries
            val battery = info.battery ?: currentShadow.deviceInfo?.battery
            val firmware = info.firmware ?: currentShadow.deviceInfo?.firmware

            currentShadow.deviceInfo =
                DeviceInfo(
                    firmwareRetries = retries,
                    battery = battery,
                    firmware = firmware
                )
        }
    }

    private fun mergeEnabled(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.connected?.let { currentShadow.connected = it }
    }

    private fun mergePowered(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.isPowered?.let { currentShadow.isPowered = it }
    }

    private fun mergeMode(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.lucky?.let { currentShadow.lucky = it.toInt() }
    }

    private fun mergeMonitor(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // When the current payload has no monitor the new one is stored whole, nulls included;
        // otherwise the old monitor is copied with new values layered on.
        newShadow.monitor?.let { newMonitor ->
            currentShadow.monitor?.let { oldMonitor ->
                val phone2Lamp = newMonitor.phoneToLamp
                // Both direction values, this one and phoneToLamp above, come straight from the
                // update with no fallback, so a null in the update replaces the stored value,
                // unlike the IP and port fields below.
                val lamp2Phone = newMonitor.lampToPhone
                // IP and port fall back to the current monitor when the update leaves them null;
                // currentShadow.monitor here is the same object as oldMonitor.
                val lampIp = newMonitor.lampIp ?: currentShadow.monitor?.lampIp
                val phoneIp = newMonitor.phoneIp ?: currentShadow.monitor?.phoneIp
                val lampPort = newMonitor.lampPort ?: currentShadow.monitor?.lampPort
                val phonePort = newMonitor.phonePort ?: currentShadow.monitor?.phonePort
                // copy keeps every other monitor field from the old value.
                currentShadow.monitor = (
                    oldMonitor.copy(
                        phoneToLamp = phone2Lamp,
                        lampToPhone = lamp2Phone,
                        lampIp = lampIp,
                        phoneIp = phoneIp,
                        lampPort = lampPort,
                        phonePort = phonePort
                    )
                )
            } ?: run { currentShadow.monitor = newMonitor }
        }
    }

    private fun mergeLocked(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.owned?.let { currentShadow.owned = it }
    }

    private fun mergeVolumeAndPresets(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // The active preset index is merged apart from the preset list, so an update can change
        // one without the other.
        newShadow.activePresetIndex?.let { currentShadow.activePresetIndex = it.toInt() }
        // Presets merge slot by slot: with stored preset3 set and an update holding only preset1,
        // the result takes preset1 from the update and keeps preset3 and the other stored slots.
        newShadow.presets?.let { newPresets ->
            // Without current presets the new presets are stored
            currentShadow.presets = (
                currentShadow.presets?.let { oldPresets ->
                    val preset1 = newPresets.preset1 ?: currentShadow.presets?.preset1
                    val preset2 = newPresets.preset2 ?: currentShadow.presets?.preset2
                    val preset3 = newPresets.preset3 ?: currentShadow.presets?.preset3
                    val preset4 = newPresets.preset4 ?: currentShadow.presets?.preset4
                    val preset5 = newPresets.preset5 ?: currentShadow.presets?.preset5
                    val preset6 = newPresets.preset6 ?: currentShadow.presets?.preset6
                    val preset7 = newPresets.preset7 ?: currentShadow.presets?.preset7
                    val preset8 = newPresets.preset8 ?: currentShadow.presets?.preset8
                    val preset9 = newPresets.preset9 ?: currentShadow.presets?.preset9
                    val preset10 = newPresets.preset10 ?: currentShadow.presets?.preset10

                    oldPresets.copy(
                        preset1 = preset1,
                        preset2 = preset2,
                        preset3 = preset3,
                        preset4 = preset4,
                        preset5 = preset5,
                        preset6 = preset6,
                        preset7 = preset7,
                        preset8 = preset8,
                        preset9 = preset9,
                        preset10 = preset10
                    )
                } ?: newPresets
            )
        }
    }

    private fun mergeLevelAndPrograms(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // Same rules as presets: the active program index stands alone, and programs merge per
        // slot, falling back to the stored program when the update's slot is null.
        newShadow.activeProgramIndex?.let { currentShadow.activeProgramIndex = it.toInt() }
        newShadow.programs?.let { newPrograms ->
            // Without current programs the new programs are stored
            currentShadow.programs = (
                currentShadow.programs?.let { oldPrograms ->
                    val program1 = newPrograms.program1 ?: currentShadow.programs?.program1
                    val program2 = newPrograms.program2 ?: currentShadow.programs?.program2
                    val program3 = newPrograms.program3 ?: currentShadow.programs?.program3
                    val program4 = newPrograms.program4 ?: currentShadow.programs?.program4
                    val program5 = newPrograms.program5 ?: currentShadow.programs?.program5
                    val program6 = newPrograms.program6 ?: currentShadow.programs?.program6
                    val program7 = newPrograms.program7 ?: currentShadow.programs?.program7
                    val program8 = newPrograms.program8 ?: currentShadow.programs?.program8
                    val program9 = newPrograms.program9 ?: currentShadow.programs?.program9
                    val program10 = newPrograms.program10 ?: currentShadow.programs?.program10
                    oldPrograms.copy(
                        program1 = program1,
                        program2 = program2,
                        program3 = program3,
                        program4 = program4,
                        program5 = program5,
                        program6 = program6,
                        program7 = program7,
                        program8 = program8,
                        program9 = program9,
                        program10 = program10
                    )
                } ?: newPrograms
            )
        }
    }

    private fun mergeFirmware(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // A requested firmware in the update is rebuilt field by field, keeping the current
        // immediate flag, download URL or version wherever the update leaves them null; without
        // one in the update nothing changes.
        newShadow.requestedFirmware?.let { firmware ->
            val onImmediate = firmware.immediate ?: currentShadow.requestedFirmware?.immediate
            val downloadUrl = firmware.downloadUrl ?: currentShadow.requestedFirmware?.downloadUrl
            val version = firmware.version ?: currentShadow.requestedFirmware?.version
            currentShadow.requestedFirmware = (
                RequestedFirmware(
                    immediate = onImmediate,
                    downloadUrl = downloadUrl,
                    version = version
                )
            )
        }
    }

    private fun mergeSignalStrength(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.rssi?.let { currentShadow.rssi = it.toInt() }
    }

    /**
     * Handles each incoming shadow message; shadowUpdate holds the merged shadow between calls and
     * is null until the first one.
     */
    override fun reduceShadow(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        skipStateChange: Boolean,
        deviceStateReducerReferences: DeviceStateReducerReferences
    ) {
        // Log label: a version of 7 gives [7], a missing version gives local update.
        val version = newShadowMessage.version?.let { "[$it]" } ?: "local update"
        LoggerHolder.log("Applying $version")

        // The first message is stored as it arrives. Later messages are merged into the stored
        // one, which is replaced by the merged copy.
        val mergedUpdate = shadowUpdate?.let { mergeUpdates(newShadowMessage, it) } ?: newShadowMessage

        // Stored before processing so the merge is kept even when the state change is skipped.
        this.shadowUpdate = mergedUpdate
        // With skipStateChange true the shadow still accumulates, so the next processed update
        // also carries the skipped changes.
        if (!skipStateChange) {
            // Processing receives the full merged update, not the raw differential message.
            process(ShadowReducer(mergedUpdate))
        }
    }
}
