/*
 * Sends commands to a device through its IoT shadow and runs its provisioning. Each command builds
 * a SuperIotShadowPayload that holds only the section it changes (current, timer, clock,
 * toddlerLock, lucky or requestedFirmware), converts it to a map with the cached Moshi adapter and
 * hands it to writeShadowUpdate from the base manager. Provisioning runs two branches at the same
 * time: a server request followed by data-version confirmation, and shadow defaults for toddler
 * lock and clock. Each branch is timed by its own performance metric, ended as success, failure or
 * user abandonment. Cancellation is rethrown rather than turned into a failure result, and topic
 * subscriptions collect messages in managerScope.
 */
package com.lornerel.lib.connectivity.iot.device

import app.common.RGBColor
import co.vallenor.rest.domain.device.BaseDevice
import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.state.ClockDefaults
import co.vallenor.rest.domain.device.state.TurnOffMode
import co.vallenor.rest.domain.device.state.TurnOnMode
import co.vallenor.rest.domain.hasClock
import co.vallenor.rest.domain.hasToddlerLock
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.FirmwareVersion
import co.vallenor.rest.domain.model.ConfirmationData
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.model.toContentId
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.domain.requiresSubscription
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellationException
import co.vallenor.util.extensions.unwrapped
import app.util.kotlin.OperationResult
import co.vallenor.util.kotlin.OperationResultFailureException
import co.vallenor.util.kotlin.failOnOperationFailure
import co.vallenor.util.kotlin.throwOnFailure
import co.vallenor.util.kotlin.toDate

import com.lornerel.lib.analytics.performance.HatchBrainPerformanceMetrics
import com.lornerel.lib.connectivity.awaitMatchingState
import com.lornerel.lib.connectivity.iot.BaseIoTDeviceManager
import com.lornerel.lib.connectivity.iot.DeviceReferences
import com.lornerel.lib.connectivity.iot.brightnessPercent
import com.lornerel.lib.connectivity.iot.logMqtt
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.ShadowManager
import com.lornerel.lib.domain.device.superIot.FirmwareVersionUpdate
import com.lornerel.lib.domain.device.superIot.SuperIotDevice
import com.lornerel.lib.domain.device.superIot.SuperIotShadowManager
import com.lornerel.lib.domain.device.superIot.isToddlerLockCapable
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowColor
import com.lornerel.lib.domain.protocol.shadow.ShadowSound
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.ChannelTrackUpdateMessage
import com.lornerel.lib.shadow.shared.Current
import com.lornerel.lib.shadow.shared.Timer
import com.lornerel.lib.shadow.shared.ToddlerLock
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import com.squareup.moshi.adapter

import j5.ClockSupport
import j5.FirmwareSupport
import j5.PlaybackSupport
import j5.ProvisioningSupport
import j5.RoutineChannelSupport
import j5.RoutineSubscriptionSupport
import j5.TimerSupport

import java.util.Date

import kotlin.random.Random
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.Instant

import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder

import logging.AppLogger

/**
 * Device manager for SuperHatch devices, which writes its commands as
 * [SuperIotShadowPayload] shadow updates.
 */
