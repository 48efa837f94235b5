/*
 * Keeps one device's state machine in step with its IoT shadow. connect() rebuilds the connection
 * scope and Rx chains, then subscribes to the accepted and delta topics. It then reads the full
 * shadow and waits for a state that carries a firmware version before raising connectionFlag.
 * Accepted messages go through inboundShadowObserver to the state machine, and writes go from
 * writeShadowSuspend through outboundShadowObserver into a throttled publish-and-confirm chain.
 * The outboundInProgress flag is shared by both paths. Logs pass through a shared flow that is
 * chunked every 10 s and sent with a wrapper that carries app and firmware info.
 */
package com.lornerel.lib.connectivity.iot

import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.connectivity.HBIoTMessageDeliveryCallback.MessageDeliveryException
import co.vallenor.rest.domain.device.connectivity.HBIoTMessageDeliveryCallback.MessageDeliveryStatus
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.logging.ShadowType
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.chunkedByTime
import co.vallenor.util.extensions.combineWith
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import co.vallenor.util.kotlin.asOperationResult
import com.lornerel.lib.analytics.performance.HatchBrainPerformanceMetrics
import com.lornerel.lib.domain.device.DeviceStateMachine
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.protocol.ble.Json
import com.lornerel.lib.util.appConnectionState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import logging.Logger
import mqtt.ConnectivityClient
import reducer.StateReducer
import status.DeviceStatus
import tracking.DeviceLogsWrapper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base [IoTDeviceManager] for nightlight devices.
 *
 * Reads and writes the device shadow over the connectivity client and keeps the device state machine in sync with it.
 */
