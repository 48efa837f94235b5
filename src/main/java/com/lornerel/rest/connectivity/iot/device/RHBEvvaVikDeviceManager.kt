/*
 * Sends commands to an EvvaVik nightlight through its device shadow and can wait for the device's
 * reported state to confirm them. Each command builds a ShadowUpdate whose ShadowPayload holds
 * only the fields to change, then writes it with writeShadow or writeShadowSuspend along with a
 * log entry. Some commands then watch device.stateFlow until the reported state matches, with a
 * timeout, and return false if the timeout passes. Provisioning loads content, then fills in a
 * default volume and playNext sound when the desired shadow lacks them. playNext volumes are
 * always the requested volume scaled by 0.6.
 */
package com.lornerel.rest.connectivity.iot.device

import com.google.gson.reflect.TypeToken
import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.domain.protocol.shadow.toSoundContent
import com.lornerel.rest.connectivity.iot.IoTDeviceManagerStackReferences
import com.lornerel.rest.connectivity.iot.ShadowPayloadIotNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.newLog
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.evvaVik.EvvaVikDevice
import com.lornerel.rest.domain.device.evvaVik.FirmwareVersionUpdate
import com.lornerel.rest.domain.protocol.shadow.evvaVik.ShadowPayload
import com.lornerel.rest.domain.protocol.shadow.shared.Timer
import com.lornerel.rest.feature.remote.evvaVik.REST_MINI_SOUNDS
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapter
import io.reactivex.Completable
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withTimeout
import timber.log.Timber

