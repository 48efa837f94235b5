/*
 * Moves device shadow updates between a connectivity client and the app. Outbound updates pushed
 * into a subject go through one sequential pipeline: an optional log entry is appended, then the
 * update is serialized and sent, with analytics recorded before and after the send. Inbound
 * accepted and delta topics are exposed as cold flows that parse each message, drop ones that
 * fail, and record metrics. Accepted updates are also re-emitted on a subject. init must run
 * before outbound updates are pushed, because a PublishSubject does not replay earlier items.
 */
package connectivity.iot

import app.device3.ConnectivityClient
import app.device3.FlowOutcome
import app.device3.ShadowMetric
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.rxObservable
import kotlinx.coroutines.rx3.rxSingle

class IoTDeviceManagerImpl<SHADOW>(
    val connectivityClient: ConnectivityClient,
    val shadowStateStore: ShadowStateStore<SHADOW>,
    val shadowUpdateProvider: ShadowUpdateProvider,
    private val analyticsProvider: AnalyticsProvider,
    private val logRepository: LogRepository,
) {

    /**
     * Receives a (topic, update) pair only while an accepted-topic flow is being collected. Only
     * subscribers present at that moment see each pair.
     */
    val acceptedShadowUpdates: PublishSubject<Pair<String, ShadowUpdate<SHADOW>>> = PublishSubject.create()

    /**
     * Outbound queue of (topic, update, optional log entry). Items pushed before init subscribes
     * are dropped.
     */
    val outboundShadowUpdates: PublishSubject<Triple<String, ShadowUpdate<SHADOW>, LogMqtt?>> = PublishSubject.create()

    fun init() {
        // concatMapSingle keeps order, so each item's log append and send finish before the next
        // item starts. An error that escapes a stage ends this subscription, and later pushes are
        // then ignored.
        outboundShadowUpdates
            .concatMapSingle { (topic, update, logMqtt) ->
                rxSingle {
                    // The log entry is stored before the publish and is kept even if the send
                    // later fails.
                    if (logMqtt != null) {
                        appendLog(logMqtt)
                    }
                    Triple(topic, update, logMqtt)
                }
            }
            .concatMapSingle { (topic, update) ->
                rxSingle {
                    // Cancellations are rethrown; any other publish error is reported and ends as Fail.
                    runCatching {
                        // The value this call returns becomes the status recorded in the MirrorAck
                        // metric. When the send fails in a way that is not a cancellation, Fail
                        // takes its place.
                        connectivityClient.sendMessage(topic, shadowUpdateProvider.toJson(update))
                    }
                        .rethrowIfError()
                        .onFailure { if (it.isRealCancellation()) throw it }
                        .getOrElse { e ->
                            LoggerHolder.reportError(e, true, extras = mapOf("Topic" to topic)) {
                                "Error publishing to MQTT Topic"
                            }
                            // A reported failure completes the Single normally. Only cancellations
                            // reach doOnError and stop the pipeline.
                            FlowOutcome.Fail
                        }
                }
                    .doOnSubscribe {
                        // Runs when the Single is subscribed, just before the send. The device
                        // shadow version is null while the store holds no current state.
                        analyticsProvider.get()
                            .logMetrics(
                                ShadowMetric.Type.MirrorCalled, mapOf(
                                    "Topic" to topic,
                                    "Shadow Update Version" to update.version,
                                    "Device Shadow Version" to shadowStateStore.current()?.version
                                )
                            )
                    }
                    .doOnSuccess { status ->
                        analyticsProvider.get()
                            .logMetrics(
                                ShadowMetric.Type.MirrorAck, mapOf(
                                    "Topic" to topic,
                                    "DeliveryStatus" to status,
                                    "Shadow Update Version" to update.version,
                                    "Device Shadow Version" to shadowStateStore.current()?.version
                                )
                            )
                    }
                    .doOnError { e ->
                        LoggerHolder.logError(e) { "Publishing failed!" }
                        // Starts a connection check without waiting for it and drops the
                        // subscription. The error still propagates afterwards and reaches the
                        // onError handler below.
                        rxObservable<Unit> { connectivityClient.checkConnection() }.subscribe()
                    }
            }
            .subscribeBy(onError = {
                LoggerHolder.logError(it) { "Error processing inbound update" }
            })
    }

    fun subscribeToShadowUpdateAcceptedTopic(topic: String): Flow<ShadowUpdate<SHADOW>> {
        // The flow is cold, so nothing is received until it is collected. A message that fails to
        // parse is logged and skipped; a listen error is logged and then completes the flow.
        return connectivityClient.listen(topic)
            .mapNotNull { message ->
                runCatching { parseShadowUpdate(message) }
                    .onFailure { e -> LoggerHolder.logError(e) { "Error listening for topic: $topic" } }
                    .getOrNull()
            }
            .catch { e ->
                LoggerHolder.logError(e) { "Error listening for topic: $topic" }
            }
            .onEach { update ->
                analyticsProvider.get()
                    .logMetrics(
                        ShadowMetric.Type.ShadowUpdateAccepted, mapOf(
                            "Shadow Update Version" to update.version,
                            "Device Shadow Version" to shadowStateStore.current()?.version
                        )
                    )
                // This push is a side effect of collection. If nobody collects the flow,
                // acceptedShadowUpdates emits nothing for this topic.
                acceptedShadowUpdates.onNext(Pair(topic, update))
            }
    }

    /**
     * Parses messages and handles errors the same way as the accepted topic. Delta updates,
     * however, are only recorded as metrics and returned to the collector; they never reach
     * acceptedShadowUpdates.
     */
    fun subscribeToShadowUpdateDeltaTopic(topic: String): Flow<ShadowUpdate<SHADOW>> {
        return connectivityClient.listen(topic)
            .mapNotNull { message ->
                runCatching { parseShadowUpdate(message) }
                    .onFailure { e -> LoggerHolder.logError(e) { "Error listening for topic: $topic" } }
                    .getOrNull()
            }
            .catch { e ->
                LoggerHolder.logError(e) { "Error listening for topic: $topic" }
            }
            .onEach { update ->
                analyticsProvider.get()
                    .logMetrics(
                        ShadowMetric.Type.ShadowUpdateDelta, mapOf(
                            "Delta Version" to update.version,
                            "Device Shadow Version" to shadowStateStore.current()?.version
                        )
                    )
            }
    }

    fun appendLog(logMqtt: LogMqtt) {
        logRepository.append(logMqtt)
    }

    /**
     * Any exception from the provider propagates to the caller. Both listen flows catch it per
     * message, so only that message is dropped.
     */
    private fun parseShadowUpdate(payload: String): ShadowUpdate<SHADOW> {
        return shadowUpdateProvider.parse(payload)
    }
}
