/*
 * Manages one IoT device over two links: MQTT shadow and log topics through connectivityClient,
 * and a BLE GATT link through bleConnectivityClient. connect() reads the cloud shadow and
 * subscribes the device topics. Accepted-topic messages feed inboundShadowObserver.
 * writeShadowSuspend queues updates on outboundShadowObserver, which throttles them, publishes
 * each one, waits for the accepted echo and then applies it to device state. bleConnect reads the
 * info characteristics and subscribes the UART and JSON_READ notifications, which feed
 * uartReadObserver and jsonReadObserver; the Wi-Fi, certificate and status helpers wait on those
 * with timeouts. init() must run before any shadow write because it creates both shadow subjects.
 */
package com.lornerel.rest.connectivity.iot

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import androidx.collection.ArrayMap
import co.vallenor.android.utils.extensions.chunk
import com.google.gson.JsonObject
import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.connectivity.iot.HBIoTMessageDeliveryCallback.MessageDeliveryException
import com.lornerel.lib.connectivity.iot.HBIoTMessageDeliveryCallback.MessageDeliveryStatus
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.device.HBIoTDevice.GattCharacteristic
import com.lornerel.lib.domain.device.HBIoTDevice.Topic
import com.lornerel.lib.domain.device.HBIoTDevice.TXCommand
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.protocol.shadow.Logs
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.toCategory
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.util.activeNetworkType
import com.lornerel.lib.util.getBytes
import com.lornerel.lib.util.toHexString
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.RegistrationTracing
import com.lornerel.rest.connectivity.ble.RHBRxAndroidBLEClient
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.firmwareUpdate
import com.lornerel.rest.domain.device.hardwareUpdate
import com.lornerel.rest.domain.device.isInRecoveryModelUpdate
import com.lornerel.rest.domain.device.manufacturerUpdate
import com.lornerel.rest.domain.device.modelUpdate
import com.lornerel.rest.domain.device.serialUpdate
import com.lornerel.rest.domain.device.toFlowName
import com.lornerel.rest.domain.protocol.ble.IotStatus
import com.lornerel.rest.domain.protocol.ble.Json
import com.lornerel.rest.domain.protocol.ble.Network
import com.lornerel.rest.domain.protocol.ble.WiFiStatus
import com.lornerel.rest.domain.protocol.ble.WiFiStatus.Status.STA_CONNECTED
import com.lornerel.rest.domain.protocol.ble.WiFiStatus.Status.STA_DISCONNECTED
import com.lornerel.rest.domain.repository.ApplicationRepository
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import com.lornerel.rest.storage.RHBPreferences
import app.database.DatabaseModule
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.getOrThrow
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.foldInOperationResultError
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState.CONNECTED
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState.DISCONNECTED
import com.polidea.rxandroidble2.RxBleDevice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapter
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import timber.log.Timber

/**
 * Individual services cannot be easily extended if they require service references without losing
 * Koin DI capabilities. Using a data class to encapsulate the required references allows for
 * more extensions.
 */
