package app.device.connectivity

import app.common.RGBColor
import app.device.restore.RestoreDevice
import app.device.restore.RestoreShadowReducer
import app.logging.LoggerHolder
import app.messaging.PendingStateMessage
import app.routine.DurationType
import app.shadow.RequestedFirmwareReducer
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import app.trigger.TriggerType
import co.vallenor.rest.domain.model.FirmwareVersion
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.shadow.restore.Content
import com.lornerel.lib.shadow.restore.ShadowPayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import connectivity.iot.IoTDeviceManagerStackReferences
import connectivity.iot.buildLogMqtt
import device.state.IoTDeviceStateManager
import device.state.NightlightDeviceState
import io.reactivex.Completable
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The device manager of the classic restore device: the restore shadow's adapters and reducer,
 * power-on and content playback on top of what [RestoreDeviceManager] writes for the remote.
 */
class RHBRestoreDeviceManager(
    references: IoTDeviceManagerStackReferences<NightlightDeviceState, ShadowPayload>,
) : RestoreDeviceManager(references) {

    /**
     * The constructor throws ClassCastException when references.device is not a RestoreDevice.
     */
    private val restoreDevice: RestoreDevice = references.device as RestoreDevice
    override val stateMachine: RestoreDevice
        get() = restoreDevice

    override val shadowUpdateProvider: JsonAdapter<ShadowUpdate<ShadowPayload>> =
        references.moshi.adapter(Types.newParameterizedType(ShadowUpdate::class.java, ShadowPayload::class.java))
    override val shadowStateProvider: JsonAdapter<ShadowState<ShadowPayload>> =
        references.moshi.adapter(Types.newParameterizedType(ShadowState::class.java, ShadowPayload::class.java))
    override val shadowSerializer: JsonAdapter<ShadowPayload> = references.moshi.adapter<ShadowPayload>()

    /**
     * Must stay below restoreDevice: the reducer reads the device's name and serial when built.
     */
    private val shadowStore = RestoreShadowReducer(stateMachine)
    override val shadowStateStore: IoTDeviceStateManager<NightlightDeviceState, ShadowPayload>
        get() = shadowStore

    override fun setRequestedFirmware(firmwareVersion: FirmwareVersion) {
        addReducer(RequestedFirmwareReducer(firmwareVersion))
    }

    /**
     * No ids or levels are set, so the device plays its current color and sound.
     */
    override fun powerOn(): Completable = writeShadow(
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    content = Content(playing = TriggerType.REMOTE.value),
                    colorContent = ColorContent(enabled = true),
                    soundContent = SoundContent(enabled = true),
                )
            )
        ),
        buildLogMqtt(this, EventCategory.Remote, "Power ON", EventLevel.DEBUG),
    )

    /**
     * Starts the firmware upgrade; the request also stops playback (step 0, nothing playing).
     */
    override suspend fun flush(immediate: Boolean) = writeShadowSuspend(
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    requestedFirmware = RequestedFirmware(immediate = immediate),
                    content = Content(step = 0, playing = TriggerType.NONE.value),
                )
            )
        ),
        buildLogMqtt(this, EventCategory.Remote, "starting firmware upgrade", EventLevel.DEBUG),
    )

    /**
     * Plays the sound and color with these ids (the restore shadow has no url, rgb or white: those
     * arguments are not used). A missing level falls back to the device's current one, then to the
     * default; the off ids (sound 19998, color 9998) write level 0 and no id. With nothing playing,
     * a channel without an id is written at level 0. With awaitMatching, the result says whether the
     * device reported the play within two seconds.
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
        val wasPlaying = state.playing != TriggerType.NONE
        val soundContent = soundContentId?.let { id ->
            SoundContent(
                id = id.takeIf { it != SOUND_OFF_ID },
                volume = when {
                    id == SOUND_OFF_ID -> 0
                    volume != null && volume > 0 -> volume
                    state.volume > 0 -> state.volume
                    else -> DEFAULT_VOLUME
                },
                _until = until?.value,
                duration = duration,
                enabled = true,
            )
        } ?: if (wasPlaying) null else SoundContent(volume = 0, enabled = true)
        val colorContent = colorContentId?.let { id ->
            ColorContent(
                id = id.takeIf { it != COLOR_OFF_ID },
                intensity = when {
                    id == COLOR_OFF_ID -> 0
                    intensity != null && intensity > 0 -> intensity
                    state.brightness > 0 -> state.brightness
                    else -> DEFAULT_BRIGHTNESS
                },
                enabled = true,
            )
        } ?: if (wasPlaying) null else ColorContent(intensity = 0, enabled = true)
        val payload = ShadowPayload(
            content = Content(playing = TriggerType.REMOTE.value),
            colorContent = colorContent,
            soundContent = soundContent,
        )
        writeShadowSuspend(
            ShadowUpdate(ShadowState(payload)),
            buildLogMqtt(this, EventCategory.Remote, "Play color=$colorContentId and sound=$soundContentId", EventLevel.DEBUG),
        )
        return !awaitMatching || awaitMatchingPlayState(payload)
    }

    /**
     * True once the device state shows remote playback with the written ids and levels (what the
     * payload leaves null is not compared); false after two seconds.
     */
    private suspend fun awaitMatchingPlayState(payload: ShadowPayload): Boolean {
        LoggerHolder.instance.log(PendingStateMessage("Play")())
        return withTimeoutOrNull(MATCH_TIMEOUT_MILLIS) {
            stateChanges.first { state ->
                state.playing == TriggerType.REMOTE &&
                    payload.soundContent?.id.let { it == null || it == state.soundId } &&
                    payload.soundContent?.volume.let { it == null || it == state.volume } &&
                    payload.colorContent?.id.let { it == null || it == state.colorId } &&
                    payload.colorContent?.intensity.let { it == null || it == state.brightness }
            }
        } != null
    }

    private companion object {
        const val SOUND_OFF_ID = 19998L
        const val COLOR_OFF_ID = 9998L
        const val MATCH_TIMEOUT_MILLIS = 2000L

        /** 30% of the device's 16-bit volume range. */
        val DEFAULT_VOLUME = (0.3f * 65535).roundToInt()

        /** 10% of the device's 16-bit brightness range. */
        val DEFAULT_BRIGHTNESS = (0.1f * 65535).roundToInt()
    }
}
