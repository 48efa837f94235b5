/*
 * Drives a nightlight device through its cloud shadow. The command methods each build a
 * ShadowUpdate whose desired ShadowPayload sets just the fields they mean to change, then send it
 * with writeShadow (an Rx Completable) or writeShadowSuspend, together with a log entry from
 * buildLogMqtt. Several commands copy color, audio or timer from the last desired shadow held by
 * shadowStore and change one field, so before any shadow reaches that store those blocks go out as
 * null. The monitor commands write a Monitor block and then wait up to five seconds for the next
 * state change. Incoming shadows pass through reportDeviceStatus and reportReportedShadow, which
 * add log and analytics entries.
 */
package app.device.connectivity

import app.shadow.DeviceShadowReducer
import app.shadow.RequestedFirmwareReducer
import app.shadow.CyvoBexDevice
import app.shadow.isSupportedVersion
import app.shadow.presetAudio
import app.shadow.presetColor
import app.shadow.programAudio
import app.shadow.programColor
import app.shadow.stateAudio
import app.shadow.stateColor
import app.tracking.AnalyticsEvent
import app.logging.LoggerHolder
import lornerel.net.getNetworkType
import lornerel.net.isWifiConnected
import co.vallenor.rest.domain.model.FirmwareVersion
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.cyvoBex.Clock
import com.lornerel.lib.shadow.cyvoBex.Monitor
import com.lornerel.lib.shadow.cyvoBex.ShadowPayload
import com.lornerel.lib.shadow.cyvoBex.Timer
import device.state.IoTDeviceStateManager
import device.state.NightlightDeviceState
import device.state.NightlightDeviceState.Preset
import device.state.NightlightDeviceState.Program
import device.state.NightlightDeviceState.SoundTrack
import connectivity.iot.IoTDeviceManagerStackReferences
import connectivity.iot.TypedShadowHandler
import connectivity.iot.buildLogMqtt
import connectivity.iot.toPercent
import io.reactivex.Completable
import io.reactivex.Observable
import kotlin.random.Random
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.reflect.typeOf
import kotlinx.coroutines.rx2.asObservable

/**
 * The references are typed to NightlightDeviceState and ShadowPayload, which fixes the state and
 * payload types for the base handler and for every adapter built below.
 */
