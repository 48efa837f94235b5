/*
 * Turns nightlight commands into shadow updates for a CyvoBexV1Device and sends them through the
 * write helpers inherited from AbstractIoTDeviceManager. Most commands read the desired payload
 * that shadowManager holds, copy one part of it with a single field changed, and wrap the result
 * in ShadowPayload, ShadowState and ShadowUpdate. Each update names only the fields that command
 * sets, and every other field keeps the ShadowPayload default. Suspend commands await
 * writeShadowSuspendWithDefaults; the others return the Completable from writeShadowWithDefaults,
 * and the monitor commands also wait for the next inbound shadow. Incoming updates pass through
 * handleShadowUpdate, connect may add one random write, and reportDeviceStatus records a
 * connection summary.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.device.BaseDevice
import co.vallenor.rest.domain.device.state.TurnOffMode
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.FirmwareVersion
import app.tracking.PerformanceMetric
import com.lornerel.lib.connectivity.iot.AbstractIoTDeviceManager
import com.lornerel.lib.connectivity.iot.DeviceReferences
import com.lornerel.lib.connectivity.iot.LogFactory
import com.lornerel.lib.connectivity.iot.PercentFormat
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.ShadowManager
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.cyvoBex.Clock
import com.lornerel.lib.shadow.cyvoBex.Monitor
import com.lornerel.lib.shadow.cyvoBex.ShadowPayload
import com.lornerel.lib.shadow.cyvoBex.Timer
import com.lornerel.lib.util.ConnectionStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import cyvobex.FirmwareReducer
import cyvobex.LuckyWriteCondition
import cyvobex.NightlightMapper
import cyvobex.CyvoBexV1Device
import cyvobex.ShadowManagerImpl
import io.reactivex.Completable
import io.reactivex.Observable
import deviceapi.RestPlusDeviceInterface
import kotlin.random.Random
import logging.AppLogger
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Builds its JSON adapters and shadow manager from the shared references, and reads the current
 * state through the inherited state property.
 */
