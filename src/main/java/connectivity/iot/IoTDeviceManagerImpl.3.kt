package connectivity.iot

import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceInfoProvider
import app.api.DeviceRepository
import app.api.ProductDataSource
import app.common.ResettableScope
import app.coroutines.chunkedByTime
import app.coroutines.combineLatest
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.device3.DeviceConnection
import app.device3.FlowStateHolder
import app.device3.ShadowDeviceFlow
import app.logging.Logger
import app.net.getNetworkType
import app.routine4.AnalyticsEvent as ShadowAnalyticsEvent
import app.routine4.BaseDevice
import app.routine4.StateReducer
import app.routine4.ThingDevice
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsManager
import app.tracking.DeviceLogs
import app.tracking.ShadowSection
import ble.DeviceLogsImpl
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
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * Basic IoT device manager
 */
abstract class IoTDeviceManagerImpl<STATE : BaseDevice.Properties, SHADOW>(
    private val references: IoTDeviceManagerStackReferences<STATE, SHADOW>,
) : ShadowDeviceFlow<STATE, SHADOW> {

    companion object

    protected abstract val shadowStateStore: IoTDeviceStateManager<STATE, SHADOW>

    protected abstract val shadowSerializer: JsonAdapter<SHADOW>

    protected abstract val shadowStateProvider: JsonAdapter<ShadowState<SHADOW>>

    protected abstract val shadowUpdateProvider: JsonAdapter<ShadowUpdate<SHADOW>>

    protected abstract fun SHADOW.toDeviceStatus(): DeviceStatus?

    private val scope: CoroutineScope get() = references.appScope

    /**
     * Adapters are created on first use from the shared Moshi instance.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private val mqttLogProvider: JsonAdapter<LogMqtt> by lazy { references.moshi.adapter<LogMqtt>() }

    @OptIn(ExperimentalStdlibApi::class)
    private val jsonProvider: JsonAdapter<Json> by lazy { references.moshi.adapter<Json>() }

    private var logsCollectorJob: Job? = null

    override val stateMutex: Mutex = Mutex()
    override val commandScope: ResettableScope = ResettableScope()
    private val connectedState = MutableStateFlow(false)
    /**
     * True only when the transport reports ConnectedStatus and connect has finished subscribing.
     * Starts as false and is shared eagerly in appScope.
     */
    override val isConnected: StateFlow<Boolean> =
        combineLatest(references.connectivityClient.statusFlow, connectedState) { status, connected ->
            status == DeviceConnection.ConnectionStatus.ConnectedStatus && connected
        }.stateIn(scope, SharingStarted.Eagerly, false)
    private var disposables = CompositeDisposable()
    private val deviceStateReducerConfig: DeviceStateReducerReferences = references.deviceStateReducerReferences
    protected val topicsConfig: FlowStateHolder = references.flowStateHolder
    private val outboundInProgress = AtomicBoolean(false)

    private val logFlow = MutableSharedFlow<AnalyticsEvent>()
    /**
     * Computed once, on first use. App version, build and platform are read then, and a new
     * DeviceLogsImpl is made only when shadowId changes.
     */
    private val deviceLogsFlow: Flow<DeviceLogs> by lazy {
        val appVersion = deviceInfo.appVersion
        val appBuild = deviceInfo.appBuild
        val platform = deviceInfo.platform
        stateFlow
            .map { state -> state.shadowId }
            .distinctUntilChanged()
            .mapLatest { shadowId -> DeviceLogsImpl(shadowId, stateMachine, appVersion, appBuild, platform) }
    }

    protected lateinit var inboundShadowObserver: PublishSubject<Pair<String, ShadowUpdate<SHADOW>>>
    private lateinit var outboundShadowObserver: PublishSubject<Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>>
    private var shadowSubscription: Observable<ShadowUpdate<SHADOW>>? = null

    override val stateMachine: ThingDevice<STATE, SHADOW> get() = references.stateMachine

    override val state: STATE get() = shadowStateStore.state

    override val stateFlow: StateFlow<STATE> get() = shadowStateStore.stateFlow

    /**
     * Skips states that have no shadowId yet, such as right after clearState.
     */
    open val stateChanges: Flow<STATE> get() = stateFlow.filter { it.shadowId != null }

    val deviceInfo: DeviceInfoProvider get() = references.deviceInfo

    protected val appPreferences: AppPreferences get() = references.appPreferences

    open val connectivityClient: DeviceConnection get() = references.connectivityClient

    protected val productDataSource: ProductDataSource get() = references.productDataSource

    val commandTimeout: Long get() = references.appPreferences.commandTimeout

    protected val deviceRepository: DeviceRepository get() = references.deviceRepository

    protected val contentLibraryRepository: ContentLibraryRepository get() = references.contentLibraryRepository

    init {
        launchLogsCollector()
    }

    private fun clearState() {
        shadowStateStore.clear()
    }

    private fun startConnectionScope() {
        Logger.logInfo { "Starting IoT connection scope for ${stateMachine.serial}!" }
        clearState()
        commandScope.restart()
        // A disposed CompositeDisposable rejects later additions, so a new one is needed before
        // the pipelines are added.
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    private fun closeConnectionScope() {
        Logger.logInfo { "Closing IoT connection scope for ${stateMachine.serial}!" }
        commandScope.cancel()
        // Left disposed; the next startConnectionScope replaces it.
        disposables.dispose()
    }

    private fun subscribeToConnectivityClientStatusChanges() {
        commandScope.launch {
            connectivityClient.statusFlow.collect { status ->
                Logger.debug("Connectivity client status: $status")
            }
        }
    }

    private fun launchLogsCollector() {
        logsCollectorJob = scope.launch {
            val collectorScope = this
            // Events are batched in 10-second windows and empty batches are skipped. Publishing is
            // launched separately so a slow publish does not block the next batch.
            chunkedByTime(logFlow, 10_000L)
                .filter { logs -> logs.isNotEmpty() }
                .transformLatest { logs -> emit(logs to deviceLogsFlow.first()) }
                .collect { (logs, deviceLogs) ->
                    collectorScope.launch { topicsConfig.publishLogs(deviceLogs, logs) }
                }
        }
    }

    /**
     * Clears the stored shadow update first, so the fetched properties become the new baseline.
     */
    open suspend fun readShadow(): STATE = runCatching {
        shadowStateStore.clearShadowUpdate()
        val json = deviceRepository.getDeviceProperties(stateMachine.product, stateMachine.serial)
        val shadowUpdate = ShadowUpdate(state = json.toShadowState())
        reportDeviceStatus(shadowUpdate)
        reportReportedShadow(shadowUpdate)
        process(shadowUpdate)
        // Suspends until the store holds a shadowId; with none, this never returns.
        val state = stateFlow.first { it.shadowId != null }
        updateShadowId(state)
        state
    }
        .normalizeFailure()
        .also { result ->
            val error = result.exceptionOrNull()
            // Cancellation is rethrown before the warning so that a cancelled read is not logged
            // as a failure.
            if (error != null && error.isCancellation()) throw error
        }
        .onFailure { Logger.logWarning(it) { "Failed to read device shadow" } }
        .getOrThrow()

    private suspend fun updateShadowId(state: STATE) {
        val shadowId = state.shadowId
        if (shadowId == null) {
            Logger.logWarning { "Shadow id is missing" }
            return
        }
        deviceRepository.setShadowId(stateMachine.serial, shadowId)
    }

    /**
     * Order matters: startSubscriptions restarts commandScope and creates the subjects the topic
     * collectors feed, and the connected flag is set only after the topics are subscribed.
     */
    override suspend fun connect(): STATE = withContext(Dispatchers.IO) {
        startSubscriptions()
        val state = readShadow()
        subscribeOnTopics()
        // Marks the manager connected for as long as the command scope lives
        commandScope.launch(start = CoroutineStart.UNDISPATCHED) {
            connectedState.value = true
            try {
                awaitCancellation()
            } finally {
                connectedState.value = false
            }
        }
        state
    }

    /**
     * The hook runs while the client is still connected; the command scope is cancelled only after
     * the client disconnects.
     */
    override suspend fun disconnect() {
        onDisconnecting()
        connectivityClient.disconnect()
        closeConnectionScope()
    }

    override fun disconnectAsync(): Deferred<*> = scope.async { disconnect() }

    /**
     * Called before the connectivity client disconnects.
     */
    open suspend fun onDisconnecting() {
    }

    protected open suspend fun reportReportedShadow(shadowUpdate: ShadowUpdate<SHADOW>) {
        val reported = shadowUpdate.state.reported
        val json = if (reported != null) shadowSerializer.toJson(reported) else null
        // A missing reported section is logged as an empty string.
        appendLog(buildShadowLog(AnalyticsEvent.Category.AppSessionStart, ShadowSection.Reported, json ?: ""))
    }

    protected open suspend fun reportDeviceStatus(shadow: ShadowUpdate<SHADOW>) {
        val reported = shadow.state.reported
        if (reported != null) {
            // A null status is logged as not connected.
            val status = reported.toDeviceStatus()
            appendLog(
                build(
                    AnalyticsEvent.Category.Remote,
                    "Device Status - Is Connected: ${status?.isConnected == true}, App Connection: ${references.applicationContext.getNetworkType().value}",
                    AnalyticsEvent.Level.INFO,
                ),
            )
        } else {
            Logger.logWarning(remoteLog = true) { "Device status payload is null" }
        }
    }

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
        val topic = ThingDevice.Topic.UpdateAccepted.of(stateMachine.thingName)
        val subscription = connectivityClient.subscribe(topic, commandScope)
        // If the topic already has observers, a second collector is not attached and the
        // subscription is not awaited.
        if (subscription == null || subscription.observerCount > 0) {
            Logger.debug("Ignoring subscribeBy to $topic. Observer[${subscription?.hashCode() ?: 0}] has observers.")
            return
        }
        subscription.messages
            .map { message -> parseShadowUpdate(message) }
            .catch { error -> Logger.logError(error) { "Failed to handle message on $topic" } }
            .onEach { update -> inboundShadowObserver.onNext(topic to update) }
            .launchIn(commandScope)
        // Awaited after the collector is launched so that no message arriving after subscription
        // is missed.
        subscription.awaitSubscribed()
    }

    private suspend fun subscribeToShadowUpdateDeltaTopic() {
        // Handle delta response from shadow update topic
        val topic = ThingDevice.Topic.UpdateDelta.of(stateMachine.thingName)
        val subscription = connectivityClient.subscribe(topic, commandScope)
        if (subscription == null || subscription.observerCount > 0) {
            Logger.debug("Ignoring subscribeBy to $topic. Observer[${subscription?.hashCode() ?: 0}] has observers.")
            return
        }
        val updates = subscription.messages
            .map { message -> parseShadowUpdate(message) }
            .catch { error -> Logger.logError(error) { "Failed to handle message on $topic" } }
            .onEach { update -> reportDeviceStatus(update) }
        // The outbound pipeline takes one item from this to wait for the next delta after an
        // accepted response.
        shadowSubscription = updates.asObservable()
        // Deltas are only reported as device status here; they are not applied to the state store.
        updates.launchIn(commandScope)
        subscription.awaitSubscribed()
    }

    /**
     * Restarts the connection scope and wires the inbound and outbound shadow pipelines.
     */
    open fun startSubscriptions() {
        startConnectionScope()
        subscribeToConnectivityClientStatusChanges()

        // appendLog or a new start relaunches the logs collector if its job was cancelled.
        if (logsCollectorJob?.isCancelled == true) {
            launchLogsCollector()
        }

        // Recreated on every start; the previous subjects' subscribers were already disposed.
        // Calling writeShadowSuspend before the first start fails because the subject is lateinit.
        inboundShadowObserver = PublishSubject.create()
        outboundShadowObserver = PublishSubject.create()

        // Handle incoming shadow updates
        inboundShadowObserver.subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { Logger.logError(it) { "Inbound shadow processing failed" } },
                onNext = { message ->
                    val update = message.second
                    val outboundIsProcessing = outboundInProgress.get()
                    Logger.debug("Got inbound update - outboundInProgress: $outboundIsProcessing")
                    process(update, outboundIsProcessing)
                },
            ).addTo(disposables)

        // Writes are throttled so that the first passes at once and then at most one per 3
        // seconds, keeping the latest. Intermediate writes are never published, though a
        // synchronous write has already been applied locally.
        outboundShadowObserver.subscribeOn(Schedulers.io())
            // ignore almost simultaneous update requests
            .throttleLatest(3, TimeUnit.SECONDS, true)
            .doOnNext { message ->
                val update = message.second
                // record outbound update starting
                outboundInProgress.set(true)
                references.analyticsManager.logLater(
                    ShadowDeviceFlow.TraceEvent.ShadowUpdateStarted,
                    mapOf(
                        "Shadow Update Version" to update.version,
                        "Device Shadow Version" to shadowStateStore.shadowUpdate?.version,
                    ),
                )
            }
            .concatMap { (topic, update, log) ->
                // write update to shadow
                rxSingle {
                    connectivityClient.publish(
                        topic,
                        shadowUpdateProvider.toJson(update),
                        log?.let { mqttLogProvider.toJson(it) },
                    )
                    Triple(topic, update, log)
                }.toObservable()
            }
            .concatMap { (topic, update, _) ->
                // wait for state to be set
                rxSingle { connectivityClient.awaitResponse(topic, update) }
                    .doOnSuccess { Logger.debug("Outbound accepted on $topic for version[${update.version}]") }
                    .doOnError { Logger.logError(it) { "Outbound failed on $topic for version[${update.version}]" } }
                    .flatMapObservable { response -> Observable.just(parseShadowUpdate(response)) }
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
                    Logger.debug("Done processing outbound after version[${update.version}]")
                    process(update)
                    // record outbound update finished
                    outboundInProgress.set(false)
                    references.analyticsManager.logLater(
                        ShadowDeviceFlow.TraceEvent.ShadowUpdateFinished,
                        mapOf(
                            "Accepted Shadow Updates" to update.version,
                            "Device Shadow Version" to shadowStateStore.shadowUpdate?.version,
                        ),
                    )
                },
            ).addTo(disposables)
    }

    private fun parseShadowUpdate(json: String): ShadowUpdate<SHADOW> {
        // Throws IllegalArgumentException when the JSON parses to null, e.g. the literal null.
        val shadowUpdate = requireNotNull(shadowUpdateProvider.fromJson(json)) {
            "json cannot result in a null shadow update: $json"
        }
        // Keeps the raw JSON on the update alongside the parsed fields.
        shadowUpdate.payload = json
        return shadowUpdate
    }

    private fun Map<String, Any>.toShadowState(): ShadowState<SHADOW> =
        shadowStateProvider.fromJsonValue(this)
            ?: throw IllegalArgumentException("json cannot result in a null shadow state")

    fun appendLog(log: AnalyticsEvent) {
        scope.launch {
            if (logsCollectorJob?.isCancelled == true) {
                launchLogsCollector()
            }

            // A MutableSharedFlow without replay drops the event when no collector is active.
            logFlow.emit(log)
        }
    }

    override fun appendLog(category: AnalyticsEvent.Category, message: String, logLevel: AnalyticsEvent.Level) {
        logByLevel(logLevel, message)
        appendLog(build(category, message, logLevel))
    }

    private fun logByLevel(logLevel: AnalyticsEvent.Level, message: String) {
        val logMessage = "DYNAMO Log: $message"
        when (logLevel) {
            AnalyticsEvent.Level.INFO -> Logger.logInfo { logMessage }
            AnalyticsEvent.Level.DEBUG -> Logger.logDebug { logMessage }
            AnalyticsEvent.Level.ERROR -> Logger.logError { logMessage }
            AnalyticsEvent.Level.WARNING -> Logger.logWarning { logMessage }
            else -> {}
        }
    }

    /**
     * Builds the error log for the given flow name.
     */
    override fun appendErrorLog(
        category: AnalyticsEvent.Category,
        flowName: ShadowAnalyticsEvent,
        step: String?,
        cause: String?,
        logLevel: AnalyticsEvent.Level,
        stopTrace: Boolean,
    ) {
        // With label "Pairing" and step "Wifi" this is "Pairing - Wifi"; with a null step it is
        // just "Pairing".
        val detailedName = "${flowName.label}${step?.let { " - $it" } ?: ""}"
        appendLog(
            category,
            "Error: $detailedName: $cause",
            logLevel,
        )
        if (stopTrace) {
            references.analyticsManager.stopTrace(
                flowName.label,
                AnalyticsManager.EndType.ERROR,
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
        category: AnalyticsEvent.Category,
        flowName: ShadowAnalyticsEvent,
        logLevel: AnalyticsEvent.Level,
        startTrace: Boolean,
    ) {
        if (startTrace) {
            references.analyticsManager.startTrace(flowName.label)
        }
        appendLog(category, "Starting ${flowName.label}", logLevel)
    }

    /**
     * Builds the finish log for the given flow name.
     */
    override fun appendSuccessFlowLog(
        category: AnalyticsEvent.Category,
        flowName: ShadowAnalyticsEvent,
        logLevel: AnalyticsEvent.Level,
        stopTrace: Boolean,
    ) {
        appendLog(category, "Finished ${flowName.label}", logLevel)
        if (stopTrace) {
            references.analyticsManager.stopTrace(flowName.label, AnalyticsManager.EndType.SUCCESS)
        }
    }

    /**
     * Blocks the caller for up to 2 seconds and returns false if the log was not queued in time.
     */
    override fun mqttLog(category: AnalyticsEvent.Category, message: String, logLevel: AnalyticsEvent.Level): Boolean =
        rxCompletable {
            appendLog(build(category, message, logLevel))
        }.blockingAwait(2, TimeUnit.SECONDS)

    /**
     * Adds a reducer to the state store.
     */
    open fun addReducer(reducer: StateReducer<STATE>) {
        shadowStateStore.addReducer(reducer)
    }

    /**
     * Applies a shadow update to the state store.
     */
    fun process(
        newShadowMessage: ShadowUpdate<SHADOW>,
        skipStateChange: Boolean = false,
    ) {
        shadowStateStore.update(newShadowMessage, skipStateChange, deviceStateReducerConfig)
    }

    protected fun writeShadow(
        shadowMessage: ShadowUpdate<SHADOW>,
        log: LogMqtt? = null,
        synchronous: Boolean = true,
    ): Completable = rxCompletable { writeShadowSuspend(shadowMessage, log, synchronous) }

    protected suspend fun writeShadowSuspend(
        shadow: ShadowUpdate<SHADOW>,
        log: LogMqtt? = null,
        synchronous: Boolean = true,
    ) {
        withContext(Dispatchers.Default) {
            // The write still proceeds when not connected. This is an error if the transport is up
            // but topics are not yet subscribed, and a warning otherwise.
            if (!connectedState.value) {
                val extras = mapOf(
                    "product" to stateMachine.product.id,
                    "macAddress" to stateMachine.serial,
                )
                if (references.connectivityClient.status == DeviceConnection.ConnectionStatus.ConnectedStatus) {
                    Logger.logError(remoteLog = true, properties = extras) { "Writing shadow before topics are subscribed" }
                } else {
                    Logger.logWarning(remoteLog = true, properties = extras) { "Writing shadow while disconnected" }
                }
            }
            // A synchronous write is applied to local state before publishing, so the state
            // reflects it even if the publish is throttled away.
            if (synchronous) {
                process(shadow)
            }

            outboundShadowObserver.onNext(
                Triple(ThingDevice.Topic.Update.of(stateMachine.thingName), shadow, log),
            )
        }
    }
}
