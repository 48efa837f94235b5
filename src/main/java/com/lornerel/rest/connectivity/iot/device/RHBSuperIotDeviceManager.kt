/*
 * Controls a nightlight-style IoT device by writing requested state into the desired section of
 * its device shadow. Most commands build a SuperIotShadowPayload that holds only the change they
 * make. They pass it through updateDesiredShadowSuspend, which decodes the current desired shadow
 * with Moshi, gives it to the builder, encodes the result back into a map and writes it together
 * with a log entry. Methods that return Completable wrap the same suspend path in rxCompletable,
 * so their work starts only when subscribed. Provisioning goes through a use case taken from the
 * registered IoT device's scope, and content playback can optionally wait for the device to report
 * a matching state.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.connectivity.AWAITING_MATCHING_UPDATE_TIMEOUT_MS
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.toColorContent
import com.lornerel.lib.domain.protocol.shadow.toSoundContent
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.Log.Category.Remote
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.connectivity.iot.IoTDeviceManagerStackReferences
import com.lornerel.rest.connectivity.iot.toPercentageUShort
import com.lornerel.rest.connectivity.iot.newLog
import com.lornerel.rest.connectivity.iot.MapPayloadIotNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.superIot.FirmwareVersionUpdate
import com.lornerel.rest.domain.device.superIot.SuperIotDevice
import com.lornerel.rest.domain.protocol.shadow.riot.SuperIotShadowPayload
import com.lornerel.rest.domain.protocol.shadow.shared.Current
import com.lornerel.rest.domain.protocol.shadow.shared.SleepScene
import com.lornerel.rest.domain.protocol.shadow.shared.Timer
import com.lornerel.rest.domain.protocol.shadow.shared.ToddlerLock
import com.lornerel.rest.domain.usecase.DeviceProvisioningUseCase
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.getOrThrow
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapter
import io.reactivex.Completable
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withTimeout
import timber.log.Timber

internal class RHBSuperIotDeviceManager(
    references: IoTDeviceManagerStackReferences<NightlightDevice.State, Map<String, Any>>
) : MapPayloadIotNightlightDeviceManager(references), PlayableDeviceManager, SleepSceneDeviceManager {

    /**
     * The cast is unchecked, so building this manager for a device that is not a SuperIotDevice
     * fails with ClassCastException at construction.
     */
    override val device = references.device as SuperIotDevice

    /**
     * Resolved on first use. If the IoT device is not registered yet, the initializer throws and
     * Kotlin's lazy keeps no value, so a later access tries again once registration has happened.
     */
    private val deviceProvisioningUseCase by lazy {
        device.ioTDevice?.let { device ->
            device.createScopeFor().scope.get<DeviceProvisioningUseCase>()
        } ?: throw IllegalArgumentException("Cannot access deviceProvisioningUseCase before device is registered")
    }

    /**
     * This one adapter does both directions: it decodes the stored desired shadow and encodes each
     * outgoing payload.
     */
    private val moshiShadowPayloadAdapterFull: JsonAdapter<SuperIotShadowPayload> = references.moshi.adapter()

    /**
     * The block receives the decoded current desired state and returns the payload to send. Most
     * callers ignore that argument and build a fresh payload holding only their own fields;
     * clearTimer is the exception, since it reads the existing timer.
     */
    private suspend inline fun updateDesiredShadowSuspend(log: Log? = null, block: suspend (SuperIotShadowPayload) -> SuperIotShadowPayload?) {
        with(moshiShadowPayloadAdapterFull) {
            // When the device has no shadow or no desired section yet, the block starts from an
            // empty payload instead of null.
            val existing = fromJsonValue(device.shadow?.state?.desired) ?: SuperIotShadowPayload()
            val updated = block(existing)
            val rawProfile = moshiShadowPayloadAdapterFull.toJsonValue(updated) as? MutableMap<String, Any>
            // A write happens only if the encoded payload is a map. The update carries just the
            // desired section, built from this payload rather than merged with the rest of the
            // stored state.
            rawProfile?.let {
                writeShadowSuspend(ShadowUpdate(ShadowState(desired = rawProfile)), log)
            }
        }
    }

    /**
     * Decodes the desired state the same way as the write path, so callers see what the last
     * writes requested rather than what the device reported.
     */
    fun getCurrentDesiredShadow(): SuperIotShadowPayload = moshiShadowPayloadAdapterFull.fromJsonValue(device.shadow?.state?.desired) ?: SuperIotShadowPayload()

    override fun processFirmwareVersion(firmwareVersion: FirmwareVersion) {
        device.process(FirmwareVersionUpdate(firmwareVersion))
    }

    override suspend fun startTimer(timer: NightlightDevice.State.Timer, requestedContent: ContentItem?) {
        val log = newLog(Remote, "Start timer for: ${timer.duration} secs", Log.Level.DEBUG)
        updateDesiredShadowSuspend(log) {
            // A timer with no start date is stamped with the current time. For example, a
            // 600-second timer with startDate null is sent as Timer(600, now).
            SuperIotShadowPayload(timer = Timer(
                    timer.duration, timer.startDate ?: Date()
            ))
        }
    }

    override suspend fun clearTimer() {
        val log = newLog(Remote, "Clear timer", Log.Level.DEBUG)
        // Keeps the stored timer and only sets its duration to 0. If the desired shadow holds no
        // timer, it.timer is null and the payload carries no timer.
        updateDesiredShadowSuspend(log) { SuperIotShadowPayload(timer = it.timer?.copy(duration = 0)) }
    }

    override fun startPreset(index: Int): Completable {
        TODO("not implemented")
    }

    /**
     * Every failure other than cancellation is rethrown as ProvisioningException, including an error
     * result from provision and the IllegalArgumentException from the lazy use case when the device
     * is not yet registered. Cancellation is rethrown as it is.
     */
    override fun runProvisioningIfNeeded(isRegistration: Boolean) = rxCompletable {
        try {
            deviceProvisioningUseCase.provision(isRegistration).getOrThrow()
        } catch (e: Throwable) {
            // TimeoutCancellationException is a subclass of CancellationException, so it is
            // excluded here. A provisioning timeout is wrapped as ProvisioningException, while a
            // real cancellation of the Completable's coroutine passes through.
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            throw ProvisioningException(e)
        }
    }

    override fun writePowerOn(): Completable {
        // Thrown as soon as the method is called, before any Completable exists, so callers get it
        // directly and not as an error signal.
        throw UnsupportedOperationException("Deprecated function not supported on newer devices")
    }

    override fun writePowerOff(): Completable = rxCompletable {
        // Powering off reuses stop. Nothing is written until the Completable is subscribed.
        stop()
    }

    override suspend fun stop() = coroutineScope {
        // 9998 / 19998 are the "no color" and "no sound" content items
        val noColorContentItem = async { contentRepository.fetchContentBySuspend(9998L) }
        val noSoundContentItem = async { contentRepository.fetchContentBySuspend(19998L) }
        val log = newLog(Remote, "Powering off", Log.Level.DEBUG)
        updateDesiredShadowSuspend(log) {
            // Resets the device fully: timer duration 0, no routine (srId 0, step 0), playing
            // NONE, and the no-sound and no-color items. If a lookup returns null, that channel is
            // left out of the payload.
            SuperIotShadowPayload(
                    timer = Timer(0),
                    current = Current(
                            srId = 0L,
                            playing = Playing.NONE.value,
                            step = 0,
                            sound = noSoundContentItem.await()?.toSoundContent(),
                            color = noColorContentItem.await()?.toColorContent()
                    )
            )
        }
    }

    override suspend fun setVolume(volume: Int) {
        val log = newLog(Remote, "Setting volume $volume", Log.Level.DEBUG)
        // Sends only the sound volume inside current, leaving colour, timer and playback fields
        // out of this update.
        updateDesiredShadowSuspend(log) { SuperIotShadowPayload(current = Current(sound = SoundContent(volume = volume))) }
    }

    override suspend fun setBrightness(brightness: Int) {
        // The percentage conversion is used only for the log text; the raw brightness value is
        // what gets written as colour intensity.
        val log = newLog(Remote, "Writing brightness ${brightness.toPercentageUShort()}%", Log.Level.DEBUG)
        updateDesiredShadowSuspend(log) { SuperIotShadowPayload(current = Current(color = ColorContent(intensity = brightness))) }
    }

    override suspend fun play(routine: ObvaLor, step: Int) {
        val log = newLog(Remote, "Play routine ${routine.id}", Log.Level.DEBUG)
        updateDesiredShadowSuspend(log) {
            // Marks the routine as playing from the given step, identified by the routine's id.
            SuperIotShadowPayload(current = Current(
                    srId = routine.id, step = step, playing = Playing.ROUTINE.value
            ))
        }
    }

    override suspend fun setColor(contentItem: ContentItem?) {
        // 9998 is the "no color" content item
        val item = contentItem ?: contentRepository.fetchContentBySuspend(9998L)
        if (item == null) {
            appendLog(Remote, "Unable to write color, couldn't find NoColorId content item", Log.Level.ERROR)
        } else {
            // Delegates to the content-item play overload, using the intensity and awaitMatching
            // defaults declared on the method it overrides. Its Boolean result is discarded.
            play(contentItem = item)
        }
    }

    override suspend fun setSound(contentItem: ContentItem?) {
        // 19998 is the "no sound" content item
        val item = contentItem ?: contentRepository.fetchContentBySuspend(19998L)
        if (item == null) {
            appendLog(Remote, "Unable to write sound, couldn't find NoSoundId content item", Log.Level.ERROR)
        } else {
            play(contentItem = item)
        }
    }

    /**
     * Reports failure through OperationResult instead of throwing. Only a real cancellation is
     * rethrown; a timeout becomes an error result like any other failure.
     */
    suspend fun writeToddlerLock(onMode: ToddlerLock.TurnOnMode? = null, turnOff: String? = null, turnOn: String? = null): OperationResult<Unit> = try {
        val msg = "Updating Toddler Lock setting ${onMode?.let { "onMode: $it" }} ${turnOn?.let { "turnOn: $it" }} ${turnOff?.let { "turnOff: $it" }}"

        newLog(Remote, msg).also { log ->
            updateDesiredShadowSuspend(log) {
                SuperIotShadowPayload(
                        toddlerLock = ToddlerLock(turnOnAt = turnOn, turnOffAt = turnOff, turnOnMode = onMode?.value)
                )
            }
        }

        OperationResult.success(Unit)
    } catch (ex: Throwable) {
        if (ex is CancellationException && ex !is TimeoutCancellationException) {
            throw ex
        }
        OperationResult.error(ex.message, ex, null)
    }

    override suspend fun writeClock(flags: Int?, turnOnAt: String?, turnOffAt: String?, clockBrightness: Int?, turnOffMode: Clock.TurnOffMode?) {
        val log = newLog(Remote, "Updating clock", Log.Level.DEBUG)
        updateDesiredShadowSuspend(log) {
            // Only one kind of clock update is sent per call, checked in order. A turn-off mode
            // wins alone. Otherwise, either schedule time is sent. Otherwise, brightness and flags
            // are sent, each falling back to the device's stored value and flags finally to 0. For
            // example, writeClock(null, 40) sends brightness 40 with the stored flags.
            SuperIotShadowPayload(clock = when {
                turnOffMode != null -> Clock(turnOffMode = turnOffMode.value)
                turnOffAt != null || turnOnAt != null -> Clock(turnOnAt = turnOnAt, turnOffAt = turnOffAt)
                else -> Clock(clockBrightness ?: device.state.clockBrightness, flags
                        ?: device.state.clockFlags?.toInt() ?: 0)
            })
        }
    }

    override suspend fun writeClock(flags: Int?, brightness: Int?) {
        // With the mode and both times null, this always takes the brightness-and-flags branch of
        // the full writeClock.
        writeClock(flags, turnOnAt = null, turnOffAt = null, clockBrightness = brightness, turnOffMode = null)
    }

    override fun writeRequestedFirmware(immediate: Boolean): Completable = rxCompletable {
        val log = newLog(Remote, "starting firmware upgrade", Log.Level.DEBUG)
        // Asks the device to fetch new firmware, with the immediate flag chosen by the caller. The
        // request is written only on subscription.
        updateDesiredShadowSuspend(log) { SuperIotShadowPayload(requestedFirmware = RequestedFirmware(immediate = immediate)) }
    }

    override suspend fun setSleepSceneEnabled(enabled: Boolean) {
        val msg = "Updating Sleep Scene flag: $enabled"

        newLog(Remote, msg, Log.Level.DEBUG).also { log ->
            updateDesiredShadowSuspend(log) {
                SuperIotShadowPayload(
                        sleepScene = SleepScene(enabled = enabled)
                )
            }
        }
    }

    override suspend fun play(contentItem: ContentItem, intensity: Int?, awaitMatching: Boolean): Boolean {
        newLog(Remote, "Play ${contentItem.title}", Log.Level.DEBUG).also { log ->
            updateDesiredShadowSuspend(log) {
                contentItem.let { item ->
                    when (item.type) {
                        Type.COLOR -> {
                            val colorContent = item.toColorContent(false, intensity)
                            SuperIotShadowPayload(current = Current(
                                    color = colorContent, playing = Playing.REMOTE.value, srId = 0L, step = 0
                            ))
                        }
                        Type.SOUND, Type.WIND_DOWN -> SuperIotShadowPayload(current = Current(
                                sound = item.toSoundContent(false, intensity), playing = Playing.REMOTE.value, srId = 0L, step = 0
                        ))
                        else -> null
                    }
                }
            }
        }

        // Without awaitMatching the result is true as soon as the write call returns.
        return if (!awaitMatching) {
            true
        } else {
            try {
                Timber.d("Waiting for matching state after action: ${null}")
                // Waits up to AWAITING_MATCHING_UPDATE_TIMEOUT_MS for awaitMatchingState to
                // produce a result. It returns true when that result is non-null, and false when
                // the timeout expires first.
                withTimeout(AWAITING_MATCHING_UPDATE_TIMEOUT_MS) { awaitMatchingState(ignoreFirstCount = 0, contentItem = contentItem, intensity = intensity) != null }
            } catch (e: TimeoutCancellationException) {
                false
            }
        }
    }

    override suspend fun play(colorContentItem: ContentItem?, soundContentItem: ContentItem?, volume: Int?, brightness: Int?) {
        newLog(Remote, "Play remote", Log.Level.DEBUG).also { log ->
            updateDesiredShadowSuspend(log) {
                // A null colour or sound item leaves that channel out of the payload. Volume and
                // brightness apply only to the channel whose item is given.
                SuperIotShadowPayload(current = Current(
                        sound = soundContentItem?.toSoundContent(volume = volume),
                        color = colorContentItem?.toColorContent(intensity = brightness),
                        playing = Playing.REMOTE.value,
                        srId = 0L,
                        step = 0
                ))
            }
        }
    }

    override suspend fun play(color: Color?, sound: Sound?) {
        newLog(Remote, "Play remote", Log.Level.DEBUG).also { log ->
            updateDesiredShadowSuspend(log) {
                // Same as the content-item overload, but built from Color and Sound values.
                SuperIotShadowPayload(current = Current(
                        sound = sound?.toSoundContent(),
                        color = color?.toColorContent(),
                        playing = Playing.REMOTE.value,
                        srId = 0L,
                        step = 0
                ))
            }
        }
    }

    override fun stopPreview(colorContent: ColorContent, soundContent: SoundContent): Completable {
        // Like writePowerOn, this throws when called rather than returning a failed Completable.
        throw UnsupportedOperationException("Deprecated function not supported on newer devices")
    }
}
