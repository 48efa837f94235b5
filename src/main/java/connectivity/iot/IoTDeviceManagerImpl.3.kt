/*
 * Keeps a device's state in step with its cloud shadow. awaitState must run first:
 * startSubscriptions restarts the connection scope and creates the inbound and outbound subjects,
 * readShadow loads the shadow from the device repository and reduces it into shadowStateStore,
 * subscribeOnTopics attaches the accepted and delta topic collectors, and only then is the
 * connected flag raised. Outbound writes go through an Rx pipeline that throttles, sends, waits
 * for the accepted reply and reduces it, while outboundInProgress tells inbound processing to skip
 * state changes meanwhile. awaitCompletion disconnects and closes the scope. Log events are
 * batched and uploaded with device info from the app scope.
 */
package connectivity.iot

import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceInfoProvider
import app.api.DeviceRepository
import app.api.ProductDataSource
import app.common.ResettableScope
import co.vallenor.util.extensions.chunkedByTime
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.device3.DeviceConnection
import app.device3.PublishWithResponse
import app.device3.ShadowDeviceFlow
import app.logging.Logger
import lornerel.net.getNetworkType
import app.routine4.AnalyticsEvent as ShadowAnalyticsEvent
import app.routine4.BaseDevice
import app.routine4.StateReducer
import app.routine4.ThingDevice
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import app.tracking.DeviceLogs
import app.tracking.ShadowState2
import ble.LogsImpl
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.protocol.ble.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapter
import device.state.IoTDeviceStateManager
import device.state.DeviceStateReducerReferences
import device.state.DeviceStatus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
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
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Basic IoT device manager
 */
