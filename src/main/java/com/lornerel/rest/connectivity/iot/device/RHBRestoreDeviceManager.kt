/*
 * Turns app commands for a Restore nightlight into partial shadow updates and, for flows with
 * several steps, waits on the device's state stream for the change that confirms them. Each
 * command builds a ShadowUpdate whose reported ShadowPayload holds only the fields it sets. It
 * passes that update, usually with a log entry, to the inherited writeShadow or
 * writeShadowSuspend. Provisioning runs three checks in a fixed order: device defaults, default
 * routine, then clock defaults. Each check writes a value, watches device.stateObserver until the
 * state matches or a timeout fires, and records its name in provisioningStep for error logs.
 * Headphone flows follow the same write-then-watch pattern on the headphones state result, and
 * scan results arrive on a separate headphones topic that Moshi decodes.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaults
import com.lornerel.lib.domain.protocol.shadow.restore.Headphones
import com.lornerel.lib.domain.protocol.shadow.toRestoreColorContent
import com.lornerel.lib.domain.protocol.shadow.toRestoreSoundContent
import com.lornerel.rest.connectivity.iot.IoTDeviceManagerStackReferences
import com.lornerel.rest.connectivity.iot.ShadowPayloadIotNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.newLog
import com.lornerel.rest.connectivity.iot.toPercentageUShort
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.restore.FirmwareVersionUpdate
import com.lornerel.rest.domain.device.restore.RestoreDevice
import com.lornerel.rest.domain.protocol.shadow.restore.Alarms
import com.lornerel.rest.domain.protocol.shadow.restore.Content
import com.lornerel.rest.domain.protocol.shadow.restore.HeadphonesScanResult
import com.lornerel.rest.domain.protocol.shadow.restore.Requested
import com.lornerel.rest.domain.protocol.shadow.restore.Routine
import com.lornerel.rest.domain.protocol.shadow.restore.ShadowPayload
import com.lornerel.lib.shadow.restore.Status
import com.lornerel.rest.domain.protocol.shadow.restore.toIds
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import kotlin.math.roundToInt
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Restore-specific device manager used to communicate between Android and the IoT device.
 *
 */
