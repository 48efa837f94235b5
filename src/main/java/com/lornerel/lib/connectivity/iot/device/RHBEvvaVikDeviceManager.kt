/*
 * Drives a night-light style sound device through its shadow document, where every operation
 * builds a sparse ShadowPayload holding only the fields it wants changed. The payload goes out
 * through the inherited writeShadowSuspendWithDefaults (suspending) or writeShadowWithDefaults
 * (returning a Completable). Methods that must confirm the change then poll awaitMatchingState
 * with a predicate on the reported payload, and a non-null result counts as a match. Provisioning
 * reads the last desired payload from stateStore and fills in a default volume and then a default
 * playNext sound when they are missing. It records each step in statusMessage so that a failure
 * log can name the step that broke.
 */
package com.lornerel.lib.connectivity.iot.device

import app.common.RGBColor
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.DeviceLogFlowName
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.IContentItem
import co.vallenor.rest.domain.model.ZalteLioType
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.protocol.shadow.Playing
import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.toResultFailure
import com.lornerel.lib.analytics.performance.HatchBrainPerformanceMetrics
import com.lornerel.lib.connectivity.awaitMatchingState
import com.lornerel.lib.connectivity.iot.AbstractIoTDeviceManager
import com.lornerel.lib.connectivity.iot.DeviceReferences
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.ShadowManager
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.shadow.evvaVik.ShadowPayload
import com.lornerel.lib.shadow.shared.Timer
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import gf.FirmwareUpdateRequest
import gf.EvvaVikDevice
import gf.EvvaVikShadowManager
import io.reactivex.Completable
import j5.EvvaVikControl
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.rx2.await
import m4.HBLogger