open class RHBSuperIotDeviceManager(
    references: DeviceReferences<NightlightDeviceState, Map<String, Any?>>,
) : BaseIoTDeviceManager(references),
    ProvisioningSupport,
    RoutineChannelSupport,
    PlaybackSupport,
    TimerSupport,
    FirmwareSupport,
    RoutineSubscriptionSupport,
    ClockSupport {

    /**
     * The cast throws ClassCastException during construction if references.device is not a
     * SuperIotDevice. The commands below read thingName, deviceId, identity and product from this
     * value.
     */
    val superDevice: SuperIotDevice = references.device as SuperIotDevice
    /**
     * Read through .value when a channel track message is built; its code becomes the first field
     * of each ChannelTrackUpdateMessage.
     */
    private val region = references.buildInfo
    private val nightlightStateHolder: NightlightStateHolder<NightlightDeviceState> by references.lazyState
    private val performanceTracer: PerformanceTracer = references.performanceTracer
    private val repository = references.repository
    /**
     * Read through a property delegate. Only runServerBasedProvisioningForResult uses it, to wait
     * for the routines of a data version and then refresh them.
     */
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository by references.lazyRoutinesRepository
    /**
     * Consulted only for products that require a subscription; provision reads hasSubscription
     * from its first emitted state.
     */
    private val productState = references.productState

    // ------------------ Cached adapters ------------------
    private val payloadAdapter = references.moshi.adapter<SuperIotShadowPayload>()
    /**
     * Serialises ChannelTrackUpdateMessage to the JSON string that
     * updateRoutineChannelPlayingTrack publishes on the series topic.
     */
    private val channelTrackAdapter = references.moshi.adapter<ChannelTrackUpdateMessage>()

    // ------------------ Shadow & State Management ------------------
    private val deviceState: ShadowManager<NightlightDeviceState, Map<String, Any?>> =
        SuperIotShadowManager(superDevice, references)

    // ------------------ Initialization ------------------
    init {
        // Runs during construction, after the property initialisers above, and collects in the
        // app-wide scope rather than managerScope. The lucky value is therefore rewritten on each
        // connection change, even if no command is ever sent.
        listenToDispatchOnDeviceConnectedEvents(references.appScope)
    }

    // ------------------ Public Properties ------------------
    override fun getDevice(): BaseDevice = superDevice

    override fun getHBDevice(): HBIoTDevice<NightlightDeviceState, Map<String, Any?>> = superDevice

    /**
     * Returns the SuperIotShadowManager built at construction. The payload getter and the commands
     * read the last reported shadow through it.
     */
    override fun getDeviceState(): ShadowManager<NightlightDeviceState, Map<String, Any?>> = deviceState

    // ------------------ Private Helpers ------------------

    private val payload: SuperIotShadowPayload
        get() = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

    /**
     * The safe cast yields null if the adapter returns anything but a map. Each caller then skips
     * the write and returns normally, so a failed conversion gives the caller no signal.
     */
    @Suppress("UNCHECKED_CAST")
    private fun payloadToMap(payload: SuperIotShadowPayload): Map<String, Any?>? =
        payloadAdapter.toJsonValue(payload) as? MutableMap<String, Any?>

    /**
     * Clock defaults are restored for any product whose product data has a clock.
     */
    private fun supportsRestoreV4Clock(): Boolean = superDevice.product.hasClock

    /**
     * Toddler lock needs provisioning only when three things hold: the product has it, the current
     * state reports the capability, and the reported shadow has no toddlerLock section yet. Once
     * the device reports one, later provisioning runs skip this step.
     */
    private fun needsProvisioning(): Boolean =
        superDevice.product.hasToddlerLock && state.isToddlerLockCapable && payload.toddlerLock == null

    /**
     * Writes the lucky value each time the connection flow reports true; false values do nothing.
     */
    private fun listenToDispatchOnDeviceConnectedEvents(appScope: CoroutineScope) {
        appScope.launch {
            // collectLatest cancels a lucky write still in progress when the connection flag
            // changes again, so after a quick drop and reconnect only the newest write keeps
            // running.
            isConnectedFlow.collectLatest { isConnected ->
                if (isConnected) writeLuckyValue()
            }
        }
    }

    /**
     * Sends only current.color.brightness; no other colour or sound field is in the update. The
     * log shows the value as a percent, but the shadow gets the raw value as given.
     */
    override suspend fun setBrightness(brightness: Int) {
        val mqttLog = logMqtt(
            Log.Category.Remote,
            "Writing brightness ${brightnessPercent(brightness)}%",
            Log.Level.DEBUG,
        )
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        val current = Current(
            color = ShadowColor(
                brightness = brightness,
            )
        )

        payloadToMap(SuperIotShadowPayload(current = current))?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    /**
     * Like setBrightness, writes a single field, current.sound.volume, leaving the rest of the
     * current section out of the update.
     */
    override suspend fun setVolume(volume: Int) {
        val mqttLog = logMqtt(Log.Category.Remote, "Setting volume $volume", Log.Level.DEBUG)
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        val current = Current(
            sound = ShadowSound(
                volume = volume
            )
        )

        payloadToMap(SuperIotShadowPayload(current = current))?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    /**
     * The positional Current arguments place the routine id, the ROUTINE play code and the step
     * unchanged into the current section.
     */
    override suspend fun playRoutine(routineId: Long, step: Int) {
        val mqttLog = logMqtt(Log.Category.Remote, "Play routine $routineId", Log.Level.DEBUG)
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        val current = Current(routineId, Playing.ROUTINE.value, step)

        payloadToMap(SuperIotShadowPayload(current = current))?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    /**
     * The Instant becomes a Date through TimerState and then a shadow Timer. If that state's
     * startDate is null, the time of the call is used. Example: durationSeconds 600 with start t
     * writes timer{600, t}.
     */
    override suspend fun startTimer(durationSeconds: Int, startDate: Instant) {
        val timer = NightlightDeviceState.TimerState(durationSeconds, startDate.toDate())
        val mqttLog = logMqtt(Log.Category.Remote, "Start timer for: ${timer.durationSeconds} secs", Log.Level.DEBUG)
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        val shadow = payloadToMap(
            SuperIotShadowPayload(
                timer = Timer(timer.durationSeconds, timer.startDate ?: Date())
            )
        )
        shadow?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    override suspend fun stop() {
        // Reset the device to a "stopped" sound/color context
        val noSoundContent = superContentRepository.noSoundContent()
        val mqttLog = logMqtt(Log.Category.Remote, "Powering off", Log.Level.DEBUG)
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        // A zero duration in the timer section is what ends any running timer here. The timer is
        // written together with the current section, so both change in one shadow update.
        val timer = Timer(0)
        val playing = Playing.NONE.value
        val until = Until.INDEFINITE
        val sound = ShadowSound(
            soundId = noSoundContent.id.toContentId(),
            soundUrlPath = noSoundContent.url,
            until = until.value,
            duration = 0,
        )
        // All four RGBW channel brightnesses are zero, and until and duration match the sound
        // section, so light and sound are both set to an indefinite, zero-length idle state.
        val color = ShadowColor(
            resourceId = 9998L,
            until = until.value,
            duration = 0,
            brightnessR = 0,
            brightnessG = 0,
            brightnessB = 0,
            brightnessW = 0,
        )
        // Routine id 0, the NONE play code and step 0 clear whatever routine was playing.
        val current = Current(0L, playing, 0, color, sound)

        payloadToMap(SuperIotShadowPayload(current = current, timer = timer))?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    /**
     * Copies the last reported timer with its duration set to 0, keeping its start date. If no
     * timer has been reported, clearedTimer is null and the payload written carries no timer
     * value.
     */
    override suspend fun clearTimer() {
        val mqttLog = logMqtt(Log.Category.Remote, "Clear timer", Log.Level.DEBUG)

        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        val clearedTimer = currentPayload.timer?.copy(duration = 0)

        payloadToMap(SuperIotShadowPayload(timer = clearedTimer))?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    /**
     * Subscribes to the series action topic formatted with the thing name. Each message that
     * parses as a Long is passed to refreshRoutine as a series id; other messages are dropped, and
     * the Boolean that refreshRoutine returns is ignored.
     */
    override suspend fun subscribeToSeriesRotationTopic(refreshRoutine: suspend (seriesId: Long) -> Boolean) {
        val seriesRotationTopic =
            HBIoTDevice.TopicBuilder.SeriesTopic.actionTopic.format(superDevice.thingName)

        val observer = topicSubscriber.subscribe(seriesRotationTopic, managerScope)
        // A null observer, or one that already has subscribers, makes the call return without
        // adding a collector. Repeated calls therefore do not stack duplicate refreshes on the
        // same topic.
        if (observer == null || observer.subscriberCount > 0) {
            AppLogger.debug(
                "Ignoring subscribeBy to $seriesRotationTopic. Observer[${observer?.hashCode() ?: 0}] has observers."
            )
            return
        }
        // catch sits before onEach, so it handles only errors from the message stream. An
        // exception thrown by refreshRoutine inside onEach is not caught here and ends this
        // collection in managerScope.
        observer.messages
            .catch { cause ->
                AppLogger.error(cause) { "Error while subscribing to $seriesRotationTopic" }
            }
            .onEach { message ->
                message.toLongOrNull()?.let { seriesId -> refreshRoutine(seriesId) }
            }
            .launchIn(managerScope)

        // launchIn returns at once, so the collector is already set up when connect opens the
        // stream.
        observer.connect()
    }

    /**
     * Every event on the device event topic triggers refreshAll after a 500 ms delay, whatever the
     * message says.
     */
    override suspend fun subscribeToSwapRoutinesTopic(refreshAll: suspend () -> Unit) {
        val swapRoutineTopic = HBIoTDevice.TopicBuilder.DeviceEventTopic.format(superDevice.thingName)

        val observer = topicSubscriber.subscribe(swapRoutineTopic, managerScope)
        if (observer == null || observer.subscriberCount > 0) {
            AppLogger.debug(
                "Ignoring subscribeBy to $swapRoutineTopic. Observer[${observer?.hashCode() ?: 0}] has observers."
            )
            return
        }
        observer.messages
            .catch { cause ->
                AppLogger.error(cause) { "Error while subscribing to $swapRoutineTopic" }
            }
            .onEach {
                // A failed refresh is logged and dropped so that later events are still handled.
                // Cancellation is rethrown so that the collector stops when managerScope is
                // cancelled.
                val result = runCatching {
                    delay(500.milliseconds)

                    refreshAll()
                }.unwrapped()
                val error = result.exceptionOrNull()
                if (error != null && error.isCancellationException) {
                    throw error
                }
                result.exceptionOrNull()?.let { failure ->
                    AppLogger.error(failure) { "Failed to refresh routines after swap" }
                }
            }
            .launchIn(managerScope)

        observer.connect()
    }

    /**
     * Publishes a JSON message instead of a shadow update. The region code, routine, content, step
     * index and item ids are serialised and sent on the series topic, and the log line is passed
     * to publish as a callback.
     */
    override suspend fun updateRoutineChannelPlayingTrack(
        routineId: Long,
        contentId: Long,
        stepIndex: Int,
        itemId: Long,
    ) {
        val message = channelTrackAdapter.toJson(
            ChannelTrackUpdateMessage(region.value.code, routineId, contentId, stepIndex, itemId)
        )
        topicPublisher.publish(HBIoTDevice.TopicBuilder.SeriesTopic, message) {
            log(Log.Category.Remote, "Updated channel track for routine $routineId", Log.Level.DEBUG)
        }
    }

    /**
     * Applies shadow-side defaults in order: the toddler lock first when needsProvisioning holds,
     * then clock defaults when the product has a clock. Each step's result goes through
     * throwOnFailure inside runCatching. The ProvisionShadow metric becomes a child of the parent
     * trace when a trace id is given. It is stopped as Success, as UserAbandonment on
     * cancellation, or as Failure with the error message attached, and then getOrThrow rethrows
     * the original error.
     */
    open suspend fun updateShadowProperties(
        isRegistration: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ) {
        val performanceMetric = performanceTracer.createMetric(
            HatchBrainPerformanceMetrics.ProvisionShadow,
            parentPerformanceMetric?.traceId?.let { performanceTracer.parentContext(it) },
        )
        val result = runCatching {
            performanceMetric?.start()
            if (needsProvisioning()) provisionToddlerLock().throwOnFailure()

            if (supportsRestoreV4Clock()) {
                val currentState = state
                val clockFlags = currentState.clockFlags
                // The second argument is true only when clock flags exist and have use24HourTime
                // set. A null result from resolve skips the clock write entirely.
                val clock = ClockDefaults.resolve(
                    isRegistration,
                    clockFlags != null && clockFlags.use24HourTime,
                    productSettings.use24HourTime,
                    currentState.clockBrightness,
                )
                // Only the resolved brightness is passed on; the 24-hour setting is taken from
                // product settings inside the called method.
                clock?.let { provisionAdditionalRestoreV4ClockDefaults(it.brightness).throwOnFailure() }
            }
        }
        // The metric is stopped before getOrThrow, so the trace is closed whether the call
        // succeeds, fails or is cancelled.
        result.failOnOperationFailure()
            .onFailure { error ->
                if (performanceMetric != null) {
                    val endType = if (error.isCancellationException) {
                        PerformanceMetric.Result.UserAbandonment
                    } else {
                        performanceMetric.addAttribute("error-message", error.message ?: "")
                        PerformanceMetric.Result.Failure(error)
                    }
                    performanceMetric.stop(endType)
                }
            }
            .onSuccess { performanceMetric?.stop(PerformanceMetric.Result.Success) }
        result.getOrThrow()
    }

    /**
     * Arguments left null fall back to current state: flags to the reported clock flags or 0, and
     * brightness to the state's clock brightness. turnOnAt, turnOffAt and the mode are sent as
     * given, nulls included. Example: flags null, state flags 5, clockBrightness null and state
     * brightness 40 writes clock{40, 5, ...}.
     */
    override suspend fun updateClock(
        flags: Int?,
        turnOnAt: String?,
        turnOffAt: String?,
        clockBrightness: Long?,
        turnOffMode: TurnOffMode?,
    ) {
        val mqttLog = logMqtt(Log.Category.Remote, "Updating clock", Log.Level.DEBUG)
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        val clockFlags = flags ?: state.clockFlags?.value ?: 0
        val brightness = clockBrightness ?: state.clockBrightness.toLong()
        val mode = turnOffMode?.value
        val clock = ClockShadow(brightness, clockFlags, turnOnAt, turnOffAt, mode)

        payloadToMap(SuperIotShadowPayload(clock = clock))?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    /**
     * Changes flags and brightness only, passing null for the on and off times and for the
     * turn-off mode.
     */
    override suspend fun setClockFlags(flags: Int?, brightness: Long?) =
        updateClock(flags, null, null, brightness, null)

    /// Randomize "lucky" shadow value for the Super Hatch
    private suspend fun writeLuckyValue() {
        // Writes only when the state says connected and the product has a battery.
        // Random.nextInt(0, 65535) excludes its upper bound, so the value lies in 0..65534.
        if (state.isConnected == true && superDevice.product.hasBattery) {
            val mqttLog = logMqtt(Log.Category.Remote, "Writing lucky", Log.Level.DEBUG)
            val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
                ?: SuperIotShadowPayload()

            payloadToMap(SuperIotShadowPayload(lucky = Random.nextInt(0, 65535)))?.let {
                writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
            }
        }
    }

    /**
     * Writes only requestedFirmware.immediate; no firmware version is named in this update.
     */
    override suspend fun updateRequestedFirmware(immediate: Boolean) {
        val mqttLog = logMqtt(
            Log.Category.Remote,
            "Updating requested firmware immediate: $immediate",
            Log.Level.DEBUG,
        )
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        val requestedFirmware = RequestedFirmware(
            immediate = immediate
        )
        payloadToMap(SuperIotShadowPayload(requestedFirmware = requestedFirmware))?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }
    }

    /**
     * Returns the outcome as an OperationResult instead of throwing. Any failure becomes a failure
     * with the error's message and a null step, while cancellation is rethrown. ToddlerLock takes
     * turnOn before turnOff, the reverse of this method's parameter order.
     */
    suspend fun writeToddlerLock(
        onMode: TurnOnMode? = null,
        turnOff: String? = null,
        turnOn: String? = null,
    ): OperationResult<Unit> {
        val result = runCatching {
            val mqttLog = logMqtt(
                Log.Category.Remote,
                "Updating Toddler Lock setting " +
                    (if (onMode != null) "onMode: $onMode" else null) +
                    " " +
                    (if (turnOn != null) "turnOn: $turnOn" else null) +
                    " " +
                    (if (turnOff != null) "turnOff: $turnOff" else null)
            )
            val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
                ?: SuperIotShadowPayload()

            val toddlerLock = ToddlerLock(turnOn, turnOff, onMode?.value)
            payloadToMap(SuperIotShadowPayload(toddlerLock = toddlerLock))?.let {
                writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
            }
            // The explicit Unit makes the block's result Unit whether or not the let ran.
            Unit
        }.unwrapped()
        val error = result.exceptionOrNull()
        if (error != null && error.isCancellationException) {
            throw error
        }
        return if (error == null) {
            OperationResult.success(result.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, null)
        }
    }

    /**
     * Works in two phases. When the confirmation data asks for a data-version check, server-based
     * confirmation runs inside a Provisioning trace and flow log; otherwise the first phase is an
     * immediate success. Shadow properties are updated only if the first phase produced Success,
     * and that first result is then returned unchanged. A non-Success result from confirmation is
     * logged and traced as failed but returned, not thrown.
     */
    override suspend fun confirmProvisioning(
        resultConfirmationData: ConfirmationData<*>,
        parentPerformanceMetric: PerformanceMetric?,
    ): OperationResult<*> {
        val needsConfirmation = resultConfirmationData.shouldConfirmDataVersion
        val dataVersion = resultConfirmationData.dataVersion
        val firstPart = if (!needsConfirmation) {
            OperationResult.success(Unit)
        } else {
            val flow = DeviceLogFlowName.Provisioning
            val category = Log.Category.Provisioning
            val result = runCatching {
                // The trace is keyed by the flow label, so every stopTrace below must pass the
                // same label to close it.
                performanceTracer.startTrace(flow.label)
                logFlowStart(category, flow, Log.Level.INFO, false)
                // coroutineScope makes confirmation wait for any child coroutines it starts before
                // the result is checked.
                coroutineScope {
                    runServerBasedProvisioningForResult(dataVersion, parentPerformanceMetric)
                }
            }
            val checkedResult = result.failOnOperationFailure()
            checkedResult.exceptionOrNull()?.let { throwable ->
                // errors are logged with the step that failed
                val failedStep = (throwable as? OperationResultFailureException)?.step ?: "Step missing from error"
                // Falls back to the cause's text. With a null cause, toString gives the string
                // "null", which is non-empty and so is recorded.
                val error = throwable.message ?: throwable.cause.toString()
                logFlowFailure(category, flow, failedStep, error, upload = false)
                val traceEndType = if (throwable.isCancellationException) {
                    PerformanceTracer.TraceEndType.CANCELLED
                } else {
                    PerformanceTracer.TraceEndType.ERROR
                }
                performanceTracer.stopTrace(
                    flow.label,
                    traceEndType,
                    buildMap {
                        put("Step", failedStep)
                        // Step is always recorded; an empty message is left out of the trace
                        // attributes.
                        if (error.isNotEmpty()) put("Error Message", error)
                    },
                )

                // Cancellation is rethrown only after the failure has been logged and the trace
                // ended as CANCELLED.
                if (throwable.isCancellationException) {
                    throw throwable
                }
            }
            // Success is logged and traced only when the checked result has no failure, so exactly
            // one of the two trace endings runs.
            if (checkedResult.isSuccess) {
                logFlowSuccess(category, flow, upload = false)
                performanceTracer.stopTrace(flow.label, PerformanceTracer.TraceEndType.SUCCESS)
            }
            result.getOrThrow()
        }

        if (firstPart !is OperationResult.Success) {
            return firstPart
        }
        // supervisorScope stops a failing child started inside updateShadowProperties from
        // cancelling the caller's scope. An exception thrown by updateShadowProperties itself
        // still propagates out of this method.
        supervisorScope {
            updateShadowProperties(isRegistration = false, parentPerformanceMetric = parentPerformanceMetric)
        }
        return firstPart
    }

    /**
     * The base connect result is returned unchanged, but only after the lucky write finishes; if
     * that write throws, the connected state is not returned.
     */
    override suspend fun connect(parentPerformanceMetric: PerformanceMetric?): NightlightDeviceState {
        val connectedState = super.connect(parentPerformanceMetric)
        writeLuckyValue()
        return connectedState
    }

    /**
     * Sends nothing to the device. It builds a reported-state update holding only current.paused
     * and passes it to processShadowUpdate, so the local shadow changes as if the device had
     * reported it.
     */
    override fun setPaused(paused: Boolean) {
        val current = Current(
            paused = paused
        )
        val map = payloadToMap(SuperIotShadowPayload(current = current))

        processShadowUpdate(ShadowUpdate(ShadowState(reported = map)))
    }

    /**
     * Runs server provisioning and shadow property updates at the same time under one Provisioning
     * metric. Inside coroutineScope, a failure in either async cancels the other, and awaitAll
     * rethrows it. Any non-cancellation failure is wrapped in ProvisioningException with the
     * device identity; if identity is null, requireNotNull throws IllegalArgumentException
     * instead.
     */
    override suspend fun runProvisioningIfNeeded(
        isRegistration: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ) {
        val performanceMetric = performanceTracer.createMetric(
            HatchBrainPerformanceMetrics.Provisioning,
            parentPerformanceMetric?.traceId?.let { performanceTracer.parentContext(it) },
        )
        val result = runCatching {
            // When no metric was created, startedMetric is null and both branches run with no
            // parent metric.
            val startedMetric = performanceMetric?.also { it.start() }
            val provisioningResult = runCatching {
                coroutineScope {
                    listOf(
                        async { provision(isRegistration, startedMetric).throwOnFailure() },
                        async { updateShadowProperties(isRegistration, startedMetric) },
                    ).awaitAll()
                }
            }.unwrapped()
            val error = provisioningResult.exceptionOrNull()
            if (error != null && error.isCancellationException) {
                throw error
            }
            provisioningResult.exceptionOrNull()?.let { failure ->
                throw ProvisioningException(requireNotNull(superDevice.identity), failure)
            }
            provisioningResult
        }
        result.failOnOperationFailure()
            .onFailure { error ->
                if (performanceMetric != null) {
                    val endType = if (error.isCancellationException) {
                        PerformanceMetric.Result.UserAbandonment
                    } else {
                        performanceMetric.addAttribute("error-message", error.message ?: "")
                        PerformanceMetric.Result.Failure(error)
                    }
                    performanceMetric.stop(endType)
                }
            }
            .onSuccess { performanceMetric?.stop(PerformanceMetric.Result.Success) }
        // Rethrows the ProvisioningException or cancellation only after the metric has been
        // stopped above.
        result.getOrThrow()
    }

    /**
     * Updates local state only, through FirmwareVersionUpdate; nothing is written to the shadow.
     */
    override fun setFirmwareVersion(firmwareVersion: FirmwareVersion) {
        updateLocalState(FirmwareVersionUpdate(firmwareVersion))
    }

    /**
     * The sound and colour sections are built only when their content ids are given; a null id
     * leaves that section out of the update. Routine id and step are zeroed and the play code is
     * REMOTE.
     */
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
        val sound = soundContentId?.let { buildShadowSound(soundUrl, volume, it, until, duration) }
        val color = colorContentId?.let { buildShadowColor(white, it, intensity, rgbColor) }
        val current = Current(0L, Playing.REMOTE.value, 0, color, sound)
        val updatePayload = SuperIotShadowPayload(current = current)
        val mqttLog = logMqtt(
            Log.Category.Remote,
            "Play SoundId[$soundContentId] ColorId[$colorContentId]",
            Log.Level.DEBUG,
        )
        val currentPayload = payloadAdapter.fromJsonValue(getDeviceState().shadowUpdate?.state?.reported)
            ?: SuperIotShadowPayload()

        payloadToMap(updatePayload)?.let {
            writeShadowUpdate(ShadowUpdate(ShadowState(it)), mqttLog, true)
        }

        // With awaitMatching false, returns true as soon as the write call returns, without
        // checking the device.
        return when (awaitMatching) {
            false -> true
            true -> awaitMatchingPlayState(updatePayload, soundContentId, colorContentId)
        }
    }

    /**
     * Matches the reported current state on play code, sound content id and colour content id, and
     * a null id must also be null in the state. Example: sound 12 with no colour matches playing
     * REMOTE, soundContentId 12, colorContentId null. Returns true only when awaitMatchingState
     * yields a non-null match.
     */
    private suspend fun awaitMatchingPlayState(
        payload: SuperIotShadowPayload,
        soundContentId: Long?,
        colorContentId: Long?,
    ): Boolean =
        awaitMatchingState { current ->
            current.takeIf {
                it.playing == payload.current?.playing &&
                    it.soundContentId == soundContentId &&
                    it.colorContentId == colorContentId
            }
        } != null

    /**
     * product.requiresSubscription chooses between plain provisioning and subscription-aware
     * provisioning. A server Failure is replaced by one with a fixed message that keeps the cause.
     * A Success value is passed to confirmProvisioning, whose result becomes this call's result.
     * The ProvisionRoutines metric is ended the same way as in the other provisioning methods.
     */
    private suspend fun provision(
        isRegistering: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): OperationResult<*> {
        val performanceMetric = performanceTracer.createMetric(
            HatchBrainPerformanceMetrics.ProvisionRoutines,
            parentPerformanceMetric?.traceId?.let { performanceTracer.parentContext(it) },
        )
        val result = runCatching {
            val startedMetric = performanceMetric?.also { it.start() }
            // The 15-second limit covers both the server request and the confirmation. When it
            // runs out, the call fails with an IllegalStateException rather than a
            // cancellation.
            withTimeoutOrNull(15.seconds) {
                val deviceId = superDevice.deviceId
                val product = superDevice.product
                val provisionResult = if (!product.requiresSubscription) {
                    provisioningRepository.provision(product, deviceId, isRegistering, startedMetric)
                } else {
                    // first() suspends until productState emits, within the 15-second limit. A
                    // null state counts as having no subscription.
                    val hasSubscription = productState.states().first()?.hasSubscription == true
                    provisioningRepository.provisionWithSubscription(
                        product,
                        deviceId,
                        hasSubscription,
                        isRegistering,
                        startedMetric,
                    )
                }

                // Only the server's cause is kept; its own message and step are replaced or
                // dropped at this point.
                val checkedResult = when (provisionResult) {
                    is OperationResult.Failure -> OperationResult.Failure(
                        "provisioning request to server returned error",
                        provisionResult.cause,
                    )
                    is OperationResult.Success -> provisionResult
                }
                when (checkedResult) {
                    is OperationResult.Success -> confirmProvisioning(checkedResult.value, startedMetric)
                    is OperationResult.Failure -> OperationResult.failure(
                        checkedResult.message,
                        checkedResult.cause,
                        checkedResult.step,
                    )
                }
            } ?: throw IllegalStateException("Provisioning did not finish within 15 seconds")
        }
        result.failOnOperationFailure()
            .onFailure { error ->
                if (performanceMetric != null) {
                    val endType = if (error.isCancellationException) {
                        PerformanceMetric.Result.UserAbandonment
                    } else {
                        performanceMetric.addAttribute("error-message", error.message ?: "")
                        PerformanceMetric.Result.Failure(error)
                    }
                    performanceMetric.stop(endType)
                }
            }
            .onSuccess { performanceMetric?.stop(PerformanceMetric.Result.Success) }
        return result.getOrThrow()
    }

    /**
     * A null data version means there is nothing to confirm, so the call succeeds at once.
     * Otherwise it waits for the repository to hold routines for that version and returns that
     * failure unchanged with its message, cause and step. After that it refreshes scheduled
     * routines, where a failure gets a null step and cancellation is rethrown.
     */
    private suspend fun runServerBasedProvisioningForResult(
        dataVersionRequested: String?,
        parentPerformanceMetric: PerformanceMetric?,
    ): OperationResult<Unit> {
        if (dataVersionRequested == null) {
            return OperationResult.success(Unit)
        }
        log(Log.Category.Provisioning, "Confirming dataVersion: $dataVersionRequested", Log.Level.DEBUG)
        val routinesResult = scheduledRoutinesRepository.awaitRoutinesForDataVersion(
            dataVersionRequested,
            parentTraceId = parentPerformanceMetric?.traceId,
        )
        when (routinesResult) {
            is OperationResult.Failure -> return OperationResult.failure(
                routinesResult.message,
                routinesResult.cause,
                routinesResult.step,
            )
            is OperationResult.Success -> Unit
        }

        val result = runCatching {
            scheduledRoutinesRepository.refreshScheduledRoutines(parentPerformanceMetric)
            Unit
        }.unwrapped()
        val error = result.exceptionOrNull()
        if (error != null && error.isCancellationException) {
            throw error
        }
        return if (error == null) {
            OperationResult.success(result.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, null)
        }
    }

    /**
     * Writes the clock flags, with use24HourTime taken from product settings, together with the
     * given brightness. It then waits, with the arguments shown, for the reported flags to agree.
     * step records which phase was running, so a failure result names either the write or the
     * wait.
     */
    private suspend fun provisionAdditionalRestoreV4ClockDefaults(
        clockBrightness: UInt,
    ): OperationResult<NightlightDeviceState?> {
        log(Log.Category.Provisioning, "Provisioning RestoreV4 Clock Defaults", Log.Level.DEBUG)
        var step = "Provisioning RestoreV4 Clock Defaults"

        // Missing clock flags fall back to a zeroed set
        val clockFlags = state.clockFlags ?: NightlightDeviceState.ClockFlags(0)
        // Only the 24-hour setting is overridden; the other flag bits keep their reported values,
        // or zero when none were reported.
        clockFlags.use24HourTime = productSettings.use24HourTime

        val result = runCatching {
            // Converting UInt to Long keeps the whole unsigned range, so a brightness above
            // Int.MAX_VALUE stays positive.
            updateClock(flags = clockFlags.value, clockBrightness = clockBrightness.toLong())

            log(Log.Category.Provisioning, "Waiting for RestoreV4 Clock Default provision", Log.Level.DEBUG)
            step = "Waiting for RestoreV4 Clock Default provision"
            // The match checks only use24HourTime; brightness is written but not waited on.
            awaitMatchingState(5000L, true, "Waiting for RestoreV4 Clock Default provision") { current ->
                current.takeIf { it.clockFlags?.use24HourTime == productSettings.use24HourTime }
            }
        }.unwrapped()
        val error = result.exceptionOrNull()
        if (error != null && error.isCancellationException) {
            throw error
        }
        return if (error == null) {
            OperationResult.success(result.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, step)
        }
    }

    /**
     * Writes mode NEVER with a schedule of turn off at 07:00:00 and turn on at 19:00:00, then
     * waits until the reported toddler lock mode is NEVER. On success the result carries that
     * mode. A failed write is thrown by throwOnFailure inside runCatching and becomes a failure
     * tagged with the write step.
     */
    private suspend fun provisionToddlerLock(): OperationResult<TurnOnMode?> {
        log(Log.Category.Provisioning, "Provisioning Toddler Lock", Log.Level.DEBUG)
        var step = "Provisioning Toddler Lock"

        val result = runCatching {
            writeToddlerLock(
                onMode = TurnOnMode.NEVER,
                turnOff = "07:00:00",
                turnOn = "19:00:00",
            ).throwOnFailure()

            log(Log.Category.Provisioning, "Waiting for Toddler Lock provision", Log.Level.DEBUG)
            step = "Waiting for Toddler Lock provision"
            awaitMatchingState(5000L, true, "Waiting for Toddler Lock provision") { current ->
                current.toddlerLockMode?.takeIf { it == TurnOnMode.NEVER }
            }
        }.unwrapped()
        val error = result.exceptionOrNull()
        if (error != null && error.isCancellationException) {
            throw error
        }
        return if (error == null) {
            OperationResult.success(result.getOrThrow())
        } else {
            OperationResult.failure(error.message, error, step)
        }
    }

    /**
     * Copies the arguments as given and maps until to its value; null arguments stay null in the
     * sound section.
     */
    private fun buildShadowSound(
        soundUrl: String?,
        volume: Int?,
        soundId: Long,
        until: Until?,
        duration: Int?,
    ): ShadowSound {
        val untilValue = until?.value
        return ShadowSound(
            soundId = soundId,
            volume = volume,
            soundUrlPath = soundUrl,
            until = untilValue,
            duration = duration,
        )
    }

    /**
     * Each RGB channel goes through toUShort before toInt, so a negative value becomes its
     * unsigned form: a redShort of -1 yields 65535, not -1. White is widened from UShort the same
     * way, and intensity becomes the overall brightness.
     */
    private fun buildShadowColor(
        white: UShort?,
        colorId: Long,
        intensity: Int?,
        rgbColor: RGBColor?,
    ): ShadowColor {
        val w = white?.toInt()
        val r = rgbColor?.redShort?.toUShort()?.toInt()
        val g = rgbColor?.greenShort?.toUShort()?.toInt()
        val b = rgbColor?.blueShort?.toUShort()?.toInt()
        return ShadowColor(
            resourceId = colorId,
            brightness = intensity,
            brightnessR = r,
            brightnessG = g,
            brightnessB = b,
            brightnessW = w,
        )
    }
}
