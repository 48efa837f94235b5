/*
 * Turns commands for one nightlight device (power, volume, timers, sound playback, time zone,
 * firmware and provisioning defaults) into partial desired-state shadow updates, written through
 * the inherited shadow handler. Each command builds a ShadowUpdate whose desired payload holds
 * only the fields it changes. It then writes that update as a returned Completable, as a
 * suspending write or with a send that does not wait. Several commands then wait, under a
 * coroutine timeout, for the reducer-backed state store to show the written values, and return
 * whether that happened. Provisioning fetches the content library, fills in a missing volume and
 * then a missing playNext sound, and records each step in lastStatus for the error log.
 */
package app.device.connectivity

import app.common.RGBColor
import app.shadow.RequestedFirmwareReducer
import app.device.EvvaVikDevice
import app.device.EvvaVikStateReducer
import app.logging.LoggerHolder
import app.messaging.PendingStateMessage
import app.messaging.TimeoutReason
import app.routine.DurationType
import app.routine4.BaseDevice
import app.routine4.DeviceControl
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsEvent.EventCategory.Remote
import app.tracking.AnalyticsEvent.EventLevel.DEBUG
import app.trigger.TriggerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedDuration
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.resolvedSoundUrl
import com.lornerel.lib.connectivity.iot.device.ProvisioningException
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.shadow.evvaVik.ShadowPayload
import com.lornerel.lib.shadow.shared.Timer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import connectivity.iot.IoTDeviceManagerStackReferences
import connectivity.iot.TypedShadowHandler
import connectivity.iot.buildLogMqtt
import device.state.IoTDeviceStateManager
import device.state.NightlightDeviceState
import io.reactivex.Completable
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeout

/**
 * Sends shadow updates for the device passed in through the references; that device must be a
 * EvvaVikDevice, or construction throws ClassCastException.
 */