class RHBEvvaVikDeviceManager(
    private val references: DeviceReferences<NightlightDeviceState, ShadowPayload>,
) : AbstractIoTDeviceManager<ShadowPayload>(references), EvvaVikControl {

    //region Initialization ##############################################################################################

    override val device = references.hbIoTDevice as EvvaVikDevice
    /**
     * Moshi needs the generic payload type spelled out with Types.newParameterizedType, because
     * ShadowUpdate<ShadowPayload> loses its type argument at runtime.
     */
    override val updateAdapter = references.moshi.adapter<ShadowUpdate<ShadowPayload>>(
        Types.newParameterizedType(ShadowUpdate::class.java, ShadowPayload::class.java)
    )
    /**
     * Same parameterized construction as updateAdapter, for the ShadowState wrapper.
     */
    override val stateAdapter = references.moshi.adapter<ShadowState<ShadowPayload>>(
        Types.newParameterizedType(ShadowState::class.java, ShadowPayload::class.java)
    )
    override val payloadAdapter = references.moshi.adapter<ShadowPayload>()

    /**
     * clearTimer and provisioning read the last desired payload from stateStore.currentUpdate, so
     * their behaviour depends on what this store holds.
     */
    override val stateStore: ShadowManager<NightlightDeviceState, ShadowPayload> = EvvaVikShadowManager(
        device = device,
        references = references,
    )

    override fun createPayload() = ShadowPayload()

    /**
     * Joins one phrase per non-null argument with ", ", so enabled=true and volume=100 give
     * "Updating playNext to enabled: true, Updating volume to 100". All-null input yields an empty
     * string, but writePlayNext returns before calling this in that case.
     */
    private fun describePlayNextUpdate(
        enabled: Boolean?,
        contentItem: ZalteLioType?,
        volume: Int?,
        ignoreVolume: Boolean?,
    ): String {
        val parts = mutableListOf<String>()

        if (enabled != null) {
            parts += "Updating playNext to enabled: $enabled"
        }

        if (contentItem != null) {
            parts += "Updating playNext content to \"${contentItem.title}\""
        }

        if (volume != null) {
            parts += "Updating volume to $volume"
        }

        if (ignoreVolume != null) {
            parts += "Updating ignoreVolume to $ignoreVolume"
        }

        return parts.joinToString(", ")
    }

    /**
     * A null desired payload also counts as missing, so a device with no stored state gets the
     * default.
     */
    private suspend fun setDefaultPlayNextForProvisioning(desired: ShadowPayload?) {
        val shouldSetDefaultPlayNext = desired?.playNext?.content?.id == null
        if (!shouldSetDefaultPlayNext) return

        appendLog(
            category = Log.Category.Provisioning,
            message = "Setting default playNext sound",
            level = Log.Level.DEBUG,
        )
        statusMessage = "Setting default playNext sound"
        // The first entry of contentIds is the default sound. If the repository result is not a
        // ZalteLioType, the safe cast yields null and only enabled and ignoreVolume are written,
        // as a bare SoundContent.
        writePlayNext(
            enabled = true,
            contentItem = statusRepository.getContent(contentIds[0]) as? ZalteLioType,
            ignoreVolume = false,
            waitForMatching = true,
            waitForMatchingTimeout = TimeUnit.SECONDS.toMillis(5),
        )
    }

    /**
     * Runs before the playNext step. setVolume also writes playNext at 60%, so with the default of
     * 16384 the playNext volume becomes 9830.
     */
    private suspend fun setDefaultVolumeForProvisioning(desired: ShadowPayload?) {
        val shouldSetDefaultVolume = desired?.current?.content?.volume == null
        if (!shouldSetDefaultVolume) return

        appendLog(
            category = Log.Category.Provisioning,
            message = "Setting default volume",
            level = Log.Level.DEBUG,
        )
        statusMessage = "Setting default volume"
        setVolume(defaultVolume)
        // Waits up to 5000 ms for the reported current volume to equal defaultVolume.
        awaitMatchingState(timeout = TimeUnit.SECONDS.toMillis(5)) { reported ->
            reported.current?.content?.volume == defaultVolume
        }
    }

    /**
     * Unlike the other operations, this hands the update to processShadowUpdate instead of a write
     * method and is not suspending.
     */
    fun startRemotePlayback(contentItem: ZalteLioType) {
        val payload = ShadowPayload(
            current = Current(
                playing = Playing.REMOTE.value,
                content = contentItem.toSoundContent(),
                userAppVersion = 1
            ),
        )

        processShadowUpdate(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
        )
    }

    /**
     * Clears playback and zeroes the timer in a single update. It returns true only if the device
     * reports playing as NONE within 2000 ms.
     */
    suspend fun powerOffAndWait(): Boolean {
        writeShadowSuspendWithDefaults(
            update = ShadowUpdate(
                state = ShadowState(
                    payload = ShadowPayload(
                        current = Current(playing = Playing.NONE.value),
                        timer = Timer(duration = 0),
                    ),
                ),
            ),
            logEntry = mqttLog(Log.Category.Remote, "Starting phone playback", Log.Level.DEBUG),
        )

        return awaitMatchingState(timeout = 2000L) { reported ->
            reported.current?.playing == Playing.NONE.value
        } != null
    }

    //endregion

    //region Device Operations ###########################################################################################

    override suspend fun setVolume(volume: Int) {
        // The playNext volume is derived from the same input, so 100 sets current volume 100 and
        // playNext volume 60 (100 × 0.6 = 60). ignoreVolume=false is sent alongside it.
        val payload = ShadowPayload(
            current = Current(content = SoundContent(volume = volume)),
            // set playNext to ~60% of "volume"
            playNext = PlayNext(
                content = SoundContent(
                    volume = volume.times(0.6f).roundToInt(),
                    ignoreVolume = false,
                ),
            )
        )

        writeShadowSuspendWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, "Setting volume $volume", Log.Level.DEBUG),
        )
    }

    override suspend fun setBrightness(brightness: Int) {
        TODO("Not yet implemented")
    }

    suspend fun clearTimer() {
        // Copies the last known desired timer and changes only its duration to 0, keeping its
        // other fields. When no timer is stored, timer is null.
        val timer = stateStore.currentUpdate?.state?.payload?.timer?.copy(duration = 0)
        val payload = ShadowPayload(timer = timer)
        writeShadowSuspendWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, "Clear timer", Log.Level.DEBUG),
        )
    }

    override suspend fun playContent(
        soundContentId: Long?,
        soundUrl: String?,
        volume: Int?,
        until: Until?,
        duration: Int?,
        colorContentId: Long?,
        white: UShort?,
        rgbColor: RGBColor?,
        intensity: Int?,
        awaitMatching: Boolean,
    ): Boolean {
        // Without a sound id nothing is written, and the call reports false.
        if (soundContentId == null) return false

        val payload = ShadowPayload(
            current = Current(
                playing = Playing.REMOTE.value,
                content = SoundContent(
                    id = soundContentId,
                    volume = volume,
                    url = soundUrl,
                    until = until?.value,
                    duration = duration,
                ),
                userAppVersion = 1,
            ),
        )

        val update = ShadowUpdate(state = ShadowState(payload = payload))
        writeShadowSuspendWithDefaults(
            update = update,
            logEntry = mqttLog(Log.Category.Remote, "Play $soundContentId", Log.Level.DEBUG),
        )
        // Without awaitMatching, true only means the write call returned.
        if (!awaitMatching) return true

        // Only the reported current content id is compared, with a 2000 ms limit. Volume, url and
        // until are not checked.
        return awaitMatchingState(timeout = 2000L) { reported ->
            reported.current?.content?.id == soundContentId
        } != null
    }

    /**
     * Sets only playing to REMOTE, leaving content as the device already has it.
     */
    fun powerOn(): Completable {
        val payload = ShadowPayload(
            current = Current(playing = Playing.REMOTE.value),
        )

        return writeShadowWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, "Powering on", Log.Level.DEBUG),
        )
    }

    /**
     * Changes content alone. playing is left untouched, so this does not by itself switch playback
     * on.
     */
    fun startSound(contentItem: ZalteLioType): Completable {
        val payload = ShadowPayload(
            current = Current(content = contentItem.toSoundContent()),
        )

        return writeShadowWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, "Starting sound ${contentItem.title}", Log.Level.DEBUG),
        )
    }

    /**
     * Turns playback on and starts the timer in one update. When requestedContent is null, no
     * content is sent.
     */
    suspend fun startTimer(
        timer: NightlightDeviceState.TimerType,
        requestedContent: ZalteLioType?,
    ) {
        val payload = ShadowPayload(
            current = Current(
                playing = Playing.REMOTE.value,
                content = requestedContent?.toSoundContent(),
            ),
            timer = Timer(duration = timer.duration, startDate = timer.startDate ?: Date()),
        )

        val update = ShadowUpdate(state = ShadowState(payload = payload))
        writeShadowSuspendWithDefaults(
            update = update,
            logEntry = mqttLog(Log.Category.Remote, "Start timer for: ${timer.duration} secs", Log.Level.DEBUG),
        )
    }

    /**
     * Unlike powerOffAndWait, this neither zeroes the timer nor waits for the reported state.
     */
    override suspend fun powerOff()  {
        val payload = ShadowPayload(
            current = Current(playing = Playing.NONE.value),
        )

        writeShadowSuspendWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, "Powering off", Log.Level.DEBUG),
        )
    }

    override suspend fun startFirmwareUpgrade(immediate: Boolean) {
        // The immediate flag is passed through as the override field of RequestedFirmware.
        val payload = ShadowPayload(requestedFirmware = RequestedFirmware(override = immediate))

        writeShadowSuspendWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, "starting firmware upgrade", Log.Level.DEBUG),
        )
    }

    override suspend fun runProvisioningIfNeeded(
        isRegistration: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ) {
        val tracer = references.tracer
        // The parent metric is looked up by name in the tracer, so a parent unknown to it leaves
        // this metric without a parent.
        val provisioningMetric = tracer.createPerformanceMetric(
            HatchBrainPerformanceMetrics.Provisioning,
            parent = parentPerformanceMetric?.name
                ?.let { tracer.getPerformanceMetric(it) },
        )

        val result = runCatching {
            provisioningMetric?.start()

            // With allowFailure set, a preload failure is not meant to stop provisioning.
            // getContent is used later for the default sound.
            statusRepository.preload(
                contentTypes = IContentItem.Type.entries,
                product = HBProduct.REST_MINI,
                allowFailure = true
            )

            val desired = stateStore.currentUpdate?.state?.payload
            // Provisioning counts as done only when both a current volume and a playNext content
            // id are present. If either is missing, the whole flow runs, and each step checks its
            // own field again.
            val hasProvisioned = desired?.current?.content?.volume != null &&
                desired.playNext?.content?.id != null

            // An early return here still produces a successful result, so the metric is stopped as
            // Success.
            if (hasProvisioned) return@runCatching

            try {
                appendStartingFlowLog(
                    category = Log.Category.Provisioning,
                    flow = DeviceLogFlowName.Provisioning,
                )
                setDefaultVolumeForProvisioning(desired)
                setDefaultPlayNextForProvisioning(desired)
                appendSuccessFlowLog(
                    category = Log.Category.Provisioning,
                    flow = DeviceLogFlowName.Provisioning,
                )
            } catch (error: CancellationException) {
                // Rethrowing cancellation keeps it from being wrapped as a ProvisioningException,
                // so the metric below can tell it apart as UserAbandonment.
                throw error
            } catch (error: Exception) {
                // statusMessage holds the label of the last step started, which tells the log
                // where the failure happened.
                appendErrorLog(
                    category = Log.Category.Provisioning,
                    flow = DeviceLogFlowName.Provisioning,
                    message = statusMessage,
                    reason = error.message,
                )

                // If device.ioTDevice is null, requireNotNull throws IllegalArgumentException, and
                // that becomes the captured failure instead.
                val provisioningError = ProvisioningException(
                    device = requireNotNull(device.ioTDevice),
                    cause = error,
                )

                HBLogger.e(t = provisioningError, messageProvider = { "Provisioning failed!" })
                throw provisioningError
            }
        }

        result.toResultFailure()
            .onFailure { throwable ->
                // track failure
                if (provisioningMetric == null) return@onFailure

                // Cancellation is classed as UserAbandonment with no attribute. Any other error
                // gets an "error-message" attribute, which is empty when the throwable has no
                // message.
                val metricStatus =
                    if (throwable.isCancellation()) PerformanceMetric.Result.UserAbandonment
                    else {
                        provisioningMetric.addAttribute(
                            key = "error-message",
                            value = throwable.message ?: "",
                        )
                        PerformanceMetric.Result.Failure(throwable)
                    }

                provisioningMetric.stop(
                    status = metricStatus,
                )
            }
            .onSuccess {
                // track success
                if (provisioningMetric == null) return@onSuccess

                provisioningMetric.stop(
                    status = PerformanceMetric.Result.Success,
                )
            }

        // Rethrows the captured failure after the metric has been stopped, so callers still see
        // the cancellation or the ProvisioningException.
        result.getOrThrow()
    }

    override fun updateFirmwareVersion(firmwareVersion: FirmwareVersion) {
        // The firmware version goes to applyReducer as a FirmwareUpdateRequest, not into a shadow
        // write.
        applyReducer(FirmwareUpdateRequest(firmwareVersion))
    }

    override fun setTimeZone(timeZoneId: String): Completable {
        // The zone id is sent as given, with no validation here.
        val payload = ShadowPayload(timeZone = timeZoneId)
        return writeShadowWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, "updating time zone [$timeZoneId]", Log.Level.DEBUG),
        )
    }

    suspend fun writePlayNext(
        enabled: Boolean? = null,
        contentItem: ZalteLioType? = null,
        volume: Int? = null,
        ignoreVolume: Boolean? = null,
        waitForMatching: Boolean = false,
        waitForMatchingTimeout: Long = 2000L,
    ): Boolean {
        // When every field is null there is nothing to send, so the call counts as a success
        // without writing.
        if (enabled == null && contentItem == null && volume == null && ignoreVolume == null) return true

        val message = describePlayNextUpdate(
            enabled = enabled,
            contentItem = contentItem,
            volume = volume,
            ignoreVolume = ignoreVolume,
        )

        // set playNext to ~60% of "volume"
        val playbackVolumeRaw = volume?.times(0.6f)?.roundToInt()

        // A content item yields full content: id, url, scaled volume and until. until is
        // UNTIL_TRACK_ENDS when the duration is positive and INDEFINITE otherwise. Without an
        // item, a bare SoundContent carries only volume and ignoreVolume, and with neither of
        // those set, content is null and only enabled is sent. Example: volume=50 with no item
        // sends {volume=30}.
        val soundContent = contentItem?.let { content ->
            val duration = ContentIdConverter.durationOf(content)
            SoundContent(
                id = ContentIdConverter.toLongId(content.contentId),
                volume = playbackVolumeRaw,
                url = ContentIdConverter.urlOf(content),
                until = if (duration > 0) Until.UNTIL_TRACK_ENDS.value else Until.INDEFINITE.value,
                duration = duration,
                ignoreVolume = ignoreVolume,
            )
        } ?: if (volume != null || ignoreVolume != null) {
            SoundContent(volume = playbackVolumeRaw, ignoreVolume = ignoreVolume)
        } else null

        val payload = ShadowPayload(
            playNext = PlayNext(
                enabled = enabled,
                content = soundContent,
            ),
        )

        // The Completable is awaited, so the write has finished before any matching starts.
        writeShadowWithDefaults(
            update = ShadowUpdate(state = ShadowState(payload = payload)),
            logEntry = mqttLog(Log.Category.Remote, message),
        ).await()

        if (!waitForMatching) return true

        // Each clause is skipped when its argument was null, so only the requested fields must
        // match. Content is compared by the derived id, and volume by the scaled value, not the
        // raw input.
        return awaitMatchingState(message = message, timeout = waitForMatchingTimeout) { reported ->
            val playNext = reported.playNext
            (enabled == null || playNext?.enabled == enabled) &&
                (contentItem == null || playNext?.content?.id == soundContent?.id) &&
                (volume == null || playNext?.content?.volume == playbackVolumeRaw) &&
                (ignoreVolume == null || playNext?.content?.ignoreVolume == ignoreVolume)
        } != null
    }

    /**
     * In this class only the first entry is read, as the default playNext content during
     * provisioning.
     */
    val contentIds: LongArray = longArrayOf(
        10126L,
        10128L,
        10130L,
        10125L,
        10129L,
        10131L,
        10127L,
        10124L,
    )

    companion object {
        private const val MAX_VOLUME: Int = 65535
        // 65535 × 0.25 = 16383.75, which rounds to 16384.
        private val defaultVolume = MAX_VOLUME.times(0.25f).roundToInt()
    }

    /**
     * Null until a provisioning step sets it. Its value is never reset after a run, so it keeps
     * the label of the last step attempted.
     */
    private var statusMessage: String? = null

    //endregion
}