class RHBRestoreDeviceManager(
    references: IoTDeviceManagerStackReferences<NightlightDevice.State, ShadowPayload>
) : ShadowPayloadIotNightlightDeviceManager<ShadowPayload>(references),
    PlayableDeviceManager {

    //<editor-fold desc="Vars">
    override val device: RestoreDevice = references.device as RestoreDevice

    /**
     * Decodes each text message from the headphones topic into a list of scan results. Only
     * subscribeToHeadphonesTopic uses it, and there a null decode becomes an empty list.
     */
    private val btScanResultAdapter = references.moshi.adapter<List<HeadphonesScanResult>>(
        Types.newParameterizedType(List::class.java, HeadphonesScanResult::class.java)
    )

    // Moshi adapters
    override val moshiShadowUpdateAdapter: JsonAdapter<ShadowUpdate<ShadowPayload>> =
        references.moshi.adapter(Types.newParameterizedType(ShadowUpdate::class.java, ShadowPayload::class.java))
    /**
     * The generic envelope adapters are built from parameterized types so that Moshi receives
     * ShadowPayload as the type argument, which the erased class object alone cannot carry.
     */
    override val moshiShadowStateAdapter: JsonAdapter<ShadowState<ShadowPayload>> =
        references.moshi.adapter(Types.newParameterizedType(ShadowState::class.java, ShadowPayload::class.java))
    /**
     * The reified adapter() extension takes ShadowPayload from the declared property type, so no
     * explicit Type is passed here.
     */
    override val moshiShadowPayloadAdapter: JsonAdapter<ShadowPayload> =
        references.moshi.adapter()

    // Last provisioning step executed, reported on provisioning errors
    private var provisioningStep: String = ""
    //</editor-fold>

    companion object {
        // Default timeout when waiting for confirmation for a request
        private val CONFIRMATION_TIMEOUT = 5L
        // Default timeout when waiting for headphones scan
        private val HEADPHONES_SCAN_TIMEOUT = 30L
        // Default timeout when waiting for provisioning state
        private val PROVISIONING_STEP_TIMEOUT = 10L

        // Default brightness and volume are 10% and 30% of the maximum value
        private val DEFAULT_VOLUME = (0.3f * 65535).roundToInt()
        /**
         * Both defaults scale a maximum of 65535: 0.3f × 65535 rounds to 19661 for volume and 0.1f
         * × 65535 rounds to 6554 for brightness. powerOnAndPlay uses them directly, and both play
         * overloads fall back to them when neither the argument nor the device state gives a
         * positive value.
         */
        private val DEFAULT_BRIGHTNESS = (65535 * 0.1f).roundToInt()
    }

    /**
     * Factory the base class calls to get a new payload of this device's type, with every field
     * left at its default.
     */
    override fun newShadowPayload(): ShadowPayload {
        return ShadowPayload()
    }

    override fun processFirmwareVersion(firmwareVersion: FirmwareVersion) {
        // A firmware version report is not stored here; it is wrapped in a FirmwareVersionUpdate
        // and handed to the device model's process method.
        device.process(FirmwareVersionUpdate(firmwareVersion))
    }

    override fun writeTimeZone(timeZoneId: String): Completable {
        // The payload carries only the timeZone field, and the id is also placed in the log
        // message.
        val update = ShadowUpdate(
            state = ShadowState(reported = ShadowPayload(timeZone = timeZoneId)),
        )
        return this.writeShadow(
            shadowMessage = update,
            log = newLog(
                category = Log.Category.Remote,
                message = "updating time zone [$timeZoneId]",
                level = Log.Level.DEBUG
            )
        )
    }

    /**
     * Enables both channels and marks content as remotely played at step 0, without naming an id
     * or a level. powerOnAndPlay, by contrast, also sets the item id and a default level.
     */
    override fun writePowerOn() =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        colorContent = ColorContent(enabled = true),
                        soundContent = SoundContent(enabled = true),
                        content = Content(step = 0, playing = Playing.REMOTE.value)
                    )
                )
            ),
            log = newLog(
                Log.Category.Remote,
                "Power ON",
                Log.Level.DEBUG
            )
        )

    override suspend fun stop() {
        // Writes the same payload as writePowerOff but awaits the Completable, so the coroutine
        // resumes only after the write finishes and a write error is thrown to the caller.
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        colorContent = ColorContent(enabled = false),
                        soundContent = SoundContent(enabled = false),
                        content = Content(step = 0, playing = Playing.NONE.value)
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Remote,
                message = "Power OFF",
                level = Log.Level.DEBUG
            )
        ).await()
    }

    /**
     * Returns the Completable to the caller instead of awaiting it as stop does; both send
     * disabled color and sound with playing set to NONE.
     */
    override fun writePowerOff() =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        colorContent = ColorContent(enabled = false),
                        soundContent = SoundContent(enabled = false),
                        content = Content(step = 0, playing = Playing.NONE.value)
                    )
                )
            ),
            log = newLog(
                Log.Category.Remote,
                "Power OFF",
                Log.Level.DEBUG
            )
        )

    override suspend fun setVolume(volume: Int) {
        // Only soundContent.volume is set; enabled and id stay unset, so no sound is named in this
        // update.
        val update = ShadowUpdate(
            state = ShadowState(
                reported = ShadowPayload(
                    soundContent = SoundContent(volume = volume)
                )
            )
        )

        // The shadow receives the raw value, and only the log message converts it to a percentage
        // through toPercentageUShort.
        this.writeShadowSuspend(
            shadowMessage = update,
            log = newLog(
                Log.Category.Remote,
                "Writing volume ${volume.toPercentageUShort()}%",
                Log.Level.DEBUG
            )
        )
    }

    override suspend fun setBrightness(brightness: Int) {
        // Only colorContent.intensity is set with the raw value; as in setVolume, only the log
        // line is converted to a percentage.
        val update = ShadowUpdate(
            state = ShadowState(
                reported = ShadowPayload(
                    colorContent = ColorContent(intensity = brightness)
                )
            )
        )
        this.writeShadowSuspend(
            shadowMessage = update,
            log = newLog(
                Log.Category.Remote,
                "Writing brightness ${brightness.toPercentageUShort()}%",
                Log.Level.DEBUG
            )
        )
    }

    override suspend fun startTimer(timer: NightlightDevice.State.Timer, requestedContent: ContentItem?) =
        TODO("not implemented")

    override suspend fun clearTimer() =
        TODO("not implemented")

    override fun startPreset(index: Int): Completable =
        TODO("not implemented")

    /**
     * Requests a firmware upgrade and stops any playing content.
     *
     * @param immediate - passed to the [RequestedFirmware] request.
     */
    override fun writeRequestedFirmware(immediate: Boolean) =
        writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        content = Content(step = 0, playing = Playing.NONE.value),
                        requestedFirmware = RequestedFirmware(
                            immediate = immediate
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Remote,
                message = "starting firmware upgrade",
                level = Log.Level.DEBUG
            )
        )

    /**
     * Write a [Clock] subset to the topic, which will overwrite only the provided attributes.
     *
     * A [turnOffMode] takes precedence; without turn on/off times only flags and brightness
     * are written.
     */
    override suspend fun writeClock(
        flags: Int?,
        turnOnAt: String?,
        turnOffAt: String?,
        clockBrightness: Int?,
        turnOffMode: Clock.TurnOffMode?
    ) {
        // turnOffMode takes priority over every other argument. When it is set, only the turn-off
        // mode is written in this call, and flags, times and brightness are all ignored.
        if (turnOffMode != null) {
            this.writeShadowSuspend(
                shadowMessage = ShadowUpdate(
                    state = ShadowState(
                        reported = ShadowPayload(
                            clock = Clock(
                                turnOffMode = turnOffMode.value
                            )
                        )
                    )
                ),
                log = newLog(
                    category = Log.Category.Remote,
                    message = "Updating clock",
                    level = Log.Level.DEBUG
                )
            )
        } else if (turnOnAt == null && turnOffAt == null) {
            // No times were given, so this delegates to the two-argument overload, which fills
            // missing flags and brightness from the current state. turnOffMode is known to be null
            // here because of the first branch.
            this.writeClock(
                flags = flags,
                brightness = clockBrightness
            )
        } else {
            // At least one time is non-null here. Only the two times go into the Clock, so flags
            // and clockBrightness passed in the same call are dropped in this branch.
            this.writeShadowSuspend(
                shadowMessage = ShadowUpdate(
                    state = ShadowState(
                        reported = ShadowPayload(
                            clock = Clock(
                                turnOnAt = turnOnAt,
                                turnOffAt = turnOffAt
                            )
                        )
                    )
                ),
                log = newLog(
                    category = Log.Category.Remote,
                    message = "Updating clock",
                    level = Log.Level.DEBUG
                )
            )
        }
    }

    /**
     * Always sends both intensity and flags. A missing argument is taken from device.state, and
     * flags fall back once more to 0. Example: flags = null with state clockFlags = null writes
     * flags 0; brightness = null writes state.clockBrightness.
     */
    override suspend fun writeClock(flags: Int?, brightness: Int?) {
        this.writeShadowSuspend(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        clock = Clock(
                            intensity = brightness ?: device.state.clockBrightness,
                            flags = flags ?: device.state.clockFlags?.toInt() ?: 0
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Remote,
                message = "Updating clock",
                level = Log.Level.DEBUG
            )
        )
    }

    /**
     * Enables both channels with the given ids and levels and marks content as remotely played at
     * step 0. stopPreview is the counterpart that sends these contents back with enabled = false.
     */
    suspend fun writePreview(sound: Sound, color: Color) {
        this.writeShadowSuspend(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        colorContent = ColorContent(
                            enabled = true,
                            id = color.id,
                            intensity = color.intensity
                        ),
                        soundContent = SoundContent(
                            enabled = true,
                            id = sound.id,
                            volume = sound.volume
                        ),
                        content = Content(
                            step = 0,
                            playing = Playing.REMOTE.value
                        )
                    )
                )
            ),
            log = newLog(
                Log.Category.Remote,
                "Starting Preview",
                Log.Level.DEBUG
            )
        )
    }

    /**
     * The payload depends on the item's type, and the write is awaited, so a write failure is
     * thrown to the suspending caller.
     */
    suspend fun powerOnAndPlay(contentItem: ContentItem) =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = when (contentItem.type) {
                        // Sound-like items play their id at DEFAULT_VOLUME (19661) while color
                        // stays enabled with intensity 0 and no id.
                        Type.WIND_DOWN, Type.SOUND -> ShadowPayload(
                            content = Content(step = 0, playing = Playing.REMOTE.value),
                            colorContent = ColorContent(enabled = true, intensity = 0),
                            soundContent = SoundContent(
                                enabled = true,
                                id = contentItem.id,
                                volume = DEFAULT_VOLUME
                            )
                        )
                        // Color items mirror the sound case: the color id at DEFAULT_BRIGHTNESS
                        // (6554) and sound enabled with volume 0. Any other type falls to the last
                        // branch, which enables both channels with no id or level.
                        Type.COLOR -> ShadowPayload(
                            content = Content(step = 0, playing = Playing.REMOTE.value),
                            soundContent = SoundContent(enabled = true, volume = 0),
                            colorContent = ColorContent(
                                enabled = true,
                                id = contentItem.id,
                                intensity = DEFAULT_BRIGHTNESS
                            )
                        )
                        else -> ShadowPayload(
                            colorContent = ColorContent(enabled = true),
                            soundContent = SoundContent(enabled = true),
                            content = Content(step = 0, playing = Playing.REMOTE.value)
                        )
                    }
                )
            ),
            log = newLog(
                Log.Category.Remote,
                "Power On and Play ${contentItem.title}",
                Log.Level.DEBUG
            )
        ).await()

    /**
     * Either item may be null; the matching content field is then left null, and only the non-null
     * items go through the toRestore…Content converters.
     */
    override suspend fun play(
        colorContentItem: ContentItem?,
        soundContentItem: ContentItem?,
        volume: Int?,
        brightness: Int?
    ) {
        // Each level is picked in order: a positive argument first, then a positive value from
        // device.state, then the default.
        val update = ShadowUpdate(
            state = ShadowState(
                reported = ShadowPayload(
                    soundContent = soundContentItem?.toRestoreSoundContent(
                        volume = when {
                            (volume ?: 0) > 0 -> volume
                            // Example: volume = null with device.state.volume = 0 skips the first
                            // two cases and gives DEFAULT_VOLUME. volume = 0 is handled like null,
                            // so this overload cannot ask for silence.
                            device.state.volume > 0 -> device.state.volume
                            else -> DEFAULT_VOLUME
                        },
                        enabled = true
                    ),
                    colorContent = colorContentItem?.toRestoreColorContent(
                        intensity = when {
                            (brightness ?: 0) > 0 -> brightness
                            // Same rule for brightness: brightness = 5000 gives 5000; brightness =
                            // null with state brightness 3000 gives 3000; both zero or null gives
                            // DEFAULT_BRIGHTNESS.
                            device.state.brightness > 0 -> device.state.brightness
                            else -> DEFAULT_BRIGHTNESS
                        },
                        enabled = true
                    ),
                    content = Content(step = 0, playing = Playing.REMOTE.value)
                )
            )
        )
        // No state confirmation is awaited here, unlike the single-item play called with
        // awaitMatching = true.
        this.writeShadowSuspend(
            shadowMessage = update,
            log = newLog(
                Log.Category.Remote,
                "Play color=${colorContentItem?.title} and sound=${soundContentItem?.title}",
                Log.Level.DEBUG
            )
        )
    }

    /**
     * Returns true right after the write when awaitMatching is false. Otherwise it returns true
     * only when awaitMatchingState returns a non-null value.
     */
    override suspend fun play(
        contentItem: ContentItem,
        intensity: Int?,
        awaitMatching: Boolean
    ): Boolean {
        // intensity is used as volume for sound-like items and as brightness for color items, with
        // the same three-level fallback as the two-item play.
        val expectedState = when (contentItem.type) {
            // Unlike powerOnAndPlay, only the sound channel is named here; colorContent stays
            // null.
            Type.WIND_DOWN, Type.SOUND -> ShadowPayload(
                content = Content(step = 0, playing = Playing.REMOTE.value),
                soundContent = SoundContent(
                    enabled = true,
                    id = contentItem.id,
                    volume = when {
                        (intensity ?: 0) > 0 -> intensity
                        // Example: intensity = null with device.state.volume = 12000 gives 12000;
                        // intensity = 0 also counts as absent.
                        device.state.volume > 0 -> device.state.volume
                        else -> DEFAULT_VOLUME
                    }
                )
            )
            // Color items name only colorContent. Any other type writes just the content marker,
            // with neither channel.
            Type.COLOR -> ShadowPayload(
                content = Content(step = 0, playing = Playing.REMOTE.value),
                colorContent = ColorContent(
                    enabled = true,
                    id = contentItem.id,
                    intensity = when {
                        (intensity ?: 0) > 0 -> intensity
                        // Example: intensity = null with state brightness 0 gives
                        // DEFAULT_BRIGHTNESS, 6554.
                        device.state.brightness > 0 -> device.state.brightness
                        else -> DEFAULT_BRIGHTNESS
                    }
                )
            )
            else -> ShadowPayload(
                content = Content(step = 0, playing = Playing.REMOTE.value)
            )
        }
        val update = ShadowUpdate(
            state = ShadowState(
                reported = expectedState
            )
        )
        // The write is awaited first, so waiting for a matching state begins only after the write
        // has finished.
        this.writeShadow(
            shadowMessage = update,
            log = newLog(
                Log.Category.Remote,
                "Play ${contentItem.title}",
                Log.Level.DEBUG
            )
        )
            .await()

        if (!awaitMatching) return true

        // Passes this manager, the item and ignoreFirstCount = 0; the returned value is reduced to
        // a null check.
        return awaitMatchingState(
            manager = this,
            ignoreFirstCount = 0,
            contentItem = contentItem
        ) != null
    }

    /**
     * The given contents are copied with enabled = false, so their ids and levels are sent back as
     * passed in while content switches to NONE. writeShadow is called with shouldProcess = false.
     */
    override fun stopPreview(colorContent: ColorContent, soundContent: SoundContent): Completable =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        colorContent = colorContent.copy(enabled = false),
                        soundContent = soundContent.copy(enabled = false),
                        content = Content(step = 0, playing = Playing.NONE.value)
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Remote,
                message = "Stop previewing",
                level = Log.Level.DEBUG
            ),
            shouldProcess = false
        )

    /**
     * Names a color id and enables it with no intensity, leaving sound out of the update; the
     * caller must subscribe to the returned Completable.
     */
    fun writeColor(contentItem: ContentItem) =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        content = Content(step = 0, playing = Playing.REMOTE.value),
                        colorContent = ColorContent(
                            enabled = true,
                            id = contentItem.id
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Remote,
                message = "Writing color #${contentItem.id}-${contentItem.title}",
                level = Log.Level.DEBUG
            )
        )

    /**
     * Sound counterpart of writeColor: only the id and enabled are sent, with no volume, and color
     * is left out.
     */
    fun writeSound(contentItem: ContentItem) =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        content = Content(step = 0, playing = Playing.REMOTE.value),
                        soundContent = SoundContent(
                            enabled = true,
                            id = contentItem.id
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Remote,
                message = "Writing sound #${contentItem.id}-${contentItem.title}",
                level = Log.Level.DEBUG
            )
        )

    /**
     * Requests the routine with the given id to be set on the device.
     */
    fun writeRoutineId(routineId: Long): Completable =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        content = Content(
                            0L,
                            false,
                            step = 0,
                            playing = Playing.NONE.value,
                            requested = Requested(
                                routine = Routine(
                                    id = routineId
                                )
                            )
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Remote,
                message = "Writing request for Routine #$routineId",
                level = Log.Level.DEBUG
            ),
            shouldProcess = false
        )

    /**
     * A null list is written as an empty id list rather than skipped.
     */
    fun writeAlarms(alarms: List<RestoreAlarm>?): Completable =
        writeAlarmIds(alarmIds = alarms?.toIds() ?: emptyList())

    /**
     * Sends the ids as an alarms request inside content. No log argument is given, so
     * writeShadow's default for log applies.
     */
    fun writeAlarmIds(alarmIds: List<Long>): Completable =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        content = Content(
                            requested = Requested(
                                alarms = Alarms(ids = alarmIds)
                            )
                        )
                    )
                )
            )
        )

    /**
     * Starts playing current step.
     *
     * Emits the written update once the write completes, so any observer can compare it with the
     * device state and know when the device is updated.
     */
    fun playZalteLio(
        step: RestoreStep,
        stepIndex: Int
    ): Observable<ShadowUpdate<ShadowPayload>> {

        // Only the content marker changes, setting playing to routine mode at stepIndex. The
        // RestoreStep itself is used only for its name in the log.
        val update = ShadowUpdate(
            state = ShadowState(
                reported = ShadowPayload(
                    content = Content(0L, playing = Playing.ROUTINE.value, step = stepIndex)
                )
            )
        )
        // andThen emits the update only after the write completes; if the write fails, the
        // Observable ends with that error and emits nothing.
        return this.writeShadow(
            shadowMessage = update,
            log = newLog(
                category = Log.Category.Remote,
                message = "Playing Routine Step ${step.name}",
                level = Log.Level.DEBUG
            )
        ).andThen(Observable.just(update))
    }

    fun stopAlarm(): Completable =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        content = Content(playing = Playing.NONE.value)
                    )
                )
            ),
            log = newLog(
                Log.Category.Remote,
                "Stopping Alarm",
                Log.Level.DEBUG
            )
        )

    /**
     * Writes the default color and sound present on the [DeviceDefaults] for the current device.
     */
    private fun writeDeviceDefaults(deviceDefaults: DeviceDefaults) =
        writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        colorContent = ColorContent(
                            enabled = false,
                            id = deviceDefaults.colorId,
                            intensity = deviceDefaults.intensity
                        ),
                        soundContent = SoundContent(
                            enabled = false,
                            id = deviceDefaults.soundId,
                            volume = deviceDefaults.volume
                        ),
                        deviceDefaults = deviceDefaults
                    )
                )
            ),
            log = newLog(
                Log.Category.Provisioning,
                "Writing device defaults",
                Log.Level.DEBUG
            ),
            shouldProcess = false
        )

    /**
     * Writes the default clock flags for the current device.
     */
    private fun writeClockDefaults(clockDefaults: Clock) =
        writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        clock = clockDefaults
                    )
                )
            ),
            log = newLog(
                Log.Category.Provisioning,
                "Writing clock defaults",
                Log.Level.DEBUG
            ),
            shouldProcess = false
        )

    /**
     * Runs the provisioning for the current device, if all steps are previously completed and this
     * is not a registration it will be no-op operation.
     *
     * The provisioning follows these steps:
     * 1 - If default color and sound are present, go to #2, otherwise write the defaults
     * and complete when they are changed on the shadow
     * 2 - If the default routine is present, go to #3, otherwise write the default routine
     * and complete when it is changed on the shadow
     * 3 - If clock flags are present, complete, otherwise write the clock defaults
     * and complete when they are changed on the shadow
     *
     */
    override fun runProvisioningIfNeeded(isRegistration: Boolean): Completable {
        // The content cache fetch runs first, and the rest of provisioning is built and run only
        // after it emits.
        return this.contentRepository.fetchContentCache(HBProduct.RESTORE)
            .flatMapCompletable {
                // The state is read inside the lambda, after the cache fetch, not when
                // runProvisioningIfNeeded is called.
                val state = device.state

                // Reset on each run so that an error log never reports a step left over from an
                // earlier run; each check sets it again in its doOnSubscribe.
                provisioningStep = ""

                // Provisioning is skipped only when both default ids are positive, no routine is
                // missing, clock flags exist and this is not a registration. Example:
                // defaultColorId = 0 counts as missing because of ?: 0L and > 0L. On registration
                // the chain always runs, though each check may still complete at once.
                if (
                    (state.defaultColorId ?: 0L) > 0L &&
                    (state.defaultSoundId ?: 0L) > 0L &&
                    !state.isMissingRoutine &&
                    state.clockFlags != null &&
                    !isRegistration
                ) {
                    // In this case nothing is written and no provisioning flow logs are added.
                    Completable.complete()
                } else {
                    // andThen runs the steps strictly in order: defaults, routine, clock. Each
                    // check method is called while this chain is built, so its when reads
                    // device.state at that moment, before an earlier step has written anything.
                    this.checkIfDeviceDefaultsAreNeeded()
                        .doOnSubscribe {
                            // The start log is attached to the first step's subscription, so it
                            // appears once per provisioning run that does not skip.
                            this.appendStartingFlowLog(
                                category = Log.Category.Provisioning,
                                flowName = LogFlowName.Provisioning
                            )
                        }
                        .andThen(checkIfDefaultRoutineIsNeeded())
                        .andThen(checkIfClockDefaultsAreNeeded())
                        .doOnError { e ->
                            this.appendErrorLog(
                                category = Log.Category.Provisioning,
                                flowName = LogFlowName.Provisioning,
                                step = provisioningStep,
                                cause = e.message
                            )
                        }
                        .onErrorResumeNext { Completable.error(ProvisioningException(it)) }
                        .doOnComplete {
                            // Reached only when every step completes. On failure, the first
                            // doOnError logs the raw cause with provisioningStep,
                            // onErrorResumeNext wraps it in ProvisioningException, and the last
                            // doOnError sends the wrapped error to Timber.
                            this.appendSuccessFlowLog(
                                category = Log.Category.Provisioning,
                                flowName = LogFlowName.Provisioning
                            )
                        }
                        .doOnError { Timber.e(it, "Provisioning failed!") }
                }
            }
    }

    /**
     * Restore needs no extra actions before disconnecting.
     */
    override fun doBeforeDisconnect(): Completable = Completable.complete()

    /**
     * Checks if the device shadow has the default color and default sound values.
     * If either is missing, then write the default defaults on the shadow and
     * completes when the values are correctly set.
     *
     * Will timeout after certain period of time if the defaults are not correctly set.
     */
    @SuppressWarnings("MagicNumber")
    private fun checkIfDeviceDefaultsAreNeeded(): Completable =
        with(device.state) {
            // with(device.state) reads the state once, when this method is called, and the when
            // decides from that snapshot.
            when {
                // This checks that both default content items resolve, whereas
                // runProvisioningIfNeeded checks the default ids. If either item is null, the
                // defaults are fetched from the repository and written.
                defaultColorContentItem != null && defaultSoundContentItem != null ->
                    Completable.complete()
                else -> this@RHBRestoreDeviceManager
                    .contentRepository
                    .getDeviceDefaults()
                    .doOnSubscribe {
                        // The log entry and step name are set when getDeviceDefaults is
                        // subscribed, so a failure in the fetch, the write or the wait reports
                        // this step.
                        this@RHBRestoreDeviceManager.mqttLog(
                            category = Log.Category.Provisioning,
                            message = "Provisioning default defaults",
                            logLevel = Log.Level.DEBUG
                        )
                        // The write is then confirmed by watching device.stateObserver. States are
                        // skipped until both default item ids equal deviceDefaults.colorId and
                        // soundId, and take(1) completes on the first match. If no match comes
                        // within PROVISIONING_STEP_TIMEOUT (10 s), the timeout fails the step.
                        this@RHBRestoreDeviceManager.provisioningStep = "Provisioning default defaults"
                    }
                    .flatMapCompletable { deviceDefaults ->
                        this@RHBRestoreDeviceManager.writeDeviceDefaults(deviceDefaults)
                            .andThen(this@RHBRestoreDeviceManager.device.stateObserver)
                            .skipWhile { state ->
                                state.defaultColorContentItem?.id != deviceDefaults.colorId ||
                                        state.defaultSoundContentItem?.id != deviceDefaults.soundId
                            }
                            .take(1)
                            .timeout(PROVISIONING_STEP_TIMEOUT, TimeUnit.SECONDS)
                            .flatMapCompletable { Completable.complete() }
                    }
            }
        }

    /**
     * Checks if the device shadow has the [Clock] flags present.
     * If the value is missing, then the [writeClockDefaults] is called.
     *
     * Will timeout after certain period of time if the defaults are not correctly set.
     */
    @SuppressWarnings("MagicNumber")
    private fun checkIfClockDefaultsAreNeeded(): Completable =
        when (device.state.clockFlags) {
            // Only a null clockFlags starts this step; any value that is present, even 0, counts
            // as provisioned.
            null -> contentRepository
                .getClockDefaults()
                .doOnSubscribe {
                    // Naming the step on subscription makes errors from the clock fetch, the write
                    // or the wait report this step.
                    mqttLog(
                        category = Log.Category.Provisioning,
                        message = "Provisioning clock settings",
                        logLevel = Log.Level.DEBUG
                    )
                    // The write counts as confirmed once state.clockFlags, converted to Int,
                    // equals the fetched flags. Intensity and the other clock fields are not
                    // compared. Without a match, the step fails after PROVISIONING_STEP_TIMEOUT
                    // (10 s).
                    provisioningStep = "Provisioning clock settings"
                }
                .flatMapCompletable { clockDefaults ->
                    writeClockDefaults(clockDefaults)
                        .andThen(device.stateObserver)
                        .skipWhile { state ->
                            clockDefaults.flags != state.clockFlags?.toInt()
                        }
                        .take(1)
                        .timeout(PROVISIONING_STEP_TIMEOUT, TimeUnit.SECONDS)
                        .flatMapCompletable { Completable.complete() }
                }
            // The state flags are present, let's not spend an API call to check the values...
            else -> Completable.complete()
        }

    /**
     * Checks if the default routine is present, if it is then complete.
     * Otherwise call the backend to create the default routine then write to the shadow
     * the default routine request.
     *
     * It will wait for certain period of time for the movement of the [ShadowState]
     * requested routine status.
     */
    @SuppressWarnings("MagicNumber")
    private fun checkIfDefaultRoutineIsNeeded(): Completable =
        when {
            // The backend creates the default routine for this device's MAC address, and its id is
            // then written as a routine request.
            device.state.isMissingRoutine ->
                contentRepository.createDefaultRoutine(device.macAddress)
                    .doOnSubscribe {
                        mqttLog(
                            category = Log.Category.Provisioning,
                            message = "Provisioning default routine",
                            logLevel = Log.Level.DEBUG
                        )
                        // The created routine's id must be non-null because of !!; a null id ends
                        // provisioning with a NullPointerException. States are skipped until
                        // requestedRoutineId matches. The step then completes on SUCCESS with
                        // routineId equal to the request, fails on FAILURE by throwing inside
                        // skipWhile (which RxJava delivers as onError), or fails after 10 s.
                        provisioningStep = "Provisioning default routine"
                    }
                    .flatMapCompletable { defaultRoutine ->
                        this.writeRoutineId(defaultRoutine.id!!)
                            .andThen(this.device.stateObserver)
                            .skipWhile { state ->
                                when {
                                    // If update is not the target for this subscription, skip
                                    state.requestedRoutineId != defaultRoutine.id -> true

                                    // Operation has finished and Default routine is requested and set > not skip, complete
                                    state.requestedRoutineStatus == Status.SUCCESS &&
                                        state.routineId == state.requestedRoutineId -> false

                                    // The request failed, propagate the error
                                    state.requestedRoutineStatus == Status.FAILURE ->
                                        throw IllegalStateException(
                                            "Requested Routine failed - " +
                                                "Status: ${state.requestedRoutineStatus}, " +
                                                "Reason: ${state.requestedRoutineReason}"
                                        )
                                    else -> true
                                }
                            }
                            .take(1)
                            .timeout(PROVISIONING_STEP_TIMEOUT, TimeUnit.SECONDS)
                            .flatMapCompletable { Completable.complete() }
                    }
            else -> Completable.complete()
        }

    //<editor-fold desc="Headphones">
    /**
     * Start writing a [Headphones.StateRequest.SCAN] request and wait until
     * [Headphones.StateResult.SEARCHING] update was received, then emit the scan results from the
     * headphones topic.
     *
     * It also handles situations where headphones are already connected - it will disconnect before
     * writing scan and wait for the result.
     *
     * Fails with a timeout when no [Headphones.StateResult.SEARCHING] update arrives within
     * [HEADPHONES_SCAN_TIMEOUT].
     *
     * It also handles when scan fails - stops any previous scan and re-emits the error.
     */
    fun startHeadphonesScan(): Observable<List<HeadphonesScanResult>> =
        Observable
            .just(device.state)
            .doOnSubscribe {
                // Observable.just captures device.state when startHeadphonesScan is called, so the
                // cleanup step below decides on the state at call time, not at subscription.
                appendLog(
                    Log.Category.Headphones,
                    "Starting ${LogFlowName.StartHeadphonesScan.asString}"
                )
            }
            // Make sure headphones are disconnected and no scan is ongoing before scanning
            .flatMapCompletable { state ->
                when {
                    // The device is connected or connecting, disconnect first
                    state.stateResult == Headphones.StateResult.CONNECTED ||
                        state.stateResult == Headphones.StateResult.CONNECTING ->
                        disconnectHeadphonesAndWait()
                    // There is an ongoing scan request, stop it first
                    state.stateRequest == Headphones.StateRequest.SCAN ->
                        stopHeadphonesScan()
                    // device is not connected or requesting scan
                    else ->
                        Completable.complete()
                }
            }
            .andThen(
                Observable
                    .defer {
                        // defer postpones the SCAN write until cleanup has completed. The stream
                        // then waits for a SEARCHING result, and because timeout sits before
                        // take(1), the 30 s limit covers only the wait for that first SEARCHING
                        // state.
                        this.writeHeadphonesRequest(Headphones.StateRequest.SCAN)
                            .andThen(
                                this.device.stateObserver
                                    .skipWhile { state ->
                                        state.stateResult != Headphones.StateResult.SEARCHING
                                    }
                                    .timeout(HEADPHONES_SCAN_TIMEOUT, TimeUnit.SECONDS)
                                    .take(1)
                            )
                    }
            )
            .doOnComplete {
                // Logged once SEARCHING has been seen, before any scan results arrive; the flatMap
                // then switches to the result lists from the topic. Errors from any stage,
                // including the topic, reach onErrorResumeNext, which runs stopHeadphonesScan on
                // the state at that moment and then re-emits the original error.
                appendLog(
                    Log.Category.Headphones,
                    "Finished ${LogFlowName.StartHeadphonesScan.asString}"
                )
            }
            .doOnError { e ->
                appendErrorLog(
                    Log.Category.Headphones,
                    flowName = LogFlowName.StartHeadphonesScan,
                    cause = e.message
                )
            }
            .flatMap { subscribeToHeadphonesTopic() }
            .onErrorResumeNext { error: Throwable ->
                // If there is some problem with scan, re-emit error after calling stop to avoid scan
                // to be left in ongoing state
                stopHeadphonesScan().andThen(Observable.error(error))
            }

    /**
     * Unsubscribes from the headphones topic, writes a [Headphones.StateRequest.NONE] request and
     * waits a short amount of time for the state to confirm the scan was stopped.
     *
     * Nothing is done when the current request is [Headphones.StateRequest.NONE] or
     * [Headphones.StateRequest.CONNECT].
     */
    fun stopHeadphonesScan(): Completable =
        Observable.just(device.state)
            .flatMapCompletable { state ->
                when {
                    // Nothing happens when no request is pending (NONE) or a connect is pending
                    // (CONNECT). Any other pending request goes through the unsubscribe-and-NONE
                    // sequence.
                    state.stateRequest == Headphones.StateRequest.NONE ||
                        state.stateRequest == Headphones.StateRequest.CONNECT ->
                        Completable.complete()
                    else ->
                        unsubscribeToHeadphonesTopic()
                            .doOnSubscribe {
                                // The topic unsubscribe runs before the NONE request is written,
                                // and the start log is tied to its subscription.
                                appendLog(
                                    Log.Category.Headphones,
                                    "Starting ${LogFlowName.StopHeadphonesScan.asString}"
                                )
                            }
                            .andThen(
                                Completable.defer {
                                    // defer builds the NONE write only after the unsubscribe has
                                    // completed.
                                    writeHeadphonesRequest(Headphones.StateRequest.NONE)
                                        .andThen(
                                            device.stateObserver
                                                .skipWhile {
                                                    // Waits for a NONE result for up to
                                                    // CONFIRMATION_TIMEOUT (5 s).
                                                    it.stateResult != Headphones.StateResult.NONE
                                                }
                                                .timeout(CONFIRMATION_TIMEOUT, TimeUnit.SECONDS)
                                                .doOnError {
                                                    // A timeout is only logged: onErrorReturnItem
                                                    // substitutes device.state as read when the deferred
                                                    // block ran, so stopping completes without
                                                    // confirmation. An error from the write itself
                                                    // happens before this observer and is still
                                                    // propagated.
                                                    Timber.w("Unable to confirm stateResult...")
                                                }
                                                .onErrorReturnItem(device.state)
                                                .take(1)
                                        )
                                        .flatMapCompletable { Completable.complete() }
                                }
                            )
                            .doOnComplete {
                                appendLog(
                                    Log.Category.Headphones,
                                    "Finished ${LogFlowName.StopHeadphonesScan.asString}"
                                )
                            }
                            .doOnError { e ->
                                appendErrorLog(
                                    Log.Category.Headphones,
                                    flowName = LogFlowName.StopHeadphonesScan,
                                    cause = e.message
                                )
                            }
                }
            }

    /**
     * Disconnects the headphones, writes [Headphones.StateRequest.FORGET] request and waits for
     * result, then clear local cache of device - see [clearHeadphones].
     *
     * It will wait a short amount of time, just enough for state update arrive before making the
     * step to clear local cached data.
     */
    fun forgotHeadphones(): Completable =
        disconnectHeadphonesAndWait()
            .doOnSubscribe {
                // writeForgotHeadphones() is called while this chain is built, so the FORGET
                // request carries the MAC address found in device.state at that time, before
                // disconnecting. The disconnect step absorbs its own timeout, so this flow
                // continues even if DISCONNECTED is never seen.
                appendLog(Log.Category.Headphones, "Starting ${LogFlowName.ForgetHeadphones.asString}")
            }
            .andThen(writeForgotHeadphones())
            .andThen(
                device.stateObserver
                    .skipWhile { it.stateResult != Headphones.StateResult.FORGOTTEN }
                    .timeout(CONFIRMATION_TIMEOUT, TimeUnit.SECONDS)
                    .take(1)
            )
            .flatMapCompletable { clearHeadphones() }
            .doOnComplete {
                // Reached only after FORGOTTEN arrived within 5 s and the blank name and MAC were
                // written. Unlike the disconnect wait, a missing FORGOTTEN result fails the whole
                // flow with a timeout error.
                appendLog(
                    Log.Category.Headphones,
                    "Finished ${LogFlowName.ForgetHeadphones.asString}"
                )
            }
            .doOnError { e ->
                appendErrorLog(
                    Log.Category.Headphones,
                    flowName = LogFlowName.ForgetHeadphones,
                    cause = e.message
                )
            }

    /**
     * Cleans the connected headphones name and mac address.
     */
    private fun clearHeadphones(): Completable =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        headphones = Headphones(
                            connectedHPName = "",
                            connectedMacAddress = ""
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Headphones,
                message = "Clearing headphones",
                level = Log.Level.DEBUG
            )
        )

    /**
     * Writes a [Headphones.StateRequest.FORGET] request for the connected mac address.
     */
    private fun writeForgotHeadphones(): Completable =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        headphones = Headphones(
                            stateRequest = Headphones.StateRequest.FORGET.value,
                            connectedMacAddress = this@RHBRestoreDeviceManager.device.state.connectedMacAddress
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Headphones,
                message = "Writing headphones request: forgot",
                level = Log.Level.DEBUG
            )
        )

    /**
     * Shared by the scan, stop and disconnect flows. It sends only headphones.stateRequest, with
     * shouldProcess = false, and logs the request's raw value.
     */
    private fun writeHeadphonesRequest(stateRequest: Headphones.StateRequest) =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        headphones = Headphones(
                            stateRequest = stateRequest.value
                        )
                    )
                )
            ),
            log = newLog(
                category = Log.Category.Headphones,
                message = "Writing headphones request: ${stateRequest.value}",
                level = Log.Level.DEBUG
            ),
            shouldProcess = false
        )

    /**
     * Sends a DISCONNECT request through the shared request writer; disconnectHeadphonesAndWait
     * uses it.
     */
    private fun writeHeadphonesDisconnect(): Completable =
        writeHeadphonesRequest(stateRequest = Headphones.StateRequest.DISCONNECT)

    /**
     * Write [Headphones.StateRequest.CONNECT] [ShadowUpdate] with the [HeadphonesScanResult] values
     * together with [Headphones.isPairingCapable] set to `true`.
     */
    private fun writeHeadphonesConnect(headphonesScanResult: HeadphonesScanResult) =
        this.writeShadow(
            shadowMessage = ShadowUpdate(
                state = ShadowState(
                    reported = ShadowPayload(
                        headphones = Headphones(
                            stateRequest = Headphones.StateRequest.CONNECT.value,
                            connectedMacAddress = headphonesScanResult.macAddress,
                            connectedHPName = headphonesScanResult.name,
                            autoConnect = true
                        )
                    )
                )
            ),
            log = newLog(
                Log.Category.Headphones,
                "Requesting connect to headphones: ${headphonesScanResult.name}",
                Log.Level.DEBUG
            ),
            shouldProcess = false
        )

    /**
     * device.state is captured when this method is called. If the result is SEARCHING,
     * stopHeadphonesScan runs first and applies its own check on stateRequest; any other result
     * goes straight to the connect write.
     */
    fun connectHeadphones(headphonesScanResult: HeadphonesScanResult): Completable =
        Observable.just(device.state)
            .doOnSubscribe {
                appendLog(
                    category = Log.Category.Headphones,
                    message = "Starting ${LogFlowName.ConnectHeadphones.asString}"
                )
            }
            .flatMapCompletable { state ->
                when (state.stateResult) {
                    Headphones.StateResult.SEARCHING -> stopHeadphonesScan()
                    else -> Completable.complete()
                }
            }
            .andThen(
                writeHeadphonesConnect(headphonesScanResult)
                .andThen(
                device.stateObserver
                    .skipWhile { state ->
                        when (state.stateResult) {
                            // This wait has no timeout: it ends only on CONNECTED or
                            // CONNECT_FAILED, and every other result, such as CONNECTING, is
                            // skipped.
                            Headphones.StateResult.CONNECTED,
                            Headphones.StateResult.CONNECT_FAILED -> false
                            else -> true
                        }
                    }
                    .take(1)
                    .flatMapCompletable { state ->
                        when (state.stateResult) {
                            // CONNECT_FAILED is the only other result that gets past skipWhile, so
                            // it becomes the "Pairing failed" error that the doOnError below logs.
                            Headphones.StateResult.CONNECTED ->
                                Completable.complete()
                            else ->
                                Completable.error(IllegalStateException("Pairing failed"))
                        }
                    })
            )
            .doOnComplete {
                appendLog(
                    category = Log.Category.Headphones,
                    message = "Finished ${LogFlowName.ConnectHeadphones.asString}"
                )
            }
            .doOnError { e ->
                appendErrorLog(
                    category = Log.Category.Headphones,
                    flowName = LogFlowName.ConnectHeadphones,
                    cause = e.message
                )
            }

    /**
     * Write [Headphones.StateRequest.DISCONNECT] request, then waits until shadow state is confirmed
     * to be [Headphones.StateResult.DISCONNECTED].
     *
     * If no state is received after [CONFIRMATION_TIMEOUT] then it completes anyway.
     */
    private fun disconnectHeadphonesAndWait(): Completable =
        writeHeadphonesDisconnect()
            .andThen(
                device.stateObserver
                    .skipWhile {
                        // Unlike the FORGOTTEN wait in forgotHeadphones, a 5 s timeout here is
                        // logged and replaced with device.state as read when this method was
                        // called. Callers therefore go on even if DISCONNECTED never arrives.
                        it.stateResult != Headphones.StateResult.DISCONNECTED
                    }
                    .timeout(CONFIRMATION_TIMEOUT, TimeUnit.SECONDS)
                    .doOnError {
                        Timber.w("Unable to confirm stateResult...")
                    }
                    .onErrorReturnItem(device.state)
                    .take(1)
            )
            .flatMapCompletable { Completable.complete() }

    /**
     * Unsubscribes to the [HBIoTDevice.Topic.Headphones] when scan is finished.
     */
    private fun unsubscribeToHeadphonesTopic(): Completable =
        rxCompletable {
            // The topic name comes from the same formatFor call on the thing name as in
            // subscribeToHeadphonesTopic, so both methods act on the same topic. rxCompletable
            // runs the block in a coroutine and completes when the block returns.
            HBIoTDevice.Topic.Headphones.formatFor(thingName = device.thingName)
                .also { topic ->
                    connectivityClient.unsubscribeFrom(topic = topic)
                }
        }

    /**
     * Subscribe to headphones topic to get results of the scan and convert into
     * [List] of [HeadphonesScanResult] sorted by signal strength, lowest first.
     */
    private fun subscribeToHeadphonesTopic(): Observable<List<HeadphonesScanResult>> {
        // subscribeTo must complete before the topic's Subject is looked up, and defer delays that
        // map lookup until then. A missing entry, or one that is not a Subject, fails the stream
        // with IllegalStateException.
        val topic = HBIoTDevice.Topic.Headphones.formatFor(thingName = device.thingName)
        // Each message is decoded and sorted by ascending rssi; a null decode gives an empty list,
        // while malformed JSON makes Moshi throw and ends the stream with an error.
        return connectivityClient
            .subscribeTo(topic = topic)
            .andThen(
                Observable.defer { // Get topic observable as a Subject
                    (connectivityClient.topicObservers[topic] as? Subject<String>)
                        ?.subscribeOn(Schedulers.io())
                        ?: Observable.error(IllegalStateException("Observable for $topic is null"))
                }
            )
            .map { text -> // Map String into List<HeadphonesScanResult>
                btScanResultAdapter.fromJson(text)
                    ?.sortedBy { it.rssi } ?: emptyList()
            }
    }
    //</editor-fold>
}
