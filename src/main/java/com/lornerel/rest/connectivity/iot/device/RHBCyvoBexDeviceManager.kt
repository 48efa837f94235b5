/*
 * Sends commands to a nightlight device by building shadow updates whose desired section carries
 * only the fields each command changes. Each update goes with a log entry to the base class's
 * writeShadow (Rx) or writeShadowSuspend (coroutine). Several commands copy the current desired
 * color, audio or timer from device.shadow and replace one field, so when no shadow is cached that
 * field is sent as null. connect() adds a lucky write before each state it re-emits. The monitor
 * commands write and then wait for the next inbound shadow, with a timeout. reportDeviceStatus
 * logs connectivity and, when the device is offline, a ping result.
 */
package com.lornerel.rest.connectivity.iot.device

import com.google.gson.reflect.TypeToken
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.util.activeNetworkType
import com.lornerel.lib.util.isConnectedToWiFi
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTDeviceManagerStackReferences
import com.lornerel.rest.connectivity.iot.ShadowPayloadIotNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.newLog
import com.lornerel.rest.connectivity.iot.toPercentageUShort
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.cyvoBex.FirmwareVersionUpdate
import com.lornerel.rest.domain.device.cyvoBex.CyvoBexV1Device
import com.lornerel.rest.domain.device.cyvoBex.isLuckySupported
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.Clock
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.Monitor
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.Presets
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.Programs
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.ShadowPayload
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.Timer
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.toShadowAudio
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.toShadowColor
import com.squareup.moshi.adapter
import io.reactivex.Completable
import io.reactivex.Observable
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import timber.log.Timber

/**
 * Device manager for CyvoBexV1Device. Each command writes a desired-state update that sets only
 * the fields it needs.
 */