class RHBEvvaVikDeviceManager(
    references: IoTDeviceManagerStackReferences<NightlightDevice.State, ShadowPayload>
) : ShadowPayloadIotNightlightDeviceManager<ShadowPayload>(references), PlayableDeviceManager {
    /**
     * The references must carry an EvvaVikDevice, because any other device type makes this cast
     * throw ClassCastException when the manager is built.
     */
    override val device: EvvaVikDevice = references.device as EvvaVikDevice

    /**
     * An anonymous TypeToken subclass keeps the ShadowPayload type argument available at runtime,
     * which the adapter needs to parse the generic ShadowUpdate and ShadowState wrappers.
     */
    override val moshiShadowUpdateAdapter: JsonAdapter<ShadowUpdate<ShadowPayload>> =
        references.moshi.adapter(object : TypeToken<ShadowUpdate<ShadowPayload>>() {}.type)
    override val moshiShadowStateAdapter: JsonAdapter<ShadowState<ShadowPayload>> =
        references.moshi.adapter(object : TypeToken<ShadowState<ShadowPayload>>() {}.type)
    override val moshiShadowPayloadAdapter: JsonAdapter<ShadowPayload> =
        references.moshi.adapter<ShadowPayload>()

    override fun newShadowPayload() = ShadowPayload()

    /**
     * The version is handed to the device as a FirmwareVersionUpdate event, not written to the
     * shadow.
     */
    override fun processFirmwareVersion(firmwareVersion: FirmwareVersion) {
        device.process(FirmwareVersionUpdate(firmwareVersion))
    }

    /**
     * Only timeZone is given, so every other payload field keeps its constructor default in this
     * update.
     */
    override fun writeTimeZone(timeZoneId: String): Completable {
        val shadowUpdate = ShadowUpdate(
            ShadowState(ShadowPayload(
                timeZone = timeZoneId
            ))
        )

        return writeShadow(
            shadowUpdate,
            log = newLog(Log.Category.Remote, "updating time zone [$timeZoneId]", Log.Level.DEBUG)
        )
    }

    /**
     * Playback is set to REMOTE in the same update as the timer. A null requestedContent sends no
     * sound, and a missing startDate falls back to the current time.
     */
    override suspend fun startTimer(timer: NightlightDevice.State.Timer, requestedContent: ContentItem?) {
        val contentToUse = requestedContent?.toSoundContent(false)
        val timerDuration = timer.duration
        val shadowUpdate = ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    current = Current(Playing.REMOTE.value, sound = contentToUse),
                    timer = Timer(timerDuration, timer.startDate ?: Date()),
                )
            )
        )

        writeShadowSuspend(shadowUpdate, newLog(Log.Category.Remote, "Start timer for: ${timer.duration} secs", Log.Level.DEBUG))
    }

    /**
     * This copies the desired timer and zeroes only its duration, so the other fields of that
     * timer are sent back unchanged.
     */
    override suspend fun clearTimer() {
        val shadow = device.shadow
        val desiredTimer = shadow?.state?.desired?.timer?.copy(duration = 0)

        val shadowUpdate = ShadowUpdate(ShadowState(ShadowPayload(
            timer = desiredTimer
        )))
        writeShadowSuspend(shadowUpdate, newLog(Log.Category.Remote, "Clear timer", Log.Level.DEBUG))
    }

    override fun startPreset(index: Int): Completable {
        TODO("not implemented")
    }

    /**
     * The content cache and the sound library are fetched before the try block. A failed fetch
     * therefore fails the Completable directly, without an error flow log or a
     * ProvisioningException.
     */
    override fun runProvisioningIfNeeded(isRegistration: Boolean): Completable = rxCompletable {
        contentRepository.fetchContentCache(HBProduct.REST_MINI).await()
        contentRepository.fetchContentLibraryBy(listOf(Type.SOUND), HBProduct.REST_MINI, true).await()

        // If no desired shadow is known, both checks are false and both default steps run.
        val desiredShadow = device.shadow?.state?.desired
        val volumeIsSet = desiredShadow?.current?.sound?.volume != null
        val playNextIsSet = desiredShadow?.playNext?.sound?.id != null

        if (volumeIsSet && playNextIsSet) {
            // Both defaults are already set, nothing to provision.
            return@rxCompletable
        }

        // The volume step runs before the playNext step. Each helper checks its own field again
        // and returns early if that field is already set.
        try {
            appendStartingFlowLog(Log.Category.Provisioning, LogFlowName.Provisioning)

            setDefaultVolumeForProvisioning(desiredShadow)
            setDefaultPlayNextForProvisioning(desiredShadow)

            appendSuccessFlowLog(Log.Category.Provisioning, LogFlowName.Provisioning)
        } catch (e: CancellationException) {
            // The coroutine has been canceled. Throw and pass it up the usual rx chain.
            throw e
        } catch (e: Exception) {
            // provisioningStep names the step that the helpers last started, so the error log can
            // say where provisioning stopped.
            appendErrorLog(Log.Category.Provisioning, LogFlowName.Provisioning, provisioningStep, e.message)
            // The exception is wrapped and rethrown so the rx Completable ends with a
            // ProvisioningException. Coroutine cancellation is rethrown unwrapped by the catch
            // above.
            val finalException = ProvisioningException(e)
            Timber.e(finalException, "Provisioning failed!")
            throw finalException
        }
    }

    /**
     * Set by each provisioning helper before it writes, and read only by the error log in
     * runProvisioningIfNeeded.
     */
    private var provisioningStep: String? = null //Used for detailed logging

    /**
     * Writes the first REST_MINI_SOUNDS item as an enabled playNext sound and waits up to 5000 ms
     * for the device to report it. The Boolean that writePlayNext returns is ignored, so a timeout
     * does not fail provisioning.
     */
    private suspend fun setDefaultPlayNextForProvisioning(desired: ShadowPayload?) {
        val soundIsSet = desired?.playNext?.sound?.id != null
        if (soundIsSet) return

        appendLog(Log.Category.Provisioning, "Setting default playNext sound", Log.Level.DEBUG)
        provisioningStep = "Setting default playNext sound"

        // An empty REST_MINI_SOUNDS would throw here, and the provisioning catch turns that into a
        // ProvisioningException.
        val defaultPlayNextSound = contentRepository.fetchContentBySuspend(REST_MINI_SOUNDS[0])

        writePlayNext(
            enabled = true,
            contentItem =  defaultPlayNextSound,
            ignoreVolume = false,
            waitForMatching = true,
            waitForMatchingTimeout = TimeUnit.SECONDS.toMillis(PROVISIONING_STEP_TIMEOUT)
        )
    }

    /**
     * Writes DEFAULT_VOLUME and then waits for the reported playNext volume. For example, 16384 is
     * written as the current volume and 9830 is expected for playNext.
     */
    private suspend fun setDefaultVolumeForProvisioning(desired: ShadowPayload?) {
        val volumeIsSet = desired?.current?.sound?.volume != null
        if (volumeIsSet) return

        appendLog(Log.Category.Provisioning, "Setting default volume", Log.Level.DEBUG)
        provisioningStep = "Setting default volume"

        setVolume(DEFAULT_VOLUME)

        // PROVISIONING_STEP_TIMEOUT is 5 seconds, so this is 5000 ms.
        val timeout = TimeUnit.SECONDS.toMillis(PROVISIONING_STEP_TIMEOUT)
        try {
            Timber.d("Waiting for matching state after action: ${null}")
            withTimeout(timeout) {
                writePlayNextAwaitState(
                    ignoreFirstCount = 0,
                    sound = null,
                    enabled = null,
                    volume = DEFAULT_VOLUME,
                    downscaledVolume = (DEFAULT_VOLUME * SLEEP_SOUND_VOLUME_DOWNSCALE).roundToInt(),
                    ignoreVolume = null
                )
            }
        } catch (e: TimeoutCancellationException) {
            // A timeout here is not treated as a provisioning failure.
        }
    }

    /**
     * Awaiting the Completable makes a failed write surface here as an exception.
     */
    override suspend fun stop() {
        writePowerOff().await()
    }

    /**
     * Sets playing to NONE and the timer to 0 in a single update, so playback and any running
     * timer stop together.
     */
    override fun writePowerOff(): Completable {
        val shadowUpdate = ShadowUpdate(ShadowState(
            ShadowPayload(
                current = Current(Playing.NONE.value),
                timer = Timer(0)
            )
        ))
        return writeShadow(
            shadowUpdate,
            log = newLog(Log.Category.Remote, "Powering off", Log.Level.DEBUG)
        )
    }

    /**
     * Only the playing mode is sent, so the current sound is left as it is.
     */
    override fun writePowerOn(): Completable {
        val shadowUpdate = ShadowUpdate(ShadowState(
            ShadowPayload(current = Current(Playing.REMOTE.value))
        ))
        return writeShadow(
            shadowUpdate,
            log = newLog(Log.Category.Remote, "Powering on", Log.Level.DEBUG)
        )
    }

    /**
     * Writes the full volume to current and the scaled volume to playNext, for example 30000
     * becomes 18000. ignoreVolume is set to false on playNext.
     */
    override suspend fun setVolume(volume: Int) {
        val shadowState = ShadowState(
            ShadowPayload(
                current = Current(sound = SoundContent(volume = volume)),
                playNext = PlayNext(sound = SoundContent(volume = (volume * SLEEP_SOUND_VOLUME_DOWNSCALE).roundToInt(), ignoreVolume = false))
            )
        )
        writeShadowSuspend(ShadowUpdate(shadowState), newLog(Log.Category.Remote, "Setting volume $volume", Log.Level.DEBUG))
    }

    override suspend fun setBrightness(brightness: Int) {
        TODO("Not yet implemented")
    }

    /**
     * The immediate flag is passed to the device unchanged inside RequestedFirmware.
     */
    override fun writeRequestedFirmware(immediate: Boolean): Completable {
        val shadowState = ShadowState(
            ShadowPayload(
                requestedFirmware = RequestedFirmware(immediate = immediate)
            )
        )
        return writeShadow(
            ShadowUpdate(shadowState),
            newLog(Log.Category.Remote, "starting firmware upgrade", Log.Level.DEBUG)
        )
    }

    /**
     * Only the sound is sent, so the playing mode stays as it is.
     */
    fun writeSound(contentItem: ContentItem): Completable {
        val shadowState = ShadowState(
            ShadowPayload(
                current = Current(sound = contentItem.toSoundContent(false))
            )
        )
        return writeShadow(
            ShadowUpdate(shadowState),
            newLog(Log.Category.Remote, "Starting sound ${contentItem.title}", Log.Level.DEBUG)
        )
    }

    /**
     * Unlike the other commands, this passes the update to process and does not call writeShadow,
     * so no log entry is written. It also uses toSoundContent with its default argument.
     */
    fun playLocal(contentItem: ContentItem) {
        val soundContent = contentItem.toSoundContent()

        val shadowState = ShadowState(
            ShadowPayload(
                current = Current(Playing.REMOTE.value, soundContent, 1)
            )
        )

        process(ShadowUpdate(shadowState))
    }

    /**
     * Sends playing NONE together with the given sound and suspends until the write completes.
     */
    suspend fun stopPreviewSuspend(soundContent: SoundContent?) {
        val shadowUpdate = ShadowUpdate(
            ShadowState(
                ShadowPayload(
                    current = Current(playing = Playing.NONE.value, sound = soundContent)
                )
            )
        )
        writeShadow(
            shadowUpdate,
            newLog(Log.Category.Remote, "Stop previewing", Log.Level.DEBUG)
        ).await()
    }

    /**
     * Wraps stopPreviewSuspend as an rx Completable. Only soundContent is used.
     */
    override fun stopPreview(colorContent: ColorContent, soundContent: SoundContent) = rxCompletable {
        stopPreviewSuspend(soundContent)
    }

    /**
     * Returns true if we have received matching state or if the update doesn't need to wait for a matching state.
     * If we have not received matching state in specified timeout then returns false.
     */
    suspend fun writePlayNext(
        enabled: Boolean? = null,
        contentItem: ContentItem? = null,
        volume: Int? = null,
        ignoreVolume: Boolean? = null,
        waitForMatching: Boolean = false,
        waitForMatchingTimeout: Long = TimeUnit.SECONDS.toMillis(2)
    ): Boolean {
        // When every argument is null, nothing is written and no wait happens.
        if(enabled == null && contentItem == null && volume == null && ignoreVolume == null) {
            return true // Nothing to update
        }
        // The message lists one phrase for each non-null argument, joined by commas. It is used
        // for the write log and the timeout warning.
        val actionMessage = getPlayNextActionString(enabled, contentItem, volume, ignoreVolume)

        // The volume is scaled before it is sent, for example 20000 becomes 12000.
        val evvaVikVolume = volume?.let { (volume * SLEEP_SOUND_VOLUME_DOWNSCALE).roundToInt() }
        // volume and ignoreVolume reach the device only inside this SoundContent, so they are sent
        // only when contentItem is given.
        val soundContent = contentItem?.let {
            SoundContent(
                it.id,
                evvaVikVolume,
                it.soundUrl,
                _until = it.until.value,
                duration = it.duration,
                ignoreVolume = ignoreVolume
            )
        }
        val shadowState = ShadowState(
            ShadowPayload(
                playNext = PlayNext(enabled, soundContent)
            )
        )
        writeShadow(
            ShadowUpdate(shadowState),
            newLog(Log.Category.Remote, actionMessage)
        ).await()

        // Without waiting, the method returns true as soon as the write has completed.
        if(!waitForMatching) {
            return true
        }

        try {
            Timber.d("Waiting for matching state after action: $actionMessage")
            // Every non-null argument must show up in a reported playNext before the timeout. A
            // timeout logs a warning and returns false.
            withTimeout(waitForMatchingTimeout) {
                writePlayNextAwaitState(
                    ignoreFirstCount = 0,
                    sound = soundContent,
                    enabled = enabled,
                    volume = volume,
                    downscaledVolume = evvaVikVolume,
                    ignoreVolume = ignoreVolume
                )
            }
            return true
        } catch (e: TimeoutCancellationException) {
            Timber.w("Timeout reached while $actionMessage")
            return false
        }
    }

    /**
     * Returns an empty string when all arguments are null, but writePlayNext returns before
     * calling it in that case.
     */
    private fun getPlayNextActionString(
        enabled: Boolean?,
        contentItem: ContentItem?,
        volume: Int?,
        ignoreVolume: Boolean?
    ): String {
        val actionMessages = mutableListOf<String>()
        enabled?.let { actionMessages.add("Updating playNext to enabled: $enabled") }
        contentItem?.let { actionMessages.add("Updating playNext content to \"${contentItem.title}\"") }
        volume?.let { actionMessages.add("Updating volume to $volume") }
        ignoreVolume?.let { actionMessages.add("Updating ignoreVolume to $it") }
        return actionMessages.joinToString(", ")
    }

    /**
     * WIND_DOWN and SOUND items send their sound content along with REMOTE playback. Any other
     * type sends only REMOTE playback.
     */
    override suspend fun play(contentItem: ContentItem, intensity: Int?, awaitMatching: Boolean): Boolean {
        val shadowState: ShadowState<ShadowPayload> = when (contentItem.type) {
            Type.WIND_DOWN, Type.SOUND -> {
                val soundContent = contentItem.toSoundContent(false)

                ShadowState(
                    ShadowPayload(
                        current = Current(Playing.REMOTE.value, sound = soundContent)
                    )
                )
            }
            else -> ShadowState(
                ShadowPayload(current = Current(Playing.REMOTE.value))
            )
        }

        writeShadow(ShadowUpdate(shadowState), newLog(Log.Category.Remote, "Play ${contentItem.title}", Log.Level.DEBUG)).await()

        if(!awaitMatching) {
            return true
        }

        try {
            Timber.d("Waiting for matching state after action: ${null}")
            // Waits up to 2000 ms for a state whose current sound id equals the item's id. The
            // value awaitMatchingState returns is not checked, so only a timeout gives false.
            withTimeout(TimeUnit.SECONDS.toMillis(2)) {
                awaitMatchingState(
                    currentContent = contentItem
                )
            }
        } catch (e: TimeoutCancellationException) {
            return false
        }

        return true
    }

    /**
     * Stops the device when it's playing
     *
     * @return True when the device stopped playing
     */
    suspend fun powerOffAndWait(): Boolean {
        // Sends the same payload as writePowerOff, but through the suspend write. It then waits up
        // to 2000 ms for playing to be NONE.
        val shadowUpdate = ShadowUpdate(ShadowState(
            ShadowPayload(
                current = Current(Playing.NONE.value),
                timer = Timer(0)
            )
        ))
        val log = newLog(Log.Category.Remote, "Starting phone playback", Log.Level.DEBUG)

        writeShadowSuspend(shadowUpdate, log)

        val timeout = TimeUnit.SECONDS.toMillis(2)
        try {
            Timber.d("Waiting for matching state after action: ${null}")
            withTimeout(timeout) {
                awaitMatchingState(
                    currentPlaying = Playing.NONE,
                )
            }
        } catch (e: TimeoutCancellationException) {
            return false
        }
        return true
    }

    /**
     * Waits for the first state matching every non-null argument: the current sound content's id
     * and the playing mode. With no arguments, the next reported state matches. Upstream errors
     * are swallowed and end the flow, so this returns null.
     */
    private suspend fun awaitMatchingState(
        currentContent: ContentItem? = null,
        currentPlaying: Playing? = null,
    ): NightlightDevice.State? =
        device.stateFlow
            .catch { }
            .filterNotNull()
            .filter { state ->
                (currentContent == null || state.soundContent?.id == currentContent.id) &&
                    (currentPlaying == null || state.playing == currentPlaying)
            }
            .firstOrNull()

    companion object {
        private const val PROVISIONING_STEP_TIMEOUT = 5L
        // Factor applied to the current volume to get the playNext volume.
        private const val SLEEP_SOUND_VOLUME_DOWNSCALE = 0.6f

        // A quarter of the 0 to 65535 range: 16383.75 rounds to 16384.
        internal val DEFAULT_VOLUME = (.25f * 65535).roundToInt()
    }
}

