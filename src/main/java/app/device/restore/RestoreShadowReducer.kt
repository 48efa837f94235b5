/*
 * Keeps one accumulated shadow message for a restore device and folds each incoming partial update
 * into it. reduceShadow logs the update and merges it into the stored shadowUpdate when one
 * exists. It then stores the result and, unless told to skip, hands it to process wrapped in a
 * ShadowUpdateReducer. Merging works per state section: the reported and desired payloads are each
 * merged by mergePayload, which calls one helper per payload field. Each helper does nothing when
 * the new field is null. Otherwise it writes into the stored payload in place, and most helpers
 * keep stored sub-values wherever the new sub-value is null.
 */
package app.device.restore

import app.logging.LoggerHolder
import co.vallenor.rest.domain.Product
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaultsShadow
import com.lornerel.lib.shadow.restore.Alarms
import com.lornerel.lib.shadow.restore.Routine
import com.lornerel.lib.shadow.restore.SDContent
import com.lornerel.lib.shadow.restore.ShadowPayload
import device.state.IoTDeviceStateManager
import device.state.DeviceStateReducerReferences
import device.state.NightlightDeviceState

/**
 * The initial state takes name and hardware version from the device, and the product is always
 * RESTORE; the serial comes with the first shadow applied, which is what a shadow read waits for.
 */