@OptIn(ExperimentalCoroutinesApi::class, ExperimentalStdlibApi::class, FlowPreview::class)
abstract class IoTDeviceManager<STATE : HBDevice.State, SHADOW> internal constructor(
    private val references: IoTDeviceManagerStackReferences<STATE, SHADOW>
) : HBDeviceManager<STATE>(references.device, references.connectivityClient) {

    /**
     * Timeouts are in the units chosen at each call site: seconds for most Rx timeouts, minutes
     * for REGISTRATION_TIMEOUT, and milliseconds for the delays and the log chunk window.
     */
    companion object {
        /**
         * Pause in milliseconds between the acknowledged SSID write and the password write in
         * writeWiFiCredentialsByJson.
         */
        private const val FIVE_HUNDRED = 500L
        /**
         * Item count passed to take(), so each waiter completes after its first matching emission.
         */
        private const val ONE = 1L

        /**
         * Window in seconds for throttleLatest on outbound shadows. A burst of writes inside one
         * window publishes only the first write and the newest one.
         */
        private const val OUTBOUND_THRESHOLD = 3L

        /**
         * Upper bound in seconds that mqttLog blocks its calling thread while waiting for the log
         * publish.
         */
        private const val LOG_TIMEOUT = 2L

        /**
         * Seconds to wait for a single UART line or JSON result after a BLE write before a
         * TimeoutException is raised.
         */
        private const val TX_COMMAND_TIMEOUT = 15L
        /**
         * Seconds allowed for the Wi-Fi scan result; waitForWifiResult converts it to 60 000 ms
         * for withTimeout.
         */
        private const val WIFI_SCAN_TIMEOUT = 60L
        private const val UPDATE_WIFI_TIMEOUT = 30L

        /**
         * Used with TimeUnit.MINUTES, so listenForIoTConnection waits up to two minutes for a
         * terminal IoT status.
         */
        private const val REGISTRATION_TIMEOUT = 2L

        /**
         * Header length in bytes for each JSON_WRITE packet. Bytes 0-1 hold the packet index as a
         * big-endian short, byte 2 stays zero, and byte 3 carries the last-packet flag.
         */
        private const val PACKET_HEADER_END = 4
        /**
         * Payload bytes per JSON_WRITE packet. Adding the 4-byte header gives the fixed 20-byte
         * packet that jsonWrite allocates.
         */
        private const val BYTES_PER_PACKET = 16
        /**
         * Byte.MIN_VALUE is -128, which is the bit pattern 0x80. jsonWrite stores it in header
         * byte 3 of the final packet only.
         */
        private const val LAST_PACKET_BYTE = Byte.MIN_VALUE
        /**
         * Window passed to chunk when grouping buffered device logs before they are written.
         */
        private const val LOG_BUFFER_MS = 10_000L

        /**
         * Milliseconds that connect() holds back the first state emission after the shadow topic
         * listeners are attached.
         */
        private const val POST_TOPIC_SUBSCRIBE_DELAY = 500L
    }

    /**
     * Each access reads through to references, so the device and client are the instances held in
     * the shared references object.
     */
    override val device: HBIoTDevice<STATE, SHADOW, DeviceStateReducerUseCase> get() = references.device
    override val connectivityClient: HBIotClient get() = references.connectivityClient

    /**
     * Scope for the log collector and appendLog coroutines. It is separate from connectionScope,
     * so restarting or closing the connection scopes does not cancel it.
     */
    private val appScope: CoroutineScope get() = references.appScope
    protected val rhbPreferences: RHBPreferences get() = references.rhbPreferences
    protected val configRepository: ConfigRepository get() = references.configRepository
    protected val nightlightRepository: NightlightRepository get() = references.nightlightRepository
    protected val applicationRepository: ApplicationRepository get() = references.applicationRepository
    /**
     * Its analyticsManager is the receiver for the traceSuspend calls that wrap the Wi-Fi
     * registration steps.
     */
    private val registrationTracing: RegistrationTracing get() = references.registrationTracing
    /**
     * Performs every GATT connect, read, write and notification subscription, always resolved
     * through gattCharacteristicsMap.
     */
    private val bleConnectivityClient: RHBRxAndroidBLEClient get() = references.bleConnectivityClient
    val contentRepository: ContentRepository get() = references.contentRepository

    /**
     * Values passed as event names to the analytics logger. ShadowUpdateStarted and
     * ShadowUpdateFinished bracket one pass of the outbound pipeline, and the Mirror and Log pairs
     * bracket each publish call and its delivery status.
     */
    enum class Event {
        ShadowUpdateDelta,
        ShadowUpdateAccepted,
        ShadowUpdateRejected,
        ShadowUpdateStarted,
        ShadowUpdateFinished,
        MirrorCalled,
        MirrorAck,
        LogCalled,
        LogAck,
        Monitor
    }

    /**
     * Subclasses map their shadow type to the generic payload. reportDeviceStatus treats a null
     * result as not connected.
     */
    protected abstract fun convertToGenericShadowPayload(payload: SHADOW): ShadowPayload?

    lateinit var txCommandIntent: HBIoTDevice.TXCommand

    /**
     * The lazy Moshi adapters are built from references.moshi on first use. The Log adapter
     * serialises every log that writeLog publishes.
     */
    private val moshiLogJsonAdapter: JsonAdapter<Log?> by lazy { references.moshi.adapter<Log?>() }
    private val moshiLogsJsonAdapter: JsonAdapter<Logs> by lazy { references.moshi.adapter<Logs>() }
    /**
     * Parses every JSON string reassembled from JSON_READ notifications into the BLE Json response
     * model, through toJson.
     */
    private val moshiJsonAdapter: JsonAdapter<com.lornerel.rest.domain.protocol.ble.Json> by lazy { references.moshi.adapter<com.lornerel.rest.domain.protocol.ble.Json>() }

    /**
     * Supplied by subclasses. The update adapter serialises outbound shadows and parses topic
     * messages, while the state adapter parses the cloud shadow read in readShadow.
     */
    protected abstract val moshiShadowPayloadAdapter: JsonAdapter<SHADOW>
    protected abstract val moshiShadowStateAdapter: JsonAdapter<ShadowState<SHADOW>>
    protected abstract val moshiShadowUpdateAdapter: JsonAdapter<ShadowUpdate<SHADOW>>

    /**
     * Reassembles JSON_READ notification packets. jsonReadObserver emits each complete JSON
     * string, and every JSON waiter below maps that string through toJson.
     */
    private val packetJsonReader = PacketJsonReader()
    private val jsonReadObserver = packetJsonReader.jsonReadObserver
    /**
     * A PublishSubject has no replay, so a waiter sees only UART lines that arrive after it
     * subscribes.
     */
    private val uartReadObserver: PublishSubject<String> = PublishSubject.create()

    /** Shadow Related Observers */
    private var shadowUpdateDeltaObserver: Observable<ShadowUpdate<SHADOW>>? = null
    /**
     * Carries the topic, the update and an optional log to publish first. It is recreated on every
     * init() call, so it must not be used before init.
     */
    private lateinit var outboundShadowObserver: PublishSubject<Triple<String, ShadowUpdate<SHADOW>, Log?>>
    /**
     * Receives accepted-topic messages as topic/update pairs. The outbound pipeline also takes
     * items from it to learn when its own publish was accepted.
     */
    protected lateinit var inboundShadowObserver: PublishSubject<Pair<String, ShadowUpdate<SHADOW>>>

    /** BLE-related Observables */
    private var bleConnection: RxBleConnection? = null
    /**
     * Both maps are filled by bleConnectivityClient.connect. read, subscribe and write fail with
     * IllegalStateException when a UUID is absent.
     */
    private val gattServicesMap = ArrayMap<UUID, BluetoothGattService>()
    private val gattCharacteristicsMap = ArrayMap<UUID, BluetoothGattCharacteristic>()
    /**
     * Held outside disposable so that scope restarts do not dispose it.
     * subscribeToConnectivityClientStatusChanges replaces it instead.
     */
    private var connectivityClientStatusDisposable: Disposable? = null
    /**
     * Only bleConnect emits CONNECTED, after all setup reads and subscriptions. Every other state
     * comes from the state listener or from releaseBleConnection.
     */
    val bleDeviceConnectionObserver: BehaviorSubject<RxBleConnectionState> = BehaviorSubject.create()

    val mutex = Mutex()
    /**
     * Each scope is cancelled and replaced by the restart helpers. The private setters keep the
     * replacement inside this class.
     */
    var connectionScope = createDefaultConnectionScope()
        private set
    var bleConnectionScope = createDefaultConnectionScope()
        private set
    var disposable = CompositeDisposable()
        private set
    var bleDisposable = CompositeDisposable()
        private set

    /**
     * Built on first process() call. It throws if device.ioTDevice is null at that moment, and the
     * same instance is then kept for the life of this manager.
     */
    private val deviceStateReducerUseCase by lazy {
        val iotDevice = requireNotNull(device.ioTDevice) { "IOT Device required for device state reducer use case" }
        val deviceStateReducerScope = iotDevice.createScopeFor()
        deviceStateReducerScope.scope.get<DeviceStateReducerUseCase>()
    }

    /** Outbound in progress indicator */
    private val outboundInProgress = AtomicBoolean(false)

    /** Device logs buffered until they can be written */
    private val deviceLogsFlow = MutableSharedFlow<Log>()
    private var logsCollectorJob: Job? = null
    /**
     * Lazily emits one Logs wrapper holding a single firmware log whenever the device firmware
     * value changes. mapLatest drops a wrapper still being built when a newer firmware arrives.
     */
    private val deviceLogsWrapperFlow: Flow<Logs> by lazy {
        device.stateFlow
            .map { it?.firmware }
            .distinctUntilChanged()
            .mapLatest { firmware ->
                Logs(events = listOf(newLog(Log.Category.Remote, "Firmware $firmware", Log.Level.INFO)))
            }
    }

    init {
        // Starts buffered log collection at construction, so appendLog has a collector before
        // connect or bleConnect run.
        launchLogsCollector()
    }

    private fun parseJsonPacket(byteArray: ByteArray) {
        // Feeds raw JSON_READ notification bytes to the reader; complete messages appear on
        // jsonReadObserver.
        packetJsonReader.parseJsonPacket(byteArray)
    }

    /** Applies a shadow update to the device state */
    open fun process(newShadowMessage: ShadowUpdate<SHADOW>, skipStateChange: Boolean = false) {
        // Delegates to the device reducer. When skipStateChange is true, the update is applied
        // without a state change while an outbound publish is in progress.
        device.apply(newShadowMessage, skipStateChange, deviceStateReducerUseCase)
    }

    /**
     * Subscribes to the device's state reducer
     */
    open fun subscribeToDeviceStateChanges() {
        // Added to disposable, so it must be called after restartIoTConnectionScope; calling it
        // earlier would have it disposed at once.
        device.stateReducerObserver.subscribe().addTo(disposable)
    }

    /**
     * Runs on each connect() and bleConnect() subscription. Every run disposes all earlier shadow
     * subscriptions before rebuilding them.
     */
    override fun init() {
        // Must come first: it disposes and replaces disposable, which every subscription created
        // below is added to.
        restartIoTConnectionScope()
        subscribeToConnectivityClientStatusChanges()
        subscribeToDeviceStateChanges()

        // Relaunches only a cancelled collector. A collector whose takeWhile ended normally is
        // restarted by appendLog only if its job reports cancelled.
        if (logsCollectorJob?.isCancelled == true) {
            launchLogsCollector()
        }

        // Fresh subjects are needed because the old subscribers were in the disposable that was
        // just disposed.
        inboundShadowObserver = PublishSubject.create()
        outboundShadowObserver = PublishSubject.create()

        // Applies each accepted cloud update. The skip flag is read per message, so updates
        // arriving during an outbound publish do not change state.
        inboundShadowObserver
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { Timber.e(it, "Error on Shadow Update Accepted") },
                onNext = { (_, newShadowMessage) ->
                    val skipStateChange = outboundInProgress.get()
                    Timber.d("Got inbound update - outboundInProgress: $skipStateChange")
                    process(newShadowMessage, skipStateChange)
                },
            )
            .addTo(disposable)

        // throttleLatest with emitLast true lets the first update through at once and keeps only
        // the newest one per 3-second window. For example, writes at 0 s, 1 s and 2 s publish the
        // 0 s update and then the 2 s update at about 3 s.
        outboundShadowObserver
            .subscribeOn(Schedulers.io())
            .throttleLatest(OUTBOUND_THRESHOLD, TimeUnit.SECONDS, true)
            .doOnNext { (_, message, _) ->
                outboundInProgress.set(true)
                // Marks the publish as in progress before any log or MQTT work, so accepted
                // messages arriving meanwhile are applied with skipStateChange.
                RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                    event = Event.ShadowUpdateStarted,
                    properties = mapOf(
                        "Shadow Update Version" to message.version,
                        "Device Shadow Version" to device.shadow?.version,
                    )
                )
            }
            .concatMap { (topic, message, log) ->
                if (log != null) {
                    // concatMap keeps the attached log ahead of its shadow publish, and later
                    // updates wait until this one finishes.
                    writeLog(log).andThen(Observable.just(Triple(topic, message, log)))
                } else Observable.just(Triple(topic, message, log))
            }
            .concatMap { (topic, message, _) ->
                connectivityClient
                    .publishStringTo(topic, moshiShadowUpdateAdapter.toJson(message))
                    .doOnSubscribe {
                        // Logged when the publish is subscribed; MirrorAck below records the
                        // delivery status returned for the same message.
                        RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                            event = Event.MirrorCalled,
                            properties = mapOf(
                                "Topic" to topic,
                                "Shadow Update Version" to message.version,
                                "Device Shadow Version" to device.shadow?.version,
                            )
                        )
                    }
                    .doOnSuccess {
                        // Records every delivery status, including failures, before the status
                        // decides the branch below.
                        RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                            event = Event.MirrorAck,
                            properties = mapOf(
                                "Topic" to topic,
                                "DeliveryStatus" to it,
                                "Shadow Update Version" to message.version,
                                "Device Shadow Version" to device.shadow?.version,
                            )
                        )
                    }
                    .flatMapObservable { status ->
                        when (status) {
                            // On success, the pipeline waits for the next accepted message on
                            // inboundShadowObserver.
                            MessageDeliveryStatus.Success -> {
                                val acceptedObservable = inboundShadowObserver.take(ONE)
                                // shadowUpdateDeltaObserver holds the mapped stream set in
                                // subscribeToShadowUpdateAcceptedTopic. Its first item is waited
                                // on for 2 seconds and replaced by an update built from an empty
                                // ShadowState on timeout.
                                val deltaObservable = shadowUpdateDeltaObserver
                                    ?.take(ONE)
                                    ?.timeout(2L, TimeUnit.SECONDS)
                                    ?.onErrorReturnItem(ShadowUpdate(ShadowState()))
                                    ?: Observable.empty()

                                // zip emits one pair only after both sources have produced an
                                // item. If the second source is empty, no pair is emitted for this
                                // publish.
                                Observables.zip(acceptedObservable, deltaObservable)
                            }

                            else -> {
                                // Failed or other non-success deliveries end this message without
                                // an item. The flag is cleared, so the next throttled update can
                                // run.
                                Timber.e(MessageDeliveryException(), "Publishing failed!")
                                // rxObservable completes once its block returns, so this emits
                                // nothing downstream.
                                rxObservable<Pair<Pair<String, ShadowUpdate<SHADOW>>, ShadowUpdate<SHADOW>>> {
                                    outboundInProgress.set(false)
                                }
                            }
                        }
                    }
                    .concatMap { (accepted, delta) ->
                        if (delta.version != null) {
                            // A non-null version on the second stream starts a second wait of up
                            // to 2 seconds for another accepted message. If none arrives, the
                            // first accepted update is used.
                            Timber.d("Got delta, wait for device accepted update")
                            inboundShadowObserver
                                .take(ONE)
                                .timeout(2L, TimeUnit.SECONDS)
                                .map { (_, message) -> message }
                                .onErrorReturnItem(accepted.second)
                        } else {
                            // With a null version, such as the empty fallback, the first accepted
                            // update is applied as is.
                            Timber.d("Didn't got Delta, move on with accepted update")
                            Observable.just(accepted.second)
                        }
                    }
            }
            .subscribeBy(
                onError = {
                    Timber.e(it, "Error processing outbound shadow")
                    outboundInProgress.set(false)
                },
                onNext = { t ->
                    Timber.d("Done processing outbound after version[${t.version}]")
                    process(t, false) // Update the device after we have successfully published shadow
                    outboundInProgress.set(false)

                    RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                        event = Event.ShadowUpdateFinished,
                        properties = mapOf(
                            "Accepted Shadow Updates" to t.version,
                            "Device Shadow Version" to device.shadow?.version,
                        )
                    )
                }
            )
            .addTo(disposable)
    }

    /**
     * The returned stream emits the device state once, after the shadow read, the topic
     * subscriptions and a 500 ms delay. Errors from any of these steps reach the subscriber.
     */
    override fun connect(): Observable<STATE> =
        Observable.just(device)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Reset happens per subscription, so resubscribing to connect() rebuilds every
                // shadow pipeline.
                init()
            }
            .flatMap {
                // readShadow resets the device and yields the first state that has firmware, so
                // topics are subscribed only after the cloud shadow is known.
                readShadow()
            }
            .flatMap { deviceState ->
                Observable
                    .fromIterable(device.topics)
                    .flatMapCompletable { topic ->
                        connectivityClient.subscribeTo(topic.formatFor(device.thingName))
                    }
                    .andThen(Observable.just(deviceState))
            }
            .doOnNext {
                // Runs after the topic subscriptions complete, so the topicObservers entries these
                // helpers look up exist by then.
                subscribeToShadowUpdateDeltaTopic()
                subscribeToShadowUpdateAcceptedTopic()
                subscribeToShadowUpdateRejectedTopic()
            }
            .delay(POST_TOPIC_SUBSCRIBE_DELAY, TimeUnit.MILLISECONDS)

    /**
     * The subclass hook runs first. Then each device topic is unsubscribed, and only after that
     * are the IoT scope and the BLE link torn down.
     */
    override fun disconnect(): Completable =
        doBeforeDisconnect()
            .andThen(
                Observable
                    .fromIterable(device.topics)
                    .flatMapCompletable {
                        // rxCompletable wraps the suspending unsubscribe. flatMapCompletable runs
                        // these for all topics concurrently and fails if any one fails.
                        rxCompletable { connectivityClient.unsubscribeFrom(it.formatFor(device.thingName)) }
                    }
            )
            .andThen(
                CompletableSource {
                    // Closes without recreating, so disposable stays disposed until the next
                    // init(). The log collector's takeWhile stops on that flag.
                    closeIoTConnectionScope()
                    bleDisconnect()
                    it.onComplete()
                }
            )

    /**
     * Rejected messages are recorded in analytics only; they do not change device state or clear
     * the outbound flag.
     */
    private fun subscribeToShadowUpdateRejectedTopic() {
        // formatFor fills the device thingName into the topic pattern; the result is the key into
        // topicObservers.
        val topic = Topic.ShadowUpdateRejected.formatFor(device.thingName)
        connectivityClient.topicObservers[topic]
            ?.takeIf { !it.hasObservers() } // If we already observing, there is no need to subscribe again
            ?.map { json -> jsonToShadowMessage(json) }
            ?.subscribeBy(
                onError = { Timber.e(it, "Error observing $topic") },
                onNext = {
                    RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                        event = Event.ShadowUpdateRejected,
                        properties = mapOf(
                            "Shadow Update Version" to it.version,
                            "Device Shadow Version" to device.shadow?.version,
                        )
                    )
                }
            )?.addTo(disposable)
            ?: Timber.d("Ignoring subscribeBy to $topic. Observer[${connectivityClient.topicObservers[topic]?.hashCode() ?: 0}] has observers.")
    }

    /**
     * Delta messages are recorded in analytics only. This subscription does not feed the outbound
     * wait.
     */
    private fun subscribeToShadowUpdateDeltaTopic() {
        // A JSON parse failure in jsonToShadowMessage ends this subscription through onError.
        // Later messages on the topic are then no longer observed here.
        val topic = Topic.ShadowUpdateDelta.formatFor(device.thingName)
        connectivityClient.topicObservers[topic]
            ?.takeIf { !it.hasObservers() } // If we already observing, there is no need to subscribe again
            ?.map { json -> jsonToShadowMessage(json) }
            ?.subscribeBy(
                onError = { Timber.e(it, "Error observing $topic") },
                onNext = {
                    RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                        event = Event.ShadowUpdateDelta,
                        properties = mapOf(
                            "Delta Version" to it.version,
                            "Device Shadow Version" to device.shadow?.version,
                        )
                    )
                }
            )
            ?.addTo(disposable)
            ?: Timber.d("Ignoring subscribeBy to $topic. Observer[${connectivityClient.topicObservers[topic]?.hashCode() ?: 0}] has observers.")
    }

    /**
     * Hook for subclasses to run work before topics are unsubscribed; the default completes at
     * once.
     */
    open fun doBeforeDisconnect(): Completable = Completable.complete()

    /**
     * The same mapped accepted stream is stored in shadowUpdateDeltaObserver and subscribed here.
     * Each accepted message is then pushed into inboundShadowObserver.
     */
    private fun subscribeToShadowUpdateAcceptedTopic() {
        // Once this subscription exists, hasObservers is true, so later connect() calls skip
        // resubscribing this topic.
        val topic = Topic.ShadowUpdateAccepted.formatFor(device.thingName)
        connectivityClient.topicObservers[topic]
            ?.takeIf { !it.hasObservers() } // If we already observing, there is no need to subscribe again
            ?.map { json -> jsonToShadowMessage(json) }
            ?.also { shadowUpdateDeltaObserver = it }
            ?.subscribeBy(
                onError = { Timber.e(it, "Error observing $topic") },
                onNext = {
                    RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                        event = Event.ShadowUpdateAccepted,
                        properties = mapOf(
                            "Shadow Update Version" to it.version,
                            "Device Shadow Version" to device.shadow?.version,
                        )
                    )
                    inboundShadowObserver.onNext(Pair(topic, it))
                }
            )?.addTo(disposable)
            ?: Timber.d("Ignoring subscribeBy to $topic. Observer[${connectivityClient.topicObservers[topic]?.hashCode() ?: 0}] has observers.")
    }

    /**
     * Emits one state. The device is reset on subscription, the cloud JSON is parsed into a
     * ShadowUpdate, the status and session-start logs are written, and the shadow is applied. The
     * stream then waits for the first state with firmware and stores that firmware.
     */
    open fun readShadow(): Observable<STATE> =
        nightlightRepository.getThingShadow(device.product, device.macAddress)
            .doOnSubscribe {
                // Reset happens before the request, so stale state from an earlier session is not
                // mixed with the new shadow.
                device.reset()
            }
            .map { jsonObject -> ShadowUpdate(jsonToShadowState(jsonObject.toString())) }
            .flatMap { shadow ->
                rxSingle {
                    // rxSingle suspends until the status log publish completes, then passes the
                    // same shadow on.
                    reportDeviceStatus(shadow)
                    shadow
                }
            }
            .flatMapObservable { initalSetupShadow ->
                receivedFullShadow(initalSetupShadow)
                    .doOnComplete {
                        // The shadow is applied only after the session-start log completes, so a
                        // failed log write skips applying it and errors the stream.
                        process(initalSetupShadow)
                    }
                    .andThen(
                        device.stateObserver
                            .skipWhile { it.firmware == null }
                            .take(ONE)
                    )
            }
            .flatMap(::storeFirmwareVersion)
            .doOnError { Timber.w(it, "Error reading shadow!") }

    /**
     * Connected is reported true only when the converted payload exists and its connected flag is
     * true; a null payload reports false.
     */
    protected open suspend fun reportDeviceStatus(firstShadow: ShadowUpdate<SHADOW>) {
        // Only the reported half of the shadow is converted; desired values are not considered.
        val reportedAsShadow = firstShadow.state.reported?.let(::convertToGenericShadowPayload)
        // Combines cloud connectivity with the phone's active network type into one log line.
        val message = "Device Status - Is Connected: ${reportedAsShadow?.connected == true}, App Connection: ${applicationRepository.applicationContext.activeNetworkType().value}"
        // await rethrows a failed publish, so that error propagates through readShadow.
        writeLog(newLog(Log.Category.Remote, message, Log.Level.INFO)).await()
    }

    /**
     * Publishes the whole reported shadow as JSON under the AppSessionStart category. Subclasses
     * may override this to log differently.
     */
    protected open fun receivedFullShadow(shadowUpdate: ShadowUpdate<SHADOW>): Completable {
        return writeLog(newLog(
            category = Log.Category.AppSessionStart,
            shadowType = Log.ShadowType.Reported,
            shadowData = moshiShadowPayloadAdapter.toJson(shadowUpdate.state.reported)
        ))
    }

    /**
     * Stores the firmware version reported in the state in the local database.
     */
    private fun storeFirmwareVersion(state: STATE): Observable<STATE> =
        state.firmware?.let { firmwareVersion ->
            DatabaseModule.nightlightDao
                .findNightlight(device.macAddress)
                .flatMapSingle { localNightlight ->
                    return@flatMapSingle DatabaseModule.nightlightDao
                        .insertNightlight(localNightlight.copy(firmware = firmwareVersion))
                }
                .map { state }
                .onErrorReturn { state }
                .toObservable()
        } ?: run {
            // Reached only when state.firmware is null. The non-null branch above copies the
            // stored nightlight with the new firmware and maps any lookup or insert error back to
            // the same state, so both branches emit state.
            Timber.w("FW version is NULL, skip db update")
            Observable.just(state)
        }

    /**
     * Updates device - optionally can write log with error for specific scenario
     * @shadow Shadow value for MQTT/Cloud update
     * @log Optional log for MQTT
     */
    @Deprecated("Use Suspend Version", ReplaceWith("rxCompletable { writeShadowSuspend(shadowMessage, log, shouldProcess) }"))
    protected fun writeShadow(
        shadowMessage: ShadowUpdate<SHADOW>,
        log: Log? = null,
        shouldProcess: Boolean = true,
    ): Completable = rxCompletable { writeShadowSuspend(shadowMessage, log, shouldProcess) }

    /**
     * Updates device - optionally can write log with error for specific scenario
     * @shadow Shadow value for MQTT/Cloud update
     * @log Optional log for MQTT
     */
    protected suspend fun writeShadowSuspend(
        shadowMessage: ShadowUpdate<SHADOW>,
        log: Log? = null,
        shouldProcess: Boolean = true,
    ) {
        // Returns once the update is queued. Publishing, the acceptance wait and the final process
        // happen later in the outbound pipeline.
        withContext(Dispatchers.Default) {
            if (shouldProcess) {
                // Applies the update locally before publishing. The pipeline applies the accepted
                // version again once the publish completes.
                process(shadowMessage)
            }
            // Needs outboundShadowObserver, which only exists after init() has run.
            outboundShadowObserver.onNext(Triple(Topic.ShadowUpdate.formatFor(device.thingName), shadowMessage, log))
        }
    }

    /**
     * Writes remote logs MQTT command to AWS
     */
    fun writeLog(log: Log?): Completable =
        configRepository.mqttLogsTopic
            .formatFor(device.thingName)
            .let { logsTopic ->
                log?.let { it ->
                    connectivityClient
                        .publishStringTo(logsTopic, moshiLogJsonAdapter.toJson(it))
                        .doOnSubscribe {
                            // Logged on subscription, before delivery. LogAck below carries the
                            // delivery status.
                            RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                                event = Event.LogCalled,
                                properties = mapOf(
                                    "Topic" to logsTopic,
                                    "Category" to log.category,
                                    "Message" to log.message,
                                )
                            )
                        }
                        .doOnSuccess { status ->
                            RHBAnalyticsManager.logJalvibexIoTDeviceEvent(
                                event = Event.LogAck,
                                properties = mapOf(
                                    "Topic" to logsTopic,
                                    "Message" to log.message,
                                    "Category" to log.category,
                                    "DeliveryStatus" to status,
                                )
                            )
                        }
                        .flatMapCompletable { status ->
                            if (status == MessageDeliveryStatus.Fail) {
                                // A failed delivery is logged but still completes, so a log
                                // failure never errors the shadow pipeline or the caller.
                                Timber.e(MessageDeliveryException(), "Error writing log")
                            }

                            // Every delivery status ends here without error; only an error
                            // signalled by publishStringTo itself fails this Completable.
                            Completable.complete()
                        }
                }
            } ?: run {
            // A null log completes immediately without touching MQTT.
            Timber.d("Skipping log write, no log attached to shadow update")
            Completable.complete()
        }

    /**
     * Opens a BLE connection with device, once the connection is established we read key values
     * from the pattern device Gatt and then subscribe to UART and JSON Read so we are listening for
     * an respond in [waitForRXResponseFromDevice]. We read the following:
     *
     * - Model
     * - Serial
     * - Firmware
     * - Hardware
     * - Manufacturer
     */
    fun bleConnect(
        bleDevice: RxBleDevice = bleConnectivityClient.getBleDevice(device.macAddress),
        isRecovery: Boolean = false
    ): Observable<RxBleConnection> =
        bleConnectivityClient.connect(bleDevice, gattServicesMap, gattCharacteristicsMap)
            .doOnSubscribe {
                // Also restarts the IoT scope and disposable through init(), so existing shadow
                // subscriptions are rebuilt on every BLE connect.
                init()
                // The state listener goes into bleDisposable, so it lives until the next
                // restartBluetoothConnectionScope.
                subscribeToBLEConnectionStateUpdates(bleDevice)
            }
            .doOnNext { (_, connection) -> bleConnection = connection }
            .flatMapSingle {
                // Each info read is chained with flatMapSingle, so reads run one after another for
                // each connection emission. A missing characteristic errors the whole connect
                // stream.
                read(bleConnection, GattCharacteristic.MODEL.uuid)
                    .doOnSuccess { device.process(modelUpdate(it)) }
            }
            .flatMapSingle {
                read(bleConnection, GattCharacteristic.SERIAL.uuid)
                    .doOnSuccess { device.process(serialUpdate(it)) }
            }
            .flatMapSingle {
                read(bleConnection, GattCharacteristic.FIRMWARE.uuid)
                    .doOnSuccess { device.process(firmwareUpdate(it)) }
            }
            .flatMapSingle {
                read(bleConnection, GattCharacteristic.HARDWARE.uuid)
                    .doOnSuccess { device.process(hardwareUpdate(it)) }
            }
            .flatMapSingle {
                read(bleConnection, GattCharacteristic.MANUFACTURER.uuid)
                    .doOnSuccess { device.process(manufacturerUpdate(it)) }
            }
            .flatMap {
                // Runs after all five reads succeed. The notification subscriptions are attached
                // before CONNECTED is emitted, so listeners see CONNECTED only once responses can
                // arrive.
                device.process(isInRecoveryModelUpdate(isRecovery))

                subscribeToUARTCharacteristic()
                subscribeToJsonReadCharacteristic()
                // This is the only place CONNECTED reaches bleDeviceConnectionObserver; the state
                // listener filters it out.
                bleDeviceConnectionObserver.onNext(CONNECTED)
                Observable.just(bleConnection)
            }

    /** Creates new IoT and bluetooth connection scopes */
    private fun restartConnectionScopes() {
        // Restarts both the IoT and the BLE scopes, using the same order as the two helpers below.
        restartIoTConnectionScope()
        restartBluetoothConnectionScope()
    }

    private fun restartBluetoothConnectionScope() {
        // Cancels coroutines and disposes every BLE subscription, then creates fresh containers so
        // later subscriptions are not disposed at once.
        bleConnectionScope.cancel()
        bleConnectionScope = createDefaultConnectionScope()
        bleDisposable.dispose()
        bleDisposable = CompositeDisposable()
    }

    /** Cancels the current IoT connection scope and creates a new one */
    private fun restartIoTConnectionScope() {
        // Cancels the old scope before replacing it, so coroutines from the previous session stop.
        connectionScope.cancel()
        connectionScope = createDefaultConnectionScope()
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    private fun closeIoTConnectionScope() {
        // Unlike the restart helpers, this leaves both cancelled. Anything added to disposable
        // afterwards is disposed immediately until init() runs again.
        connectionScope.cancel()
        disposable.dispose()
    }

    private fun subscribeToJsonReadCharacteristic() {
        // Each notification is a packet fragment; PacketJsonReader emits on jsonReadObserver only
        // once a message is complete.
        subscribe(bleConnection, GattCharacteristic.JSON_READ.uuid)
            .subscribeBy(
                onError = { Timber.e(it, "Error reading JSON characteristic") },
                onNext = { parseJsonPacket(it) }
            )
            .addTo(bleDisposable)
    }

    private fun subscribeToUARTCharacteristic() {
        // Each notification becomes one UART line. Kotlin's String(ByteArray) decodes it as UTF-8.
        subscribe(bleConnection, GattCharacteristic.UART_READ.uuid)
            .subscribeBy(
                onError = { Timber.e(it, "Error reading UART characteristic") },
                onNext = {
                    val deviceText = String(it)
                    Timber.d("Got RX -> $deviceText")
                    uartReadObserver.onNext(deviceText)
                }
            )
            .addTo(bleDisposable)
    }

    private fun subscribeToBLEConnectionStateUpdates(bleDevice: RxBleDevice) {
        // Only non-CONNECTED states are forwarded; CONNECTED is left to bleConnect after setup. A
        // stream error is reported as DISCONNECTED.
        bleDevice.observeConnectionStateChanges()
            .subscribeBy(
                onError = { bleDeviceConnectionObserver.onNext(DISCONNECTED) },
                onNext = { newState ->
                    when (newState) {
                        // Reads txCommandIntent, which writeIntent sets, to pick the log category.
                        CONNECTED -> appendLog(txCommandIntent.toCategory(), "BLE device connected", Log.Level.INFO)
                        DISCONNECTED -> appendLog(txCommandIntent.toCategory(), "BLE device disconnected", Log.Level.WARNING)
                        else -> {
                            // Do nothing
                        }
                    }

                    if (newState != CONNECTED) bleDeviceConnectionObserver.onNext(newState)
                }
            ).addTo(bleDisposable)
    }

    /**
     * Releases the BLE connection
     */
    fun bleDisconnect() {
        // Safe to call when not connected: the disconnect log is then skipped, but the scope is
        // still reset.
        Timber.i("Disconnecting from BLE...")
        releaseBleConnection()
    }

    private fun releaseBleConnection() {
        // Logged only when the last known state was CONNECTED, so repeated calls do not log
        // repeated disconnects.
        if (bleDeviceConnectionObserver.value == CONNECTED) {
            appendLog(txCommandIntent.toCategory(), "BLE device disconnected", Log.Level.WARNING)
        }

        // The subject is not in bleDisposable, so it keeps this DISCONNECTED value after the state
        // listener is disposed on the next line.
        bleDeviceConnectionObserver.onNext(DISCONNECTED) // Do first before disposing!
        restartBluetoothConnectionScope()
        // Later reads and writes then pass a null connection to the client until bleConnect sets
        // it again.
        bleConnection = null
    }

    /**
     * Writes a [TXCommand] so the device can do something with the response
     *
     * @return The device's UART response
     */
    fun writeIntent(command: TXCommand): Observable<String> {
        // Stored before writing, so every log made while waiting for this command's response uses
        // its category.
        txCommandIntent = command
        // Emits the first UART line received after the write succeeds, or errors after 15 seconds
        // without one.
        return write(GattCharacteristic.UART_WRITE.uuid, command.asByteArray())
            .doOnSubscribe {
                // The start log is appended on subscription, before the write reaches the device.
                appendLog(command.toCategory(), "Starting ${command.toFlowName().asString}", Log.Level.INFO)
            }
            .flatMapObservable {
                // If error, or no response after timeout, the write will get an error
                waitForRXResponseFromDevice()
            }
    }

    /** Writes request wifi networks BLE command and waits for UART response  */
    fun getWifiNetworks(): Observable<List<Network>> =
        write(GattCharacteristic.UART_WRITE.uuid, TXCommand.GET_WIFI_NETWORKS.asByteArray())
            .flatMapObservable { waitForRXResponseFromDevice() }
            .flatMap {
                // The UART acknowledgement is only a trigger; the network list comes from
                // JSON_READ within 60 seconds and becomes an empty list on failure.
                rxSingle { waitForWifiResult() }
                    .toObservable()
            }
            .map { response -> response.wifiNetworks?.distinctBy(Network::ssid) ?: emptyList() }
            .doOnNext { list ->
                appendLog(txCommandIntent.toCategory(), "Got ${list.size} Wi-Fi networks", Log.Level.DEBUG)
            }

    /**
     * Waits for the Wi-Fi networks response from the device; falls back to an empty list on error.
     */
    private suspend fun waitForWifiResult(): com.lornerel.rest.domain.protocol.ble.Json {
        // A timeout raises TimeoutCancellationException, which is caught as an error. Any other
        // cancellation is rethrown, so a cancelled caller stops here.
        var result: OperationResult<Json> = try {
            OperationResult.success(
                registrationTracing
                    .analyticsManager
                    .traceSuspend(
                        name = "Registration Step",
                        attributes = mapOf(RegistrationTracing.Step.WAIT_FOR_WIFI.asStepAttributePair()),
                        block = {
                            withTimeout(TimeUnit.SECONDS.toMillis(WIFI_SCAN_TIMEOUT)) {
                                // Waits for the first JSON message carrying a wifiNetworks field;
                                // other JSON messages are ignored.
                                jsonReadObserver
                                    .asFlow()
                                    .map(::toJson)
                                    .filterNot { it.wifiNetworks == null }
                                    .first()
                            }
                        }
                    )
            )
        } catch (e: Throwable) {
            // TimeoutCancellationException is a CancellationException subtype, so it is excluded
            // explicitly to be turned into an error result.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            OperationResult.error(e.message, e, null)
        }

        // Every error result, timeouts included, is replaced with an empty network list, so
        // callers get an empty list rather than an exception.
        if (result is OperationResult.Error) {
            val errorMessage = result.errorMessage
            // Only a failure while logging the fallback can leave an error here for getOrThrow to
            // rethrow.
            result = try {
                Timber.e("Error getting WiFi Networks")
                appendLog(txCommandIntent.toCategory(), "Error getting Wi-Fi networks - $errorMessage", Log.Level.DEBUG)
                OperationResult.success(Json(wifiNetworks = emptyList()))
            } catch (e: Throwable) {
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                OperationResult.error(e.message, e, null)
            }
        }

        return result.getOrThrow()
    }

    /**
     * Each jsonWrite blocks the current thread until every packet is written. Each wait requires a
     * result of OK within 15 seconds, or it throws.
     */
    suspend fun writeWiFiCredentialsByJson(ssid: String, password: String): WiFiStatus =
        registrationTracing
            .analyticsManager
            .traceSuspend(
                name = "Registration Step",
                attributes = mapOf(RegistrationTracing.Step.SENDING_WIFI_CREDENTIALS.asStepAttributePair()),
                block = {
                    appendLog(
                        category = txCommandIntent.toCategory(),
                        message = RegistrationTracing.Step.SENDING_WIFI_CREDENTIALS.stepName,
                        logLevel = Log.Level.INFO,
                    )

                    // Write SSID
                    jsonWrite(toJsonCommand(TXCommand.SET_SSID, ssid))

                    // Wait for SSID write response
                    waitForJsonResponseFromDevice().awaitFirst()

                    delay(FIVE_HUNDRED)

                    // Write password
                    jsonWrite(toJsonCommand(TXCommand.SET_SSID_PASSWORD, password))

                    // Wait for SSID password write response
                    waitForJsonResponseFromDevice().awaitFirst()

                    WiFiStatus(STA_CONNECTED.name)
                }
            )

    /**
     * After the credential writes, this waits up to 15 seconds for a JSON Wi-Fi status of
     * STA_CONNECTED, logging every JSON message seen meanwhile.
     */
    suspend fun writeWiFiCredentialsAndWait(ssid: String, password: String): WiFiStatus =
        writeWiFiCredentialsByJson(ssid, password)
            .let {
                // The default status is used only if the stream completes with no item. A timeout
                // or parse error is logged and then thrown by awaitFirstOrDefault.
                jsonReadObserver
                    .doOnSubscribe {
                        appendLog(txCommandIntent.toCategory(), "Verifying device is connected to Wi-Fi", Log.Level.INFO)
                    }
                    .map(::toJson)
                    .doOnNext(::appendLogFromJsonRead)
                    .skipWhile { json -> json.wifiStatus?.statusEnum != STA_CONNECTED }
                    .timeout(15, TimeUnit.SECONDS)
                    .take(ONE)
                    .map { json -> json.wifiStatus as WiFiStatus }
                    .doOnNext { status ->
                        appendLog(txCommandIntent.toCategory(), "Wi-Fi status is ${status.statusEnum}", Log.Level.DEBUG)
                    }
                    .doOnError { error ->
                        Timber.e(error, "Error writing WiFi credentials")
                        // Records the failure as an error log with the current command's flow name
                        // and the exception message as the cause.
                        appendErrorLog(txCommandIntent.toCategory(), txCommandIntent.toFlowName(), "Verifying device is connected to Wi-Fi", error.message)
                    }
                    .awaitFirstOrDefault(WiFiStatus(STA_DISCONNECTED.toString()))
            }

    /** Waits until the device reports a successful time fetch  */
    fun waitUntilTimeFetchPass(): Single<com.lornerel.rest.domain.protocol.ble.Json> =
        jsonReadObserver
            .map(::toJson)
            .skipWhile { json -> json.iotStatus?.statusEnum != IotStatus.Status.TIME_FETCH_PASS }
            .firstOrError()

    /**
     * Simple write and response
     */
    private fun waitForRXResponseFromDevice(): Observable<String> =
        uartReadObserver
            .take(ONE)
            .timeout(TX_COMMAND_TIMEOUT, TimeUnit.SECONDS)
            .doOnError {
                // Only timeouts are logged here; other errors pass to the caller unlogged.
                if (it is TimeoutException) {
                    appendLog(txCommandIntent.toCategory(), "BLE response not received", Log.Level.ERROR)
                }
            }

    /**
     * JSON package response
     */
    private fun waitForJsonResponseFromDevice(): Observable<com.lornerel.rest.domain.protocol.ble.Json> =
        jsonReadObserver.map(::toJson)
            .skipWhile { it.result == null }
            .take(ONE)
            .timeout(TX_COMMAND_TIMEOUT, TimeUnit.SECONDS)
            .map {
                // Any result other than OK throws IllegalStateException. For example, a result of
                // FAIL gives the message Got result error[FAIL], which doOnError logs as an error
                // on the BLE response.
                check(it.result != null && it.result == "OK") {
                    "Got result error[${it.result}]"
                }

                it
            }
            .doOnError { error ->
                when (error) {
                    is TimeoutException -> appendLog(txCommandIntent.toCategory(), "BLE response not received", Log.Level.ERROR)
                    is IllegalStateException -> appendLog(txCommandIntent.toCategory(), "Error on BLE response", Log.Level.ERROR)
                    else -> {
                        // Do nothing - the appropriate calling site should handle errors
                    }
                }
            }

    /**
     * A JSON null gives IllegalArgumentException. Malformed JSON makes Moshi throw, which ends
     * whichever stream this is mapped in.
     */
    private fun toJson(json: String): com.lornerel.rest.domain.protocol.ble.Json =
        requireNotNull(moshiJsonAdapter.fromJson(json)) { "Json string cannot result in a null object: $json" }

    /**
     * {
     *  "command": "factory_reset"
     * }
     */
    private fun toJsonCommand(command: HBIoTDevice.TXCommand, data: String): ByteArray {
        val rootJsonObject = JsonObject().apply {
            // The data is appended directly to the command string, so the device receives one
            // property, command, with command.command followed by data.
            addProperty("command", "${command.command}$data")
        }

        // The serialised JsonObject is what jsonWrite splits into packets.
        return rootJsonObject.toString().getBytes()
    }

    /** Replaces connection credentials with invalid data  */
    fun invalidateCredentials(): Observable<WiFiStatus?> {
        // Writes a certificate object whose three fields hold fixed strings. It waits for one JSON
        // reply, then writes SSID and password values with fixed suffixes over UART.
        val rootJsonObject = JsonObject().apply {
            val certificate = JsonObject()
            certificate.addProperty("publicKey", "123456789012345678901234567890")
            certificate.addProperty("privateKey", "123456789012345678901234567890")
            certificate.addProperty("certificatePem", "123456789012345678901234567890")
            add("certificate", certificate)
        }

        // fromCallable runs the blocking jsonWrite on the subscribing thread. The next JSON
        // message, of any content, triggers the UART writes.
        return Observable
            .fromCallable { jsonWrite(rootJsonObject.toString().getBytes()) }
            .flatMap { jsonReadObserver.take(ONE) }
            .flatMap {
                // Singles.zip subscribes both writes and continues only when both succeed.
                // buffer(2) then groups the next two UART lines as their replies.
                Singles.zip(
                    write(GattCharacteristic.UART_WRITE.uuid, TXCommand.SET_SSID.command.plus("_invalid_ssid_").getBytes()),
                    write(GattCharacteristic.UART_WRITE.uuid, TXCommand.SET_SSID_PASSWORD.command.plus("_invalid_password_").getBytes())
                )
                    .flatMapObservable { uartReadObserver.buffer(2) }
                    .flatMap { results ->
                        if (results.any { result -> result.toString() != "OK" }) {
                            // Any reply other than OK fails the stream with IllegalStateException
                            // after logging the replies.
                            appendLog(txCommandIntent.toCategory(), "Error invalidating credentials $results", Log.Level.WARNING)
                            Observable.error(IllegalStateException("Got errors from device"))
                        } else {
                            // On success, waits up to 15 seconds for a Wi-Fi status of
                            // STA_DISCONNECTED and emits that status once.
                            jsonReadObserver
                                .doOnNext { appendLog(txCommandIntent.toCategory(), "Credentials Invalidated!", Log.Level.INFO) }
                                .map(::toJson)
                                .skipWhile { it.wifiStatus?.statusEnum != STA_DISCONNECTED }
                                .timeout(15, TimeUnit.SECONDS)
                                .take(ONE)
                                .map { it.wifiStatus }
                        }
                    }
            }
    }

    /**
     * {
     *   "certificate": {
     *      "publicKey": "xxx",
     *      "privateKey": "yyy",
     *      "certificatePem": "zzz",
     *   }
     * }
     */
    suspend fun writeCertificate(certificate: JsonObject): ByteArray {
        // Runs on the IO dispatcher because jsonWrite blocks for each packet. Returns the same
        // serialised bytes that were written.
        return withContext(Dispatchers.IO) {
            val rootJsonObject = JsonObject().apply {
                add("certificate", certificate)
            }
            appendLog(txCommandIntent.toCategory(), "Writing certificate...", Log.Level.DEBUG)

            // A failed packet write throws out of jsonWrite, so the success log below is skipped.
            jsonWrite(rootJsonObject.toString().getBytes())

            appendLog(txCommandIntent.toCategory(), "Wrote certificate!", Log.Level.DEBUG)

            rootJsonObject.toString().getBytes()
        }
    }

    /** Need to send each JSON packet separately.  */
    private fun jsonWrite(data: ByteArray) {
        // For 40 bytes, three 20-byte packets are sent: index 0 with bytes 0-15, index 1 with
        // bytes 16-31, and index 2 with bytes 32-39, flagged last and zero-padded. Empty data
        // sends one flagged packet with a zero payload.
        var byteChecked = 0
        var indexSent = 0
        while (true) {
            // The chunk end is capped at data.size, so the final chunk may be shorter than 16
            // bytes.
            val nextByteChecked =
                byteChecked + min(BYTES_PER_PACKET, data.size - indexSent)

            // Packet index from the byte offset, written big-endian into header bytes 0-1. Past
            // index 32767, the Short conversion wraps to negative values.
            val stagePacketCount = indexSent / BYTES_PER_PACKET
            val headerBuffer = ByteBuffer.allocate(PACKET_HEADER_END)
            headerBuffer.putShort(stagePacketCount.toShort())

            // The flag is set only on the chunk that reaches the end of the data; earlier packets
            // keep byte 3 at zero.
            if (nextByteChecked == data.size) {
                headerBuffer.put(3, LAST_PACKET_BYTE) // Indicate last packet
            }

            val header = headerBuffer.array()

            Timber.d("Header ${header.toHexString()} - Packet $indexSent..$nextByteChecked out of ${data.size}")
            // ByteBuffer.allocate zero-fills, so a short final chunk is padded with zeros up to 20
            // bytes.
            val packet = ByteBuffer.allocate(20)
                .let { completePacket ->
                    completePacket.put(header)
                    completePacket.put(data.copyOfRange(indexSent, nextByteChecked))
                    completePacket.array()
                }

            with(write(GattCharacteristic.JSON_WRITE.uuid, packet)) {
                // Blocks until the device acknowledges this packet before the next is built. A
                // write error is thrown here and stops the remaining packets.
                blockingGet()
            }
            indexSent += BYTES_PER_PACKET
            if (indexSent >= data.size) {
                break
            }
            byteChecked = indexSent
        }
    }

    /** Waits for the device to report an IoT connection status.  */
    suspend fun listenForIoTConnection(): IotStatus =
        jsonReadObserver
            .map(::toJson)
            .doOnNext { json -> appendLogFromJsonRead(json) }
            .skipWhile { json ->
                when (json.iotStatus?.statusEnum) {
                    // Skips JSON messages until one carries a terminal status: either of two pass
                    // statuses or a fail status. A message without iotStatus is skipped. Fail
                    // statuses are returned, not thrown, so callers must inspect them.
                    IotStatus.Status.SHADOW_DELTA_REGISTER_PASS,
                    IotStatus.Status.SHADOW_GOT_DELTA,
                    IotStatus.Status.TIME_FETCH_FAIL,
                    IotStatus.Status.CERTS_FAIL,
                    IotStatus.Status.SHADOW_INIT_FAIL,
                    IotStatus.Status.SHADOW_CONNECT_FAIL,
                    IotStatus.Status.SHADOW_RECONNECT_SET_FAIL,
                    IotStatus.Status.SHADOW_DELTA_REGISTER_FAIL -> false
                    else -> true
                }
            }
            .timeout(REGISTRATION_TIMEOUT, TimeUnit.MINUTES)
            .awaitFirst()
            .iotStatus as IotStatus

    /**
     * The Wi-Fi status takes priority over the IoT status; a message with neither is logged as its
     * toString.
     */
    private fun appendLogFromJsonRead(json: com.lornerel.rest.domain.protocol.ble.Json) {
        appendLog(txCommandIntent.toCategory(),
            when {
                json.wifiStatus != null -> "Device WiFi Status ${json.wifiStatus!!.statusEnum} - Reason ${json.wifiStatus!!.reasonEnum}"
                json.iotStatus != null -> "IoT Status ${json.iotStatus!!.statusEnum} - IsFailure ${json.iotStatus!!.isFail}"
                else -> json.toString()
            },
            Log.Level.DEBUG
        )
    }

    /** Waits for state change and timeout if not received fast enough  */
    fun listenForShadowReconnection(): Single<IotStatus> =
        jsonReadObserver
            .map(::toJson)
            .doOnNext { json -> appendLogFromJsonRead(json) }
            .skipWhile { json ->
                when (json.iotStatus?.statusEnum) {
                    // Same terminal set as listenForIoTConnection plus SHADOW_RECONNECTED, with a
                    // 30-second limit that fails the Single with TimeoutException.
                    IotStatus.Status.SHADOW_DELTA_REGISTER_PASS,
                    IotStatus.Status.SHADOW_GOT_DELTA,
                    IotStatus.Status.TIME_FETCH_FAIL,
                    IotStatus.Status.CERTS_FAIL,
                    IotStatus.Status.SHADOW_INIT_FAIL,
                    IotStatus.Status.SHADOW_CONNECT_FAIL,
                    IotStatus.Status.SHADOW_RECONNECT_SET_FAIL,
                    IotStatus.Status.SHADOW_DELTA_REGISTER_FAIL,
                    IotStatus.Status.SHADOW_RECONNECTED -> false
                    else -> true
                }
            }
            .timeout(30, TimeUnit.SECONDS)
            .firstOrError()
            .map { json ->
                json.iotStatus as IotStatus
            }

    /**
     * The connection is passed through unchanged, so a null connection is handled by
     * bleConnectivityClient.
     */
    private fun read(bleConnection: RxBleConnection?, characteristicUUID: UUID): Single<ByteArray> =
        gattCharacteristicsMap[characteristicUUID]?.let { characteristic ->
            bleConnectivityClient.read(bleConnection, characteristic)
        } ?: Single.error(IllegalStateException("Characteristic $characteristicUUID not found!"))

    private fun subscribe(bleConnection: RxBleConnection?, characteristicUUID: UUID): Observable<ByteArray> =
        gattCharacteristicsMap[characteristicUUID]?.let { characteristic ->
            bleConnectivityClient.subscribe(bleConnection, characteristic)
        } ?: Observable.error(IllegalStateException("Characteristic $characteristicUUID not found!"))

    /**
     * Unlike read and subscribe, this uses the bleConnection field current at call time.
     */
    private fun write(characteristicUUID: UUID, data: ByteArray): Single<ByteArray> =
        gattCharacteristicsMap[characteristicUUID]?.let { characteristic ->
            bleConnectivityClient.write(bleConnection, characteristic, data)
        } ?: Single.error(IllegalStateException("Characteristic $characteristicUUID not found!"))

    //region Convenience Functions

    private fun jsonToShadowMessage(json: String): ShadowUpdate<SHADOW> =
        requireNotNull(moshiShadowUpdateAdapter.fromJson(json)) { "json cannot result in a null shadow update: $json" }.also { it.payload = json }

    /**
     * Used for the cloud shadow read. A null parse result throws and fails readShadow.
     */
    private fun jsonToShadowState(json: String): ShadowState<SHADOW> =
        requireNotNull(moshiShadowStateAdapter.fromJson(json)) { "json cannot result in a null shadow state" }

    /**
     * Each run replaces logsCollectorJob. The collector writes each non-empty chunk of buffered
     * logs.
     */
    private fun launchLogsCollector() {
        logsCollectorJob = appScope.launchSafe {
            // Groups buffered logs with a window of LOG_BUFFER_MS; empty groups are dropped before
            // any writing.
            deviceLogsFlow.chunk(LOG_BUFFER_MS)
                .filter { it.isNotEmpty() }
                .takeWhile {
                    // Stop collecting once the IoT connection has been closed
                    !disposable.isDisposed
                }
                .collect { logsToWrite ->
                    runCatching { logsToWrite.forEach { writeLog(it).await() } }
                        .onFailure {
                            Timber.e(it, "Exception writing logs ${logsToWrite.map(Log::category).distinct()}")
                        }
                }
        }
    }

    private fun subscribeToConnectivityClientStatusChanges() {
        // Disposes the previous listener first, so repeated init() calls keep exactly one status
        // subscription.
        connectivityClientStatusDisposable?.dispose()
        connectivityClientStatusDisposable = connectivityClient.getClientStatusObserver().subscribeBy(
            onNext = {
                when (it) {
                    is HBIotClient.ClientStatus.ConnectionLost -> {
                        // When an error is attached, the cause is logged before the generic error
                        // and disconnect lines.
                        if (it.error != null) {
                            appendLog(Log.Category.Shadow, "MQTT Connection Error Cause: ${it.error?.cause}", Log.Level.DEBUG)
                            appendLog(Log.Category.Shadow, "MQTT Connection Error")
                        }
                        appendLog(Log.Category.Shadow, "MQTT Disconnected")
                    }
                    HBIotClient.ClientStatus.Connected -> {
                        appendLog(Log.Category.Shadow, "MQTT Connected")
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        )
    }

    //endregion

    /** Log Helpers */

    fun appendStartingFlowLog(category: Log.Category, flowName: LogFlowName, logLevel: Log.Level = Log.Level.INFO) {
        // Builds Starting followed by the flow name, matching the message writeIntent logs.
        appendLog(category, "Starting ${flowName.asString}", logLevel)
    }

    fun appendSuccessFlowLog(category: Log.Category, flowName: LogFlowName, logLevel: Log.Level = Log.Level.INFO) {
        appendLog(category, "Finished ${flowName.asString}", logLevel)
    }

    fun appendErrorLog(category: Log.Category, flowName: LogFlowName, step: String? = null, cause: String? = null, logLevel: Log.Level = Log.Level.ERROR) {
        // For example, a flow whose asString is Setup, with step Write and a null cause, gives
        // Error: Setup - Write: null.
        appendLog(category, "Error: ${flowName.asString}${step?.let { " - $it" } ?: ""}: $cause", logLevel)
    }

    fun appendLog(category: Log.Category, message: String, logLevel: Log.Level = Log.Level.INFO) {
        appendLog(newLog(category, message, logLevel))
    }

    fun appendLog(log: Log) {
        // Launched on appScope, so callers never wait for MQTT. A cancelled collector is
        // relaunched before the log is routed.
        appScope.launchSafe {
            if (logsCollectorJob?.isCancelled == true) {
                launchLogsCollector()
            }

            // Logs are buffered while the client is not Connected or no topics are registered;
            // otherwise they are published immediately.
            if (connectivityClient.getClientStatus() != HBIotClient.ClientStatus.Connected || connectivityClient.topicObservers.isEmpty()) {
                deviceLogsFlow.emit(log)
            } else {
                try {
                    writeLog(log).await()
                } catch (e: Throwable) {
                    // A failed direct write falls back to the buffer, so the collector retries it
                    // in the next chunk.
                    deviceLogsFlow.emit(log)
                }
            }
        }
    }

    /**
     * Blocks the calling thread up to two seconds. It returns false on timeout, and a publish
     * error is thrown by blockingAwait.
     */
    fun mqttLog(category: Log.Category, message: String, logLevel: Log.Level = Log.Level.INFO): Boolean =
        writeLog(newLog(category, message, logLevel)).blockingAwait(LOG_TIMEOUT, TimeUnit.SECONDS)
}

/**
 * Suspending form of RegistrationTracing.traceStep: starts the trace, runs block, always stops the
 * trace (a timeout ends it as an error, any other cancellation as cancelled), then returns block's
 * value or rethrows its exception.
 */
private suspend fun <T> HBAnalyticsManager.traceSuspend(
    name: String,
    attributes: Map<String, String> = emptyMap(),
    block: suspend () -> T,
): T {
    // startTrace runs inside runCatching too, so a failure there is handled like a block failure
    // and still reaches stopTrace.
    val result = runCatching {
        startTrace(name, attributes)
        block()
    }
    // The end type is chosen from the exception, if any, left after foldInOperationResultError
    // processes the result.
    val endType = when (result.foldInOperationResultError().exceptionOrNull()) {
        null -> HBAnalyticsManager.TraceEndType.SUCCESS
        is TimeoutCancellationException -> HBAnalyticsManager.TraceEndType.ERROR
        is CancellationException -> HBAnalyticsManager.TraceEndType.CANCELLED
        else -> HBAnalyticsManager.TraceEndType.ERROR
    }
    // Stopped with empty attributes before the result is unwrapped, so the trace ends before any
    // rethrow.
    stopTrace(name, endType, emptyMap())
    return result.getOrThrow()
}