private const val NUMBER_POSSIBLE_PLAY_NEXT_ACTION_STRINGS = 4
/**
 * Waits for the first reported playNext that matches each non-null argument, skipping
 * ignoreFirstCount matches first. Upstream errors end the flow, which returns null. The cast in
 * map runs after catch, so a state that is not a NightlightDevice.State throws out of this call.
 */
private suspend fun HBDeviceManager<*>.writePlayNextAwaitState(
    ignoreFirstCount: Int,
    sound: SoundContent?,
    enabled: Boolean?,
    volume: Int?,
    downscaledVolume: Int?,  // compared against the device's reported volume when a volume was requested
    @Suppress("SameParameterValue")
    ignoreVolume: Boolean?
): PlayNext? =
    device.stateFlow
        .catch {
            // ignore
        }
        .map { (it as NightlightDevice.State).playNext }
        .filter {
            // A null playNext fails every check whose argument is non-null, because its ids and
            // flags read as null.
            if (sound != null && it?.sound?.id != sound.id)
                return@filter false
            if (enabled != null && it?.enabled != enabled)
                return@filter false
            // When a volume was requested, the reported volume is compared with downscaledVolume,
            // not with volume. For example, a request of 16384 expects 9830.
            if (volume != null && it?.sound?.volume != downscaledVolume)
                return@filter false
            if (ignoreVolume != null && it?.sound?.ignoreVolume != ignoreVolume)
                return@filter false
            // With every argument null, the first emission matches, even a null playNext.
            true
        }
        .drop(ignoreFirstCount)
        .firstOrNull()
