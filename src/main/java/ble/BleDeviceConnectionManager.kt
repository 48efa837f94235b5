/*
 * Keeps one BLE device connection for Wi-Fi setup, sends it commands and reads its replies.
 * connectDevice marks the state CONNECTING, follows the handle's state changes and calls connect.
 * connect starts the JSON and UART readers, stores the firmware and hardware read from the device
 * in stateFlow, marks the state CONNECTED and starts scan tracking. Packets from the JSON
 * characteristic are reassembled by the packet reader and parsed into commandResponses, which the
 * wait methods read with timeouts. UART replies go to pendingStrings. Every log call prints to the
 * console and queues an event that is posted in 10-second batches, and disconnect restarts the
 * scope that runs the readers.
 */
package ble

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.lib.protocol.ble.Json
import com.lornerel.lib.protocol.ble.WiFiStatusImpl
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import device.state.getCommandBytes
import app.common.DefaultCoroutineScope
import app.common.ResettableScope
import app.common.SemanticVersion
import app.device3.ConnectivityState
import app.device3.WifiEvents
import app.device3.DeviceIdentity
import app.device3.FlowResultCheck
import app.routine4.AnalyticsEvent as RoutineAnalyticsEvent
import app.routine4.mapToIntent
import app.routine4.ThingDevice
import com.lornerel.lib.util.getBytes
import com.lornerel.lib.util.toHexString
import com.lornerel.lib.util.toUTFString
import co.vallenor.util.extensions.chunkedByTime
import app.flow.timeout.isRealCancellation
import co.vallenor.util.extensions.logFailure
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.LoggerHolder
import app.util.kotlin.OperationResult
import app.util.kotlin.getOrThrow
import com.lornerel.lib.util.PacketJsonReader
import app.platform.getVersionCode
import app.platform.getVersionString
import app.shadow2.toIntentType
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import app.tracking.DeviceLogs
import java.nio.ByteBuffer
import java.time.Instant
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Manages connection to a single BLE device, primarily for Wi-Fi provisioning.
 *
 * Handles connection lifecycle, timeouts, and command communication.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class BleDeviceConnectionManager(
    private val device: BleDevice,
    private val appScope: DefaultCoroutineScope,
    private val postLogs: suspend (Product, DeviceLogs) -> Unit,
    private val getAppId: () -> String,
    private val bleConnectivityClient: HBBLEClient<*, *>,
    private val analyticsManager: AnalyticsTracker,
    private val applicationContext: Application,
    private val moshi: Moshi,
    private val memberId: Long,
) {

    /** Whether the device is in recovery mode */
    val isRecoveryMode: Boolean
        get() = stateFlow.value.recoveryMode

    /** Current command being executed */
    var currentCommand: ThingDevice.DeviceCommand? = null

    /** Active BLE connection */
    private var connection: HBBLEClient.BleConnectionAdapter<*>? = null

    /** Flow indicating scanning state */
    lateinit var scanning: StateFlow<Boolean>

    /**
     * The whole DeviceInfo2 is replaced on each connect. buildLog reads its firmware and hardware
     * for every log entry, and isRecoveryMode reads its recoveryMode.
     */
    private val stateFlow = MutableStateFlow(DeviceInfo2())
    /**
     * Shared eagerly in appScope, so it outlives connection scope restarts and starts as null
     * until a connect reads the firmware.
     */
    val firmwareVersionFlow: StateFlow<String?> =
        stateFlow.map { it.firmware }.stateIn(appScope, SharingStarted.Eagerly, null)
    /**
     * Each non-null firmware string is wrapped in SemanticVersion, and there is null while no
     * firmware has been read.
     */
    val firmwareVersion: StateFlow<SemanticVersion?> =
        stateFlow.map { info -> info.firmware?.let { SemanticVersion(it) } }
            .stateIn(appScope, SharingStarted.Eagerly, null)

    /**
     * Created on first use and used by parseJson to turn each reassembled JSON text into a Json.
     */
    private val jsonAdapter by lazy {
        moshi.adapter<Json>()
    }

    /**
     * Encodes the outgoing command and certificate maps as JSON text before they are split into
     * packets.
     */
    private val mapAdapter by lazy {
        moshi.adapter<Map<String, Any?>>()
    }

    /**
     * Bytes from JSON_READ notifications are fed into this reader through writeCertificateBytes,
     * and its jsonFlow gives back whole JSON texts.
     */
    private val certificateWriter = PacketJsonReader()
    /**
     * Has no replay and no buffer: a UART reply that arrives while nobody collects is lost. For
     * this reason sendCommand subscribes before it writes.
     */
    private val pendingStrings by lazy { MutableSharedFlow<String>() }
    /**
     * Written directly by connectDevice, connect and onDisconnect, and also mirrored from the
     * handle's state stream by launchConnection, so the last writer wins.
     */
    private val connectionState = MutableStateFlow(ConnectivityState.DISCONNECTED)
    val connectionStateFlow: Flow<ConnectivityState> = connectionState.asStateFlow()
    private val stateMutex = Mutex()
    /**
     * All reader coroutines, the state follower and the scanning state run here, and
     * cancelConnectionScope restarts it on disconnect.
     */
    private val connectionScope = ResettableScope()
    private var logsJob: Job? = null

    /** Json messages parsed from the packets read off the JSON characteristic */
    private val commandResponses: Flow<Json> by lazy {
        // Each collector maps jsonFlow on its own. A text that the adapter turns into null throws
        // IllegalArgumentException into that collector.
        certificateWriter.jsonFlow.map { parseJson(it) }
    }
    /**
     * Emitted by getWifiNetworks to mark a scan request. The scanning flow is its only collector,
     * so an emission before startScanning has run is lost.
     */
    private val wifiEvents = MutableSharedFlow<Unit>()
    /**
     * Formed as the version string followed by the version code in parentheses, and attached to
     * every log entry.
     */
    private val appInfo = "${applicationContext.getVersionString()}(${applicationContext.getVersionCode()})"
    /**
     * Has no replay, so appendLog's emit waits until the collector from launchLogsCollector takes
     * the event.
     */
    private val logFlow = MutableSharedFlow<AnalyticsEvent>()

    /**
     * Emits a DeviceEvent only when recoveryMode changes between stateFlow values, not on every
     * firmware or hardware update.
     */
    private val deviceEvents: Flow<DeviceEvent> by lazy {
        stateFlow.map { it.recoveryMode }
            .distinctUntilChanged()
            .mapLatest { recoveryMode -> DeviceEvent(device, recoveryMode) }
    }

    /**
     * An immutable snapshot of what was read at connect. Before any connect it holds null firmware
     * and hardware and recovery mode off.
     */
    private class DeviceInfo2(
        val firmware: String? = null,
        val hardware: String? = null,
        val recoveryMode: Boolean = false,
    )

    /**
     * Initializes the manager and starts log collection.
     */
    init {
        /**
         * Starting the collector at construction means that log calls made before any connect are
         * still batched and posted.
         */
        launchLogsCollector()
    }

    /**
     * Returns the connection scope.
     */
    val scope: CoroutineScope
        get() = connectionScope

    /**
     * Returns the application ID.
     */
    private fun appId(): String = getAppId()

    /**
     * Launches a coroutine that follows the connection state of the specified device.
     */
    private fun launchConnection(bleDevice: HBBLEClient.BleDeviceHandle<*, *>) {
        // Runs in the connection scope, so a disconnect stops it and each connectDevice call
        // starts a new one.
        scope.launch {
            // Device-side state changes overwrite the CONNECTING or CONNECTED values set directly
            // by connectDevice and connect.
            bleDevice.connectionStateChanges.collect { state -> connectionState.value = state }
        }
    }

    /**
     * Starts reading from the Json characteristic.
     */
    private fun jsonReadCharacteristic(bleConnection: HBBLEClient.BleConnectionAdapter<*>) {
        val flow = observeCharacteristic(bleConnection, ThingDevice.Characteristic.JSON_READ)

        // Each notification goes to the packet reader, which emits on commandResponses once a
        // whole JSON text has been assembled.
        scope.launch {
            flow.collect { writeCertificateBytes(it) }
        }
    }

    /**
     * Starts reading from the UART characteristic.
     */
    private fun uartReadCharacteristic(bleConnection: HBBLEClient.BleConnectionAdapter<*>) {
        val flow = observeCharacteristic(bleConnection, ThingDevice.Characteristic.UART_READ)

        scope.launch {
            // Each UART notification is decoded as UTF text. The emit suspends this reader until
            // the current subscribers have received the string.
            flow.collect { pendingStrings.emit(it.toUTFString()) }
        }
    }

    /**
     * Observes a BLE characteristic as a flow of byte arrays.
     */
    private fun observeCharacteristic(
        bleConnection: HBBLEClient.BleConnectionAdapter<*>,
        characteristic: ThingDevice.Characteristic,
    ): Flow<ByteArray> {
        return bleConnection.observeCharacteristic(characteristic)
    }

    /**
     * Parses a JSON string into a Json object.
     */
    private fun parseJson(json: String): Json {
        val adapter = jsonAdapter
        // A JSON text that the adapter returns as null, such as the literal null, ends the
        // collecting flow with this exception.
        return adapter.fromJson(json) ?: throw IllegalArgumentException("Json string cannot result in a null object: $json")
    }

    /**
     * Encodes a device command as a byte array.
     */
    private fun encodeCommandBytes(command: ThingDevice.DeviceCommand, data: String?): ByteArray {
        // The data is appended to the command text with no separator. For example, command text X
        // with data abc gives {"command":"Xabc"}, and null data gives the command text alone.
        val mapped = mapAdapter.toJson(mapOf("command" to command.command + (data ?: "")))
        return mapped.getBytes()
    }

    /**
     * Logs an error event for analytics and tracing.
     */
    fun logError(
        category: AnalyticsEvent.EventCategory,
        flowName: RoutineAnalyticsEvent,
        step: String? = null,
        cause: String? = null,
        logLevel: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.ERROR,
        stopTrace: Boolean = true,
    ) {
        // For example, label Setup, step scan and cause timeout give "Error: Setup - scan:
        // timeout". A null step drops the " - step" part, and a null cause prints as null.
        log(category, "Error: ${flowName.label}${step?.let { " - $it" } ?: ""}: $cause", logLevel)
        if (stopTrace) {
            // The trace ends as ERROR, with a null step or cause sent as an empty string.
            analyticsManager.stopTrace(
                flowName.label,
                AnalyticsTracker.EndType.ERROR,
                mapOf("step" to (step ?: ""), "cause" to (cause ?: "")),
            )
        }
    }

    /**
     * Waits for a Wi-Fi result from the device, falling back to an empty scan result on failure.
     */
    private suspend fun waitForWifiResult(): Json {
        // transformWhile passes every response through and stops after the first one with
        // networks. The 60-second timeout applies between emissions, so each status response
        // restarts the wait.
        val attempt = runCatching {
            commandResponses
                .transformWhile { json ->
                    emit(json)
                    // Returning false after emitting the networks response ends the flow once that
                    // response has been emitted.
                    json.networks == null
                }
                .timeout(60.seconds)
                .catch { error ->
                    if (error is TimeoutCancellationException) {
                        LoggerHolder.logWarning { "Timed out waiting for Wi-Fi networks" }
                    }
                    // Rethrown so that runCatching records the failure after the warning is
                    // logged.
                    throw error
                }
                .first { it.networks != null }
        }.logFailure()
        // A failure that isRealCancellation reports as real cancellation is rethrown, so the
        // caller's cancellation is not turned into an empty result.
        attempt.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        val result = attempt.fold(
            { OperationResult.success(it) },
            { OperationResult.failure(it.message, it) },
        )

        // Any other failure, such as a timeout or a parse error, is replaced by a SCAN_DONE status
        // with an empty network list. getWifiNetworks then returns no networks instead of
        // throwing.
        val recovered = when (result) {
            is OperationResult.Success -> result
            is OperationResult.Error -> {
                val fallback = runCatching {
                    LoggerHolder.logError { "Error getting Wi-Fi networks" }
                    log(
                        currentCommand.toIntentType(),
                        "Error getting Wi-Fi networks - ${result.errorMessage}",
                        AnalyticsEvent.EventLevel.DEBUG
                    )
                    Json(wifiStatus = WiFiStatusImpl("SCAN_DONE"), networks = emptyList())
                }.logFailure()
                fallback.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
                fallback.fold(
                    { OperationResult.success(it) },
                    { OperationResult.failure(it.message, it) },
                )
            }
        }
        // Throws only if building the fallback itself failed, because the error branch otherwise
        // always yields a success.
        return recovered.getOrThrow()
    }

    /**
     * Logs device status messages for debugging and support.
     */
    private fun logDeviceStatus(json: Json) {
        val wifiStatus = json.wifiStatus
        val iotStatus = json.iotStatus
        // The checks run in order: Wi-Fi status first, then IoT status, and otherwise the whole
        // Json text. A response carrying both statuses logs only the Wi-Fi one.
        when {
            wifiStatus != null -> {
                log(
                    currentCommand.toIntentType(),
                    "Device WiFi Status ${wifiStatus.status} - Reason ${wifiStatus.reason}",
                    AnalyticsEvent.EventLevel.DEBUG
                )
            }

            iotStatus != null -> {
                log(
                    currentCommand.toIntentType(),
                    "IoT Status ${iotStatus.status} - IsFailure ${iotStatus.isFail}",
                    AnalyticsEvent.EventLevel.DEBUG
                )
            }

            else -> log(
                currentCommand.toIntentType(),
                json.toString(),
                AnalyticsEvent.EventLevel.DEBUG
            )
        }
    }

    /**
     * Writes data to a BLE characteristic.
     */
    private suspend fun writeToCharacteristic(characteristic: ThingDevice.Characteristic, data: ByteArray): ByteArray {
        // connect sets this field and onDisconnect clears it, so a write before connecting or
        // after disconnecting throws IllegalArgumentException.
        val connection = requireNotNull(connection) { "BLE Connection Cannot Be Null" }
        return connection.writeCharacteristic(characteristic, data)
    }

    /**
     * Logs the start of an operation and optionally starts an analytics trace.
     */
    fun logStart(
        category: AnalyticsEvent.EventCategory,
        flowName: RoutineAnalyticsEvent,
        logLevel: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO,
        startTrace: Boolean = true,
    ) {
        // The trace starts before the log line, so the start message falls inside the trace.
        if (startTrace) analyticsManager.startTrace(flowName.label)
        log(category, "Starting ${flowName.label}", logLevel)
    }

    /**
     * Logs the finish of an operation and optionally stops an analytics trace.
     */
    fun logFinish(
        category: AnalyticsEvent.EventCategory,
        flowName: RoutineAnalyticsEvent,
        logLevel: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO,
        stopTrace: Boolean = true,
    ) {
        log(category, "Finished ${flowName.label}", logLevel)
        // Only the SUCCESS end type is used here. logError ends traces as ERROR.
        if (stopTrace) analyticsManager.stopTrace(flowName.label, AnalyticsTracker.EndType.SUCCESS)
    }

    /**
     * Resolves the device address to a BLE device.
     */
    private fun resolveDevice(): HBBLEClient.BleDeviceHandle<*, *> =
        bleConnectivityClient.findDevice(device.macAddress)

    /**
     * Logs an event to the console.
     */
    private fun logToConsole(level: AnalyticsEvent.EventLevel, message: String) {
        val logMessage = "DYNAMO Log: $message"
        // Levels other than these four print nothing, but log still queues them for upload.
        when (level) {
            AnalyticsEvent.EventLevel.INFO -> LoggerHolder.logInfo { logMessage }
            AnalyticsEvent.EventLevel.DEBUG -> LoggerHolder.log(logMessage)
            AnalyticsEvent.EventLevel.ERROR -> LoggerHolder.logError { logMessage }
            AnalyticsEvent.EventLevel.WARNING -> LoggerHolder.logWarning { logMessage }
            else -> {}
        }
    }

    /**
     * Logs an event to the console and appends it to the device logs.
     */
    fun log(
        category: AnalyticsEvent.EventCategory,
        message: String,
        logLevel: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO,
    ) {
        logToConsole(logLevel, message)
        // buildLog stamps the time, phone, app version and the firmware and hardware current at
        // call time, so entries made before connect carry null for these.
        buildLog(category, message, logLevel).let(::appendLog)
    }

    /**
     * Builds a log event object with the given parameters.
     */
    private fun buildLog(category: AnalyticsEvent.EventCategory, message: String, level: AnalyticsEvent.EventLevel): LogMqtt =
        LogMqtt(
            event = message,
            message = message,
            category = category,
            level = level,
            timestamp = Instant.now().toEpochMilli(),
            os = "Android",
            osVersion = Build.VERSION.RELEASE,
            appVersion = appInfo,
            phoneHardware = "${Build.BRAND}/${Build.MODEL}/${Build.DEVICE}",
            memberId = memberId,
            source = "app",
            phoneId = appId(),
            firmware = stateFlow.value.firmware,
            hardware = stateFlow.value.hardware,
        )

    /**
     * Connects to the device and prepares the connection; the connection is closed if preparation fails.
     */
    private suspend fun connect(bleDevice: HBBLEClient.BleDeviceHandle<*, *>, isRecovery: Boolean): HBBLEClient.BleConnectionAdapter<*> {
        // The adapter is connected in the connection scope, so its work is tied to the same scope
        // that disconnect restarts.
        val adapter = bleDevice.connect(scope)

        val result = runCatching {
            adapter.withConnection {
                // The readers start before the firmware and hardware reads, so packets the device
                // sends right away are already being collected.
                jsonReadCharacteristic(adapter)
                uartReadCharacteristic(adapter)
                // Replacing the info sets firmware and hardware as read from the device, so
                // firmwareVersionFlow, firmwareVersion and later logs carry them.
                stateFlow.value = DeviceInfo2(
                    firmware = readUtfString(adapter, ThingDevice.Characteristic.FIRMWARE),
                    hardware = readUtfString(adapter, ThingDevice.Characteristic.HARDWARE),
                    recoveryMode = isRecovery,
                )
                // Set only after both reads succeed. A failed read leaves the state as CONNECTING
                // or as whatever the handle reported.
                connectionState.value = ConnectivityState.CONNECTED
                // Replaces the scanning flow on each connect. Because scanning is lateinit,
                // waitForScanningFinished throws until this has run once.
                startScanning()
            }
            Unit
        }.logFailure()
        // Cancellation is rethrown before the cleanup, so a cancelled connect does not close the
        // adapter here.
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        if (result.exceptionOrNull() != null) {
            // Any other failure closes the adapter, a failure to close is only logged, and then
            // the original error is rethrown by getOrThrow.
            runCatching { adapter.close() }.logFailure()
        }
        result.getOrThrow()
        // The field is stored only after preparation succeeded, so writeToCharacteristic never
        // sees a half-prepared adapter.
        connection = adapter

        return adapter
    }

    /**
     * Writes a JSON payload to the device in chunks.
     *
     * Each packet carries a 4-byte header (2-byte packet index, byte 3 set to 0x80 on the last packet)
     * followed by up to 16 payload bytes.
     */
    private suspend fun writeJson(json: ByteArray) {
        var start = 0
        var end = 0
        do {
            // Each step takes up to 16 bytes. For 40 bytes the slices are 0..16, 16..32 and
            // 32..40, with packet indexes 0, 1 and 2.
            end += minOf(16, json.size - start)
            // start is always a multiple of 16, so this is the packet's ordinal. toShort keeps
            // only 16 bits, so indexes wrap above 32767.
            val index = start / 16
            val header = ByteBuffer.allocate(4)
            // The index is written big-endian in bytes 0 and 1. Byte 2 stays zero.
            header.putShort(index.toShort())
            // Only the last slice reaches the end. An empty payload also matches at once and sends
            // one header-only packet marked last.
            if (end == json.size) {
                // The absolute put sets byte 3 without moving the position. array() returns all
                // four bytes anyway.
                header.put(3, 0x80.toByte())
            }
            val headerBytes = header.array()
            LoggerHolder.logDebug { "Header ${headerBytes.toHexString()} - Packet $start..$end out of ${json.size}" }
            // Every packet is 20 bytes. A short last slice, such as 8 payload bytes, is padded
            // with zero bytes.
            val packet = ByteBuffer.allocate(20)
            packet.put(headerBytes)
            packet.put(json.copyOfRange(start, end))
            // Packets are written one after another, each waiting for the previous write to
            // return, so their order is kept.
            writeToCharacteristic(ThingDevice.Characteristic.JSON_WRITE, packet.array())
            start += 16
            end = start
        } while (start < json.size)
    }

    /**
     * Passes received packet bytes to the packet reader.
     */
    private suspend fun writeCertificateBytes(bytes: ByteArray) {
        // The reader assembles packets until a whole JSON text is ready and then emits it on
        // jsonFlow.
        certificateWriter.parseJsonPacket(bytes)
    }

    /**
     * Reads a UTF string from a BLE characteristic.
     */
    private suspend fun readUtfString(bleConnection: HBBLEClient.BleConnectionAdapter<*>, characteristic: ThingDevice.Characteristic): String {
        return bleConnection.readCharacteristic2(characteristic).toUTFString()
    }

    /**
     * Handles disconnection and cleanup of the BLE device.
     */
    private fun onDisconnect() {
        val currentState = connectionState.value
        // The warning is logged only when the state was CONNECTED, so disconnecting while still
        // connecting logs nothing here.
        if (currentState == ConnectivityState.CONNECTED)
            log(currentCommand.toIntentType(), "BLE device disconnected", AnalyticsEvent.EventLevel.WARNING)
        connectionState.value = ConnectivityState.DISCONNECTED

        // Restarting the scope stops the readers, the state follower and the scanning flow. The
        // state is set to DISCONNECTED first, so anything reacting to the cancellation already
        // sees it.
        cancelConnectionScope()

        connection = null
    }

    /**
     * Cancels the BLE connection scope.
     */
    private fun cancelConnectionScope() {
        LoggerHolder.logInfo { "Canceling BLE connection scope for ${device.macAddress}!" }
        // restart cancels everything launched in the connection scope so far, and later launches
        // go into a fresh scope.
        connectionScope.restart()
    }

    /**
     * Tracks the scanning state: true from each Wi-Fi scan request until networks arrive or 60 seconds pass.
     */
    private fun startScanning() {
        // transformLatest cancels the previous wait when a new scan request arrives and emits true
        // again, so overlapping requests keep scanning true.
        scanning = wifiEvents.transformLatest {
            emit(true)
            runCatching {
                withTimeoutOrNull(60.seconds) {
                    // Listens for responses only after the request event, in parallel with
                    // waitForWifiResult. A timeout returns null, and scanning still goes back to
                    // false.
                    commandResponses.first { it.networks != null }
                }
            }.logFailure()
            emit(false)
        }.stateIn(scope, SharingStarted.Eagerly, false)
    }

    /**
     * Sends a JSON command to the device and validates the response.
     */
    private suspend fun sendJsonCommand(command: ThingDevice.DeviceCommand, data: String) {
        // The coroutineScope owns the sharing coroutine, so it is cancelled when this call returns
        // or throws.
        coroutineScope {
            // The subscription is set up eagerly before the write, and replay 1 keeps a reply that
            // arrives before first() is called.
            val response = commandResponses
                .filter { it.result != null }
                .take(1)
                .shareIn(this, SharingStarted.Eagerly, 1)
            // The write runs on IO under the connection scope's job, so a disconnect's scope
            // restart also cancels a write in progress.
            withContext(scope.coroutineContext + Dispatchers.IO) {
                writeJson(encodeCommandBytes(command, data))
            }
            val result = runCatching {
                // The reply must arrive within 15 seconds. Any result other than OK fails check
                // with IllegalStateException.
                val json = withTimeout(15.seconds) { response.first() }
                check(json.result == "OK") { "Got result error[${json.result}]" }
            }.logFailure()
            result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
            // Only timeouts and non-OK results are logged. Every failure, logged or not, is
            // rethrown by getOrThrow.
            when (result.exceptionOrNull()) {
                is TimeoutCancellationException -> log(
                    currentCommand.toIntentType(),
                    "BLE response not received",
                    AnalyticsEvent.EventLevel.ERROR
                )

                is IllegalStateException -> log(
                    currentCommand.toIntentType(),
                    "Error on BLE response",
                    AnalyticsEvent.EventLevel.ERROR
                )
            }
            result.getOrThrow()
        }
    }

    /**
     * Sends a command to the device over UART and waits for its response.
     */
    suspend fun sendCommand(command: ThingDevice.DeviceCommand): String = coroutineScope {
        // Subscribes before writing so that a fast reply is kept. The first UART string after this
        // point is taken as the reply, whatever it contains.
        val response = pendingStrings.take(1).shareIn(this, SharingStarted.Eagerly, 1)
        val logMessage = "Sending command: \"${command.command}\""
        log(currentCommand.toIntentType(), logMessage)

        writeToCharacteristic(ThingDevice.Characteristic.UART_WRITE, command.getCommandBytes())
        try {
            // A reply that takes longer than 15 seconds is logged and the
            // TimeoutCancellationException is rethrown to the caller.
            withTimeout(15.seconds) { response.first() }
        } catch (e: TimeoutCancellationException) {
            log(
                currentCommand.toIntentType(),
                "BLE response not received",
                AnalyticsEvent.EventLevel.ERROR
            )

            throw e
        }
    }

    /**
     * Writes a security certificate to the device.
     */
    @SuppressLint("CheckResult")
    suspend fun writeCertificate(certificate: Map<String, Any>): ByteArray = withContext(Dispatchers.IO) {
        val logMessage = "Writing certificate..."
        log(currentCommand.toIntentType(), logMessage, AnalyticsEvent.EventLevel.DEBUG)
        // The certificate map is nested under a certificate key and sent as chunked packets. No
        // reply is awaited, and the encoded bytes are returned.
        val mapped = mapAdapter.toJson(mapOf("certificate" to certificate)).getBytes()
        writeJson(mapped)

        val logMessage1 = "Wrote certificate!"
        log(currentCommand.toIntentType(), logMessage1, AnalyticsEvent.EventLevel.DEBUG)
        mapped
    }

    /**
     * Begins an analytics trace for the given device command and sends it.
     */
    suspend fun sendTracedCommand(intent: ThingDevice.DeviceCommand): String {
        // Set first because every later log category and trace label is taken from currentCommand.
        currentCommand = intent
        val eventCategory = intent.toIntentType()
        // The trace is started here, and logStart is called with startTrace false so that the same
        // trace is not started twice.
        analyticsManager.startTrace(currentCommand.mapToIntent().label)
        logStart(eventCategory, currentCommand.mapToIntent(), startTrace = false)
        return sendCommand(intent)
    }

    /**
     * Sends Wi-Fi credentials to the device.
     */
    suspend fun wifiCredentials(ssid: String, password: String): WifiEvents {
        // Logged under the category of whichever command was last set by sendTracedCommand.
        log(currentCommand.toIntentType(), "Sending Wi-Fi Credentials")
        // Each send must get an OK result within 15 seconds or it throws, so the password is sent
        // only after the SSID was accepted.
        sendJsonCommand(ThingDevice.DeviceCommand.SET_SSID, ssid)
        delay(500.milliseconds)
        sendJsonCommand(ThingDevice.DeviceCommand.SET_SSID_PASSWORD, password)
        // The status is built here, not read from the device. suspendForWifi waits for the status
        // the device actually reports.
        return WiFiStatusImpl("STA_CONNECTED")
    }

    /**
     * Connects to the device and initiates BLE communication.
     */
    suspend fun connectDevice(
        bleDevice: HBBLEClient.BleDeviceHandle<*, *> = resolveDevice(),
        isRecovery: Boolean = false,
    ): HBBLEClient.BleConnectionAdapter<*> {
        // The order is: mark CONNECTING, ensure the log collector is running, follow device state,
        // then connect. A connect failure propagates to the caller.
        connectionState.value = ConnectivityState.CONNECTING
        ensureLogsCollector()

        launchConnection(bleDevice)

        return connect(bleDevice, isRecovery)
    }

    /**
     * Disconnects the BLE connection and cleans up resources.
     */
    fun disconnect() {
        LoggerHolder.logInfo { "Disconnecting" }
        onDisconnect()
    }

    /**
     * Runs the reconnection of this device.
     */
    suspend fun reconnect() {
        // A new reconnector is built on each call with this manager and the client.
        BleReconnector(this, bleConnectivityClient).reconnect(device.macAddress)
    }

    /**
     * Suspends until scanning has finished.
     */
    suspend fun waitForScanningFinished() {
        // A StateFlow replays its value, so this returns at once when no scan is in progress.
        scanning.first { !it }
    }

    /**
     * Suspends until the device answers with a result.
     */
    suspend fun waitForJsonResult() {
        // The response is discarded. Only its arrival matters, and there is no timeout.
        commandResponses.first { it.result != null }
    }

    /**
     * Restarts the log collector if it was cancelled.
     */
    fun ensureLogsCollector() {
        val job = logsJob
        // A job that is still running or has completed normally is not replaced. Only a cancelled
        // job triggers a relaunch.
        if (job != null && job.isCancelled) {
            launchLogsCollector()
        }
    }

    /**
     * Queues a log event for upload.
     */
    fun appendLog(log: AnalyticsEvent) {
        // Each event is emitted in its own appScope coroutine, so log never suspends its caller.
        appScope.launch {
            val job = logsJob
            if (job != null && job.isCancelled) {
                launchLogsCollector()
            }
            logFlow.emit(log)
        }
    }

    /**
     * Collects queued log events in 10 second batches and posts them.
     */
    private fun launchLogsCollector() {
        logsJob = appScope.launch {
            // chunkedByTime gathers events over 10,000 ms windows, and each batch becomes one
            // LogsImpl. Collection stops once appScope is no longer active.
            logFlow.chunkedByTime(10_000L)
                .map { logs -> LogsImpl(events = logs) }
                .takeWhile { appScope.isActive }
                .collect { logs ->
                    launch { postLogs(device.product, logs) }
                }
        }
    }

    /**
     * Gets the list of available Wi-Fi networks from the device, without duplicate BSSIDs.
     */
    suspend fun getWifiNetworks(): List<DeviceIdentity> {
        // Throws IllegalArgumentException when there is no connection, before any command is sent.
        requireNotNull(connection) { "Connection Required" }

        // The UART reply is awaited before the scan event and the network wait start. scanning
        // turns true only after this command is answered.
        sendCommand(ThingDevice.DeviceCommand.GET_WIFI_NETWORKS)
        wifiEvents.emit(Unit)
        // Never throws on a timeout or a parse error, because the fallback then gives an empty
        // network list.
        val json = waitForWifiResult()

        // The first entry for each BSSID is kept. For example, BSSIDs A, A and B give two
        // networks.
        val uniqueNetworks: List<DeviceIdentity> = json.networks?.distinctBy { it.bssid } ?: emptyList()
        val logMessage = "Got ${uniqueNetworks.size} Wi-Fi networks"

        log(currentCommand.toIntentType(), logMessage, AnalyticsEvent.EventLevel.DEBUG)

        return uniqueNetworks
    }

    /**
     * Waits up to 60 seconds for the device to report its Wi-Fi status.
     */
    suspend fun suspendForWifi(): WifiEvents {
        log(currentCommand.toIntentType(), "Verifying device is connected to Wi-Fi")
        // Every response within the 60 seconds is logged through logDeviceStatus until one carries
        // a Wi-Fi status, which is cast to WifiEvents.
        val waitResult = runCatching {
            withTimeout(60.seconds) {
                commandResponses
                    .onEach(::logDeviceStatus)
                    .first { it.wifiStatus != null }
                    .wifiStatus as WifiEvents
            }
        }.logFailure()
        // Cancellation is rethrown. Other failures, such as a timeout or a failed cast, fall
        // through to getOrElse.
        waitResult.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        waitResult.onSuccess {
            log(currentCommand.toIntentType(), "Wi-Fi status is ${it.wifiEvent}", AnalyticsEvent.EventLevel.DEBUG)
        }
        return waitResult.getOrElse { error ->
            LoggerHolder.logError(error) { "Failed to verify Wi-Fi connection" }
            logError(
                currentCommand.toIntentType(),
                currentCommand.mapToIntent(),
                "Verifying device is connected to Wi-Fi",
                error.message,
            )
            // On failure the trace is ended as an error and a STA_DISCONNECTED status is returned
            // instead of throwing.
            WiFiStatusImpl(WifiEvents.WifiEventType.STA_DISCONNECTED.toString())
        }
    }

    /**
     * Logs each response and returns the first IoT status cast to FlowResultCheck. Because the
     * timeout comes after the filter, it throws TimeoutCancellationException when no IoT status
     * arrives within two minutes.
     */
    suspend fun listenForIoTConnection(): FlowResultCheck {
        return commandResponses
            .onEach(::logDeviceStatus)
            .filter { it.iotStatus != null }
            .timeout(2.minutes)
            .first()
            .iotStatus as FlowResultCheck
    }

    /**
     * The 30-second limit covers the whole wait, and TimeoutCancellationException reaches the
     * caller.
     */
    suspend fun listenForShadowReconnection(): FlowResultCheck = withTimeout(30.seconds) {
        commandResponses
            .onEach { logDeviceStatus(it) }
            .first { it.iotStatus != null }
            .iotStatus as FlowResultCheck
    }

    /** Hardware revision read from the device, null until connected */
    val hardware: Flow<String?> = stateFlow.map { it.hardware }

    // Firmware string parsed into a version, null when the device reports none
    val firmware: Flow<SemanticVersion?> = stateFlow.map { it.firmware?.let(::SemanticVersion) }

    // Builds the JSON bytes for the command and writes them to the device
    private suspend fun sendJsonCommandBytes(command: ThingDevice.DeviceCommand, checksum: String?) {
        // The checksum is appended directly to the command text by encodeCommandBytes and sent as
        // chunked packets, with no reply awaited.
        writeJson(encodeCommandBytes(command, checksum))
    }

    // Waits for the first JSON response
    private suspend fun awaitJsonResult(responses: Flow<Json>): Json = responses.first()

    /**
     * The collector is launched in the receiving scope. An error in the characteristic stream is
     * logged and ends the collection.
     */
    private fun CoroutineScope.subscribeToJsonReadCharacteristic(characteristic: Flow<ByteArray>) =
        launch {
            characteristic
                .catch { error -> LoggerHolder.logError(error) { "Error on JsonRead characteristic" } }
                .collect { writeCertificateBytes(it) }
        }

    /**
     * map is used only for its logging side effect, and collect() drives it, so each CONNECTED or
     * DISCONNECTED change writes one log line.
     */
    private fun CoroutineScope.subscribeToBLEConnectionStateUpdates(handle: HBBLEClient.BleDeviceHandle<*, *>) =
        launch {
            handle.connectionStateChanges
                .map { state ->
                    when (state) {
                        ConnectivityState.CONNECTED -> log(currentCommand.toIntentType(), "BLE device connected", AnalyticsEvent.EventLevel.INFO)
                        ConnectivityState.DISCONNECTED -> log(currentCommand.toIntentType(), "BLE device disconnected", AnalyticsEvent.EventLevel.WARNING)
                        else -> {
                            // nothing
                        }
                    }
                }
                .catch {
                    // A failing state stream is treated as a lost connection
                    connectionState.value = ConnectivityState.DISCONNECTED
                }
                .collect()
        }

    /**
     * Returns a lambda so that the message text is built only when it is invoked.
     */
    private fun logDisconnecting(): () -> String = { "Disconnecting from BLE..." }

    // Only responses that carry a result
    private val Flow<Json>.filterNotNull: Flow<Json>
        get() = filter { it.result != null }

    private suspend fun openAndPrepConnection(
        connection: HBBLEClient.BleConnectionAdapter<*>,
        bond: Boolean
    ) {
        // bond is passed positionally as recoveryMode. The firmware and hardware reads come before
        // the readers start here, which is the reverse of connect.
        stateFlow.value =
            DeviceInfo2(
                firmware = readUtfString(connection, ThingDevice.Characteristic.FIRMWARE),
                hardware = readUtfString(connection, ThingDevice.Characteristic.HARDWARE),
                bond,
            )
        uartReadCharacteristic(connection)
        jsonReadCharacteristic(connection)

        startScanning()

        // CONNECTED is set last, after scan tracking has started, whereas connect sets it before
        // calling startScanning.
        connectionState.value = ConnectivityState.CONNECTED
    }

    /** Waits for the next response that reports a finished Wi-Fi scan. */
    private suspend fun scanTrackingFlow(): Json {
        // Suspends with no timeout until a response reports a Wi-Fi event of SCAN_DONE.
        return commandResponses.first { it.wifiStatus?.wifiEvent == WifiEvents.WifiEventType.SCAN_DONE }
    }

    /**
     * The caller should subscribe the given flow before writing, because only strings emitted
     * after this call starts are seen.
     */
    private suspend fun sendCommandCollector(
        commandResponses: SharedFlow<String>
    ): String = commandResponses.first()

    companion object
}
