/*
 * Drives a nightlight device through its shadow document. Each command builds a ShadowPayload,
 * wraps it in ShadowUpdate and ShadowState, and passes it to the inherited writeAsTypedSuspend or
 * writeAsync together with an MQTT log entry. Current values are read from the inherited state and
 * stateFlow, which RestoreShadowReducer keeps up to date. Provisioning first refreshes content.
 * When anything is missing, it then writes device defaults, the routine request and clock defaults
 * in that order, and after each write it waits for stateFlow to show the change. The shared
 * statusMessage names the last provisioning step started, so a failure report can say where
 * provisioning stopped.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.Log
import app.api.ContentLibraryRepository
import app.common.RGBColor
import app.device.restore.RestoreDevice
import app.device.restore.RestoreDeviceReducer
import app.device.restore.RestoreShadowReducer
import device.state.NightlightDeviceState
import app.device.state.ShadowReducer
import app.routine4.AlarmStore
import app.routine4.DeviceControl
import app.device2.SetupStep
import app.logging.LoggerHolder
import app.messaging.PendingStateMessage
import app.requested.RoutineStatus
import app.requested.extractIds
import app.routine.SoundUntilMode
import app.routine.StepColor2
import app.routine.StepSound2
import app.shadow.ShadowHandlerReferences
import connectivity.iot.TypedShadowHandler
import app.shadow.buildLogMqtt
import app.shadow.toPercent
import app.shadow2.toClockShadow
import app.shadowdefaults.toDeviceDefaultsShadow
import extensions.orZero
import app.trigger.TriggerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.ClockOffMode
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.CommandResponse
import co.vallenor.rest.domain.model.ContentCategory
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.ZalteLio
import co.vallenor.rest.domain.model.hatchIdIfWithinRange
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.shadow.restore.Alarms
import com.lornerel.lib.shadow.restore.Content
import com.lornerel.lib.shadow.restore.Requested
import com.lornerel.lib.shadow.restore.Routine
import com.lornerel.lib.shadow.restore.ShadowPayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import io.reactivex.Completable
import io.reactivex.Observable
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Implements DeviceControl and AlarmStore by turning each call into a partial shadow write. Only
 * the fields set in the payload are sent, so a write leaves the other fields on the device as they
 * are.
 */
