package app.device.connectivity

import app.routine.StepColor2
import app.routine.StepSound2
import app.routine4.AlarmStore
import app.routine4.DeviceControl
import app.routine4.StateReducer
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import app.trigger.TriggerType
import co.vallenor.rest.domain.device.state.ScheduleMode
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.shadow.restore.Alarms
import com.lornerel.lib.shadow.restore.Content
import com.lornerel.lib.shadow.restore.Requested
import com.lornerel.lib.shadow.restore.Routine
import com.lornerel.lib.shadow.restore.ShadowPayload
import connectivity.iot.IoTDeviceManagerStackReferences
import connectivity.iot.TypedShadowHandler
import connectivity.iot.buildLogMqtt
import device.state.NightlightDeviceState
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * IoT device manager of the classic (adult) restore device, what its remote drives: playback and
 * previews, routine steps, alarm and routine requests written to the restore shadow, and the
 * alarms and routine kept on the server for the device. The shadow reducer, power-on and sound
 * scheduling are the concrete device's.
 */
abstract class RestoreDeviceManager(
    references: IoTDeviceManagerStackReferences<NightlightDeviceState, ShadowPayload>,
) : TypedShadowHandler<ShadowPayload>(references), DeviceControl, AlarmStore {

    override fun createShadowPayload(): ShadowPayload = ShadowPayload()

    private fun update(payload: ShadowPayload): ShadowUpdate<ShadowPayload> = ShadowUpdate(ShadowState(payload))

    private fun remoteLog(message: String) = buildLogMqtt(this, EventCategory.Remote, message, EventLevel.DEBUG)

    /**
     * Content that turns playback off: nothing playing, sound unmuted.
     */
    private fun stopPayload(
        colorContent: ColorContent = ColorContent(),
        soundContent: SoundContent = SoundContent(),
    ) = ShadowPayload(
        content = Content(playing = TriggerType.NONE.value),
        colorContent = colorContent,
        soundContent = soundContent.copy(mute = false),
    )

    /**
     * Applies a change to the local device state only; nothing is written to the device.
     */
    fun dispatch(action: StateReducer<NightlightDeviceState>) = addReducer(action)

    /**
     * Applies the update locally and queues it for the device without waiting.
     */
    fun writeShadow(shadowUpdate: ShadowUpdate<ShadowPayload>) = sendShadowUpdateNoWait(shadowUpdate)

    override suspend fun setVolume(volume: Int) =
        writeShadowSuspend(update(ShadowPayload(soundContent = SoundContent(volume = volume))), remoteLog("Writing volume $volume"))

    override suspend fun setBrightness(brightness: Int) =
        writeShadowSuspend(update(ShadowPayload(colorContent = ColorContent(intensity = brightness))), remoteLog("Writing brightness $brightness"))

    override suspend fun stop() = writeShadowSuspend(update(stopPayload()), remoteLog("Power OFF"))

    override fun createPowerOffUpdate(): Completable = writeShadow(update(stopPayload()), remoteLog("Power OFF"))

    /**
     * Only the playing state is changed; color and sound are left as they are.
     */
    fun stopAlarm(): Completable =
        writeShadow(update(ShadowPayload(content = Content(playing = TriggerType.NONE.value))), remoteLog("Stopping Alarm"))

    /**
     * Ends a preview, putting back the given content (empty by default).
     */
    fun stopPreview(
        colorContent: ColorContent = ColorContent(),
        soundContent: SoundContent = SoundContent(),
    ): Completable = writeShadow(update(stopPayload(colorContent, soundContent)), remoteLog("Stop previewing"), false)

    /**
     * Plays a color alone; the device keeps its current brightness when the content has none.
     */
    fun setColor(colorContent: ColorContent): Completable =
        writeShadow(
            update(ShadowPayload(content = Content(playing = TriggerType.REMOTE.value), colorContent = colorContent)),
            remoteLog("Writing color #${colorContent.id}"),
        )

    /**
     * Previews a sound and color on the device.
     */
    suspend fun play(sound: StepSound2, color: StepColor2) {
        val payload = ShadowPayload(
            content = Content(playing = TriggerType.REMOTE.value),
            colorContent = ColorContent(id = color.content.contentId.resolvedHatchId(), intensity = color.intensity),
            soundContent = SoundContent(id = sound.content.contentId.resolvedHatchId(), volume = sound.volume, mute = true),
        )
        writeShadowSuspend(update(payload), remoteLog("Starting Preview"))
    }

    /**
     * Plays the step at the 1-based stepIndex of the device's routine; emits the update written.
     */
    fun playZalteLio(step: MixItem, stepIndex: Int): Observable<ShadowUpdate<ShadowPayload>> {
        val update = update(ShadowPayload(content = Content(step = stepIndex, playing = TriggerType.ROUTINE.value)))
        return writeShadow(update, remoteLog("Playing Routine Step ${step.name}")).andThen(Observable.just(update))
    }

    /**
     * Writes the clock settings. A turnOffMode is written alone; otherwise on/off times when given;
     * otherwise the flags (the powered and 24-hour bits changed on the current ones) and brightness.
     */
    suspend fun setClock(
        isClockPowered: Boolean?,
        isClock24Hours: Boolean?,
        clockBrightness: Long?,
        turnOffMode: ScheduleMode?,
        turnOffAt: String?,
        turnOnAt: String?,
    ) {
        val clock = when {
            turnOffMode != null -> ClockShadow(turnOffMode = turnOffMode.value)
            turnOnAt != null || turnOffAt != null -> ClockShadow(turnOnAt = turnOnAt, turnOffAt = turnOffAt)
            else -> {
                val flags = state.clockFlags?.copy() ?: NightlightDeviceState.Flags(0)
                isClockPowered?.let { flags.setBit15(it) }
                isClock24Hours?.let { flags.setBit11(it) }
                ClockShadow(
                    intensity = clockBrightness ?: state.clockBrightness.toLong(),
                    flags = flags.toInt(),
                )
            }
        }
        writeShadowSuspend(update(ShadowPayload(clock = clock)), remoteLog("Updating clock"))
    }

    /**
     * Requests exactly these alarms (their ids) on the device.
     */
    override suspend fun saveAlarms(alarms: List<Alarm>) = writeRequestedAlarms(alarms.mapNotNull { it.id })

    /**
     * Requests the device's alarms without the given ids.
     */
    override suspend fun deleteAlarms(alarmIds: List<Long>) = writeRequestedAlarms(state.alarmIds - alarmIds.toSet())

    private suspend fun writeRequestedAlarms(ids: List<Long>) =
        writeShadowSuspend(
            update(ShadowPayload(content = Content(requested = Requested(alarms = Alarms(ids = ids))))),
            remoteLog("Writing request for alarms $ids"),
        )

    /**
     * Writes a request for routineId and clears what is playing.
     */
    override suspend fun deleteRoutine(routineId: Long) =
        writeShadowSuspend(
            update(
                ShadowPayload(
                    content = Content(
                        requested = Requested(routine = Routine(id = routineId)),
                        playing = TriggerType.NONE.value,
                    )
                )
            ),
            remoteLog("Writing request for Routine #$routineId"),
            false,
        )

    /**
     * Asks the device to apply the routine with this id.
     */
    suspend fun applyRoutine(routineId: Long) =
        writeShadowSuspend(
            update(ShadowPayload(content = Content(requested = Requested(routine = Routine(id = routineId))))),
            remoteLog("Writing request for Routine #$routineId"),
        )

    suspend fun requestRoutine(routine: Routine2) = applyRoutine(routine.id ?: 0L)

    /**
     * Saves the routine on the server for this device and returns what the server kept.
     */
    suspend fun saveRoutine(routine: Routine2): Routine2 =
        contentLibraryRepository.saveRoutineForDevice(stateMachine.serial, routine)

    /**
     * Saves a new alarm on the server; returns the device's alarms with the saved one last.
     */
    suspend fun createAlarm(alarm: Alarm): List<Alarm> {
        val saved = contentLibraryRepository.updateAlarms(listOf(alarm))
        val savedIds = saved.mapNotNull { it.id }.toSet()
        return state.alarms.orEmpty().filter { it.id !in savedIds } + saved
    }

    /**
     * Reloads the device's alarms from the server into the local state.
     */
    suspend fun refreshAlarms() {
        val alarms: List<Alarm> = contentLibraryRepository.getAlarmsForDevice(stateMachine.serial)
        dispatch(UpdateAlarmsAction(alarms))
    }
}

/**
 * Local state change: the device's alarm list.
 */
class UpdateAlarmsAction(private val alarms: List<Alarm>) : StateReducer<NightlightDeviceState> {
    override fun reduce(oldState: NightlightDeviceState) = oldState.copy(alarms = alarms)
}

/**
 * Local state change: the routine the device holds (its content is kept only when given).
 */
class UpdateRoutineAction(private val routine: Routine2) : StateReducer<NightlightDeviceState> {
    override fun reduce(oldState: NightlightDeviceState) = oldState.copy(
        routineId = routine.id,
        routine = routine as? Routine2.WithContent ?: oldState.routine?.takeIf { it.id == routine.id },
    )
}

/**
 * Local state change: the color playing.
 */
class UpdateColorAction(private val colorContent: ColorContent) : StateReducer<NightlightDeviceState> {
    override fun reduce(oldState: NightlightDeviceState) = oldState.copy(
        colorContent = colorContent,
        colorId = colorContent.id,
    )
}