class CyvoBexDeviceManager(
    private val references: IoTDeviceManagerStackReferences<NightlightDeviceState, ShadowPayload>,
) : TypedShadowHandler<ShadowPayload>(references) {

    /**
     * The constructor throws ClassCastException when references.device is not a CyvoBexDevice, so
     * this manager can only be built for that device type.
     */
    private val cyvoBexDevice: CyvoBexDevice = references.device as CyvoBexDevice
    /**
     * This getter returns the cast field instead of references.device, so callers get the
     * CyvoBexDevice type.
     */
    override val stateMachine: CyvoBexDevice
        get() = cyvoBexDevice

    /**
     * Generic type arguments are erased at runtime, so Moshi is given the full
     * ShadowUpdate<ShadowPayload> type. Without it, Moshi would have no adapter for the payload
     * inside the update.
     */
    private val shadowUpdateAdapter: JsonAdapter<ShadowUpdate<ShadowPayload>> =
        references.moshi.adapter(
            Types.newParameterizedType(
                ShadowUpdate::class.java,
                ShadowPayload::class.java
            )
        )
    override val shadowUpdateProvider: JsonAdapter<ShadowUpdate<ShadowPayload>>
        get() = shadowUpdateAdapter

    /**
     * This is built the same way as shadowUpdateAdapter, for the ShadowState<ShadowPayload>
     * wrapper alone.
     */
    private val shadowStateAdapter: JsonAdapter<ShadowState<ShadowPayload>> =
        references.moshi.adapter(
            Types.newParameterizedType(
                ShadowState::class.java,
                ShadowPayload::class.java
            )
        )
    override val shadowStateProvider: JsonAdapter<ShadowState<ShadowPayload>>
        get() = shadowStateAdapter

    /**
     * typeOf needs the experimental opt-in here. It hands Moshi the reified ShadowPayload type,
     * and shadowSerializer below is bound to the same instance.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private val shadowPayloadAdapter: JsonAdapter<ShadowPayload> =
        references.moshi.adapter(typeOf<ShadowPayload>())
    override val shadowSerializer: JsonAdapter<ShadowPayload> = shadowPayloadAdapter

    /**
     * This must stay below cyvoBexDevice. The stateMachine getter reads that field, and moving
     * this line above it would hand the reducer a field that is not yet initialised.
     */
    private val shadowStore = DeviceShadowReducer(stateMachine)
    /**
     * Many commands read shadowUpdate from this store to copy the last desired color, audio or
     * timer, so its contents decide what those commands send.
     */
    override val shadowStateStore: IoTDeviceStateManager<NightlightDeviceState, ShadowPayload>
        get() = shadowStore

    override fun createShadowPayload(): ShadowPayload = ShadowPayload()

    /**
     * Registration needs no step for this device, so the override does nothing and returns at
     * once.
     */
    override suspend fun runRegistration(isRegistration: Boolean) = Unit

    /**
     * Either argument may be null and is then filled from the current state. For example,
     * updateShadow(null, 40) with clockFlags 3 writes Clock(flags = 3, brightness = 40); with
     * clockFlags also null, flags becomes 0.
     */
    override suspend fun updateShadow(
        flags: Int?,
        brightness: Long?
    ) {
        // Fall back to the current clock state for values that aren't given.
        val nextFlags = flags ?: (
                state.clockFlags?.toInt() ?: 0
                )
        val nextTimeZone = brightness ?: (
                state.clockBrightness.toLong()
                )
        writeShadowSuspend(shadow = ShadowUpdate(
                state = ShadowState(
                    desired = ShadowPayload(
                        clock = Clock(
                            flags = nextFlags,
                            brightness = nextTimeZone
                        )
                    )
                )
            ),
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "updating clock",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * When immediate is true, the write also turns the device off and sets both active indexes to
     * 0. When it is false, those three fields stay null and only the timer and requested firmware
     * are set.
     */
    override suspend fun flush(immediate: Boolean) {

        val shouldUseServingIndexes = if (immediate) false else null
        val nextIndex = if (immediate) 0 else null
        val refreshServingIndex = if (immediate) 0 else null

        // This is the last desired timer with its duration set to 0. If the store holds no timer,
        // the field is null.
        val timer = shadowStateStore.shadowUpdate?.state?.desired?.timer?.copy(duration = 0)

        writeShadowSuspend(shadow = ShadowUpdate(
                state = ShadowState(
                    desired = ShadowPayload(
                        timer = timer,
                        requestedFirmware = RequestedFirmware(
                            version = state.requestedFirmwareVersion,
                            immediate = immediate,
                            downloadUrl = state.requestedFirmwareDownloadUrl,
                        ),
                        activePresetIndex = nextIndex,
                        activeProgramIndex = refreshServingIndex,
                        isPowered = shouldUseServingIndexes
                    )
                )
            ),
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "starting firmware upgrade",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * No shadow is written here. This only registers a reducer that carries the firmware version
     * into state.
     */
    override fun setRequestedFirmware(firmwareVersion: FirmwareVersion) {
        addReducer(RequestedFirmwareReducer(firmwareVersion))
    }

    /**
     * The value returned is the one super produced. The lucky write runs after it and is awaited
     * before the caller gets that value.
     */
    override suspend fun awaitState(): NightlightDeviceState = super.awaitState().also {
        writeLucky()
    }

    /**
     * Random.nextInt(0, 65535) excludes its upper bound, so the value is in 0..65534. The payload
     * is passed positionally as the ShadowState's first argument.
     */
    private suspend fun writeLucky() {
        // This writes only when isConnected is exactly true and the version check passes. A null
        // isConnected is skipped.
        if (state.isConnected == true && state.isSupportedVersion) {
            val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                    ShadowPayload(
                        lucky = Random.nextInt(0, 65535)
                    )
                )
            )

            writeShadowSuspend(shadow = shadowUpdate,
                log = buildLogMqtt(
                    iotDeviceManager = this,
                    category = AnalyticsEvent.EventCategory.Remote,
                    message = "Writing lucky",
                    level = AnalyticsEvent.EventLevel.DEBUG
                )
            )
        }
    }

    /**
     * A missing connected flag counts as offline. Only the offline branch probes the device, and
     * both branches end in one INFO log entry.
     */
    override suspend fun reportDeviceStatus(shadow: ShadowUpdate<ShadowPayload>) {
        val isConnected = shadow.state?.reported?.connected ?: false
        val message = if (isConnected) {
            "Device Status - Is Connected: $isConnected, App Connection: ${references.applicationContext.getNetworkType().value}"
        } else {
            val deviceIp = shadow.state?.reported?.monitor?.lampIp
            LoggerHolder.log("Device is offline trying to reach device...")
            // Only the Boolean from the probe survives the as? Boolean cast; the branches that
            // only log give null. The message gains the Is Reachable part only when the result is
            // true, so a false probe adds nothing to it.
            val isReachable = (if (!references.applicationContext.isWifiConnected()) {
                LoggerHolder.log("Phone is not connected to WiFi")
            } else if (deviceIp == null) {
                LoggerHolder.logError { "DeviceIp is not available" }
            } else {
                try {
                    // isReachable waits up to 2500 ms. Only an UnknownHostException from resolving
                    // deviceIp is caught here.
                    val reachable = InetAddress.getByName(deviceIp).isReachable(2500)
                    LoggerHolder.log("Device at $deviceIp is reachable: $reachable")
                    reachable
                } catch (e: UnknownHostException) {
                    LoggerHolder.logError(e) { "Unable to reach deviceIp" }
                }
            }) as? Boolean
            "Device Status - Is Connected: $isConnected, App Connection: ${references.applicationContext.getNetworkType().value}${
                if (isReachable == true) ", Is Reachable: $isReachable" else ""
            }"
        }
        appendLog(buildLogMqtt(this, AnalyticsEvent.EventCategory.Remote, message, AnalyticsEvent.EventLevel.INFO))
    }

    /**
     * If the desired shadow has missing presets or null programs, an error is logged and an
     * analytics report is sent with the device serial. The base class always handles the update
     * afterwards.
     */
    override suspend fun reportReportedShadow(shadowUpdate: ShadowUpdate<ShadowPayload>) {
        // Report devices whose desired shadow is missing presets or programs.
        if (
            shadowUpdate.state?.desired?.presets?.hasMissingPresets == true ||
            shadowUpdate.state?.desired?.programs?.hasNullPrograms() == true
        ) {
            LoggerHolder.logError { "Logging missing Presets/Programs on shadow" }
            reportMissingMacAddress(references.analyticsManager, stateMachine.serial)
        }

        super.reportReportedShadow(shadowUpdate)
    }

    /**
     * Only isPowered is set, so color, audio and the active indexes are left as they are in the
     * shadow.
     */
    override fun powerOn(): Completable = writeShadow(shadowMessage = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(isPowered = true)
            )
        ),
        log = buildLogMqtt(
            iotDeviceManager = this,
            category = AnalyticsEvent.EventCategory.Remote,
            message = "isPowered: true",
            level = AnalyticsEvent.EventLevel.DEBUG
        )
    )

    /**
     * The Monitor block turns lamp-to-phone on and gives the lamp the phone's address and port to
     * send to.
     */
    fun startListening(
        ipAddress: String,
        port: Int
    ): Observable<NightlightDeviceState> {
        val shadowUpdate = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    monitor = Monitor(
                        lampToPhone = true,
                        phoneToLamp = false,
                        lampIp = ipAddress,
                        lampPort = port
                    )
                )
            )
        )

        // Once the write completes, skip(1) drops the first emission and take(1) waits for the
        // next state change, for at most FIVE_SECONDS milliseconds. Each emission is replaced by
        // the current state. Any error, whether a failed write or a timeout, also gives the
        // current state, so subscribers never see an error.
        return writeShadow(shadowMessage = shadowUpdate,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "start listening",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        ).andThen(
            stateChanges.asObservable()
                .skip(1)
                .take(1)
                .timeout(FIVE_SECONDS, TimeUnit.MILLISECONDS)
        ).map { state }.onErrorReturn { state }
    }

    /**
     * Both directions are switched off. lampIp and lampPort stay null, and the same
     * wait-then-fallback stream as startListening follows.
     */
    fun stopListening(): Observable<NightlightDeviceState> {
        val shadowUpdate = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    monitor = Monitor(
                        lampToPhone = false,
                        phoneToLamp = false,
                    )
                )
            )
        )

        return writeShadow(shadowMessage = shadowUpdate,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "stop listening",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        ).andThen(
            stateChanges.asObservable()
                .skip(1)
                .take(1)
                .timeout(FIVE_SECONDS, TimeUnit.MILLISECONDS)
        ).map { state }.onErrorReturn { state }
    }

    /**
     * Only phone-to-lamp is turned on. No address is sent, and it uses the same five-second wait
     * and state fallback.
     */
    fun startTalking(): Observable<NightlightDeviceState> {
        val shadowUpdate = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    monitor = Monitor(
                    lampToPhone = false,
                    phoneToLamp = true
                )
            )
        )
        )

        return writeShadow(shadowMessage = shadowUpdate,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "start talking",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        ).andThen(
            stateChanges.asObservable()
                .skip(1)
                .take(1)
                .timeout(FIVE_SECONDS, TimeUnit.MILLISECONDS)
        ).map { state }.onErrorReturn { state }
    }

    /**
     * The timer is cleared by copying the last desired timer with duration 0, which is null if
     * none is stored. Both active indexes are reset to 0 in the same write.
     */
    override fun powerOff(): Completable {
        val lastState = shadowStateStore.shadowUpdate

        val shadowUpdate = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    isPowered = false,
                    timer = lastState?.state?.desired?.timer?.copy(
                        duration = 0
                    ),
                    activePresetIndex = 0,
                    activeProgramIndex = 0
                )
            )
        )

        return writeShadow(shadowMessage = shadowUpdate,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "isPowered: false",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * Only the intensity of the last desired color changes. With no stored color, color goes out
     * null, while activePresetIndex 0 is still written.
     */
    suspend fun setBrightness(brightness: Int) {
        val lastShadowColor = shadowStateStore.shadowUpdate?.state?.desired?.color
        val updatedColor = lastShadowColor?.copy(intensity = brightness)

        val shadow = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(color = updatedColor, activePresetIndex = 0)
            )
        )
        writeShadowSuspend(shadow = shadow,
            log = buildLogMqtt(this, AnalyticsEvent.EventCategory.Remote, "brightness: ${brightness.toPercent()}%", AnalyticsEvent.EventLevel.DEBUG)
        )
    }

    fun setColor(color: Int): Completable {
        // Color is set as RGB
        val lastShadowColor = shadowStateStore.shadowUpdate?.state?.desired?.color

        // Each 8-bit channel is moved into the high byte of a 16-bit value. For example, 0x123456
        // gives red 0x1200, green 0x3400 and blue 0x5600. Without a stored color, updatedColor is
        // null.
        val updatedColor = lastShadowColor?.copy(
            red = ((color shr 16) and 0xFF) shl 8,
            green = ((color shr 8) and 0xFF) shl 8,
            blue = (color and 0xFF) shl 8,
            isWhite = (color == -1), // 0xFFFFFFFF
            isRainbow = (color == -65794), // 0xFFFEFEFE
        )

        val shadow = ShadowUpdate(state = ShadowState(desired =  ShadowPayload(color = updatedColor, activePresetIndex = 0)))

        return writeShadow(shadowMessage = shadow,
            log = buildLogMqtt(this, AnalyticsEvent.EventCategory.Remote, "color: ${Integer.toHexString(color)}", AnalyticsEvent.EventLevel.DEBUG)
        )
    }

    /**
     * track.rawValue replaces only the track in the last desired audio. Like the other setters,
     * this writes activePresetIndex 0.
     */
    fun setTrack(track: SoundTrack): Completable {
        val lastShadowAudio = shadowStateStore.shadowUpdate?.state?.desired?.audio
        val updatedTrack = lastShadowAudio?.copy(track = track.rawValue)

        val shadow = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(audio = updatedTrack, activePresetIndex = 0)
            )
        )
        return writeShadow(shadowMessage = shadow,
            log = buildLogMqtt(this, AnalyticsEvent.EventCategory.Remote, "track: $track", AnalyticsEvent.EventLevel.DEBUG)
        )
    }

    /**
     * Same pattern as setTrack, for volume. A null stored audio sends audio as null.
     */
    suspend fun setVolume(volume: Int) {
        val lastShadowAudio = shadowStateStore.shadowUpdate?.state?.desired?.audio
        val updatedAudio = lastShadowAudio?.copy(volume = volume)
        val shadowUpdate = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(audio = updatedAudio, activePresetIndex = 0)
            )
        )
        writeShadowSuspend(shadow = shadowUpdate,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "volume: ${volume.toPercent()}%",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * Color and audio are built from the program and the device is powered on. Active indexes are
     * not touched, so stopPreviewing can restore the prior look.
     */
    fun previewProgram(program: Program): Completable {
        val color = program.programColor()
        val audio = program.programAudio()

        val shadow = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    color = color,
                    audio = audio,
                    isPowered = true,
                )
            )
        )

        return writeShadow(shadowMessage = shadow,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "previewing program #${program.index}",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * Only the programs field is sent, built by programsFrom from this program. Nothing is powered
     * or selected.
     */
    fun writeProgram(program: Program): Completable {
        return writeShadow(shadowMessage = ShadowUpdate(
                state = ShadowState(
                    desired = ShadowPayload(
                        programs = program.programsFrom(),
                    )
                )
            ),
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.ProgramUpdate,
                message = "writing program #${program.index}",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * Mirrors previewProgram, with color and audio taken from the preset.
     */
    fun previewPreset(preset: Preset): Completable {
        val color = preset.presetColor()
        val audio = preset.presetAudio()

        val shadow = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    color = color,
                    audio = audio,
                    isPowered = true
                )
            )
        )

        return writeShadow(shadowMessage = shadow,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "previewing preset #${preset.index}",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * Only the presets field is sent, built by presetsFrom. Selecting the preset is a separate
     * step done by setPreset.
     */
    fun writePreset(preset: Preset): Completable = writeShadow(shadowMessage = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    presets = preset.presetsFrom()
                )
            )
        ),
        log = buildLogMqtt(
            iotDeviceManager = this,
            category = AnalyticsEvent.EventCategory.PresetUpdate,
            message = "writing preset #${preset.index}",
            level = AnalyticsEvent.EventLevel.DEBUG
        )
    )

    /**
     * startDate must be non-null; if it is null, a NullPointerException is thrown before anything
     * is written. Starting a timer also powers the device on.
     */
    suspend fun startTimer(timer: NightlightDeviceState.Timer) {
        val shadow = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    timer = Timer(timer.duration, timer.startDate!!),
                    isPowered = true
                )
            )
        )

        writeShadowSuspend(shadow = shadow,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "start timer for: ${timer.duration} secs",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * Duration 0 is written on a copy of the last desired timer. If none is stored, timer is null.
     */
    suspend fun clearTimer() {
        val timer = shadowStateStore.shadowUpdate?.state?.desired?.timer

        val shadow = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(timer = timer?.copy(duration = 0))
            )
        )
        writeShadowSuspend(shadow = shadow,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "clear timer",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * getPreset is called with index - 1, while activePresetIndex is sent as index unchanged.
     */
    fun setPreset(index: Int): Completable {
        // Apply the preset's color and audio to the last known shadow, if there is one
        shadowStateStore.shadowUpdate?.let { shadow ->
            shadow.state?.desired?.presets?.getPreset(index - 1)?.let { preset ->
                shadow.state?.desired?.color = preset.color
                shadow.state?.desired?.audio = preset.audio
            }
        }

        return writeShadow(shadowMessage = ShadowUpdate(
                state = ShadowState(
                    desired = ShadowPayload(
                        isPowered = true,
                        activePresetIndex = index
                    )
                )
            ),
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "preset: $index",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    /**
     * The given state, not the store, supplies power, color and audio, so callers pass the state
     * captured before previewing began.
     */
    fun stopPreviewing(state: NightlightDeviceState): Completable {
        val shadow = ShadowUpdate(
            state = ShadowState(
                desired = ShadowPayload(
                    isPowered = state.isPowerOn,
                    color = state.stateColor(),
                    audio = state.stateAudio(),
                )
            )
        )

        return writeShadow(shadowMessage = shadow,
            log = buildLogMqtt(
                iotDeviceManager = this,
                category = AnalyticsEvent.EventCategory.Remote,
                message = "stop previewing",
                level = AnalyticsEvent.EventLevel.DEBUG
            )
        )
    }

    companion object {
        /**
         * This is in milliseconds, the unit the three monitor waits pass to timeout.
         */
        private const val FIVE_SECONDS = 5000L
    }
}
