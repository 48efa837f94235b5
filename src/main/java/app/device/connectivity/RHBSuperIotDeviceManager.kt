package app.device.connectivity

import app.common.RGBColor
import app.device.state.DeviceInfo2
import app.device.state.SuperIotShadowReducer
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.messaging.PendingStateMessage
import app.routine.DurationType
import app.routine4.DeviceControl
import app.routine4.RoutineEditor
import app.routine4.RoutineScheduler
import app.routine4.ThingDevice
import app.shadow.RequestedFirmwareReducer
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import app.trigger.TriggerType
import co.vallenor.rest.domain.device.state.ScheduleMode
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowColor
import com.lornerel.lib.domain.protocol.shadow.ShadowSound
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.ChannelTrackUpdateMessage
import com.lornerel.lib.shadow.shared.Current
import com.lornerel.lib.shadow.shared.Timer
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import com.squareup.moshi.adapter
import connectivity.iot.IoTDeviceManagerStackReferences
import connectivity.iot.MapShadowHandler
import connectivity.iot.buildLogMqtt
import device.state.IoTDeviceStateManager
import device.state.NightlightDeviceState
import io.reactivex.Completable
import java.util.Date
import kotlinx.datetime.Instant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The device manager of the super IoT devices (Riot, Riot+, Restore IoT, Restore v4): every
 * command is a [SuperIotShadowPayload] written as the map shadow these devices keep. The routine
 * channel (series) track goes over the device's series topics.
 */
