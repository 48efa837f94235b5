/*
 * Manages one IoT device over MQTT. It derives a shared device-status stream and a subscription
 * state from the state machine's content, sends accessory commands and waits for the matching
 * shadow responses, and uploads event logs periodically. The subscription is built lazily, and its
 * first access also launches the log collector, which in turn reads the status stream. A send runs
 * as one Rx chain: build the payload, publish it, check the delivery status, then zip the accepted
 * and delta shadow updates and reduce them to one state. Inbound MQTT events are acknowledged,
 * logged or reported as a side effect of being filtered.
 */
package connectivity.iot

import app.device3.FlowOutcome
import app.logging.LoggerHolder
import app.platform.isInternetAvailable
import ble.toDeviceLogs
import co.vallenor.rest.domain.device.connectivity.HBIoTMessageDeliveryCallback
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxObservable
import co.vallenor.util.extensions.unwrapFailure

/**
 * Apart from the collector job, all of its state lives in lazily built flows that run in the
 * application scope from trackerContextHolder.
 */
@Suppress("LongParameterList", "TooManyFunctions")
internal class IoTDeviceManagerImpl(
    override val device: DeviceInfoProvider,
    private val iotSubscriptionRepository: IoTSubscriptionRepository,
    private val iotMessageSender: IoTMessageSender,
    private val guidGenerator: GuidGenerator,
    private val errorNotifier: ErrorNotifier,
    private val deviceDataStore: DeviceDataStore,
    private val magnetoSettings: MagnetoSettings,
    private val appContextHolder: AppContextHolder,
    private val trackerContextHolder: TrackerContextHolder,
    override val shadowRepository: ShadowRepository,
    override val stateMachine: IoTDeviceStateMachine,
    private val selfHealRenewal: ses.scenarios.common.self_heal.SelfHealRenewal,
) : IoTDeviceManager {
    /**
     * Set by launchLogsCollector and read inside the collector itself, so the collector can cancel
     * its own job.
     */
    private var logsCollectorJob: Job? = null

    // Scope whose cancellation also stops the logs collector
    val scope: CoroutineScope
        get() = trackerContextHolder.applicationScope

    /**
     * Called only from the subscription initializer. A second call would start another collector
     * and overwrite the stored job.
     */
    private fun launchLogsCollector() {
        logsCollectorJob =
            trackerContextHolder.applicationScope.launch {
                // Empty event lists are dropped before the every(4, MINUTES) step and the
                // internet-availability gate, and the collection runs on Dispatchers.Default.
                device.eventLogsFlow
                    .filter { it.isNotEmpty() }
                    .every(4, TimeUnit.MINUTES)
                    .gatedBy({ isInternetAvailable(appContextHolder.context) })
                    .flowOn(Dispatchers.Default)
                    .collect { events ->
                        runCatching {
                            // Takes the status replayed by deviceStatusFlow, or waits for the
                            // first one, and turns it into a log record. It swaps in the batch
                            // just collected and uploads it for the state machine's product.
                            // Failures are unwrapped and logged, and IOException and
                            // CancellationException are logged without the exception.
                            deviceStatusFlow.first().toDeviceLogs().copy(events = events).let {
                                shadowRepository.uploadDeviceLogs(stateMachine.product, it)
                            }
                            // After each upload the application scope's job is checked, and the
                            // collector is cancelled once that job is cancelled.
                            if (scope.coroutineContext.job.isCancelled) {
                                logsCollectorJob?.cancel()
                            }
                        }.unwrapFailure().exceptionOrNull()?.let { e ->
                            LoggerHolder.logError(
                                if (e is IOException || e is CancellationException) null else e,
                            ) { "Error sending logs" }
                        }
                    }
            }
    }

    /**
     * Each emission of the four merged sources acts only as a trigger: the emitted value is
     * discarded and the status is read again from deviceDataStore. Example: an unprovisioned
     * device yields Offline whatever is stored, and a provisioned one with Unknown stored yields
     * Online. One value is replayed to late collectors, and sharing starts with the first
     * collector and lasts as long as the application scope.
     */
    private val deviceStatusFlow: Flow<DeviceStatus> by lazy {
        merge(
            stateMachine.contentFlow,
            subscription.filterNotNull(),
            device
                .listenDeviceStatus()
                .distinctUntilChanged(DeviceStatus::isEssentiallyEqualTo)
                .map(accessoryStatus = null),
            subscription
                .take(SUBSCRIBE_IMMEDIATELY)
                .flatMapSingle { it.fetchNow() },
        ).map {
            val status = deviceDataStore.getStatus()
            when {
                // Provisioning is checked first, so it overrides any stored status.
                !stateMachine.isProvisioned -> DeviceStatus.Offline
                status is DeviceStatus.Unknown -> DeviceStatus.Online
                else -> status
            }
        }.shareIn(
            trackerContextHolder.applicationScope,
            SharingStarted.Lazily,
            1,
        )
    }

    /**
     * Emits only non-null subscriptions, so collectors wait until one exists.
     */
    override fun subscribe() = subscription.filterNotNull()

    /**
     * Maps each distinct content value to a subscription, starting from null. On failure it emits
     * null, logs and renews certificates. Because catch ends the upstream, the state then stays
     * null.
     */
    private val subscription: StateFlow<MQTTSubscription?> by lazy {
        stateMachine.contentFlow
            .distinctUntilChanged()
            .map { iotSubscriptionRepository.getSubscriptionFor(it) }
            .catch { e ->
                emit(null)
                LoggerHolder.logDebug(e, withException = true) { "Error getting subscription" }
                selfHealRenewal.renewCertificates()
            }
            .stateIn(
                trackerContextHolder.applicationScope,
                SharingStarted.Lazily,
                null,
            ).also { launchLogsCollector() }
    }

    /**
     * Null until a subscription exists; in that case the send path uses an empty delta stream.
     */
    private val deltaShadowObserver: Observable<ShadowUpdate>?
        get() = subscription.value?.deltaUpdates

    /**
     * A fresh request context per call ties the delivery callback to this command's trace id. The
     * result selector keeps only the delivery status, and DeliveryStatusHandler turns it into
     * inbound updates. AcceptedUpdateMapper then picks one update and extractState maps it to the
     * returned state. Errors are logged and still propagated.
     */
    override fun send(accessoryCommand: AccessoryCommand): Observable<StateObject> {
        val outboundContext = RequestContext()
        val deliveryCallback = HBIoTMessageDeliveryCallback(errorNotifier, outboundContext.traceId, "")
        return device
            .prepareOutboundShadow()
            .getCommandPayload(accessoryCommand)
            .flatMap(
                iotMessageSender.deliver(
                    object : MQTTCallbackExecutor {
                        // Forwards each publish to this class's three-argument send, using the
                        // callback supplied by deliver.
                        override fun invoke(
                            topic: String,
                            message: MqttMessage,
                            callback: HBIoTMessageDeliveryCallback,
                        ) = send(topic, message, callback)
                    },
                    commandTopic,
                    successThreshold = PublishSuccessThreshold,
                    providedCallback = deliveryCallback,
                ),
                { _, deliveryStatus -> deliveryStatus },
            ).flatMap(DeliveryStatusHandler(this))
            .flatMap(AcceptedUpdateMapper(this))
            .doOnError { e -> LoggerHolder.logError(e) { "Error processing outbound shadow" } }
            .map(::extractState)
    }

    private inner class DeliveryStatusHandler(
        private val device: IoTDeviceManagerImpl,
    ) : (FlowOutcome) -> Observable<Pair<Pair<String, ShadowUpdate>, ShadowUpdate>> {
        override fun invoke(deliveryStatus: FlowOutcome): Observable<Pair<Pair<String, ShadowUpdate>, ShadowUpdate>> {
            return when (deliveryStatus) {
                FlowOutcome.Success -> {
                    // On success it waits for the first inbound shadow pair and the first delta.
                    // The delta waits at most 2 seconds and otherwise falls back to an update with
                    // an empty ShadowState. Without a subscription the delta side is empty, so zip
                    // completes without emitting.
                    Observables.zip(
                        device.getInboundShadowObserver().take(1),
                        device.deltaShadowObserver
                            ?.take(1)
                            ?.timeout(SHADOW_RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            ?.onErrorReturnItem(ShadowUpdate(ShadowState()))
                            ?: Observable.empty(),
                    )
                }

                else -> {
                    // Any outcome other than Success is logged, then certificates are renewed
                    // through publishFailureHandler. The block sends no item, so this branch
                    // completes empty.
                    LoggerHolder.logDebug(HBIoTMessageDeliveryCallback.MessageDeliveryException()) { "Publish failed" }
                    rxObservable { device.publishFailureHandler() }
                }
            }
        }
    }

    private data class AcceptedUpdateMapper(
        private val device: IoTDeviceManagerImpl,
    ) : (Pair<Pair<String, ShadowUpdate>, ShadowUpdate>) -> Observable<ShadowUpdate> {
        override fun invoke(inboundUpdate: Pair<Pair<String, ShadowUpdate>, ShadowUpdate>): Observable<ShadowUpdate> {
            val (acceptedPair, deltaUpdate) = inboundUpdate
            // Example: a delta whose version is null means the accepted update is final. A
            // non-null version means the device still has to answer, so the next inbound pair is
            // awaited for up to 2 seconds, falling back to the accepted update on timeout or
            // error.
            return when (deltaUpdate.version) {
                null -> {
                    LoggerHolder.logInfo("Didn't got Delta, move on with accepted update")
                    Observable.just(acceptedPair.second)
                }
                else -> {
                    LoggerHolder.logInfo("Got delta, wait for device accepted update")
                    device
                        .getInboundShadowObserver()
                        .take(1)
                        .timeout(SHADOW_RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .map(UpdateUnwrapper)
                        .onErrorReturnItem(acceptedPair.second)
                }
            }
        }

        /**
         * Drops the topic and keeps the update.
         */
        private data object UpdateUnwrapper :
            (Pair<String, ShadowUpdate>) -> ShadowUpdate {
            override fun invoke(updatePair: Pair<String, ShadowUpdate>): ShadowUpdate {
                val (_, latestUpdate) = updatePair
                return latestUpdate
            }
        }
    }

    /**
     * Rebuilt on every read from current state-machine values: prefix, device id, then a firmware
     * segment only when isWaveWave2() holds or the product is Jules, then the command path.
     * Example: device id d1 with firmware 2.0 on Jules gives prefix, d1/2.0, then the command
     * path.
     */
    private val commandTopic: String
        get() =
            "${CommDevicePrefix}${stateMachine.deviceId}${
                when {
                    stateMachine.productType.isWaveWave2() ||
                        stateMachine.productType is Product.ProductType.Jules ->
                        "/${stateMachine.fwVersion}"
                    else -> ""
                }
            }${MqttTopic.CMD.path}"

    /**
     * Every caller gets the same lazily built shared flow.
     */
    override fun listenDeviceStatus() = deviceStatusFlow

    /**
     * Every call returns the same shared flow, which starts on the first call and replays nothing.
     */
    override fun listenDeviceStateModel() = stateModelFlow

    /**
     * Starts collecting as soon as this property is first read and keeps collecting in the
     * application scope.
     */
    private val stateModelFlow by lazy {
        stateMachine.contentFlow.shareIn(
            trackerContextHolder.applicationScope,
            SharingStarted.Eagerly,
        )
    }

    companion object {
        /**
         * Passed to deliver as successThreshold.
         */
        private const val PublishSuccessThreshold = 1
        /**
         * Number of subscription values taken for the immediate fetch.
         */
        private const val SUBSCRIBE_IMMEDIATELY = 1L
        /**
         * Limit for both the delta wait and the follow-up accepted-update wait.
         */
        private const val SHADOW_RESPONSE_TIMEOUT_SECONDS = 2L
    }

    /**
     * Following Rx takeUntil with a predicate, it completes after the first item for which
     * stateMachine.isDeviceAlive holds, and that item is still emitted.
     */
    fun getInboundShadowObserver(): Observable<Pair<String, ShadowUpdate>> =
        createInboundShadowObserver().takeUntil(stateMachine::isDeviceAlive)

    /**
     * Wave2 reads shadows from the shadow repository. Other products parse raw MQTT traffic, which
     * also acknowledges inbound messages, and stop after the first update accepted by
     * isShadowUpdateMatching.
     */
    private fun createInboundShadowObserver(): Observable<Pair<String, ShadowUpdate>> =
        if (stateMachine.productType is Product.ProductType.Wave2) {
            shadowRepository.subscribeToShadows(stateMachine)
        } else {
            iotSubscriptionRepository
                .connect()
                .concatMap(::filterInboundUpdates)
                .map { (topic, message) -> topic to message.updateShadowFromMessage() }
                .takeUntil(::isShadowUpdateMatching)
        }

    /**
     * Outbound messages pass unchanged and inbound ones pass after acknowledgement. Every other
     * connection event yields nothing, so concatMap skips it.
     */
    private fun filterInboundUpdates(event: MQTTConnectionEvent): Observable<Pair<String, MqttMessage>> =
        when (event) {
            is MQTTConnectionEvent.Outbound -> Observable.just(event.message)

            is MQTTConnectionEvent.Inbound.InboundMessage -> {
                acknowledgeInboundMessage(event)
                // Applies only to device-alive messages; a null lastSentAt stays null.
                if (isDeviceAliveInboundMessage(event.message)) {
                    // Shift the last sent time back by a minute
                    stateMachine.lastSentAt = stateMachine.lastSentAt?.minusSeconds(60)
                }
                Observable.just(event.message)
            }

            else -> Observable.empty()
        }

    private fun acknowledgeInboundMessage(event: MQTTConnectionEvent.Inbound.InboundMessage) {
        // Branches are checked in order and at most one runs. For example, an error response that
        // is also a failure response only reaches notifyFirmware. Messages that match no branch
        // are ignored.
        when {
            event.message.isUpdateAccepted() -> onUpdateAccepted(event.message.toShadowUpdate())

            event.message.isUpdateRejected() -> {
                // Only trackers of type JalvibexLogger receive the event, together with the raw
                // message body.
                trackerContextHolder.tracker.forEachFiltered<JalvibexLogger> {
                    it.logCustomEvent("ShadowUpdateRejected", event.message.message)
                }
            }

            event.message.isResponse() && event.message.topic.contains("Error") -> {
                errorNotifier.notifyFirmware(event.message.message)
            }

            event.message.isFailureResponse() -> {
                trackerContextHolder.tracker.forEachFiltered<JalvibexLogger> {
                    it.logCustomEvent("IoTUpdateFailure", event.message.topic + event.message.message)
                }
            }
        }
    }

    /**
     * Suspending so it can run inside rxObservable.
     */
    private suspend fun publishFailureHandler() {
        selfHealRenewal.renewCertificates()
    }
}