class RHBCyvoBexDeviceManager(
        references: IoTDeviceManagerStackReferences<NightlightDevice.State, ShadowPayload>,
) : ShadowPayloadIotNightlightDeviceManager<ShadowPayload>(references) {

    /**
     * The cast throws ClassCastException when the references carry any other device type, so this
     * manager can only be built for a CyvoBexV1Device.
     */
    override val device = references.device as CyvoBexV1Device

    /**
     * An anonymous Gson TypeToken supplies the full generic Type, so the Moshi adapter keeps
     * ShadowPayload as the type argument instead of losing it to erasure.
     */
    override val moshiShadowUpdateAdapter = references.moshi.adapter<ShadowUpdate<ShadowPayload>>(object : TypeToken<ShadowUpdate<ShadowPayload>>() {}.type)
    override val moshiShadowStateAdapter = references.moshi.adapter<ShadowState<ShadowPayload>>(object : TypeToken<ShadowState<ShadowPayload>>() {}.type)
    /**
     * The reified Moshi adapter extension is enough here because ShadowPayload is not generic.
     */
    override val moshiShadowPayloadAdapter = references.moshi.adapter<ShadowPayload>()

    override fun newShadowPayload(): ShadowPayload = ShadowPayload()

    /**
     * This device needs no provisioning step, so an already-completed Completable is returned
     * whether or not this is a registration.
     */
    override fun runProvisioningIfNeeded(isRegistration: Boolean) = Completable.complete()

    /**
     * Wraps the version in a FirmwareVersionUpdate and lets the device model process it.
     */
    override fun processFirmwareVersion(firmwareVersion: FirmwareVersion) {
        device.process(FirmwareVersionUpdate(firmwareVersion))
    }

    /**
     * Each state emitted by the base connection runs writeLucky first and then re-emits that same
     * state, so subscribers see it only after the lucky write finishes. An exception thrown inside
     * writeLucky fails the Completable, and so the whole connect stream.
     */
    override fun connect(): Observable<NightlightDevice.State> =
            super.connect()
                    .flatMap {
                        rxCompletable { writeLucky() }
                                .andThen(Observable.just(it))
                    }

    /** Writes a random lucky value to the desired state when the device is connected and supports it */
    internal suspend fun writeLucky() {
        // isConnected is nullable, and null counts as not connected here.
        if (device.state.isConnected != true) return
        if (!device.state.isLuckySupported) return

        // nextInt's upper bound is exclusive, so the value lies in 0..65534.
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                lucky = Random.nextInt(0, 65535),
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "Writing lucky", Log.Level.DEBUG)

        writeShadowSuspend(shadowUpdate, log)
    }

    /**
     * Builds one INFO log line about connectivity. When the reported state says the device is
     * offline, it also tries to ping the device's reported IP from the phone.
     */
    override suspend fun reportDeviceStatus(shadow: ShadowUpdate<ShadowPayload>) {
        // A missing reported section or connected flag is treated as offline.
        val isConnected: Boolean = shadow.state.reported?.connected ?: false

        // For example, with the device offline this starts as "Device Status - Is Connected:
        // false, App Connection: " followed by the network type value of the phone.
        var detailedLog: String =
                "Device Status " +
                        "- Is Connected: $isConnected, " +
                        "App Connection: ${applicationRepository.applicationContext.activeNetworkType().value}"

        if (!isConnected) {

            // The lamp's IP comes from the last reported monitor section and is null if either
            // part is absent.
            val deviceIp: String? = shadow.state.reported?.monitor?.lampIp
            var isReachable: Boolean?

            Timber.d("Device is offline trying to reach device...")

            // Reachability is left null, meaning unknown, when the phone is off WiFi, when no IP
            // was reported, or when the host cannot be resolved.
            if (!applicationRepository.applicationContext.isConnectedToWiFi()) {
                Timber.d("Phone is not connected to WiFi")
                isReachable = null
            } else if (deviceIp == null) {
                Timber.w(IllegalStateException("DeviceIp is not available"))
                isReachable = null
            } else {
                try {
                    // isReachable blocks the calling thread for up to PING_TIMEOUT (2500 ms) while
                    // probing the address.
                    isReachable = InetAddress.getByName(deviceIp).isReachable(PING_TIMEOUT)
                    Timber.d("Device at $deviceIp is reachable: $isReachable")
                } catch (exception: UnknownHostException) {
                    Timber.w(exception, "Unable to reach deviceIp")
                    isReachable = null
                }
            }

            // Only a true result is appended. False and null both add nothing, so the log line
            // cannot tell "unreachable" from "not tested".
            detailedLog += when (isReachable) {
                true -> ", Is Reachable: $isReachable"
                else -> ""
            }
        }

        // Suspends until the log write completes, and an error from writeLog surfaces here as an
        // exception.
        writeLog(newLog(Log.Category.Remote, detailedLog, Log.Level.INFO)).await()
    }

    /**
     * Checks the desired presets and programs of a full shadow for missing data. An absent section
     * gives null, which does not count as missing. Both branches hand the shadow to the base
     * class; the missing case also logs a warning and an analytics event keyed by the device MAC
     * address.
     */
    override fun receivedFullShadow(shadowUpdate: ShadowUpdate<ShadowPayload>): Completable {
        val isMissingPresets: Boolean? = shadowUpdate.state.desired?.presets?.isMissingData
        val isMissingPrograms: Boolean? = shadowUpdate.state.desired?.programs?.isMissingData()

        return if (isMissingPresets == true || isMissingPrograms == true) {
            Timber.w("Logging missing Presets/Programs on shadow")
            RHBAnalyticsManager.logMissingOnShadow(device.macAddress)
            super.receivedFullShadow(shadowUpdate)
        } else {
            super.receivedFullShadow(shadowUpdate)
        }
    }

    /**
     * Asks the lamp to stream to the phone at ipAddress:port with the phone-to-lamp direction off,
     * then resolves to the device state.
     */
    fun startListen(ipAddress: String, port: Int): Observable<NightlightDevice.State> {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                monitor = Monitor(
                                        lampToPhone = true,
                                        phoneToLamp = false,
                                        phoneIp = ipAddress,
                                        phonePort = port,
                                ),
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "start listening", Log.Level.DEBUG)

        // The inbound shadow stream is subscribed only after the write completes. skip(1) drops
        // its first emission and take(1) keeps the next one. A 5000 ms timeout, or any error from
        // the write, is turned into the current device.state by onErrorReturn, so callers get a
        // state instead of an error.
        return writeShadow(shadowUpdate, log)
                .andThen(inboundShadowObserver
                        .skip(1)
                        // only take up to next incoming shadow value
                        .take(1)
                        // stop waiting after the timeout and fall back to the current state
                        .timeout(AUDIO_MONITOR_TIMEOUT, TimeUnit.MILLISECONDS)
                )
                .map { device.state }
                .onErrorReturn { device.state }
    }

    /**
     * Reverses the monitor direction so the phone streams to the lamp. No phone IP or port is
     * passed, and the same wait-then-state sequence as startListen follows.
     */
    fun startTalk(): Observable<NightlightDevice.State> {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                monitor = Monitor(
                                        lampToPhone = false,
                                        phoneToLamp = true,
                                ),
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "start talking", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
                .andThen(inboundShadowObserver
                        .skip(1)
                        // only take up to next incoming shadow value
                        .take(1)
                        // stop waiting after the timeout and fall back to the current state
                        .timeout(AUDIO_MONITOR_TIMEOUT, TimeUnit.MILLISECONDS)
                )
                .map { device.state }
                .onErrorReturn { device.state }
    }

    /**
     * Turns both monitor directions off and resolves to the device state in the same way as
     * startListen.
     */
    fun stopMonitor(): Observable<NightlightDevice.State> {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                monitor = Monitor(
                                        lampToPhone = false,
                                        phoneToLamp = false,
                                ),
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "stop listening", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
                .andThen(inboundShadowObserver
                        .skip(1)
                        // only take up to next incoming shadow value
                        .take(1)
                        // stop waiting after the timeout and fall back to the current state
                        .timeout(AUDIO_MONITOR_TIMEOUT, TimeUnit.MILLISECONDS)
                )
                .map { device.state }
                .onErrorReturn { device.state }
    }

    /**
     * Sends a programs section built from this single program. The log uses the ProgramUpdate
     * category and the program's index.
     */
    fun writeProgram(program: NightlightDevice.State.Program): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                programs = Programs.newInstance(program = program),
                        ),
                ),
        )

        val log = newLog(Log.Category.ProgramUpdate, "writing program #${program.index}", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Sends a presets section built from this single preset, logged under PresetUpdate.
     */
    fun writePreset(preset: NightlightDevice.State.Preset): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                presets = Presets.newInstance(preset = preset),
                        ),
                ),
        )

        val log = newLog(Log.Category.PresetUpdate, "writing preset #${preset.index}", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Plays a program's color and audio right away and powers the lamp on. No programs section or
     * active index is sent.
     */
    fun writePreview(program: NightlightDevice.State.Program): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                color = program.toShadowColor(),
                                audio = program.toShadowAudio(),
                                isPowered = true,
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "previewing program #${program.index}", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Preset version of the preview: it writes the preset's color and audio and powers on without
     * sending presets or an active index.
     */
    fun writePreview(preset: NightlightDevice.State.Preset): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                color = preset.toShadowColor(),
                                audio = preset.toShadowAudio(),
                                isPowered = true,
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "previewing preset #${preset.index}", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Besides power, this zeroes the timer duration while keeping the cached timer's other fields,
     * and sets both active indexes to 0. With no cached desired timer, the timer field is null.
     */
    override fun writePowerOff(): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                isPowered = false,
                                timer = device.shadow?.state?.desired?.timer?.copy(
                                        duration = 0,
                                ),
                                activePresetIndex = 0,
                                activeProgramIndex = 0,
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "isPowered: false", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    override fun writePowerOn(): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                isPowered = true,
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "isPowered: true", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Copies the cached desired audio with only the volume replaced and sets activePresetIndex to
     * 0. The percentage conversion is used for the log text only.
     */
    override suspend fun setVolume(volume: Int) {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                audio = device.shadow?.state?.desired?.audio?.copy(
                                        volume = volume,
                                ),
                                activePresetIndex = 0,
                        ),
                ),
        )

        val log = newLog(
                Log.Category.Remote,
                "volume: ${volume.toPercentageUShort()}%",
                Log.Level.DEBUG,
        )

        writeShadowSuspend(shadowUpdate, log)
    }

    /**
     * Same pattern as setVolume, applied to the cached desired color's intensity.
     */
    override suspend fun setBrightness(brightness: Int) {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                color = device.shadow?.state?.desired?.color?.copy(
                                        intensity = brightness,
                                ),
                                activePresetIndex = 0,
                        ),
                ),
        )

        val log = newLog(
                Log.Category.Remote,
                "brightness: ${brightness.toPercentageUShort()}%",
                Log.Level.DEBUG,
        )

        writeShadowSuspend(shadowUpdate, log)
    }

    /**
     * Worked example: for 0xFF112233, (shr 16 and 0xFF) gives 0x11, so 0x1100; (and 0xFF) gives
     * 0x33, so 0x3300; (shr 8 and 0xFF) gives 0x22, so 0x2200. The channels are passed
     * positionally in the order red, blue, green, and alpha is dropped. isWhite is true only for
     * -1 (0xFFFFFFFF), and isRainbow only for exactly 0xFFFEFEFE.
     */
    fun writeColor(color: Int): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                // 8-bit ARGB channels are scaled up to 16-bit values
                                color = device.shadow?.state?.desired?.color?.copy(
                                        (color shr 16 and 0xFF) shl 8,
                                        (color and 0xFF) shl 8,
                                        (color shr 8 and 0xFF) shl 8,
                                        isWhite = color == -1,
                                        isRainbow = color == 0xFFFEFEFE.toInt(),
                                ),
                                activePresetIndex = 0,
                        ),
                ),
        )

        // toHexString prints the int as unsigned, so -1 is logged as "ffffffff".
        val log = newLog(
                Log.Category.Remote,
                "color: ${Integer.toHexString(color)}",
                Log.Level.DEBUG,
        )

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Replaces only the track in the cached desired audio, sending its rawValue, and sets
     * activePresetIndex to 0.
     */
    fun writeTrack(track: NightlightDevice.State.Track): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                audio = device.shadow?.state?.desired?.audio?.copy(
                                        track = track.rawValue,
                                ),
                                activePresetIndex = 0,
                        ),
                ),
        )

        val log = newLog(
                Log.Category.Remote,
                "track: $track",
                Log.Level.DEBUG,
        )

        return writeShadow(shadowUpdate, log)
    }

    /**
     * startDate is required. A timer without one throws NullPointerException here, before anything
     * is written. Starting a timer also powers the lamp on.
     */
    override suspend fun startTimer(timer: NightlightDevice.State.Timer, requestedContent: ContentItem?) {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                timer = Timer(
                                        duration = timer.duration,
                                        startDate = timer.startDate!!,
                                ),
                                isPowered = true,
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "start timer for: ${timer.duration} secs", Log.Level.DEBUG)

        writeShadowSuspend(shadowUpdate, log)
    }

    /**
     * Clears the timer by copying the cached desired timer with duration 0. With no cached timer,
     * the timer field is sent as null.
     */
    override suspend fun clearTimer() {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                timer = device.shadow?.state?.desired?.timer?.copy(
                                        duration = 0,
                                ),
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "clear timer", Log.Level.DEBUG)

        writeShadowSuspend(shadowUpdate, log)
    }

    /**
     * The preset index is 1-based against the cached presets, so index 1 reads presets[0]. The
     * cached desired color and audio are first overwritten in place with that preset's values, so
     * the local shadow reflects the preset before any reply arrives. The write itself sends only
     * power-on and the active preset index.
     */
    override fun startPreset(index: Int): Completable {
        device.shadow?.run {
            state?.desired?.presets?.get(index - 1)?.let { preset ->
                state.desired?.color = preset.color
                state.desired?.audio = preset.audio
            }
        }

        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                isPowered = true,
                                activePresetIndex = index,
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "preset: $index", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * The requested firmware version and download URL must already be set on the device state; the
     * !! operators throw otherwise. With immediate set, the lamp is powered off and both active
     * indexes are reset to 0. Without it, those fields are left null and only the timer is zeroed
     * alongside the firmware request.
     */
    override fun writeRequestedFirmware(immediate: Boolean): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                isPowered = if (immediate) false else null,
                                timer = device.shadow?.state?.desired?.timer?.copy(duration = 0),
                                activePresetIndex = if (immediate) 0 else null,
                                activeProgramIndex = if (immediate) 0 else null,
                                requestedFirmware = RequestedFirmware(
                                        version = device.state.requestedFirmwareVersion!!,
                                        immediate = immediate,
                                        downloadUrl = device.state.requestedFirmwareDownloadUrl!!,
                                ),
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "starting firmware upgrade", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Writes the color, audio and power of a full device state in one update. The log entry reads
     * "stop previewing".
     */
    fun writeState(state: NightlightDevice.State): Completable {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                color = state.toShadowColor(),
                                audio = state.toShadowAudio(),
                                isPowered = state.isPowerOn,
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "stop previewing", Log.Level.DEBUG)

        return writeShadow(shadowUpdate, log)
    }

    /**
     * Each argument falls back to the current device state when null. Flags fall back further to
     * 0. Brightness has no further default, so it stays null when neither source has a value.
     */
    override suspend fun writeClock(flags: Int?, brightness: Int?) {
        val shadowUpdate = ShadowUpdate(
                state = ShadowState(
                        desired = ShadowPayload(
                                clock = Clock(
                                        flags = flags ?: device.state.clockFlags?.toInt() ?: 0,
                                        brightness = brightness ?: device.state.clockBrightness,
                                ),
                        ),
                ),
        )

        val log = newLog(Log.Category.Remote, "updating clock", Log.Level.DEBUG)

        writeShadowSuspend(shadowUpdate, log)
    }

    companion object {

        /**
         * Milliseconds passed to InetAddress.isReachable.
         */
        private const val PING_TIMEOUT = 2500

        /**
         * Milliseconds the monitor commands wait for the next inbound shadow before falling back
         * to the current state.
         */
        private const val AUDIO_MONITOR_TIMEOUT = 5000L
    }
}