abstract class IoTDeviceManagerImpl<STATE : BaseDevice.Properties, SHADOW>(
    private val references: IoTDeviceManagerStackReferences<STATE, SHADOW>,
) : ShadowDeviceFlow<STATE, SHADOW> {

    companion object

    /**
     * Holds the reduced state; state, stateChanges, process, addReducer and readShadow all go
     * through it.
     */
    protected abstract val shadowStateStore: IoTDeviceStateManager<STATE, SHADOW>

    /**
     * Used here only to turn the reported part of a shadow into JSON for the log in
     * reportReportedShadow.
     */
    protected abstract val shadowSerializer: JsonAdapter<SHADOW>

    /**
     * Turns the repository's property map into a ShadowState in toShadowState.
     */
    protected abstract val shadowStateProvider: JsonAdapter<ShadowState<SHADOW>>

    /**
     * Parses every inbound topic message and serializes every outbound update.
     */
    protected abstract val shadowUpdateProvider: JsonAdapter<ShadowUpdate<SHADOW>>

    /**
     * The device's own connection status from a reported shadow. Managers whose shadow carries none
     * keep the default: a null status is logged as not connected.
     */
    protected open fun SHADOW.toDeviceStatus(): DeviceStatus? = null

    /**
     * The app-wide scope outlives connectionScope; the log collector, registrationFlow, appendLog
     * and deferredResult run in it.
     */
    private val scope: CoroutineScope get() = references.appScope

    @OptIn(ExperimentalStdlibApi::class)
    private val mqttLogProvider: JsonAdapter<LogMqtt> by lazy { references.moshi.adapter<LogMqtt>() }

    @OptIn(ExperimentalStdlibApi::class)
    private val jsonProvider: JsonAdapter<Json> by lazy { references.moshi.adapter<Json>() }

    /**
     * Relaunched by startSubscriptions and appendLog once it reports isCancelled, which includes a
     * job that failed.
     */
    private var logsCollectorJob: Job? = null

    override val stateMutex: Mutex = Mutex()
    /**
     * Restarted by startConnectionScope and cancelled by closeConnectionScope; the topic
     * collectors, the status logger and the connected-flag job all run in it.
     */
    override val connectionScope: ResettableScope = ResettableScope()
    /**
     * True only while the job launched at the end of awaitState is alive.
     */
    private val connectedState = MutableStateFlow(false)
    /**
     * True only when the client reports ConnectedStatus and connectedState is true; Eagerly starts
     * it at construction with false as the first value.
     */
    override val registrationFlow: StateFlow<Boolean> =
        combine(references.connectivityClient.connectionStatusFlow, connectedState) { status, connected ->
            status == DeviceConnection.ConnectionStatus.ConnectedStatus && connected
        }.stateIn(scope, SharingStarted.Eagerly, false)
    /**
     * A var because a disposed CompositeDisposable disposes anything added to it later, so
     * startConnectionScope swaps in a fresh one.
     */
    private var disposables = CompositeDisposable()
    private val deviceStateReducerConfig: DeviceStateReducerReferences = references.deviceStateReducerReferences
    protected val topicsConfig: PublishWithResponse = references.topicPublisher
    /**
     * Set when an update passes the throttle, and cleared on a failed send, a terminal pipeline
     * error or once the accepted reply is reduced; inbound processing passes it as
     * skipStateChange.
     */
    private val outboundInProgress = AtomicBoolean(false)

    /**
     * No replay and no buffer: emit waits for the collector to take each event, and with no
     * collector the event is lost.
     */
    private val logFlow = MutableSharedFlow<AnalyticsEvent>()
    /**
     * Yields a new LogsImpl each time the firmware and hardware pair changes; the log collector
     * takes only the current one, which stateChanges, being a StateFlow, gives at once.
     */
    private val deviceLogsFlow: Flow<DeviceLogs> by lazy {
        // Device and app info are captured once, on first access to this lazy flow.
        val appVersion = deviceInfo.version
        val hardwareInfo = deviceInfo.hardwareInfo
        val platform = "Android"
        stateChanges
            .map { state -> state.firmware to state.hardware }
            .distinctUntilChanged()
            .mapLatest { (firmware, hardware) ->
                LogsImpl(
                    LogsImpl.DeviceInfo(
                        os = platform,
                        osVersion = hardwareInfo.osVersionName,
                        appVersion = appVersion,
                        macAddress = stateMachine.macAddress,
                        phoneHardware = "${hardwareInfo.brand}/${hardwareInfo.model}/${hardwareInfo.device}",
                        memberId = appPreferences.userId,
                        source = "app",
                        phoneId = deviceInfo.appId,
                        firmware = firmware,
                        hardware = hardware,
                    ),
                )
            }
    }

    /**
     * Created in startSubscriptions; the accepted-topic collector feeds it as (topic, update) and
     * awaitAccepted listens on it.
     */
    protected lateinit var inboundShadowObserver: PublishSubject<Pair<String, ShadowUpdate<SHADOW>>>
    /**
     * Created in startSubscriptions and fed by writeShadowSuspend and sendShadowUpdateNoWait as
     * (topic, update, optional log).
     */
    private lateinit var outboundShadowObserver: PublishSubject<Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>>
    /**
     * The delta updates as an Observable, set by subscribeToShadowUpdateDeltaTopic; while null,
     * the outbound pipeline does not wait for a delta after the accepted reply.
     */
    private var shadowSubscription: Observable<ShadowUpdate<SHADOW>>? = null

    override val stateMachine: ThingDevice<STATE, SHADOW> get() = references.device

    override fun stateMachine(): ThingDevice<STATE, SHADOW> = stateMachine

    override val state: STATE get() = shadowStateStore.state

    override val stateChanges: StateFlow<STATE> get() = shadowStateStore.stateFlowPublic

    override val stateFlow: BaseDevice<STATE> get() = stateMachine

    /**
     * Skips states that have no serial read from the shadow yet, such as right after clearState.
     */
    open val shadowStateChanges: Flow<STATE> get() = stateChanges.filter { it.serial != null }

    /**
     * The device states as they change, once the shadow has been read.
     */
    fun stateUpdates(): Flow<STATE> = shadowStateChanges

    /**
     * Reads the shadow again from the server and returns the state it gives.
     */
    suspend fun fetchState(): STATE = readShadow()

    val deviceInfo: DeviceInfoProvider get() = references.applicationInfoRepository

    protected val appPreferences: AppPreferences get() = references.configRepository

    open val connectivityClient: DeviceConnection get() = references.connectivityClient

    protected val productDataSource: ProductDataSource get() = references.superContentRepository

    val commandTimeout: Long get() = references.configRepository.confirmDataVersionWaitDuration

    protected val deviceRepository: DeviceRepository get() = references.nightlightRepository

    protected val contentLibraryRepository: ContentLibraryRepository get() = references.contentRepository

    /**
     * Runs after the fields above it are set, logFlow included; deviceLogsFlow is lazy, so
     * stateChanges and the subclass's shadowStateStore are first read only when a batch of logs
     * arrives.
     */
    init {
        launchLogsCollector()
    }

    /** The state that clearState leaves, until a shadow is reduced onto it. */
    private var clearedState: STATE? = null

    /**
     * The store is restarted first so that the reference kept is the new empty state.
     */
    private fun clearState() {
        shadowStateStore.restart()
        clearedState = shadowStateStore.state
    }

    /**
     * Clears state, restarts the scope, then drops the previous Rx subscriptions and replaces the
     * container so the new pipelines can be added.
     */
    private fun startConnectionScope() {
        Logger.logInfo { "Starting IoT connection scope for ${stateMachine.serial}!" }
        clearState()
        connectionScope.restart()
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    /**
     * Cancelling the scope runs the finally block in awaitState, dropping connectedState to false;
     * the disposed container is replaced only at the next startConnectionScope, and PublishSubject
     * drops updates sent while it has no observers.
     */
    private fun closeConnectionScope() {
        Logger.logInfo { "Closing IoT connection scope for ${stateMachine.serial}!" }
        connectionScope.cancel()
        disposables.dispose()
    }

    /**
     * Debug logging only; it lasts until connectionScope is cancelled.
     */
    private fun subscribeToConnectivityClientStatusChanges() {
        connectionScope.launch {
            connectivityClient.connectionStatusFlow.collect { status ->
                Logger.logDebug { "Connectivity client status: $status" }
            }
        }
    }

    /**
     * Each non-empty batch from chunkedByTime with 10_000 ms is paired with the current device
     * info and uploaded; for example, three events in one window give one upload of those three.
     * transformLatest drops a batch still waiting for device info when a newer one arrives.
     * Uploads are child coroutines, so collection never waits for them, but a failing upload fails
     * this job.
     */
    private fun launchLogsCollector() {
        logsCollectorJob = scope.launch {
            val collectorScope = this
            logFlow.chunkedByTime(10_000L)
                .filter { logs -> logs.isNotEmpty() }
                .transformLatest { logs -> emit(logs to deviceLogsFlow.first()) }
                .collect { (logs, deviceLogs) ->
                    collectorScope.launch { deviceRepository.uploadDeviceLogs(stateMachine.config, LogsImpl(deviceLogs.deviceInfo, logs)) }
                }
        }
    }

    /**
     * Clears the store's last shadow update, fetches the property map (null gives an
     * IllegalArgumentException), logs status and reported data, reduces the update and waits for
     * the result. Cancellation is rethrown before the warning so it is not logged as a failure;
     * any other error is logged and then thrown.
     */
    open suspend fun readShadow(): STATE = runCatching {
        shadowStateStore.clearShadowUpdate()
        val json = requireNotNull(deviceRepository.getDeviceProperties(stateMachine.config, stateMachine.serial)) {
            "No shadow properties for ${stateMachine.serial}"
        }
        val shadowUpdate = ShadowUpdate(state = json.toShadowState())
        reportDeviceStatus(shadowUpdate)
        reportReportedShadow(shadowUpdate)
        process(shadowUpdate)
        // Suspends until the store holds the state the shadow reduces to (the cleared state may hold the serial already,
        // and the store reduces on its own thread) with a serial; with none, this never returns.
        val state = stateChanges.first { it.serial != null && it !== clearedState }
        // Only states with a serial reach here, so the missing-id branch is not taken from
        // readShadow.
        updateShadowId(state)
        state
    }
        .normalizeFailure()
        .also { result ->
            val error = result.exceptionOrNull()
            if (error != null && error.isCancellation()) throw error
        }
        .onFailure { Logger.logWarning(it) { "Failed to read device shadow" } }
        .getOrThrow()

    private suspend fun updateShadowId(state: STATE) {
        val shadowId = state.serial
        if (shadowId == null) {
            Logger.logWarning { "Shadow id is missing" }
            return
        }
        // The repository keeps no shadow id of its own; the reported serial is logged with the device.
        Logger.logDebug { "Shadow id for ${stateMachine.serial}: $shadowId" }
    }

    /**
     * Order matters: startSubscriptions restarts connectionScope and creates the subjects the topic
     * collectors feed, and the connected flag is set only after the topics are subscribed.
     */
    override suspend fun awaitState(): STATE = withContext(Dispatchers.IO) {
        startSubscriptions()
        // If this throws, the scope and subjects are already restarted, but the topics stay
        // unsubscribed and connectedState stays false.
        val state = readShadow()
        subscribeOnTopics()
        // Marks the manager connected for as long as the command scope lives
        connectionScope.launch(start = CoroutineStart.UNDISPATCHED) {
            connectedState.value = true
            try {
                awaitCancellation()
            } finally {
                // Runs when connectionScope is cancelled or restarted.
                connectedState.value = false
            }
        }
        state
    }

    override suspend fun awaitCompletion() {
        onDisconnecting()
        // The transport's isConnected() is its disconnect: it closes the client and waits for the loss.
        connectivityClient.isConnected()
        // Runs only after the disconnect call returns.
        closeConnectionScope()
    }

    /**
     * Not cached: every read launches a new awaitCompletion in the app scope.
     */
    override val deferredResult: Deferred<*> get() = scope.async { awaitCompletion() }

    /**
     * Called before the connectivity client disconnects.
     */
    open suspend fun onDisconnecting() {
    }

    /**
     * A null reported section is logged as an empty string, under AppSessionStart.
     */
    protected open suspend fun reportReportedShadow(shadowUpdate: ShadowUpdate<SHADOW>) {
        val reported = shadowUpdate.state.reported
        val json = if (reported != null) shadowSerializer.toJson(reported) else null
        appendLog(buildShadowLogMqtt(AnalyticsEvent.EventCategory.AppSessionStart, ShadowState2.Reported, json ?: ""))
    }

    /**
     * Runs for the initial read and for every delta message. With the default toDeviceStatus,
     * which returns null, the message reads "Is Connected: false".
     */
    protected open suspend fun reportDeviceStatus(shadow: ShadowUpdate<SHADOW>) {
        val reported = shadow.state.reported
        if (reported != null) {
            val status = reported.toDeviceStatus()
            appendLog(
                buildLogMqtt(
                    this,
                    AnalyticsEvent.EventCategory.Remote,
                    "Device Status - Is Connected: ${status?.isConnected == true}, App Connection: ${references.applicationContext.getNetworkType().value}",
                    AnalyticsEvent.EventLevel.INFO,
                ),
            )
        } else {
            Logger.logRemote(remoteLog = true) { "Device status payload is null" }
        }
    }

    /**
     * Both topics subscribe in parallel; if one throws, coroutineScope cancels the other and
     * rethrows.
     */
    open suspend fun subscribeOnTopics() {
        coroutineScope {
            awaitAll(
                async { subscribeToShadowUpdateAcceptedTopic() },
                async { subscribeToShadowUpdateDeltaTopic() },
            )
        }
    }

    private suspend fun subscribeToShadowUpdateAcceptedTopic() {
        // Handle accepted response to shadow update topic
        val topic = ThingDevice.TopicFactory.ShadowAcceptedTopic.buildTopic(stateMachine.thingName)
        val subscription = connectivityClient.subscribe(topic, connectionScope)
        // A null subscription or one with a version above zero is skipped with a debug log, so no
        // second collector is attached and readiness is not awaited.
        if (subscription == null || subscription.version > 0) {
            Logger.logDebug { "Ignoring subscribeBy to $topic. Observer[${subscription?.hashCode() ?: 0}] has observers." }
            return
        }
        // Per-message parse failures are logged and dropped by mapNotNull; catch handles errors
        // from the source, after which the flow ends. Each parsed update goes to
        // inboundShadowObserver, tagged with this topic.
        subscription.observeState()
            .mapNotNull { message ->
                runCatching { parseShadowUpdate(message) }
                    .onFailure { error -> Logger.logError(error) { "Failed to handle message on $topic" } }
                    .getOrNull()
            }
            .catch { error -> Logger.logError(error) { "Failed to handle message on $topic" } }
            .onEach { update -> inboundShadowObserver.onNext(topic to update) }
            .launchIn(connectionScope)
        subscription.awaitReady()
    }

    /**
     * Delta messages are not sent to inboundShadowObserver; here they only drive
     * reportDeviceStatus.
     */
    private suspend fun subscribeToShadowUpdateDeltaTopic() {
        // Handle delta response from shadow update topic
        val topic = ThingDevice.TopicFactory.ShadowDeltaTopic.buildTopic(stateMachine.thingName)
        val subscription = connectivityClient.subscribe(topic, connectionScope)
        if (subscription == null || subscription.version > 0) {
            Logger.logDebug { "Ignoring subscribeBy to $topic. Observer[${subscription?.hashCode() ?: 0}] has observers." }
            return
        }
        val updates = subscription.observeState()
            .mapNotNull { message ->
                runCatching { parseShadowUpdate(message) }
                    .onFailure { error -> Logger.logError(error) { "Failed to handle message on $topic" } }
                    .getOrNull()
            }
            .catch { error -> Logger.logError(error) { "Failed to handle message on $topic" } }
            .onEach { update -> reportDeviceStatus(update) }
        // Set before the collector launches, so the outbound pipeline can wait on deltas from this
        // subscription.
        shadowSubscription = updates.asObservable()
        updates.launchIn(connectionScope)
        subscription.awaitReady()
    }

    /**
     * Restarts the connection scope and wires the inbound and outbound shadow pipelines.
     */
    open fun startSubscriptions() {
        startConnectionScope()
        subscribeToConnectivityClientStatusChanges()

        // Restarts log collection if an earlier upload failure ended the collector.
        if (logsCollectorJob?.isCancelled == true) {
            launchLogsCollector()
        }

        // New subjects on every start; the previous subjects' subscribers were disposed in
        // startConnectionScope.
        inboundShadowObserver = PublishSubject.create()
        outboundShadowObserver = PublishSubject.create()

        // Handle incoming shadow updates
        inboundShadowObserver.subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { Logger.logError(it) { "Inbound shadow processing failed" } },
                onNext = { message ->
                    val update = message.second
                    val outboundIsProcessing = outboundInProgress.get()
                    Logger.logDebug { "Got inbound update - outboundInProgress: $outboundIsProcessing" }
                    process(update, outboundIsProcessing)
                },
            ).addTo(disposables)

        // Outbound sends run one at a time in order. throttleLatest with emitLast passes the first
        // update at once and then keeps only the latest within each 3 s window. For example, A at
        // 0 s, B at 1 s and C at 2 s send A at once and C at 3 s, and B is never sent. A failed
        // send clears the flag and drops only that update. A failure while awaiting the reply ends
        // the whole pipeline until the next startSubscriptions.
        outboundShadowObserver.subscribeOn(Schedulers.io())
            // ignore almost simultaneous update requests
            .throttleLatest(3, TimeUnit.SECONDS, true)
            .doOnNext { message ->
                val update = message.second
                // record outbound update starting
                outboundInProgress.set(true)
                references.analyticsManager.logWithFilter(
                    ShadowDeviceFlow.ShadowEventType.ShadowUpdateStarted,
                    mapOf(
                        "Shadow Update Version" to update.version,
                        "Device Shadow Version" to shadowStateStore.shadowUpdate?.version,
                    ),
                )
            }
            .concatMap { (topic, update, log) ->
                // write update to shadow
                rxSingle {
                    // The log entry is queued before the message is sent.
                    if (log != null) {
                        appendLog(log)
                    }
                    connectivityClient.sendMessage(topic, shadowUpdateProvider.toJson(update))
                    Triple(topic, update, log)
                }.toObservable()
                    .doOnError {
                        Logger.logError(it) { "Outbound send failed on $topic for version[${update.version}]" }
                        outboundInProgress.set(false)
                    }
                    .onErrorResumeNext(Observable.empty<Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>>())
            }
            .concatMap { (topic, update, _) ->
                // wait for state to be set
                rxSingle { awaitAccepted(update) }
                    .doOnSuccess { Logger.logDebug { "Outbound accepted on $topic for version[${update.version}]" } }
                    .doOnError { Logger.logError(it) { "Outbound failed on $topic for version[${update.version}]" } }
                    .flatMapObservable { accepted -> Observable.just(accepted) }
                    .concatMap { accepted ->
                        shadowSubscription?.take(1)?.map { accepted } ?: Observable.just(accepted)
                    }
            }
            .subscribeBy(
                onError = {
                    Logger.logError(it) { "Outbound shadow processing failed" }
                    outboundInProgress.set(false)
                },
                onNext = { update ->
                    Logger.logDebug { "Done processing outbound after version[${update.version}]" }
                    process(update)
                    // record outbound update finished
                    outboundInProgress.set(false)
                    references.analyticsManager.logWithFilter(
                        ShadowDeviceFlow.ShadowEventType.ShadowUpdateFinished,
                        mapOf(
                            "Accepted Shadow Updates" to update.version,
                            "Device Shadow Version" to shadowStateStore.shadowUpdate?.version,
                        ),
                    )
                },
            ).addTo(disposables)
    }

    /**
     * The answer to an outbound update: the next update that arrives on the accepted topic.
     */
    private suspend fun awaitAccepted(update: ShadowUpdate<SHADOW>): ShadowUpdate<SHADOW> {
        val acceptedTopic = ThingDevice.TopicFactory.ShadowAcceptedTopic.buildTopic(stateMachine.thingName)
        Logger.logDebug { "Awaiting $acceptedTopic for version[${update.version}]" }
        // The reply is not matched to the update's version: the first accepted-topic message after
        // subscribing is taken.
        return inboundShadowObserver
            .filter { (topic, _) -> topic == acceptedTopic }
            .map { (_, accepted) -> accepted }
            .firstOrError()
            .await()
    }

    /**
     * A null result from the adapter gives an IllegalArgumentException; the topic collectors catch
     * either it or a parse exception and drop that message. payload keeps the raw text.
     */
    private fun parseShadowUpdate(json: String): ShadowUpdate<SHADOW> {
        val shadowUpdate = requireNotNull(shadowUpdateProvider.fromJson(json)) {
            "json cannot result in a null shadow update: $json"
        }
        shadowUpdate.payload = json
        return shadowUpdate
    }

    /**
     * A null result from the adapter gives an IllegalArgumentException, which readShadow logs and
     * throws.
     */
    private fun Map<String, Any?>.toShadowState(): ShadowState<SHADOW> =
        shadowStateProvider.fromJsonValue(this)
            ?: throw IllegalArgumentException("json cannot result in a null shadow state")

    /**
     * Returns at once; the emit runs in the app scope and waits for the collector to take the
     * event.
     */
    fun appendLog(log: AnalyticsEvent) {
        scope.launch {
            if (logsCollectorJob?.isCancelled == true) {
                launchLogsCollector()
            }

            logFlow.emit(log)
        }
    }

    /**
     * Logs locally with a "DYNAMO Log:" prefix and also queues the event for upload.
     */
    override fun appendLog(category: AnalyticsEvent.EventCategory, message: String, logLevel: AnalyticsEvent.EventLevel) {
        logByLevel(logLevel, message)
        appendLog(buildLogMqtt(this, category, message, logLevel))
    }

    /**
     * Levels not listed here are not logged locally.
     */
    private fun logByLevel(logLevel: AnalyticsEvent.EventLevel, message: String) {
        val logMessage = "DYNAMO Log: $message"
        when (logLevel) {
            AnalyticsEvent.EventLevel.INFO -> Logger.logInfo { logMessage }
            AnalyticsEvent.EventLevel.DEBUG -> Logger.logDebug { logMessage }
            AnalyticsEvent.EventLevel.ERROR -> Logger.logError { logMessage }
            AnalyticsEvent.EventLevel.WARNING -> Logger.logWarning { logMessage }
            else -> {}
        }
    }

    /**
     * Builds the error log for the given flow name.
     */
    override fun appendErrorLog(
        category: AnalyticsEvent.EventCategory,
        flowName: ShadowAnalyticsEvent,
        step: String?,
        cause: String?,
        logLevel: AnalyticsEvent.EventLevel,
        stopTrace: Boolean,
    ) {
        // For example, label "Pairing" and step "Connect" give "Pairing - Connect"; a null step
        // gives "Pairing". A null cause prints as "null" in the message but as an empty string in
        // the trace attributes.
        val detailedName = "${flowName.label}${step?.let { " - $it" } ?: ""}"
        appendLog(
            category,
            "Error: $detailedName: $cause",
            logLevel,
        )
        if (stopTrace) {
            references.analyticsManager.stopTrace(
                flowName.label,
                AnalyticsTracker.EndType.ERROR,
                mapOf(
                    "step" to (step ?: ""),
                    "cause" to (cause ?: "")
                )
            )
        }
    }

    /**
     * Builds the start log for the given flow name.
     */
    override fun appendStartingFlowLog(
        category: AnalyticsEvent.EventCategory,
        flowName: ShadowAnalyticsEvent,
        logLevel: AnalyticsEvent.EventLevel,
        startTrace: Boolean,
    ) {
        // The trace starts before the starting log is queued.
        if (startTrace) {
            references.analyticsManager.startTrace(flowName.label)
        }
        appendLog(category, "Starting ${flowName.label}", logLevel)
    }

    /**
     * Builds the finish log for the given flow name.
     */
    override fun appendSuccessFlowLog(
        category: AnalyticsEvent.EventCategory,
        flowName: ShadowAnalyticsEvent,
        logLevel: AnalyticsEvent.EventLevel,
        stopTrace: Boolean,
    ) {
        // The log is queued before the trace stops.
        appendLog(category, "Finished ${flowName.label}", logLevel)
        if (stopTrace) {
            references.analyticsManager.stopTrace(flowName.label, AnalyticsTracker.EndType.SUCCESS)
        }
    }

    /**
     * Blocks the caller for up to 2 s. Because appendLog only launches and returns, this normally
     * completes at once; it returns false if the timeout passes first.
     */
    override fun mqttLog(category: AnalyticsEvent.EventCategory, message: String, logLevel: AnalyticsEvent.EventLevel): Boolean =
        rxCompletable {
            appendLog(buildLogMqtt(this@IoTDeviceManagerImpl, category, message, logLevel))
        }.blockingAwait(2, TimeUnit.SECONDS)

    /**
     * Adds a reducer to the state store.
     */
    open fun addReducer(reducer: StateReducer<STATE>) {
        // The reducer goes straight to the store, with no shadow involved.
        shadowStateStore.process(reducer)
    }

    /**
     * Applies a shadow update to the state store.
     */
    fun process(
        newShadowMessage: ShadowUpdate<SHADOW>,
        skipStateChange: Boolean = false,
    ) {
        // With skipStateChange true, the store is asked to reduce without a state change; inbound
        // updates use this while an outbound write is in flight.
        shadowStateStore.reduceShadow(newShadowMessage, skipStateChange, deviceStateReducerConfig)
    }

    /**
     * Cold: nothing happens until it is subscribed, and it completes once the update is queued,
     * not when it is accepted.
     */
    protected fun writeShadow(
        shadowMessage: ShadowUpdate<SHADOW>,
        log: LogMqtt? = null,
        synchronous: Boolean = true,
    ): Completable = rxCompletable { writeShadowSuspend(shadowMessage, log, synchronous) }

    /**
     * Runs action in the connection scope while holding stateMutex, so device writes started
     * this way run one at a time and stop with the connection. The lock is not reentrant: the
     * action must not take it again.
     */
    fun launchLockedByConnectionScope(action: suspend CoroutineScope.() -> Unit): Job =
        connectionScope.launch { stateMutex.withLock { action() } }

    /**
     * Applies the update locally and queues it for publishing, with no log entry; nothing waits on
     * it.
     */
    protected fun sendShadowUpdateNoWait(update: ShadowUpdate<SHADOW>) {
        // Reduced locally before queuing; if startSubscriptions has not run, reading the
        // uninitialized subject throws after the local change.
        process(update)
        outboundShadowObserver.onNext(
            Triple(ThingDevice.TopicFactory.ShadowUpdateTopic.buildTopic(stateMachine.thingName), update, null),
        )
    }

    /**
     * The update is queued even when not connected; the remote log only tells a client that is
     * connected but has no topics yet apart from one that is disconnected. With synchronous false,
     * the state changes only when the accepted reply is reduced.
     */
    protected suspend fun writeShadowSuspend(
        shadow: ShadowUpdate<SHADOW>,
        log: LogMqtt? = null,
        synchronous: Boolean = true,
    ) {
        withContext(Dispatchers.Default) {
            if (!connectedState.value) {
                val extras = mapOf(
                    "product" to stateMachine.config.id,
                    "macAddress" to stateMachine.serial,
                )
                if (references.connectivityClient.connectionStatus == DeviceConnection.ConnectionStatus.ConnectedStatus) {
                    Logger.logRemote(remoteLog = true, properties = extras) { "Writing shadow before topics are subscribed" }
                } else {
                    Logger.logRemote(remoteLog = true, properties = extras) { "Writing shadow while disconnected" }
                }
            }
            if (synchronous) {
                process(shadow)
            }

            outboundShadowObserver.onNext(
                Triple(ThingDevice.TopicFactory.ShadowUpdateTopic.buildTopic(stateMachine.thingName), shadow, log),
            )
        }
    }
}