class RHBSuperIotDeviceManager(
    private val references: IoTDeviceManagerStackReferences<NightlightDeviceState, Map<String, Any?>>,
) : MapShadowHandler(references), DeviceControl, RoutineEditor, RoutineScheduler {

    /**
     * The constructor throws ClassCastException when references.device is not a DeviceInfo2.
     */
    private val superIotDevice: DeviceInfo2 = references.device as DeviceInfo2
    override val stateMachine: DeviceInfo2
        get() = superIotDevice

    private val payloadAdapter = references.moshi.adapter<SuperIotShadowPayload>()
    private val channelTrackAdapter = references.moshi.adapter<ChannelTrackUpdateMessage>()

    /** The collector of the series response topic; one per connection scope. */
    private var seriesJob: Job? = null

    /**
     * Must stay below superIotDevice. The reducer keeps the shadow as the mutable maps Moshi reads;
     * the shadow type is erased, so it stands here as the handler's map shadow.
     */
    @Suppress("UNCHECKED_CAST")
    private val shadowStore = SuperIotShadowReducer(stateMachine) as IoTDeviceStateManager<NightlightDeviceState, Map<String, Any?>>
    override val shadowStateStore: IoTDeviceStateManager<NightlightDeviceState, Map<String, Any?>>
        get() = shadowStore

    @Suppress("UNCHECKED_CAST")
    private suspend fun write(payload: SuperIotShadowPayload, message: String) = writeShadowSuspend(
        ShadowUpdate(ShadowState(desired = payloadAdapter.toJsonValue(payload) as Map<String, Any?>)),
        buildLogMqtt(this, EventCategory.Remote, message, EventLevel.DEBUG),
    )

    /**
     * Each connect reloads the device's routines (favourites, programs, routines) from the backend,
     * which the remotes and routine editors read; a failed reload leaves the connection up.
     */
    override suspend fun runProvisioningIfNeeded(isRegistration: Boolean) {
        runCatching { references.scheduledRoutinesRepositoryLazy.value.syncRoutines() }.rethrowIfError()
    }

    override fun setRequestedFirmware(firmwareVersion: FirmwareVersion) {
        addReducer(RequestedFirmwareReducer(firmwareVersion))
    }

    override suspend fun flush(immediate: Boolean) =
        write(SuperIotShadowPayload(requestedFirmware = RequestedFirmware(immediate = immediate)), "Updating requested firmware immediate: $immediate")

    /**
     * Writes the clock (the clock settings screens call this): flags and brightness fall back to the
     * device's current ones; times and turn-off mode are written only when given.
     */
    override suspend fun writeClock(flags: Int?, turnOnAt: String?, turnOffAt: String?, clockBrightness: Long?, turnOffMode: ScheduleMode?) {
        val clock = ClockShadow(clockBrightness ?: state.clockBrightness.toLong(), flags ?: state.clockFlags?.value ?: 0, turnOnAt, turnOffAt, turnOffMode?.value)
        write(SuperIotShadowPayload(clock = clock), "Updating clock")
    }

    /**
     * The device plays its current content.
     */
    override fun powerOn(): Completable = rxCompletable {
        write(SuperIotShadowPayload(current = Current(playing = TriggerType.REMOTE.value)), "Powering on")
    }

    override fun createPowerOffUpdate(): Completable = rxCompletable { stop() }

    override suspend fun setBrightness(brightness: Int) =
        write(SuperIotShadowPayload(current = Current(color = ShadowColor(intensity = brightness))), "Writing brightness $brightness")

    override suspend fun setVolume(volume: Int) =
        write(SuperIotShadowPayload(current = Current(sound = ShadowSound(volume = volume))), "Setting volume $volume")

    override suspend fun playObvaLor(routineId: Long, step: Int) =
        write(SuperIotShadowPayload(current = Current(srId = routineId, playing = TriggerType.ROUTINE.value, step = step)), "Play routine $routineId")

    /**
     * Clears playback in one update: routine 0, step 0, nothing playing, the no-sound content, a
     * dark light (color 9998, every channel 0), both until indefinite, and a zeroed timer.
     */
    override suspend fun stop() {
        val noSound = productDataSource.getNoSound()
        val sound = ShadowSound(
            id = noSound.id.resolvedHatchId(),
            url = noSound.soundUrl,
            until = DurationType.INDEFINITE.value,
            durationSecs = 0,
        )
        val color = ShadowColor(
            id = NO_COLOR_ID,
            until = DurationType.INDEFINITE.value,
            durationSecs = 0,
            red = 0,
            green = 0,
            blue = 0,
            white = 0,
        )
        val current = Current(srId = 0L, playing = TriggerType.NONE.value, step = 0, color = color, sound = sound)
        write(SuperIotShadowPayload(current = current, timer = Timer(0)), "Powering off")
    }

    /**
     * Sound goes in only with a sound id, color only with a color id; routine and step are 0 and
     * playback REMOTE. With awaitMatching, the result says whether the device reported the same
     * playback and ids within two seconds.
     */
    override suspend fun scheduleSound(
        soundContentId: Long?,
        parentSoundContentId: Long?,
        soundUrl: String?,
        volume: Int?,
        until: DurationType?,
        duration: Int?,
        colorContentId: Long?,
        white: UShort?,
        rgbColor: RGBColor?,
        intensity: Int?,
        awaitMatching: Boolean,
    ): Boolean {
        val sound = soundContentId?.let {
            ShadowSound(id = it, volume = volume, url = soundUrl, until = until?.value, durationSecs = duration)
        }
        val color = colorContentId?.let {
            ShadowColor(
                id = it,
                intensity = intensity,
                red = rgbColor?.redShort?.toUShort()?.toInt(),
                green = rgbColor?.greenShort?.toUShort()?.toInt(),
                blue = rgbColor?.blueShort?.toUShort()?.toInt(),
                white = white?.toInt(),
            )
        }
        write(
            SuperIotShadowPayload(current = Current(srId = 0L, playing = TriggerType.REMOTE.value, step = 0, color = color, sound = sound)),
            "Play SoundId[$soundContentId] ColorId[$colorContentId]",
        )
        if (!awaitMatching) return true
        LoggerHolder.instance.log(PendingStateMessage("Play $soundContentId")())
        return withTimeoutOrNull(MATCH_TIMEOUT_MILLIS) {
            stateChanges.first {
                it.playing == TriggerType.REMOTE && it.soundId == soundContentId && it.colorId == colorContentId
            }
        } != null
    }

    /** Starts the device's timer: durationSeconds from startDate. */
    override suspend fun scheduleRoutine(durationSeconds: Int, startDate: Instant) =
        write(
            SuperIotShadowPayload(timer = Timer(durationSeconds, Date(startDate.toEpochMilliseconds()))),
            "Start timer for: $durationSeconds secs",
        )

    /**
     * Zeroes the duration of the timer the device reports, keeping its other fields; with no
     * reported timer the update carries none.
     */
    override suspend fun cancelSchedule() {
        val reported = shadowStateStore.shadowUpdate?.state?.reported?.let { payloadAdapter.fromJsonValue(it) }
        write(SuperIotShadowPayload(timer = reported?.timer?.copy(duration = 0)), "Clear timer")
    }

    /**
     * Asks the device to play this item of the routine's channel at stepIndex (the message carries
     * the build environment's code); returns at the device's first reply on the series topic.
     */
    override suspend fun updateZalteLioItem(routineId: Long, contentId: Long, stepIndex: Int, itemId: Long) {
        val message = channelTrackAdapter.toJson(
            ChannelTrackUpdateMessage(references.buildInfo.environment.code, routineId, contentId, stepIndex, itemId)
        )
        references.topicPublisher.publishForResponse(ThingDevice.TopicFactory.SeriesTopic, message) { true }
    }

    /**
     * Collects the series ids the device answers on its series topic and hands each to
     * refreshRoutine. Only one collector runs: a call while one is active does nothing. An error
     * of the topic ends the collection; a failed refresh is logged and the collection goes on.
     */
    override suspend fun withRoutineRefresh(refreshRoutine: suspend (Long) -> Boolean) {
        if (seriesJob?.isActive == true) return
        val topic = ThingDevice.TopicFactory.SeriesTopic.responseTopic.buildTopic(stateMachine.thingName)
        val session = connectivityClient.subscribe(topic, references.connectionScope) ?: return
        seriesJob = session.observeState()
            .catch { LoggerHolder.instance.logError(throwable = it) { "Error while subscribing to $topic" } }
            .onEach { message ->
                message.toLongOrNull()?.let { seriesId ->
                    runCatching { refreshRoutine(seriesId) }
                        .onFailure { if (it is CancellationException) throw it }
                        .onFailure { LoggerHolder.instance.logError(throwable = it) { "Failed to refresh routine $seriesId" } }
                }
            }
            .launchIn(references.connectionScope)
    }

    private companion object {
        const val NO_COLOR_ID = 9998L
        const val MATCH_TIMEOUT_MILLIS = 2000L
    }
}