class RestoreShadowReducer(private val device: RestoreDevice) :
    IoTDeviceStateManager<NightlightDeviceState, ShadowPayload>(
        NightlightDeviceState(
            name = device.name,
            macAddress = device.serial,
            product = Product.RESTORE,
            hardware = device.hardwareVersion,
        )
    ) {
    /**
     * Merges into the stored message and returns it with the merged sections. A reported or
     * desired section is merged when both messages have one; a new section is taken as is if the
     * stored message lacks it.
     */
    private fun mergeShadowUpdate(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        currentShadowMessage: ShadowUpdate<ShadowPayload>
    ): ShadowUpdate<ShadowPayload> {
        //Start with new message and if any null fields, check existing shadow update
        newShadowMessage.version?.let { currentShadowMessage.version = it }
        // Version and timestamp are written onto the stored message itself, and only when the new
        // message carries them, so a local update with a null version keeps the last known
        // version.
        newShadowMessage.timestamp?.let { currentShadowMessage.timestamp = it }

        // When a reported section is stored, also returns that same object after the new one is
        // merged into it, even if the new message has no reported section. The elvis branch runs
        // only when nothing is stored, and then takes the new section, which may itself be null.
        val reported = currentShadowMessage.state.reported?.also { currentReported ->
            newShadowMessage.state.reported?.let { newShadow ->
                mergePayload(currentShadow = currentReported, newShadow = newShadow)
            }
        } ?: newShadowMessage.state.reported
        // Same rule for desired: with desired stored and none incoming, the stored desired is kept
        // unchanged.
        val desired = currentShadowMessage.state.desired?.also { currentDesired ->
            newShadowMessage.state.desired?.let { newShadow ->
                mergePayload(currentShadow = currentDesired, newShadow = newShadow)
            }
        } ?: newShadowMessage.state.desired
        // copy replaces only the state, so version, timestamp and any other fields come from the
        // stored message, and the payload objects inside are the ones just mutated.
        return currentShadowMessage.copy(state = ShadowState(desired = desired, reported = reported))
    }

    /**
     * Builds a new SoundContent whose fields fall back one by one to the stored values. For
     * example, stored volume 5 and enabled true with new volume 7 gives volume 7, enabled true and
     * the stored id.
     */
    private fun mergeSoundContent(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.soundContent?.let { newSoundContent ->
            currentShadow.soundContent = SoundContent(
                id = newSoundContent.id ?: currentShadow.soundContent?.id,
                volume = newSoundContent.volume ?: currentShadow.soundContent?.volume,
                enabled = newSoundContent.enabled ?: currentShadow.soundContent?.enabled,
            )
        }
    }

    /**
     * Copies only timeZone, and only when the new payload has one, so a null never clears a stored
     * time zone.
     */
    private fun mergeName(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timeZone?.let { currentShadow.timeZone = it }
    }

    /**
     * Each helper reads and writes a different payload field, so the call order does not change
     * the result. Payload fields that no helper handles keep their stored value.
     */
    private fun mergePayload(currentShadow: ShadowPayload, newShadow: ShadowPayload) {
        mergeNumericSetting(
            newShadow = newShadow,
            currentShadow = currentShadow
        )
        mergeColorContent(newShadow = newShadow, currentShadow = currentShadow)
        mergeSoundContent(newShadow = newShadow, currentShadow = currentShadow)
        mergeClock(newShadow = newShadow, currentShadow = currentShadow)
        mergeIntSetting(newShadow = newShadow, currentShadow = currentShadow)
        mergeLocked(newShadow = newShadow, currentShadow = currentShadow)
        mergeName(newShadow = newShadow, currentShadow = currentShadow)
        mergeSdContent(newShadow = newShadow, currentShadow = currentShadow)
        mergeDeviceInfo(newShadow = newShadow, currentShadow = currentShadow)
        mergeEnabled(newShadow = newShadow, currentShadow = currentShadow)
        mergeFlag(newShadow = newShadow, currentShadow = currentShadow)
        mergeDeviceDefaults(newShadow = newShadow, currentShadow = currentShadow)
        mergeContent(newShadow = newShadow, currentShadow = currentShadow)
        mergeRequestedFirmware(newShadow = newShadow, currentShadow = currentShadow)
    }

    /**
     * A non-null alarmsDisabled replaces the stored flag, and a null leaves it alone.
     */
    private fun mergeFlag(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.alarmsDisabled?.let { currentShadow.alarmsDisabled = it }
    }

    /**
     * Field by field, a non-null new value wins and the stored clock's value is the fallback (the
     * turn-off mode included).
     */
    private fun mergeClock(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.clock?.let { newClock ->
            currentShadow.clock = ClockShadow(
                intensity = newClock.intensity ?: currentShadow.clock?.intensity,
                turnOffAt = newClock.turnOffAt ?: currentShadow.clock?.turnOffAt,
                turnOnAt = newClock.turnOnAt ?: currentShadow.clock?.turnOnAt,
                flags = newClock.flags ?: currentShadow.clock?.flags,
                turnOffMode = newClock.turnOffMode ?: currentShadow.clock?.turnOffMode
            )
        }
    }

    private fun mergeColorContent(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // Same fallback rule as sound content. For example, a new color with only intensity 40
        // keeps the stored id and enabled and sets intensity to 40.
        newShadow.colorContent?.let { newColor ->
            currentShadow.colorContent = ColorContent(
                id = newColor.id ?: currentShadow.colorContent?.id,
                enabled = newColor.enabled ?: currentShadow.colorContent?.enabled,
                intensity = newColor.intensity ?: currentShadow.colorContent?.intensity,
            )
        }
    }

    /**
     * This uses copy on the stored content, or on the new content when none is stored yet. The
     * requested part is rebuilt from the stored one, or from the new one when none is stored.
     */
    private fun mergeContent(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // Copying from the stored content keeps any field not listed here from the stored content.
        // playing is stored as the value of findPlaying, not as the raw field. requested is
        // rebuilt only when the stored or new content has one, so it stays null when neither does.
        // When it exists, Routine and Alarms are always rebuilt field by field. For example, a
        // stored routine id r1 with new requested alarm ids only keeps routine id r1 and takes the
        // new alarm ids.
        newShadow.content?.let { newContentShadow ->
            currentShadow.content = (currentShadow.content ?: newContentShadow).copy(
                routineId = newContentShadow.routineId ?: currentShadow.content?.routineId,
                playing = newContentShadow.findPlaying()?.value
                    ?: currentShadow.content?.findPlaying()?.value,
                step = newContentShadow.step ?: currentShadow.content?.step,
                alarmIds = newContentShadow.alarmIds ?: currentShadow.content?.alarmIds,
                requested = (currentShadow.content?.requested ?: newContentShadow.requested)?.copy(
                    routine = Routine(
                        id = newContentShadow.requested?.routine?.id
                            ?: currentShadow.content?.requested?.routine?.id,
                        reason = newContentShadow.requested?.routine?.reasonEnum?.value
                            ?: currentShadow.content?.requested?.routine?.reasonEnum?.value,
                        status = newContentShadow.requested?.routine?.statusEnum?.value
                            ?: currentShadow.content?.requested?.routine?.statusEnum?.value,
                    ),
                    alarms = Alarms(
                        ids = newContentShadow.requested?.alarms?.ids
                            ?: currentShadow.content?.requested?.alarms?.ids,
                        reason = newContentShadow.requested?.alarms?.findReason()?.value
                            ?: currentShadow.content?.requested?.alarms?.findReason()?.value,
                        status = newContentShadow.requested?.alarms?.findStatus()?.value
                            ?: currentShadow.content?.requested?.alarms?.findStatus()?.value,
                    )
                )
            )
        }
    }

    /**
     * Volume, intensity, color id and sound id each fall back to the stored defaults when the new
     * defaults leave them null.
     */
    private fun mergeDeviceDefaults(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.deviceDefaults?.let { newDefaults ->
            currentShadow.deviceDefaults = DeviceDefaultsShadow(
                volume = newDefaults.volume ?: currentShadow.deviceDefaults?.volume,
                intensity = newDefaults.intensity ?: currentShadow.deviceDefaults?.intensity,
                colorId = newDefaults.colorId ?: currentShadow.deviceDefaults?.colorId,
                soundId = newDefaults.soundId ?: currentShadow.deviceDefaults?.soundId,
            )
        }
    }

    /**
     * Battery, firmware and firmwareRetries each fall back to the stored device info, so an update
     * carrying only battery keeps the known firmware.
     */
    private fun mergeDeviceInfo(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.deviceInfo?.let { newInfo ->
            currentShadow.deviceInfo = DeviceInfo(
                battery = newInfo.battery ?: currentShadow.deviceInfo?.battery,
                firmware = newInfo.firmware ?: currentShadow.deviceInfo?.firmware,
                firmwareRetries = newInfo.firmwareRetries ?: currentShadow.deviceInfo?.firmwareRetries
            )
        }
    }

    /**
     * Copies connected only when the new payload has a value.
     */
    private fun mergeEnabled(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.connected?.let { currentShadow.connected = it }
    }

    /**
     * Copies owned only when the new payload has a value.
     */
    private fun mergeLocked(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.owned?.let { currentShadow.owned = it }
    }

    /**
     * Copies lucky only when the new payload has a value.
     */
    private fun mergeIntSetting(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.lucky?.let { currentShadow.lucky = it }
    }

    /**
     * Version, immediate and downloadUrl each fall back to the stored requested firmware when the
     * new one leaves them null.
     */
    private fun mergeRequestedFirmware(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.requestedFirmware?.let { newRequested ->
            currentShadow.requestedFirmware = RequestedFirmware(
                version = newRequested.version ?: currentShadow.requestedFirmware?.version,
                immediate = newRequested.immediate ?: currentShadow.requestedFirmware?.immediate,
                downloadUrl = newRequested.downloadUrl ?: currentShadow.requestedFirmware?.downloadUrl
            )
        }
    }

    /**
     * Copies rssi only when the new payload has a value.
     */
    private fun mergeNumericSetting(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.rssi?.let { currentShadow.rssi = it }
    }

    /**
     * Unlike the other object merges, there is no fallback here. All three fields come from the
     * new content, so a null releaseDateAsString, hashCode or hashType in it replaces the stored
     * value.
     */
    private fun mergeSdContent(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.sdContent?.let { newContent ->
            currentShadow.sdContent = SDContent(
                releaseDateAsString = newContent.releaseDateAsString,
                hashCode = newContent.hashCode,
                hashType = newContent.hashType
            )
        }
    }

    /**
     * The first message is stored as given, and every later one is merged into the stored message.
     * skipStateChange only controls whether process runs, never whether the message is stored.
     */
    override fun reduceShadow(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        skipStateChange: Boolean,
        deviceStateReducerReferences: DeviceStateReducerReferences,
    ) {
        // A message with version 12 logs "Applying [12]", and one with no version logs "Applying
        // local update".
        LoggerHolder.instance.log("Applying ${newShadowMessage.version?.let { "[$it]" } ?: "local update"}")
        var shadowMessage = newShadowMessage
        // With nothing stored yet, this block is skipped and the new message itself becomes the
        // stored one, so later merges mutate that object.
        shadowUpdate?.also { currentShadow ->
            shadowMessage = mergeShadowUpdate(
                newShadowMessage = shadowMessage,
                currentShadowMessage = currentShadow
            )
        }
        // The merged message is stored before process runs, so it is kept even when the state
        // change is skipped.
        shadowUpdate = shadowMessage
        //Caller may just want to ingest the shadow message without a state change
        if (!skipStateChange) process(ShadowUpdateReducer(shadowMessage, deviceStateReducerReferences))
    }
}