class RHBEvvaVikDeviceManager(
  references: IoTDeviceManagerStackReferences<NightlightDeviceState, ShadowPayload>
) : TypedShadowHandler<ShadowPayload>(references), DeviceControl {

  // Last provisioning action, reported when provisioning fails
  private var lastStatus: String? = null

  /**
   * The cast runs once at construction; stateMachine and stateFlow both return this same instance.
   */
  private val evvaVikDevice: EvvaVikDevice =
    references.device as EvvaVikDevice

  /**
   * Moshi is given the parameterized type so the generic ShadowUpdate is handled with
   * ShadowPayload as its payload type.
   */
  private val updateAdapter: JsonAdapter<ShadowUpdate<ShadowPayload>> =
    references.moshi.adapter(
      Types.newParameterizedType(ShadowUpdate::class.java, ShadowPayload::class.java)
    )

  /**
   * Built the same way for the ShadowState wrapper and exposed as shadowStateProvider.
   */
  private val stateAdapter: JsonAdapter<ShadowState<ShadowPayload>> =
    references.moshi.adapter(
      Types.newParameterizedType(ShadowState::class.java, ShadowPayload::class.java)
    )

  private val payloadAdapter: JsonAdapter<ShadowPayload> = references.moshi.adapter<ShadowPayload>()

  override val stateMachine: EvvaVikDevice
    get() = evvaVikDevice

  override val stateFlow: BaseDevice<NightlightDeviceState>
    get() = stateMachine

  /**
   * Each of these providers returns an adapter that was built once at construction, not a new one
   * per call.
   */
  override val shadowSerializer: JsonAdapter<ShadowPayload> get() = payloadAdapter

  override val shadowStateProvider: JsonAdapter<ShadowState<ShadowPayload>> get() = stateAdapter

  override val shadowUpdateProvider: JsonAdapter<ShadowUpdate<ShadowPayload>> get() = updateAdapter

  /**
   * Returns a new payload built with the constructor's defaults on every call.
   */
  override fun createShadowPayload(): ShadowPayload {
    return ShadowPayload()
  }

  /**
   * This must stay declared after evvaVikDevice, because stateMachine reads that field while this
   * reducer is built.
   */
  private val shadowStore: IoTDeviceStateManager<NightlightDeviceState, ShadowPayload> =
    EvvaVikStateReducer(stateMachine)
  /**
   * The awaitFor waits below check the desired state held by this store after each write.
   */
  override val shadowStateStore: IoTDeviceStateManager<NightlightDeviceState, ShadowPayload>
    get() = shadowStore

  /**
   * Joins one phrase for each non-null argument, in parameter order, with commas; with all four
   * null it returns an empty string. For example, enabled = true and volume = 40 give "Updating
   * playNext to enabled: true, Updating volume to 40".
   */
  private fun describePlayNextUpdate(
    enabled: Boolean?,
    contentItem: SoundContent2?,
    volume: Int?,
    ignoreVolume: Boolean?
  ): String {
    return buildList(4) {
      if (enabled != null) add("Updating playNext to enabled: $enabled")
      if (contentItem != null) add("Updating playNext content to \"${contentItem.title}\"")
      if (volume != null) add("Updating volume to $volume")
      if (ignoreVolume != null) add("Updating ignoreVolume to $ignoreVolume")
    }.joinToString(
      ", "
    )
  }

  /**
   * Registers a reducer with the handler instead of writing a shadow update directly.
   */
  override fun setRequestedFirmware(firmwareVersion: FirmwareVersion) {
    addReducer(RequestedFirmwareReducer(firmwareVersion))
  }

  /**
   * Runs only when the given desired state has no playNext sound id; a null state counts as
   * missing.
   */
  private suspend fun setDefaultPlayNextForProvisioning(shadowState: ShadowPayload?) {
    val contentId = shadowState?.playNext?.sound?.id
    if (contentId == null) {
      appendLog(
        AnalyticsEvent.EventCategory.Provisioning,
        message = "Setting default playNext sound",
        logLevel = DEBUG
      )
      // Set before the lookup and write, so a failure in either one is reported under this step.
      lastStatus = "Setting default playNext sound"

      // Uses the first provisioning id; if that item is not a SoundContent2, only enabled is written and
      // no sound.
      val defaultSound = contentLibraryRepository.getContentById(provisioningSoundIds[0])
      // Waits up to five seconds for a match, but the Boolean result is ignored, so a write that
      // never shows up in the store does not fail provisioning.
      writePlayNext(
        enabled = true,
        contentItem = defaultSound as? SoundContent2,
        ignoreVolume = false,
        waitForMatching = true,
        waitForMatchingTimeout = TimeUnit.SECONDS.toMillis(5)
      )
    }
  }

  /**
   * Runs only when the desired current sound volume is absent, which includes a null state.
   */
  private suspend fun setDefaultVolumeForProvisioning(shadowState: ShadowPayload?) {
    val volume = shadowState?.current?.sound?.volume
    if (volume == null) {
      appendLog(
        AnalyticsEvent.EventCategory.Provisioning,
        message = "Setting default volume",
        logLevel = DEBUG
      )
      lastStatus = "Setting default volume"
      // Writes MAX_VOLUME, 16384, to current; setVolume also puts 9830 on the playNext sound.
      setVolume(MAX_VOLUME)

      try {
        // The wait only checks that some desired volume exists, not that it equals MAX_VOLUME; a
        // timeout is swallowed below.
        LoggerHolder.instance.log(PendingStateMessage("Setting default volume")())
        withTimeout(TimeUnit.SECONDS.toMillis(5)) {
          shadowStateStore.awaitFor {
            it.shadowUpdate?.state?.desired?.current?.sound?.volume != null
          }
        }
      } catch (e: TimeoutCancellationException) {
        // a volume that is not confirmed in time is tolerated
      }
    }
  }

  /**
   * Writes the requested volume to current, and 60% of it, rounded, to the playNext sound with
   * ignoreVolume false; for example, 50 gives 30 and 55 gives 33.
   */
  override suspend fun setVolume(volume: Int) {
    writeShadowSuspend(shadow = ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            current = Current(
              sound = SoundContent(
                volume = volume
              )
            ),
            playNext = PlayNext(
              sound = SoundContent(
                volume = (volume * 0.60f).roundToInt(),
                ignoreVolume = false
              )
            )
          )
        )
      ),
      log = buildLogMqtt(this, Remote, "Setting volume $volume",
        level = DEBUG
      )
    )
  }

  /**
   * Writes only the playNext fields that are non-null. If all four are null, nothing is written
   * and true is returned. Without waitForMatching, the result is true once the write completes.
   * With it, the result is true only if the store's desired playNext matches before the timeout.
   */
  suspend fun writePlayNext(
    enabled: Boolean? = null,
    contentItem: SoundContent2? = null,
    volume: Int? = null,
    ignoreVolume: Boolean? = null,
    waitForMatching: Boolean = false,
    waitForMatchingTimeout: Long = 2_000
  ): Boolean {
    if (enabled != null || contentItem != null || volume != null || ignoreVolume != null) {

      val logMessage = describePlayNextUpdate(
        enabled,
        contentItem,
        volume,
        ignoreVolume
      )

      // The playNext sound volume is 60% of the requested volume.
      val scaledVolume: Int? = volume?.times(0.6f)?.roundToInt()

      // A content item yields a full sound with id, url and duration. Without one, a bare sound
      // carries only volume and ignoreVolume. If neither applies, the sound stays null and only
      // enabled is sent.
      val sound: SoundContent? = if (contentItem != null) {
        // The resolved duration picks _until: a positive value plays until the track ends, zero or
        // below is indefinite, and the same value is written as duration.
        val duration = contentItem.resolvedDuration()
        SoundContent(
          id = contentItem.id.resolvedHatchId(),
          volume = scaledVolume,
          url = contentItem.resolvedSoundUrl(),
          _until = if (duration > 0) {
            DurationType.UNTIL_TRACK_ENDS.value
          } else {
            DurationType.INDEFINITE.value
          },
          duration = duration,
          ignoreVolume = ignoreVolume
        )
      } else if (scaledVolume != null || ignoreVolume != null) {
        SoundContent(
          volume = scaledVolume,
          ignoreVolume = ignoreVolume
        )
      } else {
        null
      }

      val requestedUpdate = ShadowPayload(
        playNext = PlayNext(
          enabled = enabled,
          sound = sound
        )
      )

      // Awaited before any matching starts, so the wait only begins after the write completes.
      writeShadow(
        ShadowUpdate<ShadowPayload>(
          state = ShadowState(
            desired = requestedUpdate
          )
        ),
        buildLogMqtt(this, Remote, logMessage)
      ).await()


      if (waitForMatching) {
        val result = try {
          LoggerHolder.instance.log(PendingStateMessage(logMessage)())
          // The sound goes to isMatch only for a content item, so a volume-only write is not
          // compared by id; the volume is compared against scaledVolume, so a request of 50 must
          // show up as 30.
          withTimeout(waitForMatchingTimeout) {
            shadowStateStore
              .awaitFor { evvaVikState ->
                evvaVikState.shadowUpdate?.state?.desired?.playNext.isMatch(
                  enabled,
                  sound.takeIf { contentItem != null },
                  volume,
                  scaledVolume,
                  ignoreVolume
                )
              }
          }
        } catch (timeout: TimeoutCancellationException) {
          // A timeout is logged and turned into null, which makes the method return false.
          LoggerHolder.instance.logError(
            message = TimeoutReason(
              logMessage
            )
          )
          null
        }
        return result != null
      }
    }
    return true
  }

  /**
   * Marks the device as playing by remote trigger; the update carries no sound or timer.
   */
  override fun powerOn(): Completable {
    return writeShadow(
      ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            current = Current(
              playing = TriggerType.REMOTE.value
            )
          )
        )
      ),
      buildLogMqtt(this, Remote, "Powering on",
        level = DEBUG
      )
    )
  }

  /**
   * Stops playback and sets the timer duration to zero in one update; powerOffAndWait writes the
   * same fields.
   */
  override fun createPowerOffUpdate(): Completable {
    return writeShadow(
      ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            current = Current(
              playing = TriggerType.NONE.value
            ),
            timer = Timer(
              duration = 0
            )
          )
        )
      ),
      buildLogMqtt(this, Remote, "Powering off",
        level = DEBUG
      )
    )
  }

  override suspend fun setBrightness(brightness: Int) {
    TODO("Not yet implemented")
  }

  /**
   * Suspends until the power-off write completes; an error from the Completable is thrown here by
   * await.
   */
  override suspend fun stop() {
    val command = createPowerOffUpdate()
    command.await()
  }

  /**
   * Only the time zone field is set in the desired payload.
   */
  override fun writeTimeZone(timeZoneId: String): Completable {
    return writeShadow(
      ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            timeZone = timeZoneId
          )
        )
      ),
      buildLogMqtt(this, Remote, "updating time zone [$timeZoneId]", DEBUG)
    )
  }

  /**
   * Copies the timer now in the store's desired state with its duration set to zero and its other
   * fields kept; if the store has no desired timer, the payload's timer is null.
   */
  suspend fun clearTimer() {
    val shadowPayload = shadowStateStore.shadowUpdate
    return writeShadowSuspend(
      ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            timer = shadowPayload?.state?.desired?.timer?.copy(
              duration = 0
            )
          )
        )
      ),
      buildLogMqtt(this, Remote, "Clear timer",
        level = DEBUG
      )
    )
  }

  /**
   * Unlike playSoundItem, this also sets playing to remote and step 1, sends without waiting,
   * returns nothing and passes no log.
   */
  fun playContentItem(contentItem: SoundContent2) {
    val sound = toSoundContent(contentItem)
    val update = ShadowUpdate<ShadowPayload>(
      state = ShadowState(
        desired = ShadowPayload(
          current = Current(
            playing = TriggerType.REMOTE.value,
            sound = sound,
            step = 1
          )
        )
      )
    )
    sendShadowUpdateNoWait(update)
  }

  /**
   * Sets only the current sound and leaves playing and step out of the update; the caller gets a
   * Completable for the write.
   */
  fun playSoundItem(contentItem: SoundContent2): Completable {
    val sound = toSoundContent(contentItem)
    return writeShadow(
      ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            current = Current(
              sound = sound
            )
          )
        )
      ),
      buildLogMqtt(this, Remote, "Starting sound ${contentItem.title}",
        level = DEBUG
      )
    )
  }

  /**
   * A null requestedContent leaves the current sound null, so only playing and the timer are set;
   * a missing startDate is replaced by the current time.
   */
  suspend fun startTimer(timer: NightlightDeviceState.Timer, requestedContent: SoundContent2?) {
    val sound = requestedContent?.let { toSoundContent(it) }
    return writeShadowSuspend(
      ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            current = Current(
              playing = TriggerType.REMOTE.value,
              sound = sound
            ),
            timer = Timer(
              duration = timer.duration,
              startDate = timer.startDate ?: Date()
            )
          )
        )
      ),
      buildLogMqtt(this, Remote, "Start timer for: ${timer.duration} secs",
        level = DEBUG
      )
    )
  }

  /**
   * Returns false without writing when soundContentId is null. Otherwise it writes the sound as
   * current with step 1. If awaitMatching is set, it returns whether the desired state shows step
   * 1 and that id within two seconds.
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
    awaitMatching: Boolean
  ): Boolean {
    // Ignore white, rgbColor, colorContentId
    if (soundContentId == null) {
      return false
    }
    // Unlike writePlayNext, this writes the volume unscaled to the current sound.
    val sound = SoundContent(
      id = soundContentId,
      volume = volume,
      url = soundUrl,
      _until = until?.value,
      duration = duration
    )

    val current = Current(
      playing = TriggerType.REMOTE.value,
      sound = sound,
      step = 1
    )

    val patchedGroupUpdate = ShadowPayload(current = current)

    val shadowUpdate = ShadowUpdate<ShadowPayload>(
      state = ShadowState(
        desired = patchedGroupUpdate
      )
    )

    val logMessage = buildLogMqtt(this, Remote, "Play $soundContentId", DEBUG)

    writeShadowSuspend(shadow = shadowUpdate, log = logMessage)

    if (awaitMatching) {
      return try {
        LoggerHolder.instance.log(PendingStateMessage("Play $soundContentId")())
        withTimeout(2000) {
          shadowStateStore.awaitFor { evvaVikState ->
            val desired = evvaVikState.shadowUpdate?.state?.desired
            (desired?.current?.step == 1) && (desired.current?.sound?.id == soundContentId)
          }
        } != null
      } catch (timeout: TimeoutCancellationException) {
        false
      }
    }

    return true
  }

  /**
   * Writes the same fields as createPowerOffUpdate, then waits up to two seconds for the desired
   * state to show playback stopped and a timer with no time left. A missing timer never satisfies
   * the wait, so it runs until the timeout and returns false.
   */
  suspend fun powerOffAndWait(): Boolean {
    val shadowUpdate = ShadowPayload(
      current = Current(
        playing = TriggerType.NONE.value
      ),
      timer = Timer(
        duration = 0
      )
    )

    val logMessage = buildLogMqtt(this, Remote, "Starting phone playback", DEBUG)
    writeShadowSuspend(
      ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = shadowUpdate
        )
      ),
      log = logMessage
    )
    return try {
      LoggerHolder.instance.log(PendingStateMessage("Powering off")())
      withTimeout(2000) {
        shadowStateStore.awaitFor { evvaVikState ->
          val timer = evvaVikState.shadowUpdate?.state?.desired?.timer
          val current = evvaVikState.shadowUpdate?.state?.desired?.current
          val currentIsStopped = current?.playing == TriggerType.NONE.value
          // isRunning is duration > 0, so this flag is true only for a non-null timer whose
          // duration is zero or less.
          val timerIsRunning = timer?.isRunning == false
          return@awaitFor currentIsStopped && timerIsRunning
        }
      } != null
    } catch (timeout: TimeoutCancellationException) {
      false
    }
  }

  /**
   * Requests a firmware upgrade through requestedFirmware, passing immediate through unchanged.
   */
  override suspend fun flush(immediate: Boolean) {
    writeShadowSuspend(shadow = ShadowUpdate<ShadowPayload>(
        state = ShadowState(
          desired = ShadowPayload(
            requestedFirmware = RequestedFirmware(
              immediate = immediate
            )
          )
        )
      ),
      log = buildLogMqtt(this, Remote, "starting firmware upgrade",
        level = DEBUG
      )
    )
  }

  // Content ids of the default sounds; the first one becomes the playNext sound during provisioning
  val provisioningSoundIds = longArrayOf(
    10126,
    10128,
    10130,
    10125,
    10129,
    10131,
    10127,
    10124
  )

  /**
   * Fetches the content library first, so that the default playNext sound can be looked up by id.
   * A null desired state, a missing volume or a missing playNext sound id starts both setup steps,
   * volume first. Each step checks its own field again and skips itself if that field is set.
   */
  override suspend fun runProvisioningIfNeeded(isRegistration: Boolean) {
    contentLibraryRepository.fetchContentLibraryBy(
      contentTypes = Preset2.PresetType.values().toList(),
      product = Product.REST_MINI,
      saveLibraryToDevice = true,
    )

    val shadowState = shadowStateStore.shadowUpdate?.state?.desired
    if (
      shadowState?.current?.sound?.volume == null ||
      shadowState.playNext?.sound?.id == null
    ) {
      try {
        appendStartingFlowLog(AnalyticsEvent.EventCategory.Provisioning, app.routine4.AnalyticsEvent.Provisioning)
        setDefaultVolumeForProvisioning(shadowState)
        setDefaultPlayNextForProvisioning(shadowState)
        appendSuccessFlowLog(AnalyticsEvent.EventCategory.Provisioning, app.routine4.AnalyticsEvent.Provisioning)
      } catch (e: CancellationException) {
        // Cancellation is rethrown unchanged, so it is not logged or wrapped as a provisioning
        // failure.
        throw e
      } catch (e: Exception) {
        // lastStatus names the last step that started, or is null if no step set it.
        appendErrorLog(
          AnalyticsEvent.EventCategory.Provisioning,
          app.routine4.AnalyticsEvent.Provisioning,
          step = lastStatus,
          cause = e.message
        )
        // If the device has no ioTDevice, requireNotNull throws IllegalArgumentException here
        // instead.
        val provisioningException = ProvisioningException(requireNotNull(stateMachine.ioTDevice), e)
        LoggerHolder.instance.logError(provisioningException) { "Provisioning failed" }
        throw provisioningException
      }
    }
  }

  /**
   * Each given field must match; the playNext volume is compared with the scaled volume that was
   * written.
   */
  private fun PlayNext?.isMatch(
    enabled: Boolean?,
    sound: SoundContent?,
    volume: Int?,
    scaledVolume: Int?,
    ignoreVolume: Boolean?
  ): Boolean =
    (enabled == null || this?.enabled == enabled) &&
      (sound == null || this?.sound?.id == sound.id) &&
      (volume == null || this?.sound?.volume == scaledVolume) &&
      (ignoreVolume == null || this?.sound?.ignoreVolume == ignoreVolume)

  /** A timer runs while it has time left; power off writes a zero duration. */
  private val Timer.isRunning: Boolean
    get() = duration > 0

  companion object {
    /**
     * UShort.MAX_VALUE is 65535; a quarter of it is 16383.75, which rounds to 16384.
     */
    val MAX_VOLUME = (UShort.MAX_VALUE.toInt() * 0.25f).roundToInt()
  }
}