class RHBCyvoBexDeviceManager(
    private val references: DeviceReferences<NightlightDeviceState, ShadowPayload>
) : AbstractIoTDeviceManager<ShadowPayload>(references),
    RestPlusDeviceInterface {

    /**
     * A device that is not a CyvoBexV1Device throws ClassCastException while the manager is being
     * constructed.
     */
    private val cyvoBexDevice = references.device as CyvoBexV1Device

    companion object {
        /**
         * Longest wait, in milliseconds, that the monitor commands allow for the device's reply
         * before they fall back to the current state.
         */
        private const val TIMEOUT_MILLIS = 5000L
    }

     /**
      * Returns the cast device held in cyvoBexDevice, which the property initializers call while
      * the object is still being built.
      */
     override fun getCyvoBexDevice(): CyvoBexV1Device = cyvoBexDevice

     override val deviceInterface: BaseDevice
        get() = getCyvoBexDevice()

     /**
      * Moshi cannot see generic arguments at runtime, so the type ShadowUpdate<ShadowPayload> is
      * built by hand to get an adapter for the full update envelope.
      */
     override val updateAdapter: JsonAdapter<ShadowUpdate<ShadowPayload>> =
        references.moshi.adapter(
            Types.newParameterizedType(
                ShadowUpdate::class.java, ShadowPayload::class.java
            )
        )

     /**
      * Uses the same parameterized-type approach as updateAdapter, here for the ShadowState
      * wrapper alone.
      */
     override val stateAdapter: JsonAdapter<ShadowState<ShadowPayload>> =
        references.moshi.adapter(
            Types.newParameterizedType(
                ShadowState::class.java, ShadowPayload::class.java
            )
        )

    /**
     * ShadowPayload has no type parameters, so the reified adapter extension can resolve it
     * directly.
     */
    override val payloadAdapter: JsonAdapter<ShadowPayload> =
        references.moshi.adapter<ShadowPayload>()

    /**
     * This must stay below cyvoBexDevice. Initializers run in declaration order, so
     * getCyvoBexDevice() would otherwise return an uninitialized field.
     */
    private val shadowManager: ShadowManager<NightlightDeviceState, ShadowPayload> = ShadowManagerImpl(
        getCyvoBexDevice(),
        references
    )

     /**
      * Gives the base class and the commands below the one instance built at construction, whose
      * currentShadow supplies the desired values that commands copy from.
      */
     override fun getShadowManager(): ShadowManager<NightlightDeviceState, ShadowPayload> = shadowManager

     /**
      * Gives the base class a default-valued payload for places that need a payload with no fields
      * set.
      */
     override fun createEmptyPayload() = ShadowPayload()

    /**
     * Each argument, when given, wins over the state it would replace. For example, setClock(null,
     * 40) with clockFlags null writes flags 0 and brightness 40. Brightness has no zero fallback,
     * so it always takes the state's clockBrightness when no argument is given.
     */
    override suspend fun setClock(flags: Int?, brightness: Long?) {
        val clock = Clock(
            flags = flags ?: state.clockFlags?.countFlags() ?: 0,
            brightness = brightness ?: state.clockBrightness.toLong()
        )

        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    clock = clock
                )
            )
        ).let { writeShadowSuspendWithDefaults(
            it,
            LogFactory.createLog(
                this,
                Log.Category.Remote,
                "updating clock",
                Log.Level.DEBUG)
            )
        }
    }

    /**
     * Copies the desired colour with only its brightness changed. color is null when no desired
     * colour is held locally. presetTrack is written as 0 along with the change.
     */
    suspend fun setBrightness(brightness: Int) {
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    color = getShadowManager().currentShadow?.state?.desired?.color?.copy(
                        brightness = brightness
                    ),
                    presetTrack = 0
                )
            )
        ).let { writeShadowSuspendWithDefaults(
            it,
            LogFactory.createLog(
                this,
                Log.Category.Remote,
                "brightness: ${PercentFormat.format(brightness)}%",
                Log.Level.DEBUG)
            )
        }
    }

    /**
     * The update is built when this is called, not when the Completable is subscribed, so it
     * copies whatever desired colour is held at call time. Tracing 0xFF336699 through the copy
     * gives 0x3300, 0x9900 and 0x6600 as the first three arguments. white is true only for exactly
     * Color.WHITE, and warmWhite only for the exact constant given.
     */
    fun setColor(color: Int): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    // The first three arguments are the colour channels, each scaled to 16 bits
                    color = getShadowManager().currentShadow?.state?.desired?.color?.copy(
                        (color shr 16 and 0x000000FF) shl 8,
                        (color and 0x000000FF) shl 8,
                        (color shr 8 and 0x000000FF) shl 8,
                        white = color == android.graphics.Color.WHITE,
                        warmWhite = color == -0x10102
                    ),
                    presetTrack = 0
                )
            )
        ).let {
            // The hex log text comes from the raw argument, alpha byte included, not from the
            // scaled channels.
            writeShadowWithDefaults(
                it,
                LogFactory.createLog(
                    this,
                    Log.Category.Remote,
                    "color: ${Integer.toHexString(color)}",
                    Log.Level.DEBUG
                )
            )
        }

    /**
     * Works like setBrightness, but changes the volume in the desired audio block. If no audio is
     * held locally, audio stays null and only presetTrack 0 is set.
     */
    suspend fun setVolume(volume: Int) {
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    audio = getShadowManager().currentShadow?.state?.desired?.audio?.copy(
                        volume = volume
                    ),
                    presetTrack = 0
                )
            )
        ).let { writeShadowSuspendWithDefaults(
            it,
            LogFactory.createLog(
                this,
                Log.Category.Remote,
                "volume: ${PercentFormat.format(volume)}%",
                Log.Level.DEBUG))
        }
    }

    /**
     * Writes the track's rawValue into a copy of the desired audio and sets presetTrack to 0. The
     * Completable is returned for the caller to compose or subscribe.
     */
    fun setTrack(track: NightlightDeviceState.Track): Completable {
        return ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    audio = getShadowManager().currentShadow?.state?.desired?.audio?.copy(
                        track = track.rawValue
                    ),
                    presetTrack = 0
                )
            )
        ).let {
            writeShadowWithDefaults(
                it,
                LogFactory.createLog(
                    this,
                    Log.Category.Remote,
                    "track: $track",
                    Log.Level.DEBUG
                )
            )
        }
    }

    /**
     * state.firmware and state.requestedFirmwareDownloadUrl are asserted non-null, so if either is
     * missing this throws NullPointerException before anything is written. When immediate is true
     * the update also powers the device off and zeroes both tracks; otherwise those three fields
     * are null. The desired timer is copied with duration 0 in both cases.
     */
    override suspend fun startFirmwareUpgrade(immediate: Boolean) {
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    isPoweredOn = if (immediate) false else null,
                    presetTrack = if (immediate) 0 else null,
                    programTrack = if (immediate) 0 else null,
                    timer = getShadowManager().currentShadow?.state?.desired?.timer?.copy(duration = 0),
                    requestedFirmware = RequestedFirmware(
                        device = state.firmware!!,
                        immediate = immediate,
                        image = state.requestedFirmwareDownloadUrl!!
                    )
                )
            )
        ).let { writeShadowSuspendWithDefaults(
            it,
            LogFactory.createLog(
                this,
                Log.Category.Remote,
                "starting firmware upgrade",
                Log.Level.DEBUG
            )
        ) }
    }

    /**
     * Keeps the rest of the desired timer and zeroes only its duration. If no timer is held
     * locally, timer is null in the update.
     */
    suspend fun clearTimer() {
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    timer = getShadowManager().currentShadow?.state?.desired?.timer?.copy(duration = 0)
                )
            )
        ).let { writeShadowSuspendWithDefaults(
            it,
            LogFactory.createLog(this, Log.Category.Remote, "clear timer", Log.Level.DEBUG)) }
    }

    /**
     * Powers the device on in the same write that sets the timer. startDate is asserted non-null,
     * so a setting without a start date throws before writing.
     */
    suspend fun startTimer(timer: NightlightDeviceState.TimerSetting) {
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    timer = Timer(
                        duration = timer.duration,
                        on = timer.startDate!!
                    ),
                    isPoweredOn = true
                )
            )
        ).let { writeShadowSuspendWithDefaults(
            it,
            LogFactory.createLog(
                this,
                Log.Category.Remote,
                "start timer for: ${timer.duration} secs",
                Log.Level.DEBUG
            )
        ) }
    }

     /**
      * Every call throws UnsupportedOperationException, so callers of the shared interface must
      * not rely on it for this device.
      */
     override suspend fun setTurnOffSchedule(
        flags: Int?,
        turnOnAt: String?,
        turnOffAt: String?,
        clockBrightness: Long?,
        turnOffMode: TurnOffMode?
    ) {
        throw UnsupportedOperationException()
    }

    // Talking
     fun startTalking(): Observable<NightlightDeviceState> =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    monitor = Monitor(listening = false, talking = true)
                )
            )
        )
            .let {
                // The inbound stream is subscribed only after the write completes. skip(1)
                // discards the first emission and take(1) keeps the next one. That emission is
                // replaced with the current state. A timeout after TIMEOUT_MILLIS, or any write or
                // stream error, also ends with the current state instead of an error.
                writeShadowWithDefaults(
                    it,
                    LogFactory.createLog(
                        this,
                        Log.Category.Remote,
                        "start talking",
                        Log.Level.DEBUG
                    )
                )
            }.andThen(
                inboundShadowObserver
                    .skip(1)
                    .take(1)
                    .timeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            )
            .map { state }
            .onErrorReturn { state }

     /**
      * Asks the device to listen and sends the given address and port in the monitor block. The
      * reply handling follows the same rules as startTalking.
      */
     fun startListening(
        ipAddress: String,
        port: Int
    ): Observable<NightlightDeviceState> =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    monitor = Monitor(
                        listening = true,
                        talking = false,
                        deviceIp = ipAddress,
                        devicePort = port
                    )
                )
            )
        ).let {
            // Write errors are not passed on: onErrorReturn below turns them, like a timeout, into
            // the current state.
            writeShadowWithDefaults(
                it,
                LogFactory.createLog(
                    this,
                    Log.Category.Remote,
                    "start listening",
                    Log.Level.DEBUG
                )
            )
        }.andThen(
            inboundShadowObserver
                .skip(1)
                .take(1)
                .timeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
        )
            .map { state }
            .onErrorReturn { state }

     /**
      * Clears both monitor flags, and the Observable then emits one state, either after the
      * device's reply or on timeout or error.
      */
     fun stopListening(): Observable<NightlightDeviceState> =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    monitor = Monitor(listening = false, talking = false)
                )
            )
        )
            .let {
                writeShadowWithDefaults(
                    it,
                    LogFactory.createLog(
                        this,
                        Log.Category.Remote,
                        "stop listening",
                        Log.Level.DEBUG
                    )
                )
            }.andThen(
                inboundShadowObserver
                    .skip(1)
                    .take(1)
                    .timeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            )
            .map { state }
            .onErrorReturn { state }

     /**
      * Callers pass a 1-based index. The preset is looked up at index - 1, while presetTrack is
      * sent as index unchanged, so selectPreset(1) reads presetAt(0) and writes presetTrack 1.
      */
     fun selectPreset(index: Int): Completable {
        // Copy the chosen preset's colour and audio into the locally held shadow
        val payload = getShadowManager().currentShadow?.state?.desired
        // A null shadow, presets list or preset skips the local copy, but the write below still
        // happens.
        val preset = payload?.presets?.presetAt(index - 1)
        // The local desired payload is changed in place before the write, so readers of
        // currentShadow see the preset's colour and audio straight away.
        if (payload != null && preset != null) {
            payload.audio = preset.audio
            payload.color = preset.color
        }
        // The update itself carries only the power flag and the track, not the colour or audio
        // copied above.
        return ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    isPoweredOn = true,
                    presetTrack = index
                )
            )
        )
            .let {
                writeShadowWithDefaults(
                    it,
                    LogFactory.createLog(
                        this,
                        Log.Category.Remote,
                        "preset: $index",
                        Log.Level.DEBUG
                    )
                )
            }
    }

     /**
      * Zeroes the desired timer's duration along with both tracks in one write, so the device is
      * off with no timer and no active preset or program.
      */
     fun powerOff(): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    timer = getShadowManager().currentShadow?.state?.desired?.timer?.copy(duration = 0),
                    isPoweredOn = false,
                    presetTrack = 0,
                    programTrack = 0
                )
            )
        ).let {
            writeShadowWithDefaults(
                it,
                LogFactory.createLog(
                    this,
                    Log.Category.Remote,
                    "isPowered: false",
                    Log.Level.DEBUG
                )
            )
        }

     /**
      * Sets only the power flag. Timer, tracks, colour and audio are left out of the update.
      */
     fun powerOn(): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    isPoweredOn = true
                )
            )
        ).let {
            writeShadowWithDefaults(
                it,
                LogFactory.createLog(
                    this,
                    Log.Category.Remote,
                    "isPowered: true",
                    Log.Level.DEBUG
                )
            )
        }

    /**
     * CyvoBexShadowExtensions builds the presetUpdate block from the preset. It is logged under
     * PresetUpdate rather than Remote.
     */
    fun writePreset(preset: NightlightDeviceState.Preset): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    presetUpdate = CyvoBexShadowExtensions.toPresetUpdate(preset)
                )
            )
        ).let {
            writeShadowWithDefaults(
                it,
                LogFactory.createLog(
                    this,
                    Log.Category.PresetUpdate,
                    "writing preset #${preset.index}",
                    Log.Level.DEBUG
                )
            )
        }

     /**
      * Mirrors writePreset for programs and logs under the ProgramUpdate category.
      */
     fun writeProgram(program: NightlightDeviceState.Program): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    programUpdate = CyvoBexShadowExtensions.toProgramUpdate(program)
                )
            )
        ).let {
            writeShadowWithDefaults(
                it,
                LogFactory.createLog(
                    this,
                    Log.Category.ProgramUpdate,
                    "writing program #${program.index}",
                    Log.Level.DEBUG
                )
            )
        }

     /**
      * Writes the preset's colour and audio as the live output and powers on, without changing
      * presetTrack or the stored presets.
      */
     fun previewPreset(preset: NightlightDeviceState.Preset): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    color = NightlightMapper.colorOf(preset),
                    audio = NightlightMapper.audioOf(preset),
                    isPoweredOn = true
                )
            )
        )
            .let {
                writeShadowWithDefaults(
                    it,
                    LogFactory.createLog(
                        this,
                        Log.Category.Remote,
                        "previewing preset #${preset.index}",
                        Log.Level.DEBUG
                    )
                )
            }

     /**
      * Same as previewPreset, but the colour and audio come from a program.
      */
     fun previewProgram(program: NightlightDeviceState.Program): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    color = NightlightMapper.colorOf(program),
                    audio = NightlightMapper.audioOf(program),
                    isPoweredOn = true
                )
            )
        )
            .let {
                writeShadowWithDefaults(
                    it,
                    LogFactory.createLog(
                        this,
                        Log.Category.Remote,
                        "previewing program #${program.index}",
                        Log.Level.DEBUG
                    )
                )
            }

    /**
     * Restores the power flag, colour and audio from the state the caller passes in. The caller
     * must pass the state saved before previewing, since nothing here reads it from shadowManager.
     */
    fun stopPreviewing(state: NightlightDeviceState): Completable =
        ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    isPoweredOn = state.isPoweredOn,
                    color = NightlightMapper.colorOf(state),
                    audio = NightlightMapper.audioOf(state)
                )
            )
        )
            .let {
                writeShadowWithDefaults(
                    it,
                    LogFactory.createLog(
                        this,
                        Log.Category.Remote,
                        "stop previewing",
                        Log.Level.DEBUG
                    )
                )
            }

    /**
     * Checks presets first: if presets have a gap, programs are not checked, so one update logs at
     * most once. The update is then always passed to super, whether or not anything was missing.
     */
    override suspend fun handleShadowUpdate(shadowUpdate: ShadowUpdate<ShadowPayload>) {
        shadowUpdate.state.desired.let {
            if (it?.presets?.hasMissing() == true) {
                AppLogger.e { "Logging missing Presets/Programs on shadow" }
                CyvoBexShadowExtensions.logMissingPresetsAndPrograms(references.remoteLogger, getCyvoBexDevice().deviceId)
            } else if (it?.programs?.hasMissing() == true) {
                AppLogger.e { "Logging missing Presets/Programs on shadow" }
                CyvoBexShadowExtensions.logMissingPresetsAndPrograms(references.remoteLogger, getCyvoBexDevice().deviceId)
            }
        }

        super.handleShadowUpdate(shadowUpdate = shadowUpdate)
    }

    override suspend fun onRegistration(
        isRegistration: Boolean,
        parentPerformanceMetric: PerformanceMetric?
    ) {
    }

    /**
     * Returns the state from super.connect unchanged. The lucky write runs after the connection is
     * made and finishes before connect returns, because also is inline.
     */
    override suspend fun connect(parentPerformanceMetric: PerformanceMetric?): NightlightDeviceState {
        return super.connect(parentPerformanceMetric)
            .also { sendLuckyWrite() }
    }

    /**
     * The firmware version is applied to the state by FirmwareReducer through applyReducer instead
     * of a shadow write.
     */
    override fun updateFirmwareVersion(firmwareVersion: FirmwareVersion) {
        applyReducer(
            FirmwareReducer(
                firmwareVersion
            )
        )
    }

    /**
     * Writes only when isRunning is exactly true, so null counts as not running, and only when
     * LuckyWriteCondition accepts the current state. The value is drawn from 0 to 65534, since
     * nextInt excludes its upper bound.
     */
    private suspend fun sendLuckyWrite() {
        if (state.isRunning == true) {
            if (LuckyWriteCondition.isMet(state)) {
                writeShadowSuspendWithDefaults(
                    ShadowUpdate(
                        ShadowState(
                            ShadowPayload(
                                lucky = Random.nextInt(0, 65_535)
                            )
                        )
                    ),
                    LogFactory.createLog(
                        this,
                        Log.Category.Remote,
                        "Writing lucky",
                        Log.Level.DEBUG
                    )
                )
            }
        }
    }

     /**
      * A missing reported block or connection flag counts as disconnected. A reachability probe
      * runs only when the device is disconnected, the phone is on Wi-Fi and a device IP was
      * reported.
      */
     override fun reportDeviceStatus(shadow: ShadowUpdate<ShadowPayload>) {
        val isConnected = shadow.state.reported?.isConnected ?: false

        val result = if (!isConnected) {
            val deviceIp = shadow.state.reported?.monitor?.deviceIp
            var isReachable: Boolean? = null
            AppLogger.d("Device is offline trying to reach device...")
            if (!ConnectionStatus.isOnWifi(references.context)) {
                AppLogger.d("Phone is not connected to WiFi")
            } else if (deviceIp == null) {
                AppLogger.e { "DeviceIp is not available" }
            } else {
                try {
                    // isReachable blocks for up to 2500 ms while it probes the host.
                    isReachable = InetAddress.getByName(deviceIp).isReachable(2500)
                    AppLogger.d("Device at $deviceIp is reachable: $isReachable")
                } catch (e: UnknownHostException) {
                    AppLogger.e(e) { "Unable to reach deviceIp" }
                }
            }

            "Device Status - " +
                "Is Connected: $isConnected, " +
                "App Connection: ${ConnectionStatus.getConnectionType(references.context).value}" +
                "${if (isReachable == true) ", Is Reachable: $isReachable" else ""}"
        } else {
            "Device Status - " +
                "Is Connected: $isConnected, " +
                "App Connection: ${ConnectionStatus.getConnectionType(references.context).value}"
        }

        // For example, a connected device gives "Device Status - Is Connected: true, App
        // Connection: …". A reachability result is appended only when the probe returned true, and
        // a false or skipped probe adds nothing.
        recordLog(
            LogFactory.createLog(
                this,
                Log.Category.Remote,
                result,
                Log.Level.INFO
            )
        )
    }

}