class RHBRestoreDeviceManager(
    references: ShadowHandlerReferences<NightlightDeviceState, ShadowPayload>
) : TypedShadowHandler<ShadowPayload>(references), DeviceControl, AlarmStore {

    /**
     * The cast throws ClassCastException at construction if the references carry any other state
     * machine type.
     */
    override val stateMachine: RestoreDevice = references.stateMachine as RestoreDevice

    /**
     * Moshi needs the generic type built by hand here, because ShadowUpdate<ShadowPayload> cannot
     * be named as a class literal.
     */
    override val shadowUpdateProvider: JsonAdapter<ShadowUpdate<ShadowPayload>> =
        references.moshi.adapter(Types.newParameterizedType(ShadowUpdate::class.java, ShadowPayload::class.java))
    override val shadowStateProvider: JsonAdapter<ShadowState<ShadowPayload>> =
        references.moshi.adapter(Types.newParameterizedType(ShadowState::class.java, ShadowPayload::class.java))
    override val shadowSerializer: JsonAdapter<ShadowPayload> =
        references.moshi.adapter<ShadowPayload>()
    /**
     * The reducer is bound to the same stateMachine, so the state and stateFlow read throughout
     * this class come from it.
     */
    override val shadowStateStore: ShadowReducer<NightlightDeviceState, ShadowPayload> =
        RestoreShadowReducer(stateMachine)

    /**
     * Written at the start of each provisioning step and read when provisioning fails.
     * runProvisioningIfNeeded resets it to empty so an earlier run's step is not reported.
     */
    private var statusMessage = ""

    override fun createShadowPayload() = ShadowPayload()

    /**
     * Hands the requested version to a RestoreDeviceReducer, which applies it through the
     * inherited reduce.
     */
    override fun setRequestedFirmware(firmwareVersion: FirmwareVersion) {
        reduce(RestoreDeviceReducer(firmwareVersion))
    }

    /**
     * Writes only the clock section. checkIfClockDefaultsAreNeeded then waits for the reported
     * flags to equal clockDefaults.flags.
     */
    private suspend fun writeClockDefaults(clockDefaults: ClockShadow) {
        val payload = ShadowUpdate(ShadowState(ShadowPayload(clock = clockDefaults)))
        writeAsTypedSuspend(
            payload,
            buildLogMqtt(Log.Category.Provisioning, "Writing clock defaults", Log.Level.DEBUG),
            false
        )
    }

    /**
     * Writes unmuted color and sound content from the response's color id, brightness, sound id
     * and volume, plus the converted deviceDefaults section. checkIfDeviceDefaultsAreNeeded waits
     * until deviceDefaultsDiffer turns false.
     */
    private suspend fun writeDeviceDefaults(deviceDefaults: CommandResponse) {
        val defaultSound = deviceDefaults.toDeviceDefaultsShadow()

        val colorContent =
            ColorContent(
                contentId = deviceDefaults.colorId,
                intensity = deviceDefaults.brightness,
                mute = false
            )
        val soundContent =
            SoundContent(
                contentId = deviceDefaults.soundId,
                volume = deviceDefaults.volume,
                mute = false
            )

        val shadow2 =
            ShadowPayload(
                colorContent = colorContent,
                soundContent = soundContent,
                deviceDefaults = defaultSound
            )

        val payload = ShadowUpdate(ShadowState(shadow2))
        writeAsTypedSuspend(
            payload,
            buildLogMqtt(Log.Category.Provisioning, "Writing device defaults", Log.Level.DEBUG),
            false
        )
    }

    /**
     * Returns true once stateFlow emits a state that shows remote playback and matches every value
     * that was requested, and false if none arrives within 2000 ms. A null id or a missing volume
     * or intensity in the payload is not checked.
     */
    private suspend fun awaitMatchingPlayState(soundContentId: Long?, payload: ShadowPayload, colorContentId: Long?): Boolean {

        // Logs a pending-state message with no content before the wait begins.
        LoggerHolder.log(message = PendingStateMessage(null))

        val device =
            try {
                // For example, with soundContentId 5, a payload volume of 100 and colorContentId
                // null, a state matches only if playing is REMOTE, soundId is 5 and volume is 100.
                // Its colorId and brightness are ignored because the color id is null and the
                // payload has no intensity.
                withTimeoutOrNull(2000L) {
                    stateFlow
                        .catch { }
                        .first { d ->

                            var shouldChange = (d.playing == TriggerType.REMOTE)

                            if (soundContentId != null) {
                                shouldChange =
                                    shouldChange && soundContentId == d.soundId
                            }

                            payload.soundContent?.volume?.let { vol ->
                                if (shouldChange) {
                                    shouldChange =
                                        vol == d.volume
                                }
                            }

                            if (colorContentId != null) {
                                shouldChange =
                                    shouldChange && colorContentId == d.colorId
                            }
                            payload.colorContent?.intensity?.let { bright ->
                                if (shouldChange) {
                                    shouldChange = bright == d.brightness
                                }
                            }

                            shouldChange
                        }
                }
            } catch (e: TimeoutCancellationException) {
                null
            }

        // A null result means the timeout expired, or the exception was caught, before any state
        // matched.
        return device != null
    }

    /**
     * Runs only when the device has reported no clock flags. The defaults come from the content
     * repository.
     */
    private suspend fun checkIfClockDefaultsAreNeeded() {
        if (state.clockFlags == null) {
            mqttLog(Log.Category.Provisioning, "Provisioning clock settings", Log.Level.DEBUG)
            statusMessage = "Provisioning clock settings"

            val defaults = contentRepository().getClockDefaults().toClockShadow()

            // The write and the wait share one 10-second limit. The null result on timeout is
            // ignored, so provisioning goes on to completion even if the flags never match.
            withTimeoutOrNull(10.seconds) {
                writeClockDefaults(defaults)
                stateFlow
                    .filter { state ->
                        defaults.flags == state.clockFlags?.toInt()
                    }
                    .first()
            }
        }
    }

    /**
     * Runs only when the state reports no routine. It asks for the default routine for this device
     * id and writes a request for it.
     */
    private suspend fun checkIfDefaultRoutineIsNeeded() {

        if (state.hasNoRoutine) {
            mqttLog(Log.Category.Provisioning, "Provisioning default routine", Log.Level.DEBUG)
            statusMessage = "Provisioning default routine"

            val defaultRoutine =
                contentRepository().getDefaultRoutine(stateMachine.deviceId)

            // The `!!` throws NullPointerException if the repository returns a routine without an
            // id, which fails provisioning.
            deleteRoutine(defaultRoutine.id!!)

            withTimeoutOrNull(10.seconds) {
                stateFlow
                    .filter { state ->

                        if (state.requestedRoutineId == defaultRoutine.id) {
                            // A state counts as done only when the requested id is the default
                            // routine's id, the status is SUCCESS and the active routineId equals
                            // the requested one. For any other status the filter keeps waiting.
                            if (state.requestedRoutineStatus == RoutineStatus.SUCCESS && state.routineId == state.requestedRoutineId) {
                                true
                            } else if (state.requestedRoutineStatus == RoutineStatus.FAILURE) {
                                // error() throws IllegalStateException out of the filter. That
                                // exception is not a timeout, so it escapes withTimeoutOrNull and
                                // fails the provisioning Completable.
                                error("Requested Routine failed - Status: ${state.requestedRoutineStatus}, Reason: ${state.requestedRoutineReason}")
                            } else false
                        } else false
                    }
                    .first()
            }
        }
    }

    /**
     * Runs when either default color content or default sound content is missing from the state.
     */
    private suspend fun checkIfDeviceDefaultsAreNeeded() {
        if (state.defaultColorContent == null || state.defaultSoundContent == null) {
            mqttLog(Log.Category.Provisioning, "Provisioning default defaults", Log.Level.DEBUG)
            statusMessage = "Provisioning default defaults"

            val defaults = contentRepository().getDeviceDefaults()
            // As with the clock step, a timeout here ends the wait quietly and provisioning
            // continues.
            withTimeoutOrNull(10.seconds) {
                writeDeviceDefaults(defaults)
                stateFlow
                    .filter { state ->
                        !state.deviceDefaultsDiffer(defaults)
                    }
                    .first()
            }
        }
    }

    /**
     * Compares the reported default ids, after hatchIdIfWithinRange, with the response ids. A
     * missing reported content gives null, which counts as differing from any non-null id.
     */
    private fun NightlightDeviceState.deviceDefaultsDiffer(o: CommandResponse) =
        defaultColorContent?.id?.hatchIdIfWithinRange != o.colorId ||
            defaultSoundContent?.id?.hatchIdIfWithinRange != o.soundId

    /**
     * Builds a remote-play payload. Each given id becomes muted content with a level. Without an
     * id, the content is null if the device was already playing, which leaves that content
     * unchanged, and explicit zero-level content otherwise. The content section always has volume
     * 0 and alarmsStatus REMOTE.
     */
    private fun shadowPayloadForVolume(
        soundContentId: Long?,
        volume: Int?,
        colorContentId: Long?,
        intensity: Int?,
        wasPlaying: Boolean
    ):
        ShadowPayload {

        // Sound id 19998 switches the sound off: volume 0 and no content id
        val soundContent = soundContentId?.let {

            // The level is chosen in this order: zero for the off id, then a positive requested
            // volume, then the device's current positive volume, then the default. For example,
            // with id 42, volume null and state.volume 0, the volume is soundVolumeDefault, 19661.
            val volume =
                when {
                    soundContentId == 19998L -> 0
                    volume != null && volume > 0 -> volume
                    state.volume > 0 -> state.volume
                    else -> soundVolumeDefault
                }

            SoundContent(
                contentId = soundContentId.takeIf { it != 19998L },
                volume = volume,
                mute = true
            )
        } ?: if (wasPlaying) null else {
            // Nothing was playing and no sound was chosen, so the sound is written at volume 0
            // with no content id.
            SoundContent(
                volume = 0,
                mute = true
            )
        }

        // Color id 9998 switches the light off: intensity 0 and no content id
        val colorContent = colorContentId?.let {

            // Uses the same order as the sound volume. For example, with id 7, intensity 0 and
            // state.brightness 300, the brightness is 300 because the requested 0 is not positive.
            val brightness =
                when {
                    colorContentId == 9998L -> 0
                    intensity != null && intensity > 0 -> intensity
                    state.brightness > 0 -> state.brightness
                    else -> colorIntensityDefault
                }

            ColorContent(
                contentId = colorContentId.takeIf { it != 9998L },
                intensity = brightness,
                mute = true
            )
        } ?: if (wasPlaying) null else {
            // Nothing was playing and no color was chosen, so the light is written at intensity 0
            // with no content id.
            ColorContent(
                intensity = 0,
                mute = true
            )
        }

        val content =
            Content(
                volume = 0,
                alarmsStatus = TriggerType.REMOTE.value
            )

        return ShadowPayload(
            colorContent = colorContent,
            soundContent = soundContent,
            content = content
        )
    }

    /**
     * Sets only alarmsStatus to NONE and does not touch the color or sound content.
     */
    fun stopAlarm(): Completable =
        writeAsync(
            ShadowUpdate(ShadowState(ShadowPayload(content = Content(alarmsStatus = TriggerType.NONE.value)))),
            buildLogMqtt(Log.Category.Remote, "Stopping Alarm", Log.Level.DEBUG)
        )

    /**
     * Writes the volume alone, with no content id or mute flag.
     */
    override suspend fun setVolume(volume: Int) {
        writeAsTypedSuspend(
            ShadowUpdate(
                ShadowState(
                    ShadowPayload(
                        soundContent = SoundContent(
                            volume = volume
                        )
                    )
                )
            ),
            buildLogMqtt(Log.Category.Remote, "Writing volume ${volume.toPercent}%", Log.Level.DEBUG)
        )
    }

    /**
     * Writes the same payload as powerOff, but suspends until the write completes, and a failed
     * write is thrown to the caller.
     */
    override suspend fun stop() {
        val payload = ShadowPayload(
            content = Content(volume = 0, alarmsStatus = TriggerType.NONE.value),
            colorContent = ColorContent(mute = false),
            soundContent = SoundContent(mute = false)
        )
        writeAsync(
            ShadowUpdate(ShadowState(payload)),
            buildLogMqtt(Log.Category.Remote, "Power OFF", Log.Level.DEBUG)
        ).await()
    }

    /**
     * Passes the alarms' ids, or an empty list when alarms is null, to deleteAlarms. The resulting
     * write lists them under requested alarms.
     */
    override suspend fun saveAlarms(alarms: List<Alarm>?) {
        deleteAlarms(alarms?.extractIds() ?: emptyList())
    }

    /**
     * Writes the ids under content.requested.alarms and leaves all other content fields unset.
     */
    override suspend fun deleteAlarms(ids: List<Long>) {
        writeAsTypedSuspend(
            ShadowUpdate(
                ShadowState(
                    ShadowPayload(content = Content(requested = Requested(alarms = Alarms(ids = ids))))
                )
            )
        )
    }

    /**
     * Refreshes every content category for this product. It returns early only when both default
     * ids are positive, a routine exists, clock flags are set and this is not a registration.
     * Otherwise it runs the three steps in sequence, and any failure is rethrown as
     * ProvisioningException.
     */
    override suspend fun runProvisioningIfNeeded(isRegistration: Boolean) {

        contentRepository().fetchContent(
            ContentCategory.Type.values().toList(),
            Product.RESTORE,
            forceRefresh = true
        )

        val currentState = state
        statusMessage = ""

        // orZero makes a null default id count as 0, which fails the check and starts
        // provisioning.
        if (currentState.defaultColorId.orZero() > 0L &&
            currentState.defaultSoundId.orZero() > 0L &&
            !currentState.hasNoRoutine &&
            currentState.clockFlags != null &&
            !isRegistration
        ) {
            return
        }

        // The three steps run in order inside one coroutine-backed Completable, so an exception in
        // an earlier step skips the later ones.
        rxCompletable {
            trackStepStarted(Log.Category.Provisioning, SetupStep.Provisioning)
            checkIfDeviceDefaultsAreNeeded()
            checkIfDefaultRoutineIsNeeded()
            checkIfClockDefaultsAreNeeded()
        }
            .doOnError {
                // This runs before onErrorResumeNext, so the failure is tracked with the original
                // exception's message and the step named in statusMessage.
                trackStepFailed(Log.Category.Provisioning, SetupStep.Provisioning, statusMessage, it.message)
            }
            .onErrorResumeNext { throwable ->
                Completable.error(ProvisioningException(requireNotNull(stateMachine.iotDevice), throwable))
            }
            .doOnComplete {
                trackStepCompleted(Log.Category.Provisioning, SetupStep.Provisioning)
            }
            .doOnError {
                // This handler sits after the wrapping, so it logs the ProvisioningException
                // rather than the original error.
                LoggerHolder.logError(it) { "Provisioning failed!" }
            }
            .await()
    }

    /**
     * Along with the firmware request, it sets the content volume to 0 and the alarm status to
     * NONE.
     */
    override suspend fun startFirmwareUpgrade(immediate: Boolean) {
        val payload = ShadowPayload(
            requestedFirmware = RequestedFirmware(immediate = immediate),
            content = Content(volume = 0, alarmsStatus = TriggerType.NONE.value)
        )
        writeAsTypedSuspend(
            ShadowUpdate(ShadowState(payload)),
            buildLogMqtt(Log.Category.Remote, "starting firmware upgrade", Log.Level.DEBUG)
        )
    }

    /**
     * Plays the sound and color of a step at their own levels, both muted, with alarmsStatus
     * REMOTE. The ids are passed through hatchIdIfWithinRange first.
     */
    suspend fun startPreview(sound: StepSound2, color: StepColor2) {

        color.intensity.let { color3 ->
            val payload = ShadowPayload(
                content = Content(
                    volume = 0,
                    alarmsStatus = TriggerType.REMOTE.value
                ),
                colorContent = ColorContent(
                    contentId = color.item.id.hatchIdIfWithinRange,
                    intensity = color3,
                    mute = true
                ),
                soundContent = SoundContent(
                    contentId = sound.item.id.hatchIdIfWithinRange,
                    volume = sound.volume,
                    mute = true
                )
            )
            writeAsTypedSuspend(
                ShadowUpdate(ShadowState(payload)),
                buildLogMqtt(Log.Category.Remote, "Starting Preview", Log.Level.DEBUG)
            )
        }
    }

    /**
     * Whatever content the caller supplies is copied with mute set to false. The default empty
     * content unmutes both channels and sets nothing else.
     */
    fun stopPreview(
        colorContent: ColorContent = ColorContent(), soundContent: SoundContent = SoundContent()
    ): Completable {
        val payload = ShadowPayload(
            content = Content(volume = 0, alarmsStatus = TriggerType.NONE.value),
            colorContent = colorContent.copy(mute = false),
            soundContent = soundContent.copy(mute = false)
        )
        return writeAsync(
            ShadowUpdate(ShadowState(payload)),
            buildLogMqtt(Log.Category.Remote, "Stop previewing", Log.Level.DEBUG),
            false
        )
    }

    /**
     * Sends only the color id with mute true. The device's current intensity is left unchanged.
     */
    fun playColorItem(contentItem: ColorItem): Completable {
        val payload = ShadowPayload(
            content = Content(volume = 0, alarmsStatus = TriggerType.REMOTE.value),
            colorContent = ColorContent(
                contentId = contentItem.id.hatchIdIfWithinRange,
                mute = true
            )
        )
        return writeAsync(
            ShadowUpdate(ShadowState(payload)),
            buildLogMqtt(Log.Category.Remote, "Writing color #${contentItem.id}-${contentItem.name}", Log.Level.DEBUG)
        )
    }

    /**
     * Any argument that is null falls back to the reported value: the clock brightness, then the
     * reported flags, then 0 when no flags were reported.
     */
    override suspend fun updateShadow(flags: Int?, brightness: Long?) {
        writeAsTypedSuspend(
            ShadowUpdate(
                ShadowState(
                    ShadowPayload(
                        clock = ClockShadow(
                            brightness = brightness ?: state.clockBrightness.toLong(),
                            flags = flags ?: (state.clockFlags?.toInt() ?: 0)
                        )
                    )
                )
            ),
            buildLogMqtt(Log.Category.Remote, "Updating clock", Log.Level.DEBUG)
        )
    }

    /**
     * The checks are applied in order. A non-null turnOffMode is written alone and the other
     * arguments are ignored. Otherwise, when both times are null, flags and brightness go through
     * updateShadow. Otherwise only the two times are written.
     */
    override suspend fun updateClock(
        flags: Int?,
        turnOnAt: String?,
        turnOffAt: String?,
        clockBrightness: Long?,
        turnOffMode: ClockOffMode?
    ) {
        if (turnOffMode != null) {
            writeAsTypedSuspend(
                ShadowUpdate(ShadowState(ShadowPayload(clock = ClockShadow(turnOffMode = turnOffMode.value)))),
                buildLogMqtt(Log.Category.Remote, "Updating clock", Log.Level.DEBUG)
            )
            return
        }
        if (turnOffAt == null && turnOnAt == null) {
            updateShadow(flags, clockBrightness)
            return
        }
        writeAsTypedSuspend(
            ShadowUpdate(
                ShadowState(ShadowPayload(clock = ClockShadow(turnOnAt = turnOnAt, turnOffAt = turnOffAt)))
            ),
            buildLogMqtt(Log.Category.Remote, "Updating clock", Log.Level.DEBUG)
        )
    }

    /**
     * Writes a routine request with the given id and clears the content: contentId 0, enabled
     * false, volume 0 and alarm status NONE. checkIfDefaultRoutineIsNeeded uses this to install
     * the default routine.
     */
    override suspend fun deleteRoutine(routineId: Long) {

        Requested(
            routine = Routine(
                id = routineId
            )
        )
            .let { reported ->
                ShadowUpdate(
                    ShadowState(
                        ShadowPayload(
                            content = Content(
                                contentId = 0L,
                                enabled = false,
                                volume = 0,
                                requested = reported,
                                alarmsStatus = TriggerType.NONE.value
                            )
                        )
                    )
                )
            }
            .let { update ->
                writeAsTypedSuspend(
                    update,
                    buildLogMqtt(Log.Category.Remote, "Writing request for Routine #$routineId", Log.Level.DEBUG),
                    false
                )
            }
    }

    /**
     * Clears the alarm status and sets both channels' mute flag to false, without setting any
     * content ids or levels.
     */
    override fun powerOff(): Completable {
        val payload = ShadowPayload(
            content = Content(volume = 0, alarmsStatus = TriggerType.NONE.value),
            colorContent = ColorContent(mute = false),
            soundContent = SoundContent(mute = false)
        )
        return writeAsync(
            ShadowUpdate(ShadowState(payload)),
            buildLogMqtt(Log.Category.Remote, "Power OFF", Log.Level.DEBUG)
        )
    }

    override fun writeTimeZone(timeZoneId: String): Completable =
        writeAsync(
            ShadowUpdate(ShadowState(ShadowPayload(timeZone = timeZoneId))),
            buildLogMqtt(Log.Category.Remote, "updating time zone [$timeZoneId]", Log.Level.DEBUG)
        )

    /**
     * wasPlaying is read from stateFlow.value at call time, so the content left unset when an id
     * is null depends on what the device last reported. The returned Boolean is true when no wait
     * was requested.
     */
    override suspend fun playContent(
        soundContentId: Long?,
        parentSoundContentId: Long?,
        soundUrl: String?,
        volume: Int?,
        until: SoundUntilMode?,
        duration: Int?,
        colorContentId: Long?,
        white: UInt?,
        rgbColor: RGBColor?,
        intensity: Int?,
        awaitMatching: Boolean
    ): Boolean {
        val payload =
            shadowPayloadForVolume(
                soundContentId, volume, colorContentId, intensity, stateFlow.value.playing != TriggerType.NONE
            )

        writeAsTypedSuspend(
            ShadowUpdate(ShadowState(payload)),
            buildLogMqtt(Log.Category.Remote, "Play color=$colorContentId and sound=$soundContentId", Log.Level.DEBUG)
        )

        // Waits for the device to report the requested values, and returns false when none match
        // within 2 seconds.
        if (awaitMatching) {
            return awaitMatchingPlayState(soundContentId, payload, colorContentId)
        }

        return true
    }

    /**
     * Writes alarmsStatus ROUTINE with contentId 0 and stepIndex in the volume field. The returned
     * Observable emits the update once, after the write completes.
     */
    fun playZalteLio(step: ZalteLio, stepIndex: Int): Observable<ShadowUpdate<ShadowPayload>> {

        val payload =
            ShadowPayload(
                content = Content(
                    contentId = 0L,
                    volume = stepIndex,
                    alarmsStatus = TriggerType.ROUTINE.value
                )
            )
        val update = ShadowUpdate(ShadowState(payload))

        return writeAsync(
            update,
            buildLogMqtt(Log.Category.Remote, "Playing Routine Step ${step.name}", Log.Level.DEBUG)
        ).andThen(Observable.just(update))
    }

    /**
     * Writes the intensity alone, with no content id or mute flag.
     */
    override suspend fun writeBrightness(brightness: Int) {
        writeAsTypedSuspend(
            ShadowUpdate(
                ShadowState(
                    ShadowPayload(
                        colorContent = ColorContent(
                            intensity = brightness
                        )
                    )
                )
            ),
            buildLogMqtt(Log.Category.Remote, "Writing brightness ${brightness.toPercent}%", Log.Level.DEBUG)
        )
    }

    /**
     * Fallback levels for shadowPayloadForVolume, used when neither the request nor the device
     * gives a positive value.
     */
    companion object {
        private val soundVolumeDefault: Int
        private val colorIntensityDefault: Int

        /**
         * roundToInt rounds half up, so 0.3f × 65535 gives 19661 and 0.1f × 65535 (6553.5) gives
         * 6554.
         */
        init {
            val max = 65535f
            soundVolumeDefault = (0.3f * max).roundToInt()
            colorIntensityDefault = (max * 0.1f).roundToInt()
        }
    }
}