abstract class IoTDeviceManagerImpl<SHADOW>(internal val references: DeviceReferences<NightlightDeviceState, SHADOW>) :
    IoTDeviceManager<NightlightDeviceState, SHADOW> {
    /**
     * Created anew in each init(), so any access before connect() has run init() throws
     * UninitializedPropertyAccessException. It is fed only by the accepted-topic collector and is
     * read both by handleInboundUpdate and by the outbound pipeline when it waits for
     * confirmations.
     */
    protected lateinit var inboundShadowObserver: PublishSubject<Pair<String, ShadowUpdate<SHADOW>>>
    /**
     * Carries (topic, update, optional MQTT log) triples from writeShadowSuspend into the outbound
     * chain that init() subscribes to it; like the inbound subject, it exists only after init().
     */
    private lateinit var outboundShadowObserver: PublishSubject<Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>>
    /**
     * Set only when the delta subscription is newly attached. handleDeliveryStatus reads it to
     * wait briefly for a delta after a successful publish.
     */
    private var deltaUpdates: Observable<ShadowUpdate<SHADOW>>? = null

    /**
     * The next accepted update, subscribed before the current write is published.
     */
    private var pendingAccepted: Observable<Pair<String, ShadowUpdate<SHADOW>>>? = null

    /**
     * The running log-collector coroutine. appendLog and init() relaunch the collector when this
     * job is found cancelled.
     */
    internal var collectorJob: Job? = null

    /**
     * Lazily built, so moshi is not touched at construction; it serializes the LogMqtt attached to
     * a write into a Remote log entry.
     */
    private val logMqttAdapter: JsonAdapter<LogMqtt>
            by lazy { references.moshi.adapter<LogMqtt>() }

    private val jsonAdapter: JsonAdapter<Json?>
            by lazy { references.moshi.adapter<Json?>() }

    override val stateMutex = Mutex()
    /**
     * Becomes true only at the end of a successful connect() and false at the start of
     * disconnect(); writeShadowSuspend checks it to report a stale manager.
     */
    internal val connectionFlag = MutableStateFlow(false)

    /**
     * True only while both the flag is set and the client reports Connected; for example, flag
     * true with the client in any other status yields false. It starts eagerly in references.scope
     * with an initial false.
     */
    override val connectedState: StateFlow<Boolean> = references.connectivityClient.statusFlow
        .combineWith(connectionFlag) { status, connected ->
            connected && status == ConnectivityClient.Status.Connected
        }
        .stateIn(coroutineScope(), SharingStarted.Eagerly, false)

    /**
     * Is a var because restartConnection replaces it: a disposed CompositeDisposable immediately
     * disposes anything added later, so init() needs a fresh one.
     */
    private var disposables = CompositeDisposable()
    private val deviceConfig = references.deviceConfig
    protected val mqttClient = references.mqttClient
    /**
     * True from onOutboundStarted until onOutboundDone, handleOutboundError, or the re-read after
     * a failed delivery. While it is true, inbound accepted updates are processed with
     * skipStateChange = true.
     */
    private val outboundInProgress = AtomicBoolean(false)

    /**
     * Has no replay and no buffer: emit waits for the collector, and when no collector is
     * subscribed an emitted log is dropped.
     */
    private val logsFlow = MutableSharedFlow<Log>()

    /**
     * Lazy, so the abstract getDeviceStateMachine() is not called during construction. App fields
     * are read once, and a new wrapper is emitted each time the firmware version changes,
     * including a first value that may be null.
     */
    private val deviceLogsWrapperFlow: Flow<DeviceLogsWrapper>
            by lazy {
                val appVersion = getDeviceRepository().appVersion
                val appVersionCode = getDeviceRepository().appVersionCode
                val platform = getDeviceRepository().platform
                stateFlow
                    .map { it.firmwareVersion }
                    .distinctUntilChanged()
                    .transformLatest { firmwareVersion ->
                        emit(DeviceLogsWrapper(device.macAddress, appVersion, appVersionCode, platform, firmwareVersion))
                    }
            }

    /**
     * Runs after the property initializers above it, so logsFlow and collectorJob already exist;
     * the wrapper flow is built only when the first chunk arrives.
     */
    init {
        launchLogsCollector()
    }

    /**
     * Mirrors a message to the local Logger with a fixed prefix; the when covers all four levels,
     * so each message is logged once.
     */
    private fun logWithLevel(logLevel: Log.Level, message: String) {
        val msg = "DYNAMO Log: $message"
        when (logLevel) {
            Log.Level.INFO -> Logger.info { msg }
            Log.Level.DEBUG -> Logger.debug { msg }
            Log.Level.ERROR -> Logger.error { msg }
            Log.Level.WARNING -> Logger.warn { msg }
        }
    }

    fun getDeviceRepository() = references.deviceRepository

    fun getMemberRepository() = references.memberRepository

    fun getSuperContentRepository() = references.superContentRepository

    protected fun getStatusRepository() = references.statusRepository

    protected fun getShadowRepository() = references.shadowRepository

    open fun getConnectivityClient() = references.connectivityClient

    fun getMemberId(): Long = references.memberRepository.memberId

    /**
     * Device states that already carry a firmware version.
     */
    open fun getReadyStates(): Flow<NightlightDeviceState> = stateFlow.filter { it.firmwareVersion != null }

    // Collects logs in time-based chunks and sends each non-empty chunk together with the device log wrapper.
    private fun launchLogsCollector() {
        // Each chunk is sent in its own child coroutine, so a slow send does not hold up
        // collection of the next 10 s window. mapLatest cancels a pending wrapper lookup if a
        // newer chunk arrives first.
        collectorJob = coroutineScope().launch {
            logsFlow
                .chunkedByTime(10_000L)
                .filter { it.isNotEmpty() }
                .mapLatest { logs -> deviceLogsWrapperFlow.first() to logs }
                .collect { (wrapper, logs) ->
                    launch { getStatusRepository().sendDeviceLogs(wrapper, logs) }
                }
        }
    }

    private fun coroutineScope(): CoroutineScope {
        return references.scope
    }

    /**
     * requireNotNull turns a null adapter result into an IllegalArgumentException that names the
     * JSON. The topic collectors catch it and skip the message, and the raw text is kept on the
     * update.
     */
    internal fun parseUpdate(json: String): ShadowUpdate<SHADOW> {
        val update = requireNotNull(getShadowUpdateAdapter().fromJson(json)) {
            "json cannot result in a null shadow update: $json"
        }
        update.rawJson = json
        return update
    }

    /**
     * Works on the already decoded map returned by the shadow repository, via fromJsonValue
     * instead of a string parse.
     */
    private fun parseShadowState(json: Map<String, Any>): ShadowState<SHADOW> {
        return requireNotNull(getShadowStateAdapter().fromJsonValue(json)) {
            "json cannot result in a null shadow state"
        }
    }

    /**
     * Unlike restartConnection, this leaves the disposed container in place; the next init() goes
     * through restartConnection, which replaces it before anything is added.
     */
    private fun closeConnectionScope() {
        Logger.info { "Closing IoT connection scope for ${device.macAddress}!" }
        connectionScope.cancel()
        disposables.dispose()
    }

    /**
     * The state machine is reset first so that no stale state survives. Restarting the scope stops
     * the previous topic and status collectors, and the old Rx chains are disposed before init()
     * adds new ones.
     */
    private fun restartConnection() {
        Logger.info { "Starting IoT connection scope for ${device.macAddress}!" }
        stopDeviceState()
        connectionScope.restart()
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    private fun stopDeviceState() {
        getDeviceStateMachine().reset()
    }

    /**
     * Each access goes to getDeviceStateMachine(), as do state, process and reset, so these agree
     * only while it returns the same instance.
     */
    override val stateFlow: StateFlow<NightlightDeviceState>
        get() = getDeviceStateMachine().stateFlow

    override val state: NightlightDeviceState
        get() = getDeviceStateMachine().state

    override val device: HBIoTDevice<NightlightDeviceState, SHADOW>
        get() = references.device

    final override val connectionScope
        get() = references.connectionScope

    /**
     * The order matters. init() creates the subjects that the topic collectors push into, topics
     * are subscribed before the read so that later updates are not missed, and the flag is raised
     * only after the read succeeds. If any step throws, the flag stays false.
     */
    override suspend fun connect(parentPerformanceMetric: PerformanceMetric?): NightlightDeviceState =
        withContext(Dispatchers.IO) {
            init()
            subscribeOnTopics(parentPerformanceMetric)
            val state = readShadow(parentPerformanceMetric)
            connectionFlag.value = true
            state
        }

    /**
     * The subclass hook runs first while the connection is still up. The flag drops before the
     * client disconnects, so connectedState turns false first, and then collectors and Rx chains
     * are stopped.
     */
    override suspend fun disconnect() {
        prepareDisconnect()
        connectionFlag.value = false
        getConnectivityClient().disconnect()
        closeConnectionScope()
    }

    /**
     * Runs in references.scope, not connectionScope, so the cancel inside disconnect() does not
     * cancel the deferred itself.
     */
    override fun disconnectAsync(): Deferred<*> = coroutineScope().async { disconnect() }

    open suspend fun prepareDisconnect() {
    }

    /**
     * Cancellation is rethrown without logging. Any other failure is logged as a warning and then
     * rethrown by getOrThrow, so connect() fails too.
     */
    open suspend fun readShadow(parentPerformanceMetric: PerformanceMetric?): NightlightDeviceState =
        runCatching {
            getDeviceStateMachine().onInboundActivity()

            val shadowJson = getShadowRepository().getShadow(
                device.product,
                device.macAddress,
                parentPerformanceMetric
            )
            val shadowUpdate = ShadowUpdate<SHADOW>(parseShadowState(shadowJson))
            logDeviceStatus(shadowUpdate)
            logReportedShadow(shadowUpdate)
            // Joining the Job returned by the state machine makes the following wait see the
            // processed state; a null Job means there is nothing to wait for.
            process(shadowUpdate)?.join()

            // Suspends until some state has a firmware version, either from this read or from a
            // later update.
            val state = stateFlow.first { it.firmwareVersion != null }

            updateFirmwareVersion(state)
            state
        }
            .normalizeFailure()
            .onFailure { if (it.isCancellation()) throw it }
            .onFailure { Logger.warn(it) { "Error reading shadow!" } }
            .getOrThrow()

    /**
     * The reported section is serialized with the subclass adapter; when it is null, an empty
     * string is logged under Reported.
     */
    protected open suspend fun logReportedShadow(shadowUpdate: ShadowUpdate<SHADOW>) {
        val reported = shadowUpdate.state.reported
        val shadow = if (reported != null) getShadowAdapter().toJson(reported) else null
        appendLog(createShadowLog(Log.Category.AppSessionStart, ShadowType.Reported, shadow ?: ""))
    }

    /**
     * A null DeviceStatus from the subclass is reported as not connected, because the message
     * checks isConnected == true.
     */
    protected open fun logDeviceStatus(shadow: ShadowUpdate<SHADOW>) {
        val reported = shadow.state.reported
        if (reported != null) {
            val status = parseDeviceStatus(reported)
            val message = "Device Status - Is Connected: ${status?.isConnected == true}" +
                    ", App Connection: ${appConnectionState(references.appContext).value}"
            appendLog(createLog(Log.Category.Remote, message, Log.Level.INFO))
            return
        }
        Logger.warn(remoteLog = true) { "Reported section of the Shadow is null" }
    }

    /**
     * readShadow passes only states whose version is non-null, so the skip branch serves other
     * callers.
     */
    private suspend fun updateFirmwareVersion(state: NightlightDeviceState) {
        val fwVersion = state.firmwareVersion
        if (fwVersion == null) {
            Logger.warn { "FW version is NULL, skip db update" }
            return
        }
        getShadowRepository().updateFirmwareVersion(device.macAddress, fwVersion)
    }

    /**
     * Subscribes to the shadow "accepted" and "delta" topics.
     */
    open suspend fun subscribeOnTopics(parentPerformanceMetric: PerformanceMetric?) {
        // The scope waits for both subscriptions. If one throws, the other is cancelled and the
        // error propagates to connect().
        kotlinx.coroutines.coroutineScope {
            launch { subscribeToShadowUpdateAcceptedTopic(parentPerformanceMetric) }
            launch { subscribeToShadowUpdateDeltaTopic(parentPerformanceMetric) }
        }
    }

    private fun subscribeToConnectivityClientStatusChanges() {
        // Collected in connectionScope, so it stops on close or restart; init() starts a new
        // collector after each restart.
        connectionScope.launch {
            getConnectivityClient().statusFlow.collect { status ->
                log(Log.Category.Remote, "Connectivity client status: $status", Log.Level.INFO)
            }
        }
    }

    /**
     * The metric is parented to the caller's trace when one is given. Each parsed message is
     * pushed as (topic, update) into inboundShadowObserver. Malformed messages are logged and
     * skipped, while an upstream error is logged and ends collection.
     */
    private suspend fun subscribeToShadowUpdateAcceptedTopic(parentPerformanceMetric: PerformanceMetric?) {
        val topic = HBIoTDevice.Topic.ShadowUpdateAccepted.forThing(device.thingName)
        val tracer = references.tracer
        val metric = tracer.createMetric(
            HatchBrainPerformanceMetrics.SubscribeToTopic,
            parentPerformanceMetric?.traceId?.let { tracer.getMetric(it) }
        )
        val result = runCatching {
            metric?.start()
            metric?.addAttribute("Topic", topic)
            val subscription = getConnectivityClient().subscribe(topic, connectionScope)
            // The collector is attached only when the subscription has no subscribers yet, so
            // repeated subscribe calls do not process each message twice.
            if (subscription != null && subscription.subscriberCount <= 0) {
                subscription.messages
                    .mapNotNull { message ->
                        runCatching { parseUpdate(message) }
                            .onFailure { Logger.error(it) { "Error collecting $topic" } }
                            .getOrNull()
                    }
                    .catch { Logger.error(it) { "Error collecting $topic" } }
                    .onEach { inboundShadowObserver.onNext(topic to it) }
                    .launchIn(connectionScope)
                subscription.awaitReady()
            } else {
                Logger.log("Ignoring subscribeBy to $topic. Observer[${subscription?.hashCode() ?: 0}] has observers.")
            }
        }
        val outcome = result.asOperationResult()
        // Cancellation is recorded as user abandonment without an error message; any other failure
        // is recorded as Failure with its message, or an empty string if there is none.
        outcome.onFailure { error ->
            if (metric != null) {
                val metricOutcome = if (error.isCancellation()) {
                    PerformanceMetric.Result.UserAbandonment
                } else {
                    metric.addAttribute("error-message", error.message ?: "")
                    PerformanceMetric.Result.Failure(error)
                }
                metric.stop(metricOutcome)
            }
        }
        if (outcome.isSuccess && metric != null) {
            metric.stop(PerformanceMetric.Result.Success)
        }
        // The metric has been stopped with its outcome before the original failure, if any, is
        // rethrown to subscribeOnTopics.
        result.getOrThrow()
    }

    /**
     * Unlike the accepted topic, delta messages do not reach the inbound subject. They only mark
     * inbound activity and are exposed as deltaUpdates for the outbound pipeline.
     */
    private suspend fun subscribeToShadowUpdateDeltaTopic(parentPerformanceMetric: PerformanceMetric?) {
        val topic = HBIoTDevice.Topic.ShadowUpdateDelta.forThing(device.thingName)
        val tracer = references.tracer
        val metric = tracer.createMetric(
            HatchBrainPerformanceMetrics.SubscribeToTopic,
            parentPerformanceMetric?.traceId?.let { tracer.getMetric(it) }
        )
        val result = runCatching {
            metric?.start()
            metric?.addAttribute("Topic", topic)
            val subscription = getConnectivityClient().subscribe(topic, connectionScope)
            if (subscription != null && subscription.subscriberCount <= 0) {
                val updates = subscription.messages
                    .mapNotNull { message ->
                        runCatching { parseUpdate(message) }
                            .onFailure { Logger.error(it) { "Error collecting $topic" } }
                            .getOrNull()
                    }
                    .catch { Logger.error(it) { "Error collecting $topic" } }
                    .onEach { getDeviceStateMachine().onInboundActivity() }
                // The same flow is both converted for Rx consumers and launched in
                // connectionScope, so activity is marked even when no write is waiting.
                deltaUpdates = updates.asObservable()
                updates.launchIn(connectionScope)
                subscription.awaitReady()
            } else {
                Logger.log("Ignoring subscribeBy to $topic. Observer[${subscription?.hashCode() ?: 0}] has observers.")
            }
        }
        val outcome = result.asOperationResult()
        outcome.onFailure { error ->
            if (metric != null) {
                val metricOutcome = if (error.isCancellation()) {
                    PerformanceMetric.Result.UserAbandonment
                } else {
                    metric.addAttribute("error-message", error.message ?: "")
                    PerformanceMetric.Result.Failure(error)
                }
                metric.stop(metricOutcome)
            }
        }
        if (outcome.isSuccess && metric != null) {
            metric.stop(PerformanceMetric.Result.Success)
        }
        result.getOrThrow()
    }

    /**
     * For example, an accepted update that arrives mid-write is processed with skipStateChange =
     * true; the update that the write settles on is processed again without skipping in
     * onOutboundDone.
     */
    private fun handleInboundUpdate(payload: Pair<String, ShadowUpdate<SHADOW>>) {
        val (_, update) = payload
        val outbound = outboundInProgress.get()
        Logger.log("Got inbound update - outboundInProgress: $outbound")
        process(update, outbound)
    }

    /**
     * Runs only for writes that pass the throttle. The flag is cleared in onOutboundDone,
     * handleOutboundError, or after the shadow re-read on a failed delivery.
     */
    private fun onOutboundStarted(payload: Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>) {
        // Runs before the publish, so inbound updates triggered by this write already see the flag
        // set.
        val (_, update) = payload
        outboundInProgress.set(true)
        references.tracker.trackEvent(
            IoTDeviceManager.Event.ShadowUpdateStarted,
            mapOf(
                "Shadow Update Version" to update.version,
                "Device Shadow Version" to getDeviceStateMachine().lastUpdate?.version
            )
        )
    }

    private fun publishShadowMessage(
        payload: Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>
    ): Observable<Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>> {
        val (topic, update, mqtt) = payload
        // The Single emits the triple unchanged after logging any attached MQTT log, so the next
        // concatMap starts only after that log call returns.
        return rxSingle {
            if (mqtt != null) {
                appendLog(createLog(Log.Category.Remote, logMqttAdapter.toJson(mqtt), Log.Level.INFO))
            }
            Triple(topic, update, mqtt)
        }.toObservable()
    }

    private fun createOutboundPipeline(
        payload: Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>
    ): Observable<ShadowUpdate<SHADOW>> {
        val (topic, update) = payload
        // autoConnect(0) subscribes at once, and replay(1) keeps the first accepted update, so an
        // acceptance that lands before publish() returns is still seen later. Each write replaces
        // the previous value.
        pendingAccepted = inboundShadowObserver.take(1L).replay(1).autoConnect(0)
        return rxSingle { getConnectivityClient().publish(topic, getShadowUpdateAdapter().toJson(update)) }
            .doOnSubscribe { logMirrorCalled(topic, update) }
            .doOnSuccess { deliveryStatus -> logMirrorAck(topic, update, deliveryStatus) }
            .flatMapObservable { deliveryStatus -> handleDeliveryStatus(deliveryStatus) }
            .concatMap { pair -> handleDeltaOrAccepted(pair) }
    }

    private fun logMirrorCalled(topic: String, update: ShadowUpdate<SHADOW>) {
        references.tracker.trackEvent(
            IoTDeviceManager.Event.MirrorCalled,
            mapOf(
                "Topic" to topic,
                "Shadow Update Version" to update.version,
                "Device Shadow Version" to getDeviceStateMachine().lastUpdate?.version
            )
        )
    }

    private fun logMirrorAck(
        topic: String,
        update: ShadowUpdate<SHADOW>,
        deliveryStatus: MessageDeliveryStatus
    ) {
        references.tracker.trackEvent(
            IoTDeviceManager.Event.MirrorAck,
            mapOf(
                "Topic" to topic,
                "DeliveryStatus" to deliveryStatus,
                "Shadow Update Version" to update.version,
                "Device Shadow Version" to getDeviceStateMachine().lastUpdate?.version
            )
        )
    }

    private fun handleDeliveryStatus(
        deliveryStatus: MessageDeliveryStatus
    ): Observable<Pair<Pair<String, ShadowUpdate<SHADOW>>, ShadowUpdate<SHADOW>>> {
        if (deliveryStatus == MessageDeliveryStatus.Success) {
            // This waits, with no time limit, for the first accepted update after the publish
            // started. The delta wait is capped at 2 s, and a placeholder update is used on timeout.
            val inboundUpdate = pendingAccepted ?: inboundShadowObserver.take(1L)

            val deltaUpdate = deltaUpdates?.take(1L)
                ?.timeout(2L, TimeUnit.SECONDS)
                ?.onErrorReturnItem(ShadowUpdate(ShadowState()))
                ?: Observable.empty()

            // Emits one (accepted, delta) pair once both sources have emitted; each source takes
            // one item, so no second pair follows.
            return Observables.combineLatest(inboundUpdate, deltaUpdate)
        }
        Logger.error(MessageDeliveryException()) { "Publishing failed!" }
        // After a failed delivery, the shadow is re-read to resync state. The block sends no item,
        // so this write never reaches onOutboundDone; the in-progress flag is cleared after the read.
        return rxObservable {
            // If the re-read throws, the error reaches the doOnError in init(), and
            // handleOutboundError clears the flag instead.
            readShadow(null)
            outboundInProgress.set(false)
        }
    }

    // A delta carrying a version means the device has not applied the update yet, so wait briefly for its accepted update.
    private fun handleDeltaOrAccepted(
        acceptedUpdate: Pair<Pair<String, ShadowUpdate<SHADOW>>, ShadowUpdate<SHADOW>>
    ): Observable<ShadowUpdate<SHADOW>> {
        val (deviceUpdate, deltaUpdate) = acceptedUpdate

        // For example, accepted v5 followed by a versioned delta waits up to 2 s for the next
        // accepted update: v6 if it arrives in time, otherwise v5.
        if (deltaUpdate.version != null) {
            Logger.log("Got delta, wait for device accepted update")
            return inboundShadowObserver
                .take(1L)
                .timeout(2L, TimeUnit.SECONDS)
                .map { (_, update) -> update }
                .onErrorReturnItem(deviceUpdate.second)
        }
        Logger.log("Didn't got Delta, move on with accepted update")
        return Observable.just(deviceUpdate.second)
    }

    /**
     * Clearing the flag here lets later inbound updates change state again after a failed write.
     */
    private fun handleOutboundError(error: Throwable) {
        Logger.error(error) { "Error processing outbound shadow" }
        outboundInProgress.set(false)
    }

    /**
     * The final update is processed with state changes enabled before the flag is cleared, and
     * then completion is tracked.
     */
    private fun onOutboundDone(update: ShadowUpdate<SHADOW>) {
        Logger.log("Done processing outbound after version[${update.version}]")
        process(update)
        outboundInProgress.set(false)
        references.tracker.trackEvent(
            IoTDeviceManager.Event.ShadowUpdateFinished,
            mapOf(
                "Accepted Shadow Updates" to update.version,
                "Device Shadow Version" to getDeviceStateMachine().lastUpdate?.version
            )
        )
    }

    /**
     * Fire-and-forget in references.scope, so callers never suspend. The collector is relaunched
     * first if it was cancelled, because without a subscriber the emit would drop the log.
     */
    fun appendLog(log: Log) {
        coroutineScope().launch {
            val job = collectorJob
            if (job != null && job.isCancelled) {
                launchLogsCollector()
            }
            logsFlow.emit(log)
        }
    }

    /**
     * The trace is keyed by flowName.value; logFlowError and logFlowFinish stop it with the same
     * key.
     */
    override fun logFlowStart(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level,
        startTrace: Boolean
    ) {
        if (startTrace) {
            references.tracer.startTrace(flowName.value)
        }
        log(category, "Starting ${flowName.value}", logLevel)
    }

    override fun logFlowError(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        step: String?,
        cause: String?,
        logLevel: Log.Level,
        stopTrace: Boolean
    ) {
        // For example, flow value "X", step "scan" and cause "timeout" give "Error: X - scan:
        // timeout"; with a null step it gives "Error: X: timeout", and a null cause prints as
        // "null".
        log(category, "Error: ${flowName.value}${if (step != null) " - $step" else ""}: $cause", logLevel)

        if (stopTrace) {
            references.tracer.stopTrace(
                flowName.value, PerformanceTracer.TraceEndType.ERROR,
                mapOf(
                    "step" to (step ?: ""),
                    "cause" to (cause ?: "")
                )
            )
        }
    }

    override fun logFlowFinish(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level,
        stopTrace: Boolean
    ) {
        log(category, "Finished ${flowName.value}", logLevel)

        if (stopTrace) {
            references.tracer.stopTrace(flowName.value, PerformanceTracer.TraceEndType.SUCCESS)
        }
    }

    /**
     * Each message goes both to the local Logger and to the batched remote logs.
     */
    override fun log(category: Log.Category, message: String, logLevel: Log.Level) {
        logWithLevel(logLevel, message)
        appendLog(createLog(category, message, logLevel))
    }

    /**
     * Blocks the calling thread for up to 2 s. It returns true once the block has run, and the
     * block returns as soon as appendLog has launched its coroutine.
     */
    override fun mqttLog(category: Log.Category, message: String, logLevel: Log.Level): Boolean {
        return rxCompletable { appendLog(createLog(category, message, logLevel)) }
            .blockingAwait(2L, TimeUnit.SECONDS)
    }

    /**
     * The old scope and Rx chains are torn down before the new subjects are created, so only one
     * inbound and one outbound chain are subscribed after each call.
     */
    open fun init() {
        restartConnection()
        subscribeToConnectivityClientStatusChanges()

        val job = collectorJob
        if (job != null && job.isCancelled) {
            launchLogsCollector()
        }

        inboundShadowObserver = PublishSubject.create()
        // The outbound chain below lets the first write through at once and keeps only the latest
        // write in each further 3 s window; for example, writes at 0 s, 1 s and 2 s publish the 0
        // s write and then the 2 s write at 3 s. concatMap publishes one write at a time.
        outboundShadowObserver = PublishSubject.create()

        inboundShadowObserver
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { handleInboundError(it) },
                onNext = { handleInboundUpdate(it) }
            )
            .addTo(disposables)

        // A write that fails is logged and dropped, so later writes are still published.
        outboundShadowObserver
            .subscribeOn(Schedulers.io())
            .throttleLatest(3L, TimeUnit.SECONDS, true)
            .doOnNext { onOutboundStarted(it) }
            .concatMap { publishShadowMessage(it) }
            .concatMap { payload ->
                createOutboundPipeline(payload)
                    .doOnError { handleOutboundError(it) }
                    .onErrorResumeNext(Observable.empty<ShadowUpdate<SHADOW>>())
            }
            .subscribeBy(
                onError = { handleOutboundError(it) },
                onNext = { onOutboundDone(it) }
            )
            .addTo(disposables)
    }

    private fun handleInboundError(error: Throwable) {
        Logger.error(error) { "Error processing inbound update" }
    }

    /**
     * Nothing runs until the returned Completable is subscribed; it then runs writeShadowSuspend.
     */
    @Deprecated("Use writeShadowSuspend")
    protected fun writeShadow(
        shadowMessage: ShadowUpdate<SHADOW>,
        log: LogMqtt? = null,
        shouldProcess: Boolean = true
    ): Completable {
        return rxCompletable { writeShadowSuspend(shadowMessage, log, shouldProcess) }
    }

    protected suspend fun writeShadowSuspend(
        shadowMessage: ShadowUpdate<SHADOW>,
        log: LogMqtt? = null,
        shouldProcess: Boolean = true
    ) {
        // A stale manager is only reported, as an error if the client is still connected and as a
        // warning otherwise; the write still proceeds.
        withContext(Dispatchers.Default) {
            if (!connectionFlag.value) {
                val attributes = mapOf(
                    "product" to device.product.id,
                    "macAddress" to device.macAddress
                )
                if (references.connectivityClient.currentStatus == ConnectivityClient.Status.Connected) {
                    Logger.error(remoteLog = true, properties = attributes) { "Stale Device Manager" }
                } else {
                    Logger.warn(remoteLog = true, properties = attributes) { "Stale Device Manager" }
                }
            }
            // Applies the update locally before it is published, so the state changes at once.
            // Because of the throttle, a write may be replaced by a newer one and never published.
            if (shouldProcess) {
                process(shadowMessage)
            }
            outboundShadowObserver.onNext(
                Triple(HBIoTDevice.Topic.ShadowUpdate.forThing(device.thingName), shadowMessage, log)
            )
        }
    }

    /**
     * Returns the state machine's Job, which readShadow joins to wait for processing.
     */
    fun process(
        newShadowMessage: ShadowUpdate<SHADOW>,
        skipStateChange: Boolean = false
    ): Job? {
        val config = deviceConfig
        return getDeviceStateMachine().process(newShadowMessage, skipStateChange, config)
    }

    open fun applyReducer(reducer: StateReducer<NightlightDeviceState>) {
        getDeviceStateMachine().reduce(reducer)
    }

    /**
     * A null result is reported as not connected by logDeviceStatus.
     */
    protected abstract fun parseDeviceStatus(payload: SHADOW): DeviceStatus?

    protected abstract fun getShadowAdapter(): JsonAdapter<SHADOW>

    /**
     * Decodes the map from a full shadow read, while the update adapter below both parses topic
     * messages and serializes outgoing writes.
     */
    protected abstract fun getShadowStateAdapter(): JsonAdapter<ShadowState<SHADOW>>

    protected abstract fun getShadowUpdateAdapter(): JsonAdapter<ShadowUpdate<SHADOW>>

    protected abstract fun getDeviceStateMachine(): DeviceStateMachine<NightlightDeviceState, SHADOW>

    companion object
}
